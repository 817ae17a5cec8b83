/*
 * Fetches one ad record as JSON from the configured server in the background, parses it into a
 * second GESingleInfo that holds the fields, notifies the listener manager, and can then show the
 * record in a dialog on the UI thread. doInBackground calls analysisInfoJson, which builds the
 * holder and downloads its icon on the worker thread, plus its two images when openImageLoader is
 * set. The holder is stored in loadInfos, and onPostExecute passes it to showSingleScreen when
 * useNormalScreen was set. Call the chained setters openImageLoader and useNormalScreen before
 * execute, because parsing copies openImageLoader into the new holder. Layouts and view ids are
 * found by name through reflection on the host app's R classes.
 */
package com.mobile.app.adinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.app.config.AppConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.HttpImageLoader;
import com.mobile.app.utils.LongClickCopyListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * One class plays two roles: the instance that is executed does the loading, and each instance
 * built in analysisInfoJson only holds the data.
 */
public class GESingleInfo extends AsyncTask<Void, Void, Boolean>{
	
	Context context;
	
	/**
	 * Always refers to this object; the fluent setters return it so calls can be chained.
	 */
	private GESingleInfo geSysInfo;
	
	private int softID;
    private String softName;
    private Bitmap softIcon;
    private String softIconURL;
    private String softDownUrl;
    private String softComment;
    private String softVersion;
    private String softSize;
    private int softScore;
    private String softIntroduce;
    private String softPackageName;
    private String imageType;
    private boolean useNormalScreen;
    private boolean openImageLoader;
    
    /**
     * Holds two slots. setSoftImage fills softImages by index from the URL array, so that array
     * must have at most two entries.
     */
    private String[] softImageUrl;
    private Bitmap[] softImages;
    
    /**
     * Stays null until a status-1 response has been parsed.
     */
    private GESingleInfo loadInfos;
    /**
     * Set to true at the start of doInBackground and set back to false only after a record has
     * been parsed.
     */
    private boolean isLoadInfoBegin;
    
    public GESingleInfo(Context ctx){
    	context = ctx;
    	geSysInfo = this;
    	
    	softID = 0;
    	softName = null;
    	softIcon = null;
    	softIconURL = null;
    	softDownUrl = null;
    	softComment = null;
    	softVersion = null;
    	softSize = null;
    	softScore = 0;
    	softIntroduce = null;
    	softPackageName = null;
    	useNormalScreen = false;
    	openImageLoader = false;
    	
    	softImageUrl = new String[2];
    	for(int cXML=0;cXML<softImageUrl.length;cXML++){
    		softImageUrl[cXML] = null;
    	}
    	softImages = new Bitmap[2];
    	for(int cXML=0;cXML<softImages.length;cXML++){
    		softImages[cXML] = null;
    	}
    	isLoadInfoBegin = false;
    }
    
