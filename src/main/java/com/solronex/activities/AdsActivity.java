/*
 * Shows the time an extreme saving mode adds, above an AppList grid of ads. onCreate turns the
 * minutes from BatteryTimeEvaluator into enlarged hour and minute numbers. onResume redraws the
 * grid so install buttons match downloads and installs that changed while the screen was hidden.
 */
package com.solronex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.helpers.BatteryTimeEvaluator;
import com.solronex.models.BatteryInfo;
import com.solronex.views.AppList;

public class AdsActivity extends BaseActivity {

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, AdsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        BatteryInfo info = BatteryInfo.getInstance();
        int time = BatteryTimeEvaluator.getExtremeModeSaveTime(this, info);
        // time is taken as whole minutes: 135 gives h "2" and m "15", with no zero padding.
        String h = Integer.toString(time / 60);
        String m = Integer.toString(time % 60);

        TextView savedTime = (TextView) findViewById(R.id.saved_time);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("已延长");
        append(ssb, new RelativeSizeSpan(2F), h).append("时");
        append(ssb, new RelativeSizeSpan(2F), m).append("分");
        savedTime.setTextSize(32);
        savedTime.setText(ssb);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppList appList = (AppList) findViewById(R.id.app_list);
        appList.refresh();
    }

    /**
     * Spans only the appended value, so the unit label chained after it stays at normal size;
     * start must be read before appending.
     */
    private SpannableStringBuilder append(SpannableStringBuilder ssb, Object span, String value) {
        int start = ssb.length();
        ssb.append(value);
        ssb.setSpan(span, start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen when the action bar's up arrow is tapped.
        finish();
        return super.onSupportNavigateUp();
    }

}
