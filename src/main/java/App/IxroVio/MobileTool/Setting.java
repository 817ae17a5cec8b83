/*
 * Holds the launcher's global state in static fields, together with the helpers that fill and read
 * that state. InitSetting is the entry point: it opens the shared SQLite database, creates the
 * favorites, gestures and config tables, and reads each option through GetConfig. GetConfig checks
 * the in-memory cacheConfig before the config table, and toggles are mirrored into hsMenuStatus
 * for the menus. GetScreenSize measures the display and classifies it into a ScreenRate, then
 * ReculateNum stores Ratio-scaled sizes in the intN fields that view builders and layout code read
 * later. The remaining methods are helpers for views, bitmaps, wallpapers, text, files, alarms,
 * recent tasks and desktop cell search, and many of them expect InitSetting to have run first.
 */
package App.IxroVio.MobileTool;

import App.IxroVio.Alipay.Base64;
import App.IxroVio.Control.AlwaysMarqueeTextView;
import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.CalendarPicker;
import App.IxroVio.Control.CheckBoxGroup;
import App.IxroVio.Control.CustomCheckBox;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.RotateImageView;
import App.IxroVio.Control.ScrollTextView;
import App.IxroVio.Control.TextEditView;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.Launcher.AlmostNexusSettingsHelper;
import App.IxroVio.Launcher.CellLayout.CellInfo;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.Launcher.LauncherProvider;
import App.IxroVio.R;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most members are static; the instance methods either build views or, like SideBars, create
 * BarInfo objects, which as an inner class need an enclosing Setting instance.
 */
public class Setting {
	public static boolean IsNotified = false;// 是否已经提示新版本
	public static String Vendor = "";
	public static boolean isNeedSaveConfig = false;
	public static boolean IsUseCustomBack = true;// 是否使用自定义背景图
	public static boolean IsBootFlashWnd = true;// 启动时显示图片窗口
	public static boolean IsShowQQ = false;// 是否显示QQ状态
	public static boolean IsShowAudio = true;
	public static boolean IsShowSignal = true;
	public static boolean IsShowWifi = true;
	public static boolean IsShowBattary = true;
	public static boolean IsScrollText = true;
	public static String AlarmHours = "";
	/**
	 * Read in InitSetting before GetScreenSize, because GetScreenConfigInfo derives TopBarHeight
	 * from it.
	 */
	public static boolean IsShowTopBar;
	public static boolean HasShowFlashWnd = false;
	public static String OperateMode = "";// 操作模式
	public static String TranslateTo = "en";// 翻译成何种语言
	public static boolean IsAdjustStartMenu = true;
	public static boolean IsAdjustStartButton = true;
	public static boolean IsAdjustSiderBar = true;
	public static boolean IsAdjustStatusBar = true;
	public static boolean HasPlayStartSound = false;
	public static String QQFlag = ",com.tencent.android.pad,com.tencent.qq,com.tencent.minihd.qq,com.tencent.hd.qq,com.tencent.mobileqq,";
	public static String RegistAlarm;
	public static String RegistInfo;

	public static int ScreenCount = 6;
	public static int CurrentScreen = 1;
	/**
	 * Filled by InitApplist: maps each category name to the text after the first '^' of its entry.
	 */
	public static NoSortHashtable AppList = new NoSortHashtable();// 应用程序列表
	// 全局状态
	public static boolean HasLoadDefaultActivityIcon = false;
	public static boolean IsCalling = false;
	/**
	 * Display density set by GetRealScreenSize; Ratio and RatioFont treat exactly 2 as a special
	 * case for the SSWVGA class.
	 */
	public static float ScreenScale = (float) 1.0;

	/**
	 * Pixels reserved above the window; GetScreenSizeInfo reads it from config and forces it to 0
	 * when the status menu is hidden.
	 */
	public static int StatusBarHeight = 0;
	public static int SpecialHeight = 0;
	public static int SpecialAllHeight = 0;

	public static int TopBarHeight;
	public static int WindowHeight;
	public static int AppBarHeight;
	/**
	 * After GetScreenSize the value left here is the one from GetScreenSizeInfo: window height
	 * minus app bar height and status pad.
	 */
	public static int WorkSpaceHeight;// 工作空间高度，扣除了状态栏、按钮条、最顶部条

	public static boolean IsWndOpened = false;
	public static boolean IsMessageBubbleVisible = false;

	public static boolean IsAutoAlertNewVersion = true;// 如果有新版本自动提示
	public static String CurrentLanguage = "simplechinese";
	public static String CurrentOrientation = "ScreenAuto";
	public static String CustomMenuList = "";// 自定义我的电脑中的程式

	public static String SideBarFromMode = "SideBarFromMiddle";

	public static String LanguageList = "simplechinese,traditionalchinese,english";

	public static boolean IsEnglish = false;
	public static boolean IsNotChinese = false;
	public static String Local = "";

	public static String DebugInfo = "";

	public static boolean IsQVGA = false;
	public static boolean IsHVGA = false;

	public static boolean IsShowStatusMenu = false;

	/**
	 * Current skin style; GetScreenConfigInfo sets it from the stored SystemStyle number, and
	 * GetSystemStyleMenu derives SystemFlag from it.
	 */
	public static SystemStyle style = SystemStyle.Vista;

	public static boolean IsNeedRefreshAppList = false;
	public static boolean IsNeedCheckAppList = true;// 是否需要检查应用列表，即在过程中安装的程式

	/**
	 * Suffix appended to drawable names by GetSkinedDrawableId and by the wallpaper fallbacks;
	 * only GetSystemStyleMenu sets it, and it is empty for one of the three styles.
	 */
	public static String SystemFlag = "";

	/**
	 * Write-through cache for the config table: SetConfig puts every accepted value here before
	 * writing, and GetConfig returns hits without a query and caches rows it reads. Missing keys
	 * and default values are never cached.
	 */
	private static Hashtable<String, String> cacheConfig = new Hashtable<String, String>();
	public static ArrayList<String> ProgrameFiles = new ArrayList<String>();// 可以执行的程式
	public static String LoginNick = "";
	public static String LoginUser = "";
	public static String LoginPass = "";

	public static boolean IsShowSideBars = true;
	public static boolean IsDoubleClickToOpen = false;
	public static boolean IsMultiDesktop = false;
	public static String AutoChangeBackMode = "NotAutoChangeBack";// 自动变换桌面背景

	public static String TimeFormat = "";
	public static String BarTimeFormat = "";
	public static String AlarmMode = "";
	public static int FontSizeAdjust = 0;
	public static int IconSizeAdjust = 5;
	public static String UpdateMediaLibMode = "";
	public static String PlayMode = "";

	public static Intent intentLockScreent = null;
	public static String InitSideBars = ",SideBarUserStatus,SideBarMessageTips,SideBarWeather,SideBarClock,";
	public static String AlarmBeep = "";
	/**
	 * Menu check states stored as "true"/"false" strings keyed by menu name; written by both
	 * setMenuStatus overloads and read by getMenuStatus.
	 */
	public static Hashtable<String, String> hsMenuStatus = new Hashtable<String, String>();// 菜单状态
	public static boolean IsAllowAutoUpdateWeather = true;// 允许自动更新天气
	public static String Version = "";// 程式版本
	public static String VersionCode = "";// 程式版本号
	public static String BackgroundDir = "";// 背景图片路径
	public static String DownloadDir = "";// 下载存放目录
	public static String SongWordDir = "";// 歌词存放目录
	public static String SongDir = "";// 歌曲存放目录
	public static String CurrentAppPath = "";// 应用程序安装目录
	public static String WebRoot = "http://www.desktop.example/";// 网站固定根目录

	public static int corns = 0;
	public static String DesktopVerticalBgImg = "";
	public static String DesktopHorizontalBgImg = "";
	public static int StatusBarPad = 0;// 状态栏的小边

	public static boolean IsPreLogin = false;

	// 主要标准应用
	public static String EmailBox = "";
	public static String CalendarApp = "";
	public static String SMSBin = "";
	public static String ContactList = "";
	public static String MusicPlayer = "";
	public static String Recorder = "";
	public static String TakePhoto = "";
	public static String TakeVideo = "";
	public static String MediaLib = "";

	/**
	 * Set by InitSetting. GetTopApp returns "" while am is null, but GetRecentTask uses am and pm
	 * without a check, so it needs InitSetting to have run.
	 */
	public static ActivityManager am = null;
	public static PackageManager pm = null;

	/**
	 * Stays "/" until UpdateExternCard finds mounted external storage; after that it holds the
	 * storage path with a trailing slash.
	 */
	public static String SDCardDir = "/";
	public static boolean IsAlarmHelp = false;
	/**
	 * Shared database handle: InitSetting closes an open one before reopening it, and SetConfig
	 * and GetConfig open it lazily while it is still null.
	 */
	public static SQLiteDatabase db = null;
	public static ScreenRate CurrentScreenRate;

	public static ScreenMode ScreenModeInfo;

	/**
	 * Memo for IsOPhone: -1 means not checked yet, 1 means found, 2 means not found.
	 */
	private static int OphoneFlag = -1;

	public static final int server = 1;// 是否使用服务器

	public static final String appID = "YOUR_PAYPAL_APP_ID";
	public static final String recipientEmail = "payee@mail.example";
	public static final int requestPaypal = 314159211;
	public static SystemInfo si;

	public static boolean IsAutoAlarmMessage;
	public static boolean IsAutoBoot;
	public static boolean IsPlaySystemSound;
	public static boolean isDesktopLock;
	public static boolean isMusicAlarm;
	public static boolean isShowBin;

	/**
	 * Display size in pixels from GetRealScreenSize; every screen-class test in
	 * GetScreenConfigInfo reads these two fields.
	 */
	public static int ScreenWidth;
	public static int ScreenHeight;

	public static int IconWidth;
	public static int IconHeight;
	/**
	 * How many icons fit vertically in the work space; GetScreenSizeInfo sets it with its own
	 * rounding rule.
	 */
	public static int ColumnIconCount;
	public static int ListColsWidth;
	/**
	 * Set by GetMousePosition to the on-screen top-left of the last view passed in.
	 */
	public static int MouseX;
	public static int MouseY;

	public static int TitleBarHeight;

	public static int SideBarWidth;

	public static int CellWidth = 0;
	public static int CellHeight = 0;

	public static int AppBarAlpha;
	public static int AppBarColor;

	public static boolean IsAppBarShowWindows;
	public static boolean IsAppBarShowApps;

	public static int DeskTextColor;
	public static int DeskTextSize;
	public static String DeskTextFont;
	public static boolean DeskTextBold;
	public static boolean DeskTextUnderLine;
	public static boolean DeskTextItalic;
	public static boolean DeskTextShadow;

	/**
	 * Each intN holds Ratio(N) and is refreshed by ReculateNum whenever the screen class is
	 * recomputed; until then every one is 0. Views read these instead of calling Ratio repeatedly.
	 */
	public static int int3 = 0;
	public static int int4 = 0;
	public static int int5 = 0;
	public static int int6 = 0;
	public static int int7 = 0;
	public static int int8 = 0;
	public static int int9 = 0;
	public static int int10 = 0;
	public static int int11 = 0;
	public static int int12 = 0;
	public static int int13 = 0;
	public static int int15 = 0;
	public static int int16 = 0;
	public static int int18 = 0;
	public static int int20 = 0;
	public static int int24 = 0;
	public static int int25 = 0;
	public static int int28 = 0;
	public static int int29 = 0;
	public static int int30 = 0;
	public static int int32 = 0;
	public static int int34 = 0;
	public static int int35 = 0;
	public static int int36 = 0;
	public static int int37 = 0;
	public static int int38 = 0;
	public static int int40 = 0;
	public static int int45 = 0;
	public static int int50 = 0;
	public static int int56 = 0;
	public static int int60 = 0;
	public static int int62 = 0;
	public static int int70 = 0;
	public static int int72 = 0;
	public static int int75 = 0;
	public static int int80 = 0;
	public static int int85 = 0;
	public static int int96 = 0;
	public static int int100 = 0;
	public static int int110 = 0;
	public static int int120 = 0;
	public static int int129 = 0;
	public static int int130 = 0;
	public static int int150 = 0;
	public static int int160 = 0;
	public static int int170 = 0;
	public static int int200 = 0;
	public static int int300 = 0;
	public static int int210 = 0;
	public static int int240 = 0;
	public static int int275 = 0;
	public static int int368 = 0;
	public static int int460 = 0;
	public static int int273 = 0;
	public static int int182 = 0;
	public static int int69 = 0;
	public static int int23 = 0;
	public static int int42 = 0;
	public static int int46 = 0;
	public static int int233 = 0;
	public static int int66 = 0;
	public static int int108 = 0;
	public static int int156 = 0;
	public static int int26 = 0;
	public static int int27 = 0;
	public static int int65 = 0;
	public static int int48 = 0;

	/**
	 * Wallpaper bitmaps cached per orientation: getDeskBgDrawable loads them lazily and
	 * deleteBgFile recycles them; null means the next request reloads.
	 */
	public static Bitmap hWallBg = null;
	public static Bitmap vWallBg = null;

