/*
 * Builds a popup menu from an array of entries, each a "label:name" string or a two-element array
 * of a title entry and a nested entry array. A first pass counts the usable entries and finds the
 * widest label, which sets the panel's size. The panel is then placed near Setting.MouseX/MouseY
 * and kept on screen. A second pass adds the frame images and one MenuButton per entry. Clicking a
 * plain row closes all levels and fires its name. Clicking a submenu row opens a child panel that
 * forwards to this panel's listener, so leaf clicks at any depth reach the root listener.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

public class MenuPanel extends AbsoluteLayout {
	public Object data;

	private String curMenuPanelName;
	private Context context;

	/**
	 * Opens a top-level menu. It plays the menu sound if enabled and closes any open panel of all
	 * three levels, so only one menu tree is shown. Errors from closing are ignored.
	 */
	public MenuPanel(Context context, Object[] menuArr) {
		super(context);
		this.context = context;
		this.curMenuPanelName = "MenuPanel_1";

		if (Setting.IsPlaySystemSound) {
			Setting.playSound(context, "menu");
		}

		try {
			Setting.GetLauncher(context).CloseWindow("MenuPanel_3");
			Setting.GetLauncher(context).CloseWindow("MenuPanel_2");
			Setting.GetLauncher(context).CloseWindow("MenuPanel_1");
		} catch (Exception ex) {
		}

		CreateMenus(menuArr);
	}

	/**
	 * Opens a submenu. It takes the level name given by the parent and leaves the other panels
	 * open.
	 */
	public MenuPanel(Context context, Object[] menuArr, String curMenuPanelName) {
		super(context);
		this.context = context;
		this.curMenuPanelName = curMenuPanelName;

		CreateMenus(menuArr);
	}

	public String GetMenuPanelName() {
		return this.curMenuPanelName;
	}

	private void CreateMenus(Object[] menuArr) {
		Setting setting = new Setting();
		int buttonWidth = 0, menuCount = 0;
		for (int i = 0; i < menuArr.length; i++) {
			Object menuItem = menuArr[i];
			if (menuItem == null) {
				continue;
			}
			String menuText = "";
			// An Object[] prints as a type name containing "java.lang.Object", which tells submenu
			// entries apart from plain strings.
			if (menuItem.toString().indexOf("lang.Object") != -1) {
				Object[] objs = (Object[]) menuItem;
				// The label is the text before the first colon, and any full-width colon in it is
				// shown as an ordinary colon.
				menuText = objs[0].toString().split(":")[0].replace("：", ":");
				if (menuText.trim().equals("")) {
					continue;
				}
			} else {
				if (menuItem.toString().equals("")) {
					continue;
				}
				menuText = menuItem.toString().split(":")[0].replace("：", ":");
				if (menuText.trim().equals("")) {
					continue;
				}
			}
			menuCount++;
			int textWidth = Setting.GetTextViewWidth(context, menuText,
					Setting.RatioFont(16))
					+ Setting.int70;
			if (textWidth > buttonWidth) {
				buttonWidth = textWidth;
			}
		}

		int menuX = Setting.MouseX, menuY = Setting.MouseY;
		int menuButtonHeight = Setting.int45;
		// The height is a frame allowance plus one row height per counted entry.
		int menuHeight = Setting.int40 + menuButtonHeight * menuCount;
		int menuWidth = buttonWidth;

		// Flips the menu to the left of the point when it would overflow the right edge. For
		// example, with screen width 480, MouseX 400 and width 200, only 80 is left, so menuX
		// becomes 200.
		if (Setting.ScreenWidth - menuX < buttonWidth)
			menuX = (menuX - buttonWidth);
		if (menuX < 0)
			menuX = 0;

		// If there is no room below, the menu is shown above the point. If that passes the top, it
		// is aligned to the window bottom instead.
		if (Setting.WindowHeight - menuY < menuHeight)
			menuY = (menuY - menuHeight);
		if (menuY < 0)
			menuY = (Setting.WindowHeight - menuHeight);

		LayoutParams lp = new LayoutParams(menuWidth, menuHeight, menuX, menuY);
		if (lp.y + lp.height + Setting.AppBarHeight > Setting.ScreenHeight)
			lp.y -= 30;

		// Nine-slice frame: the corner pieces, with the middle pieces filling the width or height
		// minus both corner sizes.
		int lrWidth = Setting.int24 + Setting.int18;
		Setting.AddImageView(context, this, R.drawable.menulefttop, 0, 0,
				Setting.int18, Setting.int18);
		Setting.AddImageView(context, this, R.drawable.menurighttop,
				lp.width - Setting.int24, 0, Setting.int24,
				Setting.int18);
		Setting.AddImageView(context, this, R.drawable.menutopmiddle,
				Setting.int18, 0, lp.width - lrWidth,
				Setting.int18);

		Setting.AddImageView(context, this, R.drawable.menuleftbottom, 0,
				lp.height - Setting.int24, Setting.int18,
				Setting.int24);
		Setting.AddImageView(context, this, R.drawable.menurightbottom,
				lp.width - Setting.int24, lp.height
						- Setting.int24, Setting.int24,
				Setting.int24);
		Setting.AddImageView(context, this, R.drawable.menubottommiddle,
				Setting.int18, lp.height - Setting.int24,
				lp.width - lrWidth, Setting.int24);

		Setting.AddImageView(context, this, R.drawable.menumiddleleft, 0,
				Setting.int18, Setting.int18, lp.height
						- lrWidth);
		Setting.AddImageView(context, this, R.drawable.menumiddleright, lp.width
				- Setting.int24, Setting.int18,
				Setting.int24, lp.height - lrWidth);

		ImageButton menuBgImg = setting.AddImageButton(context, this, 0,
				Setting.int12, Setting.int12, lp.width
						- Setting.int24, lp.height
						- Setting.int24);
		menuBgImg.setBackgroundColor(Color.parseColor("#e6e6e6"));
		menuBgImg.setEnabled(false);

		int menuTop = Setting.int20;
		for (int i = 0; i < menuArr.length; i++) {
			Object menuItem = menuArr[i];
			if (menuItem == null) {
				continue;
			}

			String menuText = "", menuPanelName = "";
			Object subMenu = null;
			if (menuItem.toString().indexOf("lang.Object") != -1) {
				Object[] objs = (Object[]) menuItem;
				Object menuTitle = objs[0];
				subMenu = objs[1];
				menuText = menuTitle.toString().split(":")[0].replace("：", ":");
				if (menuText.trim().equals("")) {
					continue;
				}
				// The name is everything after the first colon. For example, "Drive-:DriveSearch"
				// gives the label "Drive-" and the name "DriveSearch".
				menuPanelName = menuTitle.toString().substring(
						menuTitle.toString().indexOf(":") + 1);
			} else {
				if (menuItem.toString().trim().equals("")) {
					continue;
				}
				menuText = menuItem.toString().split(":")[0].replace("：", ":");
				if (menuText.trim().equals("")) {
					continue;
				}
				menuPanelName = menuItem.toString().substring(
						menuItem.toString().indexOf(":") + 1);
			}
			MenuButton menuButton = new MenuButton(context, menuPanelName,
					menuText.replace("-", ""), subMenu, new LayoutParams(
							lp.width - 10, menuButtonHeight, 5, menuTop));
			// The tag uses the array index, and the touch handler finds rows by this prefix.
			menuButton.setTag("menuButton_" + i);
			menuTop += menuButtonHeight;
			menuButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (v.getTag() != null) {
						String curWndName = v.getTag().toString();
						// On touch down, the raw screen point becomes the position for a submenu
						// and only the touched row is drawn pressed. Returning false lets the
						// click listener still run.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Setting.MouseX = (int) event.getRawX();
							Setting.MouseY = (int) event.getRawY();
							for (int i = 0; i < getChildCount(); i++) {
								if (getChildAt(i).getTag() != null) {
									String wndName = getChildAt(i).getTag()
											.toString();
									if (wndName.startsWith("menuButton_")) {
										MenuButton mb = (MenuButton) getChildAt(i);
										mb.SetPressedStatus(curWndName
												.equals(wndName));
									}
								}
							}
						}
					}
					return false;
				}
			});

			menuButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A row without submenu data is a leaf. It closes every level, then fires
						// its name to the listener, which is read at click time and so may be set
						// after construction.
						if (((MenuButton) v).menuData == null) {
							try {
								Setting.GetLauncher(context).CloseWindow(
										"MenuPanel_3");
								Setting.GetLauncher(context).CloseWindow(
										"MenuPanel_2");
								Setting.GetLauncher(context).CloseWindow(
										"MenuPanel_1");
							} catch (Exception ex) {
							}

							EventPool.OperateManager manager = new EventPool().new OperateManager();
							manager.addOperateListener(mic);
							manager.fireOperate(((MenuButton) v).menuName);
						} else {
							Object[] menuData = (Object[]) ((MenuButton) v).menuData;
							if (curMenuPanelName.equals("MenuPanel_1")) {
								try {
									Setting.GetLauncher(context).CloseWindow(
											"MenuPanel_2");
									Setting.GetLauncher(context).CloseWindow(
											"MenuPanel_3");
								} catch (Exception ex) {
								}
							}

							// The child level alternates: from MenuPanel_2 it is MenuPanel_3, and
							// from any other level it is MenuPanel_2. A panel already open at that
							// level is closed first.
							String menuName = curMenuPanelName
									.equals("MenuPanel_2") ? "MenuPanel_3"
									: "MenuPanel_2";
							try {
								Setting.GetLauncher(context).CloseWindow(
										menuName);
							} catch (Exception ex) {
							}

							MenuPanel mp = new MenuPanel(context, menuData,
									menuName);
							mp.setTag(menuName);
							mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
								public void Operate(EventPool.OperateEvent event) {
									EventPool.OperateManager manager = new EventPool().new OperateManager();
									manager.addOperateListener(mic);
									manager.fireOperate(event.getPara()
											.toString());
								}
							});
							try {
								Setting.GetLauncher(context).al.addView(mp);
							} catch (Exception ex) {
							}
						}
					} catch (Exception ex) {
					}
				}
			});
			addView(menuButton);

			// A label ending in "-" gets a 2-pixel gray line under its row, and the rows after it
			// move down by 2.
			if (menuText.endsWith("-")) {
				ImageButton spliter = setting.AddImageButton(context, this, 0,
						5, menuTop - 4, lp.width - 20, 2);
				spliter.setBackgroundColor(Color.LTGRAY);
				spliter.setEnabled(false);
				menuTop += 2;
			}
		}

		setFocusableInTouchMode(true);  
		setFocusable(true); 
		setLayoutParams(lp);
	}

	private EventPool.OperateEventListener mic;

	public void setOnMenuItemClickListener(EventPool.OperateEventListener mic) {
		this.mic = mic;
	}
}
