/*
 * Driving variant of the route overlay: setData hands a driving route to OverlayManager, whose
 * addToMap and zoomToSpan then draw it.
 */
package com.ixsario.daieducation.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线覆盖物
 */
public class DrivingRouteOverlay extends OverlayManager {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/**
	 * 设置要画的路线
	 */
	public void setData(DrivingRouteLine routeLine) {
		setRouteLine(routeLine);
	}
}
