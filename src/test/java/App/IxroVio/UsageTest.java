package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import App.IxroVio.Control.StartMenu;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class UsageTest {
	@Test
	public void dontRemindMeIsSavedAndSurvivesARestart() {
		Launcher launcher = Desktop.start();
		assertFalse(Setting.IsAlarmHelp);
		StartMenu menu = Desktop.find(launcher.al, StartMenu.class).get(0);
		menu.setVisibility(android.view.View.VISIBLE);
		Desktop.click(menu, Setting.GetText(launcher, "BtnAbout"));
		Desktop.click(launcher.al, Setting.GetText(launcher, "MenuUsage"));
		Usage usage = Desktop.find(launcher.al, Usage.class).get(0);

		Desktop.click(usage, Setting.GetText(launcher, "NextTimeNotRemindMe"));
		Desktop.click(usage, Setting.GetText(launcher, "Confirm"));
		Ui.confirm(null);
		assertEquals(0, Desktop.find(launcher.al, Usage.class).size());

		Desktop.start();
		assertTrue(Setting.IsAlarmHelp);
	}
}
