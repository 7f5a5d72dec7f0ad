/*
 * Builds the about screen, which shows the SDK version name and, when the check button is pressed,
 * asks the upgrade manager whether a newer build exists. The reply comes back to a listener, which
 * either opens the upgrade dialog or shows the reply's message as a toast. A reply that arrives
 * after the fragment has stopped being resumed is dropped.
 */
package com.solronex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brarofen.satellite.SatelliteSDK;
import com.brarofen.satellite.fragment.UpgradeDialogFragment;
import com.brarofen.upgradesdk.UpgradeListener;
import com.brarofen.upgradesdk.UpgradeManager;
import com.brarofen.upgradesdk.UpgradeResponse;
import com.solronex.R;
import com.solronex.helpers.UmengHelper;

/**
 * 关于界面
 */
public class AboutFragment extends BaseFragment {

    private TextView versionName;
    private Button checkUpdate;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_about, container, false);
        versionName = (TextView) root.findViewById(R.id.version_name);
        // The version_name string is used as a format pattern, with SatelliteSDK.versionName as
        // its single argument.
        versionName.setText(String.format(getString(R.string.version_name), SatelliteSDK.versionName));

        checkUpdate = (Button) root.findViewById(R.id.check_update);
        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every press, before the check starts and
                // whatever its outcome.
                UmengHelper.logUpgrade();
                UpgradeManager.getInstance().checkUpgrade(new UpgradeListener() {
                    @Override
                    public void onResponse(UpgradeResponse upgradeResponse) {
                        // The reply can arrive after the user has left the screen, so showing a
                        // dialog or toast is skipped then, and also for a null reply.
                        if (upgradeResponse == null || !isResumed()) {
                            return;
                        }
                        // INCREMENTAL and NORMAL both open the same dialog, created with a null
                        // argument. Any type other than the four tested here gives no feedback at
                        // all.
                        if (upgradeResponse.getUpgradeType() == UpgradeResponse.UpgradeType.INCREMENTAL
                                || upgradeResponse.getUpgradeType() == UpgradeResponse.UpgradeType.NORMAL) {
                                UpgradeDialogFragment
                                        .newInstance(null)
                                        .show(getFragmentManager(), UpgradeDialogFragment.class.getSimpleName());
                        }
                        else if (upgradeResponse.getUpgradeType() == UpgradeResponse.UpgradeType.NONE
                                || upgradeResponse.getUpgradeType() == UpgradeResponse.UpgradeType.ERROR) {
                            // The toast text comes from the response itself, so the no-update and
                            // error cases show whatever message the upgrade service returned.
                            Toast.makeText(AboutFragment.this.getActivity(), upgradeResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        return root;
    }
}
