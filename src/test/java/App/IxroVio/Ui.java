package App.IxroVio;

import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.SelectDir;
import App.IxroVio.Control.StartMenu;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.Launcher.ApplicationInfo;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

// What a user does on the running desktop: install an app, tap buttons, menu items, list rows, dialogs.
public class Ui {
	// an app with a launcher activity, as if installed before the desktop starts
	public static void installApp(String pkg, String cls, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName cn = new ComponentName(pkg, cls);
		ActivityInfo info = pm.addActivityIfNotPresent(cn);
		info.nonLocalizedLabel = label;
		pm.addOrUpdateActivity(info);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(cn, filter);
	}

	// lets the windows' background threads and delayed posts finish
	public static void settle() {
		for (int i = 0; i < 6; i++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	// taps the desktop icon of that function code
	public static void desktopIcon(Launcher launcher, String code) {
		for (ImageButtonEx icon : Desktop.find(launcher.al, ImageButtonEx.class))
			if (icon.getTag() instanceof ApplicationInfo && ("android.wincustome." + code).equals(((ApplicationInfo) icon.getTag()).intent.getAction()))
				icon.performClick();
	}

	// taps the start menu entry with that text key
	public static void startMenu(Launcher launcher, String key) {
		StartMenu menu = Desktop.find(launcher.al, StartMenu.class).get(0);
		for (ImageButtonEx btn : Desktop.find(menu, ImageButtonEx.class))
			if (btn.GetTextView().getText().toString().equals(Setting.GetText(launcher, key)))
				btn.performClick();
		settle();
	}

	// the window button with that text key
	public static WindowButton windowButton(View root, String key) {
		for (WindowButton btn : Desktop.find(root, WindowButton.class))
			for (TextView tv : Desktop.find(btn, TextView.class))
				if (tv.getText().toString().equals(Setting.GetText(root.getContext(), key)))
					return btn;
		throw new AssertionError("no button " + key);
	}

	// taps the window button with that text key
	public static void button(View root, String key) {
		windowButton(root, key).performClick();
		settle();
	}

	// taps the items of the open MenuPanels with these codes in turn (Desktop.menu), then settles
	public static void menu(Launcher launcher, String... codes) {
		Desktop.menu(launcher, codes);
		settle();
	}

	// the row of a list showing that text, as the list draws it
	public static View row(GridView grid, String text) {
		return grid.getAdapter().getView(position(grid, text), null, grid);
	}

	public static int position(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			for (TextView tv : Desktop.find(grid.getAdapter().getView(i, null, grid), TextView.class))
				if (tv.getText().toString().startsWith(text))
					return i;
		throw new AssertionError("no row " + text);
	}

	// ticks the check box of the row showing that text
	public static void check(GridView grid, String text) {
		Desktop.find(row(grid, text), CheckBox.class).get(0).performClick();
	}

	public static void longPress(GridView grid, String text) {
		int pos = position(grid, text);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
		settle();
	}

	public static GridView grid(View root, Object tag) {
		for (GridView grid : Desktop.find(root, GridView.class))
			if (tag == null || tag.equals(grid.getTag()))
				return grid;
		throw new AssertionError("no list " + tag);
	}

	// answers the last dialog with its OK button, after typing text into its field when given
	public static void confirm(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (text != null)
			((TextView) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	// a one-colour PNG of that size
	public static File png(File dir, String name, int size, int color) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	// picks a file in the open file chooser, which starts in the file's folder (config SelectPicDir)
	public static void pick(Launcher launcher, File file) {
		SelectDir sd = Desktop.find(launcher.al, SelectDir.class).get(0);
		GridView grid = grid(sd, null);
		int pos = position(grid, file.getName());
		grid.performItemClick(null, pos, pos);
		button(sd, "Confirm");
	}

	// the first view of that class on the desktop: a window, a bar
	public static <T extends View> T window(Launcher launcher, Class<T> cls) {
		return Desktop.find(launcher.al, cls).get(0);
	}

	// a tap on the host of that bar reaches the bar's onClick()
	public static void tap(Launcher launcher, Class<? extends View> cls) {
		((View) window(launcher, cls).getParent()).performClick();
	}
}
