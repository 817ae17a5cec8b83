/*
 * Shows a list of promoted apps and keeps the user's point score in the "spname" shared
 * preferences. onCreate inflates the layout by name and calls initViews. initViews wires the
 * widgets, wraps adList in an AdListAdapter, registers this activity as the AdManager callback and
 * starts the load and refresh tasks. parseAdList turns a server reply into AdItem objects, decides
 * whether each is installed, and passes each one to the message handler. onPackageInstalled marks
 * matching items as installed and redraws. finish drops the shared fields, so later callbacks and
 * messages fall through their null checks.
 */
package com.mobile.app.adlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.app.config.AppConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.LongClickCopyListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * listTitle, headerColor and adManager are static, so values set on the class before this activity
 * starts are read by initViews; adManager is replaced each time initViews runs.
 */
public class GEList extends Activity implements AdListCallback {
	
	/**
	 * Receives the item messages built by sendHandlerMessage; finish sets it to null, after which
	 * both send methods drop messages silently.
	 */
	private MessageHandler handler = new MessageHandler(this);
	
	ListView listView = null;
	public static String listTitle;
	/**
	 * Raw list of AdItem, shared by reference with the adapter; it is null after finish, which
	 * parseAdList treats as failure.
	 */
	List adList = new ArrayList();
	ProgressBar progressBar = null;
	int pageIndex = 0;
	AdListAdapter adapter = null;
	boolean firstLoad = true;
	/**
	 * parseAdList checks membership here to decide whether an item with install 0 is already on
	 * the device.
	 */
	List packageNames = new ArrayList();
	public static String headerColor = "";
	TextView eggText;
	public static AdManager adManager;
	boolean pending;

	/**
	 * A BitmapDrawable hands back its own backing bitmap, and a nine-patch is rendered into a new
	 * bitmap at its intrinsic size (ARGB_8888 unless opaque, then RGB_565); any other drawable
	 * type yields null.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) { 
		  
		Bitmap bitmap = null;
		
	    if (drawable instanceof BitmapDrawable) { 
	        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable; 
	        return bitmapDrawable.getBitmap(); 
	    } else if (drawable instanceof NinePatchDrawable) { 
	        bitmap = Bitmap 
	                .createBitmap( 
	                        drawable.getIntrinsicWidth(), 
	                        drawable.getIntrinsicHeight(), 
	                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 
	                                : Bitmap.Config.RGB_565); 
	        Canvas canvas = new Canvas(bitmap); 
	        // Bounds must match the bitmap before draw, because draw paints only inside the
	        // drawable's bounds.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable 
	                .getIntrinsicHeight()); 
	        drawable.draw(canvas); 
	        return bitmap; 
	    } else { 
	        return null; 
	    } 
	}
	
	/**
	 * Posts the value as an unnamed form field and returns the response body, or "Null" on failure.
	 */
	private String postRequest(String UrlStr, String jsonObject) {
		String stringEntity = "Null";
		HttpPost httpPost = new HttpPost(UrlStr);
		List nameValuePairs = new ArrayList();
		// With an empty name the form body is "=" followed by the URL-encoded value, encoded as
		// ISO-8859-1.
		nameValuePairs.add(new BasicNameValuePair("", jsonObject));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			logDebug("postJson:UnsupportedEncodingException");
			return stringEntity;
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		
		try {
			httpResponse = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			logDebug("postJson:ClientProtocolException");
			return stringEntity;
		} catch (IOException e) {
			e.printStackTrace();
			logDebug("postJson:IOException");
			return stringEntity;
		}

		// A non-200 status keeps the "Null" sentinel, the same value every failure returns and the
		// one parseAdList rejects.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			try {
				stringEntity = EntityUtils.toString(httpResponse.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
				logDebug("postJson:ParseException");
			} catch (IOException e) {
				e.printStackTrace();
				logDebug("postJson:IOException");
			}
		}

