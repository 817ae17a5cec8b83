package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

// 颜色选择对话框：外圈选色相，下方色条选深浅，确定后通知监听者
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private OnColorChangedListener mListener;
	private int mInitialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(Setting.GetText(getContext(), "SelectColorTips"));

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);

		final ColorPickerView picker = new ColorPickerView(getContext(), mInitialColor);
		layout.addView(picker, new LinearLayout.LayoutParams(picker.size, picker.size + picker.barSpace));

		Button btnConfirm = new Button(getContext());
		btnConfirm.setText(Setting.GetText(getContext(), "Confirm"));
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.colorChanged(picker.color);
				dismiss();
			}
		});
		layout.addView(btnConfirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
	}

	// 色环 + 深浅色条，中心显示当前颜色
	private static class ColorPickerView extends View {
		private static final int[] HUES = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		final int size = Setting.Ratio(240);
		final int barHeight = Setting.Ratio(30);
		final int barSpace = barHeight + Setting.Ratio(16);
		private final float ringWidth = size / 8f;
		private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint barPaint = new Paint();
		private int hue;
		int color;

		ColorPickerView(Context context, int initialColor) {
			super(context);
			color = initialColor;
			hue = initialColor;
			ringPaint.setShader(new SweepGradient(0, 0, HUES, null));
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(ringWidth);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float r = size / 2f - ringWidth / 2;
			canvas.save();
			canvas.translate(size / 2f, size / 2f);
			canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
			centerPaint.setColor(color);
			canvas.drawCircle(0, 0, size / 4f, centerPaint);
			canvas.restore();

			float top = size + barSpace - barHeight;
			barPaint.setShader(new LinearGradient(0, 0, size, 0, new int[] { Color.WHITE, hue, Color.BLACK }, null, Shader.TileMode.CLAMP));
			canvas.drawRect(0, top, size, top + barHeight, barPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			if (y <= size) {
				// 色环：按角度取色相
				float angle = (float) Math.atan2(y - size / 2f, x - size / 2f);
				float unit = angle / (float) (2 * Math.PI);
				if (unit < 0) {
					unit += 1;
				}
				hue = Interpolate(HUES, unit);
				color = hue;
			} else {
				// 色条：白 -> 色相 -> 黑
				float unit = Math.max(0, Math.min(1, x / size));
				color = Interpolate(new int[] { Color.WHITE, hue, Color.BLACK }, unit);
			}
			invalidate();
			return true;
		}

		private static int Interpolate(int[] colors, float unit) {
			if (unit >= 1) {
				return colors[colors.length - 1];
			}
			float p = unit * (colors.length - 1);
			int i = (int) p;
			p -= i;
			int c0 = colors[i];
			int c1 = colors[i + 1];
			return Color.rgb(Ave(Color.red(c0), Color.red(c1), p), Ave(Color.green(c0), Color.green(c1), p), Ave(Color.blue(c0), Color.blue(c1), p));
		}

		private static int Ave(int s, int d, float p) {
			return s + Math.round(p * (d - s));
		}
	}
}
