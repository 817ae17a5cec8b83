package App.IxroVio;

import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WebTransfer;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.UrlEncode;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AboutUs extends SuperWindow {
	private Context context = null;
	private TextView labelTitle;
	private WindowButton buttonCheckVersion;
	private WindowButton buttonCancel;
	private WindowButton buttonStatistic;
	private TextView labelInfo;
	private TextView labelCopy;
	private ScrollView sv;
	/**
	 * This web view reports the statistics reply through its page title, and UpdateStatisticInfo
	 * relies on it being created in the constructor.
	 */
	private WebTransfer wt;

	private int infoHeight = 0;

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);

		infoHeight = lp.height - Setting.int60 - Setting.int5
				- Setting.int60 - Setting.int100;

		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				Setting.int80));
		Setting.Rect rcTitle = Setting.GetRect(labelTitle);

		sv.setLayoutParams(Setting.CreateLayoutParams(Setting.int10,
				rcTitle.bottom, lp.width - Setting.int20, infoHeight));
		Setting.Rect rcInfo = Setting.GetRect(sv);

		labelCopy.setLayoutParams(Setting.CreateLayoutParams(0, rcInfo.bottom,
				lp.width, Setting.int100));
		Setting.Rect rcCtrl = Setting.GetRect(buttonCheckVersion);

		int checkVersionWidth = rcCtrl.width;
		int statisticWidth = Setting.GetRect(buttonStatistic).width;
		int cancelWidth = Setting.GetRect(buttonCancel).width;

		// Centers the row and pins it to the bottom edge; Setting.int20 covers the two int10 gaps
		// between buttons. With a 480-wide window, three 100-wide buttons and int20 of 20, x =
		// (480 - 300 - 20) / 2 = 80.
		buttonCheckVersion.setLayoutParams(new AbsoluteLayout.LayoutParams(checkVersionWidth,
				rcCtrl.height, (lp.width - checkVersionWidth - statisticWidth
						- cancelWidth - Setting.int20) / 2, lp.height
						- rcCtrl.height));
		// Reads the rectangle again after each placement, so the next button starts int10 to the
		// right of the one just placed, on the same top.
		rcCtrl = Setting.GetRect(buttonCheckVersion);
		buttonStatistic.setLayoutParams(new AbsoluteLayout.LayoutParams(statisticWidth,
				rcCtrl.height, rcCtrl.right + Setting.int10, rcCtrl.top));
		rcCtrl = Setting.GetRect(buttonStatistic);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(cancelWidth,
				rcCtrl.height, rcCtrl.right + Setting.int10, rcCtrl.top));

		labelCopy.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width
				- Setting.int20, Setting.int100, 0,
				(rcCtrl.top - Setting.int100)));
		rcCtrl = Setting.GetRect(labelCopy);

		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20,
				rcCtrl.top - rcTitle.bottom, Setting.int10,
				rcTitle.bottom));
	}

	public AboutUs(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;

		setLayoutParams(lp);

		new Setting();

		infoHeight = lp.height - Setting.int60 - Setting.int5
				- Setting.int60 - Setting.int100;
		labelTitle = Setting.AddTextView(context, this, "Android Mac \n"
				+ "Ver " + Setting.Version
				+ Setting.GetText(context, "Version") + " Build "
				+ Setting.VersionCode, 0, 0, lp.width, Setting.int80);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(18));
		Setting.Rect rcTitle = Setting.GetRect(labelTitle);

		labelInfo = new TextView(context);
		labelInfo.setGravity(Gravity.LEFT | Gravity.TOP);
		labelInfo.setTextColor(Color.BLACK);
		labelInfo.setPadding(Setting.int10, 0, Setting.int10, 0);
		labelInfo.setTextSize(Setting.RatioFont(14));
		sv = new ScrollView(context);
		sv.addView(labelInfo);

		this.addView(sv, new AbsoluteLayout.LayoutParams(lp.width - Setting.int20,
				infoHeight, Setting.int10, rcTitle.bottom));

		Setting.Rect rcInfo = Setting.GetRect(sv);

		labelCopy = Setting.AddTextView(context, this,
				Setting.GetText(context, "CopyRight"), 0, rcInfo.bottom,
				lp.width, Setting.int100);
		labelCopy.setGravity(Gravity.RIGHT | Gravity.TOP);
		labelCopy.setTextColor(Color.BLACK);
		labelCopy.setTextSize(Setting.RatioFont(14));

		Setting.Rect rcCopy = Setting.GetRect(labelCopy);

		// These starting positions are provisional; the centered bottom-row layout further down
		// replaces them.
		buttonCheckVersion = Setting.AddWindowButton(context, this,
				R.drawable.btn_check,
				Setting.GetText(context, "CheckNewVersionTips"),
				Setting.int10, rcCopy.bottom + Setting.int20);
		Setting.Rect rcCtrl = Setting.GetRect(buttonCheckVersion);
		int checkVersionWidth = rcCtrl.width;
		buttonCheckVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from getting the launcher or checking the version is thrown away,
				// so the click then shows nothing.
				try {
					Setting.GetLauncher(AboutUs.this.context)
							.CheckNewVersion();
				} catch (Exception ex) {
				}
			}
		});

		buttonStatistic = Setting.AddWindowButton(context, this,
				R.drawable.btn_restore,
				Setting.GetText(context, "ButtonUpdateStatistic"),
				Setting.int10 + rcCopy.width, rcCopy.bottom
						+ Setting.int20);
		int statisticWidth = Setting.GetRect(buttonStatistic).width;

		buttonStatistic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parsed reply is saved and shown by the title listener below; this immediate
				// call redraws from the values already in configuration.
				UpdateStatisticInfo();

				SetStatisticInfo();
			}
		});

		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close,
				Setting.GetText(context, "ButtonClose"), Setting.int10
						+ rcCopy.width * 2, rcCopy.top);
		int cancelWidth = Setting.GetRect(buttonCancel).width;

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting.CloseWindowInButton(context, v);
			}
		});

		buttonCheckVersion.setLayoutParams(new AbsoluteLayout.LayoutParams(checkVersionWidth,
				rcCtrl.height, (lp.width - checkVersionWidth - statisticWidth
						- cancelWidth - Setting.int20) / 2, lp.height
						- rcCtrl.height));
		rcCtrl = Setting.GetRect(buttonCheckVersion);
		buttonStatistic.setLayoutParams(new AbsoluteLayout.LayoutParams(statisticWidth,
				rcCtrl.height, rcCtrl.right + Setting.int10, rcCtrl.top));
		rcCtrl = Setting.GetRect(buttonStatistic);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(cancelWidth,
				rcCtrl.height, rcCtrl.right + Setting.int10, rcCtrl.top));

		labelCopy.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width
				- Setting.int20, Setting.int100, 0,
				(rcCtrl.top - Setting.int100)));
		rcCtrl = Setting.GetRect(labelCopy);

		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20,
				rcCtrl.top - rcTitle.bottom, Setting.int10,
				rcTitle.bottom));

		wt = new WebTransfer(context, Setting.GetText(context, "StatisticTips"));
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				// The page title carries the statistics as "cmd:" followed by '|'-separated fields
				String title = event.getPara().toString();
				if (title.startsWith("cmd:") && title.indexOf("|") != -1) {
					// Dropping the four-character prefix and splitting with limit -1 keeps
					// trailing empty fields, so "cmd:a|b|c|d|e|f|" still gives seven entries for
					// the length check.
					String[] para = title.substring(4).split("\\|", -1);
					SaveStatisticInfo(para);
				} else {
					// A title without the prefix or without any '|' is shown to the user after the
					// failure text.
					Setting.ShowMessage(context, Setting.GetText(context,
							"StatisticFailure")
							+ " Error:" + title);
				}
			}
		});

		addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

		// Fills the info text from whatever statistics are already stored, before any request is
		// made.
		SetStatisticInfo();
	}

	private void SaveStatisticInfo(String[] arr) {
		// At least seven fields are needed; indexes 0, 1, 2, 5 and 6 are stored, fields 3 and 4
		// are ignored, and anything past index 6 is dropped.
		if (arr.length >= 7) {
			Setting.SetConfig(context, "OnlineUserNum", arr[0]);
			Setting.SetConfig(context, "DownloadNum", arr[1]);
			Setting.SetConfig(context, "SetupNum", arr[2]);
			Setting.SetConfig(context, "PayNum", arr[5]);
			Setting.SetConfig(context, "Version", arr[6]);

			SetStatisticInfo();
		} else {
			Setting.ShowMessage(context, Setting.GetText(context,
					"StatisticFailure"));
		}
	}

	public void UpdateStatisticInfo() {
		// The update time is recorded when the request is sent, not when a reply is parsed.
		Setting.SetConfig(context, "OnlineUpdateTime", Setting.GetCurrentTime());

		String url = Setting.WebRoot
				+ "Tools/UpdateActiveStatus.aspx?type=mac&mobile="
				+ UrlEncode.encode(Setting
						.GetPhoneNumber(context)) + "&sysinfo="
				+ UrlEncode.encode(Setting
						.GetSystemInfo());

		// Nothing is returned here; any reply is handled by the title listener set in the
		// constructor.
		wt.VisitUrl(url);
	}

	/**
	 * Does a blocking GET with a 5000 ms connect timeout and returns the whole body, decoded with
	 * the platform default charset.
	 */
	public String getPictureData(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		InputStream inStream = conn.getInputStream();
		byte[] data = readInputStream(inStream);

		String html = new String(data);
		return html;
	}

	public byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies in 1024-byte chunks until read returns -1, then closes the stream.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	private void SetStatisticInfo() {
		// Uses the unregistered text by default and swaps in the registered template, filled with
		// LoginUser and LoginNick, once a user is logged in.
		String regInfo = Setting.GetText(context, "UnregisterTips");
		if (Setting.IsLogin())
		{
			regInfo = String.format(Setting.GetText(context, "RegisteredTips"),
					Setting.LoginUser, Setting.LoginNick);
		}

		// Underscores become hyphens only in the tips and statistics part; the registration text
		// is added afterwards unchanged.
		labelInfo.setText(("    "
				+ Setting.GetText(context, "AboutUsTips") + "        " + Setting
					.GetStatisticInfo(context)).replace("_", "-")
				+ "\n\n        " + regInfo);
	}
}
