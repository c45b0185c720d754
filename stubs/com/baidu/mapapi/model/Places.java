// Stand-in helper for the Baidu location and search services (no SDK class of its own): the device's
// place from the setting baidu.location = "lat,lng,city,district,street", and a stable position for
// any place name near its city's centre (the located city's centre is the device's position, another
// city's is derived from its name).
package com.baidu.mapapi.model;

import java.util.Arrays;

public final class Places {

	private static final String DEFAULT = "39.915,116.404,北京市,东城区,东长安街";

	private Places() {
	}

	/** lat, lng, city, district, street of the device (missing parts are null). */
	public static String[] located() {
		return Arrays.copyOf(System.getProperty("baidu.location", DEFAULT).split(","), 5);
	}

	/** The position of a place in a city: the same name always lands on the same spot; null for no name. */
	public static LatLng locate(String city, String place) {
		if (place == null || place.trim().length() == 0) {
			return null;
		}
		LatLng centre = centre(city);
		int h = place.trim().hashCode();
		// about 5 km around the centre
		return new LatLng(centre.latitude + ((h & 0xffff) / 65535.0 - 0.5) * 0.1,
				centre.longitude + ((h >>> 16) / 65535.0 - 0.5) * 0.1);
	}

	/** The point a fraction of the way from a to b. */
	public static LatLng between(LatLng a, LatLng b, double fraction) {
		return new LatLng(a.latitude + (b.latitude - a.latitude) * fraction,
				a.longitude + (b.longitude - a.longitude) * fraction);
	}

	/** Great-circle distance in metres. */
	public static int distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double s = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(2 * 6378137.0 * Math.asin(Math.sqrt(s)));
	}

	private static LatLng centre(String city) {
		String[] here = located();
		if (city != null && city.equals(here[2])) {
			try {
				return new LatLng(Double.parseDouble(here[0].trim()), Double.parseDouble(here[1].trim()));
			} catch (RuntimeException e) {
				// no fix: the city is placed by its name like any other
			}
		}
		int h = String.valueOf(city).hashCode();
		return new LatLng(22 + (h & 0xffff) / 65535.0 * 18, 102 + (h >>> 16) / 65535.0 * 18);
	}
}
