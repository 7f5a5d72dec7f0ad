/*
 * Shows a toast with a custom layout holding the app icon and the given text, centered vertically,
 * for the given duration.
 */
package com.solronex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solronex.R;

public class ShowToast {
	private Context mcontext;
	private String showInfo;
	/**
	 * Passed to Toast.setDuration, which expects LENGTH_SHORT or LENGTH_LONG.
	 */
	private int time;

	public ShowToast(Context context, String showInfo, int time) {
		super();
		this.mcontext = context;
		this.showInfo = showInfo;
		this.time = time;
	}

	public void show() {
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		// Inflated without a parent because the toast takes the view through setView.
		View layout = inflater.inflate(R.layout.toast, null);
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.icon);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(showInfo);

		Toast toast = new Toast(mcontext);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(time);
		toast.setView(layout);
		toast.show();

	}

}
