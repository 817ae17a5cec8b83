/*
 * Lays out a labelled text field: a single-line caption on the left and an EditText that fills the
 * rest of the row, centred vertically. A labelWidth of 0 means the label is sized to its measured
 * text. The constructor and AdjustPosition share the positioning arithmetic, and the remaining
 * methods pass straight through to the EditText.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

public class TextEditView extends AbsoluteLayout {
	private TextView label;
	private EditText text;

	private int textWidth;
	/**
	 * Zero means the label's width is taken from textWidth, which the constructor measures only in
	 * that case.
	 */
	private int labelWidth;

	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		label.setLayoutParams(new LayoutParams(
				labelWidth == 0 ? textWidth : labelWidth, lp.height, 0, 0));
		Setting.Rect rcLb = Setting.GetRect(label), rcTxt = Setting.GetRect(text);
		// Centres the edit box in the row. If the row is 40 high and the box reports 30, pad is 5
		// and the box spans 5 to 35. It starts at the label's right edge and is Setting.int5
		// narrower than the space left over.
		int pad = (lp.height - rcTxt.height) / 2;
		text.setLayoutParams(Setting.CreateLayoutParams(rcLb.right, pad, lp.width
				- rcLb.width - Setting.int5, rcLb.height - pad * 2));
	}

	public TextEditView(Context context, String labelTitle, String editTitle,
			String hintTitle, int labelWidth, LayoutParams lp) {
		super(context);
		this.setLayoutParams(lp);
		Setting setting = new Setting();

		this.labelWidth = labelWidth;

		label = Setting.AddTextView(context, this, labelTitle, 0, 0,
				labelWidth, lp.height);

		label.setTextSize(Setting.RatioFont(16));
		label.setSingleLine();
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER_VERTICAL);

		if (labelWidth == 0) {
			textWidth = Setting.GetTextViewWidth(context, labelTitle,
					Setting.RatioFont(16));
			label.setLayoutParams(new LayoutParams(textWidth, lp.height, 0, 0));
		}

		Setting.Rect rcLb = Setting.GetRect(label);
		// Places the box first with a Setting.int5 inset top and bottom. It is measured and placed
		// again below, so that the vertical padding comes from the height GetRect reports.
		text = setting.AddEditText(context, this, editTitle, rcLb.right,
				Setting.int5, lp.width - rcLb.width
						- Setting.int5, rcLb.height - Setting.int5
						* 2);
		text.setHint(hintTitle);
		text.setSingleLine();
		text.setTextSize(Setting.RatioFont(14));

		text.setGravity(Gravity.CENTER_VERTICAL);

		Setting.Rect rcTxt = Setting.GetRect(text);
		int pad = (lp.height - rcTxt.height) / 2;
		text.setLayoutParams(Setting.CreateLayoutParams(rcLb.right, pad, lp.width
				- rcLb.width - Setting.int5, rcLb.height - pad * 2));
	}

	public void SetText(String value) {
		text.setText(value);
	}

	public void SetTextColor(int value) {
		text.setTextColor(value);
	}

	public EditText GetEditText() {
		return text;
	}

	public String GetText() {
		return text.getText().toString();
	}

	// 设置只读
	public void SetEnable(boolean enable) {
		text.setEnabled(enable);
	}
}
