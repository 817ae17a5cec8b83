/*
 * Window that shows installed packages as a grid of icons with names and offers launch or
 * uninstall for a tapped entry. The grid starts with an adapter built from a direct
 * SystemInfo.listPackages call; a background thread then reloads the list under a progress dialog
 * and a handler swaps in a new ImageAdapter. Tapping an item builds a MenuPanel whose listener
 * dispatches on the command name after the colon in each menu entry, and the panel is added to the
 * launcher's view.
 */
package App.IxroVio;

import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UnInstalledApps extends SuperWindow {

	private Context context;
	private Setting.Rect rcWnd;
	private GridView gridview;
	private NoSortHashtable listApp;

	@Override
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		
		// Integer division of screen width by the int96 cell width; any remainder is dropped.
		gridview.setNumColumns(Setting.ScreenWidth/Setting.int96);
		gridview.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height,0, 0));
	}

	public UnInstalledApps(final Context context,LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);

		gridview = new GridView(context);
		// Initial contents, shown until the background load below replaces the adapter.
		gridview.setAdapter(new ImageAdapter(context,SystemInfo.listPackages(context)));
		gridview.setNumColumns(Setting.ScreenWidth/Setting.int96);
		// On ACTION_DOWN records raw screen coordinates and notifies the launcher, ignoring any
		// failure; returning false lets the grid still scroll and report item clicks.
		gridview.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
				    Setting.MouseX=(int)event.getRawX();
					Setting.MouseY=(int)event.getRawY();
					try{	Setting.GetLauncher(context).DesktopClick();}catch(Exception ex){}
				}
				return false;
			}
		});
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				
				//显示上下文菜单
				final SystemInfo.PInfo item=(SystemInfo.PInfo)parent.getItemAtPosition(position);
				// Each entry is a label, a colon, then the command name that the listener compares
				// against.
				Object[] menuArr={
						Setting.GetText(context,"MenuExecuteApp")+":ExecuteApp",
						Setting.GetText(context,"MenuUninstallApp")+"-:UninstallApp"
					};
				MenuPanel mp=new MenuPanel(context,menuArr);
				mp.setTag("MenuPanel_1");
				// The tapped package goes with the panel as its data; the listener uses the
				// captured item directly.
				mp.data= item;
				mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
					public void Operate(EventPool.OperateEvent ev) {
						String menuName=ev.getPara().toString();
						if(menuName.equals("ExecuteApp")){
							try{
								Execute.ExcuteApp(context, item.pname, item.cname);
						    }catch(Exception ee){
						    	Setting.ShowMessage(context, Setting.GetText(context,"OpenAppError"));
						    }
						}else if(menuName.equals("UninstallApp")){
				    	   // Uninstall runs only after the user confirms in this dialog; a failure
				    	   // shows a message instead.
				    	   new AlertDialog.Builder(context)
							.setTitle(Setting.GetText(context,"Alarm"))
							.setMessage(Setting.GetText(context,"ConfirmUninstallApp"))
							.setIcon(R.drawable.icon_question)
							.setPositiveButton(Setting.GetText(context,"Confirm"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									try{
										Execute.UnInstallApp(context, item.pname);
									}catch(Exception ee){
										Setting.ShowMessage(context, Setting.GetText(context,"UninstallAppFailure"));
									}
								}
							}).setNegativeButton(Setting.GetText(context,"Cancel"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.cancel();
								}
							}).show();
				       }else if(menuName.equals("ShowAppDetail")){
						   try{
							   Execute.ShowAppDetail(context, item.pname);
						    }catch(Exception ee){
						    	Setting.ShowMessage(context, Setting.GetText(context,"OpenAppError"));
						    }
					   }
					}
				});
				
				// If the launcher cannot be reached, the exception is ignored and no menu appears.
				try{
					Launcher lc=Setting.GetLauncher(context);
					lc.al.addView(mp);
				}catch(Exception ex){}
			}
		});
		addView(gridview,new LayoutParams(rcWnd.width, rcWnd.height,0,0));
		
		// The last argument makes the progress dialog indeterminate; the handler dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context,"Tips"), Setting.GetText(context,"CollectInstallApps"), true);
		// The no-argument Handler binds to the constructing thread's looper, so the dismissal and
		// adapter swap run there rather than on the worker thread.
		final Handler handler = new Handler() {public void handleMessage(Message msg) {dialog.dismiss();
		       gridview.setAdapter(new ImageAdapter(context,listApp));
		  }};
		new Thread() {
			public void run() {
				// listApp is written on the worker thread and read by the handler only after this
				// message arrives.
				listApp = SystemInfo.listPackages(context);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/**
	 * Positions are passed straight to NoSortHashtable.get, so row order is the table's own order.
	 */
	public class ImageAdapter extends BaseAdapter {
        private NoSortHashtable list;
        public ImageAdapter(Context context,NoSortHashtable applist) {
        	list=applist;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows stack an int85-square icon with int8 padding above a centred white name;
            // recycled rows reuse the views from the tag.
            if (convertView == null) {
            	LinearLayout myLayout=new LinearLayout(context);
            	myLayout.setOrientation(LinearLayout.VERTICAL);
                holder = new ViewHolder();
                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int85,Setting.int85));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, Setting.int8);
                holder.txtName = new TextView(context);
                holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.txtName.setTextColor(Color.WHITE);
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(Setting.int85,Setting.int25));
                
                myLayout.addView(holder.icon);
                myLayout.addView(holder.txtName);
                
                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SystemInfo.PInfo dp=(SystemInfo.PInfo)list.get(position);
            // The icon is fetched through SystemInfo.GetAppIcon on every bind, including for
            // recycled rows.
            holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context,dp));
            holder.txtName.setText(dp.appname);
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView txtName;
        }
    }
}
