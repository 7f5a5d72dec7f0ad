/*
 * Lists installed applications from getPartSysInstalledApps, each paired with its DataTableBeans
 * record from DBHelper, and shows them through ScreenClearOffParAppListAdapter. onCreate sets the
 * layout, finds the list and calls getAppView once. That method builds the records, sorts them by
 * killpardon and binds the adapter.
 */
package com.solronex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.model.AppUtilManager;
import com.solronex.model.ScreenClearOffParAppListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScreenClearOffParAppActivity extends UMActivity {

	private Context context = this;	
	private PackageManager packageManager;
	private ListView offParAppListView = null;
	private ScreenClearOffParAppListAdapter listAdapter = null;
	private List<ApplicationInfo> arrayAppList = null;
	private ArrayList<DataTableBeans> arrayList = new ArrayList<DataTableBeans>();	
	private DataTableBeans dataTable = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_clear_off_par_app_list);
		super.onCreate(savedInstanceState);
		packageManager = this.getPackageManager();
		offParAppListView = (ListView)findViewById(R.id.set_mod_off_par_app_list);
		getAppView();
	}
	
	private void getAppView(){
		arrayAppList = AppUtilManager.getInstance(context).getPartSysInstalledApps(false);
		int j = arrayAppList.size();
		arrayList.clear();
		for(int i = 0;i < j;i ++){
			dataTable = DBHelper.getInstance(context).get(arrayAppList.get(i).packageName);
			// Apps with no stored record get a record carrying their package name and label, so
			// every installed app still gets a row.
			if(dataTable.packageName == null){
				dataTable.packageName = arrayAppList.get(i).packageName;
				dataTable.appName = arrayAppList.get(i).loadLabel(packageManager).toString();
			}
			arrayList.add(dataTable);
			}
		// higher killpardon first
		Collections.sort(arrayList, new Comparator<DataTableBeans>(){
			
			@Override
			public int compare(DataTableBeans s1, DataTableBeans s2) {
				// Equal killpardon values return 0. Collections.sort is stable, so such apps keep
				// their load order, while a value of 5 sorts ahead of 2.
				if ((s1 instanceof DataTableBeans) && (s2 instanceof DataTableBeans)) {
					if(s1.killpardon != s2.killpardon){
						if(s1.killpardon > s2.killpardon){
							return -1;
						}else{
							return 1;
						}
					}
					return 0;
			    }
				return 0;
			}});
		listAdapter = new ScreenClearOffParAppListAdapter(context,arrayList);
		offParAppListView.setAdapter(listAdapter);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
}
