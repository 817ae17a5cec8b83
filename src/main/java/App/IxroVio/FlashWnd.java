/*
 * Shows a full-screen lock window that stays over everything until the user unlocks it, either by
 * dragging a slider or by typing a password, depending on the stored UnlockType setting. onCreate
 * builds every view in initViews at absolute pixel positions scaled by Setting.Ratio.
 * AdjustPosition recomputes the same geometry from the live display size, both at start-up and
 * whenever the orientation changes. A successful unlock saves the BootFlashWnd flag, may play the
 * startup sound and finishes the activity, and a ringing or active phone call also finishes it. A
 * long press on the checkbox opens a menu, gated by the login password when a user is logged in,
 * for switching the unlock mode or turning the lock window off.
 */
package App.IxroVio;

import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.LEDClock;
import App.IxroVio.Control.LockerByDrag;
import App.IxroVio.Control.LockerByPass;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.MobileTool.Setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose whole UI is one AbsoluteLayout held in al. The static fields of Setting supply
 * the shared state (screen size, login, config flags) that its parts read and write.
 */
@SuppressLint("ServiceCast")
public class FlashWnd extends Activity {
	/**
	 * Root container. Every view is added here with absolute coordinates, and CloseMenu scans its
	 * children for menu panels by tag.
	 */
	private AbsoluteLayout al;
	/**
	 * Full-size image button behind the other views. It is visible only when
	 * Setting.IsUseCustomBack is set, and clicking it closes any open menu.
	 */
	private ImageButton windowBg;

	private ImageView lockscreen_logo;
	/**
	 * Avatar image drawn inside lockscreen_logo. ShowLoginInfo replaces its drawable with the user
	 * thumbnail when one exists.
	 */
	private ImageView lockscreen_logo1;
	private ImageView lockscreen_off;
	private ImageView lockscreen_left;
	private ImageView lockscreen_layer;
	private ImageView lockscreen_logoname;
	/**
	 * The drag and password lockers share one rectangle, and at most one of them is visible at a
	 * time.
	 */
	private LockerByDrag seekBarGo;
	private LockerByPass seekBarPass;
	private TextView tvUserName;
	private CheckBox cbConfirm;
	private LEDClock clock;
	private PhoneStateListener phoneListener;
	/**
	 * Created lazily on the first click of lockscreen_off and released in onDestroy.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Decoded user thumbnail. It is recycled before a new one replaces it.
	 */
	private Bitmap bmp;	 
	/**
	 * Last orientation handled by onConfigurationChanged. The value -1 means none yet, and because
	 * the field is static it outlives a single instance of this activity.
	 */
	private static int screendirection = -1; 
	public static int MSG_LOCK_SUCESS = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The black theme is used when a custom background image will be drawn; otherwise the
		// system wallpaper shows through.
		setTheme(Setting.IsUseCustomBack ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
				: android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen);
		initViews();
		
