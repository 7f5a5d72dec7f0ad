/*
 * Main screen: hosts the battery fragment in its container, logs to analytics how it was launched,
 * opens the intro screen once on first use, and handles the ActionBar menu. The About page is
 * pushed onto the fragment back stack, so Back returns to the battery page before leaving.
 * Notification launches carry a source extra, which is logged both on creation and when a running
 * instance receives a new intent.
 */
package com.solronex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solronex.R;
import com.solronex.configs.Config;
import com.solronex.fragments.AboutFragment;
import com.solronex.fragments.BatteryFragment;
import com.solronex.helpers.UmengHelper;
import com.umeng.fb.UMFeedbackService;

/**
 * 主界面：显示电池界面，ActionBar 上有模式设置、反馈与关于
 */
public class MainActivity extends BaseActivity {

    private static final String EXTRA_LAUNCH_SOURCE = "launch_source";

    /**
     * 从通知栏启动主界面的 Intent
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed when the caller's context is not an activity, and CLEAR_TOP removes
        // activities above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_LAUNCH_SOURCE, UmengHelper.LaunchSource.NOTIFICATION.name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs only on a fresh start, because after a restore the fragment manager has already
        // re-added the battery fragment and adding it again would stack two.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new BatteryFragment())
                    .commit();
        }
        logLaunch(getIntent());
        // The flag is cleared before the intro screen starts, so the intro shows only once even if
        // the user leaves it at once.
        if (Config.isFirstUse()) {
            Config.setFirstUse(false);
            startActivity(new Intent(this, EnterActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logLaunch(intent);
    }

    private void logLaunch(Intent intent) {
        // Plain launches carry no extra and are not logged, and valueOf throws on a name that is
        // not a LaunchSource constant.
        String source = intent.getStringExtra(EXTRA_LAUNCH_SOURCE);
        if (source != null) {
            UmengHelper.logLaunch(UmengHelper.LaunchSource.valueOf(source));
        }
    }

    @Override
    public void onBackPressed() {
        // Pops the About page if it is on the back stack, and Back closes the activity only when
        // the stack is empty.
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The overflow item only logs the tap, and returning true stops the base class from
            // handling it.
            case R.id.action_more:
                UmengHelper.logActionBarMore();
                return true;
            case R.id.action_mode_set:
                UmengHelper.logActionBarModeSet();
                startActivity(new Intent(this, SavingModeActivity.class));
                return true;
            case R.id.action_feedback:
                UmengHelper.logActionBarFeedback();
                UMFeedbackService.openUmengFeedbackSDK(this);
                return true;
            case R.id.action_regarding:
                UmengHelper.logActionBarRegarding();
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new AboutFragment())
                        .addToBackStack(null)
                        .commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
