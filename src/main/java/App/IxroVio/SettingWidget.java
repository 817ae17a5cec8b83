/*
 * Window that lets the user pick one installed app widget provider and ask the launcher to add it.
 * The constructor lays out a title, a grid and Confirm/Cancel buttons, then UpdateData posts a
 * message whose handler queries AppWidgetManager and fills the grid through
 * ApplicationListAdapter. Each row's checkbox writes its row index into defaultApp while
 * unchecking every other checkbox recorded in cbsSelect, and SaveDesktopInfo reads that index back
 * against the same provider list. AdjustPosition repeats the constructor's size arithmetic when
 * the window is resized.
 */
package App.IxroVio;

import App.IxroVio.Control.CustomCheckBox;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Setting;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SettingWidget extends SuperWindow {
	private Context context;
	
	private GridView lvApp;
	private WindowButton buttonConfirm,buttonCancel;
	private Setting.Rect rcWnd;
	private TextView labelTitle;
	/**
	 * Row positions stored as strings; read when a row is bound to decide its checked state.
	 */
	private List<String> cbsApplicaton=new ArrayList<String>();
	/**
	 * Every checkbox the adapter has created, in creation order; used to clear all the others when
	 * one is clicked.
	 */
	private List<CheckBox> cbsSelect=new ArrayList<CheckBox>();
	/**
	 * Index into list of the chosen provider, or -1 while none has been chosen.
	 */
	private int defaultApp=-1;
	/**
	 * Provider list last loaded by MessageHandler; defaultApp indexes into it.
	 */
	private List<AppWidgetProviderInfo> list;
	private Handler messageHandler;
	private int listHeight;
	
	@Override
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		// Grid height is what remains after the int30 title row, a 5-pixel gap and int60 below,
		// e.g. a 600-high window gives 600 - int60 - 35.
		listHeight=lp.height - Setting.int60 - 5 - Setting.int30;
		
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0,lp.width, Setting.int30));
		Setting.Rect rcTitle=Setting.GetRect(labelTitle);
		
		// Integer division, so a 720-wide screen with 240-wide columns gives 3 columns and any
		// remainder is dropped.
		lvApp.setNumColumns(Setting.ScreenWidth/Setting.ListColsWidth);
		lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight,0, rcTitle.bottom));

		Setting.Rect rcConfirm=Setting.GetRect(buttonConfirm);
		Setting.Rect rcCancel=Setting.GetRect(buttonCancel);
		// Centres the button pair horizontally and bottom-aligns it: with width 480 and two
		// 100-wide buttons, confirm starts at (480 - 200 - int30) / 2.
		buttonConfirm.setLayoutParams(new LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcCancel.width-Setting.int30)/2 ,lp.height-rcConfirm.height));
		// Re-read so the cancel button is placed from confirm's new right edge and top.
		rcConfirm=Setting.GetRect(buttonConfirm);
		
		// Cancel sits 10 pixels right of confirm, on the same row and with confirm's height.
		buttonCancel.setLayoutParams(new LayoutParams(rcCancel.width,rcConfirm.height, rcConfirm.right+10,rcConfirm.top));
	}
	public SettingWidget(final Context context,LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		new Setting();
		rcWnd=Setting.GetRect(lp);
		listHeight=lp.height - Setting.int60 - 5 - Setting.int30;
		
		labelTitle=Setting.AddTextView(context, this, Setting.GetText(context,"SelectDesktopIconTips"), 0,0,lp.width, Setting.int30);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(16));
		Setting.Rect rcTitle=Setting.GetRect(labelTitle);
		
		lvApp=new GridView(context);
		lvApp.setBackgroundColor(Color.LTGRAY);
		lvApp.setNumColumns(Setting.ScreenWidth/Setting.ListColsWidth);
		// On ACTION_DOWN tells the launcher about a desktop click, ignoring any failure, and
		// records raw screen coordinates in Setting.MouseX/MouseY; returning false leaves
		// scrolling and item handling to the grid.
		lvApp.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
		    		try{ Setting.GetLauncher(context).DesktopClick();}catch(Exception ex){}
		    		Setting.MouseX=(int)event.getRawX();
					Setting.MouseY=(int)event.getRawY();
				}
				return false;
			}});
		lvApp.setTag("lvApp");
		// Placed directly under the title, across the full window width.
		addView(lvApp,new LayoutParams(rcWnd.width, listHeight,0,rcTitle.bottom));
		Setting.Rect rcApp=Setting.GetRect(lvApp);

		buttonConfirm=Setting.AddWindowButton(context, this, R.drawable.btn_save,Setting.GetText(context,"Confirm"), 10,rcApp.bottom+5);
		Setting.Rect rcConfirm=Setting.GetRect(buttonConfirm);
		buttonConfirm.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			SaveDesktopInfo();
    		}});
		
		// Provisional x position; both buttons are repositioned below once cancel's size is known.
		buttonCancel=Setting.AddWindowButton(context, this, R.drawable.btn_close,Setting.GetText(context,"Cancel"), rcConfirm.width*3+10,rcConfirm.top);
		Setting.Rect rcCancel=Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			Setting.CloseWindowInButton(context,v);
    		}});
		// Needs both measured button widths, so it must come after both buttons are created.
		buttonConfirm.setLayoutParams(new LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcCancel.width-Setting.int30)/2 ,lp.height-rcConfirm.height));
		rcConfirm=Setting.GetRect(buttonConfirm);
		buttonCancel.setLayoutParams(new LayoutParams(rcCancel.width,rcConfirm.height, rcConfirm.right+10,rcConfirm.top));
		
		// Called last so the grid exists before the handler sets its adapter.
		UpdateData();
	}
	
	/**
	 * Builds the handler on the calling thread's looper; the worker thread only sends an empty
	 * message, so the provider query and adapter change run later on that looper thread, after the
	 * constructor returns.
	 */
	private void UpdateData(){ 
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		new Thread(){
			@Override
			public void run() {
				messageHandler.sendMessage(Message.obtain());
			}
		}.start();
	}
	
	class MessageHandler extends Handler{
		  public MessageHandler(Looper looper){
			  super(looper);
		  }
		  /**
		   * Replaces list with the currently installed providers and rebinds the grid, so
		   * defaultApp indexes refer to this list.
		   */
		  public void handleMessage(Message msg){
			  AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
			  list = mAppWidgetManager.getInstalledProviders();
	          lvApp.setAdapter(new ApplicationListAdapter(context,list));
		  }
	};
	/**
	 * With nothing chosen, shows a prompt and keeps the window open; otherwise asks the launcher
	 * to add the chosen provider, ignores any failure, and closes the window either way.
	 */
	private void SaveDesktopInfo(){
		if (defaultApp==-1) {
			Setting.ShowMessage(context, "请先选择你要添加到桌面的小工具");
		} else {
			try{ 
				Setting.GetLauncher(context).AddWidget(list.get(defaultApp));
			} catch(Exception e) {}
			Close();
		}
	}
	/**
	 * Binds each provider to a horizontal row of icon, checkbox and shortened label.
	 */
	public class ApplicationListAdapter extends BaseAdapter {
        private List<AppWidgetProviderInfo> list;
        public ApplicationListAdapter(Context context, List<AppWidgetProviderInfo> applist) {
        	list = applist;
        }
        public int getCount() {
            return list.size();
        }
        public Object getItem(int position) {
            return list.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are built only when no recycled view is supplied; each new checkbox is
            // appended to cbsSelect, so that list grows with created rows, not with positions.
            if (convertView == null) {
            	LinearLayout myLayout=new LinearLayout(context);
            	myLayout.setOrientation(LinearLayout.HORIZONTAL);
            	
                holder = new ViewHolder();
                holder.cbSelect = new CustomCheckBox(context);
                holder.cbSelect.setFocusable(false);  
                holder.cbSelect.setFocusableInTouchMode(false);
                holder.cbSelect.setTextColor(Color.BLACK);
        		holder.cbSelect.setSingleLine();
        		holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(Setting.int30,Setting.int50));
        		cbsSelect.add(holder.cbSelect);

                holder.txtName = new TextView(context);
                holder.txtName.setTextColor(Color.BLACK);
        		holder.txtName.setTextSize(Setting.RatioFont(14));
        		// Label width is the window width less int60 and the int45 icon.
        		holder.txtName.setLayoutParams(new AbsListView.LayoutParams(rcWnd.width-Setting.int60-Setting.int45,Setting.int50));
        		
                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int45,Setting.int45));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                
                myLayout.addView(holder.icon);
                myLayout.addView(holder.cbSelect);
                myLayout.addView(holder.txtName);
                
                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Position is stored as the tag so the click listener can tell which row was clicked,
            // including in a recycled row.
            holder.cbSelect.setTag(""+position);
            holder.cbSelect.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					String pos= ((CheckBox)v).getTag().toString();
	        		if(((CheckBox)v).isChecked()){
	        			cbsApplicaton.add(pos);
	        		}else{
	        			cbsApplicaton.remove(pos);
	        		}
	        	}
			});
            
            holder.cbSelect.setTag(""+position);
            // This listener replaces the one set just above. It unchecks every known checkbox,
            // restores the clicked one to the state the click gave it, and records its position in
            // defaultApp only when checked; unchecking leaves defaultApp as it was.
            holder.cbSelect.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					try{ Setting.GetLauncher(context).DesktopClick();}catch(Exception ex){}
					
					String pos= ((CheckBox)v).getTag().toString();
					boolean checkStatus=((CheckBox)v).isChecked();
					for (CheckBox cb:cbsSelect) {
						cb.setChecked(false);
					}
					((CheckBox)v).setChecked(checkStatus);
	        		if(((CheckBox)v).isChecked()){
	        			defaultApp=Setting.parseInt(pos);
	        		}
	        	}
			});
            

            AppWidgetProviderInfo dp=list.get(position);
            
            // On bind the checked state comes from cbsApplicaton by position string.
            holder.cbSelect.setChecked(cbsApplicaton.contains(""+position));
            // Label is cut by Setting.Substring with a limit of 10 and a ".." marker.
            holder.txtName.setText(Setting.Substring(dp.label,10,".."));
        	try {
        		PackageManager pm=context.getPackageManager();
        		// The icon is a resource id in the provider's own package, so it is resolved
        		// through that package's Resources; any failure is printed and the row keeps
        		// whatever image it already had.
        		Resources resources = pm.getResourcesForApplication(dp.provider.getPackageName());
        		holder.icon.setImageDrawable(resources.getDrawable(dp.icon));
			} catch (Exception e) {
				e.printStackTrace();
			}
            return convertView;
        }

        private class ViewHolder {
        	CheckBox cbSelect;
            ImageView icon;
            TextView txtName;
        }
    }
}
