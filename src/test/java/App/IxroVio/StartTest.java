package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import App.IxroVio.Control.AppBarClock;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.RunningAppBar;
import App.IxroVio.Control.SideBarUserStatus;
import App.IxroVio.Control.StartMenu;
import App.IxroVio.Control.TopMenuBar;
import App.IxroVio.Launcher.ApplicationInfo;
import App.IxroVio.Launcher.CustomWidgetView;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StartTest {
	@Test
	public void appIconLeadsToTheDesktopBuiltFromTheDatabaseDefaults() {
		Launcher launcher = Desktop.start();

		List<String> icons = new ArrayList<String>();
		for (ImageButtonEx btn : Desktop.find(launcher.al, ImageButtonEx.class))
			if (btn.getTag() instanceof ApplicationInfo)
				icons.add(((ApplicationInfo) btn.getTag()).intent.getAction() + "=" + btn.GetTextView().getText());
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < Setting.InitialDesktop().size(); i++) {
			String code = Setting.InitialDesktop().getKey(i).toString();
			expected.add("android.wincustome." + code + "=" + Setting.GetText(launcher, code));
		}
		assertEquals(expected, icons);

		assertEquals(1, Desktop.find(launcher.al, TopMenuBar.class).size());
		assertEquals(1, Desktop.find(launcher.al, RunningAppBar.class).size());
		assertEquals(1, Desktop.find(launcher.al, AppBarClock.class).size());
		assertEquals(View.INVISIBLE, Desktop.find(launcher.al, StartMenu.class).get(0).getVisibility());
		assertTrue(Desktop.find(launcher.al, SideBarUserStatus.class).get(0).getParent() instanceof CustomWidgetView);
	}
}
