package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.RunningAppBar;
import App.IxroVio.Control.RunningAppButton;
import App.IxroVio.Control.StartMenu;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class WindowManagerTest {
	private Launcher launcher;

	@Before
	public void start() {
		Ui.installApp("com.example.notes", "com.example.notes.Main", "Notes");
		launcher = Desktop.start();
	}

	private List<String> taskbarButtons() {
		List<String> names = new ArrayList<String>();
		for (RunningAppButton btn : Desktop.find(launcher.al, RunningAppButton.class))
			names.add(btn.btnClass);
		return names;
	}

	@Test
	public void startMenuOpensWindowWithTaskbarButtonAndCloseRemovesIt() {
		StartMenu menu = Desktop.find(launcher.al, StartMenu.class).get(0);
		ViewGroup appBar = (ViewGroup) Desktop.find(launcher.al, RunningAppBar.class).get(0).getParent();
		ImageButtonEx startButton = Desktop.find(appBar, ImageButtonEx.class).get(0);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		startButton.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());

		Ui.startMenu(launcher, "BtnMyComputer");
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals("[Wnd_MyComputer]", Desktop.windows(launcher).toString());
		assertTrue(taskbarButtons().contains("Wnd_MyComputer"));

		BaseWindow bw = Desktop.find(launcher.al, BaseWindow.class).get(0);
		Desktop.find(bw, ImageButtonEx.class).get(0).performClick(); // the close button
		assertEquals("[]", Desktop.windows(launcher).toString());
		assertTrue(!taskbarButtons().contains("Wnd_MyComputer"));
	}

	@Test
	public void reopeningTheSameWindowReusesItAndPassesThePara() {
		BaseWindow first = launcher.CreateBaseWindow("WindowsIE", "IE", "http://a.example/");
		WebView wv = Desktop.find(first, WebView.class).get(0);
		assertEquals("http://a.example/", shadowOf(wv).getLastLoadedUrl());
		wv.loadUrl("http://elsewhere.example/");
		launcher.CreateBaseWindow("MyComputer", "Computer", "");

		BaseWindow again = launcher.CreateBaseWindow("WindowsIE", "IE", "http://a.example/");
		assertSame(first, again);
		assertEquals("http://a.example/", shadowOf(wv).getLastLoadedUrl());
		assertSame(first, launcher.al.getChildAt(launcher.al.getChildCount() - 1));
		assertEquals("Wnd_WindowsIE_Para_http://a.example/|IE", first.getTag().toString().replace(Setting.GetText(launcher, "UnRegTips"), ""));

		launcher.CreateBaseWindow("WindowsIE", "IE", "http://b.example/");
		assertEquals(3, Desktop.windows(launcher).size());
	}

	@Test
	public void closeTakesEveryKeyForm() {
		BaseWindow a = launcher.CreateBaseWindow("WindowsIE", "IE", "http://a.example/");
		launcher.CreateBaseWindow("WindowsIE", "IE", "http://b.example/");
		launcher.CreateBaseWindow("MyComputer", "Computer", "");
		launcher.CreateBaseWindow("FindFiles", "Find", "");

		launcher.CloseWindow(a.Name); // the close button's key: Name with its para
		assertEquals("[Wnd_WindowsIE_Para_http://b.example/, Wnd_MyComputer, Wnd_FindFiles]", Desktop.windows(launcher).toString());
		launcher.CloseWindow("Wnd_WindowsIE"); // the name without para (CloseWindowInButton) closes every such window
		assertEquals("[Wnd_MyComputer, Wnd_FindFiles]", Desktop.windows(launcher).toString());

		BaseWindow computer = Desktop.find(launcher.al, BaseWindow.class).get(0);
		Desktop.find(computer, MyComputer.class).get(0).Close(); // SuperWindow.Close: the content window's tag
		assertEquals("[Wnd_FindFiles]", Desktop.windows(launcher).toString());

		RunningAppButton btn = Desktop.find(launcher.al, RunningAppButton.class).get(0);
		launcher.CloseWindow(btn.btnClass); // the taskbar menu's key
		assertEquals("[]", Desktop.windows(launcher).toString());

		View menu = new View(launcher);
		menu.setTag("MenuPanel_1");
		launcher.al.addView(menu);
		launcher.CloseWindow("MenuPanel_1"); // other views by their tag
		assertNull(launcher.al.findViewWithTag("MenuPanel_1"));
	}

	@Test
	public void taskbarButtonMinimisesTheTopWindowAndRestoresIt() {
		BaseWindow ie = launcher.CreateBaseWindow("WindowsIE", "IE", "http://a.example/");
		BaseWindow computer = launcher.CreateBaseWindow("MyComputer", "Computer", "");

		launcher.ShowWindow(computer.Name); // on top: minimise
		assertEquals(View.INVISIBLE, computer.getVisibility());
		launcher.ShowWindow(computer.Name); // hidden: restore to the front
		assertEquals(View.VISIBLE, computer.getVisibility());
		launcher.ShowWindow(ie.Name); // visible but under another: to the front
		assertEquals(View.VISIBLE, ie.getVisibility());
		assertSame(ie, launcher.al.getChildAt(launcher.al.getChildCount() - 1));

		launcher.ShowWindow(ie.Name, false);
		assertEquals(View.INVISIBLE, ie.getVisibility());
		assertTrue(taskbarButtons().contains(ie.Name));
		launcher.ShowWindow(ie.Name, true);
		assertEquals(View.VISIBLE, ie.getVisibility());
	}

	@Test
	public void startMenuRenamesAnAppTwice() {
		StartMenu menu = Desktop.find(launcher.al, StartMenu.class).get(0);
		menu.setVisibility(View.VISIBLE); // as the start button opens it
		Ui.settle();
		GridView apps = Desktop.find(menu, GridView.class).get(0);
		Ui.longPress(apps, "Notes");
		Ui.menu(launcher, "Rename");
		Ui.confirm("Memo");
		Ui.longPress(apps, "Memo");
		Ui.menu(launcher, "Rename");
		Ui.confirm("Jot");
		Ui.row(apps, "Jot");
	}
}
