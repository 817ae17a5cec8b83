package App.IxroVio.Launcher;

import App.IxroVio.MobileTool.Setting;

// 按屏幕方向计算桌面的行列数
public class AlmostNexusSettingsHelper {
	public static int getDesktopRows(boolean isVertical) {
		int height = Math.max(Setting.ScreenWidth, Setting.ScreenHeight);
		if (!isVertical)
			height = Math.min(Setting.ScreenWidth, Setting.ScreenHeight);
		return Math.max(1, (height - Setting.TopBarHeight - Setting.AppBarHeight
				- Setting.StatusBarHeight - Setting.StatusBarPad) / Setting.IconHeight);
	}

	public static int getDesktopColumns(boolean isVertical) {
		int width = Math.min(Setting.ScreenWidth, Setting.ScreenHeight);
		if (!isVertical)
			width = Math.max(Setting.ScreenWidth, Setting.ScreenHeight);
		return Math.max(1, (width - (Setting.IsShowSideBars ? Setting.SideBarWidth : 0))
				/ Setting.IconWidth);
	}
}
