/*
 * Builds a full-screen ad browser view: a thin progress bar on top, a WebView taking the remaining
 * height, and a bottom toolbar with back, forward, refresh and a clickable image. The constructor
 * creates the WebView and stores it on the activity with AdActivity.setWebView. Every later step
 * reads it back through getWebView, so the activity holds the one shared instance. The back and
 * forward buttons and their bitmaps are also stored on activity fields. Every size comes from
 * bitmap pixels scaled by AdActivity.getScale, and loading starts only at the last step with
 * loadUrl.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;

class AdLayout extends LinearLayout {
	final AdActivity activity;
	RelativeLayout progressContainer = null;
	ProgressBar progressBar = null;
	private ImageView clickImage;
	Handler handler = new AdHandler(this);

	/**
	 * s is the URL loaded at the end and also given to the click image's listener. Views are added
	 * in the order progress container, WebView, toolbar, which fixes their top-to-bottom order in
	 * this vertical layout.
	 */
	public AdLayout(AdActivity adbrowser_activity, Context appContext, String s) {
		super(appContext);
		// Read once here; when true, the back and forward buttons below get their disabled bitmaps
		// even when history allows moving.
		boolean flag = AdConfig.fallThrough;
		activity = adbrowser_activity;
		setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		progressContainer = new RelativeLayout(appContext);
		addView(progressContainer);
		try {
			progressBar = new ProgressBar(appContext);
			ReflectUtil.invoke(progressBar, strings[6], Boolean.valueOf(false));
			// Determinate mode with max 100 and progress 0 shows an empty track at first.
			progressBar.setIndeterminate(false);
			progressBar.setProgressDrawable(getResources().getDrawable(
					android.R.drawable.progress_horizontal));
			progressBar.setIndeterminateDrawable(getResources().getDrawable(
					android.R.drawable.progress_indeterminate_horizontal));
			progressBar.setMinimumHeight(5);
			// Full width, with a height of 5 scaled units; a scale of 1.5 gives (int) 7.5 = 7
			// pixels.
			android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
					-1, (int) (5F * AdActivity.getScale(activity)));
			progressBar.setLayoutParams(layoutparams);
			progressBar.setMax(100);
			progressBar.setProgress(0);
			progressBar.setId(3);
			progressContainer.addView(progressBar);
			clickImage = new ImageView(appContext);
			clickImage.setOnClickListener(new ImageClickListener(this, s));
			Bitmap bitmap = BitmapFactory.decodeStream(getResources().getAssets()
					.open(strings[5]));
			// A 40 by 20 bitmap at scale 2 makes an 80 by 40 image.
			int i = (int) (bitmap.getWidth() * AdActivity.getScale(activity));
			int j = (int) (bitmap.getHeight() * AdActivity
					.getScale(activity));
			android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(i, j);
			BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
			clickImage.setBackgroundDrawable(bitmapdrawable);
			clickImage.setLayoutParams(layoutparams1);
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		AdActivity.setWebView(activity, new WebView(appContext));
		AdActivity.getWebView(activity).getSettings().setJavaScriptEnabled(true);
		AdActivity.getWebView(activity).getSettings().setAllowFileAccess(true);
		AdActivity.getWebView(activity).getSettings().setBuiltInZoomControls(true);
		AdActivity.getWebView(activity).getSettings().setPluginsEnabled(true);
		AdActivity.getWebView(activity).getSettings().setSupportZoom(true);
		// Added here so it sits directly below the progress container; its layout params are
		// replaced further down.
		addView(AdActivity.getWebView(activity));
		// Button buttons
		LinearLayout linearLayout = new LinearLayout(appContext);
		Bitmap bitmap4 = null;
		try {
			// strings[0] is the toolbar background, and its scaled height sets the height of the
			// toolbar and of each cell.
			bitmap4 = BitmapFactory.decodeStream(getResources().getAssets()
					.open(strings[0]));
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		int height = (int) (bitmap4.getHeight() * AdActivity
				.getScale(activity));
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		linearLayout.setBackgroundDrawable(new BitmapDrawable(bitmap4));
		// One params object is shared by all four cells, and weight 1 on each shares the toolbar's
		// spare width equally among them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				height, 1);
		RelativeLayout buttonBackLayout = new RelativeLayout(appContext);
		buttonBackLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout buttonForwardLayout = new RelativeLayout(appContext);
		buttonForwardLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout buttonCloseLayout = new RelativeLayout(appContext);
		buttonCloseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout buttonClickLayout = new RelativeLayout(appContext);
		buttonClickLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonBackLayout.setLayoutParams(params);
		buttonForwardLayout.setLayoutParams(params);
		buttonCloseLayout.setLayoutParams(params);
		buttonClickLayout.setLayoutParams(params);
		activity.backButton = new Button(appContext);
		activity.forwardButton = new Button(appContext);
		try {
			activity.backBitmap = BitmapFactory.decodeStream(getResources().getAssets()
					.open(strings[1]));
			activity.backDisabledBitmap = BitmapFactory.decodeStream(getResources().getAssets()
					.open(strings[7]));
			int backWidth = (int) (activity.backBitmap.getWidth() * AdActivity
					.getScale(activity));
			int backHeight = (int) (activity.backBitmap.getHeight() * AdActivity
					.getScale(activity));
			LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(
					backWidth, backHeight);

			activity.backButton.setLayoutParams(layoutparams3);

			activity.forwardBitmap = BitmapFactory.decodeStream(getResources().getAssets()
					.open(strings[3]));
			activity.forwardDisabledBitmap = BitmapFactory.decodeStream(getResources().getAssets()
					.open(strings[4]));

			int forwardWidth = (int) (activity.forwardBitmap.getWidth() * AdActivity
					.getScale(activity));
			int forwardHeight = (int) (activity.forwardBitmap.getHeight() * AdActivity
					.getScale(activity));
			LinearLayout.LayoutParams layoutparams4 = new LinearLayout.LayoutParams(
					forwardWidth, forwardHeight);
			activity.forwardButton.setLayoutParams(layoutparams4);
			

			// The starting art follows the WebView's history: the enabled bitmap if it can go
			// back, the disabled one otherwise. With flag true, the enabled choice is replaced by
			// the disabled one at once.
			if (AdActivity.getWebView(activity).canGoBack()) {
				activity.backButton.setBackgroundDrawable(new BitmapDrawable(
						activity.backBitmap));
				if (flag) {
					activity.backButton.setBackgroundDrawable(new BitmapDrawable(
							activity.backDisabledBitmap));
				}
			} else {
				activity.backButton.setBackgroundDrawable(new BitmapDrawable(
						activity.backDisabledBitmap));
			}
			activity.backButton.setOnClickListener(new BackClickListener(this));
			// Same choice as for back, using the forward history and bitmaps.
			if (AdActivity.getWebView(activity).canGoForward()) {
				activity.forwardButton.setBackgroundDrawable(new BitmapDrawable(
						activity.forwardBitmap));
				if (flag) {
					activity.forwardButton.setBackgroundDrawable(new BitmapDrawable(
							activity.forwardDisabledBitmap));
				}
			} else {
				activity.forwardButton.setBackgroundDrawable(new BitmapDrawable(
						activity.forwardDisabledBitmap));
			}
			activity.forwardButton.setOnClickListener(new ForwardClickListener(this));
			Button buttonRefresh = new Button(
					appContext);

			buttonRefresh.setOnClickListener(new RefreshClickListener(this));

			Bitmap bitmap5 = BitmapFactory.decodeStream(getResources().getAssets()
					.open(strings[2]));
			
			int refreshWidth = (int) (bitmap5.getWidth() * AdActivity
					.getScale(activity));
			int refreshHeight = (int) (bitmap5.getHeight() * AdActivity
					.getScale(activity));

			buttonRefresh.setLayoutParams(new LinearLayout.LayoutParams(refreshWidth,
					refreshHeight));
			buttonRefresh.setBackgroundDrawable(new BitmapDrawable(bitmap5));
			// Cells go left to right as back, forward, refresh, click image.
			buttonBackLayout.addView(activity.backButton);
			buttonForwardLayout.addView(activity.forwardButton);
			buttonCloseLayout.addView(buttonRefresh);
			buttonClickLayout.addView(clickImage);

			linearLayout.addView(buttonBackLayout);
			linearLayout.addView(buttonForwardLayout);
			linearLayout.addView(buttonCloseLayout);
			linearLayout.addView(buttonClickLayout);
			// An IOException anywhere in this block means the toolbar is never added.
			addView(linearLayout);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Weight 1 lets the WebView take all the height the progress bar and toolbar leave.
		LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		webviewParams.weight = 1;
		AdActivity.getWebView(activity).setLayoutParams(webviewParams);

		AdActivity.getWebView(activity).getSettings().setJavaScriptEnabled(true);
		AdActivity.getWebView(activity).requestFocus();
		// Both clients get this layout and are attached before loadUrl, so they see the load from
		// its start.
		AdActivity.getWebView(activity).setWebChromeClient(new AdChromeClient(this));
		AdActivity.getWebView(activity).setWebViewClient(new AdWebViewClient(this));
		AdActivity.getWebView(activity).loadUrl(s);
	}

	static AdActivity getActivity(AdLayout adlayout) {
		return adlayout.activity;
	}

	/**
	 * Eight entries read by index: 0 to 5 and 7 name asset files opened above, and 6 is passed to
	 * ReflectUtil.invoke. They are built once at class load, with each literal going through
	 * toChars and then decode.
	 */
	private static final String strings[] = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), };

	/**
	 * XORs each char in place with 8, 79, 45, 90 or 7, chosen by index mod 5; index 7 has
	 * remainder 2 and uses 45. The passed array is modified, and the result is interned.
	 */
	private static String decode(final char[] resArray) {

		final int resLength = resArray.length;
		for (int i = 0; resLength > i; ++i) {
			final char resChar = resArray[i];
			final int mod = i % 5;
			resArray[i] = (char) ((resChar ^ ((mod == 0) ? 8
					: ((mod == 1) ? 79 : ((mod == 2) ? 45 : ((mod == 3) ? 90
							: (7)))))));
		}
		return new String(resArray).intern();
	}

	/**
	 * Arrays shorter than two chars have their first char XORed with 7; longer ones are returned
	 * unchanged.
	 */
	private static char[] toChars(final String string) {

		final char[] array = string.toCharArray();
		if (array.length < 2) {
			array[0] ^= 7;
		}
		return array;
	}

}
