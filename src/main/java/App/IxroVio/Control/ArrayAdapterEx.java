package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// 下拉框适配器：选中项文字在浅色窗口背景上显示为黑色
public class ArrayAdapterEx extends ArrayAdapter<String> {

	public ArrayAdapterEx(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(Setting.RatioFont(14));
		return tv;
	}
}
