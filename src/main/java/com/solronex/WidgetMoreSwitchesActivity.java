/*
 * Runs one switch action picked by the integer extra "widget_switches" and then closes, or shows a
 * popup grid of every switch. Values 1 to 4 toggle WiFi, mobile data, brightness or ring mode in
 * onResume and finish at once; value 5 opens the grid from onAttachedToWindow. Outcomes come back
 * as Handler messages: "what" picks the switch and arg1 carries a state code, which becomes a
 * toast and an adapter refresh. While the grid is open, a broadcast receiver watches GPS results.
 * Dismissing the popup unregisters that receiver and finishes the activity.
 */
package com.solronex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solronex.data.Switchers;
import com.solronex.model.SwitcherManager;
import com.solronex.model.WidgetSwitchesAdapter;
import com.solronex.utils.StatUtils;
import com.solronex.utils.XMUtils;
import com.solronex.view.SeekBarDialog;

import java.util.List;

public class WidgetMoreSwitchesActivity extends UMActivity {
    /**
     * Intent extras read in onCreate; null when the activity starts without extras, and then
     * onResume and onAttachedToWindow do nothing.
     */
    private Bundle bundle = null;
    private List<Switchers> switchersList;
    private RelativeLayout mainReLayout;
    /**
     * Target for every status message: the switch helpers, the GPS receiver and onResume all post
     * here. It is replaced on each grid click, so a message goes to whichever Handler is set at
     * the time it is sent.
     */
    private Handler switcherhandler = null;
    /**
     * Shared slot for the last message built in onResume; it is overwritten before each send.
     */
    private Message msg = null;
    /**
     * Null unless action 5 ran, which onDestroy relies on to tell whether there is anything to
     * dismiss.
     */
    private PopupWindow popupWindow = null;
    private GridView switchesGridView = null;
    /**
     * Backs the popup grid with switchersList; its notifyDataSetChanged redraws icons after a list
     * entry changes.
     */
    private WidgetSwitchesAdapter listSwitchesAdapter = null;
    private SwitcherManager switcherManager;
    private Context context = null;
    private Resources res= null;
    /**
     * Created and registered only when the popup opens; unregistered by the popup's dismiss
     * listener.
     */
    private MyRefListener myListener;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only sets up fields and the first Handler here; the switch actions wait for onResume or
        // window attachment, when the bundle is read again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_switches_action);
        context = this;
        res= context.getResources();
        mainReLayout = (RelativeLayout) findViewById(R.id.wid_switches_view);
        
        bundle = this.getIntent().getExtras();
        
