package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.MusicPlayView;
import App.IxroVio.Control.SearchSong;
import App.IxroVio.Control.SearchSongWord;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.WebServer;

// The music player as the user drives it, on mp3 files placed on the card; MediaPlayer is Robolectric's shadow.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MusicPlayerTest {
	// more songs than the list shows rows
	private static final List<String> SONGS = Arrays.asList("Ann-Morning.mp3", "Bob-Noon.mp3", "Tom-Evening.mp3",
			"Amy-Rain.mp3", "Dan-Sun.mp3", "Eve-Snow.mp3", "Joe-Wind.mp3", "Kim-Sea.mp3");
	private Launcher launcher;
	private File music;
	private MusicPlayer mp;
	private MusicPlayView mpv;

	@Before
	public void start() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		new File(card, "Windows7/song").mkdirs();
		new File(card, "Windows7/songword").mkdirs();
		// every file a player opens lasts 10 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		launcher = Desktop.start();
		music = new File(Setting.SDCardDir, "Music");
		for (String name : SONGS)
			MyComputerTest.file(music, name, 1);
		MyComputerTest.file(music, "notes.txt", 1);
	}

	// the desktop icon opens the player
	private void open() {
		Ui.desktopIcon(launcher, "DeskMusicVideo");
		Ui.settle();
		mp = Desktop.find(launcher.al, MusicPlayer.class).get(0);
		mpv = Desktop.find(mp, MusicPlayView.class).get(0);
	}

	// opens the player on the playlist an earlier scan saved
	private void openWithSongs() {
		StringBuilder list = new StringBuilder();
		for (String name : SONGS)
			list.append(new File(music, name).getPath()).append(";");
		Setting.SetConfig(launcher, "PlayList", list.toString());
		open();
	}

	// a control of the player's view, by its field name
	@SuppressWarnings("unchecked")
	private <T> T view(String name) {
		try {
			Field f = MusicPlayView.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(mpv);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void click(String name) {
		this.<View>view(name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void listButton(String key) {
		for (ImageButtonEx btn : Desktop.find(mp.mpl, ImageButtonEx.class))
			if (btn.GetTextView().getText().toString().equals(Setting.GetText(launcher, key)))
				btn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the file of the list the player holds
	private String playing() {
		for (String path : mp.mpl.lstSong)
			if (DataSource.toDataSource(path).equals(shadowOf(mp.player).getDataSource()))
				return path;
		return null;
	}

	private String song(int i) {
		return new File(music, SONGS.get(i)).getPath();
	}

	private String text(String name) {
		return this.<TextView>view(name).getText().toString();
	}

	@Test
	public void scansTheChosenFolderIntoThePlaylistAndPlaysIt() {
		open();
		assertEquals(Setting.GetText(launcher, "MusicResetTips"), StandIn.message());
		Ui.confirm(null);
		Ui.button(launcher.al, "BtnSelectFindDir");
		MyComputerTest.chooseDir(launcher.al, "Music");
		Ui.button(launcher.al, "BtnFindDirQuery");
		Ui.confirm(null);
		StandIn.await(() -> mp.mpl.lstSong.size() > 0);
		Ui.settle();

		List<String> names = new ArrayList<String>();
		for (String path : mp.mpl.lstSong)
			names.add(new File(path).getName());
		assertEquals(new HashSet<String>(SONGS), new HashSet<String>(names));
		assertEquals(SONGS.size(), names.size());
		assertTrue(Setting.GetConfig(launcher, "PlayList", "").contains(mp.mpl.lstSong.get(0)));
		boolean counted = false;
		for (TextView tv : Desktop.find(mp.mpl, TextView.class))
			counted |= tv.getText().toString().equals(String.format(Setting.GetText(launcher, "StaticSongInfo"), SONGS.size()));
		assertTrue(counted);

		listButton("BtnPlay");
		assertTrue(mp.player.isPlaying());
		assertEquals(mp.mpl.lstSong.get(0), playing());
		assertEquals(View.VISIBLE, this.<View>view("gfMove").getVisibility());
		assertEquals(View.INVISIBLE, this.<View>view("gfStatic").getVisibility());
	}

	@Test
	public void pausesResumesAndStops() {
		openWithSongs();
		click("btnPlay");
		assertTrue(mp.player.isPlaying());
		assertEquals("AnnMorning", text("txtSongName"));

		click("btnPause");
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp.player).getState());
		assertEquals(View.VISIBLE, this.<View>view("gfStatic").getVisibility());
		click("btnPlay");
		assertTrue(mp.player.isPlaying());
		assertEquals(song(0), playing());

		click("btnStop");
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mp.player).getState());
		assertEquals(Setting.GetText(launcher, "SelectMediaTips"), text("txtSongWord"));

		shadowOf(mp.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // as a device does
		click("btnPlay");
		click("btnPause");
		click("btnStop"); // stopped while paused: play starts afresh
		click("btnPlay");
		assertTrue(mp.player.isPlaying());
	}

	@Test
	public void seeksAndSetsTheVolume() {
		openWithSongs();
		click("btnPlay");
		SeekBar seek = view("seekBarSong");
		seek.setProgress(4000);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4000, mp.player.getCurrentPosition());

		AudioManager am = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		SeekBar volume = view("seekBarVolume");
		volume.setProgress(5);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(max * 5 / 10, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		click("btnWave"); // mute
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		click("btnWave");
		assertEquals(max * 5 / 10, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void nextAndPreviousFollowTheListAndItsTickedSongs() {
		openWithSongs();
		click("btnPlay");
		assertEquals(song(0), playing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the song ends: the next one plays
		assertEquals(song(1), playing());
		assertTrue(mp.player.isPlaying());
		for (int i = 2; i < SONGS.size(); i++) {
			click("btnBef");
			assertEquals(song(i), playing());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the last one ends: playback stops
		assertEquals(song(7), playing());
		assertFalse(mp.player.isPlaying());
		click("btnPre"); // back to the last song, then the one before
		assertEquals(song(7), playing());
		click("btnPre");
		assertEquals(song(6), playing());

		// ticking songs plays them; next and previous then skip the unticked ones
		List<CheckBox> boxes = Desktop.find(mp.mpl, CheckBox.class);
		boxes.get(0).performClick();
		boxes.get(2).performClick();
		assertEquals(song(2), playing());
		click("btnPre");
		assertEquals(song(0), playing());
		click("btnBef");
		assertEquals(song(2), playing());
	}

	@Test
	public void repeatStartsTheListAgainAndShuffleJumps() {
		openWithSongs();
		click("btnRepeatMode");
		assertEquals("Loop", Setting.GetConfig(launcher, "RepeatMode", ""));
		assertEquals(Setting.GetText(launcher, "SetRepeatModeSuccess"), StandIn.message());
		mp.Play(7);
		click("btnBef");
		assertEquals(song(0), playing());

		click("btnRandomMode");
		assertEquals(Setting.GetText(launcher, "SetRandomSuccess"), StandIn.message());
		boolean jumped = false;
		for (int i = 0; i < 20; i++) {
			int from = mp.curPostion;
			click("btnBef");
			assertTrue(mp.curPostion != from && mp.curPostion >= 0 && mp.curPostion < SONGS.size());
			jumped |= mp.curPostion != (from + 1) % SONGS.size();
		}
		assertTrue(jumped);
	}

	// loads what the WebControl asked for from the stand-in and hands its title to the WebView's client, as the page would
	private void loadPage(View panel) throws IOException {
		WebView wv = Desktop.find(panel, WebView.class).get(0);
		String html;
		try (InputStream in = new URL(shadowOf(wv).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
	}

	@Test
	public void searchesASongAndItsLyricsThroughTheServer() throws IOException {
		WebServer server = StandIn.start();
		try {
			openWithSongs();
			// long press on "Tom-Evening": Search song
			GridView list = Desktop.find(mp.mpl, GridView.class).get(0);
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
			Desktop.menu(launcher, "SearchSong");
			loadPage(Desktop.find(mp, SearchSong.class).get(0));
			File downloaded = new File(Setting.SongDir, "Tom-Evening.mp3");
			StandIn.await(() -> mp.mpl.lstSong.size() == SONGS.size() + 1);
			assertEquals(12510, downloaded.length());
			assertEquals(downloaded.getPath(), playing());
			assertTrue(Setting.GetConfig(launcher, "PlayList", "").endsWith(";" + downloaded.getPath()));
			assertTrue(Desktop.find(mp, SearchSong.class).isEmpty());

			Ui.windowButton(mp, "BtnSearchSongWord").performClick();
			loadPage(Desktop.find(mp, SearchSongWord.class).get(0));
			StandIn.await(() -> Desktop.find(mp, SearchSongWord.class).isEmpty());
			assertTrue(new File(Setting.SongWordDir, "Tom-Evening.mp3.lrc").exists());
			assertEquals(downloaded.getPath(), playing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			assertTrue(text("txtSongWord"), text("txtSongWord").contains("Evening falls on the town"));
		} finally {
			StandIn.stop(server);
		}
	}
}
