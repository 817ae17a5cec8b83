package App.IxroVio.MobileTool;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;

public class PlayerService extends Service implements Runnable, MediaPlayer.OnCompletionListener{	
	
	private MediaPlayer mMediaPlayer = null;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			checkClock();
			handler.postDelayed(this, 1000);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	protected void checkClock() 
	{
		String AlarmMode = Setting.AlarmMode;
		if (AlarmMode == null || AlarmMode.equals("") || AlarmMode.equals("NoClock"))
			return;
		
		Calendar cal = Calendar.getInstance();
		int minute = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		if ((minute == 0 || minute == 30) && sec==0)
		{
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			
			String strHour = "" + hour;
			if (strHour.length() == 1)
				strHour = "0" + strHour;
			if (Setting.AlarmHours.contains("," + strHour + ","))
			{
				boolean isMusicAlarm = Setting.isMusicAlarm;
				if (minute == 30 && AlarmMode.equals("OClock"))
					return;
					
				String filename = "alarm_" + strHour;
				if ((minute == 30 && AlarmMode.equals("HalfClock")) || isMusicAlarm)
				{
					filename = "alarm";
				}
					
                String audioPath = Setting.CurrentAppPath + filename + ".mp3"; 
                if (!(new File(audioPath)).exists())
                {
					int audioId = getApplicationContext().getResources().getIdentifier("App.IxroVio:raw/" + filename.toLowerCase(), null, null);
					if (audioId==0)
						audioId = getApplicationContext().getResources().getIdentifier("App.IxroVio:raw/alarm", null, null);
					if (audioId != 0)
					{
						InputStream is = getApplicationContext().getResources().openRawResource(audioId);
						Setting.saveFromInputStream(is, audioPath);	
					}
                }
                
                if ((new File(audioPath)).exists())
                   	playMusic(audioPath);
			}
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		if (mMediaPlayer != null)
		{
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		handler.postDelayed(runnable, 0);
	}

	@Override
	public void onDestroy()
	{
	    if(mMediaPlayer != null)
	    {
	    	mMediaPlayer.stop();
	    	mMediaPlayer.release();
	    	mMediaPlayer = null;
	    }
	    Intent localIntent = new Intent();
	    localIntent.setClass(this, PlayerService.class);  // 销毁时重新启动Service
	    this.startService(localIntent);
	    
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	public void playMusic(String audioPath)
	{
		try 
		{
			mMediaPlayer.reset();		
		  	File file = new File(audioPath);
		  	FileInputStream fis;
			fis = new FileInputStream(file);
			mMediaPlayer.setDataSource(fis.getFD());	
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setLooping(false);
			new Thread(this).start();
		} 
		catch (Exception e) 
		{
		}
	}

	@Override
	public void run()
	{
		
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		
	}
}
