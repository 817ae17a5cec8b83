package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.RotateImageView;
import App.IxroVio.Control.SideBarCalendar;
import App.IxroVio.Control.SideBarClock;
import App.IxroVio.Control.SideBarMessageTips;
import App.IxroVio.Control.SideBarTheme;
import App.IxroVio.Control.SideBarThemePhone;
import App.IxroVio.Control.SideBars;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.Launcher.CustomWidgetView;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.ChineseCalendar;
import App.IxroVio.MobileTool.NoficationService;
import App.IxroVio.MobileTool.Setting;

import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SideBarsTest {
	private Launcher launcher;
	private TimeZone zone = TimeZone.getDefault();

	@Before
	public void start() {
		NoficationService.NotifyInfo = null;
		launcher = Desktop.start();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	// the bars chosen in config ToolBars, after a restart
	private void restartWith(String toolBars) {
		Setting.SetConfig(launcher, "ToolBars", toolBars);
		launcher = Desktop.start();
	}

	@Test
	public void defaultBarsStandInTheirHostsInTheConfiguredOrder() {
		List<String> bars = new ArrayList<String>();
		for (CustomWidgetView host : Desktop.find(launcher.al, CustomWidgetView.class))
			bars.add(host.id + ":" + host.getChildAt(0).getClass().getSimpleName());
		assertEquals("[1:SideBarUserStatus, 2:SideBarMessageTips, 3:SideBarWeather, 4:SideBarClock]", bars.toString());
	}

	// top and bottom of each host in a side-bar area of that height
	private List<int[]> places(String mode, int height) {
		Setting.SideBarFromMode = mode;
		SideBars bars = new SideBars(launcher, new AbsoluteLayout.LayoutParams(Setting.SideBarWidth, height, 0, 0));
		List<int[]> list = new ArrayList<int[]>();
		for (CustomWidgetView host : Desktop.find(bars, CustomWidgetView.class)) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) host.getLayoutParams();
			list.add(new int[] { lp.y, lp.y + lp.height });
		}
		return list;
	}

	@Test
	public void barsStackFromTheTopTheMiddleOrTheBottom() {
		int height = 1500, space = Setting.Ratio(10);
		List<int[]> top = places("SideBarFrogetTop()", height);
		assertEquals(4, top.size());
		assertEquals(0, top.get(0)[0]);
		for (int i = 1; i < top.size(); i++)
			assertEquals(top.get(i - 1)[1] + space, top.get(i)[0]);

		List<int[]> bottom = places("SideBarFrogetBottom()", height);
		assertEquals(height - space, bottom.get(3)[1]);
		assertEquals(bottom.get(2)[1] + space, bottom.get(3)[0]);

		List<int[]> middle = places("SideBarFromMiddle", height);
		int above = middle.get(0)[0], below = height - middle.get(3)[1];
		assertTrue(above + " above, " + below + " below", above > 0 && Math.abs(above - below) <= space);
	}

	private static int angle(RotateImageView hand) throws Exception {
		Field f = RotateImageView.class.getDeclaredField("angle");
		f.setAccessible(true);
		return f.getInt(hand);
	}

	// hour, minute and second hand; 0 degrees is 3 o'clock
	private static String hands(Calendar c) {
		return (c.get(Calendar.HOUR) * 30 + c.get(Calendar.MINUTE) / 2 + 270) + "," + (c.get(Calendar.MINUTE) * 6 + 270) + ","
				+ (c.get(Calendar.SECOND) * 6 + 270);
	}

	@Test
	public void clockHandsShowTheTimeAndTheMenuSetsTheSkin() throws Exception {
		Calendar before = Calendar.getInstance();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Calendar after = Calendar.getInstance();
		List<RotateImageView> hands = Desktop.find(Ui.window(launcher, SideBarClock.class), RotateImageView.class);
		String shown = angle(hands.get(0)) + "," + angle(hands.get(1)) + "," + angle(hands.get(2));
		assertTrue(shown, shown.equals(hands(before)) || shown.equals(hands(after)));

		Ui.tap(launcher, SideBarClock.class);
		Desktop.menu(launcher, "BlueStyle");
		assertEquals("BlueStyle", Setting.GetConfig(launcher, "ClockSkin_id4", ""));
		assertTrue(Setting.getMenuStatus("BlueStyle"));
	}

	private static String lunar(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day, 12, 0);
		return ChineseCalendar.toString(c);
	}

	@Test
	@Config(qualifiers = "zh-rCN-w480dp-h800dp")
	public void calendarShowsTheLunarDateAndOpensTheCalendarApp() {
		assertEquals("正月初一", lunar(2024, Calendar.FEBRUARY, 10));
		assertEquals("闰二月初一", lunar(2023, Calendar.MARCH, 22));
		assertEquals("腊月廿九", lunar(2025, Calendar.JANUARY, 28));
		assertEquals("冬月二十", lunar(2024, Calendar.DECEMBER, 20));

		restartWith(",SideBarCalendar,");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Desktop.texts(Ui.window(launcher, SideBarCalendar.class)).toString().contains(ChineseCalendar.toString(Calendar.getInstance())));
		Ui.tap(launcher, SideBarCalendar.class);
		assertTrue(shadowOf(launcher).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_CALENDAR));
	}

	@Test
	public void phoneBarDialsAndOpensMailAndMessages() {
		restartWith(",SideBarThemePhone,");
		List<WindowButton> buttons = Desktop.find(Ui.window(launcher, SideBarThemePhone.class), WindowButton.class);
		buttons.get(0).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(launcher).getNextStartedActivity().getAction());
		buttons.get(1).performClick();
		assertTrue(shadowOf(launcher).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_EMAIL));
		buttons.get(2).performClick();
		assertTrue(shadowOf(launcher).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
	}

	private static AccessibilityEvent notification(String pkg, String text) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setPackageName(pkg);
		event.setClassName("android.app.Notification");
		event.getText().add(text);
		return event;
	}

	@Test
	public void messageTipsShowsTheLastNotificationOfAWatchedApp() {
		SideBarMessageTips tips = Ui.window(launcher, SideBarMessageTips.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[" + Setting.GetText(launcher, "MessageTipsInfo") + "]", Desktop.texts(tips).toString());

		NoficationService service = Robolectric.setupService(NoficationService.class);
		service.onAccessibilityEvent(notification("com.tencent.mobileqq", "Tom: see you at 8"));
		service.onAccessibilityEvent(notification("com.example.mail", "not watched"));
		service.onAccessibilityEvent(notification("com.tencent.mobileqq", "")); // empty: keeps the last message
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[Tom: see you at 8]", Desktop.texts(tips).toString());
	}

	// the theme bar's big clock
	private String time() {
		return Desktop.texts(Ui.window(launcher, SideBarTheme.class)).get(0);
	}

	@Test
	public void settingThemeSwitchesTheThemeClockTo12Hours() {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (14 - utcHour >= 0 ? "+" : "") + (14 - utcHour))); // 2 p.m. here
		restartWith(",SideBarTheme,");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(time(), time().matches("14:\\d\\d"));

		Ui.tap(launcher, SideBarTheme.class);
		Desktop.menu(launcher, "ManageSidebar");
		SettingTheme wnd = Ui.window(launcher, SettingTheme.class);
		CheckBox cb = Desktop.find(wnd, CheckBox.class).get(0);
		assertTrue(cb.isChecked());
		cb.setChecked(false);
		Desktop.find(wnd, WindowButton.class).get(0).performClick(); // save
		assertEquals(0, Desktop.find(launcher.al, BaseWindow.class).size());
		assertEquals("false", Setting.GetConfig(launcher, "ShowAsTwityFour_id1", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(time(), time().matches("2:\\d\\d"));
	}
}
