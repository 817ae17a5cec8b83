package App.IxroVio.MobileTool;

import java.io.File;
import java.util.Locale;

import App.IxroVio.Launcher.Launcher;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class Execute {

	// 显示本程序的桌面
	public static void ShowHomeScreen(Context ct) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		StartActivity(ct, intent);
	}

	// 在新的内置浏览器窗口中打开网址
	public static void VisitUrl(Context ct, String url) {
		Launcher launcher = Setting.GetLauncher(ct);
		if (launcher != null)
			launcher.CreateWindow("WindowsIE", Setting.GetText(ct, "DeskIE"), url);
		else
			VisitWeb(ct, url);
	}

	// 用系统浏览器打开网址
	public static void VisitWeb(Context ct, String url) {
		StartActivity(ct, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openFile(Context ct, String path) {
		openFile(ct, new File(path));
	}

	public static void openFile(Context ct, File file) {
		String name = file.getName().toLowerCase(Locale.US);
		String ext = name.contains(".") ? name.substring(name.lastIndexOf(".") + 1) : "";
		String type = ext.equals("apk") ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null)
			type = "*/*";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		StartActivity(ct, intent);
	}

	public static boolean ExcuteApp(Context ct, String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, className));
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return StartActivity(ct, intent);
	}

	public static boolean ExcuteApp(Context ct, String packageName) {
		Intent intent = ct.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null)
			return false;
		return StartActivity(ct, intent);
	}

	public static void UnInstallApp(Context ct, String packageName) {
		StartActivity(ct, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}

	public static void ShowAppDetail(Context ct, String packageName) {
		try {
			Setting.showInstalledAppDetails(ct, packageName);
		} catch (ActivityNotFoundException e) {
		} catch (SecurityException e) {
		}
	}

	// 打开系统设置页，action如android.settings.DATE_SETTINGS
	public static void OpenSettingDlg(Context ct, String action) {
		StartActivity(ct, new Intent(action));
	}

	public static void OpenCalendarApp(Context ct) {
		OpenStandardApp(ct, "CalendarApp", new String[] { "日历", "日曆", "calendar" }, Intent.CATEGORY_APP_CALENDAR);
	}

	public static void OpenEmailBox(Context ct) {
		OpenStandardApp(ct, "EmailBox", new String[] { "电子邮件", "電子郵件", "邮件", "郵件", "email" }, Intent.CATEGORY_APP_EMAIL);
	}

	public static void OpenSMSBin(Context ct) {
		OpenStandardApp(ct, "SMSBin", new String[] { "短信", "信息", "簡訊", "訊息", "messaging", "messages" }, Intent.CATEGORY_APP_MESSAGING);
	}

	public static void CallPhone(Context ct, String number) {
		StartActivity(ct, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	// 按名称找到的程序，找不到时用系统的默认程序
	private static void OpenStandardApp(Context ct, String configKey, String[] names, String category) {
		String app = SystemInfo.GetPackageByName(ct, configKey, names);
		if (app.contains(":") && ExcuteApp(ct, app.split(":")[0], app.split(":")[1]))
			return;
		StartActivity(ct, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, category));
	}

	private static boolean StartActivity(Context ct, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ct.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
		} catch (SecurityException e) {
		}
		return false;
	}
}
