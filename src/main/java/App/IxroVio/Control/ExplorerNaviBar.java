/*
 * Builds a breadcrumb bar from left to right: a "Computer" label, then a disk label, then one
 * label per folder of the path, with a ">" label between them. Each label is placed at the right
 * edge of the one before it. Each label's tag holds the path it stands for, and a click fires the
 * navigate listener with that tag as the payload. Paths are normalized to end with "/" so prefix
 * tests and substrings line up.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class ExplorerNaviBar extends AbsoluteLayout {
	Setting setting = new Setting();
	private Context context;
	private TextView txtComputer;
	private TextView txtDisk;
	private Setting.Rect rcWnd;
	public ExplorerNaviBar(Context mainContext, String path, String rootPath, String disk, LayoutParams lpm) {
		super(mainContext);
		this.context = mainContext;
		this.setLayoutParams(lpm);
		this.rcWnd = Setting.GetRect(lpm);
		// A null root defaults to "/". A trailing slash is added, so a root of "/sdcard" becomes
		// "/sdcard/".
		if(rootPath == null) rootPath = "/";
		if(!rootPath.endsWith("/"))rootPath += "/";
		//Computer
		this.txtComputer = Setting.AddTextView(mainContext, this, Setting.GetText(mainContext, "Computer"), 0, 0, Setting.GetTextViewWidth(mainContext, Setting.GetText(mainContext, "Computer"), 12), rcWnd.height);
		this.txtComputer.setTextSize(Setting.RatioFont(12));
		this.txtComputer.setTag("");
		this.txtComputer.setTextColor(Color.BLACK);
		this.txtComputer.setSingleLine();
		Setting.Rect rcComputer = Setting.GetRect(this.txtComputer);
		this.txtComputer.setOnClickListener(new ComputerClickListener());
		// An empty path shows only the "Computer" label, and clicking it fires "".
		if(path.equals("")) return;
		if(!path.endsWith("/"))path += "/";
		//Drawing ">" 
		int startPos = DrawSplit(rcComputer.right);
		//Disk
		boolean bSdCard = path.toLowerCase().startsWith(rootPath.toLowerCase());
		String diskDisplay = bSdCard ? disk + ":" : "C:";
		String diskPath = bSdCard ? rootPath : "/";
		
		this.txtDisk = Setting.AddTextView(mainContext, this, diskDisplay, startPos, 0, Setting.GetTextViewWidth(mainContext, diskDisplay, 12), rcWnd.height);
		this.txtDisk.setTextSize(Setting.RatioFont(12));
		this.txtDisk.setSingleLine();
		this.txtDisk.setTag(diskPath);
		this.txtDisk.setTextColor(Color.BLACK);
		Setting.Rect rcDisk = Setting.GetRect(this.txtDisk);
		this.txtDisk.setOnClickListener(new DiskClickListener());
		startPos = rcDisk.right;
		// When the path is "/" or the root itself, no folder labels follow, so no ">" is drawn
		// after the disk.
		if(!path.equals("/") && !path.toLowerCase().equals(rootPath.toLowerCase())){
			startPos = DrawSplit(rcDisk.right);
		}
		//Drawing the folder path
		String partPath = path.substring(diskPath.length());
		String[] arrPath = partPath.split("/");
		String curPath = bSdCard ? rootPath : "/";
		for (int i=0; i<arrPath.length; i++){
			// Empty segments, such as those from "//", get no label.
			if (!arrPath[i].equals("")){
				curPath += arrPath[i] + "/";
				TextView txtPath = Setting.AddTextView(mainContext, this, arrPath[i], startPos, 0, Setting.GetTextViewWidth(mainContext, arrPath[i], 12), rcWnd.height);
				txtPath.setTextSize(Setting.RatioFont(12));
				txtPath.setTag(curPath);
				txtPath.setSingleLine();
				txtPath.setTextColor(Color.BLACK);
				Setting.Rect rcPath = Setting.GetRect(txtPath);
				txtPath.setOnClickListener(new FolderClickListener());
				// No ">" is drawn after the last segment.
				if (i != arrPath.length-1){
					startPos = DrawSplit(rcPath.right);
				}
			}	
		}
	}
	
	/**
	 * Only the bar's own layout params and cached rect change. Labels already added keep their
	 * positions and heights.
	 */
	public void AdjustPosition(LayoutParams lpm ){
		this.setLayoutParams(lpm);
		this.rcWnd = Setting.GetRect(lpm);
	}
	
	/**
	 * Adds a ">" label at startPos with the bar's height, and returns its right edge as the x
	 * position for the next label.
	 */
	private int DrawSplit(int startPos){
		TextView txtSplit = Setting.AddTextView(this.context, this, ">", startPos, 0, Setting.GetTextViewWidth(this.context, ">", 12), rcWnd.height);
		txtSplit.setTextSize(Setting.RatioFont(12));
		txtSplit.setTextColor(Color.BLACK);
		return Setting.GetRect(txtSplit).right;
	}
	//Computer Path Click
	class ComputerClickListener implements View.OnClickListener{  
		/**
		 * All three click listeners work the same way: a fresh manager holding only mic fires the
		 * clicked label's tag. If mic is unset, nothing is notified.
		 */
		public void onClick(View v) {
			//emit the navigate event with the clicked path
			EventPool.OperateManager om = new EventPool().new OperateManager();
	        om.addOperateListener(mic);
	        om.fireOperate(v.getTag());
		}  
	}  
	//Disk Path Click
	class DiskClickListener implements View.OnClickListener{  
		public void onClick(View v) {
			//emit the navigate event with the clicked path
			EventPool.OperateManager om = new EventPool().new OperateManager();
	        om.addOperateListener(mic);
	        om.fireOperate(v.getTag());
		}  
	}  
	//Folder Path Click
	class FolderClickListener implements View.OnClickListener{  
		public void onClick(View v) {
			//emit the navigate event with the clicked path
			EventPool.OperateManager om = new EventPool().new OperateManager();
	        om.addOperateListener(mic);
	        om.fireOperate(v.getTag());
		}  
	}  
	/* set the navigate event
	 * */
	private EventPool.OperateEventListener mic;
	public void setOnNavigateBarClickListener(EventPool.OperateEventListener listener) {
		mic = listener;
	}
}
