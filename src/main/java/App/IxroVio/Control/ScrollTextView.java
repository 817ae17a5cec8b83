package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

// 从右向左循环滚动的文字（歌曲名）
public class ScrollTextView extends TextView {
	private float offset = 0;
	private boolean isScrolling = false;

	public ScrollTextView(Context context) {
		super(context);
		setSingleLine();
		setGravity(Gravity.CENTER_VERTICAL);
	}

	// 设置文字并开始滚动
	public void SetText(String text) {
		setText(text);
		offset = 0;
		isScrolling = true;
		invalidate();
	}

	public void stopScroll() {
		isScrolling = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isScrolling) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		String text = getText().toString();
		float textWidth = paint.measureText(text);
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(text, getWidth() - offset, y, paint);
		offset += Setting.Ratio(2);
		if (offset > getWidth() + textWidth) {
			offset = 0;
		}
		postInvalidateDelayed(30);
	}
}
