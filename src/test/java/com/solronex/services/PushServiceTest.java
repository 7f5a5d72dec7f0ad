/*
 * Robolectric tests for the push flow, against one push server that serves the whole class through
 * the HTTP proxy properties. The first test finds PushService's start among the services started
 * at launch and runs it. It waits for the fetched entries to become a notification, then delivers
 * the tap to the satellite PushService, which opens the redirect. The other tests check that a
 * download redirect is enqueued, that the stop action cancels the restart alarm, and that each
 * entity handler calls only its own processor.
 */
package com.solronex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.brarofen.push.handler.PushEntityHandler;
import com.brarofen.push.protocol.PushEntityV1;
import com.brarofen.udid.UDIDUtil;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import stubs.push.PushServer;

/** Pushes fetched from the push server when the app starts, shown and followed on tap. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * Static because one server runs for the whole class, from BeforeClass to AfterClass.
     */
    private static PushServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PushServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void startShowsQueuedPushAndTapFollowsItsRedirect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An entry of an unregistered type ahead of a good one in the same fetch doesn't drop it.
        server.queue(UDIDUtil.getUDID(app), "{\"msgType\":9,\"id\":2,\"title\":\"Other\"}");
        // Both entries are queued for this device's UDID, so the fetch made on start receives them
        // together.
        server.queue(UDIDUtil.getUDID(app), "{\"msgType\":1,\"destType\":2,\"id\":1,\"title\":\"Saver\","
                + "\"content\":\"New modes\",\"redirect\":{\"intent\":\"http://www.example.com/modes\"}}");
        // Skips other services started with the app until PushService's start intent is found.
        Intent start = shadowOf(app).getNextStartedService();
        while (!PushService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting happens off the test thread, so this polls up to 100 × 100 ms = 10 seconds for a
        // notification.
        for (int i = 0; i < 100 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(100);
        }
        // Exactly one notification: the msgType 9 entry is only logged as unregistered.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Saver", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New modes", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(ShadowLog.getLogsForTag("PushEntityHandler").toString().contains("unregister msgType"));

        // The tap starts the satellite PushService. Robolectric queues that start instead of
        // running it, so the service is built here from the queued intent, with start id 2.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedService();
        Robolectric.buildService(com.brarofen.satellite.push.PushService.class, tap).create().startCommand(0, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://www.example.com/modes"), opened.getData());
    }

    @Test
    public void tapOnDownloadPushEnqueuesTheFile() {
        Application app = RuntimeEnvironment.getApplication();
        PushEntityV1.Redirect redirect = new Gson().fromJson(
                "{\"download\":{\"url\":\"http://www.example.com/saver.apk\",\"title\":\"Saver\"}}",
                PushEntityV1.Redirect.class);
        // Builds the tap intent for a redirect that holds only a download block.
        Intent tap = com.brarofen.satellite.push.PushService.createRedirectIntent(app, redirect, "push");
        Robolectric.buildService(com.brarofen.satellite.push.PushService.class, tap).create().startCommand(0, 1);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloads.query(new DownloadManager.Query());
        // One row, holding the redirect's URL, means the tap enqueued exactly that download.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("http://www.example.com/saver.apk", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void stopActionCancelsTheAlarmThatWouldStartItAgain() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ServiceController<PushService> service = Robolectric.buildService(PushService.class,
                new Intent("com.brarofen.push.start")).create().startCommand(0, 1);
        // Starting with the push start action is expected to register one alarm that would start
        // the service again.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // withIntent changes the intent the controller delivers, so start id 2 brings the stop
        // action to the same instance before it is destroyed.
        service.withIntent(new Intent("com.brarofen.push.stop")).startCommand(0, 2).destroy();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void eachHandlerPassesWhatItReceivesToItsOwnProcessors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Copy-on-write because processors may add to the list from another thread while the test
        // reads it.
        final List<String> seen = new CopyOnWriteArrayList<String>();
        // This handler is built but never given JSON. Only "second" may be recorded, so entities
        // received by one handler don't reach another handler's processor.
        new PushEntityHandler(app, (context, entity) -> seen.add("first"));
        new PushEntityHandler(app, (context, entity) -> seen.add("second"))
                .onReceiveEntitiesJson("[{\"msgType\":1,\"destType\":2,\"id\":3,\"title\":\"T\"}]");
        // Polls up to 100 × 100 ms = 10 seconds for a processor call before checking the list.
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("second"), seen);
    }
}
