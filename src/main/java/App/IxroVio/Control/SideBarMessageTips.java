package App.IxroVio.Control;

import App.IxroVio.MobileTool.NoficationService;
import App.IxroVio.MobileTool.NotificationObject;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

// 消息提示侧边栏：显示NoficationService记下的最后一条通知
public class SideBarMessageTips extends AbsoluteLayout {
	private Context context;
	private ImageView imgBg;
	private TextView txtInfo;
	private Handler handler = new Handler();

	public SideBarMessageTips(Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		imgBg = Setting.AddImageView(context, this, R.drawable.messagebubble1, 0, 0, lp.width, lp.height);
		txtInfo = Setting.AddTextView(context, this, "", Setting.int10, Setting.int5, lp.width - Setting.int20, lp.height - Setting.int10);
		txtInfo.setGravity(Gravity.CENTER);
		txtInfo.setTextColor(Color.BLACK);
		txtInfo.setTextSize(Setting.RatioSideBarFont(12));
		adjustEffect();
	}

	@Override
	protected void onAttachedToWindow() {
		handler.post(runnable);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	// 每秒看一次有没有新通知
	private Runnable runnable = new Runnable() {
		public void run() {
			refresh();
			handler.postDelayed(this, 1000);
		}
	};

	public void refresh() {
		NotificationObject info = NoficationService.NotifyInfo;
		txtInfo.setText(info == null ? Setting.GetText(context, "MessageTipsInfo") : info.getNotificationText());
	}

	public void adjustEffect() {
		imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ? new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY) : null);
	}
}
