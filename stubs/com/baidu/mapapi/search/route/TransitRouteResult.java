// Stand-in for the Baidu search SDK (map services): the transit routes found.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> routeLines;

	TransitRouteResult(List<TransitRouteLine> routeLines) {
		this.routeLines = routeLines;
		error = routeLines == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
