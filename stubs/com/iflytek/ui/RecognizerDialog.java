// Stand-in for iFlytek MSC's RecognizerDialog: only the members LanguageMaster.java and
// WindowsIE.java call. A small Dialog that listens through Android's SpeechRecognizer and
// reports the best match as onResults(list, true) then onEnd(null), or onEnd(SpeechError).
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;
	private String engine = "sms";
	private SpeechRecognizer recognizer;
	private final TextView status;

	// params ("appid=...") identified the app to iFlytek's service; not needed here.
	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("语音输入");
		status = new TextView(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		status.setPadding(pad, pad, pad, pad);
		setContentView(status);
		setCancelable(true);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	// "sms" is iFlytek's free dictation; the other engines were searches of names or keywords.
	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine == null ? "sms" : engine;
	}

	// SpeechRecognizer picks its own sample rate.
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	public void show() {
		super.show();
		stopRecognizer();
		status.setText("请稍候…");
		recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
		recognizer.setRecognitionListener(new Listener(recognizer));
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, engine.equals("sms")
				? RecognizerIntent.LANGUAGE_MODEL_FREE_FORM : RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getContext().getPackageName());
		recognizer.startListening(i);
	}

	// Dismissed or cancelled: stop listening, report nothing more.
	@Override
	protected void onStop() {
		stopRecognizer();
		super.onStop();
	}

	private void stopRecognizer() {
		if (recognizer != null) {
			recognizer.cancel();
			recognizer.destroy();
			recognizer = null;
		}
	}

	private final class Listener implements RecognitionListener {
		private final SpeechRecognizer owner;

		Listener(SpeechRecognizer owner) {
			this.owner = owner;
		}

		// false once this recognizer has been stopped or replaced
		private boolean live() {
			return owner == recognizer;
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
			if (live()) {
				status.setText("请说话…");
			}
		}

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
			if (live()) {
				status.setText("识别中…");
			}
		}

		@Override
		public void onError(int error) {
			if (!live()) {
				return;
			}
			dismiss();
			if (listener != null) {
				listener.onEnd(new SpeechError(error, "speech recognition error " + error));
			}
		}

		@Override
		public void onResults(Bundle results) {
			if (!live()) {
				return;
			}
			ArrayList<String> texts = results == null ? null
					: results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			dismiss();
			if (listener == null) {
				return;
			}
			if (texts == null || texts.isEmpty()) {
				listener.onEnd(new SpeechError(SpeechRecognizer.ERROR_NO_MATCH, "no match"));
				return;
			}
			RecognizerResult r = new RecognizerResult();
			r.text = texts.get(0);
			ArrayList<RecognizerResult> list = new ArrayList<RecognizerResult>();
			list.add(r);
			listener.onResults(list, true);
			listener.onEnd(null);
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	}
}
