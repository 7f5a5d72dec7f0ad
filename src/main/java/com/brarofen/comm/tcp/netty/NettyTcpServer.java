/*
 * Runs a Netty TCP server in which each connection gets its own PmpDecoder for framing and
 * PmpHandler for dispatch to the registered receiver. The server and its handlers share the
 * terminate flag, the group of open channels and a map from session ids to channels; handlers fill
 * the map on connect and empty it on close. stop closes the listening socket at once and closes
 * client connections on a background thread. Outgoing data is framed as an 8-byte header followed
 * by the body in 8 KB slices.
 */
package com.brarofen.comm.tcp.netty;

import com.brarofen.comm.IReceiver;
import com.brarofen.comm.tcp.TCPLog;
import com.brarofen.comm.tcp.TCPPackage;
import com.brarofen.comm.tcp.TCPServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class NettyTcpServer implements TCPServer {
    private Channel serverChannel;
    private ServerBootstrap bootstrap;
    /**
     * Holds every accepted connection so stop can close them together; it is also the lock that
     * keeps stop and new connections from racing.
     */
    private final ChannelGroup channelGroup = new DefaultChannelGroup();
    /**
     * Set by stop and cleared by start; handlers check it to refuse connections that arrive during
     * shutdown.
     */
    private final AtomicBoolean terminate = new AtomicBoolean(false);
    /**
     * Filled by PmpHandler on connect and cleaned up on close; the send methods look up channels
     * here by session id.
     */
    private final ConcurrentHashMap<Integer, Channel> customSessionIdMap = new ConcurrentHashMap<Integer, Channel>();
    /* host ip */
    private final String hostIp;
    /* host port */
    private final int hostPort;
    /* callback object from up layer */
    private IReceiver receiver;

    public NettyTcpServer(String hostIp, int hostPort, IReceiver receiver) {
        this.hostIp = hostIp;
        this.hostPort = hostPort;
        this.receiver = receiver;
        if (receiver == null) {
            TCPLog.w("WARNING: accepted a null receiver, all data received will be discarded");
        }
    }

    @Override
    public void setReceiver(IReceiver receiver) {
        // This only affects connections accepted afterwards, because the pipeline factory reads
        // this field for each new connection and each handler keeps its own copy.
        this.receiver = receiver;
    }

    @Override
    public synchronized boolean start() {
        try {
            // A restart tears down the previous bootstrap first, so the old listening channel is
            // closed before binding again.
            if (bootstrap != null) {
                stop();
            }
            /* set global system properties */
            System.setProperty("org.jboss.netty.selectTimeout", "60000");
            /* work around selector loop termination */
            System.setProperty("org.jboss.netty.epollBugWorkaround", "true");
            System.setProperty("java.net.preferIPv4Stack", "true");
            System.setProperty("java.net.preferIPv6Addresses", "false");

            bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                    Executors.newCachedThreadPool(), Executors.newCachedThreadPool(), 2));
            // Set up the pipeline factory.
            bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
                public ChannelPipeline getPipeline() throws Exception {
                    // Each connection gets a new decoder and handler because PmpDecoder keeps
                    // parsing state and PmpHandler keeps session details.
                    return Channels.pipeline(new PmpDecoder(), new PmpHandler(terminate,
                            channelGroup, customSessionIdMap, receiver));
                }
            });
            // Bind and start to accept incoming connections.
            bootstrap.setOption("child.tcpNoDelay", true);
            bootstrap.setOption("reuseAddress", true);
            bootstrap.setOption("child.keepAlive", true);

            HeapChannelBufferFactory heapBufferFactory = new HeapChannelBufferFactory();
            bootstrap.setOption("child.bufferFactory", heapBufferFactory);
            bootstrap.setOption("bufferFactory", heapBufferFactory);
            if (this.hostIp != null) {
                serverChannel = bootstrap.bind(new InetSocketAddress(hostIp, hostPort));
            } else {
                serverChannel = bootstrap.bind(new InetSocketAddress(hostPort));
            }
            terminate.set(false);
            TCPLog.d("TCP server is started");
            return true;
        } catch (Exception e) {
            // Setup and bind failures are logged and returned as false instead of being thrown.
            TCPLog.w("exception caught, message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized void stop() {
        TCPLog.d("TCP server is going to stop");
        // The flag is raised before anything is closed, so the handler refuses connections
        // accepted during shutdown.
        terminate.set(true);
        if (serverChannel != null) {
            serverChannel.close().awaitUninterruptibly();
        }

        // Clearing the field lets a later start see no running server, while the local copy lets
        // the background thread release the thread pools.
        final ServerBootstrap stoppedBootstrap = bootstrap;
        bootstrap = null;
        Thread stopThread = new Thread() {
            public void run() {
                // Because this lock is also held in channelConnected, no connection can join the
                // group after it has begun closing.
                synchronized (channelGroup) {
                    channelGroup.close().awaitUninterruptibly();
                }

                if (stoppedBootstrap != null) {
                    stoppedBootstrap.releaseExternalResources();
                }
            }
        };
        stopThread.start();
        TCPLog.d("TCP server is stopped");
    }

    @Override
    public boolean asyncSend(int sessionId, byte[] data) {
        Channel session = customSessionIdMap.get(sessionId);
        // Unknown or disconnected sessions fail at once; a true result only means the write was
        // queued, not delivered.
        if (session == null || session.isConnected() == false) {
            return false;
        }
        /**
         * To avoid two packets, the header and body may be interleaved by two
         * threads easily
         */
        synchronized (session) {
            this.send(session, data);
        }
        return true;
    }

    @Override
    public boolean syncSend(int sessionId, byte[] data) {
        ChannelFuture cf = null;
        Channel session = customSessionIdMap.get(sessionId);
        if (session == null || session.isConnected() == false) {
            return false;
        }
        /**
         * To avoid two packets, the header and body may be interleaved by two
         * threads easily
         */
        synchronized (session) {
            cf = this.send(session, data);
        }
        if (cf != null) {
            // Waits at most one second for the last slice write and returns false on timeout or
            // write failure.
            return cf.awaitUninterruptibly(1000) && cf.isSuccess();
        }
        return true;
    }

    private ChannelFuture send(Channel session, byte[] data) {
        // Use ChannelBuffer here for efficiency purpose.
        TCPPackage tcpPackage = new TCPPackage(); // TODO: Use cached tcpPackage
                                                  // for efficiency
        tcpPackage.setBody(data);
        byte[] header = tcpPackage.header.ToByteArray();
        ChannelFuture cf = session.write(ChannelBuffers.wrappedBuffer(header));
        // For a 20,000-byte body the loop writes slices of 8192, 8192 and 3616 bytes after the
        // header; an empty body sends the header alone.
        int DATA_SLICE = 8 * 1024;
        for (int pos = 0; pos < tcpPackage.body.length; pos += DATA_SLICE) {
            int currentDataSize = DATA_SLICE;
            if (tcpPackage.body.length < pos + DATA_SLICE) {
                currentDataSize = tcpPackage.body.length - pos;
            }
            cf = session.write(ChannelBuffers.wrappedBuffer(tcpPackage.body, pos, currentDataSize));
        }
        // Returns the future of the last write, which is the header write when the body is empty.
        return cf;
    }

    @Override
    public boolean closeSession(int sessionId) {
        Channel session = customSessionIdMap.get(sessionId);
        if (session != null) {
            // Closing triggers channelClosed in PmpHandler, which reports to the receiver and
            // removes the map entry.
            session.close();
            return true;
        }
        return false;
    }

}
