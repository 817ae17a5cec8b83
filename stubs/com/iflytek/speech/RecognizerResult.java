// Stand-in for iFlytek MSC's RecognizerResult: the recognized text (the only member
// LanguageMaster.java and WindowsIE.java read).
package com.iflytek.speech;

public class RecognizerResult {
	public String text;
}
