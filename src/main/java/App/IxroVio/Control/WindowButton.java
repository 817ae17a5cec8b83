package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

// 窗口按钮：图标在上，文字在下
public class WindowButton extends LinearLayout {
	private ImageView mImage;
	private Bitmap normalIcon;
	private Bitmap pressedIcon;
	private int normalBg;

	public WindowButton(Context context, int imgId, String title, boolean showBack, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.normalIcon = Setting.readBitMap(context, imgId);
		this.pressedIcon = null;
		this.normalBg = showBack ? R.drawable.button_bgmiddle : 0;
		DrawButton(context, title, Color.BLACK, lp);
	}

	public WindowButton(Context context, int normalIcon, int pressedIcon, String title, int textColor, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.normalIcon = Setting.readBitMap(context, normalIcon);
		this.pressedIcon = Setting.readBitMap(context, pressedIcon);
		this.normalBg = 0;
		DrawButton(context, title, textColor, lp);
	}

	private void DrawButton(Context context, String title, int textColor, AbsoluteLayout.LayoutParams lp) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundResource(normalBg);

		mImage = new ImageView(context);
		mImage.setScaleType(ScaleType.FIT_CENTER);
		mImage.setImageBitmap(normalIcon);
		addView(mImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		TextView txtTitle = new TextView(context);
		txtTitle.setText(title);
		txtTitle.setTextColor(textColor);
		txtTitle.setTextSize(Setting.RatioFont(13));
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setSingleLine();
		txtTitle.setPadding(0, 0, 0, 0);
		txtTitle.setVisibility(title.equals("") ? GONE : VISIBLE);
		addView(txtTitle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setClickable(true);
		setFocusable(true);
		setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Setting.MouseX = (int) event.getRawX();
			Setting.MouseY = (int) event.getRawY();
			if (pressedIcon != null) {
				mImage.setImageBitmap(pressedIcon);
			} else {
				setBackgroundResource(R.drawable.button_pressed);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			ResumeBg();
			break;
		}
		return super.onTouchEvent(event);
	}

	// 恢复普通状态的图片
	public void ResumeBg() {
		mImage.setImageBitmap(normalIcon);
		setBackgroundResource(normalBg);
	}

	public void setAlpha(int alpha) {
		mImage.setAlpha(alpha);
	}

	public void setColorFilter(PorterDuffColorFilter colorMatrixFilter) {
		mImage.setColorFilter(colorMatrixFilter);
	}
}
