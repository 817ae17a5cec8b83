package App.IxroVio.Control;

import App.IxroVio.R;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

// 使用本程序勾选图片的复选框（列表中只有25~30像素宽）
public class CustomCheckBox extends CheckBox {

	public CustomCheckBox(Context context) {
		super(context);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(R.drawable.checked));
		sld.addState(new int[] {}, getResources().getDrawable(R.drawable.unchecked));
		setButtonDrawable(sld);
	}
}
