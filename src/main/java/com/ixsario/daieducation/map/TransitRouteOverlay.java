/*
 * Transit variant of the route overlay: setData hands a transit route to OverlayManager, whose
 * addToMap and zoomToSpan then draw it.
 */
package com.ixsario.daieducation.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线覆盖物
 */
public class TransitRouteOverlay extends OverlayManager {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/**
	 * 设置要画的路线
	 */
	public void setData(TransitRouteLine routeLine) {
		setRouteLine(routeLine);
	}
}
