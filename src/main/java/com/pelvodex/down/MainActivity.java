/*
 * Activity screen that looks up its text fields, buttons, progress bar and status labels, then
 * starts and binds the download service and attaches click listeners that receive this activity.
 * Service events and button clicks go to separate helper classes built around this activity. Those
 * helpers and service threads can pass message ids through postMessage so view updates run on the
 * handler's thread. downService stays null until something assigns it, so registerCallback can
 * only run after that.
 */
package com.pelvodex.down;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ant.liao.R;
import com.pelvodex.download.DownloadTask;
import com.pelvodex.util.Logger;
import com.pelvodex.service.DownService;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 
 * This activity demostrate the usage of DownloadService.
 * 
 */
public class MainActivity extends Activity {
	private final int stateIdle = 1;

	private Button leftButton = null;
	private Button bottomButton;
	EditText urlEditText = null;
	EditText pathEditText = null;
	// download service
	DownService downService = null;
	TextView statusText = null;
	TextView infoText = null;
	ProgressBar progressBar = null;
	StringBuilder logBuilder = new StringBuilder();

	DownloadTask task = null;

	/**
	 * Built with this activity so message handling can reach its views and fields; postMessage
	 * sends nothing but a message id through it.
	 */
	Handler handler = new MainHandler(this);
	
	
	/**
	 * Divides by 1024 once for K and again for M when the K value exceeds 1024. Examples: 1536
	 * gives 1.5 and "1.5K"; 3145728 gives 3072, then 3 and "3.00M"; 512 gives 0.5, which "#.0"
	 * prints as ".5K". Zero or negative sizes return an empty string.
	 */
	public static String formatSize( double downloadSize) {
		double tempSize = downloadSize;
		String formatSize="";
		if(tempSize>0){
			DecimalFormat decimalFormat;
			decimalFormat = new DecimalFormat( "#.0" );
			tempSize =downloadSize/1024;
			if(tempSize>1024){
				decimalFormat = new DecimalFormat( "#.00" );
				tempSize = tempSize/1024;
				formatSize=decimalFormat.format( new BigDecimal( tempSize ) )+"M";
			}else{
				formatSize=decimalFormat.format( new BigDecimal( tempSize ) )+"K";
			}
		}
		return formatSize;
	}
	/**
	 * register callback to DownService
	 */
	final void registerCallback() {
		// downService must already be set or this dereferences null; the callback gets this
		// activity so service events can reach it.
		downService.setListener(new ServiceCallback(this));
	}

	/**
	 * send msg to handler
	 * 
	 * @param what
	 *            : message id
	 */
	private void postMessage(final int what) {
		// Taking the message from the handler's pool and sending it makes the handling run on the
		// handler's looper thread rather than the caller's.
		Message m = handler.obtainMessage();
		m.what = what;
		handler.sendMessage(m);
	}

	private void logMessage(String message) {
		Logger.info(this.getClass().toString(), message);
	}

	/**
	 * StartAndBinding service
	 */
	private void startAndBindService() {
		Intent intent = new Intent(MainActivity.this, DownService.class);
		// Starting the service before binding keeps it running after this activity unbinds;
		// BIND_AUTO_CREATE creates it if it is not yet running.
		startService(intent);
		bindService(intent, new ServiceConnectionListener(this), BIND_AUTO_CREATE);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.string.hello);

		bottomButton = (Button) findViewById(App.IxroVio.R.id.bottom);
		pathEditText = (EditText) findViewById(App.IxroVio.R.id.horizontal);
		urlEditText = (EditText) findViewById(App.IxroVio.R.id.top);
		bottomButton = (Button) findViewById(App.IxroVio.R.id.bottom);
		leftButton = (Button) findViewById(App.IxroVio.R.id.left);
		progressBar = (ProgressBar) findViewById(App.IxroVio.R.id.right);
		statusText = (TextView) findViewById(App.IxroVio.R.id.down);
		infoText = (TextView) findViewById(App.IxroVio.R.id.up);

		// The view fields are filled first so the connection and click listeners, which receive
		// this activity, find them set.
		startAndBindService();

		leftButton.setOnClickListener(new LeftClickListener(this));
		
		bottomButton.setOnClickListener(new BottomClickListener(this));

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(App.IxroVio.R.array.color_select, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	protected void onDestroy() {
		// exit the process forcibly, to make sure it's totally ended.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

}
