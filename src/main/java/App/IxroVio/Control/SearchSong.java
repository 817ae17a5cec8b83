/*
 * Opens a search page for a song name, downloads the track the user picks into Setting.SongDir and
 * reports its local path. The name is encoded as GBK bytes, then Base64, then URL-encoded, and
 * appended to the search page address. Layout uses a backdrop, a title strip, a centred Back and
 * Cancel row with Confirm collapsed to zero width, and the web control between them, recomputed by
 * AdjustPosition. download derives both the source and the target file name from the reported link
 * and drops any target that would resolve outside SongDir. The listener gets "CloseEvent" from
 * Cancel or the song path once a download completes.
 */
package App.IxroVio.Control;

import App.IxroVio.Alipay.Base64;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 搜索音频名称窗口。
 */
public class SearchSong extends SuperWindow {
	private Context context;
	/**
	 * url is empty until the page reports a link; songPath is recomputed on every download and is
	 * what the completion listener forwards.
	 */
	private String url = "", songPath = "";	
	private Setting.Rect rcWnd;	
	private ImageButton windowBg;
	private TextView txtTips; 
	private WindowButton buttonConfirm, buttonBack, buttonCancel;
	private WebControl wc;	
	private EventPool.OperateEventListener mic;
	
	public SearchSong(Context context, String songName, AbsoluteLayout.LayoutParams lp)
	{
		super(context);
		this.context = context;
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		Setting setting = new Setting();
		
		// Both the window and the disabled backdrop button are painted white; no bitmap is loaded
		// here.
		setBackgroundColor(Color.WHITE);		
		windowBg = setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width, rcWnd.height);
		windowBg.setEnabled(false);
		windowBg.setBackgroundColor(Color.WHITE);
		
		txtTips = Setting.AddTextView(context, this, Setting.GetText(context, "BtnSearchSong"), 0, 0, rcWnd.width, Setting.int60);
		txtTips.setTextColor(Color.BLACK);
		txtTips.setGravity(Gravity.CENTER);
		txtTips.setTextSize(Setting.RatioFont(16));
		Setting.Rect rcTips = Setting.GetRect(txtTips);
		
		// Default-charset bytes are taken first so song is never null if GBK is unavailable; the
		// GBK encoding replaces them when it succeeds.
		byte[] song = songName.getBytes();
		try {
			song = songName.getBytes( "gbk");
		} catch (UnsupportedEncodingException e1) {
			// keep the default-charset bytes
		}
		
		buttonConfirm = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context, "Confirm"), 10, rcWnd.height - Setting.int70);
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no link reported yet url is empty, which download answers with a prompt
				// instead of a transfer.
				download(url);
			}
		});
		
		buttonBack = Setting.AddWindowButton(context, this, R.drawable.btn_back, Setting.GetText(context, "TaskBack"), rcConfirm.width + 10, rcConfirm.top);
		Setting.Rect rcBack = Setting.GetRect(buttonBack);
		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {								
				wc.GoBack();
			}
		});
		
		buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), rcConfirm.width + 10, rcConfirm.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EventPool.OperateManager manager = (new EventPool()).new OperateManager();
				manager.addOperateListener(mic);
				manager.fireOperate("CloseEvent");								
			}
		});		
		
		// Zero width keeps Confirm out of the row, so the centring offset covers only Back, Cancel
		// and two 10-pixel gaps, the same arithmetic AdjustPosition repeats.
		rcConfirm.width = 0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height, (lp.width - rcCancel.width - rcConfirm.width - rcBack.width - 20) / 2, rcWnd.height - rcConfirm.height));
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width, rcBack.height, rcConfirm.right + 10, rcConfirm.top));
		rcBack = Setting.GetRect(buttonBack);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height, rcBack.right + 10, rcConfirm.top));		
		
		// The song bytes go through Base64 and then URL encoding so the name travels as a single n
		// parameter.
		wc = new WebControl(context, new AbsoluteLayout.LayoutParams(rcWnd.width, rcConfirm.top - rcTips.bottom - 10, 0, rcTips.bottom), 
				Setting.GetUrl(context, "Tools/SongSearch.aspx") + "&n=" + Setting.UrlEncode(Base64.encode(song)));
		wc.bringToFront();
		wc.setTag("WebControl");	
		// Each reported link is stored for Confirm and downloaded immediately.
		wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				url = event.getPara().toString();
				download(url);
			}
		});
		this.addView(wc);
	}
	
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width, rcWnd.height));			
		txtTips.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width, Setting.int60));
		Setting.Rect rcTips = Setting.GetRect(txtTips);
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		Setting.Rect rcBack = Setting.GetRect(buttonBack);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		rcConfirm.width = 0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height, (lp.width - rcCancel.width - rcConfirm.width - rcBack.width - 20) / 2, rcWnd.height - rcConfirm.height));
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width, rcBack.height, rcConfirm.right + 10, rcConfirm.top));
		rcBack = Setting.GetRect(buttonBack);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height, rcBack.right + 10, rcConfirm.top));	
		
		wc.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcConfirm.top - rcTips.bottom - 10, 0, rcTips.bottom));
		
		// Any open download overlay is resized to the full window so it keeps covering the
		// controls.
		for(int ctrlIndex = 0; ctrlIndex < getChildCount(); ctrlIndex++)
		{
			if(getChildAt(ctrlIndex).getTag() != null && getChildAt(ctrlIndex).getTag().toString().startsWith("DownloadProcessBar"))
			{
				(((DownloadProcessBar)getChildAt(ctrlIndex))).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
			}
		}
	}			
	
	private void download(final String url) {		
		// An empty url means nothing has been chosen yet, so the user is told to pick a song
		// first.
		if(url.equals(""))
		{
			Setting.ShowMessage(context, Setting.GetText(context, "SelectSongFirst"));
		}
		else
		{
			String s;
			// After the first four characters, a comma splits the link into source and file name:
			// for text "src,Track.mp3" after those four, s is "src" and songPath is SongDir +
			// "Track.mp3". Without a comma the file name is the text after the last '/', so a link
			// ending in "/a/b.mp3" saves as SongDir + "b.mp3" while s keeps the whole link minus
			// its first four characters.
			if(url.indexOf(",") != -1)
			{
				songPath = Setting.SongDir + url.substring(4).split(",")[1];
				s = url.substring(4).split(",")[0];
			}
			else
			{
				songPath = Setting.SongDir + url.substring(url.lastIndexOf("/") + 1);
				s = url.substring(4);
			}
			// A name such as "../x.mp3" resolves above SongDir; the download is then dropped
			// without any message.
			if(!isInsideDir(Setting.SongDir, songPath))
			{
				return;
			}
			
			DownloadProcessBar dpb = new DownloadProcessBar(context, s, songPath, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
			dpb.setTag("DownloadProcessBar");
			dpb.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					String savedPath = event.getPara().toString();
					CloseWindow("DownloadProcessBar");
					if(!savedPath.equals("CloseEvent"))
					{
						EventPool.OperateManager manager = (new EventPool()).new OperateManager();
						manager.addOperateListener(mic);
						// songPath, not the path the bar reports, is forwarded; it holds whatever
						// the most recent download call computed.
						manager.fireOperate(songPath);						
					}
				}
			});
			addView(dpb);
			dpb.bringToFront();
		}
	}
	
	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before checking.
	 * The target must begin with the directory plus a separator and be longer than that prefix,
	 * which rejects the directory itself and siblings like /sd/Songs2 when dir is /sd/Songs. Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix) && target.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}
	
	public void setOnDownloadedSongListener(EventPool.OperateEventListener oel)
	{
		mic = oel;
	}
}
