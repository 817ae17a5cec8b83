/*
 * Draws a one-pixel black rectangle around the text after the normal TextView drawing.
 */
package App.IxroVio.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint();
		paint.setColor(Color.BLACK);
		
		// Uses width-1 and height-1 so the right and bottom lines fall inside the view's bounds.
		canvas.drawLine(0, 0, getWidth()-1, 0, paint);
		canvas.drawLine(0, 0, 0, getHeight()-1, paint);
		canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paint);
		canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paint);
	}
}
