/*
 * An analog sidebar clock whose hour, minute and second hands are rotating image layers over a
 * skinnable face, with pin and cover images stacked on top. A handler runs updateHour every second
 * to set the hand angles, and the loop is removed on detach. On attach, the clock reads its skin
 * from config under a key built from its parent widget's id and loads the matching face. onClick
 * opens a menu that saves a new skin under that key and redraws the face. adjustEffect fades and
 * tints the face, pin and cover.
 */
package App.IxroVio.Control;

import App.IxroVio.Launcher.CustomWidgetView;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.Calendar;

public class SideBarClock extends android.widget.AbsoluteLayout{

	private Context context;	
	private ImageView imgBg,imgPin,imgCover;
	private RotateImageView imgHour,imgMinute,imgSecond; 
	private Handler hourHandler;
	private String skin;
	private int imgId;
	/**
	 * This is "_id" plus the parent widget's id, set on attach. The skin is stored under ClockSkin
	 * followed by this value.
	 */
	private String id;
	
	public SideBarClock(Context c,AbsoluteLayout.LayoutParams lp) {
		super(c);

		this.context = c;
		this.setLayoutParams(lp);
		Setting s = new Setting();
		// Layers are added bottom to top: face, then the hour, minute and second hands, then pin
		// and cover, so pin and cover draw over the hands.
		imgBg = Setting.AddImageView(c, this, R.drawable.clearbg, 0, 0, lp.width, lp.height);
	    imgHour = s.AddRotateImageView(c, this, R.drawable.clock_h, 0, 0, lp.width, lp.height);
        imgMinute = s.AddRotateImageView(c, this, R.drawable.clock_m, 0, 0, lp.width, lp.height);	    
        imgSecond = s.AddRotateImageView(c, this, R.drawable.clock_s, 0, 0, lp.width, lp.height);
        hourHandler = new Handler();
        hourHandler.post(updateHour);
            
        imgPin = Setting.AddImageView(c, this, R.drawable.clock_a, 0, 0, lp.width, lp.height);		
        imgCover = Setting.AddImageView(c, this, R.drawable.clock_b, 0, 0, lp.width, lp.height);	 
		adjustEffect();
	}
    @Override 
    protected void onAttachedToWindow() {
    	// The parent must be a CustomWidgetView, and this id must be set before initData builds
    	// the config key.
    	id = "_id"+ ((CustomWidgetView)this.getParent()).id;
    	initData(); 
    	drawClockPanel();   	
        hourHandler.post(updateHour);
        super.onAttachedToWindow();         
    }

    @Override
    protected void onDetachedFromWindow() {
        // This removes every pending updateHour post, so the per-second loop stops while detached.
        hourHandler.removeCallbacks(updateHour);
        super.onDetachedFromWindow();
    }
	
    private Runnable updateHour = new Runnable(){		 
		public void run(){
   			DrawPointer();
			hourHandler.postDelayed(this, 1000);
		}   	
   };
	
   /**
    * -1 matches no real minute, so the first DrawPointer call also sets the hour and minute hands.
    */
   private int oldMinute = -1;
   
   protected void DrawPointer() {
		int rotate ;
		Calendar cal = Calendar.getInstance();	   
	   
		// HOUR is the 12-hour value from 0 to 11, so 30 degrees per hour makes one full turn.
		int hour = cal.get(Calendar.HOUR);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
				

		if (oldMinute != minute){
			oldMinute=minute;//当分钟改变的时候才重新设定旋转角度，切记 
			// All angles carry the same 270 offset. The hour hand also advances up to 30 degrees
			// across the hour, in whole degrees. At 3:30 the hour angle is 90 + 270 + 15 = 375 and
			// the minute angle is 180 + 270 = 450.
			int hour_rotate = hour * 30 + 270 + minute * 30 / 60;
			int minute_rotate = minute * 6 + 270;
			imgHour.setAngle(hour_rotate);
			imgMinute.setAngle(minute_rotate);		
		}
		// The second hand moves 6 degrees per tick; at 15 seconds it is 90 + 270 = 360.
		rotate = second * 6 + 270;
		imgSecond.setAngle(rotate);		
   }	
   
	public void onClick(){	
		// Each entry joins a localized label and a skin key with a colon. The keys match the list
		// passed to setMenuStatus.
		Object[] menu = {   
				Setting.GetText(context, "MenuModernStyle") + ":ModernStyle", 
				Setting.GetText(context, "MenuCustomStyle") + ":CustomStyle",
				Setting.GetText(context, "MenuBlackStyle") + ":BlackStyle",
				Setting.GetText(context, "MenuFlowerStyle") + ":FlowerStyle",
				Setting.GetText(context, "MenuCartoonStyle") + ":CartoonStyle",
				Setting.GetText(context, "MenuBlueStyle") + ":BlueStyle",
				Setting.GetText(context, "MenuGlassStyle") + ":GlassStyle"
			};		

			MenuPanel mp = new MenuPanel(context, menu);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
				@Override
				public void Operate(EventPool.OperateEvent operateevent) {
					// The chosen value is saved for this widget and the face is redrawn at once.
					skin = operateevent.getPara().toString();
					Setting.SetConfig(context, "ClockSkin"+id, skin);
					drawClockPanel();
				}});		
			
			// If the launcher's layout cannot be reached, the error is ignored and no menu
			// appears.
			try{Setting.GetLauncher(context).al.addView(mp);}catch(Exception err){}			   		
	}
	
	private void initData(){
		// The default is CustomStyle when no skin is stored for this widget.
		skin = Setting.GetConfig(context, "ClockSkin"+id, "CustomStyle");
	}
	
	private void drawClockPanel(){			
		Setting.setMenuStatus("ModernStyle,CustomStyle,BlackStyle,FlowerStyle,CartoonStyle,BlueStyle,GlassStyle",skin);
		// The face is found by name in the App.IxroVio package, so BlueStyle becomes
		// clock_bg_bluestyle. getIdentifier returns 0 when no such drawable exists.
		imgId = getResources().getIdentifier("App.IxroVio:drawable/clock_bg_"+skin.toLowerCase(), null, null);
		imgBg.setImageBitmap(Setting.readBitMap(context, imgId));
	}
	/**
	 * There is nothing to redraw on demand, because the hands update from the per-second loop.
	 */
	public void refresh(){}
	
	/**
	 * With IsAdjustSiderBar on, face, cover and pin take AppBarAlpha and a multiply tint of
	 * AppBarColor. Otherwise they are opaque and unfiltered, and the hands are never tinted.
	 */
	public void adjustEffect() {
		imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 0xFF);
		imgCover.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 0xFF);
		this.imgPin.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 0xFF);
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor,PorterDuff.Mode.MULTIPLY);			
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
		imgCover.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
		imgPin.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
	}

}
