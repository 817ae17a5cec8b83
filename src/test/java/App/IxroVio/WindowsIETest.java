package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.IETopMenuBar;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.MenuButton;
import App.IxroVio.Launcher.ApplicationInfo;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.os.Bundle;
import android.os.Environment;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import standin.WebServer;

// The browser as the user drives it; page events come through the WebView's clients, since Robolectric's WebView loads nothing.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class WindowsIETest {
	private WebServer server;
	private Launcher launcher;

	// the desktop's icons: "title=address" of each shortcut
	static List<String> shortcuts(Launcher launcher) {
		List<String> list = new ArrayList<String>();
		for (ImageButtonEx btn : Desktop.find(launcher.al, ImageButtonEx.class))
			if (btn.getTag() instanceof ApplicationInfo && ((ApplicationInfo) btn.getTag()).intent.getData() != null)
				list.add(btn.GetTextView().getText() + "=" + ((ApplicationInfo) btn.getTag()).intent.getDataString());
		return list;
	}

	// a phone with a mounted card (SelectDir and the downloads need one) and the stand-in web server
	static WebServer startWithCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
		new File(Environment.getExternalStorageDirectory(), "Windows7/download").mkdirs();
		return StandIn.start();
	}

	@Before
	public void start() throws Exception {
		server = startWithCard();
		launcher = Desktop.start();
	}

	@After
	public void stop() {
		StandIn.stop(server);
	}

	private WindowsIE open(String url) {
		launcher.CreateWindow("WindowsIE", Setting.GetText(launcher, "DeskIE"), url);
		return Desktop.find(launcher.al, WindowsIE.class).get(0);
	}

	static WebView web(View wnd) {
		return Desktop.find(wnd, WebView.class).get(0);
	}

	static String loaded(View wnd) {
		return shadowOf(web(wnd)).getLastLoadedUrl();
	}

	// the window's own buttons, left to right (the browser's: back, forward, go)
	static List<ImageButtonEx> rowButtons(View wnd) {
		List<ImageButtonEx> list = new ArrayList<ImageButtonEx>();
		for (ImageButtonEx b : Desktop.find(wnd, ImageButtonEx.class))
			if (b.getParent() == wnd)
				list.add(b);
		list.sort(Comparator.comparingInt(b -> ((AbsoluteLayout.LayoutParams) b.getLayoutParams()).x));
		return list;
	}

	static void address(View wnd, String text) {
		Desktop.find(wnd, EditText.class).get(0).setText(text);
		rowButtons(wnd).get(2).performClick();
	}

	// opens one of the menu bar's menus (by button) and picks the item (a submenu's on the way)
	static void menu(Launcher launcher, View bar, int button, String... codes) {
		Desktop.find(bar, ImageButtonEx.class).get(button).performClick();
		Ui.menu(launcher, codes);
	}

	private void menu(WindowsIE ie, int button, String code) {
		menu(launcher, Desktop.find(ie, IETopMenuBar.class).get(0), button, code);
	}

	static List<String> menuItems(Launcher launcher) {
		List<String> list = new ArrayList<String>();
		for (MenuButton mb : Desktop.find(launcher.al, MenuButton.class))
			list.add(mb.menuName);
		return list;
	}

	// lets the text-to-speech engine come up with the languages of the app's voices
	static TextToSpeech speech() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		Ui.settle();
		return tts;
	}

	// the user says that into the open voice-input dialog
	static void say(String text) {
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(text)));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		Ui.settle();
	}

	@Test
	public void desktopIconOpensTheHomePageAndTheAddressBarAnotherPage() {
		Ui.desktopIcon(launcher, "DeskIE");
		WindowsIE ie = Desktop.find(launcher.al, WindowsIE.class).get(0);
		assertEquals(Setting.GetUrl(launcher, "home.aspx"), loaded(ie));

		address(ie, "pages.example/a");
		assertEquals("http://pages.example/a", loaded(ie));
		assertEquals("http://pages.example/atesufengefu", Setting.GetConfig(launcher, "IEHistory", ""));
	}

	@Test
	public void goesBackForwardAndRefreshes() {
		WindowsIE ie = open("http://pages.example/a");
		shadowOf(web(ie)).pushEntryToHistory("http://pages.example/a");
		shadowOf(web(ie)).pushEntryToHistory("http://pages.example/b");
		List<ImageButtonEx> buttons = rowButtons(ie);
		buttons.get(0).performClick();
		assertEquals("http://pages.example/a", web(ie).getOriginalUrl());
		buttons.get(1).performClick();
		assertEquals("http://pages.example/b", web(ie).getOriginalUrl());
		menu(ie, 3, "RefreshIE");
		assertEquals(1, shadowOf(web(ie)).getReloadInvocations());
	}

	@Test
	public void historyKeepsTheTenNewestAddressesOnceAndIsCleared() {
		WindowsIE ie = open("");
		for (int i = 0; i <= 10; i++)
			address(ie, "http://pages.example/" + (char) ('a' + i));
		address(ie, "http://pages.example/k");
		Desktop.find(Desktop.find(ie, IETopMenuBar.class).get(0), ImageButtonEx.class).get(1).performClick();
		List<String> items = menuItems(launcher);
		assertEquals(Arrays.asList("ClearHistory", "http://pages.example/k", "http://pages.example/j"), items.subList(0, 3));
		assertEquals("http://pages.example/b", items.get(items.size() - 1));
		assertEquals(11, items.size());
		menu(ie, 1, "http://pages.example/b");
		assertEquals("http://pages.example/b", loaded(ie));

		menu(ie, 1, "ClearHistory");
		assertEquals("", Setting.GetConfig(launcher, "IEHistory", ""));
	}

	@Test
	public void favouritesAreSavedWithTheirTitleAndOpened() {
		WindowsIE ie = open("http://pages.example/fav");
		shadowOf(web(ie)).getWebChromeClient().onReceivedTitle(web(ie), "News");
		menu(ie, 2, "AddtoFavorate");
		Ui.confirm(null);
		assertEquals("Newstesudefengefuhttp://pages.example/favtesufengefu", Setting.GetConfig(launcher, "IEFavorate", ""));

		address(ie, "http://pages.example/other");
		menu(ie, 2, "http://pages.example/fav");
		assertEquals("http://pages.example/fav", loaded(ie));
	}

	@Test
	public void downloadsAFileIntoTheFolderPickedInSelectDir() throws Exception {
		WindowsIE ie = open("http://pages.example/");
		shadowOf(web(ie)).getDownloadListener().onDownloadStart("http://files.example/files/readme.txt", "", "", "text/plain", 33);
		Ui.settle();
		MyComputerTest.chooseDir(ie, "..");
		File saved = new File(Setting.DownloadDir, "readme.txt");
		StandIn.awaitMessage(String.format(Setting.GetText(launcher, "FileSavedSuccess"), saved.getPath()));
		assertEquals("A file from the stand-in server.\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void makesADesktopShortcutOfThePage() {
		WindowsIE ie = open("http://pages.example/short");
		shadowOf(web(ie)).getWebChromeClient().onReceivedTitle(web(ie), "Short");
		menu(ie, 0, "CreateWebShortCut");
		Ui.confirm(null);
		assertTrue(shortcuts(launcher).contains("Short=http://pages.example/short"));
	}

	@Test
	public void setsAPageImageAsWallpaper() {
		WindowsIE ie = open("http://pages.example/");
		shadowOf(web(ie)).setHitTestResult(shadowOf(web(ie)).createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://pics.example/files/wallpaper.png"));
		shadowOf(web(ie)).getOnLongClickListener().onLongClick(web(ie));
		Desktop.menu(launcher, "SetAsVerticalBg");
		StandIn.await(() -> !Setting.DesktopVerticalBgImg.equals(""));
		String file = Setting.GetConfig(launcher, "DesktopVerticalBgImg", "");
		assertTrue(file.startsWith(Setting.DownloadDir + Setting.GetYMD() + "/") && file.endsWith(".png"));
		assertTrue(new File(file).length() > 0);
	}

	@Test
	public void readsThePageAloudPageByPage() {
		WindowsIE ie = open("http://pages.example/");
		StringBuilder text = new StringBuilder();
		while (text.length() < 700)
			text.append("Word ").append(text.length()).append(". ");
		((WindowsIE.InJavaScriptLocalObj) shadowOf(web(ie)).getJavascriptInterface("local_obj")).showSource(text.toString());
		menu(ie, 3, "ReadAloud");
		TextToSpeech tts = speech();
		assertEquals(Arrays.asList(text.substring(0, 500), text.substring(500)), shadowOf(tts).getSpokenTextList());
	}

	@Test
	public void voiceInputTypesIntoTheFieldOfThePage() {
		WindowsIE ie = open("http://pages.example/");
		shadowOf(web(ie)).setHitTestResult(shadowOf(web(ie)).createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
		shadowOf(web(ie)).getOnLongClickListener().onLongClick(web(ie));
		say("it's me");
		assertEquals("javascript:try{document.activeElement.value+='it\\'s me';}catch(e){};", loaded(ie));
	}
}
