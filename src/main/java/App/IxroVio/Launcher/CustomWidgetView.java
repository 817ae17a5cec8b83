package App.IxroVio.Launcher;

import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

// 侧边栏部件的宿主：提供部件的id，把点击转给部件的onClick()
public class CustomWidgetView extends AbsoluteLayout {
	public int id;
	private View widget;

	public CustomWidgetView(Context context, View widget, int id) {
		super(context);
		this.id = id;
		this.widget = widget;
		LayoutParams lp = (LayoutParams) widget.getLayoutParams();
		setLayoutParams(new LayoutParams(lp.width, lp.height, lp.x, lp.y));
		widget.setLayoutParams(new LayoutParams(lp.width, lp.height, 0, 0));
		addView(widget);

		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallWidget("onClick");
			}
		});
	}

	// 部件没有共同接口，按名称调用其方法
	public void CallWidget(String method) {
		try {
			widget.getClass().getMethod(method).invoke(widget);
		} catch (Exception e) {
		}
	}
}
