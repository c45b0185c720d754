// Stand-in for the Baidu search SDK (map services): one leg of a route, its length (m), time (s) and points.
package com.baidu.mapapi.search.core;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.Places;

public class RouteStep {

	private final int distance;
	private final int duration;
	private final List<LatLng> wayPoints;

	/** metresPerSecond is the pace the leg is travelled at. */
	public RouteStep(List<LatLng> wayPoints, double metresPerSecond) {
		int metres = 0;
		for (int i = 1; i < wayPoints.size(); i++) {
			metres += Places.distance(wayPoints.get(i - 1), wayPoints.get(i));
		}
		this.wayPoints = wayPoints;
		this.distance = metres;
		this.duration = (int) Math.round(metres / metresPerSecond);
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
