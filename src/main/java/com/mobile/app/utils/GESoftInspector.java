/*
 * Listens for package-installed broadcasts and matches the new package against pendingInstalls, a
 * static list of InstallRecord entries; on a match it removes the record and runs itself on a new
 * thread. run opens the installed app when it has a launch intent, posts the record's id to the
 * server's success.php and parses the JSON reply: status 1 adds egg times the stored multiplier to
 * the "score" preference and posts a ScoreUpdateTask to the main looper, any other status sends
 * the message to GEInstance.listenerManager. The fields installedPackage and installId carry the
 * match from onReceive to run.
 */
package com.mobile.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.mobile.app.config.AppConfig;
import com.mobile.app.main.GEInstance;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GESoftInspector extends BroadcastReceiver implements Runnable {
	/**
	 * Raw list of InstallRecord; it is written in onReceive and its size is read in analysisJson
	 * on the worker thread, with no synchronization.
	 */
	public static List pendingInstalls = new ArrayList();
	private Context appContext = null;
	private int installId;
	String installedPackage = null;

	/**
	 * "Null" is the value postJson returns on any failure, so nothing is parsed then; bad JSON or
	 * missing keys are logged only in test mode, and the method returns 0 in every case.
	 */
	private int analysisJson(String json) {
		try {
			if (!json.equals("Null")) {
				JSONObject jsonBean1 = new JSONObject(json);
				int postResult = jsonBean1.getInt("status");
				if (postResult == 1) {
					int egg = jsonBean1.getInt("egg");
					// The cast truncates: egg 3 with multiplier 1.5 adds 4, and egg 5 with
					// multiplier 10 adds 50; the task is posted with the raw egg.
					addScore((int) (egg * getScoreParam()));
					Handler mHandler = new Handler(appContext.getMainLooper());
					mHandler.post(new ScoreUpdateTask(this, egg));
				} else {
					String message = jsonBean1.getString("message");
					// listenerManager exists only after GEInstance.initialize, so a failure
					// message is dropped when it is null.
					if (GEInstance.listenerManager != null) {
						GEInstance.listenerManager.notifyAdFailed(message);
					}

				}
				// Runs after either status, so the notify id is set back to 49999 once the last
				// pending install has been handled.
				if (pendingInstalls.size() == 0) {

					resetNotifyId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logIfTesting("analysisJsonException");

		}
		return 0;
	}

	/**
	 * Sends json as one form field with an empty name, ISO-8859-1 encoded; the body is returned
	 * only on HTTP 200, and any other status or exception yields "Null".
	 */
	private String postJson(String urlstr, String json) {
		HttpPost httpPost = new HttpPost(urlstr);
		String strResult = "Null";
		List<NameValuePair> lvp = new ArrayList();
		lvp.add(new BasicNameValuePair("", json));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(lvp, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			logIfTesting("postJson:UnsupportedEncodingException");
			return strResult;
		}
		HttpResponse httpResponse = null;
		try {
			httpResponse = new DefaultHttpClient().execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			logIfTesting("postJson:ClientProtocolException");
			return strResult;
		} catch (IOException e) {
			e.printStackTrace();
			logIfTesting("postJson:IOException");
			return strResult;
		}
		if (httpResponse.getStatusLine().getStatusCode() == 200) {

			try {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
				logIfTesting("postJson:ParseException");

			} catch (IOException e) {
				e.printStackTrace();
				logIfTesting("postJson:IOException");
			}
		}
		return strResult;
	}

	private void resetNotifyId() {
		appContext.getSharedPreferences("spname", 0).edit()
				.putInt("geNotifyID", 49999).commit();
	}

	/**
	 * Same lookup as GEInstance.getScoreParam, but through the broadcast's context, so it works
	 * without GEInstance having been initialized.
	 */
	final float getScoreParam() {
		SharedPreferences sp = appContext.getSharedPreferences("spname", 0);
		return sp.getFloat("scoreParam", 1f);
	}

	private void logIfTesting(String msg) {
		if (GEInstance.isOpenTest) {
			String str = this.getClass().toString();
			int start = str.lastIndexOf(".") + 1;
			int end = str.length();
			String tag = str.substring(start, end);
			Log.e(tag, msg);
		}
	}

	/**
	 * Same clamp-at-zero rule as GEInstance.addScore: the sum is stored only when it is not
	 * negative, otherwise 0 is stored.
	 */
	public void addScore(int value) {
		SharedPreferences sp = appContext.getSharedPreferences("spname", 0);
		SharedPreferences.Editor editor = sp.edit();
		int tempScore = sp.getInt("score", AppConfig.defaultScore);
		if (tempScore + value >= 0) {
			editor.putInt("score", tempScore + value).commit();
		} else {
			editor.putInt("score", 0).commit();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored for run and the helper methods, which all read preferences and start activities
		// through it.
		appContext = context;
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// data string has the form "package:<name>"
			installedPackage = intent.getDataString().substring(8);

			for (int i = 0; i < pendingInstalls.size(); i++) {
				// Only the first matching record is used; breaking right after the removal keeps
				// the index shift from skipping entries.
				if (((InstallRecord) pendingInstalls.get(i)).getPackageName()
						.equalsIgnoreCase(installedPackage)) {
					installId = ((InstallRecord) pendingInstalls.get(i)).getId();
					pendingInstalls.remove(i);
					// The receiver itself is the Runnable, so installId and installedPackage set
					// here are what run reads; the network call happens off the thread that runs
					// onReceive.
					new Thread(this).start();
					break;
				}
			}
		}
	}

	@Override
	public void run() {
		Intent intent = null;
		PackageManager packageManager = appContext.getPackageManager();
		intent = packageManager.getLaunchIntentForPackage(installedPackage);
		// Packages without a launch intent are not opened but are still reported.
		if (intent != null) {
			appContext.startActivity(intent);
		}
		String logInfo = "did=" + installId;
		logIfTesting(logInfo);
		// For id 42 the URL is serverUrl + "success.php?did=42&do=1" followed by
		// AppConfig.requestParams as is; the POST body is empty.
		StringBuilder path = new StringBuilder();
		path.append(AppConfig.serverUrl);
		path.append("success.php?");
		path.append("did=");
		path.append(installId);
		path.append("&do=1");
		path.append(AppConfig.requestParams);
		analysisJson(postJson(path.toString(), ""));
	}
}
