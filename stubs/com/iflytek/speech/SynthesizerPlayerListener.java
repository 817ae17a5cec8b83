// Stand-in for iFlytek MSC's SynthesizerPlayerListener: the callbacks LanguageMaster.java and
// WindowsIE.java implement.
package com.iflytek.speech;

public interface SynthesizerPlayerListener {
	void onBufferPercent(int percent, int beginPos, int endPos);

	void onPlayBegin();

	void onPlayPaused();

	void onPlayPercent(int percent, int beginPos, int endPos);

	void onPlayResumed();

	void onEnd(SpeechError error);
}
