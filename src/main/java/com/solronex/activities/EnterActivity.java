/*
 * Guide screen with one enter action and a checkbox that opts into an extra apk download. Tapping
 * enter starts a background DownloadTask only when the box is checked and the device is on Wi-Fi.
 * It then logs the checkbox state and closes the screen either way.
 */
package com.solronex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarofen.base.utils.NetworkUtil;
import com.solronex.BatteryApplication;
import com.solronex.R;
import com.solronex.download.DownloadInfo;
import com.solronex.download.DownloadTask;
import com.solronex.helpers.UmengHelper;

public class EnterActivity extends Activity {

    private static final String URL = "http://dl.brarofen.com/files/phoenix/latest/wandoujia-wandoujia_organic_shengdian.apk";
    private static final String ICON_URL = "http://upload.cdn.brarofen.com/phoenix/notification/wdj_icon_192_192.png";

    private TextView enter;
    private CheckBox selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);

        enter = (TextView) findViewById(R.id.guide_enter);
        selected = (CheckBox) findViewById(R.id.guide_install_wdj);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold; when unchecked or off Wi-Fi nothing is fetched, yet
                // the choice is still logged below.
                if (selected.isChecked() && NetworkUtil.isWifiConnected(EnterActivity.this)) {
                    DownloadInfo info = new DownloadInfo();
                    info.title = getString(R.string.app_name_wdj);
                    info.url = URL;
                    info.packageName = "com.brarofen.phoenix2";
                    info.iconUrl = ICON_URL;
                    // The task uses only its DownloadInfo and the application context, not this
                    // activity, so it does not depend on the screen finished right after.
                    BatteryApplication.execute(new DownloadTask(info));
                }
                UmengHelper.logGuideEnter(selected.isChecked());
                finish();
            }
        });
    }

}
