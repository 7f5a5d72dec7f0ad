/*
 * Loads an app's icon off the main thread and inserts or updates that package's database row with
 * the icon, label and version code. It then sets the icon as the background of the ImageView
 * passed as the first argument to execute. The three constructors differ only in where they read
 * the package name and label from.
 */
package com.solronex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solronex.R;
import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.data.ProgramBeans;

public class IconAsyncTask extends  AsyncTask<Object, Object, Object>{
	private Context context;
	private PackageManager packageManager;
	private ImageView imageView;
	private String packageName;
	private String appName;
	private DataTableBeans row=null;
	public IconAsyncTask(Context context,ApplicationInfo applicationInfo){
		this.context=context;
		packageManager=context.getPackageManager();		
		packageName=applicationInfo.packageName;
		appName=applicationInfo.loadLabel(packageManager).toString();
	}
	
	public IconAsyncTask(Context context,DataTableBeans dataTableBeans){
		this.context=context;
		packageManager=context.getPackageManager();		
		packageName=dataTableBeans.packageName;
		appName=dataTableBeans.appName;
	}
	
	public IconAsyncTask(Context context,ProgramBeans programBeans){
		this.context=context;
		packageManager=context.getPackageManager();
		appName = programBeans.getName();
		packageName = programBeans.getPackageName();
	}
	
	@Override
	protected Object doInBackground(Object... imageView) {
		// Callers must pass the target ImageView as the first execute argument. Any other type
		// fails this cast.
		this.imageView=(ImageView)imageView[0];
		Drawable icon = null;
		try {
			// The package "android" uses a bundled drawable in place of a PackageManager lookup.
			if(packageName != null && packageName.equals("android")){
				icon = context.getResources().getDrawable(R.drawable.app_list_sys_icon);
			}else{
				icon = packageManager.getApplicationIcon(packageName);
			}
			row=DBHelper.getInstance(context).get(packageName); 
			int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
				// A negative id marks a package with no stored row, so the code inserts one with
				// both pardon fields at 0. An existing row is updated and keeps its pardon values.
				if(0 > row.id){
					row.setIcon(icon);
					row.setPackageName(packageName);
					row.appName=appName;
					row.setVersion(versionCode);
					row.setPardon(0);
					row.killpardon = 0;
					try {
						DBHelper.getInstance(context).insert(row);
					} catch (SQLiteException e) {
						DBHelper.getInstance(context).cleanup();
					}
				}else{
					row.setIcon(icon);
					row.setPackageName(packageName);
					row.appName=appName;
					row.setVersion(versionCode);
					DBHelper.getInstance(context).update(row);
				}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			icon = null;
		}
		return icon;
	}
	//调整asynctask所获得的Dawable的长和宽
	public static Drawable reSetImageSize(float w, float h, Drawable d){
		Drawable dM = d;
		Bitmap b;
		if (w != d.getIntrinsicWidth() || h != d.getIntrinsicHeight()){
			try {
				b = ((BitmapDrawable)d).getBitmap();
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(
						b, (int) w, (int) h, false);
				//根据系统下达的尺寸对图片进行适当压缩,并调整宽、高
				dM = new BitmapDrawable(resizedBitmap);
			} catch (Exception e) {
				dM = null;
			}
		}
		return dM;
	}
	@Override
	protected void onPostExecute(Object result) {
		if(result != null){
			imageView.setBackgroundDrawable((Drawable)result);
		}
		super.onPostExecute(result);
	}
}
