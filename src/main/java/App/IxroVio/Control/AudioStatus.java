/*
 * Shows an icon for the current ringer mode and hosts the entry points for changing volume. A
 * Handler polls checkAudioInfo every two seconds from construction until the view is detached, and
 * the ring, vibrate or mute bitmap is swapped only when the mode changes. A tap asks the launcher
 * to show the volume slider window at this icon's left edge. A long press adds a MenuPanel to the
 * launcher offering phone volume, music volume and the system sound settings. The volume items
 * open a dialog whose SeekBar writes each change straight to the AudioManager.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

public class AudioStatus extends AbsoluteLayout {
	private Context context;
	private AudioManager mAudioManager;
	private Handler handler = new Handler();
	/**
	 * audioMode starts at -1 so the first poll always sets an icon. currentVolume keeps the level
	 * from before the dialog opened, so Cancel can restore it.
	 */
	private int audioMode = -1, currentVolume;
	private ImageView imgAudio;
	private SeekBar bar;
	
	public AudioStatus(Context mainContext, LayoutParams lp) {
		super(mainContext);
		context = mainContext;
		setLayoutParams(lp);
		
		new Setting();
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		imgAudio = Setting.AddImageView(context,this, R.drawable.audio_ring, 0, 0, lp.width, lp.height);
		
		this.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Each entry is display text and a key joined by a colon, and the click handler
				// below compares against the keys.
				Object[] menuArr = { Setting.GetText(context, "SettingPhoneVolume") + ":" + "PhoneVolume",Setting.GetText(context, "SettingMusicVolume") + "-:" + "MusicVolume" ,Setting.GetText(context, "MenuSoundSetting") + ":" + "SoundSetting"};
				MenuPanel mp=new MenuPanel(context, menuArr);
				mp.setTag("MenuPanel_1");
				mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
					public void Operate(EventPool.OperateEvent event) {
						String menuName = event.getPara().toString();
						// These names get no action here.
						if (menuName.equals("RingAndVibrate")||menuName.equals("Ring")||menuName.equals("Vibrate")||menuName.equals("Mude")|| menuName.equals("FMRadio") || menuName.equals("MediaPlayer")) {
						}
						else if(menuName.equals("SoundSetting")) Execute.OpenSettingDlg(context,"android.settings.SOUND_SETTINGS");
						else if(menuName.equals("PhoneVolume")) AdjustVolume(1);
						else if(menuName.equals("MusicVolume")) AdjustVolume(2);
					}
				});
				// Any exception from reaching the launcher is swallowed, and the menu is then
				// simply not shown.
				try{
					Setting.GetLauncher(context).al.addView(mp);
				}
				catch(Exception ex){}
				
				return true;
			}
		});
		
		this.setClickable(true);
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press position is recorded, in screen coordinates, into shared Setting
				// fields. Returning false lets the click and long-click listeners still fire.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		
		this.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Setting.Rect rt=Setting.GetRect(v);
				try{
					Setting.GetLauncher(context).ShowAudioAdjustWnd(rt.left);
				}
				catch(Exception ex){}
			}
		});
		// The runnable field is initialized before this constructor body runs, so it is already
		// set here. A zero delay queues the first check right away.
		handler.postDelayed(runnable, 0);
	}
	
	private Runnable runnable = new Runnable() {
		public void run() {
			checkAudioInfo();
			// The runnable reschedules itself, so polling continues until onDetachedFromWindow
			// removes it.
			handler.postDelayed(this, 2000);
		}
	};
	
	protected void checkAudioInfo(){
		// With the audio display turned off, nothing is updated, though the poll keeps running.
		if(!Setting.IsShowAudio) return;
		if (audioMode != mAudioManager.getRingerMode())
		{
			audioMode = mAudioManager.getRingerMode();
			switch (audioMode) {
			case AudioManager.RINGER_MODE_SILENT:
				imgAudio.setImageBitmap(Setting.readBitMap(context,R.drawable.audio_mude));
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				imgAudio.setImageBitmap(Setting.readBitMap(context,R.drawable.audio_vibrate));
				break;
			default:
				imgAudio.setImageBitmap(Setting.readBitMap(context,R.drawable.audio_ring));
				break;
			}
		}
	}
	
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		imgAudio.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}
	
	private void AdjustVolume(final int mode) {
		if (bar != null) bar= null;
		// Mode 1 targets the voice-call stream and any other mode targets the music stream. The
		// bar's range runs from 0 to that stream's maximum.
		currentVolume=mAudioManager.getStreamVolume(mode==1?AudioManager.STREAM_VOICE_CALL:AudioManager.STREAM_MUSIC);
		bar = new SeekBar(context);
		bar.setMax(mAudioManager.getStreamMaxVolume(mode==1?AudioManager.STREAM_VOICE_CALL:AudioManager.STREAM_MUSIC));
		bar.setProgress(currentVolume);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			// Volume changes apply live while dragging, so Confirm only has to close the dialog.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				SetVolume(mode, progress);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon_notify).setTitle(mode==1?Setting.GetText(context,"SettingPhoneVolume"):Setting.GetText(context,"SettingMusicVolume")).setPositiveButton(Setting.GetText(context,"Confirm"),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				dialog.cancel();
			}
		}).setNegativeButton(Setting.GetText(context,"Cancel"),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				dialog.cancel();
				// Cancel undoes the live changes by writing back the level read when the dialog
				// opened.
				SetVolume(mode,currentVolume);
			}
		});
		builder.setView(bar);
		builder.show();
	}
	
	private void SetVolume(int mode, int vol){
		if (mode==1) mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, vol, 0);
		else{
			// Any mode other than 1 writes the same index to five streams, including music.
			mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, vol, 0);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
			mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, vol, 0);
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, vol, 0);
			mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, vol, 0);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the two-second poll so the handler no longer runs checkAudioInfo for a detached
		// view.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}
}
