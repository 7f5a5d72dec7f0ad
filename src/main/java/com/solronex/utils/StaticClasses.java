/*
 * Groups stateless static helpers in two nested classes: system queries and minute or clock
 * formatting in SysUtil, and bitmap scaling in BitPicUtil.
 */
package com.solronex.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.solronex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StaticClasses {

	/** 系统相关的小工具 */
	public static class SysUtil {

		/** 当前系统语言，如 "zh"、"en" */
		public static String getLocaleLanguage() {
			return Locale.getDefault().getLanguage();
		}

		/** 是否处于锁屏界面 */
		public static boolean isScreenLocked(Context context) {
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			return km.inKeyguardRestrictedInputMode();
		}

		/** 分钟数转为 "x小时y分钟"，不足一小时为 "y分钟" */
		public static String minToStr(Context context, int min) {
			String f = context.getResources().getString(R.string.f);
			if (min >= 60) {
				// Example: 135 minutes gives 2, the R.string.s text, 15, then the R.string.f text;
				// 45 minutes skips this branch and gives 45 followed by the R.string.f text.
				return min / 60 + context.getResources().getString(R.string.s) + min % 60 + f;
			}
			return min + f;
		}

		/** 分钟数转为 "hh:mm" */
		public static String minToTime(int min) {
			// Hours are not wrapped at 24: 1500 minutes gives "25:00".
			return String.format("%02d:%02d", min / 60, min % 60);
		}

		/** 从现在起 min 分钟后的时刻 "HH:mm" */
		public static String addTime(int min) {
			// Multiplying by 1000L makes the product a long, so 60000 minutes (3.6e9 ms) does not
			// wrap as an int would.
			return getStrTime(System.currentTimeMillis() + min * 60 * 1000L);
		}

		/** 毫秒时刻转为 "HH:mm" */
		public static String getStrTime(long time) {
			// Formats in the default time zone, with a new formatter on every call.
			return new SimpleDateFormat("HH:mm").format(new Date(time));
		}
	}

	/** 图片相关的小工具 */
	public static class BitPicUtil {

		/** 把图片缩放到 w x h */
		public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
			Matrix matrix = new Matrix();
			// Each factor is target size over source size, and a w or h below 1 is raised to 1 so
			// no factor is zero or negative; a 200x100 bitmap with w=50, h=50 scales by 0.25 and
			// 0.5.
			matrix.postScale(Math.max(1, w) / (float) bitmap.getWidth(), Math.max(1, h) / (float) bitmap.getHeight());
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
	}
}
