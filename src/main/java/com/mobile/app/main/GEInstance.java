/*
 * Sets up an ad SDK from an Activity that also acts as its demo caller: onCreate inflates a layout
 * and runs initGEDate, which calls initialize to store the static context, create the UiHandler
 * and ListenerManager and run a DeviceTask, then sets score options and starts the single-info,
 * mini and inter ad loaders into views from that layout. Most other methods read or write the
 * "spname" shared preferences (score, multiplier, unit, test flag, last push time) or static
 * fields of GEInstance, GEList and AppConfig. The score, listener and visibility methods rely on
 * the static context, listenerManager or uiHandler, so initialize must run before any of them.
 */
package com.mobile.app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import App.IxroVio.R;

import com.mobile.app.adinfo.GEDumutipleInfo;
import com.mobile.app.adinfo.GESingleInfo;
import com.mobile.app.adinter.InterAdView;
import com.mobile.app.adlist.GEList;
import com.mobile.app.admini.MiniAdView;
import com.mobile.app.adpush.PushAd;
import com.mobile.app.config.AppConfig;
import com.mobile.app.device.DeviceTask;

import java.util.List;

public class GEInstance extends Activity implements GEListener {

	public static final int INTERSPACEZ = 3;
	public static final int INTERSPACEY = 4;
	public static final int INTERLEFT = 1;
	public static final int INTERFADE = 2;
	public static final int INTERUP = 0;
	public static final int MINIUP = 0;
	public static final int MINILEFT = 1;
	public static final int MINIFADE = 2;
	public static final int MINISPACE = 3;
	public static boolean isOpenTest = false;
	public static boolean isOpenList = false;
	public static String GEUID = "";
	public static String GEPID = "";
	public static String requestMessage = null;
	/**
	 * Assigned only in initialize; static helpers such as loadListAd and every preference method
	 * dereference it, so they throw if called before initialize.
	 */
	static Context context = null;
	public static UiHandler uiHandler = null;
	public static ListenerManager listenerManager = null;
	/**
	 * Never assigned in this class; onDestroy passes it to unbindService, which skips the call
	 * while it is null.
	 */
	public static ServiceConnection connection = null;
	private GESingleInfo geSinInfo = null;
	private GEDumutipleInfo geDumInfo = null;
	private PushAd gePush = null;
	MiniAdView geMini = null;
	InterAdView geInter = null;
	private DeviceTask geDevice = null;

	/**
	 * The tag is the simple class name cut after the last dot of Class.toString, so "class
	 * com.mobile.app.main.GEInstance" gives "GEInstance"; unlike GESoftInspector's logger this
	 * logs whether or not test mode is on.
	 */
	private void logWithTag(String msg) {
		String str = this.getClass().toString();
		int start = str.lastIndexOf(".") + 1;
		int end = str.length();
		String tag = str.substring(start, end);
		Log.e(tag, msg);
	}

	public static void loadListAd() {
		context.startActivity(new Intent(context, GEList.class));
	}

	public static void setListName(String value) {
		GEList.listTitle = value;
	}

	public static void setListSkin(String value) {
		GEList.headerColor = value;
	}

