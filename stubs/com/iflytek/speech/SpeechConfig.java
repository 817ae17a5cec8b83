// Stand-in for iFlytek MSC's SpeechConfig: only the sample-rate constant LanguageMaster.java
// and WindowsIE.java pass to RecognizerDialog.setSampleRate.
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE {
		rate16k
	}
}
