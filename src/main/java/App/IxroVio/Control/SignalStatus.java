/*
 * Shows one status icon fed by three sources. USB mass-storage broadcasts set isConnectPC and
 * switch to the disk icon or back. Phone signal callbacks pick a gprs icon, but only when there is
 * neither wifi nor a PC connection. A Handler polls wifi once a second and shows a wifi level
 * icon. These sources share the flags isHaveGprs, isHaveWifi and isConnectPC, which decide which
 * one may change the icon. Polling stops on detach and restarts on attach.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class SignalStatus extends AbsoluteLayout
{
	private ImageView signalImg;
	/**
	 * Starts out assuming mobile data and no wifi, until the first callback or poll updates these
	 * flags.
	 */
	private boolean isHaveGprs = true;
	private boolean isHaveWifi = false;
	private boolean isConnectPC = false;
	private WifiManager wifi;
	public SignalStatus(Context context, LayoutParams lp)
	{
		super(context);
		this.setLayoutParams(lp);
		new Setting();
		
		try
		{
			signalImg = Setting.AddImageView(context, this, R.drawable.signal_hight, 0, Setting.int12, Setting.int24, Setting.int28);
			
			context.registerReceiver(new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// While this flag is true, the wifi poll and the signal listener leave the
					// disk icon alone; only the disconnect receiver resets it.
					if (intent.getAction().equals(Intent.ACTION_UMS_CONNECTED))
					{
						isConnectPC = true;
						signalImg.setImageResource(R.drawable.signal_disk);
					}
				}
			}, new IntentFilter(Intent.ACTION_UMS_CONNECTED));
			
			context.registerReceiver(new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					if (intent.getAction().equals(Intent.ACTION_UMS_DISCONNECTED))
					{
						isConnectPC = false;
						signalImg.setImageResource(R.drawable.signal_middle);
					}
				}
			}, new IntentFilter(Intent.ACTION_UMS_DISCONNECTED));
			
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(new PhoneStateListener()
			{
				@Override
				public void onSignalStrengthChanged(int asu)
				{
					// An asu of -1 counts as no mobile data, which lets the wifi poll show the
					// very-low icon.
					isHaveGprs = asu == -1 ? false : true;
					
					if (!isHaveWifi && !isConnectPC && asu != -1)
					{
						// Thresholds for asu: 12 and up is very high, 8 to 11 high, 5 to 7 middle,
						// 3 to 4 low. Values of 2 or less, and 99, show very low; e.g. asu 10
						// shows gprs_hight.
						if ((asu > 2) && (asu != 99))
						{
							if (asu >= 12)
							{
								signalImg.setImageResource(R.drawable.gprs_veryhight);
							}
							else if (asu >= 8)
							{
								signalImg.setImageResource(R.drawable.gprs_hight);
							}
							else if (asu >= 5)
							{
								signalImg.setImageResource(R.drawable.gprs_middle);
							}
							else
							{
								signalImg.setImageResource(R.drawable.gprs_low);
							}
						}
						else
						{
							signalImg.setImageResource(R.drawable.gprs_verylow);
						}
					}
				}
			}, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
			
			wifi = (WifiManager)getContext().getSystemService(Context.WIFI_SERVICE);
			// Runs the first wifi check right away. This works in the constructor because the
			// handler and runnable fields below are set up before the constructor body runs.
			handler.postDelayed(runnable, 0);
		}
		catch (Exception e)
		{}
	}
	
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			showWifiState();
			// Reposts itself, so the check repeats every 1000 ms until its callbacks are removed.
			handler.postDelayed(this, 1000);
		}
	};
	private void showWifiState()
	{
		if (!isConnectPC)
		{
			if (wifi.isWifiEnabled())
			{
				WifiInfo info = wifi.getConnectionInfo();
				// Maps RSSI to levels 0 to 4; any level above 0 counts as having wifi and blocks
				// the signal listener's icons.
				int wifiLevel = WifiManager.calculateSignalLevel(info.getRssi(), 5);
				isHaveWifi = wifiLevel > 0 ? true : false;
				switch (wifiLevel)
				{
					// Level 0 changes the icon only when there is no mobile data either, so
					// otherwise the gprs icon stays.
					case 0:
						if (!isHaveGprs)
						{
							signalImg.setImageResource(R.drawable.signal_verylow1);
						}
						break;
					case 1:
						signalImg.setImageResource(R.drawable.signal_low);
						break;
					case 2:
						signalImg.setImageResource(R.drawable.signal_middle);
						break;
					case 3:
						signalImg.setImageResource(R.drawable.signal_hight);
						break;
					case 4:
						signalImg.setImageResource(R.drawable.signal_veryhight);
						break;
				}
			}
			else
			{
				// With wifi off, only the no-data case is drawn; otherwise the signal listener
				// controls the icon.
				if (!isHaveGprs)
				{
					signalImg.setImageResource(R.drawable.signal_verylow1);
				}
			}
		}
	}
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (wifi != null)
		{
			// Removing callbacks before reposting keeps a single polling chain even when the view
			// is attached more than once; wifi is null if the constructor threw before reaching
			// it.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 0);
		}
	}
	@Override
	protected void onDetachedFromWindow()
	{
		// Stops the once-a-second loop while the view is off screen.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}
	public void RefreshWnd()
	{}
}
