/*
 * Restores mobile data access points for the current SIM. Entries for its operator code are read
 * from the bundled apns XML, each missing entry is inserted into the system carriers table, and
 * the first entry that exists or was inserted becomes the preferred APN. A null operator code is
 * matched as an empty one. Any failure, such as lacking permission to write APN settings, is
 * logged and skips the remaining entries.
 */
package com.solronex.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solronex.R;

import java.util.List;

/**
 * 修复接入点：按 SIM 卡运营商写入 res/xml/apns.xml 中的接入点并设为首选
 */
public class ApnManager {
	private static final String TAG = "ApnManager";
	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	private static ApnManager _instance = null;
	private Context context;

	private ApnManager(Context context) {
		// Keeps only the application context so the singleton does not hold an activity.
		this.context = context.getApplicationContext();
	}

	public static ApnManager getInstance(Context context) {
		if (_instance == null) {
			_instance = new ApnManager(context);
		}
		return _instance;
	}

	public void fixApn() {
		String numeric = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		ContentResolver resolver = context.getContentResolver();
		try {
			List<ApnDetailInfo> apns = XmlPHandler.parse(context.getResources().getXml(R.xml.apns), numeric == null ? "" : numeric);
			boolean preferred = false;
			for (ApnDetailInfo apn : apns) {
				// An APN counts as present when a row with the same numeric and apn values exists,
				// and -1 means none was found.
				long id = find(resolver, apn);
				if (id < 0) {
					ContentValues values = new ContentValues();
					values.put("name", apn.getName());
					values.put("numeric", apn.getNumeric());
					values.put("mcc", apn.getMcc());
					values.put("mnc", apn.getMnc());
					values.put("apn", apn.getApn());
					values.put("user", apn.getUser());
					values.put("server", apn.getServer());
					values.put("password", apn.getPassword());
					values.put("proxy", apn.getProxy());
					values.put("port", apn.getPort());
					values.put("mmsproxy", apn.getMmsproxy());
					values.put("mmsport", apn.getMmsport());
					values.put("mmsc", apn.getMmsc());
					values.put("type", apn.getType());
					values.put("current", 1);
					Uri uri = resolver.insert(APN_URI, values);
					// The new row id is the last path segment of the returned URI, and a null URI
					// leaves the entry without an id, so it cannot become preferred.
					id = uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
				}
				// Only the first entry with an id, in XML order, is made preferred.
				if (!preferred && id >= 0) {
					ContentValues values = new ContentValues();
					values.put("apn_id", id);
					resolver.update(PREFER_APN_URI, values, null, null);
					preferred = true;
				}
			}
		} catch (Exception e) {
			// 没有写接入点的权限或系统不提供接入点表
			Log.w(TAG, "fixApn failed", e);
		}
	}

	private long find(ContentResolver resolver, ApnDetailInfo apn) {
		Cursor c = resolver.query(APN_URI, new String[] { "_id" }, "numeric=? and apn=?",
				new String[] { apn.getNumeric(), apn.getApn() }, null);
		if (c == null) {
			return -1;
		}
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}
}
