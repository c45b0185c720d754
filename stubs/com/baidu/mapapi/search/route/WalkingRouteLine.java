// Stand-in for the Baidu search SDK (map services): a walking route.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<RouteStep> {

	WalkingRouteLine(RouteNode starting, RouteNode terminal, List<RouteStep> steps) {
		super(starting, terminal, steps);
	}
}
