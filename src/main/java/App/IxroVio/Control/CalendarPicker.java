/*
 * A labelled date field: a fixed-width label on the left, a date button right-aligned, and an
 * EditText filling the space between. The button opens a DatePickerDialog seeded from the text and
 * writes the chosen date back as year/month/day.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarPicker extends AbsoluteLayout {
	private TextView label;
	private EditText text;
	private WindowButton button;
	
	private int labelWidth;

	/**
	 * The label keeps labelWidth and the button keeps its size and top while moving to the right
	 * edge; the text takes what is left.
	 */
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		
		label.setLayoutParams(Setting.CreateLayoutParams(0,0, labelWidth, lp.height));
		Setting.Rect rcLb=Setting.GetRect(label.getLayoutParams());
		
		Setting.Rect rcButton=Setting.GetRect(button.getLayoutParams());
		button.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcButton.width,rcButton.height, lp.width-rcButton.width, rcButton.top));		
		text.setLayoutParams(Setting.CreateLayoutParams(labelWidth,0,
				lp.width-rcLb.width-rcButton.width-5, lp.height));
	}

	public CalendarPicker(Context context, String lb, String txt, String hintTxt, int lbWidth, LayoutParams lp) {
		super(context);
		
		Setting st=new Setting();
		labelWidth = lbWidth;
		label=st.AddTextView(context, this,lb, 
				0, 0,
				labelWidth, lp.height);
        label.setTextSize(Setting.RatioFont(16));
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER_VERTICAL);
        Setting.Rect rcLb=Setting.GetRect(label.getLayoutParams());

        // Created at x 0 and moved to the right edge once its size is known.
        button = st.AddWindowButton(context,this, R.drawable.btn_date, st.GetText(context, "CanlendarSelect"), 0, 5);
		Setting.Rect rcButton=Setting.GetRect(button.getLayoutParams());
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Date d = new Date();
				// The text is parsed as yyyy/MM/dd; empty or unparsable text leaves the picker on
				// the current date.
				if (!text.getText().toString().equals("")) {
					try {
						d = new Date((new SimpleDateFormat("yyyy/MM/dd").parse(text.getText().toString())).getTime());				
					} catch (ParseException e) {
					}
				}
				

				try {
					DatePickerDialog dlg = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							// The dialog's month is zero-based, so index 2 is written as 3; values
							// are not zero-padded, and the parser accepts this form back.
							text.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
						}
						
					}, d.getYear() + 1900, d.getMonth(), d.getDate());
					dlg.show();
				} catch (Exception ex) {
					
				}
			}
		});
		button.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcButton.width,rcButton.height, lp.width-rcButton.width, rcButton.top));

		// text is assigned after the click listener is created, which is fine because it is read
		// only on click. The width is, for example, 300-80-40-5 = 175 for a 300-wide picker with
		// an 80-wide label and a 40-wide button.
		text = st.AddEditText(context,this, txt, labelWidth, 0,
				lp.width-rcLb.width-rcButton.width-5, lp.height);
		text.setHint(hintTxt);
		text.setTextSize(Setting.RatioFont(14));
		text.setGravity(Gravity.CENTER_VERTICAL);

		setLayoutParams(lp);
	}
	
	public void SetText(String txt) {
		text.setText(txt);
	}
	
	public EditText GetEditText() {
		return text;
	}
	
	public TextView GetTextView() {
		return label;
	}
	
	public String GetText() {
		return text.getText().toString();
	}

	public void SetEnable(boolean en) {
		text.setEnabled(en);
	}
}
