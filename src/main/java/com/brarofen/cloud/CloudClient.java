/*
 * Keeps one client connection to a command server over Netty 3 NIO, with optional TLS. start()
 * first tears down any earlier run through stop(). It then builds a channel group, an idle timer
 * and a bootstrap, wraps the bootstrap in a CloudConnection, and installs a pipeline factory whose
 * pipelines share that group, that connection and the supplied handlers. Each pipeline turns
 * inbound frames into CommandResponse objects and outbound CommandRequest objects into frames,
 * with SimpleConnectionManager at the end, and write() sends through the connection's current
 * channel. stop() releases the connection, channels, bootstrap threads and timer and nulls each
 * field, so write() and reconnect() only act after start().
 */
package com.brarofen.cloud;

import android.util.Log;

import com.brarofen.cloud.command.CloudCommandHandler;
import com.brarofen.cloud.command.CommandRequestEncoder;
import com.brarofen.cloud.command.CommandResponseDecoder;
import com.brarofen.cloud.connection.CloudConnection;
import com.brarofen.cloud.connection.SimpleConnectionManager;

import java.security.SecureRandom;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class CloudClient {

    /**
     * Sent to the server as a decimal string inside LoginCommand's client info; nothing in this
     * class listens on it.
     */
    public static final int TCP_LISTEN_PORT = 10201;

    /**
     * Default writer-idle time in seconds for IdleStateHandler, which treats its int arguments as
     * seconds.
     */
    private static final int HEARTBEAT_INTERVAL = 60;

    private static final String CLOUD_COMMAND_SERVER_URL = "push-command.example";
    private static final int CLOUD_COMMAND_SERVER_HTTP_PORT = 9482;
    private static final int CLOUD_COMMAND_SERVER_HTTPS_PORT = 9582;

    private static final String TAG = "CloudClient";

    private final String host;
    private final int port;
    private boolean useHttps;
    private int heartbeatInterval = HEARTBEAT_INTERVAL;

    private CloudCommandHandler commandHandler;
    private IdleStateAwareChannelHandler idleStateAwareChannelHandler;

    private ChannelGroup channelGroup;
    private ClientBootstrap clientCommandBootstrap;
    private Timer idleTimer;
    /**
     * Created in start() and nulled in stop(); write() and reconnect() both depend on it being
     * set.
     */
    private CloudConnection connection;
    
    /**
     * The port follows useHttps: 9582 with TLS and 9482 without.
     */
    public CloudClient(String host, boolean useHttps, CloudCommandHandler commandHandler,
        IdleStateAwareChannelHandler idleStateAwareChannelHandler) {
        this.host = host;
        this.useHttps = useHttps;
        this.port = useHttps ? CLOUD_COMMAND_SERVER_HTTPS_PORT : CLOUD_COMMAND_SERVER_HTTP_PORT;
        this.commandHandler = commandHandler;
        this.idleStateAwareChannelHandler = idleStateAwareChannelHandler;
    }

    public CloudClient(CloudCommandHandler commandHandler,
        IdleStateAwareChannelHandler idleStateAwareChannelHandler) {
        // Defaults to the built-in server name on the plain port.
        this(CLOUD_COMMAND_SERVER_URL, false, commandHandler, idleStateAwareChannelHandler);
    }

    /**
     * An explicit port always means a plain connection, and TLS stays off whatever the port number
     * is.
     */
    public CloudClient(String host, int port, CloudCommandHandler commandHandler, IdleStateAwareChannelHandler idleStateAwareChannelHandler) {
        this.host = host;
        this.useHttps = false;
        this.port = port;
        this.commandHandler = commandHandler;
        this.idleStateAwareChannelHandler = idleStateAwareChannelHandler;
    }
    
    /**
     * The interval is read each time a pipeline is built, so a change only affects connections
     * opened afterwards; a value of zero or less turns off writer-idle events in IdleStateHandler.
     */
    public void setHeartbeatInterval(int heartbeatInterval){
    	this.heartbeatInterval = heartbeatInterval;
    }

    public void start(boolean keepAlive) {
        // A restart releases the previous bootstrap, timer and channels first; on a fresh client
        // stop() returns at once because channelGroup is still null.
        stop();
        channelGroup = new DefaultChannelGroup();
        idleTimer = new HashedWheelTimer();
        // The boss and worker pools are separate cached pools, and the final 1 limits I/O to a
        // single worker thread.
        clientCommandBootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool(), 1));
        
        if (keepAlive) {
        	// Sets SO_KEEPALIVE on the sockets the bootstrap opens.
        	clientCommandBootstrap.setOption("keepAlive", true);
		}
        
        // The connection is created before the factory because every pipeline passes it to
        // SimpleConnectionManager.
        connection = new CloudConnection(clientCommandBootstrap, host, port);

        if (useHttps) {
            clientCommandBootstrap.setPipelineFactory(new SuperConnectCommandClientSslPipelineFactory());
        } else {
            clientCommandBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
                public ChannelPipeline getPipeline() throws Exception {
                    if (idleStateAwareChannelHandler != null) {
                    	// Only writer idle is tracked (the reader-idle and all-idle times are 0),
                    	// so an event fires after heartbeatInterval seconds with no outbound
                    	// write; the same handler instance goes into every pipeline built.
                    	return Channels.pipeline(
                                new IdleStateHandler(idleTimer, 0, heartbeatInterval, 0),
                                idleStateAwareChannelHandler,
                                new CommandResponseDecoder(),
                                new CommandRequestEncoder(),
                                new SimpleConnectionManager(channelGroup, connection, commandHandler));
					}else {
						return Channels.pipeline(
                                new CommandResponseDecoder(),
                                new CommandRequestEncoder(),
                                new SimpleConnectionManager(channelGroup, connection, commandHandler));
					}
                }
            });
        }
        // The factory is already set at this point, so any channel the bootstrap opens gets these
        // handlers.
        connection.connect();
    }
    
    /**
     * Returns false only when start() has not run or stop() has cleared the connection; true means
     * connect() was called, not that the link is up.
     */
    public boolean reconnect(){
    	boolean connected = false;
    	if (connection == null) {
			return connected;
		}
    	connection.connect();
    	connected = true;
    	return connected;
    	
    }

    public void stop() {
        // A null group marks a client that is already stopped or was never started.
        if (channelGroup == null) {
            Log.d(TAG, "Stop client canceled, already stop");
            return;
        }
        
        if (connection != null) {
            connection.stop();
            connection = null;
            Log.d(TAG, "connection stop");
        }
        
        if (channelGroup != null) {
            channelGroup.close();
            channelGroup = null;
            Log.d(TAG, "channelGroup close");
        }
        
        if (clientCommandBootstrap != null) {
            // This shuts down the NIO thread pools, so the bootstrap cannot be reused and start()
            // has to build a new one.
            clientCommandBootstrap.releaseExternalResources();
            clientCommandBootstrap = null;
            Log.d(TAG, "clientCommandBootstrap releaseExternalResources");
        }

        if (idleTimer != null) {
            // Stopping the timer cancels pending idle checks and ends its thread.
            idleTimer.stop();
            idleTimer = null;
        }
    }

    /**
     * Returns true once the request is handed to a connected channel, not when it is delivered. It
     * returns false when there is no channel, when the channel is not connected, or when an
     * exception occurs, including the null connection before start().
     */
    public boolean write(Object request) {
        try {
            Channel channel = connection.getChannel();
            if (channel == null || !channel.isConnected()) {
                Log.d(TAG, "Write command canceled, no channel");
            } else {
                channel.write(request);
                Log.d(TAG, "Write command success");
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "Write command error" + e.getMessage(), e);
        }

        return false;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public ClientBootstrap getClientCommandBootstrap() {
        return clientCommandBootstrap;
    }

    /**
     * Builds a TLS pipeline for each channel, with a fresh SSLEngine every time because one engine
     * serves one session. The ssl stage sits nearest the socket, so inbound bytes are decrypted
     * before frame decoding and outbound frames are encrypted last.
     */
    private class SuperConnectCommandClientSslPipelineFactory implements ChannelPipelineFactory {

        public ChannelPipeline getPipeline() throws Exception {
            ChannelPipeline p = Channels.pipeline();

            SSLContext context = SSLContext.getInstance("TLS");
            // Default trust managers: server certificates are validated by the platform,
            // and the certificate must name the host being connected to
            context.init(null, null, new SecureRandom());
            // Host and port from the connection give the engine the name that the endpoint check
            // compares against the certificate.
            SSLEngine engine = context.createSSLEngine(connection.getHost(), connection.getPort());
            engine.setUseClientMode(true);
            SSLParameters parameters = engine.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            engine.setSSLParameters(parameters);
            p.addLast("ssl", new SslHandler(engine));
            if (idleStateAwareChannelHandler != null) {
                p.addLast("idleStateHandler", new IdleStateHandler(idleTimer, 0, heartbeatInterval, 0));
                p.addLast("idleStateAwareChannelHandler", idleStateAwareChannelHandler);
            }
            p.addLast("commandFrameDecoder", new CommandResponseDecoder());
            p.addLast("commandRequestEncoder", new CommandRequestEncoder());
            p.addLast("commandHandler",
                    new SimpleConnectionManager(channelGroup, connection, commandHandler));

            return p;
        }

    }

}
