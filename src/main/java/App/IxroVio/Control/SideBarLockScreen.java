/*
 * A slide-to-unlock strip: a 55 by 48 pointer follows the finger sideways and snaps back on
 * release. If it is released past a third of the strip's width, Setting.DisableKeyguard is called.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class SideBarLockScreen extends android.widget.AbsoluteLayout{

	private ImageView imgPointer;
	private Setting.Rect wndRect;
	
	public SideBarLockScreen(Context c,AbsoluteLayout.LayoutParams lp){
		super(c);
		this.setLayoutParams(lp);		 
		new Setting();
		 
		wndRect = Setting.GetRect(lp);
		
		Setting.AddImageView(c,this,R.drawable.lockscreen_bg,0,0,lp.width,lp.height);
		imgPointer = Setting.AddImageView(c,this,R.drawable.lockscreen,10,9,55,48);
		
		this.setClickable(true);
		this.setFocusable(true);
		this.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// This is the finger position relative to the strip, minus the pointer width,
				// clamped to 10 so the pointer never passes its start. For a strip at left 0, a
				// raw x of 200 gives 145.
				int x = (int) (event.getRawX()-wndRect.left-55);
				if(x<10)
					x = 10;
			
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: // 按下
					break;

				case MotionEvent.ACTION_MOVE: // 移动
					imgPointer.setLayoutParams(new LayoutParams(55,48,x,9));
					break;
				case MotionEvent.ACTION_UP: // 松开
					imgPointer.setLayoutParams(new LayoutParams(55,48,10,9));
					// For a 300-wide strip the threshold is 100, so a release at 145 unlocks.
					if(x>wndRect.width/3)
					Setting.DisableKeyguard();
				  break;
				}
				// Returning false passes the event on to the view's own handling. Because the view
				// is clickable it claims the gesture, so MOVE and UP keep arriving.
				return false;
		}});
		
	}

}
