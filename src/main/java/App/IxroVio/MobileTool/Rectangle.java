package App.IxroVio.MobileTool;

import android.graphics.Rect;

public class Rectangle {
	private Rect rect;

	public Rectangle(int left, int top, int right, int bottom) {
		rect = new Rect(left, top, right, bottom);
	}

	// 严格相交，边相接不算
	public static boolean intersectRect(Rectangle a, Rectangle b) {
		return Rect.intersects(a.rect, b.rect);
	}
}
