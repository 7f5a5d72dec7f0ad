/*
 * Three-column grid of app ads fetched page by page from a JSON endpoint, each cell offering a
 * download-and-install button. Thread pool, HTTP client, Picasso, the ad list and running
 * downloads are static, made once by init and shared by every AppList. Scrolling near the end
 * enqueues a request for more ads, whose results are appended on the UI thread before refresh()
 * reposts notifyDataSetChanged. Pressing install starts a nested DownloadTask that calls back
 * through the cell's ViewHolder so the button can switch between idle, downloading and installed.
 */
package com.solronex.views;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.brarofen.udid.UDIDUtil;
import com.solronex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppList extends GridView {

    public static class Icons {
        @SerializedName("px256")
        public String px256;
    }

    public static class DownloadUrl {
        @SerializedName("url")
        public String url;
    }

    public static class Apk {
        @SerializedName("downloadUrl")
        public DownloadUrl downloadUrl;
    }

    /**
     * One ad as parsed by Gson. setAd and the icon fetch read icons directly, and the download
     * uses only the first apks entry.
     */
    public static class Ad {
        @SerializedName("title")
        public String title;
        @SerializedName("icons")
        public Icons icons;
        @SerializedName("apks")
        public Apk[] apks;
        @SerializedName("imprUrl")
        public String imprUrl;
        @SerializedName("packageName")
        public String packageName;
    }

    /**
     * Holds one cell's views and the ad it shows; it is both the button's listener and the
     * Runnable a DownloadTask calls back, which just reposts a grid refresh.
     */
    private class ViewHolder implements View.OnClickListener, Runnable {

        public View root;
        public ImageView icon;
        public TextView title;
        public Button install;
        private Ad currentAd;
        private BaseAdapter adapter;

        @Override
        public void onClick(View v) {
            if (v == install) {
                // At most one task per package: a tap while that package downloads does nothing,
                // and because the list is static this also covers tasks started from other cells
                // or grids.
                DownloadTask task = find(currentAd.packageName);
                if (task == null) {
                    task = new DownloadTask(currentAd, this);
                    // Listed before it runs, so the refresh right after finds it and setAd shows
                    // the button as downloading.
                    downloadTaskList.add(task);
                    pool.execute(task);
                    refresh();
                }
            }
        }

        @Override
        public void run() {
            refresh();
        }

        /**
         * Cells are recycled, so icon and title are reloaded only when the ad object changes,
         * while the button state is recomputed on every bind. Order: an unfinished listed task
         * shows downloading, else an installed package shows installed, else the button is
         * enabled.
         */
        public void setAd(Picasso picasso, Ad ad) {
            if (currentAd != ad) {
                currentAd = ad;
                picasso.load(ad.icons.px256).fit().into(icon);
                title.setText(ad.title);
            }
            DownloadTask task = find(ad.packageName);
            if (task != null && !task.success) {
                install.setEnabled(false);
                install.setText("下载中");
            } else if (hasApp(ad.packageName)) {
                install.setEnabled(false);
                install.setText("已安装");
            } else {
                install.setEnabled(true);
                install.setText("免费下载");
            }
        }
    }

    /**
     * Guards the one-time creation of the static shared objects in init.
     */
    private static boolean inited = false;
    private static Context appCtx;
    private static final Gson gson = new Gson();
    private static ExecutorService pool;
    private static OkHttpClient http;
    private static Picasso picasso;
    /**
     * Copy-on-write, so the UI thread can iterate in find while pool threads remove finished
     * tasks.
     */
    private static final List<DownloadTask> downloadTaskList = new CopyOnWriteArrayList<DownloadTask>();
    /**
     * fetching blocks overlapping page requests; end stops all later requests after a failure or
     * an empty page.
     */
    private static boolean fetching = false;
    private static boolean end = false;
    /**
     * START offsets the server's start index and COUNT caps the ads held. With 0 ads the request
     * asks start 10, max 15; after 15 ads it asks start 25, max 6; at 21 paging stops.
     */
    private static final int START = 10;
    private static final int COUNT = 21;
    /**
     * Shared by every grid and changed only in a Runnable posted to the UI thread, where the
     * adapter reads it.
     */
    private static final List<Ad> adList = new ArrayList<Ad>();
    /**
     * Per-grid record of impression URLs already sent, so each is reported at most once while this
     * view exists.
     */
    private final Set<String> imprCalled = new HashSet<String>();
    private final String baseUrl;
    private final BaseAdapter adapter;

    public AppList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Device id and channel go into every page request; start and max are appended per
        // request.
        baseUrl = "http://apps.brarofen.com/api/v1/ads?page=mobile&area=allapps&pos=m/battery&path=category.json&u=" + UDIDUtil.getUDID(context) + "&ch=solronex_wandoujia_market";
        setNumColumns(3);
        this.adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                int count = adList.size();
                // Rounds down to a multiple of three so the last row is full: 20 ads show 18, and
                // 2 ads show none.
                return count - count % 3;
            }

            @Override
            public Ad getItem(int position) {
                return adList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    // New cells are built by create; the holder is stored as the root's tag so a
                    // recycled convertView gives it back.
                    viewHolder = AppList.this.create(getContext(), parent, AppList.this.adapter);
                    viewHolder.root.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.setAd(picasso, getItem(position));
                checkImpr(viewHolder.currentAd.imprUrl);
                return viewHolder.root;
            }

        };
        setAdapter(adapter);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (fetching || end) {
                    return;
                }
                // Fetch only within two screens of the end: with 3 visible of 10 items, first item
                // 0 gives 0+6 < 10 and returns, while first item 4 gives 4+6 = 10 and fetches.
                if (firstVisibleItem + visibleItemCount * 2 < totalItemCount) {
                    return;
                }

                if (adList.size() >= COUNT) {
                    return;
                }

                // Set before enqueueing so scroll events arriving meanwhile return at once until
                // the callback clears it.
                fetching = true;
                Request r = new Request.Builder().url(String.format("%s&start=%d&max=%d", baseUrl, adList.size() + START, Math.min(15, COUNT - adList.size()))).build();
                http.newCall(r).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        end = true;
                        fetching = false;
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        final String json = response.body().string();
                        Ad[] parsed = null;
                        try {
                            parsed = response.isSuccessful() ? gson.fromJson(json, Ad[].class) : null;
                        } catch (JsonParseException e) {
                            e.printStackTrace(); // taken as a failed fetch below
                        }
                        final Ad[] ads = parsed;
                        if (ads == null) {
                            // A non-success status, a parse error or a null parse result all take
                            // the failure path and end paging.
                            onFailure(response.request(), null);
                            return;
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Collections.addAll(adList, ads);
                                fetching = false;
                                end |= (ads.length == 0);
                                refresh();
                            }
                        });
                    }
                });
            }
        });
    }

    public void refresh() {
        // Posting to the view's queue lets callers on pool threads still notify the adapter on the
        // UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void checkImpr(final String url) {
        // Empty or already-sent URLs are skipped; the URL is recorded before the request, so a
        // failed report is not retried.
        if (!TextUtils.isEmpty(url) && !imprCalled.contains(url)) {
            imprCalled.add(url);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The response is only closed, never read. The flavor is appended with
                        // '&', so the URL is expected to already contain a query.
                        http.newCall(new com.squareup.okhttp.Request.Builder().url(url + "&flavor=solronex_wandoujia_market").build()).execute().body().close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Does its work only the first time. The pool has three fixed threads and an unbounded queue
     * and is also OkHttp's dispatcher, so page fetches, impression reports and apk downloads share
     * those threads.
     */
    private static void init(Context ctx) {
        if (!inited) {
            // The application context is kept so the static fields do not hold an activity.
            appCtx = ctx.getApplicationContext();
            pool = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
            http = new OkHttpClient();
            http.setFollowRedirects(true);
            http.setFollowSslRedirects(true);
            try {
                http.setCache(new Cache(ctx.getCacheDir(), 10 * 1024 * 1024));
            } catch (IOException ignored) {
                // run without a cache
            }
            http.setDispatcher(new Dispatcher(pool));
            picasso = new Picasso.Builder(ctx.getApplicationContext())
                    .downloader(new OkHttpDownloader(http))
                    .memoryCache(new LruCache(15 * 1024 * 1024))
                    .build();
            inited = true;
        }
    }

    /**
     * Same download-and-install flow as the download package's DownloadTask, but driven by an Ad,
     * listed in downloadTaskList and reporting start and end through a weakly held callback.
     */
    private static class DownloadTask implements Runnable {

        public boolean success = false;
        public final File dst;
        public final Ad ad;
        /**
         * Weak so a running download does not keep a scrolled-away cell alive; once collected,
         * callbacks are skipped.
         */
        private WeakReference<Runnable> notify;

        public DownloadTask(Ad ad, Runnable notify) {
            this.ad = ad;

            File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            download.mkdirs();
            // Ad does not override hashCode, so each Ad object gets its own file name even for the
            // same package.
            dst = new File(download, ad.packageName + "-" + ad.hashCode() + ".apk");

            this.notify = new WeakReference<Runnable>(notify);
        }

        private void tryInstall() {
            if (dst.isFile()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(dst), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appCtx.startActivity(intent);
            }
        }

        private void tryDownload(NotificationCompat.Builder nb, NotificationManager nmgr, String tag, int id) throws IOException {
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(ad.apks[0].downloadUrl.url + "&flavor=solronex_wandoujia_market")
                    .build();
            Response response = http.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("HTTP " + response.code());
            }
            InputStream is = response.body().byteStream();
            try {
                FileOutputStream fos = new FileOutputStream(dst);
                try {
                    long total = response.body().contentLength();
                    long current = 0;
                    long each = total / 100;
                    byte[] buf = new byte[4096];

                    while (true) {
                        int c = is.read(buf);
                        if (c < 0) {
                            break;
                        }

                        if (total > 0) {
                            current += c;
                            each -= c;
                            // Same one-percent countdown as the download package's task: an update
                            // whenever more than 1% of a known length has arrived since the last
                            // one.
                            if (each < 0) {
                                each = total / 100;
                                nb.setProgress(100, (int) (current * 100 / total), false);
                                nmgr.notify(tag, id, nb.build());
                            }
                        }
                        fos.write(buf, 0, c);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
        }

        /**
         * Runs the holder's callback, which posts a grid refresh; its exceptions are logged so
         * they cannot abort the download.
         */
        private void doNotify() {
            if (notify != null) {
                Runnable r = notify.get();
                if (r != null) {
                    try {
                        r.run();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void run() {
            doNotify();
            if (success) {
                tryInstall();
            } else {
                try {
                    Bitmap icon = null;
                    try {
                        icon = picasso.load(ad.icons.px256).get();
                    } catch (IOException e) {
                        e.printStackTrace(); // download without the icon
                    }
                    NotificationCompat.Builder nb = new NotificationCompat.Builder(appCtx)
                            .setLargeIcon(
                                    icon
                            ).setContentTitle(ad.title)
                            .setSmallIcon(appCtx.getApplicationInfo().icon)
                            .setOngoing(true)
                            .setAutoCancel(false);
                    NotificationManager nmgr = (NotificationManager) appCtx.getSystemService(Context.NOTIFICATION_SERVICE);
                    int id = ad.packageName.hashCode();
                    String tag = ad.packageName;
                    try {
                        nb.setProgress(0, 0, true);
                        nmgr.notify(tag, id, nb.build());
                        // Up to five attempts, each rewriting dst from the start; any Throwable
                        // counts as a failure.
                        for (int i = 0; i < 5; i++) {
                            try {
                                tryDownload(nb, nmgr, tag, id);
                                success = true;
                                break;
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        nmgr.cancel(tag, id);
                    }

                    if (success) {
                        tryInstall();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(appCtx, "下载失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Removed in finally, so after a failure the button is no longer held as
                    // downloading, and after success the installed check decides the label.
                    downloadTaskList.remove(this);
                }
                // Refreshes cells after removal, so a failed download re-enables its button.
                doNotify();
            }
        }
    }

    private static DownloadTask find(String packageName) {
        for (DownloadTask t : downloadTaskList) {
            if (TextUtils.equals(t.ad.packageName, packageName)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Only NameNotFoundException maps to false; any package the package manager knows counts as
     * installed.
     */
    private static boolean hasApp(String packageName) {
        try {
            appCtx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Inflates one cell without attaching it, since the grid attaches it, and registers the holder
     * as the install button's click listener.
     */
    public ViewHolder create(Context ctx, ViewGroup parent, BaseAdapter adapter) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.root = LayoutInflater.from(ctx).inflate(R.layout.ad_item, parent, false);
        viewHolder.icon = (ImageView) viewHolder.root.findViewById(R.id.ad_icon);
        viewHolder.title = (TextView) viewHolder.root.findViewById(R.id.ad_title);
        viewHolder.install = (Button) viewHolder.root.findViewById(R.id.ad_install);
        viewHolder.install.setOnClickListener(viewHolder);
        viewHolder.adapter = adapter;
        return viewHolder;
    }

}
