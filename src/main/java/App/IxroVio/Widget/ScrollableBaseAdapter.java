/*
 * Extends BaseAdapter with two abstract hooks, one taking a Context, that every concrete subclass
 * must implement.
 */
package App.IxroVio.Widget;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class ScrollableBaseAdapter extends BaseAdapter {
	public abstract void dropCache(Context context);
	public abstract void notifyToRegenerate();
}
