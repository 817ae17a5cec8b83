/*
 * An empty absolute layout that only applies the layout parameters it is given.
 */
package App.IxroVio.Control;

import android.content.Context;
import android.widget.AbsoluteLayout;

public class SideBarMonitor extends android.widget.AbsoluteLayout{

	public SideBarMonitor(Context c,AbsoluteLayout.LayoutParams lp)
	{
		super(c);
		this.setLayoutParams(lp);		
	}

}
