/*
 * Shows the app's version name from its own package info on a title-less about screen.
 */
package com.solronex;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class AboutActivity extends UMActivity{
	private TextView version;
	private TextView linkTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		version = (TextView)findViewById(R.id.version);
		try {
			// If the lookup fails, the version view keeps whatever text the layout gives it.
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(getPackageName(),0);
			version.setText(pinfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
