/*
 * Checks an update service for a newer version of the host app or of a named package, passes the
 * result to a caller's listener, then routes the upgrade through a separate market app. The
 * singleton needs init before checkUpgrade or startUpgrade, since both read the context, id and
 * packageController set there. checkUpgrade registers one broadcast receiver and runs UpgradeTask,
 * which builds request data through PackageController, posts it with a token and parses the reply.
 * The task turns the first listed app into an UpgradeResponse and delivers it on the main thread.
 * startUpgrade opens the market app's detail page, or downloads that app first; the receiver
 * installs the download and, once the package appears, retries the upgrade.
 */
package com.brarofen.upgradesdk;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.rpc.http.client.PhoenixHttpClient;
import com.brarofen.upgradesdk.UpgradeResponse.UpgradeType;
import com.brarofen.upgradesdk.model.MarketAppInfo;
import com.brarofen.upgradesdk.model.UpdateMarketApps;
import com.brarofen.upgradesdk.util.ApkUtil;
import com.brarofen.upgradesdk.util.DownloadUtil;
import com.brarofen.upgradesdk.util.ParseUtil;
import com.brarofen.upgradesdk.util.TextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 豌豆荚升级接口类
 * 
 * 使用步骤如下：
 * 
 * 1.init()
 * 
 * 2.checkUpgrade()
 * 
 * 3. 根据状态，实现UpgradeListener.onResponse(), 并根据用户选择调用startUpgrade() 或者进行其他UI逻辑操作
 * 
 * 
 */
public class UpgradeManager {

    public static final String TAG = "WandoujiaUpgradeSDK";

    /**
     * Form field names for the POST body built in UpgradeTask; the token value is derived from
     * data, id and authKey.
     */
    public static final String PARAM_TOKEN = "token";  
    public static final String PARAM_DATA = "data";  
    public static final String PARAM_ID = "id";  

    /**
     * %1$s is filled with the id passed to init when the market app is downloaded.
     */
    public static final String WANDOUJIA_DOWNLOAD_URL = "http://dl.brarofen.com/files/phoenix/latest/wandoujia-%1$s_up.apk";
    /**
     * %1$s takes VERSION_CODE and %2$s the app id; for example VERSION_CODE "3" and id "demo" give
     * the query vc=3&id=demo.
     */
    public static final String CHECK_UPDATE_URL = "http://api.brarofen.com/v1/update?platform=upgradesdk&vc=%1$s&id=%2$s"; // 检查更新接口

    /**
     * Appending a package name gives the detail page URI that startUpgrade hands to the market
     * app.
     */
    public static final String APP_DETAIL_PREFIX = "http://apps.brarofen.com/apps/"; // 应用详情页URL前缀
    private static final String VERSION_CODE = "3";  // 当前接口版本号

    public static final String SCHEME_PACKAGE = "package";

    /**
     * Boolean extra, set to true on the intent that startUpgrade sends to the market app.
     */
    public static final String EXTRA_AUTO_UPGRADE = "phoenix.intent.extra.AUTO_UPGRADE";
 
    private boolean debuggable = false;

    private String id;    // id {@link UpgradeManager#init(Context, String, String)}
    private String authKey;  // authKey {@link UpgradeManager#init(Context, String, String)}

    /**
     * Set only on Gingerbread and later; the receiver queries it only behind the same API check.
     */
    private DownloadManager downloadManager; // 下载管理对象
    /**
     * Id returned by DownloadUtil.download for the latest market-app download; compared with
     * EXTRA_DOWNLOAD_ID so completions of other downloads are ignored. Each new download
     * overwrites it.
     */
    private long wandoujiaDownloadId; // 豌豆荚下载id

    private PackageController packageController;
    private Context context;

    /**
     * Package from the last seven-argument checkUpgrade call; when set, the receiver retries
     * startUpgrade for it instead of for the host app after the market app is installed.
     */
    private String  tempPackageName;
    /**
     * Guards registerReceiver against registering twice; init and unregisterReceiver reset it to
     * false.
     */
    private boolean receiverRegistered;

