/*
 * A help window that shows a title, scrollable usage text, a "do not remind me" checkbox and
 * Confirm/Cancel buttons, and records whether the user acknowledged it. The constructor builds the
 * children top to bottom and then moves the buttons to the bottom edge and the checkbox just above
 * them. AdjustPosition repeats the same placement for new bounds. Confirm only proceeds when the
 * checkbox is ticked. A dialog then writes the "AlarmHelp" config key and the static IsAlarmHelp
 * flag to the same value before closing the window.
 */
package App.IxroVio;

import static App.IxroVio.MobileTool.Setting.*;

import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.Setting.Rect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

public class Usage extends SuperWindow {
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = GetRect(lp);
		// The scroll area's height is what remains after subtracting int80 for the title, int50
		// for the checkbox, int60 and two 5-pixel gaps; it must match the constructor's formula so
		// resizing gives the same layout.
		infoHeight = lp.height - int60 - 5 - int80-int50- 5;
		
		// 标题文本
		labelTitle.setLayoutParams(CreateLayoutParams(0, 0, lp.width, int80));
		Rect titleRect = GetRect(labelTitle.getLayoutParams());
		
		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, infoHeight, 0, titleRect.bottom));
		
		// Read before anything moves so the checkbox keeps its width, height and left edge; only
		// its top is recomputed below.
		Rect rcRemeber=GetRect(cbConfirm);
		
		// 重新调整确认按钮
		Rect rcConfirm=GetRect(buttonConfirm);
		Rect rcCancel=GetRect(buttonCancel);
		// Horizontally places the pair at the bottom edge, e.g. width 480 with two 120-wide
		// buttons gives left (480-120-120-20)/2 = 110, so Cancel starts at 230+10 = 240.
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcCancel.width-20)/2,lp.height-rcConfirm.height));
		// Re-read after moving so Cancel is placed from Confirm's new right edge and top, not its
		// old ones.
		rcConfirm = GetRect(buttonConfirm.getLayoutParams());
		
		// cancel
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcConfirm.height,rcConfirm.right+10,rcConfirm.top));
		
		// The checkbox sits 5 pixels above the button row's top.
		cbConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcRemeber.width,rcRemeber.height, rcRemeber.left,rcConfirm.top-rcRemeber.height-5));

	}

	private WindowButton buttonConfirm, buttonCancel;
	private CheckBox cbConfirm;
	private TextView labelTitle,labelDesc;
	private ScrollView sv;
	private int infoHeight;
	
	public Usage(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.setLayoutParams(lp);

		Setting setting = new Setting();

		infoHeight = lp.height - int60 - 5 - int80-int50- 5;
		
		// 标题文本
		labelTitle =AddTextView(context, this, GetText(context,"ImportantHelpAlarm"), 0, 0, lp.width, int80);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(RatioFont(20));
		Rect titleRect = GetRect(labelTitle.getLayoutParams());
		
		labelDesc=new TextView(context);
		labelDesc.setGravity(Gravity.TOP | Gravity.LEFT);
		labelDesc.setTextColor(Color.BLACK);
		labelDesc.setPadding(10, 0, 10, 0);
		labelDesc.setTextSize(RatioFont(14));
		// Underscores in the resource text become hyphens before String.format inserts SDCardDir;
		// extra arguments are ignored if the text has no specifier.
		String UsageHelpContent=String.format(GetText(context,"UsageHelpContent").replace("_", "-"),SDCardDir);
		labelDesc.setText(UsageHelpContent);
		sv=new ScrollView(context);
		sv.addView(labelDesc);
		addView(sv,new AbsoluteLayout.LayoutParams(lp.width, infoHeight,0,titleRect.bottom));
		
		Rect rcDesc=GetRect(sv);

		// checkbox
		cbConfirm = setting.AddCheckBox(context, this, GetText(context,"NextTimeNotRemindMe"), "Confirm", 0,rcDesc.bottom,lp.width,
				int50);
		Rect rcRemeber=GetRect(cbConfirm);
		cbConfirm.setTextColor(Color.BLACK);
		
		// 确认
		buttonConfirm = AddWindowButton(context, this, R.drawable.btn_login, GetText(context,"Confirm"), 10,rcRemeber.bottom+int20);
		Rect rcConfirm=GetRect(buttonConfirm);
		buttonConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				// Without the tick the user only gets a reminder message and the window stays
				// open.
				if(cbConfirm.isChecked()){
				new AlertDialog.Builder(context).setTitle(GetText(context,"Alarm")).setMessage(
						GetText(context,"ConfirmKnowTheUsage")).setIcon(R.drawable.icon_question).setPositiveButton(
						GetText(context,"Confirm"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Acceptance persists the choice and mirrors it in the static
								// flag, then closes the window through the Confirm button's view.
								SetConfig(context, "AlarmHelp", true);
								IsAlarmHelp=true;
								ShowMessage(context, GetText(context,"KnownAllTheUsage"));
								
								CloseWindowInButton(context,v);
							}
						}).setNegativeButton(GetText(context,"Cancel"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
								// Declining stores false in both places, so the help is treated as
								// not acknowledged.
								IsAlarmHelp=false;
								SetConfig(context, "AlarmHelp", false);
								ShowMessage(context, GetText(context,"UnKnownTheUsage"));
								
								CloseWindowInButton(context,v);
							}
						}).show();
				}else{
					ShowMessage(context,GetText(context,"ConfirmKnowAndCheck"));
				}
			}
		});

		// cancel
		buttonCancel = AddWindowButton(context, this, R.drawable.btn_close ,GetText(context,"Cancel"), rcConfirm.width*2+10,rcConfirm.top);
		Rect rcCancel=GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CloseWindowInButton(context,v);
			}
		});
		
		// 重设确认
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcCancel.width-20)/2,lp.height-rcConfirm.height));
		rcConfirm = GetRect(buttonConfirm.getLayoutParams());
		
		// cancel
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcConfirm.height,rcConfirm.right+10,rcConfirm.top));
		
		cbConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcRemeber.width,rcRemeber.height, rcRemeber.left,rcConfirm.top-rcRemeber.height-5));
		GetRect(cbConfirm);
	}
}
