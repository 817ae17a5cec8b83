/*
 * Builds a slide-to-unlock strip from a track image, a tip button and a knob image. One touch
 * listener records where a press starts, moves the knob with the finger and, on release, fires the
 * unlock listener with a null parameter when the finger ended more than a third of the strip's
 * width to the right of the press.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class LockerByDrag extends AbsoluteLayout {
	private ImageView imgPos;

	private EventPool.OperateEventListener mic;
	/**
	 * X of the most recent ACTION_DOWN, used as the drag origin on release.
	 */
	private int startPos = 0;
	
	public LockerByDrag(Context context,LayoutParams lp) {
		super(context); 

		this.setLayoutParams(lp);

		Setting setting = new Setting();		
		setting.AddImageView(context, this, R.drawable.lockscreen_password, 0, (lp.height - Setting.Ratio(35))/2, Setting.Ratio(362), Setting.Ratio(35));
		
		ImageButtonEx btn = new ImageButtonEx(context,Setting.GetText(context, "UnlockTips"), R.drawable.clearbg, 0, 0, false);
		this.addView(btn,new AbsoluteLayout.LayoutParams(Setting.int200,lp.height,Setting.int100,0));

		imgPos = setting.AddImageView(context, this, R.drawable.lockscreen, 4 , (lp.height - Setting.Ratio(68))/2, Setting.Ratio(68), Setting.Ratio(68));
		
		// Being clickable makes the view's own touch handling claim the gesture, so MOVE and UP
		// still arrive even though the listener returns false.
		this.setClickable(true);
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int pos = (int)event.getX();
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					imgPos.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(68),  Setting.Ratio(68), 0, 0));
					// With a width of 360 the release must land more than 120 pixels right of the
					// press; the knob returns to x=0 on every release.
					if((pos - startPos) > (lp.width/3)){
						EventPool.OperateManager manager = new EventPool().new OperateManager();				
						manager.addOperateListener(mic);
						manager.fireOperate(null);
					}
				}
				else if(event.getAction() == MotionEvent.ACTION_DOWN)
					startPos = (int) event.getX();
				else if(event.getAction() == MotionEvent.ACTION_MOVE)
					imgPos.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.height, lp.height, pos, 0));					
					
				return false;
			}	
		});				
	}

    public void setOnUnLockListener(final EventPool.OperateEventListener mic) {
    	this.mic = mic;
    }
}
