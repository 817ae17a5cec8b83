/*
 * Window that hosts one TaskManagerCtrl filling its whole area and forwards resizes to it.
 */
package App.IxroVio;

import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.TaskManage.TaskManagerCtrl;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.widget.AbsoluteLayout;

public class TaskManager extends SuperWindow {
	TaskManagerCtrl tmc;

	@Override
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		// Child gets the window's width and height at the origin, so it keeps covering the window.
		tmc.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, lp.height,0,0));
	}

	public TaskManager(Context context,LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		tmc=new TaskManagerCtrl(context,new AbsoluteLayout.LayoutParams(lp.width, lp.height,0,0));
		
		addView(tmc);

	}
}
