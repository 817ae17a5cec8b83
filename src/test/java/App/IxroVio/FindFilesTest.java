package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import App.IxroVio.Control.TextEditView;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.os.Environment;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FindFilesTest {
	private Launcher launcher;
	private FindFiles ff;
	private File root;

	@Before
	public void start() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launcher = Desktop.start();
		root = new File(Setting.SDCardDir);
		MyComputerTest.file(root, "other/Report2020.txt", 1);
		MyComputerTest.file(root, "docs/old_report.doc", 1);
		MyComputerTest.file(root, "docs/notes.txt", 1);
		launcher.CreateWindow("FindFiles", Setting.GetText(launcher, "BtnFindFiles"), "");
		ff = Desktop.find(launcher.al, FindFiles.class).get(0);
	}

	// chooses the folder with SelectDir, types the part of the name and starts the search
	private List<String> find(String dir, String key) {
		Ui.button(ff, "BtnSelectFindDir");
		MyComputerTest.chooseDir(ff, dir);
		Desktop.find(ff, TextEditView.class).get(1).SetText(key);
		Ui.button(ff, "BtnFindDirQuery");
		GridView results = Desktop.find(ff, GridView.class).get(0);
		List<String> found = new ArrayList<String>();
		if (results.getAdapter() != null) // none before the first search
			for (int i = 0; i < results.getAdapter().getCount(); i++)
				found.add(results.getAdapter().getItem(i).toString());
		return found;
	}

	@Test
	public void findsFilesByPartOfTheNameUnderTheChosenFolder() {
		assertEquals(Arrays.asList(new File(root, "docs/old_report.doc").getPath()), find("docs", "REPORT"));
		assertTrue(Desktop.texts(ff).contains(String.format(Setting.GetText(launcher, "FindFilesRes"), 1, "report")));
		assertEquals(new File(root, "docs").getPath() + "/", Desktop.find(ff, TextEditView.class).get(0).GetText());
	}

	@Test
	public void refusesAOneLetterName() {
		assertEquals(new ArrayList<String>(), find("docs", "r")); // in old_report.doc, but too short to search for
		assertEquals(Setting.GetText(launcher, "KeywordLessTwo"), StandIn.message());
		assertTrue(Desktop.texts(ff).contains(Setting.GetText(launcher, "InputKeywordTips")));
	}
}
