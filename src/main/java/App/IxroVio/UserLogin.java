/*
 * Builds an absolutely positioned login window with username, password, a read-only check code, an
 * entry field for that code and four buttons, and signs the user in by one of two routes. The
 * button labelled with "1" calls login(2), which loads a Login.aspx URL in a hidden WebTransfer;
 * that page's title, in the form "cmd:status|nick", is passed to GetLoginInfo. The button labelled
 * with "2" calls login(1), which queries a web service on a worker thread and hands the rows to a
 * main-thread Handler, falling back to the URL route when no rows come back. On success both
 * routes fill Setting's static login fields, save Base64-encoded config entries and refresh the
 * launcher. userName and passWord are captured by login and read later by whichever callback
 * finishes the sign-in.
 */
package App.IxroVio;

import App.IxroVio.Alipay.Base64;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.TextEditView;
import App.IxroVio.Control.WebTransfer;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.UrlEncode;
import App.IxroVio.MobileTool.WebService;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Iterator;

public class UserLogin extends SuperWindow
{
	/**
	 * Trimmed input captured by login before either route starts; the title callback and the
	 * service handler read these values later, so they must be set before VisitUrl is called or
	 * the thread is started.
	 */
	private String userName = "";
	private String passWord = "";
	/**
	 * Rows returned by the web service. The worker thread writes them and the Handler reads and
	 * then clears them; null or empty sends the handler down the URL route instead.
	 */
	private Hashtable<String, Hashtable<String, String>> hsUserInfo = null;

	/**
	 * Each widget is placed at the bottom of the previous one's rectangle from Setting.GetRect, so
	 * the creation order here fixes the vertical order on screen.
	 */
	public UserLogin(final Context context, AbsoluteLayout.LayoutParams lp)
	{
		super(context);
		this.context = context;
		setLayoutParams(lp);
		// An instance is needed only because AddCheckBox is called on an instance rather than
		// statically.
		Setting setting = new Setting();
		txtLeft = Setting.int130;

		labelTitle = Setting.AddTextView(context, this, Setting.GetText(
				context, "UserLoginTips"), 0, 0, lp.width,
				Setting.int60);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(20));

		Setting.Rect rcTitle = Setting.GetRect(labelTitle);
		textUsername = Setting.AddTextEditView(context, this, Setting.GetText(
				context, "UserNameDesc"), "", Setting.GetText(context,
				"UserNameHint"), txtLeft, 10, rcTitle.bottom, lp.width - 20,
				Setting.Ratio(60));

