/*
 * Renders each Switchers item as a newly inflated grid cell from widget_switches_in_gridview with
 * its icon and name, and colors the name green when nameStatus is true and gray otherwise.
 */
package com.solronex.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.data.Switchers;

import java.util.List;

public class WidgetSwitchesAdapter extends BaseAdapter {
	public WidgetSwitchesAdapter(Context context, List<Switchers> switchersList) {
		this.context = context;
		this.switchersList = switchersList;
	}

	Context context;
	View convertView;
	List<Switchers> switchersList = null;
	ImageView switcher_icon;
	TextView switcher_name;
	public Switchers switcherViewBean = new Switchers();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call inflates a new cell; the fields switcher_icon and
		// switcher_name are overwritten each time and only hold the last bound cell.
		LinearLayout layout;
		layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.widget_switches_in_gridview, null);

		switcher_icon = (ImageView) layout.findViewById(R.id.switcher_icon);

		switcher_name = (TextView) layout.findViewById(R.id.switcher_name);
		switcher_icon
				.setBackgroundDrawable(switchersList.get(position).icon);
		switcher_name.setText(switchersList.get(position).switcherName);
		if (switchersList.get(position).nameStatus) {
			switcher_name.setTextColor(context.getResources().getColor(
					R.color.green_font));
		} else {
			switcher_name.setTextColor(context.getResources().getColor(
					R.color.sys_gray));
		}

		return layout;
	}

	/**
	 * When the list is null, the exception is caught and the count stays 0.
	 */
	@Override
	public int getCount() {
		int count = 0;
		try {
			count = switchersList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Both the item and the id are just the position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
