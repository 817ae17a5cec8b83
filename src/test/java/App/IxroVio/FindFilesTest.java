package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import App.IxroVio.Control.TextEditView;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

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
		MyComputerTest.button(ff, Setting.GetText(launcher, "BtnSelectFindDir")).performClick();
		MyComputerTest.settle();
		MyComputerTest.chooseDir(ff, dir);
		Desktop.find(ff, TextEditView.class).get(1).SetText(key);
		MyComputerTest.button(ff, Setting.GetText(launcher, "BtnFindDirQuery")).performClick();
		MyComputerTest.settle();
		GridView results = Desktop.find(ff, GridView.class).get(0);
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < results.getAdapter().getCount(); i++)
			found.add(results.getAdapter().getItem(i).toString());
		return found;
	}

	private boolean shows(String text) {
		for (TextView tv : Desktop.find(ff, TextView.class))
			if (tv.getText().toString().equals(text))
				return true;
		return false;
	}

	@Test
	public void findsFilesByPartOfTheNameUnderTheChosenFolder() {
		assertEquals(Arrays.asList(new File(root, "docs/old_report.doc").getPath()), find("docs", "REPORT"));
		assertTrue(shows(String.format(Setting.GetText(launcher, "FindFilesRes"), 1, "report")));
		assertEquals(new File(root, "docs").getPath() + "/", Desktop.find(ff, TextEditView.class).get(0).GetText());
	}

	@Test
	public void reportsNoneForANameThatIsAbsent() {
		assertEquals(new ArrayList<String>(), find("docs", "budget"));
		assertTrue(shows(String.format(Setting.GetText(launcher, "FindFilesRes"), 0, "budget")));
	}
}
