// Stand-in for Liao's GifView (com.ant.liao): only the members MobileTool/Setting.java (AddGifView)
// calls. Plays a GIF resource with android.graphics.Movie, scaled to the shown size; when Movie
// cannot decode it, draws the resource as a still Bitmap.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	public enum GifImageType {
		COVER
	}

	private Movie movie;
	private Bitmap still;
	private long start;
	private int showWidth = -1;
	private int showHeight = -1;

	public GifView(Context context) {
		super(context);
	}

	public void setGifImage(int resId) {
		movie = null;
		still = null;
		start = 0;
		byte[] data = read(resId);
		if (data != null) {
			try {
				movie = Movie.decodeByteArray(data, 0, data.length);
			} catch (RuntimeException | LinkageError e) {
				movie = null;
			}
			if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
				movie = null;
			}
			if (movie == null) {
				still = BitmapFactory.decodeByteArray(data, 0, data.length);
			} else {
				// Movie draws through the software canvas
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		}
		requestLayout();
		invalidate();
	}

	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
		invalidate();
	}

	// COVER showed the first frame while the rest decoded; decoding here is done at once.
	public void setGifImageType(GifImageType type) {
	}

	private byte[] read(int resId) {
		try {
			InputStream in = getResources().openRawResource(resId);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = showWidth;
		int h = showHeight;
		if (w <= 0 || h <= 0) {
			w = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
			h = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (start == 0) {
				start = now;
			}
			int duration = movie.duration();
			movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
			canvas.save();
			canvas.scale(w / (float) movie.width(), h / (float) movie.height());
			movie.draw(canvas, 0, 0);
			canvas.restore();
			if (duration > 0) {
				postInvalidateDelayed(40);
			}
		} else if (still != null) {
			canvas.drawBitmap(still, null, new Rect(0, 0, w, h), null);
		}
	}
}
