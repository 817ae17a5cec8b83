package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.DiskDriver;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.MyComputerMenuBar;
import App.IxroVio.Control.MyComputerNavigateBar;
import App.IxroVio.Control.SelectDir;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The file manager as the user drives it: windows opened by the Launcher, its menus, dialogs and SelectDir.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MyComputerTest {
	private Launcher launcher;
	private File root;

	@Before
	public void start() {
		// a phone with internal storage and a mounted card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
		launcher = Desktop.start();
		root = new File(Setting.SDCardDir);
	}

	static File file(File dir, String name, int size) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[size]);
		}
		return f;
	}

	private MyComputer open(File dir) {
		launcher.CreateWindow("MyComputer", Setting.GetText(launcher, "WndMyComputer"), dir == null ? "" : Setting.UrlEncode(dir.getPath()));
		Ui.settle();
		return Desktop.find(launcher.al, MyComputer.class).get(0);
	}

	// the grid page that shows the entries (MyComputer's or SelectDir's)
	static GridView page(View parent, Class<?> item) {
		for (GridView g : Desktop.find(parent, GridView.class))
			if (g.getAdapter() != null && item.isInstance(g.getAdapter().getItem(0)) && g.isShown())
				return g;
		throw new AssertionError("no file list shown");
	}

	private List<String> names(MyComputer mc) {
		GridView g = page(mc, MyComputer.IconifiedText.class);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			names.add(new File(((MyComputer.IconifiedText) g.getAdapter().getItem(i)).getText()).getName());
		return names;
	}

	private void click(MyComputer mc, String name) {
		int i = names(mc).indexOf(name);
		page(mc, MyComputer.IconifiedText.class).performItemClick(null, i, i);
		Ui.settle();
	}

	// opens one of the menu bar's three menus (0 File, 1 Edit, 2 View) and picks the item (a submenu's on the way)
	private void menu(MyComputer mc, int button, String... codes) {
		Desktop.find(Desktop.find(mc, MyComputerMenuBar.class).get(0), ImageButtonEx.class).get(button).performClick();
		Ui.menu(launcher, codes);
	}

	private void select(MyComputer mc, String... names) {
		if (Desktop.find(mc, CheckBox.class).isEmpty())
			menu(mc, 1, "SelectMode");
		for (CheckBox cb : Desktop.find(mc, CheckBox.class))
			cb.setChecked(Arrays.asList(names).contains(new File(cb.getTag().toString()).getName()));
	}

	// picks a folder in the SelectDir that the window shows and confirms it
	static void chooseDir(View wnd, String... path) {
		SelectDir sd = Desktop.find(wnd, SelectDir.class).get(0);
		for (String name : path) {
			GridView g = page(sd, SelectDir.IconifiedText.class);
			for (int i = 0; i < g.getAdapter().getCount(); i++)
				if (new File(((SelectDir.IconifiedText) g.getAdapter().getItem(i)).getText()).getName().equals(name))
					g.performItemClick(null, i, i);
			Ui.settle();
		}
		Ui.button(sd, "Confirm");
	}

	@Test
	public void computerShowsDriveCAndItsFolders() {
		MyComputer mc = open(null);
		DiskDriver c = Desktop.find(mc, DiskDriver.class).get(0);
		assertEquals(Setting.GetText(launcher, "DiskC"), Desktop.find(c, TextView.class).get(0).getText().toString());
		assertEquals("1.6MB free of 3.9MB", Desktop.find(c, TextView.class).get(1).getText().toString());

		c.performClick();
		Ui.settle();
		List<String> dirs = new ArrayList<String>(), files = new ArrayList<String>();
		for (File f : new File("/").listFiles())
			if (!f.isDirectory())
				files.add(f.getName());
			else if (!f.isHidden())
				dirs.add(f.getName());
		dirs.sort(String.CASE_INSENSITIVE_ORDER);
		files.sort(String.CASE_INSENSITIVE_ORDER);
		dirs.addAll(files);
		List<String> shown = names(mc);
		assertEquals(Arrays.asList(".", ".."), shown.subList(0, 2));
		assertEquals(dirs.subList(0, shown.size() - 2), shown.subList(2, shown.size()));
	}

	@Test
	public void opensAFolderAndGoesBackAndForward() throws IOException {
		file(root, "a/inner.txt", 1);
		MyComputer mc = open(root);
		assertTrue(names(mc).contains("a"));

		click(mc, "a");
		assertEquals(Arrays.asList(".", "..", "inner.txt"), names(mc));
		List<ImageButtonEx> nav = Desktop.find(Desktop.find(mc, MyComputerNavigateBar.class).get(0), ImageButtonEx.class);
		nav.get(0).performClick(); // back
		Ui.settle();
		assertTrue(names(mc).contains("a"));
		nav.get(1).performClick(); // forward
		Ui.settle();
		assertEquals(Arrays.asList(".", "..", "inner.txt"), names(mc));
	}

	@Test
	public void opensAFileWithTheViewerOfItsType() throws IOException {
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
		File note = file(root, "note.txt", 3);
		MyComputer mc = open(root);

		click(mc, "note.txt");
		Intent view = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(note), view.getData());
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void createsAFolderAndRefusesAnExistingName() {
		MyComputer mc = open(root);
		menu(mc, 0, "NewFolder");
		Ui.confirm("made");
		assertTrue(new File(root, "made").isDirectory());
		assertEquals(Setting.GetText(launcher, "CreatDirSuccess"), StandIn.message());
		assertTrue(names(mc).contains("made"));

		menu(mc, 0, "NewFolder");
		Ui.confirm("made");
		assertEquals(String.format(Setting.GetText(launcher, "CreatDirExists"), Setting.SDCardDir + "/made"), StandIn.message());
	}

	@Test
	public void renamesTheSelectedFile() throws IOException {
		file(root, "old.txt", 1);
		MyComputer mc = open(root);
		select(mc, "old.txt");
		menu(mc, 1, "RenameIt");
		Ui.confirm("new.txt");
		assertFalse(new File(root, "old.txt").exists());
		assertTrue(new File(root, "new.txt").exists());
		assertTrue(names(mc).contains("new.txt"));
	}

	@Test
	public void putsTheSelectedFolderOnTheDesktop() throws IOException {
		file(root, "docs/x.txt", 1);
		MyComputer mc = open(root);
		select(mc, "docs");
		menu(mc, 0, "CreateDesktopShortCut");
		assertTrue(WindowsIETest.shortcuts(launcher).contains("docs=" + Uri.fromFile(new File(root, "docs/"))));
	}

	@Test
	public void deletesTheSelectedFolderWithItsContents() throws IOException {
		file(root, "gone/deep/x.txt", 1);
		MyComputer mc = open(root);
		select(mc, "gone");
		menu(mc, 1, "DeleteIt");
		assertEquals(Setting.GetText(launcher, "ConfirmDeleteFile"), StandIn.message());
		Ui.confirm(null);
		assertFalse(new File(root, "gone").exists());
		assertFalse(names(mc).contains("gone"));
		assertEquals(Setting.GetText(launcher, "DeleteFileSuccess"), StandIn.message());
	}

	@Test
	public void copiesThroughSelectDir() throws IOException {
		file(root, "a.txt", 5);
		new File(root, "dest").mkdirs();
		MyComputer mc = open(root);
		select(mc, "a.txt");
		menu(mc, 1, "CopyToDir");
		chooseDir(mc, "dest");
		assertEquals(5, new File(root, "dest/a.txt").length());
		assertTrue(new File(root, "a.txt").exists());
		assertEquals(Arrays.asList(".", "..", "a.txt"), names(mc));
		assertEquals(Setting.GetText(launcher, "CopyFileSuccess"), StandIn.message());
	}

	@Test
	public void movesThroughSelectDir() throws IOException {
		file(root, "box/b.txt", 7);
		new File(root, "dest").mkdirs();
		MyComputer mc = open(root);
		select(mc, "box");
		menu(mc, 1, "MoveToDir");
		chooseDir(mc, "dest");
		assertEquals(7, new File(root, "dest/box/b.txt").length());
		assertFalse(new File(root, "box").exists());
		assertEquals(Setting.GetText(launcher, "MoveFileSuccess"), StandIn.message());
	}

	@Test
	public void movesAndCopiesIntoTheFolderThatHoldsThemLosingNothing() throws IOException {
		file(root, "a.txt", 5);
		file(root, "box/b.txt", 7);
		MyComputer mc = open(root);
		for (String code : new String[] { "MoveToDir", "CopyToDir" }) {
			select(mc, "a.txt", "box");
			menu(mc, 1, code);
			chooseDir(mc);
			assertEquals(5, new File(root, "a.txt").length());
			assertEquals(7, new File(root, "box/b.txt").length());
		}
	}

	// every file and folder under dir, as relative paths with the sizes of the files
	static List<String> tree(File dir, String prefix) {
		List<String> list = new ArrayList<String>();
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			list.add(prefix + f.getName() + (f.isDirectory() ? "/" : "=" + f.length()));
			if (f.isDirectory())
				list.addAll(tree(f, prefix + f.getName() + "/"));
		}
		return list;
	}

	@Test
	public void zipsAFolderAndUnzipsItWithTheSameContents() throws IOException {
		File docs = new File(root, "docs");
		file(docs, "x.txt", 11);
		file(docs, "inner/y.txt", 22);
		file(docs, "inner/deeper/z.txt", 33);
		new File(docs, "inner/empty").mkdirs();
		MyComputer mc = open(root);
		select(mc, "docs");
		menu(mc, 0, "AddZipFile");
		chooseDir(mc); // SelectDir offers docs.zip in today's download folder
		File zip = new File(root, "Windows7/download/" + Setting.GetYMD() + "/docs.zip");
		assertTrue(zip.isFile());
		assertEquals(Setting.GetText(launcher, "ZipSuccess"), StandIn.message());
		assertTrue(names(mc).contains("docs.zip"));

		select(mc, "docs.zip");
		menu(mc, 0, "UnZipFile");
		chooseDir(mc); // unpacks next to the zip, the folder SelectDir remembers
		assertEquals(Setting.GetText(launcher, "UnZipSuccess"), StandIn.message());
		assertEquals(tree(docs, ""), tree(new File(zip.getParentFile(), "docs/docs"), ""));
	}

	@Test
	public void unzipReportsAFileThatIsNoZip() throws IOException {
		file(root, "broken.zip", 50);
		MyComputer mc = open(root);
		select(mc, "broken.zip");
		menu(mc, 0, "UnZipFile");
		chooseDir(mc);
		assertEquals(Setting.GetText(launcher, "UnZipFailure"), StandIn.message());
	}

	@Test
	public void switchesBetweenIconsAndList() throws IOException {
		file(root, "a.txt", 1);
		MyComputer mc = open(root);
		assertEquals(1, page(mc, MyComputer.IconifiedText.class).getNumColumns());
		menu(mc, 2, "ShowBigIcon");
		assertEquals(Setting.ScreenWidth / Setting.int150, page(mc, MyComputer.IconifiedText.class).getNumColumns());
		menu(mc, 2, "ShowSmallIcon");
		assertEquals(Setting.ScreenWidth / Setting.int110, page(mc, MyComputer.IconifiedText.class).getNumColumns());
		menu(mc, 2, "ShowDirList");
		assertEquals(1, page(mc, MyComputer.IconifiedText.class).getNumColumns());
	}

	@Test
	public void sortsFoldersFirstByNameDateOrSizeBothWays() throws IOException {
		File box = new File(root, "box");
		file(box, "b.txt", 30).setLastModified(1000000000000L);
		file(box, "a.txt", 10).setLastModified(1300000000000L);
		file(box, "C.txt", 20).setLastModified(1200000000000L);
		new File(box, "dir").mkdirs();
		new File(box, "dir").setLastModified(1000000000000L);
		new File(box, "Ydir").mkdirs();
		new File(box, "Ydir").setLastModified(1100000000000L);
		MyComputer mc = open(box);
		assertEquals(Arrays.asList(".", "..", "dir", "Ydir", "a.txt", "b.txt", "C.txt"), names(mc));
		menu(mc, 2, "DirSequence", "SortDESC");
		assertEquals(Arrays.asList(".", "..", "Ydir", "dir", "C.txt", "b.txt", "a.txt"), names(mc));
		menu(mc, 2, "DirSequence", "SortByDate");
		assertEquals(Arrays.asList(".", "..", "Ydir", "dir", "a.txt", "C.txt", "b.txt"), names(mc));
		menu(mc, 2, "DirSequence", "SortASC");
		assertEquals(Arrays.asList(".", "..", "dir", "Ydir", "b.txt", "C.txt", "a.txt"), names(mc));
		menu(mc, 2, "DirSequence", "SortBySize");
		assertEquals(Arrays.asList("a.txt", "C.txt", "b.txt"), names(mc).subList(4, 7));
	}

	@Test
	public void controlPanelStartsTheSettingsScreenItNames() {
		MyComputer mc = open(null);
		GridView settings = page(mc, String[].class);
		settings.performItemClick(null, 0, 0);
		assertEquals("android.settings.DATE_SETTINGS", shadowOf(launcher).getNextStartedActivity().getAction());
	}
}
