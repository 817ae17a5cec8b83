/*
 * Shows a vertical volume slider for the music stream, with a mute toggle icon and a percentage
 * label. The pointer's Y position and the percent express the same value. GetAudioPercent reads
 * the stream volume, and GetCurPos maps it onto the track from pointerStart (100%) to pointerEnd
 * (0%). The touch handler maps a release position back to a percent through SetVolume.
 * checkAudioInfo re-syncs the icon, pointer and label from the AudioManager at construction, after
 * each mute toggle and whenever the panel becomes visible.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class AudioAdjust extends AbsoluteLayout {
	private Context context;
	private AudioManager mAudioManager;
	/**
	 * Cached ringer mode. -1 matches no real mode, so the first checkAudioInfo call always loads
	 * an icon.
	 */
	private int audioMode = -1;
	private AbsoluteLayout.LayoutParams lp;
	
	private ImageView audioBgImg,imgPos, imgAudio;
	private TextView textPercent;
	/**
	 * oldPer holds the percent saved when muting through the icon, and it stays 0 until that
	 * happens.
	 */
	private int pointerHeight, pointerWidth, oldPer, pointerStart, pointerEnd;

	public AudioAdjust(Context mainContext, AbsoluteLayout.LayoutParams lp) {
		
		super(mainContext);
		context = mainContext;
		setLayoutParams(lp);
		this.lp = lp;
		
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		new Setting();
		pointerWidth=Setting.int18;
		pointerHeight=Setting.int10;
		pointerStart=Setting.Ratio(77);
		pointerEnd=Setting.Ratio(183);
		
		audioBgImg = Setting.AddImageView(context,this, R.drawable.vol_bg, 0, 0, lp.width, lp.height);
		imgPos = Setting.AddImageView(context,this, R.drawable.vol_btn, (lp.width - pointerWidth) / 2, GetCurPos(), pointerWidth, pointerHeight);
		imgAudio = Setting.AddImageView(context,this, R.drawable.vol_icon, Setting.Ratio(28), Setting.Ratio(215), Setting.int25, Setting.Ratio(22));
		// This runs before textPercent is created, which is why checkAudioInfo null-checks its
		// views.
		checkAudioInfo();
		
		imgAudio.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// If not silent, the current percent is remembered and the volume drops to 0. If
				// silent, the remembered percent is restored and the ringer switches to normal.
				audioMode = mAudioManager.getRingerMode();
				
				int per=GetAudioPercent();
				if (audioMode!=AudioManager.RINGER_MODE_SILENT){
					oldPer=per;
					SetVolume(0);
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
				else{
					SetVolume(oldPer);
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
				checkAudioInfo();
			}
		});
		
		textPercent=Setting.AddTextView(context,this, "0", Setting.int8, Setting.Ratio(255), lp.width - Setting.int16, Setting.Ratio(44));
		textPercent.setGravity(Gravity.CENTER);
		textPercent.setSingleLine();
		textPercent.setTextColor(Color.LTGRAY);
		textPercent.setTextSize(Setting.RatioSideBarFont(18));
		
		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		setClickable(true);
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int pos = (int) event.getY();
				// The pointer follows the finger only inside the track. Outside it, the pointer
				// stays where it last was.
				if (pos>=pointerStart &&pos<=pointerEnd)
					imgPos.setLayoutParams(new AbsoluteLayout.LayoutParams(pointerWidth, pointerHeight, (lp.width - pointerWidth) / 2,pos));
				
				if (event.getAction() == MotionEvent.ACTION_UP){
					// Clamping means a release above the track gives 100 and a release below it
					// gives 0.
					if (pos<pointerStart) pos=pointerStart;
					if (pos>pointerEnd) pos=pointerEnd;
					// Higher on screen means louder. With a track from 80 to 180, releasing at 130
					// gives (180-130)*100/100 = 50.
					int per=(pointerEnd-pos)*100/(pointerEnd-pointerStart);
					
					SetVolume(per);
					textPercent.setText(""+per);
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}
	
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		audioBgImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}
	
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (visibility == View.VISIBLE) checkAudioInfo();
		super.onVisibilityChanged(changedView, visibility);
	}
	
	protected void checkAudioInfo() {
		// Bitmaps are reloaded only when the ringer mode differs from the cached one, but the
		// pointer and label are updated on every call.
		if (audioMode != mAudioManager.getRingerMode()) {
			audioMode = mAudioManager.getRingerMode();
			switch (audioMode) {
			case AudioManager.RINGER_MODE_SILENT:
				if(imgAudio!=null) imgAudio.setImageBitmap(Setting.readBitMap(context, R.drawable.vol_mute_icon));
				break;
			
			default:
				if(imgAudio!=null) imgAudio.setImageBitmap(Setting.readBitMap(context, R.drawable.vol_icon));
				break;
			}
		}
		
		if(imgPos!=null) imgPos.setLayoutParams(Setting.CreateLayoutParams((lp.width - pointerWidth) / 2, GetCurPos(), pointerWidth, pointerHeight));
		if(textPercent!=null) textPercent.setText(""+GetAudioPercent());
	}
	
	private void SetVolume(int mLastProgress) {
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer math truncates. With a maximum of 15, 50% sets index 7, which GetAudioPercent
		// then reads back as 46.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * mLastProgress / 100, 0);
	}
	
	private int GetCurPos() {
		// For example, a track from 80 to 180 at 46% gives 180 - 46 = 134.
		return pointerEnd - GetAudioPercent()*(pointerEnd-pointerStart)/100;
	}
	
	private int GetAudioPercent(){
		int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A zero maximum would divide by zero, so 0 is reported instead.
		if (maxVolume==0) return 0;
		else return vol * 100 / maxVolume;
	}
	
}
