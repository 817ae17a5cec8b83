/*
 * Builds a launcher start menu as an absolutely positioned panel: a logo and background image, a
 * column of shortcut buttons on the right, a login strip at the bottom, and a one-column list of
 * apps on the left. DrawButtons creates every child view and listener first, then UpdateData posts
 * a message to a Handler on the calling thread's Looper, whose handler reloads the app lists and
 * binds them to the list. The list shows either the configured start-menu apps or all installed
 * packages, chosen by the isAllPrgOpened flag that switchAllPrgBtnStatus flips. The start-menu app
 * set and custom app titles are stored as comma-separated strings in config under
 * "StartMenuAppList" and "CustomeAppTitle".
 */
package App.IxroVio.Control;

import App.IxroVio.Control.EventPool.OperateEvent;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.Setting.Rect;
import App.IxroVio.MobileTool.SystemInfo;
import App.IxroVio.MobileTool.SystemInfo.PInfo;
import App.IxroVio.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.regex.Pattern;

public class StartMenu extends AbsoluteLayout {
	
	private Context context;
	private Handler messageHandler;
	/**
	 * Decoded user thumbnail for the logo; ShowLoginInfo recycles it before loading a replacement.
	 */
	private Bitmap bmp;
	private ImageButtonEx btnAllPrg;
	/**
	 * All installed packages from SystemInfo.listPackages, read by position in the adapter.
	 */
	NoSortHashtable listApp = new NoSortHashtable();
	/**
	 * Subset of listApp named in the "StartMenuAppList" config, keyed by "pname:cname".
	 */
	NoSortHashtable listStartMenuApp = new NoSortHashtable();
	/**
	 * True while the list shows every package; the all-programs button label and icon follow this
	 * flag.
	 */
	private boolean isAllPrgOpened = false;
	private GridView gvRecentTask;
	private ImageView imgLogo;
	private ImageView menuBgImg;
	/**
	 * Menu bounds taken from the constructor's layout params; DrawButtons measures the bottom rows
	 * up from rcWnd.height, so it must be set first.
	 */
	private Rect rcWnd=null;
	
	public StartMenu(Context context,LayoutParams lp) {
		super(context);
		this.context=context;
		this.setLayoutParams(lp);	
		Setting st=new Setting();
		rcWnd=Setting.GetRect(lp);
		int left;
		int top;
		int width;
		int height;
		
		// The logo's position and size depend on the style: XP places it at Ratio(199) and uses a
		// square of int50, other styles use Ratio(210) and int35.
		if (Setting.style==Setting.SystemStyle.XP)
		{
			left=Setting.Ratio(199);
			top=Setting.int7;
			width=Setting.int50;
			height=Setting.int50;
		}else
		{
			left=Setting.Ratio(210);
			top=Setting.int4;
			width=Setting.int35;
			height=Setting.int35;
		}
		
		imgLogo=st.AddImageView(context, this, Setting.GetDrawableId(context, "startmenulogo"), left, top, width, height);
		menuBgImg=st.AddImageView(context, this, Setting.GetDrawableId(context, "startmenu_bg"), 0, 0, lp.width, lp.height);
		// DrawButtons has to run before UpdateData, because the posted handler reads gvRecentTask
		// and btnAllPrg, which DrawButtons creates.
		DrawButtons();
		UpdateData();
		this.setFocusableInTouchMode(false);
		this.setFocusable(false);
		ShowLoginInfo();
		adjustEffect();
	}
	
