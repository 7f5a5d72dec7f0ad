/*
 * Gives the app's screens Up-button behaviour: the ActionBar home item is routed to
 * onSupportNavigateUp, which simply finishes the activity.
 */
package com.solronex.activities;

import android.app.ActionBar;
import android.view.MenuItem;

import com.brarofen.satellite.activity.SatelliteFragmentActivity;

/**
 * 带返回按钮的界面基类，建立在系统自身的 ActionBar 上
 */
public class BaseActivity extends SatelliteFragmentActivity {

    /**
     * Returns the platform ActionBar under the name subclasses call, and it is null when the theme
     * has no action bar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /**
     * 点击 ActionBar 上的返回按钮
     */
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return onSupportNavigateUp();
        }
        return super.onOptionsItemSelected(item);
    }
}
