package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;
import App.IxroVio.R;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

// 任务栏按钮：最近程序、打开的窗口、固定的程序
public class RunningAppButton extends LinearLayout {

	public enum ButtonType {
		RecentApp, Window, AppShortcut
	}

	public String btnClass;// 最近/固定程序为包名，窗口为窗口名
	private ImageView mImage;

	public RunningAppButton(Context context, ActivityManager.RecentTaskInfo taskInfo, ButtonType type) {
		super(context);
		ComponentName cn = taskInfo.baseIntent.getComponent();
		btnClass = cn.getPackageName();
		String title = btnClass;
		try {
			PackageManager pm = context.getPackageManager();
			title = pm.getApplicationLabel(pm.getApplicationInfo(btnClass, 0)).toString();
		} catch (Exception e) {
		}
		DrawButton(context, SystemInfo.GetAppIcon(context, cn.getPackageName(), cn.getClassName()), title);
	}

	public RunningAppButton(Context context, String wndInfo, ButtonType type) {
		super(context);
		String[] para = wndInfo.split("\\|", -1);
		btnClass = para[0];
		DrawButton(context, Setting.readBitMap(context, R.drawable.window_icon), para[1]);
	}

	public RunningAppButton(Context context, SystemInfo.PInfo pi, ButtonType type) {
		super(context);
		btnClass = pi.pname;
		DrawButton(context, SystemInfo.GetAppIcon(context, pi), pi.appname);
	}

	private void DrawButton(Context context, Bitmap icon, String title) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		mImage = new ImageView(context);
		mImage.setScaleType(ScaleType.FIT_CENTER);
		mImage.setImageBitmap(icon != null ? icon : Setting.readBitMap(context, R.drawable.appbutton_defaultapp));
		addView(mImage, new LinearLayout.LayoutParams(Setting.int32, Setting.int32));

		TextView txtTitle = new TextView(context);
		txtTitle.setText(title);
		txtTitle.setTextColor(Color.WHITE);
		txtTitle.setTextSize(Setting.RatioFont(11));
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setSingleLine();
		txtTitle.setEllipsize(TruncateAt.END);
		txtTitle.setPadding(0, 0, 0, 0);
		addView(txtTitle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setClickable(true);
		setLongClickable(true);
		setLayoutParams(new LinearLayout.LayoutParams(Setting.Ratio(70), LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Setting.MouseX = (int) event.getRawX();
			Setting.MouseY = (int) event.getRawY();
			setBackgroundResource(R.drawable.desktop_btnbg);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundResource(0);
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setAlpha(int alpha) {
		mImage.setAlpha(alpha);
	}

	public void setColorFilter(PorterDuffColorFilter colorMatrixFilter) {
		mImage.setColorFilter(colorMatrixFilter);
	}
}
