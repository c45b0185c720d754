/*
 * Walking variant of the route overlay: setData hands a walking route to OverlayManager, whose
 * addToMap and zoomToSpan then draw it.
 */
package com.ixsario.daieducation.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线覆盖物
 */
public class WalkingRouteOverlay extends OverlayManager {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/**
	 * 设置要画的路线
	 */
	public void setData(WalkingRouteLine routeLine) {
		setRouteLine(routeLine);
	}
}
