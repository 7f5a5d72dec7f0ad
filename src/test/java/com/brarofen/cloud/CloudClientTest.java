/*
 * Drives the cloud push client against a local CommandServer stub in four Robolectric tests. The
 * first starts the whole PushService over a faked Wi-Fi network and follows it through login, a
 * heartbeat round trip and one pushed item turning into a notification. The others use CloudClient
 * and CloudConnection directly: stopping must end the idle-timer thread, the HTTPS pipeline must
 * carry host checking and idle handlers, and a connect attempt that throws must be retried. Each
 * test closes what it opened in a finally block.
 */
package com.brarofen.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarofen.cloud.command.BaseCommand;
import com.brarofen.cloud.command.CloudCommandHandler;
import com.brarofen.cloud.connection.CloudConnection;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.ErrorCode;
import com.brarofen.satellite.push.HeartbeatCommand;
import com.brarofen.satellite.push.PushConfig;
import com.brarofen.satellite.push.PushService;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.cloud.CommandServer;

/** The push service's long-lived connection: it logs in and shows the items pushed to it. */
@RunWith(RobolectricTestRunner.class)
public class CloudClientTest {

    /**
     * Polls up to 100 times, 100 ms apart, so it waits about ten seconds at most, then asserts
     * once more; a condition that turns true on the last check still passes.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    @Test
    public void pushServiceLogsInAndShowsPushedItems() throws Exception {
        CommandServer server = new CommandServer();
        // Points the push code at the stub's port through this system property, set before the
        // service is built and cleared again in finally.
        System.setProperty("cloud.command.server", "127.0.0.1:" + server.getPort());
        final Context context = RuntimeEnvironment.getApplication();
        // Robolectric's default network has no type name; a device on wifi has one
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // Enabled before the service is created and started, so its start command runs with the
        // long-lived connection switched on.
        PushConfig.useLongLivedConnection(context, true);
        ServiceController<PushService> service = Robolectric.buildService(PushService.class,
                new Intent("com.brarofen.push.start")).create().startCommand(0, 1);
        final NotificationManager notifications =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Login counts as done once the logs under tag PushService contain this success text.
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowLog.getLogsForTag("PushService").toString()
                            .contains("Command received success");
                }
            });
            // the heartbeat the service writes when the connection is idle is answered
            final CountDownLatch heartbeat = new CountDownLatch(1);
            // Reads the service's private cloudClient field by reflection so the heartbeat goes
            // over the same connection the service logged in with.
            CloudClient client = ReflectionHelpers.getField(service.get(), "cloudClient");
            // write must return true; the stub's answer arrives later through onSucceed, which
            // opens the latch the test waits on for up to ten seconds.
            assertTrue(client.write(new HeartbeatCommand(new BaseCommand.Listener() {
                public void onSucceed(Channel channel) {
                    heartbeat.countDown();
                }

                public void onFailed(Channel channel, ErrorCode errorCode) {
                }
            })));
            assertTrue(heartbeat.await(10, TimeUnit.SECONDS));
            // The stub pushes a JSON array with one item titled Pushed; the wait then expects
            // exactly one notification and the check reads its title extra.
            server.push("[{\"msgType\":1,\"destType\":2,\"id\":7,\"title\":\"Pushed\"}]");
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return Shadows.shadowOf(notifications).size() == 1;
                }
            });
            assertEquals("Pushed", Shadows.shadowOf(notifications).getAllNotifications().get(0)
                    .extras.getString(Notification.EXTRA_TITLE));
        } finally {
            service.destroy();
            server.close();
            System.clearProperty("cloud.command.server");
        }
    }

    /**
     * Counts live threads whose names start with "Hashed wheel timer", the prefix the stop test
     * uses to spot the connection's idle timer.
     */
    private static int idleTimerThreads() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            n += thread.getName().startsWith("Hashed wheel timer") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void stopEndsTheIdleTimerOfTheConnection() throws Exception {
        CommandServer server = new CommandServer();
        // The baseline is taken before the client exists, so timer threads left by earlier tests
        // do not count; the wait below passes once the count is back to this baseline or lower.
        final int before = idleTimerThreads();
        final CountDownLatch connected = new CountDownLatch(1);
        CloudClient client = new CloudClient("127.0.0.1", server.getPort(), new CloudCommandHandler() {
            public void onConnected(Channel channel) {
                connected.countDown();
            }

            public void onDisconnected(Channel channel) {
            }

            public void onReceiveMessage(Channel channel, CommandResponse response) {
            }
        }, new IdleStateAwareChannelHandler());
        try {
            client.start(false);
            assertTrue(connected.await(10, TimeUnit.SECONDS));
            client.stop();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return idleTimerThreads() <= before;
                }
            });
        } finally {
            // stop runs a second time here after the one in the try block, so the test relies on
            // stop being harmless on an already stopped client.
            client.stop();
            server.close();
        }
    }

    @Test
    public void httpsPipelineChecksTheHostAndSendsHeartbeats() throws Exception {
        IdleStateAwareChannelHandler heartbeats = new IdleStateAwareChannelHandler();
        // The true argument selects the HTTPS pipeline the assertions inspect; no server is
        // started because the pipeline is built straight from the factory.
        CloudClient client = new CloudClient("push-command.example", true, null, heartbeats);
        client.start(false);
        try {
            ChannelPipeline pipeline = client.getClientCommandBootstrap().getPipelineFactory().getPipeline();
            // An endpoint identification algorithm of HTTPS makes the SSL engine check the
            // server's host name against its certificate.
            assertEquals("HTTPS", pipeline.get(SslHandler.class).getEngine().getSSLParameters()
                    .getEndpointIdentificationAlgorithm());
            assertNotNull(pipeline.get(IdleStateHandler.class));
            // assertSame requires the exact handler instance given to the constructor, not a new
            // one.
            assertSame(heartbeats, pipeline.get(IdleStateAwareChannelHandler.class));
        } finally {
            client.stop();
        }
    }

    @Test
    public void connectionRetriesWhenTheConnectCallThrows() throws Exception {
        CommandServer server = new CommandServer();
        ClientBootstrap bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory());
        final AtomicInteger pipelines = new AtomicInteger();
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() throws Exception {
                // getAndIncrement makes only the first pipeline request throw; from the second on
                // a plain pipeline is returned.
                if (pipelines.getAndIncrement() == 0) {
                    throw new IllegalStateException("not ready yet");
                }
                return Channels.pipeline(new SimpleChannelUpstreamHandler());
            }
        });
        final CloudConnection connection = new CloudConnection(bootstrap, "127.0.0.1", server.getPort());
        // A zero interval lets the retry follow at once, well inside the ten-second wait.
        connection.setReconnectInterval(0);
        try {
            connection.connect();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    // A non-null channel means a later attempt connected after the first one
                    // threw.
                    return connection.getChannel() != null;
                }
            });
        } finally {
            connection.stop();
            bootstrap.releaseExternalResources();
            server.close();
        }
    }
}
