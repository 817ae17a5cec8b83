/*
 * Shows a fixed-size popup near the last recorded press, holding a bitmap loaded from a file path,
 * and hides it again when no new image arrives. A Handler runnable ticks every 3 seconds: when
 * isShowing is false it hides the view and recycles the bitmap, then clears isShowing. SetImageUrl
 * sets isShowing only if the popup was already visible. A popup opened from hidden can therefore
 * vanish at the next tick, while repeated calls keep it up one tick at a time.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

// 文件夹浏览器图片预览
public class ImagePreview extends AbsoluteLayout {
	private ImageView preImg;
	private Bitmap bmp;
	private boolean isShowing=false;
	private Handler handler =new Handler();
	
	private Runnable runnable=new Runnable(){
		public void run()
		{
			// A call to SetImageUrl since the last tick, made while the popup was visible, sets
			// isShowing and spares one hide.
			if(!isShowing){
				setVisibility(View.INVISIBLE);
				if(bmp != null){
					bmp.recycle();
				}
			}
			isShowing=false;
			handler.postDelayed(runnable, 3000);
		}
	};
	
	public ImagePreview(Context context)
	{
		super(context);
		int menuWidth=Setting.Ratio(256);
		int menuHeight=Setting.Ratio(256);
		int menuX=Setting.MouseX;
		int menuY=Setting.MouseY;
		// Flips the popup to the left or above the press point when the space left is smaller than
		// the popup. For example, with width 256, ScreenWidth 1080 and MouseX 900, only 180 px
		// remain, so x becomes 644.
		if(Setting.ScreenWidth-menuX<menuWidth){
			menuX=menuX-menuWidth;				
		}
		if(Setting.WorkSpaceHeight-menuY<menuHeight){
			menuY=menuY-menuHeight;
		}
		AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(menuWidth,menuHeight, menuX, menuY);
		setLayoutParams(lp);
		
		Setting setting=new Setting();
		setting.AddImageView(context,this, R.drawable.explorer_previewbg, 0, 0,Setting.Ratio(256),Setting.Ratio(256));
		preImg=setting.AddImageView(context,this, R.drawable.clearbg, Setting.Ratio(33), Setting.Ratio(44),Setting.Ratio(190), Setting.Ratio(140));
		preImg.setBackgroundColor(Color.BLACK);
		preImg.setScaleType(ScaleType.CENTER_CROP);
		
		handler.postDelayed(runnable, 3000);       
	}
	@Override
	protected void onAttachedToWindow (){
		super.onAttachedToWindow();
		// Removing the callback first keeps the constructor's post and this one from running two
		// tick chains.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 3000);
	}
	@Override
	protected void onDetachedFromWindow (){
		super.onDetachedFromWindow();
		handler.removeCallbacks(runnable);
		if(bmp != null){
			bmp.recycle();
		}
	}
	/**
	 * Returns null when the file is missing; BitmapFactory also returns null for data it cannot
	 * decode.
	 */
	public Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		}catch(FileNotFoundException fe){}
		return bitmap;
	}
	
	public void SetImageUrl(String imgurl)
	{
		isShowing=(getVisibility()==View.VISIBLE);
		setVisibility(View.VISIBLE);
		try {
			if(bmp != null){
				bmp.recycle();
			}
			// Decoded at the preview area's 190x140 size; any exception is swallowed and the old
			// image view content stays.
			bmp = Setting.getBmpFromFile(imgurl,Setting.Ratio(190),Setting.Ratio(140));
			preImg.setImageBitmap(bmp);
		}catch(Exception e){
		}
	}
}
