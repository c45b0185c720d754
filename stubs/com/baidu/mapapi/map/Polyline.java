// Stand-in for the Baidu map SDK (a renderer): a line through points.
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class Polyline extends Overlay {

	final List<LatLng> points;

	Polyline(List<LatLng> points) {
		this.points = points;
	}
}
