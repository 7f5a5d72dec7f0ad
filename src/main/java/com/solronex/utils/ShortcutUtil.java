/*
 * Adds a launcher home-screen shortcut by broadcasting the install-shortcut action. Before adding,
 * it checks the launcher's favorites table so that a shortcut with the same title is not added
 * again. createShortcut takes a class-wide lock and sets a volatile flag, then hands the
 * check-and-add to a two-thread background pool. hasShortcut finds the launcher's provider
 * authority through LauncherUtil and queries it by title, and addShortcut builds and sends the
 * broadcast.
 */
package com.solronex.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class ShortcutUtil {
	private static final String TAG = "ShortcutUtil";
	private static final int POOL_SIZE = 2;

	private static final String ACTION_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String KEY_DUPLICATE = "duplicate";
	/**
	 * Set under the createShortcut lock and cleared by the pool task when it finishes, so a
	 * request that arrives while one is pending is dropped, not queued.
	 */
	private static volatile boolean isCreatingShortcut = false;
	private static ThreadPoolExecutor EXECUTOR = new ScheduledThreadPoolExecutor(POOL_SIZE);
	
	private ShortcutUtil() {};
	
	public static synchronized void createShortcut(final String name, final int iconId, 
			final Intent intent, final Context context) {
		if (isCreatingShortcut) {
			Log.d(TAG, "is creating shortcut, create failed");
			return ;
		}
		
		isCreatingShortcut = true;
		EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				boolean hasShortcut = hasShortcut(context, name);
				if (!hasShortcut) {
					ShortcutUtil.addShortcut(name, iconId, context, intent);
				} else {
					Log.d(TAG, "shortcut already created");
				}
				isCreatingShortcut = false;
			}
		});
	}

	public static boolean addShortcut(String name, int iconId, Context context, 
			Intent intent) {
		Intent shortcut = new Intent(ACTION_SHORTCUT);

		// Asks the launcher not to place a second copy of this shortcut.
		shortcut.putExtra(KEY_DUPLICATE, false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			
		Parcelable iconResource = BitmapFactory.decodeResource(context.getResources(),
				iconId);
			
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconResource);
		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
				Intent.ShortcutIconResource.fromContext(context, iconId));
	
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		
		// This changes the caller's own intent object as well as the one packed into the
		// broadcast.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.sendBroadcast(shortcut);
		return true;
	}

	public static boolean hasShortcut(Context cx, String title) {  
		boolean result = false;  
		// An empty or null title returns false at once, without querying anything.
		if (TextUtils.isEmpty(title)) {
			Log.d(TAG, "Title Is Empty");
			return result;  
		}
		String authority = LauncherUtil.getAuthorityFromPermission(cx, LauncherUtil.READ_SETTINGS);
		if (!TextUtils.isEmpty(authority)) {
			Log.d(TAG, authority);
		} else {
			return result;
		}
		Cursor cursor = null;
		try {
			// Any failure here, including a provider that rejects the query, is caught below and
			// leaves the result false, meaning no shortcut.
			Uri CONTENT_URI = Uri.parse("content://" + authority + "/favorites?notify=true");
			cursor = cx.getContentResolver().query(CONTENT_URI, null, 
					"title=?", 
					new String[] {title}, null);
			if (cursor != null && cursor.getCount() > 0) {  
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;  
	}
}
