/*
 * Feeds a list view with one row per ProgramBeans entry, showing icon, name, traffic, power share
 * and run status. Each row's icon is first looked up in the DBHelper cache by package name; a
 * stale or missing icon is replaced by a placeholder while IconAsyncTask loads the real one into
 * the same ImageView. Recycled rows keep their child views in a ViewHolder tag so they are looked
 * up only once.
 */
package com.solronex.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.data.ProgramBeans;
import com.solronex.utils.IconAsyncTask;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private List<ProgramBeans> arrayList;
	private Context context;

	/**
	 * 图标缓存数据和更新
	 */
	DataTableBeans dataTableBeans = null;

	public AppListAdapter(Context context, List<ProgramBeans> arrayList) {
		this.context = context;
		this.arrayList = arrayList;

	}

	@Override
	public int getCount() {
		// Yields 0 when the list is null, since size() then throws and the exception is caught and
		// printed.
		int count = 0;
		try {
			count = arrayList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ProgramBeans at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in; the ViewHolder stored as
		// its tag lets later reuse skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.app_list, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.app_image);
			holder.app_name = (TextView) convertView.findViewById(R.id.app_name);
			holder.app_status = (TextView) convertView.findViewById(R.id.app_status);
			holder.percentage_power = (TextView) convertView.findViewById(R.id.percentage_power);
			holder.net_traffic = (TextView) convertView.findViewById(R.id.net_traffic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 从缓存获取程序图标，如果图标无效则更新
		 */
		dataTableBeans = DBHelper.getInstance(context).get(arrayList.get(position).getPackageName());
		// The cached icon counts only if its stored version equals the package's current
		// versionCode and the icon is not null; otherwise the placeholder is shown and the async
		// task loads the icon again.
		if (dataTableBeans.getVersion() == arrayList.get(position).getVersionCode()
				&& dataTableBeans.getIcon() != null) {
			holder.imageView.setBackgroundDrawable(dataTableBeans.getIcon());
		} else {
			holder.imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ren));
			new IconAsyncTask(context, arrayList.get(position)).execute(holder.imageView);
		}

		holder.app_name.setText( (arrayList.get(position)).getName());
		holder.net_traffic
				.setText(this.context.getResources().getString(R.string.net_traffic) + (arrayList.get(position)).getsData());
		// One decimal place in the default locale, so a rate of 12.345 shows as 12.3%, or 12,3%
		// where a comma is the decimal separator.
		holder.percentage_power.setText(String.format("%.1f", Double.valueOf(arrayList.get(position).getRate())) + "%");
		// Default text for any status other than 0, 1 or 2; those three replace it and set the
		// colour, green for 2 and 1, grey for 0.
		holder.app_status.setText(this.context.getResources().getString(R.string.app_nurunning));
		if ( arrayList.get(position).getStatus() == 2) {
			holder.app_status.setText(this.context.getResources().getString(R.string.app_status_true));
			holder.app_status.setTextColor(this.context.getResources().getColor(R.color.green_font));
		} else if ( arrayList.get(position).getStatus() == 1) {
			holder.app_status.setText(R.string.app_status_service);
			holder.app_status.setTextColor(this.context.getResources().getColor(R.color.green_font));
		} else if ( arrayList.get(position).getStatus() == 0) {
			holder.app_status.setText(R.string.app_status_false);
			holder.app_status.setTextColor(this.context.getResources().getColor(R.color.gray_white_font));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView app_status;
		TextView app_name;
		TextView percentage_power;
		TextView app_memory;
		TextView net_traffic;
		ImageView imageView;
	}
}
