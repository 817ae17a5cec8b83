package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.AppBarClock;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.AlarmReceiver;
import App.IxroVio.MobileTool.AudioService;
import App.IxroVio.MobileTool.Setting;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.WebServer;

// System sounds and the half-hour chime: what reaches AudioService, and what it plays (MediaPlayer is Robolectric's shadow).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SoundTest {
	private final TimeZone zone = TimeZone.getDefault();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private Launcher launcher;

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "Windows7/download").mkdirs();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// a new process: the receiver has not chimed yet
		Field last = AlarmReceiver.class.getDeclaredField("lastMinute");
		last.setAccessible(true);
		last.set(null, -1);
		launcher = Desktop.start();
	}

	@After
	public void stop() {
		TimeZone.setDefault(zone);
	}

	// a time zone in which it is now hh:mm and a few seconds
	private static void clock(int hh, int mm) {
		long day = 24 * 3600000L;
		long offset = ((hh * 60 + mm) * 60000L + 5000 - System.currentTimeMillis() % day) % day;
		if (offset > day / 2)
			offset -= day;
		else if (offset < -day / 2)
			offset += day;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "chime"));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
	}

	// the alarm Setting.UpdateAlarmClock set goes off: AlarmManager hands it to AlarmReceiver
	private void chime(int hh, int mm) {
		clock(hh, mm);
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the sound the app last sent to AudioService, null if none
	private String sent() {
		Intent intent;
		String sound = null;
		while ((intent = shadowOf(launcher.getApplication()).getNextStartedService()) != null) {
			assertEquals(AudioService.class.getName(), intent.getComponent().getClassName());
			sound = intent.getStringExtra("FilePath");
		}
		return sound;
	}

	// AudioService plays what it gets once and stops itself
	private MediaPlayer play(String sound) {
		Intent intent = new Intent(launcher, AudioService.class).putExtra("FilePath", sound);
		ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, intent).create().startCommand(0, 1);
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isPlaying());
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		shadowOf(player).invokeCompletionListener();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		return player;
	}

	// picks the item of the clock's menu (a submenu's on the way)
	private void clockMenu(String... codes) {
		Desktop.find(launcher.al, AppBarClock.class).get(0).performLongClick();
		Desktop.menu(launcher, codes);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long nextAlarm() {
		return alarms().peekNextScheduledAlarm().triggerAtTime;
	}

	private static long at(int hh, int mm) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hh);
		c.set(Calendar.MINUTE, mm);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 500);
		return c.getTimeInMillis();
	}

	@Test
	public void menusAndMessagesSendTheirSoundsToAudioService() {
		sent();
		Desktop.find(launcher.al, AppBarClock.class).get(0).performLongClick();
		assertEquals("menu", sent());
		assertEquals(launcher.getResources().getIdentifier("App.IxroVio:raw/menu", null, null), shadowOf(play("menu")).getSourceResId());

		Desktop.menu(launcher, "RestoreDefaultRing"); // answers with a message
		assertEquals(Setting.GetText(launcher, "AlarmDefaultSuccuss"), StandIn.message());
		assertEquals("message", sent());
	}

	@Test
	public void theChimeAtAChosenHourSendsItsVoiceAndSetsTheNextOne() {
		clockMenu("ClockAlarmSetting", "VoiceAlarm");
		sent();
		chime(8, 0);
		assertEquals("alarm_08", sent());
		assertEquals(at(8, 30), nextAlarm());
		assertEquals(launcher.getResources().getIdentifier("App.IxroVio:raw/alarm_08", null, null), shadowOf(play("alarm_08")).getSourceResId());
	}

	@Test
	public void theChimeFollowsTheHoursTheModeAndTheBeep() {
		clockMenu("ClockAlarmSetting", "VoiceAlarm");
		sent();
		chime(7, 0); // 07 is not among the hours: silent, but the next chime is set
		assertNull(sent());
		assertEquals(at(7, 30), nextAlarm());
		chime(8, 30); // half hours chime with the plain ring
		assertEquals("alarm", sent());
		clockMenu("ClockAlarmSetting", "OClock");
		sent();
		chime(9, 0);
		assertEquals("alarm_09", sent());
		chime(9, 30); // on the hour only
		assertNull(sent());
		assertEquals(at(10, 0), nextAlarm());
		clockMenu("ClockAlarmSetting", "MusicAlarm");
		sent();
		chime(10, 0);
		assertEquals("alarm", sent());
	}

	@Test
	public void aRingPackFromTheServerReplacesTheChime() throws Exception {
		WebServer server = StandIn.start();
		try {
			// the sound list AddWebRing opens in the browser; the browser downloads the pack its link names
			launcher.CreateWindow("WindowsIE", "IE", Setting.GetUrl(launcher, "Tools/SoundList.aspx"));
			WebView wv = Desktop.find(launcher.al, WebView.class).get(0);
			String page = shadowOf(wv).getLastLoadedUrl();
			String html;
			try (InputStream in = new URL(page).openStream()) {
				html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			int href = html.indexOf("href=\"") + 6;
			String zip = new URL(new URL(page), html.substring(href, html.indexOf('"', href))).toString();
			assertTrue(zip, zip.contains("/Tools/sound/"));
			shadowOf(wv).getDownloadListener().onDownloadStart(zip, "", "", "application/zip", 0);
			Ui.settle();
			MyComputerTest.chooseDir(launcher.al);
			StandIn.awaitMessage(Setting.GetText(launcher, "WebAlarmSetSuccess"));
			assertTrue(new File(Setting.CurrentAppPath, "alarm_08.mp3").exists());
		} finally {
			StandIn.stop(server);
		}
		clockMenu("ClockAlarmSetting", "VoiceAlarm");
		sent();
		chime(8, 0);
		String ring = Setting.CurrentAppPath + "alarm_08.mp3";
		assertEquals(ring, sent());
		assertEquals(DataSource.toDataSource(ring), shadowOf(play(ring)).getDataSource());

		clockMenu("RestoreDefaultRing"); // the app's own rings again
		assertFalse(new File(ring).exists());
		sent();
		chime(8, 30);
		assertEquals("alarm", sent());
	}
}