    /**
     * 实例管理对象
     */
    private static UpgradeManager instance;

    /**
     * 获取实例
     * @return UpgradeManager实例
     */
    public synchronized static UpgradeManager getInstance() {
        // Created lazily on the first call; the method is synchronized, so concurrent first calls
        // still create only one instance.
        if (instance == null) {
            instance = new UpgradeManager();
        }

        return instance;
    }

    /**
     * 初始化
     * @param id 应用id， 同时作为User-Agent向服务器请求
     * @param authKey 用于计算token {@link TextUtil#generateToken(String, String, String)}
     */
    public void init(Context context, String id, String authKey) {
        log("Init", "init with id: " + id);
        this.id = id;
        this.authKey = authKey;
        this.context = context;
        receiverRegistered = false; // not registered with this context yet

        // DownloadManager exists only from API 9, so on older devices downloadManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // Built from this context; it supplies both the request data and the installed check that
        // startUpgrade relies on.
        packageController = new PackageController(context);
    }

    /**
     * 检查自己的应用升级
     * @param upgradeListener 用于触发获取数据之后的回调
     */
    public void checkUpgrade(UpgradeListener upgradeListener) {
        log("CheckUpgrade", "check packageName: " + context.getPackageName());
        // AsyncTask is created and executed here, and its onPostExecute calls the listener on the
        // main thread; a call from any other thread fails with a RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("checkUpgrade should be called on main thread");
        }

        // Registers before the task starts so later download-complete or package-added broadcasts
        // are caught; repeated calls do nothing while registered.
        registerReceiver();

