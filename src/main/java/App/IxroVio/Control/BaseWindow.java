/*
 * Builds a framed window: border images, a title bar with close and minimize buttons, and a
 * content SuperWindow created from the window name. The content is added directly, or wrapped in a
 * ScrollView when its class is not in a fixed list. Every child rectangle comes from the current
 * LayoutParams, and AdjustPosition repeats the constructor's formulas when the size changes.
 * Events from the content window are relayed through FireEvent to the listener set with
 * setOnDataPassListener. The context must be a Launcher, since close, minimize, attach and detach
 * all cast it.
 */
package App.IxroVio.Control;

import App.IxroVio.Launcher.ApplicationInfo;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MapNavigator;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MyComputer;
import App.IxroVio.R;
import App.IxroVio.UserReg;
import App.IxroVio.WindowsIE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class BaseWindow extends AbsoluteLayout{
	/**
	 * Listener that receives data passed up from the content window; null means events are
	 * dropped.
	 */
	private EventPool.OperateEventListener micData = null;	
	
	private SuperWindow wnd = null;
	private ScrollView scrollView = null;
	private AbsoluteLayout.LayoutParams lp;
	public Object para;
	private Context context;
	private int titleBarHeight;
	public String Name ;
	public String Title; 
	
	private ImageView windowsleft;//左边条的
	private ImageView windowsright;//右边条的
	private ImageView windowsleftbottom;//下面左下角
	private ImageView windowsbottom;//下面中间
	private ImageView windowsrightbottom;//下面右下角
	private ImageButton windowBg;//窗体内背景
	private ImageView windowslefttop;//左上角
	private ImageView windowstop;//上边条的
	private ImageView windowsrighttop;//右上角
	private ImageButtonEx closeBtn;//关闭按钮
	private ImageButtonEx minBtn;//最小化按钮
	private TextView txtTitle;
	
	private Bitmap bmp;
	
	private boolean hasScrollWnd;
	private LinearLayout scrollContent;

	
	//设置窗体背景
	private void SetBackground() {
		// Frees the previous bitmap before loading one sized to the current lp.
		if (bmp != null)
			bmp.recycle();
		bmp=Setting.GetBitmapFromConfig(context, "AppListBg", "wndbg", lp.width, lp.height);  
		if (windowBg != null)
			windowBg.setImageBitmap(bmp);
	}
	
	//窗口尺寸改变时重新布置边框、按钮和内容
	public void AdjustPosition(LayoutParams layoutparams){
		setLayoutParams(layoutparams);
		lp=layoutparams;
		
		// Each piece keeps its constructor formula. Corners stay a fixed size and the top, bottom
		// and side strips stretch between them, so width and height must be at least twice
		// Setting.int16 and Setting.int34.
		windowBg.setLayoutParams(Setting.CreateLayoutParams(1, 
				0, 
				lp.width-Setting.int9, 
				lp.height-Setting.int9));
		
		windowslefttop.setLayoutParams(Setting.CreateLayoutParams(0, 
				0, 
				Setting.int16, 
				Setting.int34));
		
		windowstop.setLayoutParams(Setting.CreateLayoutParams(Setting.int16, 
				0, 
				lp.width-Setting.int16*2, 
				Setting.int34));
		windowsrighttop.setLayoutParams(Setting.CreateLayoutParams(lp.width-Setting.int16, 
				0, 
				Setting.int16, 
				Setting.int34));
		windowsleft.setLayoutParams(Setting.CreateLayoutParams(0, 
				Setting.int34, 
				Setting.int16, 
				lp.height-Setting.int34*2));
		windowsright.setLayoutParams(Setting.CreateLayoutParams(lp.width-Setting.int16,
				Setting.int34, 
				Setting.int16, 
				lp.height-Setting.int34*2));
		windowsleftbottom.setLayoutParams(Setting.CreateLayoutParams(0,
				lp.height-Setting.int34, 
				Setting.int16, 
				Setting.int34));
		windowsbottom.setLayoutParams(Setting.CreateLayoutParams(Setting.int16,
				lp.height-Setting.int34, 
				lp.width-Setting.int16*2, 
				Setting.int34));
		windowsrightbottom.setLayoutParams(Setting.CreateLayoutParams(lp.width-Setting.int16, 
				lp.height-Setting.int34, 
				Setting.int16, 
				Setting.int34));
		
		// Centres the close button vertically in the title bar; for example, titleBarHeight 50 and
		// a 36-high button give top (50-36)/2 = 7.
		closeBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int36,Setting.int36,Setting.int4,(titleBarHeight-Setting.int36)/2));
		Setting.Rect rcBtn=Setting.GetRect(closeBtn);
		// The minimize button copies the close button's size and top and starts at its right edge.
		minBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtn.width,rcBtn.height,rcBtn.right,rcBtn.top));

		rcBtn=Setting.GetRect(minBtn);
		
		// The title starts about two button widths in; a 36-wide button gives (int)(36*2.1) = 75.
		txtTitle.setLayoutParams(Setting.CreateLayoutParams((int)(rcBtn.width*2.1),0,lp.width-Setting.int32*3,titleBarHeight));
        
		// Windows added directly are placed below the title bar. The others are sized inside the
		// ScrollView at its origin, slightly narrower than the view.
		if (hasScrollWnd) {
	        if (wnd != null)
	        	wnd.AdjustPosition(
	        			new AbsoluteLayout.LayoutParams(lp.width-Setting.int9,
	        			lp.height-titleBarHeight-Setting.int9,
	        			0,
	        			titleBarHeight));
		} else {
			if (scrollView != null)
				scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width-Setting.int9, 
						lp.height-titleBarHeight-Setting.int9, 
						1, 
						titleBarHeight));
	        if (wnd != null)
	        	wnd.AdjustPosition(new AbsoluteLayout.LayoutParams(
	        			lp.width-2, lp.height-titleBarHeight-1, 0, 0));			
		}
	}
	
	//把内容窗体的事件转发给监听者
	private void FireEvent(Object data) {
		if (micData != null) {
			// A fresh manager is built per event and holds only the current listener.
			EventPool.OperateManager oEvent = new EventPool().new OperateManager();
			oEvent.addOperateListener(micData);
			oEvent.fireOperate(data);
		}
	}
	
	//设置数据传递监听
	public void setOnDataPassListener(EventPool.OperateEventListener mic) {
		this.micData = mic;
	}
	
	//构造窗体：画边框和标题栏按钮，并按名称反射创建内容窗体
	public BaseWindow(Context _context, String name, String caption,  
			Object pa, LayoutParams childLp) {
		super(_context);

		// lp must be set first, because every child position below is computed from it.
		setLayoutParams(childLp); 
		lp=childLp;
		para = pa;
		context=_context;
		
		titleBarHeight = Setting.TitleBarHeight;
		Name = name;
		Setting st= new Setting();

		Title=caption + ((Setting.LoginNick == "") ? Setting.GetText(context, "UnRegTips") : "");
		// Global flag, set on every window construction.
		Setting.IsWndOpened = true;
	
		//画窗体的边框
		windowsleft=st.AddImageView(context, this, R.drawable.windowsleft, 0, Setting.int34, Setting.int16, lp.height-Setting.int34*2);
		windowsright=st.AddImageView(context, this, R.drawable.windowsright, lp.width-Setting.int16, Setting.int34, Setting.int16, lp.height-Setting.int34*2);
		
		windowsleftbottom=st.AddImageView(context, this, R.drawable.windowsleftbottom, 0, lp.height-Setting.int34, Setting.int16, Setting.int34);

		windowsbottom=st.AddImageView(context, this, R.drawable.windowsbottom, Setting.int16, lp.height-Setting.int34, lp.width-Setting.int16*2, Setting.int34);
		windowsrightbottom=st.AddImageView(context, this, R.drawable.windowsrightbottom, 
				lp.width-Setting.int16, lp.height-Setting.int34, Setting.int16, Setting.int34);

		// Added after the side and bottom strips but before the top ones, so later views are drawn
		// above it.
		windowBg = st.AddImageButton(context, this, 0, 1, 0,lp.width- Setting.int9, lp.height-Setting.int9);
		windowBg.setEnabled(false);
		windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
		windowBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);
		
		windowslefttop=st.AddImageView(context, this, R.drawable.windowslefttop, 0, 0, Setting.int16, Setting.int34);

		windowstop=st.AddImageView(context, this, R.drawable.windowstop, Setting.int16, 0, lp.width-Setting.int16*2, Setting.int34);
		windowsrighttop=st.AddImageView(context, this, R.drawable.windowsrighttop, lp.width-Setting.int16, 0, Setting.int16, Setting.int34);
		
		closeBtn=new ImageButtonEx(context, "windowsbutton_close", 
				new AbsoluteLayout.LayoutParams(Setting.int36,
						Setting.int36,
						Setting.int4,
						(titleBarHeight-Setting.int36)/2));
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Launcher)context).DesktopClick();
				((Launcher)context).CloseWindow(Name);
			}
		});
		addView(closeBtn);
		
		Setting.Rect rcBtn=Setting.GetRect(closeBtn); 
		minBtn=new ImageButtonEx(context, "windowsbutton_min", 
				new AbsoluteLayout.LayoutParams(rcBtn.width,
						rcBtn.height,
						rcBtn.right,rcBtn.top));
		minBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Launcher)context).DesktopClick();
				wnd.setVisibility(View.INVISIBLE);
				setVisibility(View.INVISIBLE);
			}
		});
		rcBtn=Setting.GetRect(minBtn);
		addView(minBtn);

		txtTitle = st.AddTextView(context, this, Title.replace("_", "-"),
				(int)(rcBtn.width*2.1), 0, lp.width-Setting.int32*3,titleBarHeight);
        txtTitle.setSingleLine();
		txtTitle.setTextSize(Setting.RatioFont(14));
		txtTitle.setTextColor(Color.DKGRAY);
		
		//通过反射按名称创建对应的窗体实例
		String wndClass = name.substring(4);
		if (wndClass.indexOf("#") != -1)
			wndClass = wndClass.substring(0, wndClass.indexOf("#"));
		String className = "App.IxroVio." + wndClass;
	    wnd = (SuperWindow) st.createWindowInstance(context, className ,
				new AbsoluteLayout.LayoutParams(lp.width-Setting.int9, 
						lp.height-titleBarHeight-Setting.int9, 
						0, 
						titleBarHeight));

		// If no instance is created, the frame still shows but has no content, scroll view or
		// parameter suffix.
		if (wnd != null) { 
			if (para instanceof ImageButtonEx) {
				ImageButtonEx ibe = (ImageButtonEx)para;
				ApplicationInfo info = (ApplicationInfo)ibe.getTag();
				// The intent URI must contain "CustomeFolder", because substring(-1) would throw;
				// the suffix runs from that word to the end.
				String uri = info.intent.toUri(0);
				uri = uri.substring(uri.indexOf("CustomeFolder"));
				Name += "_Para_" + uri;
			} else if (!para.toString().equals(""))
				Name = Name +"_Para_"+ para.toString();
			wnd.setTag(Name);
			wnd.setOnDataPassListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					FireEvent(event.getPara());
				}
			});
			
			// Wrapping wndClass in commas forces a whole-name match, so "Setting" alone would not
			// match "SettingTheme".
			hasScrollWnd = ",UserPreRegist,LanguageMaster,SettingDesktopBg,FindPass,AboutUs,SettingShortCut,CustomShortCut,FindFiles,SettingTheme,SettingCustomMenu,WindowsIE,RandomChat,MusicPlayer,TaskManager,InstalledApps,MyComputer,UnInstalledApps,SettingDesktopIcon,SettingStartMenuIcon,SettingSideBar,Usage,WeatherCity,UserPreRegist,AboutUs,SettingShortCut,FindFiles,SettingTheme,SettingCustomMenu,SettingDesktopBg,WindowsIE,RandomChat,MusicPlayer,TaskManager,InstalledApps,MyComputer,UnInstalledApps,SettingDesktopIcon,SettingStartMenuIcon,SettingSideBar,Usage,WeatherCity,".indexOf("," + wndClass + ",") != -1;
			if (hasScrollWnd)
				addView(wnd);
			else {
		        // Content is put in a LinearLayout inside a ScrollView so that content taller than
		        // the window can scroll.
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
		        		LinearLayout.LayoutParams.WRAP_CONTENT);  
		        scrollContent = new LinearLayout(context);
		        scrollView = new ScrollView(context);  
		        scrollContent.addView(wnd, params);
		        scrollView.addView(scrollContent);
		        addView(scrollView , new AbsoluteLayout.LayoutParams(lp.width-Setting.int9, 
								lp.height-titleBarHeight-Setting.int9, 
								1, 
								titleBarHeight));
			}		
		}
		
		if (wnd != null) {
			wnd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Launcher)context).DesktopClick();
				}
			});
		}
		// Runs last, after lp is final, so the bitmap matches the window size.
		SetBackground();
	}
	
	//关闭时隐藏软键盘
	@Override
	protected void onDetachedFromWindow() {
		((Launcher)context).showSoftInput(false);
		// Hides the soft keyboard when the window is removed.
		super.onDetachedFromWindow();
	}

	//加入后隐藏软键盘并刷新任务栏按钮
	@Override
	protected void onAttachedToWindow() {
		((Launcher)context).showSoftInput(false);
		((Launcher)context).DrawAppBarButton();
		// Refreshes the task bar buttons so they include this window.
		super.onAttachedToWindow();
	}

	//按窗体类型处理传入的参数
	public void ProcessPara(Object myPara) {
		// Null, empty or whitespace-only parameters are ignored.
		if (myPara == null)
			return;
		String res = myPara.toString().trim();
		if (res.equals(""))
			return;
		// The first matching substring of Name decides the content type. wnd is then cast to that
		// class, so the name and the content class must agree.
		if (Name.indexOf("WindowsIE") != -1) {
			WindowsIE wi = (WindowsIE)wnd;
			wi.GotoUrl(res);
		} else if (Name.indexOf("MyComputer") != -1) {
			MyComputer wi = (MyComputer)wnd;
			String path = Setting.UrlDecode(res);
			// The path is URL-decoded before MyComputer visits it.
			wi.VisitDir(path);
		} else if (Name.indexOf("UserReg") != -1) {
			UserReg wi = (UserReg)wnd;
			wi.processPaypal(res);
		} else if (Name.indexOf("MapNavigator") != -1) {
			MapNavigator wi = (MapNavigator)wnd;
			wi.GotoUrl(res.replace("map://", "http://")); // 地图快捷方式存为map://
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Keeps the content window's visibility in step with the frame.
		super.setVisibility(visibility);
		if (wnd != null)
			wnd.setVisibility(visibility);
	}
	
	//开关窗口
	public void ShowWindow(boolean isShow) {
		setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	//关闭时，响应关闭事件
	public void FireCloseWindows() {
		// The content window's close handling runs before the background bitmap is freed.
		if (wnd != null)
			wnd.FireCloseWindows();
		if (bmp != null)
			bmp.recycle();
	}

	//转给内容窗体的特殊操作
	public void FireSpecialOperate() {
		if (wnd != null)
			wnd.FireSpecialOperate();		
	}
}
