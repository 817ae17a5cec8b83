/*
 * Shows the pre-registration window: a title, scrollable help text that includes the launcher's
 * remaining trial count, and a bottom row of four buttons. Login and register close this window
 * and ask the launcher to open the matching window. The trial-count button opens a menu whose SMS
 * entry starts a contact picker. The last button either ends the trial when the count is zero or
 * closes the window and raises the "Trial" event. AdjustPosition repeats the constructor's layout
 * for a new size.
 */
package App.IxroVio;

import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class UserPreRegist extends SuperWindow {

	private Context context;
	private TextView labelTitle;
	private TextView labelInfo;
	private ScrollView sv;
	
	private WindowButton buttonLogin;
	private WindowButton buttonRegist;
	private WindowButton buttonTry;
	private WindowButton buttonClose;
	
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		// Unlike a child-only relayout, this also applies the new size to the window itself.
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0,Setting.int10, lp.width, Setting.int60));
		
		Setting.Rect rcTitle = Setting.GetRect(labelTitle);
		
		// The scroll view's height reserves two int60 bands, one for the title and one for the
		// button row.
		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width-Setting.int10, lp.height - Setting.int60 - Setting.int60
				,Setting.int5,rcTitle.bottom));
		
		// Rectangles are captured before any button moves, so the widths used below are the
		// buttons' own sizes.
		Setting.Rect rcLogin = Setting.GetRect(buttonLogin);
		Setting.Rect rcRegist = Setting.GetRect(buttonRegist);
		Setting.Rect rcTry = Setting.GetRect(buttonTry);
		Setting.Rect rcClose = Setting.GetRect(buttonClose);
		

		// Centers four buttons with three int10 gaps (int30 total): with width 480, four 90-wide
		// buttons and int10 = 10, the left edge is (480-360-30)/2 = 45.
		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,rcLogin.height, 
				(lp.width - rcLogin.width -rcClose.width - rcRegist.width - rcTry.width  - Setting.int30) / 2,lp.height - Setting.int60));

		rcLogin = Setting.GetRect(buttonLogin);
		
		buttonRegist.setLayoutParams(new AbsoluteLayout.LayoutParams(rcRegist.width,rcLogin.height, 
				rcLogin.right + Setting.int10,rcLogin.top));
		
		// rcLogin is reused from here on to mean "the previous button in the row".
		rcLogin = Setting.GetRect(buttonRegist);
		
		buttonTry.setLayoutParams(new AbsoluteLayout.LayoutParams(rcTry.width,rcLogin.height, 
				rcLogin.right + Setting.int10,rcLogin.top));
		
		rcLogin = Setting.GetRect(buttonTry);
		
		buttonClose.setLayoutParams(new AbsoluteLayout.LayoutParams(rcClose.width,rcLogin.height, 
				rcLogin.right + Setting.int10,rcLogin.top));
	}
	
	public UserPreRegist(final Context context,AbsoluteLayout.LayoutParams lp) {
		
		super(context);
		setLayoutParams(lp);
		this.context = context;

		labelTitle = Setting.AddTextView(context,this, Setting.GetText(context,"RegistTips"), 0, Setting.int10, lp.width, Setting.int60);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(18));
		
		Setting.Rect rcTitle = Setting.GetRect(labelTitle);
		
		labelInfo = new TextView(context);
		labelInfo.setGravity(Gravity.TOP | Gravity.LEFT);
		labelInfo.setTextColor(Color.BLACK);
		labelInfo.setPadding(Setting.int10, 0, Setting.int10, 0);
		labelInfo.setTextSize(Setting.RatioFont(14));
		// Inserts the launcher's trial count into the RegistHelp format text.
		labelInfo.setText(String.format(Setting.GetText(context,"RegistHelp"),Setting.GetLauncher(context).getTryCorn() ));
		labelInfo.setClickable(true);
		labelInfo.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Forwards a press on the help text to the launcher; returning false leaves
					// the touch unconsumed so normal handling such as scrolling still happens.
					Setting.GetLauncher(context).DesktopClick();
				}
				return false;
			}
		});

		sv = new ScrollView(context);
		sv.addView(labelInfo);
		addView(sv,new AbsoluteLayout.LayoutParams(lp.width-Setting.int10,lp.height - Setting.int60 - Setting.int60,
				Setting.int5,rcTitle.bottom));

		// Only used to give the buttons a provisional top; final positions are set at the end of
		// the constructor.
		Setting.Rect rcInfo = Setting.GetRect(sv);
	
		buttonLogin = Setting.AddWindowButton(context,this, R.drawable.btn_login,Setting.GetText(context,"BtnLogin"), 
				10,rcInfo.bottom);
		Setting.Rect rcLogin = Setting.GetRect(buttonLogin);

		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// This window closes first, then the login window is requested.
				Close();
				try{
				Setting.GetLauncher(context).CreateWindow("UserLogin", Setting.GetText(context,"WndUserLogin"),"");
				}catch(Exception ex){}
			}
		});

		buttonRegist = Setting.AddWindowButton(context,this, R.drawable.btn_regist
				,Setting.GetText(context,"BtnRegist"),rcLogin.width + 10,rcLogin.top);
		Setting.Rect rcRegist = Setting.GetRect(buttonRegist);
		buttonRegist.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				RegUser();
			}
		});

		buttonTry = Setting.AddWindowButton(context,this, R.drawable.btn_repeat
				,Setting.GetText(context,"BtnGetTryCorn"),rcLogin.width * 2 + 10,rcLogin.top);
		Setting.Rect rcTry = Setting.GetRect(buttonTry);
		buttonTry.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				GetCorn();
			}
		});

		// Provisional position only; the button is moved to the end of the row below.
		buttonClose = Setting.AddWindowButton(context,this, R.drawable.btn_check
				, Setting.GetText(context,"Try") ,Setting.int10, Setting.int20);
		Setting.Rect rcClose = Setting.GetRect(buttonClose);
		
		buttonClose.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A zero trial count shows TrialOver and closes without raising the event.
				if(Setting.GetLauncher(context).getTryCorn() == 0)
				{
					Setting.ShowMessage(context, Setting.GetText(context,"TrialOver"));
					Close();
				}
				else
				{
					Close();
					FireEvent("Trial");
				}
			}
		});

		buttonTry.setClickable(true);
		// Saves the raw screen coordinates of a press in Setting.MouseX/MouseY; returning false
		// lets the click still reach the listener that calls GetCorn.
		buttonTry.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction()==MotionEvent.ACTION_DOWN)
				{					
					Setting.MouseX = (int)arg1.getRawX();
					Setting.MouseY = (int)arg1.getRawY();
				}
				return false;
			}
		});
		
		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,rcLogin.height, 
				(lp.width - rcLogin.width -rcClose.width - rcRegist.width - rcTry.width  - Setting.int30) / 2,lp.height - Setting.int60));

		rcLogin = Setting.GetRect(buttonLogin);
		
		buttonRegist.setLayoutParams(new AbsoluteLayout.LayoutParams(rcRegist.width,rcLogin.height, 
				rcLogin.right + Setting.int10,rcLogin.top));
		
		rcLogin = Setting.GetRect(buttonRegist);
		
		buttonTry.setLayoutParams(new AbsoluteLayout.LayoutParams(rcTry.width,rcLogin.height, 
				rcLogin.right + Setting.int10,rcLogin.top));
		
		rcLogin = Setting.GetRect(buttonTry);
		
		buttonClose.setLayoutParams(new AbsoluteLayout.LayoutParams(rcClose.width,rcLogin.height, 
				rcLogin.right + Setting.int10,rcLogin.top));
	}

	/**
	 * Builds a one-entry menu whose entry joins a display text with the key the listener compares.
	 * The menu is tagged "MenuPanel_1" and added to the launcher's al view.
	 */
	private void GetCorn()
	{
		Object[] menuArr = {
				Setting.GetText(context,"MenuGetCornBySendSMS") + "..:GetCornBySendSMS"
				};
		MenuPanel mp = new MenuPanel(context, menuArr);

		mp.setTag("MenuPanel_1");

		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String menu = event.getPara().toString();
				if(menu.equals("GetCornByInstallApp"))
				{
					
				}
				else if(menu.equals("GetCornBySendSMS"))
				{
					// Opens the system contact picker; the result returns to the launcher activity
					// under request code 122233.
					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					Setting.GetLauncher(context).startActivityForResult(intent,122233);
				}
				else if(menu.equals("GetCornByClickAd"))
				{
					Setting.ShowMessage(context, Setting.GetText(context,"FunctionIsvalid"));
				}
			}
		});
		try {
			Setting.GetLauncher(context).al.addView(mp);
		}
		catch(Exception e){}
	}

	/**
	 * Opens the registration window titled RegistTips, then closes this one; this is the reverse
	 * of the login button's order.
	 */
	protected void RegUser()
	{
		try{
		Setting.GetLauncher(context).CreateWindow("UserReg", Setting.GetText(context,"RegistTips"),"");
		}catch(Exception e){}
		Close();
	}
	
}
