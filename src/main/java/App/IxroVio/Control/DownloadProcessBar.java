/*
 * A zero-sized layout that, when built, opens a cancelable spinner dialog and starts an Async
 * download of the URL into the local file. Progress events rewrite the dialog text with the
 * percent and sizes. The completion event closes the dialog and passes the local file path to the
 * listener given to setOnDownloadCompleteListener. That listener is read only when the download
 * completes, so it can be set after construction. Clicks on the bar are passed to the launcher's
 * DesktopClick.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Async;
import App.IxroVio.MobileTool.MemoryStatus;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsoluteLayout;

public class DownloadProcessBar extends AbsoluteLayout {
	Async asyncTask = null;
	private EventPool.OperateEventListener mic;
	private ProgressDialog progressBar;
	
	public DownloadProcessBar(Context context, String url, String localfile ,LayoutParams lpm) {
		super(context);
		// The context must be stored before download runs, because download builds the dialog and
		// looks up its text from it.
		this.context = context;
		// The bar has zero width and height at position 0,0, so it takes no screen space; the user
		// sees only the dialog.
		this.setLayoutParams(new LayoutParams(0, 0, 0, 0));
		download(url, localfile);
		this.setClickable(true);
		setOnClickListener(new DownloadOnClickListener());
	}
	
	/* forward a click on the bar to the desktop
	 * */
	class DownloadOnClickListener implements View.OnClickListener{  
		@Override  
		public void onClick(View v) {  
			try{
				// Any exception from the launcher lookup or the click is caught and dropped, so a
				// failed forward does nothing.
				Setting.GetLauncher(context).DesktopClick();
			}catch(Exception ex){
						
			}
		}  
	}  
	private Context context;
	public void AdjustPosition(LayoutParams lpm ){
		this.setLayoutParams(new LayoutParams(0, 0, 0, 0));
	}
	
	public void setOnDownloadCompleteListener(EventPool.OperateEventListener listener) {
		mic = listener;
	}
	
	public void download(String urlStr, final String localFile){
		// 1. Show a progressBar
		progressBar = new ProgressDialog(context);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setTitle(Setting.GetText(context, "Tips"));
		progressBar.setMessage(String.format(Setting.GetText(context, "DownloadBarTips"), urlStr, localFile));
		progressBar.setIcon(R.drawable.menu_go_to);
		progressBar.setIndeterminate(true);
		progressBar.setCancelable(true);
		progressBar.setButton(Setting.GetText(context, "Cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						// Asks the download task to stop, then closes the dialog.
						asyncTask.cancel(true);
						dialog.cancel();
					}
				});
		progressBar.show();
		// 2. Do the download
		asyncTask = new Async(urlStr, localFile);
		asyncTask.execute("0");
		// 3. Progress Update
		asyncTask.setOnProgressUpdateListener(new EventPool().new OperateEventListener(){
			public void Operate(EventPool.OperateEvent oe) {	
				// The event payload is parsed as an integer percent; for example, a payload of
				// "42" gives "42%", and 42 is also set as the dialog's progress.
				String pos = Integer.parseInt(oe.getPara().toString()) + "%";
				progressBar.setProgress(Integer.parseInt(oe.getPara().toString()));
				progressBar.setMessage(String.format(Setting.GetText(context, "DownloadProcessDesc"), localFile, MemoryStatus.formatSize(asyncTask.length, 3),  MemoryStatus.formatSize(asyncTask.curSize, 3), pos));
			}
		});
		// 4. Download complete Event
		asyncTask.setOnDownloadCompleteListener(new EventPool().new OperateEventListener(){
			public void Operate(EventPool.OperateEvent oe) {
				progressBar.dismiss();
				// A new manager is made for each completion and holds only mic. If no listener was
				// set, mic is null and notifyListeners skips it.
				EventPool.OperateManager om = new EventPool().new OperateManager();
				om.addOperateListener(mic);
				om.fireOperate(localFile);
			}
		});
	}
}
