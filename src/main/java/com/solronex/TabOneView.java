/*
 * Builds and keeps current the main tab of the battery screen. It shows a battery graphic whose
 * fill height follows the charge level, and remaining-time figures for music, reading, calls,
 * browsing and video under the current mode. It also shows four toggles, for Wi-Fi, mobile data,
 * brightness and ringer. getView inflates the layout, starts MainService, registers a receiver for
 * a refresh broadcast and fills every widget; later refreshes come either as that broadcast or as
 * messages on the static handler. Toggle taps go to SwitcherManager, which reports back through
 * switcherhandler. Charging-animation ticks come from a Timer and are forwarded to the handler so
 * that view changes run on the handler's thread.
 */
package com.solronex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solronex.data.MainSharedPreferences;
import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.data.Switchers;
import com.solronex.model.BatteryInfo;
import com.solronex.model.SwitcherManager;
import com.solronex.service.MainService;
import com.solronex.service.ReceiveBroadcastService;
import com.solronex.utils.Configs;
import com.solronex.utils.StatUtils;
import com.solronex.utils.XMUtils;
import com.solronex.view.BattaryPopupWindows;

import java.util.Timer;
import java.util.TimerTask;

public class TabOneView {
       
	 
	/**
	 * Static so that static methods such as correctBatteryHeight and destroy can reach it. Each
	 * constructor overwrites it, so it holds the most recently constructed instance's context.
	 * correctBatteryHeight casts it to Activity, so it must be one.
	 */
	public static Context context = null;  
	private View view;     
	
	
	/**DIALOG*/
	private BattaryPopupWindows battaryPopupWindows;
	/**SWITCHERPORVIDE*/
	private SwitcherManager switcherManager;
	
	/**SETTINGPROVIDE*/
	private SettingProvide settingProvide = null;	
	/**
	 * Set in getView and read by the static destroy, so destroy relies on getView having run
	 * first.
	 */
	private static MainSharedPreferences mainSharedPreferences = null;
	/**获取当前模式*/
	private int curMode = 1;
	
	/**DisplayMetrics*/
	private DisplayMetrics dm = null;
	/**COlOR*/
	private int greenColor;
	private int grayColor;
	
	/**TEXTVIEW*/
	private TextView mainPower = null;//电量
	/**
	 * Static so destroy can unregister the receiver that getView registered.
	 */
	private static MyRefListener myRefListener = null;//更新界面的广播接受者
	private TextView remainderHourTextView = null;//剩余时间的小时数
	private TextView remainderMinTextView = null;//剩余时间的分钟数
	private TextView timeLabelTextView = null;////剩余时间的情况（待机可用时间/充电时间）
	private static ImageView progressBar1 = null;//电池电力保有量	
	private TextView mainMusicTimeTextView = null;//音乐
	private TextView mainReadTimeTextView = null;//阅读
	private TextView mainCallTimeTextView = null;//通话
	private TextView mainInternetTimeTextView = null;//上网
	private TextView mainVideoTimeTextView = null;//视频
	/**电池能量背景*/
	private static ImageView mainBatImgImageView = null;
	private static ImageView mainBatImgAnimImageView = null;
	private static ImageView mainBatImgTopImageView = null;
	/**按钮*/
	private Button currentModeBtn = null;
	/**刷新界面与电池动画的Handler*/
	public static Handler handler = new Handler(); 
	/**开关图标与点击区域*/
	private ImageView wifiStateChangeImageView = null;
	private ImageView gprsStateChangeImageView = null;
	private ImageView brightnessChangeImageView = null;
	private ImageView ringtoneStateChangeImageView = null;
	private RelativeLayout wifiStateChangeLayout = null;
	private RelativeLayout gprsStateChangeLayout = null;
	private RelativeLayout brightnessChangeLayout = null;
	private RelativeLayout ringtoneStateChangeLayout = null;
	/**TextView*/
	private TextView wifiStaTextView = null;
	private TextView gprsStaTextView = null;
	private TextView brightnessTextView = null;
	private TextView ringtoneStateTextView = null;
	
