/*
 * Builds a tappable launcher button from a LinearLayout holding an icon ImageView and, in most
 * variants, a marquee label. Most constructors funnel into DrawImageButton, which adds the icon
 * before the label, so the icon sits above the label when vertical and to its left when
 * horizontal. A constructor without a ButtonStyle creates a default one; only vertical buttons
 * apply it, through SetButtonStyle. Every touch listener here stores the raw press point in the
 * shared Setting.MouseX/MouseY, switches pressed feedback on down and back on up, and returns
 * false so the normal click handling still runs. The constructor taking a drawable name and
 * AbsoluteLayout params swaps between a normal and an "_over" image instead, and creates no label.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.ButtonStyle;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.text.Html;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

// 可用动作栏按钮
public class ImageButtonEx extends LinearLayout {

	private AlwaysMarqueeTextView mText;// 按钮图标文字
	private ImageView mImage;
	private int btnImgId;// 普通按钮图片ID
	private int btnImgOverId;// 悬浮按钮图片ID
	public String Name;// 程序名称
	public String FilePath;// 程序地址
	/**
	 * Must hold a value before DrawImageButton runs, because vertical buttons pass this field
	 * straight to SetButtonStyle.
	 */
	private ButtonStyle buttonStyle;
	
	/**
	 * Adds no children, so mImage and mText stay null and GetImageView and GetTextView return
	 * null.
	 */
	public ImageButtonEx(Context context)
	{
		super(context);
	}
	
	public ImageButtonEx(Context context, String title, int imgid, boolean isVertical) {
		super(context);
		// Assigned before DrawImageButton for the reason given on the field; the icon then gets
		// Setting.Ratio(48) for both width and height.
		buttonStyle=new ButtonStyle();
		DrawImageButton(context, title, Setting.readBitMap(context, imgid),Setting.Ratio(48),Setting.Ratio(48), isVertical);
	}

	public ImageButtonEx(Context context, String title, Bitmap drawable, boolean isVertical) {
		super(context);
		buttonStyle=new ButtonStyle();
		DrawImageButton(context, title, drawable, Setting.Ratio(48),Setting.Ratio(48), isVertical);
	}
	
	public ImageButtonEx(Context context, String title, int imgid, int iconWidth,int iconHeight, boolean isVertical) {
		super(context);
		buttonStyle=new ButtonStyle();
		DrawImageButton(context, title, Setting.readBitMap(context, imgid), iconWidth,iconHeight, isVertical);
	}
	
	public ImageButtonEx(Context context, String title, Bitmap drawable, int iconWidth,int iconHeight, boolean isVertical) {
		super(context);
		buttonStyle=new ButtonStyle();
		DrawImageButton(context, title, drawable, iconWidth,iconHeight, isVertical);
	}

	/**
	 * The caller's style object is stored by reference; a null style throws in SetButtonStyle when
	 * isVertical is true, because that method reads its fields.
	 */
	public ImageButtonEx(Context context, String title, int imgid, boolean isVertical, ButtonStyle buttonStyle) {
		super(context);
		this.buttonStyle=buttonStyle;
		DrawImageButton(context, title, Setting.readBitMap(context, imgid),Setting.Ratio(48),Setting.Ratio(48), isVertical);
	}

	public ImageButtonEx(Context context, String title, Bitmap drawable, boolean isVertical, ButtonStyle buttonStyle) {
		super(context);
		this.buttonStyle=buttonStyle;
		DrawImageButton(context, title, drawable, Setting.Ratio(48),Setting.Ratio(48), isVertical);
	}
	
	public ImageButtonEx(Context context, String title, int imgid, int iconWidth,int iconHeight, boolean isVertical, ButtonStyle buttonStyle) {
		super(context);
		this.buttonStyle=buttonStyle;
		DrawImageButton(context, title, Setting.readBitMap(context, imgid), iconWidth,iconHeight, isVertical);
	}
	
	public ImageButtonEx(Context context, String title, Bitmap drawable, int iconWidth,int iconHeight, boolean isVertical, ButtonStyle buttonStyle) {
		super(context);
		this.buttonStyle=buttonStyle;
		DrawImageButton(context, title, drawable, iconWidth,iconHeight, isVertical);
	}
	
	/**
	 * Horizontal variant with its own background drawable, explicit text colour and a fixed font
	 * of Setting.RatioFont(11); it never calls DrawImageButton, so no style is applied.
	 */
	public ImageButtonEx(Context context, String title, int txtColor, int drawableBg, int bgWidth,int bgHeight, int drawableIcon,int iconWidth,int iconHeight) {
		super(context);
		buttonStyle=new ButtonStyle();
		setBackgroundResource(drawableBg);
		
		mImage=new ImageView(context);
		mImage.setPadding(0,2, 0, 0);
		mImage.setLayoutParams(new LinearLayout.LayoutParams(iconWidth,iconHeight));
		mImage.setImageBitmap(Setting.readBitMap(context, drawableIcon));
		
		addView(mImage);
		
		Setting setting=new Setting();
		// The label is created with this layout as its container after the icon was added, so it
		// follows the icon in the horizontal row.
		mText=setting.AddAlwaysMarqueeTextView(context, this, title, 0, 0, 0,0);
		mText.setPadding(1, 2, 0, 0);		
		mText.setGravity(Gravity.LEFT);
		mText.setTextColor(txtColor);
		mText.setTextSize(Setting.RatioFont(11));

		setClickable(true);
		setFocusable(true);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
			}
        });
		
		setOnTouchListener(new OnTouchListener() {
			  
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	        	switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN:
	            	// Raw coordinates are screen-based, not view-based; ImagePreview reads these
	            	// static fields to place its popup at the last press.
	            	Setting.MouseX=(int)event.getRawX();//获取X轴坐标
	            	Setting.MouseY=(int)event.getRawY();//获取Y轴坐标
	            	// On press, the label moves 2 px right and 2 px down and gains a shadow;
	            	// ACTION_UP restores the (1,2) padding and removes the shadow.
	            	mText.setPadding(3, 4, 0, 0);
	            	mText.setShadowLayer(2, 5, 3, Color.BLACK);
					break;  
	            case MotionEvent.ACTION_UP:  
	            	mText.setPadding(1, 2, 0, 0);
	            	mText.setShadowLayer(0,0,0,0);
					break;  
	            } 
	        	// Returning false leaves the event unconsumed, so LinearLayout's own touch
	        	// handling, including click dispatch, still runs.
	        	return false;  
            }
		});
		// Lets the layout take its drawable state from its children.
		addStatesFromChildren();
		setOrientation(LinearLayout.HORIZONTAL);
		setVerticalGravity(Gravity.CENTER_VERTICAL);
		setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Needs mText, so it only works on buttons built by the constructors that create a label.
	 * Example: title "Mail" with italic and underline set becomes "<u><i>Mail</i></u>" before
	 * parsing. Because the title is parsed by Html.fromHtml, any markup characters in it are
	 * treated as tags rather than shown as text.
	 */
	public void SetButtonStyle(String title,ButtonStyle buttonStyle) {
		this.buttonStyle = buttonStyle;
		mText.setTextColor(buttonStyle.fontColor);
		mText.setTextSize(Setting.RatioFont(buttonStyle.fontSize));
		if (buttonStyle.isShadow) {
			mText.setShadowLayer(2, 5, 3, Color.BLACK);
		} else {
			mText.setShadowLayer(0,0,0,0);
		}

		TextPaint tp = mText.getPaint();// 加粗
		// Bold is faked on the paint rather than by switching to a bold typeface.
		tp.setFakeBoldText(buttonStyle.isBold);
		if (buttonStyle.isItalic) {
			title = "<i>" + title + "</i>";
		}
		if (buttonStyle.isUnderline) {
			title = "<u>" + title + "</u>";
		}
		mText.setText(Html.fromHtml(title)); 
	}

	/**
	 * Clears only the icon's background, for example the desktop_btnbg highlight set on press in
	 * DrawImageButton; ClearBg clears the whole button instead.
	 */
	public void ClearBackGround() {
		mImage.setBackgroundResource(0);
	}
    
	private void DrawImageButton(Context context, String title,Bitmap drawable,int iconWidth,int iconHeight, boolean isVertical) {
		mImage = new ImageView(context);
		mImage.setPadding(0, 0, 0, 0); 
		mImage.setImageBitmap(drawable);
		mImage.setLayoutParams(new LinearLayout.LayoutParams(iconWidth,iconHeight));  
		addView(mImage);
		Setting setting=new Setting();
		// The label starts empty; its text is filled below in a different way for each
		// orientation.
		mText = setting.AddAlwaysMarqueeTextView(context, this, "", 0, 0, 0,0);
		mText.setPadding(0, 0, Setting.int4, 0); 
		mText.setTextSize(Setting.RatioFont(14));
		mText.setSingleLine();

		// Vertical buttons get their text through SetButtonStyle, which also replaces the size 14
		// set above with the style's font size and colour. Horizontal buttons get the raw title
		// with no HTML parsing and no style.
		if (isVertical) { 
			mText.setGravity(Gravity.CENTER_HORIZONTAL);
			SetButtonStyle(title, buttonStyle);
		} else {
			mText.setGravity(Gravity.LEFT);
			mText.setText(title);
		}
		setClickable(true); 
		if (isVertical == false) {
			// The setBackgroundResource call a few lines below replaces this grey as the
			// background, so horizontal buttons end up on clearbg with black text and 5 px between
			// icon and label.
			setBackgroundColor(Color.GRAY);
			mText.setTextColor(Color.BLACK);
			mImage.setPadding(0, 0, 5, 0);
			setBackgroundResource(R.drawable.clearbg);
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
        });
		setOnTouchListener(new OnTouchListener() {
			  
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	        	switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN:
	            	Setting.MouseX=(int)event.getRawX();
	            	Setting.MouseY=(int)event.getRawY();
	            	// On press, only the icon gets the desktop_btnbg highlight; the label is
	            	// unchanged.
	            	mImage.setBackgroundResource(R.drawable.desktop_btnbg);
					break;  
	            case MotionEvent.ACTION_UP:  
	            	mImage.setBackgroundResource(0);		        		
					break;  
	            } 
	        	return false;  
            }
		});
		// Gravity is set only on the axis that matters: horizontal centring for a column, vertical
		// centring for a row.
		setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		if(isVertical){
			setHorizontalGravity(Gravity.CENTER_HORIZONTAL);			
		}else 
		{
			setVerticalGravity(Gravity.CENTER_VERTICAL);			
		}
		addStatesFromChildren();
	}
	
	public void setOnDoubleClickListener(EventPool.OperateEventListener listener) {
		
	}

	public void SetTextColor(int color) {
		mText.setTextColor(color);
	}

	/**
	 * The size goes straight to the TextView, whereas the constructors pass their sizes through
	 * Setting.RatioFont.
	 */
	public void SetTextSize(float size) {
		mText.setTextSize(size);
	}

	public ImageView GetImageView() {
		return mImage;
	}

	public TextView GetTextView() {
		return mText;
	}
    
	/**
	 * Finds two drawables by lower-cased name. For example, img "Start" looks up "start" and
	 * "start_over" in the App.IxroVio package. getIdentifier returns 0 when no match exists, which
	 * is why the touch handler checks for ids above 0. This variant leaves mText and buttonStyle
	 * null, so the text methods and SetButtonStyle need one of the other constructors.
	 */
	public ImageButtonEx(Context context, String img, AbsoluteLayout.LayoutParams lpara) {
		super(context);
		btnImgId = getResources().getIdentifier("App.IxroVio:drawable/" + img.toLowerCase(), null, null);
		btnImgOverId = getResources().getIdentifier("App.IxroVio:drawable/" + img.toLowerCase() + "_over", null,
				null);
		mImage = new ImageView(context);
		mImage.setPadding(0, 0, 0, 0);
		// The icon takes the full width and height of the given params, and FIT_XY stretches the
		// bitmap to fill them.
		mImage.setLayoutParams(new LinearLayout.LayoutParams(lpara.width, lpara.height));
		mImage.setImageBitmap(Setting.readBitMap(context, btnImgId));
		mImage.setScaleType(ScaleType.FIT_XY);
		
		setClickable(true);
		setFocusable(true);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
			}
		});

		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (btnImgOverId > 0) {
						// Each press and release decodes the bitmap again from its resource id
						// rather than reusing an earlier one.
						mImage.setImageBitmap(Setting.readBitMap(context, btnImgOverId));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (btnImgId > 0) {
						mImage.setImageBitmap(Setting.readBitMap(context, btnImgId));
					}
					break;
				}
				return false;
			}
		});

		addView(mImage);
		// Applies AbsoluteLayout params to this view, so the button is meant for an AbsoluteLayout
		// parent.
		setLayoutParams(lpara);
	}
    
	public void ClearBg() {
		setBackgroundResource(0);
	}

	/**
	 * This int overload changes only the icon; the label is unaffected, and View.setAlpha(float)
	 * still applies to the whole button.
	 */
	public void setAlpha(int alpha) {
		mImage.setAlpha(alpha);
	}

	/**
	 * The filter tints only the icon, not the label or the background.
	 */
	public void setColorFilter(PorterDuffColorFilter colorMatrixFilter) {
		mImage.setColorFilter(colorMatrixFilter);
	}
}
