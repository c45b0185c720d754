// Stand-in for the Baidu search SDK (map services): the driving routes found.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> routeLines;

	DrivingRouteResult(List<DrivingRouteLine> routeLines) {
		this.routeLines = routeLines;
		error = routeLines == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
