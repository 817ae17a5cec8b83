/*
 * Wraps a WebView with a thin progress bar along its bottom edge and wires page events to that
 * bar, a waiting dialog and JavaScript dialogs. The constructor configures the view, adds the bar
 * and loads the first URL through GotoUrl, which shows the waiting dialog that onPageFinished
 * later dismisses. VisitUrl records the host of each URL it loads. Page titles containing "cmd:"
 * reach the listener set with setOnGetUrlListener only while the current page is on that host.
 * Links followed inside the page load in this same view.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class WebControl extends AbsoluteLayout {
	public WebView wv = null;
	private WebSettings ws = null;
	private ProgressBar progressBar;
	private EventPool.OperateEventListener mic;
	private ProgressDialog dialog;
	private Context context;
	/**
	 * Host of the last URL loaded through VisitUrl. While it is null, no title command is passed
	 * on.
	 */
	private String trustedHost = null;

	public WebControl(Context context, LayoutParams lp, String strUrl) {
		super(context);
		this.context = context;

		this.setLayoutParams(lp);

		wv = new WebView(context);

		ws = wv.getSettings();

		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);
		// 关闭内置缩放控件
		ws.setBuiltInZoomControls(false);
		// 页面加载完成前不加载网络图片
		ws.setBlockNetworkImage(true);
		// 设置支持插件
		ws.setPluginsEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);

		wv.setBackgroundColor(Color.TRANSPARENT);

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 显示进度条
				progressBar.setVisibility(View.VISIBLE);

				// Returning true after loading here keeps navigation inside this view. It leaves
				// trustedHost unchanged, so title commands from pages on another host are ignored.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 加载网络图片
				ws.setBlockNetworkImage(false);
				// 隐藏进度条
				progressBar.setVisibility(View.INVISIBLE);
				// 关闭等待对话框
				if (dialog != null) {
					dialog.dismiss();
				}
				// Network images stay unblocked for every later page, since only the constructor
				// blocks them.
				super.onPageFinished(view, url);
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// 弹出提示消息
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle(Setting.GetText(context, "IeConfirmDlg"));
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				// The alert cannot be cancelled, so it only completes through OK, which confirms
				// the result. Returning true tells the WebView that the alert was handled here.
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}

			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// 弹出选择框
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle(Setting.GetText(context, "IeSelectDlg"));
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				b.setNeutralButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				// OK confirms and Cancel cancels, so the script's confirm() receives true or
				// false; the back key cannot dismiss the dialog.
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}

			// 当前加载进度
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// At 100 the bar is hidden even if onPageFinished has not yet run.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

			// 获得网站的标题
			public void onReceivedTitle(WebView view, String title) {
				// The whole title, not only the text after "cmd:", goes to the listener through a
				// new manager. Pages on another host are skipped, as is every page seen before any
				// URL was visited.
				if (title.indexOf("cmd:") != -1 && isTrustedPage(view.getUrl())) {
					// 标题中包含命令时通知监听者
					EventPool.OperateManager manager = new EventPool().new OperateManager();
					manager.addOperateListener(mic);
					manager.fireOperate(title);
				}
				super.onReceivedTitle(view, title);
			}
		});

		wv.requestFocus();

		// The WebView fills the whole control. The bar added next overlaps its bottom
		// Setting.int10 strip and is raised with bringToFront.
		this.addView(wv, new LayoutParams(lp.width, lp.height, 0, 0));

		// 创建进度条
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
		progressBar.setPadding(-5, 0, -5, 0);
		progressBar.setSecondaryProgress(0);
		// 添加进度条到底部
		this.addView(progressBar, new LayoutParams(lp.width,
				Setting.int10, 0, lp.height - Setting.int10));
		// Loading starts only at the GotoUrl call below, after the bar exists, so the callbacks
		// above already find it set.
		progressBar.setVisibility(View.VISIBLE);
		// 前置
		progressBar.bringToFront();
		// 转向Url
		GotoUrl(strUrl);
	}

	// 设置新的位置
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		wv.setLayoutParams(new LayoutParams(lp.width, lp.height, 0, 0));
		progressBar.setLayoutParams(new LayoutParams(lp.width,
				Setting.int10, 0, lp.height - Setting.int10));
	}

	// 设置网页标题命令的监听者
	public void setOnGetUrlListener(final EventPool.OperateEventListener listener) {
		this.mic = listener;
	}

	// 跳转到Url
	public void GotoUrl(String strUrl) {
		// An empty string skips both the dialog and the load; strUrl must not be null. The dialog
		// can be cancelled, so the user may close it before onPageFinished does.
		if (!strUrl.equals("")) {
			dialog = ProgressDialog.show(this.context,
					Setting.GetText(context, "Tips"),
					Setting.GetText(context, "GettingConnectWeb"), true);
			dialog.setCancelable(true);
			VisitUrl(strUrl);
		}
	}

	// 返回操作
	public void GoBack() {
		if (wv.canGoBack()) {
			wv.goBack();
		}
	}

	// 访问Url
	private void VisitUrl(String strUrl) {
		try {
			// URLUtil.isNetworkUrl accepts only http and https URLs. Anything else shows the
			// "UrlIsWrong" message and leaves the current page and trustedHost as they were.
			if (URLUtil.isNetworkUrl(strUrl)) {
				trustedHost = Uri.parse(strUrl).getHost();
				wv.loadUrl(strUrl);
			} else {
				Setting.ShowMessage(context,
						Setting.GetText(context, "UrlIsWrong"));
			}
		} catch (Exception e) {
		}
	}

	// 判断当前页面是否来自应用指定的站点
	private boolean isTrustedPage(String url) {
		// The comparison ignores letter case but is otherwise exact, so a subdomain of the
		// recorded host does not match.
		if (url == null || trustedHost == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(trustedHost);
	}
}
