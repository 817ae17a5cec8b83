/*
 * Builds a horizontal taskbar strip with buttons for open desktop windows, recent apps and a
 * configured list of app shortcuts. DrawAppBarButton rebuilds the whole strip. It gathers window
 * tags from the launcher's al and the recent-task list into hsOpened, adds as many of those
 * buttons as fit the width, then appends shortcut buttons from the StartMenuAppList setting. Long
 * presses open MenuPanel menus whose commands toggle display modes, open launcher tools, or start
 * the alpha slider and color picker. Alpha and color changes go out as events to the listener
 * stored by setOnEffectChangeListener. The context is cast to Launcher throughout, so it must be
 * one.
 */
package App.IxroVio.Control;

import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;
import App.IxroVio.R;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.List;

//简易任务栏
public class RunningAppBar extends LinearLayout {
	/**
	 * Pixel width the running-entry buttons must fit into; it fixes how many of them
	 * DrawAppBarButton adds.
	 */
	private int wndWidth;
	/**
	 * Rebuilt on every DrawAppBarButton call. Window entries map the full window tag to its title
	 * part. App entries map package name plus "[pe]" to the RecentTaskInfo. Entries are read back
	 * by position.
	 */
	private NoSortHashtable hsOpened = new NoSortHashtable();
	/**
	 * Slider from the most recent ShowseekBar call; the Confirm handler reads its final progress.
	 */
	private SeekBar bar;
	private Context context;
	/**
	 * Receives alpha preview values as ints and filter colors as strings beginning with "color".
	 * Every fire below registers it on a fresh OperateManager.
	 */
	private EventPool.OperateEventListener mic;
	/**
	 * Last color chosen in the picker, starting at black; it seeds the picker's initial color on
	 * the next open.
	 */
	private int filterColor = Color.BLACK;

	public RunningAppBar(Context context, int wndWidth) {
		super(context);
		this.wndWidth = wndWidth;
		this.context = context;
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Runs before ShowClickMenu, so the strip's own touch listener set here is replaced by the
		// one set there; both record the same coordinates.
		DrawAppBarButton();
		ShowClickMenu();
	}

