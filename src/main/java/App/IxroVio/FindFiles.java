/*
 * Searches a chosen directory tree for files whose names contain a keyword, lists the matching
 * paths in a one-column grid, and lets the user open, copy, move, delete or rename a match.
 * QueryFiles checks the input, resets the search state, shows a cancelable progress dialog and
 * starts a background thread that runs SearchDir recursively. The search thread shares foundFiles
 * (locked on every access), msg, findCount and isNeedCancel with the UI thread, and posts to
 * handlerUI for progress and to the per-query handler for completion. Directory pickers are added
 * as child views tagged "SelectDir", so AdjustPosition and RemoveSelectDir can find them again.
 */
package App.IxroVio;

import App.IxroVio.Control.CustomTextView;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.SelectDir;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.TextEditView;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.FileOperate;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.Setting.Rect;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FindFiles extends SuperWindow
{
	private Context context;
	private AbsoluteLayout.LayoutParams lp;
	private Rect rcWnd;
	/**
	 * Width measured from the directory label text; both edit views use it, so their labels line
	 * up.
	 */
	private int lableWidth;
	private WindowButton buttonDir,buttonFind;
	private TextEditView textDir,textKeyword;
	private TextView txtInfo;
	private GridView gridview;
	/**
	 * Completion handler, created anew by each QueryFiles call; SearchDir also posts to it when
	 * the match limit is reached, so SearchDir must only run after QueryFiles has set it.
	 */
	private Handler handler;
	/**
	 * Written by the search thread and read on the UI thread through snapshotList; every access
	 * holds the list's own lock.
	 */
	private List<String> foundFiles = new ArrayList<String>();
	/**
	 * Trimmed, lowercased keyword of the current search; matching is a case-insensitive substring
	 * test.
	 */
	private String key = "";
	private int  findCount = 0;
	/**
	 * Status text set by the search thread just before it posts to handlerUI, which shows it on
	 * the UI thread.
	 */
	private String msg = "";
	/**
	 * Outcome of the latest copy or move, set by its worker thread and read by that operation's
	 * handler.
	 */
	private boolean boolProcessRes = false;
	/**
	 * Set by the progress dialog's cancel listener and polled by SearchDir before each directory
	 * entry.
	 */
	private boolean isNeedCancel = false;
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the window. what == 1 means the match list changed and the grid is rebound; what
	 * == 0 only refreshes the status text.
	 */
	private Handler handlerUI = new Handler(){

		@Override
		public void handleMessage(Message m) {
			 // 更新UI
			txtInfo.setText(msg);
			if(m.what == 1)
				gridview.setAdapter(new ImageAdapter(context,snapshotList()));
		}	
	};
	/**
	 * Returns a copy taken under the lock, so the adapter never reads a list that the search
	 * thread is still appending to.
	 */
	private List<String> snapshotList()
	{
		synchronized(foundFiles)
		{
			return new ArrayList<String>(foundFiles);
		}
	}
	/**
	 * Controls are built top to bottom, and each is positioned from the rectangle of the control
	 * placed before it, read back with Setting.GetRect.
	 */
	public FindFiles(Context context,AbsoluteLayout.LayoutParams lp)
	{
		super(context);
		//初始化控件
		this.context = context;
		setLayoutParams(lp);
		this.lp = lp;
		rcWnd =Setting.GetRect(lp);
		new Setting();
		lableWidth = Setting.GetTextViewWidth(context, Setting.GetText(context,"InitialDirLable"), Setting.RatioFont(18));
		
		buttonDir = Setting.AddWindowButton(context,this,R.drawable.btn_folder,Setting.GetText(context,"BtnSelectFindDir"),0,Setting.int6);
		Rect rtDir = Setting.GetRect(buttonDir);
		buttonDir.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
                SelectFindDir();     
			}
		});
		// Moves the folder button to the right edge: x = window width − button width − int5,
		// keeping its top.
		buttonDir.setLayoutParams(new AbsoluteLayout.LayoutParams(rtDir.width,rtDir.height,lp.width-rtDir.width-Setting.int5,rtDir.top));
		// Reads the rectangle again after the move, because textDir uses the button's new left
		// edge as its width.
		rtDir = Setting.GetRect(buttonDir);
		
		// The starting directory comes from the saved config key "SelectFindDir" and falls back to
		// Setting.SDCardDir.
		String path = Setting.GetConfig(context,"SelectFindDir",Setting.SDCardDir);
		textDir = Setting.AddTextEditView(context,this,Setting.GetText(context,"InitialDirLable"),path,Setting.GetText(context,"InitialDirHint"),lableWidth,0,rtDir.top,rtDir.left,Setting.int60);
		textDir.GetEditText().setOnTouchListener(new EditText.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent me) {
				// Setting TYPE_NULL on touch keeps the soft keyboard from editing the path, which
				// is normally filled in by SelectFindDir. Returning false lets the usual touch
				// handling go on.
				textDir.GetEditText().setInputType(InputType.TYPE_NULL);
				return false;
			}});
		rtDir = Setting.GetRect(textDir);
		
		buttonFind = Setting.AddWindowButton(context,this,R.drawable.btn_find,Setting.GetText(context,"BtnFindDirQuery"),0,rtDir.bottom);
		Rect rtFind = Setting.GetRect(buttonFind);
		buttonFind.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
                QueryFiles();     
			}
		});
		Rect rtDir1 = Setting.GetRect(buttonDir);
		// The find button takes the folder button's width and sits at textDir's right edge, so the
		// two buttons form a column.
		buttonFind.setLayoutParams(new AbsoluteLayout.LayoutParams(rtDir1.width,rtFind.height,rtDir.right,rtFind.top));
		rtFind = Setting.GetRect(buttonFind);
		// The keyword field copies textDir's width and height and sits at the find button's top.
		textKeyword = Setting.AddTextEditView(context,this,Setting.GetText(context,"FileNameLable"),"",Setting.GetText(context,"FileNameHint"),lableWidth,0,rtFind.top,rtDir.width,rtDir.height);
		rtFind = Setting.GetRect(textKeyword);
		
		txtInfo = Setting.AddTextView(context, this, Setting.GetText(context,"InputKeywordTips"), rtFind.left, rtFind.bottom, lp.width, Setting.int30);
		txtInfo.setTextColor(Color.BLACK);
		Rect rtInfo = Setting.GetRect(txtInfo);
		gridview = new GridView(context);
		gridview.setNumColumns(1);
		gridview.setOnItemClickListener(new GridView.OnItemClickListener(){
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
				// The clicked item is the path string returned by ImageAdapter.getItem.
				Execute.openFile(context, parent.getItemAtPosition(position).toString());
			}});
		gridview.setOnItemLongClickListener(new GridView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view, int pos, long id){

				ShowContextMenu(parent.getItemAtPosition(pos).toString());
				return true;
			}});
		gridview.setOnTouchListener(new GridView.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent me)
			{
				// On touch down, the launcher is told of a desktop click and the raw screen
				// coordinates are stored in Setting.MouseX/MouseY. A launcher exception is ignored
				// so the coordinates are still stored. Returning false leaves clicks and scrolling
				// to the grid.
				if(me.getAction() == MotionEvent.ACTION_DOWN)
				{
					try
					{
					    Setting.GetLauncher(context).DesktopClick();
					}
					catch(Exception ex)
					{
						
					}
					Setting.MouseX = (int)me.getRawX();
					Setting.MouseY = (int)me.getRawY();
				}			
				return false;
			}});
		// The grid fills the window width, starts int6 below the info line, and its height is the
		// window height minus the keyword field's height.
		addView(gridview,new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height - rtFind.height,0,rtInfo.bottom + Setting.int6));
	}

	/**
	 * Repeats the constructor's layout with new parameters in the same order, because each
	 * rectangle depends on the updated position of the control before it. Any open SelectDir child
	 * is then resized to cover the whole window.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		Rect rtDir = Setting.GetRect(buttonDir);
		buttonDir.setLayoutParams(new AbsoluteLayout.LayoutParams(rtDir.width,rtDir.height,lp.width-rtDir.width-Setting.int5,rtDir.top));
		rtDir = Setting.GetRect(buttonDir);
		textDir.setLayoutParams(Setting.CreateLayoutParams(0, rtDir.top, rtDir.left, Setting.int60));
		rtDir = Setting.GetRect(textDir);
		Rect rtDir1 = Setting.GetRect(buttonDir);
		Rect rtFind = Setting.GetRect(buttonFind);
		buttonFind.setLayoutParams(new AbsoluteLayout.LayoutParams(rtDir1.width,rtFind.height,rtDir.right,rtFind.top));	
		rtFind = Setting.GetRect(buttonFind);
		textKeyword.setLayoutParams(Setting.CreateLayoutParams(0, rtFind.top, rtDir.width, rtDir.height));
		rtFind = Setting.GetRect(textKeyword);	
		
		txtInfo.setLayoutParams(Setting.CreateLayoutParams(rtFind.left, rtFind.bottom, lp.width, Setting.int30));
		Rect rtInfo = Setting.GetRect(txtInfo);	
		gridview.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height - rtFind.height,0,rtInfo.bottom + Setting.int6));
		
		// Pickers are recognised only by a tag that starts with "SelectDir".
		for(int ctrlIndex=0;ctrlIndex<getChildCount();ctrlIndex++)
		{
			if((getChildAt(ctrlIndex).getTag() != null) && (getChildAt(ctrlIndex).getTag().toString().startsWith("SelectDir")))
			   ((SelectDir)getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
		}
		
	}


     //选择要搜索的文件夹
	private void SelectFindDir()
	{
		try
		{
			// Opens a directory picker that covers the whole window. The tag lets CloseWindow,
			// AdjustPosition and RemoveSelectDir find it. Any exception is swallowed, and then no
			// picker appears.
			SelectDir sd = new SelectDir(context,"SelectFindDir",Setting.GetText(context,"InitialDirHint"),Setting.SDCardDir=="/"?"":Setting.SDCardDir,SelectDir.SelectMode.Dir,new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
			sd.bringToFront();
			sd.setTag("SelectDir");
            sd.setOnSelectedDirListener(new EventPool().new OperateEventListener(){
		      	public void Operate(EventPool.OperateEvent event)
		      	{
		      		// The event parameter is either the chosen path or "CloseEvent" when the
		      		// picker was closed without a choice. The picker is removed in both cases.
		      		String orgDescPath = event.getPara().toString();
		      		CloseWindow("SelectDir");
		      		if(!orgDescPath.equals("CloseEvent"))
		      		{
		      			// Ensures a trailing slash, e.g. "/sdcard/Music" becomes "/sdcard/Music/".
		      			if(!orgDescPath.endsWith("/"))
		      				orgDescPath += "/";
		      			textDir.SetText(orgDescPath);
		      		}
				}        	
		    });
            addView(sd);
		}
		catch(Exception ex)
		{
			
		}
	}


	@SuppressWarnings("deprecation")
	private void QueryFiles()
	{
		// The keyword must have at least two characters after trimming; e.g. " A " becomes "a"
		// (length 1) and is rejected with a message.
		key = textKeyword.GetText().trim().toLowerCase();	
		if(key.length() <= 1)
		{
			Setting.ShowMessage(context,Setting.GetText(context, "KeywordLessTwo"));
			return;
		}
		
		String dir = textDir.GetText().trim();
		if(dir.equals(""))
		{
			Setting.ShowMessage(context,Setting.GetText(context, "InitialDirHint"));
			return;
		}
		File[] all_file = null;
		// File.listFiles returns null when the path does not exist, is not a directory or cannot
		// be read, so a bad directory is reported before any thread starts.
		all_file = new File(dir).listFiles();
		if(all_file == null)
		{
			Setting.ShowMessage(context,Setting.GetText(context, "InitialDirHint"));
			return;
		}
		
		// Clears the counters, the list and the cancel flag before the dialog appears, so results
		// from a previous search are not merged into this one.
		findCount = 0;
		synchronized(foundFiles) { foundFiles.clear(); }
		isNeedCancel = false;
		
		// Indeterminate progress dialog. Cancelling it with the back key only sets isNeedCancel,
		// and the search thread notices at its next directory entry.
		final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), Setting.GetText(context,"FindFilesProcess"), true);
    	dialog.setCancelable(true);
    	dialog.setIndeterminate(true);
    	
    	//点击返回键时取消搜索
    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface d)
			{
				isNeedCancel = true;
			}});
	    
		// Runs on the UI thread. Every message it gets dismisses the dialog, rebinds the grid from
		// a snapshot and shows the match count for the keyword.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				gridview.setAdapter(new ImageAdapter(context,snapshotList()));
				txtInfo.setText(String.format(Setting.GetText(context,"FindFilesRes"),findCount,key));	
			}	
		};
		
		// The recursive walk runs off the UI thread. The completion message is sent once SearchDir
		// returns, whether it finished, hit the limit or was cancelled.
		new Thread()
	    {
			@Override
			public void run() {
				SearchDir(new File(textDir.GetText()));
			    handler.sendEmptyMessage(0);
			}
	    }.start();
	}
	
	/**
	 * Depth-first walk. Visible subdirectories are searched recursively, hidden entries are
	 * skipped, and each visible file is posted as progress and tested against key. If dir cannot
	 * be listed, the call does nothing.
	 */
	private void SearchDir(File dir)
	{
		File[] all_file = dir.listFiles();
	    if(all_file != null)
	    {
	    	for(File tempf:all_file)
	    	{
	    		// On cancel, the final count is written to msg and posted with what = 1, so the
	    		// grid shows what was found so far before this call returns.
	    		if(isNeedCancel)
	    		{
	    			msg = String.format(Setting.GetText(context,"FindFilesRes"),findCount,key);
	    			handlerUI.sendEmptyMessage(1);
	    			return;
	    		}
	    		// Hidden directories fail this test and fall into the else branch, where the
	    		// isHidden check skips them.
	    		if(tempf.isDirectory() && !tempf.isHidden())
	    			SearchDir(tempf);
	    		else
	    		{
	    			try
	    			{
	    				if(tempf.isHidden())
	    					continue;
	    				msg = Setting.GetText(context,"FindFileProcessTips") + tempf.getPath();
	    				// what = 0 only updates txtInfo with the path being examined.
	    				handlerUI.sendEmptyMessage(0);
	    				// Case-insensitive substring test; e.g. key "rep" matches "Report.PDF"
	    				// because its lowercased name "report.pdf" contains "rep".
	    				if(tempf.getName().toLowerCase().indexOf(key) != -1)
	    				{                          			
        			        findCount += 1;
        			        msg = String.format(Setting.GetText(context,"FindFilesRes"),findCount,key);
        			        // The path is added under the lock, and what = 1 then makes handlerUI
        			        // rebind the grid with the new match.
        			        synchronized(foundFiles) { foundFiles.add(tempf.getPath()); }
        			        handlerUI.sendEmptyMessage(1);
        			        // At 50 matches, the completion message is sent and this call returns.
        			        if(findCount >= 50)
        			        {
        			        	handler.sendEmptyMessage(0);
        			        	return;
        			        }
	    				}
                    }
    			    catch(Exception ex)
                    {
                    	// An exception on one entry skips only that entry.
                    	continue;        
                    }
    			}
             }
	     }
	}
	
	
	//显示上下文菜单
	private void ShowContextMenu(String filepath)
	{
		try
		{
			// Each entry joins a visible label and an id after the colon. The listener compares
			// the reported parameter with these ids to choose the action.
			Object[] menuArr = {
					             Setting.GetText(context,"MenuCopyToFolder")+":CopyToFolder",
					             Setting.GetText(context,"MenuMoveToFolder")+"-:MoveToFolder",
					             Setting.GetText(context,"MenuDeleteFile")+":DeleteFile",
					             Setting.GetText(context,"MenuRenameFile")+":RenameFile"
			};
			MenuPanel mp = new MenuPanel(context,menuArr);
			mp.setTag("MenuPanel_1");
			mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){
				public void Operate(EventPool.OperateEvent event)
				{
					String menuName = event.getPara().toString();
					if(menuName.equals("CopyToFolder"))
						Copy(filepath);
					else if(menuName.equals("MoveToFolder"))
			            Move(filepath);
			        else  if(menuName.equals("DeleteFile"))
			        	Delete(filepath);
			        else  if(menuName.equals("RenameFile"))
			        	Rename(filepath);
						
				}        	
		    });
			// The menu is added to the launcher's al layout rather than to this window. Any
			// exception is ignored, and then no menu is shown.
			Setting.GetLauncher(context).al.addView(mp);
		}
		catch(Exception ex)
		{
			
		}
	}
	private void Rename(String filepath)
	{
		// The new path is built by appending the typed name directly to filePath, the directory
		// part of the original path.
		final String filePath = FileOperate.getFilePath(filepath);
		String fileName = FileOperate.getFileName(filepath);
		final File file = new File(filepath);
		// The word for folder or file is put into every message of this dialog.
		String s = file.isDirectory()?Setting.GetText(context,"Foler"):Setting.GetText(context,"File");
		final EditText edit = new EditText(context);
		edit.setText(fileName);
		final String type = s;
		AlertDialog.Builder builder = new AlertDialog.Builder(context) 
        .setIcon(R.drawable.icon_notify)
        .setTitle(Setting.GetText(context,"InputTips"))
        .setMessage(String.format(Setting.GetText(context,"RenameFileTips"),s))
        .setPositiveButton(Setting.GetText(context,"Confirm"), new DialogInterface.OnClickListener()
        {
       	    public void onClick(DialogInterface dialog, int whichButton) {					

       	    	final File newFile = new File(filePath + edit.getText().toString());
       	    	// If the target already exists, a second dialog asks for confirmation; confirming
       	    	// calls renameTo onto that existing path.
       	    	if(newFile.exists())//文件已经存在
       	    	{
       	    		new AlertDialog.Builder(context) 
                    .setTitle(Setting.GetText(context, "Alarm"))
                    .setMessage(String.format(Setting.GetText(context,"RenameFileExists"), type, filePath + edit.getText().toString()))
                    .setIcon(R.drawable.icon_question)        
                    .setPositiveButton(Setting.GetText(context,"Confirm"), new DialogInterface.OnClickListener() { 
                        public void onClick(DialogInterface dialog, int whichButton) { 
                            try
                            {                         	    
                        	   file.renameTo(newFile);
                        	   Setting.ShowMessage(context,String.format(Setting.GetText(context,"RenameFileSuccess"),type));
                            }
                            catch(Exception ex)
                            {
                           	    Setting.ShowMessage(context,String.format(Setting.GetText(context,"RenameFileFailure"),type));
                            }
                        }})
                    .setNegativeButton(Setting.GetText(context,"Cancel"), new DialogInterface.OnClickListener() { 
                        public void onClick(DialogInterface dialog, int whichButton) { 
                            dialog.cancel();								
                        }}).show();           	
       	    	}       	    	
       	    	else
       	    	{
       	    		try
                    {                         	    
                	   file.renameTo(newFile);
                    }
                    catch(Exception ex)
                    {
                   	    Setting.ShowMessage(context,String.format(Setting.GetText(context,"RenameFileFailure"),type));
                    }
       	    	}
       	    }})
        .setNegativeButton(Setting.GetText(context,"Cancel"), new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog, int whichButton) {
       	    	dialog.cancel();		
            }});	
		// The edit box, prefilled with the current name, becomes the dialog's content.
		builder.setView(edit);
		builder.show();    
	}
	/**
	 * After a directory is chosen, the picker is removed, a progress dialog is shown, and a worker
	 * thread copies the item and then deletes the source. The result goes through boolProcessRes
	 * to a UI-thread handler that shows success or failure.
	 */
	private void Move(String filepath)
	{
		File file = new File(filepath);
		String s = file.isDirectory()?Setting.GetText(context,"Foler"):Setting.GetText(context,"File");
		
		SelectDir sd = new SelectDir(context,"MoveDir",Setting.GetText(context,"SelectMoveFoler"),Setting.SDCardDir,SelectDir.SelectMode.Dir,new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
		sd.bringToFront();
		sd.setTag("SelectDir");
        sd.setOnSelectedDirListener(new EventPool().new OperateEventListener(){
	      	public void Operate(EventPool.OperateEvent event)
	      	{
	      		final String orgDescPath = event.getPara().toString();
	      		RemoveSelectDir();
	      		if(!orgDescPath.equals("CloseEvent"))
	      		{
	      			final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), Setting.GetText(context,"MoveFileTips"), true);
	    			final Handler handler = new Handler(){

	    				@Override
	    				public void handleMessage(Message msg) {
	    					dialog.dismiss();		
	    					if(boolProcessRes)
	    						Setting.ShowMessage(context,String.format(Setting.GetText(context,"MoveFileSuccess"),s));
	    					else
	    						Setting.ShowMessage(context,String.format(Setting.GetText(context,"MoveFileFailure"),s));	
	   				 	}	
	    			 };
	    			 
	    			 new Thread()
	    		     {
	    				@Override
	    				public void run()
	    				{
	    					try
	    					{	
	    						FileOperate fo = new FileOperate();
								String descPath = orgDescPath;
	    						if(!descPath.endsWith("/"))
	    							descPath += "/";
	    						// Appends the source's last segment, including its leading slash.
	    						// E.g. source "/sdcard/a.txt" and target "/sdcard/Download" give
	    						// "/sdcard/Download/" + "/a.txt", which java.io.File normalises to
	    						// "/sdcard/Download/a.txt".
	    						descPath += (file.getPath()).substring((file.getPath()).lastIndexOf("/"));

	    						fo.copyFile(file,new File(descPath));
	    						// The source is deleted only when copyFile returned without
	    						// throwing. An exception skips the delete and records failure.
	    						file.delete();
	    						boolProcessRes = true;
	    					}
	    					catch(Exception ex)
	    					{
	    						boolProcessRes = false;
	    					}
		    				// Sent in both outcomes, so the dialog is always dismissed.
		    				handler.sendEmptyMessage(0);
						}
	    		    }.start();      			
	      		}
			}        	
	    });
        addView(sd);
	}
	/**
	 * Removes child views whose tag starts with "SelectDir"; Move and Copy call it before acting
	 * on the chosen path.
	 */
	public void RemoveSelectDir()
	{
		for(int i=0;i<getChildCount();i++)
		{
			if((getChildAt(i).getTag() != null) && (getChildAt(i).getTag().toString().startsWith("SelectDir")))
				removeViewAt(i);
		}
	}
	/**
	 * Same flow as Move without deleting the source. It uses its own picker key, "CopyDir", and
	 * copy messages.
	 */
	private void Copy(String filepath)
	{
		File file = new File(filepath);
		String s = file.isDirectory()?Setting.GetText(context,"Foler"):Setting.GetText(context,"File");
		
		SelectDir sd = new SelectDir(context,"CopyDir",Setting.GetText(context,"SelectCopyFoler"),Setting.SDCardDir,SelectDir.SelectMode.Dir,new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
		sd.bringToFront();
		sd.setTag("SelectDir");
        sd.setOnSelectedDirListener(new EventPool().new OperateEventListener(){
	      	public void Operate(EventPool.OperateEvent event)
	      	{
	      		final String orgDescPath = event.getPara().toString();
	      		RemoveSelectDir();
	      		if(!orgDescPath.equals("CloseEvent"))
	      		{
	      			final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), Setting.GetText(context,"CopyTips"), true);
	    			final Handler handler = new Handler(){

	    				@Override
	    				public void handleMessage(Message msg) {
	    					dialog.dismiss();		
	    					if(boolProcessRes)
	    						Setting.ShowMessage(context,String.format(Setting.GetText(context,"CopyFileSuccess"),s));
	    					else
	    						Setting.ShowMessage(context,String.format(Setting.GetText(context,"CopyFileFailure"),s));	
	   				 	}	
	    			 };
	    			 
	    			 new Thread()
	    		     {
	    				@Override
	    				public void run()
	    				{
	    					try
	    					{	
	    						FileOperate fo = new FileOperate();
								String descPath = orgDescPath;
	    						if(!descPath.endsWith("/"))
	    							descPath += "/";
	    						// Destination path = chosen folder with a trailing slash + the
	    						// source's last path segment, as in Move.
	    						descPath += (file.getPath()).substring((file.getPath()).lastIndexOf("/"));
	    						fo.copyFile(file,new File(descPath));
	    						boolProcessRes = true;
	    					}
	    					catch(Exception ex)
	    					{
	    						boolProcessRes = false;
	    					}
		    				handler.sendEmptyMessage(0);
						}
	    		    }.start();      			
	      		}
			}        	
	    });
        addView(sd);
	}
	/**
	 * Asks for confirmation, showing the full path. On confirm, FileOperate.deleteDir handles both
	 * files and folders, and the success message appears whenever no exception was thrown.
	 */
	private void Delete(String filepath)
	{
		//删除前要先询问一下
		final File file = new File(filepath);
    	String s = file.isDirectory()?Setting.GetText(context,"Foler"):Setting.GetText(context,"File");
    	final String type = s;

		new AlertDialog.Builder(context) 
        .setTitle(Setting.GetText(context, "Tips"))
        .setMessage(String.format(Setting.GetText(context,"ConfirmDeleteFile"),s,filepath))
        .setIcon(R.drawable.icon_question)        
        .setPositiveButton(Setting.GetText(context,"Confirm"), new DialogInterface.OnClickListener() { 
               public void onClick(DialogInterface dialog, int whichButton) { 
                   try
                   {
                	   FileOperate fo = new FileOperate();
            	       fo.deleteDir(file);  
                	   Setting.ShowMessage(context,String.format(Setting.GetText(context,"DeleteFileSuccess"),type));
                   }
                   catch(Exception ex)
                   {
                   	   Setting.ShowMessage(context,String.format(Setting.GetText(context,"DeleteFileFailure"),type));
                   }
               }})
               .setNegativeButton(Setting.GetText(context,"Cancel"), new DialogInterface.OnClickListener() { 
                   public void onClick(DialogInterface dialog, int whichButton) { 
                       dialog.cancel();								
                   }}).show();        	
		
	}

	/**
	 * Adapter over path strings; each row shows the file's icon next to its full path.
	 */
	public class ImageAdapter extends BaseAdapter 
	{
		private List<String> list;
		public ImageAdapter(Context c,List<String> list) 
		{ 		 
			super();
	        this.list = list;
	    } 
	    
		public int getCount() {
			return list.size();
		}
	    /**
	     * 获得当前选项
	     */
		public Object getItem(int position) {
			// The item is the path string itself, which the click listeners pass on to openFile
			// and ShowContextMenu.
			return list.get(position);
		}
		/** 
		* 以选项位置作为ID
		*/
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		/** 
		 * 设置上下文布局控件
		 */
		public View getView(int position, View convertView, ViewGroup parent)	
		{
			ViewHolder holder;
			// A new row is built only when no recycled view is given. Its icon and text views are
			// kept in a ViewHolder stored as the row's tag, so recycled rows skip the lookup.
			if (convertView == null)
			{
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.HORIZONTAL);
				holder = new ViewHolder();

				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int36,Setting.int36));
	            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, Setting.int8); 
	            
	            holder.txtName = new CustomTextView(context);
	            holder.txtName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	            holder.txtName.setTextColor(Color.BLACK);
	            holder.txtName.setTextSize(Setting.RatioFont(14));
	            // Text width = window width from construction time minus the icon size, so icon
	            // and text together fill the row.
	            holder.txtName.setLayoutParams(new AbsListView.LayoutParams(lp.width - Setting.int36,Setting.int36));

	            myLayout.addView(holder.icon);
			    myLayout.addView(holder.txtName);
			    convertView = myLayout;
			    convertView.setTag(holder);
			}
            else
            {
            	holder = (ViewHolder) convertView.getTag();
            }
			
		    String path = list.get(position);
		    // The icon is fetched again with Setting.GetFileIcon each time a row is bound.
		    holder.icon.setImageBitmap(Setting.GetFileIcon(context, new File(path)));
		    holder.txtName.setText(path);
			return convertView;
		}
		
		private class ViewHolder {
			ImageView icon;
			TextView txtName;
		}
	}	

}
