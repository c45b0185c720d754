// Stand-in for the Baidu map SDK (a renderer): a line to put on the map.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay getOverlay() {
		return new Polyline(points);
	}
}