	/**
	 * Replaces the default logo with a user thumbnail only if that PNG exists under
	 * Setting.CurrentAppPath, decoding it to the logo's layout size; otherwise the default
	 * drawable stays.
	 */
	private void ShowLoginInfo(){
		String thumbFile=Setting.CurrentAppPath+"userthumb_startmenu_logo.png";		
		File thumb = new File(thumbFile);
		if(thumb.exists()){
			if (this.bmp != null) {
				this.bmp.recycle();
			}
			this.bmp=Setting.getBmpFromFile(thumbFile, imgLogo.getLayoutParams().width, imgLogo.getLayoutParams().height);
			imgLogo.setImageDrawable(new BitmapDrawable(this.bmp));
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Only VISIBLE triggers a reload, so the lists are rebuilt every time the menu opens;
		// INVISIBLE and GONE just pass through to the superclass.
		if(visibility != View.INVISIBLE){
			if (visibility==View.VISIBLE)
				UpdateData();
		}
		super.setVisibility(visibility);
	}
	
	/**
	 * Rebuilds both lists; any exception is swallowed, so the lists keep whatever was filled
	 * before it.
	 */
	private void InitStartMenuList() {
		try {
			listApp.clear();
			listStartMenuApp.clear();

			// listApp is replaced by a new table here, so the clear() above only empties the
			// earlier table object.
			listApp = SystemInfo.listPackages(context);

			String strStartMenuAppList = Setting.GetConfig(context, "StartMenuAppList", "");
			// On first use the config is seeded with the first apps from listApp: the loop runs
			// while i <= 8, so it writes up to nine entries, e.g. 20 installed apps give 9, and 4
			// give 4.
			if (strStartMenuAppList.equals("")) {
				// The string starts with "," and each entry ends with ",", giving the
				// ",pname:cname^appname," shape the parser below expects.
				strStartMenuAppList = ",";
				for (int i = 0; ((i < listApp.size()) && (i <= 8)); i++) {
					PInfo dp = (PInfo) listApp.get(i);
					strStartMenuAppList += dp.pname + ":" + dp.cname + "^" + dp.appname + ",";
				}
				Setting.SetConfig(context, "StartMenuAppList", strStartMenuAppList);
			}
			String[] StartMenuAppList = Setting.GetConfig(context, "StartMenuAppList", "").split(",");
			for (int i = 0; i < StartMenuAppList.length; i++) {
				String para = StartMenuAppList[i];
				// Tokens without "^" are skipped, such as the empty token before the leading
				// comma; the part before "^" is the "pname:cname" key.
				if (para.contains("^")) {
					String app = para.split("\\^")[0];
					// Linear search of listApp; entries naming apps that are no longer installed
					// find no match and are dropped from the list.
					for (int j = 0; j < listApp.size(); j++) {
						PInfo dp = (PInfo) listApp.get(j);
						if ((app.equals(dp.pname + ":" + dp.cname))) {
							listStartMenuApp.put(app, dp);
							break;
						}
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Builds a Handler on the caller's Looper, then sends it an empty message from a worker
	 * thread, so the reload in handleMessage runs later on the caller's thread, not during this
	 * call.
	 */
	private void UpdateData() {
		
		Looper looper=Looper.myLooper();		
		messageHandler = new MessageHandler(looper);
		
		new Thread()
        {
            public void run() {
            	messageHandler.sendMessage(Message.obtain());
            }
        }.start();
	}
	
	class MessageHandler extends Handler{
		public MessageHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper that UpdateData captured, so the lists and views change on that
			// thread.
			InitStartMenuList();
			// Set to true so that switchAllPrgBtnStatus flips it to false, which resets the button
			// to the "show all" label and icon; each refresh therefore returns to the start-menu
			// subset.
			isAllPrgOpened = true;
			switchAllPrgBtnStatus();
			gvRecentTask.setAdapter(new RecentTaskAdapter(context, listStartMenuApp));
		}
	} 
	
	private void DrawButtons()
	{
		int righttop;
		int leftPos;
		int btnHeight;
		int btnWidth;
		
		// Vista puts the right-hand column at righttop int15+Ratio(48) and leftPos
		// int8+Ratio(174); other styles use Ratio(60) and Ratio(172). Both use the same button
		// size.
		if(Setting.style == Setting.SystemStyle.Vista){
			righttop=Setting.int15+Setting.Ratio(48);
			leftPos=Setting.int8+Setting.Ratio(174);
			btnHeight=Setting.Ratio(36);
			btnWidth=Setting.Ratio(94);
		}else{
			righttop=Setting.int15+Setting.Ratio(60);
			leftPos=Setting.int8+Setting.Ratio(172);
			btnHeight=Setting.Ratio(36);
			btnWidth=Setting.Ratio(94);
		}
		// On QVGA screens each right-column button gets 2 extra pixels of width.
		btnWidth =  btnWidth + (Setting.IsQVGA ? 2 : 0);
		
		int btnTextColor;
		// Right-column text is black only for XP; the bottom-row buttons use a different rule,
		// white only for Vista.
		if(Setting.style == Setting.SystemStyle.XP){
			btnTextColor = Color.BLACK;
		}else{
			btnTextColor = Color.WHITE;
		}
		
		ImageButtonEx btnMyComputer = new ImageButtonEx(context, Setting.GetText(context, "BtnMyComputer"), R.drawable.clearbg,0,0,false);
		btnMyComputer.SetTextColor(btnTextColor);
		this.addView(btnMyComputer ,  new AbsoluteLayout.LayoutParams(btnWidth,btnHeight,leftPos,righttop));
		// Each following button takes its top from the bottom of the rectangle Setting.GetRect
		// reports for the button above, so the column stacks in this order; adding or moving a
		// button means changing the next button's top source.
		Rect rcMyComputer=Setting.GetRect(btnMyComputer);
		btnMyComputer.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	try {
					Setting.GetLauncher(context).CreateWindow("MyComputer", Setting.GetText(context, "WndMyComputer"), "");
					Setting.GetLauncher(context).HideStartMenu();
				} catch (Exception ex) {}
			}
        });
		
		ImageButtonEx btnFindFiles = new ImageButtonEx(context, Setting.GetText(context, "BtnFindFiles"), R.drawable.clearbg,0,0,false);
		btnFindFiles.SetTextColor(btnTextColor);
		this.addView(btnFindFiles ,  new AbsoluteLayout.LayoutParams(btnWidth,btnHeight,leftPos,rcMyComputer.bottom));
		Rect rcFindFiles=Setting.GetRect(btnFindFiles);
		btnFindFiles.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	try {
					Setting.GetLauncher(context).CreateWindow("FindFiles", Setting.GetText(context, "BtnFindFiles"), "");
					Setting.GetLauncher(context).HideStartMenu();
				} catch (Exception ex) {}
			}
        });
		
