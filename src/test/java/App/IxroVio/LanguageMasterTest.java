package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.LanguageTopMenuBar;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.speech.tts.TextToSpeech;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import standin.WebServer;

// The translator opened from its desktop icon; dictation through the speech stand-in, translation through the stand-in server.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class LanguageMasterTest {
	private WebServer server;
	private Launcher launcher;
	private LanguageMaster lm;

	@Before
	public void start() throws Exception {
		server = WindowsIETest.startWithCard();
		launcher = Desktop.start();
		Ui.desktopIcon(launcher, "LanguageMaster");
		lm = Desktop.find(launcher.al, LanguageMaster.class).get(0);
	}

	@After
	public void stop() {
		StandIn.stop(server);
	}

	// the menu bar: 0 mode, 1 voice, 2 tools
	private void menu(int button, String code) {
		WindowsIETest.menu(launcher, Desktop.find(lm, LanguageTopMenuBar.class).get(0), button, code);
	}

	// the round button in the middle of the bottom row
	private void speak(String text) {
		WindowsIETest.rowButtons(lm).get(1).performClick();
		WindowsIETest.say(text);
	}

	// the conversation shown above the buttons
	private String shown() {
		return Desktop.find(Desktop.find(lm, ScrollView.class).get(0), TextView.class).get(0).getText().toString();
	}

	@Test
	public void translatesADictatedSentenceAndReadsItOut() {
		speak("你好，世界！");
		assertTrue(shown(), shown().startsWith("你说：你好，世界！\n\n机器人说：hello, world!"));
		TextToSpeech tts = WindowsIETest.speech();
		assertEquals("hello, world!", shadowOf(tts).getLastSpokenText());
		assertEquals(Locale.ENGLISH, shadowOf(tts).getCurrentLanguage());
	}

	@Test
	public void changesTheVoiceItRepeatsWith() {
		menu(0, "ChangeSoundMode");
		menu(1, "voice_xiaoyan");
		assertEquals("xiaoyan", Setting.GetConfig(launcher, "VoiceSpeaker", ""));
		assertTrue(Setting.getMenuStatus("voice_xiaoyan"));
		speak("我很好");
		TextToSpeech tts = WindowsIETest.speech();
		assertEquals("我很好", shadowOf(tts).getLastSpokenText());
		assertEquals(Locale.CHINESE, shadowOf(tts).getCurrentLanguage());

		menu(0, "TranslateMode");
		menu(1, "eng_henry");
		assertEquals("henry", Setting.GetConfig(launcher, "EnglishVoiceSpeaker", ""));
	}

	@Test
	public void savesTheChatLogInThePickedFolder() throws Exception {
		menu(0, "TranslateMode");
		speak("早上好");
		WindowsIETest.rowButtons(lm).get(0).performClick();
		Ui.settle();
		MyComputerTest.chooseDir(lm, "..");
		File[] logs = new File(Setting.DownloadDir).listFiles((dir, name) -> name.startsWith("Chat") && name.endsWith(".txt"));
		assertEquals(1, logs.length);
		assertEquals(String.format(Setting.GetText(launcher, "SaveChatLogSuccess"), logs[0].getPath()), StandIn.message());
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log, log.startsWith("你说：早上好机器人说：good morning"));
	}
}