	/**
	 * 初始化
	 */
	public static void InitSetting(Context ct) {
		LauncherProvider.DatabaseHelper mOpenHelper = new LauncherProvider.DatabaseHelper(ct);

		// Closing an open handle first lets InitSetting run again without leaving the previous
		// connection open; every later GetConfig goes through the new handle.
		if (db != null && db.isOpen())
			db.close();
		// The database must be open and the tables created before the first GetConfig below,
		// because GetConfig queries the config table through db.
		db = mOpenHelper.getWritableDatabase();

		// 创建桌面、手势、配置表
		createTables();

		am = (ActivityManager) ct
				.getSystemService(Context.ACTIVITY_SERVICE);
		pm = ct.getPackageManager();

		// The trailing slash lets wallpaper and icon file names such as bg_v.jpg be appended
		// directly.
		CurrentAppPath = ct.getFilesDir().getAbsolutePath();
		CurrentAppPath = CurrentAppPath + (CurrentAppPath.endsWith("/") ? "" : "/");

		// The default lists the hours 08 to 21, each wrapped in commas.
		AlarmHours = GetConfig(
				ct,
				"AlarmHours",
				",08,09,10,11,12,13,14,15,16,17,18,19,20,21,");

		// Order matters here: GetLanguage sets IsEnglish, which the AlarmBeep default near the end
		// reads, and UpdateExternCard sets SDCardDir, which BackgroundDir and the other folders
		// are built from.
		CheckAndroidVersion();
		GetLanguage(ct);
		UpdateExternCard();

		// GetScreenSize also sets IsQVGA and IsHVGA, which choose the InitSideBars value further
		// down.
		IsShowTopBar = GetConfig(ct, "ShowTopBar", "true")
				.equals("true");
		setMenuStatus("ShowTopBar", IsShowTopBar);
		GetScreenSize(ct);// 获取屏幕尺寸信息
		// FirstRunSetting acts only when FirstRunFlag is empty, seeding the desktop through the
		// helper and the db opened above.
		FirstRunSetting(ct, mOpenHelper);
		IsShowSideBars = GetConfig(ct, "ShowSideBars", "true")
				.equals("true");
		setMenuStatus("ShowSideBars", IsShowSideBars);
		IsAdjustStartButton = GetConfig(ct, "IsAdjustStartButton", "true")
				.equals("true");
		setMenuStatus("IsAdjustStartButton", IsAdjustStartButton);
		IsAdjustStartMenu = GetConfig(ct, "IsAdjustStartMenu", "true")
				.equals("true");
		setMenuStatus("IsAdjustStartMenu", IsAdjustStartMenu);
		IsAdjustSiderBar = GetConfig(ct, "IsAdjustSiderBar", "true")
				.equals("true");
		setMenuStatus("IsAdjustSiderBar", IsAdjustSiderBar);
		IsAdjustStatusBar = GetConfig(ct, "IsAdjustStatusBar", "true")
				.equals("true");
		setMenuStatus("IsAdjustStatusBar", IsAdjustStatusBar);
		RegistAlarm = GetText(ct, "RegistAlarm");
		RegistInfo = GetText(ct, "RegistInfo");
		// The resource string is used as a format pattern with SDCardDir as its single argument.
		BackgroundDir = String.format(GetText(ct, "BackgroundDir"),
				SDCardDir);

		// If the package lookup fails, Version and VersionCode stay at their previous values.
		try {
			PackageInfo pi = pm.getPackageInfo(
					ct.getPackageName(), 0);
			Version = pi.versionName;
			VersionCode = pi.versionCode + "";
		} catch (Exception err) {
		}

		// Every folder below follows the same rule: try to create it, and if it still does not
		// exist, fall back to "/" so that later path concatenation still gives a string.
		File dir = new File(BackgroundDir);
		if (dir.exists() == false) {
			FileOperate fo = new FileOperate();
			fo.CreateMultiDir(BackgroundDir);
			dir = new File(BackgroundDir);
			if (!dir.exists()) {
				BackgroundDir = "/";
			}
		}

		DownloadDir = SDCardDir + "Windows7/download/";
		dir = new File(DownloadDir);
		if (dir.exists() == false) {
			FileOperate fo = new FileOperate();
			fo.CreateMultiDir(DownloadDir);
			dir = new File(DownloadDir);
			if (!dir.exists()) {
				DownloadDir = "/";
			}
		}

		SongWordDir = SDCardDir + "Windows7/songword/";
		dir = new File(SongWordDir);
		if (dir.exists() == false) {
			FileOperate fo = new FileOperate();
			fo.CreateMultiDir(SongWordDir);
			dir = new File(SongWordDir);
			if (!dir.exists()) {
				SongWordDir = "/";
			}
		}

		SongDir = SDCardDir + "Windows7/song/";
		dir = new File(SongDir);
		if (dir.exists() == false) {
			FileOperate fo = new FileOperate();
			fo.CreateMultiDir(SongDir);
			dir = new File(SongDir);
			if (!dir.exists()) {
				SongDir = "/";
			}
		}

		// parseInt turns an unreadable stored number into 0 instead of throwing.
		corns = parseInt(GetConfig(ct, "corns", "100"));

		AppBarAlpha = parseInt(GetConfig(ct, "AppBarAlpha", "240"));
		AppBarColor = parseInt(GetConfig(ct, "AppBarColor", "-1"));

		CustomMenuList = GetConfig(ct, "CustomMenuList", ",");

		OperateMode = GetConfig(ct, "OperateMode",
				"TranslateMode");
		// For each radio-style group, setMenuStatus clears every listed name and marks the stored
		// choice; a stored value outside the list is still marked true.
		setMenuStatus("TranslateMode,ChangeSoundMode,ChatMode", OperateMode);

		TranslateTo = GetConfig(ct, "TranslateTo", "en");
		setMenuStatus("en,jp", TranslateTo);

		IsDoubleClickToOpen = GetConfig(ct, "DoubleClickToOpen", "false").equals("true");
		setMenuStatus("DoubleClickToOpen", IsDoubleClickToOpen);

		IsMultiDesktop = GetConfig(ct, "MultiDesktop", "false").equals("true");
		setMenuStatus("MultiDesktop", IsMultiDesktop);

		AutoChangeBackMode = GetConfig(ct, "AutoChangeBackMode",
				"NotAutoChangeBack");
		setMenuStatus("NotAutoChangeBack,ChangeBgWhenBoot,ChangeBgWhenActive",
				AutoChangeBackMode);

		IsAlarmHelp = GetConfig(ct, "AlarmHelp", "false").equals("true");

		IsAppBarShowWindows = GetConfig(ct, "AppBarShowWindows", "true").equals("true");
		setMenuStatus("AppBarShowWindows", IsAppBarShowWindows);

		IsAppBarShowApps = GetConfig(ct, "AppBarShowApps", "false").equals("true");
		setMenuStatus("AppBarShowApps", IsAppBarShowApps);

		CurrentOrientation = GetConfig(ct, "CurrentOrientation", "ScreenAuto");
		setMenuStatus("ScreenLandscape,ScreenPortrait,ScreenAuto", CurrentOrientation);

		// Smaller screens start with fewer side bars; this relies on IsHVGA and IsQVGA, which
		// GetScreenSize set above.
		if (IsHVGA == true) {
			InitSideBars = ",SideBarUserStatus,SideBarWeather,SideBarClock,";
		} else if (IsQVGA == true) {
			InitSideBars = ",SideBarUserStatus,SideBarClock,";
		}

		IsAllowAutoUpdateWeather = GetConfig(ct,
				"AllowWeatherAutoUpdate", "true").equals("true");
		setMenuStatus("AllowAutoUpdate", IsAllowAutoUpdateWeather);

		isDesktopLock = GetConfig(ct, "DesktopLock", "false").equals("true");
		setMenuStatus("DesktopLock", isDesktopLock);

		isShowBin = GetConfig(ct, "ShowBin", "true").equals("true");
		setMenuStatus("ShowBin", isShowBin);

		IsPlaySystemSound = GetConfig(ct, "PlaySystemSound", "true").equals(
				"true");
		setMenuStatus("PlaySystemSound", IsPlaySystemSound);

		IsAutoAlertNewVersion = GetConfig(ct, "AutoAlertNewVersion", "true")
				.equals("true");
		setMenuStatus("AutoAlertNewVersion", IsAutoAlertNewVersion);

		IsUseCustomBack = GetConfig(ct, "UseCustomBack", "true").equals(
				"true");
		IsBootFlashWnd = GetConfig(ct, "BootFlashWnd", "true").equals("true");
		setMenuStatus("BootFlashWnd", IsBootFlashWnd);

		IsShowQQ = GetConfig(ct, "ShowQQ", "false").equals("true");
		setMenuStatus("ShowQQ", IsShowQQ);

		IsShowAudio = GetConfig(ct, "ShowAudio", "true").equals("true");
		setMenuStatus("ShowAudio", IsShowAudio);

		IsShowSignal = GetConfig(ct, "ShowSignal", "true").equals("true");
		setMenuStatus("ShowSignal", IsShowSignal);

		IsShowWifi = GetConfig(ct, "ShowWifi", "true").equals("true");
		setMenuStatus("ShowWifi", IsShowWifi);

		IsShowBattary = GetConfig(ct, "ShowBattary", "true").equals("true");
		setMenuStatus("ShowBattary", IsShowBattary);

		IsScrollText = GetConfig(ct, "ScrollText", "false").equals("true");
		setMenuStatus("ScrollText", IsScrollText);

		TimeFormat = GetConfig(ct, "TimeFormat", "HMS");
		setMenuStatus("HMS,HM,YMD,Luner,Week,Alternate", TimeFormat);

		BarTimeFormat = GetConfig(ct, "BarTimeFormat", "BarYMD");
		setMenuStatus("BarYMD,BarLuner,BarAlternate", BarTimeFormat);

		IsAutoBoot = GetConfig(ct, "IsAutoBoot", "true").equals("true");
		setMenuStatus("IsAutoBoot", IsAutoBoot);

		AlarmMode = GetConfig(ct, "AlarmMode", "HalfClock");
		setMenuStatus("NoClock,HalfClock,OClock", AlarmMode);
		
		SideBarFromMode = GetConfig(ct, "SideBarFromMode", "SideBarFromMiddle");
		setMenuStatus("SideBarFrogetTop(),SideBarFromMiddle,SideBarFrogetBottom()", SideBarFromMode);
		
		UpdateMediaLibMode = GetConfig(ct, "UpdateMediaLibMode", "UpdateAudio");
		setMenuStatus("UpdateAllMedia,UpdateAudio,UpdateVideo", UpdateMediaLibMode);

		PlayMode = GetConfig(ct, "PlayMode", "SequencePlay");
		setMenuStatus("RandomPlay,SequencePlay", PlayMode);

		// The default beep depends on the language chosen by GetLanguage at the start of this
		// method.
		AlarmBeep = GetConfig(
				ct,
				"AlarmBeep",
				IsEnglish == true ? "MusicAlarm" : "VoiceAlarm");
		setMenuStatus("VoiceAlarm,MusicAlarm", AlarmBeep);
		isMusicAlarm = AlarmBeep.equals("MusicAlarm");

		UpdateAlarmClock(ct);

		// InitApplist reads the AppList config value and falls back to the AppList string
		// resource.
		InitApplist(ct);
	}

	/**
	 * Appends one CRLF-terminated line to DebugInfo, which keeps growing for the life of the
	 * process; DisplayDebugInfo shows all of it in one dialog.
	 */
	public static void SetDebugInfo(String info) {
		DebugInfo += info + "\r\n";
	}

	public static void DisplayDebugInfo(Context ct) {
		ShowMessage(ct, DebugInfo);
	}

	/**
	 * 初始化应用程序列表
	 */
	private static void InitApplist(Context ct) {
		// Format: entries separated by '|', each 'category^items'. Example "Tools^a,b|Games^c"
		// maps Tools to "a,b" and Games to "c". Entries without '^' are skipped, and for a
		// repeated category the first entry wins.
		String strApplist = GetConfig(ct, "AppList",
				GetText(ct, "AppList"));
		// 解析程序定义
		strApplist += "|";
		// The appended '|' only adds a trailing empty piece, which split drops.
		String[] arrApplist = strApplist.split("\\|");

		AppList.clear();
		for (String strApp : arrApplist) {
			if (strApp.contains("^")) {
				String[] arrApp = strApp.split("\\^");
				String sortName = arrApp[0];
				// Taking the substring after the first '^' keeps any later '^' inside the item
				// list, whereas the split array would cut it off.
				String strAppList = strApp.substring(strApp.indexOf("^") + 1);

				if (!AppList.containsKey(sortName))
					AppList.put(sortName, strAppList);
			}
		}
	}

	/**
	 * The 'if not exists' clauses make this idempotent, so InitSetting can call it on every start;
	 * existing tables and rows are left untouched.
	 */
	private static void createTables() {
		db.execSQL("CREATE TABLE if not exists  favorites (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,container INTEGER,direction INTEGER,screen INTEGER,cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,isShortcut INTEGER,iconType INTEGER,iconPackage TEXT,iconResource TEXT,icon BLOB,uri TEXT,displayMode INTEGER);");
		db.execSQL("CREATE TABLE if not exists  gestures (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,itemType INTEGER,iconType INTEGER,iconPackage TEXT,iconResource TEXT,icon BLOB);");
		db.execSQL("CREATE TABLE if not exists  config (paraname TEXT PRIMARY KEY,paravalue TEXT);");
	}

	/**
	 * 获取屏幕设置信息
	 * 
	 * @param ct
	 */
	public static void GetScreenConfigInfo(Context ct) {

		// 状态栏及工作空间
		StatusBarPad = parseInt(GetConfig(ct, "StatusBarPad", "0"));

		// The default here is false, while GetShowStatusBar reads the same key with default true;
		// once a value is stored, that value decides.
		IsShowStatusMenu = GetConfig(ct, "ShowStatusMenu", "false").equals(
				"true");
		setMenuStatus("ShowStatusMenu", IsShowStatusMenu);

		// 屏幕模式
		FontSizeAdjust = parseInt(GetConfig(ct, "FontSizeAdjust", "0"));
		IconSizeAdjust = parseInt(GetConfig(ct, "IconSizeAdjust", "5"));
		// VGA mode needs both sides to be at least 480, so 320x480 falls into QVGA mode here.
		ScreenModeInfo = ScreenWidth >= 480 && ScreenHeight >= 480 ? ScreenMode.VGA
				: ScreenMode.QVGA;

		// The class tests run in sequence and each match overwrites the previous one, so the last
		// matching test wins. Example 720x1280: matches SVGA, then SWVGA (at least 600 and above
		// 1200), then SSWVGA (at least 700 and above 1100); SperVGA needs above 1700, so SSWVGA
		// remains. A size that matches no test keeps the class from the previous call.
		if (ScreenWidth == 240 && ScreenHeight == 320
				|| ScreenWidth == 320 && ScreenHeight == 240)
			CurrentScreenRate = ScreenRate.QVGA;
		if (ScreenWidth == 240 && ScreenHeight == 400
				|| ScreenWidth == 400 && ScreenHeight == 240)
			CurrentScreenRate = ScreenRate.WQVGA;
		if (ScreenWidth == 320 && ScreenHeight == 480
				|| ScreenWidth == 480 && ScreenHeight == 320)
			CurrentScreenRate = ScreenRate.HVGA;
		if (ScreenWidth == 480 && ScreenHeight == 640
				|| ScreenWidth == 640 && ScreenHeight == 480)
			CurrentScreenRate = ScreenRate.VGA;
		if (ScreenWidth == 480 && ScreenHeight == 800
				|| ScreenWidth == 800 && ScreenHeight == 480
				|| ScreenWidth == 480 && ScreenHeight == 854
				|| ScreenWidth == 854 && ScreenHeight == 480)
			CurrentScreenRate = ScreenRate.WVGA;
		if (ScreenWidth >= 600 && ScreenHeight >= 800
				|| ScreenWidth >= 800 && ScreenHeight >= 600)
			CurrentScreenRate = ScreenRate.SVGA;
		if (ScreenWidth == 640 && ScreenHeight == 960
				|| ScreenWidth == 960 && ScreenHeight == 640)
			CurrentScreenRate = ScreenRate.SWVGA;
		if (ScreenWidth >= 600 && ScreenHeight > 1200
				|| ScreenWidth > 1200 && ScreenHeight >= 600)
			CurrentScreenRate = ScreenRate.SWVGA;
		if (ScreenWidth >= 700 && ScreenHeight > 1100
				|| ScreenWidth > 1100 && ScreenHeight >= 700)
			CurrentScreenRate = ScreenRate.SSWVGA;
		// 1080x1920 passes every wide test before this one and ends at SperVGA; only a side above
		// 2000 reaches TwoKDipx.
		if (ScreenWidth >= 1000 && ScreenHeight > 1700
				|| ScreenWidth > 1700 && ScreenHeight >= 1000)
			CurrentScreenRate = ScreenRate.SperVGA;

		if (ScreenWidth == 608 && ScreenHeight == 1000
				|| ScreenWidth == 1000 && ScreenHeight == 608)
			CurrentScreenRate = ScreenRate.SSWVGA;

		if (ScreenWidth > 2000 || ScreenHeight > 2000)
			CurrentScreenRate = ScreenRate.TwoKDipx;// 2K屏幕（高分屏）

		// Example 320x480: the mode is QVGA because 320 < 480, but the height of 480 then clears
		// IsQVGA, and IsHVGA becomes true from the HVGA class.
		IsQVGA = ScreenModeInfo == ScreenMode.QVGA;// 该值是解析度判断

		if (ScreenWidth == 480 || ScreenHeight == 480)// 是否是480宽度屏幕
			IsQVGA = false;

		IsHVGA = CurrentScreenRate == ScreenRate.HVGA;

		// The style is stored as the number from getValue; with nothing stored, the default number
		// passed here is used, and any number other than the two tested selects the remaining
		// style.
		String styleStr = GetConfig(ct, "SystemStyle", SystemStyle.Vista.getValue() + "");

		if (styleStr.equals(SystemStyle.Vista.getValue() + ""))
			style = SystemStyle.Vista;
		else if (styleStr.equals(SystemStyle.XP.getValue() + ""))
			style = SystemStyle.XP;
		else
			style = SystemStyle.Windows7;// 皮肤类型

		// GetSystemStyleMenu also sets SystemFlag, so skinned drawable lookups follow the chosen
		// style from this point on.
		setMenuStatus(
				"Windows7Style,VistaStyle,XPStyle", GetSystemStyleMenu());
		// ReculateNum must run after the class, IsQVGA and IsHVGA are fixed, because Ratio reads
		// them, and before AppBarHeight, which copies int60.
		ReculateNum();
		AppBarHeight = int60;
		TopBarHeight = IsShowTopBar ? int60 : 0;
		WindowHeight = ScreenHeight - StatusBarHeight;
		WorkSpaceHeight = WindowHeight - AppBarHeight - StatusBarPad
				- TopBarHeight;// 状态栏下的窗口工作区域
		// With IconSizeAdjust 5 on a class Ratio does not single out, Ratio(96) = (int)(96 * 1.1)
		// = 105.
		IconHeight = Ratio(96);
		IconWidth = Ratio(96);

		SideBarWidth = Ratio(130);

		TitleBarHeight = int38;
		// When SystemStyle has never been stored, the wallpaper and font colour keys are reset and
		// the number of the first style constant is stored. The style for this call was already
		// chosen from the default above, so the stored number takes effect on the next call.
		if (GetConfig(ct, "SystemStyle", "").equals("")) {
			SetConfig(ct, "DesktopVerticalBgImg", "");
			SetConfig(ct, "DesktopHorizontalBgImg", "");
			SetConfig(ct, "DesktopFontColor", "-1");
			SetConfig(ct, "SystemStyle", SystemStyle.Windows7
					.getValue() + "");
		}
		DesktopVerticalBgImg = GetConfig(ct, "DesktopVerticalBgImg",
				"defaultwall");
		DesktopHorizontalBgImg = GetConfig(ct,
				"DesktopHorizontalBgImg", "");

		DeskTextColor = parseInt(GetConfig(ct, "DesktopFontColor",
				"-1"));
		// A stored 0 becomes -1, which as an ARGB int is opaque white; -1 is also the default.
		DeskTextColor = DeskTextColor == 0 ? -1 : DeskTextColor;

		DeskTextFont = GetConfig(ct, "DesktopFontName", "");
		DeskTextBold = GetConfig(ct, "DesktopFontBold", "false").equals(
				"true");
		DeskTextUnderLine = GetConfig(ct, "DesktopFontUnderLine", "false")
				.equals("true");
		DeskTextItalic = GetConfig(ct, "DesktopFontItalic", "false").equals(
				"true");
		DeskTextShadow = GetConfig(ct, "DesktopFontShadow", "true").equals(
				"true");
		// The default size is RatioFont(14), so it follows the screen class and icon adjustment
		// computed above.
		DeskTextSize = parseInt(GetConfig(ct, "DesktopFontSize", RatioFont(14)
				+ ""));
	}

