/*
 * Music player screen that lays out a skinned panel of absolutely positioned images, a lyric area,
 * a status bar with time and song name, mode toggles, a progress bar, transport buttons and a
 * volume bar, and drives them from the MediaPlayer held by its parent MusicPlayer. Two Handler
 * loops keep it live. One re-posts itself every second to copy the system music-stream volume onto
 * the volume bar and mute icon. The other re-posts every 300 ms to refresh time, progress and a
 * three-line lyric view, and SetPlayStatus starts it once a song begins. onDetachedFromWindow
 * stops both loops and saves the volume, and onAttachedToWindow restarts them, so the view must
 * sit directly under a MusicPlayer for player and lyric access through getParent().
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MusicPlayer;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ant.liao.GifView;

/**
 * The geometry is built twice, once in the constructor and once in AdjustPosition, with each
 * element placed from the rectangle of the one before it, so the two sequences must change
 * together.
 */
public class MusicPlayView extends SuperWindow {
	private ImageView player_1;
	private ImageView player_2;
	private ImageView player_3;

	private TextView txtSongNameTop;
	private ImageView player_4;
	private ImageView player_5;
	private ImageView player_6_left;
	private ImageView player_6_middle;
	private ImageView player_6_right;

	private TextView txtSongWord;
	private ImageView player_7;
	private ImageView imgStatusMiddle;

	private ImageView player_9;
	private GifView gfStatic;
	private GifView gfMove;
	private TextView txtTime;
	private ScrollTextView txtSongName;
	private ImageView player_10;
	private ImageView player_11;
	/**
	 * Cached play-order setting, "Sequence" or "Random"; the click handler rereads the stored
	 * value before flipping it.
	 */
	private String RandomMode;
	private ImageView btnRandomMode;
	/**
	 * Cached repeat setting, "NoRepeat" or "Loop", handled the same way as RandomMode.
	 */
	private String RepeatMode;

	private ImageView btnRepeatMode;
	private ImageView player_12;
	private SeekBar seekBarSong;
	private ImageButtonEx btnPlayList;
	private ImageView player_15;
	private ImageView player_16;
	private ImageView player_17;
	private ImageButtonEx btnPre;
	private ImageButtonEx btnPlay;

	private ImageButtonEx btnPause;
	private ImageButtonEx btnStop;

	private ImageButtonEx btnBef;
	private ImageView btnWave;
	/**
	 * Last volume chosen on the 0–10 scale of seekBarVolume; the mute icon restores to it.
	 */
	private int curentVolume;
	private SeekBar seekBarVolume;
	private AudioManager mAudioManager;
	/**
	 * Runs the once-a-second volume sync loop held in runnable.
	 */
	private Handler handlerVolume;
	private Runnable runnable;
	/**
	 * Runs the 300 ms refresh loop; only messages whose what equals UPDATE are acted on.
	 */
	private Handler handler;
	/**
	 * Counts lyric refreshes; only its parity matters, for the blinking marker in GetDot, and
	 * ShowLRC resets it once it passes 1000.
	 */
	private int iTickCount;
	private final int UPDATE = 22;
	/**
	 * True between a pause click and the next resume, previous or stop; it decides whether Play
	 * and Pause resume the current track locally instead of delegating to MusicPlayer.
	 */
	private boolean isPause = false;

