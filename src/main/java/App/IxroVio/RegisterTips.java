/*
 * Shows a registration notice window: a centred title, a scrollable block of notice text, and a
 * row of four buttons near the bottom. The constructor creates each button at a temporary
 * position, then lays out the row so it is centred, with fixed gaps between the buttons;
 * AdjustPosition repeats the same layout for a new size. Login and Register close this window and
 * ask the launcher to open the login or the registration window, Try shows the trial-over message,
 * and Cancel only closes.
 */
package App.IxroVio;

import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class RegisterTips extends SuperWindow
{

	private ScrollView sv;
	private TextView labelInfo;
	private TextView labelTitle;
	private WindowButton buttonLogin;
	private WindowButton buttonRegist;
	private WindowButton buttonTry;
	private WindowButton buttonClose;
	private Context context;
	@Override
	public void AdjustPosition(LayoutParams lp) 
	{
		rcWnd=Setting.GetRect(lp);
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, Setting.int10, lp.width, Setting.int60));
		Setting.Rect rcTitle=Setting.GetRect(labelTitle);
		// The text area leaves a Setting.int5 margin on each side and is Setting.int60 shorter at
		// both the top and the bottom, leaving room for the title and the button row.
		sv.setLayoutParams(new LayoutParams(lp.width-Setting.int10, lp.height-Setting.int60-Setting.int60, Setting.int5, rcTitle.bottom));
		
		Setting.Rect rcLogin=Setting.GetRect(buttonLogin);
		Setting.Rect rcRegist=Setting.GetRect(buttonRegist);
		Setting.Rect rcTry=Setting.GetRect(buttonTry);
		Setting.Rect rcClose=Setting.GetRect(buttonClose);
		// Centres the row, treating Setting.int30 as the total of the three Setting.int10 gaps:
		// for example, with a width of 480, buttons 90 wide and gaps of 10, Login starts at
		// (480-360-30)/2 = 45 and Close ends at 435.
		buttonLogin.setLayoutParams(new LayoutParams(rcLogin.width, rcLogin.height, (lp.width-rcLogin.width-rcClose.width-rcRegist.width-rcTry.width-Setting.int30)/2, lp.height-Setting.int60));
		rcLogin=Setting.GetRect(buttonLogin);
		// Each later button starts one gap to the right of the button before it and takes that
		// button's top and height.
		buttonRegist.setLayoutParams(new LayoutParams(rcRegist.width, rcLogin.height, rcLogin.right+Setting.int10, rcLogin.top));
		rcLogin=Setting.GetRect(buttonRegist);
		buttonTry.setLayoutParams(new LayoutParams(rcTry.width, rcLogin.height, rcLogin.right+Setting.int10, rcLogin.top));
		rcLogin=Setting.GetRect(buttonTry);
		buttonClose.setLayoutParams(new LayoutParams(rcClose.width, rcLogin.height, rcLogin.right+Setting.int10, rcLogin.top));

	}

	public RegisterTips(Context context, LayoutParams lp)
	{
		super(context);
		this.setLayoutParams(lp);
		this.context=context;
		labelTitle=Setting.AddTextView(context, this, Setting.GetText(context, "RegistTips"), 0, Setting.int10, lp.width, Setting.int60);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(18));
		Setting.Rect rcTitle=Setting.GetRect(labelTitle);
		labelInfo=new TextView(context);
		labelInfo.setGravity(Gravity.TOP|Gravity.LEFT);
		labelInfo.setTextColor(Color.BLACK);
		labelInfo.setPadding(Setting.int10, 0, Setting.int10, 0);
		labelInfo.setTextSize(Setting.RatioFont(14));
		// The leading spaces indent the first line of the notice text.
		labelInfo.setText("        "+Setting.RegistAlarm);
		sv=new ScrollView(context);
		sv.addView(labelInfo);
		this.addView(sv, new LayoutParams(lp.width-Setting.int10, lp.height-Setting.int60-Setting.int60, Setting.int5, rcTitle.bottom));
		Setting.Rect rcInfo=Setting.GetRect(sv);
		
		// Buttons are first placed at temporary positions; the layout at the end of the
		// constructor moves them into the centred row.
		buttonLogin=Setting.AddWindowButton(context, this, R.drawable.btn_login, Setting.GetText(context, "BtnLogin"), 10, rcInfo.bottom);
		Setting.Rect rcLogin=Setting.GetRect(buttonLogin);
		buttonLogin.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// This window closes before the login window is requested; a failure from the
				// launcher is ignored.
				Close();
				try
				{
					Setting.GetLauncher(context).CreateWindow("UserLogin", Setting.GetText(context, "WndUserLogin"), "");
				}catch(Exception e) {}
			}
		});
		
		buttonRegist=Setting.AddWindowButton(context, this, R.drawable.btn_regist, Setting.GetText(context, "BtnRegist"), rcLogin.width+10, rcLogin.top);
		Setting.Rect rcRegist=Setting.GetRect(buttonRegist);
		buttonRegist.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
					RegUser();
					Close();
			}

		});
		buttonTry=Setting.AddWindowButton(context, this, R.drawable.btn_check, Setting.GetText(context, "Try"), rcLogin.width*2+10, rcLogin.top);
		Setting.Rect rcTry=Setting.GetRect(buttonTry);
		buttonTry.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Trying only shows the trial-over message and then closes the window.
				Setting.ShowMessage(context, Setting.GetText(context,"TrialOver"));
				Close();
			}
		});

		buttonClose=Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), Setting.int10, Setting.int20);
		Setting.Rect rcClose=Setting.GetRect(buttonClose);
		buttonClose.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Close();
			}
		});

		buttonLogin.setLayoutParams(new LayoutParams(rcLogin.width, rcLogin.height, (lp.width-rcLogin.width-rcClose.width-rcRegist.width-rcTry.width-Setting.int30)/2, lp.height-Setting.int60));
		rcLogin=Setting.GetRect(buttonLogin);
		buttonRegist.setLayoutParams(new LayoutParams(rcRegist.width, rcLogin.height, rcLogin.right+Setting.int10, rcLogin.top));
		rcLogin=Setting.GetRect(buttonRegist);
		buttonTry.setLayoutParams(new LayoutParams(rcTry.width, rcLogin.height, rcLogin.right+Setting.int10, rcLogin.top));
		rcLogin=Setting.GetRect(buttonTry);
		buttonClose.setLayoutParams(new LayoutParams(rcClose.width, rcLogin.height, rcLogin.right+Setting.int10, rcLogin.top));
	}

	private boolean checkInfo() {
		String partner = "YOUR_PARTNER_ID";
		String seller = "seller@example.com";
		//请输入支付宝给的PID
		//请输入支付宝给的接收方email
		if (partner == null || partner.length() <= 0
				|| seller == null || seller.length() <= 0) 
		{
		       return false;
		} else 
		{
				return true;
		}
	}

	protected void RegUser()
	{
		//点确定直接弹出注册界面
		try
		{
			// The registration window reuses the "RegistTips" text as its title; a launcher
			// failure is ignored, and this window closes either way.
			Setting.GetLauncher(context).CreateWindow("UserReg", Setting.GetText(context, "RegistTips"), "");
		}catch(Exception e) {}
		Close();
	}
}