    // Looks up a resource id of the host application by reflection on its R class
    private int GetXML(Context cxt, String type, String tag){
    	int i = 0;
		Class<?> cls1 = null;
		
		try {
			// Builds a nested class name such as <package>.R$layout. If that class or the field is
			// missing, the method returns 0.
			cls1 = Class.forName(cxt.getPackageName() + ".R$" + type);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return 0;
		}

		Field field1 = null;
			
		try {
			field1 = cls1.getField(tag);
		} catch (SecurityException e) {
			e.printStackTrace();
			return 0;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return 0;
		}
	    
	    try {
			// R fields are static, so get ignores its argument; the int is read through toString
			// and parseInt, and any failure leaves the result at 0.
			i = Integer.parseInt(field1.get(field1.getName()).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	    
	    return i;
    }
    
    private void logDebug(String log){
    	if(GEInstance.isOpenTest){
    		// The tag is the text after the last dot of the class string, so "class
    		// com.mobile.app.adinfo.GESingleInfo" becomes "GESingleInfo".
    		String simpleName = getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1, getClass().toString().length());
    		Log.e(simpleName, log);
    	}
    }
    
    /**
     * Returns false only when the response is "Null" or status is not 1. Any exception, including
     * a null response hitting equals, is caught and logged, and the method still returns true.
     */
    private boolean analysisInfoJson(String JsonString){
    	try {
    		logDebug("content:" + JsonString);
    		
    		if(JsonString.equals("Null")){
    			return false;
    		}
    		
			JSONObject jObject = new JSONObject(JsonString);
			int status;
			status = jObject.getInt("status");
			logDebug("status:" + status);
			if(status == 1){
				// Expects {"status":1,"data":{"1":{...}}}. Each nested value is read as a string
				// and parsed again, so the object under key "1" is the record.
				jObject = new JSONObject(jObject.getString("data"));
				jObject = new JSONObject(jObject.getString("1"));
				
				// The holder gets the current openImageLoader flag, and setSoftImage below uses it
				// to decide whether to download the images.
				GESingleInfo geSingleInfo = new GESingleInfo(context);
				geSingleInfo.openImageLoader(openImageLoader);
				geSingleInfo.setSoftID(jObject.getInt("appid"));
				geSingleInfo.setSoftName(jObject.getString("title"));
				geSingleInfo.setSoftDownUrl(jObject.getString("download"));
				geSingleInfo.setSoftComment(jObject.getString("recommend"));
				geSingleInfo.setSoftVersion(jObject.getString("versionname"));
				// Reading with get and String.valueOf accepts softsize as either a number or a
				// string.
				geSingleInfo.setSoftSize(String.valueOf(jObject.get("softsize")));
				geSingleInfo.setSoftIntroduce(jObject.getString("content"));
				geSingleInfo.setSoftPackageName(jObject.getString("packagename"));
				geSingleInfo.setSoftIconURL(jObject.getString("logo"));
				// Downloads the icon bitmap synchronously; this runs on the background thread
				// because doInBackground calls it.
				geSingleInfo.setSoftIcon(geSingleInfo.getSoftIconURL());
				geSingleInfo.setImageType(jObject.getString("imgtype"));
				
				JSONObject iObj = new JSONObject(jObject.getString("appimage"));
				
				String[] jstr = new String[2];
				jstr[0] = iObj.getString("img1");
				jstr[1] = iObj.getString("img2");
				
				geSingleInfo.setSoftImage(jstr);
				
				loadInfos = geSingleInfo;
				
				// The listener is called from the background thread, before onPostExecute runs.
				GEInstance.listenerManager.onSingleInfoLoaded(loadInfos);
				
				isLoadInfoBegin = false;
				
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logDebug("analysisJsonException");
		}
		return true;
    }
    
    public GESingleInfo openImageLoader(boolean use){
    	openImageLoader = use;
    	return geSysInfo;
    }
    
    public String getSoftComment(){
    	return softComment;
    }
    
    public String getSoftDownUrl(){
    	return softDownUrl;
    }
    
    public int getSoftID(){
    	return softID;
    }
    
    public Bitmap getSoftIcon(){
    	// Returns null when the icon download failed or was never attempted.
    	if(softIcon != null){
    		return softIcon;
    	} else {
    		return null;
    	}
    }
    
    public String getSoftIconURL(){
    	return softIconURL;
    }
    
    public Bitmap[] getSoftImage(){
    	// Both slots stay null unless openImageLoader was on while parsing, so the caller gets
    	// null in that case.
    	if(softImages[0] == null && softImages[1] == null){
    		logDebug("示例广告:获取自定义图片失败");
    		return null;
    	}
    	return softImages;
    }
    
    public String getSoftIntroduce(){
    	return softIntroduce;
    }
    
    public String getSoftName(){
    	return softName;
    }
    
    public String getSoftPackageName(){
    	return softPackageName;
    }
    
    public int getSoftScore(){
    	return softScore;
    }
    
    public String getSoftSize(){
    	return softSize;
    }
    
    public String getSoftVersion(){
    	return softVersion;
    }
    
    public String setSoftComment(String s){
    	softComment = s;
    	return s;
    }
    
    public String setSoftDownUrl(String s){
    	softDownUrl = s;
    	return s;
    }
    
    public int setSoftID(int id){
    	softID = id;
    	return id;
    }
    
    /**
     * Takes a URL, stores the downloaded bitmap instead of the URL, and returns the URL unchanged.
     */
    public String setSoftIcon(String s){
        softIcon = HttpImageLoader.loadBitmap(s);
    	return s;
    }
    
    public void setSoftIconURL(String s){
    	softIconURL = s;
    }
    
    /**
     * Always records the URLs, but downloads the bitmaps only when openImageLoader is true.
     */
    public String[] setSoftImage(String[] s){
    	softImageUrl = s;
    	if(openImageLoader){
    		for(int cXML=0;cXML<s.length;cXML++){
    			softImages[cXML] = HttpImageLoader.loadBitmap(s[cXML]);
    		}
    		return s;
    	} else {
    		return s;
    	}
    }
    
    public String setSoftIntroduce(String s){
    	softIntroduce = s;
    	return s;
    }
    
    public String setSoftName(String s){
    	softName = s;
    	return s;
    }
    
    public String setSoftPackageName(String s){
    	softPackageName = s;
    	return s;
    }
    
    public int setSoftScore(int i){
    	softScore = i;
    	return i;
    }
    
    public String setSoftSize(String s){
    	softSize = s;
    	return s;
    }
    
    public String setSoftVersion(String s){
    	softVersion = s;
    	return s;
    }
    
    public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	
	public GESingleInfo useNormalScreen(boolean use){
        useNormalScreen = use;
        return geSysInfo;
    }
    
    public void saveFile(Bitmap bm, String fileName) {
    	// Writes into a "download" folder under external storage. mkdir creates only that last
    	// level, and a write error is printed, not thrown.
    	String mCachePath =
    		    Environment.getExternalStorageDirectory().getPath()
    		    + "/download" + "/";
    	
    	File file = new File(mCachePath);		
		if(!file.exists()){
			file.mkdir();
		}
		
		String mFileName = mCachePath + fileName;
		file = new File(mFileName);

	    try {
	        BufferedOutputStream bos = new BufferedOutputStream(
	            new FileOutputStream(file));
	        // Saves as JPEG at quality 80, whatever the file name's extension says.
	        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	        bos.flush();
	        bos.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    logDebug("save-image-finished");
	}
    
    public void showSingleScreen(GESingleInfo ginfo){
		
		LayoutInflater inflater = LayoutInflater.from(context);   
		// GetXML returns 0 for a missing layout name, so the layout must be named geinfoscreen in
		// the host app.
		View view = inflater.inflate(GetXML(context, "layout", "geinfoscreen"), null);

		// This cast needs the context passed to the constructor to be an Activity, or it throws
		// ClassCastException.
		WindowManager wm = (WindowManager)((Activity)context).getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Sizes the view to half the screen, for example 540x960 on a 1080x1920 display.
		ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams((int)(width * 0.5), (int)(height * 0.5));
		view.setLayoutParams(rl);
		
		ImageView ivIcon = (ImageView)view.findViewById(GetXML(context, "id", "geInfoScreenIcon"));
		TextView ivName = (TextView)view.findViewById(GetXML(context, "id", "geInfoScreenName"));
		TextView ivSize = (TextView)view.findViewById(GetXML(context, "id", "geInfoScreenSize"));
		Button ivDownload = (Button)view.findViewById(GetXML(context, "id", "geInfoScreenButton"));
		TextView ivComment = (TextView)view.findViewById(GetXML(context, "id", "geInfoScreenTitle"));
		TextView ivIntroduction = (TextView)view.findViewById(GetXML(context, "id", "geInfoScreenDescription"));
		
		Bitmap[] iBitmap = ginfo.getSoftImage();
		final Bitmap iconBitmap = ginfo.getSoftIcon();
		ImageView ivImage1 = null;
		ImageView ivImage2 = null;
		
		logDebug("imageType=" + ginfo.getImageType());
		// Type "1" uses the horizontal image pair and "2" the vertical pair; any other value
		// leaves both views null and no images are shown.
		if(ginfo.getImageType().equals("1")){
			ivImage1 = (ImageView)view.findViewById(GetXML(context, "id", "geInfoHorizontalImage1"));
			ivImage2 = (ImageView)view.findViewById(GetXML(context, "id", "geInfoHorizontalImage2"));	
		} else if(ginfo.getImageType().equals("2")){
			ivImage1 = (ImageView)view.findViewById(GetXML(context, "id", "geInfoVerticalImage1"));
			ivImage2 = (ImageView)view.findViewById(GetXML(context, "id", "geInfoVerticalImage2"));
		}
		
		// Unknown image types have no image views
		if(ivImage1 != null && ivImage2 != null){
			ivImage1.setVisibility(View.VISIBLE);
			ivImage2.setVisibility(View.VISIBLE);
			
			if(iBitmap != null){
				// When one bitmap is missing, the other fills both views; for example, with only
				// iBitmap[1] loaded, both ivImage1 and ivImage2 show it.
				if(iBitmap[0] != null && ivImage1 != null){
					ivImage1.setBackgroundDrawable(HttpImageLoader.toDrawable(iBitmap[0]));
				} else if(iBitmap[1] != null){
					ivImage1.setBackgroundDrawable(HttpImageLoader.toDrawable(iBitmap[1]));
				}
				
				if(iBitmap[1] != null && ivImage2 != null){
					ivImage2.setBackgroundDrawable(HttpImageLoader.toDrawable(iBitmap[1]));
				} else if(iBitmap[0] != null){
					ivImage2.setBackgroundDrawable(HttpImageLoader.toDrawable(iBitmap[0]));
				}
			}
		}
		if(iconBitmap == null){
			// Falls back to the app's default icon when the icon download gave no bitmap.
			ivIcon.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.defaultIconId));
		} else {
			ivIcon.setImageBitmap(iconBitmap);
		}
		
		ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		ivName.setText(ginfo.getSoftName() + " V" + ginfo.getSoftVersion());
		ivName.setOnLongClickListener(new LongClickCopyListener(context));
		
		// The raw size string from the server is shown with "M" appended.
		ivSize.setText(ginfo.getSoftSize() + "M");
		ivComment.setText(ginfo.getSoftComment());
		ivIntroduction.setText(ginfo.getSoftIntroduce());
		
		AlertDialog adialog = new AlertDialog.Builder(context).create();
		adialog.setView(view, 0, 0, 0, 0);
		// The dialog stays open when the user touches outside it.
		adialog.setCanceledOnTouchOutside(false);
		adialog.show();
		
		// The click listener is attached after show and receives this task, the icon bitmap and
		// the record.
		ivDownload.setOnClickListener(new ScreenButtonListener(this, iconBitmap, ginfo));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		// Returns false at once if a load is already marked as running on this instance.
		if(isLoadInfoBegin) return false;
		isLoadInfoBegin = true;
		
		// The request URL is the configured base URL, then "adcustomone.php?", then the configured
		// query string.
		String adUrl = AppConfig.baseUrl + "adcustomone.php?" + AppConfig.queryString;
		
		//获取广告的JSON
		String jsonText = HttpImageLoader.requestText(adUrl, null, null);
		
		//解析JSON
		return analysisInfoJson(jsonText);
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
		// The if has no braces and wraps the next if, so the dialog appears only when parsing
		// returned true and useNormalScreen is set. Exceptions from building the dialog are
		// printed.
		if(result)
    	if(useNormalScreen){
    		try {
				showSingleScreen(loadInfos);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

    @Override
    protected void onCancelled() {
    	super.onCancelled();
    }

    // 运行在UI线程中，在调用doInBackground()之前执行
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    	super.onProgressUpdate(values);
    }

}
