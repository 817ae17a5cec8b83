/*
 * Builds a top menu bar for the app list: three text buttons (file, sort, tool) are placed left to
 * right with absolute coordinates over a background image. Each button first stores an anchor
 * point in Setting.MouseX/MouseY, then builds a MenuPanel of "label:key" items and adds it to the
 * launcher's al layout. Picked keys are sent to the parent view, which must be an InstalledApps,
 * to the launcher, or to system settings screens. The constructor also sets the checked state of
 * the voice and background-music menu items from saved config.
 */
package App.IxroVio.Control;

import App.IxroVio.InstalledApps;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**APP的菜单条类**/
public class AppTopMenuBar extends AbsoluteLayout {
	//常用属性
	private Context context;
	/**
	 * Inset in pixels used around the background and as the x/y start of the first button.
	 */
	private int padding = 4;//四周的间距
	private ImageView imgBg;
	private ImageButtonEx btnFile;
	private ImageButtonEx btnView;
	private ImageButtonEx btnTool;
	//初始化对象
	public AppTopMenuBar(Context mainContext, LayoutParams lp) {
		super(mainContext);//调用父类的构造函数
    	setLayoutParams(lp);
    	context = mainContext;
    	Setting setting = new Setting();
		//对象操作-初始化及事件操作
    	//背景框
    	imgBg = setting.AddImageView(context,this, R.drawable.clearbg,  padding, padding, lp.width-2*padding, setting.int56);
    	//文件下拉菜单
    	btnFile =  new ImageButtonEx(context,Setting.GetText(context,"BtnFile"), R.drawable.clearbg , 0, 0,false);
    	// The file button's width depends on Setting.IsEnglish (int120 or int100); its x is
    	// padding plus int4 and its y is padding.
    	addView( btnFile, new LayoutParams(setting.IsEnglish? setting.int120 : setting.int100 , setting.int32,  padding+setting.int4, padding) );
    	// The sort and tool buttons copy this rect's width, height and top and chain off its right
    	// edge, so resizing the file button shifts both.
    	Setting.Rect rcFile = Setting.GetRect(btnFile);
    	btnFile.setOnClickListener(new OnClickListener(){
    		public void onClick(View target){
    			SetMousePosition(target);//设置鼠标位置
    			ShowFileMenu(); //文件菜单显示
    		}
    	});
    	//排序下拉菜单
    	btnView =  new ImageButtonEx(context,Setting.GetText(context,"BtnSort"), R.drawable.clearbg, 0, 0,false);
    	addView( btnView, new LayoutParams(rcFile.width , rcFile.height,  rcFile.right + setting.int4, rcFile.top) );
    	Setting.Rect rcView = Setting.GetRect(btnView);
    	btnView.setOnClickListener(new OnClickListener(){
    		public void onClick(View target){
    			SetMousePosition(target);//设置鼠标位置
    			ShowSortMenu(); //排序菜单显示
    		}
    	});
    	//工具下拉菜单
    	btnTool =  new ImageButtonEx(context,Setting.GetText(context,"BtnTool"), R.drawable.clearbg, 0, 0,false);
    	addView( btnTool, new LayoutParams(rcFile.width , rcFile.height,  rcView.right + setting.int4, rcFile.top) );
		btnTool.setOnClickListener(new OnClickListener(){
			public void onClick(View target){
				SetMousePosition(target);//设置鼠标位置
				ShowToolMenu(); 
			}
		}); 
		//刷新语音音色
		String voices = "";
		// Each VoiceEngines entry must contain a colon, since the part after it is read at index
		// 1; e.g. "A:x,B:y" gives "voice_x,voice_y,".
		String[] voice = Setting.GetText(context,"VoiceEngines").split(",");//各国语言
		for (int i=0;i<voice.length;i++)
		{
			String[] menuPara = voice[i].split(":");
			voices = voices + "voice_" + menuPara[1] + ",";				
		}
	    // With no saved speaker the default depends on the UI language; the saved or default value
	    // selects one of the voice_ items built above.
	    String VoiceSpeaker = Setting.GetConfig(context,"VoiceSpeaker",Setting.IsEnglish?"mary":"vixq");
	    Setting.setMenuStatus(voices,"voice_"+VoiceSpeaker); 
		//显示背景音乐选择状态
    	String BgMusicSetting = Setting.GetConfig(context,"BgMusicSetting","NoBgMusicSetting");
    	// Only one of the two background-music keys is marked, chosen by the saved config or
    	// NoBgMusicSetting.
    	Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting",BgMusicSetting); 
	}
	/**调整布局**/
	public void AdjustPosition(LayoutParams lp){
		setLayoutParams(lp);
		//背景框
    	imgBg.setLayoutParams(Setting.CreateLayoutParams(padding, padding, lp.width-2*padding, Setting.int56));
    	//文件下拉菜单
    	btnFile.setLayoutParams(new LayoutParams(Setting.int100 , Setting.int32, padding+Setting.int4, padding) );
    	Setting.Rect rcFile = Setting.GetRect(btnFile);
    	//排序下拉菜单
    	btnView.setLayoutParams(new LayoutParams(rcFile.width , rcFile.height,  rcFile.right + Setting.int4, rcFile.top) );
    	Setting.Rect rcView = Setting.GetRect(btnView);
    	//工具下拉菜单
    	btnTool.setLayoutParams(new LayoutParams(rcFile.width , rcFile.height,  rcView.right + Setting.int4, rcFile.top) );
	}
	/**显示排序操作菜单**/
	protected void ShowSortMenu(){
		boolean hasTapPage = ((InstalledApps) this.getParent()).hasTapPage;	
		// One update item and one delete item per sort key in Setting.AppList, in list order; keys
		// are trimmed before use.
		Object[] menuUpdate = new Object[Setting.AppList.size()]; 
		Object[] menuDelete = new Object[Setting.AppList.size()];
        String key;
        for(int hsIndex = 0; hsIndex<Setting.AppList.size(); hsIndex++ ){	      	
        	key = ((String) Setting.AppList.getKey(hsIndex)).trim();
        	menuDelete[hsIndex] = key+":Delete_"+key;
        	menuUpdate[hsIndex] = key+":Update_"+key;            	
        } 
        
        // Without a tab page the create item gets "-" added to its label and the update and delete
        // groups become empty strings.
        Object[] Menus = { 	
        					Setting.GetText(context,"MenuCreateSort")+(hasTapPage?"":"-")+":CreateSort",
        					!hasTapPage?"":new Object[]{ Setting.GetText(context,"MenuUpdateSort")+":UpdateSort",menuUpdate},
        					!hasTapPage?"":new Object[]{ Setting.GetText(context,"MenuDeleteSort")+":DeleteSort",menuDelete}
        					};    

		MenuPanel mp = new MenuPanel(context, Menus);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {

			public void Operate(EventPool.OperateEvent event) {
				String SelectedItem = event.getPara().toString();
				// Delete_ is checked before Update_; the sort name is the key with that prefix
				// replaced by nothing.
				if (!SelectedItem.contains("MoveTo_"))
				{
					if (SelectedItem.equals("CreateSort")) 
					{
						((InstalledApps) AppTopMenuBar.this.getParent()).CreateSort();
					} else if(SelectedItem.contains("Delete_")) {
						((InstalledApps) AppTopMenuBar.this.getParent()).DeleteSort(SelectedItem.replace("Delete_",""));
					} else if(SelectedItem.contains("Update_")) {
						((InstalledApps) AppTopMenuBar.this.getParent()).UpdateSort(SelectedItem.replace("Update_",""));

					}
				}

			}

		});