	private void ShowClickMenu()
	{
		// Long press on empty space in the strip opens the bar-level settings menu.
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					// Each entry joins localized text and a command name after the colon; the
					// handler below compares the event parameter with those command names. Nested
					// arrays hold a heading followed by its sub-items.
					MenuPanel mp = new MenuPanel(context, new Object[] {
							new Object[] {
									Setting.GetText(context, "MenuAppBarDisplayMode") + ":AppBarDisplayMode",
									new Object[]{
											Setting.GetText(context, "MenuAppBarShowWindows") +":AppBarShowWindows",
											Setting.GetText(context, "MenuAppBarShowApps")+":AppBarShowApps",
									}

							},
							Setting.GetText(context, "MenuManageStartMenu") + "-:ManageStartMenu",
							Setting.GetText(context, "MenuAlphaSetting")+":AlphaSetting",
							Setting.GetText(context, "MenuFilterColor")+":FilterColor",
							Setting.GetText(context, "MenuRestoreFilterColor")+":RestoreFilterColor",
							new Object[] {
									Setting.GetText(context, "MenuSynAdjust")+"-:SynAdjust",
									new Object[]{
											Setting.GetText(context, "MenuIsAdjustStartButton") +":IsAdjustStartButton",
											Setting.GetText(context, "MenuIsAdjustSiderBar")+":IsAdjustSiderBar",
											Setting.GetText(context, "MenuIsAdjustStatusBar")+":IsAdjustStatusBar",
									}
							},
							Setting.GetText(context, "MenuAdjustStatusBarPos")+":AdjustStatusBarPos",
							});
					mp.setTag("MenuPanel_1");
					mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
						@Override
						public void Operate(EventPool.OperateEvent event) {
							// The command name picked in the menu; each branch forwards it to a
							// launcher action or to a method of this class.
							String menuName = event.getPara().toString();
							if (menuName.equals("CloseAll")) {

							} else if (menuName.equals("AppBarShowWindows") || menuName.equals("AppBarShowApps")) {
								setAppBarDisplay(menuName);
							} else if (menuName.equals("TaskManage")) {
								Setting.GetLauncher(context).ShowTaskManager();
							}  else if (menuName.equals("ShowQQ")) {
								Setting.GetLauncher(context).ShowQQMenu();
							} else if (menuName.equals("ShowAudio")) {
								Setting.GetLauncher(context).ShowAudioMenu();
							} else if (menuName.equals("ShowSignal")) {
								Setting.GetLauncher(context).ShowSignalMenu();
							} else if (menuName.equals("ShowWifi")) {
								Setting.GetLauncher(context).ShowWifiMenu();
							} else if (menuName.equals("ShowBattary")) {
								Setting.GetLauncher(context).ShowBattaryMenu();
							} else if (menuName.equals("AlphaSetting")) {
								ShowseekBar();
							} else if (menuName.equals("FilterColor")) {
								FilterColor();
							} else if (menuName.equals("RestoreFilterColor")) {
								EventPool.OperateManager manager = new EventPool().new OperateManager();
								manager.addOperateListener(mic);
								// A bare "color" with no number after it is the event sent to
								// restore the filter color, unlike FilterColor(String), which
								// appends a value.
								manager.fireOperate("color");
							} else if (menuName.equals("IsAdjustSiderBar")
									|| menuName.equals("IsAdjustStatusBar")
									|| menuName.equals("IsAdjustStartButton")
									|| menuName.equals("IsAdjustStartMenu")) {
								// All four adjust commands share one launcher method, which
								// receives the command name to tell them apart.
								Setting.GetLauncher(context).AdjustStartMenu(menuName);
							} else if (menuName.equals("AdjustStatusBarPos")) {
								Setting.GetLauncher(context).AdjustStatusBarPos();
							}else if (menuName.equals("ManageStartMenu")) {
								Setting.GetLauncher(context).CreateWindow("SettingStartMenuIcon", Setting.GetText(context, "WndSettingStartMenuIcon"), "");
							}
						}
					});
					// The menu shows once it is added to the launcher's al. Any exception while
					// building or adding it is discarded, and the long press still counts as
					// handled.
					Setting.GetLauncher(context).al.addView(mp);
				} catch (Exception e) {
				}
				return true;
			}
		});
		this.setClickable(true);
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press position is stored, in screen coordinates, so menus opened by a
				// following long press can find where the finger went down.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				// Returning false leaves the event unconsumed, so the click and long-click
				// listeners still fire.
				return false;
			}
		});
		// A plain tap on empty strip space is passed on as a desktop click.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Launcher) getContext()).DesktopClick();
			}
		});
	}

	public void FilterColor()
	{
		// Each color change in the picker is applied at once and remembered in filterColor, so
		// reopening the picker starts from the last choice.
		new ColorPickerDialog(getContext(), new ColorPickerDialog.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				filterColor = color;
				// The color int is sent in decimal after the "color" prefix; for example Color.RED
				// (-65536) is sent as "color-65536".
				FilterColor(filterColor + "");
			}
		}, filterColor).show();
	}

	//滤镜颜色
	public void FilterColor(String color)
	{
		// A new manager is made for each event and holds only mic, so the event reaches that one
		// listener.
		EventPool.OperateManager manager = new EventPool().new OperateManager();
		manager.addOperateListener(mic);
		manager.fireOperate("color" + color);
	}

	public void ShowseekBar(){
		if(bar != null){
			bar = null;
		}
		// A new slider is made on each call, so the dialog and the Confirm handler always refer to
		// the bar shown now.
		bar = new SeekBar(getContext());
		// Range 0 to 255 matches an 8-bit alpha value, and the slider starts from the saved
		// Setting.AppBarAlpha.
		bar.setMax(255);
		bar.setProgress(Setting.AppBarAlpha);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser){
				// Every slider move, from the user or the code, sends the raw progress int to mic
				// as a live preview. Nothing is saved until Confirm.
				EventPool.OperateManager manager = new EventPool().new OperateManager();
				manager.addOperateListener(mic);
				manager.fireOperate(progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar){

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){

			}
		});
		AlertDialog.Builder builder=new AlertDialog.Builder(getContext())
				.setIcon(R.drawable.icon_notify)
				.setTitle(Setting.GetText(context, "SettingWndAlpha"))
				.setPositiveButton(Setting.GetText(context, "Confirm"),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,int arg1){
						// Confirm keeps the slider value in memory and persists it as a string
						// under "AppBarAlpha".
						int position=bar.getProgress();
						Setting.AppBarAlpha = position;
						Setting.SetConfig(context, "AppBarAlpha", position + "");
					}
				})
				.setNegativeButton(Setting.GetText(context, "Cancel"),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton){
						dialog.cancel();
						EventPool.OperateManager manager = new EventPool().new OperateManager();
						manager.addOperateListener(mic);
						// Cancel sends the saved alpha again so the preview made while dragging is
						// undone.
						manager.fireOperate(Setting.AppBarAlpha);
					}
				});
		builder.setView(bar);
		builder.show();
	}

	public void setOnEffectChangeListener(EventPool.OperateEventListener mic)
	{
		// Stores the one listener that receives alpha and color events; a later call replaces it.
		this.mic = mic;
	}

	/**
	 * Rebuilds every button from scratch, so callers use it as a refresh after any state change.
	 */
	public void DrawAppBarButton() {
		InitData();
		// Both the map and the child views are cleared first, so nothing from the last rebuild is
		// left over.
		hsOpened.clear();
		removeAllViews();
		if (Setting.IsAppBarShowWindows) {
			for (int i = 0; i < ((Launcher) getContext()).al.getChildCount(); i++) {
				if (((Launcher) getContext()).al.getChildAt(i).getTag() != null) {
					String wndName = ( (Launcher) getContext()).al.getChildAt(i).getTag().toString();
					// Only tags that start with "Wnd_" and contain "|" count as windows. For
					// "Wnd_Foo|Bar" the value stored is "Bar", the text after the first "|".
					// Repeated tags are added once.
					if (wndName.startsWith("Wnd_") && wndName.indexOf("|") != -1 && !hsOpened.containsKey(wndName)) {
						hsOpened.put(wndName, wndName.split("\\|", -1)[1]);
					}
				}
			}
		}
		if (Setting.IsAppBarShowApps) {
			List<ActivityManager.RecentTaskInfo> recentTasks = Setting.GetRecentTask();
			for (int i = 0; i < recentTasks.size(); i++) {
				ActivityManager.RecentTaskInfo taskInfo = recentTasks.get(i);
				// Tasks without a component are skipped, so later code can read the package name
				// from baseIntent without a null check.
				if (taskInfo.baseIntent.getComponent() == null) {
					continue;
				}
				String packName = taskInfo.baseIntent.getComponent().getPackageName();
				// Tasks whose intent has the home category are left out. The "[pe]" suffix keeps
				// each package to one entry and tells app entries from window entries in the loop
				// below.
				if ((taskInfo.baseIntent.getCategories() == null || !taskInfo.baseIntent.getCategories().contains(Intent.CATEGORY_HOME)) && !hsOpened.containsKey(packName + "[pe]")) {
					hsOpened.put(packName + "[pe]", taskInfo);
				}
			}
		}
		int appNum = 0;
		int appBtnWidth = Setting.Ratio(70);
		int moreBtnWidth = Setting.Ratio(21);
		// How many running-entry buttons fit after space is kept for a narrower button. For
		// example, scaled widths of 70 and 21 with wndWidth 500 give (500-21)/70 = 6.
		int appCount = (wndWidth - moreBtnWidth) / appBtnWidth;
		for (int i = 0; i < hsOpened.size(); i++) {
			if (hsOpened.getKey(i).toString().endsWith("[pe]")) {
				// Declared final so the click and menu listeners built below can capture this
				// task.
				final ActivityManager.RecentTaskInfo taskInfo = (ActivityManager.RecentTaskInfo) hsOpened.get(i);
				// appNum counts windows and apps together in map order; entries past appCount are
				// skipped with no button at all.
				appNum++;
				if (appNum <= appCount) {
					RunningAppButton appBtn = new RunningAppButton(getContext(), taskInfo, RunningAppButton.ButtonType.RecentApp);
					appBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap brings the task back through ExecuteIntent instead of a plain
							// package launch.
							ExecuteIntent(taskInfo);
						}
					});

					appBtn.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							final RunningAppButton appBtn = (RunningAppButton) v;
							MenuPanel mp = new MenuPanel(getContext(), new Object[]{
									Setting.GetText(context, "MenuOpenApp") + ":OpenApp",
									Setting.GetText(context, "MenuUninstallApp") + ":UninstallApp",
									Setting.GetText(context, "MenuDetailApp") + "-:DetailApp",
									Setting.GetText(context, "MenuManageStartMenu") + ":ManageStartMenu",
									Setting.GetText(context, "MenuTaskManage") + "..:TaskManage",
									new Object[] {
											Setting.GetText(context, "MenuAppBarDisplayMode") + "-:AppBarDisplayMode",
											new Object[] {
													Setting.GetText(context, "MenuAppBarShowWindows") + ":AppBarShowWindows",
													Setting.GetText(context, "MenuAppBarShowApps") + ":AppBarShowApps",
											}
									},

									Setting.GetText(context, "MenuAlphaSetting") + ":AlphaSetting",
									Setting.GetText(context, "MenuFilterColor") + ":FilterColor",
									Setting.GetText(context, "MenuRestoreFilterColor") + ":RestoreFilterColor",
							});
							mp.setTag("MenuPanel_1");
							mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
								@Override
								public void Operate(EventPool.OperateEvent event) {
									String menuName = event.getPara().toString();
									if (menuName.equals("OpenApp")) {
										ExecuteIntent(taskInfo);
									} else if (menuName.equals("CloseApp")) {
										try {
											Setting.am.restartPackage(appBtn.btnClass);
										} catch (Exception ex) {
											Setting.ShowMessage(context, ex.getLocalizedMessage());
										}
										// The bar is redrawn after the attempt, whether or not it
										// threw, so it reflects the current task list.
										DrawAppBarButton();
									} else if (menuName.equals("CloseAll")) {

									} else if (menuName.equals("AppBarShowWindows") || menuName.equals("AppBarShowApps")) {
										setAppBarDisplay(menuName);
									} else if (menuName.equals("TaskManage")) {
										try {
											((Launcher) context).ShowTaskManager();
										} catch (Exception ex) {
										}
									} else if (menuName.equals("AlphaSetting")) {
										ShowseekBar();
									} else if (menuName.equals("UninstallApp")) {
										// The component cannot be null here, because tasks without
										// one were skipped when the map was filled.
										Execute.UnInstallApp(context, taskInfo.baseIntent.getComponent().getPackageName());
									} else if (menuName.equals("DetailApp")) {
										Setting.showInstalledAppDetails(context, taskInfo.baseIntent.getComponent().getPackageName());
									} else if (menuName.equals("CloseAll")) {

									} else if (menuName.equals("AppBarShowWindows") || menuName.equals("AppBarShowApps") || menuName.equals("AppBarShowAll")) {
										setAppBarDisplay(menuName);
									} else if (menuName.equals("TaskManage")) {
										((Launcher) getContext()).ShowTaskManager();
									} else if (menuName.equals("AlphaSetting")) {
										ShowseekBar();
									}  else if (menuName.equals("FilterColor")) {
										FilterColor();
									} else if (menuName.equals("RestoreFilterColor")) {
										EventPool.OperateManager manager = new EventPool().new OperateManager();
										manager.addOperateListener(mic);
										manager.fireOperate("color");
									} else if (menuName.equals("ManageStartMenu")) {
										((Launcher) getContext()).CreateWindow("SettingStartMenuIcon", Setting.GetText(context, "WndSettingStartMenuIcon"), "");
									}
								}
							});
							try {
								((Launcher) context).al.addView(mp);
							} catch (Exception ex) {

							}
							return true;
						}
					});
					// App buttons get no tag, so RemoveButtons never matches them.
					addView(appBtn);
				}
			} else {
				appNum++;
				if (appNum <= appCount) {
					// The button receives key and value joined by "|"; for key "Wnd_Foo|Bar" this
					// gives "Wnd_Foo|Bar|Bar".
					RunningAppButton appBtn = new RunningAppButton(getContext(), hsOpened.getKey(i).toString() + "|" + hsOpened.get(i).toString(), RunningAppButton.ButtonType.Window);
					// The number is the button's position among all counted entries, so after one
					// app entry the first window is tagged "AppBar2".
					appBtn.setTag("AppBar" + appNum);
					appBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							((Launcher) getContext()).ShowWindow(((RunningAppButton) v).btnClass);
						}
					});
					appBtn.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							final RunningAppButton appBtn = (RunningAppButton) v;
							// Declared final because it is referenced from inside the anonymous
							// listener below.
							final MenuPanel mp = new MenuPanel(getContext(), new Object[]{
									Setting.GetText(context, "MenuMaxWindow") + ":MaxWindow",
									Setting.GetText(context, "MenuMinWindow") + ":MinWindow",
									Setting.GetText(context, "MenuCloseWindow") + "-:CloseWindow",
									Setting.GetText(context, "MenuManageStartMenu") + ":ManageStartMenu",
									Setting.GetText(context, "MenuTaskManage") + "..:TaskManage",
									new Object[]{
											Setting.GetText(context, "MenuAppBarDisplayMode") + "-:AppBarDisplayMode",
											new Object[] {
													Setting.GetText(context, "MenuAppBarShowWindows") + ":AppBarShowWindows",
													Setting.GetText(context, "MenuAppBarShowApps") + ":AppBarShowApps",
											}

									},
									Setting.GetText(context, "MenuAlphaSetting") + ":AlphaSetting",
									Setting.GetText(context, "MenuFilterColor") + ":FilterColor",
									Setting.GetText(context, "MenuRestoreFilterColor") + ":RestoreFilterColor",
							});
							mp.setTag("MenuPanel_1");
							mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
								@Override
								public void Operate(EventPool.OperateEvent event) {
									String menuName = event.getPara().toString();
									if (menuName.equals("MaxWindow")) {
										((Launcher) getContext()).ShowWindow(appBtn.btnClass, true);
									} else if (menuName.equals("MinWindow")) {
										((Launcher) getContext()).ShowWindow(appBtn.btnClass, false);
									} else if (menuName.equals("CloseWindow")) {
										((Launcher) getContext()).CloseWindow(appBtn.btnClass);
									} else if (menuName.equals("CloseAll")) {

									} else if (menuName.equals("AppBarShowWindows") || menuName.equals("AppBarShowApps") || menuName.equals("AppBarShowAll")) {
										setAppBarDisplay(menuName);
									} else if (menuName.equals("TaskManage")) {
										((Launcher) getContext()).ShowTaskManager();
									} else if (menuName.equals("AlphaSetting")) {
										ShowseekBar();
									} else if (menuName.equals("CloseAll")) {

									} else if (menuName.equals("AppBarShowWindows") || menuName.equals("AppBarShowApps") || menuName.equals("AppBarShowAll")) {
										setAppBarDisplay(menuName);
									} else if (menuName.equals("TaskManage")) {
										((Launcher) getContext()).ShowTaskManager();
									} else if (menuName.equals("AlphaSetting")) {
										ShowseekBar();
									}  else if (menuName.equals("FilterColor")) {
										FilterColor();
									} else if (menuName.equals("RestoreFilterColor")) {
										EventPool.OperateManager manager = new EventPool().new OperateManager();
										manager.addOperateListener(mic);
										manager.fireOperate("color");
									} else if (menuName.equals("ManageStartMenu")) {
										((Launcher) getContext()).CreateWindow("SettingStartMenuIcon", Setting.GetText(context, "WndSettingStartMenuIcon"), "");
									}
								}
							});
							((Launcher) getContext()).al.addView(mp);
							return true;
						}
					});
					addView(appBtn);
				}
			}
		}
		// Shortcut buttons are added after the running entries and do not count toward appCount.
		drawButtons();
		this.setClickable(true);
		// The strip's touch listener is set again on each rebuild to keep recording the press
		// position.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
	}

	/**
	 * Seeds the StartMenuAppList setting on first use, when it is missing or empty, so drawButtons
	 * has entries to show.
	 */
	private void InitData() {
		SystemInfo.listPackages(context);
		if (Setting.GetConfig(context, "StartMenuAppList", "").equals("")) {
			String strStartMenuAppList = ",";
			int count = 0;
			for (int i = 0; i < SystemInfo.listPackages(context).size(); i++) {
				SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(i);
				// Packages whose names contain any of the three listed substrings are left out of
				// the default list.
				if (!dp.pname.contains("com.mobilewindow") && !dp.pname.contains("com.androidvista") && !dp.pname.contains("App.IxroVio")) {
					count++;
					// The break comes after the increment, so at most four packages are stored.
					if (count > 4)
						break;
					// Entries are stored as "pname:cname^appname" between commas, and the string
					// both starts and ends with a comma; two apps give
					// ",a.b:a.b.Main^A,c.d:c.d.Main^C,".
					strStartMenuAppList += dp.pname + ":" + dp.cname + "^" + dp.appname + ",";
				}
			}
			// Written even if no package qualified, in which case the stored value is a single
			// ",".
			Setting.SetConfig(context, "StartMenuAppList", strStartMenuAppList);
		}
	}

	private void drawButtons() {
		// Splitting on commas gives an empty first item because of the leading comma; the
		// empty-string check below skips it.
		final String[] StartMenuAppList = Setting.GetConfig(context, "StartMenuAppList", "").split(",");
		for (int i = 0; i < StartMenuAppList.length; i++) {
			String para = StartMenuAppList[i];
			if (!para.equals("")) {
				// The first part returned by Setting.GetFileTitle for the entry is the lookup key
				// passed to getAppInfo.
				String filePath = Setting.GetFileTitle(para)[0];
				final SystemInfo.PInfo pi = SystemInfo.getAppInfo(context, filePath);
				// Entries whose app lookup returns null get no button, so stale or malformed
				// entries are left out quietly.
				if (pi != null) {
					// The same substring filter as InitData is applied again, so the setting
					// cannot add those packages as shortcuts.
					if (pi.pname.contains("com.mobilewindow") || pi.pname.contains("com.androidvista") || pi.pname.contains("App.IxroVio"))
					{
						continue;
					}
					RunningAppButton appBtn = new RunningAppButton(getContext(), pi, RunningAppButton.ButtonType.AppShortcut);
					appBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap launches the app by its package and class name.
							Execute.ExcuteApp(getContext(), pi.pname, pi.cname);
						}
					});
					appBtn.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							final RunningAppButton appBtn = (RunningAppButton) v;
							MenuPanel mp = new MenuPanel(getContext(), new Object[]{
									Setting.GetText(context, "MenuManageStartMenu") + ":ManageStartMenu",
									Setting.GetText(context, "MenuTaskManage") + "..:TaskManage",
									new Object[] {
											Setting.GetText(context, "MenuAppBarDisplayMode") + "-:AppBarDisplayMode" ,
											new Object[] {
													Setting.GetText(context, "MenuAppBarShowWindows")+":AppBarShowWindows",
													Setting.GetText(context, "MenuAppBarShowApps")+":AppBarShowApps",
											}

									},

									Setting.GetText(context, "MenuAlphaSetting")+":AlphaSetting",
									Setting.GetText(context, "MenuFilterColor")+":FilterColor",
									Setting.GetText(context, "MenuRestoreFilterColor")+":RestoreFilterColor",
							});
							mp.setTag("MenuPanel_1");
							mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
								@Override
								public void Operate(EventPool.OperateEvent event) {
									String menuName = event.getPara().toString();
									if (menuName.equals("MaxWindow")) {
										((Launcher) getContext()).ShowWindow(appBtn.btnClass, true);
									} else if (menuName.equals("MinWindow")) {
										((Launcher) getContext()).ShowWindow(appBtn.btnClass, false);
									} else if (menuName.equals("CloseWindow")) {
										((Launcher) getContext()).CloseWindow(appBtn.btnClass);
									} else if (menuName.equals("CloseAll")) {

									} else if (menuName.equals("AppBarShowWindows") || menuName.equals("AppBarShowApps") || menuName.equals("AppBarShowAll")) {
										setAppBarDisplay(menuName);
									} else if (menuName.equals("TaskManage")) {
										((Launcher) getContext()).ShowTaskManager();
									} else if (menuName.equals("AlphaSetting")) {
										ShowseekBar();
									} else if (menuName.equals("CloseAll")) {

									} else if (menuName.equals("AppBarShowWindows") || menuName.equals("AppBarShowApps") || menuName.equals("AppBarShowAll")) {
										setAppBarDisplay(menuName);
									} else if (menuName.equals("TaskManage")) {
										((Launcher) getContext()).ShowTaskManager();
									} else if (menuName.equals("AlphaSetting")) {
										ShowseekBar();
									}  else if (menuName.equals("FilterColor")) {
										FilterColor();
									} else if (menuName.equals("RestoreFilterColor")) {
										EventPool.OperateManager manager = new EventPool().new OperateManager();
										manager.addOperateListener(mic);
										manager.fireOperate("color");
									} else if (menuName.equals("ManageStartMenu")) {
										((Launcher) getContext()).CreateWindow("SettingStartMenuIcon", Setting.GetText(context, "WndSettingStartMenuIcon"), "");
									}
								}
							});
							((Launcher) getContext()).al.addView(mp);
							return true;
						}
					});
					addView(appBtn);
				}
			}
		}
	}

	private void ExecuteIntent(ActivityManager.RecentTaskInfo info) {
		// Works on a copy so the task's stored base intent is left as it is.
		Intent intent = new Intent(info.baseIntent);
		if (info.origActivity != null) {
			// When the task records a different original activity, that activity is targeted
			// instead of the base intent's component.
			intent.setComponent(info.origActivity);
		}
		// Clears FLAG_ACTIVITY_RESET_TASK_IF_NEEDED so the task comes forward in its current
		// state, and adds FLAG_ACTIVITY_NEW_TASK. For example, flags 0x10200000 become 0x10000000.
		intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) | Intent.FLAG_ACTIVITY_NEW_TASK);
		final PackageManager pm = Setting.pm;
		// If no activity resolves, nothing is launched and the bar is left as it is.
		ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
		if (resolveInfo != null) {
			try {
				getContext().startActivity(intent);
			} catch (Exception e) {
				try {
					// Fallback when the direct start throws: launch by package name alone. If that
					// also fails, the bar is redrawn.
					Execute.ExcuteApp(getContext(), resolveInfo.activityInfo.packageName);
				} catch (Exception ex) {
					DrawAppBarButton();
				}
			}
		}
	}

	/**
	 * Any name other than "AppBarShowWindows" toggles the apps flag, "AppBarShowAll" included. The
	 * new value goes to the menu check state and to the stored config before the bar is redrawn.
	 */
	public void setAppBarDisplay(String appBarDisplay) {
		if (appBarDisplay.equals("AppBarShowWindows")) {
			Setting.IsAppBarShowWindows = !Setting.IsAppBarShowWindows;
			Setting.setMenuStatus("AppBarShowWindows", Setting.IsAppBarShowWindows);
			Setting.SetConfig(context, "AppBarShowWindows", Setting.IsAppBarShowWindows);
		} else {
			Setting.IsAppBarShowApps = !Setting.IsAppBarShowApps;
			Setting.setMenuStatus("AppBarShowApps", Setting.IsAppBarShowApps);
			Setting.SetConfig(context, "AppBarShowApps", Setting.IsAppBarShowApps);
		}
		DrawAppBarButton();
	}

	/**
	 * Removes each child whose tag starts with the given prefix. A prefix of "AppBar1" also
	 * matches "AppBar10".
	 */
	public void RemoveButtons(String menuName) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null) {
				String wndName = getChildAt(i).getTag().toString();
				if (wndName.startsWith(menuName)) {
					removeViewAt(i);
					// Steps back after a removal, because the next child shifts into index i and
					// would be skipped otherwise.
					i--;
				}
			}
		}
	}

	/**
	 * Only RunningAppButton and ImageButtonEx children receive the alpha; other child views keep
	 * theirs.
	 */
	public void setAlpha(int alpha) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof RunningAppButton) {
				((RunningAppButton) getChildAt(i)).setAlpha(alpha);
			}
			if (getChildAt(i) instanceof ImageButtonEx) {
				((ImageButtonEx) getChildAt(i)).setAlpha(alpha);
			}
		}
	}

	/**
	 * Sets the same filter object on every RunningAppButton and ImageButtonEx child; other child
	 * types are left as they are.
	 */
	public void setColorFilter(PorterDuffColorFilter colorMatrixFilter)
	{
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof RunningAppButton) {
				((RunningAppButton) getChildAt(i)).setColorFilter(colorMatrixFilter);
			}
			if (getChildAt(i) instanceof ImageButtonEx) {
				((ImageButtonEx) getChildAt(i)).setColorFilter(colorMatrixFilter);
			}
		}
	}
}
