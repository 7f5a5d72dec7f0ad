/*
 * Shows a dialog-style panel for choosing between two power-saving modes and for flipping system
 * settings: Wi-Fi, mobile data, Bluetooth, GPS, vibration, airplane mode and mute on two-state
 * switchers, and brightness, lock time and volume on three-position switchers. onCreate loads a
 * StatusInfo snapshot and registers a receiver for BackgroundService.ACTION_UPDATE_UI. Each
 * broadcast reloads that snapshot and calls refreshState, which pushes the current mode and
 * settings into the widgets. onViewCreated binds the views and attaches listeners; the
 * three-position listeners write to SystemSetting directly. onSwitcherClick and onClick take a
 * View and dispatch on its id, and onClick forwards taps on each surrounding area to its switcher.
 */
package com.solronex.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.system_setting.SystemSetting;
import com.solronex.R;
import com.solronex.activities.SavingModeActivity;
import com.solronex.controllers.ModeController;
import com.solronex.controllers.StatusInfoController;
import com.solronex.helpers.BatteryTimeEvaluator;
import com.solronex.helpers.UmengHelper;
import com.solronex.models.BatteryInfo;
import com.solronex.models.StatusInfo;
import com.solronex.services.BackgroundService;
import com.solronex.views.LucencyToggleButton;
import com.solronex.views.ThreeStateSwitcher;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the {@link OnFragmentInteractionListener} interface to
 * handle interaction events. Use the {@link ShortcutFragment#newInstance}
 * factory method to create an instance of this fragment.
 *
 */
public class ShortcutFragment extends BaseFragment {

    private static final String TAG = ShortcutFragment.class.getSimpleName();



    /**
     * Assigned in onAttach from the host activity and set back to null in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The two mode toggles behave as a radio pair: when one is checked it is made unclickable, so
     * it can only be unchecked by tapping the other one.
     */
    private ToggleButton extremeCheck;
    private ToggleButton peculiarCheck;

    /**
     * Two-state switchers. onSwitcherClick reads their checked state after a tap, and refreshState
     * sets that state from the snapshot or from SystemSetting.
     */
    private LucencyToggleButton wifiSwitcher;
    private LucencyToggleButton dataSwitcher;
    private LucencyToggleButton bluetoothSwitcher;
    private LucencyToggleButton gpsSwitcher;
    private LucencyToggleButton vibrationSwitcher;
    private LucencyToggleButton airplaneSwitcher;
    private LucencyToggleButton muteSwitcher;


    /**
     * Three-position switchers. A position change reaches the listeners set in onViewCreated,
     * which map LEFT, MIDDLE and RIGHT to the constants declared further down.
     */
    private ThreeStateSwitcher brightnessSwitcher;
    private ThreeStateSwitcher screenLockSwitcher;
    private ThreeStateSwitcher volumeSwitcher;


    /**
     * Tappable areas around each switcher; onClick matches their ids and forwards the tap to the
     * matching switcher.
     */
    private View wifiArea;
    private View dataArea;
    private View bluetoothArea;
    private View gpsArea;
    private View vibrationArea;
    private View airplaneArea;
    private View muteArea;
    private View brightnessArea;
    private View screenLockArea;
    private View volumeArea;

    /**
     * Tap targets for the two mode rows; onClick forwards them to the mode toggles.
     */
    private View extremeArea;
    private View peculiarArea;


    /**
     * Snapshot of device state. It is loaded in onCreate and replaced on each UI-update broadcast;
     * refreshState reads it for Wi-Fi, data, Bluetooth, GPS, brightness, lock time and volume.
     */
    private StatusInfo currentStatusInfo;
    /**
     * refreshState makes exactly one of these two groups visible: the open group while a saving
     * mode is active, the close group in normal mode.
     */
    private ViewGroup modeSwitcherOpen;
    private ViewGroup modeSwitcherClose;

    /**
     * Labels showing the estimated extra battery time for each mode, filled in by refreshState.
     */
    private TextView peculiarSavingTime;
    private TextView extremeSavingTime;


    /**
     * Shown in the close group: the peculiar-mode estimate, plus a button that opens
     * SavingModeActivity.
     */
    private TextView openSaveTime;
    private Button openSavingMode;


    public static ShortcutFragment newInstance() {
        return new ShortcutFragment();
    }

    public ShortcutFragment() {
        // Required empty public constructor
    }

    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy. The two calls
     * must stay paired, because a second registration or a missing unregister leaves a receiver
     * tied to the activity.
     */
    private UpdateUIReceiver updateUIReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run at this point, so getActivity() is available for registering
        // the receiver. The snapshot is loaded before any view exists so that the first
        // refreshState in onViewCreated has data to show.
        Log.d(TAG, "ShortcutFragment onCreate");
        super.onCreate(savedInstanceState);
        currentStatusInfo = StatusInfoController.getStatusInfo(GlobalConfig.getAppContext());

        updateUIReceiver = new UpdateUIReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BackgroundService.ACTION_UPDATE_UI);
        getActivity().registerReceiver(updateUIReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "ShortcutFragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "ShortcutFragment onPause");

        super.onPause();
    }

    /**
     * Unregisters from the same activity it was registered on. Between onCreate and this call,
     * broadcasts keep reaching refreshState even while the fragment is paused.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "ShortcutFragment onDestroy");
        super.onDestroy();
        getActivity().unregisterReceiver(updateUIReceiver);
    }

    /**
     * Inflates the layout and binds the mode toggles, the time labels, the two mode groups and the
     * mode areas. initViews binds the remaining switchers after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View root =  inflater.inflate(R.layout.fragment_shortcut, container, false);
        extremeCheck = (ToggleButton) root.findViewById(R.id.extreme_check);
        peculiarCheck = (ToggleButton) root.findViewById(R.id.peculiar_check);
        peculiarSavingTime = (TextView) root.findViewById(R.id.peculiar_saving_time);
        extremeSavingTime = (TextView) root.findViewById(R.id.extreme_saving_time);

        openSavingMode = (Button) root.findViewById(R.id.open_saving_mode);
        openSaveTime = (TextView) root.findViewById(R.id.open_save_time);


        modeSwitcherOpen = (ViewGroup) root.findViewById(R.id.mode_switcher_open);
        modeSwitcherClose = (ViewGroup) root.findViewById(R.id.mode_switcher_close);
        openSavingMode = (Button) root.findViewById(R.id.open_saving_mode);



        // Touching outside the dialog closes the activity
        root.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            // Returns false, so the event is not consumed. finish is called for every touch event
            // that reaches the container, not only for a tap.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getActivity().finish();
                return false;
            }
        });

        // Touches inside the dialog are consumed so they don't reach the container
        root.findViewById(R.id.dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });



        extremeArea = root.findViewById(R.id.extreme_area);
        peculiarArea = root.findViewById(R.id.peculiar_area);


        return root;
    }

    /**
     * initViews has to run before refreshState, which dereferences the switchers. On this first
     * pass the listeners are attached only after refreshState, so the initPosition calls it makes
     * happen while no listener is registered yet.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        refreshState();


        // ToggleButton flips its own checked state before this listener runs. Example: in peculiar
        // mode (peculiar checked and locked, extreme unchecked), a tap checks extreme.
        // peculiarCheck is still checked, so it is cleared and unlocked, extreme is locked, and
        // the mode is switched and logged.
        extremeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch happens only when coming from peculiar mode; otherwise the toggle's
                // own state flip is the only effect.
                if (peculiarCheck.isChecked()) {
                    peculiarCheck.setChecked(false);
                    peculiarCheck.setClickable(true);
                    extremeCheck.setClickable(false);
                    ModeController.changeToExtremeMode(GlobalConfig.getAppContext());
                    UmengHelper.logQuickCheckedExtreme();
                }
            }
        });



        // The test reads peculiarCheck itself, after its automatic flip, so it is true whenever an
        // unchecked peculiar toggle was just tapped. The tap unchecks extreme, locks peculiar,
        // changes the mode, logs it and then opens SavingModeActivity.
        peculiarCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (peculiarCheck.isChecked()) {
                    extremeCheck.setChecked(false);
                    extremeCheck.setClickable(true);
                    peculiarCheck.setClickable(false);
                    ModeController.changeToPeculiarMode(GlobalConfig.getAppContext());
                    UmengHelper.logQuickCheckedPeculiar();
                    Intent intent = new Intent(getActivity(), SavingModeActivity.class);
                    startActivity(intent);
                }
            }
        });


        // Opens SavingModeActivity without changing the mode here, then logs the tap.
        openSavingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SavingModeActivity.class);
                startActivity(intent);
                UmengHelper.logQuickOpenSavingMode();
            }
        });

        // LEFT turns automatic brightness off and writes LOW_BRIGHTNESS (51). MIDDLE only turns
        // automatic brightness on and leaves the stored level untouched. RIGHT turns it off and
        // writes HIGH_BRIGHTNESS (255).
        brightnessSwitcher.setOnStateChangeListener(new ThreeStateSwitcher.OnStateChangeListener() {
            @Override
            public void onStateChange(ThreeStateSwitcher.Position position) {
                switch (position) {
                    case LEFT:
                        // Automatic brightness is switched off before the level is written, so the
                        // written level is the one in effect.
                        SystemSetting.setBooleanValue(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC, false);
                        SystemSetting.setValue(GlobalConfig.getAppContext(), SystemSetting.ContinuousType.BRIGHTNESS, LOW_BRIGHTNESS);
                        break;
                    case MIDDLE:
                        SystemSetting.setBooleanValue(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC, true);
                        break;
                    case RIGHT:
                        SystemSetting.setBooleanValue(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC, false);
                        SystemSetting.setValue(GlobalConfig.getAppContext(), SystemSetting.ContinuousType.BRIGHTNESS, HIGH_BRIGHTNESS);
                        break;
                }
            }
        });

        // Positions map to LOW, MEDIUM and HIGH_LOCK_SCREEN_SECONDS (15, 30, 60), the same
        // thresholds refreshState uses to choose the initial position.
        screenLockSwitcher.setOnStateChangeListener(new ThreeStateSwitcher.OnStateChangeListener() {
            @Override
            public void onStateChange(ThreeStateSwitcher.Position position) {
                switch (position) {
                    case LEFT:
                        SystemSetting.setValue(GlobalConfig.getAppContext(), SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS, LOW_LOCK_SCREEN_SECONDS);
                        break;
                    case MIDDLE:
                        SystemSetting.setValue(GlobalConfig.getAppContext(), SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS, MEDIUM_LOCK_SCREEN_SECONDS);
                        break;
                    case RIGHT:
                        SystemSetting.setValue(GlobalConfig.getAppContext(), SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS, HIGH_LOCK_SCREEN_SECONDS);
                        break;
                }
            }
        });

        // Positions map to LOW, MEDIUM and HIGH_VOLUME (0, 128, 255). refreshState picks LEFT or
        // RIGHT only on an exact match with 0 or 255.
        volumeSwitcher.setOnStateChangeListener(new ThreeStateSwitcher.OnStateChangeListener() {
            @Override
            public void onStateChange(ThreeStateSwitcher.Position position) {
                switch (position) {
                    case LEFT:
                        SystemSetting.setValue(GlobalConfig.getAppContext(), SystemSetting.ContinuousType.VOLUME, LOW_VOLUME);
                        break;
                    case MIDDLE:
                        SystemSetting.setValue(GlobalConfig.getAppContext(), SystemSetting.ContinuousType.VOLUME, MEDIUM_VOLUME);
                        break;
                    case RIGHT:
                        SystemSetting.setValue(GlobalConfig.getAppContext(), SystemSetting.ContinuousType.VOLUME, HIGH_VOLUME);
                        break;
                }
            }
        });


    }



    /**
     * Binds the switchers and their areas from the inflated root and re-binds the two mode
     * toggles. It must run before refreshState or any listener setup, because those read these
     * fields.
     */
    public void initViews(View root) {
        extremeCheck = (ToggleButton) root.findViewById(R.id.extreme_check);
        peculiarCheck = (ToggleButton) root.findViewById(R.id.peculiar_check);

        wifiSwitcher = (LucencyToggleButton) root.findViewById(R.id.shortcut_wifi);
        dataSwitcher = (LucencyToggleButton) root.findViewById(R.id.shortcut_data);
        bluetoothSwitcher = (LucencyToggleButton) root.findViewById(R.id.shortcut_bluetooth);
        gpsSwitcher = (LucencyToggleButton) root.findViewById(R.id.shortcut_gps);
        vibrationSwitcher = (LucencyToggleButton) root.findViewById(R.id.shortcut_vibration);
        airplaneSwitcher = (LucencyToggleButton) root.findViewById(R.id.shortcut_airplane);
        muteSwitcher = (LucencyToggleButton) root.findViewById(R.id.shortcut_mute);

        brightnessSwitcher = (ThreeStateSwitcher) root.findViewById(R.id.shortcut_brightness);
        screenLockSwitcher = (ThreeStateSwitcher) root.findViewById(R.id.shortcut_screen_lock);
        volumeSwitcher = (ThreeStateSwitcher) root.findViewById(R.id.shortcut_volume);

        wifiArea = root.findViewById(R.id.shortcut_wifi_area);
        dataArea = root.findViewById(R.id.shortcut_data_area);
        bluetoothArea = root.findViewById(R.id.shortcut_bluetooth_area);
        gpsArea = root.findViewById(R.id.shortcut_gps_area);
        vibrationArea = root.findViewById(R.id.shortcut_vibration_area);
        airplaneArea = root.findViewById(R.id.shortcut_airplane_area);
        muteArea = root.findViewById(R.id.shortcut_mute_area);
        brightnessArea = root.findViewById(R.id.shortcut_brightness_area);
        screenLockArea = root.findViewById(R.id.shortcut_screen_lock_area);
        volumeArea = root.findViewById(R.id.shortcut_volume_area);

    }

    /**
     * Runs on the main thread, first from onViewCreated and then from every UI-update broadcast.
     * It needs the views bound and the fragment attached, because it calls getActivity and
     * getString.
     */
    public void refreshState() {

        ModeController.Mode currentMode = ModeController.getCurrentMode(getActivity());
        // With the constant on the left, a null mode compares unequal and goes to the else branch.
        // A non-normal mode other than EXTREME or PECULIAR shows the open group and leaves both
        // toggles as they were.
        if (ModeController.Mode.NORMAL_MODE.equals(currentMode)) {
            modeSwitcherOpen.setVisibility(View.GONE);
            modeSwitcherClose.setVisibility(View.VISIBLE);
        } else {
            modeSwitcherOpen.setVisibility(View.VISIBLE);
            modeSwitcherClose.setVisibility(View.GONE);
            if (ModeController.Mode.EXTREME_MODE.equals(currentMode)) {
                extremeCheck.setChecked(true);
                extremeCheck.setClickable(false);
                peculiarCheck.setChecked(false);
                peculiarCheck.setClickable(true);
            } else if (ModeController.Mode.PECULIAR_MODE.equals(currentMode)) {
                peculiarCheck.setChecked(true);
                peculiarCheck.setClickable(false);
                extremeCheck.setChecked(false);
                extremeCheck.setClickable(true);
            }
        }



        Log.d(TAG, "refresh state: wifi switcher set " + currentStatusInfo.wifiOpen);
        // Wi-Fi, data, Bluetooth and GPS come from the cached snapshot, while airplane, mute and
        // vibration below are read live from SystemSetting.
        wifiSwitcher.setChecked(currentStatusInfo.wifiOpen);
        dataSwitcher.setChecked(currentStatusInfo.dataOpen);
        bluetoothSwitcher.setChecked(currentStatusInfo.bluetoothOpen);
        gpsSwitcher.setChecked(currentStatusInfo.gpsOpen);
        airplaneSwitcher.setChecked(SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.AIR_PLANE_MODE));
        muteSwitcher.setChecked(SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.MUTE));

        vibrationSwitcher.setChecked(SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.VIBRATOR));

        // Auto brightness gives MIDDLE. A manual level of exactly 51 gives LEFT and exactly 255
        // gives RIGHT. Any other manual level, for example 128, also falls to MIDDLE even though
        // auto is off.
        if (currentStatusInfo.screenBrightnessAuto) {
            brightnessSwitcher.initPosition(ThreeStateSwitcher.Position.MIDDLE);
        } else if (currentStatusInfo.screenBrightness == LOW_BRIGHTNESS) {
            brightnessSwitcher.initPosition(ThreeStateSwitcher.Position.LEFT);
        } else if (currentStatusInfo.screenBrightness == HIGH_BRIGHTNESS) {
            brightnessSwitcher.initPosition(ThreeStateSwitcher.Position.RIGHT);
        } else {
            brightnessSwitcher.initPosition(ThreeStateSwitcher.Position.MIDDLE);
        }

        // Both bounds are inclusive: 120 gives RIGHT, 60 gives RIGHT, 10 gives LEFT, and 45 gives
        // MIDDLE.
        if (currentStatusInfo.screenLockTime >= HIGH_LOCK_SCREEN_SECONDS) {
            screenLockSwitcher.initPosition(ThreeStateSwitcher.Position.RIGHT);
        } else if (currentStatusInfo.screenLockTime <= LOW_LOCK_SCREEN_SECONDS) {
            screenLockSwitcher.initPosition(ThreeStateSwitcher.Position.LEFT);
        } else {
            screenLockSwitcher.initPosition(ThreeStateSwitcher.Position.MIDDLE);
        }

        // Only exact values pick an end position: 255 gives RIGHT and 0 gives LEFT, while 200 or
        // 40 gives MIDDLE.
        if (currentStatusInfo.volume == HIGH_VOLUME) {
            volumeSwitcher.initPosition(ThreeStateSwitcher.Position.RIGHT);
        } else if (currentStatusInfo.volume == LOW_VOLUME) {
            volumeSwitcher.initPosition(ThreeStateSwitcher.Position.LEFT);
        } else {
            volumeSwitcher.initPosition(ThreeStateSwitcher.Position.MIDDLE);
        }

        // Each label is a string resource prefix followed by formatTime of the estimate computed
        // from the shared BatteryInfo instance.
        peculiarSavingTime.setText(getString(R.string.extend) + BatteryTimeEvaluator.formatTime(GlobalConfig.getAppContext(), BatteryTimeEvaluator.getPeculiarModeSaveTime(GlobalConfig.getAppContext(), BatteryInfo.getInstance())));
        extremeSavingTime.setText(getString(R.string.extend) + BatteryTimeEvaluator.formatTime(GlobalConfig.getAppContext(), BatteryTimeEvaluator.getExtremeModeSaveTime(GlobalConfig.getAppContext(), BatteryInfo.getInstance())));

        // Uses the peculiar-mode estimate, so it shows the same figure as peculiarSavingTime
        // behind a different prefix.
        openSaveTime.setText(getString(R.string.saving_time) + BatteryTimeEvaluator.formatTime(GlobalConfig.getAppContext(), BatteryTimeEvaluator.getPeculiarModeSaveTime(GlobalConfig.getAppContext(), BatteryInfo.getInstance())));


    }


    /**
     * A null view is ignored, and ids not listed fall through to default. A two-state switcher has
     * already changed its checked state when this runs, so isChecked gives the new state.
     */
    public void onSwitcherClick(View view) {
        if (view == null) {
            return;
        }
        Log.d(TAG, "switcher clicked, wifi switcher is checked?" + wifiSwitcher.isChecked());
        switch (view.getId()) {
            case R.id.shortcut_wifi:
                // Wi-Fi, data, GPS and airplane write the widget's checked state with
                // setBooleanValue. Mute, Bluetooth and vibration instead call toggle, which flips
                // the system value independent of the widget.
                SystemSetting.setBooleanValue(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.WIFI, wifiSwitcher.isChecked());
                showToast(UmengHelper.QuickSwitcher.WIFI, wifiSwitcher.isChecked(), null);
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.WIFI);
                break;
            case R.id.shortcut_data:
                SystemSetting.setBooleanValue(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.GPRS, dataSwitcher.isChecked());
                showToast(UmengHelper.QuickSwitcher.DATA, dataSwitcher.isChecked(), null);
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.DATA);
                break;
            case R.id.shortcut_brightness:
                // No SystemSetting call is made in the three-position branches; the value is
                // written by the state-change listener set in onViewCreated. Here only the toast
                // for the new position and the log follow.
                brightnessSwitcher.next();
                showToast(UmengHelper.QuickSwitcher.BRIGHTNESS, false, brightnessSwitcher.getPosition());
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.BRIGHTNESS);
                break;
            case R.id.shortcut_screen_lock:
                screenLockSwitcher.next();
                showToast(UmengHelper.QuickSwitcher.LOCK_TIME, false, screenLockSwitcher.getPosition());
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.LOCK_TIME);
                break;
            case R.id.shortcut_volume:
                volumeSwitcher.next();
                showToast(UmengHelper.QuickSwitcher.VOLUME, false, volumeSwitcher.getPosition());
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.VOLUME);
                break;
            case R.id.shortcut_mute:
                SystemSetting.toggle(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.MUTE);
                showToast(UmengHelper.QuickSwitcher.MUTE, muteSwitcher.isChecked(), null);
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.MUTE);
                break;
            case R.id.shortcut_bluetooth:
                SystemSetting.toggle(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.BLUETOOTH);
                showToast(UmengHelper.QuickSwitcher.BLUETOOTH, bluetoothSwitcher.isChecked(), null);
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.BLUETOOTH);
                break;
            case R.id.shortcut_gps:
                // GPS and airplane log but show no toast, which matches showToast returning early
                // for those two types.
                SystemSetting.setBooleanValue(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.GPS, gpsSwitcher.isChecked());
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.GPS);
                break;
            case R.id.shortcut_vibration:
                SystemSetting.toggle(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.VIBRATOR);
                showToast(UmengHelper.QuickSwitcher.VIBRATION, vibrationSwitcher.isChecked(), null);
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.VIBRATION);
                break;
            case R.id.shortcut_airplane:
                SystemSetting.setBooleanValue(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.AIR_PLANE_MODE, airplaneSwitcher.isChecked());
                UmengHelper.logShortCutSwitcher(UmengHelper.QuickSwitcher.AIR_PLANE_MODE);
                break;
            default:
                break;

        }
    }


    /**
     * Fails fast with a message naming the activity when the host does not implement the listener
     * interface.
     */
    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "ShortcutFragment onAttach");
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clears the host reference so the detached fragment holds no activity.
     */
    @Override
    public void onDetach() {
        Log.d(TAG, "ShortcutFragment onDetach");
        super.onDetach();
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
         /**
          * No-argument callback declared for the host; no call to it appears in this class.
          */
         public void onFragmentInteraction();
    }




    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch views
     * directly. The snapshot is reloaded before refreshState because refreshState reads
     * currentStatusInfo rather than querying the settings again.
     */
    private class UpdateUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ShortcutFragment UpdateUIReceiver");
            currentStatusInfo = StatusInfoController.getStatusInfo(GlobalConfig.getAppContext());
            refreshState();
        }
    }


    /**
     * Lock-time values, used both as the values written and as inclusive thresholds when
     * classifying the current lock time.
     */
    public static final int LOW_LOCK_SCREEN_SECONDS = 15;
    public static final int MEDIUM_LOCK_SCREEN_SECONDS = 30;
    public static final int HIGH_LOCK_SCREEN_SECONDS = 60;

    /**
     * Brightness levels written for LEFT and RIGHT; refreshState matches them exactly, so a manual
     * level equal to neither shows as MIDDLE.
     */
    public static final int LOW_BRIGHTNESS = 51;
    public static final int HIGH_BRIGHTNESS = 255;

    /**
     * Volume levels for the three positions; refreshState matches only 0 and 255 exactly.
     */
    public static final int LOW_VOLUME = 0;
    public static final int MEDIUM_VOLUME = 128;
    public static final int HIGH_VOLUME = 255;




    /**
     * A null view is ignored. The mode areas act only when the tapped mode is unchecked and the
     * other is checked, so tapping the current mode's area does nothing. performClick toggles a
     * switcher and runs its click listener.
     */
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.extreme_area:
                if (!extremeCheck.isChecked() && peculiarCheck.isChecked()) {
                    extremeCheck.performClick();
                }
                break;
            case R.id.peculiar_area:
                if (!peculiarCheck.isChecked() && extremeCheck.isChecked()) {
                    peculiarCheck.performClick();
                }
                break;
            case R.id.shortcut_wifi_area:
                wifiSwitcher.performClick();
                break;
            case R.id.shortcut_data_area:
                dataSwitcher.performClick();
                break;
            case R.id.shortcut_brightness_area:
                // The three-position areas call next() directly, so unlike onSwitcherClick they
                // show no toast and log nothing.
                brightnessSwitcher.next();
                break;
            case R.id.shortcut_screen_lock_area:
                screenLockSwitcher.next();
                break;
            case R.id.shortcut_volume_area:
                volumeSwitcher.next();
                break;
            case R.id.shortcut_mute_area:
                muteSwitcher.performClick();
                break;
            case R.id.shortcut_bluetooth_area:
                bluetoothSwitcher.performClick();
                break;
            case R.id.shortcut_gps_area:
                gpsSwitcher.performClick();
                break;
            case R.id.shortcut_vibration_area:
                vibrationSwitcher.performClick();
                break;
            case R.id.shortcut_airplane_area:
                airplaneSwitcher.performClick();
                break;
            default:
                break;
        }
    }


    /**
     * isOpen is used only for the two-state types and position only for the three-position types.
     * For brightness, lock time and volume, any position other than LEFT or MIDDLE, null included,
     * gives the third message.
     */
    private void showToast(UmengHelper.QuickSwitcher type, boolean isOpen, ThreeStateSwitcher.Position position) {
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case WIFI:
                if (isOpen) {
                    sb.append(getString(R.string.toast_open_wifi));
                } else {
                    sb.append(getString(R.string.toast_close_wifi));
                }
                break;
            case DATA:
                if (isOpen) {
                    sb.append(getString(R.string.toast_open_data));
                } else {
                    sb.append(getString(R.string.toast_close_data));
                }
                break;
            case BRIGHTNESS:
                if (position == ThreeStateSwitcher.Position.LEFT) {
                    sb.append(getString(R.string.toast_brightness_20));
                } else if (position == ThreeStateSwitcher.Position.MIDDLE) {
                    sb.append(getString(R.string.toast_brightness_auto));
                } else {
                    sb.append(getString(R.string.toast_brightness_100));
                }
                break;
            case LOCK_TIME:
                if (position == ThreeStateSwitcher.Position.LEFT) {
                    sb.append(getString(R.string.toast_lock_time_15));
                } else if (position == ThreeStateSwitcher.Position.MIDDLE) {
                    sb.append(getString(R.string.toast_lock_time_30));
                } else {
                    sb.append(getString(R.string.toast_lock_time_60));
                }
                break;
            case VOLUME:
                if (position == ThreeStateSwitcher.Position.LEFT) {
                    sb.append(getString(R.string.toast_volume_close));
                } else if (position == ThreeStateSwitcher.Position.MIDDLE) {
                    sb.append(getString(R.string.toast_volume_50));
                } else {
                    sb.append(getString(R.string.toast_volume_100));
                }
                break;
            case MUTE:
                if (isOpen) {
                    sb.append(getString(R.string.toast_mute_open));
                } else {
                    sb.append(getString(R.string.toast_mute_close));
                }
                break;
            case BLUETOOTH:
                if (isOpen) {
                    sb.append(getString(R.string.toast_bluetooth_open));
                } else {
                    sb.append(getString(R.string.toast_bluetooth_close));
                }
                break;
            case GPS:
                // GPS and airplane return without showing a toast.
                return;
            case VIBRATION:
                if (isOpen) {
                    sb.append(getString(R.string.toast_vibration_open));
                } else {
                    sb.append(getString(R.string.toast_vibration_close));
                }
                break;
            case AIR_PLANE_MODE:
                return;
        }
        Toast.makeText(getActivity(), sb.toString(), Toast.LENGTH_SHORT).show();
    }
}
