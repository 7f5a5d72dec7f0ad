/*
 * A started Service that fetches pending push messages and, when the long-lived connection setting
 * is on, keeps a socket to the cloud command server. Intents with start, stop or redirect actions
 * arrive through onStartCommand. A start runs one offline fetch, a short countdown timer, and a
 * one-shot alarm that starts the service again after the configured interval. The service stops
 * itself once the fetch completes or the timer ends, unless the long-lived connection is used. On
 * that connection it logs in when connected, reconnects when disconnected, sends heartbeats when
 * idle and hands pushed JSON to a PushEntityHandler.
 */
package com.brarofen.satellite.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.wire.Wire;
import com.brarofen.base.utils.JsonSerializer;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.cloud.CloudClient;
import com.brarofen.cloud.command.BaseCommand;
import com.brarofen.cloud.command.CloudCommandHandler;
import com.brarofen.cloud.command.LoginCommand;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.ErrorCode;
import com.brarofen.cloud.protocol.KeyValue;
import com.brarofen.cloud.protocol.LongValue;
import com.google.gson.Gson;
import com.brarofen.push.PushEntityParser;
import com.brarofen.push.fecther.OfflinePushFetcher;
import com.brarofen.push.handler.PushEntityHandler;
import com.brarofen.push.protocol.PushEntityV1;
import com.brarofen.udid.UDIDUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class PushService extends Service {

    private static final String TAG = "PushService";

    /**
     * These are the actions the service understands; each arrives through startService, including
     * the stop action.
     */
    private static final String ACTION_START_PUSH = "com.brarofen.push.start";
    private static final String ACTION_STOP_PUSH = "com.brarofen.push.stop";
    private static final String ACTION_REDIRECT_PUSH = "com.brarofen.push.redirect";
    private static final String EXTRA_REDIRECT = "redirect";
    private static final String EXTRA_CHANNEL = "channel";

    /**
     * The start timer lasts DEFAULT_TIMEOUT_MILL_SECONDS in total, with ticks
     * DEFAULT_CHECK_INTERVAL apart.
     */
    private static final int DEFAULT_CHECK_INTERVAL = 10 * 1000;
    private static final int HEARTBEAT_INTERVAL = 5 * 60;
    private static final int CLOUD_COMMAND_SERVER_PORT = 10482;
    private static final int DEFAULT_TIMEOUT_MILL_SECONDS = 5000;// 5 seconds
    private static final String CLOUD_COMMAND_SERVER_URL = "command-directory.services.example";

    /**
     * Start push service
     */
    public static void startPushService(Context context, Class claz) {
        Intent intent = new Intent(context, claz);
        intent.setAction(ACTION_START_PUSH);
        context.startService(intent);
    }

    /**
     * Stop push service
     */
    public static void stopPushService(Context context, Class claz) {
        Intent intent = new Intent(context, claz);
        intent.setAction(ACTION_STOP_PUSH);
        context.startService(intent);
    }

    private CloudClient cloudClient;
    private OfflinePushFetcher offlinePushFetcher;
    private CountDownTimer countDownTimer;
    /**
     * finished is set by the timer's onFinish so that a later tick does not end the countdown
     * again. stopped keeps onDestroy from scheduling the next start.
     */
    private boolean finished = false;
    private boolean stopped = false;
    /**
     * Used by the cloud connection for CT_PUSH messages; it exists only when the long-lived
     * connection was set up.
     */
    private PushEntityHandler pushEntityHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * call this service by startService()
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY lets the system recreate the service after killing it. In that case the
        // Intent can be null, and handleIntent returns at once.
        return START_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            Log.d(TAG, "Push service intent or action is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(ACTION_START_PUSH)) {
            if (PushConfig.isUseLongLivedConnection(this)) {
                // A non-null client means an earlier start already opened the connection; this
                // returns before the offline fetch part as well.
                if (cloudClient != null) {
                    Log.d(TAG, "Push service already running");
                    return;
                }

                cloudClient = new CloudClient(CLOUD_COMMAND_SERVER_URL, CLOUD_COMMAND_SERVER_PORT, new PushCloudCommandHandler(this), new IdleStateAwareChannelHandler() {
                    @Override
                    public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {
                        // Only writer idleness triggers a heartbeat. Its listener just logs,
                        // leaving recovery to the disconnect handling.
                        if (e.getState() == IdleState.WRITER_IDLE) {
                            e.getChannel().write(new HeartbeatCommand(new BaseCommand.Listener() {
                                @Override
                                public void onSucceed(Channel channel) {
                                    Log.d(TAG, "heartbeat succeed");
                                }

                                @Override
                                public void onFailed(Channel channel, ErrorCode errorCode) {
                                    Log.d(TAG, "heartbeat failed, wait for reconnect...");
                                }
                            }));
                        }
                        // Passes the idle event on so later handlers still see it.
                        super.channelIdle(ctx, e);
                    }
                });
                cloudClient.setHeartbeatInterval(HEARTBEAT_INTERVAL);
                cloudClient.start(false);
                Log.d(TAG, "cloud client start connect");
                pushEntityHandler = new PushEntityHandler(this, new SatellitePushEntityProcessor(this));
            }

            // Both are cleared only in onDestroy. While this instance lives, a second start, for
            // example from the alarm, neither fetches nor starts another timer.
            if (countDownTimer != null || (offlinePushFetcher != null)) {
                Log.d(TAG, "service is running now by action " + action);
                return;
            }

            Log.d(TAG, "Push service countDownTimer = null &&  offlinePushFetcher null");
            // A tick ends the wait early once fetchNum has reached zero. Otherwise onFinish runs
            // after the timeout and asks the service to stop, whether or not the fetch has
            // completed.
            countDownTimer = new CountDownTimer(DEFAULT_TIMEOUT_MILL_SECONDS, DEFAULT_CHECK_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!finished && fetchNum == 0) {
                        cancel();
                        onFinish();
                    }
                }
                @Override
                public void onFinish() {
                    finished = true;
                    Log.d(TAG, "scheduleCheck completed");
                    tryToStopSelf();
                }
            };
            countDownTimer.start();

            // A one-shot alarm sends the start action again after the configured interval, 30
            // minutes by default, so fetching resumes after the service has stopped.
            startAlarmService(PushConfig.getOfflineFetchInterval(this));

            boolean pushWifiOnly = PushConfig.isPushWifiOnly(this);
            // check the offline push can run or not
            boolean offlineCanRun = !pushWifiOnly || !NetworkUtil.isMobileNetworkConnected(this);

            if (!offlineCanRun) {
                Log.d(TAG, "Push service can only run in wifi network");
                return;
            }

            Log.d(TAG, "Push service start offlinePushFetcher ");
            // The fetcher gets its own PushEntityHandler, separate from the one used by the cloud
            // connection.
            offlinePushFetcher = new OfflinePushFetcher(
                    this,
                    UDIDUtil.getUDID(this),
                    new PushEntityHandler(this, new SatellitePushEntityProcessor(this))
            );
            Log.d(TAG, "Push service end offlinePushFetcher ");

            // Its single completion callback posts FETCH_COMPLETED, taking fetchNum from 1 to 0.
            offlinePushFetcher.fetchPendingPushAsync("", new OfflineCallback(this));
            Log.d(TAG, "Push service end get Auth ");

        } else if (action.equals(ACTION_STOP_PUSH)) {
            // Cancelling the alarm with the same class and action it was scheduled with is what
            // keeps the service from being started again.
            if (cloudClient != null) {
                cloudClient.stop();
            }
            stopped = true;
            AlarmServiceUtils.stopAlarmService(this, PushService.class, ACTION_START_PUSH);
            stopSelf();
        } else if (action.equals(ACTION_REDIRECT_PUSH)) {
            // Intents built by createRedirectIntent carry the redirect as JSON plus the channel
            // name.
            String redirectJson = intent.getStringExtra(EXTRA_REDIRECT);
            String channel = intent.getStringExtra(EXTRA_CHANNEL);
            processRedirectJson(redirectJson, channel);
        }
    }

    /**
     * With the long-lived connection on, the service stays up to keep the socket open, so
     * completion of the fetch or the timer does not stop it.
     */
    private void tryToStopSelf() {
        if (!PushConfig.isUseLongLivedConnection(this)) {
            stopSelf();
        }
    }

    private void startAlarmService(long interval) {
        AlarmServiceUtils.startAlarmService(this, interval, PushService.class, ACTION_START_PUSH, false);
    }

    @Override
    public void onDestroy() {
        if (cloudClient != null) {
            cloudClient.stop();
        }
        cloudClient = null;

        super.onDestroy();

        // schedule the next start unless stopped by the stop action or one is already pending
        if (!stopped && !AlarmServiceUtils.hasAlarmService(this, PushService.class, ACTION_START_PUSH)) {
            startAlarmService(PushConfig.getOfflineFetchInterval(this));
        }

        offlinePushFetcher = null;
        countDownTimer = null;

        super.onDestroy();
    }

    /**
     * Callbacks from CloudClient hold the service only weakly, so the client does not keep a
     * destroyed service in memory. Each callback returns early when the service is gone.
     */
    static class PushCloudCommandHandler implements CloudCommandHandler {

        private WeakReference<PushService> pushConnectServiceWeakReference;

        public PushCloudCommandHandler(PushService pushService) {
            pushConnectServiceWeakReference = new WeakReference<PushService>(pushService);
        }

        @Override
        public void onConnected(Channel channel) {
            PushService service = pushConnectServiceWeakReference.get();
            Log.d(TAG, "push service has connected");
            if (service == null) {
                Log.d(TAG, "on connected but service is null, BUG if you see this");
                return;
            }
            // Each new connection logs in first, sending the device id, model and Wi-Fi address.
            service.sendLoginCommand(channel);
        }

        @Override
        public void onDisconnected(Channel channel) {
            PushService service = pushConnectServiceWeakReference.get();
            if (service == null) {
                Log.d(TAG, "on Disconnected but service is null, BUG if you see this");
            } else {
                Log.d(TAG, "push service has disconnected");
                if (service.cloudClient != null) {
                    // Every disconnect asks the client to reconnect, as long as the service still
                    // holds one.
                    service.cloudClient.reconnect();
                }
            }
        }

        private int byteArray2int(byte[] b) {
            byte[] a = new byte[4];
            int i = a.length - 1, j = b.length - 1;
            for (; i >= 0; i--, j--) {// 从b的尾部(即int值的最后一位)开始copy数据
                if (j >= 0)
                    a[i] = b[j];
                else
                    a[i] = 0;// 如果b.length不足4,则将高位补0
            }
            int v0 = (a[0] & 0xff) << 24;// &0xff将byte值无差异转成int,避免java自动类型提升后,会保留高位的符号位
            int v1 = (a[1] & 0xff) << 16;
            int v2 = (a[2] & 0xff) << 8;
            int v3 = (a[3] & 0xff);

            return v0 + v1 + v2 + v3;
        }

        @Override
        public void onReceiveMessage(Channel channel, CommandResponse commandResponse) {
            PushService service = pushConnectServiceWeakReference.get();
            if (service == null) {
                Log.d(TAG, "on messageReceived but service is null, BUG if you see this");
            } else {
                Log.d(TAG, "message is come " + commandResponse.toString());
                // CT_RECONNECT carries the next server as a UTF-8 "host:port" string and a wait
                // time encoded as a LongValue, while CT_PUSH carries push JSON. Other types are
                // only logged.
                switch (commandResponse.type) {
                    case CT_RECONNECT:
                        String server = "";
                        long waitTime = 0 ;
                        try {
                            for (KeyValue keyValue : commandResponse.parameters) {
                                switch (keyValue.key) {
                                    case KEY_RECONNECT_SERVER:
                                        server = new String(keyValue.value.toByteArray(),"utf-8");
                                        Log.d(TAG,server);
                                        break;
                                    case KEY_WAIT_TIME:
                                        waitTime = new Wire().parseFrom(keyValue.value.toByteArray(), LongValue.class).val;
                                        Log.d(TAG,"waitTime for : " + waitTime);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            Log.d(TAG,"message has exception " + e.toString());
                            e.printStackTrace();
                        }
                        // The channel is closed only when the wait time is not negative and the
                        // server matches host:port with a port of 1 to 5 digits: "a:8080" passes,
                        // "a" does not. A parse exception leaves the defaults, "" and 0, for
                        // values not yet read, so an unread server skips the close.
                        if (waitTime >= 0 && !TextUtils.isEmpty(server) && server.matches("[^:]+:\\d{1,5}")) {
                            String ip = server.split(":")[0];
                            Integer port = Integer.parseInt(server.split(":")[1]);
                            if (service.cloudClient != null) {
                                channel.close();
                            }
                        }
                        break;
                    case CT_PUSH:
                        for (KeyValue keyValue : commandResponse.parameters) {
                            switch (keyValue.key) {
                                // Each push item is decoded as UTF-8 JSON and passed on. A
                                // decoding or format error is logged, and the remaining items are
                                // still processed.
                                case KEY_PUSH_ITEM:
                                    try {
                                        String message = new String(keyValue.value.toByteArray(), "utf-8");
                                        service.pushEntityHandler.onReceiveEntitiesJson(message);
                                    } catch (UnsupportedEncodingException e) {
                                        Log.d(TAG, e.getMessage());
                                    } catch (PushEntityHandler.UnknownPushEntityFormatException e) {
                                        Log.d(TAG, e.getMessage());
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }
        }

    }

    private static final int FETCH_COMPLETED = 1000;

    /**
     * Counts outstanding offline fetches. It starts at 1 for the single fetch begun on start and
     * is read by the timer.
     */
    private Integer fetchNum = 1;
    /**
     * The Handler binds to the thread that creates the service, its main thread, so fetchNum is
     * changed there whatever thread the fetch callback runs on.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FETCH_COMPLETED:
                    fetchNum--;
                    if (fetchNum == 0) {
                        tryToStopSelf();
                    }
            }
        }
    };

    /**
     * Holds the service weakly and, when it still exists, reports completion through its Handler;
     * hasContent is only logged.
     */
    static class OfflineCallback implements OfflinePushFetcher.Callback {
        private final WeakReference<PushService> pushServiceWeakReference;

        public OfflineCallback(PushService pushService) {
            pushServiceWeakReference = new WeakReference<PushService>(pushService);
        }

        @Override
        public void fetchCompleted(boolean hasContent) {
            PushService pushService = pushServiceWeakReference.get();
            if (pushService != null) {
                Log.d(TAG, "it' has content " + hasContent);
                pushService.handler.sendEmptyMessage(FETCH_COMPLETED);
            }
        }
    }

    private void processRedirectJson(String redirectJson, String channel) {
        Gson gson = new Gson();
        // The JSON produced by createRedirectIntent is read back into a Redirect and handed to a
        // parser built for the given channel. The parser's result is only logged.
        PushEntityV1.Redirect redirect = gson.fromJson(redirectJson, PushEntityV1.Redirect.class);
        PushEntityParser parser = new SatellitePushEntityParser(this, channel);
        int result = parser.redirect(redirect);
        Log.d(TAG, "Redirect push, " + result);
    }

    public static Intent createRedirectIntent(Context context, PushEntityV1.Redirect redirect, String channel) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_REDIRECT_PUSH);
        intent.putExtra(EXTRA_REDIRECT, JsonSerializer.toJson(redirect));
        intent.putExtra(EXTRA_CHANNEL, channel);
        return intent;
    }

    /**
     * A shared listener for login commands; it only logs the outcome.
     */
    public static class Listener implements BaseCommand.Listener {
        @Override
        public void onSucceed(Channel channel) {
            Log.d(TAG, "Command received success");
        }

        @Override
        public void onFailed(Channel channel, ErrorCode errorCode) {
            Log.w(TAG, "Command received error, error code is " + errorCode.toString());
        }

    }

    private void sendLoginCommand(Channel channel) {
        // Build.MODEL is replaced by "" when empty or null, so the command always gets a non-null
        // model string.
        LoginCommand loginCommand = new LoginCommand(getApplicationContext(), UDIDUtil.getUDID(getApplicationContext()), "",
                (TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL),
                SystemUtil.getWifiIPAddress(getApplicationContext()),
                new Listener());
        channel.write(loginCommand);
    }

}
