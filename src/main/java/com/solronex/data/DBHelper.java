/*
 * SQLite cache of per-package app data (name, icon as PNG bytes, version and two whitelist flags),
 * with one row per unique package name. Callers share one instance bound to the application
 * context. get returns an unsaved default bean when the package is missing, and update falls back
 * to insert when no row exists. Schema changes and cleanup both drop and recreate the table, which
 * discards every row.
 */
package com.solronex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 应用表：按包名保存应用名、图标、版本与两个白名单标记
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "apps.db";
	private static final String TABLE = "apps";
	private static DBHelper _instance = null;
	private Context context;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static DBHelper getInstance(Context context) {
		if (_instance == null) {
			// The application context is kept so the singleton does not hold an activity, and it
			// is also used to build icon drawables.
			_instance = new DBHelper(context.getApplicationContext());
		}
		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT UNIQUE,"
				+ " appName TEXT, icon BLOB, version INTEGER, pardon INTEGER, killpardon INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards the cached rows instead of migrating them.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** 按包名取一行；没有时返回 id 为 -1 的空行 */
	public DataTableBeans get(String packageName) {
		DataTableBeans data = new DataTableBeans();
		Cursor c = getReadableDatabase().query(TABLE, null, "packageName=?", new String[] { packageName }, null, null, null);
		try {
			// Only the first match is read, since the UNIQUE packageName allows at most one row.
			if (c.moveToFirst()) {
				data.id = c.getLong(c.getColumnIndex("_id"));
				data.packageName = c.getString(c.getColumnIndex("packageName"));
				data.appName = c.getString(c.getColumnIndex("appName"));
				byte[] icon = c.getBlob(c.getColumnIndex("icon"));
				if (icon != null) {
					data.icon = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(icon, 0, icon.length));
				}
				data.setVersion(c.getInt(c.getColumnIndex("version")));
				data.pardon = c.getInt(c.getColumnIndex("pardon"));
				data.killpardon = c.getInt(c.getColumnIndex("killpardon"));
			}
		} finally {
			c.close();
		}
		return data;
	}

	public void insert(DataTableBeans data) {
		// insertOrThrow raises on a duplicate packageName, so update is the call to use when the
		// row may already exist, and the new row id is written back into the bean.
		data.id = getWritableDatabase().insertOrThrow(TABLE, null, values(data));
	}

	/** 更新一行；表中还没有这个包时插入 */
	public void update(DataTableBeans data) {
		// update returns the number of rows changed, and zero means the package has no row yet.
		if (getWritableDatabase().update(TABLE, values(data), "packageName=?", new String[] { data.packageName }) == 0) {
			insert(data);
		}
	}

	/** 数据库出错时清空重建 */
	public void cleanup() {
		onUpgrade(getWritableDatabase(), 1, 1);
	}

	private ContentValues values(DataTableBeans data) {
		ContentValues v = new ContentValues();
		v.put("packageName", data.packageName);
		v.put("appName", data.appName);
		v.put("icon", toBytes(data.icon));
		v.put("version", data.getVersion());
		v.put("pardon", data.pardon);
		v.put("killpardon", data.killpardon);
		return v;
	}

	private static byte[] toBytes(Drawable d) {
		if (d == null) {
			return null;
		}
		// Drawables without an intrinsic size report -1, so each side is clamped to at least 1
		// pixel, and such a drawable becomes a 1x1 bitmap.
		Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
