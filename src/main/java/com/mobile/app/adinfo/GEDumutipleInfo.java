/*
 * An AsyncTask that fetches a JSON list of recommended apps from AppConfig.serverUrl, then parses
 * up to dateLength entries into fresh instances of this same class. The task object therefore also
 * serves as the record type for each app. Parsing runs on the background thread and includes a
 * blocking icon download for every entry. After the last entry, the list goes to
 * GEInstance.listenerManager. If useNormalScreen(true) was set before execution, onPostExecute
 * then shows the list in an AlertDialog built from a ListView with InfoAdapter.
 */
package com.mobile.app.adinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.app.config.AppConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.HttpImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 从服务器获取推荐应用列表，并可显示为列表对话框
 * */
public class GEDumutipleInfo extends AsyncTask<Void, Void, Boolean>{
	//应用上下文
	Context context;
	//本Info自己的引用
	private GEDumutipleInfo geSysInfo;
	//应用ID
	private int softID;
	//应用名字
	private String softName;
	//应用图标缓存
	private Bitmap softIcon;
	//应用下载地址
	private String softDownUrl;
	//应用评论
	private String softComment;
	//应用评分
	private int softScore;
	//应用包名
	private String softPackageName;
	//游戏的数量长度
	private int dateLength;
	//加载完成后是否显示列表
	private boolean useNormalScreen;
	//线程是否已经开始
	private boolean isLoadInfoBegin;
	//读取的游戏列表
	private List loadInfos;	
	/**构造函数，可以指定显示结果长度
	 * @param  context 本活动的上下文环境
	 * @param  dateLength 显示的游戏数量上限
	 * */
	public GEDumutipleInfo(Context context, int dateLength){
		// A dateLength of zero or less is stored as 0. For example, -3 becomes 0, and then the
		// parse loop adds no entries.
		this.context = context;
		// This self reference is what useNormalScreen returns, so calls can be chained.
		this.geSysInfo = this;
		softID = 0;
		softName = null;
		softIcon = null;
		softDownUrl = null;			
		softComment = null;
		softScore = 0;
		softPackageName = null;	
		this.useNormalScreen = false;
		//分析json是否已经开始
		this.isLoadInfoBegin = false;
		//确定游戏长度	
		if (dateLength <= 0) {this.dateLength = 0;}
		else{this.dateLength = dateLength;}		
		//读取游戏列表
		loadInfos = new ArrayList<GEDumutipleInfo>();
	}
	//取XML组件ID/////////////////////////////////////////////////////////////////////////	
	private int GetXML(Context context,String rType,String rID){
		Class id = null;
		try {
			// Resolves a resource ID by reflection on the app's generated R inner class. For
			// example, rType "drawable" looks up the class "<package>.R$drawable". A missing class
			// or field returns 0.
			id = Class.forName(context.getPackageName()+".R$"+rType);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		Field key = null;
		try {
			key = id.getField(rID);
		} catch (SecurityException e) {
			e.printStackTrace();
			return 0;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return 0;
		}
		int Value = 0;
		try {
			// The field is static, so the object passed to Field.get is ignored. The value is
			// converted to text and parsed back to an int, and any failure leaves Value at 0.
			Value = Integer.parseInt(key.get(key.getName()).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return Value;
	}
	private void logDebug(String msg){
		if (GEInstance.isOpenTest) {
			// The tag is the text after the last dot of the class's toString. For example, "class
			// com.mobile.app.adinfo.GEDumutipleInfo" gives "GEDumutipleInfo".
			String Tag = this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".")+1, this.getClass().toString().length());
			Log.e(Tag, msg);
		}
	}
	/**
	 * 分析并装载从互联网获取到的数据
	 * @return true 分析完成或出现异常, false 无数据或状态错误
	 */
	@SuppressWarnings("unused")
	private boolean analysisInfoJson(String strjsonInfo){
		boolean ret = false;
		try {
			this.logDebug("content:" + strjsonInfo);		
			// The literal text "Null" means no data and returns false. A null argument throws
			// here, and the catch below turns that into true.
			if (!strjsonInfo.equals("Null")){	
				//把所有信息都装在一个对象里
                JSONObject jsonObjs = new JSONObject(strjsonInfo);
                //获取status
                int status = jsonObjs.getInt("status");
                this.logDebug("status:" + status);
                // Only status 1 is parsed. Any other status returns false without touching
                // loadInfos.
                if (status == 1) {
                	//获取所有游戏
                	loadInfos.clear();
                	// "data" is an object keyed "1", "2" and so on, not an array. The entries are
                	// read by key in number order. For example, with 5 keys and a dateLength of 3,
                	// only keys "1" to "3" are read. A missing key throws into the catch.
                	JSONObject jsonData = new JSONObject(jsonObjs.getString("data"));     
                	int tmpLength = jsonData.length();
                	//定义数量                	
                	if (tmpLength > dateLength) {tmpLength = dateLength;}              	
                	for(int i = 1; i<= tmpLength; i++){
                		JSONObject infoInfo = new JSONObject(jsonData.getString(String.valueOf(i)));
                		GEDumutipleInfo geDInfo = new GEDumutipleInfo(this.context,this.dateLength);
                		geDInfo.setSoftID(infoInfo.getInt("appid"));
                		geDInfo.setSoftName(infoInfo.getString("title"));	
						geDInfo.setSoftDownUrl(infoInfo.getString("download"));
						geDInfo.setSoftComment(infoInfo.getString("recommend"));
						geDInfo.setSoftPackageName(infoInfo.getString("packagename"));
						// This downloads the icon synchronously, so each entry adds a network
						// fetch to the background work.
						geDInfo.setSoftIcon(infoInfo.getString("logo"));
						loadInfos.add(geDInfo);
						// The listener fires once, after the last entry. When tmpLength is 0, it
						// never fires and isLoadInfoBegin stays true.
						if ((i == tmpLength)) {
                			//返回列表
                			GEInstance.listenerManager.onInfosLoaded(loadInfos);    //数组都已获取完毕，通知监听器
                			this.isLoadInfoBegin = false;
                		}                		
                	}
                	ret = true;
                }
 			}else{ret = false;}
		} catch (Exception e) {
			// Any exception, even one partway through the loop, returns true. onPostExecute may
			// then show a partly filled list.
			ret = true;
			e.printStackTrace();
			this.logDebug("analysisJsonException");
		}
		return ret;
	}
	/**
	 * 从服务器读取数据
	 * @return 分析结果
	 */
	@Override
	protected Boolean doInBackground(Void... params){
		boolean ret = false;
		// The flag stops a second fetch on this instance while one is marked as running. Only a
		// completed, non-empty parse clears it.
		if (!this.isLoadInfoBegin) {
			this.isLoadInfoBegin = true;
			ret = analysisInfoJson(HttpImageLoader.requestString(AppConfig.serverUrl
					+ "adcustom.php?" + AppConfig.requestParams, null, null));
		}
		return ret;
	}	
	/**
	 * 获取应用评论
	 * @return 应用评论
	 */
	public String getSoftComment(){
		return softComment;
	}
	/**
	 * 获取应用下载地址
	 * @return 地址
	 */
	public String getSoftDownUrl(){
		return softDownUrl;
	}

	/**
	 * 获取应用ID
	 * @return ID
	 */
	public int getSoftID(){
		return softID;
	}
	/**
	 * 获取应用图标
	 * @return 应用图标对象
	 */
	public Bitmap getSoftIcon(){
		// The result is null until setSoftIcon has loaded a bitmap, or when that load produced
		// none.
		if (softIcon == null) {
			return null;
		}else{return softIcon;}		
	}
	/**
	 * 获取应用名字
	 * @return 应用名字
	 */
	public String getSoftName(){ 
		return softName;
	}
	/**
	 * 获取应用包名
	 * @return 应用包名
	 */
	public String getSoftPackageName(){
		return softPackageName;
	}
	/**
	 * 获取应用评分
	 * @return 应用分数
	 */
	public int getSoftScore(){
		return softScore;
	}
	
	@Override
	protected void onCancelled(){
		super.onCancelled();
	}
	@Override
	protected void onPostExecute(Boolean result){
		// This runs on the UI thread, and the dialog opens only for a true result combined with an
		// earlier useNormalScreen(true).
		if((result) && this.useNormalScreen){
			try {
				//返回列表
				this.showListScreen(this.loadInfos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	@Override
	protected void onProgressUpdate(Void... values){
		super.onProgressUpdate(values);
	}
	//设置游戏列表的长度
	public void setDateLength(int rLength){
		// Unlike the constructor, this does not clamp. A negative length still makes the parse
		// loop run zero times, because tmpLength takes the negative value.
		this.dateLength = rLength;
	}
	/**
	 * 设置应用评论
	 * @param comment 评论 
	 */
	public String setSoftComment(String comment){
		softComment = comment;
		return softComment;
	}
	/**
	 * 设置应用下载地址
	 * @param url 一个url，指向一个APK文件
	 * @return 下载地址
	 */
	public String setSoftDownUrl(String url){
		softDownUrl = url;
		return softDownUrl;
	}
	/**
	 * 设置应用ID
	 * @param id ID 
	 */
	public int setSoftID(int id){
		softID = id;
		return softID;
	}
	/**
	 * 从地址加载并设置应用图标
	 * @param icon 图标地址 
	 */
	public String setSoftIcon(String icon){
		// The method returns the address it was given, not the bitmap.
		Bitmap iconbm = HttpImageLoader.loadBitmap(icon);
		softIcon = iconbm;
		return icon;
	}
	/**
	 * 设置应用名字
	 * @param name 应用名字
	 */
	public String setSoftName(String name){
		softName =name;
		return softName;
	}
	/**
	 * 设置应用包名
	 * @param name 应用包名
	 */
	public String setSoftPackageName(String name){
		softPackageName = name;
		return softPackageName;
	}
	/**
	 * 设置应用分数
	 * @param score 
	 */
	public int setSoftScore(int score){
		softScore = score;
		return softScore;
	}
	/**
	 * 以对话框显示游戏列表
	 * @param geInfoList 游戏列表
	 */
	public void showListScreen(List geInfoList){
		//定义游戏列表视图
		ListView listDownLog = new ListView(this.context);
		// If the drawable cannot be found, bgID is 0.
		int bgID = GetXML(this.context,"drawable", "ge_info_bg");
		listDownLog.setBackgroundResource(bgID);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		listDownLog.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		listDownLog.setDividerHeight(0);
		listDownLog.setCacheColorHint(0);
		// A null or empty list shows nothing, and the prepared ListView is discarded.
		if ((geInfoList != null)&&(geInfoList.size()>0)) {
			//设置适配器
			listDownLog.setAdapter(new InfoAdapter(this, this.context, geInfoList));
			//设置点击事件监听
			listDownLog.setOnItemClickListener(new InfoItemClickListener(this,geInfoList));
			//定义一个消息对话框
			AlertDialog dlgLogList = new AlertDialog.Builder(this.context).create();
			//设置自定义视图
			dlgLogList.setView(listDownLog, 0, 0, 0, 0);
			//不可以触屏关闭
			dlgLogList.setCanceledOnTouchOutside(false);
			//显示
			dlgLogList.show();
		}
	}
	/**
	 * 设置加载完成后是否显示列表
	 * @param useNormal true 是 false不是 
	 * */
	public GEDumutipleInfo useNormalScreen(boolean useNormal){
		this.useNormalScreen = useNormal;
		// This allows chaining such as new GEDumutipleInfo(ctx,
		// 5).useNormalScreen(true).execute().
		return this.geSysInfo;
	}
	
}
