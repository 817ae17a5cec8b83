/*
 * Base class for launcher-hosted windows. Close and Open send requests to the Launcher, using this
 * view's tag as its window key. FireEvent passes a value to the one listener registered with
 * setOnDataPassListener. The CloseWindow variants remove child views whose tag matches a key. Two
 * of them first call FireCloseWindows, a no-op here that subclasses can override.
 */
package App.IxroVio.Control;

import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.widget.AbsoluteLayout;

public class SuperWindow extends AbsoluteLayout
{
	public Context context;
	protected Setting.Rect rcWnd=new Setting.Rect();
	/**
	 * Holds one listener; a later call to setOnDataPassListener replaces it, and while it is null
	 * FireEvent does nothing.
	 */
	private EventPool.OperateEventListener micData = null;
	public SuperWindow(Context context)
	{
		super(context);
		this.context=context;
	}
	public void AdjustPosition(LayoutParams lp)
	{
	}
	public void Close()
	{
		try
		{
			Launcher launcher=Setting.GetLauncher(context);
			// The tag must hold the window key; a missing tag or launcher throws, and the
			// exception is swallowed.
			launcher.CloseWindow(this.getTag().toString());
		} catch (Exception e)
		{
		}
	}
	public void Open(String key,String title)
	{
		try
		{
			Launcher launcher=Setting.GetLauncher(context);
			// Opens the new window with an empty id suffix.
			launcher.CreateWindow(key,title,"");
		} catch (Exception e)
		{
		}
	}
	public void FireEvent(Object value)
	{
		if(micData!=null)
		{
			// A fresh OperateManager is built on each call, holding only the current listener.
			EventPool events=new EventPool();
			EventPool.OperateManager micManager = events.new OperateManager();
			micManager.addOperateListener(micData);
			micManager.fireOperate(value);
		}
	}
	public void FireSpecialOperate(){}
	public void setOnDataPassListener(EventPool.OperateEventListener mic)
	{
		micData=mic;
	}
	public void CloseWindow(String key)
	{
		for(int i=0;i<getChildCount();i++)
		{
			if(getChildAt(i).getTag()!=null)
			{
				String id=getChildAt(i).getTag().toString();
				if(id.equals(key))
				{
					try
					{
						// The close hook runs before the child is removed, while it is still
						// attached.
						FireCloseWindows();
						removeViewAt(i);
					}
					catch(Exception e)
					{
					}
				}
			}
		}
	}
	public void CloseWindowNoFire(String key)
	{
		for(int i=0;i<getChildCount();i++)
		{
			if(getChildAt(i).getTag()!=null)
			{
				String id=getChildAt(i).getTag().toString();
				if(id.equals(key))
				{
					try
					{
						removeViewAt(i);
					}
					catch(Exception e)
					{
					}
				}
			}
		}
	}
	/**
	 * Like CloseWindow(String), but the close hook runs on the given window instead of on this
	 * one.
	 */
	public void CloseWindow(SuperWindow wnd,String key)
	{
		for(int i=0;i<getChildCount();i++)
		{
			if(getChildAt(i).getTag()!=null)
			{
				String id=getChildAt(i).getTag().toString();
				if(id.equals(key))
				{
					try
					{
						wnd.FireCloseWindows();
						removeViewAt(i);
					}
					catch(Exception e)
					{
					}
				}
			}
		}
	}
	public void FireCloseWindows()
	{}
}