        UpgradeTask task = new UpgradeTask(upgradeListener);
        // No params are passed, so doInBackground falls back to the host app's own request data.
        task.execute();
    }
    
    /**
     * 检查指定应用升级，需要指定所有参数（建议自己需要升级的应用调用没有参数的版本）
     * @param upgradeListener 用于触发获取数据之后的回调
     */
    public void checkUpgrade(UpgradeListener upgradeListener, String packageName, String fileMd5, 
    		String firstSignatureMd5, String  title, String  versionName,  String versionCode) {
    	
    	log("CheckUpgrade", "check packageName: " + context.getPackageName());
    	if (Looper.myLooper() != Looper.getMainLooper()) {
    		throw new RuntimeException("checkUpgrade should be called on main thread");
    	}
    	
    	registerReceiver();
    	
    	// Stored so the receiver can resume the upgrade of this package once the market app is
    	// installed.
    	tempPackageName = packageName;
    	
    	UpgradeTask task = new UpgradeTask(upgradeListener);
    	// Exactly six strings are passed, the length doInBackground checks for before using them
    	// as explicit package data.
    	task.execute(packageName, fileMd5, firstSignatureMd5, title, versionName, versionCode);
    }

    /**
     * 根据状态进行启动升级
     */
    public void startUpgrade() {
        log("StartUpgrade", "upgrade packageName: " + context.getPackageName());
        startUpgrade(context.getPackageName());
    }
    
    public void startUpgrade(String packageName) {
    	log("StartUpgrade", "upgrade packageName: " + packageName);
    	//安装了豌豆荚,通过豌豆荚启动升级
    	if (packageController.isWandoujiaInstalled()) {
    		Intent intent = new Intent();
    		// For example, package com.example.app yields APP_DETAIL_PREFIX followed by
    		// "com.example.app" as the data URI.
    		Uri data = Uri.parse(APP_DETAIL_PREFIX + packageName);
    		intent.setData(data);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		// setPackage limits resolution to the market app; if it has no matching activity, the
    		// exception is caught and only printed.
    		intent.setPackage(PackageController.WANDOUJIA_PACKAGE_NAME);
    		intent.putExtra(EXTRA_AUTO_UPGRADE, true);
    		try {
    			context.startActivity(intent);  // 通过豌豆荚升级，自动拉起豌豆荚进行升级处理
    		} catch (ActivityNotFoundException e) {
    			e.printStackTrace();
    		}
    	} else {
    		// With no market app installed, it is downloaded instead; the upgrade itself resumes
    		// from the receiver after that app is installed.
    		downloadWandoujia();
    	}
    }

    private void downloadWandoujia() {
        log("DownloadWandoujia", "start download wandoujia");
        // The returned id is kept so the completion broadcast can be matched to this download.
        wandoujiaDownloadId = DownloadUtil.download(context,
                String.format(WANDOUJIA_DOWNLOAD_URL, id), "豌豆荚");
    }

    /**
     * Handles the two broadcast kinds registered in registerReceiver: download completion, which
     * installs the market-app APK, and package added or replaced, which, for the market app,
     * unregisters and re-runs startUpgrade.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 判断下载Id是否跟豌豆荚下载id一致
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(action)) {
                log("DownloadWandoujia", "finish download wandoujia");
                // Defaults to 0 when the extra is missing; any id other than the stored one is
                // ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (wandoujiaDownloadId != downloadId) {
                    return;
                }

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                // Looks up the finished download's row to confirm success and read its local file
                // URI.
                Cursor cursor = downloadManager.query(query);
                if (cursor!= null && cursor.moveToFirst()) {
                    int status = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // Only a successful download is installed; any other status is dropped without
                    // notice.
                    if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(status)) {
                        int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        String downloadFileUri = cursor.getString(uriIndex);
                        ApkUtil.install(context, downloadFileUri);
                    }
                }
                // Closed whether or not a row was found.
                if (cursor != null) {
                    cursor.close();
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(action)) {
                // Package broadcasts carry a package: URI whose scheme-specific part is the
                // package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (PackageController.WANDOUJIA_PACKAGE_NAME.equalsIgnoreCase(packageName)) {
                    log("DownloadWandoujia", "finish install wandoujia");

                    // Unregistering first stops further broadcasts; both filters go at once
                    // because they share this receiver object.
                    unregisterReceiver();

                    // An empty tempPackageName means no package-specific check set it, so the
                    // no-argument form upgrades the host app.
                    if(TextUtils.isEmpty(tempPackageName)) {
                    	startUpgrade();
                    } else {
                    	startUpgrade(tempPackageName);
                    }
                }
            }
        }
    };

    private void registerReceiver() {
        log("RegisterReceiver", "register receivers");
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        // Download broadcasts are filtered only on API levels that have DownloadManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(receiver, downloadFilter);
        }

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry the package data scheme; without addDataScheme this filter
        // would not match them.
        packageFilter.addDataScheme(SCHEME_PACKAGE);
        context.registerReceiver(receiver, packageFilter);
    }

    private void unregisterReceiver() {
        log("UnregisterReceiver", "unregister receivers");
        // Removes the receiver from both filters it was registered with.
        context.unregisterReceiver(receiver);
        receiverRegistered = false;
    }

    /**
     * 异步任务
     */
    class UpgradeTask extends AsyncTask<String, Void, UpgradeResponse> {
        private static final String UPGRADE_TASK_TITLE = "UpgradeTask";
        
        // 回调接口
        private UpgradeListener upgradeListener;

        /**
         * The listener may be null; onPostExecute then skips the callback.
         */
        UpgradeTask(UpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
        }

        
        @Override
        protected UpgradeResponse doInBackground(String... params) {
            log(UPGRADE_TASK_TITLE, "params: " + Arrays.toString(params));
            // 获取需要上传服务器的数据
            UpgradeResponse upgradeResponse = new UpgradeResponse();

            String data = null;
            
            // Six params come from the package-specific checkUpgrade, in the order packageName,
            // fileMd5, firstSignatureMd5, title, versionName, versionCode; any other count,
            // including none, uses the host app's data.
            if(params != null && params.length == 6) {
            	data = packageController.getUpgradeRequestData(params[0], params[1], params[2], params[3], params[4], params[5]);
            } else {
            	data = packageController.getUpgradeRequestData();
            }

            log(UPGRADE_TASK_TITLE, "request data: " + data);
            
            // Empty or null data means PackageController could not build the app info, so no
            // request is sent and an ERROR response is returned.
            if (TextUtils.isEmpty(data)) {
                upgradeResponse.setUpgradeType(UpgradeType.ERROR);
                upgradeResponse.setMessage("应用信息校验出错");
                return upgradeResponse;
            }

            // Starts non-null, so an empty 200 body skips parsing and does not take the
            // parse-error branch.
            UpdateMarketApps upgradeMarketApps = new UpdateMarketApps();

            // 请求服务器获取升级信息
            HttpClient httpclient = new PhoenixHttpClient();
            String url = String.format(CHECK_UPDATE_URL,
                    VERSION_CODE, id);
            HttpPost request = new HttpPost(url);
            request.addHeader("User-Agent", id);
            try {
                List<NameValuePair> formParams = new ArrayList<NameValuePair>(3);
                // The token is computed from the exact data string sent in the data field, so both
                // must stay in step.
                formParams.add(new BasicNameValuePair(PARAM_TOKEN, TextUtil.generateToken(data, id, authKey)));
                formParams.add(new BasicNameValuePair(PARAM_DATA, data));
                formParams.add(new BasicNameValuePair(PARAM_ID, id));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, "UTF-8");
                request.setEntity(entity);
                
                log(UPGRADE_TASK_TITLE, "request params: " + formParams.toString());

                HttpResponse response = httpclient.execute(request);
                // Any status other than 200 becomes ERROR with the code appended to the message.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(response.getEntity());

                    log(UPGRADE_TASK_TITLE, "response: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        // If the parser returns null, the result becomes the parse-error ERROR
                        // below.
                        upgradeMarketApps = ParseUtil.parseUpgradeResult(result);
                    }
                } else {
                    log(UPGRADE_TASK_TITLE, "response: error " + response.getStatusLine().getStatusCode());
                    upgradeResponse.setUpgradeType(UpgradeType.ERROR);
                    upgradeResponse.setMessage("网络连接出错 " + response.getStatusLine().getStatusCode());
                    return upgradeResponse;
                }
            } catch (IOException e) { // ClientProtocolException too
                e.printStackTrace();
                upgradeResponse.setUpgradeType(UpgradeType.ERROR);
                upgradeResponse.setMessage("网络连接出错");
                return upgradeResponse;
            }
            
            
            if (upgradeMarketApps != null) {
                List<MarketAppInfo> upgradePackages = upgradeMarketApps.getUserApps();
                List<MarketAppInfo> upgradeSystemPackages = upgradeMarketApps.getSysApps();

                // User apps come before system apps, so the user list's first entry wins when both
                // are present.
                List<MarketAppInfo> totalPackages = new ArrayList<MarketAppInfo>();
                if (upgradePackages != null) {
                    totalPackages.addAll(upgradePackages);
                }
                if (upgradeSystemPackages != null) {
                    totalPackages.addAll(upgradeSystemPackages);
                }

                

                // 默认是没有
                UpgradeType upgradeType = UpgradeType.NONE;

                MarketAppInfo upgradeResult = null;
                // Only the first entry is read; any others are ignored.
                if (totalPackages != null && !totalPackages.isEmpty()) {
                    // 取出对应app的升级信息
                    upgradeResult = totalPackages.get(0);
                }
                
                log(UPGRADE_TASK_TITLE, "upgradeResult: " + upgradeResult);
                
                if (upgradeResult != null) { // 需要升级
                    // 判断是否需要增量升级
                    if (!TextUtils.isEmpty(upgradeResult.getPatchURL())) {  // 如果有补丁包
                        // Sizes arrive as strings; for example size "5000000" and patch size
                        // "1200000" give 3800000 bytes saved, which is INCREMENTAL, while a patch
                        // as large as the full APK gives 0 or less and falls back to NORMAL.
                        long savedSize = Long.valueOf(upgradeResult.getSize()) - Long.valueOf(upgradeResult.getPatchSize());  // 计算省流量
                        if (savedSize > 0) {
                            upgradeType = UpgradeType.INCREMENTAL;

                            log(UPGRADE_TASK_TITLE, "incremental upgrade");
                            upgradeResponse.setUpgradeType(upgradeType);
                            upgradeResponse.setMessage(String.format(
                                    "豌豆荚增量升级可以为你节省 %1$s 流量",
                                    TextUtil.formatSizeString(savedSize)));
                        } else {
                            // 如果证明增量升级不如普通升级，直接使用旧的升级方式
                            log(UPGRADE_TASK_TITLE, "normal upgrade without saving size");
                            upgradeType = UpgradeType.NORMAL;
                            upgradeResponse.setUpgradeType(upgradeType);
                            upgradeResponse.setMessage(String.format(
                                    "使用豌豆荚升级，大小: %1$s ",
                                    TextUtil.formatSizeString(Long
                                            .valueOf(upgradeResult.getSize()))));
                        }
                    } else { // 证明没有补丁，直接使用普通的升级方式

                        log(UPGRADE_TASK_TITLE, "normal upgrade without patchUrl");

                        upgradeType = UpgradeType.NORMAL;
                        upgradeResponse.setUpgradeType(upgradeType);
                        upgradeResponse.setMessage(String.format(
                                "使用豌豆荚升级，大小: %1$s ",
                                TextUtil.formatSizeString(Long
                                        .valueOf(upgradeResult.getSize()))));
                    }
                    
                    // These fields are copied for both incremental and normal upgrades.
                    upgradeResponse.setVersionCode(upgradeResult.getVersionCode());
                    upgradeResponse.setVersionName(upgradeResult.getVersionName());
                    upgradeResponse.setIconPath(upgradeResult.getIconPath());
                    upgradeResponse.setTitle(upgradeResult.getTitle());
                    upgradeResponse.setSize(Long.valueOf(upgradeResult.getSize()));
                    upgradeResponse.setChangeLog(upgradeResult.getChangeLog());
                    upgradeResponse.setPackageName(upgradeResult.getPackageName());
                    // A missing patch size is reported as 0.
                    upgradeResponse.setPatchSize(TextUtils
                            .isEmpty(upgradeResult.getPatchSize()) ? 0 : Long.valueOf(upgradeResult.getPatchSize()));
                } else { // 已经是最新版本

                    log(UPGRADE_TASK_TITLE, "none upgrade");
                    upgradeType = UpgradeType.NONE;
                    upgradeResponse.setUpgradeType(upgradeType);
                    upgradeResponse.setMessage("已是最新版本");
                }
            } else { // 解析出错

                log(UPGRADE_TASK_TITLE, "empty upgradeMarketApps");
                upgradeResponse.setUpgradeType(UpgradeType.ERROR);
                upgradeResponse.setMessage("解析出错");
            }

            return upgradeResponse;
        }

        @Override
        protected void onPostExecute(UpgradeResponse upgradeResponse) {
            log(UPGRADE_TASK_TITLE, "upgradeResponse: " + upgradeResponse);

            // 异步获取数据完成，触发回调
            if (upgradeListener != null) {
                // Runs on the main thread after doInBackground, for ERROR, NONE, NORMAL and
                // INCREMENTAL responses alike.
                upgradeListener.onResponse(upgradeResponse);
            }
        }

    }

    // 允许debug
    public void enableDebug() {
        debuggable = true;
    }
    
    // 禁止debug
    public void disableDebug() {
        debuggable = false;
    }

    /* package */void log(String tag, String message) {
        // Messages are written only after enableDebug, under the shared TAG with the step name in
        // brackets.
        if (debuggable) {
            Log.d(TAG, "[" + tag + "] " + message);
        }
    }
}
