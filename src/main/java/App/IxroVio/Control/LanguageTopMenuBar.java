/*
 * Builds a top bar of three text buttons over a background image, each of which opens a popup
 * MenuPanel of choices attached to the launcher's layout rather than to the bar. Menu picks are
 * handed to the parent view, cast to LanguageMaster, which applies voice, mode, background music
 * and wallpaper changes. The constructor also marks the current voice and background music entries
 * through Setting.setMenuStatus, using stored config values. Each button press first writes a
 * position just below the bar into Setting.MouseX and Setting.MouseY, then builds its menu.
 */
package App.IxroVio.Control;

import App.IxroVio.LanguageMaster;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class LanguageTopMenuBar extends AbsoluteLayout {
	/**
	 * Inset in pixels kept around the background image and before the first button's left and top
	 * edges.
	 */
	private int padding = 4;	
	private ImageButtonEx btnFile,btnView,btnTool;
	private ImageView imgBg;
	
	private Context context;
	
	public LanguageTopMenuBar(Context mainContext,LayoutParams lp) {
		super(mainContext); 

		this.setLayoutParams(lp);

		context = mainContext;
		
		Setting setting = new Setting();
		// The background spans the bar's width less the padding on both sides, e.g. lp.width 480
		// gives an image 472 wide starting at x=4.
		imgBg = setting.AddImageView(context, this, R.drawable.clearbg, padding, padding, lp.width-padding*2, Setting.int56);

		btnFile = new ImageButtonEx(context,Setting.GetText(context, "BtnOpeate"), R.drawable.clearbg, 0, 0, false);
		// Only the File button's width depends on Setting.IsEnglish; the other two copy its size
		// through rcFile.
		this.addView(btnFile,new AbsoluteLayout.LayoutParams(Setting.IsEnglish?Setting.int120:Setting.int100,Setting.int32,padding + Setting.int4,padding));
		// Read right after addView so the next button can be chained: each button starts at the
		// previous one's right edge plus int4, on the File button's top.
		Setting.Rect rcFile = Setting.GetRect(btnFile);
		btnFile.setOnClickListener(new OnClickListener()
	    {							
	         public void onClick(View v)
			 {
	        	 SetMousePosition(v);				        	   
				 ShowFileMenu();
			 }
		});				
		
		btnView = new ImageButtonEx(context,Setting.GetText(context, "BtnStyle"), R.drawable.clearbg, 0, 0, false);
		this.addView(btnView,new AbsoluteLayout.LayoutParams(rcFile.width,rcFile.height,rcFile.right + Setting.int4,rcFile.top));
		Setting.Rect rcView = Setting.GetRect(btnView);
		btnView.setOnClickListener(new OnClickListener()
	    {
	         public void onClick(View v)
			 {
	        	 SetMousePosition(v);
	        	 ShowVoiceMenu();		        	   
			 }
		});				
		
		btnTool = new ImageButtonEx(context,Setting.GetText(context, "BtnTool"), R.drawable.clearbg, 0, 0, false);
		this.addView(btnTool,new AbsoluteLayout.LayoutParams(rcFile.width,rcFile.height,rcView.right + Setting.int4,rcFile.top));
		btnTool.setOnClickListener(new OnClickListener()
	    {
	    	public void onClick(View v)
			{
	    		SetMousePosition(v);
	    		ShowToolMenu();
			}
		});
		
		// VoiceEngines is a comma list of "label:key" pairs and each entry must contain a colon;
		// only the key is kept, so "A:x,B:y" yields "voice_x,voice_y,".
		String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
		String voices = "";
        for(int i=0;i<voice.length;i++){
        	String[] menuPara = voice[i].split(":");
        	voices += "voice_" + menuPara[1] + ",";
        }
        
        String VoiceSpeaker = Setting.GetConfig(context, "VoiceSpeaker", Setting.IsEnglish?"mary":"vixq");
        // The stored speaker gets the same "voice_" prefix as the list so it can match one of its
        // entries.
        Setting.setMenuStatus(voices, "voice_" + VoiceSpeaker);
		
        String BgMusicSetting = Setting.GetConfig(context, "BgMusicSetting", "NoBgMusicSetting");
        Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", BgMusicSetting);
	}
	
	/**
	 * Re-applies the constructor's layout for new bounds, except that the File button width here
	 * is always int100, whatever IsEnglish is.
	 */
	public void AdjustPosition(LayoutParams lp){
		this.setLayoutParams(lp);

		imgBg.setLayoutParams(Setting.CreateLayoutParams(padding, padding, lp.width-padding*2, Setting.int56));
		
		btnFile.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int100,Setting.int32,padding + Setting.int4,padding));
		Setting.Rect rcFile = Setting.GetRect(btnFile);
		
		btnView.setLayoutParams(new AbsoluteLayout.LayoutParams(rcFile.width,rcFile.height,rcFile.right + Setting.int4,rcFile.top));
		Setting.Rect rcView = Setting.GetRect(btnView);		
		
		btnTool.setLayoutParams(new AbsoluteLayout.LayoutParams(rcFile.width,rcFile.height,rcView.right + Setting.int4,rcFile.top));
	}	
	
	/**
	 * Items are "label:voice_key" built from the same VoiceEngines list; in TranslateMode two
	 * fixed English voices replace them.
	 */
	protected void ShowVoiceMenu(){
		String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
		Object[] voiceMenu = new Object[voice.length]; 
        for(int i=0;i<voice.length;i++){
        	String[] menuPara = voice[i].split(":");
        	voiceMenu[i] = menuPara[0] + ":voice_" + menuPara[1];
        }
        
        Object[] voiceEnglishMenu = new Object[]{
    		Setting.GetText(context, "MenuEnglishMan") + ":eng_henry",
    		Setting.GetText(context, "MenuEnglishWoman") + ":eng_mary",
        };
		
        Object[] menuArr = Setting.OperateMode.equals("TranslateMode")?voiceEnglishMenu:voiceMenu;
		
		try{
			MenuPanel mp = new MenuPanel(context,menuArr);
			// All three menus built by this class use this same tag.
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
				public void Operate(EventPool.OperateEvent event) {
					// The parameter is the item's key after the colon; its prefix chooses the
					// handler and is stripped, so "voice_vixq" calls SetVoice("vixq") and
					// "eng_mary" calls SetEnglishVoice("mary").
					String menuName = event.getPara().toString();

					if(menuName.startsWith("voice_"))
						((LanguageMaster)getParent()).SetVoice(menuName.substring(6));
					else if(menuName.startsWith("eng_"))
						((LanguageMaster)getParent()).SetEnglishVoice(menuName.substring(4));
				}
			});
			// Any exception while building or attaching the panel is swallowed, so the menu simply
			// does not appear.
			Setting.GetLauncher(context).al.addView(mp);
		}
		catch(Exception ex){
		}		
	}
	
	protected void ShowToolMenu(){
		// A nested array forms a submenu: its first element is the header item and its second
		// holds the child items.
		Object[] menuArr = new Object[]{				
			new Object[]{
				Setting.GetText(context, "MenuBgMusicSetting") + "-:BgMusicSetting",
				new Object[]{ 
					Setting.GetText(context, "MenuHaveBgMusicSetting") + ":HaveBgMusicSetting",
					Setting.GetText(context, "MenuNoBgMusicSetting") + ":NoBgMusicSetting"},				
			},
			Setting.GetText(context, "MenuRestoreDefaultSetting") + ":RestoreDefault",						
		};			
		
		try{
			MenuPanel mp = new MenuPanel(context,menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();

					if(menuName.equals("HaveBgMusicSetting") || menuName.equals("NoBgMusicSetting"))
						((LanguageMaster)getParent()).SetBgMusicSetting(menuName);
					else if(menuName.equals("RestoreDefault")){
						// The desk background is restored to its default before the parent is
						// asked to set its paper again.
						Setting.RestoreDeskBg(context);
						((LanguageMaster)getParent()).SetPaper();
					}
					else if(menuName.equals("Usage"))
						Setting.GetLauncher(context).CreateWindow("Usage", Setting.GetText(context, "WndUsage"), "");
				}
			});
			Setting.GetLauncher(context).al.addView(mp);
		}
		catch(Exception ex){
		}		
	}		
	
	protected void ShowFileMenu(){
		Object[] menuArr = new Object[]{
			    Setting.GetText(context, "MenuTranslateMode") + ":TranslateMode",
			    Setting.GetText(context, "MenuChangeSoundMode") + ":ChangeSoundMode",
    			Setting.GetText(context, "MenuChatMode") + ":ChatMode",
		};
		
		try{
			MenuPanel mp = new MenuPanel(context,menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
				public void Operate(EventPool.OperateEvent event) {
					String menuName = event.getPara().toString();
					
					// Each mode choice sets a voice first, the English "mary" for translation and
					// "vixq" for the other two, then switches the parent's mode.
					if(menuName.equals("TranslateMode")){
						((LanguageMaster)getParent()).SetEnglishVoice("mary");
						((LanguageMaster)getParent()).TranslateMode();
					}
					else if(menuName.equals("ChangeSoundMode")){
						((LanguageMaster)getParent()).SetVoice("vixq");
						((LanguageMaster)getParent()).ChangeSoundMode();
					}
					else if(menuName.equals("ChatMode")){
						((LanguageMaster)getParent()).SetVoice("vixq");
						((LanguageMaster)getParent()).ChatMode();
					}
				}
			});
			Setting.GetLauncher(context).al.addView(mp);
		}
		catch(Exception ex){
		}		
	}		
	
	/**
	 * X is the pressed button's left plus int4 and Y is the bar's bottom plus its height, e.g. a
	 * bar at top 0 with height 60 gives Y=120; if v's parent is not this bar the cast fails and
	 * the previous values stay.
	 */
	private void SetMousePosition(View v){
		try{
			Setting.Rect rt = Setting.GetRect((LanguageTopMenuBar)v.getParent());
			Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
			Setting.MouseY = rt.bottom + rt.height;
		}
		catch(Exception ex){
		}			
	}	
}
