/*
 * Base for screens whose background shows the background_green drawable while charging and
 * background_red otherwise, and that redraw on an app-wide broadcast. While the fragment is
 * resumed, a receiver stays registered for the UPDATE_UI action. The static updateUI(Context)
 * sends that action, and each receipt calls the overridable updateUI(BatteryInfo) with the current
 * battery info. A subclass must pass its root view to setBackground before onResume. The
 * isCharging field remembers the last state drawn, so the background animates only when charging
 * starts or stops.
 */
package com.solronex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.View;

import com.solronex.R;
import com.solronex.models.BatteryInfo;

/**
 * 包含电池状态有关的基础界面
 */
public class BaseBatteryFragment extends BaseFragment {

    public static final int DURATION_BACKGROUND_ANIMATION = 750;

    private static final String TAG = BaseBatteryFragment.class.getSimpleName();
    private UpdateUIReceiver receiver;
    private View background;
    /**
     * Charging state last drawn on the background; it is compared with new info to decide whether
     * a colour transition is needed.
     */
    private boolean isCharging;

    @Override
    public void onResume() {
        super.onResume();
        // 监听电池状态的变化，更新界面
        BatteryInfo info = BatteryInfo.getInstance();
        isCharging = info.isCharging();
        // On resume, isCharging is synced first and the colour is set directly without a
        // transition, so the next broadcast animates only on a real change.
        updateBackground(info, false);
        if (receiver == null) {
            receiver = new UpdateUIReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseBatteryFragment.UpdateUIReceiver.UPDATE_UI);
        // Registering here pairs with unregistering in onPause, so broadcasts are handled only
        // while the fragment is resumed. The same receiver instance is reused across resume
        // cycles.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Any component with a Context can call this to make every registered battery screen redraw
     * from BatteryInfo.
     */
    public static void updateUI(Context context) {
        Intent updateIntent = new Intent();
        updateIntent.setAction(UpdateUIReceiver.UPDATE_UI);
        context.sendBroadcast(updateIntent);
    }

    protected void setBackground(View background) {
        this.background = background;
    }

    /**
     * Subclasses that override this call super to keep the background transition.
     */
    protected void updateUI(BatteryInfo info) {
        updateBackground(info, true);
    }

    private void updateBackground(BatteryInfo info, Boolean useTransition) {
        // 更新背景
        Log.d(TAG, "update background");
        if (background == null) {
            // Reached when setBackground was not called in onCreateView, because onResume colours
            // the background before any subclass drawing.
            throw new RuntimeException("background is null, need set in onCreateView");
        }
        if (useTransition) {
            boolean currentIsCharging = info.isCharging();
            Log.d(TAG, "currentIsCharging is " + currentIsCharging + "field isCharging is " + isCharging);
            if (currentIsCharging == isCharging) {
                Log.d(TAG, "background color not changing");
            }
            else {
                // Example: the background was last drawn as not charging and info now reports
                // charging, so isCharging becomes true and the red-to-green drawable runs for 750
                // ms.
                isCharging = currentIsCharging;
                TransitionDrawable transition;
                if (currentIsCharging) {
                    transition = (TransitionDrawable)getResources().getDrawable(R.drawable.transition_background_red_2_green);
                    Log.d(TAG, "transition to green background");
                }
                else {
                    transition = (TransitionDrawable)getResources().getDrawable(R.drawable.transition_background_green_2_red);
                    Log.d(TAG, "transition to red background");
                }
                background.setBackgroundDrawable(transition);
                transition.startTransition(DURATION_BACKGROUND_ANIMATION);
            }
        }
        else {
            if (info.isCharging()) {
                background.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_green));
                Log.d(TAG, "use green background");
            }
            else {
                background.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_red));
                Log.d(TAG, "use red background");
            }
        }
    }

    /**
     * 用于更新界面的广播接收器
     */
    private class UpdateUIReceiver extends BroadcastReceiver {

        public static final String UPDATE_UI = "com.solronex.action.UPDATE_UI";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receiver update UI broadcast in main activity");
            BatteryInfo info = BatteryInfo.getInstance();
            updateUI(info);
        }
    }
}
