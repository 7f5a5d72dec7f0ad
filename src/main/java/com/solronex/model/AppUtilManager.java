/*
 * Process-wide helper around PackageManager and ActivityManager that lists installed apps,
 * collects running apps and services, ranks them by estimated battery use and kills background
 * processes. Running entries are merged by package name into ProgramBeans. Each bean's traffic is
 * its uid's bytes since boot minus a baseline that SettingProvide stores when statistics are
 * reset. In the ranking, each program's rate is its share of total traffic, and the kill and
 * pardon checks read the whitelist flags from DBHelper.
 */
package com.solronex.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.Settings;

import com.solronex.data.DBHelper;
import com.solronex.data.ProgramBeans;
import com.solronex.data.SettingProvide;
import com.solronex.helpers.KillProcessesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已安装应用与运行中进程、服务的查询和清理
 */
public class AppUtilManager {
	private static AppUtilManager _instance = null;
	private Context context;
	private PackageManager pm;
	private ActivityManager am;

	private AppUtilManager(Context context) {
		this.context = context.getApplicationContext();
		pm = this.context.getPackageManager();
		am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static AppUtilManager getInstance(Context context) {
		if (_instance == null) {
			_instance = new AppUtilManager(context);
		}
		return _instance;
	}

	/** 已安装的应用（除本应用）；includeSystem 为 false 时只含用户安装的 */
	public List<ApplicationInfo> getInstalledApps(boolean includeSystem) {
		List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// Skips this app itself, and FLAG_SYSTEM marks preinstalled apps, which pass only when
			// includeSystem is true.
			if (!info.packageName.equals(context.getPackageName())
					&& (includeSystem || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
				list.add(info);
			}
		}
		return list;
	}

	/** 同 getInstalledApps，另含升级过或带桌面图标的系统应用 */
	public List<ApplicationInfo> getPartSysInstalledApps(boolean includeSystem) {
		List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
		// Starts from every other installed app, then keeps user apps, updated system apps and
		// system apps with a launcher entry, and with includeSystem everything passes.
		for (ApplicationInfo info : getInstalledApps(true)) {
			if (includeSystem || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					|| (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
					|| pm.getLaunchIntentForPackage(info.packageName) != null) {
				list.add(info);
			}
		}
		return list;
	}

	public boolean isPackageInstalled(String packageName) {
		try {
			pm.getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 运行中的应用进程（按包名合并） */
	public List<ProgramBeans> getAppList() {
		List<ProgramBeans> list = new ArrayList<ProgramBeans>();
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// A process may host several packages, so the first one is used, or else the
				// process name up to any colon, which makes pkg:remote count as pkg.
				String pkg = p.pkgList != null && p.pkgList.length > 0 ? p.pkgList[0] : p.processName.split(":")[0];
				// Status 2 marks an app process and 1 a service, and it is set only when the
				// package's entry is first created.
				add(list, pkg, p.pid, p.uid, ProgramBeans.APP, 2);
			}
		}
		return list;
	}

	/** 运行中的服务（按包名合并） */
	public List<ProgramBeans> getServiceList() {
		List<ProgramBeans> list = new ArrayList<ProgramBeans>();
		// The system is asked for at most 100 running services.
		for (ActivityManager.RunningServiceInfo s : am.getRunningServices(100)) {
			add(list, s.service.getPackageName(), s.pid, s.uid, ProgramBeans.SERVICE, 1);
		}
		return list;
	}

	/** 耗电排行：运行中的应用与服务，按流量占比估算耗电比例，从高到低；重置统计后流量从重置时算起 */
	public List<ProgramBeans> getProgramList(boolean includeSystem) {
		SettingProvide settingProvide = SettingProvide.getInstance(context);
		// After a reset, each installed uid's current byte count becomes its new baseline, and the
		// flag is cleared so this runs once per reset.
		if (settingProvide.getIsReset()) {
			for (ApplicationInfo info : pm.getInstalledApplications(0)) {
				settingProvide.setTraffic(info.uid, traffic(info.uid));
			}
			settingProvide.setIsReset(false);
		}
		List<ProgramBeans> list = getAppList();
		// A service whose package already has an app entry is dropped, so each package appears
		// once, with its app entry taking precedence.
		for (ProgramBeans s : getServiceList()) {
			if (find(list, s.getPackageName()) == null) {
				list.add(s);
			}
		}
		long total = 0;
		List<ProgramBeans> result = new ArrayList<ProgramBeans>();
		for (ProgramBeans p : list) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(p.getPackageName(), 0);
				// Hidden system apps and packages that no longer resolve are left out before
				// totalling, so the rates are shares among the listed programs only.
				if (!includeSystem && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					continue;
				}
				p.setName(info.loadLabel(pm).toString());
				p.setVersionCode(pm.getPackageInfo(p.getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			total += p.getBitData();
			result.add(p);
		}
		for (ProgramBeans p : result) {
			// For example, traffic of 300 and 100 gives a total of 400 and rates of 75 and 25;
			// when no program used any traffic, each gets an equal share, so four programs get 25
			// each.
			p.setTrafficRate(total > 0 ? p.getBitData() * 100.0 / total : 0);
			p.setRate(total > 0 ? p.getTrafficRate() : 100.0 / result.size());
			p.setsData();
		}
		Collections.sort(result);
		return result;
	}

	private void add(List<ProgramBeans> list, String pkg, int pid, int uid, int type, int status) {
		ProgramBeans p = find(list, pkg);
		if (p == null) {
			p = new ProgramBeans();
			p.setPackageName(pkg);
			p.setName(pkg);
			p.setType(type);
			p.setStatus(status);
			p.setUid(uid);
			// 流量比重置时少：其间重启过，从开机算起
			long bit = traffic(uid), base = SettingProvide.getInstance(context).getTraffic(uid);
			// For example, a base of 500 and a current count of 800 give 300, while a current
			// count of 200 is below the base, so all 200 are counted.
			p.setBitData(bit >= base ? bit - base : bit);
			list.add(p);
		}
		// Also runs for existing entries, so the last process seen for a package sets its pid.
		p.setPid(pid);
	}

	/** 开机以来 uid 的收发流量 */
	private static long traffic(int uid) {
		long rx = TrafficStats.getUidRxBytes(uid), tx = TrafficStats.getUidTxBytes(uid);
		// TrafficStats returns a negative value when the counter is unsupported, so each direction
		// is clamped to 0 before the two are added.
		return Math.max(0, rx) + Math.max(0, tx);
	}

	private static ProgramBeans find(List<ProgramBeans> list, String pkg) {
		for (ProgramBeans p : list) {
			if (p.getPackageName().equals(pkg)) {
				return p;
			}
		}
		return null;
	}

	public boolean isServiceRunning(String packageName) {
		return find(getServiceList(), packageName) != null;
	}

	public boolean isAppRunning(ProgramBeans program) {
		return find(getAppList(), program.getPackageName()) != null;
	}

	/** 结束后台进程，跳过系统常用进程和锁屏清理白名单，返回结束的个数 */
	public int killRunningProcess(Context context, ActivityManager am) {
		int num = 0;
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return 0;
		}
		List<String> killed = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			// Processes are grouped by their name before any colon, and the killed list keeps a
			// package from being killed and counted twice.
			String pkg = p.processName.split(":")[0];
			// Skips common system processes, this app itself and packages flagged 1 in the
			// lock-screen whitelist, and a package with no row reads as 0.
			if (killed.contains(pkg) || KillProcessesHelper.defaultIgnore(pkg) || pkg.equals(context.getPackageName())
					|| DBHelper.getInstance(context).get(pkg).killpardon == 1) {
				continue;
			}
			// killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission and ends
			// only processes the system treats as background.
			am.killBackgroundProcesses(pkg);
			killed.add(pkg);
			num++;
		}
		return num;
	}

	/** 是否有音乐在播放或音乐播放器在运行 */
	public boolean isMusicAppRunning(Context context, ActivityManager am) {
		// An active music stream answers true at once, and otherwise lowercased process names are
		// matched against a fixed set of player keywords.
		if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
			return true;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				String name = p.processName.toLowerCase();
				if (name.contains("music") || name.contains("player") || name.contains("ttpod")
						|| name.contains("kugou") || name.contains("kuwo") || name.contains("duomi")) {
					return true;
				}
			}
		}
		return false;
	}

	/** 是否有离线白名单中的应用在运行 */
	public boolean isPardonAppRunning() {
		for (ProgramBeans p : getAppList()) {
			// Makes one database lookup per running package, and a package with no row counts as
			// not whitelisted.
			if (DBHelper.getInstance(context).get(p.getPackageName()).pardon == 1) {
				return true;
			}
		}
		return false;
	}

	/** 打开应用的系统详情页 */
	public void pointApp(String packageName) {
		// NEW_TASK is needed because the stored context is the application context, not an
		// activity.
		context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** 打开系统的应用管理页（运行中的服务在其中） */
	public void pointServer(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
	}
}
