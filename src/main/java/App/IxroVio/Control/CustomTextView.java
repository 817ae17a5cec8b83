package App.IxroVio.Control;

import android.content.Context;
import android.widget.TextView;

// 列表项文字
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}
}
