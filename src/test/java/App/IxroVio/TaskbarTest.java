package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.AudioAdjust;
import App.IxroVio.Control.AudioStatus;
import App.IxroVio.Control.BattaryStatus;
import App.IxroVio.Control.RunningAppBar;
import App.IxroVio.Control.RunningAppButton;
import App.IxroVio.Control.TopMenuBar;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class TaskbarTest {
	private Launcher launcher;
	private RunningAppBar bar;

	@Before
	public void start() {
		launcher = Desktop.start();
		bar = Desktop.find(launcher.al, RunningAppBar.class).get(0);
	}

	private ImageView topBarBackground() {
		return Desktop.find(Desktop.find(launcher.al, TopMenuBar.class).get(0), ImageView.class).get(0);
	}

	// long-presses the taskbar, picks the item and moves the slider of the dialog it opens
	private AlertDialog slide(String code, int progress) {
		bar.performLongClick();
		Desktop.menu(launcher, code);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Desktop.find(dialog.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(progress);
		return dialog;
	}

	@Test
	public void taskbarMenusSetAlphaColourSyncAndDisplayModeAndKeepThem() {
		AlertDialog dialog = slide("AlphaSetting", 50);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Cancel undoes the preview
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(240, topBarBackground().getImageAlpha());

		dialog = slide("AlphaSetting", 100);
		assertEquals(100, topBarBackground().getImageAlpha()); // live, on the synced top bar
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		bar.performLongClick();
		Desktop.menu(launcher, "FilterColor");
		Dialog picker = ShadowDialog.getLatestDialog();
		Desktop.find(picker.getWindow().getDecorView(), Button.class).get(0).performClick();
		assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY), topBarBackground().getColorFilter());

		bar.performLongClick();
		Desktop.menu(launcher, "SynAdjust", "IsAdjustStartButton");
		assertEquals(255, topBarBackground().getImageAlpha());
		assertNull(topBarBackground().getColorFilter());

		launcher.CreateBaseWindow("FindFiles", "Find", "");
		assertEquals(1, Desktop.find(launcher.al, RunningAppButton.class).size());
		bar.performLongClick();
		Desktop.menu(launcher, "AppBarDisplayMode", "AppBarShowWindows");
		assertEquals(0, Desktop.find(launcher.al, RunningAppButton.class).size());

		launcher = Desktop.start();
		assertEquals(100, Setting.AppBarAlpha);
		assertEquals(Color.BLACK, Setting.AppBarColor);
		assertFalse(Setting.IsAdjustStartButton);
		assertFalse(Setting.IsAppBarShowWindows);
		bar = Desktop.find(launcher.al, RunningAppBar.class).get(0);
		bar.performLongClick();
		Desktop.menu(launcher, "RestoreFilterColor");
		assertEquals(-1, Setting.AppBarColor);
	}

	private static ActivityManager.RecentTaskInfo task(String pkg) {
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(pkg, pkg + ".Main");
		return task;
	}

	@Test
	public void recentAppsThatAreNoLongerInstalledGetNoButton() {
		Ui.installApp("com.example.notes", "com.example.notes.Main", "Notes");
		ActivityManager am = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setRecentTasks(new ArrayList<ActivityManager.RecentTaskInfo>(Arrays.asList(
				task("com.example.gone"), task("com.example.removed"), task("com.example.notes"))));
		bar.performLongClick();
		Desktop.menu(launcher, "AppBarDisplayMode", "AppBarShowApps");
		List<String> buttons = new ArrayList<String>();
		for (RunningAppButton btn : Desktop.find(launcher.al, RunningAppButton.class))
			buttons.add(btn.btnClass);
		assertEquals("[com.example.notes]", buttons.toString());
	}

	@Test
	public void taskbarPositionRaisesTheTaskbarAndIsKept() {
		slide("AdjustStatusBarPos", 30).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		launcher = Desktop.start();
		View appBar = (View) Desktop.find(launcher.al, RunningAppBar.class).get(0).getParent();
		assertEquals(Setting.WindowHeight - Setting.AppBarHeight - 30, ((AbsoluteLayout.LayoutParams) appBar.getLayoutParams()).y);
	}

	@Test
	public void taskManagerListsRunningAppsAndServicesAndEndsOne() {
		ActivityManager am = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, null);
		shadowOf(am).setProcesses(Arrays.asList(app));
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new android.content.ComponentName("com.example.sync", "com.example.sync.SyncService");
		service.process = "com.example.sync:remote";
		shadowOf(am).setServices(Arrays.asList(service));

		launcher.CreateBaseWindow("FindFiles", "Find", "");
		Desktop.find(launcher.al, RunningAppButton.class).get(0).performLongClick();
		Desktop.menu(launcher, "TaskManage");
		assertTrue(Desktop.windows(launcher).contains("Wnd_TaskManager"));

		ListView list = Desktop.find(launcher.al, ListView.class).get(0);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().startsWith("com.example.game"));
		list.performItemClick(null, 0, 0);
		Desktop.menu(launcher, "TaskKill");
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

		launcher.al.findViewWithTag("TabButton_TaskService").performClick();
		assertEquals("com.example.sync:remote", list.getAdapter().getItem(0).toString());
		list.performItemClick(null, 0, 0);
		Desktop.menu(launcher, "TaskKill");
		assertEquals("com.example.sync", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void trayVolumeSliderAndMuteChangeTheStreamAndBatteryShowsItsLevel() {
		AudioManager audio = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Desktop.find(launcher.al, AudioStatus.class).get(0).performClick();
		AudioAdjust adjust = Desktop.find(launcher.al, AudioAdjust.class).get(0);

		long now = SystemClock.uptimeMillis();
		adjust.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, Setting.Ratio(77), 0)); // top of the slider
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		ImageView mute = Desktop.find(adjust, ImageView.class).get(2);
		mute.performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		mute.performClick();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		launcher.DesktopClick();
		assertEquals(0, Desktop.find(launcher.al, AudioAdjust.class).size());

		launcher.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		BattaryStatus battery = Desktop.find(launcher.al, BattaryStatus.class).get(0);
		assertEquals("42", Desktop.find(battery, TextView.class).get(0).getText().toString());
	}
}
