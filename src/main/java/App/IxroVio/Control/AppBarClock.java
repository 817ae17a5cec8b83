package App.IxroVio.Control;

import App.IxroVio.MobileTool.ChineseCalendar;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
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
	private Handler handler=new Handler();
	private Context context;
	private ImageView Img;
	private TextView Text;
	private String clockInfo;    
	private int timerCount; 
	private Runnable r = new Runnable(){ 
    public void run(){  
    	ShowClock();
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
       final Setting _Function = new Setting();
   	   Img = _Function.AddImageView(context,this, R.drawable.clearbg, 0, 0, lp.width, lp.height);
   	   Text = _Function.AddTextView(context,this, "", 0, 0, lp.width, lp.height);
   	   Text.setGravity(android.view.Gravity.CENTER);
       Text.setTextColor(0xffffffff);
       Text.setTextSize(Setting.RatioFont(16));
       Text.setSingleLine();
       Text.bringToFront();
       //设置时钟线程
       handler.postDelayed(r, 0);
       setOnLongClickListener(new OnLongClickListener() {
        	public boolean onLongClick(View view) { 
        		Object[] subMenu3 = { _Function.GetText(context,"MenuClockAlarmSetting")+":ClockAlarmSetting",
					new Object[]{_Function.GetText(context,"MenuNoClock")+":NoClock",
        					_Function.GetText(context,"MenuHalfClock")+":HalfClock",
							_Function.GetText(context,"MenuOClock")+"-:OClock",
							_Function.GetText(context,"MenuVoiceAlarm")+":VoiceAlarm",
							_Function.GetText(context,"MenuMusicAlarm")+":MusicAlarm"
				    }}; 
				Object[] subMenu = { _Function.GetText(context,"MenuCloseShowSetting")+":CloseShowSetting",
						new Object[]{_Function.GetText(context,"MenuHMS")+":HMS",
								_Function.GetText(context,"MenuHM")+":HM",
								_Function.GetText(context,"MenuYMD")+":YMD",
								_Function.GetText(context,"MenuLuner")+":Luner",
								_Function.GetText(context,"MenuWeek")+":Week",
								_Function.GetText(context,"MenuAlternate")+":Alternate" 
					    }};  
				Object[] Menus = { 	subMenu3,
									subMenu, 
									_Function.GetText(context,"MenuAlarmHoursSet")+"..:AlarmHoursSet",
									_Function.GetText(context,"MenuClockSetting")+"-:ClockSetting",
									_Function.GetText(context,"MenuAddWebRing")+":AddWebRing",
									_Function.GetText(context,"MenuRestoreDefaultRing")+":RestoreDefaultRing"
								  };
        		try{
		    		final MenuPanel mp = new MenuPanel(context, Menus);
		    		mp.setTag("MenuPanel_1");  
					mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {       					
					    public void Operate(EventPool.OperateEvent event) { 
					        String SelectedItem = event.getPara().toString();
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
		    		Setting.GetLauncher(context).al.addView(mp);
        		}catch(Exception e){}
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

				return false;
			}

		});
   }

	
   /**时钟显示模块**/
	private void ShowClock(){
		String nowClockInfo = "";
		Date curDate=   Calendar.getInstance().getTime();  
		 if(Setting.TimeFormat.equals("HM")){
			 nowClockInfo =  new SimpleDateFormat(" HH:mm").format(curDate);
		 }else if(Setting.TimeFormat.equals("YMD")){
			 nowClockInfo =  new SimpleDateFormat(Setting.GetText(context,"DateFormat")).format(curDate);
		 }else if(Setting.TimeFormat.equals("Luner")){
			 nowClockInfo =  ChineseCalendar.toString(Calendar.getInstance());
		 }else if(Setting.TimeFormat.equals("Week")){
			 nowClockInfo = Setting.getWeekOfDate(context, curDate);
		 }else if(Setting.TimeFormat.equals("Alternate")){
			 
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
		handler.removeCallbacks(r);
		super.onDetachedFromWindow();
	}
}
