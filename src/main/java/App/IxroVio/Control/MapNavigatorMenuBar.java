/*
 * Builds the top menu bar of a map navigator screen: a background image and four text buttons in a
 * row, each opening a drop-down MenuPanel. A click first stores a popup position in
 * Setting.MouseX/MouseY, which MenuPanel reads while placing itself, then builds an array of
 * "label:name" entries. The panel is tagged MenuPanel_1 and added to the launcher's layout. Its
 * listener maps the chosen name to a method of the parent, which must be a MapNavigator for those
 * casts to work.
 */
package App.IxroVio.Control;

import App.IxroVio.MapNavigator;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class MapNavigatorMenuBar extends AbsoluteLayout {

	/**
	 * Inset in pixels of the background image from the bar's edges, reused by AdjustPosition.
	 */
	private int padding = 4;
	private Context context;
	private ImageView imgBg;
	private ImageButtonEx btnFile, btnView, btnFavorate, btnTool;

	public MapNavigatorMenuBar(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		this.context = context;
		new Setting();
		this.imgBg = Setting.AddImageView(context, this, R.drawable.clearbg,
				padding, padding, lp.width - padding * 2, Setting.int56);

		this.btnFile = new ImageButtonEx(context,
				Setting.GetText(context, "BtnFile"), R.drawable.clearbg, 0, 0,
				false);
		// The File button sets the size the other three copy, and it is wider when
		// Setting.IsEnglish is true. Each later button sits Setting.int4 to the right of the
		// previous button's right edge, on the File button's top.
		addView(btnFile, Setting.IsEnglish ? new LayoutParams(
				Setting.int120, Setting.int32, padding
						+ Setting.int4, padding) : new LayoutParams(
				Setting.int100, Setting.int32, padding
						+ Setting.int4, padding));
		// Read right after addView so the next button can be placed relative to it.
		final Setting.Rect rcFile = Setting.GetRect(btnFile);
		btnFile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position must be set before the menu is built, because MenuPanel reads
				// Setting.MouseX/MouseY in its constructor.
				SetMousePosition(v);
				ShowFileMenu();
			}
		});

		this.btnView = new ImageButtonEx(context,
				Setting.GetText(context, "BtnNavigator"), R.drawable.clearbg, 0,
				0, false);
		addView(btnView, new LayoutParams(rcFile.width, rcFile.height,
				rcFile.right + Setting.int4, rcFile.top));
		final Setting.Rect rcView = Setting.GetRect(btnView);
		btnView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMousePosition(v);
				ShowNavigatorMenu();
			}
		});

		this.btnFavorate = new ImageButtonEx(context,
				Setting.GetText(context, "BtnFavorate"), R.drawable.clearbg, 0,
				0, false);
		addView(btnFavorate, new LayoutParams(rcFile.width, rcFile.height,
				rcView.right + Setting.int4, rcFile.top));
		final Setting.Rect rcFavorate = Setting.GetRect(btnFavorate);
		btnFavorate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMousePosition(v);
				ShowFavorateMenu();
			}
		});

		this.btnTool = new ImageButtonEx(context,
				Setting.GetText(context, "BtnTool"), R.drawable.clearbg, 0, 0,
				false);
		addView(btnTool, new LayoutParams(rcFile.width, rcFile.height,
				rcFavorate.right + Setting.int4, rcFile.top));
		btnTool.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMousePosition(v);
				ShowToolMenu();
			}
		});
	}

	/**
	 * Reapplies the constructor's layout to new bar params. The background stretches to lp.width
	 * minus twice the padding, and the buttons are chained again from the File button.
	 */
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		imgBg.setLayoutParams(Setting.CreateLayoutParams(padding, padding,
				lp.width - padding * 2, Setting.int56));

		btnFile.setLayoutParams(Setting.IsEnglish ? new LayoutParams(
				Setting.int120, Setting.int32, padding
						+ Setting.int4, padding) : new LayoutParams(
				Setting.int100, Setting.int32, padding
						+ Setting.int4, padding));
		final Setting.Rect rcFile = Setting.GetRect(btnFile);

		btnView.setLayoutParams(new LayoutParams(rcFile.width, rcFile.height,
				rcFile.right + Setting.int4, rcFile.top));
		final Setting.Rect rcView = Setting.GetRect(btnView);

		btnFavorate.setLayoutParams(new LayoutParams(rcFile.width,
				rcFile.height, rcView.right + Setting.int4, rcFile.top));
		final Setting.Rect rcFavorate = Setting.GetRect(btnFavorate);

		btnTool.setLayoutParams(new LayoutParams(rcFile.width, rcFile.height,
				rcFavorate.right + Setting.int4, rcFile.top));
	}

	protected void ShowNavigatorMenu() {
		// A "-" before the colon draws a divider under that item. Exceptions while building or
		// showing the panel are ignored, so a failure shows no menu.
		Object[] menuArr = new Object[] {
				Setting.GetText(context, "MenuSearchPOI") + ":SearchPOI",
				Setting.GetText(context, "MenuSearchLine") + ":SearchLine",
				Setting.GetText(context, "MenuDriveSearch") + "-:DriveSearch",
				Setting.GetText(context, "MenuVisitPOI") + ":VisitPOI" };
		try {
			MenuPanel mp = new MenuPanel(context, menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					// The event parameter is the item's name, which is the text after the first
					// colon of its entry.
					String menuName = event.getPara().toString();
					if (menuName.equals("VisitPOI")) {
						((MapNavigator) getParent()).visitPOI();
					} else if (menuName.equals("SearchPOI")) {
						((MapNavigator) getParent()).SearchPOI();
					} else if (menuName.equals("SearchLine")) {
						((MapNavigator) getParent()).SearchLine();
					} else if (menuName.equals("DriveSearch")) {
						((MapNavigator) getParent()).DriveSearch();
					}
				}
			});

			Setting.GetLauncher(context).al.addView(mp);
		} catch (Exception ex) {
		}
	}

	protected void ShowFavorateMenu() {
		// Favorites are stored as one config string: entries joined by one separator string, and
		// each entry is a title and a URL joined by a second separator string.
		String MapFavorate = Setting.GetConfig(context, "MapFavorate", "");
		String[] urlArr = MapFavorate.split("tesufengefu");
		// There is one slot more than the entries, for the fixed add item at index 0. Entries
		// without the inner separator leave their slot null, and MenuPanel skips null slots. For
		// example, an empty config splits into one empty entry, which gives a two-slot array whose
		// second slot stays null.
		Object[] menuArr = new Object[urlArr.length + 1];
		// The divider under the add item appears only when some favorites are stored.
		menuArr[0] = Setting.GetText(context, "MenuAddtoFavorate")
				+ (MapFavorate.equals("") ? "" : "-") + ":"
				+ "AddtoFavorate";
		for (int i = 0; i < urlArr.length; i++) {
			String curUrl = urlArr[i].trim();
			if (curUrl.contains("tesudefengefu")) {
				String[] urls = curUrl.split("tesudefengefu");
				menuArr[i + 1] = urls[0] + ":" + urls[1];
			}
		}
		try {
			MenuPanel mp = new MenuPanel(context, menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if (menuName.equals("AddtoFavorate")) {
						((MapNavigator) getParent()).AddtoFavorate();
					} else if (menuName.toLowerCase().startsWith("http://")
							|| menuName.toLowerCase().startsWith("https://")) {
						((MapNavigator) getParent()).OpenUrl(menuName);
					}
				}
			});

			Setting.GetLauncher(context).al.addView(mp);
		} catch (Exception ex) {
		}
	}

	protected void ShowToolMenu() {
		// The first item is a two-element array, a title entry plus an array of two map engine
		// entries, so it shows as a submenu. The chosen engine name is passed straight to
		// ChangeMapEngine.
		Object[] menuArr = new Object[] {
				new Object[] {
						Setting.GetText(context, "MenuMapEngine") + "-:" + "MapEngine",
						new Object[] {
								Setting.GetText(context, "MenuGoogleMap") + ":GoogleMap",
								Setting.GetText(context, "MenuBaiduMap") + ":BaiduMap" } },
				Setting.GetText(context, "MenuPreWebPage") + ":PreWebPage",
				Setting.GetText(context, "MenuBackWebPage") + "-:BackWebPage",
				Setting.GetText(context, "MenuRefresh") + ":RefreshIE" };
		try {
			MenuPanel mp = new MenuPanel(context, menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if (menuName.equals("PreWebPage")) {
						((MapNavigator) getParent()).GoForward();
					} else if (menuName.equals("BackWebPage")) {
						((MapNavigator) getParent()).GoBack();
					} else if (menuName.equals("RefreshIE")) {
						((MapNavigator) getParent()).RefreshIE();
					} else if (menuName.equals("GoogleMap") || menuName.equals("BaiduMap")) {
						((MapNavigator) getParent()).ChangeMapEngine(menuName);
					}
				}
			});

			Setting.GetLauncher(context).al.addView(mp);
		} catch (Exception ex) {
		}
	}

	protected void ShowFileMenu() {
		Object[] menuArr = new Object[] {
				Setting.GetText(context, "MenuSaveAsPic") + ":SaveAsPic",
				Setting.GetText(context, "MenuCreateWebShortCut")
						+ "-:CreateWebShortCut",
				Setting.GetText(context, "MenuCloseMe") + ":CloseMe" };
		try {
			MenuPanel mp = new MenuPanel(context, menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if (menuName.equals("CreateWebShortCut")) {
						((MapNavigator) getParent()).SetShortcut();
					} else if (menuName.equals("SaveAsPic")) {
						((MapNavigator) getParent()).SaveAsPic();
					} else if (menuName.equals("CloseMe")) {
						((MapNavigator) getParent()).Close();
					}
				}
			});

			Setting.GetLauncher(context).al.addView(mp);
		} catch (Exception ex) {
		}
	}

	/**
	 * Places the next popup under the pressed button: x is the button's left edge plus
	 * Setting.int4, and y is the bar's bottom plus its height. If the view's parent is not this
	 * bar type, the exception is swallowed and the previous values stay.
	 */
	private void SetMousePosition(View v) {
		try {
			Setting.Rect rt = Setting.GetRect((MapNavigatorMenuBar) v.getParent());
			Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
			Setting.MouseY = rt.bottom + rt.height;
		} catch (Exception ex) {
		}
	}
}
