package App.IxroVio.MobileTool;

import java.util.List;

import App.IxroVio.Control.EventPool;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

// 定位并取得城市：一次返回“城市:区县”，连续返回“纬度:经度:地址:城市”，不含“:”表示失败
public class LocationUtils {
	private static final String Failure = "Error";

	private Context context;
	private boolean isContinuous = false;
	private boolean isLocated = false;
	private boolean isStopped = false;
	private LocationManager lm;
	private EventPool.OperateEventListener mic;
	private Handler handler = new Handler(Looper.getMainLooper());

	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Geocode(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public void getCity(Context ct, boolean continuous) {
		context = ct;
		isContinuous = continuous;
		isLocated = false;
		isStopped = false;
		try {
			lm = (LocationManager) ct.getSystemService(Context.LOCATION_SERVICE);
			List<String> providers = lm.getProviders(true);
			Location lastLocation = null;
			for (String provider : providers) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime()))
					lastLocation = location;
			}
			if (lastLocation != null) {
				Geocode(lastLocation);
				if (!continuous)
					return;
			}
			if (providers.isEmpty()) {
				Deliver(Failure);
				return;
			}
			for (String provider : providers)
				lm.requestLocationUpdates(provider, continuous ? 10000 : 0, continuous ? 10 : 0, locationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			Deliver(Failure);
		} catch (IllegalArgumentException e) {
			Deliver(Failure);
		}
	}

	public void setOnGetCityListener(EventPool.OperateEventListener oel) {
		mic = oel;
	}

	public void stop() {
		isStopped = true;
		if (lm != null)
			lm.removeUpdates(locationListener);
	}

	// 在后台线程解析地址
	private void Geocode(Location location) {
		if (!isContinuous) {
			if (isLocated)
				return;
			isLocated = true;
			lm.removeUpdates(locationListener);
		}
		final double latitude = location.getLatitude();
		final double longitude = location.getLongitude();
		new Thread() {
			public void run() {
				String address = "";
				String city = "";
				String district = "";
				try {
					List<Address> list = new Geocoder(context).getFromLocation(latitude, longitude, 1);
					if (list != null && list.size() > 0) {
						Address addr = list.get(0);
						address = Clean(addr.getAddressLine(0));
						city = Clean(addr.getLocality());
						if (city.equals(""))
							city = Clean(addr.getAdminArea());
						district = Clean(addr.getSubLocality());
					}
				} catch (Exception e) {
				}

				if (isContinuous) {
					String coordinate = latitude + "," + longitude;
					if (address.equals(""))
						address = coordinate;
					if (city.equals(""))
						city = address;
					Deliver(latitude + ":" + longitude + ":" + address + ":" + city);
				} else if (city.equals("")) {
					Deliver(Failure);
				} else {
					Deliver(city + ":" + (district.equals("") ? city : district));
				}
			}
		}.start();
	}

	// ":"是分隔符，换成全角
	private static String Clean(String s) {
		return (s == null) ? "" : s.replace(":", "：").trim();
	}

	private void Deliver(final String result) {
		handler.post(new Runnable() {
			public void run() {
				Fire(result);
			}
		});
	}

	private void Fire(String result) {
		if (isStopped || mic == null)
			return;
		EventPool.OperateManager manager = new EventPool().new OperateManager();
		manager.addOperateListener(mic);
		manager.fireOperate(result);
	}
}
