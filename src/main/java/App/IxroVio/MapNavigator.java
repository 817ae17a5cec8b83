/*
 * Hosts a map page inside a WebView with back, forward and location buttons, an address field, a
 * menu bar, a title strip and a load progress bar. The constructor lays the widgets out in a
 * chain, each placed from the rectangle of the one before, and AdjustPosition repeats that chain
 * on resize. A LocationUtils callback fills latitude, longitude, address and city, and the first
 * fix opens the map at that spot unless GotoUrl already navigated. The search, shortcut,
 * favourite, home and save actions all build on those shared fields and on curUrl, which each
 * finished page updates. Every URL load goes through VisitUrl.
 */
package App.IxroVio;

import App.IxroVio.Control.DownloadProcessBar;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.MapNavigatorMenuBar;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.SelectDir;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.TextEditView;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.LocationUtils;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.ZipToFile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class MapNavigator extends SuperWindow {
	private WebView wv=null;
    private WebSettings ws = null;
    private Context context;
	private TextEditView txtUrl=null;
	private TextView txtTitle;
	private ProgressBar progressBar;
	private Handler handler=null;
	/**
	 * Set by VisitUrl from the first network URL it accepts and never changed after that;
	 * GoFirstPage reloads it.
	 */
	private String firstUrl="";
    private Bitmap icon = null;
    /**
     * Set only by GotoUrl when the URL carries "#BarCode"; the save flows then close the whole
     * window once the user finishes or cancels.
     */
    private boolean isNeedClose=false;
    private ImageButtonEx btnBack,btnPre,btnGo;
	private ImageView imgInputLeft,imgWebIcon,imgInputRight,imgInputMid,imgButtonBg;
	private MapNavigatorMenuBar tmb;
	/**
	 * Guards the automatic visitPOI on the first location fix; GotoUrl sets it first so a fix
	 * arriving later does not replace an explicitly requested page.
	 */
	private boolean hasNavigate=false;
	/**
	 * Either "GoogleMap" or "BaiduMap" in the shown code; visitPOI treats any value other than
	 * "GoogleMap" as the Baidu page.
	 */
	private String mapEngine="";
	private double latitude=0;
	private double longitude=0;
	private String address="";
	/**
	 * Updated in onPageFinished, so it holds the last fully loaded page; setVisibility,
	 * SetShortcut, SetHome and AddtoFavorate all read it.
	 */
	private String curUrl="";
	private String city="";
	private LocationUtils lu;
	/**
	 * Builds the whole view tree, wires the WebView clients and starts location tracking; the
	 * stored map engine defaults to "GoogleMap" when Setting.IsNotChinese and to "BaiduMap"
	 * otherwise.
	 */
	public MapNavigator(Context context,AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context=context;		
		this.setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		new Setting();
		mapEngine=Setting.GetConfig(context, "MapEngine", Setting.IsNotChinese?"GoogleMap":"BaiduMap");
		Setting.setMenuStatus("GoogleMap,BaiduMap",mapEngine);
	    // Both navigation buttons hide the soft keyboard first and ignore any failure to reach the
	    // launcher, then move through the WebView history only when that direction is possible.
	    btnBack = new ImageButtonEx(context,"ieback",new AbsoluteLayout.LayoutParams(Setting.Ratio(31),Setting.Ratio(34),0,0));
		btnBack.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	 try {
            		 Launcher ld=Setting.GetLauncher(context);
            		 ld.showSoftInput(false);
            	 }catch(Exception ep){}
                 if (wv.canGoBack()) {
                	wv.goBack();
                 }
            }      
        });
		addView(btnBack);
		Setting.Rect rcBack=Setting.GetRect(btnBack);
		
		btnPre = new ImageButtonEx(context,"iepre",new AbsoluteLayout.LayoutParams(Setting.Ratio(28),rcBack.height,rcBack.right,rcBack.top));
		btnPre.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                   	 Launcher ld=Setting.GetLauncher(context);
                   	 ld.showSoftInput(false);
               	 }catch(Exception ep){}
                if (wv.canGoForward()) {
                   	wv.goForward();
                }
            }
        });
		addView(btnPre);
		Setting.Rect rcPre=Setting.GetRect(btnPre);
		
		// Layout chain for the top row: back at (0,0), forward to its right, the left input cap
		// after that with the site icon inside its right edge, and the right cap pinned to the
		// window's right edge.
		imgInputLeft=Setting.AddImageView(context, this, R.drawable.menu, rcPre.right, rcPre.top, Setting.Ratio(46), rcPre.height);
		Setting.Rect rcInputLeft=Setting.GetRect(imgInputLeft);
		int iconHeight=Setting.int24;
		imgWebIcon=Setting.AddImageView(context, this, R.drawable.startmenu_findpass, rcInputLeft.right-iconHeight, (rcInputLeft.height-iconHeight)/2, iconHeight, iconHeight);
		
		imgInputRight=Setting.AddImageView(context, this, R.drawable.explorer_bg_right, rcWnd.width-Setting.Ratio(8), rcPre.top, Setting.Ratio(8), rcPre.height);
		
		// The go button sits at the right edge and overlaps the right cap; it re-centres the map
		// on the current location rather than loading the typed text.
		btnGo = new ImageButtonEx(context,"iestop",new AbsoluteLayout.LayoutParams(Setting.Ratio(31),rcPre.height,rcWnd.width-Setting.Ratio(31),rcPre.top));
		addView(btnGo);
		btnGo.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	 visitPOI();
            }      
        });
		
		Setting.Rect rcBtnGo=Setting.GetRect(btnGo);
		imgInputMid=Setting.AddImageView(context, this, R.drawable.iemid, rcInputLeft.right, rcPre.top, rcBtnGo.left-rcInputLeft.right, rcPre.height);
		Setting.Rect rcInput=Setting.GetRect(imgInputMid);
		//地址输入框
		txtUrl=Setting.AddTextEditView(context, this, "", "", Setting.GetText(context, "DataLoadingTips"), 0, rcInput.left, rcBack.top, rcBtnGo.left-rcInput.left-Setting.int4, rcBack.height);
		// The address field spans from the mid background to 4 units short of the go button and
		// has its own background removed, so the image views behind it supply the look.
		txtUrl.GetEditText().setTextColor(Color.BLACK);
		txtUrl.GetEditText().setTextSize(Setting.RatioFont(14));
		txtUrl.GetEditText().setGravity(Gravity.CENTER_VERTICAL);
		txtUrl.GetEditText().setPadding(5, 0, 0, 0);
		txtUrl.GetEditText().setSingleLine();
		txtUrl.GetEditText().setBackgroundDrawable(null);
		//功能菜单栏
		tmb=new MapNavigatorMenuBar(context,new AbsoluteLayout.LayoutParams(rcWnd.width,Setting.int40, 0, rcInputLeft.bottom));
		// The menu bar goes directly under the input row, the title strip under the menu bar, and
		// the WebView fills everything from the title strip's bottom down.
		addView(tmb);
		Setting.Rect rcTmb=Setting.GetRect(tmb);
		//网页Title背景栏
		imgButtonBg=Setting.AddImageView(context, this, R.drawable.explorer_bg,0,rcTmb.bottom , rcWnd.width, Setting.Ratio(20));
		Setting.Rect rcButtonBg=Setting.GetRect(imgButtonBg);
		//网页Title
		txtTitle=Setting.AddTextView(context, this, "", rcButtonBg.left+5, rcButtonBg.top, rcButtonBg.width, rcButtonBg.height);
		txtTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		txtTitle.setTextSize(Setting.RatioFont(12));
		txtTitle.setSingleLine();
		txtTitle.setVisibility(View.INVISIBLE);
		//网页加载进度条
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
		progressBar.setPadding(-5, 0, -5, 0);
		progressBar.setSecondaryProgress(0);
		// The progress bar occupies the bottom 10 units of the window and stays hidden until a
		// link load starts.
		addView(progressBar,new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int10, 0,rcWnd.height-Setting.int10));
		progressBar.setVisibility(View.INVISIBLE);
		
		// The go button, icon and text field were added before the mid background image, so they
		// are raised here or that image would cover them.
		btnGo.bringToFront();
		imgWebIcon.bringToFront();
		txtUrl.bringToFront();
		//网页浏览区
		wv=new WebView(context);
		ws = wv.getSettings();
        ws.setPluginsEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(true);
        // Network images are blocked until the first page finishes; onPageFinished lifts the block
        // so text and layout arrive before images.
        ws.setBlockNetworkImage(true);
        // Exposes InJavaScriptLocalObj to page script as window.local_obj; onPageFinished calls
        // its showSource with the page's visible text.
        wv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        wv.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every clicked link inside this WebView; the
            // launcher menu is closed and the progress bar shown before the load.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	try {
            		 Launcher ld=Setting.GetLauncher(context);
            		 ld.CloseMenu();
            	 }catch(Exception ep){}
            	progressBar.setVisibility(View.VISIBLE);
            	view.loadUrl(url);
            	return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {    
                // Each finished page updates curUrl, hides the progress bar, swaps in the site
                // favicon or the default icon when there is none, and lifts the image block.
                ws.setBlockNetworkImage(false);
                curUrl=url;
                progressBar.setVisibility(View.INVISIBLE);
                view.loadUrl("javascript:window.local_obj.showSource(''+document.getElementsByTagName('html')[0].innerText+'');");
                icon = wv.getFavicon();
            	if (icon != null) {
            		imgWebIcon.setImageDrawable(new BitmapDrawable(icon));
                } else {
                	imgWebIcon.setImageBitmap(Setting.readBitMap(context, R.drawable.startmenu_findpass));
                }
            	// Cleared right after sending, so a set handler receives exactly one message for
            	// the next finished page.
            	if (handler!=null)
            	{
            		handler.sendEmptyMessage(0);
                    handler=null;
            	}
            	super.onPageFinished(view, url);      
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
             // The JsResult must be confirmed or cancelled or the page script stays blocked; the
             // dialog is not cancelable, so the user has to press a button that resolves it.
             @Override
             public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
             {
                 AlertDialog.Builder builder = new AlertDialog.Builder(context);
                 builder.setTitle(Setting.GetText(context, "IeConfirmDlg"));
                 builder.setMessage(message);
                 builder.setPositiveButton(android.R.string.ok,
                         new AlertDialog.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         result.confirm();
                     }
                 });
                 builder.setCancelable(false);
                 builder.create();
                 builder.show();
                 return true;
             };
             // OK confirms and Cancel cancels, giving the page's confirm() call true or false.
             @Override
             public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                 AlertDialog.Builder b = new AlertDialog.Builder(context);
                 b.setTitle(Setting.GetText(context, "IeSelectDlg"));
                 b.setMessage(message);
                 b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         result.confirm();
                     }
                 });
                 b.setNeutralButton(android.R.string.cancel,
                         new AlertDialog.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         result.cancel();
                     }
                 });
                 b.setCancelable(false);
                 b.create();
                 b.show();
                 return true;
             }
             // The bar tracks 0 to 100 and hides itself at 100, even when onPageFinished has not
             // yet run.
             @Override
            public void onProgressChanged(WebView view,int newProgress)
            {
            	 progressBar.setProgress(newProgress);
                 if (newProgress==100)
                 {
                	 progressBar.setVisibility(View.INVISIBLE);
                 }
                 super.onProgressChanged(view, newProgress);
            }
             @Override
             public void onReceivedTitle(WebView view, String webTtitle) 
             {
                  txtTitle.setText(Setting.GetText(context, "IeTitle")+webTtitle);
                  super.onReceivedTitle(view, webTtitle);
             }
             
        });
        wv.setLongClickable(true);
        wv.setClickable(false);
        // Long press on an image offers save and set-as-background actions; a long press on an
        // unknown area acts as a desktop click; true is always returned so the press is consumed.
        wv.setOnLongClickListener(new OnLongClickListener() {	
				@Override
				public boolean onLongClick(View v) {
					 WebView.HitTestResult hitTestResult = wv.getHitTestResult();
					 if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
							 hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE ||
							 hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
						 final String filePath=hitTestResult.getExtra();
						 // Only URLs ending in .png or .jpg (case-insensitive) get the menu; other
						 // image types do nothing.
						 if (filePath.toLowerCase().endsWith(".png") || filePath.toLowerCase().endsWith(".jpg"))
						 {
							 // The click handler compares the event parameter against the text
							 // after each item's colon: SaveWebFile, SetAsVerticalBg,
							 // SetAsHorezonBg or CancelMenu.
							 final Object[] menuArr={Setting.GetText(context, "SaveWebFile")+"..-:SaveWebFile",Setting.GetText(context, "SetAsVerticalBg")+"..:SetAsVerticalBg",Setting.GetText(context, "SetAsHorezonBg")+"..-:SetAsHorezonBg", Setting.GetText(context, "CancelMenu")+":CancelMenu"};
							 MenuPanel mp = new MenuPanel(context, menuArr);
							 mp.setTag("MenuPanel_1");
							 mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {			
									@Override
									public void Operate(EventPool.OperateEvent event) {
										 String menuName=event.getPara().toString();
										 if (menuName.equals("SaveWebFile"))
										 {
											SaveWebFile(filePath);
										 }
										 else if (menuName.equals("SetAsVerticalBg"))
										 {
											 SetBg(filePath,true);
										 }
										 else if (menuName.equals("SetAsHorezonBg"))
										 {
											 SetBg(filePath,false);
										 }
										 else if (menuName.equals("CancelMenu"))
										 {
											 Launcher ld=Setting.GetLauncher(context);
										     ld.DesktopClick();
										 }
									}
							});
							// The menu is added to the launcher's root layout, not to this window,
							// so it can cover the whole screen.
							Launcher ld=Setting.GetLauncher(context);
							ld.al.addView(mp);
						 }
					 }else if(hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE){
						 Launcher ld=Setting.GetLauncher(context);
						 ld.DesktopClick();
					 }
					return true;
				}
		    });
        // The WebView is marked not clickable, and a click that does arrive is passed to the
        // launcher as a desktop click, with failures ignored.
        wv.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					try {
						 Launcher ld=Setting.GetLauncher(context);
						 ld.DesktopClick();
					 } catch (Exception ep) {
					} 
				}
		});
	    wv.requestFocus();
	    // WebView height is the window height minus the chrome above it; for example, a 800-high
	    // window whose title strip ends at 94 gives a 706-high view starting at y=94.
	    addView(wv,new AbsoluteLayout.LayoutParams(lp.width, lp.height-rcButtonBg.bottom, 0,rcButtonBg.bottom));    
	    progressBar.bringToFront();
	    //监听键盘事件
	    this.setOnKeyListener(new OnKeyListener()
	    {
	               public boolean onKey(View v, int keyCode, KeyEvent event)
	               {
	                   boolean rtn = false;
	                   if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
	                   {
	                	   if (keyCode==KeyEvent.KEYCODE_BACK && wv.canGoBack())
	                       {
	                        	wv.goBack();
	                       }
	                      rtn = true;
	                   }
	                   return rtn;
	              }
	    });
		// Any download the page triggers goes through the same choose-folder-then-download path
		// used for saving images.
		wv.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					SaveWebFile(url);
				}
		});
		txtUrl.setOnKeyListener(new OnKeyListener()
	    {
	               public boolean onKey(View v, int keyCode, KeyEvent event)
	               {
	                   boolean rtn = false;
	                   // Enter in the address field loads its text via VisitUrl; other keys pass
	                   // through to the field.
	                   if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
	                   {
	                	    VisitUrl(((TextEditView)v).GetText());
	                        rtn = true;
	                   }
	                   return rtn;
	              }
	    });
		//程序启动之后就定位，并监听之后的定位结果
		lu = new LocationUtils();
		lu.getCity(context,true);
		lu.setOnGetCityListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				 String cityData=event.getPara().toString();
				 // Expected format is "lat:lon:address:city"; for example, "31.2:121.5:Some
				 // Road:Some City" sets latitude 31.2, longitude 121.5 and shows the address in
				 // the URL field; values without a colon are ignored.
				 if (cityData.contains(":"))
				 {
					 latitude=Double.parseDouble(cityData.split(":")[0]);
					 longitude=Double.parseDouble(cityData.split(":")[1]);
					 address=cityData.split(":")[2];
					 city=cityData.split(":")[3];
					 txtUrl.SetText(Setting.GetText(context,"LocationTips")+address);
					 // Only the first fix navigates; later fixes update the fields and URL text
					 // but leave the current page alone.
					 if (!hasNavigate)
					 {
					     hasNavigate=true;
					     visitPOI();
					 }
				 }
			}
	  });
    }
	
	/**
	 * Repeats the constructor's layout chain for new bounds, recomputing each rectangle in the
	 * same order because each widget's position depends on the one placed before it.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		this.setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		
		//头部一个按钮页面后退
		btnBack.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(31),Setting.Ratio(34), 0,0));
		Setting.Rect rcBack=Setting.GetRect(btnBack);
		//前面一个按钮页面前进
		btnPre.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(28),rcBack.height,rcBack.right,rcBack.top));
		Setting.Rect rcPre=Setting.GetRect(btnPre);
		//输入框前面的输入按钮背景
		imgInputLeft.setLayoutParams(Setting.CreateLayoutParams(rcPre.right,rcPre.top,Setting.Ratio(46),rcPre.height));
		Setting.Rect rcInputLeft=Setting.GetRect(imgInputLeft);
		int iconHeight=Setting.int24;
		imgWebIcon.setLayoutParams(Setting.CreateLayoutParams(rcInputLeft.right-iconHeight, (rcInputLeft.height-iconHeight)/2, iconHeight, iconHeight));
		
		imgInputRight.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width-Setting.Ratio(8), rcPre.top, Setting.Ratio(8), rcPre.height));
		
		btnGo.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(31),rcPre.height,rcWnd.width-Setting.Ratio(31),rcPre.top));
		Setting.Rect rcBtnGo=Setting.GetRect(btnGo);
		
		imgInputMid.setLayoutParams(Setting.CreateLayoutParams(rcInputLeft.right, rcPre.top, rcBtnGo.left-rcInputLeft.right, rcPre.height));
		Setting.Rect rcInput=Setting.GetRect(imgInputMid);
		//地址输入栏
		txtUrl.setLayoutParams(Setting.CreateLayoutParams(rcInput.left, rcBack.top, rcBtnGo.left-rcInput.left-Setting.int4, rcBack.height));
		//功能菜单栏
		tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,Setting.int40, 0, rcInputLeft.bottom));
		Setting.Rect rcTmb=Setting.GetRect(tmb);
		//网页Title背景栏
		imgButtonBg.setLayoutParams(Setting.CreateLayoutParams(0, rcTmb.bottom, rcWnd.width, Setting.Ratio(20)));
		Setting.Rect rcButtonBg=Setting.GetRect(imgButtonBg);
		//网页Title
		txtTitle.setLayoutParams(Setting.CreateLayoutParams(rcButtonBg.left+5, rcButtonBg.top, rcButtonBg.width, rcButtonBg.height));
		//网页加载进度条
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int10,0, rcWnd.height-Setting.int10));
	    wv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height-rcButtonBg.bottom, 0,rcButtonBg.bottom)); 
	    progressBar.bringToFront();
		btnGo.bringToFront();
		imgWebIcon.bringToFront();
		txtUrl.bringToFront();
		// Folder pickers opened by SaveWebFile or SaveAsPic are children of this window, so they
		// are resized to the full new window and kept on top.
		for (int ctrlIndex = 0; ctrlIndex < this.getChildCount(); ctrlIndex++) 
		{
			 if (this.getChildAt(ctrlIndex).getTag()!=null && this.getChildAt(ctrlIndex).getTag().toString().startsWith("SelectDir"))
			 {
			     ((SelectDir)this.getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
			     ((SelectDir)this.getChildAt(ctrlIndex)).bringToFront();
			 }
		}
	}
	
	public void visitPOI()
	{
		// Before any fix latitude and longitude are still 0, so the URL carries 0.0,0.0; the Baidu
		// branch adds a marker with the localised title and the stored address.
		if (mapEngine.equals("GoogleMap"))
		{
			VisitUrl("http://maps.google.com/maps?ll="+latitude+","+longitude+"&spn=0.1,0.1&t=t&hl="+(Setting.IsNotChinese?"en":"zn"));
		}
		else
		{
		    VisitUrl("http://api.map.baidu.com/marker?location="+latitude+","+longitude+"&title="+Setting.GetText(context, "MyLocation")+"&content="+address+"&output=html");
		}
	}
	/**
	 * Asks for a place name and searches within 500 units of the current position in the current
	 * city; an empty entry is still sent.
	 */
	public void SearchPOI()
	{
		final EditText edit=new EditText(context);
		edit.setText("");
		AlertDialog.Builder builder =
			new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert)
			.setTitle(Setting.GetText(context, "InputTips"))
			.setMessage(Setting.GetText(context, "InputAddress"))
			.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					String newTitle=edit.getText().toString().trim();
					VisitUrl("http://api.map.baidu.com/place/search?query="+newTitle+"&location="+latitude+","+longitude+"&radius=500&region="+city+"&output=html");
				}
			})
			.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
		builder.setView(edit);
		builder.show();
	}
	/**
	 * Same dialog pattern as SearchPOI, but the text is used as a transit line name scoped to the
	 * current city.
	 */
	public void SearchLine()
	{
		final EditText edit=new EditText(context);
		edit.setText("");
		AlertDialog.Builder builder =
			new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert)
			.setTitle(Setting.GetText(context, "InputTips"))
			.setMessage("请输入您要查询的公交线路名称：")
			.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					String newTitle=edit.getText().toString().trim();
					VisitUrl("http://api.map.baidu.com/line?region="+city+"&name="+newTitle+"&output=html ");
				}
			})
			.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
		builder.setView(edit);
		builder.show();
	}
	/**
	 * Builds a driving route from the current latitude and longitude, labelled with the localised
	 * "MyLocation" text, to the typed destination in the current city.
	 */
	public void DriveSearch()
	{
		final EditText edit=new EditText(context);
		edit.setText("");
		AlertDialog.Builder builder =
			new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert)
			.setTitle(Setting.GetText(context, "InputTips"))
			.setMessage(Setting.GetText(context,"InputDesAddress"))
			.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					String newTitle=edit.getText().toString().trim();
					VisitUrl("http://api.map.baidu.com/direction?origin=latlng:"+latitude+","+longitude+"|name:"+Setting.GetText(context,"MyLocation")+"&destination="+newTitle+"&mode=driving&region="+city+"&output=html");
				}
			})
			.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
		builder.setView(edit);
		builder.show();
	}
	//保存浏览历史
	protected void SaveHistory(String url) {
		// Keeps up to 10 history URLs, newest first, in one config string joined by "tesufengefu";
		// a URL already contained anywhere in that string is not added again.
		String MapFavorate=Setting.GetConfig(context, "IEHistory", "");
		if (!MapFavorate.contains(url))
		{
			 // Example: stored "atesufengefubtesufengefu" and url c split to [c,a,b]; the loop
			 // rebuilds "ctesufengefuatesufengefubtesufengefu", skipping blank pieces and stopping
			 // at 10 entries.
			 String[] urlArr=(url+"tesufengefu"+MapFavorate).split("tesufengefu");
			 String urls="";
			 int j=0;
			 for (int i=0;i<urlArr.length && j<10;i++)
			 {
				 String curUrl=urlArr[i].trim();
				 if (!curUrl.equals(""))
				 {
					 urls+=(curUrl+"tesufengefu");
					 j++;
				 }
			 }
			 Setting.SetConfig(context, "IEHistory", urls);
		}
	}
	//设置桌面背景
    private void SetBg(String filePath,final boolean isVertical) {
    	// Downloads into a per-day folder under Setting.DownloadDir with a random 6-character name
    	// plus the source extension, then uses the file as the desktop background.
    	String downDir=Setting.DownloadDir+Setting.GetYMD()+"/";
    	if (!(new File(downDir)).exists())
    	{
    		(new File(downDir)).mkdirs();
    	}
    	if ((new File(downDir)).exists())
    	{
    	    final String descPath=downDir+Setting.GenerateCheckCode(6)+Setting.GetFileExtNameFromUrl(filePath);
    	    DownloadProcessBar dpb=new DownloadProcessBar(context,filePath, descPath, new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
    	    dpb.setTag("DownloadProcessBar");
    	    dpb.setOnDownloadCompleteListener(new EventPool().new OperateEventListener(){
    	 			@Override
    	 			public void Operate(EventPool.OperateEvent event) {
    	 				String savedPath=event.getPara().toString();
    	 				CloseWindow("DownloadProcessBar");
    	 				// "CloseEvent" means the download bar was closed rather than finishing; a
    	 				// file that fails to decode also stops here without a message.
    	 				if (!savedPath.equals("CloseEvent"))
    	                {
    					    Bitmap bm;
    						try
    						{
    							bm = BitmapFactory.decodeFile(descPath);
    						}
    						catch(Exception ep)
    						{
    							return;
    						}
    						// the downloaded file could not be decoded as an image
    						if (bm==null)
    						{
    							return;
    						}
    		                // Integer ratios of image to screen must match; for a 480x800 screen
    		                // in vertical mode, 960x1600 gives 2 and 2 and is applied at once,
    		                // while 720x1600 gives 1 and 2 and asks the user first.
    		                if (isVertical?(bm.getWidth()/Setting.ScreenWidth != bm.getHeight()/Setting.ScreenHeight):(bm.getWidth()/Setting.ScreenHeight != bm.getHeight()/Setting.ScreenWidth))
    		                {
    		                	new AlertDialog.Builder(context)
    								.setTitle(Setting.GetText(context,"Tips"))
    								.setMessage(String.format(Setting.GetText(context, "PictureSizeError"), Setting.ScreenWidth,Setting.ScreenHeight))
    								.setIcon(R.drawable.icon_question)
    								.setPositiveButton(Setting.GetText(context, "Confirm"),
    								new DialogInterface.OnClickListener() {
    									public void onClick(DialogInterface dialog,int whichButton) {
    										try
    										{
    											Launcher ld=Setting.GetLauncher(context);
    										    ld.SetBackground(descPath, isVertical);
    										}
    										catch(Exception ex)
    										{}
    						 			}
    								})
    								.setNegativeButton(Setting.GetText(context, "Cancel"),
    								new DialogInterface.OnClickListener() {
    									public void onClick(DialogInterface dialog,int whichButton) {
    										dialog.cancel();
    									}
    								})
    								.show();
    		                }
    		                else
    		                {
    		                	try
    		                	{
    		                	    Launcher ld=Setting.GetLauncher(context);
    							    ld.SetBackground(descPath, isVertical);
    		                	}
    		                	catch(Exception ex)
    		                	{}
    		                }
    	                }
    	 			}
    	    });
    	    addView(dpb);
    	    dpb.bringToFront();
    	}
	}
    //保存网页图片
    private void SaveWebFile(final String filePath){	   	
		 // Opens a folder picker prefilled with the URL's file name; the chosen path is then
		 // handed to a DownloadProcessBar, and both overlays are removed by tag when they report
		 // back.
		 SelectDir sd=new SelectDir(context,"SetPhotoDir",Setting.GetText(context,"SaveWebFileTips"),Setting.GetFileNameFromUrl(filePath),SelectDir.SelectMode.DirFile,new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, rcWnd.height, 0, 0));
		 sd.bringToFront();
		 sd.setTag("SelectDir");
		 sd.setOnSelectedDirListener(new EventPool().new OperateEventListener(){
	 			@Override
	 			public void Operate(EventPool.OperateEvent event) {
	 				final String orgDescPath=event.getPara().toString();
	 				CloseWindow("SelectDir");
	 				// Cancelling the picker ends the flow, and closes this window when it was
	 				// opened for a "#BarCode" URL.
	 				if (orgDescPath.equals("CloseEvent"))
	 				{
	 					if (isNeedClose)
	 					{
	 						Close();
	 					}
	 				}
	 				else
	 				{
	                    DownloadProcessBar dpb=new DownloadProcessBar(context,filePath, orgDescPath, new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
	                    dpb.setTag("DownloadProcessBar");
	                    dpb.setOnDownloadCompleteListener(new EventPool().new OperateEventListener(){
	     	 			@Override
	     	 			public void Operate(EventPool.OperateEvent event) {
	     	 				String savedPath=event.getPara().toString();
	     	 				CloseWindow("DownloadProcessBar");
	     	 				if (!savedPath.equals("CloseEvent"))
	     	                {
	     	                	// Files from a "/Tools/sound/" URL are unzipped into the app
	     	                	// folder instead of being offered for opening; unzip errors are
	     	                	// ignored.
	     	                	if (filePath.contains("/Tools/sound/"))
	     	                	{
	     	                		try
	     		                    {
	     	                			ZipToFile.upZipFile(orgDescPath, Setting.CurrentAppPath);
	     		                    	Setting.ShowMessage(context, Setting.GetText(context, "WebAlarmSetSuccess"));
	     		                    }catch(Exception ep){}
	     		                }
	     	                	else
	     	                	{
	     	                		new AlertDialog.Builder(context)
	     							.setTitle(Setting.GetText(context,"Tips"))
	     							.setMessage(String.format(Setting.GetText(context, "FileSavedSuccess"), orgDescPath))
	     							.setIcon(R.drawable.icon_question)
	     							.setPositiveButton(Setting.GetText(context, "Confirm"),
	     							new DialogInterface.OnClickListener() {
	     								public void onClick(DialogInterface dialog,int whichButton) {
	     									try
	     									{
	     										   Execute.openFile(context, orgDescPath);
	     										   if (isNeedClose)
	     										   {
	     									 		   Close();
	     										   }
	     									}
	     									catch(Exception ex)
	     									{}
	     					 			}
	     							})
	     							.setNegativeButton(Setting.GetText(context, "Cancel"),
	     							   new DialogInterface.OnClickListener() {
	     								 public void onClick(DialogInterface dialog,int whichButton) {
	     									dialog.cancel();
	     									if (isNeedClose)
					     					{
					     						Close();
					     					}
	     							    }
	     							}).show();
	     	                	}
	     	                }
	     	 			}
	                 });
	                 addView(dpb);
	                 dpb.bringToFront();
	 				}
	 			}
	   });
	   addView(sd);
	   sd.bringToFront();
    }
	//创建桌面快捷方式(网站图标，地址，名称)
	public void SetShortcut()
	{
		// Creates a launcher shortcut named by the user, defaulting to the current address, with
		// the page favicon as icon when the WebView has one.
		final EditText edit=new EditText(context);
		edit.setText(address);
		AlertDialog.Builder builder =
			new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert)
			.setTitle(Setting.GetText(context, "InputTips"))
			.setMessage(Setting.GetText(context, "CreateIEShortcutTips"))
			.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					String newTitle=edit.getText().toString().trim();
					if (newTitle.equals(""))
					{
						Setting.ShowMessage(context, Setting.GetText(context, "IEShortcutFailure"));
						return;
					}
					else
					{
						try
						{
						    Drawable bd=null;
					        Bitmap icon = wv.getFavicon();
					        if (icon!=null)
					        {
					        	bd=new BitmapDrawable(icon);
					        }
					        curUrl=curUrl.replace("http://", "map://");
			                if (Setting.GetLauncher(context).AddIEShortCut(newTitle,curUrl, bd))
			                {
			                	Setting.ShowMessage(context, Setting.GetText(context, "CreateShutCutSuccess"));
			                	Close();
			                }
			                else
			                {
			                	Setting.ShowMessage(context, Setting.GetText(context, "MenuCreateShutCutFailure"));
			                }
						}
						catch(Exception ex)
						{}
					}
				}
			})
			.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
		builder.setView(edit);
		builder.show();
	}
	/**
	 * Exceptions raised by the superclass during detach are ignored.
	 */
	@Override
    protected void onDetachedFromWindow() {
		try
		{
		    super.onDetachedFromWindow();
		}
		catch(Exception ex){}
    }
	@Override
    protected void onAttachedToWindow(){
		super.onAttachedToWindow();
    }
	/**
	 * Hiding the window loads about:blank to stop the page; showing it again steps back from that
	 * blank page to the one before, when there is one.
	 */
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		if (visibility==View.INVISIBLE)
		{
			if (!curUrl.equals("about:blank"))
			{
				wv.loadUrl("about:blank");
			}
		}
		else if (visibility==View.VISIBLE)
		{
			if (curUrl.equals("about:blank") && wv.canGoBack())
			{
				wv.goBack();
			}
		}
	}
	/**
	 * 显示指定的页面
	 * @param url
	 */
	public void GotoUrl(String url)
	{
		// "#BarCode" is removed from the URL and makes the save flows close the window afterwards;
		// setting hasNavigate stops the first location fix from replacing this page.
		if (url.contains("#BarCode"))
		{
			 isNeedClose=true;
			 url=url.replace("#BarCode","");
		}
		hasNavigate=true;
		VisitUrl(url);
    }

	final class InJavaScriptLocalObj {
	     public void showSource(String html) {}     
	}
	
	/**
	 * Only URLs that URLUtil.isNetworkUrl accepts (http or https) are loaded; anything else shows
	 * the "UrlIsWrong" message, and load exceptions are ignored.
	 */
	private void VisitUrl(String url) {
		try
		{
			if (URLUtil.isNetworkUrl(url))
			{
		        if (firstUrl.equals(""))
		        {
			         firstUrl=url;
		        }
		        wv.loadUrl(url);
			}
			else
			{
				Setting.ShowMessage(context, Setting.GetText(context, "UrlIsWrong"));
			}
		}
		catch(Exception ex){}
	}
	public void SetHome() {	
		final EditText edit=new EditText(context);
		edit.setText(curUrl);
		AlertDialog.Builder builder =
		new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert)
			.setTitle(Setting.GetText(context, "InputTips"))
			.setMessage(Setting.GetText(context, "IeSetHomeTips"))
			.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					String newTitle=edit.getText().toString().trim();
					if (newTitle.equals(""))
					{
						Setting.ShowMessage(context, Setting.GetText(context, "IeSetHomeFailure"));
						return;
					}
					else
					{
						String url=newTitle;
						if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
						{
							url="http://"+url;
						}
						Setting.SetConfig(context, "IeHome",url);
						Setting.ShowMessage(context, Setting.GetText(context, "IeSetHomeSuccess"));
					}
				}
			})
			.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
		builder.setView(edit);
		builder.show();
	}
	//关闭浏览器前做的工作
	@Override
	public void FireCloseWindows() {
		// Loading about:blank stops the current page, and lu.stop ends location updates before the
		// window goes away.
		if (wv!=null)
		{
			wv.loadUrl("about:blank");
		}
		if (lu!=null)
		{
			lu.stop();
		}
	}
	//回到主页
	public void GoHome() {
		// Uses the stored "IeHome" value, falling back to the "home.aspx" URL from Setting.
		String url=Setting.GetConfig(context, "IeHome", Setting.GetUrl(context, "home.aspx"));
		VisitUrl(url);
	}
	/**
	 * If no network URL has been loaded yet, firstUrl is still empty and VisitUrl shows its
	 * wrong-URL message instead.
	 */
	public void GoFirstPage() {
		VisitUrl(firstUrl);
	}
	//能后退则后退，否则关闭窗口
	@Override
	public void FireSpecialOperate()
	{
		// Back steps through page history first and closes the window only when there is nothing
		// to go back to.
		if (wv!=null && wv.canGoBack())
		{
			wv.goBack();
		}
		else
		{
		   Close();
		}
	}
	//新浏览器
	public void NewWindow() {
		// Opens the "home.aspx" page through Execute.VisitUrl rather than in this WebView.
		Execute.VisitUrl(context, Setting.GetUrl(context, "home.aspx"));
	}
	//截屏保存为图片
	public void SaveAsPic() {
		// Suggests a name "WebShot" plus a random 6-character code and ".jpg", then renders the
		// page to that path once a folder is chosen.
		SelectDir sd=new SelectDir(context,"SetPhotoDir",Setting.GetText(context,"SaveWebFileTips"),"WebShot"+Setting.GenerateCheckCode(6)+".jpg",SelectDir.SelectMode.DirFile,new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, rcWnd.height, 0, 0));
		 sd.bringToFront();
		 sd.setTag("SelectDir");
		 sd.setOnSelectedDirListener(new EventPool().new OperateEventListener(){
 			@Override
 			public void Operate(EventPool.OperateEvent event) {
 				final String orgDescPath=event.getPara().toString();
 				CloseWindow("SelectDir");
 				if (!orgDescPath.equals("CloseEvent"))
 				{
 					try
 					{
 					    // capturePicture covers the full page size, not just the visible area, and
 					    // is drawn into an RGB_565 bitmap; any failure shows the
 					    // "CaptureWebFailure" message.
 					    Picture picture = wv.capturePicture();
                        Bitmap bmp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.RGB_565); 
                        Canvas c = new Canvas(bmp);
                        picture.draw(c);
                        Setting.saveMyBitmap(bmp, orgDescPath);
     	                new AlertDialog.Builder(context)
     					.setTitle(Setting.GetText(context,"Tips"))
     					.setMessage(String.format(Setting.GetText(context, "CaptureWebSuccess"), orgDescPath))
     					.setIcon(R.drawable.icon_question)
     					.setPositiveButton(Setting.GetText(context, "Confirm"),
     					new DialogInterface.OnClickListener() {
     						public void onClick(DialogInterface dialog,int whichButton) {
     							try
     							{
     								Execute.openFile(context, orgDescPath);
     							}
     							catch(Exception ex)
     							{}
     					    }
     					})
     					.setNegativeButton(Setting.GetText(context, "Cancel"),
     					new DialogInterface.OnClickListener() {
     						public void onClick(DialogInterface dialog,int whichButton) {
     							dialog.cancel();
     					    }
     					}).show();
 					}
 					catch(Exception ep)
 					{
 						Setting.ShowMessage(context, Setting.GetText(context, "CaptureWebFailure"));		
 					}
 				}
 			}
 	     });
	     addView(sd);
	     sd.bringToFront();
	}

	@Override
	public void CloseWindow(String name)
	{
		 // Removes each direct child whose tag string equals name; untagged children are skipped
		 // and removal errors are ignored.
		 for (int i=0;i<this.getChildCount();i++)
		 {
			 if (this.getChildAt(i).getTag()!=null)
			 {
		         String wndName=this.getChildAt(i).getTag().toString();
			     if (wndName.equals(name))
			     {
				    try
				    {
				        this.removeViewAt(i);
				    }
				    catch(Exception ex){}
			     }
			 }
		 }
	}
	public void GoBack() {
		if (wv.canGoBack())
		{
			wv.goBack();
		}
	}
	public void GoForward() {
		if (wv.canGoForward())
		{
			wv.goForward();
		}
	}

	public void OpenWeb()
	{
		final EditText edit=new EditText(context);
		edit.setText("http://");
		AlertDialog.Builder builder =
			new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert)  
			.setTitle(Setting.GetText(context, "InputTips"))
			.setMessage(Setting.GetText(context, "InputWebTips"))
			.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					String newTitle=edit.getText().toString().trim();
					if (newTitle.equals(""))
					{
						return;
					}
					else
					{
						String url=newTitle;
						if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
						{
							url="http://"+url;
						}
						//保存浏览历史
				        SaveHistory(url);
						VisitUrl(url);
					}
				}
			})
			.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
		builder.setView(edit);
		builder.show();
	}
	//添加到收藏夹
	public void AddtoFavorate() {
 		// Saves the current page under a user title, defaulting to the address, into the
 		// "MapFavorate" list, keeping 10 entries newest first.
 		final EditText edit=new EditText(context);
		edit.setText(address);
		AlertDialog.Builder builder =
    		new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert)
    			.setTitle(Setting.GetText(context, "InputTips"))
    			.setMessage(Setting.GetText(context, "InputFavoTitleTips"))
    			.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface arg0, int arg1) {
    					String newTitle=edit.getText().toString().trim();
    					if (newTitle.equals(""))
    					{
    						Setting.ShowMessage(context, Setting.GetText(context, "InputWebTitleNull"));
    						return;
    					}
						else
						{
							 // Entry format is title, then "tesudefengefu", then curUrl; entries
							 // are joined by "tesufengefu", the same separator SaveHistory uses.
							 String curPage=newTitle+"tesudefengefu"+curUrl;
							 String MapFavorate=Setting.GetConfig(context, "MapFavorate", "");
							 // An identical title and URL pair already stored ends the method
							 // silently, without a message.
							 if (MapFavorate.contains(curPage))
							 {
								return;
							 }
							 else
							 {
								 String[] urlArr=(curPage+"tesufengefu"+MapFavorate).split("tesufengefu");
								 String url="";
								 int j=0;
								 for (int i=0;i<urlArr.length && j<10;i++)
								 {
									 String curUrl=urlArr[i].trim();
									 if (!curUrl.equals(""))
									 {
										 url+=(curUrl+"tesufengefu");
										 j++;
									 }
								 }
								 Setting.SetConfig(context, "MapFavorate", url);
								 Setting.ShowMessage(context, Setting.GetText(context, "SaveFavorateSuccess"));
							 }
					    }
				    }
			      })
			      .setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				  }
	              });
		  builder.setView(edit);
		  builder.show();
	}
	public void OpenUrl(String url)
	{
		VisitUrl(url);
	}
	public void ClearHistory() 
	{
        Setting.SetConfig(context, "IEHistory", "");
	}
	//刷新当前页面
	public void RefreshIE()
	{
		wv.reload();
	}
	//切换地图引擎
	public void ChangeMapEngine(String mapEngine)
	{
		// Saves the new engine to the "MapEngine" config and updates the menu state, then redraws
		// the current position on that engine.
		this.mapEngine=mapEngine;
		Setting.setMenuStatus("GoogleMap,BaiduMap",mapEngine);
		Setting.SetConfig(context, "MapEngine", mapEngine);
		this.visitPOI();
	}
}
