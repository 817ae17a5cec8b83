package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.CalendarPicker;
import App.IxroVio.Control.SideBarUserStatus;
import App.IxroVio.Control.SideBarWeather;
import App.IxroVio.Control.StartMenu;
import App.IxroVio.Control.TextEditView;
import App.IxroVio.Control.TopMenuBar;
import App.IxroVio.Launcher.CustomWidgetView;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import paypal.PayPalCheckout;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class AccountTest {
	private WebServer server;
	private Launcher launcher;

	@Before
	public void start() throws Exception {
		server = StandIn.start(); // as shipped it has no account: the tests add their own
		server.addAccount("tom", "secret", "Tom", "tom@mail.example", "1990-05-01", "Hello", "Male");
		server.addAccount("ann", "pass123", "", "ann@mail.example", "", "", "Female");
		launcher = Desktop.start();
	}

	@After
	public void stop() {
		StandIn.stop(server);
	}

	private String text(String key) {
		return Setting.GetText(launcher, key);
	}

	// clicks the innermost clickable view under root that shows the text
	private void click(View root, String text) {
		List<View> views = Desktop.find(root, View.class);
		for (int i = views.size() - 1; i >= 0; i--)
			if (views.get(i).hasOnClickListeners() && Desktop.texts(views.get(i)).contains(text)) {
				views.get(i).performClick();
				return;
			}
		throw new AssertionError("no button " + text + " in " + Desktop.texts(root));
	}

	// fills the window's fields in order (null = leave), copying the shown check code into the last one
	private void fill(View wnd, String... values) {
		List<TextEditView> fields = Desktop.find(wnd, TextEditView.class);
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				fields.get(i).GetEditText().setText(values[i]);
		fields.get(fields.size() - 1).GetEditText().setText(fields.get(fields.size() - 2).GetText());
	}

	private void userCenter(String code) {
		click(Ui.window(launcher, TopMenuBar.class), text("MenuUserCenter"));
		Desktop.menu(launcher, code);
	}

	// login through the top bar's user centre and the web path of the login window
	private void login(String user, String pass) {
		userCenter("Login");
		fill(Ui.window(launcher, UserLogin.class), user, pass);
		click(Ui.window(launcher, UserLogin.class), text("BtnLogin") + "1");
	}

	@Test
	public void loginShowsTheNickAndLogOffClearsIt() {
		login("tom", "secret");
		assertEquals(String.format(text("LoginSuccess"), "Tom"), StandIn.awaitMessage(String.format(text("LoginSuccess"), "Tom")));
		assertTrue(Desktop.texts(Ui.window(launcher, TopMenuBar.class)).contains(text("StartLogined") + "Tom"));
		assertTrue(Desktop.texts(Ui.window(launcher, StartMenu.class)).contains(text("StartLogined") + "Tom"));
		assertTrue(Desktop.texts(Ui.window(launcher, SideBarUserStatus.class)).contains("Tom"));
		assertFalse(Desktop.windows(launcher).contains("Wnd_UserLogin"));

		userCenter("Logoff");
		assertTrue(Desktop.texts(Ui.window(launcher, TopMenuBar.class)).contains(text("RegisterHint")));
		assertFalse(Desktop.texts(Ui.window(launcher, StartMenu.class)).contains(text("StartLogined") + "Tom"));
		assertTrue(Setting.LoginNick == "");
		assertEquals("false", Setting.GetConfig(launcher, "RemeberPass", ""));
	}

	// a restart with a login remembered in the app's config
	private void restartRemembering(String user, String pass) {
		Desktop.remember(launcher, user, pass);
		launcher = Desktop.start();
	}

	@Test
	public void aRememberedLoginCountsOnlyWhenTheServerAcceptsIt() {
		restartRemembering("tom", "secret");
		StandIn.await(() -> Setting.IsLogin());
		assertTrue(Desktop.texts(Ui.window(launcher, TopMenuBar.class)).contains(text("StartLogined") + "tom"));

		restartRemembering("mallory", "made-up");
		Ui.settle();
		assertFalse(Setting.IsLogin());
	}

	@Test
	public void wrongPasswordUnknownUserAndEmptyFieldEachGiveTheirMessage() {
		userCenter("Login");
		UserLogin wnd = Ui.window(launcher, UserLogin.class);
		fill(wnd, "", "secret");
		click(wnd, text("BtnLogin") + "1");
		assertEquals(text("UserNameIsNeed"), StandIn.message());

		fill(wnd, "tom", "wrong");
		click(wnd, text("BtnLogin") + "1"); // web path
		String wrongPass = text("LoginPassError") + text("LoginFailure");
		assertEquals(wrongPass, StandIn.awaitMessage(wrongPass));

		fill(wnd, "nobody", "secret");
		click(wnd, text("BtnLogin") + "2"); // SOAP path
		String noUser = text("LoginUserError") + text("LoginFailure");
		assertEquals(noUser, StandIn.awaitMessage(noUser));
		assertFalse(Setting.IsLogin());
	}

	@Test
	public void repliesWithEmptyFieldsAreParsed() {
		// SOAP: the DataSet leaves out the empty NickName column
		userCenter("Login");
		fill(Ui.window(launcher, UserLogin.class), "ann", "pass123");
		click(Ui.window(launcher, UserLogin.class), text("BtnLogin") + "2");
		String welcome = String.format(text("LoginSuccess"), "匿名");
		assertEquals(welcome, StandIn.awaitMessage(welcome));
		assertEquals("ann", Setting.LoginUser);

		// page title: nick, birthday and intro empty, sex last
		userCenter("UpdateInfo");
		UserInfo info = Ui.window(launcher, UserInfo.class);
		StandIn.await(() -> Desktop.find(info, Spinner.class).get(0).getSelectedItemPosition() == 1);
		assertEquals(text("Miss"), Desktop.find(info, Spinner.class).get(0).getSelectedItem());
		assertEquals("ann", Desktop.find(info, TextEditView.class).get(0).GetText());
		assertEquals("", Desktop.find(info, TextEditView.class).get(1).GetText());
		assertTrue(Desktop.windows(launcher).contains("Wnd_UserInfo"));
	}

	@Test
	public void profileAndPasswordChangesRoundTripThroughTheServer() {
		login("tom", "secret");
		StandIn.awaitMessage(String.format(text("LoginSuccess"), "Tom"));

		userCenter("UpdateInfo");
		UserInfo info = Ui.window(launcher, UserInfo.class);
		StandIn.await(() -> Desktop.find(info, TextEditView.class).get(1).GetText().equals("Tom"));
		assertEquals("1990/05/01", Desktop.find(info, CalendarPicker.class).get(0).GetText());
		fill(info, null, "Tommy");
		click(info, text("Confirm"));
		String saved = String.format(text("UpdateInfoSuccess"), "Tommy");
		assertEquals(saved, StandIn.awaitMessage(saved));
		assertTrue(Desktop.texts(Ui.window(launcher, TopMenuBar.class)).contains(text("StartLogined") + "Tommy"));
		userCenter("UpdateInfo");
		UserInfo again = Ui.window(launcher, UserInfo.class);
		StandIn.await(() -> Desktop.find(again, TextEditView.class).get(1).GetText().equals("Tommy"));
		assertEquals("Tommy", Desktop.find(again, TextEditView.class).get(1).GetText());
		launcher.CloseWindow("Wnd_UserInfo");

		userCenter("UpdatePass");
		fill(Ui.window(launcher, UserPass.class), null, "newpw", "newpw");
		click(Ui.window(launcher, UserPass.class), text("Confirm"));
		String changed = String.format(text("UpdatePwdSuccess"), "tom");
		assertEquals(changed, StandIn.awaitMessage(changed));
		userCenter("Logoff");
		login("tom", "newpw");
		String welcome = String.format(text("LoginSuccess"), "Tommy");
		assertEquals(welcome, StandIn.awaitMessage(welcome));
	}

	@Test
	public void findPasswordAnswersForAKnownEmailOnly() {
		click(Ui.window(launcher, StartMenu.class), text("StartFindPass"));
		FindPass wnd = Ui.window(launcher, FindPass.class);
		fill(wnd, "who@mail.example");
		click(wnd, text("Confirm"));
		assertEquals(text("FindPassFalureEmail"), StandIn.awaitMessage(text("FindPassFalureEmail")));

		fill(wnd, "tom@mail.example");
		click(wnd, text("Confirm"));
		String sent = String.format(text("FindPassSuccess"), "tom@mail.example");
		assertEquals(sent, StandIn.awaitMessage(sent));
		assertFalse(Desktop.windows(launcher).contains("Wnd_FindPass"));
	}

	@Test
	public void aboutUsShowsTheServersStatisticsAndChecksTheVersion() {
		server.version = "2";
		launcher.CreateWindow("AboutUs", text("WndAboutUs"), "");
		AboutUs about = Ui.window(launcher, AboutUs.class);
		click(about, text("ButtonUpdateStatistic"));
		String stats = String.format(text("StatisticInfo"), "1", "1", "1", "0");
		StandIn.await(() -> String.join("", Desktop.texts(about)).contains(stats));
		assertTrue(String.join("", Desktop.texts(about)).contains(stats));
		assertEquals("2", Setting.GetConfig(launcher, "Version", ""));

		click(about, text("CheckNewVersionTips")); // server 2, ours 1
		String newer = String.format(text("HasNewVersion"), "2");
		assertEquals(newer, StandIn.awaitMessage(newer));
		Ui.confirm(null);
		assertEquals(Setting.WebRoot + "IxroVio.apk", shadowOf(launcher).getNextStartedActivity().getDataString());

		server.version = "1";
		click(about, text("CheckNewVersionTips"));
		assertEquals(text("HasBeenNewVersion"), StandIn.awaitMessage(text("HasBeenNewVersion")));
	}

	@Test
	public void startTellsOfANewerVersionWhileNotifyMeOfUpdatesIsOn() {
		server.version = "2";
		launcher = Desktop.start();
		String newer = String.format(text("HasNewVersion"), "2");
		assertEquals(newer, StandIn.awaitMessage(newer));

		launcher.AutoAlertNewVersion(); // start menu, About: off
		ShadowAlertDialog.reset();
		launcher = Desktop.start();
		Ui.settle();
		assertEquals("", StandIn.message());
	}

	@Test
	public void loggedOutUsesSpendACornEachAndAtZeroOpenTheRegistration() {
		assertEquals(100, launcher.getTryCorn());
		Ui.tap(launcher, SideBarWeather.class);
		Desktop.menu(launcher, "UpdateWeather"); // a gated use: spends a corn, then runs
		assertEquals(99, launcher.getTryCorn());
		assertEquals("99", Setting.GetConfig(launcher, "corns", ""));
		assertEquals(text("AlarmSelectCity"), StandIn.message());

		Setting.corns = 1;
		assertTrue(launcher.VerifyLogin()); // the start-menu list's gate
		assertEquals(String.format(text("TrialTips"), 0), ShadowToast.getTextOfLatestToast());
		assertFalse(launcher.VerifyLogin());
		assertTrue(Desktop.windows(launcher).contains("Wnd_RegisterTips"));
		launcher.payTryCorn();
		assertEquals(0, launcher.getTryCorn());

		ShadowAlertDialog.reset();
		Ui.tap(launcher, SideBarWeather.class);
		Desktop.menu(launcher, "UpdateWeather");
		assertEquals("", StandIn.message()); // the feature did not run
		assertTrue(Desktop.windows(launcher).contains("Wnd_UserPreRegist"));
		click(Ui.window(launcher, UserPreRegist.class), text("Try"));
		assertEquals(text("TrialOver"), StandIn.message());
		assertFalse(Desktop.windows(launcher).contains("Wnd_UserPreRegist"));
	}

	@Test
	public void registrationPaymentIsReportedUnpaid() {
		click(Ui.window(launcher, StartMenu.class), text("StartRegister"));
		click(Ui.window(launcher, UserPreRegist.class), text("BtnRegist"));
		assertTrue(Desktop.windows(launcher).contains("Wnd_UserReg"));
		click(Ui.window(launcher, UserReg.class), text("BtnPay"));

		ShadowActivity.IntentForResult pay = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(Setting.requestPaypal, pay.requestCode);
		Activity checkout = Robolectric.buildActivity(PayPalCheckout.class, pay.intent).setup().get();
		shadowOf(launcher).receiveResult(pay.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
		assertEquals(text("PayFailure"), StandIn.message());
		assertFalse(Setting.IsLogin());
		assertTrue(Desktop.windows(launcher).contains("Wnd_UserReg"));
	}

	// the contacts the picker hands back: contact 7 has one number
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			if (args[0].equals("7"))
				c.addRow(new Object[] { "5551234" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void invitingAPickedContactBySmsEarnsCorns() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		launcher.RegUser();
		click(Ui.window(launcher, UserPreRegist.class), text("BtnGetTryCorn"));
		Desktop.menu(launcher, "GetCornBySendSMS");
		ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(122233, pick.requestCode);

		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals(String.format(text("ConfirmSendADSms"), "5551234"), StandIn.message());
		Ui.confirm(null);
		assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(110, launcher.getTryCorn());
		assertEquals(String.format(text("SendAdSMSSuccess"), 110), StandIn.message());
	}

	@Test
	public void communityMenuOpensTheForumAndTheSideBarMenuSetsTheFrame() {
		Ui.desktopIcon(launcher, "DeskEasyLife");
		Desktop.menu(launcher, "forum_bbs.aspx");
		assertEquals("Wnd_WindowsIE_Para_" + Setting.GetUrl(launcher, "forum_bbs.aspx"), Ui.window(launcher, BaseWindow.class).Name);

		SideBarUserStatus status = Ui.window(launcher, SideBarUserStatus.class);
		Ui.tap(launcher, SideBarUserStatus.class);
		String id = "_id" + ((CustomWidgetView) status.getParent()).id;
		Desktop.menu(launcher, "sidebar_frame2" + id);
		assertEquals("sidebar_frame2", Setting.GetConfig(launcher, "UserStatusBg" + id, ""));
		assertTrue(Setting.getMenuStatus("sidebar_frame2" + id));
	}
}
