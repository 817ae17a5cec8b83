package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 后台访问网页，把网页标题交给监听者（服务器以 "cmd:" 开头的标题返回结果）
public class WebTransfer extends View {
	private Context context;
	private String tips;
	private EventPool.OperateEventListener mic;
	private ProgressDialog dialog;
	private int requestId = 0;
	private Handler handler = new Handler(Looper.getMainLooper());

	public WebTransfer(Context context, String tips) {
		super(context);
		this.context = context;
		this.tips = tips;
	}

	public void setOnGetTitleListener(EventPool.OperateEventListener listener) {
		this.mic = listener;
	}

	// 等待提示，空字符串表示不提示
	public void SetTips(String tips) {
		this.tips = tips;
	}

	public void VisitUrl(final String url) {
		final int id = ++requestId;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		if (!tips.equals("")) {
			dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), tips, true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							// 取消后不再返回这次的结果
							if (id == requestId) {
								requestId++;
							}
						}
					});
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String title = GetTitle(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (id != requestId) {
							return;
						}
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						EventPool.OperateManager manager = new EventPool().new OperateManager();
						manager.addOperateListener(mic);
						manager.fireOperate(title);
					}
				});
			}
		}).start();
	}

	// 取网页标题；失败时返回错误说明（不以 "cmd:" 开头）
	private static String GetTitle(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				return "HTTP " + code;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			byte[] data = bos.toByteArray();
			String charset = GetCharset(conn.getContentType());
			if (charset == null) {
				charset = GetCharset(new String(data, "ISO-8859-1"));
			}
			String html = new String(data, charset == null ? "UTF-8" : charset);
			Matcher m = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
			return m.find() ? Html.fromHtml(m.group(1)).toString().trim() : "";
		} catch (Exception e) {
			return e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 从Content-Type或网页meta中取编码
	private static String GetCharset(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile("charset\\s*=\\s*[\"']?([\\w\\-]+)", Pattern.CASE_INSENSITIVE).matcher(text);
		return m.find() ? m.group(1) : null;
	}
}
