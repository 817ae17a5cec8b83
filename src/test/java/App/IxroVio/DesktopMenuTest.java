package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.RunningAppBar;
import App.IxroVio.Control.RunningAppButton;
import App.IxroVio.Control.StartmenuButton;
import App.IxroVio.Control.TopMenuBar;
import App.IxroVio.Launcher.ApplicationInfo;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DesktopMenuTest {
	private Launcher launcher;

	@Before
	public void start() {
		Ui.installApp("com.example.notes", "com.example.notes.Main", "Notes");
		Ui.installApp("com.example.radio", "com.example.radio.Main", "Radio: FM");
		launcher = Desktop.start();
	}

	private void longPressDesktop() {
		for (ImageButtonEx icon : Desktop.find(launcher.al, ImageButtonEx.class))
			if (icon.getTag() instanceof ApplicationInfo) {
				((View) icon.getParent()).performLongClick();
				return;
			}
	}

	@Test
	public void hidingTheTopBarLaysTheDesktopOutAgainKeepsWindowsAndSurvivesARestart() {
		BaseWindow bw = launcher.CreateBaseWindow("FindFiles", "Find", "");
		TopMenuBar topBar = Desktop.find(launcher.al, TopMenuBar.class).get(0);
		Desktop.find(topBar, StartmenuButton.class).get(0).performClick(); // "MenuPersonalSetting"
		Desktop.menu(launcher, "DesktopSetting", "ShowTopBar");

		assertNull(launcher.al.findViewWithTag("MenuPanel_1"));
		assertEquals(0, Desktop.find(launcher.al, TopMenuBar.class).size());
		assertFalse(Setting.getMenuStatus("ShowTopBar"));
		assertEquals("[Wnd_FindFiles]", Desktop.windows(launcher).toString());
		assertEquals(0, ((AbsoluteLayout.LayoutParams) bw.getLayoutParams()).y);
		assertEquals(Setting.WorkSpaceHeight, bw.getLayoutParams().height);
		assertEquals("Wnd_FindFiles", Desktop.find(launcher.al, RunningAppButton.class).get(0).btnClass);

		launcher = Desktop.start();
		assertEquals(0, Desktop.find(launcher.al, TopMenuBar.class).size());
		assertFalse(Setting.IsShowTopBar);
	}

	@Test
	public void aGroupItemChecksOnlyItselfAndEachGroupIsAppliedAndKept() {
		longPressDesktop();
		Desktop.menu(launcher, "SettingSideBar", "SideBarFrogetBottom()");
		assertTrue(Setting.getMenuStatus("SideBarFrogetBottom()"));
		assertFalse(Setting.getMenuStatus("SideBarFromMiddle"));

		longPressDesktop();
		Desktop.menu(launcher, "ScreenOrientation", "ScreenLandscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
		longPressDesktop();
		Desktop.menu(launcher, "ScreenOrientation", "ScreenAuto");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, launcher.getRequestedOrientation());

		longPressDesktop();
		Desktop.menu(launcher, "SettingStyle", "XPStyle");
		assertEquals("_xp", Setting.SystemFlag);
		assertTrue(Setting.getMenuStatus("XPStyle"));
		assertFalse(Setting.getMenuStatus("VistaStyle"));

		longPressDesktop();
		Desktop.menu(launcher, "SystemSetting", "ShowAudio");
		assertEquals(View.INVISIBLE, Desktop.find(launcher.al, App.IxroVio.Control.AudioStatus.class).get(0).getVisibility());

		launcher = Desktop.start();
		assertEquals("SideBarFrogetBottom()", Setting.SideBarFromMode);
		assertTrue(Setting.getMenuStatus("ScreenAuto"));
		assertEquals(Setting.SystemStyle.XP, Setting.style);
		assertEquals(View.INVISIBLE, Desktop.find(launcher.al, App.IxroVio.Control.AudioStatus.class).get(0).getVisibility());
	}

	@Test
	public void windowEntriesOpenTheWindowsNothingElseOpens() {
		Setting.CustomMenuList = ",Games~a.b:a.b.C~a.b:a.b.C,";
		Ui.startMenu(launcher, "BtnControlPanel");
		Desktop.menu(launcher, "CustomMenu", "CustomMenu_Games"); // the last item of the custom menu's cascade
		for (String code : new String[] { "SettingCustomMenu", "SettingWidget", "UnInstalledApps", "MapNavigator" }) {
			launcher.DesktopLongClick();
			Desktop.menu(launcher, code);
		}
		assertEquals("Games", Desktop.find(launcher.al, BaseWindow.class).get(0).para); // the menu to edit
		assertEquals("[Wnd_SettingCustomMenu_Para_Games, Wnd_SettingCustomMenu, Wnd_SettingWidget, Wnd_UnInstalledApps, Wnd_MapNavigator]",
				Desktop.windows(launcher).toString());
	}

	@Test
	public void customMenuCascadeStartsItsAppsByTheirLabels() {
		Setting.CustomMenuList = ",Work~com.example.notes:com.example.notes.Main~com.example.notes:com.example.notes.Main,"
				+ "Games, Music: Fun~com.example.radio:com.example.radio.Main~com.example.radio:com.example.radio.Main,";
		launcher.DesktopLongClick();
		assertTrue(Desktop.texts(launcher.al).containsAll(Arrays.asList("Work", "Games, Music: Fun")));
		Desktop.menu(launcher, "CustomMenu"); // the last: Games, Music: Fun
		assertTrue(Desktop.texts(launcher.al).contains("Radio: FM"));
		Desktop.menu(launcher, "CustomApp_com.example.radio:com.example.radio.Main");
		assertEquals("com.example.radio.Main", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rotationReadsTheNewSizeAndKeepsTheWindows() {
		BaseWindow bw = launcher.CreateBaseWindow("FindFiles", "Find", "");
		RuntimeEnvironment.setQualifiers("w800dp-h480dp");
		launcher.onConfigurationChanged(launcher.getResources().getConfiguration());

		assertEquals(800, Setting.ScreenWidth);
		assertEquals(800, bw.getLayoutParams().width);
		TextView title = Desktop.find(bw, TextView.class).stream().filter(t -> t.getText().toString().startsWith("Find")).findFirst().get();
		assertEquals(800 - Setting.int32 * 3, title.getLayoutParams().width);
		assertEquals("[Wnd_FindFiles]", Desktop.windows(launcher).toString());
		View appBar = (View) Desktop.find(launcher.al, RunningAppBar.class).get(0).getParent();
		assertEquals(800, appBar.getLayoutParams().width);
		assertEquals(Setting.WindowHeight - Setting.AppBarHeight, ((AbsoluteLayout.LayoutParams) appBar.getLayoutParams()).y);
	}

	@Test
	public void backClosesTheMenuFirstThenGoesToTheTopWindow() {
		launcher.CreateBaseWindow("MyComputer", "Computer", "");
		launcher.DesktopLongClick();
		launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(launcher.al.findViewWithTag("MenuPanel_1"));
		assertEquals("[Wnd_MyComputer]", Desktop.windows(launcher).toString());
		launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[]", Desktop.windows(launcher).toString()); // MyComputer at its root closes itself
	}
}
