/*
 * Hosts a WebView browser inside an absolutely positioned launcher window. The constructor, and
 * AdjustPosition on resize, lay out an address row (back, forward, refresh), a menu bar, a title
 * strip and a bottom progress bar. Navigation goes through VisitUrl, which loads only network
 * URLs. The WebView clients keep the address box, title, favicon and progress in step, and capture
 * the page text. That text feeds paged speech synthesis through ReadAloud and onEnd, while voice
 * recognition appends dictated words to the focused page field. Saving files, setting backgrounds
 * and screenshots open tagged overlay children that CloseWindow later removes by tag, and history
 * and favourites persist as separator-joined strings in the config store.
 */
package App.IxroVio;

import App.IxroVio.Control.DownloadProcessBar;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.IETopMenuBar;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.SelectDir;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.TextEditView;
import App.IxroVio.MobileTool.Execute;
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

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 浏览器
 */
public class WindowsIE extends SuperWindow implements SynthesizerPlayerListener, RecognizerDialogListener {
    /**
     * Used for every dialog, config read, localised text lookup and launcher lookup in this
     * window.
     */
    private Context context;
    /**
     * Created once in the constructor; most methods call it without a null check, and only
     * FireSpecialOperate and FireCloseWindows test it.
     */
    private WebView wv = null;
    /**
     * Kept as a field so onPageFinished can lift the network image block set during construction.
     */
    private WebSettings ws = null;
    private ImageButtonEx btnBack, btnPre, btnGo;
    private TextEditView txtUrl = null;
    private ImageView imgInputLeft, imgInputMid, imgInputRight, imgButtonBg, imgWebIcon;
    private TextView txtTitle;
    private Handler handler = null;
    /**
     * The first URL that VisitUrl accepted; stays empty until then, and GoFirstPage reloads it.
     */
    private String firstUrl = "";
    /**
     * Favicon of the most recently finished page, or null when that page had none.
     */
    private Bitmap icon = null;
    private IETopMenuBar tmb;
    /**
     * Latest page title from onReceivedTitle; SetShortcut and AddtoFavorate offer it, shortened,
     * as the default name.
     */
    private String title = "";
    /**
     * Hidden until a link inside the page is followed; hidden again when progress reaches 100 or
     * the page finishes.
     */
    private ProgressBar progressBar;


