/*
 * Builds a sidebar panel with a background strip and three image buttons in a row: phone, email
 * and SMS, each handing its tap to Execute. The constructor and AdjustPosition share the same
 * layout math. The row is centred horizontally on the panel and vertically inside the background
 * strip, and each button starts at the right edge of the previous one. Touches on the panel itself
 * go to the launcher's DesktopClick. adjustEffect tints everything together from the shared
 * sidebar settings.
 */
package App.IxroVio.Control;

import App.IxroVio.Launcher.CustomWidgetView;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class SideBarThemePhone extends AbsoluteLayout
{
	/**
	 * The SMS button shows the callcenter images but opens the SMS box; the email button shows the
	 * message images.
	 */
	private WindowButton btnEmail,btnPhone,btnSms;
	private ImageView imgInfoBg;
	private int width;
	/**
	 * Stays empty until onAttachedToWindow adds the hosting widget's id, so ShowSettingThemeDlg
	 * must run only after attachment.
	 */
	private String id="";
	private Context context;
	public SideBarThemePhone(Context context, LayoutParams lp)
	{
		super(context);
		this.setLayoutParams(lp);
		this.context=context;
		Setting sett=new Setting();
		
		// Saved from the first layout so that AdjustPosition redraws the background at this width
		// while the buttons are centred on the new lp.width.
		width=lp.width;
		imgInfoBg=Setting.AddImageView(context, this, R.drawable.sidebartheme_bottombg, 0, Setting.int4, width, Setting.int85-Setting.int8);
		Setting.Rect rtInfo=Setting.GetRect(imgInfoBg);
		int btnWidth=Setting.int72;
		int btnHeight=Setting.int65;
		
		// Centres the three-button row: a 300-wide panel with 72-wide buttons gives (300 - 216) /
		// 2 = 42 on each side.
		int phoneLeft=(lp.width-btnWidth*3)/2;
		// Centres the buttons vertically inside the background strip's rectangle rather than
		// inside the whole panel.
		int phoneTop=rtInfo.top +  (rtInfo.height-btnHeight)/2;
		btnPhone=sett.AddWindowButton(context, this, R.drawable.phone, R.drawable.phone_down, "", phoneLeft, phoneTop, btnWidth, btnHeight);
		Setting.Rect rtPhone=Setting.GetRect(btnPhone);
		btnPhone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Execute.CallPhone(getContext(), "");
			}
		});
		// Starts at the phone button's right edge, so the buttons sit flush with no gap; the SMS
		// button chains off this one the same way.
		btnEmail=sett.AddWindowButton(context, this, R.drawable.message, R.drawable.message_down, "", rtPhone.right, phoneTop, btnWidth, btnHeight);
		Setting.Rect rtEmail=Setting.GetRect(btnEmail);
		btnEmail.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Execute.OpenEmailBox(getContext());
			}
		});
		btnSms=sett.AddWindowButton(context, this, R.drawable.callcenter, R.drawable.callcenter_down, "", rtEmail.right, phoneTop, btnWidth, btnHeight);
		btnSms.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Execute.OpenSMSBin(getContext());
			}
		});
		
		// Only ACTION_DOWN matters here: it tells the launcher the desktop was touched and stores
		// the raw screen point in Setting.MouseX/MouseY for other code to read.
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					Launcher launcher=(Launcher)getContext();
					launcher.DesktopClick();
					Setting.MouseX=(int)event.getRawX();
					Setting.MouseY=(int)event.getRawY();
				}
				// Returning false leaves the touch unconsumed, so normal view handling still runs
				// after this listener.
				return false;
			}
		});
	}
	/**
	 * Repeats the constructor's layout with new params; ResumeBg is called on each button after
	 * repositioning.
	 */
	public void AdjustPosition(LayoutParams lp)
	{
		this.setLayoutParams(lp);
		imgInfoBg.setLayoutParams(Setting.CreateLayoutParams(0, Setting.int4, width, Setting.int85-Setting.int8));
		Setting.Rect rtInfo=Setting.GetRect(imgInfoBg);
		int btnWidth=Setting.int72;
		int btnHeight=Setting.int65;
		
		int phoneLeft=(lp.width-btnWidth*3)/2;
		int phoneTop=rtInfo.top +  (rtInfo.height-btnHeight)/2;
		btnPhone.setLayoutParams(Setting.CreateLayoutParams(phoneLeft, phoneTop, btnWidth, btnHeight));
		Setting.Rect rtPhone=Setting.GetRect(btnPhone);
		btnEmail.setLayoutParams(Setting.CreateLayoutParams(rtPhone.right, phoneTop, btnWidth, btnHeight));
		Setting.Rect rtEmail=Setting.GetRect(btnEmail);
		btnSms.setLayoutParams(Setting.CreateLayoutParams(rtEmail.right, phoneTop, btnWidth, btnHeight));
		btnPhone.ResumeBg();
		btnEmail.ResumeBg();
		btnSms.ResumeBg();
	}
	@Override
	protected void onAttachedToWindow()
	{
		// Requires the parent to be a CustomWidgetView, or the cast throws; the resulting "_id..."
		// suffix tells apart several instances of this panel.
		id= "_id"+((CustomWidgetView)getParent()).id;
		super.onAttachedToWindow();
	}
	public void RedrawPanel()
	{
		RedrawPanel(false);
	}
	public void RedrawPanel(boolean isForceDraw)
	{
	}
	public void onClick()
	{
	}

	public void ShowSettingThemeDlg()
	{
		((Launcher)getContext()).CreateWindow("SettingTheme",  Setting.GetText(context, "MenuManageSidebar"),id);
	}
	/**
	 * Tints all four images together: when IsAdjustSiderBar is set they take AppBarAlpha and a
	 * MULTIPLY filter with AppBarColor, otherwise they return to full opacity and no filter.
	 */
	public void adjustEffect()
	{
		imgInfoBg.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		btnPhone.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		btnEmail.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		btnSms.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgInfoBg.setColorFilter(Setting.IsAdjustSiderBar? colorMatrixFilter : null);
		btnPhone.setColorFilter(Setting.IsAdjustSiderBar? colorMatrixFilter : null);
		btnEmail.setColorFilter(Setting.IsAdjustSiderBar? colorMatrixFilter : null);
		btnSms.setColorFilter(Setting.IsAdjustSiderBar? colorMatrixFilter : null);
	}
}
