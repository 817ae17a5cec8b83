/*
 * Builds a start-menu row with an optional 32-unit icon and single-line, left-aligned text. A
 * touch listener shows desktop_btnbg while the row is pressed and records the raw touch point in
 * Setting.MouseX/MouseY.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class StartmenuButton extends AbsoluteLayout
{
	private TextView mText;
	public StartmenuButton(Context context, int imgid, String title, LayoutParams lp)
	{
		super(context);
		this.setLayoutParams(lp);
		new Setting();
		// An imgid of 0 means no icon, and the text takes the full width; otherwise the icon is
		// vertically centred and the text starts at int34.
		if(imgid!=0)
		{
			Setting.AddImageView(context, this, imgid, 0, (lp.height-Setting.int32)/2, Setting.int32, Setting.int32);
			mText=Setting.AddTextView(context, this, title, Setting.int34, 0, lp.width-Setting.int34, lp.height);
		}
		else
		{
			mText=Setting.AddTextView(context, this, title, 0, 0, lp.width, lp.height);
		}
		mText.setPadding(0, 0, 0, 0);
		mText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		mText.setSingleLine();
		mText.setTextSize(Setting.RatioFont(14));
		
        setClickable(true);
        setFocusable(true);

        // The listener does nothing here, but setting one keeps the row clickable, so press and
        // release both reach the touch listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
		setOnTouchListener(new OnTouchListener()
        {
        	@Override
        	public boolean onTouch(View v, MotionEvent event)
        	{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						Setting.MouseX=(int)event.getRawX();
						Setting.MouseY=(int)event.getRawY();
						StartmenuButton.this.setBackgroundResource(R.drawable.desktop_btnbg);
						break;
					case MotionEvent.ACTION_UP:
						StartmenuButton.this.setBackgroundResource(0);
						break;
				}
        		// Returning false lets normal click handling continue after the highlight changes.
        		return false;
        	}
        });
	}
	public void SetTextColor(int color)
	{
		mText.setTextColor(color);
	}
	public TextView getTextView()
	{
		return mText;
	}
}