	/**
	 * 获取屏幕设置数据
	 * 
	 * @param ct
	 */
	public static void GetScreenSizeInfo(Context ct) {

		// Needs GetScreenConfigInfo to have run first, because it uses IsShowStatusMenu,
		// AppBarHeight, StatusBarPad and IconHeight set there.
		StatusBarHeight = parseInt(GetConfig(ct, "StatusBarHeight", "0"));

		if (!IsShowStatusMenu)
			StatusBarHeight = 0;// 不显示状态栏

		WindowHeight = ScreenHeight - StatusBarHeight;
		// This replaces the value from GetScreenConfigInfo and does not subtract TopBarHeight.
		WorkSpaceHeight = WindowHeight - AppBarHeight - StatusBarPad;// 状态栏下的窗口工作区域

		// 图标数的小数部分达到0.8时按一整个图标计算
		float icons = (float) WorkSpaceHeight / IconHeight;
		// GetDotFirstNum returns the first decimal digit; below 8 the count is truncated, and from
		// 8 up it is rounded. Example: 700 / 105 = 6.666…, digit 6, so 6 icons; 7.85 has digit 8
		// and rounds to 8.
		ColumnIconCount = GetDotFirstNum(icons) < 8 ? (int) icons : Math
				.round(icons);
	}

	/**
	 * 获取屏幕大小信息（1、缩放系数 2、实际物理分辨率）
	 * 
	 * @param ct
	 */
	public static void GetScreenSize(Context ct) {
		// Order matters: the real size feeds the class tests, the class feeds the Ratio-based
		// IconHeight, and GetScreenSizeInfo divides by IconHeight.
		GetRealScreenSize(ct);// 获取真实屏幕大小
		GetScreenConfigInfo(ct);// 获取配置信息
		GetScreenSizeInfo(ct);// 获取屏幕尺寸信息
	}

	/**
	 * 获取真实屏幕大小及屏幕缩放系数
	 * 
	 * @param ct
	 */
	public static void GetRealScreenSize(Context ct) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = ((WindowManager) ct
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metric = ct.getApplicationContext().getResources()
				.getDisplayMetrics();
		ScreenScale = metric.density;

		int w = 0;
		int h = 0;

		// Width always comes from display.getWidth; only the height source depends on the SDK
		// level. Below 13 it is heightPixels from the metrics; at 13 it is the hidden
		// getRealHeight, and above 13 the hidden getRawHeight, each found by reflection. If that
		// method is missing or fails, getHeight is used instead.
		if (Build.VERSION.SDK_INT < 13) {
			display.getMetrics(outMetrics);
			w = display.getWidth();
			h = outMetrics.heightPixels;
		} else if (Build.VERSION.SDK_INT == 13) {
			display.getMetrics(outMetrics);
			w = display.getWidth();
			try {
				Method mGetRealHeight = display.getClass().getMethod("getRealHeight");
				h = (Integer) mGetRealHeight.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
				h = display.getHeight();
			}
		} else if (Build.VERSION.SDK_INT > 13) {
			display.getMetrics(outMetrics);
			w = display.getWidth();
			try {
				Method mGetRawH = display.getClass().getMethod("getRawHeight");
				h = (Integer) mGetRawH.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
				h = display.getHeight();
			}
		}

		ScreenHeight = h;
		ScreenWidth = w;
	}

	/**
	 * 按屏幕类型及图标大小调整缩放数值
	 * 
	 * @param num
	 *            原始数值
	 * @return int
	 */
	public static int Ratio(int num) {
		// rat = 1 + IconSizeAdjust / 5 * 0.1, so each adjustment step adds 2%: 0 gives 1.0, 5
		// gives 1.1, 10 gives 1.2. The first branch that matches picks the multiplier, and IsQVGA
		// is tested before any rate. Example with adjust 5 on HVGA: Ratio(96) = (int)(96 * 2 / 3.0
		// * 1.1) = 70. The cast truncates, so on QVGA Ratio(1) = (int)0.55 = 0.
		int res = 2;
		float rat = 1 + IconSizeAdjust / 5F * 0.1F;
		if (IsQVGA)
			res = (int) (num * 0.5 * rat);
		else if (CurrentScreenRate == ScreenRate.TwoKDipx)
			res = (int) (num * 2.5 * rat);
		else if (IsHVGA)
			res = (int) (num * 2 / 3.0 * rat);
		else if (CurrentScreenRate == ScreenRate.SWVGA)
			res = (int) (num * 1.3 * rat);
		else if (CurrentScreenRate == ScreenRate.SSWVGA)
			res = (int) (num * (ScreenScale == 2 ? 1.4 : 1) * rat);
		else if (CurrentScreenRate == ScreenRate.SperVGA)
			res = (int) (num * 2 * rat);
		else
			res = (int) (1.0 * num * rat);
		return res;
	}

	/**
	 * Font sizes get a point offset instead of a factor: SVGA adds 3, TwoKDipx subtracts 1, and
	 * SSWVGA subtracts 1 only at density 2. Example: 14 on SVGA with adjust 5 gives (14 + 3) * 1.1
	 * = 18.7, truncated to 18.
	 */
	public static int RatioFont(int num) {
		int res = 0;
		float rat = 1 + IconSizeAdjust / 5F * 0.1F;
		if (CurrentScreenRate == ScreenRate.SVGA)
			res = (int) ((num + 3) * rat);
		else if (CurrentScreenRate == ScreenRate.TwoKDipx)
			res = (int) ((num - 1) * rat);
		else if (CurrentScreenRate == ScreenRate.SSWVGA)
			res = (int) ((num - (ScreenScale == 2 ? 1.0 : 0.0)) * rat);
		else
			res = (int) (num * rat);
		return res;
	}

	/**
	 * HVGA adds 2 and SVGA adds 3 before applying the same icon-adjust factor; every other branch
	 * is num * rat, so 12 at adjust 5 gives 13.
	 */
	public static int RatioSideBarFont(int num) {
		int res = 0;
		float rat = 1 + IconSizeAdjust / 5F * 0.1F;
		if (IsQVGA)
			res = (int) (num * rat);
		else if (CurrentScreenRate == ScreenRate.TwoKDipx)
			res = (int) (num * rat);
		else if (IsHVGA)
			res = (int) ((num + 2) * rat);
		else if (CurrentScreenRate == ScreenRate.SVGA)
			res = (int) ((num + 3) * rat);
		else if (CurrentScreenRate == ScreenRate.SWVGA)
			res = (int) (num * rat);
		else
			res = (int) (num * 1 * rat);
		return res;
	}

	/**
	 * Besides returning the menu name for the current style, this sets SystemFlag as a side
	 * effect, so calling it is what switches the skinned resource suffix.
	 */
	public static String GetSystemStyleMenu() {
		String StyleMenu = "VistaStyle";
		if (style == SystemStyle.Windows7) {
			SystemFlag = "_win7";
			StyleMenu = "Windows7Style";
		} else if (style == SystemStyle.XP) {
			SystemFlag = "_xp";
			StyleMenu = "XPStyle";
		} else {
			SystemFlag = "";
			StyleMenu = "VistaStyle";
		}
		return StyleMenu;
	}

	/**
	 * The body runs only when FirstRunFlag was never stored. The flag is written first, so a later
	 * failure in the block, which the catch swallows, does not repeat the seeding on the next
	 * start.
	 */
	public static void FirstRunSetting(Context ct,
			LauncherProvider.DatabaseHelper mOpenHelper) {
		try {
			String FirstRunFlag = GetConfig(ct, "FirstRunFlag", "");
			if (FirstRunFlag.equals("")) {
				SetConfig(ct, "FirstRunFlag", "true");
				SetConfig(ct, "UseCustomBack", true);
				// DesktopMenuList format: comma-wrapped entries 'package:class^title', here with
				// empty titles; CreateShutcut appends to the same list.
				SetConfig(
						ct,
						"DesktopMenuList",
						",com.android.mms:com.android.mms.ui.ConversationList^,com.android.htcdialer:com.android.htcdialer.Dialer^,com.android.htccontacts:com.android.htccontacts.ContactsTabActivity^,com.htc.android.mail:com.htc.android.mail.MailListTab^,com.android.settings:com.android.settings.framework.activity.HtcSettings^,com.uc.browser:com.uc.browser.ActivityUpdate^,");// 加载默认桌面
				mOpenHelper.loadDefaultInfo(ct, db);
			}
		} catch (Exception err) {
		}
	}

	/**
	 * 改变系统语言设置
	 * 
	 * @param ct
	 */
	public static void ChangeSysLanguage1(Context ct) {

		// Changes only this app's Resources configuration. Only the two Chinese names map to
		// Chinese locales; every other language, including russian, becomes English.
		Resources resources = ct.getResources();
		android.content.res.Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if (CurrentLanguage.equals("traditionalchinese"))
			config.locale = Locale.TAIWAN;
		else if (CurrentLanguage.equals("simplechinese"))
			config.locale = Locale.CHINA;
		else
			config.locale = Locale.ENGLISH;

		resources.updateConfiguration(config, dm);

	}

