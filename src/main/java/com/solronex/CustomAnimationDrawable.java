/*
 * Frame animation that calls a listener once per start(), after a delay equal to the sum of all
 * frame durations.
 */
package com.solronex;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * 播放完毕时通知监听者的帧动画
 */
public class CustomAnimationDrawable extends AnimationDrawable {

	public interface IAnimationFinishListener {
		void onAnimationFinished();
	}

	private IAnimationFinishListener animationFinishListener;

	public void setAnimationFinishListener(IAnimationFinishListener listener) {
		animationFinishListener = listener;
	}

	@Override
	public void start() {
		super.start();
		int total = 0;
		for (int i = 0; i < getNumberOfFrames(); i++) {
			total += getDuration(i);
		}
		// The Handler binds to the caller's Looper, so start() needs a thread that has one; the
		// callback fires once even if the animation repeats.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (animationFinishListener != null) {
					animationFinishListener.onAnimationFinished();
				}
			}
		}, total);
	}
}
