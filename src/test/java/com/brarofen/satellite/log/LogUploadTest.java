/*
 * Checks that satellite log events reach a local LogServer stub, with HTTP routed to it through
 * the JVM proxy properties set in setUp. The tests cover a notification's show and click events,
 * the active event sent when AlarmService starts, upload timing on mobile versus Wi-Fi, and how
 * MessageAdapter flattens a message whose field names repeat. The network type is faked with
 * ShadowNetworkInfo before reporting, since the events record it and upload timing depends on it.
 */
package com.brarofen.satellite.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brarofen.satellite.log.model.packages.ViewInfo;
import com.brarofen.satellite.notification.NotificationManager;
import com.brarofen.satellite.utils.MessageAdapter;
import com.solronex.receivers.NotificationReceiver;
import com.solronex.services.AlarmService;
import com.squareup.wire.Message;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.log.LogServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
  private static final long TIMEOUT = 10000;

  private Application app;
  private LogServer server;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = new LogServer(app.getPackageName());
    // http.proxyHost and http.proxyPort send plain HTTP connections to the stub's port; tearDown
    // clears both so they do not leak into other tests.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    // on Wi-Fi the satellite profile uploads each event at once
    setNetwork(ConnectivityManager.TYPE_WIFI);
  }

  private void setNetwork(int type) {
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
            NetworkInfo.State.CONNECTED));
  }

  @After
  public void tearDown() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop();
  }

  @Test
  public void notificationImpressionAndClickReachLogServer() throws Exception {
    // The app's own receiver is registered for the click action so the content intent sent below
    // reaches it inside the test.
    app.registerReceiver(new NotificationReceiver(),
        new IntentFilter(com.brarofen.notification.NotificationReceiver.ACTION_CLICK),
        Context.RECEIVER_NOT_EXPORTED);
    Notification notification = new Notification.Builder(app)
        .setSmallIcon(android.R.drawable.stat_sys_warning)
        .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW),
            PendingIntent.FLAG_IMMUTABLE)).build();
    new NotificationManager(app).notify(7, notification, "status");

    Map<String, String> show = server.awaitEvent("notification.show", TIMEOUT);
    assertNotNull(show);
    assertEquals("status", show.get("name"));
    // The setUp network is TYPE_WIFI, whose value is 1, so the event must record the network type
    // it was created on.
    assertEquals("1", show.get("created_net_type"));
    assertTrue(server.headers.get(0).containsKey("udid"));

    shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(7)
        .contentIntent.send();
    // Idling the main looper delivers the click broadcast before the click event is awaited.
    shadowOf(Looper.getMainLooper()).idle();
    Map<String, String> click = server.awaitEvent("notification.click", TIMEOUT);
    assertNotNull(click);
    assertEquals("status", click.get("name"));
    // The notification's original ACTION_VIEW intent must still start its activity after the click
    // is logged.
    assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
  }

  @Test
  public void activeLogFromAlarmServiceReachesLogServer() throws Exception {
    // AlarmService has already been asked to start when the test begins; its intent is replayed
    // into a built service to produce the active event.
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
    Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);

    Map<String, String> active = server.awaitEvent("application.active", TIMEOUT);
    assertNotNull(active);
    assertEquals("android", active.get("platform"));
  }

  @Test
  public void mobileUploadsHourlyAndHeldEventsGoWithNextUpload() throws Exception {
    setNetwork(ConnectivityManager.TYPE_MOBILE);
    LogHelper.report("first", new HashMap<String, String>());
    // On mobile the first report uploads at once, but a second one is held, so nothing arrives for
    // it within one second.
    assertNotNull(server.awaitEvent("first", TIMEOUT));
    LogHelper.report("second", new HashMap<String, String>());
    assertNull(server.awaitEvent("second", 1000));

    setNetwork(ConnectivityManager.TYPE_WIFI);
    LogHelper.report("third", new HashMap<String, String>());
    assertNotNull(server.awaitEvent("third", TIMEOUT));
    // A timeout of 0 requires the held event to be there already: it went out with the Wi-Fi
    // upload of third, and the header count of 2 matches two uploads in total.
    assertNotNull(server.awaitEvent("second", 0));
    assertEquals(2, server.headers.size());
  }

  /** A log message whose plain field shares its name with a field of the nested one before it. */
  public static final class NamedView extends Message {
    /**
     * viewPackage is declared before name, and its nested ViewInfo also has a name field, so
     * flattening meets the key name twice.
     */
    public final ViewInfo viewPackage = new ViewInfo.Builder().name("nested").build();
    public final String name = "plain";

    NamedView() {
      super(new ViewInfo.Builder());
    }
  }

  @Test
  public void logInfoKeepsTheFirstValueOfAFieldNameUsedTwice() {
    // Expects the nested value, so the first value written under a key wins over later ones.
    assertEquals("nested", MessageAdapter.buildLogInfo(new NamedView()).get("name"));
  }
}
