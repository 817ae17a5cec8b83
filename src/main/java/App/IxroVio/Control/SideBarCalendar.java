/*
 * A sidebar calendar tile that redraws its date text, weekday image and label once a minute while
 * it is attached to a window. The runnable calls showCalendar and reposts itself every 60 seconds.
 * Attaching starts it at once and detaching removes it, so no updates run off screen. refresh
 * forces an immediate redraw, and adjustEffect reapplies the shared sidebar tint and transparency
 * to the background.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.ChineseCalendar;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SideBarCalendar extends android.widget.AbsoluteLayout{
	
	private ImageView imgBg,imgWeek;
	private TextView txtDate,txtWeek;
	/**
	 * The handler is created on the constructing thread, so the minute updates run on that
	 * thread's looper.
	 */
	private Handler handler = new Handler();
	private Context context;
	private String clockInfo;
	
	public SideBarCalendar(Context c,AbsoluteLayout.LayoutParams lp)
	{
		super(c);
		context = c;

		this.setLayoutParams(lp);
		new Setting();
		
		imgBg = Setting.AddImageView(c, this, R.drawable.calendar, 0, 0,lp.width, lp.height);
		
		// The weekday image is a square with side lp.width - int6, placed so its bottom lies 2 ×
		// int6 above the tile's bottom, with a 3-pixel left inset.
		imgWeek = Setting.AddImageView(c,this,R.drawable.week6, Setting.int3,lp.height - lp.width - Setting.int6,lp.width - Setting.int6,lp.width - Setting.int6);
		txtWeek = Setting.AddTextView(c,this,"",Setting.Ratio(6),Setting.Ratio(24),Setting.Ratio(56), Setting.Ratio(22));
		txtWeek.setGravity(Gravity.CENTER_HORIZONTAL);
		Setting.Rect rtWeek = Setting.GetRect(txtWeek);
		txtWeek.setTextSize(Setting.RatioFont(11));
		
		// The date text runs from below the week label to Ratio(20) above the bottom.
		int heightDate  = lp.height - rtWeek.bottom - Setting.Ratio(20);
		txtDate = Setting.AddTextView(c,this,"",0,rtWeek.bottom,lp.width,heightDate);
		txtDate.setGravity(Gravity.TOP);
		txtDate.setTextColor(Color.DKGRAY);
		txtDate.setGravity(Gravity.CENTER);
		txtDate.setTextSize(Setting.RatioFont(13));
			
		adjustEffect();
	}
	
	private void showCalendar(){
		String nowClockInfo = "";
        Date now = Calendar.getInstance().getTime();
	    // The first line is today's date in the localized DateFormat pattern with underscores
	    // turned into hyphens. It ends in an HTML break because the text is rendered through
	    // Html.fromHtml.
	    nowClockInfo += new SimpleDateFormat(Setting.GetText(context,"DateFormat")).format(now).replace("_", "-")+"<br/>";
	    // The second line is the large red figure: the day of the month when IsNotChinese is set,
	    // otherwise the getWeekOfDate text with the extra flag. Screens other than QVGA, HVGA and
	    // SWVGA get one more <big> level.
	    nowClockInfo += (!Setting.IsQVGA && !Setting.IsHVGA && (Setting.CurrentScreenRate != Setting.ScreenRate.SWVGA) ?"<big>":"")+"<big><big><big><big><font color=red>"+ (Setting.IsNotChinese?now.getDate():Setting.getWeekOfDate(context, now,true))+"</font></big></big></big></big></big><br/>";
        // The third line is the weekday name when IsNotChinese is set, otherwise ChineseCalendar's
        // text for today.
        nowClockInfo += (Setting.IsNotChinese?Setting.getWeekOfDate(context, now):ChineseCalendar.toString(Calendar.getInstance()));
        
	    if(nowClockInfo != clockInfo){
	    	clockInfo = nowClockInfo;
	    	
	    	// The drawable is resolved by name from "week" plus getWeek's result, so a value of 3
	    	// loads week3.
	    	imgWeek.setImageBitmap(Setting.readBitMap(context, Setting.GetDrawableId(context,"week"+Setting.getWeek(context, now))));
	    	
	    	// The label shows the weekday when IsNotChinese is set, otherwise the four-digit year.
	    	txtWeek.setText(Setting.IsNotChinese?Setting.getWeekOfDate(context, now):""+(new SimpleDateFormat("yyyy").format(now)));
	    	
	    	try{
	    		// A rendering failure is swallowed and leaves the previous text on screen.
	    		txtDate.setText(Html.fromHtml(clockInfo));
	    	}
	    	catch(Exception err){}
		}
	}
	
	private Runnable runnable = new Runnable(){
		 
		public void run(){
	   		showCalendar();
			// Reposting keeps the minute cycle going until onDetachedFromWindow removes it.
			handler.postDelayed(this, 60 * 1000);
		}
    };
	/** 
	 * 这个方法当这个View被附加到一个已经依附窗口的View的时候被调用
	 */
       
	@Override 
    protected void onAttachedToWindow() { 
		// A zero delay draws the first update as soon as the view is attached.
		handler.postDelayed(runnable,0);
        super.onAttachedToWindow(); 
    } 

	@Override 
    protected void onDetachedFromWindow() { 
		handler.removeCallbacks(runnable);
        super.onDetachedFromWindow(); 
    } 
	
	public void onClick(){		
		Execute.OpenCalendarApp(context);
	}
	
    public void refresh(){
    	showCalendar();
    }

	public void adjustEffect() {
		// With IsAdjustSiderBar on, the background takes AppBarAlpha and is multiplied by
		// AppBarColor. Otherwise it is fully opaque (0xFF) with no filter, so a later call undoes
		// an earlier tint.
		imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 0xFF);
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor,PorterDuff.Mode.MULTIPLY);			
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
	}
}