		ImageButtonEx btnControl = new ImageButtonEx(context, Setting.GetText(context, "BtnControlPanel"), R.drawable.clearbg,0,0,false);
		btnControl.SetTextColor(btnTextColor);
		this.addView(btnControl,  new AbsoluteLayout.LayoutParams(btnWidth,btnHeight,leftPos,rcFindFiles.bottom));
		Rect rcControl=Setting.GetRect(btnControl);
		btnControl.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	try {
					// This button calls DesktopLongClick and, unlike the other buttons, does not
					// call HideStartMenu.
					Setting.GetLauncher(context).DesktopLongClick();
				} catch (Exception ex) {}
			}
        });

		ImageButtonEx btnDesktopIcon = new ImageButtonEx(context, Setting.GetText(context, "BtnDesktopIcons"), R.drawable.clearbg,0,0,false);
		btnDesktopIcon.SetTextColor(btnTextColor);
		this.addView(btnDesktopIcon ,  new AbsoluteLayout.LayoutParams(btnWidth,btnHeight,leftPos,rcControl.bottom));
		Rect rcDesktopIcon=Setting.GetRect(btnDesktopIcon);
		btnDesktopIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	try {
					Setting.GetLauncher(context).CreateWindow("SettingDesktopIcon", Setting.GetText(context, "WndSettingDesktopIcon"), "");
					Setting.GetLauncher(context).HideStartMenu();
				} catch (Exception ex) {}
			}
        });
		
		ImageButtonEx btnDesktopBg = new ImageButtonEx(context, Setting.GetText(context, "BtnDesktopBg"), R.drawable.clearbg,0,0,false);
		btnDesktopBg.SetTextColor(btnTextColor);
		this.addView(btnDesktopBg ,  new AbsoluteLayout.LayoutParams(btnWidth,btnHeight,leftPos,rcDesktopIcon.bottom));
		Rect rcDesktopBg=Setting.GetRect(btnDesktopBg);
		btnDesktopBg.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	try {
					Setting.GetLauncher(context).AddWindowsPaper();
					Setting.GetLauncher(context).HideStartMenu();
				} catch (Exception ex) {}
			}
        });

		ImageButtonEx btnStartMenu = new ImageButtonEx(context, Setting.GetText(context, "BtnStartMenu"), R.drawable.clearbg,0,0,false);
		btnStartMenu.SetTextColor(btnTextColor);
		this.addView(btnStartMenu ,  new AbsoluteLayout.LayoutParams(btnWidth,btnHeight,leftPos,rcDesktopBg.bottom));
		Rect rcStartMenu=Setting.GetRect(btnStartMenu);
		btnStartMenu.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	try {
					Setting.GetLauncher(context).CreateWindow("SettingStartMenuIcon", Setting.GetText(context, "WndSettingStartMenuIcon"), "");
					Setting.GetLauncher(context).HideStartMenu();
				} catch (Exception ex) {}
			}
        });
		
		ImageButtonEx btnPrograms = new ImageButtonEx(context, Setting.GetText(context, "BtnApplication"), R.drawable.clearbg,0,0,false);
		btnPrograms.SetTextColor(btnTextColor);
		this.addView(btnPrograms ,  new AbsoluteLayout.LayoutParams(btnWidth,btnHeight,leftPos,rcStartMenu.bottom));
		Rect rcPrograms=Setting.GetRect(btnPrograms);
		btnPrograms.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	try {
					Setting.GetLauncher(context).CreateWindow("InstalledApps", Setting.GetText(context, "WndInstalledApps"), "");
					Setting.GetLauncher(context).HideStartMenu();
				} catch (Exception ex) {}
			}
        });

		ImageButtonEx btnAbout = new ImageButtonEx(context, Setting.GetText(context, "BtnAbout"), R.drawable.clearbg,0,0,false);
		btnAbout.SetTextColor(btnTextColor);
		// btnAbout is the last button in the column, so its rectangle is never read.
		this.addView(btnAbout ,  new AbsoluteLayout.LayoutParams(btnWidth,btnHeight,leftPos,rcPrograms.bottom));
		btnAbout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
        		try
        		{
        			// Each entry is "label:key"; Operate below compares event.getPara() with these
        			// keys, so a key renamed here must be renamed in the matching branch too.
        			Object[] menuArr=new Object[]{
        					Setting.GetText(context, "MenuUserMenu")+":UserMenu",
        					Setting.GetText(context, "MenuUsage")+"-:Usage",
        					Setting.GetText(context, "MenuReportSystemInfo")+":ReportSystemInfo",
        					Setting.GetText(context, "MenuCheckNewVersion")+":CheckNewVersion",
        					Setting.GetText(context, "MenuAutoAlertNewVersion")+":AutoAlertNewVersion",
        					Setting.GetText(context, "MenuReInstall")+":ReInstall",
        					Setting.GetText(context, "MenuUninstallMe")+"-:UninstallMe",
        					Setting.GetText(context, "MenuAboutMe")+"..:AboutMe"
        			};
        			
        			MenuPanel mp=new MenuPanel(context, menuArr);
        			mp.setTag("MenuPanel_1");
        			// EventPool's listener is an inner class, so a new EventPool instance is
        			// created just to build the listener.
        			mp.setOnMenuItemClickListener((new EventPool()).new OperateEventListener(){
        				public void Operate(OperateEvent event)
        				{
        					// The start menu is hidden before any branch runs, so every choice
        					// closes it, including the reinstall prompt.
        					Setting.GetLauncher(context).HideStartMenu();
        					
        					String menuName=event.getPara().toString();
        					if (menuName.equals("UserMenu")){
        						Execute.VisitUrl(context, Setting.GetUrl(context, "Function.aspx"));
        					}
        					else if (menuName.equals("CheckNewVersion"))
        					{
        						Setting.GetLauncher(context).CheckNewVersion();
        					}
        					else if (menuName.equals("ReportSystemInfo"))
        					{
        						Setting.GetLauncher(context).ReportSystemInfo();
        					}
        					else if (menuName.equals("AboutMe"))
        					{
        						Setting.GetLauncher(context).CreateWindow("AboutUs", Setting.GetText(context, "WndAboutUs"), "");
        					}
        					else if (menuName.equals("UninstallMe"))
        					{
        						Setting.GetLauncher(context).UninstallMe();
        					}
        					else if (menuName.equals("AutoAlertNewVersion"))
        					{
        						Setting.GetLauncher(context).AutoAlertNewVersion();
        					}
        					else if (menuName.equals("Usage"))
        					{
        						Setting.GetLauncher(context).CreateWindow("Usage", Setting.GetText(context, "WndUsage"), "");
        					}
        					else if (menuName.equals("ReInstall"))
        					{
        						// Reinstall asks for confirmation first; only the positive button
        						// calls DownloadSetupApk, and Cancel just closes the dialog.
        						new AlertDialog.Builder(context)
        						.setTitle(Setting.GetText(context, "ReInstallOnline"))
        						.setMessage(Setting.GetText(context, "ConfirmReinstall"))
        						.setIcon(R.drawable.icon_question)
        						.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
        							public void onClick(DialogInterface dialog, int whichButton) {
        								Setting.GetLauncher(context).DownloadSetupApk();      						   								
        							}
        						})
        						.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
        							public void onClick(DialogInterface dialog, int whichButton) {
        								dialog.cancel();
        							}
        						})
        						.show();
        					}
        					
        				}
        			}
        			);
        			
        			// The popup is added to the launcher's al container, not to this panel.
        			Setting.GetLauncher(context).al.addView(mp);
        		}catch(Exception ex){}
			}
        });
		
		// The bottom strip sits Ratio(40) above the menu's bottom edge, using the height from
		// rcWnd.
		int imgTop=rcWnd.height-Setting.Ratio(40);
		// Logged-in users get a nickname label and one community button at Ratio(170); other users
		// get register, login and find-password buttons in a row.
		if (Setting.IsLogin())
		{
			Setting st=new Setting();
			TextView txtLogin=st.AddTextView(context, this, Setting.GetText(context, "StartLogined")+Setting.LoginNick, 12, imgTop, Setting.Ratio(170),Setting.Ratio(32));
			txtLogin.setTextSize(Setting.RatioFont(14));
			txtLogin.setSingleLine();
			
			StartmenuButton btnCommunity = new StartmenuButton(context,R.drawable.btn_login,Setting.GetText(context, "BtnBarForum"),new AbsoluteLayout.LayoutParams(Setting.Ratio(94),Setting.Ratio(32),Setting.Ratio(170),imgTop));
			int color = Setting.style == Setting.SystemStyle.Vista ? Color.WHITE : Color.BLACK;
			btnCommunity.SetTextColor(color);
			this.addView(btnCommunity);
			btnCommunity.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						Setting.GetLauncher(context).ShowEasyLifeMenu();
					} catch (Exception ex) {}
				}
			});
			
		}
		else
		{
			StartmenuButton btnReg = new StartmenuButton(context,R.drawable.startmenu_reg,Setting.GetText(context, "StartRegister"),new AbsoluteLayout.LayoutParams(Setting.Ratio(78),Setting.Ratio(32),Setting.int10,imgTop));
			int color = Setting.style == Setting.SystemStyle.Vista ? Color.WHITE : Color.BLACK;
			btnReg.SetTextColor(color);
			this.addView(btnReg);
			Rect rcReg=Setting.GetRect(btnReg);
			btnReg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						Setting.GetLauncher(context).RegUser();
						Setting.GetLauncher(context).HideStartMenu();
					} catch (Exception ex) {}
				}
			});
			
			// The login button copies the register button's size and top and starts int10 to the
			// right of its right edge; find-password repeats this from the login button, 2 pixels
			// wider.
			StartmenuButton btnLogin = new StartmenuButton(context,R.drawable.startmenu_login,Setting.GetText(context, "StartLogin"),new AbsoluteLayout.LayoutParams(rcReg.width,rcReg.height,Setting.int10+rcReg.right,rcReg.top));
			btnLogin.SetTextColor(color);
			this.addView(btnLogin);
			Rect rcLogin=Setting.GetRect(btnLogin);
			btnLogin.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						Setting.GetLauncher(context).CreateWindow("UserLogin", Setting.GetText(context, "WndUserLogin"), "");
						Setting.GetLauncher(context).HideStartMenu();
					} catch (Exception ex) {}
				}
			});
			
			StartmenuButton btnFindPass = new StartmenuButton(context,R.drawable.startmenu_findpass,Setting.GetText(context, "StartFindPass"),new AbsoluteLayout.LayoutParams(rcLogin.width+2,rcLogin.height,Setting.int10+rcLogin.right,rcLogin.top));
			btnFindPass.SetTextColor(color);
			this.addView(btnFindPass);
			btnFindPass.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						Setting.GetLauncher(context).FindUserPass();
						Setting.GetLauncher(context).HideStartMenu();
					} catch (Exception ex) {}
				}
			});
		}
		
		btnAllPrg = new ImageButtonEx(context,Setting.GetText(context, "AppGroupAll"), R.drawable.next, Setting.int32,Setting.int32,false);
		
		// The all-programs toggle sits Ratio(86) above the bottom edge, above the login strip.
		this.addView(btnAllPrg,new AbsoluteLayout.LayoutParams(Setting.Ratio(152),Setting.int32,Setting.Ratio(12),rcWnd.height-Setting.Ratio(86)));		
		btnAllPrg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The flag flips first, so the adapter gets listApp when the flag is now open and
				// listStartMenuApp when it is closed.
				switchAllPrgBtnStatus();
				gvRecentTask.setAdapter(new RecentTaskAdapter(context, isAllPrgOpened ? listApp : listStartMenuApp));
			}
		});
		
		gvRecentTask = new GridView(context);		    	    
	    // A single column makes the GridView work as a vertical list.
	    gvRecentTask.setNumColumns(1);
		gvRecentTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try
				{
					// parent.getItemAtPosition returns the PInfo from the adapter currently
					// attached, whichever list that is.
					PInfo item=(PInfo)parent.getItemAtPosition(position);
	
					Execute.ExcuteApp(context, item.pname, item.cname);
					Setting.GetLauncher(context).HideStartMenu();
				}
				catch(Exception ex){}
			
			}
		}); 
		gvRecentTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id)
    		{				
				// These values are copied into finals because the menu callback runs later, after
				// this method has returned.
				final PInfo dp=(PInfo)parent.getItemAtPosition(pos);
				final String pname=dp.pname;
				final String cname=dp.cname;
				final String title=dp.appname;

	  			// Keys after the colon are matched in Operate below; Rename receives the
	  			// "pname:cname" key used by the title config.
	  			Object[] menuArr=new Object[]{
						Setting.GetText(context, "MenuOpenApp")+":OpenApp",
						Setting.GetText(context, "MenuUninstallApp")+":UninstallApp",
						Setting.GetText(context, "MenuCreateShutCut")+":CreateShutCut",
						Setting.GetText(context, "MenuRenameFile")+":Rename",
						Setting.GetText(context, "MenuDetailApp")+"-:DetailApp"
				};

				MenuPanel mp=new MenuPanel(context, menuArr);
    			mp.setTag("MenuPanel_1");
    			mp.setOnMenuItemClickListener((new EventPool()).new OperateEventListener(){
    				public void Operate(OperateEvent event)
    				{
    					String menuName=event.getPara().toString();

    					if (menuName.equals("OpenApp"))
    					{
    						Execute.ExcuteApp(context, pname, cname);
    					}
    					else if (menuName.equals("UninstallApp"))
    					{
    						Execute.UnInstallApp(context, pname);
    					}
    					else if (menuName.equals("DetailApp"))
    					{
    						Setting.showInstalledAppDetails(context, pname);
    					}
    					else if (menuName.equals("CreateShutCut"))
    					{
    						CreateShutCut(pname, cname);
    						// Shortcut creation hides the menu here, and the call after the
    						// branches hides it again; every other choice is hidden only by that
    						// final call.
    						Setting.GetLauncher(context).HideStartMenu();
    					}
    					else if (menuName.equals("Rename"))
    					{
    						Rename(pname + ":" +cname,title);
    					}

    					Setting.GetLauncher(context).HideStartMenu();
    				}
    			}
    			);
    			try
    			{
    				Setting.GetLauncher(context).al.addView(mp);
    			}
    			catch(Exception ex){}
    				
				// Returning true marks the long press as handled, so the item click listener does
				// not also launch the app.
				return true;
    		}				
		});
		        
		gvRecentTask.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
    		{
				// Only ACTION_DOWN is recorded, as raw screen coordinates into
				// Setting.MouseX/MouseY; returning false lets the GridView still handle clicks and
				// scrolling.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Setting.MouseX = (int)event.getRawX();
					Setting.MouseY = (int)event.getRawY();
				}
      			return false;
        	}
		});
		
		// The list is Ratio(152) wide and ten Ratio(32) rows tall, starting Ratio(24) from the
		// top.
		this.addView(gvRecentTask,new AbsoluteLayout.LayoutParams(Setting.Ratio(152),Setting.Ratio(32)*10,Setting.Ratio(12),Setting.Ratio(24)));
		this.setClickable(true);
		// The same ACTION_DOWN coordinate capture as on the list, covering touches anywhere on the
		// panel.
		this.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
    		{
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Setting.MouseX = (int)event.getRawX();
					Setting.MouseY = (int)event.getRawY();
				}
      			return false;
        	}
		});

	}

	/**
	 * Flips isAllPrgOpened and shows the matching label and icon: open shows "TaskBack" with the
	 * previous icon, closed shows "AppGroupAll" with the next icon. Callers set the adapter
	 * separately.
	 */
	private void switchAllPrgBtnStatus() {
		isAllPrgOpened = !isAllPrgOpened;
		btnAllPrg.GetTextView().setText(isAllPrgOpened ? Setting.GetText(context, "TaskBack") : Setting.GetText(context, "AppGroupAll"));
		btnAllPrg.GetImageView().setImageResource(isAllPrgOpened ? R.drawable.previous : R.drawable.next);
	}
	
	/**
	 * Binds a NoSortHashtable of PInfo to the list by position; it keeps the table passed in, so
	 * changes to that table later show up in this adapter.
	 */
	private class RecentTaskAdapter extends BaseAdapter {
		private NoSortHashtable list;

		/**
		 * The Context argument is ignored; the outer class's context builds the rows.
		 */
		public RecentTaskAdapter(Context c, NoSortHashtable listStartMenuApp) {
			list = listStartMenuApp;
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are built once and reused through convertView; the ViewHolder in the tag saves
			// looking up the icon and text views again on each bind.
			if (convertView == null) {
				LinearLayout myLayout=new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.HORIZONTAL);
				myLayout.setGravity(Gravity.CENTER_VERTICAL);

				holder = new ViewHolder();
				holder.icon = new ImageView(context);					
				holder.icon.setPadding(0, 0, 5, 0);
				holder.icon.setLayoutParams(new GridView.LayoutParams(Setting.int32, Setting.int32));
				myLayout.addView(holder.icon);
				
				Setting st=new Setting();
				holder.txtName=st.AddAlwaysMarqueeTextView(context, myLayout, "", 0, 0, 0, 0);
				holder.txtName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setSingleLine();
				holder.txtName.setTextSize(Setting.RatioFont(14));

				myLayout.addStatesFromChildren();
				
				convertView = myLayout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PInfo dp = (PInfo) list.get(position);

			// The icon is fetched from SystemInfo on every bind, including for reused rows.
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));				
			holder.txtName.setText(dp.appname);


			return convertView;
		}

		private class ViewHolder {
			ImageView icon;
			AlwaysMarqueeTextView txtName;
		}
	}
	
	/**
	 * Normalises the key to ",pname:cname^". If that key is present, its entry is rewritten
	 * through Setting.replace with Pattern.quote, so characters such as "^" match literally;
	 * otherwise ",key^title," is appended.
	 */
	private void SetCustomeAppTitle(String app,String sortTitle)
	{
		// Entries are stored as ",package:class^title," in the config string
		if (!app.startsWith(",")) app=","+app;
		if (!app.endsWith("^")) app+="^";
		
		String customeAppTitle=Setting.GetConfig(context, "CustomeAppTitle", "");
		if (customeAppTitle.contains(app))
		{
			customeAppTitle=Setting.replace(customeAppTitle,app + sortTitle + ",", Pattern.quote(app),",");
		}
		else
		{
			customeAppTitle+=app + sortTitle + ",";
		}
		// Collapses the double comma left by appending to a string that already ends in ",":
		// ",a:b^X," plus ",c:d^Y," becomes ",a:b^X,,c:d^Y," and then ",a:b^X,c:d^Y,".
		customeAppTitle=customeAppTitle.replace(",,",",");
		Setting.SetConfig(context, "CustomeAppTitle", customeAppTitle);
		// refreshApps is called after saving so the new title is applied when the packages are
		// next listed.
		SystemInfo.refreshApps(context);
	}
	
	private void Rename(final String app,final String orgTitle)
	{
		final EditText edit=new EditText(context);
		edit.setText(orgTitle);
        AlertDialog.Builder builder=new AlertDialog.Builder(context)
	    	.setIcon(R.drawable.icon_alert)
	    	.setTitle(Setting.GetText(context, "InputTips"))
	    	.setMessage(Setting.GetText(context, "RenameAppTips"))
	    	.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener(){
				
				public void onClick(DialogInterface arg0, int arg1) {
					// The separator characters "|", "^", "," and ":" are removed so the new title
					// cannot break the config string format.
					String sortTitle=edit.getText().toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
					// An empty or unchanged title shows the tip again and stores nothing.
					if (sortTitle.equals("") || sortTitle.equals(orgTitle))
					{
						Setting.ShowMessage(context, Setting.GetText(context, "RenameAppTips"));
						return;
					}
					SetCustomeAppTitle(app,sortTitle);
					// UpdateData reloads the lists so the renamed entry appears in the open menu.
					UpdateData();
				}
				
			})

	    	.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	       		dialog.cancel();
	       	}
	    	});
	    	builder.setView(edit);
	    	builder.show();
		
	}
	
	/**
	 * Shows one of two messages depending on AddShortCut's boolean result; any exception is
	 * swallowed.
	 */
	private void CreateShutCut(String packageName,String className) {
		try{
			if(Setting.GetLauncher(context).AddShortCut(packageName, className, null)) {
				Setting.ShowMessage(context, Setting.GetText(context, "CreateShutCutSuccess"));
			}
			else {
				Setting.ShowMessage(context, Setting.GetText(context, "MenuCreateShutCutFailure"));
			}
		}
		catch(Exception ex)
		{}
	}
	
	/**
	 * Public, so it can be called again when settings change. With IsAdjustStartMenu the
	 * background and logo take AppBarAlpha and a MULTIPLY tint of AppBarColor, which turns white
	 * pixels into that color; without it they are fully opaque (255) and have no filter.
	 */
	public void adjustEffect(){
		menuBgImg.setAlpha(Setting.IsAdjustStartMenu ? Setting.AppBarAlpha : 255);
		imgLogo.setAlpha(Setting.IsAdjustStartMenu ? Setting.AppBarAlpha : 255);
		
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		menuBgImg.setColorFilter(Setting.IsAdjustStartMenu ? colorMatrixFilter : null);
		imgLogo.setColorFilter(Setting.IsAdjustStartMenu ? colorMatrixFilter : null);
	}
}
