/*
 * Callbacks for ad failures, loads with a count, and multi- and single-info results.
 */
package com.mobile.app.main;

import com.mobile.app.adinfo.GESingleInfo;

import java.util.List;

public abstract interface GEListener {
	public abstract void onAdFailed(String message);

	public abstract void onAdSucceed(int count);

	public abstract void onDumutipleInfo(List list);

	public abstract void onSingleInfo(GESingleInfo info);
}
