/*
 * Lists installed apps from a list of DataTableBeans, each shown with its icon, name and a
 * whitelist check box. The box reflects the bean's pardon value, and ticking it writes 1 or 0 back
 * through DBHelper.update. Rows are recycled through a ViewHolder, and icons not yet loaded are
 * fetched by IconAsyncTask.
 */
package com.solronex.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.utils.IconAsyncTask;

import java.util.List;

/**
 * 离线模式白名单app列表
 */
public class OffParAppListAdapter extends BaseAdapter{
	private Context context;
	private List<DataTableBeans> arrayList; 
	private DataTableBeans dataTableBeans = null;
	/**
	 * One shared field, reassigned on each getView call; each IconAsyncTask receives the ImageView
	 * current at the time it is started.
	 */
	ImageView imageView;
	
	public OffParAppListAdapter(Context context,  List<DataTableBeans> list){
		
		this.context = context;
		this.arrayList = list;
		
	}
	
	/**
	 * 显示app条目，并在这里处理checkbox的白名单状态修改
	 * 
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view keeps its holder in its tag, so the name TextView is looked up only when
		// the row is first inflated.
		if(convertView==null){
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.set_mod_off_par_app_in_list,null);
			holder.app_name = (TextView)layout.findViewById(R.id.set_mod_off_par_app_nam);   //要显示的APP的名称
			convertView = layout;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The check box is looked up on every bind, even though the holder keeps it.
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.set_mod_off_par_app_che);  //白名单选择框
		
		imageView = (ImageView) convertView.findViewById(R.id.set_mod_off_par_app_img);       //APP的图标
		dataTableBeans = arrayList.get(position);
		if (dataTableBeans.getIcon()!=null) {
			imageView.setBackgroundDrawable(dataTableBeans.getIcon());
		}else {
			imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ren));
			// A placeholder is shown first, and the task gets this row's bean and ImageView to
			// load the real icon.
			new IconAsyncTask(context,arrayList.get(position)).execute(imageView);
		}
		
		holder.app_name.setText(dataTableBeans.appName);
		
		final ViewHolder holder1 = holder;
		holder.checkBox.setChecked(1==dataTableBeans.getPardon());
		
		// The listener is replaced on every bind, so a recycled row writes to the bean at its
		// current position. By the time onClick runs, the box has already toggled, so isChecked
		// gives the new state.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataTableBeans data = arrayList.get(position);
				// A bean without an icon is reloaded from DBHelper by package name before its
				// pardon value is set and written back.
				if (holder1.checkBox.isChecked()) {
					if(data.getIcon()==null)
						data = DBHelper.getInstance(context).get(arrayList.get(position).packageName);
					data.pardon=1;
				}else {
					if(data.getIcon()==null)
						data = DBHelper.getInstance(context).get(arrayList.get(position).packageName);
					data.pardon=0;
				}
				DBHelper.getInstance(context).update(data);
			}
		});
		
		return convertView;
	}
	
	public static class ViewHolder{
		TextView app_name;                //要显示的APP的名称
		CheckBox checkBox;             //白名单选择框
	}
	
	@Override
	public int getCount() {
		// Returns 0 when the list is null, because the exception is caught.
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