        // The launcher statistic is counted only when the extras carry from_launcher set to true;
        // a missing key reads as false.
        if (null != bundle) {
            boolean isFromLauncher = bundle.getBoolean("from_launcher", false);
            if (isFromLauncher) {
                StatUtils.clickQuickSwitchFromLauncher(WidgetMoreSwitchesActivity.this);
            }
        }
        // Fetched before any action runs, so every lifecycle method below can use switcherManager.
        switcherManager = SwitcherManager.getInstance(context);
        // Minimal first Handler for the one-shot actions: it reacts only to error codes (-1 for no
        // SIM, -2 for airplane mode) and ignores the other arg1 values it is sent.
        switcherhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case Switchers.SWITCHER_GPRS:
                    // arg1 -1 is sent when the SIM is not ready; -2 when airplane mode is on.
                    if (-1 == msg.arg1) {
                        Toast.makeText(context, getResources().getString(R.string.switcher_gprs_no_sim), Toast.LENGTH_SHORT).show();
                    } else if (-2 == msg.arg1) {
                        Toast.makeText(context, getResources().getString(R.string.please_exit_fly),Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Switchers.SWITCHER_WIFI:

                    // For WiFi only the airplane-mode code -2 shows a toast here.
                    if (-2 == msg.arg1) {
                        Toast.makeText(context, context.getResources().getString(R.string.please_exit_fly),Toast.LENGTH_SHORT).show();
                    } 
                    break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without extras there is no action to pick, so resuming does nothing.
        if (null == bundle) {
            return;
        }
        // A missing key reads as 0, which falls to default; case 5 is left to onAttachedToWindow
        // because it needs a window.
        switch (bundle.getInt("widget_switches", 0)) {
        case 1:

            // In airplane mode WiFi is not touched; message what 1 with arg1 -2 asks the Handler
            // for the exit-airplane-mode toast. Otherwise the current WiFi state is read and its
            // opposite is written.
            if (true == switcherManager.AirPlaneModeStatus()) {
                msg = Message.obtain(switcherhandler, 1, -2, 0);
                switcherhandler.sendMessage(msg);
            } else {
                switcherManager.WiFiChange( !switcherManager.WiFiStatus());
            }
           // Other views are refreshed before finish so that they pick up the new switch state.
           XMUtils.refreshAllView(context);
            finish();
            break;
        case 2:
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The checks run in order: airplane mode (arg1 -2), then SIM not ready (arg1 -1), and
            // only then a toggle, so a device in airplane mode gets the airplane message even with
            // no SIM.
            if (true == switcherManager.AirPlaneModeStatus()) {
                msg = Message.obtain(switcherhandler, 0, -2, 0);
                switcherhandler.sendMessage(msg);
            } else if (TelephonyManager.SIM_STATE_READY != tm.getSimState()) {
                msg = Message.obtain(switcherhandler, 0, -1, 0);
                switcherhandler.sendMessage(msg);
            } else {
                // Above API level 8, and on every model except the one named, data is switched by
                // direct calls; otherwise GPRSChangeByIntent does it.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO && !android.os.Build.MODEL.equals("NETPAL A8")) {
                    if (!switcherManager.GPRSStatus()) {
                        msg = Message.obtain(switcherhandler, 0, 2, 0);
                        switcherhandler.sendMessage(msg);
                        switcherManager.GPRSChange(true);
                        msg = Message.obtain(switcherhandler, 0, 1, 0);
                    } else {
                        msg = Message.obtain(switcherhandler, 0, 3, 0);
                        switcherhandler.sendMessage(msg);
                        switcherManager.GPRSChange(false);
                        msg = Message.obtain(switcherhandler, 0, 0, 0);
                    }
                    switcherhandler.sendMessage(msg);
                } else {
                    // This path sends no messages, so no toast appears for it.
                    switcherManager.GPRSChangeByIntent();
                }
            }
            XMUtils.refreshAllView(context);
            finish();
            break;
        case 3:
            // The brightness switch runs after a 30 ms delay on the main looper, and finish waits
            // until that call is made.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    switcherManager.SwitcherChange(Switchers.SWITCHER_BRIGHTNESS, switcherhandler);
                    finish();
                }
            }, 30);
           XMUtils.refreshAllView(context);
            break;
        case 4:
            // Two-way toggle: any mode other than TONE_MODE_ON goes to TONE_MODE_ON, and
            // TONE_MODE_ON goes to TONE_MODE_SILENT.
            switcherManager.ToneModeChange(Switchers.TONE_MODE_ON != switcherManager.ToneModeStatus() ? Switchers.TONE_MODE_ON : Switchers.TONE_MODE_SILENT);
            XMUtils.refreshAllView(context);
            finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        // The popup is shown here and not in onResume because showAtLocation needs a window token,
        // which exists once the window is attached.
        if (null != bundle) {
            switch(bundle.getInt("widget_switches", 0)) {
            case 5:
                openPopupwin();
                break;
            }
        }
        super.onAttachedToWindow();
    }

    /**
     * When the popup is showing, dismissing it runs its listener, which also calls finish on an
     * activity that is already being destroyed.
     */
    @Override
    protected void onDestroy() {
        // the dismiss listener unregisters the receiver
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }
    
    /**
     * Builds and shows the grid. The receiver is registered first, so GPS broadcasts are seen as
     * soon as the grid appears.
     */
    private void openPopupwin() {
        //	生成背景
        mainReLayout.setBackgroundColor(res.getColor(R.color.widget_switches_bg));
        
        //注册广播接收器，退出快捷开关后要注销（unRegBroadcaster）
        myListener = new MyRefListener();
        myListener.regBroadcaster(context,myListener);
        
        // The back entry is appended to the list that getSwitchersList returned, so it is drawn
        // last in the grid. Its name shows in the on style because nameStatus is NAME_ON.
        switchersList = switcherManager.getSwitchersList();
        
        //添加最后一个返回键
        Switchers switcherBean = new Switchers();
        switcherBean.icon = res.getDrawable(R.drawable.widget_switches_back);
        switcherBean.switcherName = res.getString(R.string.widget_switches_back);
        switcherBean.nameStatus = SwitcherManager.NAME_ON;
        switchersList.add(switcherBean);

        // Fetches the manager again using the activity as context, in place of the one stored in
        // onCreate.
        switcherManager = SwitcherManager.getInstance(this);
        listSwitchesAdapter = new WidgetSwitchesAdapter(this, switchersList);
        LayoutInflater inflater;
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the popup's wrap-content size comes from this view alone.
        final ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.widget_more_switches_gridview_pop, null, true);
        switchesGridView = (GridView) menuView.findViewById(R.id.gridview);
        switchesGridView.setAdapter(listSwitchesAdapter);
        // Focus goes to the grid so that its key listener receives the menu key.
        switchesGridView.requestFocus();
        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow的背景
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // On Android a popup honours outside touches and the back key only when a background
        // drawable is set, which is why an empty BitmapDrawable is set first.
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow的动画效果
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Every way the popup closes, whether outside touch, back, menu key, the position 15 item
        // or onDestroy, ends here. The activity therefore never stays open without its grid.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                //退出快捷开关后注销广播接收器
                myListener.unRegBroadcaster(context,myListener);
                finish();
            }
        });
        
        // Returns true for every key, so the grid consumes all keys, arrow keys included. Only the
        // menu key acts: it closes the popup.
        switchesGridView.setOnKeyListener( new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        finish();
                    }
                    break;
                default:
                    break;
                }
                return true;
            }
        });
        
        // Sets a new richer Handler on every click, and only then runs the switch action, so that
        // its replies reach this Handler. Until the first click, GPS broadcast messages still go
        // to the onCreate Handler.
        switchesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    final int position, long arg3) {
                switcherhandler = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                        case Switchers.SWITCHER_GPRS:
                            // Shared arg1 codes: -1 no SIM, -2 airplane mode, 2 turning on, 3
                            // turning off, 0 now off, and anything else means now on. Example:
                            // GPRS arg1 1 falls to the last else and shows gprs_is_on.
                            if (-1 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.switcher_gprs_no_sim), Toast.LENGTH_SHORT).show();
                            } else if (-2 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.please_exit_fly),Toast.LENGTH_SHORT).show();
                            } else if (2 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.turning_on_gprs), Toast.LENGTH_SHORT).show();
                            } else if (3 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.turning_off_gprs), Toast.LENGTH_SHORT).show();
                            } else if (0 == msg.arg1) {
                                listSwitchesAdapter.notifyDataSetChanged();
                                Toast.makeText(context, getResources().getString(R.string.gprs_is_off), Toast.LENGTH_SHORT).show();
                            } else {
                                listSwitchesAdapter.notifyDataSetChanged();
                                Toast.makeText(context, getResources().getString(R.string.gprs_is_on), Toast.LENGTH_SHORT).show();
                            }
                            // Runs for every GPRS code, so the grid redraws even after an error
                            // toast.
                            listSwitchesAdapter.notifyDataSetChanged();
                            break;
                        case Switchers.SWITCHER_WIFI:

                            if (-2 == msg.arg1) {
                                Toast.makeText(context, context.getResources().getString(R.string.please_exit_fly),Toast.LENGTH_SHORT).show();
                            } else if(2 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.turning_on_wifi), Toast.LENGTH_SHORT).show();
                            } else if (3 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.turning_off_wifi), Toast.LENGTH_SHORT).show();
                            } else if (0 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.wifi_is_off), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.wifi_is_on), Toast.LENGTH_SHORT).show();
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                            break;
                        // Airplane mode redraws the grid only for the final codes (0 or on), not
                        // for the turning-on/off codes 2 and 3; Bluetooth below does the same.
                        case Switchers.SWITCHER_AIRPLANE:
                            if (2 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.turning_on_airplanemode), Toast.LENGTH_SHORT).show();
                            } else if (3 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.turning_off_airplanemode), Toast.LENGTH_SHORT).show();
                            } else if (0 == msg.arg1) {
                                listSwitchesAdapter.notifyDataSetChanged();
                                Toast.makeText(context, getResources().getString(R.string.airplanemode_is_off), Toast.LENGTH_SHORT).show();
                            } else {
                                listSwitchesAdapter.notifyDataSetChanged();
                                Toast.makeText(context, getResources().getString(R.string.airplanemode_is_on), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case Switchers.SWITCHER_SYNC:
                            if (0 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.sync_is_off), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.sync_is_on), Toast.LENGTH_SHORT).show();
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                            break;
                        case Switchers.SWITCHER_GPS:
                            if (0 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.gps_is_off), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.gps_is_on),Toast.LENGTH_SHORT).show();
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                            break;
                        case Switchers.SWITCHER_BLUETOOTH:
                            if (2 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.turning_on_bluetooth), Toast.LENGTH_SHORT).show();
                            } else if (3 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.turning_off_bluetooth), Toast.LENGTH_SHORT).show();
                            } else if (0 == msg.arg1) {
                                listSwitchesAdapter.notifyDataSetChanged();
                                Toast.makeText(context, getResources().getString(R.string.bluetooth_is_off), Toast.LENGTH_SHORT).show();
                            } else {
                                listSwitchesAdapter.notifyDataSetChanged();
                                Toast.makeText(context, getResources().getString(R.string.bluetooth_is_on), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // Network type only reports -1, meaning the function is not supported; no
                        // redraw happens because no state changed.
                        case Switchers.SWITCHER_NETWORKTYPE:
                            if (-1 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.this_fun_no_suport), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case Switchers.SWITCHER_VIBRATOR:
                            if (0 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.vibratore_is_off), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.vibratore_is_on), Toast.LENGTH_SHORT).show();
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                            break;
                        // Ring mode has three states: arg1 0 silent, 1 vibrate, any other value
                        // normal.
                        case Switchers.SWITCHER_TONEMODE:
                            if (0 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.tonemode_is_silent), Toast.LENGTH_SHORT).show();
                            } else if (1 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.tonemode_is_vibrator),Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.tonemode_is_normal), Toast.LENGTH_SHORT).show();
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                            break;
                        case Switchers.SWITCHER_ROTATE:
                            if (0 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.rotate_is_off), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.rotate_is_on), Toast.LENGTH_SHORT).show();
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                            break;
                        case Switchers.SWITCHER_TOUCHVIBRATOR:
                            if (0 == msg.arg1) {
                                Toast.makeText(context, getResources().getString(R.string.touchvibratore_is_off), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.touchvibratore_is_on), Toast.LENGTH_SHORT).show();
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                            break;
                        }
                        // Runs after every message, even for a "what" no case matches, so other
                        // views stay in step with the grid.
                        XMUtils.refreshAllView(context);
                        super.handleMessage(msg);
                    }
                };
                // A few positions open a dialog or act on the main thread, and position 15 closes
                // the grid. Every other position toggles on a background thread.
                switch (position) {
                case Switchers.SWITCHER_WIFIDORMANCY:
                    AlertDialog.Builder ad = new AlertDialog.Builder(context);
                    ad.setTitle(getResources().getString(R.string.switcher_wifi_sleep_str));
                    CharSequence[] items = {
                            getResources().getString(R.string.switcher_wifi_sleep_default),
                            getResources().getString(R.string.switcher_wifi_sleep_never_while_plugged),
                            getResources().getString(R.string.switcher_wifi_sleep_never)};
                    // The dialog's checked row is the current dormancy value, so that value must
                    // lie in 0..2 to match the three items.
                    ad.setSingleChoiceItems(items, switcherManager.WiFiDormancyStatus(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switcherManager.WiFiDormancyChange(which);
                            // The choice is stored on list entry 2 directly, with no round trip
                            // through the Handler. Example: which 1 stores status 1, the name in
                            // the off style and the never-while-plugged icon.
                            switchersList.get(2).status = which;
                            switchersList.get(2).nameStatus = SwitcherManager.NAME_OFF;
                            if (which == 0) {
                                switchersList.get(2).icon = context.getResources().getDrawable(R.drawable.switchers_wifidormancy_default_on);
                            } else if (1 == which) {
                                switchersList.get(2).icon = context.getResources().getDrawable(R.drawable.switchers_wifidormancy_is_never_while_plugged_on);
                            } else {
                                switchersList.get(2).icon = context.getResources().getDrawable(R.drawable.switchers_wifidormancy_is_never_on);
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                    break;
                // GPS is toggled here on the main thread; the result arrives later through
                // MyRefListener, which updates entry 5.
                case Switchers.SWITCHER_GPS:
                    if (!switcherManager.GPSStatus()) {
                        switcherManager.GPSChangeForWid(true);
                    }
                    else {
                        switcherManager.GPSChangeForWid(false);
                    }
                    listSwitchesAdapter.notifyDataSetChanged();
                    break;
                case Switchers.SWITCHER_MEDIAVOLUME:
                    SeekBarDialog.OnSeekBarListener listener = new SeekBarDialog.OnSeekBarListener() {
                        @Override
                        public void refreshActivity(int vol) {
                            // The dialog reports the final volume, which is written to list entry
                            // 9: 0 gives the off icon and off name, any other value the on icon.
                            if (0 == vol) {
                                switchersList.get(9).icon = getResources().getDrawable(R.drawable.switchers_media_voice_off);
                                switchersList.get(9).status = vol;
                                switchersList.get(9).nameStatus = SwitcherManager.NAME_OFF;
                                
                            } else {
                                switchersList.get(9).icon = getResources().getDrawable(R.drawable.switchers_media_voice_on);
                                switchersList.get(9).status = vol;
                                switchersList.get(9).nameStatus = SwitcherManager.NAME_ON;
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                        }
                        @Override
                        public void changing(int vol) {
                        }
                    };
                    // The integer passed to SeekBarDialog picks what it adjusts: 9 here, 11 for
                    // brightness and 14 for lock screen.
                    SeekBarDialog seekBarDialog1 = new SeekBarDialog(context, 9, listener);
                    seekBarDialog1.show();
                    break;
                case Switchers.SWITCHER_BRIGHTNESS:
                    SeekBarDialog.OnSeekBarListener listener2 = new SeekBarDialog.OnSeekBarListener() {
                        @Override
                        public void refreshActivity(int brightness) {
                            // A value of 0 or less is stored as status -1 with the auto-on icon;
                            // any positive value is stored as is. Example: 120 stores status 120
                            // with the auto-off icon.
                            if (brightness <= 0) {
                                switchersList.get(position).icon = res.getDrawable(R.drawable.switchers_brightness_auto_on);
                                switchersList.get(position).status = -1;
                                switchersList.get(position).nameStatus = SwitcherManager.NAME_ON;
                            } else {
                                switchersList.get(position).icon = res.getDrawable(R.drawable.switchers_brightness_auto_off);
                                switchersList.get(position).status = brightness;
                                switchersList.get(position).nameStatus = SwitcherManager.NAME_OFF;
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                        }
                        @Override
                        public void changing(int brightness) {
                            // Called while the slider moves, so brightness changes live; the
                            // context is this activity, hence the cast.
                            switcherManager.setBrightness((Activity)context, brightness);
                        }
                    };
                    SeekBarDialog seekBarDialog2 = new SeekBarDialog(context, 11,listener2);
                    seekBarDialog2.show();
                    break;
                case Switchers.SWITCHER_LOCKSCREEN:
                    SeekBarDialog.OnSeekBarListener listener3 = new SeekBarDialog.OnSeekBarListener() {
                        @Override
                        public void refreshActivity(int time) {
                            // A time of 0 or less shows the off icon and name; the value itself is
                            // stored as status either way.
                            if (time <= 0) {
                                switchersList.get(position).icon = getResources().getDrawable(R.drawable.switchers_lock_screen_time_off);
                                switchersList.get(position).status = time;
                                switchersList.get(position).nameStatus = SwitcherManager.NAME_OFF;
                            } else {
                                switchersList.get(position).icon = getResources().getDrawable(R.drawable.switchers_lock_screen_time_on);
                                switchersList.get(position).status = time;
                                switchersList.get(position).nameStatus = SwitcherManager.NAME_ON;
                            }
                            listSwitchesAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void changing(int time) {
                        }
                    };
                    SeekBarDialog seekBarDialog3 = new SeekBarDialog(context, 14,listener3);
                    seekBarDialog3.show();
                    break;
                // Closes the grid; the dismiss listener already finishes the activity, so finish
                // runs twice here.
                case 15:
                    popupWindow.dismiss();
                    finish();
                    break;
                default:
                    // SwitcherChange runs off the main thread and gets the list to update. Its
                    // replies still reach the UI thread because this Handler was made on the main
                    // looper.
                    new Thread(new Runnable() {
                        public void run() {
                            switcherManager.SwitcherChange(position, switcherhandler, switchersList);
                        }
                    }).start();
                    break;
                }
                // Runs right after each click, before any background toggle has finished; the
                // Handler refreshes other views again when the result arrives.
                XMUtils.refreshAllView(context);
            }
        });
        // The popup is centred on the root layout, which is attached once onAttachedToWindow calls
        // this method.
        popupWindow.update();
        popupWindow.showAtLocation((View) findViewById(R.id.wid_switches_view), Gravity.CENTER, 0, 0);
    }
    
    /**
     * Confirms GPS results: after the broadcast it waits, then reads the real GPS state. When the
     * state matches the broadcast it updates list entry 5 and posts message what 5; when it does
     * not match, it asks GPSChangeByIntent to switch again.
     */
    private class MyRefListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no "state" extra is handled as GPS turned off.
            if (intent.getAction().equals("com.solronex.action.SDB_WID_GPS_STATE_CHANGE")) {
                if (intent.getBooleanExtra("state", false)) {//GPS开启了
                    //延时300毫秒再取GPS状态
                    try {
                        // onReceive runs on the main thread, so this 300 ms wait blocks the UI
                        // thread before the GPS state is read again.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // When GPS still reads off after an "on" broadcast, GPSChangeByIntent is asked
                    // to switch it, and a later broadcast reruns this check.
                    if (!switcherManager.GPSStatus()) {
                        switcherManager.GPSChangeByIntent();
                    } else {
                        switchersList.get(5).icon = getResources().getDrawable(R.drawable.switchers_gps_is_on);
                        switchersList.get(5).nameStatus = SwitcherManager.NAME_ON;
                        switchersList.get(5).status = 1;
                        // arg1 1 reports on; the grid is redrawn by whichever Handler is set,
                        // since the list entry has already changed.
                        Message msg = Message.obtain(switcherhandler, 5, 1, 0);
                        switcherhandler.sendMessage(msg);
                    }
                } else {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // This mirrors the "on" branch: a GPS that still reads on after an "off"
                    // broadcast is switched again, and otherwise entry 5 is set to off and arg1 0
                    // is sent.
                    if (switcherManager.GPSStatus()) {
                        switcherManager.GPSChangeByIntent();
                    } else {
                        switchersList.get(5).icon = getResources().getDrawable(R.drawable.switchers_gps_is_off);
                        switchersList.get(5).nameStatus = SwitcherManager.NAME_OFF;
                        switchersList.get(5).status = 0;
                        Message msg = Message.obtain(switcherhandler, 5, 0, 0);
                        switcherhandler.sendMessage(msg);
                    }
                }
            }
        }
        
        //注册GPS开关结果的广播
        public void regBroadcaster(Context context,BroadcastReceiver myBroadcastReceiver){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.solronex.action.SDB_WID_GPS_STATE_CHANGE");
            // Registered with no Handler argument, so onReceive runs on the main thread of the
            // given context.
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        }
        //注销GPS开关结果的广播
        public void unRegBroadcaster(Context context,BroadcastReceiver myBroadcastReceiver){
            // Must follow exactly one regBroadcaster call with the same context; Android throws
            // IllegalArgumentException when unregistering a receiver that is not registered.
            context.unregisterReceiver(myBroadcastReceiver);
        }
    }
}
