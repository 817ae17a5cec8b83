/*
 * Builds a full-screen voice assistant window with three modes, kept in Setting.OperateMode:
 * translating spoken Chinese to English, repeating speech in a chosen synthesized voice, and
 * chatting with a robot web page held in a hidden WebView. The speak button opens an iFlytek
 * RecognizerDialog, and onResults routes the recognized text by mode: to a background HTTP
 * translation, straight to speech, or into the robot page through JavaScript. In chat mode a
 * delayed runnable pulls the page's output back through the local_obj bridge, strips the tags, and
 * a second delayed runnable reads the answer aloud. Every exchange is prepended to the HTML
 * transcript in htmlTxt, which SaveChatLog can write to a file chosen in a SelectDir overlay.
 * Layout comes from Setting ratios and is computed twice, in the constructor and in
 * AdjustPosition.
 */
package App.IxroVio;

import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.LanguageTopMenuBar;
import App.IxroVio.Control.SelectDir;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WebControl;
import App.IxroVio.MobileTool.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 语言大师
public final class LanguageMaster extends SuperWindow implements SynthesizerPlayerListener,
		RecognizerDialogListener {

	/**
	 * Latest robot answer, written by InJavaScriptLocalObj.showSource and read by runnableReadInfo
	 * about 500 ms later.
	 */
	private String webText = "";
	/**
	 * Last recognized text sent to the robot, paired with webText when the chat exchange is added
	 * to the transcript.
	 */
	private String question = "";
	private Context context = null;
	/**
	 * Text the repeat button reads again; while it is still empty the button shows a prompt
	 * instead.
	 */
	private String translatedText = "";
	/**
	 * Transcript as HTML; SetTips puts each new exchange in front, so the newest entry is shown
	 * first.
	 */
	private String htmlTxt = "";
	/**
	 * Lets onResults handle only the first callback of each recognition session; StartVoiceInput
	 * clears it.
	 */
	protected boolean isGetWord = false;

	// 延时加载机器人页面
	private Handler handler = new Handler();
	/**
	 * Posted once, 2000 ms after construction, to load the robot page in the hidden WebView.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			loadRobot();
		}
	};

	// 延时获取机器人回答
	private Handler handlerGetInfo = new Handler();
	/**
	 * Asks the page to hand the outer HTML of its output area to showSource; it is posted 1000 ms
	 * after a question is submitted, which gives the page time to answer.
	 */
	private Runnable runnableGetInfo = new Runnable() {
		@Override
		public void run() {
			wc.wv.loadUrl("javascript:window.local_obj.showSource(document.all.outputArea.outerHTML);");
		}
	};

	// 延时朗读回答
	private Handler handlerReadInfo = new Handler();
	/**
	 * Runs on handlerReadInfo's thread, so speech and the TextView update happen there rather than
	 * on the bridge thread that set webText.
	 */
	private Runnable runnableReadInfo = new Runnable() {
		@Override
		public void run() {
			ReadAloud(webText);
			SetTips(question, webText);
		}
	};

	private LanguageTopMenuBar tmb;
	private ImageView imgLogo;
	private TextView labelInfo;
	private ScrollView sv;
	private ImageView imgPanelBg1;
	private ImageButtonEx buttonConfig;
	private ImageView imgPanelBg2;
	private ImageButtonEx buttonSpeak;
	private ImageView imgPanelBg3;
	private ImageButtonEx buttonRead;
	private ImageView imgPanelBg4;
	/**
	 * Created on the first ReadAloud(txt, role) call and reused afterwards; StopRead cancels it
	 * only if it exists.
	 */
	protected SynthesizerPlayer mSynthesizerPlayer;
	/**
	 * Zero-size host for the robot page; it is driven only through loadUrl calls and the local_obj
	 * bridge.
	 */
	private WebControl wc;

	/**
	 * Placement is order-dependent: each Rect (rcTmb, rcLogo, rcConfig, rcSpeak, rcRead) is read
	 * after its view is positioned, and the next control's left edge is taken from that Rect's
	 * right edge.
	 */
	public LanguageMaster(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		this.context = context;
		// Kept for later use, because AdjustPosition and SaveChatLog size the SelectDir overlay
		// from rcWnd.
		rcWnd = Setting.GetRect(lp);
		new Setting();

		// 生成头部
		tmb = new LanguageTopMenuBar(context,
				new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
		addView(tmb);
		Setting.Rect rcTmb = Setting.GetRect(tmb);

		// logo
		imgLogo = Setting.AddImageView(context, this, R.drawable.toplogo,
				(Setting.ScreenWidth - Setting.Ratio(380)) / 2, rcTmb.bottom + Setting.int10,
				Setting.Ratio(380), Setting.Ratio(100));
		Setting.Rect rcLogo = Setting.GetRect(imgLogo);

		// 显示信息
		labelInfo = new TextView(context);
		labelInfo.setGravity(Gravity.LEFT | Gravity.TOP);
		labelInfo.setTextColor(Color.BLACK);
		labelInfo.setPadding(Setting.int10, 0, Setting.int10, 0);
		labelInfo.setTextSize(Setting.RatioFont(16));
		sv = new ScrollView(context);
		sv.addView(labelInfo);
		addView(sv);

		// 底部
		int btnTop = Setting.WorkSpaceHeight - rcTmb.height - Setting.Ratio(64);
		// Centres the 104-unit speak button, then steps left past a 34-unit gap and the 140-unit
		// config button. With Ratio as identity and width 480: (480-104)/2 = 188 and 188-140-34 =
		// 14, so config spans 14..154, the gap 154..188, speak 188..292, a 42 gap to 334, repeat
		// 334..430, and imgPanelBg4 430..480.
		int btnLeft = (Setting.ScreenWidth - Setting.Ratio(104)) / 2 - Setting.Ratio(140)
				- Setting.Ratio(34);
		// Background strip that fills the row from the left edge up to the config button.
		imgPanelBg1 = Setting.AddImageView(context, this, R.drawable.panelbg, 0, btnTop, btnLeft,
				Setting.Ratio(64));
		buttonConfig = new ImageButtonEx(context, "menubtn", new AbsoluteLayout.LayoutParams(
				Setting.Ratio(140), Setting.Ratio(64), btnLeft, btnTop));
		addView(buttonConfig);
		Setting.Rect rcConfig = Setting.GetRect(buttonConfig);
		buttonConfig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SaveChatLog();
			}
		});
		imgPanelBg2 = Setting.AddImageView(context, this, R.drawable.panelbg, rcConfig.right,
				btnTop, Setting.Ratio(34), Setting.Ratio(64));
		// The speak button is 91 tall instead of 64, and its top is set so that its bottom lines
		// up with the bottom of the 64-tall row.
		buttonSpeak = new ImageButtonEx(
				context,
				"speak",
				new AbsoluteLayout.LayoutParams(
						Setting.Ratio(104),
						Setting.Ratio(91),
						rcConfig.right + Setting.Ratio(34),
						Setting.WorkSpaceHeight - rcTmb.height
								- Setting.Ratio(91)));
		addView(buttonSpeak);
		Setting.Rect rcSpeak = Setting.GetRect(buttonSpeak);
		buttonSpeak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				VoiceInput();
			}
		});
		imgPanelBg3 = Setting.AddImageView(context, this, R.drawable.panelbg, rcSpeak.right,
				btnTop, Setting.Ratio(42), Setting.Ratio(64));
		buttonRead = new ImageButtonEx(context, "repeat", new AbsoluteLayout.LayoutParams(
				Setting.Ratio(96), Setting.Ratio(64), rcSpeak.right + Setting.Ratio(42), btnTop));
		Setting.Rect rcRead = Setting.GetRect(buttonRead);
		addView(buttonRead);
		buttonRead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing has been translated or echoed yet, so there is nothing to repeat.
				if (translatedText.equals("")) {
					Setting.ShowMessage(context, Setting.GetText(context, "SaySomeFirst"));
				} else {
					ReadAloud(translatedText);
				}
			}
		});
		imgPanelBg4 = Setting.AddImageView(context, this, R.drawable.panelbg, rcRead.right, btnTop,
				Setting.ScreenWidth - rcRead.right, Setting.Ratio(64));

		// 资料显示
		int txtHeight = rcSpeak.top - rcLogo.bottom - Setting.int10;
		// The scroll area starts int15 below the logo, and its height runs from the logo's bottom
		// to the speak button's top, less int10.
		sv.setLayoutParams(Setting.CreateLayoutParams(Setting.int20, rcLogo.bottom
				+ Setting.int15, Setting.ScreenWidth - Setting.int20 * 2, txtHeight));

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Setting.GetLauncher(context).DesktopClick();
			}
		});

		// Zero-size, so the robot page never shows; the bridge is added before loadRobot runs
		// because a WebView exposes an added interface only to pages loaded after it.
		wc = new WebControl(context, new AbsoluteLayout.LayoutParams(0, 0, 0, 0), "");
		wc.setTag("WebControl");
		wc.wv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		addView(wc);

		// 延时加载聊天机器人页面
		handler.postDelayed(runnable, 2000);
		// Keeps the header above the views added after it, such as the WebControl.
		tmb.bringToFront();

		// 空白处点击事件
		this.setClickable(true);
		// Returns false so the touch still reaches normal click handling; any exception from the
		// launcher call is ignored.
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception e) {
					}
				}

				return false;
			}
		});
		// Same desktop-click notification for touches on the scroll view, which would otherwise
		// take them before the window does; scrolling still works because false is returned.
		sv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception e) {
					}
				}

				return false;
			}
		});
		// Same handling for touches that land directly on the transcript text.
		labelInfo.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception e) {
					}
				}

				return false;
			}
		});
	}

	// 百度翻译
	protected String translate(String word, String from, String to) {

		// Blocking network call, which is why onResults runs it on a worker thread. The response
		// lines are joined with no separator, and the caller passes the extracted value through
		// Setting.UrlDecode. After an IOException it returns whatever had been read so far, or ""
		// if nothing was read.
		String str = Setting.UrlEncode(word);
		URL url;
		String totalString = "";
		try {
			url = new URL("http://openapi.baidu.com/public/2.0/bmt/translate?client_id="
					+ "YOUR_CLIENT_ID" + "&q=" + str + "&from=" + from + "&to=" + to);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			connection.connect();
			InputStream urlStream = connection.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(urlStream));
			String currentLine;
			while ((currentLine = reader.readLine()) != null) {

				totalString += currentLine;
			}
			// Keeps the text between the first "dst":" and the next "}]}". For example,
			// {"trans_result":[{"src":"x","dst":"hello"}]} gives hello"}]} after the first split
			// and hello after the second.
			totalString = totalString.split("\"dst\":\"")[1].split("\"\\}\\]\\}")[0];

		} catch (IOException e) {
		}
		return totalString;
	}

	protected void CloseWnd() {
		// A positive answer finishes the launcher activity; a negative answer only dismisses the
		// dialog.
		new AlertDialog.Builder(context)
				.setTitle(Setting.GetText(context, "Tips"))
				.setMessage(Setting.GetText(context, "ConfirmCloseLangageMaster"))
				.setIcon(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								Setting.GetLauncher(context).finish();
							}
						})
				.setNegativeButton(Setting.GetText(context, "Cancel"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).show();
	}

	// 调整位置使其适应屏幕大小
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		// Repeats the constructor's layout arithmetic step for step, so the two must be changed
		// together or the controls will shift after a resize.
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		tmb.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
		Setting.Rect rcTmb = Setting.GetRect(tmb);

		// logo
		imgLogo.setLayoutParams(Setting.CreateLayoutParams((Setting.ScreenWidth - Setting.Ratio(380)) / 2,
				rcTmb.bottom + Setting.int10, Setting.Ratio(380), Setting.Ratio(100)));
		Setting.Rect rcLogo = Setting.GetRect(imgLogo);

		// 底部
		int btnTop = Setting.WorkSpaceHeight - rcTmb.height - Setting.Ratio(64);
		int btnLeft = (Setting.ScreenWidth - Setting.Ratio(104)) / 2 - Setting.Ratio(140)
				- Setting.Ratio(34);
		imgPanelBg1.setLayoutParams(Setting.CreateLayoutParams(0, btnTop, btnLeft, Setting
				.Ratio(64)));
		buttonConfig.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(140), Setting
				.Ratio(64), btnLeft, btnTop));
		Setting.Rect rcConfig = Setting.GetRect(buttonConfig);
		imgPanelBg2.setLayoutParams(Setting.CreateLayoutParams(rcConfig.right, btnTop, Setting
				.Ratio(34), Setting.Ratio(64)));
		buttonSpeak.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(104), Setting
				.Ratio(91), rcConfig.right + Setting.Ratio(34), Setting.WorkSpaceHeight
				- rcTmb.height - Setting.Ratio(91)));
		Setting.Rect rcSpeak = Setting.GetRect(buttonSpeak);
		imgPanelBg3.setLayoutParams(Setting.CreateLayoutParams(rcSpeak.right, btnTop, Setting
				.Ratio(42), Setting.Ratio(64)));
		buttonRead.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(96), Setting
				.Ratio(64), rcSpeak.right + Setting.Ratio(42), btnTop));
		Setting.Rect rcRead = Setting.GetRect(buttonRead);
		imgPanelBg4.setLayoutParams(Setting.CreateLayoutParams(rcRead.right, btnTop, Setting.ScreenWidth
				- rcRead.right, Setting.Ratio(64)));

		// 资料显示
		int txtHeight = rcSpeak.top - rcLogo.bottom - Setting.int10;
		sv.setLayoutParams(Setting.CreateLayoutParams(Setting.int20, rcLogo.bottom
				+ Setting.int15, Setting.ScreenWidth - Setting.int20 * 2, txtHeight));

		// Resizes any open SelectDir overlay, found by a tag starting with "SelectDir", to the new
		// window size.
		for (int ctrlIndex = 0; ctrlIndex < getChildCount(); ctrlIndex++) {
			if (getChildAt(ctrlIndex).getTag() != null
					&& getChildAt(ctrlIndex).getTag().toString().startsWith("SelectDir")) {
				((SelectDir) getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(
						rcWnd.width, rcWnd.height, 0, 0));
			}
		}
	}

	// 会话弹出语音识别
	protected RecognizerDialog iatDialog;

	public void showIatDialog() {
		String engine = "sms";
		// iatDialog must already exist here; only StartVoiceInput creates it, so other callers
		// have to go through that method.
		iatDialog.setEngine(engine, "", null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);

		iatDialog.show();
	}

	// 信息提示
	public void SetTips(String yourWords, String myWords) {
		try {
			// Prepends the exchange, so labelInfo always shows the whole history; exceptions are
			// swallowed.
			htmlTxt = "<b>你说：</b>" + yourWords + "<br><br>" + "<b>机器人说：</b>" + myWords + "<br><br>"
					+ htmlTxt;
			labelInfo.setText(Html.fromHtml(htmlTxt));
		} catch (Exception e) {
		}
	}

	// 设置语音合成人声
	public void SetVoice(String voiceValue) {
		// VoiceEngines is a comma list of colon pairs, and the second half of each pair becomes a
		// menu id. For example "a:x,b:y" gives "voice_x,voice_y,".
		String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
		String voices = "";
		for (int i = 0; i < voice.length; i++) {
			String[] menuPara = voice[i].split(":");
			voices += "voice_" + menuPara[1] + ",";
		}
		Setting.setMenuStatus(voices, "voice_" + voiceValue);
		Setting.SetConfig(context, "VoiceSpeaker", voiceValue);
		// Re-enters ChangeSoundMode if it is active; any other mode, TranslateMode included,
		// switches to ChatMode.
		if (Setting.OperateMode.equals("ChangeSoundMode")) {
			ChangeSoundMode();
		} else {
			ChatMode();
		}
	}

	// 切换声音模式
	public void ChangeSoundMode() {
		// Like the other mode methods, it sets the shared mode, saves it, updates the menu check
		// state and adds a tip pair to the transcript.
		Setting.OperateMode = "ChangeSoundMode";
		Setting.SetConfig(context, "OperateMode", Setting.OperateMode);
		Setting.setMenuStatus("TranslateMode,ChangeSoundMode,ChatMode", Setting.OperateMode);
		SetTips(Setting.GetText(context, "ChangeSoundModeTips1"),
				Setting.GetText(context, "ChangeSoundModeTips2"));
	}

	// 聊天模式
	public void ChatMode() {
		Setting.OperateMode = "ChatMode";
		Setting.SetConfig(context, "OperateMode", Setting.OperateMode);
		Setting.setMenuStatus("TranslateMode,ChangeSoundMode,ChatMode", Setting.OperateMode);
		// Reloads the robot page on every entry into chat mode, so the page starts from its
		// initial state.
		loadRobot();
		SetTips(Setting.GetText(context, "ChatModeTips1"), Setting.GetText(context, "ChatModeTips2"));
	}

	private void loadRobot() {

		wc.wv.loadUrl("http://i.xiaoi.com/");
	}

	// 翻译模式
	public void TranslateMode() {
		Setting.OperateMode = "TranslateMode";
		Setting.SetConfig(context, "OperateMode", Setting.OperateMode);
		Setting.setMenuStatus("TranslateMode,ChangeSoundMode,ChatMode", Setting.OperateMode);
		SetTips(Setting.GetText(context, "TranslateModeTips1"),
				Setting.GetText(context, "TranslateModeTips2"));
	}

	// 设置英文朗读声音
	public void SetEnglishVoice(String voiceValue) {
		// Selecting an English voice always switches the window into TranslateMode.
		Setting.setMenuStatus("eng_henry,eng_mary,eng_catherine", "eng_" + voiceValue);
		Setting.SetConfig(context, "EnglishVoiceSpeaker", voiceValue);
		TranslateMode();
	}

	// 设置背景音乐
	public void SetBgMusicSetting(String menuName) {
		Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", menuName);
		Setting.SetConfig(context, "BgMusicSetting", menuName);
	}

	// 清除历史
	public void ClearHistory() {
		// Only stores an empty value; no code in this class reads IEHistory.
		Setting.SetConfig(context, "IEHistory", "");
	}

	// 停止合成
	public void StopRead() {
		if (null != mSynthesizerPlayer) {
			mSynthesizerPlayer.cancel();
		}
	}

	public void SetPaper() {
	}

	// 语音输入
	public void VoiceInput() {
		StartVoiceInput();
	}

	private void StartVoiceInput() {

		// Created once, with this window as its listener, and reused for every later session.
		if (iatDialog == null) {
			// 1. 创建 RecognizerDialog 对象
			iatDialog = new RecognizerDialog(context, "appid=YOUR_APP_ID");
			// 2. 设置回调接口
			iatDialog.setListener(this);
		}
		// Cleared before the dialog opens so that the next onResults call is accepted.
		isGetWord = false;
		// 3. 显示dialog，接收语音输入
		showIatDialog();
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Later callbacks in the same session, including the isLast one, are ignored, so only the
		// first result batch is used.
		if (!isGetWord) {
			isGetWord = true;
			StringBuilder builder = new StringBuilder();
			for (RecognizerResult recognizerResult : results) {
				builder.append(recognizerResult.text);
			}
			final String res = builder.toString();
			try {
				if (Setting.OperateMode.equals("TranslateMode")) {
					// Translation runs off the calling thread; handler.post sends the result back
					// to the handler's thread before the views are touched. If translation fails,
					// no transcript entry is made.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								final String text = Setting.UrlDecode(translate(res, "zh", "en"));
								handler.post(new Runnable() {
									@Override
									public void run() {
										translatedText = text;
										SetTips(res, translatedText);
										ReadAloud(translatedText);
									}
								});
							} catch (Exception e) {
							}
						}
					}).start();
				} else if (Setting.OperateMode.equals("ChangeSoundMode")) {
					// Echo mode: the recognized text itself is shown and spoken.
					translatedText = res;
					SetTips(res, translatedText);
					ReadAloud(translatedText);
				} else if (Setting.OperateMode.equals("ChatMode")) {
					// 清空
					wc.wv.loadUrl("javascript:document.all.outputArea.innerHTML='';");
					// 转义后写入脚本字符串
					String jsText = res.replace("\\", "\\\\").replace("'", "\\'");
					// Backslashes are doubled before quotes are escaped, so the inserted escapes
					// are not doubled again and the text cannot end the JavaScript string early.
					// For example, it's becomes it\'s.
					wc.wv.loadUrl("javascript:document.all.inputArea.value='" + jsText + "';");
					// The three loadUrl calls share the page-global evt variable, so together they
					// build a click and dispatch it on the send button.
					wc.wv.loadUrl("javascript:var evt = document.createEvent(\"MouseEvents\");");
					wc.wv.loadUrl("javascript:evt.initEvent(\"click\", true, true); ");
					wc.wv.loadUrl("javascript:document.all.inputButtonDiv.dispatchEvent(evt); ");
					question = res;
					// Clearing the output area first ensures the HTML fetched here holds only the
					// new answer.
					handlerGetInfo.postDelayed(runnableGetInfo, 1000);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The remaining speech callbacks are required by the listener interfaces and do nothing.
	 */
	@Override
	public void onEnd(SpeechError arg0) {

	}

	@Override
	public void onPlayBegin() {

	}

	@Override
	public void onPlayPaused() {

	}

	@Override
	public void onPlayPercent(int arg0, int arg1, int arg2) {

	}

	@Override
	public void onPlayResumed() {

	}

	@Override
	public void onBufferPercent(int arg0, int arg1, int arg2) {

	}

	/**
	 * Bridge object exposed to the page as local_obj; its showSource method is called by the
	 * script that runnableGetInfo injects.
	 */
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			// Keeps the HTML after the last robotContent"> marker, which is the latest reply; if
			// the marker is missing, lastIndexOf returns -1 and only the first 13 characters are
			// dropped.
			String s = html.substring(html.lastIndexOf("robotContent\">") + "robotContent\">".length());
			webText = delHTMLTag(s);
			// delHTMLTag turns tags into newlines, so the last line is the final text segment of
			// the reply.
			String[] arrInfo = webText.split("\n");
			if (arrInfo.length > 0) {
				webText = arrInfo[arrInfo.length - 1];
				// 过滤残留的标签
				if (webText.contains(">")) {
					webText = delHTMLTag("<" + webText);
				}
				webText = webText.replace("小i", "同声传译精灵").replace("详情见右侧", "请到百度查询")
						.replace("==>", "");

				// Posting moves speech and the transcript update off the bridge thread and onto
				// handlerReadInfo's thread.
				handlerReadInfo.postDelayed(runnableReadInfo, 500);
			}
		}

	}

	/**
	 * [\s\S]*? matches lazily across line breaks, so each script or style block is removed
	 * together with its content instead of only its tags.
	 */
	private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
	private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
	private static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

	public String delHTMLTag(String htmlStr) {
		// Script and style blocks go first so their bodies are discarded; the generic tag pass
		// afterwards would otherwise leave their content behind as text.
		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll("\n"); // 过滤script标签
		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll("\n"); // 过滤style标签
		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		// Each tag becomes a newline, which keeps neighbouring text apart. For example
		// "<p>a</p><p>b</p>" becomes "a\n\nb" after trim.
		htmlStr = m_html.replaceAll("\n"); // 过滤html标签
		return htmlStr.trim(); // 返回文本字符串
	}

	public void SaveChatLog() {
		// Opens a full-width picker whose default file name is Chat, then six characters from
		// Setting.GenerateCheckCode, then .txt.
		final SelectDir sd = new SelectDir(context, "SetPhotoDir",
				Setting.GetText(context, "SetSaveChatTips"), "Chat"
						+ Setting.GenerateCheckCode(6) + ".txt", SelectDir.SelectMode.DirFile,
				new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, rcWnd.height, 0, 0));
		sd.bringToFront();
		// This tag is what AdjustPosition's prefix check and CloseWindow("SelectDir") look for.
		sd.setTag("SelectDir");
		sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent event) {
				String orgDescPath = event.getPara().toString();
				// The overlay closes on both paths; a parameter of "CloseEvent" means the user
				// cancelled, so nothing is written.
				CloseWindow("SelectDir");
				if (!orgDescPath.equals("CloseEvent")) {
					try {
						if (new File(orgDescPath).exists()) {
							new File(orgDescPath).delete();
						}
						// 写到文件里
						FileWriter fw = new FileWriter(orgDescPath);
						// Removes only the <br>, <b> and </b> tags that SetTips inserts, with
						// nothing put in their place, before the transcript is written.
						String chatLog = htmlTxt.replace("<br>", "").replace("<b>", "")
								.replace("</b>", "");
						fw.append(chatLog);
						fw.close();
						Setting.ShowMessage(context, String.format(
								Setting.GetText(context, "SaveChatLogSuccess"), orgDescPath));
					} catch (IOException e) {
					}
				}
			}
		});
		addView(sd);
		sd.bringToFront();
	}

	/**
	 * Ensures the mode setup in onAttachedToWindow runs only on the first attach.
	 */
	private boolean hasAttached = false;

	@Override
	protected void onAttachedToWindow() {
		if (!hasAttached) {
			hasAttached = true;
			String operateType = "";
			// The mode comes from the tag text after "_Para_", for example "X_Para_ChatMode" gives
			// "ChatMode". Without the marker the mode is "" and no branch runs; the tag must not
			// be null.
			if (getTag().toString().indexOf("_Para_") != -1) {
				operateType = getTag().toString().substring(
						getTag().toString().indexOf("_Para_") + "_Para_".length());
			}
			Setting.OperateMode = operateType;
			Setting.SetConfig(context, "OperateMode", Setting.OperateMode);
			if (operateType.equals("TranslateMode")) {
				SetEnglishVoice("mary");
			} else if (operateType.equals("ChangeSoundMode")) {
				SetVoice("vixq");
			} else if (operateType.equals("ChatMode")) {
				SetVoice("vixq");
			}
			super.onAttachedToWindow();
		}
	}

	// 朗读语音
	public void ReadAloud(String txt) {
		// The voice is chosen by mode: TranslateMode uses EnglishVoiceSpeaker, defaulting to
		// henry, and every other mode uses VoiceSpeaker, defaulting to vixq.
		String role = "vixq";
		if (Setting.OperateMode.equals("TranslateMode")) {
			role = Setting.GetConfig(context, "EnglishVoiceSpeaker", "henry");
		} else {
			role = Setting.GetConfig(context, "VoiceSpeaker", "vixq");
		}
		ReadAloud(txt, role);
	}

	// 朗读语音
	public void ReadAloud(String txt, String role) {
		if (null == mSynthesizerPlayer) {
			// 1.创建SynthesizerPlayer对象
			mSynthesizerPlayer = SynthesizerPlayer.createSynthesizerPlayer(context,
					"appid=YOUR_APP_ID");
		}
		// Voice, speed 50, volume 100 and background sound are set again on every call, so changes
		// to the settings take effect on the next reading; failures in playText are swallowed.
		mSynthesizerPlayer.setVoiceName(role);
		mSynthesizerPlayer.setSpeed(50);
		mSynthesizerPlayer.setVolume(100);
		String music = "0";
		if (Setting.GetConfig(context, "BgMusicSetting", "NoBgMusicSetting").equals(
				"HaveBgMusicSetting")) {
			music = "1";
		}
		mSynthesizerPlayer.setBackgroundSound(music);
		try {
			mSynthesizerPlayer.playText(txt, null, this);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back asks for confirmation before closing. Menu sets Setting.MouseX and MouseY to int100
		// up and left of the screen centre and opens the save dialog. Both keys are consumed;
		// other keys take default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				CloseWnd();
				return true;
			case KeyEvent.KEYCODE_MENU:
				Setting.MouseX = Setting.ScreenWidth / 2 - Setting.int100;
				Setting.MouseY = Setting.ScreenHeight / 2 - Setting.int100;
				SaveChatLog();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// 对话框取消时模拟返回键
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		/**
		 * Turns a dialog cancel into a back-key press on the given activity, passing a null
		 * KeyEvent.
		 */
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