		Setting.Rect rcUsername = Setting.GetRect(textUsername);
		textPassword = Setting.AddTextEditView(context, this, Setting.GetText(
				context, "PasswordDesc"), "", Setting.GetText(context,
				"PasswordHint"), txtLeft, rcUsername.left, rcUsername.bottom,
				rcUsername.width, rcUsername.height);
		textPassword.GetEditText().setInputType(
				InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		Setting.Rect rcPassword = Setting.GetRect(textPassword);
		// Shows a generated code in a disabled field for the user to copy into textVerify;
		// SetCheckCode replaces this six-character code with a default-length one before the
		// constructor ends.
		textVerify1 = Setting.AddTextEditView(context, this, Setting.GetText(
				context, "VerifyDesc"), Setting.GenerateCheckCode(6), "",
				txtLeft, rcUsername.left, rcPassword.bottom, rcUsername.width,
				rcUsername.height);
		textVerify1.SetEnable(false);
		textVerify1.GetEditText().setTextColor(Color.BLACK);

		Setting.Rect rcVerify1 = Setting.GetRect(textVerify1);
		textVerify = Setting.AddTextEditView(context, this, Setting.GetText(
				context, "InputVerifyDesc"), "", Setting.GetText(context,
				"InputVerifyHint"), txtLeft, rcUsername.left, rcVerify1.bottom,
				rcUsername.width, rcUsername.height);

		Setting.Rect rcVerify = Setting.GetRect(textVerify);
		checkRemeber = setting.AddCheckBox(context, this, Setting.GetText(
				context, "RemeberDesc"), "RemeberPass", rcUsername.left,
				rcVerify.bottom, rcUsername.width, 0);
		Setting.Rect rcRemeber = Setting.GetRect(checkRemeber);
		checkRemeber.setTextColor(Color.BLACK);
		// setChecked runs before the listener is attached, so it does not write RemeberPass; the
		// box is then hidden but stays checked, which makes the service route save credentials.
		checkRemeber.setChecked(true);
		checkRemeber.setVisibility(View.INVISIBLE);
		checkRemeber
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						Setting.SetConfig(context, "RemeberPass",
								isChecked ? "true" : "false");

						if (!isChecked)
						{
							Setting.ShowMessage(context, Setting.GetText(
									context, "ConfirmNotSavePass"));
						}
					}
				});

		// The start positions used here are provisional; the block after the four buttons are
		// created moves all of them into one centred row.
		buttonLogin = Setting.AddWindowButton(context, this,
				R.drawable.btn_login, Setting.GetText(context, "BtnLogin")
						+ "1", 10, rcRemeber.bottom);
		Setting.Rect rcLogin = Setting.GetRect(buttonLogin);
		buttonLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				login(2);
			}
		});

		buttonLogin1 = Setting.AddWindowButton(context, this,
				R.drawable.btn_login, Setting.GetText(context, "BtnLogin")
						+ "2", 10, rcRemeber.bottom);
		Setting.Rect rcLogin1 = Setting.GetRect(buttonLogin1);
		buttonLogin1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				login(1);
			}
		});

		buttonHelp = Setting.AddWindowButton(context, this,
				R.drawable.btn_help, Setting.GetText(context, "FontHelp"),
				rcLogin.width + 10, rcLogin.top);
		Setting.Rect rcHelp = Setting.GetRect(buttonHelp);
		buttonHelp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Help();
			}
		});

		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close, Setting.GetText(context, "Cancel"),
				rcLogin.width * 2 + 10, rcLogin.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Setting.CloseWindowInButton(context, v);
			}
		});

		// Left margin is a third of the free width: with lp.width 480, four 100-wide buttons and
		// int15 at 15, the left edge is (480 - 400 - 15) / 3 = 21. Each later button starts int5
		// to the right of the previous one's right edge, so the rectangle is read again after
		// every move.
		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,
				rcLogin.height, (lp.width - rcLogin.width - rcLogin1.width
						- rcHelp.width - rcCancel.width - Setting.int15)
						/ 3, rcLogin.top));
		rcLogin = Setting.GetRect(buttonLogin);
		buttonLogin1.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin1.width,
				rcLogin.height, rcLogin.right + Setting.int5,
				rcLogin.top));
		rcLogin = Setting.GetRect(buttonLogin1);
		buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcHelp.width,
				rcLogin.height, rcLogin.right + Setting.int5,
				rcLogin.top));
		rcLogin = Setting.GetRect(buttonHelp);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
				rcLogin.height, rcLogin.right + Setting.int5,
				rcLogin.top));

		// At this point rcLogin holds the help button's rectangle, whose bottom is the bottom of
		// the button row, so the description fills the rest of the window height.
		labelDesc = Setting.AddTextView(context, this, "", 0, rcLogin.bottom,
				lp.width, lp.height - rcLogin.bottom);
		labelDesc.setGravity(Gravity.LEFT);
		labelDesc.setTextColor(Color.BLACK);
		labelDesc.setPadding(10, 0, 10, 0);
		labelDesc.setTextSize(Setting.RatioFont(14));
		labelDesc.setText(Setting.GetText(context, "LoginDesc"));

		SetCheckCode();

		// The WebTransfer is added with zero size, so it is not visible; only the title it reports
		// is used.
		wt = new WebTransfer(context,
				Setting.GetText(context, "LoginInTips"));
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener()
		{
			@Override
			public void Operate(EventPool.OperateEvent event)
			{
				String title = event.getPara().toString();

				// For the title "cmd:1|abc", substring(4) gives "1|abc" and the split gives ["1",
				// "abc"]. The limit of -1 keeps a trailing empty nick, so "cmd:2|" still yields
				// two elements. A title without "|" counts as a failure.
				if (title.startsWith("cmd:") && title.indexOf("|") != -1)
				{
					String[] para = title.substring(4).split("\\|", -1);
					GetLoginInfo(para[0], para[1]);
				}
				else
				{
					Setting.ShowMessage(context,
							Setting.GetText(context, "LoginFailure"));
				}
			}
		});
		addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
	}

	private Context context;
	private int txtLeft;
	private TextView labelTitle;
	private TextEditView textUsername;
	private TextEditView textPassword;
	private TextEditView textVerify1;
	private TextEditView textVerify;
	private CheckBox checkRemeber;
	private WindowButton buttonLogin;
	private WindowButton buttonLogin1;
	private WindowButton buttonHelp;
	private WindowButton buttonCancel;
	private TextView labelDesc;
	private WebTransfer wt;

	/**
	 * Repeats the constructor's layout for new bounds. Button widths and tops come from their
	 * current rectangles, so only the row's horizontal placement follows the new width. The hidden
	 * WebTransfer is not moved.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				Setting.int60));

		Setting.Rect rcTitle = Setting.GetRect(labelTitle);
		textUsername
				.AdjustPosition(Setting.CreateLayoutParams(10, rcTitle.bottom,
						lp.width - 20, Setting.Ratio(60)));

		Setting.Rect rcUsername = Setting.GetRect(textUsername);
		textPassword.AdjustPosition(Setting.CreateLayoutParams(
				rcUsername.left, rcUsername.bottom, rcUsername.width,
				rcUsername.height));

		Setting.Rect rcPassword = Setting.GetRect(textPassword);
		textVerify1.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,
				rcPassword.bottom, rcUsername.width, rcUsername.height));

		Setting.Rect rcVerify1 = Setting.GetRect(textVerify1);
		textVerify.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,
				rcVerify1.bottom, rcUsername.width, rcUsername.height));

		Setting.Rect rcVerify = Setting.GetRect(textVerify);
		checkRemeber.setLayoutParams(Setting.CreateLayoutParams(
				rcUsername.left, rcVerify.bottom, rcUsername.width, 0));

		Setting.Rect rcLogin = Setting.GetRect(buttonLogin);
		Setting.Rect rcHelp = Setting.GetRect(buttonHelp);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		Setting.Rect rcLogin1 = Setting.GetRect(buttonLogin1);

		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,
				rcLogin.height, (lp.width - rcLogin.width - rcLogin1.width
						- rcHelp.width - rcCancel.width - Setting.int15)
						/ 3, rcLogin.top));
		rcLogin = Setting.GetRect(buttonLogin);
		buttonLogin1.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin1.width,
				rcLogin.height, rcLogin.right + Setting.int5,
				rcLogin.top));
		rcLogin = Setting.GetRect(buttonLogin1);
		buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcHelp.width,
				rcLogin.height, rcLogin.right + Setting.int5,
				rcLogin.top));
		rcLogin = Setting.GetRect(buttonHelp);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
				rcLogin.height, rcLogin.right + Setting.int5,
				rcLogin.top));

		labelDesc.setLayoutParams(Setting.CreateLayoutParams(0, rcLogin.bottom,
				lp.width, lp.height - rcLogin.bottom));
	}

	private void Help()
	{
		Setting.ShowMessage(context, Setting.GetText(context, "LoginHelpDesc"));
	}

	/**
	 * Status "1" means success; "2", "3" and "4" pick the user, password or account error text;
	 * anything else shows the generic failure. After every outcome except an encoding failure, a
	 * fresh check code is generated.
	 */
	private void GetLoginInfo(String LoginStatus, String nickName)
	{
		if (LoginStatus.equals("1"))
		{
			Setting.LoginUser = userName;
			Setting.LoginPass = passWord;
			Setting.LoginNick = nickName;

			// This route saves credentials whatever the checkbox state, and it forces RemeberPass
			// back to true.
			Setting.SetConfig(context, "RemeberPass", "true");

			try
			{
				Setting.SetConfig(context, "LoginUser",
						Base64.encode(Setting.LoginUser.getBytes()));
				Setting.SetConfig(context, "LoginPass",
						Base64.encode(Setting.LoginPass.getBytes()));
				Setting.SetConfig(context, "LoginNick",
						Base64.encode(Setting.LoginNick.getBytes()));
			}
			catch (Exception e)
			{
				Setting.ShowMessage(context,
						Setting.GetText(context, "EncodeFailure"));
				// Returning here skips the launcher refresh, the success message, Close and the
				// new check code.
				return;
			}

			// Launcher failures are swallowed, so the success message and Close still run.
			try
			{
				Setting.GetLauncher(context).ReloadStartMenu();
				Setting.GetLauncher(context).UpdateUserStatus();
			}
			catch (Exception e)
			{
			}

			Setting.ShowMessage(
					context,
					String.format(Setting.GetText(context, "LoginSuccess"),
							Setting.LoginNick));
			Close();
		}
		else if (LoginStatus.equals("2"))
		{
			Setting.ShowMessage(context,
					Setting.GetText(context, "LoginUserError")
							+ Setting.GetText(context, "LoginFailure"));
		}
		else if (LoginStatus.equals("3"))
		{
			Setting.ShowMessage(context,
					Setting.GetText(context, "LoginPassError")
							+ Setting.GetText(context, "LoginFailure"));
		}
		else if (LoginStatus.equals("4"))
		{
			Setting.ShowMessage(context,
					Setting.GetText(context, "LoginAccountError"));
		}
		else
		{
			Setting.ShowMessage(context,
					Setting.GetText(context, "LoginFailure"));
		}

		SetCheckCode();
	}

	/**
	 * Checks run in this order: check code, empty username, empty password, special characters.
	 * Only a check code mismatch regenerates the code; the other failures keep it so the user can
	 * retry.
	 */
	private void login(int type)
	{
		// Both sides are trimmed and lowercased, so " AbC " matches "abc".
		String verify = textVerify.GetText().trim().toLowerCase();
		String verify1 = textVerify1.GetText().trim().toLowerCase();

		userName = textUsername.GetText().trim();
		passWord = textPassword.GetText().trim();

		// The empty check rejects a blank code even when the entry is also blank and the two
		// strings would be equal.
		if (!verify.equals(verify1) || verify1.equals(""))
		{
			Setting.ShowMessage(context,
					Setting.GetText(context, "VerifyIsNeed"));
			SetCheckCode();
			return;
		}

		if (userName.equals(""))
		{
			Setting.ShowMessage(context,
					Setting.GetText(context, "UserNameIsNeed"));
			return;
		}

		if (passWord.equals(""))
		{
			Setting.ShowMessage(context,
					Setting.GetText(context, "PasswordIsNeed"));
			return;
		}

		if (Setting.HasSpecialChar(userName))
		{
			Setting.ShowMessage(context,
					Setting.GetText(context, "UserNameHasSpecChar"));
			return;
		}

		if (Setting.HasSpecialChar(passWord))
		{
			Setting.ShowMessage(context,
					Setting.GetText(context, "PassswordHasSpecChar"));
			return;
		}

		if (type == 1)
		{
			LoginByService();
		}
		else
		{
			// The password is Base64-encoded and then URL-encoded; the phone number and system
			// info go along with it. The result arrives through the title listener set in the
			// constructor.
			String url = Setting.WebRoot
					+ "Tools/Login.aspx?mobile="
					+ UrlEncode.encode(Setting.GetPhoneNumber(context))
					+ "&user="
					+ UrlEncode.encode(userName)
					+ "&pass="
					+ UrlEncode.encode(Base64.encode(passWord.getBytes()))
					+ "&info=" + UrlEncode.encode(Setting.GetSystemInfo());

			wt.VisitUrl(url);
		}
	}

	/**
	 * Shows a cancelable progress dialog, runs the service call on a worker thread and handles the
	 * result on the thread that created the Handler.
	 */
	private void LoginByService()
	{
		final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"),
				Setting.GetText(context, "LoginInTips"), true);
		dialog.setCancelable(true);

		// A Handler built without a Looper argument binds to the current thread's looper. login
		// runs from onClick, so handleMessage runs on the main thread, where touching views is
		// allowed.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// No rows means the service gave no answer, so the dialog closes and the URL route
				// takes over with the same captured credentials.
				if (hsUserInfo == null || hsUserInfo.size() <= 0)
				{
					dialog.dismiss();

					String url = Setting.WebRoot
							+ "Tools/Login.aspx?mobile="
							+ UrlEncode.encode(Setting.GetPhoneNumber(context))
							+ "&user="
							+ UrlEncode.encode(userName)
							+ "&pass="
							+ UrlEncode.encode(
									Base64.encode(passWord.getBytes()))
							+ "&info="
							+ UrlEncode.encode(Setting.GetSystemInfo());

					wt.VisitUrl(url);
					return;
				}

				String key = null;
				Hashtable<String, String> hsUserInfoData = null;
				String LoginStatus = "";
				// Only the first key is used; any further rows are ignored.
				Iterator itr = hsUserInfo.keySet().iterator();

				if (itr.hasNext())
				{
					key = (String) itr.next();
					hsUserInfoData = hsUserInfo.get(key);

					LoginStatus = Setting.DealNull(hsUserInfoData
							.get("LoginStatus"));
					if (LoginStatus.equals("1"))
					{
						Setting.LoginUser = userName;
						Setting.LoginPass = passWord;
						// An empty or null NickName is replaced with a fixed fallback literal, so
						// LoginNick is never empty on this route.
						Setting.LoginNick = Setting.DealNull(hsUserInfoData
								.get("NickName")).equals("")?"匿名":Setting.DealNull(hsUserInfoData
								.get("NickName"));

						// Unlike GetLoginInfo, this route respects the checkbox; when it is
						// unchecked, the stored user, password and nick are blanked as well as
						// RemeberPass.
						if (checkRemeber.isChecked())
						{
							Setting.SetConfig(context, "RemeberPass", "true");

							try
							{
								Setting.SetConfig(
										context,
										"LoginUser",
										Base64.encode(Setting.LoginUser
												.getBytes()));
								Setting.SetConfig(
										context,
										"LoginPass",
										Base64.encode(Setting.LoginPass
												.getBytes()));
								Setting.SetConfig(
										context,
										"LoginNick",
										Base64.encode(Setting.LoginNick
												.getBytes()));
							}
							catch (Exception e)
							{
								Setting.ShowMessage(context,
										Setting.GetText(context,
												"EncodeFailure"));
								dialog.dismiss();
								return;
							}
						}
						else
						{
							Setting.SetConfig(context, "RemeberPass", "false");
							Setting.SetConfig(context, "LoginUser", "");
							Setting.SetConfig(context, "LoginPass", "");
							Setting.SetConfig(context, "LoginNick", "");
						}

						Setting.GetLauncher(context).ReloadStartMenu();
						Setting.GetLauncher(context).UpdateUserStatus();

						dialog.dismiss();
						Setting.ShowMessage(
								context,
								String.format(
										Setting.GetText(context, "LoginSuccess"),
										Setting.LoginNick));
					}
					else if (LoginStatus.equals("2")
							|| LoginStatus.equals(""))
					{
						dialog.dismiss();
						Setting.ShowMessage(
								context,
								Setting.GetText(context, "LoginUserError")
								+ Setting.GetText(context, "LoginFailure"));
					}
					else if (LoginStatus.equals("3"))
					{
						dialog.dismiss();
						Setting.ShowMessage(
								context,
								Setting.GetText(context, "LoginPassError")
								+ Setting.GetText(context, "LoginFailure"));
					}
					else if (LoginStatus.equals("4"))
					{
						dialog.dismiss();
						Setting.ShowMessage(
								context,
								Setting.GetText(context, "LoginAccountError"));
					}

					// The results are cleared and the window closes after any status, failures
					// included, so a retry needs the window opened again.
					hsUserInfo.clear();
					hsUserInfo = null;
					Close();
				}
				else
				{
					// 没有找到需要的数据
					hsUserInfo.clear();
					hsUserInfo = null;
					dialog.dismiss();
				}
			}
		};

		// The network call runs off the main thread. hsUserInfo is assigned before
		// sendEmptyMessage, so the handler sees this call's result. UpdateSystemInfo also runs
		// before the signal, which delays the handler until it returns.
		new Thread()
		{
			public void run()
			{
				WebService ws = new WebService();
				String dtUserInfo = ws.GetUserInfo(context, userName,
						Base64.encode(passWord.getBytes()));

				hsUserInfo = Setting.GetDataFromDataTable("ds", dtUserInfo);
				Setting.UpdateSystemInfo(context);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Uses the overload without a length argument, so codes made after the first one have whatever
	 * length that overload produces.
	 */
	private void SetCheckCode()
	{
		textVerify1.SetText(Setting.GenerateCheckCode());
	}
}
