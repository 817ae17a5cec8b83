package App.IxroVio.Control;

import android.content.Context;
import android.widget.TextView;

// 始终滚动的文字（跑马灯需要焦点）
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