    /**
     * 构造函数
     */
    public WindowsIE(Context c, AbsoluteLayout.LayoutParams lp) {
        super(c);
        context = c;
        this.setLayoutParams(lp);
        // rcWnd is the window rectangle; every child below is placed from it or from the rectangle
        // of a sibling added just before, so the creation order must not change.
        rcWnd = Setting.GetRect(lp);

        new Setting();

        //(1)返回按钮
        btnBack = new ImageButtonEx(c, "ieback", new LayoutParams(Setting.Ratio(31), Setting.Ratio(34), 0, 0));
        // Hides the soft keyboard first, ignoring launcher lookup failures so that the back step
        // still runs; nothing happens when there is no history.
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Setting.GetLauncher(context).showSoftInput(false);
                } catch (Exception e) {
                }
                if (wv.canGoBack()) {
                    wv.goBack();
                }
            }
        });
        this.addView(btnBack);
        // Read after addView so the forward button can start at the back button's right edge with
        // the same top and height.
        Setting.Rect rcBack = Setting.GetRect(btnBack);

        //(2)前进按钮
        btnPre = new ImageButtonEx(c, "iepre", new LayoutParams(Setting.Ratio(28), rcBack.height, rcBack.right, rcBack.top));
        // Same pattern as the back button: the keyboard is hidden and a step forward is taken only
        // when one exists.
        btnPre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Setting.GetLauncher(context).showSoftInput(false);
                } catch (Exception e) {
                }
                if (wv.canGoForward()) {
                    wv.goForward();
                }

            }
        });
        this.addView(btnPre);
        Setting.Rect rcPre = Setting.GetRect(btnPre);

        //(3)第1级输入背景，图片 //新建窗口、收藏夹、另存为、历史
        imgInputLeft = Setting.AddImageView(c, this, R.drawable.menu, rcPre.right, rcPre.top, Setting.Ratio(46), rcPre.height);
        // The left segment starts where the forward button ends, 46 scaled units wide, and its
        // rectangle anchors the site icon, the middle background and the menu bar below.
        Setting.Rect rcInputLeft = Setting.GetRect(imgInputLeft);


        // The icon is inset 5 scaled units from the left segment's right edge and centred
        // vertically, so for example a 34-high segment and a 24-high icon give a top of (34 - 24)
        // / 2 = 5.
        int iconHeight = Setting.int24;
        //(4)图标
        imgWebIcon = Setting.AddImageView(c, this, R.drawable.ie, rcInputLeft.right - Setting.Ratio(5) - iconHeight, (rcInputLeft.height - iconHeight) / 2, iconHeight, iconHeight);

        //(5)第2级输入背景，图片//刷新
        imgInputRight = Setting.AddImageView(c, this, R.drawable.explorer_bg_right, rcWnd.width - Setting.Ratio(8), rcPre.top, Setting.Ratio(8), rcPre.height);
        // The right cap sits 8 scaled units in from the window's right edge; the refresh button is
        // then placed immediately to its left.
        Setting.Rect rcInputRight = Setting.GetRect(imgInputRight);

        btnGo = new ImageButtonEx(c, "ierefresh", new LayoutParams(Setting.Ratio(26), rcPre.height, rcInputRight.left - Setting.Ratio(26), rcPre.top));
        this.addView(btnGo);
        btnGo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Setting.GetLauncher(context).showSoftInput(false);
                } catch (Exception e) {
                }
                String url = txtUrl.GetText();
                if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                    url = "http://" + url;
                }
                txtUrl.SetText(url);
                SaveHistory(url);
                VisitUrl(url);

            }
        });
        Setting.Rect rcBtnGo = Setting.GetRect(btnGo);

        //（6）第3级输入背景，图片
        imgInputMid = Setting.AddImageView(c, this, R.drawable.iemid, rcInputLeft.right, rcPre.top, rcBtnGo.left - rcInputLeft.right, rcPre.height);
        // The middle background spans from the left segment to the refresh button, so it is the
        // part that stretches with the window width.
        Setting.Rect rcInput = Setting.GetRect(imgInputMid);

        //(7)输入框
        txtUrl = Setting.AddTextEditView(c, this, "", "", Setting.GetText(c, "UrlHint"), 0, rcInput.left, rcBack.top, rcBtnGo.left - rcInput.left - Setting.int4, rcBack.height);
        txtUrl.GetEditText().setTextColor(Color.BLACK);
        txtUrl.GetEditText().setTextSize(Setting.RatioFont(14));
        txtUrl.GetEditText().setGravity(Gravity.CENTER_VERTICAL);
        txtUrl.GetEditText().setPadding(5, 0, 0, 0);
        txtUrl.GetEditText().setSingleLine();
        // The edit background is removed so that the middle image shows through behind the text.
        txtUrl.GetEditText().setBackgroundDrawable(null);

        //（8）导航菜单条
        tmb = new IETopMenuBar(c, new LayoutParams(rcWnd.width, Setting.int40, 0, rcInputLeft.bottom));
        // The menu bar sits directly under the address row, across the full window width.
        this.addView(tmb);
        Setting.Rect rcTmb = Setting.GetRect(tmb);

        //（9）按钮背景
        imgButtonBg = Setting.AddImageView(c, this, R.drawable.explorer_bg, 0, rcTmb.bottom, rcWnd.width, Setting.Ratio(20));
        // The title strip sits directly under the menu bar and is 20 scaled units high; its bottom
        // edge is where the WebView begins.
        Setting.Rect rcButtonBg = Setting.GetRect(imgButtonBg);

        //（10）按钮标题
        txtTitle = Setting.AddTextView(c, this, "", rcButtonBg.left + 5, rcButtonBg.top, rcButtonBg.width, rcButtonBg.height);
        // The title is offset 5 pixels from the strip's left edge and kept on one line.
        txtTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        txtTitle.setTextSize(Setting.RatioFont(12));
        txtTitle.setSingleLine();

        //(11)加载进度条
        progressBar = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
        // A range of 0 to 100 matches the values that onProgressChanged passes straight through.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xA5));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Pinned to the bottom int10 rows of the window, so it overlaps the lower edge of the
        // WebView; it is raised above it after the WebView is added.
        this.addView(progressBar, new LayoutParams(rcWnd.width, Setting.int10, 0, rcWnd.height - Setting.int10));
        progressBar.setVisibility(INVISIBLE);

        //提前让它们显示在最前面。
        btnGo.bringToFront();
        // btnGo and the icon were added before the middle background that overlaps them, so they
        // and the address box are raised above the images.
        imgWebIcon.bringToFront();
        txtUrl.bringToFront();

        //浏览器页面
        wv = new WebView(c);
        ws = wv.getSettings();

        ws.setPluginsEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(true);
        // Network images stay blocked until the first page finishes, so text renders first;
        // onPageFinished lifts the block and nothing in this class sets it again.
        ws.setBlockNetworkImage(true);
        // Exposes showSource to page scripts as window.local_obj; onPageFinished calls it to
        // capture the page text used for reading aloud.
        wv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed inside the page stops any reading in progress, closes the
                // launcher menu, shows the progress bar and loads in this same WebView; returning
                // true tells WebView the URL was handled here.
                try {
                    if (mSynthesizerPlayer != null) {
                        //取消朗读
                        mSynthesizerPlayer.cancel();
                    }
                    Setting.GetLauncher(context).CloseMenu();
                } catch (Exception ignored) {

                }
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ws.setBlockNetworkImage(false);

                // Keeps the address box in step with redirects and links; setVisibility relies on
                // it showing about:blank after a blank page loads.
                txtUrl.SetText(url);



                progressBar.setVisibility(View.INVISIBLE);
                // Runs a script that passes the html element's innerText to
                // InJavaScriptLocalObj.showSource, replacing webText for the next ReadAloud.
                view.loadUrl("javascript:window.local_obj.showSource(''+" + "document.getElementsByTagName('html')[0].innerText+'');");

                //获取站点图标
                icon = wv.getFavicon();

                // Falls back to the bundled icon when the page has no favicon, so the previous
                // site's icon does not linger.
                if (icon != null) {
                    Drawable db = new BitmapDrawable(icon);
                    imgWebIcon.setImageDrawable(db);
                } else {
                    imgWebIcon.setImageBitmap(Setting.readBitMap(context, R.drawable.ie));
                }
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                    handler = null;
                }
                super.onPageFinished(view, url);
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {


                // A non-cancelable dialog whose only button calls result.confirm, so the page's
                // alert call stays pending until the user taps OK; returning true suppresses
                // WebView's own dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(Setting.GetText(context, "IeConfirmDlg"));
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Not cancelable, so the page's confirm call always resolves through OK (confirm)
                // or the neutral Cancel button (cancel) and never stays pending.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(Setting.GetText(context, "IeSelectDlg"));
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 even if onPageFinished has not arrived yet.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(INVISIBLE);
                }
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String webTtitle) {
                // The strip shows a localised prefix followed by the title, while the bare title
                // is kept for shortcuts and favourites.
                txtTitle.setText(Setting.GetText(context, "IeTitle") + webTtitle);
                title = webTtitle;
                super.onReceivedTitle(view, webTtitle);
            }
        });
        wv.setLongClickable(true);
        wv.setClickable(false);
        wv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Images whose extra path ends in .png or .jpg, in any letter case, get a save or
                // set-background menu; an editable field starts voice input; an unknown target
                // acts as a desktop click. Every branch returns true, consuming the long press.
                WebView.HitTestResult hitTestResult = wv.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 弹出保存图片的对话框
                    final String filePath = hitTestResult.getExtra();
                    if (filePath.toLowerCase().endsWith(".png") || filePath.toLowerCase().endsWith(".jpg")) {
                        // Each entry is the localised label, a marker ending in a colon, then the
                        // key that the listener below compares with event.getPara().
                        Object[] menuArr = {Setting.GetText(context, "SaveWebFile") + "..-:" + "SaveWebFile",
                                Setting.GetText(context, "SetAsVerticalBg") + "..:" + "SetAsVerticalBg",
                                Setting.GetText(context, "SetAsHorezonBg") + "..-:" + "SetAsHorezonBg",
                                Setting.GetText(context, "CancelMenu") + ":" + "CancelMenu"};
                        MenuPanel mp = new MenuPanel(context, menuArr);
                        mp.setTag("MenuPanel_1");
                        mp.setOnMenuItemClickListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
                            public void Operate(EventPool.OperateEvent event) {
                                String menuName = event.getPara().toString();
                                if (menuName.equals("SaveWebFile")) {
                                    SaveWebFile(filePath);
                                } else if (menuName.equals("SetAsVerticalBg")) {
                                    SetBg(filePath, true);
                                } else if (menuName.equals("SetAsHorezonBg")) {
                                    SetBg(filePath, false);
                                } else if (menuName.equals("CancelMenu")) {
                                    //取消
                                    Setting.GetLauncher(context).DesktopClick();
                                }
                            }
                        });
                        // The menu goes into the launcher's root layout rather than this window,
                        // so it is not clipped to the browser area.
                        Setting.GetLauncher(context).al.addView(mp);
                    }
                } else if (hitTestResult.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    VoiceInput();
                } else if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    Setting.GetLauncher(context).DesktopClick();
                }
                return true;
            }
        });

        // A plain tap on the page is forwarded to the launcher as a desktop click; launcher lookup
        // errors are ignored.
        wv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Setting.GetLauncher(context).DesktopClick();
                } catch (Exception e) {
                }
            }
        });

        wv.requestFocus();


        // The WebView fills everything below the title strip: its height is the window height
        // minus rcButtonBg.bottom, for example 800 - 100 = 700 for a 100-unit header.
        this.addView(wv, new LayoutParams(lp.width, lp.height - rcButtonBg.bottom, 0, rcButtonBg.bottom));

        //(进度条显示最前面
        progressBar.bringToFront();
        // Consumes Enter key-down events that reach this window and lets every other key pass
        // through by returning false.
        this.setOnKeyListener(new OnKeyListener() {// 监听输入法的Enter键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = true;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
                        wv.goBack();
                    }
                } else {
                    result = false;
                }
                return result;
            }
        });

        // Any download the page starts is routed to SaveWebFile, which asks for a destination
        // before fetching anything.
        wv.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                SaveWebFile(url);
            }
        });

        txtUrl.setOnKeyListener(new OnKeyListener() {// 监听输入法的Enter键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    VisitUrl(((TextEditView) v).GetText());
                    result = true;
                }
                return result;
            }
        });

    }

    /**
     * Recomputes the constructor's chain of rectangles for a new window size without creating
     * views. The steps must stay in this order because each rectangle is read from a sibling
     * repositioned just before it; finally, open directory pickers are resized to cover the
     * window.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);

        //(1)返回按钮
        btnBack.setLayoutParams(new LayoutParams(Setting.Ratio(31), Setting.Ratio(34), 0, 0));
        Setting.Rect rcBack = Setting.GetRect(btnBack);

        //(2)前进按钮
        btnPre.setLayoutParams(new LayoutParams(Setting.Ratio(28), rcBack.height, rcBack.right, rcBack.top));
        Setting.Rect rcPre = Setting.GetRect(btnPre);

        //(3)第1级输入背景，图片 //新建窗口、收藏夹、另存为、历史
        imgInputLeft.setLayoutParams(Setting.CreateLayoutParams(rcPre.right, rcPre.top, Setting.Ratio(46), rcPre.height));
        Setting.Rect rcInputLeft = Setting.GetRect(imgInputLeft);

        int iconHeight = Setting.int24;

        //（5）图标
        imgWebIcon.setLayoutParams(Setting.CreateLayoutParams(rcInputLeft.right - Setting.Ratio(5) - iconHeight, (rcInputLeft.height - iconHeight) / 2, iconHeight, iconHeight));

        //(6)第2级输入背景，图片//刷新
        imgInputRight.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(8), rcPre.top, Setting.Ratio(8), rcPre.height));
        Setting.Rect rcInputRight = Setting.GetRect(imgInputRight);

        btnGo.setLayoutParams(new LayoutParams(Setting.Ratio(26), rcPre.height, rcInputRight.left - Setting.Ratio(26), rcPre.top));
        Setting.Rect rcBtnGo = Setting.GetRect(btnGo);

        //(7)第3级输入背景，图片
        imgInputMid.setLayoutParams(Setting.CreateLayoutParams(rcInputLeft.right, rcPre.top, rcBtnGo.left - rcInputLeft.right, rcPre.height));
        Setting.Rect rcInput = Setting.GetRect(imgInputMid);

        //(8)输入框
        txtUrl.setLayoutParams(Setting.CreateLayoutParams(rcInput.left, rcBack.top, rcBtnGo.left - rcInput.left - Setting.int4, rcBack.height));

        //(9)导航菜单条
        tmb.AdjustPosition(new LayoutParams(rcWnd.width, Setting.int40, 0, rcInputLeft.bottom));
        Setting.Rect rcTmb = Setting.GetRect(tmb);

        //（10）按钮背景
        imgButtonBg.setLayoutParams(Setting.CreateLayoutParams(0, rcTmb.bottom, rcWnd.width, Setting.Ratio(20)));
        Setting.Rect rcButtonBg = Setting.GetRect(imgButtonBg);

        //（12）按钮标题
        txtTitle.setLayoutParams(Setting.CreateLayoutParams(rcButtonBg.left + 5, rcButtonBg.top, rcButtonBg.width, rcButtonBg.height));

        //(13)加载进度条
        progressBar.setLayoutParams(new LayoutParams(rcWnd.width, Setting.int10, 0, rcWnd.height - Setting.int10));

        //浏览器页面
        wv.setLayoutParams(new LayoutParams(lp.width, lp.height - rcButtonBg.bottom, 0, rcButtonBg.bottom));

        //(进度条显示最前面
        progressBar.bringToFront();

        //提前让它们显示在最前面。

        btnGo.bringToFront();
        imgWebIcon.bringToFront();
        txtUrl.bringToFront();

        // Matches tags that start with SelectDir, resizing each match to the full window rectangle
        // and raising it above the page.
        for (int ctrlIndex = 0; ctrlIndex < getChildCount(); ctrlIndex++) {
            if (getChildAt(ctrlIndex).getTag() != null && getChildAt(ctrlIndex).getTag().toString().startsWith("SelectDir")) {
                ((SelectDir) getChildAt(ctrlIndex)).AdjustPosition(new LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
                ((SelectDir) getChildAt(ctrlIndex)).bringToFront();
            }
        }
    }

    /**
     * 保存网址历史
     *
     * @param url
     */
    protected void SaveHistory(String url) {
        // History is one string of URLs, each followed by 'tesufengefu', newest first. Nothing is
        // written when the URL already occurs anywhere in that string, even as part of a longer
        // entry.
        String IEFavorate = Setting.GetConfig(context, "IEHistory", "");
        if (!IEFavorate.contains(url)) {
            String urls = "";
            // Prepending the new URL and splitting on the separator gives the new order: stored
            // 'a' and 'b' with new url 'c' yield 'c', 'a', 'b'.
            String[] urlArr = (url + "tesufengefu" + IEFavorate).split("tesufengefu");
            int j = 0;
            // j counts the non-blank entries kept, so the loop stops at 10 and the oldest entries
            // fall off the end.
            for (int i = 0; i < urlArr.length && j < 10; i++) {
                String curUrl = urlArr[i].trim();
                if (!curUrl.equals("")) {
                    urls += curUrl + "tesufengefu";
                    j++;
                }
            }
            Setting.SetConfig(context, "IEHistory", urls);
        }
    }

    /**
     * 设置背景
     */
    private void SetBg(final String filePath, final boolean isVertical) {
        // Downloads the image into a dated folder under the download directory, named with a
        // random six-character code and the URL's extension. It then decodes the file and asks the
        // launcher to use it as the vertical or horizontal background.
        String downDir = Setting.DownloadDir + Setting.GetYMD() + "/";
        if (!new File(downDir).exists()) {
            new File(downDir).mkdirs();
        }
        // If the folder still cannot be created, the method returns without any download or
        // message.
        if (new File(downDir).exists()) {
            String descPath = downDir + Setting.GenerateCheckCode(6) + Setting.GetFileExtNameFromUrl(filePath);
            final String finalDescPath = descPath;
            DownloadProcessBar dpb = new DownloadProcessBar(context, filePath, descPath, new LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
            dpb.setTag("DownloadProcessBar");
            dpb.setOnDownloadCompleteListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
                public void Operate(EventPool.OperateEvent event) {
                    String savedPath = event.getPara().toString();
                    // The progress overlay is removed whatever the outcome; 'CloseEvent' means the
                    // download was closed without producing a file.
                    CloseWindow("DownloadProcessBar");
                    if (!savedPath.equals("CloseEvent")) {
                        Bitmap bm = null;
                        try {
                            bm = BitmapFactory.decodeFile(finalDescPath);
                        } catch (Exception ep) {
                            // A file that cannot be decoded ends the flow silently, with no
                            // background change.
                            return;
                        }
                        if (bm == null) {
                            return;
                        }

                        // For vertical, width/ScreenWidth is compared with height/ScreenHeight;
                        // for horizontal, the screen sides swap. A 1440x2560 image on a 720x1280
                        // screen gives 2 and 2 for vertical and is applied at once, while a
                        // mismatch asks first and Confirm still applies it.
                        boolean notFit = false;
                        if (isVertical) {
                            if (bm.getWidth() / Setting.ScreenWidth != bm.getHeight() / Setting.ScreenHeight) {
                                notFit = true;
                            }
                        } else {
                            if (bm.getWidth() / Setting.ScreenHeight != bm.getHeight() / Setting.ScreenWidth) {
                                notFit = true;
                            }
                        }

                        if (notFit) {
                            new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Tips"))
                                    .setMessage(String.format(Setting.GetText(context, "PictureSizeError"), Setting.ScreenWidth, Setting.ScreenHeight))
                                    .setIcon(R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        Setting.GetLauncher(context).SetBackground(finalDescPath, isVertical);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();
                        } else {
                            try {
                                Setting.GetLauncher(context).SetBackground(finalDescPath, isVertical);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            });
            // The progress overlay covers the whole window and is raised so it sits above the
            // page.
            addView(dpb);
            dpb.bringToFront();
        }
    }

    /**
     * 下载网页路径
     *
     * @param filePath
     */
    private void SaveWebFile(final String filePath) {
        // First a SelectDir overlay proposes the URL's file name; the chosen path then starts a
        // DownloadProcessBar; when that completes, the file is unpacked or offered for opening.
        // isNeedClose, set by GotoUrl for '#BarCode' URLs, closes the whole window when the flow
        // ends, including when the picker is closed.
        SelectDir sd = new SelectDir(context, "SetPhotoDir", Setting.GetText(context, "SaveWebFileTips"), Setting.GetFileNameFromUrl(filePath), SelectDir.SelectMode.DirFile, new LayoutParams(Setting.ScreenWidth, rcWnd.height, 0, 0));
        sd.bringToFront();
        sd.setTag("SelectDir");
        sd.setOnSelectedDirListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                final String orgDescPath = event.getPara().toString();
                // The picker is removed by its tag before branching, so it is gone on both the
                // cancel and the download paths.
                CloseWindow("SelectDir");
                if (orgDescPath.equals("CloseEvent")) {
                    if (isNeedClose) {
                        Close();
                    }
                } else {
                    final String finalDescPath = orgDescPath;
                    DownloadProcessBar dpb = new DownloadProcessBar(context, filePath, orgDescPath, new LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
                    dpb.setTag("DownloadProcessBar");
                    dpb.setOnDownloadCompleteListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
                        @Override
                        public void Operate(EventPool.OperateEvent event) {
                            String savedPath = event.getPara().toString();
                            CloseWindow("DownloadProcessBar");
                            if (!savedPath.equals("CloseEvent")) {
                                // Files downloaded from a path containing /Tools/sound/ are
                                // unpacked as zip archives into the app path. Errors are ignored,
                                // so the success message appears only when unpacking returns
                                // normally.
                                if (filePath.contains("/Tools/sound/")) {
                                    try {
                                        ZipToFile.upZipFile(orgDescPath, Setting.CurrentAppPath);
                                        Setting.ShowMessage(context, Setting.GetText(context, "WebAlarmSetSuccess"));
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    // Other files bring up a dialog naming the saved path; Confirm
                                    // opens the file with Execute.openFile and Cancel just
                                    // dismisses the dialog.
                                    new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Tips"))
                                            .setMessage(String.format(Setting.GetText(context, "FileSavedSuccess"), orgDescPath))
                                            .setIcon(R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                Execute.openFile(context, finalDescPath);
                                                if (isNeedClose) {
                                                    Close();
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            if (isNeedClose) {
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
        this.addView(sd);
        sd.bringToFront();
    }

    /**
     * 添加快捷方式
     */
    public void SetShortcut() {
        // Prefills the dialog with the title shortened by Setting.Substring to a limit of 10 with
        // a '..' suffix, and rejects an empty name. Otherwise it hands the current address and
        // favicon drawable, null when there is none, to the launcher; on success the browser
        // window closes.
        final EditText edit = new EditText(context);
        String titleStr = Setting.Substring(title, 10, "..");
        edit.setText(titleStr);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "CreateIEShortcutTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        String newTitle = edit.getText().toString().trim();
                        if (newTitle.equals("")) {
                            Setting.ShowMessage(context, Setting.GetText(context, "IEShortcutFailure"));
                        } else {
                            try {
                                Bitmap icon = wv.getFavicon();
                                Drawable bd = null;
                                if (icon != null) {
                                    bd = new BitmapDrawable(icon);
                                }
                                if (Setting.GetLauncher(context).AddIEShortCut(newTitle, txtUrl.GetText(), bd)) {
                                    Setting.ShowMessage(context, Setting.GetText(context, "CreateShutCutSuccess"));
                                    Close();
                                } else {
                                    Setting.ShowMessage(context, Setting.GetText(context, "MenuCreateShutCutFailure"));
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Exceptions thrown by the superclass during detach are swallowed so that teardown
        // continues.
        try {
            super.onDetachedFromWindow();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the window loads about:blank to drop the page's resources. Showing it again goes
        // back one step when the address box still reads about:blank, restoring the previous page;
        // this depends on onPageFinished writing the loaded URL into txtUrl.
        super.setVisibility(visibility);
        if (visibility == INVISIBLE) {
            //清空所有网页释放资源
            if (!txtUrl.GetText().equals("about:blank")) {
                wv.loadUrl("about:blank");
            }
        } else if (visibility == VISIBLE) {
            if (txtUrl.GetText().equals("about:blank")) {
                if (wv.canGoBack()) {
                    wv.goBack();
                }
            }
        }
    }

    /**
     * Set only by GotoUrl for '#BarCode' URLs; SaveWebFile's dialogs then close the whole window
     * once the save flow ends.
     */
    private boolean isNeedClose = false;

    public void GotoUrl(String url) {
        if (url.contains("#BarCode")) {
            isNeedClose = true;
            url = url.replace("#BarCode", "");
        }
        txtUrl.GetEditText().setText(url);
        VisitUrl(url);
    }

    /**
     * Only URLs that URLUtil.isNetworkUrl accepts, meaning http or https, are loaded; anything
     * else shows UrlIsWrong. The first accepted URL is remembered in firstUrl, and exceptions are
     * swallowed.
     */
    private void VisitUrl(String url) {
        try {
            if (URLUtil.isNetworkUrl(url)) {
                if (firstUrl.equals("")) {
                    firstUrl = url;
                }
                wv.loadUrl(url);
            } else {
                Setting.ShowMessage(context, Setting.GetText(context, "UrlIsWrong"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 首页设置
     */
    public void SetHome() {
        // 弹出自定义添加词条对话框
        final EditText edit = new EditText(context);
        // Stores the entered address as IeHome after the same scheme prefixing as the refresh
        // button; empty input is rejected, and nothing is loaded either way.
        edit.setText(txtUrl.GetText());
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "IeSetHomeTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        String newTitle = edit.getText().toString().trim();
                        if (newTitle.equals("")) {
                            Setting.ShowMessage(context, Setting.GetText(context, "IeSetHomeFailure"));
                        } else {
                            String url = newTitle;
                            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Setting.SetConfig(context, "IeHome", url);
                            Setting.ShowMessage(context, Setting.GetText(context, "IeSetHomeSuccess"));
                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        builder.setView(edit);
        builder.show();
    }

    /**
     * 释放所有资源
     */
    @Override
    public void FireCloseWindows() {
        // Loads a blank page to release the current one and stops any reading; called while the
        // window closes.
        if (wv != null) {
            wv.loadUrl("about:blank");
        }

        StopRead();
    }

    /**
     * 回到首页
     */
    public void GoHome() {
        // Uses the IeHome config value, falling back to the home.aspx address from Setting.GetUrl
        // when none is set.
        String url = Setting.GetConfig(context, "IeHome", Setting.GetUrl(context, "home.aspx"));
        VisitUrl(url);
    }

    /**
     * 回到第一个访问的网页
     */
    public void GoFirstPage() {
        // Before any URL was accepted, firstUrl is empty, which VisitUrl rejects with UrlIsWrong.
        VisitUrl(firstUrl);
    }

    /**
     * 新建窗口
     */
    public void NewWindow() {
        // Opens the home page through Execute.VisitUrl rather than in this WebView.
        Execute.VisitUrl(context, Setting.GetUrl(context, "home.aspx"));
    }

    /**
     * 另存为图片
     */
    public void SaveAsPic() {
        // Suggests the name 'WebShot' plus a six-character code plus '.jpg' in a directory picker
        // of the same kind that SaveWebFile uses.
        SelectDir sd = new SelectDir(context, "SetPhotoDir", Setting.GetText(context, "SaveWebFileTips"),//"指定保存路径"
                "WebShot" + Setting.GenerateCheckCode(6) + ".jpg", SelectDir.SelectMode.DirFile, new LayoutParams(Setting.ScreenWidth, rcWnd.height, 0, 0));
        sd.bringToFront();
        sd.setTag("SelectDir");
        //指定保存目录
        sd.setOnSelectedDirListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void Operate(EventPool.OperateEvent event) {
                final String orgDescPath = event.getPara().toString();
                CloseWindow("SelectDir");
                if (!orgDescPath.equals("CloseEvent")) {
                    try {
                        // Draws the whole captured page, not only the visible part, into an
                        // RGB_565 bitmap of the picture's size. Any failure while drawing or
                        // saving shows CaptureWebFailure instead of the success dialog.
                        Picture picture = wv.capturePicture();
                        final Bitmap bmp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.RGB_565);
                        Canvas c = new Canvas(bmp);
                        picture.draw(c);
                        Setting.saveMyBitmap(bmp, orgDescPath);

                        new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Tips"))
                                .setMessage(String.format(Setting.GetText(context, "CaptureWebSuccess"), orgDescPath))//"网页截图保存至 {0}！"
                                .setIcon(R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    Execute.openFile(context, orgDescPath);
                                } catch (Exception ignored) {
                                }
                            }
                        }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();
                    } catch (Exception e) {
                        Setting.ShowMessage(context, Setting.GetText(context, "CaptureWebFailure"));//"网页截图保存失败！"
                    }
                }
            }
        });
        this.addView(sd);
        sd.bringToFront();
    }

    /**
     * Removes children whose tag equals name exactly, unlike AdjustPosition's prefix match;
     * removal errors are ignored.
     */
    @Override
    public void CloseWindow(String name) {
        //删除控件
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() != null) {
                String wndName = getChildAt(i).getTag().toString();
                if (wndName.equals(name)) {
                    try {
                        removeViewAt(i);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void FireSpecialOperate() {
        // Acts as the back action: it steps back through page history and closes the window only
        // when there is nothing to go back to.
        if (wv != null && wv.canGoBack()) {
            wv.goBack();
        } else {
            Close();
        }
    }

    /**
     * 网页后退
     */
    public void GoBack() {
        if (wv.canGoBack()) {
            wv.goBack();
        }
    }

    /**
     * 网页前进
     */
    public void GoForward() {
        if (wv.canGoForward()) {
            wv.goForward();
        }
    }

    /**
     * 打开网址
     */
    public void OpenWeb() {
        final EditText edit = new EditText(context);
        edit.setText("http://");
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "InputWebTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        String newTitle = edit.getText().toString().trim();
                        if (!newTitle.equals("")) {
                            String url = newTitle;
                            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                                url = "http://" + url;
                            }
                            SaveHistory(url);
                            VisitUrl(url);
                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        builder.setView(edit);
        builder.show();
    }

    /**
     * 添加收藏夹
     */
    public void AddtoFavorate() {
        // 弹出自定义添加词条对话框
        final EditText edit = new EditText(context);
        // Favourite entries are the title, 'tesudefengefu', then the address. Entries are
        // separated by the different marker 'tesufengefu', kept newest first and capped at 10 as
        // in SaveHistory; an identical entry already stored is skipped without any message.
        String webTitle = Setting.Substring(title, 10, "..");
        edit.setText(webTitle);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "InputFavoTitleTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        String newTitle = edit.getText().toString().trim();
                        if (newTitle.equals("")) {
                            Setting.ShowMessage(context, Setting.GetText(context, "InputWebTitleNull"));
                        } else {
                            String curPage = newTitle + "tesudefengefu" + txtUrl.GetText();
                            String IEFavorate = Setting.GetConfig(context, "IEFavorate", "");
                            if (!IEFavorate.contains(curPage)) {
                                String url = "";
                                String[] urlArr = (curPage + "tesufengefu" + IEFavorate).split("tesufengefu");
                                int j = 0;
                                for (int i = 0; i < urlArr.length && j < 10; i++) {
                                    String curUrl = urlArr[i].trim();
                                    if (!curUrl.equals("")) {
                                        url += curUrl + "tesufengefu";
                                        j++;
                                    }
                                }
                                Setting.SetConfig(context, "IEFavorate", url);
                                Setting.ShowMessage(context, Setting.GetText(context, "SaveFavorateSuccess"));
                            }
                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.show();

    }

    /**
     * 打开网页
     */
    public void OpenUrl(String url) {
        // A public entry point that applies VisitUrl's network URL check and firstUrl bookkeeping.
        VisitUrl(url);
    }

    /**
     * 分页朗读
     */
    public void ReadAloud(boolean isNew) {
        // Reads webText in 500-character pages, where page p covers characters 500p up to
        // min(500(p+1), length). For a 1200-character text, page 2 covers 1000 to 1200; isNew
        // restarts at page 0, and onEnd advances to the next page.
        if (isNew) {
            page = 0;
        }
        if (mSynthesizerPlayer == null) {
            // The player is created on the first call and reused afterwards, so later calls only
            // refresh voice, speed, volume and background sound.
            mSynthesizerPlayer = SynthesizerPlayer.createSynthesizerPlayer(context, "appid=YOUR_APP_ID");
        }
        // The VoiceSpeaker setting chosen through SetVoice wins; without one, the default voice
        // depends on Setting.IsEnglish.
        String role = Setting.GetConfig(context, "VoiceSpeaker", Setting.IsEnglish ? "mary" : "vixq");
        mSynthesizerPlayer.setVoiceName(role);
        mSynthesizerPlayer.setSpeed(50);
        mSynthesizerPlayer.setVolume(100);
        String music = "1";
        // Background sound is '1' only when the stored setting is HaveBgMusicSetting; any other
        // value, including an unset one, gives '0'.
        if (Setting.GetConfig(context, "BgMusicSetting", "NoBgMusicSetting").equals("HaveBgMusicSetting")) {
            music = "1";
        } else {
            music = "0";
        }
        mSynthesizerPlayer.setBackgroundSound(music);
        try {
            // A substring out of range, for example after StopRead moved page far past the text,
            // is swallowed, so nothing plays.
            String txt = webText.substring(wordPerPage * page,
                    ((page + 1) * wordPerPage) > webText.length() ? webText.length()
                            : ((page + 1) * wordPerPage));
            mSynthesizerPlayer.playText(txt, null, this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBufferPercent(int arg0, int arg1, int arg2) {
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

    /**
     * Index of the page being read; reset by ReadAloud(true), advanced by onEnd, and pushed far
     * ahead by StopRead.
     */
    private int page = 0;
    private int wordPerPage = 500;

    /**
     * After a page ends without error, page advances, and reading continues while page <=
     * floor(length / 500). For 1200 characters the floor is 2, so pages 0, 1 and 2 are read and
     * reading stops when page becomes 3.
     */
    @Override
    public void onEnd(SpeechError error) {
        if (error == null) {
            page++;
            if (page <= (int) (webText.length() / (wordPerPage * 1.0F))) {
                ReadAloud(false);
            } 
        }
    }

    //语音合成对象
    private SynthesizerPlayer mSynthesizerPlayer;

    /**
     * Text of the last finished page, set through the script bridge; empty until the first page
     * finishes.
     */
    private String webText = "";

    /**
     * Bridge object registered as local_obj; showSource replaces webText with whatever text the
     * page script passes in.
     */
    final class InJavaScriptLocalObj {
        public void showSource(String html) {
            webText = html;
        }
    }

    /**
     * 语音输入
     */
    public void VoiceInput() {
        // The recognition dialog is created once with this window as listener; isGetWord is reset
        // so the next result batch is accepted.
        if (iatDialog == null) {
            iatDialog = new RecognizerDialog(context, "appid=YOUR_APP_ID");
            iatDialog.setListener(this);
        }
        isGetWord = false;
        showIatDialog();
    }

    /**
     * 唤起听写服务界面
     */
    public void showIatDialog() {
        // Precondition: iatDialog must already exist, so this runs after VoiceInput has created
        // it.
        String engine = "sms";// 云端听写
        iatDialog.setEngine(engine, "", null);
        iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);//设置采样率;
        iatDialog.show();
    }

    //Dialog是否第一次返回语音数据
    private boolean isGetWord = false;

    @Override
    public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
        // Only the first result batch after each VoiceInput is used; later batches return
        // immediately.
        if (!isGetWord) {
            isGetWord = true;
        } else {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (RecognizerResult recognizerResult : results) {
            builder.append(recognizerResult.text);
        }
        // Line breaks are removed, then backslashes are escaped before quotes, so the backslash
        // added for a quote is not doubled: it's becomes it\'s. The text is appended to the value
        // of the focused page element, and script errors are caught in the page.
        String res = builder.toString().replace("\r", "").replace("\n", "");
        // 转义后放入 JavaScript 单引号字符串
        res = res.replace("\\", "\\\\").replace("'", "\\'");
        wv.loadUrl("javascript:try{document.activeElement.value+='" + res + "';}catch(e){};");
    }

    //语音识别对话框
    private RecognizerDialog iatDialog;

    /**
     * 设置朗读人
     */
    public void SetVoice(String voiceValue) {
        // VoiceEngines is a comma-separated list of label:value pairs; each pair adds 'voice_'
        // plus its value, so 'A:x,B:y' gives 'voice_x,voice_y,'. voice_ plus voiceValue is marked
        // among them, and the value is stored for ReadAloud.
        String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
        String voices = "";
        for (int i = 0; i < voice.length; i++) {
            String[] menuPara;
            menuPara = voice[i].split(":");
            voices += "voice_" + menuPara[1] + ",";
        }
        Setting.setMenuStatus(voices, "voice_" + voiceValue);
        Setting.SetConfig(context, "VoiceSpeaker", voiceValue);
    }

    /**
     * 设置朗读背景音乐属性
     */
    public void SetBgMusicSetting(String menuName) {
        // The chosen menu name is marked among the two options and stored, and ReadAloud maps it
        // to the background sound flag.
        Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", menuName);
        Setting.SetConfig(context, "BgMusicSetting", menuName);
    }

    /**
     * 清空历史记录
     */
    public void ClearHistory() {
        // Clears the stored history that SaveHistory builds; the favourites list stays untouched.
        Setting.SetConfig(context, "IEHistory", "");
    }

    /**
     * 停止朗读
     */
    public void StopRead() {
        if (mSynthesizerPlayer != null) {
            // Setting page to 1000 makes onEnd's check fail after its increment to 1001, unless
            // the text is at least 500,500 characters long.
            page = 1000;
            mSynthesizerPlayer.cancel();
        }
    }

    /**
     * 刷新
     */
    public void RefreshIE() {
        // Reloads the current page in place, without going through VisitUrl or touching history.
        wv.reload();
    }


}
