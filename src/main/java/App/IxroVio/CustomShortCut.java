/*
 * Shows one app folder as a grid of app tiles. The folder's apps come from a stored config string
 * that is cached as a shared list, and the grid ends with an "add" tile. On first attach the
 * window takes its config key from its tag, then draws the grid from the cache in
 * `SystemInfo.mapApps`, or rebuilds the list from the config through a handler message. Taps
 * launch apps or open a `SettingShortCut` picker, and long presses put a `MenuPanel` on the
 * launcher's layout. The picker and the delete action write the config string back, rebuild the
 * shared list and redraw the grid, in that order.
 */
package App.IxroVio;

import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.CustomTextView;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.SettingShortCut;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Window that holds one folder's grid; `code` and `listApp` tie it to its entry in the shared app
 * cache.
 */
public class CustomShortCut extends SuperWindow {

	private Context context;
	private GridView gridview;
	/**
	 * Integer division of width by cell width: a 450-pixel width with 100-pixel cells gives 4
	 * columns, and the 50 leftover pixels go unused; a width below one cell gives 0.
	 */
	private int columnCount;
	private int gridWidth;
	/**
	 * After `RefreshApps` this is the same list object stored in `SystemInfo.mapApps`, so changes
	 * made here, such as adding the add tile, also change the cached list.
	 */
	private List<SystemInfo.PInfo> listApp = new ArrayList<SystemInfo.PInfo>();
	/**
	 * Config key and cache key; it stays null until `onAttachedToWindow` finds "_Para_" in the
	 * tag.
	 */
	private String code;
	/**
	 * The value "MoreApps" selects the short long-press menu and skips the redraw in
	 * `AdjustPosition`.
	 */
	private String appType = "";
	/**
	 * Keeps tag parsing and the first draw to a single run, because `onAttachedToWindow` runs
	 * again each time the view is reattached.
	 */
	private boolean isFirstRun = true;
	private Setting.Rect rcWnd;
	private Handler messageHandler;
	private AbsoluteLayout.LayoutParams lp;

