/*
 * Shows one promoted app in a dialog. onCreate first shows a spinner. If GEInstance.isOpenList is
 * false, it reads the app's details from the intent extras, loads two screenshots, and calls
 * showInfoScreen, which loads the icon, fills the layout and shows it in an AlertDialog. If
 * isOpenList is true, it calls GEInstance.loadListAd instead. Dismissing the dialog is handled by
 * InfoDismissListener, and the download button by DownloadClickListener.
 */
package com.mobile.app.adpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.app.config.AppConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.HttpImageLoader;
import com.mobile.app.utils.LongClickCopyListener;

import java.lang.reflect.Field;

/**
 * 开屏广告显示单品
 *
 */
public class GELaunchNotify extends Activity {
	
	String softUrl;
	String softName;
	String softComment;
	String packageName;
	int softId;
	private String iconUrl;
	private String softVersion;
	private String softSize;
	private String softIntroduce;
	private String imageType;
	/**
	 * Slots 0 and 1 are filled from the softImageUrl1 and softImageUrl2 extras, and bitmaps holds
	 * their loaded images at the same indexes.
	 */
	private String[] imageUrls = new String[2];
	private Bitmap[] bitmaps = new Bitmap[2];
	
	private AlertDialog infoDialog = null;
	
	/**
	 * Uses the same reflective R-class lookup as GEList.getResourceId, returning 0 on any failure.
	 */
	private int getResourceId(Context context, String idString, String idIDString) {

		Class classString = null;
		try {
			classString = Class.forName(context.getPackageName()
					+ ".R$" + idString);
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
	
	/**
	 * Prints only when GEInstance.isOpenTest is set, tagged with the simple class name.
	 */
	private void logDebug(String message) {
		if (GEInstance.isOpenTest) {
			String tag = getClass().toString();
			String printClassName = tag.substring(tag
					.lastIndexOf(".") + 1, tag.length());
			Log.e(printClassName, message);
		}
	}
	
	public void showInfoScreen() {
		
		logDebug("showSingleScreen()");
		
		View view = View.inflate(GELaunchNotify.this,
				getResourceId(GELaunchNotify.this, "layout", "geinfoscreen"),
				null);

		ImageView icon = (ImageView) view.findViewById(getResourceId(
				GELaunchNotify.this, "id", "geInfoScreenIcon"));
		TextView nameTextView = (TextView) view.findViewById(getResourceId(
				GELaunchNotify.this, "id", "geInfoScreenName"));
		TextView sizeTextView = (TextView) view.findViewById(getResourceId(
				GELaunchNotify.this, "id", "geInfoScreenSize"));
		Button download = (Button) view.findViewById(getResourceId(
				GELaunchNotify.this, "id", "geInfoScreenButton"));
		TextView titleTextView = (TextView) view.findViewById(getResourceId(
				GELaunchNotify.this, "id", "geInfoScreenTitle"));
		TextView descriptionTextView = (TextView) view.findViewById(getResourceId(
				GELaunchNotify.this, "id", "geInfoScreenDescription"));
		
		ImageView image1 = null;
		ImageView image2 = null;
		
		logDebug("imageType=" + imageType);
		// Type "1" uses the horizontal pair of image views, and type "2" uses the vertical pair.
		if (imageType.equals("1")) {
			image1 = (ImageView) view.findViewById(getResourceId(
					GELaunchNotify.this, "id", "geInfoHorizontalImage1"));
			image2 = (ImageView) view.findViewById(getResourceId(
					GELaunchNotify.this, "id", "geInfoHorizontalImage2"));
		}else if (imageType.equals("2")) {
			image1 = (ImageView) view.findViewById(getResourceId(
					GELaunchNotify.this, "id", "geInfoVerticalImage1"));
			image2 = (ImageView) view.findViewById(getResourceId(
					GELaunchNotify.this, "id", "geInfoVerticalImage2"));
		}
		
		image1.setVisibility(View.VISIBLE);
		image2.setVisibility(View.VISIBLE);
		
		// Each view falls back to the other screenshot when its own is missing. For example, if
		// only bitmaps[1] loaded, both views show it.
		if (bitmaps != null) {
			if (bitmaps[0] != null && image1 != null) {
				image1.setBackgroundDrawable(HttpImageLoader.bitmapToDrawable(bitmaps[0]));
			}else if (bitmaps[1] != null) {
				image1.setBackgroundDrawable(HttpImageLoader.bitmapToDrawable(bitmaps[1]));
			}
			if (bitmaps[1] != null && image2 != null) {
				image2.setBackgroundDrawable(HttpImageLoader.bitmapToDrawable(bitmaps[1]));
			}else if (bitmaps[0] != null) {
				image2.setBackgroundDrawable(HttpImageLoader.bitmapToDrawable(bitmaps[0]));
			}
		}

		// The icon is fetched here on the calling thread; when it is null, AppConfig.DEFAULT_ICON
		// is shown instead.
		final Bitmap iconBitmap = HttpImageLoader.loadBitmap(iconUrl);
		
		if (iconBitmap == null) {
			icon.setBackgroundDrawable(getResources().getDrawable(AppConfig.DEFAULT_ICON));
		}else {
			icon.setImageBitmap(iconBitmap);
		}
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// Shows "<name> V<version>", for example "Foo V1.2"; the size line appends "M" to
		// softSize.
		nameTextView.setText(new StringBuilder(String.valueOf(this.softName)).append(" V")
				.append(this.softVersion).toString());
		nameTextView.setOnLongClickListener(new LongClickCopyListener(this));
		sizeTextView.setText(new StringBuilder(String.valueOf(softSize)).append("M").toString());
		titleTextView.setText(this.softComment);

		descriptionTextView.setText(this.softIntroduce);
		
		// The dismiss listener is attached after show, and the download listener receives the icon
		// bitmap, which may be null.
		infoDialog = new AlertDialog.Builder(this).create();
		infoDialog.setView(view, 0, 0, 0, 0);
		infoDialog.show();
		infoDialog.setOnDismissListener(new InfoDismissListener(this));

		download.setOnClickListener(new DownloadClickListener(this, iconBitmap));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, or requestWindowFeature fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ProgressBar progressBar = new ProgressBar(this);
		setContentView(progressBar);
		
		// With isOpenList set, no extras are read and no dialog is built.
		if (!GEInstance.isOpenList) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			iconUrl = bundle.getString("iconUrl");
			softName = bundle.getString("softName");
			softComment = bundle.getString("softComm");
			softUrl = bundle.getString("softUrl");
			packageName = bundle.getString("packageName");
			// softID is an int extra and defaults to 0.
			softId = intent.getIntExtra("softID", 0);
			softVersion = bundle.getString("softVersion");
			softSize = bundle.getString("softSize");
			softIntroduce = bundle.getString("softIntroduce");
			imageType = bundle.getString("imageType");
			imageUrls[0] = bundle.getString("softImageUrl1");
			imageUrls[1] = bundle.getString("softImageUrl2");
			
			// Both screenshots load one after the other during onCreate, before the dialog is
			// built.
			for (int i = 0; i < imageUrls.length; i++) {
				bitmaps[i] = HttpImageLoader.loadBitmap(imageUrls[i]);
			}
			
			showInfoScreen();
			
		}else {
			GEInstance.loadListAd();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