	/**
	 * 通过反射修改系统语言设置
	 * 
	 * @param context
	 */
	public static void ChangeSysLanguage(Context context) {
		// Uses reflection on the hidden ActivityManagerNative class to change the system-wide
		// configuration locale and mark it as user-set. Any failure, such as a missing class or a
		// rejected call, is printed and ignored, and the locale stays unchanged.
		try {
			Class amnClass = Class.forName("android.app.ActivityManagerNative");
			Object amn = amnClass.getMethod("getDefault").invoke(amnClass);
			Object config = amn.getClass().getMethod("getConfiguration")
					.invoke(amn);
			Locale locale;
			if (CurrentLanguage.equals("traditionalchinese"))
				locale = Locale.TAIWAN;
			else if (CurrentLanguage.equals("simplechinese"))
				locale = Locale.CHINA;
			else
				locale = Locale.ENGLISH;

			config.getClass().getDeclaredField("locale").set(config, locale);
			config.getClass().getDeclaredField("userSetLocale")
					.setBoolean(config, true);
			amn.getClass().getMethod("updateConfiguration",
					android.content.res.Configuration.class).invoke(amn, config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void GetLanguage(Context ct) {
		// Local is the lowercased locale string, such as zh_tw; it is also stored under the key
		// SytemLacal.
		Local = ct.getResources().getConfiguration().locale.toString()
				.toLowerCase();// 直接获取系统语言信息

		SetConfig(ct, "SytemLacal", Local);

		CurrentLanguage = GetConfig(ct, "Language", "");
		// A stored Language wins; detection runs only when none is stored, and its result is then
		// stored. zh_tw and zh_hk are tested before the general zh test, which would also match
		// them.
		if (CurrentLanguage.equals("")) {
			if (Local.indexOf("zh_tw") != -1 || Local.indexOf("zh_hk") != -1) {
				CurrentLanguage = "traditionalchinese";
			} else if (Local.indexOf("zh_cn") != -1
					|| Local.indexOf("zh") != -1) {
				CurrentLanguage = "simplechinese";
			} else if (Local.indexOf("rus") != -1) {
				CurrentLanguage = "russian";
			} else {
				CurrentLanguage = "english";
			}
			SetConfig(ct, "Language", CurrentLanguage);
		}

		IsEnglish = CurrentLanguage.equals("english");
		setMenuStatus(LanguageList, CurrentLanguage);
		// True for any language name without "chinese", so english and russian both set it.
		IsNotChinese = CurrentLanguage.toLowerCase().indexOf("chinese") == -1;
		ChangeSysLanguage(ct);
	}

	public static String GetUrl(Context ct, String page) {
		String goUrl;
		if (page.toLowerCase().startsWith("http://"))
			goUrl = page + "?flag=" + UrlEncode(GetDeviceInfo(ct));
		else
			goUrl = WebRoot + page + "?flag="
					+ UrlEncode(GetDeviceInfo(ct));

		return goUrl;
	}

	/**
	 * Encodes as UTF-8 form data, so a space becomes '+'; if the exception were thrown, the input
	 * would come back unchanged.
	 */
	public static String UrlEncode(String str) {
		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return str;
	}

	/**
	 * Uses the single-argument decode; on any error, such as a malformed '%' sequence, the input
	 * comes back unchanged.
	 */
	public static String UrlDecode(String str) {
		try {
			str = URLDecoder.decode(str);
		} catch (Exception ex) {
		}
		return str;
	}

	/**
	 * Refreshes every intN cache from Ratio; it must run again whenever IconSizeAdjust or the
	 * screen class changes, or views built afterwards use stale sizes.
	 */
	private static void ReculateNum() {
		int3 = Ratio(3);
		int4 = Ratio(4);
		int5 = Ratio(5);
		int6 = Ratio(6);
		int7 = Ratio(7);
		int8 = Ratio(8);
		int9 = Ratio(9);
		int10 = Ratio(10);
		int11 = Ratio(11);
		int12 = Ratio(12);
		int13 = Ratio(13);
		int15 = Ratio(15);
		int16 = Ratio(16);
		int18 = Ratio(18);
		int20 = Ratio(20);
		int24 = Ratio(24);
		int25 = Ratio(25);
		int29 = Ratio(29);
		int30 = Ratio(30);
		int32 = Ratio(32);
		int34 = Ratio(34);
		int35 = Ratio(35);
		int36 = Ratio(36);
		int37 = Ratio(37);
		int38 = Ratio(38);
		int40 = Ratio(40);
		int50 = Ratio(50);
		int56 = Ratio(56);
		int70 = Ratio(70);
		int75 = Ratio(75);
		int80 = Ratio(80);
		int85 = Ratio(85);
		int96 = Ratio(96);
		int150 = Ratio(150);
		int45 = Ratio(45);
		int200 = Ratio(200);
		int210 = Ratio(210);
		int300 = Ratio(300);
		int240 = Ratio(240);
		int60 = Ratio(60);
		int62 = Ratio(62);
		int100 = Ratio(100);
		int120 = Ratio(120);
		int129 = Ratio(129);
		int130 = Ratio(130);
		int160 = Ratio(160);
		int170 = Ratio(170);
		int110 = Ratio(110);
		int72 = Ratio(72);
		int28 = Ratio(28);
		int275 = Ratio(275);
		int368 = Ratio(368);
		int460 = Ratio(460);
		int368 = Ratio(368);
		int460 = Ratio(460);
		int273 = Ratio(273);
		int182 = Ratio(182);
		int69 = Ratio(69);

		int23 = Ratio(23);
		int42 = Ratio(42);
		int46 = Ratio(46);
		int233 = Ratio(233);
		int66 = Ratio(66);
		int108 = Ratio(108);
		int156 = Ratio(156);
		int26 = Ratio(26);
		int27 = Ratio(27);
		int65 = Ratio(65);
		int48 = Ratio(48);

		// ListColsWidth is a fixed pixel value per class and does not go through Ratio.
		if (IsQVGA) {
			ListColsWidth = 120;
		} else if (IsHVGA) {
			ListColsWidth = 160;
		} else {
			ListColsWidth = 240;
		}
	}

	/**
	 * Stores the decimal text; readers turn it back into a number with parseInt.
	 */
	public static void SetConfig(Context ct, String name, int value) {
		SetConfig(ct, name, value + "");
	}

	public static void SetConfig(Context ct, String name, String value) {
		// A null value or a null context stores nothing, not even in the cache.
		if (value == null || ct == null)
			return;
		// The cache is updated before the database write, so the new value is returned for the
		// rest of the process even if the write fails and the SQLException is swallowed.
		cacheConfig.put(name, value);
		Cursor c = null;
		boolean flag = false;
		try {
			ContentValues values = new ContentValues();
			values.put("paraname", name);
			values.put("paravalue", value);
			if (db == null) {
				LauncherProvider.DatabaseHelper mOpenHelper = new LauncherProvider.DatabaseHelper(ct);
				db = mOpenHelper.getWritableDatabase();
			}
			// Upsert by name: update the row with this paraname, and insert only when no row
			// changed.
			if (db.update("config", values, " paraname=?", new String[] { name
					+ "" }) <= 0) {
				db.insert("config", null, values);
			}
		} catch (android.database.SQLException e) {
		} finally {
			if (flag) {
				c.close();
			}
		}

	}

	public static void SetConfig(Context ct, String name, boolean value) {
		SetConfig(ct, name, value ? "true" : "false");
	}

	public static String GetConfig(Context ct, String name, String defaultValue) {
		// A cached value wins over both the database and defaultValue, and it is never re-read
		// from the table.
		if (cacheConfig.containsKey(name)) {
			return cacheConfig.get(name);
		}
		String res = defaultValue;
		// With a null context and no cached value, the default is returned without touching the
		// database.
		if (ct != null) {
			Cursor c = null;
			try {
				if (db == null) {
					LauncherProvider.DatabaseHelper mOpenHelper = new LauncherProvider.DatabaseHelper(ct);
					db = mOpenHelper.getWritableDatabase();
				}
				c = db.query("config", new String[] { "paravalue" },
						"paraname=?", new String[] { name }, null, null, null);
				// Only rows actually found are cached, so a missing key queries the table on every
				// call.
				if (c != null && c.moveToFirst()) {
					res = c.getString(0);
					cacheConfig.put(name, res);
				}
			} catch (SQLException e) {

			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return res;
	}

	public static void DeleteConfig(Context context) {
	}

	/**
	 * 获取一个小数的第一位小数点的数字<br>
	 * 
	 * @param num
	 *            小数
	 * @return int
	 */
	private static int GetDotFirstNum(float num) {
		// Reads the digit right after the dot in Float.toString. Example: 6.6666665 gives 6 and
		// 7.0 gives 0; any failure gives 0.
		int res = 0;
		try {
			String strNum = Float.toString(num);
			if (strNum.indexOf(".") != -1)
				res = parseInt(strNum.substring(strNum.indexOf(".") + 1,
						strNum.indexOf(".") + 2));
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 程式初始化时的项目顺序
	 * 
	 * @return NoSortHashtable
	 */
	public static NoSortHashtable InitialDesktop() {
		// Maps each built-in desktop item key to its drawable base name. GetCustomAppIcon resolves
		// icons through this table, and GetDesktopIconsTitle uses the same keys with a language
		// suffix.
		NoSortHashtable desk = new NoSortHashtable();

		desk.put("DeskMyComputer", "desktop_mycomputer");
		desk.put("DeskControlPanel", "desktop_controlpanel");
		desk.put("MenuApplist", "desktop_applist");
		desk.put("DeskIE", "desktop_ie");
		desk.put("DeskEasyLife", "desktop_easylife");
		desk.put("DeskMusicVideo", "desktop_musicvideo");
		desk.put("DeskMessage", "desktop_message");
		desk.put("DeskPhone", "desktop_phone");
		desk.put("LanguageMaster", "desktop_languagemaster");

		return desk;
	}

	// 系统图标描述
	public static NoSortHashtable GetDesktopIconsTitle() {
		// Keys have the form '<item>_<language>' for the three names in LanguageList; no entries
		// exist for other languages such as russian.
		NoSortHashtable desk = new NoSortHashtable();

		desk.put("DeskMyComputer_simplechinese", "我的电脑");
		desk.put("DeskControlPanel_simplechinese", "控制面板");
		desk.put("MenuApplist_simplechinese", "应用程序");
		desk.put("DeskIE_simplechinese", "上网冲浪");
		desk.put("DeskEasyLife_simplechinese", "用户中心");
		desk.put("DeskMusicVideo_simplechinese", "休闲娱乐");
		desk.put("DeskMessage_simplechinese", "信息管理");
		desk.put("DeskPhone_simplechinese", "电话管理");
		desk.put("LanguageMaster_simplechinese", "同声传译");

		desk.put("DeskMyComputer_traditionalchinese", "我的電腦");
		desk.put("DeskControlPanel_traditionalchinese", "控制台");
		desk.put("MenuApplist_traditionalchinese", "應用程式");
		desk.put("DeskIE_traditionalchinese", "上網衝浪");
		desk.put("DeskEasyLife_traditionalchinese", "用戶中心");
		desk.put("DeskMusicVideo_traditionalchinese", "休閒娛樂");
		desk.put("DeskMessage_traditionalchinese", "資訊管理");
		desk.put("DeskPhone_traditionalchinese", "電話管理");
		desk.put("LanguageMaster_traditionalchinese", "同聲傳譯");

		desk.put("DeskMyComputer_english", "Computer");
		desk.put("DeskControlPanel_english", "Setting");
		desk.put("MenuApplist_english", "Program");
		desk.put("DeskIE_english", "Safari");
		desk.put("DeskEasyLife_english", "Community");
		desk.put("DeskMusicVideo_english", "Media");
		desk.put("DeskMessage_english", "Message");
		desk.put("DeskPhone_english", "Call");
		desk.put("LanguageMaster_english", "Translate");

		return desk;
	}

	/**
	 * Works only with AbsoluteLayout.LayoutParams; any other params type throws
	 * ClassCastException. right and bottom are derived: x 10 with width 50 gives right 60.
	 */
	public static Rect GetRect(ViewGroup.LayoutParams lp) {
		LayoutParams lp1 = (LayoutParams) lp;

		Rect rect = new Rect();
		rect.left = lp1.x;
		rect.top = lp1.y;
		rect.width = lp1.width;
		rect.height = lp1.height;
		rect.right = rect.left + rect.width;
		rect.bottom = rect.top + rect.height;
		return rect;
	}

	/**
	 * AbsoluteLayout.LayoutParams takes width and height before x and y, so the arguments are
	 * reordered here.
	 */
	public static LayoutParams CreateLayoutParams(int left, int top, int width,
			int height) {
		return new LayoutParams(width, height, left, top);
	}

	public static Rect GetRect(View v) {
		return GetRect(v.getLayoutParams());
	}

	public static int GetLeftPosition(ViewGroup.LayoutParams lp) {
		LayoutParams lp1 = (LayoutParams) lp;
		return lp1.x;
	}

	/**
	 * Appends SystemFlag to the name so the skin-specific variant is found; getIdentifier returns
	 * 0 when no such drawable exists, and readBitMap maps 0 to the blank image.
	 */
	public static int GetSkinedDrawableId(Context ct, String img) {
		return ct.getResources().getIdentifier(
				"App.IxroVio:drawable/" + img + SystemFlag, null, null);
	}

	public static int GetDrawableId(Context ct, String img) {
		return ct.getResources().getIdentifier("App.IxroVio:drawable/" + img,
				null, null);
	}

	/**
	 * 获取当前背景图片
	 * 
	 * @param ct
	 * @param direction
	 * @return
	 */
	public static Bitmap getDeskBgDrawable(Context ct, String direction) {
		// Vertical: a copied bg_v.jpg in CurrentAppPath is decoded at screen size; otherwise the
		// wall_v drawable for the current skin is used. The result stays cached in vWallBg until
		// deleteBgFile clears it.
		if (direction.equals("v")) {
			if (vWallBg == null) {
				String fileName = CurrentAppPath + "bg_v.jpg";
				Bitmap dw = GetBitmapFromFile(ct, fileName, "wall_v"
						+ SystemFlag, ScreenWidth, ScreenHeight);
				vWallBg = dw;
			}
			return vWallBg;
		} else {
			// Horizontal without a bg_h.jpg returns the vertical wallpaper and leaves hWallBg
			// null, so the file is checked again next time; only an existing file fills hWallBg.
			if (hWallBg == null) {
				String fileName = CurrentAppPath + "bg_h.jpg";
				File file = new File(fileName);
				if (!file.exists()) {
					if (vWallBg == null) {
						fileName = CurrentAppPath + "bg_v.jpg";
						Bitmap dw = GetBitmapFromFile(ct, fileName, "wall_v"
								+ SystemFlag, ScreenWidth, ScreenHeight);
						vWallBg = dw;
					}
					return vWallBg;
				} else {
					Bitmap dw = GetBitmapFromFile(ct, fileName, "wall_h"
							+ SystemFlag, ScreenWidth, ScreenHeight);
					hWallBg = dw;
				}
			}
			return hWallBg;
		}
	}

	/**
	 * Builds a launcher intent for the component and serialises it with toUri(0); that string is
	 * the key getIconPath turns into a file name.
	 */
	public static String getIntentUri(String packageName, String className) {
		ComponentName cn = new ComponentName(packageName, className);
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		return intent.toUri(0);
	}

	public static String getIconPath(String packageName, String className) {
		return getIconPath(getIntentUri(packageName, className));
	}

	public static String getIconPath(String uri) {
		// GetIconName turns the URI into a short name usable as a file name, and the PNG is placed
		// in the app files folder.
		return CurrentAppPath + "/" + GetIconName(uri) + ".png";
	}

	/**
	 * 删除背景图
	 * 
	 * @param direction
	 */
	public static void deleteBgFile(String direction) {
		// Removes both the copied file and the cached bitmap. The bitmap is recycled, so any view
		// still drawing it must get a fresh one from getDeskBgDrawable.
		File file = new File(CurrentAppPath + "bg_" + direction + ".jpg");
		if (file.exists())
			file.delete();

		if (direction.equals("v")) {
			if (vWallBg != null) {
				vWallBg.recycle();
				vWallBg = null;
			}
		} else {
			if (hWallBg != null) {
				hWallBg.recycle();
				hWallBg = null;
			}
		}
	}

	public static void SetUseCustomBg(Context ct, boolean isUseCustomBack) {
		IsUseCustomBack = isUseCustomBack;
		SetConfig(ct, "UseCustomBack", isUseCustomBack);
	}

	/**
	 * 删除横竖两个方向的背景图
	 */
	public static void deleteBgFile() {
		deleteBgFile("v");
		deleteBgFile("h");
	}

	public static Bitmap getDeskBgDrawable(Context ct) {
		// Portrait only when width < height; a square screen gets the horizontal wallpaper.
		String direction = ScreenWidth < ScreenHeight ? "v" : "h";
		return getDeskBgDrawable(ct, direction);
	}

	/**
	 * Loads a window class by name and calls its (Context, AbsoluteLayout.LayoutParams)
	 * constructor; any lookup or construction failure returns null. The class must extend
	 * AbsoluteLayout, or the final cast throws.
	 */
	public AbsoluteLayout createWindowInstance(Context ct, String className,
			LayoutParams lp) {
		AbsoluteLayout layout = null;
		Class c;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException e) {
			return layout;
		}

		Class[] par = { Context.class, LayoutParams.class };
		Constructor con;
		try {
			con = c.getConstructor(par);
		} catch (SecurityException e) {

			return layout;
		} catch (NoSuchMethodException e) {

			return layout;
		}
		Object[] objs = { ct, lp };
		Object obj;
		try {
			obj = con.newInstance(objs);
			if (obj == null)
				return layout;
		} catch (IllegalArgumentException e) {
			return layout;
		} catch (InstantiationException e) {
			return layout;
		} catch (IllegalAccessException e) {
			return layout;
		} catch (InvocationTargetException e) {
			return layout;
		}
		layout = (AbsoluteLayout) obj;
		return layout;
	}

	/**
	 * Reads the SideBars string resource as entries separated by ':', each 'name,code,height', for
	 * example 'Clock,SideBarClock,120'. It returns null unless both ':' and ',' appear, so a
	 * resource with a single entry also gives null. An entry with fewer than three fields throws.
	 */
	public BarInfo[] SideBars(Context ct) {
		String SideBars = GetText(ct, "SideBars");
		if (SideBars.indexOf(":") != -1 && SideBars.indexOf(",") != -1) {
			String[] bars = GetText(ct, "SideBars").split(":");
			BarInfo[] infos = new BarInfo[bars.length];

			BarInfo tmpBar;
			String[] barArr;
			for (int j = 0; j < bars.length; j++) {
				barArr = bars[j].split(",");
				tmpBar = new BarInfo();
				tmpBar.name = barArr[0];
				tmpBar.code = barArr[1];
				tmpBar.height = parseInt(barArr[2]);

				infos[j] = tmpBar;
			}
			return infos;
		} else {
			return null;
		}
	}

	/**
	 * Plays the message sound when enabled, then shows a one-button dialog; any exception, such as
	 * a context that cannot host a dialog, is swallowed.
	 */
	public static void ShowMessage(Context ct, String msg) {
		try {
			if (ct == null) {
				return;
			}

			if (IsPlaySystemSound)
				playSound(ct, "message");

			AlertDialog.Builder dlg = new AlertDialog.Builder(ct)
					.setTitle(Setting.GetText(ct, "Alarm"))
					.setMessage(msg)
					.setIcon(R.drawable.icon_notify)
					.setPositiveButton(
							GetText(ct, "Confirm"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
			dlg.show();

		} catch (Exception err) {
		}
	}

	public static void ShowHintMessage(Context ct, String msg) {
		Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Plain pixel rectangle; only GetRect keeps right and bottom in step with width and height.
	 */
	public static class Rect {
		public int left;
		public int top;
		public int bottom;
		public int width;
		public int height;
		public int right;
	}

	public ImageButtonEx AddImageButtonEx(Context ct, ViewGroup view,
			String code, int left, int top, int width, int height) {
		ImageButtonEx btn = new ImageButtonEx(ct, code, new LayoutParams(
				width, height, left, top));

		view.addView(btn);
		return btn;
	}

	/**
	 * Resource ids go through readBitMap, so an id of 0 or less shows the blank image.
	 */
	public ImageView AddImageView(Context ct, ViewGroup view, int imgId,
			int left, int top, int width, int height, ScaleType st) {
		return AddImageView(ct, view, readBitMap(ct, imgId), left, top, width,
				height, st);
	}

	public static ImageView AddImageView(Context ct, ViewGroup view, int imgId,
			int left, int top, int width, int height) {
		return AddImageView(ct, view, readBitMap(ct, imgId), left, top, width,
				height, ScaleType.FIT_XY);
	}

	public ImageView AddImageView(Context ct, ViewGroup view, Drawable imgId,
			int left, int top, int width, int height, ScaleType st) {
		ImageView img = new ImageView(ct);
		img.setScaleType(st);
		img.setImageDrawable(imgId);
		img.setLayoutParams(new LayoutParams(width, height, left, top));
		view.addView(img);
		return img;
	}

	public static boolean IsSVGA() {
		return CurrentScreenRate == ScreenRate.SVGA;
	}

	public static void setAlarmMode(Context ct, String alarmMode) {
		AlarmMode = alarmMode;
		setMenuStatus("NoClock,HalfClock,OClock", alarmMode);
		SetConfig(ct, "AlarmMode", alarmMode);
		UpdateAlarmClock(ct);
	}

	public static void setAlarmBeep(Context ct, String alarmBeep) {
		isMusicAlarm = alarmBeep.equals("MusicAlarm");
		setMenuStatus("VoiceAlarm,MusicAlarm", alarmBeep);
		SetConfig(ct, "AlarmBeep", alarmBeep);
		UpdateAlarmClock(ct);
	}

	public RotateImageView AddRotateImageView(Context ct, ViewGroup view,
			int imgId, int left, int top, int width, int height) {
		return AddRotateImageView(ct, view, readBitMap(ct, imgId), left, top,
				width, height, ScaleType.FIT_XY);
	}

	public RotateImageView AddRotateImageView(Context ct, ViewGroup view,
			Bitmap bitmap, int left, int top, int width, int height,
			ScaleType st) {
		RotateImageView img = new RotateImageView(ct);
		img.setScaleType(st);
		img.setImageBitmap(bitmap);
		img.setLayoutParams(new LayoutParams(width, height, left, top));
		view.addView(img);
		return img;
	}

	public static ImageView AddImageView(Context ct, ViewGroup view,
			Bitmap bitmap, int left, int top, int width, int height,
			ScaleType st) {
		ImageView img = new ImageView(ct);
		img.setScaleType(st);
		img.setImageBitmap(bitmap);
		img.setLayoutParams(new LayoutParams(width, height, left, top));
		view.addView(img);
		return img;
	}

	public GifView AddGifView(Context ct, ViewGroup view, int imgId, int left,
			int top, int width, int height) {
		GifView gf1 = new GifView(ct);
		gf1.setGifImage(imgId);
		gf1.setShowDimension(width, height);
		gf1.setGifImageType(GifImageType.COVER);
		view.addView(gf1, new LayoutParams(width, height, left, top));
		return gf1;
	}

	/**
	 * Tiles the bitmap in both directions as the background of a blank image view, so the texture
	 * fills any size instead of stretching.
	 */
	public ImageView AddRepeatImageView(Context ct, ViewGroup view, int imgId,
			int left, int top, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), imgId);
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		// 重复对象
		bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		bd.setDither(true);
		ImageView img = AddImageView(ct, view, R.drawable.clearbg, left, top,
				width, height);
		img.setBackgroundDrawable(bd);// 背景填充为重复对象，即把整图铺为背景
		return img;
	}

	public ImageButton AddImageButton(Context ct, ViewGroup view, int imgId,
			int left, int top, int width, int height) {
		ImageButton img = new ImageButton(ct);
		img.setScaleType(ScaleType.FIT_XY);
		// An imgId of 0 leaves the button without an image.
		if (imgId != 0)
			img.setImageBitmap(readBitMap(ct, imgId));
		img.setLayoutParams(new LayoutParams(width, height, left, top));
		view.addView(img);
		return img;
	}

	/**
	 * The size is fixed at Ratio(90) by Ratio(60), so callers pass only the position.
	 */
	public static WindowButton AddWindowButton(Context ct, ViewGroup view,
			int imgId, String btnTitle, boolean showBack, int left, int top) {
		WindowButton btn = new WindowButton(ct, imgId, btnTitle, showBack,
				new LayoutParams(Setting.Ratio(90), Setting.Ratio(60), left,
						top));
		view.addView(btn);
		return btn;
	}

	public static WindowButton AddWindowButton(Context ct, ViewGroup view,
			int imgId, String btnTitle, int left, int top) {
		WindowButton btn = new WindowButton(ct, imgId, btnTitle, true,
				new LayoutParams(Setting.Ratio(90), Setting.Ratio(60), left,
						top));
		view.addView(btn);
		return btn;
	}

	public static ImageButtonEx AddWindowButton(Context ct, ViewGroup view,
			String title, int drawableBg, int left, int top, int width,
			int height, int drawableIcon) {
		// The icon is sized int16 by int16, and this overload passes -1 as the text colour.
		ImageButtonEx btn = new ImageButtonEx(ct, title, -1, drawableBg, width,
				height, drawableIcon, int16, int16);
		view.addView(btn, new LayoutParams(width, height, left, top));
		return btn;
	}

	public static ImageButtonEx AddWindowButton(Context ct, ViewGroup view,
			String title, int txtColor, int drawableBg, int left, int top,
			int width, int height, int drawableIcon) {
		ImageButtonEx btn = new ImageButtonEx(ct, title, txtColor, drawableBg,
				width, height, drawableIcon, int16, int16);
		view.addView(btn, new LayoutParams(width, height, left, top));
		return btn;
	}

	public WindowButton AddWindowButton(Context ct, ViewGroup view,
			int normalIcon, int pressedIcon, String title, int color, int left,
			int top, int width, int height) {
		WindowButton btn = new WindowButton(ct, normalIcon, pressedIcon,
				title, color, new LayoutParams(width, height, left, top));

		view.addView(btn);
		return btn;
	}

	public WindowButton AddWindowButton(Context ct, ViewGroup view,
			int normalIcon, int pressedIcon, String title, int left, int top,
			int width, int height) {
		// Same as the coloured overload, with black text.
		return AddWindowButton(ct, view, normalIcon,
				pressedIcon, title, Color.BLACK, left, top, width, height);
	}

	public static TextView AddTextView(Context ct, ViewGroup view,
			String Title, int left, int top, int width, int height) {
		TextView tv = new TextView(ct);

		tv.setText(Title);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(Setting.RatioFont(14));
		tv.setGravity(Gravity.CENTER_VERTICAL);

		// When width is 0 or less, no params are set here, and addView gives the view the parent's
		// default params.
		if (width > 0)
			tv.setLayoutParams(new LayoutParams(width, height, left, top));

		view.addView(tv);
		return tv;
	}

	public AlwaysMarqueeTextView AddAlwaysMarqueeTextView(Context ct,
			ViewGroup view, String Title, int left, int top, int width,
			int height) {
		AlwaysMarqueeTextView tv = new AlwaysMarqueeTextView(ct);

		tv.setText(Title);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(Setting.RatioFont(14));
		tv.setGravity(Gravity.CENTER_VERTICAL);

		if (width > 0)
			tv.setLayoutParams(new LayoutParams(width, height, left, top));

		tv.setSingleLine(true);
		// With IsScrollText the text scrolls without end (repeat limit -1); otherwise it is cut
		// with an ellipsis at the end. Both depend on the single-line mode set just above.
		if (IsScrollText) {
			tv.setEllipsize(TruncateAt.MARQUEE);
			tv.setMarqueeRepeatLimit(-1);
		} else {
			tv.setEllipsize(TruncateAt.END);
		}

		view.addView(tv);
		return tv;
	}

	public TextView AddTextView(Context ct, ViewGroup view, String Title,
			int left, int top, int width, int height, boolean isBold) {
		TextView tv = AddTextView(ct, view, Title, left, top, width, height);
		// Unlike the static overload, this one always sets layout params, even when width is 0,
		// and adds the text background.
		tv.setLayoutParams(new LayoutParams(width, height, left, top));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(RatioFont(14));
		tv.setBackgroundResource(R.drawable.wnd_textbg);
		return tv;
	}

	public ScrollTextView AddScrollTextView(Context ct, ViewGroup view,
			String Title, int left, int top, int width, int height) {
		ScrollTextView autoScrollTextView = new ScrollTextView(ct);
		autoScrollTextView.setText(Title);
		autoScrollTextView.setTextColor(Color.WHITE);
		view.addView(autoScrollTextView, new LayoutParams(width, height, left,
				top));

		return autoScrollTextView;
	}

	public EditText AddEditText(Context ct, ViewGroup view, String Title,
			int left, int top, int width, int height) {
		EditText tv = new EditText(ct);
		tv.setText(Title);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setLayoutParams(new LayoutParams(width, height, left, top));
		view.addView(tv);
		return tv;
	}

	public CustomCheckBox AddCheckBox(Context ct, ViewGroup view, String Title,
			String Value, int left, int top, int width, int height) {
		CustomCheckBox tv = new CustomCheckBox(ct);
		tv.setText(Title);
		// The Value string is stored as the view's tag, so callers read the chosen value back with
		// getTag.
		tv.setTag(Value);
		tv.setTextSize(Setting.RatioFont(14));

		tv.setTextColor(Color.BLACK);

		tv.setLayoutParams(new LayoutParams(width, height, left, top));
		view.addView(tv);
		return tv;
	}

	public static TextEditView AddTextEditView(Context ct, ViewGroup view,
			String labelTitle, String editTitle, String hintTitle,
			int labelWidth, int left, int top, int width, int height) {
		TextEditView tv = new TextEditView(ct, labelTitle, editTitle,
				hintTitle, labelWidth, new LayoutParams(width, height, left, top));
		// The composite view receives the params in its constructor and again through
		// setLayoutParams.
		tv.setLayoutParams(new LayoutParams(width, height, left, top));
		view.addView(tv);
		return tv;
	}

	public static CheckBoxGroup AddCheckBoxGroup(Context ct, ViewGroup view,
			int left, int top, int width, int height) {
		CheckBoxGroup cbg = new CheckBoxGroup(ct, new LayoutParams(width,
				height, left, top));
		cbg.setLayoutParams(new LayoutParams(width, height, left, top));
		view.addView(cbg);
		return cbg;
	}

	public CalendarPicker AddCalendarPicker(Context ct, ViewGroup view,
			String labelTitle, String editTitle, String hintTitle,
			int labelWidth, int left, int top, int width, int height) {

		CalendarPicker tv = new CalendarPicker(ct, labelTitle, editTitle,
				hintTitle, labelWidth, new LayoutParams(width, height, left,
						top));

		tv.setLayoutParams(new LayoutParams(width, height, left, top));
		view.addView(tv);
		return tv;
	}

	/**
	 * 获取侧边栏
	 * 
	 * @param ct
	 * @param barCodes
	 * @return
	 */
	public NoSortHashtable GetSideBars(Context ct, String barCodes) {
		// Walks barCodes, a comma-separated list, in order and matches each code
		// case-insensitively against the resource entries; unknown codes and empty pieces from
		// leading or trailing commas are skipped. Returns null when the resource cannot be parsed.
		NoSortHashtable barInfoArr = new NoSortHashtable();

		BarInfo[] barInfos = SideBars(ct);

		if (barInfos != null) {
			String[] barArr = barCodes.split(",");
			String barCode;
			for (int i = 0; i < barArr.length; i++) {
				barCode = barArr[i];
				if (!barCode.equals("")) {
					BarInfo barInfo;
					for (int j = 0; j < barInfos.length; j++) {
						barInfo = barInfos[j];
						if (barInfo.code.toLowerCase().equals(
								barCode.toLowerCase()))
							barInfoArr.put(barInfo.code, barInfo);
					}
				}
			}

			return barInfoArr;
		} else {
			return null;
		}
	}

	/**
	 * Same matching, but maps each code to the bar's name; it has no null check on the SideBars
	 * result, so the resource must contain both separators.
	 */
	public NoSortHashtable GetSideBarsEx(Context ct, String barCodes) {
		NoSortHashtable barInfoArr = new NoSortHashtable();

		BarInfo[] barInfos = SideBars(ct);

		String[] barArr = barCodes.split(",");
		String barCode;
		for (int i = 0; i < barArr.length; i++) {
			barCode = barArr[i];
			if (!barCode.equals("")) {
				BarInfo barInfo;
				for (int j = 0; j < barInfos.length; j++) {
					barInfo = barInfos[j];
					if (barInfo.code.toLowerCase().equals(barCode.toLowerCase()))
						barInfoArr.put(barInfo.code, barInfo.name);
				}
			}
		}

		return barInfoArr;
	}

	/**
	 * Inner class, not static, so creating one needs an enclosing Setting instance.
	 */
	public class BarInfo {
		public String name;
		public String code;
		public int height;
	}

	/**
	 * Each constant carries the number stored in config under SystemStyle; get maps a number back
	 * and returns null for unknown numbers.
	 */
	public enum SystemStyle {
		Windows7(1),
		Vista(2),
		XP(3);

		private int value;

		SystemStyle(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static SystemStyle get(int value) {
			for (SystemStyle l : SystemStyle.values()) {
				if (l.getValue() == value) {
					return l;
				}
			}
			return null;
		}
	}

	/**
	 * Screen classes assigned by the ordered size tests in GetScreenConfigInfo, where a later
	 * match overrides an earlier one.
	 */
	public enum ScreenRate {
		QVGA, WQVGA, HVGA, VGA, WVGA, SVGA, SWVGA, SSWVGA, SperVGA, TwoKDipx
	}

	/**
	 * VGA when both sides are at least 480, otherwise QVGA.
	 */
	public enum ScreenMode {
		VGA, QVGA
	}

	/**
	 * Schedules one wake-up broadcast to AlarmReceiver at the next half-hour mark. Request code 0
	 * with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so calling this again replaces the
	 * pending alarm instead of adding another.
	 */
	public static void UpdateAlarmClock(Context ct) {
		// 创建一个PendingIntent对象,表示按这个intent去发送广播
		if (ct != null) {
			Intent intent = new Intent(ct.getApplicationContext(),
					AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					ct.getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) ct
					.getApplicationContext().getSystemService(
							Context.ALARM_SERVICE);

			alarmManager.set(AlarmManager.RTC_WAKEUP, getNextAlarmTime(),
					pendingIntent);
		}
	}

	/**
	 * Moves up to the next :00 or :30, plus 500 ms. Example: at 10:17 the minute is below 30, so
	 * 10:00:00.500 + 30 min = 10:30:00.500; at 10:45, and also at exactly 10:30, it adds 60 min,
	 * giving 11:00:00.500.
	 */
	public static long getNextAlarmTime() {
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.MINUTE);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 500);
		now.add(Calendar.MINUTE, minute >= 30 ? 60 : 30);
		return now.getTimeInMillis();
	}

	/**
	 * Starts a repeating RTC broadcast every 1000 ms from now. RTC does not wake the device, so it
	 * fires only while the device is awake; request code 0 and flags 0 make a second call reuse
	 * the existing PendingIntent.
	 */
	public static void AlarmOphoneHome(Context ct) {
		// 创建一个PendingIntent对象,表示按这个intent去发送广播
		if (ct != null) {
			Intent intent = new Intent(ct, AlarmOphoneHomeReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ct, 0,
					intent, 0);

			AlarmManager alarmManager = (AlarmManager) ct
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC,
					new Date().getTime(), 1000, pendingIntent);
		}
	}

	/**
	 * Package of the most recent task; "" when am is not set yet or the call throws
	 * SecurityException.
	 */
	public static String GetTopApp() {

		String s = "";
		try {
			if (am == null) {
				s = "";
			} else {
				List<RecentTaskInfo> recentTaskInfos = am.getRecentTasks(1, 0);

				s = recentTaskInfos.get(0).baseIntent.getComponent()
						.getPackageName();
			}
		} catch (SecurityException ex) {
			s = "";
		}

		return s;
	}

	/**
	 * Up to 10 recent tasks; sets am lazily and returns null on any error.
	 */
	public static List<RecentTaskInfo> GetRecentTaskInfo(Context ct) {
		List<RecentTaskInfo> list = null;
		try {
			if (am == null) {
				am = (ActivityManager) ct
						.getSystemService(Context.ACTIVITY_SERVICE);
			}
			list = am.getRecentTasks(10, 0);
		} catch (Exception err) {
		}

		return list;
	}

	/**
	 * Looks once for a recent task from the package oms.home and memoizes the answer in
	 * OphoneFlag. Errors, including a null list, count as not found.
	 */
	public static boolean IsOPhone(Context ctx) {
		List<RecentTaskInfo> infos = null;
		if (OphoneFlag == -1) {
			try {
				infos = GetRecentTaskInfo(ctx);
				for (int i = 0; i < infos.size(); i++) {
					RecentTaskInfo info = infos.get(i);
					if (info.baseIntent.getComponent().getPackageName()
							.equals("oms.home")) {
						OphoneFlag = 1;
						break;
					}
				}
			} catch (Exception err) {
			} finally {
				if (infos != null) {
					infos.clear();
				}
			}

			if (OphoneFlag == -1) {
				OphoneFlag = 2;
			}
		}
		return OphoneFlag == 1;
	}

	public static void DisableKeyguard() {
	}

	public static void setMenuStatus(String menuName, boolean menuStatus) {
		hsMenuStatus.put(menuName, String.valueOf(menuStatus));
	}

	/**
	 * Radio-group form: every non-empty name in the comma list is set to false, then
	 * checkedMenuName is set to true even if it is not in the list. Example: ('en,jp', 'jp')
	 * leaves en false and jp true.
	 */
	public static void setMenuStatus(String menuNameGroup, String checkedMenuName) {
		String[] menuNameArr = menuNameGroup.split(",");
		String menuName;
		for (int i = 0; i < menuNameArr.length; i++) {
			menuName = menuNameArr[i];
			if (menuName.length() > 0) {
				hsMenuStatus.put(menuName, "false");
			}
		}
		hsMenuStatus.put(checkedMenuName, "true");
	}

	/**
	 * Absent, empty or 'false' in any case reads as false; every other string, not only 'true',
	 * reads as true.
	 */
	public static boolean getMenuStatus(String menuName) {
		String menuStatus = hsMenuStatus.get(menuName);

		if (menuStatus == null || menuStatus.equals(""))
			return false;
		else if (menuStatus.toLowerCase().equals("false"))
			return false;
		else
			return true;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String GetCurrentTime() {
		// GetHoursSpan parses strings in this same pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date();
		return sdf.format(curDate);
	}

	public static String GetCurrentTimeNoSeconds() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date curDate = new Date();
		return sdf.format(curDate);
	}

	public static String FormatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(time);
		return sdf.format(curDate);
	}

	/**
	 * Parses the GetCurrentTime pattern and returns whole hours elapsed, truncated toward zero: 2
	 * h 59 min ago gives 2, and a time in the future gives 0 or a negative value. Any parse
	 * failure gives 0.
	 */
	public static int GetHoursSpan(String date) {
		int i = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			i = (int) ((new Date().getTime() - df.parse(date).getTime()) / (60 * 60 * 1000));
		} catch (Exception ex) {
			i = 0;
		}
		return i;
	}

	public static void CheckAndroidVersion() {
	}

	/**
	 * 获取版本号
	 * 
	 * @return String
	 */
	public static String GetVersion() {
		return Version;
	}

	public static String GetVersionCode() {
		return VersionCode;
	}

	/**
	 * 获取手机号码
	 * 
	 * @return String
	 */
	public static String GetPhoneNumber(Context ctx) {
		// Returns a device key that stays the same across calls. A stored VerifyPhoneNumber wins;
		// otherwise the chain is device id, then line number, then ANDROID_ID, then 35 random
		// digits.
		String code = GetConfig(ctx, "VerifyPhoneNumber", "");
		String prefix = "android_";
		if (code.equals("")) {
			try {
				TelephonyManager tm = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				// An exception here, such as one from a missing permission, falls through to the
				// ANDROID_ID step.
				code = tm.getDeviceId();
				if (code == null || code.equals("")) {
					code = tm.getLine1Number();
				}
			} catch (Exception err) {
			}
			if (code == null || code.equals("")) {
				code = Settings.System.getString(ctx.getContentResolver(),
						Settings.System.ANDROID_ID);
				if (code == null || code.equals("")) {
					code = GenerateCheckCode(35);
				}
			}

			// An id made only of 15 or 14 zeros is also replaced by random digits.
			if (code.equals("000000000000000") || code.equals("00000000000000")) {
				code = GenerateCheckCode(35);
			}

			// The prefixed result is stored, so later calls and later runs return it without
			// asking the system again.
			code = prefix + code;
			SetConfig(ctx, "VerifyPhoneNumber", code);
		}
		return code;
	}

	/**
	 * 获取一组五位随机数
	 * 
	 * @return String
	 */
	public static String GenerateCheckCode() {
		return GenerateCheckCode(5);
	}

	/**
	 * 生成一组随机数字
	 * 
	 * @param bitNum
	 * @return
	 */
	public static String GenerateCheckCode(int bitNum) {
		// For each digit, rand lies in [0, 50), number in 50..99, and number % 10 gives 0..9, five
		// numbers per digit, so the digits are evenly spread. Example: rand 23.7 gives 73, so the
		// digit is '3'.
		String checkCode = "";
		char randomChar;
		double rand;
		int number;
		for (int i = 0; i < bitNum; i++) {
			rand = Math.random() * 50;
			number = 50 + (int) rand;
			randomChar = (char) ((char) (number % 10) + '0');
			checkCode += String.valueOf(randomChar);
		}
		return checkCode;
	}

	/**
	 * 从DataTable原码中获取数据
	 * 
	 * @param tableName
	 * @param dtData
	 * @return
	 */
	public static Hashtable<String, Hashtable<String, String>> GetDataFromDataTable(
			String tableName, String dtData) {
		// Parses text made of blocks 'T=anyType{a=1; b=2; };'. Splitting on tableName +
		// '=anyType{' drops the text before the first block; each later piece is cut at its first
		// '};' and split into ';'-separated 'key=value' pairs, trimmed. Example 'x T=anyType{a=1;
		// b=2; };' gives {"1": {a: 1, b: 2}}. Keys are block positions from 1, tableName is a
		// regex, and a pair without '=' throws.
		Hashtable<String, Hashtable<String, String>> htData = new Hashtable<String, Hashtable<String, String>>();
		String[] dataArr = dtData.split(tableName + "\\=anyType\\{");

		String data;
		String[] paraArr;
		String[] para;
		Hashtable<String, String> htValue;
		for (int i = 0; i < dataArr.length; i++) {
			if (i != 0) {
				data = dataArr[i].split("\\};")[0].trim();
				if (data.length() > 0) {
					paraArr = data.split(";");
					htValue = new Hashtable<String, String>();
					for (int j = 0; j < paraArr.length; j++) {
						para = paraArr[j].split("=");
						htValue.put(para[0].trim(), para[1].trim());
					}
					htData.put(i + "", htValue);
				}
			}
		}
		return htData;
	}

	/**
	 * The button's parent is taken as the window, and its tag, minus any '_Para_' suffix, names
	 * the window the Launcher closes. Nothing happens if the context is not a Launcher or the
	 * parent is not an AbsoluteLayout.
	 */
	public static void CloseWindowInButton(Context ct, View v) {
		try {
			AbsoluteLayout w = (AbsoluteLayout) v.getParent();
			String WndName = Setting.GetWindowName(w);
			((Launcher) ct).CloseWindow(WndName);
		} catch (Exception err) {
		}
	}

	public static String GetWindowName(View wnd) {
		if (wnd == null || wnd.getTag() == null)
			return "";
		else
			return GetWindowName(wnd.getTag().toString());
	}

	/**
	 * Window tags may carry parameters after '_Para_', and only the part before it is the name.
	 * Example: 'Explorer_Para_/x' gives 'Explorer'; null gives ''.
	 */
	public static String GetWindowName(String wndName) {
		if(wndName == null)
		{
			wndName = "";
		}
		else if (wndName.indexOf("_Para_") != -1) {
			wndName = wndName.substring(0, wndName.indexOf("_Para_"));
		}
		
		return wndName;
	}

	public static void CloseWindowInDialog(Context ct, View v) {

		try {
			// Here the parent must be a BaseWindow, whose Name field is used directly; GetLauncher
			// returns null for other contexts, and the resulting exception is swallowed.
			BaseWindow w = (BaseWindow) v.getParent();
			GetLauncher(ct).CloseWindow(w.Name);
		} catch (Exception err) {
		}
	}

	/**
	 * 获取字符串长度
	 * 
	 * @param displayText
	 * @return
	 */
	public static int GetTextWidth(String displayText) {
		return GetTextWidth(displayText, 0);
	}

	/**
	 * 获取字符串长度
	 * 
	 * @param displayText
	 * @param textSize
	 * @return
	 */
	public static int GetTextWidth(String displayText, float textSize) {
		// A size of 0 keeps the Paint's default text size; any other size goes through RatioFont
		// and is set on the Paint in pixels, without density scaling.
		Paint mTextPaint = new Paint();
		if (textSize != 0) {
			mTextPaint.setTextSize(RatioFont((int) textSize));
		}
		return (int) mTextPaint.measureText(displayText);
	}

	/**
	 * 获取文本长度
	 * 
	 * @param tv
	 * @return
	 */
	public static int GetTextWidth(TextView tv) {
		// Casts the text to String, so the TextView must hold plain text, not a styled Spannable.
		return (int) tv.getPaint().measureText((String) tv.getText());
	}

	/**
	 * 获取字符串及边界所占的长度
	 * 
	 * @param ct
	 * @param displayText
	 * @return
	 */
	public static int GetTextViewWidth(Context ct, String displayText) {
		return GetTextViewWidth(ct, displayText, 0);
	}

	/**
	 * 获取字符串及边界所占的长度
	 * 
	 * @param ct
	 * @param displayText
	 * @return
	 */
	public static int GetTextViewWidth(Context ct, String displayText,
			float fontSize) {

		// Measures with a throwaway TextView, so the size is in sp with density scaling and
		// without RatioFont, then adds 4 px plus IconSizeAdjust as margin. Example: text 50 px
		// wide at adjust 5 gives 59.
		TextView tv = new TextView(ct);
		if (fontSize != 0) {
			tv.setTextSize(fontSize);
		}
		tv.setText(displayText);
		int tw = GetTextWidth(tv);

		return tw + 4 + IconSizeAdjust;
	}

	public static boolean HasSpecialChar(String str) {
		// Looks for quotes, space and the '^', ',', '|', ';' and ':' separators of this class's
		// stored list formats. indexOf > 0 ignores position 0, so ',abc' gives false while 'a,bc'
		// gives true.
		return str.indexOf("'") > 0 || str.indexOf("\"") > 0
				|| str.indexOf("^") > 0 || str.indexOf(" ") > 0
				|| str.indexOf(",") > 0 || str.indexOf("|") > 0
				|| str.indexOf(";") > 0 || str.indexOf(":") > 0;
	}

	/**
	 * 还原桌面背景图片
	 * 
	 * @param ct
	 */
	public static void RestoreDeskBg(Context ct) {
		// Deletes both copied wallpapers and their cached bitmaps, then stores the same defaults
		// GetScreenConfigInfo would use.
		deleteBgFile();
		SetConfig(ct, "DesktopVerticalBgImg", "defaultwall");
		DesktopVerticalBgImg = "defaultwall";
		SetConfig(ct, "DesktopHorizontalBgImg", "");
		DesktopHorizontalBgImg = "";
		SetConfig(ct, "DesktopFontColor", "-1");
	}

	/**
	 * 截断前面的字符串
	 * 
	 * @param str原字符串
	 * @param toCount截取字符数
	 * @param more待添加的字符串
	 * @return 新字符串
	 */
	public static String SubstringRev(String str, int toCount, String more) {
		// Keeps the end of the string: when toCount is less than the length, it cuts off a prefix
		// found by Substring and puts more in front. Example: ('abcdef', 2, '..') takes Substring
		// of width 4 = 'abcd' and returns '..ef'. Wide characters count 2 in that prefix search,
		// so the kept tail can be longer than toCount chars.
		if (str == null) {
			return null;
		}
		if (str.length() == 0 || toCount < 0) {
			return str;
		}
		char[] chs = str.toCharArray();

		int len = chs.length;

		if (toCount < len) {
			String leftStr = Substring(str, len - toCount, "");

			return more + str.substring(leftStr.length());
		} else {
			return str;
		}

	}

	/**
	 * 截字符串，英列1个字节，汉每1个2字节
	 * 
	 * @param str
	 *            原字符串
	 * @param toCount
	 *            截取字符数
	 * @param more
	 *            待添加的字符串
	 * @return 新字符串
	 */
	public static String Substring(String str, int toCount, String more) {

		// Counts chars above 255 as width 2 and others as 1, stopping once the width reaches
		// toCount; if the last char pushed it past toCount, that char is dropped. Example:
		// ('ab中文', 3, '..'): widths 1, 2, 4, so the third char is dropped and 'ab..' is returned;
		// with 4 the result is 'ab中..'. more is added only when something was cut.
		if (str == null) {
			return null;
		}
		if (str.length() == 0 || toCount < 0) {
			return str;
		}
		char[] chs = str.toCharArray();
		int len = 0;
		int i = 0;
		while (len < toCount && i < chs.length) {
			if (((int) chs[i]) > 255) {
				len += 2;
			} else {
				len++;
			}
			i++;
		}

		if (len > toCount) {
			i = i - 1;
		}
		String res = new String(chs, 0, i);

		if (!res.equals(str)) {
			res += more;
		}
		return res;
	}

	/**
	 * 判断是否已经登录账号
	 * 
	 * @return
	 */
	public static boolean IsLogin() {
		return !Setting.LoginUser.equals("");
	}

	/**
	 * 是否存在外部卡
	 * 
	 * @return
	 */
	public static boolean HasExternalCard() {
		return android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState());
	}

	/**
	 * 根据文件参数，获取格式化图片
	 * 
	 * @param path
	 * @param width
	 * @param height
	 * @return
	 */
	public static android.graphics.Bitmap getBmpFromFile(String path,
			int width, int height) {
		// The first decode reads only the bounds, overwriting the preset outWidth and outHeight.
		// Each sample factor is computed in tenths and rounded up: 1700 px high for height 800
		// gives 1700 / 80 = 21, not a multiple of 10, so 31, then 3. The smaller of the two
		// factors is used, so the result is not shrunk below the requested size on either side.
		// width and height must be at least 10, or the divisor is 0.
		Bitmap bm = null;

		File f = new File(path);
		if (f.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outHeight = height;
			options.outWidth = width;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;

			int beH = options.outHeight / (int) (height / 10F);// 计算缩放比
			if (beH % 10 != 0) {
				beH += 10;
			}
			beH = beH / 10;
			if (beH <= 0) {
				beH = 1;
			}

			int beW = options.outWidth / (int) (width / 10F);// 计算缩放比
			if (beW % 10 != 0) {
				beW += 10;
			}
			beW = beW / 10;
			if (beW <= 0) {
				beW = 1;
			}
			int be = Math.min(beW, beH);// 将宽度和高度的缩放比中的较小值作为最后的缩放比

			options.inSampleSize = be;
			bm = BitmapFactory.decodeFile(path, options);
		}

		return bm;
	}

	/**
	 * Ids of 0 or less, which getIdentifier returns for unknown names, become the blank clearbg
	 * image. ARGB_8888 keeps alpha, and the purgeable options let the system reclaim pixel memory
	 * on older releases.
	 */
	public static Bitmap readBitMap(Context context, int resId) {

		// 如果图片不存在，则修正为空白图片
		if (resId <= 0) {
			resId = R.drawable.clearbg;
		}

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		return BitmapFactory.decodeStream(
				context.getResources().openRawResource(resId), null, opt);
	}

	/**
	 * Encodes the bitmap as lossless PNG in memory and returns a stream over those bytes, so the
	 * encoded image is held in memory while the stream is alive.
	 */
	public static InputStream Bitmap2IS(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	}

	public final Bitmap CreatImage(Context ct, int bitAdress) {
		return BitmapFactory.decodeResource(ct.getResources(), bitAdress);
	}

	/**
	 * Pairs of localised label and system settings action, in a fixed order; each label comes from
	 * a string resource named after the action and reads 'null' when that resource is missing.
	 */
	public List<String[]> GetSettings(Context ct) {
		List<String[]> hsSettings = new ArrayList<String[]>();
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_DATE_SETTINGS"),
				"android.settings.DATE_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_DISPLAY_SETTINGS"),
				"android.settings.DISPLAY_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_SOUND_SETTINGS"),
				"android.settings.SOUND_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_WIRELESS_SETTINGS"),
				"android.settings.WIRELESS_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_INPUT_METHOD_SETTINGS"),
				"android.settings.INPUT_METHOD_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_MANAGE_APPLICATIONS_SETTINGS"),
				"android.settings.MANAGE_APPLICATIONS_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_APN_SETTINGS"),
				"android.settings.APN_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_APPLICATION_SETTINGS"),
				"android.settings.APPLICATION_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_BLUETOOTH_SETTINGS"),
				"android.settings.BLUETOOTH_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_INTERNAL_STORAGE_SETTINGS"),
				"android.settings.INTERNAL_STORAGE_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_LOCALE_SETTINGS"),
				"android.settings.LOCALE_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_LOCATION_SOURCE_SETTINGS"),
				"android.settings.LOCATION_SOURCE_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_MEMORY_CARD_SETTINGS"),
				"android.settings.MEMORY_CARD_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_SECURITY_SETTINGS"),
				"android.settings.SECURITY_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_SYNC_SETTINGS"),
				"android.settings.SYNC_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_WIFI_IP_SETTINGS"),
				"android.settings.WIFI_IP_SETTINGS" });
		hsSettings.add(new String[] {
				Setting.GetText(ct, "ACTION_WIFI_SETTINGS"),
				"android.settings.WIFI_SETTINGS" });
		return hsSettings;
	}

	public static void Reboot(Context ct) {
		ReSet(ct);
	}

	/**
	 * Starts a new Launcher task and then ends the process with System.exit. The start request
	 * reaches the system first, so the launcher returns in a new process where all static fields
	 * begin from their initial values.
	 */
	public static void ReSet(Context ct) {
		if (ct == null) {
			return;
		}

		try {
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(ct, Launcher.class);
			ct.startActivity(i);
			System.exit(0);
		} catch (Exception err) {
		}
	}

	/**
	 * 获取Launcher对象
	 * 
	 * @param ct
	 * @return
	 */
	public static Launcher GetLauncher(Context ct) {
		// Returns null for a null context or any context that is not the Launcher activity.
		if (ct == null || !(ct instanceof Launcher)) {
			return null;
		}

		return (Launcher) ct;
	}

	public static boolean IsEmail(String email) {
		Pattern p = Pattern.compile("(\\S)+[@]{1}(\\S)+[.]{1}(\\w)+");
		Matcher m = p.matcher(email);
		return m.find();
	}

	/**
	 * 获取统计信息
	 * 
	 * @return
	 */
	public static String GetStatisticInfo(Context ct) {
		// Counters come from config with "0" as default; the format arguments go in the order
		// download, setup, online users, pay, and the StatisticInfo string must use that order.
		String onlineUserNum = GetConfig(ct, "OnlineUserNum", "0");
		String downloadNum = GetConfig(ct, "DownloadNum", "0");
		String setupNum = GetConfig(ct, "SetupNum", "0");
		String payNum = GetConfig(ct, "PayNum", "0");

		return String.format(GetText(ct, "StatisticInfo"), downloadNum,
				setupNum, onlineUserNum, payNum);
	}

	/**
	 * 7 for HVGA, VGA and WVGA, 10 for every other class.
	 */
	public static float FontRatio() {
		return Setting.IsHVGA || Setting.CurrentScreenRate == ScreenRate.VGA
				|| Setting.CurrentScreenRate == ScreenRate.WVGA ? 7 : 10;
	}

	public static void ShowError(Context ct, Exception e) {
		ShowMessage(ct, String.format(GetText(ct, "ShowError"),
				e.getLocalizedMessage()));
	}

	/**
	 * 获得鼠标的坐标
	 * 
	 * @param v
	 */
	public static void GetMousePosition(View v) {
		// Records the view's top-left corner on screen, not a touch point.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		MouseX = location[0];
		MouseY = location[1];
	}

	/**
	 * 根据日期返回周
	 * 
	 * @param dt
	 * @return
	 */
	public static String getWeekOfDate(Context ct, Date dt) {
		String[] weekDays = { Setting.GetText(ct, "Sunday"),
				Setting.GetText(ct, "Monday"),
				Setting.GetText(ct, "Tuesday"),
				Setting.GetText(ct, "Wednesday"),
				Setting.GetText(ct, "Thursday"),
				Setting.GetText(ct, "Friday"), Setting.GetText(ct, "Saturday") };Calendar
				cal = Calendar.getInstance();cal
				.setTime(dt);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes this Sunday-first array;
		// Wednesday gives 4 - 1 = 3.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * 根据日期返回周简写
	 * 
	 * @param dt
	 * @return
	 */
	public static String getWeekOfDate(Context ct, Date dt,
			boolean isGetLastChar) {
		// Returns the last character of the localised day name.
		String week = getWeekOfDate(ct, dt);
		return week.substring(week.length() - 1);
	}

	/**
	 * 根据日期返回周索引
	 * 
	 * @param dt
	 * @return
	 */
	public static int getWeek(Context ct, Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// Same 0-based index as getWeekOfDate, with 0 for Sunday.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

		if (w < 0)
			w = 0;

		return w;
	}

	public static String GetDeviceOrgInfo(Context ctx) {
		// Pipe-separated fields in this order: platform, version name, language, login flag, user,
		// password, device key, version code, width, height. GetDeviceInfo encodes the result for
		// GetUrl, and GetPhoneNumber may store a new key as a side effect.
		String res = "android|" + Setting.GetVersion() + "|"
				+ Setting.CurrentLanguage + "|" + Setting.IsLogin() + "|"
				+ Setting.LoginUser + "|" + LoginPass + "|"
				+ Setting.GetPhoneNumber(ctx) + "|" + GetVersionCode() + "|"
				+ Setting.ScreenWidth + "|" + Setting.ScreenHeight;
		return res;
	}

	public static String GetSystemInfo() {
		// Appends Vendor to the board name only when it is set, and ends with SpecialHeight.
		String si = "Android " + Build.VERSION.RELEASE + ",SDK V"
				+ Build.VERSION.SDK + "|" + Build.MODEL + "|" + ScreenWidth
				+ "X" + ScreenHeight + "|" + Build.BOARD
				+ (Vendor.equals("") ? "" : "_" + Vendor) + "|" + GetVersion()
				+ "|" + GetVersionCode() + "|" + SpecialHeight;
		return si;
	}

	public static String GetDeviceInfo(Context ctx) {
		return Base64.encode(GetDeviceOrgInfo(ctx).getBytes());
	}

	public static boolean IsImage(String fileName) {
		String[] extNames = { "png", "gif", "jpg", "jpeg", "bmp" };
		return checkEndsWithInStringArray(fileName, extNames);
	}

	public static boolean IsZipFile(String fileName) {
		String[] extNames = { "zip", "rar" };
		return checkEndsWithInStringArray(fileName, extNames);
	}

	public static android.graphics.Bitmap GetFileIcon(Context ct,
			String filePath) {
		Bitmap icon;
		// '.' and '..' get folder icons without touching the file system; directories get the
		// folder icon, and files go to the extension-based overload.
		if (filePath.equals(".")) {
			icon = readBitMap(ct, R.drawable.explorer_folder_current);
		} else if (filePath.equals("..")) {
			icon = readBitMap(ct, R.drawable.explorer_folder_parent);
		} else {
			File file = new File(filePath);

			if (file.isDirectory())
				icon = readBitMap(ct, R.drawable.explorer_folder);
			else {
				icon = GetFileIcon(ct, file);
			}
		}

		return icon;
	}

	public static void WriteIcon(Drawable icon, String uri) {
		WriteIcon(icon, uri, true);
	}

	public static void WriteIcon(Drawable icon, String uri, boolean isForceCover) {
		// Requires a BitmapDrawable; any other drawable throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
		WriteIcon(bitmap, uri);
	}

	/**
	 * Writes the bitmap as PNG to the path from getIconPath(uri), replacing any old file; errors
	 * are swallowed, so a failed write can leave no icon or a partial one.
	 */
	public static void WriteIcon(Bitmap icon, String uri) {
		if (icon == null) {
			return;
		}
		String iconPath = getIconPath(uri);

		try {
			File file = new File(iconPath);
			if (file.exists())
				file.delete();

			FileOutputStream out = null;
			if (!file.exists())
				out = new FileOutputStream(file);
			else
				return;

			if (icon.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception err) {
		}
	}

	public static android.graphics.Bitmap GetFileIcon(Context ct, File file) {
		String fileName = file.getName();
		Bitmap bmpFromFile = null;
		if (checkEndsWithInStringArray(fileName, new String[] { "png", "gif",
				"jpg", "jpeg", "bmp" })) {
			try {
				// Thumbnails are cached next to the image in a .thumb folder as '<name>.png' at
				// int72 by int72, and a .nomedia folder is created inside that folder.
				String thumbDirName = file.getParent() + "/.thumb/";
				String thumbFileName = thumbDirName + file.getName() + ".png";
				File thumbFile = new File(thumbFileName);
				if (!thumbFile.exists()) {
					File thumbDir = new File(thumbDirName);
					if (!thumbDir.exists()) {
						FileOperate fo = new FileOperate();
						fo.CreateMultiDir(thumbDirName);

						String nomediaDirName = thumbDirName + ".nomedia/";
						File nomediaDir = new File(nomediaDirName);
						if (!nomediaDir.exists()) {
							fo.CreateMultiDir(nomediaDirName);
						}
					}

					bmpFromFile = getBmpFromFile(file.getPath(), int72,
							int72);

					// saveMyBitmap recycles the decoded bitmap, which is why the thumbnail is
					// decoded again from the cache file below instead of being reused.
					saveMyBitmap(bmpFromFile, thumbFileName);
				}
				bmpFromFile = getBmpFromFile(thumbFileName, int72,
						int72);
			} catch (Exception e) {
				// Any failure falls back to the generic image icon.
				bmpFromFile = readBitMap(ct, R.drawable.explorer_image);
			}

			return bmpFromFile;

		} else if (checkEndsWithInStringArray(fileName, new String[] { "htm",
				"html", "php", "asp", "aspx" })) {
			return readBitMap(ct, R.drawable.explorer_webtext);
		} else if (checkEndsWithInStringArray(fileName, new String[] { "jar",
				"zip", "rar", "gz", "cab" })) {
			return readBitMap(ct, R.drawable.explorer_zip);
		} else if (checkEndsWithInStringArray(fileName, new String[] { "apk" })) {
			return readBitMap(ct, R.drawable.explorer_apk);
		} else if (checkEndsWithInStringArray(fileName, new String[] { "dll",
				"class", "exe" })) {
			return readBitMap(ct, R.drawable.explorer_dll);
		} else if (checkEndsWithInStringArray(fileName, new String[] { "txt",
				"doc", "docx", "java" })) {
			return readBitMap(ct, R.drawable.explorer_txt);
		} else if (checkEndsWithInStringArray(fileName, new String[] { "xml",
				"xls" })) {
			return readBitMap(ct, R.drawable.explorer_xml);
		} else if (checkEndsWithInStringArray(fileName, new String[] { "mp3",
				"wav", "ogg", "midi", "wma" })) {
			return readBitMap(ct, R.drawable.explorer_audio);
		} else if (checkEndsWithInStringArray(fileName, new String[] { "avi",
				"mpg", "3g", "mp4", "wmv" })) {
			return readBitMap(ct, R.drawable.explorer_avi);
		} else {
			return readBitMap(ct, R.drawable.explorer_unknow);
		}
	}

	/**
	 * Only the name is lowercased, so endings must be given in lowercase; a dot is prepended, so
	 * 'png' matches 'A.PNG' but not 'apng'.
	 */
	public static boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		for (String aEnd : fileEndings) {
			if (checkItsEnd.toLowerCase().endsWith("." + aEnd)) {
				return true;
			}
		}
		return false;
	}

	public static String DealNull(Object str) {
		if (str == null) {
			return "";
		} else {
			return str.toString();
		}
	}

	/**
	 * 将字符串转换为整数，带小数时只取整数部分，无法转换时返回0
	 * 
	 * @param num
	 *            需要转换的字符串
	 * @return int
	 */
	public static int parseInt(String num) {
		// Examples: '12.7' gives 12, '-1.5' gives -1, '.5' gives 0 because the part before the dot
		// is empty, and 'abc' gives 0. A null argument is not handled and throws
		// NullPointerException.
		int intNum = 0;
		try {
			if (num.indexOf(".") != -1) {
				intNum = Integer.parseInt(num.split("\\.")[0]);
			} else {
				intNum = Integer.parseInt(num);
			}
		} catch (NumberFormatException e) {
		}
		return intNum;
	}

	public static List<RecentTaskInfo> GetRecentTask() {
		return GetRecentTask(10);
	}

	/**
	 * Filters the recent tasks in place. It drops tasks whose package contains IxroVio, phone or
	 * setting (case-insensitive), and tasks whose launch intent no longer resolves to an activity.
	 * After each removal, idx-- makes the loop look at the same index again, which now holds the
	 * next task. Needs am and pm from InitSetting.
	 */
	public static List<RecentTaskInfo> GetRecentTask(int count) {
		List<RecentTaskInfo> recentTasks = am.getRecentTasks(count,
				ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		RecentTaskInfo taskInfo;
		String packName;
		String[] bidApp = new String[] { "IxroVio", "phone", "setting" };
		boolean hasFound;
		for (int idx = 0; idx < recentTasks.size(); ++idx) {
			taskInfo = recentTasks.get(idx);
			packName = taskInfo.baseIntent.getComponent().getPackageName();

			hasFound = false;
			for (int i = 0; i < bidApp.length; i++) {
				if (packName.toLowerCase().indexOf(bidApp[i].toLowerCase()) != -1) {
					hasFound = true;
				}
			}

			if (hasFound) {
				recentTasks.remove(idx--);
				continue;
			}

			Intent intent = new Intent(taskInfo.baseIntent);
			if (taskInfo.origActivity != null) {
				intent.setComponent(taskInfo.origActivity);
			}
			// The intent is set up as a relaunch would be, without RESET_TASK_IF_NEEDED and with
			// NEW_TASK, before it is resolved.
			intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) | Intent.FLAG_ACTIVITY_NEW_TASK);
			ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);

			if (resolveInfo == null) {
				recentTasks.remove(idx--);
				continue;
			}

		}

		return recentTasks;
	}

	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String APP_PKG_NAME_22 = "pkg";
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

	/**
	 * 显示InstalledAppDetails
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void showInstalledAppDetails(Context context,
			String packageName) {
		// API 9 and above use the public details action with a package: URI; API 8 passes the
		// package as extra 'pkg', and older levels use the other extra name, both aimed at an
		// explicit settings component.
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts(SCHEME, packageName, null);
			intent.setData(uri);
		} else { // 2.3以下，使用非公开的接口
			// 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
			final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
					: APP_PKG_NAME_21);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME,
					APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, packageName);
		}
		context.startActivity(intent);
	}

	private static final String SCHEME = "package";

	public static boolean CreateShutcut(Context ct, String packageName,
			String className, String Title) {
		boolean res = false;
		String DesktopMenuList = GetConfig(ct, "DesktopMenuList", "");
		// Appends 'package:class^Title,' unless that package:class text already occurs anywhere in
		// the list (a plain substring check); an empty list starts as ',' so every entry is
		// comma-wrapped. Returns true only when an entry was added. Example on an empty list:
		// ',a.b:a.b.Main^Mail,'.
		if (DesktopMenuList.indexOf(packageName + ":" + className) == -1) {
			if (DesktopMenuList.equals("")) {
				DesktopMenuList = ",";
			}
			DesktopMenuList += packageName + ":" + className + "^" + Title
					+ ",";

			SetConfig(ct, "DesktopMenuList", DesktopMenuList);

			res = true;
		}

		return res;
	}

	public static String[] GetFileTitle(String title) {
		String[] res = new String[] { "", "" };
		// 'name^desc' gives both parts, and a title without '^' gives the name and ''; with more
		// than one '^' every part is returned.
		if (title.split("\\^").length == 1) {// 只存在名称
			res[0] = title.split("\\^")[0];
		} else {// 存在名称及描述
			res = title.split("\\^");
		}
		return res;
	}

	public static String GetPhoneStatus(Context ct) {
		// Builds one CRLF-terminated 'Name = value' line per TelephonyManager getter; values the
		// system returns as null are printed as 'null'.
		TelephonyManager tm = (TelephonyManager) ct
				.getSystemService(Context.TELEPHONY_SERVICE);
		String str = "";

		str += "DeviceId(IMEI) = " + tm.getDeviceId() + "\r\n";
		str += "DeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion()
				+ "\r\n";
		str += "Line1Number = " + tm.getLine1Number() + "\r\n";
		str += "NetworkCountryIso = " + tm.getNetworkCountryIso() + "\r\n";
		str += "NetworkOperator = " + tm.getNetworkOperator() + "\r\n";
		str += "NetworkOperatorName = " + tm.getNetworkOperatorName() + "\r\n";
		str += "NetworkType = " + tm.getNetworkType() + "\r\n";
		str += "PhoneType = " + tm.getPhoneType() + "\r\n";
		str += "SimCountryIso = " + tm.getSimCountryIso() + "\r\n";
		str += "SimOperator = " + tm.getSimOperator() + "\r\n";
		str += "SimOperatorName = " + tm.getSimOperatorName() + "\r\n";
		str += "SimSerialNumber = " + tm.getSimSerialNumber() + "\r\n";
		str += "SimState = " + tm.getSimState() + "\r\n";
		str += "SubscriberId(IMSI) = " + tm.getSubscriberId() + "\r\n";
		str += "VoiceMailNumber = " + tm.getVoiceMailNumber() + "\r\n";
		return str;
	}

	public static void UpdateExternCard() {
		// Runs only while SDCardDir still holds "/", so a path found once is never replaced.
		if (SDCardDir.equals("/")) {
			if (MemoryStatus.externalMemoryAvailable()) {
				SDCardDir = GetFilePath(Environment
						.getExternalStorageDirectory());
			}
		}
	}

	public static String GetFilePath(File file) {
		String path = file.getPath();
		if (!path.endsWith("/")) {
			path += "/";
		}
		return path;
	}

	public static void CopyDesktopBg(Context ct, int direction, boolean hasHpic) {
		try {
			// Direction 1 scales DesktopVerticalBgImg to portrait size, with the short side as
			// width, into bg_v.jpg; any other value scales DesktopHorizontalBgImg to landscape
			// size into bg_h.jpg. Both fields must hold file paths, and errors are not reported to
			// the caller.
			if (direction == 1) {
				int width = ScreenWidth < ScreenHeight ? ScreenWidth
						: ScreenHeight;
				int height = ScreenWidth < ScreenHeight ? ScreenHeight
						: ScreenWidth;
				saveMyBitmap(
						getBmpFromFile(DesktopVerticalBgImg, width, height),
						CurrentAppPath + "bg_v.jpg");
			} else {
				int width = ScreenWidth < ScreenHeight ? ScreenWidth
						: ScreenHeight;
				int height = ScreenWidth < ScreenHeight ? ScreenHeight
						: ScreenWidth;
				saveMyBitmap(getBmpFromFile(DesktopHorizontalBgImg, height,
						width), CurrentAppPath + "bg_h.jpg");
			}
		} catch (Exception err) {
		}
	}

	public static boolean GetShowStatusBar(Context ctx) {
		// Refreshes IsShowStatusMenu from config with default true, whereas GetScreenConfigInfo
		// uses default false for the same key.
		IsShowStatusMenu = Setting
				.GetConfig(ctx, "ShowStatusMenu", "true").equals("true");
		return IsShowStatusMenu;
	}

	public static String DealTrim(String str, String trimflag) {
		// For a one-character flag this strips one leading and one trailing copy: (',a,b,', ',')
		// gives 'a,b'.
		if (str.startsWith(trimflag)) {
			str = str.substring(str.indexOf(trimflag) + 1);
		}
		if (str.endsWith(trimflag)) {
			str = str.substring(0, str.lastIndexOf(trimflag));
		}

		return str;
	}

	private static StringBuilder sbDebugInfo = new StringBuilder("");
	private static long debugTime = 0;

	public static void SetDebugDot(String Name) {
		// Logs the milliseconds since the previous dot (0 for the first dot) under Name, then
		// restarts the clock.
		sbDebugInfo.append(Name
				+ "花费时间："
				+ (debugTime != 0 ? (new Date().getTime() - debugTime) : 0)
				+ "\n\n");
		debugTime = new Date().getTime();
	}

	public static void ShowDebugInfo(Context ctx) {
		// Adds a final dot, shows the collected log in a dialog and resets the timer.
		SetDebugDot("调试终点");
		ShowMessage(ctx, sbDebugInfo.toString());
		sbDebugInfo.delete(0, sbDebugInfo.length() - 1);
		debugTime = 0;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable == null) {
			return null;
		}
		try {
			// Renders the drawable into a new bitmap at its intrinsic size: ARGB_8888 unless the
			// drawable reports OPAQUE, in which case the smaller RGB_565 is used. A drawable
			// without an intrinsic size reports -1, createBitmap throws, and null is returned.
			bitmap = Bitmap.createBitmap(
					drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		} catch (Exception ex) {

		}
		return bitmap;

	}

	public static void saveMyBitmap(Bitmap bm, String bitName)
			throws IOException {
		// Replaces the file with a PNG encoding of bm and then recycles bm, so the caller must not
		// use the bitmap afterwards. Only creating the file can throw IOException; later errors
		// are swallowed.
		File f = new File(bitName);
		if (f.exists()) {
			f.delete();

		}
		f.createNewFile();

		FileOutputStream fOut = null;

		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException err) {
		}

		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (Exception err) {
		}
		try {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
				bm = null;
			}
		} catch (Exception err) {

		}
		try {
			fOut.close();
		} catch (Exception err) {

		}

	}

	public static String getDirs(String path) {
		File dir = new File(path);
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		return path;
	}

	public static int GetScreenDirection() {
		// 1 for portrait or square, 2 for landscape; getVacantCell and CopyDesktopBg use the same
		// codes.
		return ScreenHeight >= ScreenWidth ? 1 : 2;
	}

	/**
	 * 获取语言资源
	 * 
	 * @param ct
	 * @param key
	 * @return String
	 */
	public static String GetText(Context ct, String key) {
		// Looks up a string resource by name at run time; a null context or an unknown key gives
		// the literal text "null", not a Java null.
		if (ct == null)
			return "null";

		String s = "null";
		int id = ct.getResources().getIdentifier(
				"App.IxroVio:string/" + key, null, null);

		if (id > 0) {
			try {
				s = (String) ct.getText(id);
			} catch (Exception e) {
				s = "null";
			}
		}
		return s;
	}

	public static boolean retrieveApkFromAssets(Context context, String fileName,
			String path) {
		// Copies an asset to path in 1 KB chunks and returns true on success. On IOException it
		// shows the error, opens a download page under WebRoot through Execute.VisitWeb, and
		// returns false.
		boolean bRet = false;

		try {
			InputStream is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();

			bRet = true;
		} catch (IOException e) {
			Setting.ShowMessage(context, "获取文件错误：" + e.getLocalizedMessage());
			Execute.VisitWeb(context, Setting.WebRoot + "freemsg.apk");
		}

		return bRet;

	}

	public static void UpdateSystemInfo(Context ctx) {

		// Same fields as GetSystemInfo, except that 'old_' goes before the board and there is no
		// vendor or SpecialHeight; WebService sends the string.
		String si = "Android " + Build.VERSION.RELEASE + ",SDK V"
				+ Build.VERSION.SDK + "|" + Build.MODEL + "|" + ScreenWidth
				+ "X" + ScreenHeight + "|" + "old_" + Build.BOARD + "|"
				+ GetVersion() + "|" + GetVersionCode();
		WebService ws = new WebService();
		ws.UpdateSystemInfo(ctx, si);
	}

	/**
	 * 判断是否含有中文汉字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean HasChineseChar(String str) {
		// Matches any char in U+4E00..U+9FA5, the main CJK ideograph block; CJK punctuation and
		// extension characters do not count.
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);

		return m.find();
	}

	/**
	 * 获得字符串实际长度，其中中文算两个长度，字母和数字算一个长度
	 * 
	 * @param s
	 * @return
	 */
	public static int getWordLength(String s) {
		// Replaces every char above U+00FF with two asterisks, so such chars count 2: 'ab中' gives
		// 4, the same width rule Substring uses.
		int length = s.replaceAll("[^\\x00-\\xff]", "**").length();
		return length;
	}

	public static Bitmap GetCustomAppIcon(Context ctx, String intent) {
		// Strips the custom action prefix and ';end' from the intent URI to get an InitialDesktop
		// key such as 'DeskIE'; an unknown key makes get return null, and toString then throws.
		String iconKey = intent.replace("#Intent;action=android.wincustome.",
				"").replace(";end", "");

		String drawableName = Setting.InitialDesktop().get(iconKey).toString();

		Bitmap bmp = readBitMap(ctx, ctx.getResources().getIdentifier(
				"App.IxroVio:drawable/" + drawableName, null, null));
		return bmp;
	}

	public static Bitmap GetBitmapFromConfig(Context ct, String configName,
			String resName, int width, int height) {
		String fileName = "";
		// The config entry holds an image file path; an empty value selects the named drawable.
		fileName = Setting.GetConfig(ct, configName, "");
		return GetBitmapFromFile(ct, fileName, resName, width, height);
	}

	public static Bitmap GetBitmapFromFile(Context ct, String fileName,
			String resName, int width, int height) {
		Bitmap dw;
		// An empty name or a file that does not exist falls back to the named drawable; an
		// existing file is decoded with getBmpFromFile's sampling.
		if (fileName.equals("")) {
			dw = Setting.readBitMap(ct, ct.getResources().getIdentifier(
					"App.IxroVio:drawable/" + resName, null, null));
		} else {
			if (new File(fileName).exists())
				dw = Setting.getBmpFromFile(fileName, width, height);
			else
				dw = Setting.readBitMap(ct, ct.getResources().getIdentifier(
						"App.IxroVio:drawable/" + resName, null, null));
		}
		return dw;
	}

	public static boolean isPngIcon(String fileName) {
		// Accepts only .png files of 1 byte to 100 KB whose bounds, read without decoding the
		// pixels, are exactly 96 by 96.
		if (fileName.toLowerCase().endsWith(".png")) {
			File file = new File(fileName);
			if (file.exists() && file.length() <= 1024 * 100
					&& file.length() > 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;// 这个属性是说：decodeFile之后，bitmap为null,但outWidth和outHeight有值。
				BitmapFactory.decodeFile(fileName, options);
				options.inJustDecodeBounds = false;
				if (options.outHeight == 96 && options.outWidth == 96)
					return true;
			}
		}

		return false;
	}

	public static String GetIconName(String url) {
		// The encoded URI has '.', '=' and '/' removed so it can be used as a file name, and is
		// cut to its last 60 characters.
		String res = Base64.encode(url.getBytes()).replace(".", "")
				.replace("=", "").replace("/", "");
		if (res.length() > 60)
			res = res.substring(res.length() - 60);
		return res;
	}

	/**
	 * 根据开始和结束标志替换字符串中第一处匹配的部分
	 * 
	 * @param orgStr
	 *            要处理的字符串
	 * @param desStr
	 *            要替换的新字符串
	 * @param startFlag
	 *            开始标志（正则表达式）
	 * @param endFlag
	 *            结束标志（正则表达式）
	 * @return String
	 */
	public static String replace(String orgStr, String desStr, String startFlag,
			String endFlag) {
		// startFlag and endFlag are regexes; the reluctant (.*?) stops at the first endFlag after
		// startFlag, and only the first match, flags included, is replaced. quoteReplacement keeps
		// '$' and '\' in desStr literal. Example: ('a<b>x</b><b>y</b>', 'Z', '<b>', '</b>') gives
		// 'aZ<b>y</b>'.
		Pattern pattern = Pattern.compile("(" + startFlag + ")(.*?)(" + endFlag
				+ ")");
		Matcher matcher = pattern.matcher(orgStr);
		return matcher.replaceFirst(Matcher.quoteReplacement(desStr));
	}

	/**
	 * 根据开始和结束正则表达式获取字符串，如果不存在，则为空串
	 * 
	 * @param orgStr
	 * @param startFlag
	 *            正则表达式
	 * @param endFlag
	 *            正则表达式
	 * @return String
	 */
	public static String getStrPart(String orgStr, String startFlag,
			String endFlag) {
		// Returns group 0, the whole match including both flags: ('a<b>c</b>', '<b>', '</b>')
		// gives '<b>c</b>'.
		Pattern pattern = Pattern.compile("(" + startFlag + ")(.*?)(" + endFlag
				+ ")");
		Matcher matcher = pattern.matcher(orgStr);

		if (matcher.find()) {
			return matcher.group(0);
		} else {
			return "";
		}
	}

	public static void saveFromInputStream(InputStream is, String fileName) {
		File f = new File(fileName);

		// Writes only when the file does not exist yet; in that case is is neither read nor
		// closed.
		if (f.exists() == false) {
			try {
				f.createNewFile();
			} catch (IOException e1) {
				return;
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileName);
			} catch (FileNotFoundException e1) {
			}
			try {
				while (true) {

					// Copies one byte per read call until end of stream, and the finally block
					// closes both streams.
					int ch = is.read();
					if (ch == -1) {
						break;
					}
					fos.write(ch);

				}
			} catch (IOException e) {
			} finally {
				try {
					fos.close();
					is.close();
				} catch (IOException e) {

				}
			}
		}
	}

	public static String GetYMD() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	public static String GetFileExtNameFromUrl(String url) {
		// Accepts only a three-letter extension, so the last dot must be 4 from the end: 'a.png'
		// gives '.png', while 'a.jpeg' or a name without a dot gives '.jpg'.
		if (url.lastIndexOf(".") == url.length() - 4) {
			return url.substring(url.lastIndexOf("."));
		} else {
			return ".jpg";
		}
	}

	// 获取url文件名
	public static String GetFileNameFromUrl(String url) {
		// 'x/y/z.jpg' gives 'z.jpg'; a trailing slash gives ''.
		if (url.contains("/")) {
			return url.substring(url.lastIndexOf("/") + 1);
		} else {
			return url;
		}
	}
	
	//获取url路径
		public static String GetFilePathFromUrl(String url) {
			// 'x/y/z.jpg' gives 'x/y/'; a path that already ends in '/' or has no slash is
			// returned as is.
			if (url.contains("/") && !url.endsWith("/")) {
				return url.substring(0, url.lastIndexOf("/") + 1);
			} else {
				return url;
			}
		}

	// 获取url文件名（不含扩展名）
	public static String GetFileTitleFromUrl(String url) {
		// Cuts at the first dot of the last segment: 'a/b.tar.gz' gives 'b'.
		if (url.contains("/")) {
			url = url.substring(url.lastIndexOf("/") + 1);
			if (url.contains(".")) {
				return url.substring(0, url.indexOf("."));
			} else {
				return url;
			}
		} else {
			if (url.contains(".")) {
				return url.substring(0, url.indexOf("."));
			} else {
				return url;
			}
		}
	}

	public static void RestoreDefaultRing(Context ctx) {
		try {
			// Deletes every .mp3 file directly inside CurrentAppPath, not in subfolders; the
			// success message is shown afterwards even if an error occurred.
			File dir = new File(CurrentAppPath);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.isFile()) {
						if (file.getPath().toLowerCase().endsWith(".mp3")) {
							file.delete();
						}
					}
				}
			}
		} catch (Exception err) {
		}

		ShowMessage(ctx, Setting.GetText(ctx, "AlarmDefaultSuccuss"));
	}

	public static void playSound(Context context, String filename) {
		// The file name goes to AudioService as the FilePath extra.
		Intent intentAudio = new Intent();
		intentAudio.putExtra("FilePath", filename);
		intentAudio.setClass(context, AudioService.class);
		context.startService(intentAudio);
	}

	public static String formatDate(String date) {
		// Input is epoch milliseconds as text; non-numeric input throws NumberFormatException.
		long lDate = Long.parseLong(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(lDate);
		return sdf.format(dt);
	}

	public static String formatFileSize(String size) {
		long lSize = Long.parseLong(size);
		return MemoryStatus.formatSize(lSize);
	}

	/**
	 * 根据当前屏幕和方向，查找下一个的空闲格子，如果所有都不为空闲，返回cellx=0,cellY=0
	 * 
	 * @param screen
	 *            屏幕
	 * @param direction
	 *            方向
	 * @param isReal
	 *            是否使用桌面设置中的行列数
	 * @return CellInfo
	 */
	public static CellInfo getVacantCell(int screen, int direction,
			boolean isReal) {

		SQLiteDatabase db = Setting.db;
		Cursor c = null;

		// 获取横竖屏桌面格子
		int deskRows;
		int deskCols;
		// With isReal, rows and columns come from the desktop settings; otherwise rows are
		// computed from the pixel side that is vertical in the requested direction.
		if (isReal) {
			deskRows = AlmostNexusSettingsHelper
					.getDesktopRows(direction == 1);
			deskCols = AlmostNexusSettingsHelper
					.getDesktopColumns(direction == 1);
		} else {

			boolean isVertical = direction == 1;
			// Example: 720x1280 portrait at density 2 (SSWVGA), adjust 5, no status bar: Ratio(45)
			// = 69 and Ratio(96) = 147, so (1280 - 69) / 147 = 8 rows.
			deskRows = (int) Math
					.floor((((Setting.ScreenWidth < Setting.ScreenHeight) == isVertical ? Setting.ScreenHeight
							: Setting.ScreenWidth)
							- Setting.Ratio(45)
							- Setting.StatusBarHeight
							- Setting.StatusBarPad)
							/ Setting.Ratio(96));
			deskCols = AlmostNexusSettingsHelper
					.getDesktopColumns(direction == 1);
		}
		CellInfo ci = null;

		int cellx;
		int celly;
		int spanx;
		int spany;
		try {
			// Column-major scan: each column is checked top to bottom before the next one. For
			// every candidate cell, the items on this screen and direction are queried again and
			// tested against the 1 by 1 cell, and the first cell no item covers is returned.
			for (int col = 0; col < deskCols; col++)
				for (int row = 0; row < deskRows; row++) {
					Rectangle rcEmpty = new Rectangle(col, row, col + 1, row + 1);
					if (c != null) {
						c.close();
					}
					c = db.query("favorites", new String[] { "cellX", "cellY",
							"spanX", "spanY" },
							"screen=" + screen + " and direction=" + direction,
							null, null, null, null);

					boolean occupied = false;
					while (c != null && c.moveToNext()) {
						cellx = c.getInt(0);
						celly = c.getInt(1);
						spanx = c.getInt(2);
						spany = c.getInt(3);

						// Each item spans cellX to cellX + spanX and cellY to cellY + spanY, so a
						// 2 by 1 item at (0,0) also blocks (1,0).
						Rectangle rcTest = new Rectangle(cellx, celly, cellx
								+ spanx, celly + spany);

						if (Rectangle.intersectRect(rcEmpty, rcTest)) {
							occupied = true;
							break;
						}
					}
					if (!occupied) {
						ci = new CellInfo();
						ci.screen = screen;
						ci.direction = direction;
						ci.cellX = col;
						ci.cellY = row;
						ci.spanX = 1;
						ci.spanY = 1;
						return ci;
					}
				}
		} catch (SQLException e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// When no cell is free or a database error occurs, the result is a CellInfo with none of
		// its fields set by this method.
		ci = new CellInfo();
		return ci;
	}
	
	/**
	 * Same dialog as ShowMessage, but built with create() so that a touch outside the dialog
	 * dismisses it.
	 */
	public static void ShowCommonMessage(Context ct, String msg) {
		try {
			if (ct == null) {
				return;
			}

			if (IsPlaySystemSound) {
				playSound(ct, "message");
			}

			AlertDialog.Builder dlg = new AlertDialog.Builder(ct)
					.setTitle(Setting.GetText(ct, "Alarm"))
					.setMessage(msg)
					.setIcon(R.drawable.icon_notify)
					.setPositiveButton(
							GetText(ct, "Confirm"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
			AlertDialog ad = dlg.create();
			ad.setCanceledOnTouchOutside(true);
			ad.show();
		} catch (Exception err) {
		}
	}
	
	public static void closeBoard(Context mcontext,View v) {
	// Hides the soft keyboard using the window token of v.
	InputMethodManager imm=(InputMethodManager)mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
