/*
 * Builds a window where the user picks installed apps and built-in function shortcuts to place on
 * the launcher desktop. The constructor stacks a title, three captioned grids and a centered
 * button row, then defers loading through a Handler. The app list leaves out apps already found in
 * the launcher's installed-apps string, and the function list leaves out codes already present
 * there. Checkbox clicks record row positions in cbsApplicaton, which feeds the selected-apps
 * grid, and in cbsFunction. Confirm turns both position lists into one entry string for the
 * launcher's DrawDeskIcons; since positions index listApp and listFunctionMenu, those lists must
 * not change while a selection exists.
 */
package App.IxroVio;

import App.IxroVio.Control.CustomCheckBox;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingDesktopIcon extends SuperWindow {
    private Context context;
    private int listHeight;

    private TextView labelTitle;
	private GridView lvApp;
	private GridView lvSelected;
    private GridView lvFunctionMenu;
    private WindowButton buttonConfirm;
    private WindowButton buttonHelp;
    private WindowButton buttonCancel;

    /**
     * Apps not yet on the desktop, keyed package:class; app-grid rows, cbsApplicaton entries and
     * SaveDesktopInfo all index this table by position, so replacing it makes existing selections
     * point at different apps.
     */
    private NoSortHashtable listApp;

    /**
     * Function shortcuts offered, each a map with "Code" and "Name"; FillFunctionMenuList appends
     * to it and cbsFunction holds positions into it.
     */
    private List<Map<String, Object>> listFunctionMenu = new ArrayList<Map<String, Object>>();
    /**
     * Result of the launcher's QueryInstallApps, searched by substring to filter both lists; stays
     * empty until the deferred load runs.
     */
    private String apps = "";
    
	private Handler messageHandler;
	/**
	 * Window rectangle from the latest layout params; grid widths and row text widths are derived
	 * from it.
	 */
	private Setting.Rect rcWnd;

	public SettingDesktopIcon(Context context,AbsoluteLayout.LayoutParams lp) {
		super(context);
        this.context=context;

        setLayoutParams(lp);
        Setting s = new Setting();
        rcWnd=Setting.GetRect(lp);
        // Subtracts the fixed space reserved for captions, gaps and the button row from the window
        // height and splits the rest evenly among the three grids; integer division drops any
        // remainder, and a window too short for the reserve gives a negative height.
        listHeight = (lp.height-Setting.int60-5-Setting.int30*3-Setting.int10*2) / 3;

        labelTitle=s.AddTextView(context, this, Setting.GetText(context,"SelectDesktopIconTips"), 0,0, lp.width,Setting.int40,true);
        labelTitle.setTextColor(Color.BLACK);
        labelTitle.setTextSize(Setting.RatioFont(16));
        Setting.Rect rcTitle = Setting.GetRect(labelTitle);

		lvApp= new GridView(context);
		// Column count comes from the screen width, not the window width, so a narrow window still
		// gets as many columns as the full screen would.
		lvApp.setNumColumns(Setting.ScreenWidth /Setting.ListColsWidth);
        // On each touch-down the launcher's DesktopClick runs (failures ignored) and the raw
        // screen coordinates go into the shared Setting.MouseX/MouseY before anything else reads
        // them.
        lvApp.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
            	if(event.getAction() == MotionEvent.ACTION_DOWN){
            		try {
                        Setting.GetLauncher(context).DesktopClick();
                    }
                    catch(Exception e) {
                    }
                    Setting.MouseX=(int)event.getRawX();
                    Setting.MouseY=(int)event.getRawY();
            	}
                // Returning false leaves the event unconsumed so the grid still scrolls and
                // handles row clicks.
                return false;
            }
        });
		lvApp.setTag("lvApp");
		// The app grid starts directly under the title; each later view is placed from the
		// measured bottom of the one above, so this order of creation matters.
		AbsoluteLayout.LayoutParams laLayout=new AbsoluteLayout.LayoutParams(rcWnd.width,listHeight,0,rcTitle.bottom);    
		addView(lvApp,laLayout);
		Setting.Rect rcApp=Setting.GetRect(lvApp);

        labelSelected=s.AddTextView(context, this, Setting.GetText(context,"DeskAppList"), 0,rcApp.bottom, rcTitle.width,rcTitle.height,true);
        labelSelected.setTextColor(Color.BLACK);
        labelSelected.setTextSize(Setting.RatioFont(16));
        Setting.Rect rcSelected = Setting.GetRect(labelSelected);
        
        lvSelected= new GridView(context);
        lvSelected.setNumColumns(Setting.ScreenWidth / Setting.int96);
        lvSelected.setTag("lvSelected");
        lvSelected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            	// The selected grid's getItem parses the stored string back to an int, so item is
            	// the app's position in listApp, not its position in this grid.
            	final int item=(Integer)parent.getItemAtPosition(position);

            	// A menu entry is encoded as display text, a colon, then the command code that the
            	// listener below compares against.
            	Object obj[]={Setting.GetText(context,"MenuRemoveAppToStartmenu")+":RemoveAppToStartmenu1"};
            	MenuPanel mp=new MenuPanel(context,obj);
            	mp.setTag("MenuPanel_1");
            	mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
                	public void Operate (EventPool.OperateEvent event){
                		if (event.getPara().toString().equals("RemoveAppToStartmenu1")){
                    		// cbsApplicaton holds strings, so the int is turned back into the same
                    		// string form to remove by value rather than by index.
                    		if(cbsApplicaton.contains(""+item))
                    			cbsApplicaton.remove(""+item);
                        	// Both adapters are rebuilt so the app grid unchecks the removed row
                        	// and the selected grid drops its icon.
                        	lvApp.setAdapter(new ApplicationListAdapter(context,listApp));
                    		lvSelected.setAdapter(new SelectedListAdapter(context,cbsApplicaton));
                		}
                	} 
                });
                try{
                    // The menu is attached to the launcher's own layout; if the launcher cannot be
                    // reached the exception is swallowed and no menu appears.
                    Setting.GetLauncher(context).al.addView(mp);
                    }
                catch(Exception e) {
                }
            }
        });
        lvSelected.setOnTouchListener(new View.OnTouchListener(){
        	public boolean onTouch(View v, MotionEvent event) {
            	if(event.getAction() == MotionEvent.ACTION_DOWN){
            		try {
                        Setting.GetLauncher(context).DesktopClick();
                    }
                    catch(Exception e) {
                    }
                    Setting.MouseX=(int)event.getRawX();
                    Setting.MouseY=(int)event.getRawY();
            	}
                return false;
            }
         });
		// The selected grid sits one gap below its caption, and the function caption below is
		// placed from this grid's bottom.
		addView(lvSelected,new AbsoluteLayout.LayoutParams(rcWnd.width,listHeight,0,rcSelected.bottom+Setting.int10)); 
		Setting.Rect rcListSelected= Setting.GetRect(lvSelected);

        labelFunctionMenu=s.AddTextView(context, this,Setting.GetText(context,"DeskFunctionList"), 0,rcListSelected.bottom, rcTitle.width,rcTitle.height,true);
        labelFunctionMenu.setTextColor(Color.BLACK);
        labelFunctionMenu.setTextSize(Setting.RatioFont(16));
        Setting.Rect rcFunctionMenu = Setting.GetRect(labelFunctionMenu);

        lvFunctionMenu= new GridView(context);
        lvFunctionMenu.setNumColumns(Setting.ScreenWidth /Setting.ListColsWidth);
        lvFunctionMenu.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Setting.GetLauncher(context).DesktopClick();
                    }
                    catch (Exception e) {
                    }
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        addView(lvFunctionMenu, new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight, 0, rcFunctionMenu.bottom + Setting.int10));
        lvFunctionMenu.setTag("lvSelected");
        // The function grid starts visible; AdjustByFunctionMenu hides it once loading shows there
        // is nothing to offer.
        lvFunctionMenu.setVisibility(VISIBLE);

        // These first positions only create the buttons so their sizes can be read; the real
        // bottom-row placement is set further down.
        buttonConfirm=Setting.AddWindowButton(context,this, R.drawable.btn_save, Setting.GetText(context,"Confirm"),10,rcApp.bottom+5);
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				SaveDesktopInfo();
            }
        });

		buttonHelp=Setting.AddWindowButton(context,this, R.drawable.btn_help, Setting.GetText(context,"BtnHelp"),rcConfirm.width*2+10,rcConfirm.top);
		Setting.Rect rcHelp = Setting.GetRect(buttonHelp);
        buttonHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Setting.ShowMessage(context,Setting.GetText(context,"DesktopIconHelp"));
            }
        });

        buttonCancel=Setting.AddWindowButton(context,this, R.drawable.btn_close, Setting.GetText(context,"Cancel"),rcConfirm.width*3+10,rcConfirm.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Setting.CloseWindowInButton(context,v);
            }
        });

        // Centers the row: the three button widths plus the Setting.int30 allowance are taken from
        // the window width and half the rest becomes the left edge. With a 600-wide window and
        // three 100-wide buttons, x is (300 - Setting.int30) / 2, and y puts the buttons flush
        // with the window bottom.
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height,
                (lp.width - rcConfirm.width - rcHelp.width - rcCancel.width - Setting.int30) / 2, lp.height - rcConfirm.height));
        rcConfirm = Setting.GetRect(buttonConfirm);
        buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcHelp.width, rcConfirm.height,
                rcConfirm.right + 10, rcConfirm.top));
        rcConfirm = Setting.GetRect(buttonHelp);
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcConfirm.height,
                rcConfirm.right + 10, rcConfirm.top));
		// Loading is posted to run after the constructor returns, so the window appears first with
		// empty grids.
		UpdateData();
	}    

	/**
	 * Recomputes the whole layout for new window params with the same formulas as the constructor;
	 * it must end with AdjustByFunctionMenu because the lvApp reset below would otherwise undo the
	 * collapsed layout used when no function shortcuts exist.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        listHeight = (lp.height-Setting.int60-5-Setting.int30*3-Setting.int10*2) / 3;
        labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int40));
        Setting.Rect rcTitle = Setting.GetRect(labelTitle);
        lvApp.setNumColumns(Setting.ScreenWidth /Setting.ListColsWidth);
        lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight, 0, rcTitle.bottom));
        Setting.Rect rcApp=Setting.GetRect(lvApp);
        labelSelected.setLayoutParams(Setting.CreateLayoutParams(0, rcApp.bottom, rcTitle.width, rcTitle.height));
        Setting.Rect rcSelected = Setting.GetRect(labelSelected);
        lvSelected.setNumColumns(Setting.ScreenWidth / Setting.int96);
        lvSelected.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight, 0,
                rcSelected.bottom + Setting.int10));
        Setting.Rect rcListSelected= Setting.GetRect(lvSelected);
        labelFunctionMenu.setLayoutParams(Setting.CreateLayoutParams(0, rcListSelected.bottom, rcTitle.width, rcTitle.height));
        Setting.Rect rcFunctionMenu = Setting.GetRect(labelFunctionMenu);
        lvFunctionMenu.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
        lvFunctionMenu.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight, 0, rcFunctionMenu.bottom + Setting.int10));
        // Button sizes are read from their current params, so only their positions change here.
        Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm);
        Setting.Rect rcHelp = Setting.GetRect(buttonHelp);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height,
                (lp.width - rcConfirm.width - rcHelp.width - rcCancel.width - Setting.int30) / 2, lp.height - rcConfirm.height));
        rcConfirm = Setting.GetRect(buttonConfirm);
        buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcHelp.width, rcConfirm.height,
                rcConfirm.right + 10, rcConfirm.top));
        rcConfirm = Setting.GetRect(buttonHelp);
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcConfirm.height,
                rcConfirm.right + 10, rcConfirm.top));
        AdjustByFunctionMenu();
	}

	private void UpdateData() {
		// The handler binds to the calling thread's looper, so handleMessage runs on that thread
		// (normally the UI thread) and may touch the grids directly.
		Looper looper=Looper.myLooper();
		messageHandler=new MessageHandler(looper);
		new Thread(){ 
	        public void run() { 
	        	// The worker thread only posts an empty message; all loading work happens in
	        	// handleMessage on the looper thread.
	        	messageHandler.sendMessage(Message.obtain());
	        } 
	    }.start();
	}

    class MessageHandler extends Handler{
        public MessageHandler(Looper looper){
            super(looper);
        }
        public void handleMessage(Message msg){
            // Any exception in loading, for instance a package key without a colon, is swallowed
            // and leaves the grids empty.
            try {
                // apps must be read before FillFunctionMenuList, which filters against it too.
                apps = Setting.GetLauncher(context).QueryInstallApps();
                NoSortHashtable listApp1 = SystemInfo.listPackages(context);
                listApp = new NoSortHashtable();
                for (int hsIndex = 0; hsIndex < listApp1.size(); hsIndex++) {
                    String key = (String) listApp1.getKey(hsIndex);
                    SystemInfo.PInfo value = (SystemInfo.PInfo) listApp1.get(hsIndex);
                    String pName = key.split(":")[0];
                    String cName = key.split(":")[1];
                    // Builds the component form matched in apps: key "com.ex:com.ex.Main" gives
                    // pName "com.ex", cName "com.ex.Main" and coName "com.ex/.Main". The indexOf
                    // test is a plain substring search, so a coName appearing inside a longer
                    // entry also counts as present.
                    String coName = pName + "/" + cName.replace(pName, "");
                    if (apps.indexOf(coName) == -1) {
                        listApp.put(key, value);
                    }
                }
                // The function list is filled before its adapter is set and before
                // AdjustByFunctionMenu checks its size.
                FillFunctionMenuList();
                lvApp.setAdapter(new ApplicationListAdapter(context, listApp));
                lvFunctionMenu.setAdapter(new FunctionMenuListAdapter(context, listFunctionMenu));
                AdjustByFunctionMenu();
            }
            catch(Exception ex) {
            }
        }
    }

    /**
     * When there are no function shortcuts, hides that grid and caption and gives the freed space
     * to the other two grids; with shortcuts present, nothing changes.
     */
    private void AdjustByFunctionMenu(){
        if(listFunctionMenu.size()<=0){
            lvFunctionMenu.setVisibility(INVISIBLE);
            labelFunctionMenu.setVisibility(INVISIBLE);
            Setting.Rect rcApp=Setting.GetRect(lvApp);
    		// The app grid grows to half the window height, keeping its left and top.
    		lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcApp.width,rcWnd.height/2,rcApp.left,rcApp.top));
    		rcApp=Setting.GetRect(lvApp);
            Setting.Rect rcSelected = Setting.GetRect(labelSelected);
            labelSelected.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSelected.width,rcSelected.height,rcSelected.left,rcApp.bottom));
            rcSelected = Setting.GetRect(labelSelected);
            Setting.Rect rcFunctionMenu = Setting.GetRect(lvFunctionMenu);
            // The selected grid now reaches down to where the hidden function grid ended, using
            // that grid's unchanged params.
            lvSelected.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSelected.width,rcFunctionMenu.bottom-rcSelected.bottom, rcSelected.left,rcSelected.bottom));
        }
    }

	private void FillFunctionMenuList(){
        NoSortHashtable InitDesktop = Setting.InitialDesktop();
        for(int hsIndex=0;hsIndex<InitDesktop.size();hsIndex++) {
            String key=(String)InitDesktop.getKey(hsIndex);
            String value=(String)InitDesktop.get(hsIndex);
            // A function is offered only when "android.wincustome." plus its code is absent from
            // apps, so shortcuts already on the desktop are left out.
            if(apps.indexOf("android.wincustome."+key)==-1){
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("Code",key);
                map1.put("Name",value);
                listFunctionMenu.add(map1);
            }
        }
        // The table returned by InitialDesktop is emptied once its entries are copied into
        // listFunctionMenu.
        InitDesktop.clear();
	}
    
    /**
     * Positions in listApp, as strings, of checked apps in click order; that order is the order
     * shown in the selected grid and saved by Confirm.
     */
    private List<String> cbsApplicaton=new ArrayList<String>();
	/**
	 * Shows each listApp entry as icon, checkbox and name, keeping the checkbox in sync with
	 * cbsApplicaton.
	 */
	public class ApplicationListAdapter extends BaseAdapter{
		private NoSortHashtable list;
		public ApplicationListAdapter(Context context,NoSortHashtable listApp) {
            list=listApp;
        }
		public int getCount(){
			return list.size();
		}
		public Object getItem(int position){
			return list.get(position);
		}
		public long getItemId(int position){
			return position;
		}
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			// New rows are built only when no recycled view is supplied; a recycled row reuses its
			// holder, so every field below must be reset for the current position.
			if (convertView == null) {
				LinearLayout myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);
				holder=new ViewHolder();
				holder.cbSelect=new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(Color.BLACK);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new GridView.LayoutParams(Setting.int30,Setting.int50));
				holder.txtName=new TextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setLayoutParams(new GridView.LayoutParams(rcWnd.width-Setting.int60-Setting.int45,Setting.int50));
				holder.icon=new ImageView(context);
				holder.icon.setLayoutParams(new GridView.LayoutParams(Setting.int45,Setting.int45));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);
				convertView = myLayout1; 
				convertView.setTag(holder);
					}else{
						holder=(ViewHolder)convertView.getTag();
					}

			// The tag and listener are set on every bind because recycled checkboxes may have
			// belonged to another position.
			holder.cbSelect.setTag(""+position);
			holder.cbSelect.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					String pos=((CheckBox)v).getTag().toString();
					if(((CheckBox)v).isChecked())
						cbsApplicaton.add(pos);
					else
						cbsApplicaton.remove(pos);
					// Each toggle rebuilds the selected grid so it mirrors cbsApplicaton at once.
					lvSelected.setAdapter(new SelectedListAdapter(context,cbsApplicaton));
				}
			});
			SystemInfo.PInfo dp=(SystemInfo.PInfo)list.get(position);
            // setChecked does not fire the click listener, so restoring the state here never adds
            // or removes a selection.
            holder.cbSelect.setChecked(cbsApplicaton.contains(""+position));
			// The app name goes through Setting.Substring with 10 and ".." before display.
			holder.txtName.setText(Setting.Substring(dp.appname,10,".."));
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context,dp));
			return convertView;
		}	
		private class ViewHolder{
			CheckBox cbSelect;
			TextView txtName;
			ImageView icon;  
		}
	}

    /**
     * Positions in listFunctionMenu, as strings, of checked function shortcuts in click order.
     */
    private List<String> cbsFunction=new ArrayList<String>();
	/**
	 * Same row layout as the app grid, for function shortcuts; toggles update only cbsFunction
	 * because nothing else displays it.
	 */
	public class FunctionMenuListAdapter extends BaseAdapter{
		private List<Map<String, Object>> list;
		public FunctionMenuListAdapter(Context context,List<Map<String, Object>> list1) {
            list=list1;
        }
		public int getCount(){
			return list.size();
		}
		public Object getItem(int position){
			return list.get(position);
		}
		public long getItemId(int position){
			return position;
		}
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LinearLayout myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);
				holder=new ViewHolder();
				holder.cbSelect=new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(Color.BLACK);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new GridView.LayoutParams(Setting.int30,Setting.int50));
				holder.txtName=new TextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setLayoutParams(new GridView.LayoutParams(rcWnd.width-Setting.int60-Setting.int45,Setting.int50));
				holder.icon=new ImageView(context);
				holder.icon.setLayoutParams(new GridView.LayoutParams(Setting.int45,Setting.int45));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);
				convertView = myLayout1; 
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			holder.cbSelect.setTag(""+position);
			holder.cbSelect.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					String pos=((CheckBox)v).getTag().toString();
					if(((CheckBox)v).isChecked())
						cbsFunction.add(pos);
					else
						cbsFunction.remove(pos);
				}
			});
			Map<String,Object> dp=list.get(position);
            holder.cbSelect.setChecked(cbsFunction.contains(""+position));
			// The shown label is the localized text looked up by the shortcut code, not the stored
			// Name.
			holder.txtName.setText(Setting.GetText(context,dp.get("Code").toString()));

            // A saved icon file for the shortcut's intent URI takes priority; otherwise the
            // drawable named by the lowercased Name is used.
            String iconPath = Setting.getIconPath(new Intent("android.wincustome." + dp.get("Code").toString()).toUri(0));
            if (new File(iconPath).exists()) {
                holder.icon.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            }
            else {
                // getIdentifier returns 0 when no such drawable exists, and getDrawable then
                // throws Resources.NotFoundException.
                int btnImgId = context.getResources().getIdentifier("App.IxroVio:drawable/" + dp.get("Name").toString().toLowerCase(), null, null);
                holder.icon.setImageDrawable(context.getResources().getDrawable(btnImgId));
            }
			return convertView;
		}	
		private class ViewHolder{
			CustomCheckBox cbSelect;
			TextView txtName;
			ImageView icon;
		}
	}

	/**
	 * Shows the checked apps, one icon with its full name per cell, in the order they were
	 * checked.
	 */
	public class SelectedListAdapter extends BaseAdapter{
		private List<String> list;
		public SelectedListAdapter(Context context,List<String> list1){
			list=list1;
			}
		public int getCount(){
			return list.size();
			}
		public Object getItem(int position){
			// Returns the listApp position as an Integer, which the selected grid's click handler
			// unboxes.
			return Setting.parseInt(cbsApplicaton.get(position));
			}
		public long getItemId(int position){
			return position;
			}
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder=new ViewHolder();
				LinearLayout myLayout=new LinearLayout(context);
	        	myLayout.setOrientation(LinearLayout.VERTICAL);
	        	myLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	        		holder.txtName=new TextView(context);
	        		holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);
	        		holder.txtName.setTextColor(Color.BLACK);
					holder.txtName.setSingleLine();
					holder.txtName.setTextSize(Setting.RatioFont(14));
					holder.txtName.setLayoutParams(new GridView.LayoutParams(Setting.int85,Setting.int25));
					holder.icon=new ImageView(context);
					holder.icon.setLayoutParams(new GridView.LayoutParams(Setting.int40,Setting.int40));
					holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					myLayout.addView(holder.icon);
					myLayout.addView(holder.txtName);
					convertView = myLayout; 
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder)convertView.getTag();
					}

			convertView.setVisibility(VISIBLE);
			// Each cell maps its grid position to a stored listApp position; for cbsApplicaton
			// ["4", "1"], cell 0 shows listApp entry 4.
			SystemInfo.PInfo dp=(SystemInfo.PInfo)listApp.get(Setting.parseInt(cbsApplicaton.get(position)));
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context,dp));
			holder.txtName.setText(dp.appname);
			return convertView;
		}	
		private class ViewHolder{
			TextView txtName;
			ImageView icon;  
		}	
	}

	private TextView labelSelected;
    private TextView labelFunctionMenu;
    /**
     * Desktop entry string built by SaveDesktopInfo; it is reset on each save, so repeated
     * confirms do not accumulate entries.
     */
    private String DesktopMenuList="";
    private void SaveDesktopInfo(){
    	DesktopMenuList="";
        // Each checked app adds "favorite,package,class:", so package com.ex with class
        // com.ex.Main gives "favorite,com.ex,com.ex.Main:".
        for(int i=0;i<cbsApplicaton.size();i++){
        	SystemInfo.PInfo dp=(SystemInfo.PInfo)listApp.get(Setting.parseInt(cbsApplicaton.get(i)));
            DesktopMenuList+="favorite,"+dp.pname+","+dp.cname+":";
        }

        String DesktopFunctionMenu="";
        // Each checked function adds "fixshortcut,code,name:"; app entries always come before
        // function entries in the combined string.
        for(int i=0;i<cbsFunction.size();i++){
            Map<String,Object> dp=listFunctionMenu.get(Setting.parseInt(cbsFunction.get(i)));
            DesktopFunctionMenu+="fixshortcut,"+dp.get("Code").toString()+","+dp.get("Name").toString()+":";
        }

        try{
            // The launcher receives the combined string; if it cannot be reached the exception is
            // swallowed and the window still closes.
            Setting.GetLauncher(context).DrawDeskIcons(DesktopMenuList+DesktopFunctionMenu);
		}catch (Exception ex) {
		}
        Close();
	}
}