	public CustomShortCut(Context con, AbsoluteLayout.LayoutParams lparam) {
		super(con);
		context = con;

		setLayoutParams(lparam);
		lp = lparam;
		rcWnd = Setting.GetRect(lparam);

		gridWidth = Setting.int96;
		columnCount = lparam.width / gridWidth;

		gridview = new GridView(context);
		gridview.setNumColumns(columnCount);
		gridview.setHorizontalSpacing(0);

		// A blank package name is ignored, "a" marks the add tile and opens the picker, and any
		// other entry is launched; any exception becomes an error message.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					SystemInfo.PInfo item = (SystemInfo.PInfo) parent.getItemAtPosition(position);
					if (!item.pname.equals("")) {
						if (item.pname.equals("a"))
							AddOrMoveApp();
						else
							Execute.ExcuteApp(context, item.pname, item.cname);
					}
				} catch (Exception ex) {
					Setting.ShowMessage(context, Setting.GetText(context, "OpenAppError"));
				}
			}
		});

		// The menu depends on the tile; package, class and name are copied into finals so the menu
		// callback can use them after the long press returns.
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(final AdapterView<?> parent, View view, int pos, long id) {
				final SystemInfo.PInfo dp = (SystemInfo.PInfo) parent.getItemAtPosition(pos);

				final String pname = dp.pname;
				final String cname = dp.cname;
				final String appname = dp.appname;

				MenuPanel mp;
				// The add tile and blank entries offer only the add/remove command.
				if (dp.pname.equals("a") || dp.pname.equals("")) {
					Object[] menuArr = { Setting.GetText(context, "MenuAddRemove") + ":AddRemove" };
					mp = new MenuPanel(context, menuArr);
				} else {
					if (appType.equals("MoreApps")) {
						// Each entry is "label:command"; the listener below matches the command
						// text after the colon.
						Object[] menuArr = { Setting.GetText(context, "MenuOpenApp") + ":OpenApp",
								Setting.GetText(context, "MenuUninstallApp") + ":UninstallApp",
								Setting.GetText(context, "MenuDetailApp") + ":DetailApp", };
						mp = new MenuPanel(context, menuArr);
					} else {
						Object[] menuArr = { Setting.GetText(context, "MenuOpenApp") + ":OpenApp",
								Setting.GetText(context, "MenuUninstallApp") + ":UninstallApp",
								Setting.GetText(context, "MenuDetailApp") + "-:DetailApp",
								Setting.GetText(context, "MenuAddRemove") + ":AddRemove",
								Setting.GetText(context, "MenuDeleteIcon") + "-:DeleteIcon",
								Setting.GetText(context, "MenuSetAsDirIcon") + ":SetAsDirIcon",
								Setting.GetText(context, "MenuRestoreDirIcon") + ":RestoreDirIcon", };
						mp = new MenuPanel(context, menuArr);
					}
				}

				mp.setTag("MenuPanel_1");
				mp.setOnMenuItemClickListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent event) {
						String menuName = event.getPara().toString();
						if (menuName.equals("OpenApp")) {
							Execute.ExcuteApp(context, pname, cname);
						} else if (menuName.equals("UninstallApp")) {
							Execute.UnInstallApp(context, pname);
						} else if (menuName.equals("DetailApp")) {
							Setting.showInstalledAppDetails(context, pname);
						} else if (menuName.equals("CreateShutCut")) {
							CreateShutCut(pname, cname, appname);
						} else if (menuName.equals("AddRemove")) {
							AddOrMoveApp();
						} else if (menuName.equals("DeleteIcon")) {
							// Builds the same "pname:cname^appname" text that `DeleteIcon` cuts
							// out of the stored config string.
							DeleteIcon(pname + ":" + cname + "^" + appname);
						} else if (menuName.equals("SetAsDirIcon")) {
							// Offers this app's icon as the icon of the folder button that opened
							// this window.
							Bitmap icon = SystemInfo.GetAppIcon(context, dp);
							UpdateIcon(parent, icon);
						} else if (menuName.equals("RestoreDirIcon")) {
							UpdateDefaultIcon(parent);
						}
					}
				});

				// A failure to add the menu is ignored. True is still returned so the long press
				// is consumed and no item click follows it.
				try {
					Setting.GetLauncher(context).al.addView(mp);
				} catch (Exception ex) {
				}
				return true;
			}
		});

		// On touch-down this tells the desktop about the click and records the raw screen
		// coordinates in `Setting.MouseX/MouseY`. It returns false so the grid still handles
		// clicks and scrolling.
		gridview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception ex) {
					}
					Setting.MouseX = (int) ev.getRawX();
					Setting.MouseY = (int) ev.getRawY();

					// The list is empty mainly before it has first been loaded, because each fill
					// appends the add tile; in that case the add menu is offered directly.
					if (listApp == null || listApp.size() <= 0) {
						showAddMenu();
					}
				}
				return false;
			}
		});

		// The grid fills the window from its top-left corner.
		AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0);
		this.addView(gridview, alp);
	}

	@Override
	public void AdjustPosition(android.widget.AbsoluteLayout.LayoutParams lparam) {
		setLayoutParams(lparam);
		lp = lparam;
		rcWnd = Setting.GetRect(lparam);
		columnCount = lparam.width / gridWidth;

		if (!appType.equals("MoreApps"))
			ReDrawList();

		gridview.setNumColumns(columnCount);
		gridview.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));

		for (int ii = 0; ii < this.getChildCount(); ii++) {
			if (this.getChildAt(ii).getTag() != null && this.getChildAt(ii).getTag().toString().startsWith("SettingShortCut")) {
				((SettingShortCut) this.getChildAt(ii))
						.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
			}
		}
	}

	/**
	 * After confirmation this takes the window two parents above the grid and reads its `para`;
	 * only when that value is an `ImageButtonEx` is the icon set and this window closed. Icon
	 * update errors are ignored.
	 */
	private void UpdateIcon(final View view, final Bitmap icon) {
		new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Alarm"))
				.setMessage(Setting.GetText(context, "SetAsDefaultDirIcon")).setIcon(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Object para = ((BaseWindow) view.getParent().getParent()).para;
						if (para instanceof ImageButtonEx) {
							ImageButtonEx ibe = (ImageButtonEx) para;
							try {
								Setting.GetLauncher(context).UpdateBtuttonIcon(ibe, icon);
							} catch (Exception ex) {
							}
							Close();
						}
					}
				}).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Same path as `UpdateIcon`, but it restores the default folder bitmap.
	 */
	private void UpdateDefaultIcon(final View view) {
		new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Alarm"))
				.setMessage(Setting.GetText(context, "RestoreDefaultDirIcon")).setIcon(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Object para = ((BaseWindow) view.getParent().getParent()).para;
						if (para instanceof ImageButtonEx) {
							ImageButtonEx ibe = (ImageButtonEx) para;
							try {
								Setting.GetLauncher(context).UpdateBtuttonIcon(ibe,
										Setting.readBitMap(context, R.drawable.desktop_mydocument));
							} catch (Exception ex) {
							}
							Close();
						}
					}
				}).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Menu shown when the grid is empty; its only command opens the picker.
	 */
	private void showAddMenu() {
		Object menuArr[] = { Setting.GetText(context, "MenuAddRemove") + ":AddRemove" };

		MenuPanel mp = new MenuPanel(context, menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				if (event.getPara().toString().equals("AddRemove")) {
					AddOrMoveApp();
				}
			}
		});

		try {
			Setting.GetLauncher(context).al.addView(mp);
		} catch (Exception ex) {
		}

	}

	/**
	 * Removes every occurrence of the entry text from the config string. For "p:c^A,q:d^B",
	 * removing "p:c^A" leaves ",q:d^B"; the empty piece before the comma is skipped by
	 * `RefreshApps`.
	 */
	private void DeleteIcon(final String app) {
		new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Alarm"))
				.setMessage(Setting.GetText(context, "RemoveDirAppTips")).setIcon(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The config is written first so that `RefreshApps` reads the new string,
						// and the cache is rebuilt before `ReDrawList` reads it.
						Setting.SetConfig(context, code, Setting.GetConfig(context, code, "").replace(app, ""));
						RefreshApps(Setting.GetConfig(context, code, ""));
						ReDrawList();
					}
				}).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Opens the picker on top of the grid, preloaded with the current config string. On any result
	 * the picker is closed; "CloseEvent" means cancel, and any other text replaces the config and
	 * triggers a rebuild and redraw.
	 */
	public void AddOrMoveApp() {
		SettingShortCut sd = new SettingShortCut(context, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0),
				Setting.GetConfig(context, code, ""));
		sd.bringToFront();
		sd.setTag("SettingShortCut");
		sd.setOnSelectedAppListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String selectedApps = event.getPara().toString();
				CloseWindow("SettingShortCut");
				if (!selectedApps.equals("CloseEvent")) {
					Setting.SetConfig(context, code, selectedApps);
					RefreshApps(Setting.GetConfig(context, code, ""));
					ReDrawList();
				}
			}
		});
		this.addView(sd);
	}

	/**
	 * The window closes only when the shortcut is created; otherwise only a failure message is
	 * shown.
	 */
	private void CreateShutCut(String packageName, String className, String Title) {
		if (Setting.CreateShutcut(context, packageName, className, Title)) {
			Close();
			Setting.ShowMessage(context, Setting.GetText(context, "CreateShutCutSuccess"));
		} else {
			Setting.ShowMessage(context, Setting.GetText(context, "MenuCreateShutCutFailure"));
		}
	}

	/**
	 * A tag must be set before the first attach. The key is the text after the first "_Para_", so
	 * the tag "Dir_Para_X1" gives "X1"; without that marker `code` stays null.
	 */
	@Override
	protected void onAttachedToWindow() {
		if (isFirstRun) {
			if (getTag().toString().indexOf("_Para_") != -1) {
				code = getTag().toString().substring(getTag().toString().indexOf("_Para_") + ("_Para_").length());
			}
			isFirstRun = false;
			ReDrawList();
		}
		super.onAttachedToWindow();
	}

	/**
	 * With a cached list the adapter is set right away; otherwise the list is built later by
	 * `UpdateData`.
	 */
	private void ReDrawList() {
		columnCount = lp.width / gridWidth;

		if (SystemInfo.mapApps.containsKey(code)) {
			listApp = SystemInfo.mapApps.get(code);
			PutAddIcon();
			gridview.setAdapter(new ImageAdapter(context, listApp));
		} else
			UpdateData();
	}

	/**
	 * Existing "a" entries are removed first, so repeated redraws of the shared list never pile up
	 * add tiles; the new one is appended so it is always last.
	 */
	private void PutAddIcon() {
		for (Iterator<SystemInfo.PInfo> it = listApp.iterator(); it.hasNext();) {
			SystemInfo.PInfo pi = it.next();
			if (pi.pname.equals("a"))
				it.remove();
		}
		SystemInfo.PInfo item = new SystemInfo().new PInfo();
		item.appname = Setting.GetText(context, "WndUnInstalledApps");
		item.pname = "a";
		item.cname = "a";
		listApp.add(item);
	}

	/**
	 * The handler is bound to the calling thread's looper. The worker thread only posts an empty
	 * message, so the config read and `setAdapter` run back on that looper's thread.
	 */
	private void UpdateData() {
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);

		Thread t = new Thread() {
			public void run() {
				messageHandler.sendMessage(Message.obtain());
			}
		};
		t.start();
	}

	/**
	 * For each non-empty comma-separated entry split into two parts, the first part is matched
	 * against "pname:cname" of the installed packages. The installed entry is renamed to the
	 * second part and added; entries with no match or the wrong shape are dropped.
	 */
	private void RefreshApps(String menus) {
		String[] arrSelectedApp = menus.split(",");
		// Clearing this list also clears the list already cached under `code`, since both are the
		// same object.
		listApp.clear();
		for (int index = 0; index < arrSelectedApp.length; index++) {
			String para = arrSelectedApp[index];
			if (!para.equals("")) {
				String[] info = Setting.GetFileTitle(para);
				if (info == null || info.length != 2)
					continue;
				String btnCode = info[0];
				for (int position = 0; position < SystemInfo.listPackages(context).size(); position++) {
					SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(position);
					if (btnCode.equals(dp.pname + ":" + dp.cname)) {
						dp.appname = info[1];
						listApp.add(dp);
						break;
					}
				}
			}
		}
		// Stores the rebuilt list as the cache for this key, which `ReDrawList` then reads.
		SystemInfo.mapApps.put(code, listApp);
	}

	/**
	 * Adapter that reads the given list directly, without copying it, so it shows whatever that
	 * list holds when the grid asks for items.
	 */
	public class ImageAdapter extends BaseAdapter {
		private List<SystemInfo.PInfo> list;

		public ImageAdapter(Context c, List<SystemInfo.PInfo> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// The item id is just the position, since entries carry no stable id.
			return position;
		}

		private class ViewHolder {
			ImageView icon;
			TextView txtName;
		}

		/**
		 * Builds an icon-over-label cell only when there is no view to reuse, and keeps its child
		 * views in a tag holder so recycled cells skip the lookup.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.VERTICAL);
				myLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				holder = new ViewHolder();
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new GridView.LayoutParams(Setting.int60, Setting.int60));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, Setting.int8);

				holder.txtName = new CustomTextView(context);
				holder.txtName.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setLayoutParams(new GridView.LayoutParams(gridWidth, Setting.int45));

				myLayout.addView(holder.icon);
				myLayout.addView(holder.txtName);

				convertView = myLayout;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The icon and name are rebound on every call because a recycled cell still shows its
			// previous item.
			SystemInfo.PInfo dp = list.get(position);
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
			holder.txtName.setText(dp.appname);
			return convertView;
		}
	}

	/**
	 * Runs on the looper chosen in `UpdateData`; it rebuilds the list from config, appends the add
	 * tile and sets a new adapter.
	 */
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			RefreshApps(Setting.GetConfig(context, code, ""));
			PutAddIcon();
			gridview.setAdapter(new ImageAdapter(context, listApp));
		}
	}

}
