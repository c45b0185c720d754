// Stand-in for the Baidu location SDK (a device service): reports the place the setting
// baidu.location = "lat,lng,city,district,street" names (see com.baidu.mapapi.model.Places), on the
// main thread, once or each scan span until stopped. A setting without a position gives Baidu's
// "no fix" (Double.MIN_VALUE).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.Places;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			String[] place = Places.located();
			BDLocation location;
			try {
				double latitude = Double.parseDouble(place[0].trim());
				double longitude = Double.parseDouble(place[1].trim());
				boolean address = option.isNeedAddress;
				location = new BDLocation(latitude, longitude, option.openGps ? 10f : 100f,
						address ? place[2] : null, address ? place[3] : null, address ? place[4] : null);
			} catch (RuntimeException e) {
				location = new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, null, null, null);
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
