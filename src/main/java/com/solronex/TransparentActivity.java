/*
 * Handles the one-click clear action: an intent without action "com.solronex.clear" is closed at
 * once, and otherwise KillProcessService is started with action "com.solronex.oneClickClear" and a
 * statistic is recorded. With the extra fromNotification true it finishes with no UI; otherwise it
 * shows an animated icon, placed over the intent's source bounds when supplied, and closes when
 * the animation ends or on Back, without transition animations.
 */
package com.solronex;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.solronex.model.BatteryInfo;
import com.solronex.service.KillProcessService;
import com.solronex.utils.StatUtils;

public class TransparentActivity extends UMActivity{
	
	private static final String TAG = "TransparentActivity";

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent == null){
			finish();
			return;
		}
		String action = intent.getAction();
		if(action == null || !action.equals("com.solronex.clear")){
			finish();
			return;
		}
		boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
		if(fromNotification){
			startKillProcess();
			StatUtils.clickOneClickSavingFromNotification(this);
			finish();
		}else{
			// Turns off the enter transition so the icon simply appears in place.
			overridePendingTransition(0, 0);
			setContentView(R.layout.transparent_icon);
			final ImageView icon = (ImageView) findViewById(R.id.icon);
			CustomAnimationDrawable animation = createIconAnimation();
			icon.setBackgroundDrawable(animation);
			animation.setAnimationFinishListener(new CustomAnimationDrawable.IAnimationFinishListener() {
				
				@Override
				public void onAnimationFinished() {
					finish();
					overridePendingTransition(0, 0);
				}
			});
			Rect rect = intent.getSourceBounds(); 
			if (rect != null) {
				Log.d(TAG, rect.toShortString());
				// Source bounds are in screen coordinates, so the icon is moved to cover the spot
				// the intent came from.
				LayoutParams layoutParams = computeAnimationIconLayoutParams(icon, rect);
				FrameLayout root = (FrameLayout) findViewById(R.id.root);
				root.updateViewLayout(icon, layoutParams);
			}
			animation.start();
			startKillProcess();
			// The battery value is scaled by 100 and truncated, so 0.456 gives 45.
			StatUtils.oneClickPowerSaving(this, 
					(int)(BatteryInfo.getBatteryEnergy(this) * 100));
		}
	}
	
	private void startKillProcess(){
		Intent killIntent = new Intent(this, KillProcessService.class);
		killIntent.setAction("com.solronex.oneClickClear");
		startService(killIntent);
	}
	
	private LayoutParams computeAnimationIconLayoutParams(ImageView icon, Rect rect){
		LayoutParams layoutParams = (LayoutParams) icon.getLayoutParams();
		// Shifted up by the status bar height since the layout starts below it; the icon is square
		// with the rect's width, e.g. left 100, top 300, right 244 with a 50 px bar gives top
		// margin 250, left margin 100 and a 144 by 144 icon.
		layoutParams.topMargin = rect.top - getStatusBarHeight();
		layoutParams.leftMargin = rect.left;
		layoutParams.width = rect.right - rect.left;
		layoutParams.height = layoutParams.width;
		return layoutParams;
	}
	
	private CustomAnimationDrawable createIconAnimation(){
		CustomAnimationDrawable animationDrawable = new CustomAnimationDrawable();
		// Plays frames 21 down to 1, then 1 up to 21: 42 frames at 50 ms each, about 2.1 s, once;
		// a missing drawable name gives id 0 and getDrawable throws.
		int count = 21;
		for(int i=count; i>0; i--){
			int id = getResources().getIdentifier("widget_clear"+i, "drawable", "com.solronex");
			animationDrawable.addFrame(getResources().getDrawable(id), 50);
		}
		for(int i=1; i<count+1; i++){
            int id = getResources().getIdentifier("widget_clear"+i, "drawable", "com.solronex");
            animationDrawable.addFrame(getResources().getDrawable(id), 50);
        }
		animationDrawable.setOneShot(true);
		return animationDrawable;
	}
	
	private int getStatusBarHeight() {
        int result = 0;
        // From KitKat on, the window is made translucent under the status bar, so content starts
        // at the top and the offset is 0; adding these flags is a side effect of this call.
        // Earlier versions read the system status_bar_height dimension, or 0 if it is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes without an exit animation; the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
