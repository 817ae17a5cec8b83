package App.IxroVio.Launcher;

import App.IxroVio.Control.AppBarClock;
import App.IxroVio.Control.AudioAdjust;
import App.IxroVio.Control.AudioStatus;
import App.IxroVio.Control.BattaryStatus;
import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.RunningAppBar;
import App.IxroVio.Control.SearchPngIcon;
import App.IxroVio.Control.SelectDir;
import App.IxroVio.Control.SideBarUserStatus;
import App.IxroVio.Control.SideBars;
import App.IxroVio.Control.SignalStatus;
import App.IxroVio.Control.StartMenu;
import App.IxroVio.Control.TopMenuBar;
import App.IxroVio.Launcher.CellLayout.CellInfo;
import App.IxroVio.FlashWnd;
import App.IxroVio.IxroVio;
import App.IxroVio.MobileTool.ButtonStyle;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.FileOperate;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;
import App.IxroVio.MobileTool.WebService;
import App.IxroVio.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 桌面：承载所有窗口、菜单、侧边栏和任务栏
public class Launcher extends Activity {
	public AbsoluteLayout al;
	private ImageView imgDeskBg;
	private AbsoluteLayout desk;
	private ImageButtonEx bin;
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
		if (Setting.AutoChangeBackMode.equals("ChangeBgWhenBoot"))
			NextBackground();
		if (Setting.IsAutoAlertNewVersion)
			CheckNewVersion(true);
		// OPhone上定时把桌面带回前台（AlarmOphoneHomeReceiver）
		if (Setting.IsOPhone(this))
			Setting.AlarmOphoneHome(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Setting.AutoChangeBackMode.equals("ChangeBgWhenActive"))
			NextBackground();
	}

	// 恢复记住密码时保存的登录信息：密码马上给锁屏（FlashWnd）用；服务器确认账号（同UserLogin）后才算登录，否则保持未登录的空字符串常量
	private void RestoreLogin() {
		final String user = Decode("LoginUser");
		final String pass = Decode("LoginPass");
		if (!Setting.GetConfig(this, "RemeberPass", "false").equals("true") || user.equals(""))
			return;
		Setting.LoginPass = pass;
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				Hashtable<String, Hashtable<String, String>> reply = Setting.GetDataFromDataTable("ds",
						new WebService().GetUserInfo(Launcher.this, user, android.util.Base64.encodeToString(
								pass.getBytes(), android.util.Base64.NO_WRAP)));
				if (!reply.isEmpty() && "1".equals(reply.values().iterator().next().get("LoginStatus")))
					handler.post(new Runnable() {
						public void run() {
							if (!Setting.LoginUser.equals("") || !Setting.LoginPass.equals(pass))
								return; // 其间已有人登录或注销
							Setting.LoginUser = user;
							Setting.LoginNick = Decode("LoginNick");
							ReloadStartMenu();
							UpdateUserStatus();
						}
					});
			}
		}.start();
	}

	private String Decode(String key) {
		return new String(android.util.Base64.decode(Setting.GetConfig(this, key, ""),
				android.util.Base64.DEFAULT));
	}

	// 画桌面：背景、顶栏、图标、侧边栏、任务栏和隐藏的开始菜单
	private void DrawDesktop() {
		if (Setting.IsUseCustomBack)
			imgDeskBg = Setting.AddImageView(this, al, Setting.getDeskBgDrawable(this), 0, 0,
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
		ShowTray();
	}

	// 按数据库中当前屏幕和方向的记录画桌面图标、小工具和回收站
	private void DrawIcons() {
		desk.removeAllViews();
		Cursor c = Setting.db.query("favorites", new String[] { "title", "intent",
				"cellX", "cellY", "appWidgetId", "spanX", "spanY" }, "screen=" + Setting.CurrentScreen
				+ " and direction=" + Setting.GetScreenDirection(), null, null, null, null);
		ButtonStyle style = new ButtonStyle(Setting.DeskTextFont, Setting.DeskTextColor,
				Setting.DeskTextSize, Setting.DeskTextBold, Setting.DeskTextItalic,
				Setting.DeskTextShadow, Setting.DeskTextUnderLine);
		while (c.moveToNext()) {
			LayoutParams lp = new LayoutParams(Setting.IconWidth * c.getInt(5), Setting.IconHeight
					* c.getInt(6), c.getInt(2) * Setting.IconWidth, Setting.TopBarHeight + c.getInt(3)
					* Setting.IconHeight);
			if (c.getInt(4) != -1) {
				desk.addView(WidgetHost().createView(this, c.getInt(4), AppWidgetManager.getInstance(
						this).getAppWidgetInfo(c.getInt(4))), lp);
				continue;
			}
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
				// 长按拖动图标，桌面锁定时不能拖
				btn.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						return !Setting.isDesktopLock
								&& v.startDragAndDrop(null, new View.DragShadowBuilder(v), v, 0);
					}
				});
				desk.addView(btn, lp);
			} catch (URISyntaxException e) {
			}
		}
		c.close();
		bin = null;
		if (Setting.isShowBin) {
			boolean isVertical = Setting.GetScreenDirection() == 1;
			bin = new ImageButtonEx(this, "", Setting.readBitMap(this, R.drawable.desktop_recycleclear),
					true, style);
			desk.addView(bin, new LayoutParams(Setting.IconWidth, Setting.IconHeight,
					(AlmostNexusSettingsHelper.getDesktopColumns(isVertical) - 1) * Setting.IconWidth,
					Setting.TopBarHeight + (AlmostNexusSettingsHelper.getDesktopRows(isVertical) - 1)
							* Setting.IconHeight));
		}
		desk.setOnDragListener(new View.OnDragListener() {
			public boolean onDrag(View v, DragEvent event) {
				if (event.getAction() == DragEvent.ACTION_DROP)
					DropIcon((View) event.getLocalState(), (int) event.getX(), (int) event.getY());
				return true;
			}
		});
	}

	// 放下拖动的图标：落在回收站上就从桌面删除，落在空格子上就移过去
	private void DropIcon(View icon, int x, int y) {
		if (!(icon.getTag() instanceof ApplicationInfo))
			return;
		String[] uri = { ((ApplicationInfo) icon.getTag()).intent.toUri(0) };
		int cellX = x / Setting.IconWidth;
		int cellY = (y - Setting.TopBarHeight) / Setting.IconHeight;
		String where = "screen=" + Setting.CurrentScreen + " and direction="
				+ Setting.GetScreenDirection();
		LayoutParams lp = bin == null ? null : (LayoutParams) bin.getLayoutParams();
		if (lp != null && lp.x / Setting.IconWidth == cellX
				&& (lp.y - Setting.TopBarHeight) / Setting.IconHeight == cellY) {
			Setting.db.delete("favorites", "intent=?", uri);
			new File(Setting.getIconPath(uri[0])).delete();
		} else {
			Cursor c = Setting.db.query("favorites", new String[] { "_id" }, where + " and cellX="
					+ cellX + " and cellY=" + cellY, null, null, null, null);
			if (c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("cellX", cellX);
				values.put("cellY", cellY);
				Setting.db.update("favorites", values, where + " and intent=?", uri);
			}
			c.close();
		}
		DrawIcons();
	}

	// 图标顺序：自定义图标文件、系统图标、应用图标
	private Bitmap GetIcon(String uri, Intent intent) {
		File file = new File(Setting.getIconPath(uri));
		if (file.exists())
			return Setting.getBmpFromFile(file.getPath(), Setting.int96, Setting.int96);
		if (uri.contains("CustomeFolder"))
			return Setting.readBitMap(this, R.drawable.desktop_mydocument);
		if (uri.startsWith("#Intent;action=android.wincustome."))
			return Setting.GetCustomAppIcon(this, uri);
		if ("file".equals(intent.getScheme()))
			return Setting.GetFileIcon(this, intent.getData().getPath());
		if (intent.getData() != null)
			return Setting.readBitMap(this, "map".equals(intent.getScheme()) ? R.drawable.desktop_mapnavigator
					: R.drawable.desktop_link1);
		try {
			return Setting.drawableToBitmap(getPackageManager().getActivityIcon(intent));
		} catch (Exception e) {
			return Setting.readBitMap(this, R.drawable.icon_app);
		}
	}

	private View lastClickIcon;
	private long lastClickTime;

	// 打开桌面图标：九个系统图标、文件夹、网址、文件和应用；设为双击打开时第一次点击只记下图标
	private void OpenDeskIcon(ImageButtonEx btn) {
		long now = SystemClock.uptimeMillis();
		if (Setting.IsDoubleClickToOpen
				&& (btn != lastClickIcon || now - lastClickTime > ViewConfiguration.getDoubleTapTimeout())) {
			lastClickIcon = btn;
			lastClickTime = now;
			return;
		}
		lastClickIcon = null;
		Intent intent = ((ApplicationInfo) btn.getTag()).intent;
		String title = btn.GetTextView().getText().toString();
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
			CreateWindow("LanguageMaster", Setting.GetText(this, "LanguageMaster"), Setting.OperateMode);
		else if (intent.toUri(0).contains("CustomeFolder"))
			CreateWindow("CustomShortCut", title, btn);
		else if ("file".equals(intent.getScheme()) && new File(intent.getData().getPath()).isDirectory())
			CreateWindow("MyComputer", title, Setting.UrlEncode(intent.getData().getPath()));
		else if ("file".equals(intent.getScheme()))
			Execute.openFile(this, intent.getData().getPath());
		else if ("map".equals(intent.getScheme()))
			CreateWindow("MapNavigator", title, intent.getDataString());
		else if (intent.getData() != null)
			CreateWindow("WindowsIE", title, intent.getDataString());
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
					HideStartMenu();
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
		runningAppBar.setOnEffectChangeListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				Object para = event.getPara();
				// 透明度只是预览：保留的值由确定保存，取消时以它复原
				int kept = Setting.AppBarAlpha;
				if (para instanceof Integer)
					Setting.AppBarAlpha = (Integer) para;
				else {
					String color = para.toString().substring(5);
					Setting.AppBarColor = color.equals("") ? -1 : Setting.parseInt(color);
					Setting.SetConfig(Launcher.this, "AppBarColor", Setting.AppBarColor);
				}
				adjustEffect();
				Setting.AppBarAlpha = kept;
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
		HideStartMenu();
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
	public void HideStartMenu() {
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
		// 扫描二维码（314159）的结果用内置浏览器打开；允许绑定小工具（271828）后放到桌面
		if (requestCode == 314159 && resultCode == RESULT_OK && data != null)
			Execute.VisitUrl(this, data.getStringExtra("ScanResult"));
		if (requestCode == 271828 && resultCode == RESULT_OK && data != null)
			AddWidget(data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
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

	// 旋转屏幕：重新读取尺寸并重排桌面（清单里的configChanges让活动不被重建，窗口得以保留）
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Relayout();
	}

	// 按当前设置重画桌面、顶栏、侧边栏、任务栏和开始菜单；窗口和其它弹出的视图留下，窗口按新的工作区调整
	private void Relayout() {
		Setting.GetScreenSize(this);
		DesktopClick();
		ArrayList<View> keep = new ArrayList<View>();
		for (int i = al.indexOfChild(desk) + 1; i < al.getChildCount(); i++) {
			View v = al.getChildAt(i);
			if (v != topMenuBar && v != sideBars && v != appBar && v != startMenu)
				keep.add(v);
		}
		al.removeAllViews();
		topMenuBar = null;
		sideBars = null;
		DrawDesktop();
		for (View v : keep) {
			if (v instanceof BaseWindow)
				((BaseWindow) v).AdjustPosition(new LayoutParams(Setting.ScreenWidth,
						Setting.WorkSpaceHeight - Setting.TopBarHeight, 0, Setting.TopBarHeight));
			al.addView(v);
		}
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
		HideStartMenu();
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
							HideStartMenu();
							Execute.VisitUrl(Launcher.this, Setting.GetUrl(Launcher.this, code));
						} else
							UserCenterOperate(code);
					}
				});
	}

	public void FindUserPass() {
		CreateWindow("FindPass", Setting.GetText(this, "StartFindPass"), "");
	}

	public void CheckNewVersion() {
		CheckNewVersion(false);
	}

	// 向服务器查询最新版本号并与本机比较，有新版本时询问是否下载安装；启动时的自动检查（auto）只在有新版本时提示
	private void CheckNewVersion(final boolean auto) {
		final ProgressDialog dialog = auto ? null : ProgressDialog.show(this, Setting.GetText(this, "Tips"),
				Setting.GetText(this, "CheckNewVersion"), true, true);
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				final String version = new WebService().GetVersion();
				handler.post(new Runnable() {
					public void run() {
						if (dialog != null)
							dialog.dismiss();
						if (auto && Setting.parseInt(version) <= Setting.parseInt(Setting.VersionCode))
							return;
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

	// 桌面菜单：各项设置和没有其它入口的窗口
	public void DesktopLongClick() {
		DesktopClick();
		ArrayList<Object> menus = new ArrayList<Object>();
		menus.add(new Object[] { Setting.GetText(this, "MenuDesktopSetting") + ":DesktopSetting", new Object[] {
				Setting.GetText(this, "MenuShowTopBar") + ":ShowTopBar",
				Setting.GetText(this, "MenuShowStatusMenu") + ":ShowStatusMenu",
				Setting.GetText(this, "MenuIsAdjustStartMenu") + "-:IsAdjustStartMenu",
				Setting.GetText(this, "MenuDoubleClickToOpen") + ":DoubleClickToOpen",
				Setting.GetText(this, "MenuDesktopLock") + ":DesktopLock",
				Setting.GetText(this, "MenuShowBin") + ":ShowBin" } });
		menus.add(new Object[] { Setting.GetText(this, "MenuSettingSideBar") + ":SettingSideBar", new Object[] {
				Setting.GetText(this, "MenuShowSideBars") + "-:ShowSideBars",
				Setting.GetText(this, "MenuSideBarFromTop") + ":SideBarFrogetTop()",
				Setting.GetText(this, "MenuSideBarFromMiddle") + ":SideBarFromMiddle",
				Setting.GetText(this, "MenuSideBarFromBottom") + ":SideBarFrogetBottom()" } });
		menus.add(new Object[] { Setting.GetText(this, "MenuScreenOrientation") + ":ScreenOrientation", new Object[] {
				Setting.GetText(this, "MenuScreenLandscape") + ":ScreenLandscape",
				Setting.GetText(this, "MenuScreenPortrait") + ":ScreenPortrait",
				Setting.GetText(this, "MenuScreenAuto") + ":ScreenAuto" } });
		menus.add(new Object[] { Setting.GetText(this, "MenuAutoChangeBack") + ":AutoChangeBack", new Object[] {
				Setting.GetText(this, "MenuNotAutoChangeBack") + ":NotAutoChangeBack",
				Setting.GetText(this, "MenuChangeBgWhenBoot") + ":ChangeBgWhenBoot",
				Setting.GetText(this, "MenuChangeBgWhenActive") + ":ChangeBgWhenActive" } });
		menus.add(new Object[] { Setting.GetText(this, "MenuSettingStyle") + ":SettingStyle", new Object[] {
				Setting.GetText(this, "MenuWindows7Style") + ":Windows7Style",
				Setting.GetText(this, "MenuVistaStyle") + ":VistaStyle",
				Setting.GetText(this, "MenuXPStyle") + ":XPStyle" } });
		menus.add(new Object[] { Setting.GetText(this, "MenuLanguageSetting") + ":LanguageSetting", new Object[] {
				Setting.GetText(this, "MenuSimpleChinese") + ":simplechinese",
				Setting.GetText(this, "MenuTraditionalChinese") + ":traditionalchinese",
				Setting.GetText(this, "MenuEnglish") + ":english" } });
		menus.add(new Object[] { Setting.GetText(this, "MenuSystemSetting") + "-:SystemSetting", new Object[] {
				Setting.GetText(this, "MenuPlaySystemSound") + ":PlaySystemSound",
				Setting.GetText(this, "MenuBootFlashWnd") + ":BootFlashWnd",
				Setting.GetText(this, "MenuScrollText") + "-:ScrollText",
				Setting.GetText(this, "MenuShowAudio") + ":ShowAudio",
				Setting.GetText(this, "MenuShowSignal") + ":ShowSignal",
				Setting.GetText(this, "MenuShowBattary") + ":ShowBattary" } });
		menus.add(Setting.GetText(this, "MenuCreateCustomMenu") + ":SettingCustomMenu");
		// 名称~图标程式~程式们，以逗号隔开；名称里也可以有逗号
		Matcher custom = Pattern.compile(",([^~]*~[^~,]*~[^~,]*)(?=,)").matcher(Setting.CustomMenuList);
		while (custom.find())
			menus.add(CustomMenuItems(custom.group(1).split("~", -1)));
		menus.add(Setting.GetText(this, "MenuCustomShortCut") + ":CustomShortCut");
		menus.add(Setting.GetText(this, "MenuAddWidget") + ":SettingWidget");
		menus.add(Setting.GetText(this, "MenuUnInstalledApps") + ":UnInstalledApps");
		menus.add(Setting.GetText(this, "MapNavigator") + ":MapNavigator");

		MenuPanel mp = new MenuPanel(this, menus.toArray());
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				DesktopMenuClick(event.getPara().toString());
			}
		});
		al.addView(mp);
	}

	// 自定义菜单（名称~图标程式~包名:类名|…）的级联项：它的程式，最后一项打开它的编辑窗口；显示的文字里的":"写成"："（MenuPanel）
	private Object[] CustomMenuItems(String[] menu) {
		ArrayList<Object> items = new ArrayList<Object>();
		for (String app : menu[2].split("\\|"))
			if (app.contains(":"))
				items.add(AppTitle(app.split(":")[0], app.split(":")[1]).replace(":", "：") + ":CustomApp_" + app);
		items.add(Setting.GetText(this, "BtnEdit") + ":CustomMenu_" + menu[0]);
		return new Object[] { menu[0].replace(":", "：") + ":CustomMenu", items.toArray() };
	}

	// 桌面菜单项：改Setting字段、菜单状态和配置，再让它生效
	private void DesktopMenuClick(String code) {
		if (code.equals("ShowTopBar"))
			Setting.IsShowTopBar = Toggle(code, Setting.IsShowTopBar);
		else if (code.equals("ShowSideBars"))
			Setting.IsShowSideBars = Toggle(code, Setting.IsShowSideBars);
		else if (code.equals("ShowStatusMenu")) {
			Setting.IsShowStatusMenu = Toggle(code, Setting.IsShowStatusMenu);
			if (Setting.IsShowStatusMenu)
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (code.equals("DoubleClickToOpen"))
			Setting.IsDoubleClickToOpen = Toggle(code, Setting.IsDoubleClickToOpen);
		else if (code.equals("DesktopLock"))
			Setting.isDesktopLock = Toggle(code, Setting.isDesktopLock);
		else if (code.equals("ShowBin"))
			Setting.isShowBin = Toggle(code, Setting.isShowBin);
		else if (code.startsWith("SideBar")) {
			Setting.SideBarFromMode = code;
			Setting.setMenuStatus("SideBarFrogetTop(),SideBarFromMiddle,SideBarFrogetBottom()", code);
			Setting.SetConfig(this, "SideBarFromMode", code);
		} else if (",Windows7Style,VistaStyle,XPStyle,".contains("," + code + ",")) {
			Setting.style = Setting.SystemStyle.valueOf(code.replace("Style", ""));
			Setting.setMenuStatus("Windows7Style,VistaStyle,XPStyle", code);
			Setting.SetConfig(this, "SystemStyle", Setting.style.getValue());
		} else {
			DesktopMenuOther(code);
			return;
		}
		Relayout();
	}

	// 不需要重排桌面的菜单项
	private void DesktopMenuOther(String code) {
		if (code.equals("IsAdjustStartMenu"))
			AdjustStartMenu(code);
		else if (code.equals("PlaySystemSound"))
			Setting.IsPlaySystemSound = Toggle(code, Setting.IsPlaySystemSound);
		else if (code.equals("BootFlashWnd"))
			Setting.IsBootFlashWnd = Toggle(code, Setting.IsBootFlashWnd);
		else if (code.equals("ScrollText"))
			Setting.IsScrollText = Toggle(code, Setting.IsScrollText);
		else if (code.equals("ShowAudio"))
			ShowAudioMenu();
		else if (code.equals("ShowSignal"))
			ShowSignalMenu();
		else if (code.equals("ShowBattary"))
			ShowBattaryMenu();
		else if (code.startsWith("Screen")) {
			// 方向改变后由onConfigurationChanged重排
			Setting.CurrentOrientation = code;
			Setting.setMenuStatus("ScreenLandscape,ScreenPortrait,ScreenAuto", code);
			Setting.SetConfig(this, "CurrentOrientation", code);
			setRequestedOrientation(code.equals("ScreenLandscape") ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: code.equals("ScreenPortrait") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
							: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else if (code.equals("NotAutoChangeBack") || code.equals("ChangeBgWhenBoot")
				|| code.equals("ChangeBgWhenActive"))
			SetAutoChangeBackMode(code);
		else if (("," + Setting.LanguageList + ",").indexOf("," + code + ",") != -1) {
			// 语言在重新启动后生效
			Setting.CurrentLanguage = code;
			Setting.setMenuStatus(Setting.LanguageList, code);
			Setting.SetConfig(this, "Language", code);
			Setting.ReSet(this);
		} else if (code.equals("SettingCustomMenu"))
			CreateWindow("SettingCustomMenu", Setting.GetText(this, "MenuCreateCustomMenu"), "");
		else if (code.startsWith("CustomMenu_"))
			CreateWindow("SettingCustomMenu", code.substring(11), code.substring(11));
		else if (code.startsWith("CustomApp_"))
			Execute.ExcuteApp(this, code.substring(10, code.indexOf(":")), code.substring(code.indexOf(":") + 1));
		else if (code.equals("CustomShortCut")) {
			// 新的空文件夹图标，打开后在CustomShortCut里添加程式
			AddFavorite(Setting.GetText(this, "MenuNewFolder"), new Intent("CustomeFolder"
					+ System.currentTimeMillis()).toUri(0), -1, 1, 1);
			DrawIcons();
		}
		else if (code.equals("SettingWidget"))
			CreateWindow("SettingWidget", Setting.GetText(this, "MenuAddWidget"), "");
		else if (code.equals("UnInstalledApps"))
			CreateWindow("UnInstalledApps", Setting.GetText(this, "WndUnInstalledApps"), "");
		else if (code.equals("MapNavigator"))
			CreateWindow("MapNavigator", Setting.GetText(this, "WndMapNavigator"), "");
	}

	// 开关一个布尔设置：菜单状态和配置用同一个名称，返回新值
	private boolean Toggle(String name, boolean value) {
		Setting.setMenuStatus(name, !value);
		Setting.SetConfig(this, name, !value);
		return !value;
	}

	public void ShowQQMenu() {
		Setting.IsShowQQ = Toggle("ShowQQ", Setting.IsShowQQ);
	}

	public void ShowAudioMenu() {
		Setting.IsShowAudio = Toggle("ShowAudio", Setting.IsShowAudio);
		ShowTray();
	}

	public void ShowSignalMenu() {
		Setting.IsShowSignal = Toggle("ShowSignal", Setting.IsShowSignal);
		ShowTray();
	}

	public void ShowWifiMenu() {
		Setting.IsShowWifi = Toggle("ShowWifi", Setting.IsShowWifi);
	}

	public void ShowBattaryMenu() {
		Setting.IsShowBattary = Toggle("ShowBattary", Setting.IsShowBattary);
		ShowTray();
	}

	// 按设置显示或隐藏音量、信号和电池图标（QQ和WiFi没有单独的图标）
	private void ShowTray() {
		audioStatus.setVisibility(Setting.IsShowAudio ? View.VISIBLE : View.INVISIBLE);
		for (int i = 0; topMenuBar != null && i < topMenuBar.getChildCount(); i++) {
			View v = topMenuBar.getChildAt(i);
			if (v instanceof SignalStatus)
				v.setVisibility(Setting.IsShowSignal ? View.VISIBLE : View.INVISIBLE);
			else if (v instanceof BattaryStatus)
				v.setVisibility(Setting.IsShowBattary ? View.VISIBLE : View.INVISIBLE);
		}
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

	// 同步调整：开始菜单、开始按钮（顶栏）、侧边栏、任务栏是否跟随任务栏的透明度和颜色
	public void AdjustStartMenu(String menuName) {
		if (menuName.equals("IsAdjustStartMenu"))
			Setting.IsAdjustStartMenu = Toggle(menuName, Setting.IsAdjustStartMenu);
		else if (menuName.equals("IsAdjustStartButton"))
			Setting.IsAdjustStartButton = Toggle(menuName, Setting.IsAdjustStartButton);
		else if (menuName.equals("IsAdjustSiderBar"))
			Setting.IsAdjustSiderBar = Toggle(menuName, Setting.IsAdjustSiderBar);
		else if (menuName.equals("IsAdjustStatusBar"))
			Setting.IsAdjustStatusBar = Toggle(menuName, Setting.IsAdjustStatusBar);
		adjustEffect();
	}

	// 任务栏离屏幕底边的距离（配置StatusBarPad），确定后重排桌面
	public void AdjustStatusBarPos() {
		final SeekBar bar = new SeekBar(this);
		bar.setMax(Setting.AppBarHeight * 2);
		bar.setProgress(Setting.StatusBarPad);
		new AlertDialog.Builder(this).setIcon(R.drawable.icon_notify)
				.setTitle(Setting.GetText(this, "MenuAdjustStatusBarPos"))
				.setMessage(Setting.GetText(this, "AdjustStatusBarPosTips")).setView(bar)
				.setPositiveButton(Setting.GetText(this, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Setting.SetConfig(Launcher.this, "StatusBarPad", bar.getProgress());
						Relayout();
					}
				}).setNegativeButton(Setting.GetText(this, "Cancel"), null).show();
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

	// 报时的钟点：00-23多选，存为",08,09,…,"
	public void AlarmHoursSet() {
		final String[] hours = new String[24];
		final boolean[] checked = new boolean[24];
		for (int i = 0; i < 24; i++) {
			hours[i] = (i < 10 ? "0" : "") + i;
			checked[i] = Setting.AlarmHours.indexOf("," + hours[i] + ",") != -1;
		}
		new AlertDialog.Builder(this).setTitle(Setting.GetText(this, "ChoiceHoursTips"))
				.setMultiChoiceItems(hours, checked, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setPositiveButton(Setting.GetText(this, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String alarmHours = ",";
						for (int i = 0; i < 24; i++)
							if (checked[i])
								alarmHours += hours[i] + ",";
						Setting.AlarmHours = alarmHours;
						Setting.SetConfig(Launcher.this, "AlarmHours", alarmHours);
					}
				}).setNegativeButton(Setting.GetText(this, "Cancel"), null).show();
	}

	// 在内置浏览器中打开服务器的铃声页，下载的铃声由WindowsIE解压到程序目录
	public void AddWebRing() {
		Execute.VisitUrl(this, Setting.GetUrl(this, "Tools/SoundList.aspx"));
	}

	// ---- 桌面图标、背景和程式列表 ----

	// 桌面上全部图标的意图，SettingDesktopIcon在其中找"包名/短类名"和"android.wincustome.代码"
	public String QueryInstallApps() {
		String apps = "";
		Cursor c = Setting.db.query("favorites", new String[] { "intent" }, null, null, null, null, null);
		while (c.moveToNext())
			apps += c.getString(0) + ",";
		c.close();
		return apps;
	}

	// items由"favorite,包名,类名:"（程式）和"fixshortcut,代码,图片名:"（系统图标）组成
	public void DrawDeskIcons(String items) {
		for (String item : items.split(":")) {
			String[] para = item.split(",");
			if (para.length < 3)
				continue;
			if (para[0].equals("favorite"))
				AddFavorite(AppTitle(para[1], para[2]), Setting.getIntentUri(para[1], para[2]), -1, 1, 1);
			else if (para[0].equals("fixshortcut"))
				AddFavorite(Setting.GetText(this, para[1]), new Intent("android.wincustome."
						+ para[1]).toUri(0), -1, 1, 1);
		}
		DrawIcons();
	}

	// 把图标放进当前屏幕横竖两个方向各自的空格子；桌面上已有同样的图标时返回false
	static boolean AddFavorite(String title, String uri, int appWidgetId, int spanX, int spanY) {
		Cursor c = Setting.db.query("favorites", new String[] { "_id" }, "intent=?",
				new String[] { uri }, null, null, null);
		boolean exists = c.getCount() > 0;
		c.close();
		if (exists)
			return false;
		for (int direction = 1; direction <= 2; direction++) {
			CellInfo ci = Setting.getVacantCell(Setting.CurrentScreen, direction, true);
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("intent", uri);
			values.put("screen", Setting.CurrentScreen);
			values.put("direction", direction);
			values.put("cellX", ci.cellX);
			values.put("cellY", ci.cellY);
			values.put("spanX", spanX);
			values.put("spanY", spanY);
			values.put("itemType", appWidgetId == -1 ? 1 : 4);
			values.put("appWidgetId", appWidgetId);
			Setting.db.insert("favorites", null, values);
		}
		return true;
	}

	// 程式名称（含用户改过的名称）
	private String AppTitle(String pkg, String cls) {
		SystemInfo.PInfo info = SystemInfo.getAppInfo(this, pkg + ":" + cls);
		return info == null ? pkg : info.appname;
	}

	public boolean AddShortCut(String pkg, String cls, Drawable icon) {
		String uri = Setting.getIntentUri(pkg, cls);
		if (!AddFavorite(AppTitle(pkg, cls), uri, -1, 1, 1))
			return false;
		Setting.WriteIcon(Setting.drawableToBitmap(icon), uri);
		DrawIcons();
		return true;
	}

	// 网址快捷方式：http打开内置浏览器，map://打开地图
	public boolean AddIEShortCut(String title, String url, Drawable icon) {
		String uri = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).toUri(0);
		if (!AddFavorite(title, uri, -1, 1, 1))
			return false;
		Setting.WriteIcon(Setting.drawableToBitmap(icon), uri);
		DrawIcons();
		return true;
	}

	// 文件或文件夹的快捷方式：文件夹用我的电脑打开，文件用对应的程式打开
	public void createFileFolder(String path) {
		File file = new File(path);
		AddFavorite(file.getName(), new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).toUri(0), -1, 1, 1);
		DrawIcons();
	}

	// 文件夹图标换图：写成该图标的自定义图标文件
	public void UpdateBtuttonIcon(ImageButtonEx btn, Bitmap icon) {
		Setting.WriteIcon(icon, ((ApplicationInfo) btn.getTag()).intent.toUri(0));
		btn.GetImageView().setImageBitmap(icon);
	}

	// 选一个96x96、不超过100K的png作为程式图标
	public void UpdateAppIcon(final String pkg, final String cls, final boolean refresh, int width, int height) {
		SelectImage(Setting.GetText(this, "BrowseAppsIconDirTips"), width, height,
				new EventPool().new OperateEventListener() {
					public void Operate(EventPool.OperateEvent event) {
						String file = event.getPara().toString();
						if (!Setting.isPngIcon(file)) {
							Setting.ShowMessage(Launcher.this, Setting.GetText(Launcher.this, "AppsIconTips"));
							return;
						}
						try {
							new FileOperate().copyFile(new File(file), new File(Setting.getIconPath(pkg, cls)));
						} catch (IOException e) {
						}
						RefreshAppIcon(pkg, cls, refresh);
					}
				});
	}

	// 在桌面上弹出选图窗口，确认后把文件路径交给done
	private void SelectImage(String tips, int width, int height, final EventPool.OperateEventListener done) {
		SelectDir sd = new SelectDir(this, "SelectPicDir", tips, Setting.SDCardDir,
				SelectDir.SelectMode.Image, new LayoutParams(width, height, 0, Setting.TopBarHeight));
		sd.setTag("SelectDir");
		sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				CloseWindow("SelectDir");
				if (!event.getPara().toString().equals("CloseEvent"))
					done.Operate(event);
			}
		});
		al.addView(sd);
	}

	// 图标换了：清掉缓存，重画桌面，需要时刷新程式列表窗口
	private void RefreshAppIcon(String pkg, String cls, boolean refresh) {
		SystemInfo.UpdateAppIcon(pkg, cls);
		DrawIcons();
		BaseWindow bw = FindWindow("Wnd_InstalledApps");
		if (refresh && bw != null)
			bw.FireSpecialOperate();
	}

	// 在网上搜索图标：搜索页Tools/IconSearch.aspx的标题给出"cmd:<图标网址>"
	public void UpdateAppIconOnline(final String pkg, final String cls, final boolean refresh, int width,
			int height) {
		SearchOnline(Setting.GetText(this, "AppsIconTips"), Setting.getIconPath(pkg, cls),
				"Tools/IconSearch.aspx", width, height, new EventPool().new OperateEventListener() {
					public void Operate(EventPool.OperateEvent event) {
						RefreshAppIcon(pkg, cls, refresh);
					}
				});
	}

	// 在桌面上弹出SearchPngIcon，下载到file后把路径交给done
	private void SearchOnline(String tips, String file, String page, int width, int height,
			final EventPool.OperateEventListener done) {
		SearchPngIcon spi = new SearchPngIcon(this, tips, file, page, new LayoutParams(width, height, 0,
				Setting.TopBarHeight));
		spi.setTag("SearchPngIcon");
		spi.setOnDownloadPngListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				CloseWindow("SearchPngIcon");
				if (!event.getPara().toString().equals("CloseEvent"))
					done.Operate(event);
			}
		});
		al.addView(spi);
	}

	public void RestoreDefaultAppIcon(String pkg, String cls, boolean refresh) {
		new File(Setting.getIconPath(pkg, cls)).delete();
		RefreshAppIcon(pkg, cls, refresh);
	}

	// 系统小工具放到桌面：分配id并绑定，未获授权时先请用户允许（请求271828）
	public void AddWidget(AppWidgetProviderInfo info) {
		int id = WidgetHost().allocateAppWidgetId();
		if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(id, info.provider))
			AddWidget(id);
		else
			startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND).putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider), 271828);
	}

	// 按小工具的最小尺寸占用格子
	private void AddWidget(int id) {
		AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(id);
		AddFavorite(info.label, new Intent().setComponent(info.provider).putExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID, id).toUri(0), id, Math.max(1, (int) Math.ceil(
				(double) info.minWidth / Setting.IconWidth)), Math.max(1, (int) Math.ceil(
				(double) info.minHeight / Setting.IconHeight)));
		DrawIcons();
	}

	private AppWidgetHost widgetHost;

	private AppWidgetHost WidgetHost() {
		if (widgetHost == null) {
			widgetHost = new AppWidgetHost(this, 1024);
			widgetHost.startListening();
		}
		return widgetHost;
	}

	public void AddWindowsPaper() {
		CreateWindow("SettingDesktopBg", Setting.GetText(this, "WndSettingDesktopBg"), "");
	}

	// 把图片设为竖屏或横屏的桌面背景（浏览器和地图的"设为背景"）
	public void SetBackground(String file, boolean isVertical) {
		ChangeBackground(file, isVertical);
		Setting.ShowMessage(this, Setting.GetText(this, "SetBackgroundSuccess"));
	}

	private void ChangeBackground(String file, boolean isVertical) {
		if (isVertical)
			Setting.DesktopVerticalBgImg = file;
		else
			Setting.DesktopHorizontalBgImg = file;
		Setting.SetConfig(this, isVertical ? "DesktopVerticalBgImg" : "DesktopHorizontalBgImg", file);
		Setting.deleteBgFile(isVertical ? "v" : "h");
		Setting.CopyDesktopBg(this, isVertical ? 1 : 2, true);
		Reload();
	}

	// 自动换背景：背景目录里按名称排在当前背景之后的图片，轮流使用；只有一张或没有时不换
	private void NextBackground() {
		boolean isVertical = Setting.GetScreenDirection() == 1;
		File[] files = new File(Setting.BackgroundDir).listFiles();
		ArrayList<String> pics = new ArrayList<String>();
		for (int i = 0; files != null && i < files.length; i++)
			if (Setting.IsImage(files[i].getName()))
				pics.add(files[i].getPath());
		if (pics.size() < 2)
			return;
		Collections.sort(pics);
		ChangeBackground(pics.get((pics.indexOf(isVertical ? Setting.DesktopVerticalBgImg
				: Setting.DesktopHorizontalBgImg) + 1) % pics.size()), isVertical);
	}

	public void SetAutoChangeBackMode(String mode) {
		Setting.AutoChangeBackMode = mode;
		Setting.setMenuStatus("NotAutoChangeBack,ChangeBgWhenBoot,ChangeBgWhenActive", mode);
		Setting.SetConfig(this, "AutoChangeBackMode", mode);
	}

	// 重新读取外观设置，重画背景和图标；打开的窗口保留
	public void Reload() {
		Setting.GetScreenConfigInfo(this);
		if (imgDeskBg != null)
			imgDeskBg.setImageBitmap(Setting.getDeskBgDrawable(this));
		DrawIcons();
	}

	// 窗口背景图（配置AppListBg）：选一张图片，或清除
	public void SetAppBackground(boolean set) {
		if (set)
			SelectImage(Setting.GetText(this, "AppBackgroundTips"), Setting.ScreenWidth,
					Setting.WorkSpaceHeight, new EventPool().new OperateEventListener() {
						public void Operate(EventPool.OperateEvent event) {
							Setting.SetConfig(Launcher.this, "AppListBg", event.getPara().toString());
						}
					});
		else {
			Setting.SetConfig(this, "AppListBg", "");
			Setting.ShowMessage(this, Setting.GetText(this, "ClearAppBackgroundTips"));
		}
	}

	// 在网上找窗口背景图：搜索页Tools/AppBgSearch.aspx的标题给出"cmd:<图片网址>"
	public void AppBackgroundOnline() {
		SearchOnline(Setting.GetText(this, "AppBackgroundTips"), Setting.CurrentAppPath + "applistbg.png",
				"Tools/AppBgSearch.aspx", Setting.ScreenWidth, Setting.WorkSpaceHeight,
				new EventPool().new OperateEventListener() {
					public void Operate(EventPool.OperateEvent event) {
						Setting.SetConfig(Launcher.this, "AppListBg", event.getPara().toString());
					}
				});
	}

}
