package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.SideBarTheme;
import App.IxroVio.Control.SideBarWeather;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class WeatherTest {
	private WebServer server;
	private Launcher launcher;

	@Before
	public void start() throws Exception {
		server = StandIn.start();
		launcher = Desktop.start();
	}

	@After
	public void stop() {
		StandIn.stop(server);
	}

	private String config(String key) {
		return Setting.GetConfig(launcher, key, "");
	}

	// the regions (0) or the cities (1) of the open WeatherCity window
	private ListView list(int which) {
		return Desktop.find(Ui.window(launcher, WeatherCity.class), ListView.class).get(which);
	}

	private List<String> items(ListView lv) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			list.add(lv.getAdapter().getItem(i).toString());
		return list;
	}

	private void pick(ListView lv, String item) {
		lv.performItemClick(null, items(lv).indexOf(item), 0);
	}

	// the Cancel of the "please register" question of the theme bar: it goes on unregistered
	private void goOnUnregistered() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void weatherOfACityPickedInWeatherCityComesFromTheServerAndIsDrawn() {
		Ui.tap(launcher, SideBarWeather.class);
		Desktop.menu(launcher, "RegionSetting");
		Desktop.menu(launcher, "WorldCitys");
		assertTrue(items(list(0)).contains("Japan"));
		assertFalse(items(list(0)).contains("Guangdong"));
		launcher.CloseWindow("Wnd_WeatherCity");

		Ui.tap(launcher, SideBarWeather.class);
		Desktop.menu(launcher, "RegionSetting");
		Desktop.menu(launcher, "ChinaCitys");
		assertFalse(items(list(0)).contains("Japan"));
		pick(list(0), "Guangdong");
		pick(list(1), "Shenzhen");
		assertEquals(0, Desktop.find(launcher.al, BaseWindow.class).size());
		assertEquals("Shenzhen", config("WeatherCity_id3"));
		StandIn.await(() -> !config("TodayWeatherState_id3").equals(""));
		List<String> shown = Desktop.texts(Ui.window(launcher, SideBarWeather.class));
		assertTrue(shown.toString(), shown.contains("Shenzhen") && shown.contains(config("TodayWeatherWeek_id3"))
				&& shown.contains(config("TodayWeatherState_id3")) && shown.contains(config("TodayWeatherWind_id3")));
		assertFalse(config("AfterTodayWeatherState_id3").equals(""));
	}

	@Test
	public void weatherReplyIsReadAsDaysOfSixFields() {
		server.title("/Tools/GetWeather.aspx", q -> "cmd:Mon 1/5,http://d.example/1,Fog,North wind 3,20~10,Today|Tue 1/6,Rain|"
				+ "Wed 1/7,http://d.example/3,Snow,Calm,0~-5,AfterToday");
		Setting.SetConfig(launcher, "WeatherCity_id3", "Lhasa");
		launcher = Desktop.start();
		Ui.tap(launcher, SideBarWeather.class);
		Desktop.menu(launcher, "UpdateWeather");
		StandIn.await(() -> config("TodayWeatherState_id3").equals("Fog"));
		assertEquals("[Mon 1/5, Lhasa, Fog, North wind 3, 20~10℃]", Desktop.texts(Ui.window(launcher, SideBarWeather.class)).toString());
		assertEquals("", config("NextTodayWeatherState_id3")); // a day without six fields is left out
		assertEquals("Snow", config("AfterTodayWeatherState_id3"));
		assertEquals("0~-5", config("AfterTodayWeatherTempl_id3"));

		Ui.tap(launcher, SideBarWeather.class);
		Desktop.menu(launcher, "AfterTodayWeather");
		assertEquals("[Wed 1/7, Lhasa, Snow, Calm, 0~-5℃]", Desktop.texts(Ui.window(launcher, SideBarWeather.class)).toString());
	}

	@Test
	public void themeBarGetsTheWeatherOfAnyCityAndReportsAFailure() {
		Setting.SetConfig(launcher, "ToolBars", ",SideBarTheme,");
		launcher = Desktop.start();
		Ui.tap(launcher, SideBarTheme.class);
		Desktop.menu(launcher, "RegionSetting");
		goOnUnregistered();
		assertTrue(items(list(0)).contains("Guangdong") && items(list(0)).contains("Japan"));
		pick(list(0), "Japan");
		pick(list(1), "Osaka");
		goOnUnregistered();
		StandIn.await(() -> !config("TodayWeatherState_id1").equals(""));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = Desktop.texts(Ui.window(launcher, SideBarTheme.class));
		assertTrue(shown.toString(), shown.contains("Osaka") && shown.contains(config("TodayWeatherState_id1") + "\n" + config("TodayWeatherWind_id1")));

		server.title("/Tools/GetWeather.aspx", q -> "cmd:0");
		Ui.tap(launcher, SideBarTheme.class);
		Desktop.menu(launcher, "UpdateWeather");
		goOnUnregistered();
		assertEquals(Setting.GetText(launcher, "GetWeatherFailure"), StandIn.awaitMessage(Setting.GetText(launcher, "GetWeatherFailure")));
		assertEquals(97, launcher.getTryCorn()); // each Cancel went on with a trial credit
	}

	@Test
	public void themeBarCancelWithNoCreditsLeftFetchesNothingAndOffersRegistration() {
		AtomicInteger asked = new AtomicInteger();
		server.title("/Tools/GetWeather.aspx", q -> "cmd:" + asked.incrementAndGet());
		Setting.SetConfig(launcher, "ToolBars", ",SideBarTheme,");
		Setting.SetConfig(launcher, "WeatherCity_id1", "Osaka");
		Setting.SetConfig(launcher, "corns", 0);
		launcher = Desktop.start();
		Ui.settle();
		asked.set(0);
		Ui.tap(launcher, SideBarTheme.class);
		Desktop.menu(launcher, "UpdateWeather");
		goOnUnregistered();
		Ui.tap(launcher, SideBarTheme.class);
		Desktop.menu(launcher, "RegionSetting");
		goOnUnregistered();
		Ui.settle();
		assertEquals(0, asked.get());
		assertTrue(Desktop.find(launcher.al, WeatherCity.class).isEmpty());

		RegisterTips tips = Ui.window(launcher, RegisterTips.class);
		Desktop.click(tips, Setting.GetText(launcher, "Try"));
		assertEquals(Setting.GetText(launcher, "TrialOver"), StandIn.message());
		assertTrue(Desktop.find(launcher.al, RegisterTips.class).isEmpty());
	}
}
