/*
 * Gathers launcher-app, home-screen, running-service and icon data for the app, caching results in
 * static fields and in saved configuration through Setting. listPackages is the hub: hasNewApp
 * decides whether the saved "ListApp" string is stale, in which case InitInstalledPackages
 * re-queries the package manager, refills InstalledPackages and saves a comma-separated list of
 * "package:class^label" entries; otherwise the table is rebuilt from that string only when it is
 * empty. GetPackageByName, getAppInfo, InitAppsByType and getInstalledAppLog all read apps through
 * listPackages, while GetAppIcon keeps bitmaps in mapIcons until UpdateAppIcon evicts them.
 * Setting.pm and Setting.am are used directly, so they must be ready before these methods run.
 */
package App.IxroVio.MobileTool;

import App.IxroVio.R;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class SystemInfo {

	// 定义了运行服务的数量
	private static int MaxValue = 100;
	/**
	 * Shared app table keyed by "package:class", read by key in getAppInfo and by position in the
	 * scanning loops.
	 */
	private static NoSortHashtable InstalledPackages = new NoSortHashtable();
	/**
	 * Per-category app lists, keyed by the category code given to InitAppsByType.
	 */
	public static Map<String, List<PInfo>> mapApps = new HashMap<String, List<PInfo>>();
	public static Map<String, List<Integer>> CommaPos = new HashMap<String, List<Integer>>();
	/**
	 * Icon cache keyed by package name directly followed by class name.
	 */
	public static Map<String, Bitmap> mapIcons = new HashMap<String, Bitmap>();

	public static String GetPackageByName(Context context, String application,
			String[] names) {
		return GetPackageByName(context, application, names, "");
	}

	/**
	 * Returns a cached answer saved under the application key if one exists. Otherwise every
	 * launcher app whose label contains a wanted name becomes the candidate, with later matches
	 * overwriting earlier ones, and an exact label match is saved and returned at once. Example:
	 * names {"camera"} picks "Camera Pro" as a candidate but stops at "Camera". The "Error" result
	 * is saved as well, so later calls return it without scanning again.
	 */
	public static String GetPackageByName(Context context, String application,
			String[] names, String flag) {

		String pack = "Error";
		String p = Setting.GetConfig(context, application, "");
		if (!(p.equals(""))) {
			return p;
		}

		for (int hsIndex = 0; hsIndex < listPackages(context).size(); hsIndex++) {
			PInfo dp = (PInfo) listPackages(context).get(hsIndex);
			try {
				String packName = dp.pname;
				String className = dp.cname;
				if (className.equals("")) {
					continue;
				}

				if (className.equals("com.android.settings.DeviceInfoSettings")) {
					continue;
				}

				// A non-empty flag keeps only packages whose name contains it, ignoring case.
				if (!(flag.equals(""))
						&& (packName.toLowerCase().indexOf(flag.toLowerCase()) == -1)) {
					continue;
				}

				String appName = dp.appname.toLowerCase();
				for (int i = 0; i < names.length; i++) {
					String name = names[i].toLowerCase();
					if (appName.indexOf(name) != -1) {
						pack = packName + ":" + className;
					}
					if (appName.equals(name)) {
						pack = packName + ":" + className;
						Setting.SetConfig(context, application, pack);
						return pack;
					}
				}
			} catch (Exception e) {
			}
		}

		Setting.SetConfig(context, application, pack);
		return pack;
	}

	// 获得当前应用内存使用情况
	public String getAppMemoryInfo(int pid) {
		float vmsize = 0;
		float vmRSS = 0;

		File file = new File("/proc/" + pid + "/status");
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));

			String s = br.readLine();
			while (s != null) {
				if (s.startsWith("VmSize:")) {
					// Splitting on non-digit runs leaves an empty first element before the number,
					// which the empty check skips.
					String[] ss = s.split("\\D+");
					for (String s1 : ss) {
						if (!"".equals(s1))
							vmsize = Math.round(Setting.parseInt(s1) / 102.4f) / 10.0f;
					}
				} else if (s.startsWith("VmRSS:")) {
					String[] ss = s.split("\\D+");
					for (String s1 : ss) {
						if (!"".equals(s1))
							vmRSS = Math.round(Setting.parseInt(s1) / 102.4f) / 10.0f;
					}
				}
				// Reading stops once both values are found, so the rest of the file is skipped.
				if (vmsize != 0 && vmRSS != 0) {
					break;
				}
				s = br.readLine();
			}
		} catch (IOException e) {
		}

		return "VmSize:" + vmsize + "M, VmRSS:" + vmRSS + "M";
	}

	// 获取当前系统的桌面包名
	public static String GetHomeScreen(Context context) {
		String HomeApp = Setting.GetConfig(context, "HomeApp", "");
		if (HomeApp.equals("")) {

			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_HOME);

			List<ResolveInfo> apps = Setting.pm
					.queryIntentActivities(intent, 0);

			ResolveInfo resolveInfo = null;
			for (int hsIndex = 0; hsIndex < apps.size(); hsIndex++) {
				resolveInfo = apps.get(hsIndex);
				String pname = resolveInfo.activityInfo.packageName;
				String cname = resolveInfo.activityInfo.name;
				if (pname.indexOf("IxroVio") == -1) {
					HomeApp = pname + ":" + cname;
					Setting.SetConfig(context, "HomeApp", HomeApp);
					break;
				}
			}

		}
		if (HomeApp.equals(""))
			HomeApp = "Error";
		return HomeApp;
	}

	public static void refreshApps(Context context) {
		// The flag makes hasNewApp report true, so listPackages rebuilds the table from the
		// package manager.
		Setting.IsNeedRefreshAppList = true;
		listPackages(context);
	}

	// 检查是否安装新软件
	public static boolean hasNewApp(String apps) {
		if (apps.equals("") || Setting.IsNeedRefreshAppList) {
			return true;
		}
		if (Setting.IsNeedCheckAppList) {
			Setting.IsNeedCheckAppList = false;
		} else {
			return false;
		}

		apps = ("," + apps + ",");
		if (apps.startsWith(",")) {
			apps = apps.substring(1);
		}
		if (apps.endsWith(",")) {
			apps = apps.substring(0, apps.length() - 1);
		}

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> newapps = Setting.pm.queryIntentActivities(intent, 0);

		// Example: a saved list "a:b^A,c:d^C" counts as 2 entries.
		if (apps.split(",").length == newapps.size()) {
			return false;
		}
		return true;
	}

	// 获取桌面应用列表
	public static NoSortHashtable listPackages(Context context) {
		String listApps = "";
		// 如果配置文件有列表和包名，读配置文件，否则就读系统的配置文件
		listApps = Setting.GetConfig(context, "ListApp", "");
		if (hasNewApp(listApps)) {
			// The refresh flag is cleared before rebuilding so the next call does not rebuild
			// again.
			Setting.IsNeedRefreshAppList = false;
			listApps = InitInstalledPackages(context);
		}
		// Parsing the saved string only happens when the table is empty, such as after
		// ClearPackages or a fresh process.
		if ((InstalledPackages == null) || (InstalledPackages.size() <= 0)) {
			String[] apps = listApps.split(",");
			for (int i = 0; i < apps.length; i++) {
				String app = apps[i];
				// Entries without exactly one '^' are skipped; the part before it is split at ':'
				// into package and class.
				if (app.split("\\^").length == 2) {
					String appname = app.split("\\^")[1];
					String pname = app.split("\\^")[0].split(":")[0];
					String cname = app.split("\\^")[0].split(":")[1];
					// PInfo is an inner class, so a SystemInfo instance is needed to create one.
					PInfo item = (new SystemInfo()).new PInfo();
					item.appname = appname;
					item.pname = pname;
					item.cname = cname;
					item.versionName = "";
					InstalledPackages.put(pname + ":" + cname, item);
				}
			}
		}

		return InstalledPackages;
	}

	public static Bitmap GetAppIcon(Context context, PInfo item) {
		return GetAppIcon(context, item.pname, item.cname);
	}

	/**
	 * Lookup order is cache, then the add-button placeholder for the "a"/"a" pair, then a custom
	 * icon file scaled to Setting.int96, then the activity's own icon. A failure returns null
	 * without caching, so the load is retried on the next call.
	 */
	public static Bitmap GetAppIcon(Context context, String pname, String cname) {
		Bitmap bmp;
		String key = pname + cname;
		if (mapIcons.containsKey(key)) {
			bmp = mapIcons.get(key);
		} else {
			if (pname.equals("a") && cname.equals("a")) {
				// 这是一个空的添加按扭
				bmp = Setting.readBitMap(context, R.drawable.add);
				mapIcons.put(key, bmp);
			} else {
				try {
					String iconPath = Setting.getIconPath(pname, cname);
					if ((new File(iconPath).exists())) {
						bmp = Setting.getBmpFromFile(iconPath,
								Setting.int96, Setting.int96);
						mapIcons.put(key, bmp);
					} else {
						ComponentName cn = new ComponentName(pname, cname);
						ActivityInfo info = Setting.pm
								.getActivityInfo(cn, 0);
						bmp = Setting.drawableToBitmap(info
								.loadIcon(Setting.pm));
						mapIcons.put(key, bmp);
					}
				} catch (Exception ex) {
					bmp = null;
				}
			}
		}
		return bmp;
	}

	public static void UpdateAppIcon(String pname, String cname) {
		String key = pname + cname;
		// Evicting the entry makes the next GetAppIcon reload from the icon file or the activity.
		mapIcons.remove(key);
	}

	/**
	 * Clears the table and rebuilds it from every launcher activity, walking the query result from
	 * last to first, so ListApp is saved in reverse query order.
	 */
	private static String InitInstalledPackages(Context context) {
		String listApps = "";
		InstalledPackages.clear();

		// 自定义的应用标题对应关系
		String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle",
				"");

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> apps = Setting.pm.queryIntentActivities(intent, 0);

		// 替换应用标题
		for (int hsIndex = apps.size() - 1; hsIndex >= 0; hsIndex--) {
			ResolveInfo resolveInfo = apps.get(hsIndex);

			String pname = resolveInfo.activityInfo.packageName;
			String cname = resolveInfo.activityInfo.name;

			String appname = resolveInfo.loadLabel(Setting.pm).toString();

			String appFlag = pname + ":" + cname;
			String flag = "," + appFlag;
			// Custom titles are stored as ",package:class^Title,"; the leading comma keeps one
			// entry from matching the tail of another. Example: ",com.x:com.x.Main^Mail" yields
			// "Mail", and an empty title keeps the system label.
			if (customeAppTitle.contains(flag + "^")) {
				String title = customeAppTitle.split(flag + "\\^")[1]
						.split(",")[0];
				if (!title.equals("")) {
					appname = title;
				}
			}
			String app = appFlag + "^" + appname;
			listApps += (app + ",");

			PInfo item = (new SystemInfo()).new PInfo();
			item.appname = appname;
			item.pname = pname;
			item.cname = cname;
			item.versionName = "";

			InstalledPackages.put(pname + ":" + cname, item);
		}

		listApps = Setting.DealTrim(listApps, ",");
		Setting.SetConfig(context, "ListApp", listApps);

		return listApps;
	}

	/**
	 * After clearing, the next listPackages refills the table from the saved string unless a
	 * rebuild is due.
	 */
	public static void ClearPackages() {
		if (InstalledPackages != null)
			InstalledPackages.clear();
	}

	// 导出应用程序列表
	public static void getInstalledAppLog(Context context) {
		StringBuffer sb = new StringBuffer("");

		sb.append("======系统安装的程序列表：\r\n\r\n\r\n");
		sb.append(Setting.GetText(context, "AppCount")
				+ listPackages(context).size() + "\r\n\n\r\n");

		// Each listPackages call here may recheck the app list, so entries are read through it
		// rather than from a stored copy.
		for (int hsIndex = 0; hsIndex < listPackages(context).size(); hsIndex++) {
			PInfo dp = (PInfo) listPackages(context).get(hsIndex);
			try {
				sb.append(Setting.GetText(context, "AppName") + dp.appname
						+ "\r\n");
				sb.append(Setting.GetText(context, "PackageName") + dp.pname
						+ "\r\n");
				sb.append(Setting.GetText(context, "ClassName") + "："
						+ dp.cname + "\r\n");
				sb.append("\r\n\r\n\r\n");
			} catch (Exception ex) {
			}
		}

		sb.append("======系统安装的小插件列表：\r\n\r\n\r\n");
		AppWidgetManager mAppWidgetManager = AppWidgetManager
				.getInstance(context);
		List<AppWidgetProviderInfo> list = mAppWidgetManager
				.getInstalledProviders();

		for (AppWidgetProviderInfo appWidgetProviderInfo : list) {
			sb.append(Setting.GetText(context, "AppName")
					+ appWidgetProviderInfo.label + "\r\n");
			sb.append(Setting.GetText(context, "PackageName")
					+ appWidgetProviderInfo.provider.getPackageName() + "\r\n");
			sb.append(Setting.GetText(context, "ClassName") + "："
					+ appWidgetProviderInfo.provider.getClassName() + "\r\n");
			sb.append("\r\n\r\n\r\n");
		}

		sb.append("\r\n\r\n\r\n======相关注册信息：\r\n\r\n\r\n");
		sb.append(Setting.GetDeviceOrgInfo(context));
		sb.append("\r\n\r\n\r\n");

		sb.append("\r\n\r\n\r\n======加密的注册信息：\r\n\r\n\r\n");
		sb.append(Setting.UrlEncode(Setting.GetDeviceInfo(context)));
		sb.append("\r\n\r\n\r\n");

		sb.append("\r\n\r\n\r\n======设备相关信息：\r\n\r\n\r\n");
		sb.append(Setting.GetPhoneStatus(context));
		sb.append("\r\n\r\n\r\n");

		try {
			String logFile = Setting.SDCardDir + "applog.txt";
			if (new File(logFile).exists())
				new File(logFile).delete();
			FileWriter f = new FileWriter(logFile);
			f.append(sb.toString());
			f.close();
		} catch (IOException e) {
		}
	}

	// ************************服务项**************************************
	public static ArrayList<TaskInfo> getRunningServices() {
		ArrayList<TaskInfo> mServiceList = new ArrayList<TaskInfo>(0);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = Setting.am
				.getRunningServices(MaxValue);

		for (int i = 0; i < runningServiceInfos.size(); i++) {

			String[] strs = runningServiceInfos.get(i).service
					.getShortClassName().replace('.', '_').split("_");
			TaskInfo taskInfo = (new SystemInfo()).new TaskInfo();
			String taskName = strs[strs.length - 1];
			if (!taskName.endsWith("Service")) {
				taskName += "Service";
			}
			taskInfo.taskName = runningServiceInfos.get(i).process;
			taskInfo.pid = runningServiceInfos.get(i).pid;
			taskInfo.started = runningServiceInfos.get(i).started;
			mServiceList.add(taskInfo);
		}

		return mServiceList;
	}

	// 获取未安装的APK信息
	public ApplicationInfo getUninatllApkInfo(Context context,
			String archiveFilePath) {
		PackageInfo info = Setting.pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			return info.applicationInfo;
		}
		return null;
	}

	/**
	 * The key has the form "package:class", matching the keys that listPackages stores.
	 */
	public static PInfo getAppInfo(Context context, String key) {
		if (listPackages(context).containsKey(key)) {
			return (PInfo) listPackages(context).get(key);
		} else {
			return null;
		}
	}

	/**
	 * Stores under dirCode the apps whose "package:class^" appears in dirs; the trailing '^' stops
	 * "com.a:Main" from matching an entry for "com.a:MainX". Any existing list for that code is
	 * replaced.
	 */
	public static void InitAppsByType(Context context, String dirCode, String dirs) {
		List<PInfo> curApp = new ArrayList<PInfo>();

		// 列出所有安装的Apps对象，根据dirs把对应类别下的所有Apps存到curApp中。
		for (int hsIndex = 0; hsIndex < listPackages(context).size(); hsIndex++) {
			PInfo app = (PInfo) listPackages(context).get(hsIndex);

			if (dirs.indexOf(app.pname + ":" + app.cname + "^") != -1) {
				curApp.add(app);
			}
		}

		mapApps.put(dirCode, curApp);
	}

	/**
	 * One launcher entry; versionName is always left empty when entries are built here.
	 */
	public class PInfo {
		public String appname = "";
		public String pname = "";
		public String cname = "";
		public String versionName = "";
	}

	/**
	 * getRunningServices sets only taskName, pid and started; the other fields remain unset.
	 */
	public class TaskInfo {
		public CharSequence taskName;
		public String taskProcessName;
		public int pid;
		public boolean started;
		public Drawable taskIcon;
		public Intent intent;
	}
}