	//消息变量
    public static final int REFRESHVIEW = 0;//刷新界面
    public static final int REFRESHBATTARY = 1;//刷新电池
    public static final int REFRESHBATTARY2 = 2;//刷新电池图片
    
    /**消息*/
	private Message msg = null;
	/**
	 * Extra fill fraction added to the real charge level by the REFRESHBATTARY sweep; it is
	 * clamped so level plus offset never exceeds 1.
	 */
	private float addRate = 0;
	/**定时器*/
	private static Timer timer = null;//定时器
	/**
	 * The animation Timer first fires after DELAY ms and then every PERIOD ms, giving one flash
	 * frame every half second.
	 */
	public static final int DELAY = 1000;//首次执行延迟
	public static final int PERIOD = 500;//定时器调用间隔
	public static final int HUNDRED = 100;//百分比
	/**
	 * Lets isStartBattaryAnimation ignore a start request while a Timer is already scheduled, so
	 * only one Timer runs at a time.
	 */
	private static boolean isTimerRunning = false;
	public static Handler switcherhandler;
	
	/**
	 * Frame counter for REFRESHBATTARY2; only its value modulo 14 picks the frame.
	 */
	int curPosition=0;//当前电池图片改变背景时的位置
	/**
	 * Finds a drawable named "flash" followed by the given number in this package at run time.
	 * Resources.getIdentifier returns 0 when no such drawable exists; the only caller passes
	 * values from 1 to 14.
	 */
	private static int getBattaryAnimBgId(Context context, int height){
		return context.getResources().getIdentifier("flash" + height, "drawable", "com.solronex");
	}
	
	
	/**
	 * Stores the context, SwitcherManager and the two toggle colors, and builds both handlers. The
	 * widgets the handlers touch are only looked up later, in getView through initView.
	 */
	public TabOneView(Context ctx) {		
		context = ctx;  
		switcherManager = SwitcherManager.getInstance(TabOneView.context); 
		greenColor = context.getResources().getColor(R.color.green_font);
		grayColor = context.getResources().getColor(R.color.gray_font);
		
		// Replaces the static placeholder Handler with one bound to the constructing thread's
		// Looper. Each case returns early while view is null, so messages sent before getView are
		// dropped.
		handler = new Handler() { 
	        @Override 
	        public void handleMessage(Message msg) {
	             switch (msg.what) { 
	             case REFRESHVIEW:
	            	if (view == null) return;
	 				// Full refresh: text and toggle states first, then the bar at the real charge
	 				// level.
	 				refMainPhoneInfo();    
	 				correctBatteryHeight(BatteryInfo.getBatteryEnergy(context));
	 				break; 	 					
	             case REFRESHBATTARY:
	            	if (view == null) return;
	  				// A full battery is drawn full, with no sweep.
	  				if (BatteryInfo.getBatteryEnergy(context) == 1) {  						
	  					correctBatteryHeight(1);  						
	  				} else {  	  				
	  					// Draws level plus offset, then moves the offset up by 0.1, clamping it so
	  					// the sum stops at 1, and resets it after the sum reached 1. Example at
	  					// level 0.45: frames 0.45, 0.55 … 0.95. The next offset would reach 1.05,
	  					// so it is clamped to 0.55; that frame draws 1.0, the offset returns to 0
	  					// and the sweep restarts at 0.45.
	  					correctBatteryHeight(BatteryInfo.getBatteryEnergy(context) + addRate);  						
	  					if (BatteryInfo.getBatteryEnergy(context) + addRate == 1) {
	  						addRate = 0;
	  					} else {
	  						addRate += 0.1;  	 						
		    				if (BatteryInfo.getBatteryEnergy(context) + addRate >= 1) {
		    					addRate = 1 - BatteryInfo.getBatteryEnergy(context);
		    				}
	  					}
	  				}  					
	  				break;
	             case REFRESHBATTARY2:
	            	 if (view == null) return;
	            	 // (++curPosition % 14) + 1 cycles through 1 to 14: when curPosition is 13 it
	            	 // becomes 14, 14 % 14 is 0, and frame 1 is chosen.
	            	 mainBatImgAnimImageView.setBackgroundResource(getBattaryAnimBgId(context,( ++curPosition % 14) + 1));
	            	 break;
	             default:
	             	break;
	             }
	             super.handleMessage(msg);
	      	}
		};
		
		// Receives SwitcherManager's result for a toggle tap, with the switcher in what and a
		// status code in arg1, and updates that toggle's icon, text color and toast.
		switcherhandler = new Handler(){	        
	        @Override  
	        public void handleMessage(Message msg) {  
	        	switch (msg.what) {  
			       case Switchers.SWITCHER_GPRS://GPRS开关
			    	   // For mobile data, -1 and -2 only show a warning toast, and 2 and 3 only
			    	   // announce a change in progress without touching the icon. 0 means off, and
			    	   // any other code is treated as on.
			    	   if (-1 == msg.arg1) {						
						    Toast.makeText(context,context.getResources().getString(R.string.switcher_gprs_no_sim), Toast.LENGTH_SHORT).show();
					   } else if (-2 == msg.arg1){
						   Toast.makeText(context,context.getResources().getString(R.string.please_exit_fly), Toast.LENGTH_SHORT).show();
					   } else if (2 == msg.arg1) {
						   Toast.makeText(context,context.getResources().getString(R.string.turning_on_gprs) , Toast.LENGTH_SHORT).show();
					   } else if (3 == msg.arg1) {
						   Toast.makeText(context,context.getResources().getString(R.string.turning_off_gprs) , Toast.LENGTH_SHORT).show();
					   } else if (msg.arg1 == 0) {	
						   Toast.makeText(context,context.getResources().getString(R.string.gprs_is_off), Toast.LENGTH_SHORT).show();
						   gprsStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_gprs_off); 
						   gprsStaTextView.setTextColor(grayColor);
					   } else {	
						   Toast.makeText(context,context.getResources().getString(R.string.gprs_is_on) , Toast.LENGTH_SHORT).show();
						   gprsStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_gprs_on);
						   gprsStaTextView.setTextColor(greenColor);
					   }							
			           break;
			       case Switchers.SWITCHER_WIFI://WIFI开关
			    	   // Wi-Fi uses similar codes, but only 1 means on, and any unlisted code
			    	   // changes nothing.
			    	   if (2 == msg.arg1){
			    		   Toast.makeText(context,context.getResources().getString(R.string.turning_on_wifi), Toast.LENGTH_SHORT).show(); 
					   }else if(3 == msg.arg1) {
						   Toast.makeText(context,context.getResources().getString(R.string.turning_off_wifi) , Toast.LENGTH_SHORT).show(); 
					   }else if (msg.arg1 == 0) {	
						   Toast.makeText(context,context.getResources().getString(R.string.wifi_is_off), Toast.LENGTH_SHORT).show();
						   wifiStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_wifi_off);
						   wifiStaTextView.setTextColor(grayColor);
					   } else if (1 == msg.arg1){	
						   Toast.makeText(context,context.getResources().getString(R.string.wifi_is_on) , Toast.LENGTH_SHORT).show();
						   wifiStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_wifi_on);
						   wifiStaTextView.setTextColor(greenColor);
					   } else if (-2 == msg.arg1){	
						   Toast.makeText(context,context.getResources().getString(R.string.please_exit_fly), Toast.LENGTH_SHORT).show(); 
					   }
			    	   break;  
			       case Switchers.SWITCHER_TONEMODE://铃声开关
			    	   // Only the silent and on tone modes change the icon; other codes only lead
			    	   // to the refresh below.
			    	   if (msg.arg1 == Switchers.TONE_MODE_SILENT) {
							  Toast.makeText(context,context.getResources().getString(R.string.tonemode_is_silent), Toast.LENGTH_SHORT).show();
							  ringtoneStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_tone_silent);
							  ringtoneStateTextView.setTextColor(grayColor);
					   } else if (Switchers.TONE_MODE_ON == msg.arg1){
						  Toast.makeText(context,context.getResources().getString(R.string.tonemode_is_normal), Toast.LENGTH_SHORT).show();
						  ringtoneStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_tone_on);
						  ringtoneStateTextView.setTextColor(greenColor);
					   }							
					   break;
			       case Switchers.SWITCHER_BRIGHTNESS://亮度调节
			    	   // Brightness results show no toast; low and mid are drawn gray, high and
			    	   // auto green.
			    	   if (Switchers.BRIGHT_STATUS_LOW_BRIGHTNESS == msg.arg1){					
							brightnessChangeImageView.setBackgroundResource(R.drawable.widget_switches_brightness_nor);		
							brightnessTextView.setTextColor(grayColor);						
					   } else if (Switchers.BRIGHT_STATUS_MID_BRIGHTNESS == msg.arg1){
							brightnessChangeImageView.setBackgroundResource(R.drawable.widget_switches_brightness_half);	
							brightnessTextView.setTextColor(grayColor);						
					   } else if (Switchers.BRIGHT_STATUS_HIGH_BRIGHTNESS == msg.arg1){
							brightnessChangeImageView.setBackgroundResource(R.drawable.widget_switches_brightness_full);
							brightnessTextView.setTextColor(greenColor);
					   }  else if (Switchers.BRIGHT_STATUS_AUTO_BRIGHTNESS == msg.arg1){ 
							brightnessChangeImageView.setBackgroundResource(R.drawable.widget_switchers_brightness_auto);
							brightnessTextView.setTextColor(greenColor);
					   } 
					   break;
				    default:
				       break;
			    }
			    // Runs after every message, including switchers this handler does not recognise.
			    XMUtils.refreshAllView(context);
			    super.handleMessage(msg);  
	        }  
		};
	}
	
	
    /**
     * Creates view and every widget field, so it must run before any refresh or animation can
     * draw. Preferences and SettingProvide are obtained before the first-use check and
     * refMainPhoneInfo use them. initView runs before listeners are attached and widgets filled.
     * Each call inflates a new layout and registers a new receiver.
     */
    public View getView(){	    
    	view = LayoutInflater.from(context).inflate(R.layout.tab_view_main,null);
        Configs.init(context);
    	mainSharedPreferences = MainSharedPreferences.getInstance(context);
        settingProvide = SettingProvide.getInstance(context);        
        dm = context.getResources().getDisplayMetrics();    //获取DisplayMetrics的实例对象       
        settingProvide.setDensity(dm.densityDpi);
  		// On the first launch the flag is cleared and low-power state is switched on; on every
  		// later launch XMUtils.showNewDialog runs instead.
  		if (mainSharedPreferences.getIsFirstUse()){
  			mainSharedPreferences.setIsFirstUse(false); 
  			settingProvide.setLowPowerState(true);		
		} else {
	      	XMUtils.showNewDialog(context);
        }
  		Intent intent = new Intent(context,MainService.class);
  		context.startService(intent);
        myRefListener = new MyRefListener();
        myRefListener.regBroadcaster(context, myRefListener);        
        initView();
        setViewListener();           
        refMainPhoneInfo();
        // The first bar is drawn at full height (rate 1); the real level is drawn by the
        // REFRESHVIEW case or by the broadcast receiver.
        correctBatteryHeight(1);
        return view;
    }
    
    /**
     * Needs initView to have run. Each toggle layout asks SwitcherManager to change its switcher,
     * passing switcherhandler so the result comes back there.
     */
    private void setViewListener() {
        mainBatImgImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				battaryPopupWindows.showPopupWindow(mainBatImgImageView);// 电池view点击事件
			}
		});		
        currentModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Sends what 0 with no payload to TabActivity's handler, then passes the click to
				// StatUtils.
				Message msg = Message.obtain(TabActivity.handler, 0, null);
				TabActivity.handler.sendMessage(msg);
				StatUtils.clickCurrentMode(context);// 当前模式点击事件
			}
		});					
        wifiStateChangeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				switcherManager.SwitcherChange(Switchers.SWITCHER_WIFI,switcherhandler);	
			}
		});
		gprsStateChangeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				switcherManager.SwitcherChange(Switchers.SWITCHER_GPRS,switcherhandler);
			}
		});
		brightnessChangeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				switcherManager.SwitcherChange(Switchers.SWITCHER_BRIGHTNESS,switcherhandler);
			}
		});
		ringtoneStateChangeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				switcherManager.SwitcherChange(Switchers.SWITCHER_TONEMODE,switcherhandler);				
			}
		});
    }

	
	/**
	 * Looks up every widget in the newly inflated view; static image fields are overwritten here,
	 * so the static methods act on the latest view. The popup is created here because the battery
	 * click listener needs it.
	 */
	private void initView() {	
        remainderHourTextView = (TextView) view.findViewById(R.id.time_remainder_hour);
        remainderMinTextView = (TextView) view.findViewById(R.id.time_remainder_min);
        progressBar1 = (ImageView) view.findViewById(R.id.batProgressBar1);
        mainPower = (TextView) view.findViewById(R.id.main_power);
        mainMusicTimeTextView = (TextView) view.findViewById(R.id.main_music_time);
        mainReadTimeTextView = (TextView) view.findViewById(R.id.main_read_time);
        mainCallTimeTextView = (TextView) view.findViewById(R.id.main_call_time);
        mainInternetTimeTextView = (TextView) view.findViewById(R.id.main_internet_time);
        mainBatImgImageView = (ImageView) view.findViewById(R.id.bat_img);
        mainBatImgAnimImageView = (ImageView) view.findViewById(R.id.bat_anim_bg);
        mainBatImgTopImageView = (ImageView) view.findViewById(R.id.battary_top);
        currentModeBtn = (Button) view.findViewById(R.id.btn_current_mode);	                
        mainVideoTimeTextView = (TextView) view.findViewById(R.id.main_video_time);
		wifiStateChangeImageView = (ImageView) view.findViewById(R.id.switches_wifi_img);
		gprsStateChangeImageView = (ImageView) view.findViewById(R.id.switches_gprs_img);
		brightnessChangeImageView = (ImageView) view.findViewById(R.id.switches_brightness_img);
		ringtoneStateChangeImageView = (ImageView) view.findViewById(R.id.switches_ringtone_img);
		wifiStateChangeLayout = (RelativeLayout) view.findViewById(R.id.switches_wifi_layout);
		gprsStateChangeLayout = (RelativeLayout) view.findViewById(R.id.switches_gprs_layout);
		brightnessChangeLayout = (RelativeLayout) view.findViewById(R.id.switches_brightness_layout);
		ringtoneStateChangeLayout = (RelativeLayout) view.findViewById(R.id.switches_ringtone_layout);
		wifiStaTextView = (TextView) view.findViewById(R.id.switches_wifi_tv);
		gprsStaTextView = (TextView) view.findViewById(R.id.switches_gprs_tv);
		brightnessTextView = (TextView) view.findViewById(R.id.switches_brightness_tv);
		ringtoneStateTextView = (TextView) view.findViewById(R.id.switches_tone_tv);
		timeLabelTextView = (TextView) view.findViewById(R.id.time_lable);
		battaryPopupWindows = new BattaryPopupWindows(context);

	}

    
	/**
	 * Sizes the battery graphic for a fill fraction from 0 to 1, scaling sizes laid out for an
	 * 800-pixel-tall screen. Example: on a 1280-pixel display scaleHeight is 1.6, so rate 0.5
	 * gives a bar of round(203 × 0.5 × 1.6) = 162 px, and the backgrounds get round(260 × 1.6) =
	 * 416 px.
	 */
	private static void correctBatteryHeight(float rate) {	
		// The red test uses the real charge level, not rate, so a sweep toward full still draws
		// red while the level is below 30%.
		if (BatteryInfo.getBatteryEnergy(context) < 0.3) {
			mainBatImgTopImageView.setBackgroundResource(R.drawable.battary_top_red);
			progressBar1.setBackgroundResource(R.drawable.battary_red1);
			mainBatImgImageView.setBackgroundResource(R.drawable.battery_bg_red);			
		}		
		double scaleHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 800.0;					
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar1.getLayoutParams();
        layoutParams.height = (int)Math.round(203 * rate * (scaleHeight));
        // At rate 0 the bar is hidden, and neither its new height nor the frame height is applied;
        // the animation background is resized in both cases.
        if (rate == 0) {
        	progressBar1.setVisibility(View.INVISIBLE);
        } else {
        	progressBar1.setVisibility(View.VISIBLE);
        	progressBar1.setLayoutParams(layoutParams);
	        FrameLayout.LayoutParams battaryBgLayoutParams = (FrameLayout.LayoutParams) mainBatImgImageView.getLayoutParams();
	        battaryBgLayoutParams.height = (int)Math.round(260 * (scaleHeight));
	        mainBatImgImageView.setLayoutParams(battaryBgLayoutParams);
        }
        
        RelativeLayout.LayoutParams battaryBgAnimLayoutParams = (RelativeLayout.LayoutParams) mainBatImgAnimImageView.getLayoutParams();
        battaryBgAnimLayoutParams.height = (int)Math.round(260 * (scaleHeight));
        mainBatImgAnimImageView.setLayoutParams(battaryBgAnimLayoutParams);
	}

	

	/**
	 * Redraws text and bar at the current level whenever the refresh action is broadcast;
	 * registered in getView and removed in destroy.
	 */
	public class MyRefListener extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent){
			if(intent.getAction().equals("com.solronex.action.SDB_REF_MAIN")){				
				refMainPhoneInfo();
				// The level is read through the receiver's own context, while the bar is sized
				// through the static context.
				correctBatteryHeight(BatteryInfo.getBatteryEnergy(context));
			}
		}
		
		/**
		 * Registers for the single refresh action; unRegBroadcaster must later be called on the
		 * same context, which destroy does.
		 */
		public void regBroadcaster(Context context,BroadcastReceiver myBroadcastReceiver){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.solronex.action.SDB_REF_MAIN");
			context.registerReceiver(myBroadcastReceiver, intentFilter);
		}		
		public void unRegBroadcaster(Context context,BroadcastReceiver myBroadcastReceiver){
			context.unregisterReceiver(myBroadcastReceiver);
		}
	}

	
	/**
	 * Reads every displayed value fresh: per-activity times for the mode stored in SettingProvide,
	 * remaining time, charge percent, mode name and the live state of all four switches. Needs
	 * initView and getView's settingProvide to have run.
	 */
	private void refMainPhoneInfo(){		
		curMode = settingProvide.getCurMode();
		ModeStatus mode = ModeStatus.getMode(context, curMode);
		mainMusicTimeTextView.setText(XMUtils.MusicTimeString(context, mode));
		mainCallTimeTextView.setText(XMUtils.DialingTimeString(context, mode));
		mainInternetTimeTextView.setText(XMUtils.WebBrowsingTimeString(context, mode));
		mainReadTimeTextView.setText(XMUtils.ReadTimeString(context, mode));
		mainVideoTimeTextView.setText(XMUtils.VideoTimeString(context, mode));
		remainderHourTextView.setText(XMUtils.getIdleOrChargingTimeHour(context));
		remainderMinTextView.setText(XMUtils.getIdleOrChargingTimeMin(context));
		// Only AC or USB plugging shows the charging-time label; every other plugged value shows
		// the time-left label.
		if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC
				|| BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
			timeLabelTextView.setText(context.getResources().getString(R.string.mode_sel_info_time_charging)); //充电
		} else {
			timeLabelTextView.setText(context.getResources().getString(R.string.mode_sel_info_time_left)); 
		}		
		// The percent is truncated, not rounded: a level of 0.876 gives 87.6, shown as 87%.
		mainPower.setText(((int)(BatteryInfo.getBatteryEnergy(context) * HUNDRED)) + "%");
		currentModeBtn.setText(settingProvide.getModeName(curMode));		
		if (Switchers.TONE_MODE_ON == switcherManager.ToneModeStatus()){
			ringtoneStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_tone_on);
			ringtoneStateTextView.setTextColor(greenColor);
		}else{
			ringtoneStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_tone_silent);
			ringtoneStateTextView.setTextColor(grayColor);
		}		
		if (switcherManager.WiFiStatus()){
			wifiStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_wifi_on);
			wifiStaTextView.setTextColor(greenColor);
		}else{
			wifiStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_wifi_off);
			wifiStaTextView.setTextColor(grayColor);
		}		
		if (switcherManager.GPRSStatus()){
			gprsStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_gprs_on);
			gprsStaTextView.setTextColor(greenColor);
		}else{
			gprsStateChangeImageView.setBackgroundResource(R.drawable.widget_switchers_gprs_off);
			gprsStaTextView.setTextColor(grayColor);
		}		
		// Auto is tested first, so its code is never read as a level. The rest are bucketed by
		// upper bounds: up to the low threshold is drawn gray as low, up to the mid threshold gray
		// as half, and anything above green as full.
		int brightness = switcherManager.BrightnessStatus();
		if (Switchers.BRIGHT_STATUS_AUTO_BRIGHTNESS == brightness){
			brightnessChangeImageView.setBackgroundResource(R.drawable.widget_switchers_brightness_auto);
			brightnessTextView.setTextColor(greenColor);
		}else if (Switchers.BRIGHT_STATUS_LOW_BRIGHTNESS_CHANGED >= brightness){
			brightnessChangeImageView.setBackgroundResource(R.drawable.widget_switches_brightness_nor);
			brightnessTextView.setTextColor(grayColor);
		}else if ((Switchers.BRIGHT_STATUS_MID_BRIGHTNESS_CHANGED >= brightness)){
			brightnessChangeImageView.setBackgroundResource(R.drawable.widget_switches_brightness_half);
			brightnessTextView.setTextColor(grayColor);
		}else{
			brightnessChangeImageView.setBackgroundResource(R.drawable.widget_switches_brightness_full);
			brightnessTextView.setTextColor(greenColor);
		}
	}
	
	
	/**
	 * Starts or stops the charging flash, and does nothing until initView has found the animation
	 * image. Start creates a non-daemon Timer only when none is running; stop cancels it, hides
	 * the image and always clears the running flag.
	 */
	public static void isStartBattaryAnimation(boolean isStart) {
		if (mainBatImgAnimImageView != null){
			if (isStart && !isTimerRunning){
				mainBatImgAnimImageView.setVisibility(View.VISIBLE);
				timer = new Timer(false);
				timer.schedule(new AnimationTimer(), DELAY, PERIOD);
				isTimerRunning = true;
			} else if (!isStart) {
				if (timer != null) {
					timer.cancel();
					mainBatImgAnimImageView.setVisibility(View.GONE);
					timer = null;
				}
				isTimerRunning = false;
			}
		}

	}

	
	/**
	 * Runs on the Timer's own thread, so it touches no views; it only posts REFRESHBATTARY2 to the
	 * static handler, which does the drawing.
	 */
	private static class AnimationTimer extends TimerTask { 
	    @Override
	    public void run() {
			Message msg2 = new Message();
			msg2.what = REFRESHBATTARY2;
			handler.sendMessage(msg2);
	    }
	}
	
	/**
	 * Stops ReceiveBroadcastService unless the stored started state is true, then unregisters the
	 * refresh receiver and nulls it, so a second call skips the unregister.
	 */
	protected static void destroy() {
		if (!mainSharedPreferences.getStartedState())
		{
	        Intent intent = new Intent(context, ReceiveBroadcastService.class);
	        context.stopService(intent);
		}
		if (myRefListener != null)
		{
			myRefListener.unRegBroadcaster(context, myRefListener);
			myRefListener = null;
		}
	}	
}
