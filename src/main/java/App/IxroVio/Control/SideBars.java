/*
 * Builds a vertical column of sidebar widgets inside a ScrollView, but only when
 * Setting.IsShowSideBars is set. The ordered bar list comes from the "ToolBars" config (default
 * InitSideBars). Each entry's key names a class in this package, which is created by reflection
 * and wrapped in a CustomWidgetView tagged "SideBar_" plus its code. The starting top follows
 * SideBarFromMode, and each later bar is placed barSpace below the one before. AdjustPosition
 * repeats the placement on the tagged children, and GetSideBar looks them up by tag.
 */
package App.IxroVio.Control;

import App.IxroVio.Launcher.CustomWidgetView;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

public class SideBars extends AbsoluteLayout
{
	Setting setting=new Setting();
	int barWidth,barSpace,top;
	String toolBars;
	NoSortHashtable hsBarInfo;
	ScrollView sv;
	AbsoluteLayout al;
	public SideBars(Context context, LayoutParams lp)
	{
		super(context);
		this.setLayoutParams(lp);
		if(Setting.IsShowSideBars)
		{
			barWidth=Setting.Ratio(130);
			barSpace=Setting.Ratio(10);
			top=0;
			toolBars=Setting.GetConfig(context, "ToolBars", Setting.InitSideBars);
			hsBarInfo=setting.GetSideBars(context, toolBars);
			// With no bar table the constructor stops early, so sv and al are never created.
			if(hsBarInfo==null)
				return;
			// Top mode starts at 0; bottom and centre modes subtract the stack height from the
			// bottom edge or the middle.
			if(Setting.SideBarFromMode.equals("SideBarFrogetTop()"))
      {
        top=0;
      }
			else if(Setting.SideBarFromMode.equals("SideBarFrogetBottom()"))
      {
        // Bottom mode example: height 800, two bars of scaled heights 200 and 100, barSpace 10
        // gives top = 800 - 210 - 110 = 480, so the bars sit at 480 and 690 and the last ends at
        // 790.
        top=lp.height;
				for (int i = 0; i < hsBarInfo.size(); i++)
				{
					Setting.BarInfo barInfo=(Setting.BarInfo)hsBarInfo.get(i);
					top-=(Setting.Ratio(barInfo.height)+barSpace);
				}
      }
			else
			{
				// Centre mode subtracts half of each bar and half a gap from the middle: with the
				// same numbers, 400 - 105 - 55 = 240.
				top=lp.height/2;
				for (int i = 0; i < hsBarInfo.size(); i++)
				{
					Setting.BarInfo barInfo=(Setting.BarInfo)hsBarInfo.get(i);
					top-=(Setting.Ratio(barInfo.height)/2)+barSpace/2;
				}
			}			
			sv=new ScrollView(context);
			al=new AbsoluteLayout(context);
			for (int i = 0; i < hsBarInfo.size(); i++)
			{
				String key=hsBarInfo.getKey(i).toString();
				try
				{
					Setting.BarInfo barInfo=(Setting.BarInfo)hsBarInfo.get(i);
					String className="App.IxroVio.Control."+key;
					// The class is found by name from the table key; the bar gets the fixed
					// barWidth, its scaled configured height, and the current top.
					AbsoluteLayout wnd=setting.createWindowInstance(context, className, new LayoutParams(barWidth, Setting.Ratio(barInfo.height), 0,top));
					if(wnd!=null)
					{
						CustomWidgetView cwv=new CustomWidgetView(context, wnd, i+1);
						cwv.setTag("SideBar_"+barInfo.code);
						al.addView(cwv);
						Setting.Rect rtWnd=Setting.GetRect(cwv.getLayoutParams());
						// Moves the next bar below this one; if creation fails or throws, the
						// entry is skipped and top does not move, so no hole is left.
						top=rtWnd.bottom+barSpace;
					}
				} catch (Exception e)
				{
				}
			}
			sv.addView(al);
			addView(sv, new LayoutParams(lp.width, lp.height, 0, 0));
		}
	}
	
	/**
	 * Requires the constructor to have built hsBarInfo, al and sv. The start-top calculation is
	 * the same as in the constructor.
	 */
	public void AdjustPosition(LayoutParams lp)
	{
		this.setLayoutParams(lp);
		if(Setting.SideBarFromMode.equals("SideBarFrogetTop()"))
      {
        top=0;
      }
			else if(Setting.SideBarFromMode.equals("SideBarFrogetBottom()"))
      {
        top=lp.height;
				for (int i = 0; i < hsBarInfo.size(); i++)
				{
					Setting.BarInfo barInfo=(Setting.BarInfo)hsBarInfo.get(i);
					top-=(Setting.Ratio(barInfo.height)+barSpace);
				}
      }
			else
			{
				top=lp.height/2;
				for (int i = 0; i < hsBarInfo.size(); i++)
				{
					Setting.BarInfo barInfo=(Setting.BarInfo)hsBarInfo.get(i);
					top-=(Setting.Ratio(barInfo.height)/2)+barSpace/2;
				}
			}			
			for(int i=0;i<al.getChildCount();i++)
			{
				if(al.getChildAt(i).getTag()!=null)
				{
					if(al.getChildAt(i).getTag().toString().startsWith("SideBar_"))
					{
						// Only the top changes: each child keeps its own height and the fixed
						// barWidth, and children without a "SideBar_" tag are not moved.
						al.getChildAt(i).setLayoutParams(new LayoutParams(barWidth, al.getChildAt(i).getLayoutParams().height, 0,top));
						Setting.Rect rtWnd=Setting.GetRect(al.getChildAt(i).getLayoutParams());
						top=rtWnd.bottom+barSpace;
					}
				}
			}
			sv.setLayoutParams( new LayoutParams(lp.width, lp.height, 0, 0));
	}
	/**
	 * Returns the CustomWidgetView wrapper, not the bar inside it; if the cast throws, the search
	 * goes on and may end with null.
	 */
	public AbsoluteLayout GetSideBar(String name)
	{
		for(int i=0;i<al.getChildCount();i++)
		{
			if(al.getChildAt(i).getTag()!=null)
			{
				String wndName=al.getChildAt(i).getTag().toString();
				if(wndName.equals("SideBar_"+name))
				{
					try
					{
						return ((AbsoluteLayout)al.getChildAt(i));
					}catch(Exception e){}
				}
			}
		}
		return null;
	}
}
