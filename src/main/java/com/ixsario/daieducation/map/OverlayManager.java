/*
 * Draws one route on a Baidu map; the route is supplied by a subclass through setRouteLine, which
 * must be called before either drawing method. addToMap adds a polyline through every step's
 * waypoints, plus start and end markers. zoomToSpan centres and zooms the map on the bounding box
 * of those waypoints. The added overlays are remembered so that onMarkerClick claims only this
 * route's markers.
 */
package com.ixsario.daieducation.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.ixsario.daieducation.R;

/**
 * 路线覆盖物：沿途的线和起点、终点标记；加到地图上后可缩放到整条路线，并接收这些标记的点击
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private BaiduMap mBaiduMap;
	private RouteLine<?> mRouteLine;
	private List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	protected void setRouteLine(RouteLine<?> routeLine) {
		mRouteLine = routeLine;
	}

	/**
	 * 把路线画到地图上
	 */
	public void addToMap() {
		mOverlayList.add(mBaiduMap.addOverlay(new PolylineOptions().points(getPoints())));
		for (RouteNode node : new RouteNode[] { mRouteLine.getStarting(), mRouteLine.getTerminal() }) {
			mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(node.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))));
		}
	}

	/**
	 * 缩放地图，使整条路线都在视野内
	 */
	public void zoomToSpan() {
		// The bounds start at opposite extremes, so the first waypoint sets all four of them.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng point : getPoints()) {
			minLat = Math.min(minLat, point.latitude);
			maxLat = Math.max(maxLat, point.latitude);
			minLng = Math.min(minLng, point.longitude);
			maxLng = Math.max(maxLng, point.longitude);
		}
		// 每放大一级，能看到的经纬度范围减半
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		// Example: a span of 0.01 degrees gives log2(36000) ≈ 15.1, floored to zoom 15. The result
		// is clamped to 3..18, and a single repeated point (span 0) uses 18.
		double zoom = span <= 0 ? 18 : Math.max(3, Math.min(18, Math.floor(Math.log(360 / span) / Math.log(2))));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)).zoom((float) zoom).build()));
	}

	/**
	 * Membership in mOverlayList decides the result, and only addToMap fills that list, so before
	 * addToMap no marker matches.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// 只处理本路线的标记
		return mOverlayList.contains(marker);
	}

	private List<LatLng> getPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (RouteStep step : mRouteLine.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		return points;
	}
}
