package App.IxroVio.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

// 可绕中心旋转的图片（时钟指针，0度指向3点钟方向，顺时针）
public class RotateImageView extends ImageView {
	private int angle = 0;

	public RotateImageView(Context context) {
		super(context);
	}

	public void setAngle(int angle) {
		this.angle = angle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
