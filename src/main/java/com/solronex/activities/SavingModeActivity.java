/*
 * Hosts the saving-mode fragment directly in the content view with an Up button, adding it only on
 * a fresh start so a restore does not duplicate it.
 */
package com.solronex.activities;

import android.os.Bundle;

import com.solronex.fragments.SavingModeFragment;

/**
 * 省电模式设置界面
 */
public class SavingModeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SavingModeFragment())
                    .commit();
        }
    }
}
