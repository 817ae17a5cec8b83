package App.IxroVio.Control;

import android.content.Context;
import android.widget.AbsoluteLayout;

// 复选框容器
public class CheckBoxGroup extends AbsoluteLayout {

	public CheckBoxGroup(Context context, LayoutParams lp) {
		super(context);
	}
}
