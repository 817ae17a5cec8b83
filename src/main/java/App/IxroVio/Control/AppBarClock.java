/*
 * Shows a clock in a fixed box of the app bar: white text is centred over an image, both sized to
 * the given layout params. A Runnable on a Handler runs every second and redraws the text in the
 * format named by the shared Setting.TimeFormat. A long press opens a two-level MenuPanel of alarm
 * and display options and sends the picked key to the launcher, to Setting or to a system settings
 * screen. Touch-down records the raw screen point in Setting.MouseX/MouseY. The timer starts in
 * the constructor and is removed when the view leaves its window.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.ChineseCalendar;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppBarClock extends AbsoluteLayout{
	/**
	 * Posts on the thread that builds the view, so ShowClock always runs there and may touch Text
	 * directly.
	 */
	private Handler handler=new Handler();
	private Context context;
	private ImageView Img;
	private TextView Text;
	private String clockInfo;    
	/**
	 * Tick counter for the Alternate format; ShowClock keeps it within 0..1001.
	 */
	private int timerCount; 
	private Runnable r = new Runnable(){ 
    public void run(){  
    	ShowClock();
            // Each run schedules the next one, so the clock ticks until onDetachedFromWindow
            // removes r; dropping this line would show the time only once.
            handler.postDelayed(this, 1000); 
        
    	}
    };  
   public ImageView GetImageView(){
	   return Img;
   }
   public AppBarClock(final Context context,LayoutParams lp){
	   super(context); 
       this.context = context; 
       setLayoutParams(lp);
       final Setting setting = new Setting();
   	   Img = setting.AddImageView(context,this, R.drawable.clearbg, 0, 0, lp.width, lp.height);
   	   // The text view is added after the image and then brought to front, so it is drawn over the
   	   // background image.
   	   Text = setting.AddTextView(context,this, "", 0, 0, lp.width, lp.height);
   	   Text.setGravity(android.view.Gravity.CENTER);
       Text.setTextColor(Color.WHITE);
       // Font size goes through Setting.RatioFont so it follows the same scaling as the rest of
       // the UI.
       Text.setTextSize(Setting.RatioFont(16));
       Text.setSingleLine();
       Text.bringToFront();
       //设置时钟线程
       handler.postDelayed(r, 0);
       setOnLongClickListener(new OnLongClickListener() {
        	public boolean onLongClick(View view) { 
        		// Items are "label:key" strings; a nested array is a parent item followed by its
        		// sub-items, and the listener below matches the key after the colon.
        		Object[] alarmMenu = { setting.GetText(context,"MenuClockAlarmSetting")+":ClockAlarmSetting",
					new Object[]{setting.GetText(context,"MenuNoClock")+":NoClock",
        					setting.GetText(context,"MenuHalfClock")+":HalfClock",
							setting.GetText(context,"MenuOClock")+"-:OClock",
							setting.GetText(context,"MenuVoiceAlarm")+":VoiceAlarm",
							setting.GetText(context,"MenuMusicAlarm")+":MusicAlarm"
				    }}; 
				Object[] clockFormatMenu = { setting.GetText(context,"MenuCloseShowSetting")+":CloseShowSetting",
						new Object[]{setting.GetText(context,"MenuHMS")+":HMS",
								setting.GetText(context,"MenuHM")+":HM",
								setting.GetText(context,"MenuYMD")+":YMD",
								setting.GetText(context,"MenuLuner")+":Luner",
								setting.GetText(context,"MenuWeek")+":Week",
								setting.GetText(context,"MenuAlternate")+":Alternate" 
					    }};  
				Object[] Menus = { 	alarmMenu,
									clockFormatMenu, 
									setting.GetText(context,"MenuAlarmHoursSet")+"..:AlarmHoursSet",
									setting.GetText(context,"MenuClockSetting")+"-:ClockSetting",
									setting.GetText(context,"MenuAddWebRing")+":AddWebRing",
									setting.GetText(context,"MenuRestoreDefaultRing")+":RestoreDefaultRing"
								  };
        		try{
		    		final MenuPanel mp = new MenuPanel(context, Menus);
		    		mp.setTag("MenuPanel_1");  
					mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {       					
					    public void Operate(EventPool.OperateEvent event) { 
					        String SelectedItem = event.getPara().toString();
					        // The key groups decide which launcher setter gets the value: alarm
					        // mode, alarm sound or time format; the key itself is passed on
					        // unchanged.
					        if( SelectedItem.equals("NoClock") || SelectedItem.equals("HalfClock") || SelectedItem.equals("OClock") ){
				        		Setting.GetLauncher(context).setAlarmMode(SelectedItem); 
					        }else
					        	if ( SelectedItem.equals("VoiceAlarm") || SelectedItem.equals("MusicAlarm") ) { 
					        	
					        	Setting.GetLauncher(context).setAlarmBeep(SelectedItem); 
					        }else
						        	if ( SelectedItem.equals("HMS") || SelectedItem.equals("HM") || SelectedItem.equals("YMD") || SelectedItem.equals("Luner") || SelectedItem.equals("Week") || SelectedItem.equals("Alternate") ) { 
						        	
						        	Setting.GetLauncher(context).setTimeFormat(SelectedItem); 
						    }else if ( SelectedItem.equals("TimeAnsy") || SelectedItem.equals("ViewCalendar") ) { 
					        	
					        	
					        	
					        }else if ( SelectedItem.equals("ClockSetting") ) { 
					        	Execute.OpenSettingDlg(context,"android.settings.DATE_SETTINGS");
					        
					        }else if ( SelectedItem.equals("AlarmSetting") ) { 
					        	Execute.OpenSettingDlg(context,"android.settings.DATE_SETTINGS");
					        
					        }else if ( SelectedItem.equals("AddWebRing") ) { 
					    		Setting.GetLauncher(context).AddWebRing();
					        }else if ( SelectedItem.equals("RestoreDefaultRing") ) { 
					    		Setting.RestoreDefaultRing(context);

					    	}else if ( SelectedItem.equals("AlarmHoursSet") ) { 
					    		Setting.GetLauncher(context).AlarmHoursSet();
					        } 
					    } 
					});
		    		// The panel is shown by adding it to the launcher's al layout; any exception
		    		// is swallowed, so a failure just shows no menu.
		    		Setting.GetLauncher(context).al.addView(mp);
        		}catch(Exception e){}
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        	}
        	}); 
		setClickable(true);
		setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				 {
					
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();

				}

				// Returns false so the touch is not consumed and the click and long-click handling
				// still run; this listener only records the position.
				return false;
			}

		});
   }

	
   /**时钟显示模块**/
	private void ShowClock(){
		String nowClockInfo = "";
		Date curDate=   Calendar.getInstance().getTime();  
		 // Any TimeFormat value not matched below, including an unset default, falls through to
		 // HH:mm:ss.
		 if(Setting.TimeFormat.equals("HM")){
			 nowClockInfo =  new SimpleDateFormat(" HH:mm").format(curDate);
		 }else if(Setting.TimeFormat.equals("YMD")){
			 nowClockInfo =  new SimpleDateFormat(Setting.GetText(context,"DateFormat")).format(curDate);
		 }else if(Setting.TimeFormat.equals("Luner")){
			 nowClockInfo =  ChineseCalendar.toString(Calendar.getInstance());
		 }else if(Setting.TimeFormat.equals("Week")){
			 nowClockInfo = Setting.getWeekOfDate(context, curDate);
		 }else if(Setting.TimeFormat.equals("Alternate")){
			 
			 // Trace: the counter goes 1, 2, … 1001, then is reset to -1 and incremented to 0.
			 // Each tick shows the next of four formats (0 time, 1 date, 2 lunar, 3 weekday), one
			 // second each; after 1001 (date) it jumps to 0 (time).
			 if (timerCount > 1000) {
				timerCount = -1;
			 }
			 timerCount = timerCount + 1;
			 switch (timerCount % 4){
				 case 0:nowClockInfo =  new SimpleDateFormat("HH:mm:ss").format(curDate);break;
				 case 1:nowClockInfo =  new SimpleDateFormat(Setting.GetText(context,"DateFormat")).format(curDate);break;
				 case 2:nowClockInfo = ChineseCalendar.toString(Calendar.getInstance());break;
				 case 3:nowClockInfo =  Setting.getWeekOfDate(context, curDate);break;
			 }
		 }else{
			 nowClockInfo =  new SimpleDateFormat("HH:mm:ss").format(curDate);
		 }
		 if(nowClockInfo != clockInfo){
			 clockInfo = nowClockInfo;
			 Text.setText(clockInfo);	 
		 }	
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-rescheduling Runnable so the handler no longer posts to a view that is
		// off screen.
		handler.removeCallbacks(r);
		super.onDetachedFromWindow();
	}
}
