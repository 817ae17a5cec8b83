package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.AppBarClock;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ClockTest {
	private Launcher launcher;
	private AppBarClock clock;

	@Before
	public void start() {
		launcher = Desktop.start();
		clock = Desktop.find(launcher.al, AppBarClock.class).get(0);
	}

	@Test
	public void displayFormatAndChimeModeAreShownAndKept() {
		clock.performLongClick();
		Desktop.menu(launcher, "CloseShowSetting", "HM");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Desktop.find(clock, TextView.class).get(0).getText().toString().matches(" \\d\\d:\\d\\d"));
		clock.performLongClick();
		Desktop.menu(launcher, "ClockAlarmSetting", "NoClock");

		launcher = Desktop.start();
		assertEquals("HM", Setting.TimeFormat);
		assertTrue(Setting.getMenuStatus("HM"));
		assertEquals("NoClock", Setting.AlarmMode);
	}

	@Test
	public void chimeHoursAreSavedInTheCommaFormat() {
		clock.performLongClick();
		Desktop.menu(launcher, "AlarmHoursSet");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle(); // lays the list out, ticking the saved hours
		assertTrue(dialog.getListView().isItemChecked(8));
		dialog.getListView().performItemClick(null, 8, 8); // off
		dialog.getListView().performItemClick(null, 0, 0); // on
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		launcher = Desktop.start();
		assertEquals(",00,09,10,11,12,13,14,15,16,17,18,19,20,21,", Setting.AlarmHours);
	}

	@Test
	public void webRingOpensTheSoundPageInTheBrowser() {
		clock.performLongClick();
		Desktop.menu(launcher, "AddWebRing");
		assertEquals("[Wnd_WindowsIE_Para_" + Setting.GetUrl(launcher, "Tools/SoundList.aspx") + "]",
				Desktop.windows(launcher).toString());
	}
}