		try{
		Setting.GetLauncher(context).al.addView(mp);}catch(Exception e){}
	}
	/**显示工具操作菜单**/
	protected void ShowToolMenu(){
		Object[] Menus = { 	Setting.GetText(context,"MenuAppBackground")+":AppBackground", 
				Setting.GetText(context,"MenuAppBackgroundOnline")+":AppBackgroundOnline", 
				Setting.GetText(context,"MenuClearAppBackground")+"-:ClearAppBackground", 
							Setting.GetText(context,"MenuQRCodeInstall")+":QRCodeInstall"
        				}; 
		
		MenuPanel mp = new MenuPanel(context, Menus);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {

			public void Operate(EventPool.OperateEvent event) {
				String SelectedItem = event.getPara().toString();
				if (SelectedItem.equals("AppBackground")) {
					Setting.GetLauncher(context).SetAppBackground(true);

				}
				else if (SelectedItem.equals("ClearAppBackground"))
				{
					Setting.GetLauncher(context).SetAppBackground(false);
				}
				else if (SelectedItem.equals("QRCodeInstall"))
				{
					((InstalledApps) AppTopMenuBar.this.getParent()).QRCodeInstall();
				}
				else if (SelectedItem.equals("AppBackgroundOnline")) {
					Setting.GetLauncher(context).AppBackgroundOnline();

				} 
				((InstalledApps) AppTopMenuBar.this.getParent()).Close();
			} 

		});

		try{
		Setting.GetLauncher(context).al.addView(mp);}catch(Exception e){}
	}
	/** 显示文件操作菜单**/
	protected void ShowFileMenu(){	
		// The parent must be an InstalledApps; its currentSort decides which file items are
		// offered.
		String code = ((InstalledApps)this.getParent()).currentSort;//获取当前分类编号
		Object[] Menus = {Setting.GetText(context,"MenuAppOperate")+"-:AppOperate", 
				Setting.GetText(context,"MenuSysSettings")+":SysSettings",
				Setting.GetText(context,"MenuAppSettings")+ (code.equals("OtherApp")?"":"-") +":AppSettings",
				code.equals("OtherApp")?"":Setting.GetText(context,"MenuAddAppOrRemove")+":AddAppOrRemove"
				};
		
		MenuPanel mp = new MenuPanel(context, Menus);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {

			public void Operate(EventPool.OperateEvent event) {
				String SelectedItem = event.getPara().toString();
				if (SelectedItem.equals("AppOperate")) {
					Setting.ShowMessage(context,Setting.GetText(context,"AppFileTips")+Setting.GetText(context,"AddAppTips"));
				}else if (SelectedItem.equals("SysSettings")) {
					Execute.OpenSettingDlg(context,Settings.ACTION_SETTINGS);
				} else if (SelectedItem.equals("AppSettings")) {
					Execute.OpenSettingDlg(context,Settings.ACTION_APPLICATION_SETTINGS);

				} 
				else if (SelectedItem.equals("AddAppOrRemove")) {
					try{
					((InstalledApps) AppTopMenuBar.this.getParent()).AddOrMoveApp();}catch(Exception e){}
				}
			} 

		});
		
		try{
		Setting.GetLauncher(context).al.addView(mp);}catch(Exception e){}
	}
	/**利用Settings实用类获取 鼠标操作特定区域坐标**/
	private void SetMousePosition(View v){
		try{
			Setting.Rect rt = Setting.GetRect((AppTopMenuBar)v.getParent()); 
			Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
			Setting.MouseY = rt.bottom + rt.height;
		} catch (Exception e) {
		}
	}
}
