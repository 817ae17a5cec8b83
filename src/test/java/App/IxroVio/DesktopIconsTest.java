package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Launcher.ApplicationInfo;
import App.IxroVio.Launcher.CellLayout.CellInfo;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DesktopIconsTest {
	private Launcher launcher;

	@Before
	public void start() {
		Ui.installApp("com.example.notes", "com.example.notes.Main", "Notes");
		Ui.installApp("com.example.notes", "org.other.Editor", "Editor");
		launcher = Desktop.start();
	}

	private ImageButtonEx icon(String title) {
		for (ImageButtonEx btn : Desktop.find(launcher.al, ImageButtonEx.class))
			if (btn.getTag() instanceof ApplicationInfo && btn.GetTextView().getText().toString().equals(title))
				return btn;
		return null;
	}

	// drags a desktop icon and lets it go at (x, y) of the desktop
	private void drop(View icon, int x, int y) {
		icon.performLongClick();
		ViewGroup desk = (ViewGroup) icon.getParent();
		desk.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
				.setLocalState(icon).build());
		desk.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x)
				.setY(y).setLocalState(icon).build());
	}

	private String computer() {
		return Setting.GetText(launcher, "DeskMyComputer");
	}

	@Test
	public void iconsDroppedOnTheBinComeBackThroughSettingDesktopIconAndOpen() {
		View bin = null;
		for (ImageButtonEx btn : Desktop.find(launcher.al, ImageButtonEx.class))
			if (btn.getParent() == icon(computer()).getParent() && !(btn.getTag() instanceof ApplicationInfo))
				bin = btn;
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) bin.getLayoutParams();
		drop(icon(computer()), lp.x + 5, lp.y + 5);
		assertNull(icon(computer()));

		Ui.startMenu(launcher, "BtnDesktopIcons");
		SettingDesktopIcon wnd = Desktop.find(launcher.al, SettingDesktopIcon.class).get(0);
		Ui.check(Ui.grid(wnd, "lvApp"), "Notes");
		Ui.check(Desktop.find(wnd, GridView.class).get(2), computer());
		Ui.button(wnd, "Confirm");
		assertTrue(Desktop.find(launcher.al, SettingDesktopIcon.class).isEmpty());

		icon(computer()).performClick();
		assertEquals("[Wnd_MyComputer]", Desktop.windows(launcher).toString());
		icon("Notes").performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals("com.example.notes/.Main", started.getComponent().flattenToShortString());
	}

	private String cell(String uri, int direction) {
		Cursor c = Setting.db.query("favorites", new String[] { "cellX", "cellY" }, "intent=? and direction="
				+ direction, new String[] { uri }, null, null, null);
		c.moveToNext();
		String cell = c.getInt(0) + "," + c.getInt(1);
		c.close();
		return cell;
	}

	@Test
	public void shortcutFromTheStartMenuTakesTheNextVacantCellOfEachDirection() {
		CellInfo portrait = Setting.getVacantCell(Setting.CurrentScreen, 1, true);
		CellInfo landscape = Setting.getVacantCell(Setting.CurrentScreen, 2, true);
		ViewGroup appBar = (ViewGroup) Desktop.find(launcher.al, App.IxroVio.Control.RunningAppBar.class).get(0).getParent();
		Desktop.find(appBar, ImageButtonEx.class).get(0).performClick(); // the start button
		Ui.settle();
		Ui.longPress(Ui.grid(Ui.window(launcher, App.IxroVio.Control.StartMenu.class), null), "Notes");
		Ui.menu(launcher, "CreateShutCut");

		String uri = Setting.getIntentUri("com.example.notes", "com.example.notes.Main");
		assertEquals(portrait.cellX + "," + portrait.cellY, cell(uri, 1));
		assertEquals(landscape.cellX + "," + landscape.cellY, cell(uri, 2));
		assertFalse(portrait.cellX == landscape.cellX && portrait.cellY == landscape.cellY);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) icon("Notes").getLayoutParams();
		assertEquals(portrait.cellX * Setting.IconWidth, lp.x);
		assertFalse(launcher.AddShortCut("com.example.notes", "com.example.notes.Main", null)); // already there
	}

	@Test
	public void queryInstallAppsHoldsTheFormsSettingDesktopIconLooksFor() {
		launcher.AddShortCut("com.example.notes", "com.example.notes.Main", null);
		launcher.AddShortCut("com.example.notes", "org.other.Editor", null);
		String apps = launcher.QueryInstallApps();
		assertTrue(apps.contains("com.example.notes/.Main"));
		assertTrue(apps.contains("com.example.notes/org.other.Editor"));
		NoSortHashtable codes = Setting.InitialDesktop();
		for (int i = 0; i < codes.size(); i++)
			assertTrue(apps.contains("android.wincustome." + codes.getKey(i)));

		Ui.startMenu(launcher, "BtnDesktopIcons");
		SettingDesktopIcon wnd = Desktop.find(launcher.al, SettingDesktopIcon.class).get(0);
		assertEquals(1, Ui.grid(wnd, "lvApp").getAdapter().getCount()); // only the apps not on the desktop
		assertEquals(0, Desktop.find(wnd, GridView.class).get(2).getAdapter().getCount());
	}

	@Test
	public void webAndFileShortcutsOpenTheirWindowOrFile() throws Exception {
		assertTrue(launcher.AddIEShortCut("News", "http://news.example/", null));
		assertFalse(launcher.AddIEShortCut("News", "http://news.example/", null));
		File dir = new File(launcher.getFilesDir(), "docs");
		File file = Ui.png(dir, "a.png", 8, 0xff0000ff);
		launcher.createFileFolder(dir.getPath() + "/");
		launcher.createFileFolder(file.getPath());

		icon("News").performClick();
		icon("docs").performClick();
		assertEquals("[Wnd_WindowsIE_Para_http://news.example/, Wnd_MyComputer_Para_"
				+ Setting.UrlEncode(dir.getPath()) + "]", Desktop.windows(launcher).toString().replace(
				Setting.GetText(launcher, "UnRegTips"), ""));
		icon("a.png").performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(file.getPath(), started.getData().getPath());
	}

	@Test
	public void desktopMenuMakesAFolderIconThatOpensCustomShortCutWhichTakesAppsAndItsIcon() {
		launcher.DesktopLongClick();
		Desktop.menu(launcher, "CustomShortCut");
		ImageButtonEx folderIcon = icon(Setting.GetText(launcher, "MenuNewFolder"));
		String uri = ((ApplicationInfo) folderIcon.getTag()).intent.toUri(0);
		folderIcon.performClick();
		Ui.settle();
		CustomShortCut folder = Desktop.find(launcher.al, CustomShortCut.class).get(0);
		GridView grid = Ui.grid(folder, null);
		int add = Ui.position(grid, Setting.GetText(launcher, "WndUnInstalledApps"));
		grid.performItemClick(null, add, add);
		Ui.settle();
		App.IxroVio.Control.SettingShortCut picker = Desktop.find(folder, App.IxroVio.Control.SettingShortCut.class).get(0);
		Ui.check(Ui.grid(picker, "lvApp"), "Notes");
		Ui.button(picker, "Confirm");
		assertTrue(Setting.GetConfig(launcher, uri.substring(uri.indexOf("CustomeFolder")), "").contains("com.example.notes:com.example.notes.Main^"));
		Ui.row(grid, "Notes");

		Ui.longPress(grid, "Notes");
		Ui.menu(launcher, "SetAsDirIcon");
		Ui.confirm(null);
		assertTrue(new File(Setting.getIconPath(uri)).exists());
	}

	@Test
	public void doubleClickModeOpensOnTheSecondTapAndALockedDesktopKeepsItsIcons() {
		Setting.IsDoubleClickToOpen = true;
		icon(computer()).performClick();
		assertEquals("[]", Desktop.windows(launcher).toString());
		icon(computer()).performClick();
		assertEquals("[Wnd_MyComputer]", Desktop.windows(launcher).toString());
		Setting.IsDoubleClickToOpen = false;

		Setting.isDesktopLock = true;
		assertFalse(icon(computer()).performLongClick()); // no drag starts
		Setting.isDesktopLock = false;
		drop(icon(computer()), 2 * Setting.IconWidth + 5, Setting.TopBarHeight + 5);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) icon(computer()).getLayoutParams();
		assertEquals(2 * Setting.IconWidth, lp.x);
		assertEquals(Setting.TopBarHeight, lp.y);
	}

	@Test
	public void settingWidgetListsProvidersAndPutsTheChosenOneOnTheDesktop() {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName("com.example.notes", "com.example.notes.Widget");
		info.label = "Notes widget";
		info.minWidth = Setting.IconWidth + 1;
		info.minHeight = 1;
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(launcher));
		widgets.addInstalledProvider(info);
		widgets.setAllowedToBindAppWidgets(true);

		launcher.CreateWindow("SettingWidget", Setting.GetText(launcher, "MenuAddWidget"), "");
		Ui.settle();
		SettingWidget wnd = Desktop.find(launcher.al, SettingWidget.class).get(0);
		Ui.check(Ui.grid(wnd, "lvApp"), "Notes"); // the list cuts the label
		Ui.button(wnd, "Confirm");
		AppWidgetHostView view = Desktop.find(launcher.al, AppWidgetHostView.class).get(0);
		assertEquals(2 * Setting.IconWidth, view.getLayoutParams().width);
		assertEquals(info.provider, view.getAppWidgetInfo().provider);
	}
}