		return stringEntity;
	}
	
	/** Create handler message of different action with message and obj */
	private void sendHandlerMessage(int what, Object obj) {
		// The handler is null after finish, so messages sent by a task that is still running are
		// discarded.
		if (handler != null) {
			Message msg = handler.obtainMessage(); // get a Message object
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
	
	/** Create handler message of different action with message */
	private void sendMessageWhat(int what) {
		// Unlike sendHandlerMessage, this builds a fresh Message instead of taking one from the
		// handler's pool.
		Message msg = new Message();  
		msg.what = what;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	private void initViews(){
		// Every view and resource is found by name through getResourceId, which returns 0 when a
		// name is missing.
		progressBar = (ProgressBar)findViewById(getResourceId(this, "id", "gelistscreenProgress"));
		listView = (ListView)findViewById(getResourceId(this, "id", "gelistscreenList"));
		listView.setOnScrollListener(new ListScrollListener(this));
		
		RelativeLayout headerLinear = (RelativeLayout)findViewById(getResourceId(this, "id", "gelistscreenHeadLinear"));
		// Any other headerColor, including the default empty string, keeps the layout's own
		// background.
		if (headerColor.equals("blue")) {
			headerLinear.setBackgroundResource(getResourceId(this, "drawable", "ge_blue"));
		}else if (headerColor.equals("red")) {
			headerLinear.setBackgroundResource(getResourceId(this, "drawable", "ge_red"));
		}else if (headerColor.equals("black")) {
			headerLinear.setBackgroundResource(getResourceId(this, "drawable", "ge_black"));
		}else if (headerColor.equals("green")) {
			headerLinear.setBackgroundResource(getResourceId(this, "drawable", "ge_green"));
		}
		
		//footView
		View footView = LayoutInflater.from(this).inflate(getResourceId(this, "layout", "gelistfoot"), null);
		footView.setFocusable(false);
		RelativeLayout linear = (RelativeLayout)footView.findViewById(getResourceId(this, "id", "gelistfootTop"));
		linear.setFocusable(false);
		linear.setOnClickListener(new FooterClickListener(this));
		listView.addFooterView(footView);
		
		listView.setOnItemClickListener(new ListItemClickListener(this));
		
		ImageView backBtn = (ImageView)findViewById(getResourceId(this, "id", "gelistscreenBackButton"));
		backBtn.setOnClickListener(new BackClickListener(this));
		
		TextView titleText = (TextView)findViewById(getResourceId(this, "id", "gelistscreenTitle"));
		titleText.setOnLongClickListener(new LongClickCopyListener(this));//titleText长按复制
		if (listTitle != null) {
			titleText.setText(listTitle);
		}else {
			titleText.setText("热门应用推荐");//默认标题
		}
	    
		// The adapter holds the same adList instance, so changes made in place show up after
		// notifyDataSetChanged.
		adapter = new AdListAdapter(this, adList);
		
		eggText = (TextView)findViewById(getResourceId(this, "id", "gelistscreenEgg"));
		eggText.setText(String.valueOf(getScore()));
		
		// The activity registers as the callback so that AdManager can reach onPackageInstalled.
		adManager = new AdManager();
		adManager.setCallback(this);
		
		// Both tasks start only after the adapter and adManager exist.
		new AdListLoadTask(this).execute();
		
		new AdRefreshTask(this).execute();
	}
	/*  自定义居中显示的Toast
	 * 使用示例：showToast("恭喜你，领取100金币!");
	 */

	final void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);// 文字显示时长
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Expects status 1 and a "data" string that is itself JSON, with item keys "1" to n, where n
	 * is its key count. For example, three keys means keys "1", "2" and "3" are read; a missing
	 * key throws and returns false, but items already sent stay sent.
	 */
	final boolean parseAdList(String content) {
		try{
			logDebug("content:" + content);
			
			if (!content.equals("Null")) {
				JSONObject jsonObject = new JSONObject(content);
				int status = jsonObject.getInt("status");

				logDebug("status:" + status);

				//status: 1 success
				if (status == 1) {
					SharedPreferences spNameSharedPreferences = getSharedPreferences("spname", 0);
					// Unit label shown with each item's reward; it defaults to the built-in label
					// when "buttonunit" is unset.
					String suffix = spNameSharedPreferences.getString("buttonunit", "金币");
					jsonObject = new JSONObject(jsonObject.getString("data"));
					int length = jsonObject.length();
					for (int i = 1; i <= length; i++) {//键从1开始
						JSONObject appItem = new JSONObject(jsonObject.getString(String.valueOf(i)));
						int install = appItem.getInt("install");
						String packageName = appItem.getString("packagename");
						AdItem item = new AdItem(
								install,
								appItem.getInt("appid"),
								appItem.getString("download"),
								null,
								appItem.getString("title"), 
								appItem.getString("recommend"), 
								appItem.getString("sendtype"),
								suffix, 
								appItem.getInt("egg"), 
								packageName, 
								appItem.getString("logo"));
						if (adList != null) {
							// A nonzero install counts as installed (what 3). With install 0 the
							// item counts as installed only if its package is in packageNames and
							// "testID" is false; otherwise it goes out as what 4.
							if (0 == install) {
								if (packageNames.contains(packageName) && !spNameSharedPreferences.getBoolean("testID", false)) {
									item.setInstalled(true);
									sendHandlerMessage(3, item);
		
								}else{
									sendHandlerMessage(4, item);
								}
							}else{
								item.setInstalled(true);
								sendHandlerMessage(3, item);
							}
						}else{
							// adList is null once finish has run, so parsing stops partway and
							// reports failure.
							return false;
						}
					}
					return true;
				}
				return false;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			logDebug("analysisJsonException");
			return false;
		}
	}
	
	/**
	 * Uses a 30 s connect timeout and a 50 s read timeout; any I/O failure returns null.
	 */
	final Drawable fetchDrawable(String urlString) {
		try {
			URL url = new URL(urlString);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(30000);
			urlConnection.setReadTimeout(50000);
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			return Drawable.createFromStream(inputStream, "Null");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getScore() {
		SharedPreferences spname = getSharedPreferences("spname", 0);
		// Falls back to AppConfig.DEFAULT_SCORE until a score has been stored.
		int score = spname.getInt("score", AppConfig.DEFAULT_SCORE);
		return score;
	}
	
	/**
	 * Looks up a resource id by reflection on the app's R class.
	 * @param context context whose package holds the R class
	 * @param idString resource type, such as "id" or "layout"
	 * @param idIDString resource name
	 * @return the resource id, or 0 if it cannot be found
	 */
	public int getResourceId(Context context, String idString, String idIDString) {

		// Builds the class name "<package>.R$<type>" and reads the named static field. For
		// example, type "layout" and name "gelistscreen" read R$layout.gelistscreen. Every failure
		// returns 0.
		Class classString = null;
		try {
			classString = Class.forName(context.getPackageName() + ".R$" + idString);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return 0;
		}

		Field id = null; 
		try {
			id = classString.getField(idIDString);
		} catch (SecurityException e) {
			e.printStackTrace();
			return 0;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return 0;
		}

		int l = 0;
		try {
			// The field is static, so the argument passed to get is ignored; the value is read
			// back through toString and parseInt.
			l = Integer.parseInt(id.get(id.getName()).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return 0;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return 0;
		}
		return l;

	}

	/* save the current score after adding or subtracting score, never below 0 */
	public void addScore(int score) {
		SharedPreferences spname = getSharedPreferences("spname", 0);
		SharedPreferences.Editor editor = spname.edit();
		int currentScore = spname.getInt("score", AppConfig.DEFAULT_SCORE);
		// Clamps at zero. For example, current 30 and score -50 gives -20, so 0 is stored; current
		// 30 and score +20 stores 50.
		if (currentScore + score >= 0) {
			editor.putInt("score", currentScore+score);
			editor.commit();
		}else {
			editor.putInt("score", 0);
			editor.commit();
		}
	}
	
	/**
	 * Logs only when GEInstance.isOpenTest is set. The tag is the text after the last dot, so
	 * "class com.mobile.app.adlist.GEList" becomes "GEList".
	 */
	public void logDebug(String log) {
		if (GEInstance.isOpenTest) {
			String tag = getClass().toString();
			String printClassName = tag.substring(tag.lastIndexOf(".") + 1, tag.length());
			Log.e(printClassName, log);
		}
	}

	public float getScoreParam() {
		SharedPreferences spname = getSharedPreferences("spname", 0);
		// Defaults to 1 when "scoreParam" has never been stored.
		float param = spname.getFloat("scoreParam", 1);
		return param;
	}
	@Override
	public void onPackageInstalled(String packageName) {
		if (adList != null) {
			for (int i = 0; i < adList.size(); i++) {
				if (((AdItem)adList.get(i)).getPackageName().equals(packageName)) {
					((AdItem)adList.get(i)).setInstalled(true);
				}
			}
		}
		if (eggText != null) {
			eggText.setText(String.valueOf(getScore()));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void finish() {
		// Clears the handler, list, views and adapter before the framework finish runs, so pending
		// tasks and callbacks find null.
		if (handler != null) {
			handler = null;
		}
		if (adList != null) {
			adList.clear();
			adList = null;
		}
		if (listView != null) {
			listView = null;
		}
		if (progressBar != null) {
			progressBar = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (eggText != null) {
			eggText = null;
		}
		super.finish();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourceId(this, "layout", "gelistscreen"));
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds the GEInstance service when the activity is torn down.
		GEInstance.unbindService(this);
		logDebug("unbindService");
	}
}
