/*
 * Binds a list of app records to rows showing the app icon, its name and a checkbox, and writes
 * checkbox changes back through DBHelper. getView fills a row from the record at its position.
 * When that record has no icon, getView loads one from PackageManager, stores it with saveImg and
 * replaces the list entry with the database row, so later binds find the icon. The checkbox
 * listener reads the entry again at click time and saves killpardon as 1 when checked and 0 when
 * not.
 */
package com.solronex.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;

import java.util.List;

public class ScreenClearOffParAppListAdapter extends BaseAdapter {

	public ScreenClearOffParAppListAdapter(Context context,
			List<DataTableBeans> list) {
		this.context = context;
		arrayList = list;
	}

	/**
	 * Shared by every getView call and reassigned on each one, so it only refers to the row bound
	 * most recently.
	 */
	ImageView imageView;

	private DataTableBeans dataTableBeans = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.set_mod_off_par_app_in_list, null);
			holder.app_name = (TextView) convertView
					.findViewById(R.id.set_mod_off_par_app_nam);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image and checkbox are looked up again on every bind, recycled row or not; only the
		// name view comes from the holder unchanged.
		imageView = (ImageView) convertView
				.findViewById(R.id.set_mod_off_par_app_img);
		holder.checkBox = (CheckBox) convertView
				.findViewById(R.id.set_mod_off_par_app_che);

		dataTableBeans = arrayList.get(position);

		if (dataTableBeans.getIcon() != null) {
			imageView.setBackgroundDrawable(dataTableBeans.getIcon());

		} else {
			// The placeholder goes first, so the row still shows an icon when getImg returns null
			// because the package is not found.
			imageView.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.ren));
			Drawable bitmap = this.getImg(context, arrayList.get(position).packageName);
			if(null != bitmap)
			{
				imageView.setBackgroundDrawable(bitmap);
				this.saveImg(dataTableBeans, bitmap);
				// The entry is replaced by the stored row, but dataTableBeans still points at the
				// old record for the name and checkbox state below.
				arrayList.set(position, 
						DBHelper.getInstance(context).get(arrayList.get(position).packageName));
			}
		}

		holder.app_name.setText(dataTableBeans.appName);

		final ViewHolder theHolder = holder;
		holder.checkBox.setChecked(1 == dataTableBeans.killpardon);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The entry is read again at click time because the entry at this position may
				// have been replaced since binding; an entry without an icon is swapped for its
				// database row before killpardon is set.
				DataTableBeans temp = arrayList.get(position);
				if (theHolder.checkBox.isChecked()) {
					
					if(temp.getIcon() == null) {
						temp = DBHelper.getInstance(context).get(arrayList.get(position).packageName);
					}
					temp.killpardon = 1;
				} else {
					if(temp.getIcon() == null) {
						temp = DBHelper.getInstance(context).get(arrayList.get(position).packageName);
					}
					temp.killpardon = 0;
				}
				
				DBHelper.getInstance(context).update(temp);
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		TextView app_name;
		CheckBox checkBox;
	}

	private List<DataTableBeans> arrayList;

	private Context context;

	/**
	 * When the list is null, the exception is caught and the count stays 0.
	 */
	@Override
	public int getCount() {
		int count = 0;
		try {
			count = arrayList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns the position itself, not the record.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private Drawable getImg(Context context, String name) {
		Drawable drawable = null;

		PackageManager pm = context.getPackageManager();

		try {
			drawable = pm.getApplicationIcon(name);
			return drawable;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * Looks up the stored row by package name and gives it the icon. An id below zero is handled
	 * as a missing row: a new one is filled from PackageManager with the icon and version code,
	 * set to pardon 0 and killpardon 0, and inserted. Otherwise the row is updated. A
	 * SQLiteException on either write calls DBHelper.cleanup instead of propagating.
	 */
	private void saveImg(DataTableBeans info, Drawable bitmap) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		DataTableBeans data = dbHelper.get(info.packageName);
		data.icon = bitmap;
		if(data.id < 0L) {
			PackageManager pm = context.getPackageManager();
			data.packageName = info.packageName;
			data.appName = info.appName;
			try {
				data.setIcon(pm.getApplicationIcon(data.packageName));
				data.setVersion(pm.getPackageInfo(data.packageName, 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			data.setPardon(0);
			data.killpardon = 0;
			try {
				dbHelper.insert(data);
			} catch (SQLiteException ex0) {
				DBHelper.getInstance(context).cleanup();
			}
		} else {
			try {
				dbHelper.update(data);
			} catch(SQLiteException ex) {
				DBHelper.getInstance(context).cleanup();
			}
		}
	}
	
}
