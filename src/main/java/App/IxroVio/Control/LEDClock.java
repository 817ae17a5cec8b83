/*
 * Draws a digital clock: a text line on top and, below it, six digit images split by two colon
 * images, redrawn by showClock once a second. A Handler runnable re-posts itself every 1000 ms. It
 * is started in the constructor, restarted on attach and removed on detach. The text line changes
 * every 4 ticks in a 12-tick cycle: the date at tick 0, the Chinese calendar string at tick 4 and
 * the weekday at tick 8.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.ChineseCalendar;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LEDClock extends AbsoluteLayout {
	private ImageView imgHour1;
	private ImageView imgHour2;
	private ImageView imgMinute1;
	private ImageView imgMinute2;
	private ImageView imgSecond1;
	private ImageView imgSecond2;
	
	private TextView text;
	private String nowDateInfo="";	
	/**
	 * Indexed by digit value, so res[7] is the clock_7 image; clock_10 is used separately as the
	 * colon.
	 */
	private int[] res={R.drawable.clock_0,R.drawable.clock_1,R.drawable.clock_2,R.drawable.clock_3,R.drawable.clock_4,R.drawable.clock_5,R.drawable.clock_6,R.drawable.clock_7,R.drawable.clock_8,R.drawable.clock_9};	
	private int timerCount=-1;
	private Context context;
	
	public LEDClock(Context context, android.widget.AbsoluteLayout.LayoutParams lp) {
	  super(context);
	  this.context=context;
	  setLayoutParams(lp);
	  Setting setting=new Setting();
	  text=setting.AddTextView(context, this, "", 0,0,lp.width,Setting.int50);
	  text.setGravity(Gravity.CENTER);
	  text.setTextColor(Color.WHITE);
	  text.setTextSize(Setting.RatioFont(17));
	  text.getPaint().setFakeBoldText(true);
	  text.setSingleLine();	 
	  text.bringToFront();
	  Setting.Rect ctText=setting.GetRect(text);
	  // Left offset that centres the row. It takes the width, subtracts int5, six digits of
	  // Ratio(26) and two colons of Ratio(7), then halves the result. For example, 300, 5, 26 and
	  // 7 give (300-5-156-14)/2 = 62 after integer division.
	  int adjust=(lp.width-Setting.int5-Setting.Ratio(26)*6-Setting.Ratio(7)*2)/2;
	  // Each image's x is adjust plus 26 for each digit before it plus 7 for each colon before it,
	  // and every y is ctText.bottom, so the row sits directly under the text.
	  imgHour1=setting.AddImageView(context, this, R.drawable.clock_0, adjust,ctText.bottom,Setting.Ratio(26), Setting.int60);
	  imgHour2=setting.AddImageView(context, this, R.drawable.clock_0, adjust+Setting.Ratio(26), ctText.bottom, Setting.Ratio(26), Setting.int60);
	  setting.AddImageView(context, this, R.drawable.clock_10,adjust+Setting.Ratio(26)*2, ctText.bottom, Setting.Ratio(7), Setting.int60);
	  imgMinute1 = setting.AddImageView(context, this, R.drawable.clock_0,Setting.Ratio(26)*2+adjust+Setting.Ratio(7), ctText.bottom, Setting.Ratio(26), Setting.int60);
	  imgMinute2= setting.AddImageView(context, this, R.drawable.clock_0,Setting.Ratio(26)*3+adjust+Setting.Ratio(7), ctText.bottom, Setting.Ratio(26), Setting.int60);
	  setting.AddImageView(context, this, R.drawable.clock_10,Setting.Ratio(26)*4+adjust+Setting.Ratio(7), ctText.bottom, Setting.Ratio(7), Setting.int60);
	  imgSecond1 = setting.AddImageView(context, this, R.drawable.clock_0,Setting.Ratio(26)*4+adjust+Setting.Ratio(7)*2, ctText.bottom, Setting.Ratio(26), Setting.int60);
	  imgSecond2 = setting.AddImageView(context, this, R.drawable.clock_0,Setting.Ratio(26)*5+adjust+Setting.Ratio(7)*2, ctText.bottom, Setting.Ratio(26), Setting.int60);					  
	  // Posting with no delay shows the time at once. The handler and runnable declared below
	  // already exist here, because instance field initialisers run before the constructor body.
	  handler.postDelayed(runnable, 0);	  
	}
	
    private Handler handler =new Handler();    
	private Runnable runnable=new Runnable(){
		public void run()
		{
			showClock();
			handler.postDelayed(this, 1000);
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Cleared first so that attaching after the constructor's post leaves a single chain of
		// ticks.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 0);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}
	
	private void showClock()
	{
		   Date now=Calendar.getInstance().getTime();  
		   // Keeps the counter bounded. After 1001 it becomes -1 and is then incremented to 0, so
		   // the cycle restarts by showing the date.
		   if(timerCount>1000){
			   timerCount=-1;
		   }
		   timerCount=timerCount+1; 
		   // All other remainders leave the previous text in place, so each text shows for 4
		   // seconds.
		   switch(timerCount%12){
		   case 0:
			   nowDateInfo=new SimpleDateFormat(Setting.IsEnglish?"yyyy-MM-dd":"yyyy年MM月dd日").format(now);
			   text.setText(nowDateInfo);
			   break;
		   case 4:			   
			   nowDateInfo=ChineseCalendar.toString(Calendar.getInstance());
			   text.setText(nowDateInfo);
			   break;
		   case 8:
			   nowDateInfo=Setting.getWeekOfDate(context,now);
			   text.setText(nowDateInfo);
			   break;
		   }
		   // "HH:mm:ss" puts each digit at a fixed index: hours at 0-1, minutes at 3-4 and seconds
		   // at 6-7, skipping the colons at 2 and 5. For example, 09:45:07 shows the images for 0,
		   // 9, 4, 5, 0 and 7.
		   String nowClockInfo=new SimpleDateFormat("HH:mm:ss").format(now);
		  		  
		   imgHour1.setImageBitmap(Setting.readBitMap(context, res[Integer.parseInt(nowClockInfo.substring(0,1))]));
		   imgHour2.setImageBitmap(Setting.readBitMap(context, res[Integer.parseInt(nowClockInfo.substring(1,2))]));
		   
		   imgMinute1.setImageBitmap(Setting.readBitMap(context, res[Integer.parseInt(nowClockInfo.substring(3,4))]));
		   imgMinute2.setImageBitmap(Setting.readBitMap(context, res[Integer.parseInt(nowClockInfo.substring(4,5))]));
		   
		   imgSecond1.setImageBitmap(Setting.readBitMap(context, res[Integer.parseInt(nowClockInfo.substring(6,7))]));
		   imgSecond2.setImageBitmap(Setting.readBitMap(context, res[Integer.parseInt(nowClockInfo.substring(7,8))]));	 		  
	}
}