		// Registers for call-state changes so exPhoneCallListener can close the window on a call.
		// onDestroy unregisters with LISTEN_NONE.
		TelephonyManager telphonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		phoneListener = new exPhoneCallListener();
		telphonyMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE); 
	} 

	/**
	 * 闪屏主界面
	 */
	private void initViews() 
	{  
		// The instance is needed only for AddImageButton and AddCheckBox; the other helpers are
		// called statically.
		Setting app = new Setting();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 去掉状态栏，充满全屏 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		
	    // Runs before Setting.ScreenHeight and ScreenWidth are read below, since the initial
	    // layout is built from them.
	    Setting.GetRealScreenSize(FlashWnd.this);
	    
		// Usable height leaves out the status bar padding. For example, a 1280 screen with a pad
		// of 50 gives 1230.
		final int Height = Setting.ScreenHeight - Setting.StatusBarPad;
		final int Width = Setting.ScreenWidth;
		al = new AbsoluteLayout(this);
		setContentView(al, new AbsoluteLayout.LayoutParams(Width, Height, 0, 0));
		
		// The stored unlock mode defaults to UnlockByDrag. A stored value that matches neither
		// mode leaves both lockers invisible.
		String unlocktype = Setting.GetConfig(this, "UnlockType", "UnlockByDrag");
		Setting.setMenuStatus("UnlockByDrag,UnlockByPass", unlocktype);
		
		windowBg = app.AddImageButton(this, al, 0, 0, 0,  Width, Height);
		windowBg.setScaleType(ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);
		
		lockscreen_layer = Setting.AddImageView(this, al,
				R.drawable.lockscreen_layer, 0, Height - Setting.Ratio(105), Width, Height);
		
		lockscreen_left = Setting.AddImageView(this, al,
				R.drawable.lockscreen_left, Setting.Ratio(35), Height - Setting.Ratio(60), Setting.Ratio(82), Setting.Ratio(28));
		
		// Reads back lockscreen_left's rectangle so that lockscreen_off and lockscreen_logoname
		// can align to its top.
		Setting.Rect dstLeftRect =Setting.GetRect(lockscreen_left);
		
		// Centred horizontally. With Width 720 and Ratio(180) equal to 180, the left edge is (720
		// - 180) / 2 = 270.
		lockscreen_logo = Setting.AddImageView(this, al,
				R.drawable.lockscreen_logo, (Width - Setting.Ratio(180)) / 2, Height - Setting.Ratio(400), Setting.Ratio(180), Setting.Ratio(180));
		
		Setting.Rect dstLogoRect =Setting.GetRect(lockscreen_logo);

		// Inset Ratio(27) and Ratio(24) inside the logo, with a size matching the Ratio(128)
		// thumbnail decoded in ShowLoginInfo.
		lockscreen_logo1 = Setting.AddImageView(this, al,
				R.drawable.lockscreen_logo1, dstLogoRect.left + Setting.Ratio(27), dstLogoRect.top  + Setting.Ratio(24), Setting.Ratio(110+18), Setting.Ratio(110+18));
		lockscreen_logo1.setScaleType(ScaleType.CENTER_CROP);
		
		lockscreen_off = Setting.AddImageView(this, al,
				R.drawable.lockscreen_off, Width - Setting.Ratio(90), dstLeftRect.top, Setting.Ratio(58), Setting.Ratio(29));
	
		lockscreen_logoname = Setting.AddImageView(this, al,
				R.drawable.lockscreen_logoname,(Width - Setting.Ratio(220)) / 2 + Setting.Ratio(16), dstLeftRect.top - Setting.Ratio(10), Setting.Ratio(220), Setting.Ratio(50));
	
		// Raises the logo frame above the avatar image that was added after it.
		lockscreen_logo.bringToFront();
		
		// Acquires a partial wake lock, which keeps the CPU running. The lock is created once and
		// acquired only when it is not already held.
		lockscreen_off.setOnClickListener(new View.OnClickListener() {
	   		 @Override
			    public void onClick(View v) {        	
					//对手机电源进行控制
					PowerManager mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
					if (mWakeLock == null)
						mWakeLock = mPowerManager.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK,"WhatEver");
					if (!mWakeLock.isHeld())
						mWakeLock.acquire();
			    }
			});
		
		
		// Centred, Ratio(360) wide and Ratio(72) tall, with its top Ratio(200) above the bottom
		// edge.
		seekBarGo = new LockerByDrag(this, new AbsoluteLayout.LayoutParams(Setting.Ratio(360), Setting.Ratio(72),(Width - Setting.Ratio(360)) / 2, Height - Setting.Ratio(200)) );			 
		al.addView(seekBarGo);
		Setting.Rect dstGoRect = Setting.GetRect(seekBarGo);
 
		// A completed drag saves the boot flag, plays the startup sound if enabled, marks the
		// sound as played and closes the window.
		seekBarGo.setOnUnLockListener((new EventPool()).new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {				
				Setting.SetConfig(FlashWnd.this, "BootFlashWnd", Setting.IsBootFlashWnd);
				if (Setting.IsPlaySystemSound)
					Setting.playSound(FlashWnd.this,"startup");
				Setting.HasPlayStartSound = true;				
				FlashWnd.this.finish();	
			}
		});
		
		seekBarPass = new LockerByPass(this, new AbsoluteLayout.LayoutParams(Setting.Ratio(360), Setting.Ratio(72),(Width - Setting.Ratio(360)) / 2, Height - Setting.Ratio(200)) );			 
		al.addView(seekBarPass);
		// dstGoRect now holds the password locker's rectangle. Both lockers use identical layout
		// params, so later positions come out the same.
		dstGoRect = Setting.GetRect(seekBarPass);
		
		seekBarPass.setOnUnLockListener((new EventPool()).new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				// The locker passes the typed text as the event parameter. An empty entry is
				// ignored without a message.
				String pass = event.getPara().toString();
				if(!pass.equals("")) {
					String pasRes = "";
					// With no stored login password, the entry is compared against a fixed default
					// instead.
					if(Setting.LoginPass.equals(""))
						pasRes = "123456";
					else
						pasRes = Setting.LoginPass;
					if(pass.equals(pasRes)) {
						Setting.SetConfig(FlashWnd.this, "BootFlashWnd", Setting.IsBootFlashWnd);
						if (Setting.IsPlaySystemSound)
							Setting.playSound(FlashWnd.this,"startup");
						Setting.HasPlayStartSound = true;
						FlashWnd.this.finish();
					} else {
						// A wrong password only shows the failure tip, and the window stays open.
						Setting.ShowMessage(FlashWnd.this, Setting.GetText(FlashWnd.this, "UnlockFailureTips"));
					}
				}
			}
		});
		
		seekBarGo.setVisibility(unlocktype.equals("UnlockByDrag") ? View.VISIBLE : View.INVISIBLE);
		seekBarPass.setVisibility(unlocktype.equals("UnlockByPass") ? View.VISIBLE : View.INVISIBLE);
		
		// Shows the nickname, or a register hint when no nickname is set, across the full screen
		// width starting at the logo's bottom edge.
		tvUserName = Setting.AddTextView(this, al, 
				Setting.LoginNick.equals("") ? Setting.GetText(this, "RegisterHint") : Setting.LoginNick,
						0, dstLogoRect.bottom, Setting.ScreenWidth, dstLogoRect.bottom - dstGoRect.top);
		tvUserName.setGravity(Gravity.CENTER);
		tvUserName.setTextSize(Setting.RatioFont(16));
		tvUserName.setTextColor(Color.WHITE);
		
		// Placed directly under the locker and made one Setting.int100 wider than it.
		cbConfirm = app.AddCheckBox(this, al, Setting.GetText(this, "ShowFlashWnd"), "Confirm", 
				dstGoRect.left, dstGoRect.bottom,  dstGoRect.width + Setting.int100, Setting.Ratio(35));
		cbConfirm.setTextColor(Color.WHITE);
		cbConfirm.setChecked(false);
         
		cbConfirm.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// When a user is logged in, the menu opens only after the login password is
				// re-entered in a masked field; otherwise it opens directly.
				if(Setting.IsLogin()) {
					final EditText edit = new EditText(FlashWnd.this);
					edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edit.setText("");    
					AlertDialog.Builder builder = new AlertDialog.Builder(FlashWnd.this)
							.setIcon(R.drawable.icon_alert)
							.setTitle(Setting.GetText(FlashWnd.this, "InputTips"))
							.setMessage(Setting.GetText(FlashWnd.this, "InputOrgPassTips"))
							.setPositiveButton(Setting.GetText(FlashWnd.this, "Confirm"), new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int whichButton) { 
									// Input is trimmed first. Empty and mismatched input show the
									// same error, and the menu stays closed.
									String inputPass = edit.getText().toString().trim();
									if(!inputPass.equals("")) {
										if(Setting.LoginPass.equals(inputPass)) {
											ShowConfigMenu();
										} else {
											Setting.ShowMessage(FlashWnd.this, Setting.GetText(FlashWnd.this, "InputOrgPassError"));
										}
									} else {
										Setting.ShowMessage(FlashWnd.this, Setting.GetText(FlashWnd.this, "InputOrgPassError"));
									}
								} 
							}).setNegativeButton(Setting.GetText(FlashWnd.this, "Cancel"), new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int whichButton) { 
									dialog.cancel(); 
								} 
							});
					builder.setView(edit);
					builder.show();
				} else {
					ShowConfigMenu();
				}
				// Returning true consumes the long press.
				return true;
			}
		});
		
		cbConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			 	// Any tick is undone at once, so the box never stays checked and serves as a
			 	// long-press target for the config menu.
			 	if (isChecked)
					cbConfirm.setChecked(false);
			}
		});
		
		// Centred horizontally, with its top Setting.int120 above the logo's top.
		clock = new LEDClock(this, new AbsoluteLayout.LayoutParams(Setting.int300, Setting.int100,(Width - Setting.int300) / 2, dstLogoRect.top - Setting.int120) );			 
		al.addView(clock);
			
		// Moves the drag locker to the end of al's children so it draws above views added after
		// it, such as the clock and checkbox.
		seekBarGo.bringToFront();
		
		ShowLoginInfo();
		// Recomputes the layout from the live display size, which can differ from the
		// status-bar-adjusted size used above.
		AdjustPosition();
		
		al.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {			 
				CloseMenu();
			}
		});
		
		windowBg.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {			 
				CloseMenu();
			}
		});
		
		cbConfirm.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Stores the raw touch-down point in shared Setting fields. Returning false lets
				// the checkbox still process the touch, so long press keeps working.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
	}
	
	/**
	 * Removes every child of al whose tag starts with MenuPanel_. It does nothing when no menu is
	 * open or before al exists.
	 */
	public void CloseMenu() {
		if (al == null)
			return;
		 
		// Matches are collected first and removed afterwards, because removing inside the index
		// loop would shift later children and skip some of them.
		List<View> ids = new ArrayList<View>();		 
		for (int i = 0; i < al.getChildCount(); i++) {
			if (al.getChildAt(i).getTag() != null
					&& al.getChildAt(i).getTag().toString()
							.startsWith("MenuPanel_"))
				ids.add(al.getChildAt(i));
		}
		for (View v : ids) {
			try {
				// Removal errors are swallowed so the remaining panels are still removed.
				al.removeView(v);
			} catch (Exception err) {}
		}
		ids.clear();
	}
	
	protected void ShowConfigMenu() {
		// Clearing first keeps at most one MenuPanel_1 in the layout.
		CloseMenu();
		
		// Each entry joins a localized label and a key with a colon, and the listener below
		// matches on those keys.
		Object[]  menuArr = {Setting.GetText(this, "MenuUnlockByDrag") + ":UnlockByDrag", 
				Setting.GetText(this, "MenuUnlockByPass") + "-:UnlockByPass",
				Setting.GetText(this, "MenuDisableBootFlashWnd") + "..:DisableBootFlashWnd"};
		MenuPanel mp = new MenuPanel(this,menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener((new EventPool()).new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {				
				String menu = event.getPara().toString();
				// Picking a mode switches at once, while disabling first asks for confirmation in
				// BootFlashWnd. The panel closes in every case.
				if(menu.equals("UnlockByDrag") ||menu.equals("UnlockByPass") ) {
					SetUnlockType(menu);
				} else if(menu.equals("DisableBootFlashWnd")) {
					BootFlashWnd();
				} 
				
		        CloseMenu();
			}
		});
		try {
			al.addView(mp);
		} catch (Exception e) {		 
		}  
	
	}
	
	/**
	 * Persists the mode, updates the menu status and shows only the matching locker, so the change
	 * takes effect without reopening the window.
	 */
	private void SetUnlockType(String type) {
		Setting.SetConfig(this, "UnlockType", type);
		Setting.setMenuStatus("UnlockByDrag,UnlockByPass", type);
		seekBarGo.setVisibility(type.equals("UnlockByDrag") ? View.VISIBLE : View.INVISIBLE);
		seekBarPass.setVisibility(type.equals("UnlockByPass") ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public void onAttachedToWindow() {
		// Gives the window the keyguard type before the superclass attaches it.
		this.getWindow().setType(
				WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}
 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for Home, Menu and Back, consuming those key events. All other keys get
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME || 
				event.getKeyCode() == KeyEvent.KEYCODE_MENU || 
				event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig);
	 	int orientation = getResources().getConfiguration().orientation;

	 
	 	// A repeated orientation is ignored, and only a change to landscape or portrait triggers a
	 	// relayout and is recorded.
	 	if (orientation == screendirection)
	 		return;
		if ( (orientation== Configuration.ORIENTATION_LANDSCAPE ) || (orientation== Configuration.ORIENTATION_PORTRAIT ) )
		{
			screendirection = orientation;
	 		AdjustPosition();		 
		}
	}
	
	private void ShowLoginInfo() {
		// Loads userthumb_logo.png from the app path, scaled to Ratio(128) square. When the file
		// is absent, the avatar keeps its layout drawable.
		String thumbname = Setting.CurrentAppPath + "userthumb_logo.png";
		File file = new File(thumbname);
		if(file.exists()) {
			// The previous bitmap is recycled before being replaced, so repeated calls do not keep
			// two decoded images.
			if(bmp != null)
				bmp.recycle();
			bmp = Setting.getBmpFromFile(thumbname, Setting.Ratio(128), Setting.Ratio(128));
			lockscreen_logo1.setImageDrawable(new BitmapDrawable(bmp));
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setWallpaperDimension(int Width, int Height){
		try{
			android.app.WallpaperManager wpm = (android.app.WallpaperManager)getSystemService(WALLPAPER_SERVICE); 
	        if(wpm != null) 
	        	wpm.suggestDesiredDimensions(Width, Height);
		} catch(Exception err){}
	}
	
	/**
	 * Repeats the initViews geometry using the display's current width and height, so a rotation
	 * swaps the sizes and every view is repositioned. All views must already exist when it is
	 * called.
	 */
	private void AdjustPosition() {
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// Unlike initViews, this height does not subtract the status bar padding.
		final int Height = display.getHeight();
		final int Width = display.getWidth();
		
		// Setting the content view again applies the new root size.
		setContentView(al, new AbsoluteLayout.LayoutParams(Width, Height, 0, 0));
		setWallpaperDimension(Width, Height);
		windowBg.setLayoutParams(Setting.CreateLayoutParams( 0, 0, Width, Height));
		
		lockscreen_layer.setLayoutParams(Setting.CreateLayoutParams(0, Height - Setting.Ratio(105), Width, Height));
				
		lockscreen_left.setLayoutParams(Setting.CreateLayoutParams(Setting.Ratio(35), Height - Setting.Ratio(60),  Setting.Ratio(82), Setting.Ratio(28)));
	
		Setting.Rect dstLeftRect =Setting.GetRect(lockscreen_left);
		
		lockscreen_logo.setLayoutParams(Setting.CreateLayoutParams((Width - Setting.Ratio(180)) / 2, Height - Setting.Ratio(400), Setting.Ratio(180), Setting.Ratio(180)));
	
		Setting.Rect dstLogoRect =Setting.GetRect(lockscreen_logo);
		
		// Ratio(128) here equals the Ratio(110+18) used in initViews.
		lockscreen_logo1.setLayoutParams(Setting.CreateLayoutParams( dstLogoRect.left + Setting.Ratio(27), dstLogoRect.top  + Setting.Ratio(24), Setting.Ratio(128), Setting.Ratio(128)));
		
		lockscreen_off.setLayoutParams(Setting.CreateLayoutParams(Width - Setting.Ratio(90), dstLeftRect.top,  Setting.Ratio(58), Setting.Ratio(29)));
	
		lockscreen_logoname.setLayoutParams(Setting.CreateLayoutParams((Width - Setting.Ratio(220)) / 2 + Setting.Ratio(16), dstLeftRect.top - Setting.Ratio(10), Setting.Ratio(220), Setting.Ratio(50)));
		
		seekBarGo.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(360), Setting.Ratio(72),(Width - Setting.Ratio(360)) / 2, Height - Setting.Ratio(200)) );	
		
		Setting.Rect dstGoRect = Setting.GetRect(seekBarGo);

		seekBarPass.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(360), Setting.Ratio(72),(Width - Setting.Ratio(360)) / 2, Height - Setting.Ratio(200)) );

		tvUserName.setLayoutParams(Setting.CreateLayoutParams(0, dstLogoRect.bottom, Setting.ScreenWidth, dstLogoRect.bottom - dstGoRect.top));
	
		cbConfirm.setLayoutParams(Setting.CreateLayoutParams(dstGoRect.left, dstGoRect.bottom,  dstGoRect.width + Setting.int100, dstGoRect.height));
	 
		clock.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int300, Setting.int100,(Width - Setting.int300) / 2, dstLogoRect.top - Setting.int120) );			 
 
		// True in portrait. For example, 720x1280 passes true.
		checkIfChangeBg(Width < Height ? true : false);
	}
	
	/**
	 * Confirm clears the boot flag, saves it, updates the menu, stops the lock-screen service if
	 * one is recorded, resets Setting and sets RESULT_OK. Cancel sets RESULT_CANCELED and unticks
	 * the checkbox.
	 */
	private void BootFlashWnd() {
    	new AlertDialog.Builder(this)
    	.setTitle(Setting.GetText(this, "Tips"))
    	.setMessage(Setting.GetText(this, "ShowFlashWndTips"))
    	.setIcon(R.drawable.icon_question)
    	.setPositiveButton(Setting.GetText(this, "Confirm"),new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog, int whichButton) { 
    			Setting.IsBootFlashWnd = false;    		
        		Setting.SetConfig(FlashWnd.this, "BootFlashWnd", Setting.IsBootFlashWnd);
        		Setting.setMenuStatus("BootFlashWnd", Setting.IsBootFlashWnd);
    			if(Setting.intentLockScreent != null) {
    				try
    				{
        				// The stop is requested through both the application and this activity,
        				// and errors are swallowed.
        				getApplication().stopService(Setting.intentLockScreent);
        				stopService(Setting.intentLockScreent);
    				}
    				catch(Exception err)
    				{}
    			}
    			Setting.ReSet(FlashWnd.this);
    			setResult(RESULT_OK); 
    		} 
    	}).setNegativeButton(Setting.GetText(this, "Cancel"),new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog, int whichButton) { 
    			setResult(RESULT_CANCELED);
    			cbConfirm.setChecked(false);
    			dialog.cancel(); 
    		} 
    	}).show(); 		
	}

	/**
	 * Shows the background button only when a custom background is in use, and reloads its bitmap
	 * from Setting on each call.
	 */
	private void checkIfChangeBg(boolean isVertical) {
		windowBg.setVisibility(Setting.IsUseCustomBack ? View.VISIBLE : View.INVISIBLE);
		if(Setting.IsUseCustomBack)
			windowBg.setImageBitmap(Setting.getDeskBgDrawable(this));
	}
	
	/**
	 * Keeps Setting.IsCalling in step with the call state. Ringing and off-hook finish the lock
	 * window, while idle only clears the flag.
	 */
	public class exPhoneCallListener extends PhoneStateListener { 
		@Override 
		public void onCallStateChanged(int state, String incomingNumber) { 
			switch (state) { 
			case TelephonyManager.CALL_STATE_IDLE: 
				Setting.IsCalling = false;
				break; 
			case TelephonyManager.CALL_STATE_OFFHOOK: 
				Setting.IsCalling = true;
				finish();
				break; 
			case TelephonyManager.CALL_STATE_RINGING: 
				Setting.IsCalling = true;
				finish();
				break; 
			default: 
		    } 
		} 
	} 

	
	@Override
	protected void onDestroy() {
		// Unregisters the call listener and releases the wake lock if it is held, undoing the
		// registration in onCreate and the acquire from the off image.
		TelephonyManager telphonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telphonyMgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
