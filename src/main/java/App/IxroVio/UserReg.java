package App.IxroVio;

import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import paypal.PayPalCheckout;

// 付费注册窗口：由RegisterTips和UserPreRegist打开；付款交给PayPal，结果经Launcher.onActivityResult和BaseWindow.ProcessPara传入
public class UserReg extends SuperWindow {
	private TextView labelTitle;
	private ScrollView sv;
	private WindowButton buttonPay;
	private WindowButton buttonClose;

	@Override
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, Setting.int10, lp.width, Setting.int60));
		sv.setLayoutParams(new LayoutParams(lp.width - Setting.int10, lp.height - Setting.int60 - Setting.int60,
				Setting.int5, Setting.GetRect(labelTitle).bottom));
		PlaceButtons(lp);
	}

	public UserReg(final Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		labelTitle = Setting.AddTextView(context, this, Setting.GetText(context, "RegistTips"), 0, Setting.int10, lp.width, Setting.int60);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(18));

		TextView labelInfo = new TextView(context);
		labelInfo.setTextColor(Color.BLACK);
		labelInfo.setPadding(Setting.int10, 0, Setting.int10, 0);
		labelInfo.setTextSize(Setting.RatioFont(14));
		labelInfo.setText(Setting.GetText(context, "RegTrialTips"));
		sv = new ScrollView(context);
		sv.addView(labelInfo);
		addView(sv, new LayoutParams(lp.width - Setting.int10, lp.height - Setting.int60 - Setting.int60,
				Setting.int5, Setting.GetRect(labelTitle).bottom));

		buttonPay = Setting.AddWindowButton(context, this, R.drawable.btn_regist, Setting.GetText(context, "BtnPay"), 10, 0);
		buttonPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 付款人备注为本机号码，服务器据此登记
				Setting.GetLauncher(context).startActivityForResult(new Intent(context, PayPalCheckout.class)
						.putExtra("appID", Setting.appID).putExtra("recipient", Setting.recipientEmail)
						.putExtra("memo", Setting.GetPhoneNumber(context)), Setting.requestPaypal);
			}
		});
		buttonClose = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), 10, 0);
		buttonClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Close();
			}
		});
		PlaceButtons(lp);
	}

	// 两个按钮居中排在底部
	private void PlaceButtons(LayoutParams lp) {
		Setting.Rect rcPay = Setting.GetRect(buttonPay);
		Setting.Rect rcClose = Setting.GetRect(buttonClose);
		buttonPay.setLayoutParams(new LayoutParams(rcPay.width, rcPay.height,
				(lp.width - rcPay.width - rcClose.width - Setting.int10) / 2, lp.height - Setting.int60));
		rcPay = Setting.GetRect(buttonPay);
		buttonClose.setLayoutParams(new LayoutParams(rcClose.width, rcPay.height, rcPay.right + Setting.int10, rcPay.top));
	}

	// 付款结果：已付款时提示并打开登录窗口，否则报告未付款
	public void processPaypal(String res) {
		if (res.equals("paid")) {
			Setting.ShowMessage(context, Setting.GetText(context, "PaySuccess"));
			Close();
			Open("UserLogin", Setting.GetText(context, "WndUserLogin"));
		} else
			Setting.ShowMessage(context, Setting.GetText(context, "PayFailure"));
	}
}
