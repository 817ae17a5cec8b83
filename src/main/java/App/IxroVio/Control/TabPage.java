/*
 * Builds a tab strip. AddTab collects tab descriptions keyed by name, and Show then draws a bottom
 * background and one TabButton per entry, placed left to right with each width measured from its
 * title. A click calls SwitchTo with the button's tag, which presses only the matching button and
 * fires that tab's window name to the listener set through setOnTabButtonClickListener. Show must
 * run before AdjustPosition, because the background image is only created in Show.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class TabPage extends AbsoluteLayout {
	private NoSortHashtable hsPage;
	private Context context;
	private Setting.Rect rcWnd;
	private LayoutParams lp;

	private EventPool.OperateEventListener mic;
	private ImageView imgBottom;

	public TabPage(Context context, LayoutParams lp) {
		super(context);
		hsPage = new NoSortHashtable();

		this.context = context;
		this.lp = lp;
		this.setLayoutParams(lp);
		this.rcWnd = Setting.GetRect(lp);
	}

	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		imgBottom.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,
				rcWnd.height));
	}

	/**
	 * Returns this so calls can be chained before Show.
	 */
	public TabPage AddTab(TabButtonData tab) {
		hsPage.put(tab.Name, tab);
		return this;
	}

	public void Show() {
		new Setting();
		imgBottom = Setting.AddImageView(context, this, R.drawable.tab_bottom,
				0, 0, rcWnd.width, rcWnd.height);
		int pos = 0;
		// Entries are read back by position, and pos accumulates the widths, so tabs 60 and 80
		// wide sit at x = 0 and x = 60. Each width is the measured title width plus Setting.int20
		// of margin.
		for (int hsIndex = 0; hsIndex < hsPage.size(); ++hsIndex) {
			TabButtonData tab = (TabButtonData) hsPage.get(hsIndex);
			int nWidth = Setting.GetTextViewWidth(context, tab.Title,
					Setting.RatioFont(14)) + Setting.int20;
			TabButton tabBtn = new TabButton(context, tab.Img, tab.Title,
					tab.wndName, new LayoutParams(nWidth, lp.height, pos, 0));
			// 设置标签名字
			tabBtn.setTag("TabButton_" + tab.Name);
			// 创建事件，当点击按钮的时候，过程变化
			tabBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SwitchTo(v.getTag().toString());
				}
			});
			this.addView(tabBtn);
			pos += nWidth;
		}
	}

	// 切换按钮
	public void SwitchTo(String name) {
		for (int i = 0; i < this.getChildCount(); ++i) {
			if (this.getChildAt(i).getTag() != null) {
				String hsKey = this.getChildAt(i).getTag().toString();
				if (hsKey.startsWith("TabButton_")) {
					TabButton tabBtn = (TabButton) this.getChildAt(i);
					tabBtn.SetPressed(name.equals(hsKey));
					if (name.equals(hsKey)) {
						// A new manager is built on each switch, and only the listener stored in
						// mic receives the window name.
						EventPool.OperateManager manager = new EventPool().new OperateManager();
						manager.addOperateListener(mic);
						manager.fireOperate(tabBtn.wndName);
					}
				}
			}
		}
	}

	public void setOnTabButtonClickListener(final EventPool.OperateEventListener listener) {
		this.mic = listener;
	}

	public class TabButtonData {
		public String Name;
		public String Img;
		public String Title;
		public String wndName;

		public TabButtonData(String strName, String imgid, String strTitle,
				String wndName) {
			this.Name = strName;
			this.Img = imgid;
			this.Title = strTitle;
			this.wndName = wndName;
		}
	}
}
