/*
 * Builds a file-browser window that lets the user pick a directory or a file, depending on a
 * SelectMode, and reports the choice through an OperateEventListener. The constructor lays out the
 * optional file-name editor, tips, result text and confirm/reset/cancel buttons, picks a start
 * path and calls browseTo. browseTo updates the result text and posts a runnable that lists the
 * directory through fill and MessageFileListHandler, which sort entries and hand them to
 * initViews. initViews rebuilds a paged grid of GridViews inside a ScrollLayout whose item clicks
 * call browseTo again. The buttons fire the chosen path, an empty string or "CloseEvent" to the
 * listener and then release the window's lists and bitmap.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectDir extends SuperWindow 
{
	/**
	 * Reused list: after each listing it holds the sorted directories, then the sorted files, and
	 * initViews prepends "." and ".." to this same object.
	 */
	private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	private List<IconifiedText> fileEntries = new ArrayList<IconifiedText>();
	/**
	 * Base for the "." and ".." navigation in browseTo(String); only replaced when the target is a
	 * directory.
	 */
	private File currentDirectory = new File("/");
    private EventPool.OperateEventListener mic;
	private Setting setting = new Setting();
	private WindowButton buttonConfirm;
	private Setting.Rect rcConfirm;
	private WindowButton buttonReset;
	private WindowButton buttonCancel;
	private Setting.Rect rcTips;
	/**
	 * Name and extension split from initPath in DirFile mode; extName is appended to the edited
	 * name when confirming.
	 */
	private String fileName = "";
	private String extName = "";
	public static final boolean isSelectMode = true;
	private SelectMode selectMode;
	private TextEditView txtFileName;
	private TextView txtTips;
	private ImageButton windowBg;
	private Setting.Rect rcWnd;
	/**
	 * Snapshot of the last listing; MessageFileListHandler reads it when its message arrives.
	 */
	private File[] files;
	private Context context;
	private TextView txtRes;
	private ImagePreview previewImg;
	
	
	/**
	 * Clears both entry lists and recycles the background bitmap; every button handler calls this
	 * after firing its event.
	 */
	@Override
	public void FireCloseWindows()
	{
		if(directoryEntries != null) directoryEntries.clear();
		if(fileEntries != null) fileEntries.clear();
		if(null != bmp) bmp.recycle();
	}
	
	/**
	 * The old bitmap is recycled before a new one of the current window size replaces it.
	 */
	private void SetBackground()
	{
		if(null != bmp) bmp.recycle();
		bmp = Setting.GetBitmapFromConfig(context, "AppListBg", "wndbg", rcWnd.width, rcWnd.height);
		windowBg.setImageBitmap(bmp);
	}

	
	/**
	 * Re-runs the constructor's layout for a new size and reloads the current directory so the
	 * grid is rebuilt to fit.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		this.setLayoutParams(lp);
		this.rcWnd = Setting.GetRect(lp);
		windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,rcWnd.height));
		Setting.Rect rcFileName = Setting.GetRect(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		if(selectMode == SelectMode.DirFile)
		{
			txtFileName.AdjustPosition(Setting.CreateLayoutParams(0, 0, rcWnd.width, Setting.int60));
			rcFileName = Setting.GetRect(txtFileName);
		}
		txtTips.setLayoutParams(Setting.CreateLayoutParams(0, rcFileName.bottom, rcWnd.width, Setting.int40));
		rcTips = Setting.GetRect(txtTips);
		txtRes.setLayoutParams(Setting.CreateLayoutParams(0, rcWnd.height-Setting.int80, rcWnd.width, Setting.int80));
		Setting.Rect rcRes = Setting.GetRect(txtRes);
		// The grid is only rebuilt later from the posted runnable, so it sees the button
		// rectangles fixed further below.
		browseTo(".");
		rcConfirm = Setting.GetRect(buttonConfirm);
		Setting.Rect rcReset = Setting.GetRect(buttonReset);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		// Outside ImageHasReset the reset button takes no room, so the confirm/cancel pair is
		// centred on its own.
		if(selectMode != SelectMode.ImageHasReset)
		{
			rcReset.width = 0;
		}
		// Centres the button row: with width 600, confirm and cancel 100 each and reset 0, x =
		// (600-100-100-0-10)/2 = 195, and the int10 matches the two int5 gaps placed after it.
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcCancel.width-rcReset.width-Setting.int10)/2,rcWnd.height-rcConfirm.height-rcRes.height));
		rcConfirm = Setting.GetRect(buttonConfirm);
		buttonReset.setLayoutParams(new AbsoluteLayout.LayoutParams(rcReset.width,rcReset.height,rcConfirm.right+Setting.int5,rcConfirm.top));
		rcReset = Setting.GetRect(buttonReset);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcCancel.height,rcReset.right+Setting.int5,rcConfirm.top));
	}

	public enum SelectMode
	{
		Dir,
		File,
		Image,
		ImageHasReset,
		Audio,
		DirFile,
		Zip
	}
	
	/**
	 * Paths with a slash show only their last segment, shortened through Setting.Substring; "."
	 * and ".." have none and are shown as they are. Trailing empty parts are dropped by split, so
	 * "/sdcard/Pictures/" yields "Pictures".
	 */
	private String GetDisplayTitle(String fileName)
	{
		String displayFileName = fileName;
		if(-1 != fileName.indexOf("/"))
		{
			String[] temp = fileName.split("/");
			displayFileName = temp[temp.length - 1];
			displayFileName = Setting.Substring(displayFileName,8,"..");
		}
		return displayFileName;
	}
	
	public void setOnSelectedDirListener(EventPool.OperateEventListener mic)
	{
		this.mic = mic;
	}
	
	
	/**
	 * Maps the grid's special entries: "." reloads the current directory, ".." goes to its parent,
	 * and anything else is taken as a path.
	 */
	private void browseTo(final String aDirectory)
	{
		File dir;
		if (aDirectory.equals(".")) {
			dir = currentDirectory;
		} else if (aDirectory.equals("..")) {
			dir = currentDirectory.getParentFile();
			// 根目录没有上级目录，留在当前目录
			if (dir == null) dir = currentDirectory;
		} else {
			dir = new File(aDirectory);
		}
		browseTo(dir);
	}
	
	/**
	 * Directories are opened and listed; files only set the result in the file-picking modes, with
	 * a preview in the image modes, so directory modes ignore file taps.
	 */
	private void browseTo(File aDirectory)
	{
		if (aDirectory.isDirectory()) {
			currentDirectory = aDirectory;
			if (selectMode == SelectMode.Dir || selectMode == SelectMode.DirFile) 
			{
				String path = aDirectory.getPath();
				if (!path.endsWith("/")) {
					path += "/";
				}
				txtRes.setText(Setting.GetText(context, "TheSelectDir")+"\n" + path);
				txtRes.setTag(path);
			}
			curDirectory = aDirectory;
			// Listings of more than 20 entries get a cancelable progress dialog while they load.
			if(curDirectory.listFiles() != null && curDirectory.listFiles().length > 20)
			{
				mypDialog = ProgressDialog.show(context,Setting.GetText(context,"Tips"),Setting.GetText(context,"LoadingFileTips"), false, true);
			}
			// The listing is deferred 100 ms onto mHandler's looper instead of running inside the
			// caller.
			mHandler.postDelayed(runnable, 100);
			
		} else {
			if (selectMode != SelectMode.Dir && selectMode != SelectMode.DirFile) {
				if (selectMode == SelectMode.Image || selectMode == SelectMode.ImageHasReset) {
					previewImg.SetImageUrl(aDirectory.getPath());
					previewImg.bringToFront();
				}
				txtRes.setText(Setting.GetText(context, "TheSelectFile")+"\n" + aDirectory.getPath());
				txtRes.setTag(aDirectory.getPath());
			}
		}
	}
	
	/**
	 * Directory the pending runnable will list; set just before it is posted.
	 */
	private File curDirectory;
	
	/**
	 * Lists curDirectory, then queues message 1 so mHandler dismisses any progress dialog.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			fill(curDirectory.listFiles());
			mHandler.sendEmptyMessageDelayed(1,0); 
		}
		
	};
	
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that built this
	 * window.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		
			switch(msg.what)
			{
				//加载完成，关闭进度框
				case 1:
				{
					if(mypDialog != null)
					{
						mypDialog.dismiss();
					}
					break;
				}								
			}
		}
		
	};
	
	private ProgressDialog mypDialog;
	
	private MessageFileListHandler messageFileListHandler;

	/**
	 * Resets both entry lists and stores the listing; a null listing, such as an unreadable
	 * directory, shows a grid holding only "." and "..".
	 */
	private void fill(File[] files) { 
		this.directoryEntries.clear();
		this.fileEntries.clear();
		this.files = files;	
		if(files == null)
		{
		    initViews(this.directoryEntries);
		}else
		{
			// A dialog is also shown when the folder holds images; this check is skipped once any
			// dialog exists, because mypDialog is dismissed but never cleared.
			if(mypDialog == null)
			{
				boolean isFoundImg = false;
				for (File currentFile : files ) {
    		    	if(currentFile.isFile() && Setting.checkEndsWithInStringArray(currentFile.getPath(),new String[]{"png","gif","jpg","jpeg","bmp"}))
    		    	{
    		    		isFoundImg = true;
    		    		break;
    		    	}
    		    }
				if(isFoundImg)
				{
					mypDialog = ProgressDialog.show(context,Setting.GetText(context,"Tips"),Setting.GetText(context,"LoadingFileTips"), false, true);
				}
			}
		
			// The handler is tied to the calling thread's looper, so the extra thread only posts a
			// message and the sorting and view building run back on that looper.
			Looper looper = Looper.myLooper();
			messageFileListHandler = new MessageFileListHandler(looper);
			new Thread() { 
				@Override
				public void run() {
					messageFileListHandler.sendMessage(Message.obtain());
					
				}
			}.start();	
		}
  }
	
	/**
	 * Splits the stored listing into visible directories and all files, sorts each, and puts
	 * directories before files.
	 */
	class MessageFileListHandler extends Handler{
		
		public MessageFileListHandler(Looper looper){
			super(looper);
		}
		

        @Override
		public void handleMessage( Message msg) {
          for (File currentFile : files ) {
            if(currentFile.isDirectory())
            {
        	   // Hidden directories are left out; hidden files are kept.
        	   if(!currentFile.isHidden()) directoryEntries.add(new IconifiedText(currentFile.getPath(),currentFile.lastModified(),currentFile.length()));
            } else{
            	fileEntries.add(new IconifiedText(currentFile.getPath(),currentFile.lastModified(),currentFile.length()));
            }
        }
        
        // Sorting uses IconifiedText.compareTo, so the order follows the window's sortType and
        // sortSequcenceType.
        Collections.sort(directoryEntries) ;
        Collections.sort(fileEntries) ;
        
        // Files are appended after directories, so directories always list first whatever the sort
        // key.
        for(int i = 0; i < fileEntries.size();i++)
        {
        	directoryEntries.add(fileEntries.get(i));
        }
        fileEntries.clear();
        
        initViews(directoryEntries);
        
        }
		
  }

	
    
    /**
     * Grid entry holding a full path with its size and date kept as zero-padded strings for
     * sorting.
     */
    public class IconifiedText implements Comparable<IconifiedText>
	{
		
		private String mText = "";
		private String modifyDate = "";
		private String fileSize = "";
		private boolean mSelectable = true;
		
		public IconifiedText(String text, long modifyDate,long fileSize) {
			// Padding to 15 digits makes string order match numeric order for non-negative values:
			// 9 and 10 become "000000000000009" and "000000000000010".
			this.fileSize = String.format("%015d",fileSize);
			this.modifyDate = String.format("%015d",modifyDate);
			mText = text;
		}
		
		public boolean isSelectable()
		{
			return mSelectable;
		}
		
		public void setSelectable(boolean selectable)
		{
			mSelectable = selectable;
		}
		
		public String getText() {
			return mText;
		}
		
		private String getFileSize()
		{
			return fileSize;
		}
		private String getModifyDate()
		{
			return modifyDate;
		}
		
		public void setText(String text) {
			mText = text;
		}
		
		/**
		 * Chooses the key from the enclosing window's sortType and sortSequcenceType; descending
		 * order swaps the operands instead of negating the result.
		 */
		@Override
		public int compareTo(IconifiedText other)
		{
			if(sortType.equals("SortByDate"))
			{
				if(sortSequcenceType.equals("SortASC"))
				{
					return (this.getModifyDate().compareTo(other.getModifyDate()));
				}else
				{
					return (other.getModifyDate().compareTo(this.getModifyDate()));
				}
			}
			else if(sortType.equals("SortBySize"))
			{
				if(sortSequcenceType.equals("SortASC"))
				{
					return (this.getFileSize().compareTo(other.getFileSize()));
				}else
				{
					return (other.getFileSize().compareTo(this.getFileSize()));
				}
			}else
			{
				// Any other sort type compares lowercase full paths, so name order ignores case.
				if(sortSequcenceType.equals("SortASC"))
				{
					 return this.mText.toLowerCase().compareTo(other.getText().toLowerCase());
				}else
				{
						 return other.mText.toLowerCase().compareTo(this.getText().toLowerCase());
				}
			}
		}
		
	}

    
    private PostionShower ps;
	private String sortType;
	private String sortSequcenceType;
    
    /**
     * Takes ownership of the given list: it is stored, gets "." and ".." inserted at the front,
     * and is paged into a fresh ScrollLayout that replaces the previous one.
     */
    public void initViews(List<IconifiedText> listAppData)
    {
    	this.listApp = listAppData;
    	if(this.listApp == null) this.listApp = new ArrayList<IconifiedText>();
    	// Inserting ".." first and then "." at index 0 leaves "." first and ".." second.
    	this.listApp.add(0, new IconifiedText("..",0,0));
    	this.listApp.add(0, new IconifiedText(".",0,0));
    	checkBoxs.clear();
    	if (mScrollLayout != null)
		{
			mScrollLayout.removeAllViews();
			removeView(mScrollLayout);
			mScrollLayout = null;
		}
    	mScrollLayout = new ScrollLayout(context,null);  	
    	// The grid fills the gap between the bottom of the tips text and the top of the confirm
    	// button.
    	addView(mScrollLayout,new AbsoluteLayout.LayoutParams(rcWnd.width,rcConfirm.top-rcTips.bottom,0,rcTips.bottom));
    	rcGrid = Setting.GetRect(mScrollLayout);
        int width = Setting.int110;
        int height = Setting.int110;
        // Cells are int110 square; for 5 columns and 3 rows a page holds 15 entries, and 32
        // entries need ceil(32/15) = 3 pages.
        int cols = Setting.ScreenWidth / width;// 计算列数
        int rows = rcGrid.height / height;// 计算行数
        APP_PAGE_SIZE = cols * rows;
    	final int PageCount = (int) Math.ceil(listApp.size() / (float) APP_PAGE_SIZE);
    	if(ps != null) removeView(ps);
        ps = new PostionShower(context,new AbsoluteLayout.LayoutParams(rcWnd.width,Setting.int16,0,rcWnd.height-Setting.int20),PageCount);
        // Tapping a dot in the position indicator fills that page's adapter, scrolls to it and
        // highlights it.
        ps.setOnClickPositionListener(new EventPool().new OperateEventListener()
    	{
    		public void Operate(EventPool.OperateEvent event)
    		{
    			String page = event.getPara().toString();
    			currentPage = Integer.parseInt(page);				
				// Adapters are built only when a page is shown; page 0 gets one at creation.
				appPage[currentPage].setAdapter(new FileExplorerAdapter(context,listApp,currentPage));
    			mScrollLayout.setToScreen(currentPage);
    			if(ps != null) ps.switchToPage(currentPage);
    		}
    	});
        addView(ps);
	    // With one page the indicator stays in place but hidden.
	    ps.setVisibility(PageCount == 1?View.INVISIBLE:View.VISIBLE);
	    ps.bringToFront();
        appPage = new GridView[PageCount];
        for (int i = 0; i < PageCount; i++) 
	    {
		   appPage[i] = new GridView(context);
		   if(i==0) appPage[i].setAdapter(new FileExplorerAdapter(context,listApp,i));
		   appPage[i].setNumColumns(cols);
		   // Each tap passes the entry's path to browseTo, which opens directories and selects
		   // files.
		   appPage[i].setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
		            public void onItemClick(AdapterView<?> parent, View v, int position,  long id) {
		   	    	   IconifiedText item = ((IconifiedText)parent.getItemAtPosition(position));
		   	    	   browseTo(item.getText());
				}
		   });
		   // Records the raw touch point and notifies the launcher, then returns false so the grid
		   // still handles the tap.
		   appPage[i].setOnTouchListener(new View.OnTouchListener() {
	           
	           @Override
	           public boolean onTouch(View v, MotionEvent event) {
	               //获取Action 
	 
	               if (event.getAction() == MotionEvent.ACTION_DOWN) 
	               {
	               	Setting.MouseX = (int)event.getRawX();
	               	Setting.MouseY = (int)event.getRawY();
	               	try
	               	{
	               		Setting.GetLauncher(context).DesktopClick();
	               	}catch(Exception ex)
	               	{
	               		
	               	}
	               }
	               return false;
	           }
	       });

		   // When the ScrollLayout changes page, that page's adapter is built and the indicator
		   // follows.
		   mScrollLayout.setOnSwichedPage(new EventPool().new OperateEventListener()
	    	{
	    		public void Operate(EventPool.OperateEvent event)
	    		{
	    			currentPage = Integer.parseInt(event.getPara().toString());
					appPage[currentPage].setAdapter(new FileExplorerAdapter(context,listApp,currentPage));
	    			if(ps != null) ps.switchToPage(currentPage);
	    		}
	    	});
	        mScrollLayout.addView(appPage[i]);
	        
	    }
        
        // Child windows tagged with a name starting with "SelectDir" are resized to fill this
        // window and raised above the new grid.
        for (int ctrlIndex = 0, len = getChildCount(); ctrlIndex < len; ctrlIndex++){
			if(getChildAt(ctrlIndex).getTag() == null) continue;
			String wndName = getChildAt(ctrlIndex).getTag().toString();
			if (wndName.startsWith("SelectDir")) {
				((SelectDir)getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
				getChildAt(ctrlIndex).bringToFront();
			}
		}
    }
    
    
    
    private List<IconifiedText> listApp = null;
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	
	private ScrollLayout mScrollLayout = null;
	
	/**
	 * Replaced by cols * rows in initViews before any adapter slices pages.
	 */
	private int APP_PAGE_SIZE = 16;
	private GridView[] appPage;
	private Setting.Rect rcGrid;
	private Bitmap bmp;


	/**
	 * Shows one page of entries as an icon above a scrolling name.
	 */
	private class FileExplorerAdapter extends BaseAdapter 
	{
		private class ViewHolder 
		{
			ImageView icon;
			AlwaysMarqueeTextView txtName;
			TextView txtSize;
			TextView txtDate;
			CheckBox cbSelect;
			
		}

		private List<IconifiedText> list = new ArrayList<IconifiedText>();	
		
		/**
		 * Copies entries page*APP_PAGE_SIZE up to the next page start or the list end; page 2 with
		 * 15 per page takes indices 30 to 44, and page -1 gives an empty page.
		 */
		public FileExplorerAdapter(Context c, List<IconifiedText> fileList,int page) {
			if(page != -1)
			{
				for (int i = page * APP_PAGE_SIZE, iEnd = i + APP_PAGE_SIZE; i < fileList.size()
				&& i < iEnd; i++)
				{
					list.add(fileList.get(i));
				}
			}
		
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds the cell once and keeps its views in a ViewHolder tag, so recycled cells only get
		 * a new icon and title.
		 */
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) 
            {
                //如果还没加载layout，加载layout
                convertView = new LinearLayout(context);
                LinearLayout myLayout = (LinearLayout)convertView;
                holder = new ViewHolder();
                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int72, Setting.int72));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, 0); //并设置内间距
                myLayout.addView(holder.icon); //文件图标
                Setting setting = new Setting();
                holder.txtName = setting.AddAlwaysMarqueeTextView(context, myLayout, "", 0,0,0,0);
                holder.txtName.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL|Gravity.CLIP_HORIZONTAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14)); 
                holder.txtName.setPadding(Setting.int8, Setting.int8, 0, 0);
                
                myLayout.setOrientation(LinearLayout.VERTICAL);
    			myLayout.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL);
    			myLayout.addStatesFromChildren();

       
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IconifiedText dp = list.get(position);
            // The icon is looked up by Setting.GetFileIcon from the full path.
            holder.icon.setImageBitmap(Setting.GetFileIcon(context, dp.mText));
            holder.txtName.setText(GetDisplayTitle(dp.mText));


            return convertView;
        }
    }



    private int currentPage = 0;
    
    /**
     * The flag is the config key that stores the last confirmed directory, and initPath is the
     * start path before that stored value is applied.
     */
    public SelectDir(Context context,final String flag,String tips,String initPath,SelectMode selectMode,AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.selectMode = selectMode;
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		this.setBackgroundColor(Color.parseColor("#E7E7E7"));
		InitSettings();
		windowBg = setting.AddImageButton(context, this, 0, 0, 0,rcWnd.width,rcWnd.height);
		windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
		windowBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);
		Setting.Rect rcFileName = Setting.GetRect(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
			// Save mode: the name and extension come from initPath, and browsing starts in a date
			// folder under the download directory, created when absent.
			if(selectMode == SelectMode.DirFile)
			{
				fileName = Setting.GetFileTitleFromUrl(initPath);
				extName = Setting.GetFileExtNameFromUrl(initPath);
				txtFileName = Setting.AddTextEditView(context, this, Setting.GetText(context, "InputSavedFile"), fileName," ",0,0,0,rcWnd.width,Setting.int60);
				txtFileName.GetEditText().setTextColor(Color.BLACK);
				txtFileName.setBackgroundResource(R.drawable.appbutton_middle1_win7);
				rcFileName = Setting.GetRect(txtFileName);
				initPath = Setting.DownloadDir +Setting.GetYMD()+"/";
				if(!new File(initPath).exists())
				{
					new File(initPath).mkdirs();
				}
			}
		txtTips = setting.AddTextView(context, this, tips,0,rcFileName.bottom,rcWnd.width,Setting.int40,true);
		txtTips.setTextColor(Color.BLACK);
		txtTips.setBackgroundResource(R.drawable.appbutton_middle1_win7);
		rcTips = Setting.GetRect(txtTips);
        windowBg.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取Action 
  
                if (event.getAction() == MotionEvent.ACTION_DOWN) 
                {
                	Setting.MouseX = (int)event.getRawX();
                	Setting.MouseY = (int)event.getRawY();
                	try
                	{
                		Setting.GetLauncher(context).DesktopClick();
                	}catch(Exception ex)
                	{
                		
                	}
                }
                return false;
            }
        });
		// The reset and cancel buttons are first placed beside confirm, then all three are
		// repositioned once the result text's height is known.
		buttonConfirm = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context, "Confirm"), 10, rcWnd.height-Setting.int70);
		rcConfirm = Setting.GetRect(buttonConfirm);
		buttonConfirm.setOnClickListener(new View.OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				// Nothing is confirmed until browseTo has stored a path in the result tag; the
				// message names a folder or a file by mode.
				if(txtRes.getTag() == null || txtRes.getText().toString().equals(""))
				{
				  Setting.ShowMessage(context,String.format(Setting.GetText(context,"ConfirmSelectDir"),(selectMode == SelectMode.Dir || selectMode == SelectMode.DirFile)?Setting.GetText(context,"Foler"):Setting.GetText(context,"File")));
					return;
				}
				String path = Setting.DealNull(txtRes.getTag());
				// A file path is cut back to its folder, so "/sdcard/a.png" stores "/sdcard/" as
				// the next start path under flag.
				if(!path.endsWith("/"))
				{
				  path = path.substring(0, path.lastIndexOf("/")+1);
				}
				Setting.SetConfig(context, flag, path);
					EventPool.OperateManager om = new EventPool().new OperateManager();
					om.addOperateListener(mic);
					// The listener gets the full selected path, with the edited name and the
					// original extension appended in DirFile mode.
					om.fireOperate(Setting.DealNull(txtRes.getTag())+ ((selectMode == SelectMode.DirFile)?txtFileName.GetText() + extName:""));
				FireCloseWindows();
			}
		});
		buttonReset = Setting.AddWindowButton(context, this, R.drawable.btn_repeat, Setting.GetText(context, "Clear"), rcConfirm.width+10, rcConfirm.top);
		Setting.Rect rcReset = Setting.GetRect(buttonReset);
		buttonReset.setOnClickListener(new View.OnClickListener()
		   {

							@Override
							public void onClick(View v)
							{
								
								EventPool.OperateManager om = new EventPool().new OperateManager();
								om.addOperateListener(mic);
								// An empty string tells the listener to clear its current
								// selection.
								om.fireOperate("");
								FireCloseWindows();
							}
	    }); 
    	buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), rcConfirm.width+10, rcConfirm.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		 {		
					@Override
					public void onClick(View v)
					{
						EventPool.OperateManager om = new EventPool().new OperateManager();
						om.addOperateListener(mic);
						// "CloseEvent" tells the listener the window was dismissed without a
						// choice.
						om.fireOperate("CloseEvent");
						FireCloseWindows();
					}
		 });
		txtRes = Setting.AddTextView(context, this, Setting.GetText(context, "SelectDirResTips"), 0, rcWnd.height-Setting.int80, rcWnd.width, Setting.int80);
		txtRes.setTextColor(Color.BLACK);
		txtRes.setTextSize(Setting.RatioFont(14));
		txtRes.setGravity(Gravity.TOP);
		txtRes.setBackgroundResource(R.drawable.appbutton_middle1_win7);
		Setting.Rect rcRes = Setting.GetRect(txtRes);
		// Same centring as in AdjustPosition: the reset button counts as zero width outside
		// ImageHasReset.
		if(selectMode != SelectMode.ImageHasReset) rcReset.width = 0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcCancel.width-rcReset.width-Setting.int10)/2,rcWnd.height-rcConfirm.height-rcRes.height));
		rcConfirm = Setting.GetRect(buttonConfirm);
		buttonReset.setLayoutParams(new AbsoluteLayout.LayoutParams(rcReset.width,rcReset.height,rcConfirm.right+Setting.int5,rcConfirm.top));
		rcReset = Setting.GetRect(buttonReset);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcCancel.height,rcReset.right+Setting.int5,rcConfirm.top));
		buttonConfirm.bringToFront();
		buttonCancel.bringToFront();
		if(selectMode == SelectMode.Image || selectMode == SelectMode.ImageHasReset) 
		{
			previewImg = new ImagePreview(context);
			previewImg.setVisibility(INVISIBLE);
			previewImg.bringToFront();
			this.addView(previewImg);
		}
		// Except in DirFile mode, the directory last confirmed under flag wins over initPath,
		// which is only a fallback when nothing is stored.
		String path = initPath;
		if(selectMode != SelectMode.DirFile)
		{
		 path = Setting.GetConfig(context, flag, initPath);
		 if(path.equals("")) path = initPath;
		}
		// Falls back to the SD card directory, then to the root, when the chosen path does not
		// exist.
		if(!new File(path).exists()) path = Setting.SDCardDir;
		if(!new File(path).exists())
			path = "/";
	    // browseTo only posts the listing, so it runs after SetBackground and the rest of
	    // construction.
	    browseTo(path);
	    SetBackground();
	}
	
	/**
	 * Default order is by name, ascending; it must be set before any listing is sorted because
	 * compareTo reads both fields.
	 */
	private void InitSettings()
	{
		sortType = "SortByName";
		sortSequcenceType = "SortASC";
	}
	
}
