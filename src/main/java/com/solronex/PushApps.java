/*
 * Shows the push_app_list layout without a title bar. onCreate calls getAppView once after the
 * layout is set, and it binds listAdapter to the list view.
 */
package com.solronex;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.solronex.model.PushAppListAdapter;

public class PushApps extends UMActivity {

	private Context context = this;
	private ListView pushAppListView = null;
	private PushAppListAdapter listAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_app_list);
		super.onCreate(savedInstanceState);
		pushAppListView = (ListView)findViewById(R.id.set_mod_off_par_app_list);
		getAppView();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	private void getAppView(){
		pushAppListView.setAdapter(listAdapter);
		
	}
}
