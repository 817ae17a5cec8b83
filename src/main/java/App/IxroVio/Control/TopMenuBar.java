/*
 * Builds the launcher's top bar. It holds a background strip, a personal-settings button and a
 * user-centre button on the left, a find-files button at the right edge, battery and signal
 * indicators to its left, and a login text filling the gap between. Each view's position comes
 * from the rectangle of the view placed before it, so the constructor and AdjustPosition must keep
 * this order. Clicks store a point in the shared Setting.MouseX and MouseY before calling into the
 * Launcher, so the context passed in must be a Launcher. adjustEffect and UpdateLoginInfo can be
 * called later to restyle the background and refresh the text.
 */
package App.IxroVio.Control;

import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TopMenuBar extends AbsoluteLayout {
	private ImageView imgBg;
	private StartmenuButton btnControl, btnUser, btnFind;
	private TextView txtInfo;
	private BattaryStatus battaryStatus;
	private SignalStatus signalStatus;

	private Context context;
	/**
	 * Inset of the background, and of the left buttons, from the bar's top and left edges.
	 */
	private int padding = 4;
	private Setting.Rect rtControl, rtUser;

	public TopMenuBar(Context mainContext, LayoutParams lp) {
		super(mainContext);

		this.context = mainContext;
		this.setLayoutParams(lp);
		new Setting();

		// 背景图片
		imgBg = Setting.AddImageView(context, this, R.drawable.docktop,
				padding, padding, lp.width - padding * 2, Setting.int56);

		// 控制面板器
		btnControl = new StartmenuButton(context, R.drawable.applelogo, Setting
				.GetText(context, "MenuPersonalSetting"), new LayoutParams(
				Setting.int130, Setting.int32, padding
						+ Setting.int4, padding));
		btnControl.SetTextColor(Color.BLACK);
		this.addView(btnControl);
		rtControl = Setting.GetRect(btnControl);
		// Stores a point Setting.int4 right of the bar's left edge and Setting.int16 above its
		// bottom. It then asks the Launcher to act as on a long click of the desktop.
		btnControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting.MouseX = ((TopMenuBar) v.getParent()).getLeft()
						+ Setting.int4;
				Setting.MouseY = ((TopMenuBar) v.getParent()).getBottom()
						- Setting.int16;
				((Launcher) mainContext).DesktopLongClick();
			}
		});

		// 用户中心
		btnUser = new StartmenuButton(context, R.drawable.clearbg, Setting
				.GetText(context, "MenuUserCenter"), new LayoutParams(
				rtControl.width + Setting.int10, rtControl.height,
				rtControl.right, rtControl.top));
		btnUser.SetTextColor(Color.BLACK);
		this.addView(btnUser);
		// The user button starts at the control button's right edge with the same top and height
		// and is Setting.int10 wider. Its right edge, kept in rtUser, is where the info text
		// begins.
		rtUser = Setting.GetRect(btnUser);
		// The stored point is offset by the control button's width from the bar's left edge, so it
		// lies further right than the point the control button stores.
		btnUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting.MouseX = ((TopMenuBar) v.getParent()).getLeft()
						+ rtControl.width;
				Setting.MouseY = ((TopMenuBar) v.getParent()).getBottom()
						- Setting.int16;
				((Launcher) mainContext).ShowUserCenterMenu("1");
			}
		});

		// 查找文件
		btnFind = new StartmenuButton(context, R.drawable.findfile, "",
				new LayoutParams(Setting.int32, Setting.int32,
						lp.width - Setting.int32 - Setting.int10,
						padding));

		this.addView(btnFind);
		Setting.Rect rtFind = Setting.GetRect(btnFind);
		btnFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Launcher) context).CreateWindow("FindFiles", Setting.GetText(
						context, "BtnFindFiles"), "");
			}
		});

		// 电池、信号、信息显示
		battaryStatus = new BattaryStatus(context, new LayoutParams(Setting
				.Ratio(22), rtFind.height + Setting.Ratio(8), rtFind.left
				- Setting.Ratio(22), rtFind.top - Setting.Ratio(8)));
		// The battery indicator is Ratio(22) wide and ends at the find button's left edge. Its top
		// sits Ratio(8) higher and its height is Ratio(8) greater, so both share the same bottom
		// edge.
		Setting.Rect rtBattary = Setting.GetRect(battaryStatus);
		this.addView(battaryStatus);
		signalStatus = new SignalStatus(context, new LayoutParams(Setting
				.Ratio(28), rtBattary.height, rtBattary.left
				- Setting.Ratio(28), rtBattary.top));
		// The signal indicator sits Ratio(28) wide directly left of the battery, with the same top
		// and height.
		Setting.Rect rtSignal = Setting.GetRect(signalStatus);
		this.addView(signalStatus);
		// The width rtSignal.left - rtUser.right makes the text span exactly the gap between the
		// user button and the signal indicator.
		txtInfo = Setting.AddTextView(context, this, "", rtUser.right,
				rtUser.top, rtSignal.left - rtUser.right, rtUser.height);
		txtInfo.setTextColor(Color.GRAY);
		txtInfo.setSingleLine();

		// Must come after txtInfo exists, since it writes into it.
		this.UpdateLoginInfo();
	}

	/**
	 * Repeats the constructor's chain of placements for the new width. Each rectangle must be
	 * re-read before the next view uses it.
	 */
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		imgBg.setLayoutParams(Setting.CreateLayoutParams(padding, padding,
				lp.width - padding * 2, Setting.int56));
		btnControl.setLayoutParams(new LayoutParams(Setting.int130,
				Setting.int32, padding + Setting.int4, padding));
		rtControl = Setting.GetRect(btnControl);
		btnUser.setLayoutParams(new LayoutParams(rtControl.width
				+ Setting.int10, rtControl.height, rtControl.right,
				rtControl.top));
		rtUser = Setting.GetRect(btnUser);
		btnFind.setLayoutParams(new LayoutParams(Setting.int32,
				Setting.int32, lp.width - Setting.int32
						- Setting.int10, padding));
		Setting.Rect rtFind = Setting.GetRect(btnFind);
		battaryStatus.setLayoutParams(new LayoutParams(Setting.Ratio(22),
				rtFind.height + Setting.Ratio(8), rtFind.left
						- Setting.Ratio(22), rtFind.top - Setting.Ratio(8)));
		Setting.Rect rtBattary = Setting.GetRect(battaryStatus);
		signalStatus.setLayoutParams(new LayoutParams(Setting.Ratio(28),
				rtBattary.height, rtBattary.left - Setting.Ratio(28),
				rtBattary.top));
		Setting.Rect rtSignal = Setting.GetRect(signalStatus);
		txtInfo.setLayoutParams(Setting.CreateLayoutParams(rtUser.right,
				rtUser.top, rtSignal.left - rtUser.right, rtUser.height));
	}

	// 更新登录信息
	public void UpdateLoginInfo() {
		// When logged in, shows the logged-in text followed by Setting.LoginNick; otherwise shows
		// the register hint.
		txtInfo.setText(Setting
				.IsLogin() ? Setting.GetText(context, "StartLogined") + Setting.LoginNick
				: Setting.GetText(context, "RegisterHint"));
	}

	public void adjustEffect() {
		// When IsAdjustStartButton is set, the background takes AppBarAlpha and is tinted by
		// multiplying with AppBarColor. Otherwise opacity returns to 255 and the filter is cleared
		// with null.
		imgBg.setAlpha(Setting.IsAdjustStartButton ? Setting.AppBarAlpha : 255);
		PorterDuffColorFilter filter = new PorterDuffColorFilter(
				Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgBg.setColorFilter(Setting.IsAdjustStartButton ? filter : null);
	}
}
