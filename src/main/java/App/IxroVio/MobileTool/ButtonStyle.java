/*
 * Holds a button's text style: font name, colour, size, and bold, italic, shadow and underline
 * flags. The default constructor gives white shadowed text at a size of 14 scaled by
 * Setting.RatioFont with an empty font name; the other constructor takes every value as given.
 */
package App.IxroVio.MobileTool;

import android.graphics.Color;

/**
 * 按钮样式
 */
public class ButtonStyle {
	public String fontName;

	public int fontColor;

	public int fontSize;

	public boolean isBold;

	public boolean isItalic;

	public boolean isShadow;

	public boolean isUnderline;

	public ButtonStyle() {
		this.fontName = "";
		this.fontColor = Color.WHITE;
		this.fontSize = Setting.RatioFont(14);
		this.isBold = false;
		this.isItalic = false;
		this.isShadow = true;
		this.isUnderline = false;
	}

	public ButtonStyle(String fontName, int fontColor, int fontSize,
			boolean isBold, boolean isItalic, boolean isShadow,
			boolean isUnderline) {
		this.fontName = fontName;
		this.fontColor = fontColor;
		this.fontSize = fontSize;
		this.isBold = isBold;
		this.isItalic = isItalic;
		this.isShadow = isShadow;
		this.isUnderline = isUnderline;
	}
}
