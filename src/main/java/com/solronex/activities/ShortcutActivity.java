/*
 * Desktop entry for the quick switcher: on a fresh start it adds the switcher fragment over the
 * content view and logs the launch once. Click handlers named in the layout land on the activity
 * and are forwarded to that fragment.
 */
package com.solronex.activities;

import android.os.Bundle;
import android.view.View;

import com.solronex.fragments.ShortcutFragment;
import com.solronex.helpers.UmengHelper;

/**
 * 快捷开关：桌面上的入口，半透明界面上显示 ShortcutFragment 的对话框
 */
public class ShortcutActivity extends BaseActivity implements ShortcutFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, ShortcutFragment.newInstance())
                    .commit();
            UmengHelper.logLaunch(UmengHelper.LaunchSource.QUICK_SWITCHER);
        }
    }

    /**
     * Looks the fragment up by its container on every call, so after a restore it finds the
     * instance the framework re-created.
     */
    private ShortcutFragment getFragment() {
        return (ShortcutFragment) getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * 布局里 android:onClick="onClick" 的各个区域
     */
    public void onClick(View view) {
        getFragment().onClick(view);
    }

    /**
     * 布局里 android:onClick="onSwitcherClick" 的各个开关
     */
    public void onSwitcherClick(View view) {
        getFragment().onSwitcherClick(view);
    }

    /**
     * Required by the fragment's listener interface and does nothing here.
     */
    @Override
    public void onFragmentInteraction() {
    }
}
