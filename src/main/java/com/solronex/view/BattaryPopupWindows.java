/*
 * Builds a popup of four stacked text lines once in the constructor and refills them from XMUtils
 * each time showPopupWindow runs, so every showing reflects values read at that moment; the popup
 * then drops below the given anchor view.
 */
package com.solronex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.utils.XMUtils;

/**
 * 点击主界面电池时弹出的电池信息：机型、温度、健康状况、剩余或充电时间
 */
public class BattaryPopupWindows {
	private Context context;
	private PopupWindow popupWindow;
	private TextView[] lines = new TextView[4];

	public BattaryPopupWindows(Context context) {
		this.context = context;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		layout.setPadding(20, 20, 20, 20);
		// One TextView per slot of the four-element array; showPopupWindow fills them by index in
		// a fixed order: model, temperature, state, then idle or charging time.
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new TextView(context);
			layout.addView(lines[i]);
		}
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The transparent background together with the outside-touchable flag lets a tap outside
		// the focusable popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
	}

	public void showPopupWindow(View anchor) {
		lines[0].setText(XMUtils.getPhoneModel(context));
		lines[1].setText(XMUtils.getTemperature(context));
		lines[2].setText(XMUtils.getPhoneState(context));
		lines[3].setText(XMUtils.getIdleOrChargingTime(context));
		popupWindow.showAsDropDown(anchor);
	}
}
