// Stand-in for iFlytek MSC's SynthesizerPlayer: only the members LanguageMaster.java and
// WindowsIE.java call. Speaks through Android's TextToSpeech; listener callbacks come on the
// main thread; onEnd(null) when the text has been spoken, onEnd(SpeechError) on failure,
// nothing after cancel().
package com.iflytek.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class SynthesizerPlayer {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final TextToSpeech tts;
	// 0 = engine still starting, 1 = ready, -1 = engine failed
	private int state;
	private String voice = "";
	private int speed = 50;
	private int volume = 100;
	// the utterance being spoken (null: none), its text and listener
	private String current;
	private boolean waiting;
	private String text = "";
	private SynthesizerPlayerListener listener;
	private int count;

	private SynthesizerPlayer(Context context) {
		tts = new TextToSpeech(context.getApplicationContext() != null ? context.getApplicationContext()
				: context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(final int status) {
				main.post(new Runnable() {
					@Override
					public void run() {
						state = status == TextToSpeech.SUCCESS ? 1 : -1;
						if (waiting) {
							waiting = false;
							speak(current);
						}
					}
				});
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(final String id) {
				main.post(new Runnable() {
					@Override
					public void run() {
						if (id.equals(current)) {
							listener.onPlayBegin();
						}
					}
				});
			}

			@Override
			public void onRangeStart(final String id, final int start, final int end, int frame) {
				main.post(new Runnable() {
					@Override
					public void run() {
						if (id.equals(current) && text.length() > 0) {
							listener.onPlayPercent(end * 100 / text.length(), start, end);
						}
					}
				});
			}

			@Override
			public void onDone(String id) {
				finish(id, null);
			}

			@Override
			public void onError(String id) {
				finish(id, new SpeechError(TextToSpeech.ERROR, "synthesis failed"));
			}

			@Override
			public void onError(String id, int code) {
				finish(id, new SpeechError(code, "synthesis failed"));
			}
		});
	}

	// params ("appid=...") identified the app to iFlytek's service; not needed here.
	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer(context);
	}

	public void setVoiceName(String name) {
		voice = name == null ? "" : name;
	}

	// 0..100, 50 = normal
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	// 0..100
	public void setVolume(int volume) {
		this.volume = volume;
	}

	// "1" asked for iFlytek's music bed under the voice; TextToSpeech has none, so it is ignored.
	public void setBackgroundSound(String sound) {
	}

	public void playText(String text, String params, SynthesizerPlayerListener listener) {
		this.text = text == null ? "" : text;
		this.listener = listener;
		current = "ifly" + (++count);
		waiting = false;
		if (state == 0) {
			waiting = true;
			return;
		}
		speak(current);
	}

	public void cancel() {
		current = null;
		waiting = false;
		tts.stop();
	}

	private void speak(String id) {
		if (state < 0) {
			finish(id, new SpeechError(TextToSpeech.ERROR, "no text-to-speech engine"));
			return;
		}
		if (text.trim().length() == 0) {
			finish(id, null);
			return;
		}
		boolean english = voice.equals("henry") || voice.equals("mary") || voice.equals("catherine");
		int lang = tts.setLanguage(english ? Locale.ENGLISH : Locale.CHINESE);
		if (lang < 0) {
			finish(id, new SpeechError(lang, "language not available"));
			return;
		}
		tts.setSpeechRate(Math.max(speed, 5) / 50f);
		Bundle b = new Bundle();
		b.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(Math.max(volume, 0), 100) / 100f);
		if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, b, id) != TextToSpeech.SUCCESS) {
			finish(id, new SpeechError(TextToSpeech.ERROR, "speak failed"));
		}
	}

	// Ends utterance id (if still the current one) with onEnd on the main thread.
	private void finish(final String id, final SpeechError error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (id != null && id.equals(current)) {
					current = null;
					listener.onEnd(error);
				}
			}
		});
	}
}
