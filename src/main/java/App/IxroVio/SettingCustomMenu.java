/*
 * Builds an absolutely positioned window for creating, editing or deleting one custom menu that
 * groups installed applications under a name. The upper grid lists installed packages with
 * checkboxes. Ticking one appends its position in listApp to cbsApplicaton, and the lower grid
 * redraws from that list, where a single tick marks the icon app held in defaultApp. Attaching the
 * window reads an existing menu name from its tag, reloads the package list and rebuilds the
 * selection from the stored entry. Confirm and delete rewrite the shared Setting.CustomMenuList
 * string, whose entries look like ,name~iconApp~app1|app2, with each app written as package:class,
 * then persist it through Setting.SetConfig and close the window.
 */
package App.IxroVio;

import App.IxroVio.Control.CustomCheckBox;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.TextEditView;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class SettingCustomMenu extends SuperWindow
{
	private Handler messageHandler;
	private Context context;
	private Setting.Rect rcWnd;
	/**
	 * Installed packages from SystemInfo.listPackages; the integer positions stored in
	 * cbsApplicaton index into this listing, so they must be resolved against the same listing
	 * they were taken from.
	 */
	private NoSortHashtable listApp;
	/**
	 * Selected applications in selection order, each stored as the decimal string of its position
	 * in listApp; because the elements are strings, remove(pos) picks List.remove(Object) and
	 * removes by value, not by index.
	 */
	private List<String> cbsApplicaton=new ArrayList<String>();
	/**
	 * Index into cbsApplicaton, not into listApp, of the app whose package:class is written as the
	 * menu's icon field.
	 */
	private int defaultApp=0;
	/**
	 * Every checkbox created by SelectedListAdapter, kept so that one click can clear all the
	 * others; entries are only added here, never removed.
	 */
	private List<CheckBox> cbsSelect=new ArrayList<CheckBox>();
	/**
	 * Name of the menu being edited, taken from the tag in onAttachedToWindow; an empty value
	 * means a new menu.
	 */
	private String oldDirName="";
	private AbsoluteLayout.LayoutParams lp;
	/**
	 * One share of the height left for the two grids; the app grid gets two shares and the
	 * selected grid one.
	 */
	private int listHeight;
	private TextView labelTitle;
	private GridView lvApp;
	private TextView labelSelected;
	private GridView lvSelected;
	private TextEditView textDirName;
	private WindowButton buttonConfirm,buttonDelete,buttonCancel;

	@SuppressWarnings("deprecation")
	public SettingCustomMenu(Context context,final AbsoluteLayout.LayoutParams lp)
	{
		super(context);
		this.context = context;
		this.setLayoutParams(lp);
		this.lp=lp;

		Setting set=new Setting();
		rcWnd=set.GetRect(lp);
		// Subtracts the fixed heights of the two label rows, the gap, the name field and the
		// remaining margins, then splits the rest in three; for example, a remainder of 705 gives
		// shares of 235, so the grids are 470 and 235 tall.
		listHeight=(lp.height-Setting.int60-Setting.int5-Setting.int30*2-Setting.int10-Setting.Ratio(60))/3;

		labelTitle=Setting.AddTextView(context,this,Setting.GetText(context,"CustomDirAppTips"),0,0,lp.width,Setting.int30);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(16));
		Setting.Rect rcTitle=Setting.GetRect(labelTitle.getLayoutParams());

		lvApp = new GridView(context);
		lvApp.setBackgroundColor(Color.LTGRAY);
		// Integer division gives whole columns only: a screen width of 1080 with a column width of
		// 300 yields 3 columns.
		lvApp.setNumColumns(Setting.ScreenWidth/Setting.ListColsWidth);
		lvApp.setTag("lvApp");
		// On touch-down, informs the launcher through DesktopClick and records the raw screen
		// position in Setting; a failing launcher lookup is ignored so that touches still reach
		// the grid.
		lvApp.setOnTouchListener(new android.view.View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent e)
			{
				if (e.getAction() == MotionEvent.ACTION_DOWN)
				{
					try
					{
						Launcher ln=Setting.GetLauncher(context);
						ln.DesktopClick();
					}
					catch (Exception ex)
					{
					}
					Setting.MouseX=(int)e.getRawX();
					Setting.MouseY=(int)e.getRawY();
				}
				// Returning false leaves the event unconsumed, so the grid still scrolls and its
				// checkboxes still receive clicks.
				return false;
			}
		});

		this.addView(lvApp,new AbsoluteLayout.LayoutParams(rcWnd.width,listHeight*2,0,rcTitle.bottom));
		Setting.Rect rcApp=Setting.GetRect(lvApp.getLayoutParams());

		labelSelected=Setting.AddTextView(context,this,Setting.GetText(context,"CustomDirSelectedTips"),0,rcApp.bottom,rcTitle.width,rcTitle.height);
		labelSelected.setTextColor(Color.BLACK);
		labelSelected.setTextSize(Setting.RatioFont(16));
		Setting.Rect rcSelected=Setting.GetRect(labelSelected);

		lvSelected = new GridView(context);
		lvSelected.setBackgroundColor(Color.LTGRAY);
		lvSelected.setNumColumns(Setting.ScreenWidth/Setting.ListColsWidth);
		lvSelected.setTag("lvSelected");
		// Same touch handling as the app grid above.
		lvSelected.setOnTouchListener(new android.view.View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent e)
			{
				if (e.getAction() == MotionEvent.ACTION_DOWN)
				{
					try
					{
						Launcher ln=Setting.GetLauncher(context);
						ln.DesktopClick();
					}
					catch (Exception ex)
					{
					}
					Setting.MouseX=(int)e.getRawX();
					Setting.MouseY=(int)e.getRawY();
				}
				return false;
			}
		});

		// The int10 offset here is the gap that listHeight already subtracted.
		this.addView(lvSelected,new AbsoluteLayout.LayoutParams(rcWnd.width,listHeight,0,rcSelected.bottom+Setting.int10));
		Setting.Rect rcLstSelected=Setting.GetRect(lvSelected);

		textDirName=Setting.AddTextEditView(context,this,Setting.GetText(context,"CustomDirNameTips"),"",Setting.GetText(context,"CustomDirNameHint"),Setting.int120,0,rcLstSelected.bottom,lp.width,Setting.Ratio(60));

		// The buttons are first placed only so that their sizes can be read; the block after all
		// three are created moves them into a centred row at the bottom of the window.
		buttonConfirm=Setting.AddWindowButton(context,this,R.drawable.btn_save,Setting.GetText(context,"Confirm"),Setting.int10,rcApp.bottom);
		Setting.Rect rcConfirm=Setting.GetRect(buttonConfirm);
		buttonConfirm.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SaveDesktopInfo();
			}
		});
		
		buttonDelete=Setting.AddWindowButton(context,this,R.drawable.btn_config,Setting.GetText(context,"MenuButtonDelete"),Setting.int10+rcConfirm.width,rcApp.bottom);
		Setting.Rect rcDelete=Setting.GetRect(buttonDelete);
		buttonDelete.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeleteCurrentMenu();
			}
		});
		
		buttonCancel=Setting.AddWindowButton(context,this,R.drawable.btn_close,Setting.GetText(context,"Cancel"),Setting.int10+rcConfirm.width*3,rcConfirm.top);
		Setting.Rect rcCancel=Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Setting.CloseWindowInButton(context,v);
			}
		});
		
		// Centres the three buttons with two int10 gaps: with a width of 600, three 100-wide
		// buttons and a gap of 10, confirm starts at (600-300-20)/2=140, delete at 250 and cancel
		// at 360.
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcDelete.width-rcCancel.width-Setting.int20)/2,lp.height-rcConfirm.height));
		rcConfirm=Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonDelete.setLayoutParams(new AbsoluteLayout.LayoutParams(rcDelete.width,rcConfirm.height,rcConfirm.right+Setting.int10,rcConfirm.top));
		rcConfirm=Setting.GetRect(buttonDelete.getLayoutParams());
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcConfirm.height,rcConfirm.right+Setting.int10,rcConfirm.top));
		
		// Starts loading the installed packages for the upper grid; the grid stays empty until the
		// posted message is handled.
		UpdateData();
		setClickable(true);
		// The window itself only records the touch position and does not call DesktopClick, unlike
		// the grids.
		setOnTouchListener(new android.view.View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent e)
			{
				if (e.getAction() == MotionEvent.ACTION_DOWN)
				{
					Setting.MouseX=(int)e.getRawX();
					Setting.MouseY=(int)e.getRawY();
				}
				return false;
			}
		});
	}

	/**
	 * Repeats the constructor's layout for new window parameters, reusing the existing views; the
	 * column counts are recomputed from the current Setting.ScreenWidth, and the buttons keep the
	 * sizes read from their current layout.
	 */
	@Override
	public void AdjustPosition(final AbsoluteLayout.LayoutParams lp)
	{
		this.setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		listHeight=(lp.height-Setting.int60-Setting.int5-Setting.int30*2-Setting.int10-Setting.Ratio(60))/3;

		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.width,Setting.int30));
		Setting.Rect rcTitle=Setting.GetRect(labelTitle.getLayoutParams());

		lvApp.setNumColumns(Setting.ScreenWidth/Setting.ListColsWidth);				
		lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,listHeight*2,0,rcTitle.bottom));
		Setting.Rect rcApp=Setting.GetRect(lvApp.getLayoutParams());

		labelSelected.setLayoutParams(Setting.CreateLayoutParams(0,rcApp.bottom,rcTitle.width,rcTitle.height));
		Setting.Rect rcSelected=Setting.GetRect(labelSelected);

		lvSelected.setNumColumns(Setting.ScreenWidth/Setting.ListColsWidth);				
		lvSelected.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,listHeight,0,rcSelected.bottom+Setting.int10));
		Setting.Rect rcLstSelected=Setting.GetRect(lvSelected);

		textDirName.AdjustPosition(Setting.CreateLayoutParams(0,rcLstSelected.bottom,lp.width,Setting.Ratio(60)));
		
		Setting.Rect rcConfirm=Setting.GetRect(buttonConfirm);
		Setting.Rect rcDelete=Setting.GetRect(buttonDelete);
		Setting.Rect rcCancel=Setting.GetRect(buttonCancel);
		
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcDelete.width-rcCancel.width-Setting.int20)/2,lp.height-rcConfirm.height));
		rcConfirm=Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonDelete.setLayoutParams(new AbsoluteLayout.LayoutParams(rcDelete.width,rcConfirm.height,rcConfirm.right+Setting.int10,rcConfirm.top));
		rcConfirm=Setting.GetRect(buttonDelete.getLayoutParams());
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcConfirm.height,rcConfirm.right+Setting.int10,rcConfirm.top));		
	}
	
	/**
	 * The handler is bound to the calling thread's looper, so the caller must be a thread that has
	 * one. The worker thread only posts an empty message; MessageHandler then lists the packages
	 * and sets the app grid's adapter later, on that looper's thread.
	 */
	private void UpdateData()
	{
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		new Thread()
		{
			public void run()
			{
				messageHandler.sendMessage(Message.obtain());
			}
		}.start();
	}

    /**
     * Validates the name and the selection, builds one menu entry, and either replaces the entry
     * stored under oldDirName or appends a new one.
     */
    private void SaveDesktopInfo()
    {
		// Commas, tildes and bars separate the entries, fields and apps in CustomMenuList, so they
		// are stripped from the name to keep the entry parsable.
		String dirName=textDirName.GetText().trim().replace(",","").replace("~","").replace("|","");
		if (dirName.equals(""))
		{
			Setting.ShowMessage(context,Setting.GetText(context,"CustomDirNameHint"));
			return;
		}
		// Wrapping the name in the comma and tilde that surround it in the list makes this an
		// exact-name match; keeping an unchanged name while editing is allowed.
		if (!dirName.equals(oldDirName)&&Setting.CustomMenuList.indexOf(","+dirName+"~")!=-1)
		{
			Setting.ShowMessage(context,Setting.GetText(context,"DirNameExists"));
			return;
		}
		// At least two apps are required; RedrawSelectedAppList only reads app fields that contain
		// a bar, so a single-app entry could not be loaded back.
		if (cbsApplicaton.size()>1)
		{
			// With dirName Games, cbsApplicaton ["3","7"] and defaultApp 1, curList becomes
			// Games~p7:c7~p3:c3|p7:c7, where pN:cN are the package and class of listApp entry N.
			String curList=dirName+"~";
			SystemInfo.PInfo dp = (SystemInfo.PInfo)listApp.get(Setting.parseInt(cbsApplicaton.get(defaultApp)));
			curList+=dp.pname+":"+dp.cname+"~";
 			String apps="";
			for (int position=0;position<cbsApplicaton.size();position++)
			{
				SystemInfo.PInfo dp1 = (SystemInfo.PInfo)listApp.get(Setting.parseInt(cbsApplicaton.get(position)));
				apps+=dp1.pname+":"+dp1.cname+(position==cbsApplicaton.size()-1?"":"|");
			}
			curList+=apps;
			// Seeding the list with a comma means an appended entry starts with the comma that the
			// name search expects.
			if (Setting.CustomMenuList.equals(""))
			{
				Setting.CustomMenuList=",";
			}
			if (Setting.CustomMenuList.indexOf(","+oldDirName+"~")!=-1)
			{
				// Editing rebuilds the list in place, which keeps the menu's position; empty
				// pieces from split are dropped, and the result keeps a leading and a trailing
				// comma.
				String[] menuArr=(Setting.CustomMenuList).split(",");
				String menuList=",";
				for (String menu:menuArr)
				{
					if (!menu.trim().equals(""))
					{
						menuList+=(menu.startsWith(oldDirName+"~")?curList:menu)+",";
					}
				}
				Setting.CustomMenuList=menuList;
			}
			else
			{
				// A new menu is appended and closed with its own trailing comma.
				Setting.CustomMenuList=Setting.CustomMenuList+curList+",";
			}
			Setting.SetConfig(context,"CustomMenuList",Setting.CustomMenuList);
			Close();
		}
		else
		{
			// Reached with zero or one selected app.
			Setting.ShowMessage(context,Setting.GetText(context,"DirNameAddApps"));
		}
    }
    
    /**
     * Asks for confirmation first. On confirm, it removes the entry named oldDirName and closes
     * the window; for a new menu there is nothing stored, so it only closes.
     */
    private void DeleteCurrentMenu()
    {
		new AlertDialog.Builder(context)
		.setTitle(Setting.GetText(context,"Alarm"))
		.setMessage(Setting.GetText(context,"ConfirmDeleteDir"))
		.setIcon(R.drawable.icon_question)
		.setPositiveButton(Setting.GetText(context,"Confirm"),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int whichButton)
			{
				if (!oldDirName.trim().equals(""))
				{
					// Rebuilds the list from the nonblank entries, skipping only the one that
					// starts with oldDirName and a tilde.
					String[] menuArr=(Setting.CustomMenuList).split(",");
					String menuList=",";
					for (String menu:menuArr)
					{
						if (!menu.trim().equals("")&&!menu.startsWith(oldDirName+"~"))
						{
							menuList+=menu+",";
						}
					}
					Setting.CustomMenuList=menuList;
					Setting.SetConfig(context,"CustomMenuList",Setting.CustomMenuList);					
					Close();
				}
				else
				{
					Close();
				}
			}
		}).setNegativeButton(Setting.GetText(context,"Cancel"),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int whichButton)
			{
				// Cancelling dismisses only the dialog, and the window stays open.
				dialog.cancel();
			}
		}).show();  	
    }
    
    /**
     * Runs on each attach, so the same instance switches between new and edit mode from its
     * current tag, which must be set. A tag ending in _Para_Games gives an oldDirName of Games.
     */
    @Override
    protected void onAttachedToWindow()
    {
    	if (getTag().toString().indexOf("_Para_")!=-1)
    	{
    		oldDirName=getTag().toString().substring(getTag().toString().indexOf("_Para_")+"_Para_".length());
    	}
    	else
    	{
    		oldDirName="";
    	}
    	// New menu: the delete button gets zero width at confirm's right edge, so only confirm and
    	// cancel show, centred as a pair.
    	if (oldDirName.equals(""))
    	{
    		textDirName.SetText("");
    		Setting.Rect rcConfirm=Setting.GetRect(buttonConfirm);
    		Setting.Rect rcDelete=Setting.GetRect(buttonDelete);
    		Setting.Rect rcCancel=Setting.GetRect(buttonCancel);
    		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcCancel.width-30)/2,lp.height-rcConfirm.height));
    		rcConfirm=Setting.GetRect(buttonConfirm.getLayoutParams());
    		buttonDelete.setLayoutParams(new AbsoluteLayout.LayoutParams(0,rcDelete.height,rcConfirm.right,rcConfirm.top));
    		rcConfirm=Setting.GetRect(buttonDelete.getLayoutParams());
    		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcConfirm.height,rcConfirm.right+10,rcConfirm.top));
    	}
    	else
    	{
    		textDirName.SetText(oldDirName);
    		// Edit mode: an indeterminate progress dialog stays up while a worker thread lists the
    		// packages.
    		final ProgressDialog dialog=ProgressDialog.show(context,Setting.GetText(context,"Tips"),Setting.GetText(context,"GetAppListTips"),true);
    		// Created on the attaching thread, so the dismiss and the redraw run there rather than
    		// on the worker thread.
    		final Handler handler=new Handler()
    		{
    			public void handleMessage(Message msg)
    			{
    				dialog.dismiss();
    				RedrawSelectedAppList();
    			}
    		};
    		new Thread()
    		{
    			public void run()
    			{
    				// Replaces listApp with a fresh listing; the indices rebuilt by
    				// RedrawSelectedAppList refer to this list.
    				listApp=SystemInfo.listPackages(context);
    				handler.sendEmptyMessage(0);
    			}
    		}.start();
    	}
    	super.onAttachedToWindow();
    }
    
    /**
     * Rebuilds cbsApplicaton from the stored entry for oldDirName by matching each package:class
     * against listApp, then rebinds the lower grid; listApp must already be loaded.
     */
    private void RedrawSelectedAppList()
    {
  		cbsApplicaton.clear();
		if (!oldDirName.equals(""))
		{
			String[] menuArr=(Setting.CustomMenuList).split(",");
			for (String menu:menuArr)
			{
				if (!menu.trim().equals("")&&menu.startsWith(oldDirName+"~"))
				{
					// Field 0 is the name, field 1 the icon app and field 2 the bar-separated
					// apps.
					String apps=menu.split("~")[2];
					String iconApp=menu.split("~")[1];
					// Only lists with a bar, meaning more than one app, are loaded; any other
					// entry leaves the selection empty.
					if (apps.indexOf("|")!=-1)
					{
						String[] appArr=apps.split("\\|");
						int appPos=-1;
						for (String app:appArr)
						{
							if (!app.equals(""))
							{
								// appPos is the index the app would take: for a|b|c with icon b,
								// defaultApp becomes 1. Apps missing from listApp are skipped and
								// shift later indices, which is why defaultApp is reset to 0 below
								// when it falls past the end.
								appPos=cbsApplicaton.size();
								if (app.equals(iconApp))
								{
									defaultApp=appPos;
								}
								for (int position=0;position<listApp.size();position++)
								{
									SystemInfo.PInfo dp=(SystemInfo.PInfo)listApp.get(position);
									if (app.equals(dp.pname+":"+dp.cname))
									{
										// A package:class that appears twice is kept only once.
										if (!cbsApplicaton.contains(position+""))
										{
											cbsApplicaton.add(position+"");
										}
									}
								}
							}
						}
						if (defaultApp>=cbsApplicaton.size()) defaultApp=0;
					}
				}
			}
			lvSelected.setAdapter(new SelectedListAdapter(context,cbsApplicaton));
		}
    }

	/**
	 * Binds each listApp entry to a row with icon, checkbox and name cut to 10 characters; ticking
	 * a row appends its position to cbsApplicaton.
	 */
	public class ApplicationListAdapter extends BaseAdapter
	{
		private NoSortHashtable list;

		public ApplicationListAdapter(Context context,NoSortHashtable listApp)
		{
			list=listApp;
		}

		public int getCount()
		{
			return list.size();
		}

		public Object getItem(int position)
		{
			return list.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position,View convertView,ViewGroup parent)
		{
			ViewHolder holder;
			// Builds a new row only when there is no recycled one; the holder in the row's tag
			// gives back its child views.
			if (convertView == null)
			{
				LinearLayout myLayout1=new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);

				holder = new ViewHolder();
				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(Color.WHITE);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(Setting.int30,Setting.int50));
				
				holder.txtName = new TextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(rcWnd.width-Setting.int60-Setting.int45,Setting.int50));
				
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int45,Setting.int45));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);
				
				convertView = myLayout1;
				convertView.setTag(holder);
			}
			else
			{
			    holder = (ViewHolder)convertView.getTag();
			}

			// The tag and listener are reset on every bind because recycled rows are reused for
			// other positions.
			holder.cbSelect.setTag(position+"");
			holder.cbSelect.setOnClickListener(new android.view.View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String pos=v.getTag().toString();
					if (((CheckBox)v).isChecked())
					{
						// Caps the selection at ten: the tick is undone and a notice shown.
						if (cbsApplicaton.size()>=10)
						{
							((CheckBox)v).setChecked(false);
							Setting.ShowMessage(context,Setting.GetText(context,"StartMenTenAppNotice"));
							return;
						}
						cbsApplicaton.add(pos);
					}
					else
					{
						// Keeps defaultApp on the same app: with ["4","9","2"] and defaultApp 2,
						// unticking 9 (index 1) gives 1, where 2 now sits. Removing the icon app
						// itself moves the tick to the app before it.
						if (defaultApp>=cbsApplicaton.indexOf(pos)&&defaultApp>0) defaultApp--;
						cbsApplicaton.remove(pos);
					}
					// A new adapter makes the lower grid show the changed selection.
					lvSelected.setAdapter(new SelectedListAdapter(context,cbsApplicaton));
				}
			});

			SystemInfo.PInfo dp = (SystemInfo.PInfo)list.get(position);
			// The tick comes from cbsApplicaton, not from the recycled view, so reused rows never
			// show a stale state.
			boolean selectedBox=cbsApplicaton.contains(position+"");
			holder.cbSelect.setChecked(selectedBox);
			holder.txtName.setText(Setting.Substring(dp.appname,10,".."));
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context,dp));

			return convertView;
		}

		private class ViewHolder
		{
			CustomCheckBox cbSelect;
			TextView txtName;
			ImageView icon;
		}
	}

	/**
	 * Handles the message posted by UpdateData on the looper given to it, where it lists the
	 * packages and fills the app grid.
	 */
	class MessageHandler extends Handler
	{
		public MessageHandler(Looper looper)
		{
			super(looper);
		}
		@Override
		public void handleMessage(Message msg)
		{
			listApp=SystemInfo.listPackages(context);
			lvApp.setAdapter(new ApplicationListAdapter(context,listApp));
		}
	}

	/**
	 * Shows cbsApplicaton in order, numbered from 1, with one tick marking defaultApp; tapping a
	 * name offers to remove that app from the selection.
	 */
	public class SelectedListAdapter extends BaseAdapter
	{
		private List<String> list;

		public SelectedListAdapter(Context context,List<String> list)
		{
			this.list=list;
		}

		public int getCount()
		{
			return list.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position,View convertView,ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				LinearLayout myLayout1=new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);

				holder = new ViewHolder();
				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(Color.WHITE);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(Setting.int30,Setting.int50));
				// Registered so that a tick elsewhere can clear this box.
				cbsSelect.add(holder.cbSelect);

				holder.txtName = new TextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(rcWnd.width-Setting.int60-Setting.int45,Setting.int50));

				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int45,Setting.int45));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);

				convertView = myLayout1;
				convertView.setTag(holder);
			}
			else
			{
			    holder = (ViewHolder)convertView.getTag();
			}

			holder.cbSelect.setTag(position+"");
			holder.cbSelect.setOnClickListener(new android.view.View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						Launcher ln=Setting.GetLauncher(context);
						ln.DesktopClick();
					}
					catch (Exception ex)
					{
					}
					String pos=v.getTag().toString();
					boolean checkStatus=((CheckBox)v).isChecked();
					// Radio behaviour: every tracked box is cleared, then the clicked one gets
					// back its own state.
					for (CheckBox box:cbsSelect)
					{
						box.setChecked(false);
					}
					((CheckBox)v).setChecked(checkStatus);
					if (((CheckBox)v).isChecked())
					{
						// Unticking leaves defaultApp unchanged, so the saved icon stays the last
						// one ticked.
						defaultApp=Setting.parseInt(pos);
					}
				}
			});

			holder.txtName.setTag(position+"");
			holder.txtName.setOnClickListener(new android.view.View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final int item=Setting.parseInt(((((TextView)v).getTag()).toString()));
					// The part after the colon is the identifier that the listener below compares
					// against.
					final Object[] menuArr={Setting.GetText(context,"MenuRemoveAppToStartmenu")+":RemoveAppToStartmenu1"};
					final MenuPanel mp=new MenuPanel(context,menuArr);
					mp.setTag("MenuPanel_1");
					mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener()
					{
						@Override
						public void Operate(EventPool.OperateEvent e)
						{
							if (e.getPara().toString().equals("RemoveAppToStartmenu1"))
							{
								// Values in cbsApplicaton are unique, so removing by value removes
								// index item; defaultApp is shifted the same way as when a box is
								// unticked.
								if (cbsApplicaton.contains(""+cbsApplicaton.get(item)))
								{
									cbsApplicaton.remove(""+cbsApplicaton.get(item));
									if (defaultApp>=item&&defaultApp>0) defaultApp--;
								}
								// The app grid is rebound too, so the removed app's checkbox
								// clears there.
								lvApp.setAdapter(new ApplicationListAdapter(context,listApp));
								lvSelected.setAdapter(new SelectedListAdapter(context,cbsApplicaton));
							}
						}
					});
					try
					{
						Launcher ln=Setting.GetLauncher(context);
						// The menu panel is shown by adding it to the launcher's layout; a failure
						// simply shows nothing.
						ln.al.addView(mp);
					}
					catch (Exception ex)
					{
					}
				}
			});
			
			holder.txtName.setOnTouchListener(new android.view.View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent e)
				{
					if (e.getAction() == MotionEvent.ACTION_DOWN)
					{
						try
						{
							Launcher ln=Setting.GetLauncher(context);
							ln.DesktopClick();
						}
						catch (Exception ex)
						{
						}
						Setting.MouseX=(int)e.getRawX();
						Setting.MouseY=(int)e.getRawY();
					}
					return false;
				}
			});
			
			// Converts the stored string back into a listApp index to fetch the app's name and
			// icon.
			SystemInfo.PInfo dp = (SystemInfo.PInfo)listApp.get(Setting.parseInt(cbsApplicaton.get(position)));
			boolean selectedBox=defaultApp==position;
			holder.cbSelect.setChecked(selectedBox);
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context,dp));
			// Numbering starts at 1, and names are cut to 20 characters.
			holder.txtName.setText((position+1)+"、"+Setting.Substring(dp.appname,20,".."));

			return convertView;
		}

		private class ViewHolder
		{
			CustomCheckBox cbSelect;
			TextView txtName;
			ImageView icon;
		}
	}
}
