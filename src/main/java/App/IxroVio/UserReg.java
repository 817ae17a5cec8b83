package App.IxroVio;

import App.IxroVio.Control.SuperWindow;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;

// 付费注册窗口：由RegisterTips和UserPreRegist打开，支付结果经BaseWindow.ProcessPara传入
public class UserReg extends SuperWindow {
	public UserReg(Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
	}

	public void processPaypal(String res) {
	}
}
