package App.IxroVio;

import App.IxroVio.Control.SideBarTheme;
import App.IxroVio.Control.SideBars;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.Launcher.CustomWidgetView;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

// 主题侧边栏的设置，按参数中的部件id（“_id”+id）保存：时钟按24小时制显示
public class SettingTheme extends SuperWindow {
	private CheckBox cbTwityFour;
	private WindowButton buttonSave, buttonCancel;
	private String id = "";

	@Override
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		cbTwityFour.setLayoutParams(new LayoutParams(lp.width - Setting.int20, Setting.int60, Setting.int10, Setting.int10));
		PlaceButtons(lp);
	}

	public SettingTheme(Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		cbTwityFour = new Setting().AddCheckBox(context, this, Setting.GetText(context, "ClockHour"), "", Setting.int10, Setting.int10, lp.width - Setting.int20, Setting.int60);
		buttonSave = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context, "BtnSave"), 10, 0);
		buttonSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Save();
			}
		});
		buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), 10, 0);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Close();
			}
		});
		PlaceButtons(lp);
	}

	// 两个按钮居中排在选项下面
	private void PlaceButtons(LayoutParams lp) {
		Setting.Rect rcSave = Setting.GetRect(buttonSave);
		int top = Setting.GetRect(cbTwityFour).bottom + Setting.int20;
		buttonSave.setLayoutParams(new LayoutParams(rcSave.width, rcSave.height, (lp.width - rcSave.width * 2 - Setting.int10) / 2, top));
		buttonCancel.setLayoutParams(new LayoutParams(rcSave.width, rcSave.height, Setting.GetRect(buttonSave).right + Setting.int10, top));
	}

	@Override
	protected void onAttachedToWindow() {
		String tag = getTag().toString();
		id = tag.substring(tag.indexOf("_Para_") + "_Para_".length());
		cbTwityFour.setChecked(Setting.GetConfig(context, "ShowAsTwityFour" + id, "true").equals("true"));
		super.onAttachedToWindow();
	}

	// 保存后让这个id的主题侧边栏按新设置重画
	private void Save() {
		Setting.SetConfig(context, "ShowAsTwityFour" + id, cbTwityFour.isChecked() ? "true" : "false");
		Launcher launcher = Setting.GetLauncher(context);
		for (int i = 0; i < launcher.al.getChildCount(); i++) {
			if (launcher.al.getChildAt(i) instanceof SideBars) {
				AbsoluteLayout bar = ((SideBars) launcher.al.getChildAt(i)).GetSideBar("SideBarTheme");
				if (bar != null && ("_id" + ((CustomWidgetView) bar).id).equals(id))
					((SideBarTheme) bar.getChildAt(0)).RedrawPanel(true);
			}
		}
		Close();
	}
}
