/*
 * Shows a lyric-search window: the song name is encoded into the query of a server search page
 * shown in an embedded WebControl, and a lyric link chosen in that page is downloaded into lrcPath
 * through a DownloadProcessBar overlay. The page's URL callback stores the link in url and runs
 * download. On completion the listener mic receives lrcPath, while the Cancel button sends it
 * "CloseEvent" instead. Both handlers read mic when they fire, so setOnDownloadedSongWordListener
 * must be called before the user acts. The constructor and AdjustPosition share the same
 * bottom-row layout arithmetic.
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

import java.io.UnsupportedEncodingException;

public class SearchSongWord extends SuperWindow {
	@SuppressWarnings("deprecation")

	private Context context;
	private ImageButton windowBg;
	private WindowButton buttonConfirm;
	private WindowButton buttonBack;
	private WindowButton buttonCancel;
	private TextView txtTips;
	/**
	 * Destination of the downloaded lyric; it is also what mic receives after a download, not the
	 * path the progress bar reports.
	 */
	private String lrcPath = "";
	private Setting.Rect rcWnd;
	private WebControl wc;
	/**
	 * Last link reported by the page; it starts empty, so download rejects a Confirm press made
	 * before any selection.
	 */
	private String url = "";
	/**
	 * Receives either "CloseEvent" from Cancel or lrcPath after a download; it is null until
	 * setOnDownloadedSongWordListener is called.
	 */
	private EventPool.OperateEventListener mic;
	
	public SearchSongWord(Context c,String songName,String path,AbsoluteLayout.LayoutParams lp){
		
		super(c);
		context = c;
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		Setting st = new Setting();
		this.setBackgroundColor(Color.WHITE);
		lrcPath = path;
		
		// A disabled full-size image button serves as the white backdrop; every later child is
		// added above it.
		windowBg = st.AddImageButton(c, this, 0, 0, 0, rcWnd.width, rcWnd.height);
		windowBg.setEnabled(false);
		windowBg.setBackgroundColor(Color.WHITE);

		txtTips = Setting.AddTextView(c,this, "\u6b4c\u8bcd\u641c\u7d22", 0, 0, rcWnd.width, Setting.int60);
		txtTips.setTextColor(Color.BLACK);
		txtTips.setGravity(Gravity.CENTER);
		txtTips.setTextSize(Setting.RatioFont(16));
		Setting.Rect rcTips = Setting.GetRect(txtTips);	
		
		// The GBK bytes are what get Base64-encoded into the query; if GBK is unsupported, the
		// default-charset bytes from the previous line are kept.
		byte[] song = songName.getBytes();
		try {
			song = songName.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {	
		}	

		// This position is temporary; only the button's width and height are reused, because the
		// row is laid out again below.
		buttonConfirm = Setting.AddWindowButton(c,this,R.drawable.btn_save,Setting.GetText(c,"Confirm"),10,rcWnd.height - Setting.int70);	
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonConfirm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				download(url);
			}});	

		buttonBack = Setting.AddWindowButton(c,this,R.drawable.btn_back,"\u8fd4\u56de",rcConfirm.width+10, rcConfirm.top); 
		Setting.Rect rcBack = Setting.GetRect(buttonBack);
		buttonBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				// Back navigates the embedded page backwards instead of closing the window.
				wc.GoBack();
			}});	
			
		buttonCancel = Setting.AddWindowButton(c,this,R.drawable.btn_close,Setting.GetText(c, "Cancel"),rcConfirm.width+10,rcConfirm.top); 
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonCancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A one-off manager with mic as its only listener fires "CloseEvent", leaving the
				// closing to the owner.
				EventPool ep = new EventPool();
				EventPool.OperateManager om = ep.new OperateManager();
				om.addOperateListener(mic);
				om.fireOperate("CloseEvent");
			}});		

		rcConfirm.width = 0;//第一个按钮不显示（音乐搜索）
        // The row is centred, and 20 covers the two 10-pixel gaps. With a width of 480, Back and
        // Cancel at 100 each and Confirm at 0, Confirm's left is (480-100-0-100-20)/2 = 130. Back
        // then spans 140 to 240 and Cancel starts at 250, leaving 130 on each side. The buttons
        // sit flush with the window bottom.
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcCancel.width-rcConfirm.width-rcBack.width - 20)/2,rcWnd.height-rcConfirm.height));
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());

        // Back is chained from Confirm's re-read right edge, so the re-read on the line above must
        // come first.
        buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width,rcBack.height,rcConfirm.right+10,rcConfirm.top));
        rcBack = Setting.GetRect(buttonBack); 
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcCancel.height,rcBack.right+10,rcConfirm.top));

        String queryStr = Setting.GetUrl(c,"Tools/LrcSearch.aspx");
		// URL-encoding the Base64 text keeps characters such as + and / intact in the query
		// string.
		queryStr += "&n="+Setting.UrlEncode(Base64.encode(song));		
		
		// The page fills the space from the title's bottom to 10 pixels above the button row.
		wc = new WebControl(c,new AbsoluteLayout.LayoutParams(rcWnd.width,rcConfirm.top - rcTips.bottom - 10,0,rcTips.bottom),queryStr);
		wc.bringToFront();
		wc.setTag("WebControl");
		// The reported link is stored before download runs, so a later Confirm press reuses it.
		wc.setOnGetUrlListener(new EventPool().new OperateEventListener(){
			@Override
			public void Operate(EventPool.OperateEvent operateevent) {
				url = operateevent.getPara().toString();		
				download(url);				
			}
		});	
		this.addView(wc);		
	}
	
	/**
	 * This repeats the constructor's layout for new window parameters. Button sizes are read back
	 * from the current controls, and Confirm keeps its zero width.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,rcWnd.height));

		txtTips.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width, Setting.int60));
		Setting.Rect rcTips = Setting.GetRect(txtTips);	

		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		Setting.Rect rcBack = Setting.GetRect(buttonBack),rcCancel = Setting.GetRect(buttonCancel);
		
		rcConfirm.width = 0;//第一个按钮不显示（音乐搜索）
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcCancel.width-rcConfirm.width-rcBack.width - 20)/2,rcWnd.height-rcConfirm.height));
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());

        buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width,rcBack.height,rcConfirm.right+10,rcConfirm.top));
        rcBack = Setting.GetRect(buttonBack); 
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcCancel.height,rcBack.right+10,rcConfirm.top));		
		 
		wc.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,rcConfirm.top - rcTips.bottom - 10,0,rcTips.bottom));

		// Any open download overlay, found by its tag prefix, is also stretched to the new window
		// size.
		for(int ctrlIndex=0;ctrlIndex<this.getChildCount();ctrlIndex++){	
			if(this.getChildAt(ctrlIndex).getTag()!=null && this.getChildAt(ctrlIndex).getTag().toString().startsWith("DownloadProcessBar"))
				((DownloadProcessBar)this.getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
		}	
		
	}

	/**
	 * An empty link, or one containing "undefined" in any letter case, gets a message. Any other
	 * link opens a full-window DownloadProcessBar that fetches the link minus its first four
	 * characters into lrcPath. substring(4) needs at least four characters.
	 */
	private void download(String url){
		if(url.equals("") || url.toLowerCase().indexOf("undefined")>-1)		
			Setting.ShowMessage(context,"\u8bf7\u5148\u4ece\u5217\u8868\u4e2d\u9009\u62e9\u6b4c\u8bcd");
		else{
			final DownloadProcessBar dpb = new DownloadProcessBar(context,url.substring(4),lrcPath ,new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
		    // The tag lets AdjustPosition and CloseWindow find this overlay among the children.
		    dpb.setTag("DownloadProcessBar");
			dpb.setOnDownloadCompleteListener(new EventPool().new OperateEventListener(){

				@Override
				public void Operate(EventPool.OperateEvent operateevent) {					
					// The overlay is closed by its tag first. A result of "CloseEvent" means
					// nothing was saved, so mic is told only about other results, and it gets
					// lrcPath.
					final String savedPath = operateevent.getPara().toString();
					CloseWindow("DownloadProcessBar");
					if(!savedPath.equals("CloseEvent")){
						EventPool ep = new EventPool();
						EventPool.OperateManager om = ep.new OperateManager();
						om.addOperateListener(mic);
						om.fireOperate(lrcPath);
					}					
				}			 
			 });			
			this.addView(dpb);
			// This keeps the overlay above the web control, which was itself brought to the front.
			dpb.bringToFront();
		}
	}
	
	public void setOnDownloadedSongWordListener(EventPool.OperateEventListener mic){
		this.mic = mic;
	}

}
