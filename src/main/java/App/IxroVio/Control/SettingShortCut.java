/*
 * Shows a window for picking installed apps as launcher shortcuts: the top grid lists every
 * installed package with a checkbox, and the bottom grid shows the chosen ones in order. The
 * selection lives in three pieces of shared state: SelectedAppList, a comma-separated string of
 * "package:class^title" entries; cbsApplicaton, the matching package-list positions; and
 * checkedIds, the positions ticked in the top grid. The constructor builds the views, then
 * RedrawAppList loads packages on a worker thread and parses the initial string through
 * RedrawSelectedAppList. Confirm sends the string to the listener given to
 * setOnSelectedAppListener, and Cancel sends "CloseEvent".
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;
import App.IxroVio.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingShortCut extends SuperWindow {
	private Context context;
	private WindowButton buttonSave, buttonMoveLeft, buttonMoveRight, buttonDelete,
			buttonCancel;
	private ImageButton windowBg;
	private AbsoluteLayout.LayoutParams lp;
	private GridView lvApp, lvSelected;
	private Setting.Rect rcWnd;
	private EventPool.OperateEventListener mic;
	/**
	 * Entries are "package:class^title"; after RedrawSelectedAppList each entry ends with a comma,
	 * and entry i lines up with element i of cbsApplicaton.
	 */
	private String SelectedAppList = "";
	/**
	 * Positions in SystemInfo.listPackages, stored as strings in selected-grid order;
	 * SelectedListAdapter reads this same list object.
	 */
	private java.util.List<String> cbsApplicaton = new ArrayList<String>();
	private TextView labelApp, labelSelected;
	private Bitmap bmp;
	private Setting setting = new Setting();
	private NoSortHashtable listApp;
	/**
	 * Index into SelectedAppList.split(",") that MoveLeft, MoveRight and RemoveApp act on; set
	 * from a selected-grid checkbox tag and reset to 0 by AddApp and by the RedrawAppList handler.
	 */
	private int defaultApp = 0;
	/**
	 * Positions wrapped in commas, e.g. ",3,7,", so the test contains(",3,") cannot match 13; the
	 * leading comma is required.
	 */
	private String checkedIds = ",";
	/**
	 * Selected-grid row drawn as checked; -1 means none.
	 */
	private int selectedIndex = -1;

	public SettingShortCut(Context context, AbsoluteLayout.LayoutParams lp, String apps) {
		super(context);
		this.context = context;
		this.setLayoutParams(lp);
		this.lp = lp;
		rcWnd = Setting.GetRect(lp);
		windowBg = setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width,
				rcWnd.height);
		windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
		windowBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);

		// The views must exist before RedrawAppList, whose handler sets adapters on lvApp and
		// lvSelected.
		AddAppPage();
		// Records the raw touch point in Setting.MouseX/MouseY and notifies the launcher, ignoring
		// any exception; returning false lets the touch continue to other handlers.
		windowBg.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception e) {
					}
				}
				return false;
			}
		});

		this.setClickable(true);
		// The window body only records the touch point and does not call DesktopClick.
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});

		// Stored before loading, because the load handler parses SelectedAppList once the package
		// list arrives.
		SelectedAppList = apps;
		RedrawAppList();

		SetBackground();
	}

	/**
	 * Re-lays out every child for new window bounds, in the same top-to-bottom order as
	 * AddAppPage.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,
				rcWnd.height));

		labelApp.setLayoutParams(Setting.CreateLayoutParams(0, 10, 250, 30));
		Setting.Rect rcLabelApp = Setting.GetRect(labelApp);
		// Integer division: a screen width of 800 with a column width of 200 gives 4 columns.
		lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcWnd.width, rcWnd.height / 2, 0, rcLabelApp.bottom));
		Setting.Rect rcApp = Setting.GetRect(lvApp);

		labelSelected.setLayoutParams(Setting.CreateLayoutParams(0,
				rcApp.bottom, rcLabelApp.width, rcLabelApp.height));
		Setting.Rect rcLabelSelected = Setting.GetRect(labelSelected);
		lvSelected.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		// The selected grid fills what remains after the top grid, twice the label height and
		// Setting.int60 for the button row.
		lvSelected
				.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,
						rcWnd.height - Setting.int60 - rcApp.height
								- rcLabelSelected.height * 2, 0,
						rcLabelSelected.bottom));

		Setting.Rect rcSave = Setting.GetRect(buttonSave),
				rcMoveLeft = Setting.GetRect(buttonMoveLeft);
		Setting.Rect rcMoveRight = Setting.GetRect(buttonMoveRight), rcDelete = Setting
				.GetRect(buttonDelete), rcCancel = Setting
				.GetRect(buttonCancel);
		// Centers the five buttons: with lp.width 800 and each button 100 wide, x = (800 − 500 −
		// 70) / 2 = 115, and the row sits 70 above the window bottom.
		buttonSave.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSave.width,
				rcSave.height, (lp.width - rcSave.width - rcMoveLeft.width
						- rcMoveRight.width - rcDelete.width - rcCancel.width - 70) / 2,
				rcWnd.height - 70));
		// Re-read from the params just set, so the next button is placed 10 to the right of Save's
		// new right edge (215 + 10 = 225 in the example above).
		rcSave = Setting.GetRect(buttonSave.getLayoutParams());
		buttonMoveLeft.setLayoutParams(new AbsoluteLayout.LayoutParams(rcMoveLeft.width,
				rcSave.height, rcSave.right + 10, rcSave.top));
		rcSave = Setting.GetRect(buttonMoveLeft);
		buttonMoveRight.setLayoutParams(new AbsoluteLayout.LayoutParams(rcMoveRight.width,
				rcSave.height, rcSave.right + 10, rcSave.top));
		rcSave = Setting.GetRect(buttonMoveRight);
		buttonDelete.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcDelete.width, rcSave.height, rcSave.right + 10, rcSave.top));
		rcSave = Setting.GetRect(buttonDelete);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcSave.height, rcSave.right + 10, rcSave.top));
		rcSave = Setting.GetRect(buttonCancel);
	}

	/**
	 * Recycles the previous bitmap before loading a new one at the current window size, so
	 * repeated calls do not keep several bitmaps alive.
	 */
	private void SetBackground() {
		if (bmp != null) {
			bmp.recycle();
		}
		bmp = Setting.GetBitmapFromConfig(context, "AppListBg", "wndbg",
				rcWnd.width, rcWnd.height);
		windowBg.setImageBitmap(bmp);
	}

	/**
	 * Stacks the header label, the app grid (half the window height), the selected label, the
	 * selected grid and the button row, each placed from the bottom of the view above it.
	 */
	private void AddAppPage() {
		labelApp = Setting.AddTextView(context, this,
				Setting.GetText(context, "AddShortcutApps"), 0, Setting.int10, rcWnd.width, Setting.int40);
		labelApp.setTextColor(Color.BLACK);
		labelApp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		Setting.Rect rcLabelApp = Setting.GetRect(labelApp);
		lvApp = new GridView(context);
		lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		lvApp.setTag("lvApp");
		// Same touch handling as the window background, but DesktopClick runs before the
		// coordinates are stored.
		lvApp.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception e) {
					}
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		this.addView(lvApp, new AbsoluteLayout.LayoutParams(
				rcWnd.width, rcWnd.height / 2, 0, rcLabelApp.bottom));
		Setting.Rect rcApp = Setting.GetRect(lvApp);

		labelSelected = Setting.AddTextView(context, this,
				Setting.GetText(context, "SelectedShortcuts"), 0, rcApp.bottom, rcLabelApp.width,
				rcLabelApp.height);
		labelSelected.setTextColor(Color.BLACK);
		labelSelected.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		Setting.Rect rcLabelSelected = Setting.GetRect(labelSelected);
		lvSelected = new GridView(context);
		lvSelected.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		lvSelected.setTag("lvSelected");
		lvSelected.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception e) {
					}
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		this.addView(lvSelected, new AbsoluteLayout.LayoutParams(
				rcWnd.width, rcWnd.height - Setting.int60 - rcApp.height
						- rcLabelSelected.height * 2, 0, rcLabelSelected.bottom));
		Setting.Rect rcSelected = Setting.GetRect(lvSelected);

		buttonSave = Setting.AddWindowButton(context, this, R.drawable.btn_save,
				Setting.GetText(context, "Confirm"), 10, rcSelected.bottom);
		Setting.Rect rcSave = Setting.GetRect(buttonSave);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SaveDesktopInfo();
			}
		});

		// These x positions are only provisional; the layout block at the end of this method
		// replaces them.
		buttonMoveLeft = Setting.AddWindowButton(context, this,
				R.drawable.previous, Setting.GetText(context, "MoveLeft"),
				rcSave.width * 2 + 10, rcSave.top);
		Setting.Rect rcMoveLeft = Setting.GetRect(buttonMoveLeft);
		buttonMoveLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveLeft();
			}
		});

		buttonMoveRight = Setting.AddWindowButton(context, this, R.drawable.next,
				Setting.GetText(context, "MoveRight"),
				rcSave.width * 2 + 10, rcSave.top);
		Setting.Rect rcMoveRight = Setting.GetRect(buttonMoveRight);
		buttonMoveRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveRight();
			}
		});

		buttonDelete = Setting.AddWindowButton(context, this,
				R.drawable.btn_back, Setting.GetText(context, "Remove"),
				rcSave.width * 2 + 10, rcSave.top);
		Setting.Rect rcDelete = Setting.GetRect(buttonDelete);
		buttonDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RemoveApp();
			}
		});

		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close, Setting.GetText(context, "Cancel"),
				rcSave.width * 3 + 10, rcSave.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel notifies the listener with the fixed string "CloseEvent" instead of a
				// selection, then frees the bitmap.
				EventPool.OperateManager om = new EventPool().new OperateManager();
				om.addOperateListener(mic);
				om.fireOperate("CloseEvent");
				FireCloseWindows();
			}
		});

		// Same centering as AdjustPosition, except that 50 is subtracted here: with lp.width 800
		// and five 100-wide buttons, Save lands at x = 125.
		buttonSave.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSave.width,
				rcSave.height, (lp.width - rcSave.width - rcMoveLeft.width
						- rcMoveRight.width - rcDelete.width - rcCancel.width - 50) / 2,
				rcWnd.height - 70));
		rcSave = Setting.GetRect(buttonSave.getLayoutParams());
		buttonMoveLeft.setLayoutParams(new AbsoluteLayout.LayoutParams(rcMoveLeft.width,
				rcSave.height, rcSave.right + 10, rcSave.top));
		rcSave = Setting.GetRect(buttonMoveLeft);
		buttonMoveRight.setLayoutParams(new AbsoluteLayout.LayoutParams(rcMoveRight.width,
				rcSave.height, rcSave.right + 10, rcSave.top));
		rcSave = Setting.GetRect(buttonMoveRight);
		buttonDelete.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcDelete.width, rcSave.height, rcSave.right + 10, rcSave.top));
		rcSave = Setting.GetRect(buttonDelete);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcSave.height, rcSave.right + 10, rcSave.top));
		rcSave = Setting.GetRect(buttonCancel);
	}

	/**
	 * Normalizes a selection string against the installed packages: it rebuilds SelectedAppList,
	 * cbsApplicaton and checkedIds, then gives the selected grid a new adapter.
	 */
	private void RedrawSelectedAppList(String strSelectedApp) {
		// Wrapping in commas and collapsing ",," produces a leading empty piece (skipped below)
		// and lets input with or without a trailing comma parse the same way.
		String[] arrSelectedApp = ("," + strSelectedApp + ",").replace(",,",
				",").split(",");
		cbsApplicaton.clear();
		String apps = "";
		this.checkedIds = ",";
		for (int index = 0; index < arrSelectedApp.length; index++) {
			String para = arrSelectedApp[index];
			if (!para.equals("")) {
				String[] info = Setting.GetFileTitle(para);
				// Only entries that Setting.GetFileTitle splits into exactly two parts, a code and
				// a title, are kept; underscores are removed from the title.
				if (info == null || info.length != 2) {
					continue;
				}
				String btnCode = info[0], btnTitle = info[1].replace("_", "");
				int position = 0;
				// Linear search for the first installed package whose "package:class" equals the
				// code. Entries that match nothing are dropped from the rebuilt string.
				while (position < SystemInfo.listPackages(context).size()) {
					SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(
							position);
					if (btnCode.equals(dp.pname + ":" + dp.cname)) {
						// A duplicate entry is added to the string and list only once, but its
						// position is still appended to checkedIds.
						if (!cbsApplicaton.contains("" + position)) {
							apps += btnCode + "^" + btnTitle + ",";
							cbsApplicaton.add("" + position);
						}
						this.checkedIds += position + ",";
						break;
					}
					position++;
				}
			}
		}
		SelectedAppList = apps;
		lvSelected.setAdapter(new SelectedListAdapter(context, cbsApplicaton));
	}

	/**
	 * The listener receives the selection string on Confirm and "CloseEvent" on Cancel; a new
	 * OperateManager is made for each event, so the listener in place at click time is the one
	 * used.
	 */
	public void setOnSelectedAppListener(EventPool.OperateEventListener onEventOccured) {
		mic = onEventOccured;
	}

	/**
	 * After RedrawSelectedAppList the fired string has a trailing comma, e.g.
	 * "a:b^Mail,c:d^Maps,".
	 */
	private void SaveDesktopInfo() {
		EventPool.OperateManager om = new EventPool().new OperateManager();
		om.addOperateListener(mic);
		om.fireOperate(SelectedAppList);
		FireCloseWindows();
	}

	/**
	 * Recycles the bitmap still shown by windowBg; this window's views are not removed here.
	 */
	public void FireCloseWindows() {
		if (bmp != null) {
			bmp.recycle();
		}
	}

	/**
	 * The no-argument Handler binds to the calling thread's looper, so this must run on the UI
	 * thread; the dialog is indeterminate and stays up until the package list arrives.
	 */
	private void RedrawAppList() {
		final ProgressDialog dialog = ProgressDialog.show(context, Setting
				.GetText(context, "Tips"), Setting.GetText(context,
				"CollectInstallApps"), true);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				// listApp is written by the worker thread and read only here, after the message is
				// posted.
				lvApp.setAdapter(new ApplicationListAdapter(context, listApp));
				defaultApp = 0;
				RedrawSelectedAppList(SelectedAppList);
			}
		};

		new Thread() {
			@Override
			public void run() {
				listApp = SystemInfo.listPackages(context);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Binds one row per installed package: icon, checkbox and name truncated by Setting.Substring
	 * to 10 characters.
	 */
	public class ApplicationListAdapter extends BaseAdapter {
		private NoSortHashtable list;

		public ApplicationListAdapter(Context context, NoSortHashtable listApp) {
			list = listApp;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are built once and recycled through the ViewHolder tag; the values below are
			// rebound on every call.
			if (convertView == null) {
				LinearLayout myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);
				myLayout1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder = new ViewHolder();
				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(Color.BLACK);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int25, Setting.int50));
				holder.txtName = new CustomTextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setGravity(Gravity.CENTER_VERTICAL);
				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(
						rcWnd.width - Setting.int60
								- Setting.int45, Setting.int50));
				holder.icon = new ImageView(context);
				holder.icon
						.setLayoutParams(new AbsListView.LayoutParams(
								Setting.int40, Setting.int40));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);
				convertView = myLayout1;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SystemInfo.PInfo dp = (SystemInfo.PInfo) list.get(position);
			final String cls = dp.pname + ":" + dp.cname;
			final String title = dp.appname;
			holder.cbSelect.setTag("" + position);
			// The listener is replaced on each bind so it captures this row's position. A click
			// updates checkedIds, clears the bottom-grid selection and adds or removes the entry
			// through AddApp.
			holder.cbSelect
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							boolean isChecked = ((CustomCheckBox) v).isChecked();
							if (isChecked) {
								checkedIds += position + ",";
							} else {
								checkedIds = checkedIds.replace("," + position
										+ ",", ",");
							}
							selectedIndex = -1;
							AddApp(cls + "^" + title, isChecked);
						}
					});
			// Check state comes from checkedIds rather than the recycled view, so a reused row
			// does not keep another row's tick.
			holder.cbSelect.setChecked(checkedIds.contains("," + position + ","));

			holder.txtName.setText(Setting.Substring(title, 10, ".."));
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
			return convertView;
		}

		private class ViewHolder {
			CheckBox cbSelect;
			TextView txtName;
			ImageView icon;
		}
	}

	/**
	 * Binds the chosen apps in cbsApplicaton order; the checkbox in each row works as a single
	 * selection that picks the entry to move or remove.
	 */
	public class SelectedListAdapter extends BaseAdapter {
		private java.util.List<String> list;

		public SelectedListAdapter(Context context, java.util.List<String> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return Setting.parseInt(cbsApplicaton.get(position));
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LinearLayout myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);
				myLayout1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder = new ViewHolder();
				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(Color.BLACK);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int25, Setting.int50));
				holder.txtName = new CustomTextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setGravity(Gravity.CENTER_VERTICAL);
				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(
						rcWnd.width - Setting.int60
								- Setting.int45, Setting.int50));
				holder.icon = new ImageView(context);
				holder.icon
						.setLayoutParams(new AbsListView.LayoutParams(
								Setting.int40, Setting.int40));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);
				convertView = myLayout1;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cbSelect.setTag("" + position);
			holder.cbSelect
					.setOnClickListener(new android.view.View.OnClickListener() {
						// Ticking a row makes it the current entry: its tag equals its position,
						// which also indexes SelectedAppList. Unticking clears selectedIndex but
						// leaves defaultApp unchanged.
						public void onClick(View v) {
							boolean checkStatus = ((CheckBox) v).isChecked();
							selectedIndex = checkStatus ? position : -1;
							String pos = ((CheckBox) v).getTag().toString();
							((CheckBox) v).setChecked(checkStatus);
							if (((CheckBox) v).isChecked()) {
								defaultApp = Setting.parseInt(pos);
							}
						}
					});
			convertView.setVisibility(View.VISIBLE);
			holder.cbSelect.setChecked((selectedIndex == position) ? true
					: false);
			// Looks the package up by stored position in a fresh listPackages result, so that
			// list's order must match the one used when the positions were recorded.
			SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(
					Setting.parseInt(cbsApplicaton.get(position)));
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
			holder.txtName.setText(dp.appname);
			return convertView;
		}

		private class ViewHolder {
			CheckBox cbSelect;
			TextView txtName;
			ImageView icon;
		}
	}

	/**
	 * Checking appends ",entry", and unchecking removes every occurrence of the entry text; the
	 * reparse then tidies the string, e.g. "x^X," + ",y^Y" becomes "x^X,y^Y,".
	 */
	private void AddApp(String app, boolean isChecked) {
		if (isChecked) {
			SelectedAppList += "," + app;
		} else {
			SelectedAppList = SelectedAppList.replace(app, "");
		}
		defaultApp = 0;
		RedrawSelectedAppList(SelectedAppList);
	}

	/**
	 * Asks for confirmation, then removes the entry at defaultApp; with no selection made,
	 * defaultApp is 0 and the first entry is removed.
	 */
	private void RemoveApp() {
		new AlertDialog.Builder(context)
				.setTitle(Setting.GetText(context, "Alarm"))
				.setMessage(
						Setting.GetText(context, "ConfirmRemoveApp"))
				.setIcon(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								String[] curAppArr = SelectedAppList
										.split(",");
								String apps = "";
								// For "a,b,c," with defaultApp 1, split gives [a, b, c] and the
								// result is "a,c,"; an empty string splits to [""] and stays
								// empty.
								for (int i = 0; i < curAppArr.length; i++) {
									if (i != defaultApp) {
										apps += curAppArr[i] + ",";
									}
								}
								SelectedAppList = apps;
								// Reloads the package list (with the progress dialog) and
								// reparses, which also resets defaultApp to 0.
								RedrawAppList();
							}

						})
				.setNegativeButton(Setting.GetText(context, "Cancel"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Swaps the current entry with the one before it. The first entry cannot move, so a message is
	 * shown instead.
	 */
	private void MoveLeft() {
		if (defaultApp != 0) {
			String[] curAppArr = SelectedAppList.split(",");
			String apps = "";
			// For [a, b, c] with defaultApp 2, index 1 takes "c" and index 2 takes "b", giving
			// "a,c,b,".
			for (int i = 0; i < curAppArr.length; i++) {
				if (i == defaultApp) {
					apps += curAppArr[i - 1] + ",";
				} else if (i == defaultApp - 1) {
					apps += curAppArr[i + 1] + ",";
				} else {
					apps += curAppArr[i] + ",";
				}
			}
			apps = Setting.DealTrim(apps, ",");
			// The index follows the moved entry so repeated clicks keep moving it; selectedIndex
			// is clamped at 0, which also covers a starting value of -1.
			defaultApp--;
			selectedIndex--;
			if (selectedIndex < 0)
				selectedIndex = 0;
			SelectedAppList = apps;
			RedrawSelectedAppList(SelectedAppList);
		} else {
			Setting.ShowMessage(context,
					Setting.GetText(context, "CannotMoveLeft"));
		}
	}

	/**
	 * Swaps the current entry with the one after it. With an empty string, split gives one empty
	 * piece, so defaultApp 0 is already the last entry and the message is shown.
	 */
	private void MoveRight() {
		String[] curAppArr = SelectedAppList.split(",");
		if (defaultApp != curAppArr.length - 1) {
			String apps = "";
			for (int i = 0; i < curAppArr.length; i++) {
				if (i == defaultApp) {
					apps += curAppArr[i + 1] + ",";
				} else if (i == defaultApp + 1) {
					apps += curAppArr[i - 1] + ",";
				} else {
					apps += curAppArr[i] + ",";
				}
			}

			apps = Setting.DealTrim(apps, ",");
			defaultApp++;
			// The checked row follows the moved entry, and it is clamped back when it goes past
			// the list size.
			selectedIndex++;
			if (selectedIndex > cbsApplicaton.size()) {
				selectedIndex = cbsApplicaton.size() - 1;
			}
			SelectedAppList = apps;
			RedrawSelectedAppList(SelectedAppList);
		} else {
			Setting.ShowMessage(context,
					Setting.GetText(context, "CannotMoveRight"));
		}
	}
}
