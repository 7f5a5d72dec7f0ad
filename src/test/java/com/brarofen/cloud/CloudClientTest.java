package com.brarofen.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.brarofen.cloud.command.BaseCommand;
import com.brarofen.cloud.command.CloudCommandHandler;
import com.brarofen.cloud.command.LoginCommand;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.CommandType;
import com.brarofen.cloud.protocol.ErrorCode;
import com.brarofen.cloud.protocol.KEY;
import com.brarofen.cloud.protocol.KeyValue;
import com.brarofen.satellite.push.HeartbeatCommand;
import com.brarofen.udid.UDIDUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.cloud.CommandServer;

/** The push service's use of the command connection: login, heartbeat on idle, push items. */
@RunWith(RobolectricTestRunner.class)
public class CloudClientTest {

    private static BaseCommand.Listener countDown(final CountDownLatch latch) {
        return new BaseCommand.Listener() {
            public void onSucceed(Channel channel) {
                latch.countDown();
            }

            public void onFailed(Channel channel, ErrorCode errorCode) {
            }
        };
    }

    @Test
    public void logsInKeepsAliveAndHandsPushItemsOn() throws Exception {
        CommandServer server = new CommandServer();
        System.setProperty("cloud.command.server", "127.0.0.1:" + server.getPort());
        final Context context = RuntimeEnvironment.getApplication();
        // Robolectric's default network has no type name; a device on wifi has one
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        final CountDownLatch loggedIn = new CountDownLatch(1);
        final CountDownLatch heartbeat = new CountDownLatch(1);
        final BlockingQueue<String> pushItems = new LinkedBlockingQueue<String>();
        CloudCommandHandler handler = new CloudCommandHandler() {
            public void onConnected(Channel channel) {
                channel.write(new LoginCommand(context, UDIDUtil.getUDID(context), "", Build.MODEL,
                        "", countDown(loggedIn)));
            }

            public void onDisconnected(Channel channel) {
            }

            public void onReceiveMessage(Channel channel, CommandResponse response) {
                if (response.type == CommandType.CT_PUSH) {
                    for (KeyValue kv : response.parameters) {
                        if (kv.key == KEY.KEY_PUSH_ITEM) {
                            pushItems.add(new String(kv.value.toByteArray(), StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        };
        CloudClient client = new CloudClient(handler, new IdleStateAwareChannelHandler() {
            @Override
            public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {
                if (e.getState() == IdleState.WRITER_IDLE) {
                    e.getChannel().write(new HeartbeatCommand(countDown(heartbeat)));
                }
                super.channelIdle(ctx, e);
            }
        });
        client.setHeartbeatInvertal(1);
        try {
            client.start(false);
            assertTrue(loggedIn.await(10, TimeUnit.SECONDS));
            assertTrue(heartbeat.await(10, TimeUnit.SECONDS));
            server.push("[{\"id\":7}]");
            assertEquals("[{\"id\":7}]", pushItems.poll(10, TimeUnit.SECONDS));
        } finally {
            client.stop();
            server.close();
            System.clearProperty("cloud.command.server");
        }
    }
}
