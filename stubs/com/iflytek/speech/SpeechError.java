// Stand-in for iFlytek MSC's SpeechError: the failure handed to onEnd (null means success),
// as LanguageMaster.java and WindowsIE.java receive it.
package com.iflytek.speech;

public class SpeechError {
	private final int code;
	private final String desc;

	public SpeechError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	@Override
	public String toString() {
		return "SpeechError " + code + ": " + desc;
	}
}
