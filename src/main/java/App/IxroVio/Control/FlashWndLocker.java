/*
 * A slide-to-unlock strip: a background image, a tip button and a lock knob image that follows the
 * finger across the strip. On touch down, the finger's x is saved. On release, the knob snaps
 * back, and if the finger moved right by more than a third of the strip's width, the unlock
 * listener is fired with a null payload.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class FlashWndLocker extends AbsoluteLayout{
	private Context context;
	private ImageView imgPos;
	/**
	 * The x position of the last touch down, measured against the x at release.
	 */
	private int startPos = 0;
	public FlashWndLocker(Context mainContext, LayoutParams lp) {
		super(mainContext);
		this.context = mainContext;
		this.setLayoutParams(lp);
		new Setting();
		// Centered vertically: its y is half the gap between the strip height and the image
		// height.
		Setting.AddImageView(mainContext, this, R.drawable.lockscreen_password, 0, (lp.height - Setting.Ratio(35))/2, Setting.Ratio(362), Setting.Ratio(35));
		//Tips Message
		ImageButtonEx btnUnlock = new ImageButtonEx(mainContext, Setting.GetText(mainContext, "UnlockTips"), R.drawable.clearbg, 0, 0, false);
		this.addView(btnUnlock, new LayoutParams(Setting.int200,lp.height,Setting.int100,0));
		//Unlock ImageView
		imgPos = Setting.AddImageView(mainContext, this, R.drawable.lockscreen, 4, (lp.height - Setting.Ratio(68))/2, Setting.Ratio(68), Setting.Ratio(68));
		this.setClickable(true);
		this.setOnTouchListener(new View.OnTouchListener() {
			  public boolean onTouch(View v, MotionEvent event) {
				int pos = (int) event.getX();
				// While touched, the knob becomes a square of the strip's height with its left
				// edge at the finger's x.
				imgPos.setLayoutParams(new LayoutParams(lp.height,lp.height,pos,0));
			    if(event.getAction() == MotionEvent.ACTION_UP){
			    	imgPos.setLayoutParams(new LayoutParams(Setting.Ratio(68), Setting.Ratio(68), 0, 0));
			    	// Example: with a width of 600, the threshold is 200; down at 10 and up at 250
			    	// gives 240, which fires. Short or leftward drags do not fire.
			    	if(pos - startPos > lp.width/3){
			    		EventPool.OperateManager om = new EventPool().new OperateManager();
						om.addOperateListener(mic);
						om.fireOperate(null);
			    	}
			    }else if(event.getAction() == MotionEvent.ACTION_DOWN) {
			        startPos = (int) event.getX();
			    }
			    // Returning false lets the layout's own touch handling run. Because the layout is
			    // clickable, it keeps receiving the later events of the gesture, including the
			    // release.
			    return false;
			  }
		});
	}

	//unlock event
	private EventPool.OperateEventListener mic;
	public void setOnUnLockListener(EventPool.OperateEventListener listener) {
		mic = listener;
	}
}