	public static void unbindService(Context activity) {
		if (connection != null) {
			try {
				// Failures such as a connection that was never bound are printed and swallowed, so
				// onDestroy still completes.
				activity.unbindService(connection);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Reads the stored score (AppConfig.defaultScore when none is stored), adds value and clamps
	 * at zero: with 5 stored, addScore(-8) stores 0 rather than -3; the result is re-read from
	 * preferences after the commit.
	 */
	public int addScore(int value) {
		SharedPreferences sp = context.getSharedPreferences("spname", 0);
		SharedPreferences.Editor editor = sp.edit();
		int tempScore = sp.getInt("score", AppConfig.defaultScore);
		if (tempScore + value >= 0) {
			editor.putInt("score", tempScore + value).commit();
		} else {
			editor.putInt("score", 0).commit();
		}
		return sp.getInt("score", 0);
	}

	public int getDefalutScore() {
		return AppConfig.defaultScore;
	}

	public String getGEVersion() {
		return "1.2.0.8";
	}

	public int getScore() {
		SharedPreferences sp = context.getSharedPreferences("spname", 0);
		return sp.getInt("score", AppConfig.defaultScore);
	}

	public float getScoreParam() {
		SharedPreferences sp = context.getSharedPreferences("spname", 0);
		return sp.getFloat("scoreParam", 1f);
	}

	public String getScoreUnit() {
		SharedPreferences sp = context.getSharedPreferences("spname", 0);
		return sp.getString("buttonunit", "金币");
	}

	/**
	 * Order matters: initialize comes first because later calls use the static context,
	 * listenerManager and uiHandler; the mini colour setters come after loadMiniAd because they do
	 * nothing while geMini is null; setDefalutScore(300) overrides the 0 that initialize writes.
	 */
	protected void initGEDate() {
		initialize(this, "10000", "T1001");
		setTestMode(true);
		setOnGEListener(this);
		setNotificationIcon(R.drawable.appbutton_moreapp_xp);
		openListAdOn(false);
		setSocreUnit("金蛋");
		setScoreParam(10);
		setDefalutScore(300);
		loadSingleInfoAd(true, true);
		loadMiniAd(15, 2, (LinearLayout) this.findViewById(R.id.container));
		setMiniBackColor(0xffff0000);
		setMiniTextColor(0xff00ff00);
		setMiniAdVisible(View.VISIBLE);
		loadInterAd(15, 4, (LinearLayout) this.findViewById(R.id.interad));
		setInterAdVisible(View.VISIBLE);

		Button btn = (Button) this.findViewById(R.id.listbutton);
		btn.setOnClickListener(new ListButtonListener(this));
	}

	public void initialize(Context context, String appID, String appChannel) {
		GEInstance.context = context;
		logWithTag("getGEVersion():" + getGEVersion());
		GEInstance.uiHandler = new UiHandler(this);
		// Reset on every initialize; a caller's own default must be set afterwards with
		// setDefalutScore.
		AppConfig.defaultScore = 0;
		GEInstance.listenerManager = new ListenerManager();
		geDevice = new DeviceTask(context, appID, appChannel);
		geDevice.execute();
		// GEUID and GEPID are read straight after execute returns, and the test-server branch
		// below is chosen from that uid.
		GEUID = geDevice.getUid();
		GEPID = geDevice.getPid();

		// the test app id talks to the test server and starts from a zero score
		if (GEUID.equals("10000")) {
			AppConfig.serverUrl = "http://ads.example/vtest/";
			// With the test uid the stored score is overwritten with zero on every initialize.
			setScore(0);
			context.getSharedPreferences("spname", 0).edit()
					.putBoolean("testID", true).commit();

		} else {
			AppConfig.serverUrl = "http://ads.example/v4/";
			context.getSharedPreferences("spname", 0).edit()
					.putBoolean("testID", false).commit();
		}

	}

	public void loadDumultipleInfoAd(int space, boolean isReflash) {
		geDumInfo = new GEDumutipleInfo(context, space);
		geDumInfo.useNormalScreen(isReflash);
		geDumInfo.execute();
	}

	public void loadInterAd(int intervalTime, int type, LinearLayout container) {
		geInter = new InterAdView(GEInstance.context, intervalTime, type,
				container);
		geInter.execute();
	}

	public void loadMiniAd(int space, int animationType,
			LinearLayout linearLayout) {
		geMini = new MiniAdView(context, space, animationType, linearLayout, 0,
				0xffffffff);
		geMini.execute();

	}

	/**
	 * geDevice is created in initialize, so this throws if called first; the test uid skips the
	 * time check and loads on every call.
	 */
	public void loadPushAd() {
		if (geDevice.getUid().equals("10000")) {
			gePush = new PushAd(context);
			gePush.execute();

		} else {
			SharedPreferences sp = context.getSharedPreferences("spname", 0);
			long lastPushTime = sp.getLong("lastTime", 0);
			long currentTime = System.currentTimeMillis();

			// push ads are loaded at most once every six hours
			if (currentTime - lastPushTime >= 6 * 60 * 60 * 1000) {
				// The timestamp is stored before the PushAd runs, so a failed load still waits the
				// full window; on first run "lastTime" defaults to 0, so the check passes.
				sp.edit().putLong("lastTime", currentTime).commit();
				gePush = new PushAd(context);
				gePush.execute();
			}
		}

	}

	public void loadSingleInfoAd(boolean isShowBg, boolean isReflash) {
		geSinInfo = new GESingleInfo(context);
		geSinInfo.openImageLoader(isShowBg);
		geSinInfo.useNormalScreen(isReflash);
		geSinInfo.execute();

	}

	@Override
	public void onAdFailed(String msg) {
		logWithTag("onAdFailed:" + msg);
	}

	@Override
	public void onAdSucceed(int count) {
		logWithTag("onAdSucceed:" + count);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_shirtcuts);
		initGEDate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(this);
		logWithTag("unbindService");
	}

	@Override
	public void onDumutipleInfo(List geDumResult) {
		logWithTag("onDumutipleInfo:" + geDumResult.size());

	}

	@Override
	public void onSingleInfo(GESingleInfo geInstance) {
		logWithTag("onSingleInfo");
		geInstance.getSoftName();
	}

	public void openListAdOn(boolean isShow) {
		GEInstance.isOpenList = isShow;
	}

	public void setDefalutScore(int value) {
		AppConfig.defaultScore = value;
	}

	public void setInterAdVisible(int value) {
		// The change is posted to uiHandler rather than applied immediately, so it takes effect
		// when that handler runs the task.
		GEInstance.uiHandler.post(new InterVisibilityTask(this, value));
	}

	public void setInterAnimationType(int type) {
		// Does nothing until loadInterAd has created geInter; the mini setters below follow the
		// same rule with geMini.
		if (geInter != null) {
			geInter.setAnimationType(type);
		}
	}

	public void setMiniAdVisible(int value) {
		GEInstance.uiHandler.post(new MiniVisibilityTask(this, value));
	}

	public void setMiniAnimationType(int type) {
		if (geMini != null) {
			geMini.setAnimationType(type);
		}
	}

	public void setMiniBackColor(int color) {
		if (geMini != null) {
			geMini.setBackColor(color);
		}
	}

	public void setMiniTextColor(int color) {
		if (geMini != null) {
			geMini.setTextColor(color);
		}
	}

	public void setNotificationIcon(int id) {
		AppConfig.notificationIcon = id;
	}

	public void setOnGEListener(GEListener mListener) {
		listenerManager.setListener(mListener);
	}

	/**
	 * Stores value as given with no clamping, unlike addScore, so a negative score can be written
	 * here.
	 */
	public int setScore(int value) {
		context.getSharedPreferences("spname", 0).edit()
				.putInt("score", value).commit();
		return value;
	}

	public void setScoreParam(float value) {
		context.getSharedPreferences("spname", 0).edit()
				.putFloat("scoreParam", value).commit();

	}

	public void setSocreUnit(String value) {
		context.getSharedPreferences("spname", 0).edit()
				.putString("buttonunit", value).commit();
	}

	public void setTestMode(boolean value) {
		GEInstance.isOpenTest = value;
	}

}
