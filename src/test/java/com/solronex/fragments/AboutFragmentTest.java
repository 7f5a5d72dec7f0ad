/*
 * Robolectric tests for the about screen's update check. Before each test, a local upgrade server
 * is started and HTTP is routed through it as a proxy. AsyncTasks run inline, and the about screen
 * is opened from the main screen's menu. The tests cover a newer version, whose dialog leads to a
 * download and an install, a reply that arrives after leaving the screen, the back button, and the
 * toasts for an up-to-date version and an unreachable server.
 */
package com.solronex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.brarofen.satellite.fragment.UpgradeDialogFragment;
import com.solronex.R;
import com.solronex.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.upgrade.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    private UpgradeServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new UpgradeServer();
        // The proxy properties send the app's plain HTTP requests to the local server, whatever
        // host they name. tearDown clears them so other tests connect normally.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Runs AsyncTask work directly in the calling thread instead of on a background executor.
        // Its result is then handled when the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // 像桌面那样启动主界面，再从 ActionBar 的"关于"进入关于界面
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_regarding);
        // Idles so the transaction to the about screen has run before tests look up its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void checkUpdate() {
        activity.findViewById(R.id.check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionShowsDialogWhoseUpgradeDownloadsAndInstalls() {
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.version_name)).getText().toString());
        // Version code 2 is newer than the installed one; the same-version test treats code 1 as
        // current.
        server.publish("com.solronex", 2, "2.0", 3000000);
        checkUpdate();
        UpgradeDialogFragment dialog = (UpgradeDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(UpgradeDialogFragment.class.getSimpleName());
        assertTrue(dialog.getDialog().isShowing());

        // 没装豌豆荚：下载它，下载完成后打开安装
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query());
        cursor.moveToFirst();
        // The shadow DownloadManager keeps requests by id. The first row's id therefore leads back
        // to the request the upgrade button enqueued.
        DownloadManager.Request request = shadowOf(dm).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals("http://dl.brarofen.com/files/phoenix/latest/wandoujia-solronex_up.apk", shadowOf(request).getUri().toString());
        // Marks the request successful and sends DOWNLOAD_COMPLETE with its id, as the download
        // service does when a file is done.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must open exactly the file the request downloaded to.
        assertEquals(shadowOf(request).getDestination(), install.getData());
    }

    @Test
    public void answerAfterLeavingTheScreenShowsNothing() {
        server.publish("com.solronex", 2, "2.0", 3000000);
        // No idle before going back. The reply is only handled at the next idle, after the screen
        // is gone, and it must not add an upgrade dialog.
        activity.findViewById(R.id.check_update).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(UpgradeDialogFragment.class.getSimpleName()));
    }

    @Test
    public void backReturnsToTheBatteryScreen() {
        activity.onBackPressed();
        // Back leaves the about screen but keeps the activity, bringing the battery views back.
        assertFalse(activity.isFinishing());
        assertNull(activity.findViewById(R.id.check_update));
        assertNotNull(activity.findViewById(R.id.circular_progress_bar));
    }

    @Test
    public void sameVersionOrServerDownToasts() {
        server.publish("com.solronex", 1, "1.0", 3000000);
        checkUpdate();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the proxied connection fails and the network-error toast is
        // expected.
        server.stop();
        checkUpdate();
        assertEquals("网络连接出错", ShadowToast.getTextOfLatestToast());
    }
}
