package App.IxroVio.Control;

import android.content.Context;
import android.widget.CheckBox;

// 列表和窗口中使用的复选框
public class CustomCheckBox extends CheckBox {
	public CustomCheckBox(Context context) {
		super(context);
	}
}
