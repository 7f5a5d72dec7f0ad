/*
 * Shows a confirm dialog whose text comes from the fragment's arguments; confirming asks the
 * UpgradeManager singleton to start the upgrade, and cancelling only closes the dialog.
 */
package com.brarofen.satellite.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brarofen.upgradesdk.UpgradeManager;

/**
 * 发现新版本的对话框：确定后通过 UpgradeManager 开始升级
 */
public class UpgradeDialogFragment extends DialogFragment {
  private static final String EXTRA_MESSAGE = "message";
  private static final String DEFAULT_MESSAGE = "发现新版本，是否升级？";

  /**
   * @param message 对话框的内容，null 时显示默认文字
   */
  public static UpgradeDialogFragment newInstance(String message) {
    UpgradeDialogFragment fragment = new UpgradeDialogFragment();
    Bundle args = new Bundle();
    // The text goes into the arguments rather than a field so it survives the framework recreating
    // the fragment; a null message is swapped for the default here.
    args.putString(EXTRA_MESSAGE, message == null ? DEFAULT_MESSAGE : message);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setMessage(getArguments().getString(EXTRA_MESSAGE))
        .setPositiveButton("升级", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            UpgradeManager.getInstance().startUpgrade();
          }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }
}