	public MusicPlayView(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		iTickCount = 0;
		handlerVolume = new Handler();
		// Reads the real stream volume on each pass rather than trusting curentVolume, so volume
		// changes made outside this view show on the bar and icon within a second.
		runnable = new Runnable() {
			@Override
			public void run() {
				seekBarVolume.setProgress(getRealVolumePercent());
				btnWave.setImageBitmap(Setting.readBitMap(context,GetVolume() == 0 ? R.drawable.player_wave_over: R.drawable.player_wave));
				// Re-posts itself, forming a loop that ends only when onDetachedFromWindow removes
				// the callback.
				handlerVolume.postDelayed(this, 1000);
			}
		};

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE:
					update();
					break;
				}
			}
		};

		setLayoutParams(lp);
		// rcWnd, held by the base class, is the window rectangle that every child below is sized
		// against.
		rcWnd = Setting.GetRect(lp);

		this.setBackgroundColor(Color.parseColor("#1c3d7d"));
		// Instance used for the helper overloads called on an object (scale type, gif, scroll
		// text, image buttons); the other helpers are called statically.
		Setting setting = new Setting();

		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// 顶部
		this.player_1 = Setting.AddImageView(context, this,
				R.drawable.player_1, 0, 0, Setting.Ratio(75),
				Setting.Ratio(21));
		// Each GetRect reads back the rectangle just assigned so the next piece can be placed
		// against it; reordering these calls shifts the layout.
		Setting.Rect rcTopLeft = Setting.GetRect(this.player_1);
		this.player_3 = Setting.AddImageView(context, this,R.drawable.player_3,
				rcWnd.width - Setting.Ratio(102), rcTopLeft.top,
				Setting.Ratio(102), rcTopLeft.height);
		Setting.Rect rcTopRight = Setting.GetRect(this.player_3);
		// The middle title strip fills the gap between the corners: if Ratio(75) and Ratio(102)
		// come to 75 and 102 on a 480-wide window, its width is 480 − 75 − 102 = 303.
		this.player_2 = Setting.AddImageView(context, this, R.drawable.player_2,
				rcTopLeft.right, rcTopLeft.top,
				rcWnd.width - rcTopLeft.width - rcTopRight.width,
				rcTopLeft.height);

		// Title text overlays the middle strip and is nudged up by 2.
		this.txtSongNameTop = Setting.AddTextView(context, this, "", rcTopLeft.right,
				rcTopLeft.top - 2, rcWnd.width - rcTopLeft.width - rcTopRight.width,
				rcTopLeft.height);
		this.txtSongNameTop
				.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// 歌曲主体
		this.player_4 = Setting.AddImageView(context, this,R.drawable.player_4, rcTopLeft.left,
				rcTopLeft.bottom, Setting.Ratio(3), rcWnd.height - rcTopLeft.height
						- Setting.Ratio(130));
		// The left border's height is what remains of the window after the title bar and the
		// Ratio(130) reserved for the rows below, and it sets the lyric area's height.
		Setting.Rect rcSongWordLeft = Setting.GetRect(this.player_4);
		this.player_5 = Setting.AddImageView(context, this,R.drawable.player_5,
				rcWnd.width - Setting.Ratio(3), rcSongWordLeft.top,
				Setting.Ratio(3), rcSongWordLeft.height);
		Setting.Rect rcSongWordRight = Setting.GetRect(this.player_5);
		// 歌曲底部
		this.player_6_left = Setting.AddImageView(context, this,
				R.drawable.player_6_left, rcSongWordLeft.left,
				rcSongWordLeft.bottom, Setting.Ratio(78),
				Setting.Ratio(23));
		Setting.Rect rcSongWordBottom = Setting.GetRect(this.player_6_left);
		// Starts at Ratio(78), just right of the left corner piece, and stretches to where the
		// Ratio(95)-wide right piece begins.
		this.player_6_middle = setting
				.AddImageView(
						context,
						this,
						R.drawable.player_6_middle,
						Setting.Ratio(78),
						rcSongWordLeft.bottom,
						rcWnd.width - Setting.Ratio(95)
								- rcSongWordBottom.width,
						Setting.Ratio(23),
						ImageView.ScaleType.CENTER_CROP);
		this.player_6_right = Setting.AddImageView(context, this,
				R.drawable.player_6_right,
				rcWnd.width - Setting.Ratio(95), rcSongWordLeft.bottom,
				Setting.Ratio(95), Setting.Ratio(23));

		// 歌词内容
		this.txtSongWord = Setting.AddTextView(
				context, 
				this,
				Setting.GetText(context, "SongWordTips"),
				rcSongWordLeft.left + Setting.int10,
				rcSongWordLeft.top,
				rcSongWordRight.left - rcSongWordLeft.left - 20,
				rcSongWordLeft.height);
		this.txtSongWord.setTextColor(Color.WHITE);
		this.txtSongWord.setTextSize(Setting.RatioFont(14));
		this.txtSongWord.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// 状态栏
		this.player_7 = Setting.AddImageView(context, this,
				R.drawable.player_7, rcTopLeft.left, rcSongWordBottom.bottom,
				Setting.Ratio(17), Setting.Ratio(50));
		Setting.Rect rcStatusLeft = Setting.GetRect(this.player_7);
		// Status middle width is the window minus the left cap, the right cap (both Ratio(17)) and
		// the Ratio(44) mode-button column.
		this.imgStatusMiddle = setting.AddImageView(context, this,
					R.drawable.player_8, rcStatusLeft.right, rcStatusLeft.top,
					rcWnd.width - Setting.Ratio(17) - Setting.Ratio(44)
							- rcStatusLeft.width, Setting.Ratio(28),
					ImageView.ScaleType.CENTER_CROP);
		Setting.Rect rcStatusMiddle = Setting.GetRect(this.imgStatusMiddle);

		this.player_9 = setting.AddImageView(context, this,
					R.drawable.player_9, rcStatusMiddle.left, rcStatusMiddle.bottom,
					rcStatusMiddle.width, Setting.Ratio(22),
					ImageView.ScaleType.CENTER_CROP);
		Setting.Rect rcStatusSongName = Setting.GetRect(this.player_9);

		// gfStatic and gfMove share one rectangle at the status bar's lower right; ShowMovie shows
		// exactly one of them, the moving one while playing.
		this.gfStatic = setting.AddGifView(context, this, 
				R.drawable.act,
				rcStatusMiddle.right - Setting.Ratio(86),
				rcStatusMiddle.bottom - Setting.Ratio(33),
				Setting.Ratio(86), Setting.Ratio(33));
		Setting.Rect rcGif = Setting.GetRect(this.gfStatic);

		this.gfMove = setting.AddGifView(context, this,R.drawable.actup,
				rcStatusMiddle.right - Setting.Ratio(86),
				rcStatusMiddle.bottom - Setting.Ratio(33),
				Setting.Ratio(86), Setting.Ratio(33));
		this.gfMove.setVisibility(View.INVISIBLE);
		// The time label takes the status width left of the gif.
		this.txtTime = Setting.AddTextView(context, this, "00:00 | 00:00",
				rcStatusMiddle.left, rcStatusMiddle.top,
				rcStatusMiddle.width - rcGif.width, rcStatusMiddle.height);
		this.txtTime.setGravity(Gravity.CENTER_HORIZONTAL	| Gravity.CENTER_VERTICAL);

		this.txtSongName = setting.AddScrollTextView(context, this, "",
				rcStatusSongName.left, rcStatusSongName.top,
				rcStatusSongName.width, rcStatusSongName.height);

		this.player_10 = Setting.AddImageView(context, this,
				R.drawable.player_10, rcStatusMiddle.right,
				rcStatusLeft.top, Setting.Ratio(17), Setting.Ratio(50));
		Setting.Rect rcStatusRight = Setting.GetRect(this.player_10);

		this.player_11 = Setting.AddImageView(context, this,
				R.drawable.player_11, rcStatusRight.right, rcStatusLeft.top,
				Setting.Ratio(44), Setting.Ratio(50));

		// Missing config defaults to "Sequence"; any other stored value shows the random icon.
		this.RandomMode = Setting.GetConfig(context, "RandomMode", "Sequence");
		this.btnRandomMode = Setting.AddImageView(context, this,
				this.RandomMode.equals("Sequence") ? R.drawable.player_xunhuan: R.drawable.player_suiji,
				rcStatusRight.right, rcStatusLeft.top + Setting.Ratio(2), Setting.Ratio(36),Setting.Ratio(19));
		Setting.Rect rcRandomMode = Setting.GetRect(this.btnRandomMode);
		this.btnRandomMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored value rather than the field, flips it, and persists it before
				// swapping the icon and showing a confirmation message.
				RandomMode = Setting.GetConfig(context, "RandomMode", "Sequence");
				RandomMode = RandomMode.equals("Sequence") ? "Random"	: "Sequence";
				Setting.SetConfig(context, "RandomMode", RandomMode);
				((ImageView) v).setImageBitmap(Setting.readBitMap(
						context,
						RandomMode.equals("Sequence") ? R.drawable.player_xunhuan
								: R.drawable.player_suiji));
				Setting.ShowMessage(
						context,
						RandomMode.equals("Sequence") ? Setting
								.GetText(context,
										"SetSequenceSuccess") : Setting
								.GetText(context,
										"SetRandomSuccess"));
			}
		});

		// Same pattern as the play-order toggle, flipping between "NoRepeat" and "Loop".
		this.RepeatMode = Setting.GetConfig(context, "RepeatMode",
				"NoRepeat");
		this.btnRepeatMode = Setting.AddImageView(context, this,
				this.RepeatMode.equals("NoRepeat") ? R.drawable.player_s
						: R.drawable.player_r, rcStatusRight.right,
				rcRandomMode.bottom + 4, Setting.Ratio(36),
				Setting.Ratio(19));
		this.btnRepeatMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RepeatMode = Setting.GetConfig(context, "RepeatMode",
						"NoRepeat");
				RepeatMode = RepeatMode.equals("NoRepeat") ? "Loop"
						: "NoRepeat";
				Setting.SetConfig(context, "RepeatMode", RepeatMode);
				((ImageView) v).setImageBitmap(Setting.readBitMap(
						context,
						RepeatMode.equals("NoRepeat") ? R.drawable.player_s
								: R.drawable.player_r));
				Setting.ShowMessage(
						context,
						RepeatMode.equals("NoRepeat") ? Setting
								.GetText(
										context,
										"SetSingleModeSuccess")
								: Setting
										.GetText(context,
												"SetRepeatModeSuccess"));
			}
		});

		this.player_12 = Setting.AddImageView(context, this,
				R.drawable.player_12, rcStatusLeft.left,	rcStatusLeft.bottom, Setting.Ratio(6), Setting.Ratio(24));

		// 进度条
		Setting.Rect rcPlayButtonLeft = Setting.GetRect(this.player_12);
		seekBarSong = new SeekBar(context, null,	android.R.attr.progressBarStyleHorizontal);
		// Placeholder max; SetPlayStatus replaces it with the track duration, so progress and seek
		// positions are in milliseconds.
		seekBarSong.setMax(100);
		seekBarSong.setProgress(0);
		seekBarSong.setSecondaryProgress(0);
		seekBarSong.setBackgroundDrawable(null);
		seekBarSong.setProgressDrawable(context.getResources().getDrawable( R.drawable.player_13));
		seekBarSong.setThumb(context.getResources().getDrawable( R.drawable.player_scword));
		// The progress bar spans from the right edge of the small cap up to the play-list button,
		// which takes the last Ratio(93).
		this.addView(
				seekBarSong,
				new AbsoluteLayout.LayoutParams(
						rcWnd.width - Setting.Ratio(93)
								- rcPlayButtonLeft.width,
						rcPlayButtonLeft.height, rcPlayButtonLeft.right,
						rcPlayButtonLeft.top));
		seekBarSong
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Seeks only when the finger lifts, not on each progress step; the value
						// is a millisecond position passed straight to seek.
						seek(seekBar.getProgress());
					}
				});

		// 播放列表
		this.btnPlayList = Setting
				.AddWindowButton(
						context,
						this,
						Setting.GetText(context, "BtnShowList"),
						Color.BLACK,
						R.drawable.player_14,
						rcWnd.width - Setting.Ratio(93),
						rcPlayButtonLeft.top, Setting.Ratio(93),
						Setting.Ratio(24), R.drawable.btn_config);
		// Expects the button's grandparent, that is this view's parent, to be a MusicPlayer; the
		// cast throws otherwise.
		this.btnPlayList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MusicPlayer) v.getParent().getParent())
						.TogglePlayList();
			}
		});

		// 播放控件
		this.player_15 = Setting.AddImageView(context, this,
				R.drawable.player_15, rcPlayButtonLeft.left,
				rcPlayButtonLeft.bottom, Setting.Ratio(184),
				Setting.Ratio(33));
		Setting.Rect rcPlayControlLeft = Setting.GetRect(this.player_15);

		this.player_16 = setting.AddImageView(context, this,
				R.drawable.player_16, rcPlayControlLeft.right,
				rcPlayControlLeft.top, rcWnd.width - Setting.Ratio(43)
						- rcPlayControlLeft.width,
				rcPlayControlLeft.height, ImageView.ScaleType.FIT_XY);
		Setting.Rect rcPlayControlMiddle = Setting.GetRect(this.player_16);

		this.player_17 = Setting.AddImageView(context, this,
				R.drawable.player_17, rcWnd.width - Setting.Ratio(43),
				rcPlayControlLeft.top, Setting.Ratio(43),
				rcPlayControlLeft.height);

		// Transport buttons are chained left to right, each placed at the right edge of the
		// previous one and sharing btnPre's top.
		this.btnPre = setting.AddImageButtonEx(context,	this, "player_pre", rcPlayControlLeft.left + Setting.Ratio(10),
						rcPlayControlLeft.top, Setting.Ratio(28),	Setting.Ratio(26));
		this.btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping back drops any paused state, so Play later delegates instead of
				// resuming.
				isPause = false;
				((MusicPlayer) v.getParent().getParent()).PlayPreSong();
			}
		});
		Setting.Rect rcButtonPre = Setting.GetRect(this.btnPre);

		this.btnPlay = setting.AddImageButtonEx(context, this, "player_play", 
				rcButtonPre.right, rcButtonPre.top, Setting.Ratio(29),	Setting.Ratio(29));
		this.btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While paused, Play resumes the current track locally instead of asking
				// MusicPlayer to start playback.
				if (MusicPlayView.this.isPause) {
					StartPlay();
					isPause = false;
				} else {
					((MusicPlayer) v.getParent().getParent()).Play();
				}
			}
		});
		Setting.Rect rcButtonPlay = Setting.GetRect(btnPlay);

		this.btnPause = setting.AddImageButtonEx(context,this, "player_pause", rcButtonPlay.right,
						rcButtonPre.top, Setting.Ratio(29),Setting.Ratio(28));
		this.btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A paused player resumes; a running one is paused, the static gif is shown and
				// the song-name scrolling halts.
				if (isPause) {
					StartPlay();
				} else {
					GetMusicPlayer().pause();
					ShowMovie(false);
					txtSongName.stopScroll();
				}
				// The flag flips after either branch, so two clicks bring playback back.
				isPause = !isPause ? true : false;
			}
		});
		Setting.Rect rcButtonPause = Setting.GetRect(btnPause);

		this.btnStop = setting.AddImageButtonEx(context, this,
						"player_stop", rcButtonPause.right,
						rcButtonPre.top, Setting.Ratio(29),	Setting.Ratio(29));
		this.btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StopPlay();
			}
		});
		Setting.Rect rcButtonStop = Setting.GetRect(btnStop);

		this.btnBef = setting.AddImageButtonEx(context, this, "player_bef",
						rcButtonStop.right, rcButtonPre.top,Setting.Ratio(28), Setting.Ratio(26));
		this.btnBef.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MusicPlayer) v.getParent().getParent()).PlayNextSong();
			}
		});
		Setting.Rect rcButtonBef = Setting.GetRect(btnBef);

		// The initial icon reflects whether the music stream is muted right now.
		this.btnWave = Setting.AddImageView(context, this,
				GetVolume() == 0 ? R.drawable.player_wave_over : R.drawable.player_wave,
				rcButtonBef.right + Setting.Ratio(10),
				rcButtonPre.top + Setting.int10, Setting.Ratio(19),Setting.Ratio(20));
		// At volume 0 this restores curentVolume, or 10 of 10 if none was chosen; at any other
		// volume it mutes. Example: curentVolume 6 gives SetVolume(6), curentVolume 0 gives
		// SetVolume(10).
		this.btnWave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 静音与恢复音量之间切换
				SetVolume(GetVolume() == 0 ? (curentVolume == 0 ? 10 : curentVolume) : 0);
				((ImageView)v).setImageBitmap(Setting.readBitMap(
						context,GetVolume() == 0 ? R.drawable.player_wave_over: R.drawable.player_wave));
			}
		});

		// The starting level comes from the "Volume" config saved in onDetachedFromWindow,
		// converted to the 0–10 bar scale.
		curentVolume = getVolumePercent();
		seekBarVolume = new SeekBar(context, null,android.R.attr.progressBarStyleHorizontal);
		seekBarVolume.setMax(10);
		seekBarVolume.setProgress(curentVolume);
		seekBarVolume.setSecondaryProgress(0);
		seekBarVolume.setBackgroundDrawable(null);
		seekBarVolume.setProgressDrawable(context.getResources().getDrawable(R.drawable.player_scr));
		seekBarVolume.setThumb(context.getResources().getDrawable(R.drawable.player_scrc));
		// The volume bar fills player_16 horizontally and is centred vertically at top + (height −
		// Ratio(10)) / 2.
		this.addView(
				seekBarVolume,
				new AbsoluteLayout.LayoutParams(
						rcPlayControlMiddle.width,
						Setting.Ratio(10),
						rcPlayControlMiddle.left,
						rcPlayControlMiddle.top	+ (rcPlayControlMiddle.height	- Setting.Ratio(10)) / 2));
		seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Remembered so a later unmute returns to this level; SetVolume scales the 0–10
				// value to the stream range.
				curentVolume = seekBar.getProgress();
				SetVolume(curentVolume);
			}
		});

		// Starts the volume loop at once; onAttachedToWindow later removes and re-posts it so only
		// one copy runs.
		handlerVolume.postDelayed(runnable, 0);
	}

	/**
	 * Recomputes every child's rectangle for new window params with the constructor's formulas and
	 * order; it creates no views, so it must follow construction.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		// 顶部
		this.player_1.setLayoutParams(Setting.CreateLayoutParams(0, 0, Setting.Ratio(75),	Setting.Ratio(21)));
		Setting.Rect rcTopLeft = Setting.GetRect(this.player_1);
		this.player_3.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(102), rcTopLeft.top, Setting.Ratio(102), rcTopLeft.height));
		Setting.Rect rcTopRight = Setting.GetRect(this.player_3);
		this.player_2.setLayoutParams(Setting.CreateLayoutParams(rcTopLeft.right,rcTopLeft.top, rcWnd.width - rcTopLeft.width - rcTopRight.width,rcTopLeft.height));

		this.txtSongNameTop.setLayoutParams(Setting.CreateLayoutParams(rcTopLeft.right, rcTopLeft.top - 2,	rcWnd.width - rcTopLeft.width - rcTopRight.width,	rcTopLeft.height));
		this.txtSongNameTop.setGravity(Gravity.CENTER_HORIZONTAL	| Gravity.CENTER_VERTICAL);

		// 歌曲主体
		this.player_4.setLayoutParams(Setting.CreateLayoutParams(rcTopLeft.left, rcTopLeft.bottom,
						Setting.Ratio(3), rcWnd.height - rcTopLeft.height - Setting.Ratio(130)));
		Setting.Rect rcSongWordLeft = Setting.GetRect(this.player_4);
		this.player_5.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(3), rcSongWordLeft.top,	Setting.Ratio(3), rcSongWordLeft.height));
		Setting.Rect rcSongWordRight = Setting.GetRect(this.player_5);
		// 歌曲底部
		this.player_6_left.setLayoutParams(Setting.CreateLayoutParams(rcSongWordLeft.left, rcSongWordLeft.bottom,Setting.Ratio(78), Setting.Ratio(23)));
		Setting.Rect rcSongWordBottom = Setting.GetRect(this.player_6_left);
		this.player_6_middle.setLayoutParams(Setting.CreateLayoutParams(Setting.Ratio(78), rcSongWordLeft.bottom,
				rcWnd.width - Setting.Ratio(95) - rcSongWordBottom.width, Setting.Ratio(23)));
		this.player_6_right.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(95), rcSongWordLeft.bottom,	Setting.Ratio(95), Setting.Ratio(23)));

		// 歌词内容
		this.txtSongWord.setLayoutParams(Setting.CreateLayoutParams(rcSongWordLeft.left + Setting.int10, rcSongWordLeft.top,
				rcSongWordRight.left - rcSongWordLeft.left - Setting.int20,	rcSongWordLeft.height));

		// 状态栏
		this.player_7.setLayoutParams(Setting.CreateLayoutParams( rcTopLeft.left, rcSongWordBottom.bottom,Setting.Ratio(17), Setting.Ratio(50)));
		Setting.Rect rcStatusLeft = Setting.GetRect(this.player_7);
		this.imgStatusMiddle.setLayoutParams(Setting.CreateLayoutParams(rcStatusLeft.right, rcStatusLeft.top,rcWnd.width - Setting.Ratio(17) - Setting.Ratio(44) - rcStatusLeft.width, Setting.Ratio(28)));
		Setting.Rect rcStatusMiddle = Setting.GetRect(this.imgStatusMiddle);

		this.player_9.setLayoutParams(Setting.CreateLayoutParams(rcStatusMiddle.left, rcStatusMiddle.bottom,rcStatusMiddle.width, Setting.Ratio(22)));
		Setting.Rect rcStatusSongName = Setting.GetRect(this.player_9);

		this.gfStatic.setLayoutParams(Setting.CreateLayoutParams(rcStatusMiddle.right - Setting.Ratio(86),	rcStatusMiddle.bottom - Setting.Ratio(33),	Setting.Ratio(86), Setting.Ratio(33)));
		Setting.Rect rcGif = Setting.GetRect(this.gfStatic);

		this.gfMove.setLayoutParams(Setting.CreateLayoutParams(rcStatusMiddle.right - Setting.Ratio(86),	rcStatusMiddle.bottom - Setting.Ratio(33),Setting.Ratio(86), Setting.Ratio(33)));

		this.txtTime.setLayoutParams(Setting.CreateLayoutParams(rcStatusMiddle.left, rcStatusMiddle.top,rcStatusMiddle.width - rcGif.width, rcStatusMiddle.height));

		this.txtSongName.setLayoutParams(Setting.CreateLayoutParams(rcStatusSongName.left, rcStatusSongName.top,rcStatusSongName.width, rcStatusSongName.height));

		this.player_10.setLayoutParams(Setting.CreateLayoutParams(rcStatusMiddle.right, rcStatusLeft.top, Setting.Ratio(17), Setting.Ratio(50)));
		Setting.Rect rcStatusRight = Setting.GetRect(this.player_10);

		this.player_11.setLayoutParams(Setting.CreateLayoutParams(rcStatusRight.right, rcStatusLeft.top,Setting.Ratio(44), Setting.Ratio(50)));

		this.btnRandomMode.setLayoutParams(Setting.CreateLayoutParams(rcStatusRight.right, rcStatusLeft.top + Setting.Ratio(2), Setting.Ratio(36),Setting.Ratio(19)));
		Setting.Rect rcRandomMode = Setting.GetRect(this.btnRandomMode);

		this.btnRepeatMode.setLayoutParams(Setting.CreateLayoutParams(rcStatusRight.right, rcRandomMode.bottom + Setting.int4, Setting.Ratio(36),Setting.Ratio(19)));

		this.player_12.setLayoutParams(Setting.CreateLayoutParams(rcStatusLeft.left,rcStatusLeft.bottom, Setting.Ratio(6), Setting.Ratio(24)));

		// 进度条
		Setting.Rect rcPlayButtonLeft = Setting.GetRect(this.player_12);
		this.seekBarSong.setLayoutParams(new AbsoluteLayout.LayoutParams(	rcWnd.width - Setting.Ratio(93) - rcPlayButtonLeft.width,	rcPlayButtonLeft.height, rcPlayButtonLeft.right,		rcPlayButtonLeft.top));

		// 播放列表
		this.btnPlayList.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(93),rcPlayButtonLeft.top, Setting.Ratio(93), Setting.Ratio(24)));

		// 播放控件
		this.player_15.setLayoutParams(Setting.CreateLayoutParams(rcPlayButtonLeft.left, rcPlayButtonLeft.bottom,Setting.Ratio(184), Setting.Ratio(33)));
		Setting.Rect rcPlayControlLeft = Setting.GetRect(this.player_15);

		this.player_16.setLayoutParams(Setting.CreateLayoutParams(rcPlayControlLeft.right, rcPlayControlLeft.top,	rcWnd.width - Setting.Ratio(43)- rcPlayControlLeft.width,rcPlayControlLeft.height));
		Setting.Rect rcPlayControlMiddle = Setting.GetRect(this.player_16);

		this.player_17.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(43), rcPlayControlLeft.top,Setting.Ratio(43), rcPlayControlLeft.height));

		this.btnPre.setLayoutParams(Setting.CreateLayoutParams(rcPlayControlLeft.left + Setting.Ratio(10), rcPlayControlLeft.top, Setting.Ratio(28),	Setting.Ratio(26)));
		Setting.Rect rcButtonPre = Setting.GetRect(this.btnPre);

		this.btnPlay.setLayoutParams(Setting.CreateLayoutParams(rcButtonPre.right, rcButtonPre.top, Setting.Ratio(29),	Setting.Ratio(29)));
		Setting.Rect rcButtonPlay = Setting.GetRect(this.btnPlay);

		this.btnPause.setLayoutParams(Setting.CreateLayoutParams(rcButtonPlay.right, rcButtonPre.top,	Setting.Ratio(29), Setting.Ratio(28)));
		Setting.Rect rcButtonPause = Setting.GetRect(this.btnPause);

		this.btnStop.setLayoutParams(Setting.CreateLayoutParams(rcButtonPause.right, rcButtonPre.top,	Setting.Ratio(29), Setting.Ratio(29)));
		Setting.Rect rcButtonStop = Setting.GetRect(this.btnStop);

		this.btnBef.setLayoutParams(Setting.CreateLayoutParams(rcButtonStop.right, rcButtonPre.top,	Setting.Ratio(28), Setting.Ratio(26)));
		Setting.Rect rcButtonBef = Setting.GetRect(this.btnBef);

		this.btnWave.setLayoutParams(Setting.CreateLayoutParams(rcButtonBef.right + Setting.Ratio(10), rcButtonPre.top+ Setting.int10, Setting.Ratio(19),Setting.Ratio(20)));

		this.seekBarVolume.setLayoutParams(new AbsoluteLayout.LayoutParams(rcPlayControlMiddle.width, Setting.Ratio(10),
						rcPlayControlMiddle.left,	rcPlayControlMiddle.top + (rcPlayControlMiddle.height	- Setting.Ratio(10)) / 2));
	}


	@Override
	protected void onDetachedFromWindow() {
		// Stops both loops so nothing keeps updating a detached view, then saves the raw stream
		// volume (0 to stream max, not 0–10), which getVolumePercent converts back on the next
		// construction.
		handlerVolume.removeCallbacks(runnable);
		handler.removeMessages(UPDATE);
		Setting.SetConfig(context, "Volume", "" + GetVolume());
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps the runnable the constructor already posted from running twice.
		handlerVolume.removeCallbacks(runnable);
		handlerVolume.postDelayed(runnable, 0);
		// Restarts the refresh loop only if none is pending and a track is paused or playing; when
		// isPause is false this calls isPlaying on the parent's player, so a MusicPlayer with a
		// player is expected.
		if (!handler.hasMessages(UPDATE) && (isPause || GetMusicPlayer().isPlaying()))
			handler.sendMessage(handler.obtainMessage(UPDATE));
	}

	/**
	 * Stops playback, clears the pause flag and returns the display to its idle prompts.
	 */
	public void StopPlay() {
		GetMusicPlayer().stop();
		isPause = false;
		SetWaitStatus();
	}

	/**
	 * Maps the 0–10 bar scale to the stream range with integer math: stream max 15 and level 7
	 * give 15*7/10 = 10. Flags 0 sets the volume without showing the system volume UI.
	 */
	private void SetVolume(int mLastProgress) {
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume
				* mLastProgress / 10, 0);// 调节媒体声音音量
	}

	private int GetMaxVolume() {
		return mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取媒体声音最大音量
	}

	private int GetVolume() {
		return mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取媒体声音当前音量
	}

	/**
	 * Converts the saved raw volume to the 0–10 scale; with nothing saved the default is the
	 * current stream volume, so it matches getRealVolumePercent. An empty stored string yields 0.
	 */
	private int getVolumePercent() {
		String strVolume = Setting.GetConfig(context, "Volume", "" + GetVolume());
		int Volume = 0;
		if (!strVolume.equals("")) {
			Volume = Setting.parseInt(strVolume);
			Volume = (Volume * 10 / GetMaxVolume());
		}
		return Volume;
	}

	private int getRealVolumePercent() {
		// Integer division truncates: stream 10 of 15 gives 100/15 = 6, so a level set as 7 reads
		// back as 6 on the next sync.
		return (GetVolume() * 10 / GetMaxVolume());
	}

	private void ShowLRC() {
		// Starts at -1 so the first increment in the loop gives index 0.
		int iCursor = -1;
		MusicPlayer mp = (MusicPlayer) getParent();
		// Keeps the counter small, since only its parity is used.
		if (iTickCount > 1000) {
			iTickCount = 0;
		}
		try {
			// Current position as "mm:ss", e.g. 65000 ms gives "01:05", matched as a substring
			// against each lyric line such as "[01:05.32]text".
			String nowTime = makeTimeString(getPosition());

			if (mp.arrSongWord != null) {
				String above = "";
				String below = "";
				String middle = "";
				iTickCount++;

				// The first matching line wins; if none matches, CurrentSongWord keeps its
				// previous value, so the last lyric stays on screen between timestamps.
				for (String item : mp.arrSongWord) {
					iCursor++;
					if (item.indexOf(nowTime) == -1)
						continue;

					// Neighbouring lines get a plain ☆ prefix; the current line gets a "[dot]"
					// placeholder that is replaced below by the blinking marker.
					above = (iCursor - 1 >= 0) ? GetSongWord(mp.arrSongWord[iCursor - 1], "☆") : "";
					middle = GetSongWord(mp.arrSongWord[iCursor], "[dot]");
					below = (iCursor + 1 < mp.arrSongWord.length) ? GetSongWord(mp.arrSongWord[iCursor + 1], "☆") : "";
					mp.CurrentSongWord = above	+ middle + below;

					break;
				}
				// Drops the trailing newline from the last of the three lines so the view shows no
				// empty final row.
				if (mp.CurrentSongWord.endsWith("\n")) {
					mp.CurrentSongWord = mp.CurrentSongWord.substring(0, mp.CurrentSongWord.length() - 1);
				}
				this.txtSongWord.setText(mp.CurrentSongWord.replace("[dot]",	GetDot()));
			} else {
				// A null arrSongWord means the track has no lyrics.
				this.txtSongWord.setText(Setting.GetText(context, "FindLrcFailure"));
			}
		} catch (Exception err) {
		}
	}

	/**
	 * Takes the text after the last "]", so "[00:12][01:30]Hi" gives "Hi", and returns spec + text
	 * + "\n", e.g. "☆Hi\n". A timestamp with no text gives spec + "=====" + the PlaySongSpan text
	 * + "=====\n", and a line with no "]" gives "".
	 */
	private String GetSongWord(String str, String spec) {
		String Result = "";
		if (str.lastIndexOf("]") != -1) {
			Result = str.substring(str.lastIndexOf("]") + 1)
					.replace("\r", "").replace("\n", "").trim();// 提取歌词
			if (Result.length() > 0) {
				Result += "\n";
				Result = spec + Result;
			} else {
				Result = spec + "=====" + Setting.GetText(context, "PlaySongSpan") + "=====\n";
			}
		}
		return Result;
	}

	/**
	 * Alternates ★ and ☆ with each refresh, about every 300 ms, so the current lyric's marker
	 * blinks.
	 */
	private String GetDot() {
		return (iTickCount % 2 == 0) ? "★" : "☆";
	}

	/**
	 * One refresh tick: shows duration | position, sets progress in ms, redraws lyrics, then
	 * schedules the next tick 300 ms later; pending ticks are removed in onDetachedFromWindow.
	 */
	private void update() {
		this.txtTime.setText(makeTimeString(getDuration()) + " | "	+ makeTimeString(getPosition()));
		this.seekBarSong.setProgress(getPosition());

		ShowLRC();

		handler.sendMessageDelayed(handler.obtainMessage(UPDATE), 300);
	}

	/**
	 * Minutes do not roll over into hours: 3,723,000 ms gives m = 62 and s = 3, so "62:03".
	 */
	public static String makeTimeString(long milliSecs) {
		StringBuffer sb = new StringBuffer();
		long m = milliSecs / (60 * 1000);
		sb.append(m < 10 ? "0" + m : m);
		sb.append(":");
		long s = (milliSecs % (60 * 1000)) / 1000;
		sb.append(s < 10 ? "0" + s : s);
		return sb.toString();
	}

	/**
	 * Idle display after a stop: static gif, prompt texts and no scrolling; exceptions are
	 * swallowed.
	 */
	private void SetWaitStatus() {
		try {
			ShowMovie(false);
			this.txtSongWord.setText(Setting.GetText(context, "SelectMediaTips"));
			this.txtSongName.SetText(Setting.GetText(context,"SelectMediaListTips"));
			this.txtSongName.stopScroll();
		} catch (Exception err) {
		}
	}

	/**
	 * Called after a song starts: shows the moving gif, sets both song-name labels, switches the
	 * progress bar to millisecond units and starts the refresh loop.
	 */
	public void SetPlayStatus(String songName) {
		try {
			ShowMovie(true);
			this.txtSongName.SetText(songName);
			this.txtSongNameTop.setText(songName + " - " + Setting.GetText(context, "SongWord"));
			this.seekBarSong.setMax(getDuration());
			handler.sendMessage(handler.obtainMessage(UPDATE));
		} catch (Exception err) {
		}
	}

	private void ShowMovie(boolean start) {
		this.gfStatic.setVisibility(start ? View.INVISIBLE : View.VISIBLE);
		this.gfMove.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Calls start only when the player is not already playing; exceptions, including a missing
	 * player, are swallowed.
	 */
	public void StartPlay() {
		try {
			if (!GetMusicPlayer().isPlaying())
				GetMusicPlayer().start();
			ShowMovie(true);
		} catch (Exception err) {
		}
	}

	/**
	 * Returns null instead of throwing when the parent is absent or not a MusicPlayer;
	 * getDuration, getPosition and seek check for that null.
	 */
	private MediaPlayer GetMusicPlayer() {
		MediaPlayer mp = null;
		try {
			mp = ((MusicPlayer) getParent()).player;
		} catch (Exception err) {
		}
		return mp;
	}

	public int getDuration() {
		return (GetMusicPlayer() == null) ? 0 : GetMusicPlayer().getDuration();
	}

	public int getPosition() {
		return (GetMusicPlayer() == null) ? 0 : GetMusicPlayer()
				.getCurrentPosition();
	}

	/**
	 * Seeks to a millisecond position narrowed to int, and returns the requested position, or 0
	 * when there is no player.
	 */
	public long seek(long whereto) {
		if (GetMusicPlayer() == null) {
			whereto = 0;
		} else {
			GetMusicPlayer().seekTo((int) whereto);
		}
		return whereto;
	}
}
