/*
 * Hosts a web page in which the user picks a PNG icon, then downloads the picked file to iconPath
 * and reports the result. The constructor stacks a full-size background image, a title strip,
 * three buttons along the bottom and a WebControl filling the space between, and AdjustPosition
 * repeats the same geometry for a new size. When the web control reports a link, or Confirm is
 * pressed, download lays a DownloadProcessBar over the window, tagged so AdjustPosition and
 * CloseWindow can find it. The listener set through setOnDownloadPngListener receives either
 * "CloseEvent" from Cancel or the saved path, and on both of these the background bitmap is
 * recycled.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 搜索Png资源窗口。
 */
public class SearchPngIcon extends SuperWindow {	
	
	private Context context;
	/**
	 * url holds the last link reported by the web control and stays empty until then; iconPath is
	 * the save target handed to every DownloadProcessBar.
	 */
	private String url = "", iconPath = "";	
	private Setting.Rect rcWnd;	
	private ImageButton windowBg;	
	private TextView txtTips;
	private WindowButton buttonConfirm, buttonBack, buttonCancel;
	private WebControl wc;	
	/**
	 * Background bitmap owned by this window; it is recycled when replaced and when control passes
	 * back to the listener, so it must not be drawn after that.
	 */
	private Bitmap bmp;
	/**
	 * Receives both the cancel signal and the saved path; the field is read when the event fires,
	 * so setting it after construction still takes effect.
	 */
	private EventPool.OperateEventListener mic;
	
	public SearchPngIcon(Context context, String searchWeb, String iconPath, String webUrl, AbsoluteLayout.LayoutParams lp)
	{
		super(context);
		this.context = context;
		this.iconPath = iconPath;

		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		Setting setting = new Setting();
	       
		windowBg = setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width, rcWnd.height);
		// Disabled so the full-window button serves only as a painted backdrop.
		windowBg.setEnabled(false);
		windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
		windowBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);
		
		txtTips = Setting.AddTextView(context, this, searchWeb, 0, 0, rcWnd.width, Setting.int60);
		txtTips.setTextColor(Color.BLACK);
		txtTips.setGravity(Gravity.CENTER);
		txtTips.setTextSize(Setting.RatioFont(16));
		Setting.Rect rcTips = Setting.GetRect(txtTips);
		
		buttonConfirm = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context, "Confirm"), 10, rcWnd.height - Setting.int70);
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				download(url);
			}
		});
		
		// Back and Cancel are placed provisionally here; only their measured sizes matter, because
		// the block below repositions all three buttons.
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
				// A fresh OperateManager per click carries the one listener, so registrations do
				// not pile up between clicks.
				EventPool.OperateManager manager = (new EventPool()).new OperateManager();
				manager.addOperateListener(mic);
				manager.fireOperate("CloseEvent");	
				if(bmp != null)
				{
					bmp.recycle();
				}
			}
		});		
		
		// Confirm is collapsed to zero width, so the row centres just Back and Cancel with two
		// 10-pixel gaps: for a 600-wide window with both buttons 120 wide, x = (600 - 120 - 0 -
		// 120 - 20) / 2 = 170, Back spans 180 to 300 and Cancel 310 to 430, leaving 170 on each
		// side.
		rcConfirm.width = 0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height, (lp.width - rcCancel.width - rcConfirm.width - rcBack.width - 20) / 2, rcWnd.height - rcConfirm.height));
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width, rcBack.height, rcConfirm.right + 10, rcConfirm.top));
		rcBack = Setting.GetRect(buttonBack);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height, rcBack.right + 10, rcConfirm.top));	
		
		// The web view fills from the bottom of the title strip down to 10 pixels above the button
		// row.
		wc = new WebControl(context, new AbsoluteLayout.LayoutParams(rcWnd.width, rcConfirm.top - rcTips.bottom - 10, 0, rcTips.bottom), Setting.GetUrl(context, webUrl));
		wc.bringToFront();
		wc.setTag("WebControl");	
		// A link reported by the page both updates url, so Confirm reuses it, and starts a
		// download at once.
		wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				url = event.getPara().toString();
				download(url);
			}
		});
		// Transparent so the backdrop painted by SetBackground shows behind the page.
		wc.setBackgroundColor(Color.TRANSPARENT);
		wc.wv.setBackgroundColor(Color.TRANSPARENT);
		addView(wc);
		// Runs last because it needs rcWnd and windowBg to exist.
		SetBackground();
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
		
		// Any download overlay still open is stretched to cover the resized window; tags are
		// matched by prefix.
		for(int ctrlIndex = 0; ctrlIndex < getChildCount(); ctrlIndex++)
		{
			if(getChildAt(ctrlIndex).getTag() != null && getChildAt(ctrlIndex).getTag().toString().startsWith("DownloadProcessBar"))
			{
				(((DownloadProcessBar)getChildAt(ctrlIndex))).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
			}
		}
	}
	
	private void SetBackground()
	{
		// Recycling before reassigning releases the old pixels; the replacement is sized to the
		// current window.
		if(bmp != null)
		{
			bmp.recycle();
		}		
		bmp = Setting.GetBitmapFromConfig(context, "AppListBg", "wndbg", rcWnd.width, rcWnd.height);
		if(windowBg != null)
		{
			windowBg.setImageBitmap(bmp);
		}		
	}
	
	private void download(final String url) {		
		// The first four characters of the link are dropped and the rest becomes the download
		// source, so url must be at least four characters long.
		String s = url.substring(4);
		DownloadProcessBar dpb = new DownloadProcessBar(context, s, iconPath, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
		// The tag lets AdjustPosition resize this overlay and CloseWindow remove it by name.
		dpb.setTag("DownloadProcessBar");
		dpb.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String savedPath = event.getPara().toString();
				CloseWindow("DownloadProcessBar");
				// A "CloseEvent" from the bar means the download was abandoned, so the listener is
				// told nothing and the window stays open; otherwise the saved path is forwarded.
				if(!savedPath.equals("CloseEvent"))
				{
					EventPool.OperateManager manager = (new EventPool()).new OperateManager();
					manager.addOperateListener(mic);
					manager.fireOperate(savedPath);	
					if(bmp != null)
					{
						bmp.recycle();
					}
				}
			}
		});
		addView(dpb);
		dpb.bringToFront();
	}
	
	public void setOnDownloadPngListener(EventPool.OperateEventListener oel)
	{
		mic = oel;
	}
}
