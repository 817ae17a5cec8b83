package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.SearchPngIcon;
import App.IxroVio.Control.TabButton;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class AppWindowsTest {
	private Launcher launcher;

	@Before
	public void start() {
		Ui.installApp("com.example.notes", "com.example.notes.Main", "Notes");
		Ui.installApp("com.example.edit", "com.example.edit.Main", "Editor");
		launcher = Desktop.start();
	}

	// the app drawer, opened from its desktop icon
	private InstalledApps drawer() {
		Ui.desktopIcon(launcher, "MenuApplist");
		Ui.settle();
		return Desktop.find(launcher.al, InstalledApps.class).get(0);
	}

	private GridView page(InstalledApps drawer) {
		return Ui.grid(drawer, null);
	}

	@Test
	public void installedAppsShowsCategoriesAndRenamesAndMovesAnApp() {
		InstalledApps drawer = drawer();
		assertEquals(4, Desktop.find(drawer, TabButton.class).size()); // Office, Games, Tools and the others
		Ui.row(page(drawer), "Notes");

		Ui.longPress(page(drawer), "Notes");
		Ui.menu(launcher, "Rename");
		Ui.confirm("Memo");
		assertTrue(Setting.GetConfig(launcher, "CustomeAppTitle", "").contains(",com.example.notes:com.example.notes.Main^Memo,"));
		Ui.row(page(drawer), "Memo");
		Ui.longPress(page(drawer), "Memo");
		Ui.menu(launcher, "Rename");
		Ui.confirm("Jot $2"); // a second rename replaces the first, "$" as plain text
		assertTrue(Setting.GetConfig(launcher, "CustomeAppTitle", "").contains(",com.example.notes:com.example.notes.Main^Jot $2,"));

		Ui.longPress(page(drawer), "Jot $2");
		Ui.menu(launcher, "MoveTo");
		Ui.menu(launcher, "MoveTo_Office");
		assertTrue(Setting.GetConfig(launcher, "AppList", "").startsWith("Office^,com.example.notes:com.example.notes.Main^"));
		assertEquals("Office", drawer.currentSort);
		assertEquals(2, page(drawer).getAdapter().getCount()); // Jot and the add button

		drawer.findViewWithTag("TabButton_OtherApp").performClick();
		Ui.settle();
		assertEquals("OtherApp", drawer.currentSort);
		assertEquals(-1, positionOf(page(drawer), "Jot $2"));
		Ui.row(page(drawer), "Editor");
	}

	private int positionOf(GridView grid, String text) {
		try {
			return Ui.position(grid, text);
		} catch (AssertionError e) {
			return -1;
		}
	}

	@Test
	public void installedAppsChangesAnAppIconAndMakesAShortcut() throws Exception {
		File dir = new File(launcher.getFilesDir(), "icons");
		File small = Ui.png(dir, "s.png", 32, 0xff00ff00);
		File icon = Ui.png(dir, "i.png", 96, 0xff00ff00);
		Setting.SetConfig(launcher, "SelectPicDir", dir.getPath());
		File target = new File(Setting.getIconPath("com.example.edit", "com.example.edit.Main"));
		InstalledApps drawer = drawer();

		Ui.longPress(page(drawer), "Editor");
		Ui.menu(launcher, "UpdateAppIconFun");
		Ui.menu(launcher, "UpdateAppIcon");
		Ui.pick(launcher, small); // not 96x96: refused
		assertFalse(target.exists());
		Ui.longPress(page(drawer), "Editor");
		Ui.menu(launcher, "UpdateAppIconFun");
		Ui.menu(launcher, "UpdateAppIcon");
		Ui.pick(launcher, icon);
		assertTrue(target.exists());

		Ui.longPress(page(drawer), "Editor");
		Ui.menu(launcher, "UpdateAppIconFun");
		Ui.menu(launcher, "RestoreDefaultAppIcon");
		assertFalse(target.exists());

		Ui.longPress(page(drawer), "Editor");
		Ui.menu(launcher, "UpdateAppIconFun");
		Ui.menu(launcher, "UpdateAppIconOnline");
		WebView search = Desktop.find(Ui.window(launcher, SearchPngIcon.class), WebView.class).get(0);
		assertTrue(shadowOf(search).getLastLoadedUrl().startsWith(Setting.WebRoot + "Tools/IconSearch.aspx?flag="));
		Ui.button(Ui.window(launcher, SearchPngIcon.class), "Cancel");
		assertTrue(Desktop.find(launcher.al, SearchPngIcon.class).isEmpty());

		Ui.longPress(page(drawer), "Editor");
		Ui.menu(launcher, "CreateShutCut");
		assertTrue(launcher.QueryInstallApps().contains("com.example.edit/.Main"));
		assertTrue(Desktop.find(launcher.al, InstalledApps.class).isEmpty());
	}

	@Test
	public void unInstalledAppsAsksThenStartsTheUninstall() {
		launcher.CreateWindow("UnInstalledApps", Setting.GetText(launcher, "WndUnInstalledApps"), "");
		Ui.settle();
		GridView grid = Ui.grid(Ui.window(launcher, UnInstalledApps.class), null);
		int pos = Ui.position(grid, "Editor");
		grid.performItemClick(null, pos, pos);
		Ui.menu(launcher, "UninstallApp");
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());
		Ui.confirm(null);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:com.example.edit", started.getDataString());
	}

	@Test
	public void settingCustomMenuCreatesRenamesAndDeletesAMenu() {
		launcher.CreateWindow("SettingCustomMenu", Setting.GetText(launcher, "MenuCreateCustomMenu"), "");
		Ui.settle();
		SettingCustomMenu wnd = Desktop.find(launcher.al, SettingCustomMenu.class).get(0);
		Ui.check(Ui.grid(wnd, "lvApp"), "Notes");
		Ui.check(Ui.grid(wnd, "lvApp"), "Editor");
		Desktop.find(wnd, App.IxroVio.Control.TextEditView.class).get(0).SetText("Work");
		Ui.button(wnd, "Confirm");
		assertEquals(",Work~com.example.notes:com.example.notes.Main~com.example.notes:com.example.notes.Main|com.example.edit:com.example.edit.Main,",
				Setting.GetConfig(launcher, "CustomMenuList", ""));

		launcher.CreateWindow("SettingCustomMenu", "", "Work");
		Ui.settle();
		wnd = Desktop.find(launcher.al, SettingCustomMenu.class).get(0);
		Desktop.find(wnd, App.IxroVio.Control.TextEditView.class).get(0).SetText("Play");
		Ui.button(wnd, "Confirm");
		assertTrue(Setting.GetConfig(launcher, "CustomMenuList", "").startsWith(",Play~"));

		launcher.CreateWindow("SettingCustomMenu", "", "Play");
		Ui.settle();
		Ui.button(Desktop.find(launcher.al, SettingCustomMenu.class).get(0), "MenuButtonDelete");
		Ui.confirm(null);
		assertEquals(",", Setting.GetConfig(launcher, "CustomMenuList", ""));
		assertTrue(Desktop.find(launcher.al, BaseWindow.class).isEmpty());
	}

	@Test
	public void settingCustomMenuKeepsItsDefaultAppAndNoSeparatorsInTheName() {
		Ui.installApp("com.example.clock", "com.example.clock.Main", "Clock");
		drawer(); // it finds the new app
		// saved menus with an app that is gone: before Editor, their default, and as the default
		Setting.CustomMenuList = ",Work~com.example.edit:com.example.edit.Main~com.example.gone:com.example.gone.Main|com.example.notes:com.example.notes.Main|com.example.edit:com.example.edit.Main,"
				+ "Old~com.example.gone:com.example.gone.Main~com.example.notes:com.example.notes.Main|com.example.edit:com.example.edit.Main|com.example.gone:com.example.gone.Main,";
		launcher.CreateWindow("SettingCustomMenu", "", "Work");
		Ui.settle();
		SettingCustomMenu wnd = Desktop.find(launcher.al, SettingCustomMenu.class).get(0);
		Desktop.find(wnd, App.IxroVio.Control.TextEditView.class).get(0).SetText("Home, Work~Play|");
		Ui.button(wnd, "Confirm");
		launcher.CreateWindow("SettingCustomMenu", "", "Old");
		Ui.settle();
		Ui.button(Desktop.find(launcher.al, SettingCustomMenu.class).get(0), "Confirm");
		assertEquals(",Home WorkPlay~com.example.edit:com.example.edit.Main~com.example.notes:com.example.notes.Main|com.example.edit:com.example.edit.Main,"
				+ "Old~com.example.notes:com.example.notes.Main~com.example.notes:com.example.notes.Main|com.example.edit:com.example.edit.Main,",
				Setting.GetConfig(launcher, "CustomMenuList", ""));

		// Clock made default, then apps before it taken out of the menu, from both lists
		launcher.CreateWindow("SettingCustomMenu", Setting.GetText(launcher, "MenuCreateCustomMenu"), "");
		Ui.settle();
		wnd = Desktop.find(launcher.al, SettingCustomMenu.class).get(0);
		for (String app : new String[] { "Notes", "Editor", "Clock" })
			Ui.check(Ui.grid(wnd, "lvApp"), app);
		Ui.check(Ui.grid(wnd, "lvSelected"), "3、Clock");
		Ui.check(Ui.grid(wnd, "lvApp"), "Notes");
		Ui.check(Ui.grid(wnd, "lvApp"), "Notes");
		List<TextView> editor = Desktop.find(Ui.row(Ui.grid(wnd, "lvSelected"), "1、Editor"), TextView.class);
		editor.get(editor.size() - 1).performClick();
		Ui.menu(launcher, "RemoveAppToStartmenu1");
		Desktop.find(wnd, App.IxroVio.Control.TextEditView.class).get(0).SetText("Tools");
		Ui.button(wnd, "Confirm");
		assertTrue(Setting.GetConfig(launcher, "CustomMenuList", "").endsWith(
				",Tools~com.example.clock:com.example.clock.Main~com.example.clock:com.example.clock.Main|com.example.notes:com.example.notes.Main,"));
	}

	@Test
	public void settingStartMenuIconSavesTheChosenAppsForALoggedInUser() {
		Setting.LoginUser = "user";
		Setting.LoginNick = "nick";
		for (int i = 0; i < 6; i++)
			Ui.installApp("com.example.app" + i, "com.example.app" + i + ".Main", "App" + i);
		drawer(); // it finds the new apps
		Ui.startMenu(launcher, "BtnStartMenu");
		SettingStartMenuIcon wnd = Desktop.find(launcher.al, SettingStartMenuIcon.class).get(0);
		Ui.check(Ui.grid(wnd, "lvApp"), "Editor"); // the apps of the start menu start ticked: untick one
		for (int i = 0; i < 6; i++)
			Ui.check(Ui.grid(wnd, "lvApp"), "App" + i); // seven in all
		Ui.button(wnd, "Confirm");
		String list = Setting.GetConfig(launcher, "StartMenuAppList", "");
		assertTrue(list.contains(",com.example.notes:com.example.notes.Main^,"));
		assertTrue(list.contains(",com.example.app5:com.example.app5.Main^,"));
		assertFalse(list.contains("com.example.edit"));
		assertTrue(Desktop.find(launcher.al, SettingStartMenuIcon.class).isEmpty());
	}

	@Test
	public void settingStartMenuIconRemovesTheTappedChosenApp() {
		Ui.startMenu(launcher, "BtnStartMenu");
		SettingStartMenuIcon wnd = Desktop.find(launcher.al, SettingStartMenuIcon.class).get(0);
		GridView apps = Ui.grid(wnd, "lvApp");
		Desktop.find(apps.getAdapter().getView(0, null, apps), CheckBox.class).get(0).performClick(); // untick the first app
		GridView chosen = Ui.grid(wnd, "lvSelected");
		assertEquals(1, chosen.getAdapter().getCount());
		chosen.performItemClick(null, 0, 0);
		Ui.menu(launcher, "RemoveAppToStartmenu1");
		assertEquals(0, chosen.getAdapter().getCount());
	}

	// the drawer's Tools menu; it closes the drawer after any item
	private void toolMenu(String code) {
		barMenu("BtnTool", code);
	}

	// the menu under that button of the drawer's top bar
	private void barMenu(String button, String... codes) {
		for (ImageButtonEx btn : Desktop.find(drawer(), ImageButtonEx.class))
			if (btn.GetTextView() != null && btn.GetTextView().getText().toString().equals(Setting.GetText(launcher, button)))
				btn.performClick();
		Ui.menu(launcher, codes);
	}

	@Test
	public void renamingAGroupToTheNameOfAnotherKeepsBoth() {
		barMenu("BtnSort", "UpdateSort", "Update_Games");
		Ui.confirm("Office");
		assertEquals(Setting.GetText(launcher, "CreateSortFailure"), StandIn.message());
		assertEquals(4, Desktop.find(drawer(), TabButton.class).size());
	}

	@Test
	public void toolMenuSetsAndClearsTheWindowBackground() throws Exception {
		File dir = new File(launcher.getFilesDir(), "bg");
		File bg = Ui.png(dir, "b.png", 50, 0xff808080);
		Setting.SetConfig(launcher, "SelectPicDir", dir.getPath());
		toolMenu("AppBackground");
		Ui.pick(launcher, bg);
		assertEquals(bg.getPath(), Setting.GetConfig(launcher, "AppListBg", ""));
		toolMenu("ClearAppBackground");
		assertEquals("", Setting.GetConfig(launcher, "AppListBg", ""));

		toolMenu("AppBackgroundOnline");
		WebView search = Desktop.find(Ui.window(launcher, SearchPngIcon.class), WebView.class).get(0);
		assertTrue(shadowOf(search).getLastLoadedUrl().startsWith(Setting.WebRoot + "Tools/AppBgSearch.aspx?flag="));
	}

	@Test
	public void qrCodeInstallDecodesACameraFrameAndOpensTheAddress() throws Exception {
		toolMenu("QRCodeInstall");
		ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(314159, request.requestCode);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
		SurfaceView surface = (SurfaceView) scan.findViewById(R.id.sfvCamera);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		int size = 200;
		Camera.Parameters params = scan.camera.getParameters();
		params.setPreviewSize(size, size);
		scan.camera.setParameters(params);

		// an NV21 preview frame: the luminance plane holds the code, the colour plane is grey
		BitMatrix code = new QRCodeWriter().encode("http://apps.example/notes.apk", BarcodeFormat.QR_CODE, size, size);
		byte[] frame = new byte[size * size * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				frame[y * size + x] = code.get(x, y) ? (byte) 0 : (byte) 255;
		shadowOf(scan.camera).invokePreviewCallback(frame);
		assertTrue(scan.isFinishing());

		shadowOf(launcher).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("Wnd_WindowsIE_Para_http://apps.example/notes.apk",
				Desktop.find(launcher.al, BaseWindow.class).get(0).Name);
	}
}
