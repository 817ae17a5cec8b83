package App.IxroVio.Launcher;

import App.IxroVio.Control.AppBarClock;
import App.IxroVio.Control.AudioAdjust;
import App.IxroVio.Control.AudioStatus;
import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.RunningAppBar;
import App.IxroVio.Control.SideBarUserStatus;
import App.IxroVio.Control.SideBars;
import App.IxroVio.Control.StartMenu;
import App.IxroVio.Control.TopMenuBar;
import App.IxroVio.FlashWnd;
import App.IxroVio.IxroVio;
import App.IxroVio.MobileTool.ButtonStyle;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.WebService;
import App.IxroVio.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

// 桌面：承载所有窗口、菜单、侧边栏和任务栏
public class Launcher extends Activity {
	public AbsoluteLayout al;
	private AbsoluteLayout desk;
	private TopMenuBar topMenuBar;
	private SideBars sideBars;
	private AbsoluteLayout appBar;
	private ImageView imgAppBarBg;
	private RunningAppBar runningAppBar;
	private AudioStatus audioStatus;
	private AppBarClock appBarClock;
	private StartMenu startMenu;
	private AudioAdjust audioAdjust;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Setting.InitSetting(this);
		RestoreLogin();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!Setting.IsShowStatusMenu)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTheme(Setting.IsUseCustomBack ? android.R.style.Theme_Black_NoTitleBar
				: android.R.style.Theme_Wallpaper_NoTitleBar);
		if (Setting.CurrentOrientation.equals("ScreenLandscape"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if (Setting.CurrentOrientation.equals("ScreenPortrait"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		al = new AbsoluteLayout(this);
		setContentView(al);
		DrawDesktop();
		// 启动时显示一次锁屏
		if (Setting.IsBootFlashWnd && !IxroVio.hasShowFlashWnd) {
			IxroVio.hasShowFlashWnd = true;
			startActivity(new Intent(this, FlashWnd.class));
		}
	}

	// 恢复记住密码时保存的登录信息，未登录时保持空字符串常量
	private void RestoreLogin() {
		String user = Decode("LoginUser");
		if (Setting.GetConfig(this, "RemeberPass", "false").equals("true") && !user.equals("")) {
			Setting.LoginUser = user;
			Setting.LoginPass = Decode("LoginPass");
			Setting.LoginNick = Decode("LoginNick");
		}
	}

	private String Decode(String key) {
		return new String(android.util.Base64.decode(Setting.GetConfig(this, key, ""),
				android.util.Base64.DEFAULT));
	}

	// 画桌面：背景、顶栏、图标、侧边栏、任务栏和隐藏的开始菜单
	private void DrawDesktop() {
		if (Setting.IsUseCustomBack)
			Setting.AddImageView(this, al, Setting.getDeskBgDrawable(this), 0, 0,
					Setting.ScreenWidth, Setting.ScreenHeight, ScaleType.CENTER_CROP);

		desk = new AbsoluteLayout(this);
		al.addView(desk, new LayoutParams(Setting.ScreenWidth, Setting.WindowHeight, 0, 0));
		desk.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		desk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DesktopClick();
			}
		});
		desk.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				DesktopLongClick();
				return true;
			}
		});
		DrawIcons();

		if (Setting.IsShowTopBar) {
			topMenuBar = new TopMenuBar(this, new LayoutParams(Setting.ScreenWidth,
					Setting.TopBarHeight, 0, 0));
			al.addView(topMenuBar);
		}
		if (Setting.IsShowSideBars) {
			sideBars = new SideBars(this, new LayoutParams(Setting.SideBarWidth,
					Setting.WorkSpaceHeight - Setting.TopBarHeight,
					Setting.ScreenWidth - Setting.SideBarWidth, Setting.TopBarHeight));
			al.addView(sideBars);
		}
		DrawAppBar();

		startMenu = new StartMenu(this, StartMenuParams());
		startMenu.setVisibility(View.INVISIBLE);
		al.addView(startMenu);
		adjustEffect();
	}

	// 按数据库中当前屏幕和方向的记录画桌面图标
	private void DrawIcons() {
		desk.removeAllViews();
		Cursor c = Setting.db.query("favorites", new String[] { "title", "intent",
				"cellX", "cellY" }, "screen=" + Setting.CurrentScreen + " and direction="
				+ Setting.GetScreenDirection(), null, null, null, null);
		ButtonStyle style = new ButtonStyle(Setting.DeskTextFont, Setting.DeskTextColor,
				Setting.DeskTextSize, Setting.DeskTextBold, Setting.DeskTextItalic,
				Setting.DeskTextShadow, Setting.DeskTextUnderLine);
		while (c.moveToNext()) {
			try {
				Intent intent = Intent.parseUri(c.getString(1), 0);
				ImageButtonEx btn = new ImageButtonEx(this, c.getString(0),
						GetIcon(c.getString(1), intent), true, style);
				btn.setTag(new ApplicationInfo(intent));
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						DesktopClick();
						OpenDeskIcon((ImageButtonEx) v);
					}
				});
				desk.addView(btn, new LayoutParams(Setting.IconWidth, Setting.IconHeight,
						c.getInt(2) * Setting.IconWidth, Setting.TopBarHeight + c.getInt(3)
								* Setting.IconHeight));
			} catch (URISyntaxException e) {
			}
		}
		c.close();
	}

	// 图标顺序：自定义图标文件、系统图标、应用图标
	private Bitmap GetIcon(String uri, Intent intent) {
		File file = new File(Setting.getIconPath(uri));
		if (file.exists())
			return Setting.getBmpFromFile(file.getPath(), Setting.int96, Setting.int96);
		if (uri.startsWith("#Intent;action=android.wincustome."))
			return Setting.GetCustomAppIcon(this, uri);
		try {
			return Setting.drawableToBitmap(getPackageManager().getActivityIcon(intent));
		} catch (Exception e) {
			return Setting.readBitMap(this, R.drawable.icon_app);
		}
	}

	// 打开桌面图标：九个系统图标、应用
	private void OpenDeskIcon(ImageButtonEx btn) {
		Intent intent = ((ApplicationInfo) btn.getTag()).intent;
		String code = Setting.DealNull(intent.getAction()).replace("android.wincustome.", "");
		if (code.equals("DeskMyComputer"))
			CreateWindow("MyComputer", Setting.GetText(this, "WndMyComputer"), "");
		else if (code.equals("DeskControlPanel"))
			DesktopLongClick();
		else if (code.equals("MenuApplist"))
			CreateWindow("InstalledApps", Setting.GetText(this, "WndInstalledApps"), "");
		else if (code.equals("DeskIE"))
			CreateWindow("WindowsIE", Setting.GetText(this, "DeskIE"), Setting.GetConfig(this,
					"IeHome", Setting.GetUrl(this, "home.aspx")));
		else if (code.equals("DeskEasyLife"))
			ShowEasyLifeMenu();
		else if (code.equals("DeskMusicVideo"))
			CreateWindow("MusicPlayer", Setting.GetText(this, "WndMusicPlayer"), "");
		else if (code.equals("DeskMessage"))
			Execute.OpenSMSBin(this);
		else if (code.equals("DeskPhone"))
			Execute.CallPhone(this, "");
		else if (code.equals("LanguageMaster"))
			CreateWindow("LanguageMaster", Setting.GetText(this, "LanguageMaster"), "");
		else if (intent.getComponent() != null)
			Execute.ExcuteApp(this, intent.getComponent().getPackageName(), intent
					.getComponent().getClassName());
	}

	// 任务栏：开始按钮、运行中的窗口和程式、音量、时钟
	private void DrawAppBar() {
		int height = Setting.AppBarHeight;
		int width = Setting.ScreenWidth;
		int clockWidth = Setting.int110;
		int trayWidth = Setting.int32;
		appBar = new AbsoluteLayout(this);
		al.addView(appBar, new LayoutParams(width, height, 0, Setting.WindowHeight - height
				- Setting.StatusBarPad));
		imgAppBarBg = Setting.AddImageView(this, appBar, R.drawable.dockmiddle, 0, 0, width, height);

		ImageButtonEx btnStart = new ImageButtonEx(this, "btn_win", new LayoutParams(height,
				height, 0, 0));
		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (startMenu.getVisibility() == View.VISIBLE)
					DisplayStartMenu();
				else {
					DesktopClick();
					startMenu.setVisibility(View.VISIBLE);
					startMenu.bringToFront();
				}
			}
		});
		appBar.addView(btnStart);

		runningAppBar = new RunningAppBar(this, width - height - clockWidth - trayWidth);
		appBar.addView(runningAppBar, new LayoutParams(width - height - clockWidth - trayWidth,
				height, height, 0));
		runningAppBar.setOnPositionChangeListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				Object para = event.getPara();
				if (para instanceof Integer)
					Setting.AppBarAlpha = (Integer) para;
				else {
					String color = para.toString().substring(5);
					Setting.AppBarColor = color.equals("") ? -1 : Setting.parseInt(color);
					Setting.SetConfig(Launcher.this, "AppBarColor", Setting.AppBarColor);
				}
				adjustEffect();
			}
		});

		audioStatus = new AudioStatus(this, new LayoutParams(trayWidth, trayWidth, width
				- clockWidth - trayWidth, (height - trayWidth) / 2));
		audioStatus.setVisibility(Setting.IsShowAudio ? View.VISIBLE : View.INVISIBLE);
		appBar.addView(audioStatus);
		appBarClock = new AppBarClock(this, new LayoutParams(clockWidth, height, width
				- clockWidth, 0));
		appBar.addView(appBarClock);
	}

	private LayoutParams StartMenuParams() {
		int height = Setting.Ratio(440);
		return new LayoutParams(Setting.Ratio(290), height, 0, Setting.WindowHeight
				- Setting.AppBarHeight - Setting.StatusBarPad - height);
	}

	// 把任务栏的透明度和滤镜色应用到任务栏、开始菜单、顶栏和侧边栏
	private void adjustEffect() {
		PorterDuffColorFilter filter = new PorterDuffColorFilter(Setting.AppBarColor,
				PorterDuff.Mode.MULTIPLY);
		imgAppBarBg.setAlpha(Setting.IsAdjustStatusBar ? Setting.AppBarAlpha : 255);
		imgAppBarBg.setColorFilter(Setting.IsAdjustStatusBar ? filter : null);
		runningAppBar.setAlpha(Setting.IsAdjustStatusBar ? Setting.AppBarAlpha : 255);
		runningAppBar.setColorFilter(Setting.IsAdjustStatusBar ? filter : null);
		startMenu.adjustEffect();
		if (topMenuBar != null)
			topMenuBar.adjustEffect();
		for (CustomWidgetView widget : GetWidgets(sideBars, new ArrayList<CustomWidgetView>()))
			widget.CallWidget("adjustEffect");
	}

	// 找出侧边栏里的全部部件宿主
	private ArrayList<CustomWidgetView> GetWidgets(ViewGroup group, ArrayList<CustomWidgetView> list) {
		for (int i = 0; group != null && i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof CustomWidgetView)
				list.add((CustomWidgetView) v);
			else if (v instanceof ViewGroup)
				GetWidgets((ViewGroup) v, list);
		}
		return list;
	}

	// ---- 窗口管理 ----

	public void CreateWindow(String name, String title, Object para) {
		CreateBaseWindow(name, title, para);
	}

	// 同名同参数的窗口已打开时提到最前并传入参数，否则新建
	public BaseWindow CreateBaseWindow(String name, String title, Object para) {
		if (para == null)
			para = "";
		for (int i = 0; i < al.getChildCount(); i++) {
			if (al.getChildAt(i) instanceof BaseWindow) {
				BaseWindow bw = (BaseWindow) al.getChildAt(i);
				if (Setting.GetWindowName(bw.Name).equals("Wnd_" + name) && bw.para.equals(para)) {
					bw.ShowWindow(true);
					bw.bringToFront();
					bw.ProcessPara(para);
					return bw;
				}
			}
		}
		BaseWindow bw = new BaseWindow(this, "Wnd_" + name, title, para, new LayoutParams(
				Setting.ScreenWidth, Setting.WorkSpaceHeight - Setting.TopBarHeight, 0,
				Setting.TopBarHeight));
		bw.setTag(bw.Name + "|" + bw.Title);
		al.addView(bw);
		bw.ProcessPara(para);
		return bw;
	}

	// 标签是否属于该键：整个标签、'|'前的名称，或（键不带参数时）去掉参数的窗口名
	private boolean IsWindowOf(View v, String key) {
		if (v.getTag() == null)
			return false;
		String tag = v.getTag().toString();
		String head = tag.split("\\|")[0];
		return tag.equals(key) || head.equals(key)
				|| (key.indexOf("_Para_") == -1 && Setting.GetWindowName(head).equals(key));
	}

	private BaseWindow FindWindow(String key) {
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			if (al.getChildAt(i) instanceof BaseWindow && IsWindowOf(al.getChildAt(i), key))
				return (BaseWindow) al.getChildAt(i);
		}
		return null;
	}

	// 最上面的可见窗口
	private BaseWindow TopWindow() {
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			if (al.getChildAt(i) instanceof BaseWindow && al.getChildAt(i).getVisibility() == View.VISIBLE)
				return (BaseWindow) al.getChildAt(i);
		}
		return null;
	}

	public void CloseWindow(String key) {
		boolean hasWindow = false;
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			View v = al.getChildAt(i);
			if (IsWindowOf(v, key)) {
				if (v instanceof BaseWindow) {
					((BaseWindow) v).FireCloseWindows();
					hasWindow = true;
				}
				al.removeView(v);
			}
		}
		if (hasWindow)
			DrawAppBarButton();
	}

	// 任务栏按钮：在最上面可见时最小化，否则显示并提到最前
	public void ShowWindow(String key) {
		BaseWindow bw = FindWindow(key);
		if (bw != null)
			ShowWindow(key, bw != TopWindow());
	}

	public void ShowWindow(String key, boolean show) {
		BaseWindow bw = FindWindow(key);
		if (bw == null)
			return;
		bw.ShowWindow(show);
		if (show)
			bw.bringToFront();
	}

	public void DrawAppBarButton() {
		if (runningAppBar != null)
			runningAppBar.DrawAppBarButton();
	}

	public void showSoftInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show)
			imm.showSoftInput(getCurrentFocus(), 0);
		else
			imm.hideSoftInputFromWindow(al.getWindowToken(), 0);
	}

	// 点击桌面：收起菜单、开始菜单和音量条
	public void DesktopClick() {
		CloseMenu();
		DisplayStartMenu();
		if (audioAdjust != null) {
			al.removeView(audioAdjust);
			audioAdjust = null;
		}
	}

	public void CloseMenu() {
		CloseWindow("MenuPanel_3");
		CloseWindow("MenuPanel_2");
		CloseWindow("MenuPanel_1");
	}

	// 收起开始菜单（开始按钮自己负责打开）
	public void DisplayStartMenu() {
		if (startMenu != null)
			startMenu.setVisibility(View.INVISIBLE);
	}

	public void ReloadStartMenu() {
		int index = al.indexOfChild(startMenu);
		al.removeView(startMenu);
		startMenu = new StartMenu(this, StartMenuParams());
		startMenu.setVisibility(View.INVISIBLE);
		al.addView(startMenu, index);
	}

	public void ShowTaskManager() {
		CreateWindow("TaskManager", Setting.GetText(this, "WndTaskManager"), "");
	}

	// 返回键：先收起菜单，否则交给最上面的窗口
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		if (audioAdjust != null || startMenu.getVisibility() == View.VISIBLE
				|| al.findViewWithTag("MenuPanel_1") != null)
			DesktopClick();
		else if (TopWindow() != null)
			TopWindow().FireSpecialOperate();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选好联系人：发短信邀请朋友，赚取试用币
		if (requestCode == 122233 && resultCode == RESULT_OK && data != null)
			SendCornSms(data.getData());
		// PayPal付款结果交给打开的注册窗口
		if (requestCode == Setting.requestPaypal && FindWindow("Wnd_UserReg") != null)
			FindWindow("Wnd_UserReg").ProcessPara(resultCode == RESULT_OK ? "paid" : "unpaid");
	}

	// 查出联系人的号码，确认后发送邀请短信，成功后加10个试用币
	private void SendCornSms(Uri contact) {
		String number = "";
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + "=?", new String[] { contact.getLastPathSegment() }, null);
		if (c != null) {
			if (c.moveToFirst())
				number = Setting.DealNull(c.getString(0));
			c.close();
		}
		if (number.equals("")) {
			Setting.ShowMessage(this, Setting.GetText(this, "SendAdSMSFailure"));
			return;
		}
		final String to = number;
		new AlertDialog.Builder(this).setTitle(Setting.GetText(this, "Tips"))
				.setMessage(String.format(Setting.GetText(this, "ConfirmSendADSms"), to))
				.setPositiveButton(Setting.GetText(this, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						try {
							SmsManager.getDefault().sendTextMessage(to, null, String.format(Setting.GetText(
									Launcher.this, "SendADSmsTInfo"), Setting.WebRoot), null, null);
						} catch (Exception e) {
							Setting.ShowMessage(Launcher.this, Setting.GetText(Launcher.this, "SendAdSMSFailure"));
							return;
						}
						Setting.corns += 10;
						Setting.SetConfig(Launcher.this, "corns", Setting.corns);
						Setting.ShowMessage(Launcher.this, String.format(Setting.GetText(Launcher.this,
								"SendAdSMSSuccess"), Setting.corns));
					}
				}).setNegativeButton(Setting.GetText(this, "Cancel"), null).show();
	}

	// ---- 账号与试用 ----

	public int getTryCorn() {
		return Setting.corns;
	}

	public void payTryCorn() {
		if (Setting.corns > 0)
			Setting.corns--;
		Setting.SetConfig(this, "corns", Setting.corns);
	}

	public BaseWindow RegUser() {
		return CreateBaseWindow("UserPreRegist", Setting.GetText(this, "WndUserPreRegist"), "");
	}

	// 已登录返回true；未登录时花一个试用币放行，试用币用完时打开注册提示并返回false
	public boolean VerifyLogin() {
		if (Setting.IsLogin())
			return true;
		if (getTryCorn() <= 0) {
			CreateWindow("RegisterTips", Setting.GetText(this, "RegistTips"), "");
			return false;
		}
		payTryCorn();
		Setting.ShowHintMessage(this, String.format(Setting.GetText(this, "TrialTips"), getTryCorn()));
		return true;
	}

	// 未登录且试用币用完时提示注册并返回true（调用者就此返回）
	public boolean CheckLoginStatus() {
		return !VerifyLogin();
	}

	public void UpdateUserStatus() {
		if (topMenuBar != null)
			topMenuBar.UpdateLoginInfo();
		for (CustomWidgetView widget : GetWidgets(sideBars, new ArrayList<CustomWidgetView>()))
			if (widget.getChildAt(0) instanceof SideBarUserStatus)
				widget.CallWidget("refresh");
	}

	// 用户中心：未登录时登录、注册、找回密码，已登录时个人资料、修改密码、注销；侧边栏头像另可选相框
	public void ShowUserCenterMenu(final String id) {
		ArrayList<Object> items = new ArrayList<Object>(Arrays.asList(UserCenterItems()));
		if (id.startsWith("_id")) {
			items.set(2, items.get(2).toString().replace(":", "-:"));
			for (int i = 1; i <= 5; i++)
				items.add(Setting.GetText(this, "MenuSidebarFrame" + i) + ":sidebar_frame" + i + id);
		}
		ShowMenu(items.toArray(), new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String code = event.getPara().toString();
				if (code.startsWith("sidebar_frame")) {
					Setting.SetConfig(Launcher.this, "UserStatusBg" + id, code.substring(0, code.length() - id.length()));
					UpdateUserStatus();
				} else
					UserCenterOperate(code);
			}
		});
	}

	private Object[] UserCenterItems() {
		if (Setting.IsLogin())
			return new Object[] { Setting.GetText(this, "MenuUpdateInfo") + ":UpdateInfo",
					Setting.GetText(this, "MenuUpdatePass") + ":UpdatePass",
					Setting.GetText(this, "MenuLogoffForum") + ":Logoff" };
		return new Object[] { Setting.GetText(this, "MenuLoginForum") + ":Login",
				Setting.GetText(this, "MenuAddForum") + ":Regist", Setting.GetText(this, "MenuFindPass") + ":FindPass" };
	}

	private void UserCenterOperate(String code) {
		DisplayStartMenu();
		if (code.equals("UpdateInfo"))
			CreateWindow("UserInfo", Setting.GetText(this, "WndUserInfo"), "");
		else if (code.equals("UpdatePass"))
			CreateWindow("UserPass", Setting.GetText(this, "WndUserPass"), "");
		else if (code.equals("Logoff"))
			Logoff();
		else if (code.equals("Login"))
			CreateWindow("UserLogin", Setting.GetText(this, "WndUserLogin"), "");
		else if (code.equals("Regist"))
			RegUser();
		else if (code.equals("FindPass"))
			FindUserPass();
	}

	// 注销：清除登录信息和记住的密码，未登录的昵称保持空字符串常量
	private void Logoff() {
		Setting.LoginUser = "";
		Setting.LoginPass = "";
		Setting.LoginNick = "";
		Setting.SetConfig(this, "RemeberPass", "false");
		Setting.SetConfig(this, "LoginUser", "");
		Setting.SetConfig(this, "LoginPass", "");
		Setting.SetConfig(this, "LoginNick", "");
		ReloadStartMenu();
		UpdateUserStatus();
	}

	// 在触点处弹出菜单
	private void ShowMenu(Object[] items, EventPool.OperateEventListener listener) {
		MenuPanel mp = new MenuPanel(this, items);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(listener);
		al.addView(mp);
	}

	// 社区：论坛、聊天、资讯页面在浏览器窗口中打开，另附用户中心
	public void ShowEasyLifeMenu() {
		ShowMenu(new Object[] { Setting.GetText(this, "BtnBarForum") + ":forum_bbs.aspx",
				Setting.GetText(this, "BtnChat") + ":forum_chat.aspx",
				Setting.GetText(this, "BtnBarInfo") + "-:forum_info.aspx",
				new Object[] { Setting.GetText(this, "MenuUserCenter") + ":UserCenter", UserCenterItems() } },
				new EventPool().new OperateEventListener() {
					public void Operate(EventPool.OperateEvent event) {
						String code = event.getPara().toString();
						if (code.endsWith(".aspx")) {
							DisplayStartMenu();
							Execute.VisitUrl(Launcher.this, Setting.GetUrl(Launcher.this, code));
						} else
							UserCenterOperate(code);
					}
				});
	}

	public void FindUserPass() {
		CreateWindow("FindPass", Setting.GetText(this, "StartFindPass"), "");
	}

	// 向服务器查询最新版本号并与本机比较，有新版本时询问是否下载安装
	public void CheckNewVersion() {
		final ProgressDialog dialog = ProgressDialog.show(this, Setting.GetText(this, "Tips"),
				Setting.GetText(this, "CheckNewVersion"), true, true);
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				final String version = new WebService().GetVersion();
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (version.equals(""))
							Setting.ShowMessage(Launcher.this, Setting.GetText(Launcher.this, "StatisticFailure"));
						else if (Setting.parseInt(version) <= Setting.parseInt(Setting.VersionCode))
							Setting.ShowMessage(Launcher.this, Setting.GetText(Launcher.this, "HasBeenNewVersion"));
						else
							new AlertDialog.Builder(Launcher.this).setTitle(Setting.GetText(Launcher.this, "Tips"))
									.setMessage(String.format(Setting.GetText(Launcher.this, "HasNewVersion"), version))
									.setPositiveButton(Setting.GetText(Launcher.this, "Confirm"), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface d, int which) {
											DownloadSetupApk();
										}
									}).setNegativeButton(Setting.GetText(Launcher.this, "Cancel"), null).show();
					}
				});
			}
		}.start();
	}

	public void AutoAlertNewVersion() {
		Setting.IsAutoAlertNewVersion = !Setting.IsAutoAlertNewVersion;
		Setting.setMenuStatus("AutoAlertNewVersion", Setting.IsAutoAlertNewVersion);
		Setting.SetConfig(this, "AutoAlertNewVersion", Setting.IsAutoAlertNewVersion);
	}

	public void ReportSystemInfo() {
		new Thread() {
			public void run() {
				Setting.UpdateSystemInfo(Launcher.this);
			}
		}.start();
	}

	public void UninstallMe() {
		Execute.UnInstallApp(this, getPackageName());
	}

	// 安装包在网站根目录，交给系统浏览器下载安装（同Setting.retrieveApkFromAssets）
	public void DownloadSetupApk() {
		Execute.VisitWeb(this, Setting.WebRoot + "IxroVio.apk");
	}

	// ---- 桌面菜单、任务栏、托盘和时钟 ----

	public void DesktopLongClick() {
	}

	public void ShowQQMenu() {
	}

	public void ShowAudioMenu() {
	}

	public void ShowSignalMenu() {
	}

	public void ShowWifiMenu() {
	}

	public void ShowBattaryMenu() {
	}

	// 在任务栏上方开关音量条
	public void ShowAudioAdjustWnd(int left) {
		if (audioAdjust != null) {
			DesktopClick();
			return;
		}
		DesktopClick();
		int width = Setting.Ratio(80);
		int height = Setting.Ratio(250);
		audioAdjust = new AudioAdjust(this, new LayoutParams(width, height, Math.min(left,
				Setting.ScreenWidth - width), Setting.WindowHeight - Setting.AppBarHeight
				- Setting.StatusBarPad - height));
		al.addView(audioAdjust);
	}

	public void AdjustStartMenu(String menuName) {
	}

	public void AdjustStatusBarPos() {
	}

	public void setAlarmMode(String mode) {
		Setting.setAlarmMode(this, mode);
	}

	public void setAlarmBeep(String beep) {
		Setting.setAlarmBeep(this, beep);
	}

	public void setTimeFormat(String format) {
		Setting.TimeFormat = format;
		Setting.setMenuStatus("HMS,HM,YMD,Luner,Week,Alternate", format);
		Setting.SetConfig(this, "TimeFormat", format);
	}

	public void AlarmHoursSet() {
	}

	public void AddWebRing() {
	}

	// ---- 桌面图标、背景和程式列表 ----

	public String QueryInstallApps() {
		return "";
	}

	public void DrawDeskIcons(String items) {
	}

	public boolean AddShortCut(String pkg, String cls, Drawable icon) {
		return false;
	}

	public boolean AddIEShortCut(String title, String url, Drawable icon) {
		return false;
	}

	public void createFileFolder(String path) {
	}

	public void UpdateBtuttonIcon(ImageButtonEx btn, Bitmap icon) {
	}

	public void UpdateAppIcon(String pkg, String cls, boolean refresh, int width, int height) {
	}

	public void UpdateAppIconOnline(String pkg, String cls, boolean refresh, int width, int height) {
	}

	public void RestoreDefaultAppIcon(String pkg, String cls, boolean refresh) {
	}

	public void AddWidget(AppWidgetProviderInfo info) {
	}

	public void AddWindowsPaper() {
		CreateWindow("SettingDesktopBg", Setting.GetText(this, "WndSettingDesktopBg"), "");
	}

	public void SetBackground(String file, boolean isVertical) {
	}

	public void SetAutoChangeBackMode(String mode) {
		Setting.AutoChangeBackMode = mode;
		Setting.setMenuStatus("NotAutoChangeBack,ChangeBgWhenBoot,ChangeBgWhenActive", mode);
		Setting.SetConfig(this, "AutoChangeBackMode", mode);
	}

	public void Reload() {
	}

	public void SetAppBackground(boolean set) {
	}

	public void AppBackgroundOnline() {
	}
}
