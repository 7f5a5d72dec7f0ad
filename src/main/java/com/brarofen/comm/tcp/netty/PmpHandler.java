/*
 * Handles one accepted connection. On connect it adds the channel to the shared group, gives it a
 * new session id that is stored both in the id map and as the channel attachment, and records the
 * client address. Decoded bodies are then passed to the receiver with that id. Exceptions and
 * closes report READ_DATA_ERROR to the receiver, and a close also drops the id from the map.
 */
package com.brarofen.comm.tcp.netty;

import com.brarofen.comm.ConnectionType;
import com.brarofen.comm.IReceiver;
import com.brarofen.comm.SessionExtra;
import com.brarofen.comm.SessionIdGenerator;
import com.brarofen.comm.tcp.TCPLog;
import com.brarofen.comm.tcp.TCPServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;

/**
 * handles io events on a connected channel
 */
public class PmpHandler extends SimpleChannelUpstreamHandler {

    private final AtomicBoolean terminate;
    private ChannelGroup channelGroup = null;
    private final ConcurrentHashMap<Integer, Channel> customSessionIdMap;
    private final IReceiver receiver;
    /**
     * Set once on connect; each handler serves one channel, so this holds that client's details.
     */
    private SessionExtra sessionExtra;

    public PmpHandler(AtomicBoolean terminate, ChannelGroup channelGroup,
            ConcurrentHashMap<Integer, Channel> customSessionIdMap, IReceiver receiver) {
        this.terminate = terminate;
        this.channelGroup = channelGroup;
        this.customSessionIdMap = customSessionIdMap;
        this.receiver = receiver;
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        byte[] data = (byte[]) e.getMessage();
        if (receiver == null) {
            TCPLog.w("Session local:" + e.getChannel().getLocalAddress() + " remote:"
                    + e.getChannel().getRemoteAddress() + "@ignore " + data.length
                    + " bytes because receiver is null");
        } else {
            TCPLog.d("Session local:" + e.getChannel().getLocalAddress() + " remote:"
                    + e.getChannel().getRemoteAddress() + "@Dispatching " + data.length
                    + " bytes data to uplayer");
            receiver.onData((Integer) e.getChannel().getAttachment(), data, sessionExtra);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        // close on exception
        e.getCause().printStackTrace();
        // Closing here also triggers channelClosed, which reports again and removes the session.
        e.getChannel().close();
        if (receiver != null) {
            receiver.onError((Integer) e.getChannel().getAttachment(), TCPServer.READ_DATA_ERROR);
        }
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        synchronized (channelGroup) {
            // Checked under the group lock shared with stop, so a connection that arrives during
            // shutdown is closed instead of joining a group that is already closing.
            if (terminate.get()) {
                e.getChannel().close();
                return;
            }
            channelGroup.add(e.getChannel());
        }
        // Connections refused above never get this far, so they get no id, and channelClosed skips
        // them because their attachment is null.
        Integer sessionId = SessionIdGenerator.nextTCPSessionId();
        customSessionIdMap.put(sessionId, e.getChannel());
        e.getChannel().setAttachment(sessionId);
        String remoteAddress = ((InetSocketAddress) e.getChannel().getRemoteAddress()).getAddress()
                .getHostAddress();
        sessionExtra = new SessionExtra();
        // A client at the IPv4 loopback address is classed as USB and every other address as WIFI.
        sessionExtra.setConnectionType("127.0.0.1".equals(remoteAddress) ? ConnectionType.USB
                : ConnectionType.WIFI);
        sessionExtra.setClientIp(remoteAddress);
        super.channelConnected(ctx, e);
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Only channels that were given a session id are reported and removed.
        if (e.getChannel().getAttachment() != null) {
            if (receiver != null) {
                receiver.onError((Integer) e.getChannel().getAttachment(),
                        TCPServer.READ_DATA_ERROR);
            }
            customSessionIdMap.remove(e.getChannel().getAttachment());
        }
        super.channelClosed(ctx, e);
    }
}
