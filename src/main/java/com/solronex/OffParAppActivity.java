/*
 * Shows installed applications, each paired with its stored DataTableBeans record, sorted by that
 * class's own ordering and shown through OffParAppListAdapter. onCreate sets the layout, finds the
 * list and builds it once in getAppView. Taps on items are accepted but do nothing.
 */
package com.solronex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.model.AppUtilManager;
import com.solronex.model.OffParAppListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OffParAppActivity extends UMActivity {

	private Context context = this;
	private PackageManager packageManager;
	private ListView offParAppListView = null;
	private OffParAppListAdapter listAdapter = null;
	private List<ApplicationInfo> arrayAppList = null;
	private ArrayList<DataTableBeans> arrayList = new ArrayList<DataTableBeans>();	
	private DataTableBeans dataTable = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_mod_off_par_app_list);
		super.onCreate(savedInstanceState);
		packageManager = this.getPackageManager();
		offParAppListView = (ListView)findViewById(R.id.set_mod_off_par_app_list);
		getAppView();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	private void getAppView(){
		arrayAppList = AppUtilManager.getInstance(context).getInstalledApps(false);
		int j = arrayAppList.size();
		arrayList.clear();
		for(int i = 0;i < j;i ++){
			dataTable = DBHelper.getInstance(context).get(arrayAppList.get(i).packageName);
			// A null packageName means no record was stored for this app. Its package name and
			// visible label are filled in so the row can still show it.
			if(dataTable.packageName == null){
				dataTable.packageName = arrayAppList.get(i).packageName;
				dataTable.appName = arrayAppList.get(i).loadLabel(packageManager).toString();
			}
			arrayList.add(dataTable);
			}
		// Uses the natural ordering defined by DataTableBeans' compareTo.
		Collections.sort(arrayList);
		listAdapter = new OffParAppListAdapter(context,arrayList);
		offParAppListView.setAdapter(listAdapter);
		offParAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long l) {
				
			}
			});
		}
}
