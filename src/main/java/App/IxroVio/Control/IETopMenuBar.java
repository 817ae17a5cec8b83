/*
 * Builds a browser-style top bar with four text buttons (file, history, favorites, tools) placed
 * left to right on an absolute layout. Each button is positioned from the rectangle of the button
 * before it, so the constructor and AdjustPosition must lay them out in the same order. A click
 * first stores a popup anchor in the shared Setting.MouseX/MouseY. It then builds a menu array of
 * "label:id" strings, or nested {header, submenu} arrays, shows it as a MenuPanel on the
 * launcher's al layout, and sends the chosen id to the parent, which is cast to WindowsIE. The
 * constructor also hands the saved voice and background-music choices to Setting.setMenuStatus.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;
import App.IxroVio.WindowsIE;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class IETopMenuBar extends AbsoluteLayout {
	private Context context = null;
	/**
	 * Inset for the background image and the first button; the background is lp.width minus twice
	 * this wide.
	 */
	private int padding = 4;
	private ImageView imgBg;
	private ImageButtonEx btnFile;
	private ImageButtonEx btnView;
	private ImageButtonEx btnFavorate;
	private ImageButtonEx btnTool;
	public IETopMenuBar(Context mainContext,LayoutParams lp) {
		super(mainContext);
		this.setLayoutParams(lp);
		this.context = mainContext;
		new Setting();
		//Add bg 
		imgBg = Setting.AddImageView(context, this, R.drawable.clearbg, padding, padding, lp.width - padding*2, Setting.int56);
		//Add buttons
		btnFile=new ImageButtonEx(context,Setting.GetText(context,"BtnFile"),R.drawable.clearbg,0,0,false);
		// The first button is int120 wide in English and int100 otherwise. The other three buttons
		// copy rcFile's width, height and top, so all four share one size and one row.
		this.addView(btnFile,new LayoutParams(Setting.IsEnglish?Setting.int120:Setting.int100,Setting.int32,padding+Setting.int4,padding));
		Setting.Rect rcFile=Setting.GetRect(btnFile);
		btnFile.setOnClickListener(new OnClickListener(){public void onClick(View v){
			SetMousePosition(v);
			ShowFileMenu();
		}});
		
		btnView=new ImageButtonEx(context,Setting.GetText(context,"BtnHistory"),R.drawable.clearbg,0,0,false);
		// Each later button starts Setting.int4 to the right of the previous button's right edge,
		// so its rectangle must be read after the previous button has been added.
		this.addView(btnView,new LayoutParams(rcFile.width,rcFile.height,rcFile.right+Setting.int4,rcFile.top));
		Setting.Rect rcView=Setting.GetRect(btnView);
		btnView.setOnClickListener(new OnClickListener(){public void onClick(View v){
			SetMousePosition(v);
			ShowHistoryMenu();
		}});		
				
		btnFavorate=new ImageButtonEx(context,Setting.GetText(context,"BtnFavorate"),R.drawable.clearbg,0,0,false);
		this.addView(btnFavorate,new LayoutParams(rcFile.width,rcFile.height,rcView.right+Setting.int4,rcFile.top));
		Setting.Rect rcFavorate=Setting.GetRect(btnFavorate);
		btnFavorate.setOnClickListener(new OnClickListener(){public void onClick(View v){
			SetMousePosition(v);
			ShowFavorateMenu();
		}});
		
		btnTool=new ImageButtonEx(context,Setting.GetText(context,"BtnTool"),R.drawable.clearbg,0,0,false);
		this.addView(btnTool,new LayoutParams(rcFile.width,rcFile.height,rcFavorate.right+Setting.int4,rcFile.top));
		btnTool.setOnClickListener(new OnClickListener(){public void onClick(View v){
			SetMousePosition(v);
			ShowToolMenu();
		}});
		
		//Set menu status
		String[] voice=Setting.GetText(context, "VoiceEngines").split(",");
		String voices="";
		for(int i=0;i<voice.length;i++){
			String[] menuPara=voice[i].split(":");			
			voices+="voice_"+menuPara[1]+",";
		}
		// The saved speaker defaults by language, and is prefixed the same way as the ids in the
		// group so the two can be compared.
		String VoiceSpeaker=Setting.GetConfig(context, "VoiceSpeaker",Setting.IsEnglish?"mary":"vixq");
		Setting.setMenuStatus(voices,"voice_"+VoiceSpeaker);
		
		String BgMusicSetting = Setting.GetConfig(context, "BgMusicSetting", "NoBgMusicSetting");
		Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", BgMusicSetting);
	}
	/**
	 * Reapplies the constructor's geometry for new layout params. The calls stay in the same order
	 * because each button's x comes from the rectangle of the one before it.
	 */
	public void AdjustPosition(LayoutParams lp){
		this.setLayoutParams(lp);
		imgBg.setLayoutParams(Setting.CreateLayoutParams(padding, padding, lp.width - padding*2, Setting.int56));
		btnFile.setLayoutParams(new LayoutParams(Setting.IsEnglish?Setting.int120:Setting.int100,Setting.int32,padding+Setting.int4,padding));
		Setting.Rect rcFile = Setting.GetRect(btnFile);
		btnView.setLayoutParams(new LayoutParams(rcFile.width,rcFile.height,rcFile.right+Setting.int4,rcFile.top));
		Setting.Rect rcView = Setting.GetRect(btnView);
		btnFavorate.setLayoutParams(new LayoutParams(rcFile.width,rcFile.height,rcView.right+Setting.int4,rcFile.top));
		Setting.Rect rcFavorate=Setting.GetRect(btnFavorate);		
		btnTool.setLayoutParams(new LayoutParams(rcFile.width,rcFile.height,rcFavorate.right+Setting.int4,rcFile.top));		
	}
	
	protected void ShowHistoryMenu()
	{
		String IEHistory = Setting.GetConfig(context, "IEHistory", "").trim();
		// History is stored as one config string with the URLs joined by a literal separator;
		// trimming first avoids a whitespace-only entry at either end.
		String[] urlArr=IEHistory.split("tesufengefu");
		
		// One slot for the clear entry plus one per split piece. Blank pieces leave their slot
		// null, and MenuPanel receives those nulls as they are.
		Object[] menuArr = new Object[urlArr.length+1];
		// The clear entry's label gets a "-" suffix only when some history is stored.
		menuArr[0] = Setting.GetText(context,"MenuClearHistory")+(IEHistory.equals("")?"":"-")+":ClearHistory";
		for (int i = 0; i < urlArr.length; i++) {
			String curUrl = urlArr[i].trim();
			if(!curUrl.equals(""))
			{
				// The label is cut to 30 characters with "..". Its colons become full-width colons
				// so the label itself contains no ':', while the id after the ':' keeps the full
				// URL.
				menuArr[i+1] = Setting.Substring(curUrl.replace(":", "："), 30, "..")+":"+curUrl;
			}
		}
		//Draw the menu
		try
		{			
			MenuPanel mp=new MenuPanel(context,menuArr);
			// All four menus use the same tag, so they can be found as one kind of panel.
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if(menuName.equals("ClearHistory"))
					{
						((WindowsIE)getParent()).ClearHistory();					
					}
					else if(menuName.toLowerCase().startsWith("http://")||menuName.toLowerCase().startsWith("https://"))
					{
						((WindowsIE)getParent()).OpenUrl(menuName);
					}
				}			
			});
			// The panel is added to the launcher's layout rather than to this bar. Any exception
			// while building or adding it is swallowed, so no menu appears.
			Setting.GetLauncher(context).al.addView(mp);
		}
		catch(Exception e){}
	}
	
	
	protected void ShowFavorateMenu()
	{
		String IEFavorate = Setting.GetConfig(context, "IEFavorate", "");
		// Unlike history, this string is not trimmed before splitting.
		String[] urlArr=IEFavorate.split("tesufengefu");
		
		
		Object[] menuArr = new Object[urlArr.length+1];
		menuArr[0] = Setting.GetText(context,"MenuAddtoFavorate")+(IEFavorate.equals("")?"":"-")+":AddtoFavorate";
		for (int i = 0; i < urlArr.length; i++) {
			String curUrl = urlArr[i].trim();
			// Each favorite holds a title and a URL joined by a second literal separator. Entries
			// without it are skipped and leave a null slot.
			if(curUrl.contains("tesudefengefu")){
				String[] urls = curUrl.split("tesudefengefu");
				// The title is not colon-escaped, unlike history labels.
				menuArr[i+1] = urls[0]+":"+urls[1];
			}
		}
		
		//Draw the menu
		try
		{			
			MenuPanel mp=new MenuPanel(context,menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if(menuName.equals("AddtoFavorate"))
					{
						((WindowsIE)getParent()).AddtoFavorate();					
					}
					else if(menuName.toLowerCase().startsWith("http://")||menuName.toLowerCase().startsWith("https://"))
					{
						((WindowsIE)getParent()).OpenUrl(menuName);
					}
				}			
			});
			Setting.GetLauncher(context).al.addView(mp);
		}
		catch(Exception e){}
	}

	protected void ShowToolMenu() {

		// Builds "label:voice_id" items from the same VoiceEngines pairs that the constructor uses
		// for menu status.
		String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
		Object[] voiceMenu = new Object[voice.length];
		for (int i = 0; i < voice.length; i++) {
			String[] menuPara = voice[i].split(":");
			voiceMenu[i] = menuPara[0] + ":voice_" + menuPara[1];
		}

		// English uses these two fixed voices in place of the VoiceEngines list.
		Object[] englishVoiceMenu = new Object[] { "Man:voice_henry", "Woman:voice_mary" };
		Object[] menuArr = new Object[10];
		menuArr[0] = Setting.GetText(context,"MenuReadAloud")+":ReadAloud";
		menuArr[1] = Setting.GetText(context,"MenuStopRead")+":StopRead";
		// Entries 2 and 3 are nested arrays: a header item followed by an array of submenu items.
		menuArr[2] = new Object[] { Setting.GetText(context,"MenuvoiceMenu")+":ReadSetting", Setting.IsEnglish ? englishVoiceMenu : voiceMenu };
		menuArr[3] = new Object[] { Setting.GetText(context,"MenuBgMusicSetting")+"-:BgMusicSetting",
				new Object[] { Setting.GetText(context,"MenuHaveBgMusicSetting")+":HaveBgMusicSetting", Setting.GetText(context,"MenuNoBgMusicSetting")+":NoBgMusicSetting" } };
		menuArr[4] = Setting.GetText(context,"MenuVoiceInput")+"-:VoiceInput";
		menuArr[5] = Setting.GetText(context,"MenuPreWebPage")+":PreWebPage";
		menuArr[6] = Setting.GetText(context,"MenuBackWebPage")+":BackWebPage";
		menuArr[7] = Setting.GetText(context,"MenuToFirstWebPage")+":ToFirstWebPage";
		menuArr[8] = Setting.GetText(context,"MenuToHomeWebPage")+"-:ToHomeWebPage";
		menuArr[9] = Setting.GetText(context,"MenuRefresh")+":RefreshIE";
		
		// Draw the menu
		try {
			MenuPanel mp = new MenuPanel(context, menuArr);
			mp.setTag("MenuPanel_1");
			
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					
					// A voice id has its six-character "voice_" prefix stripped before reaching
					// SetVoice, so "voice_mary" becomes "mary". PreWebPage calls GoForward and
					// BackWebPage calls GoBack.
					String menuName = event.getPara().toString();
					if (menuName.equals("PreWebPage")) {
						((WindowsIE) getParent()).GoForward();
					} else if (menuName.equals("BackWebPage")) {
						((WindowsIE) getParent()).GoBack();
					} else if (menuName.equals("ToFirstWebPage")) {
						((WindowsIE) getParent()).GoFirstPage();
					}else if (menuName.equals("ToHomeWebPage")) {
						((WindowsIE) getParent()).GoHome();
					}else if(menuName.equals("ReadAloud"))
					{
						((WindowsIE) getParent()).ReadAloud(true);						
					}
					else if(menuName.equals("VoiceInput"))
					{
						// Voice input only shows a tip message and calls nothing on the parent.
						Setting.ShowMessage(context, Setting.GetText(context,"VoiceInputTips"));					
					}
					else if(menuName.startsWith("voice_"))
					{
						((WindowsIE) getParent()).SetVoice(menuName.substring(6));						
					}
					else if(menuName.equals("HaveBgMusicSetting")||menuName.equals("NoBgMusicSetting"))						
					{
						((WindowsIE) getParent()).SetBgMusicSetting(menuName);
					}
					else if(menuName.equals("StopRead"))
					{
						((WindowsIE) getParent()).StopRead();
					}
					else if(menuName.equals("RefreshIE"))
					{
						((WindowsIE) getParent()).RefreshIE();
					}
				}
			});
			Setting.GetLauncher(context).al.addView(mp);
		} catch (Exception e) {
		}
	}

	protected void ShowFileMenu() {
		// Six fixed entries. The two labels ending in ".." are the only ones given that suffix.
		Object[] menuArr = new Object[] { 
				Setting.GetText(context,"MenuOpenWeb")+"..:OpenWeb",
				Setting.GetText(context,"MenuNewIeWindow")+"..:NewIeWindow",
				Setting.GetText(context,"MenuSaveAsPic")+"-:SaveAsPic",
				Setting.GetText(context,"MenuCreateWebShortCut")+":CreateWebShortCut",
				Setting.GetText(context,"MenuSetAsHome")+"-:SetAsHome",
				Setting.GetText(context,"MenuCloseMe")+":CloseMe" };
		// Draw the menu
		try {
			MenuPanel mp = new MenuPanel(context, menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					if (menuName.equals("CreateWebShortCut")) {
						((WindowsIE) getParent()).SetShortcut();						
					} else if (menuName.equals("SetAsHome")) {
						((WindowsIE) getParent()).SetHome();
					} else if (menuName.equals("NewIeWindow")) {
						((WindowsIE) getParent()).NewWindow();
					} else if (menuName.equals("OpenWeb")) {
						((WindowsIE) getParent()).OpenWeb();
					} else if (menuName.equals("SaveAsPic")) {
						((WindowsIE) getParent()).SaveAsPic();
					} else if (menuName.equals("CloseMe")) {
						((WindowsIE) getParent()).Close();
					}
				}
			});
			Setting.GetLauncher(context).al.addView(mp);
		} catch (Exception e) {
		}
	}

	private void SetMousePosition(View v) {
		try {
			// The cast requires the clicked view's parent to be an IETopMenuBar. If it is not, or
			// GetRect fails, the exception is swallowed and MouseX/MouseY keep their previous
			// values.
			Setting.Rect rt = Setting.GetRect((IETopMenuBar) v.getParent());
			// Every click handler calls this before building its menu. The x anchor is the
			// button's left edge plus int4.
			Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
			// The y anchor sits one bar height below the bar's bottom; a bar with bottom 64 and
			// height 64 gives 128.
			Setting.MouseY = rt.bottom + rt.height;
		} catch (Exception e) {
		}
	}
}
