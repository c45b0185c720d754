// Stand-in for the Baidu search SDK (map services): plans routes between two place names, each placed
// in its city by com.baidu.mapapi.model.Places, answered on the main thread. Walking goes along the
// two sides of a corner (1.2 m/s); driving by either corner (8.3 m/s); transit by bus, or by subway
// then bus (5.5 and 10 m/s), walking to the first stop and from the last one. Line names come from the
// place names. A place without a name is not found.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.Places;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;

public class RoutePlanSearch {

	private static final double WALK = 1.2, CAR = 8.3, BUS = 5.5, SUBWAY = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		RouteNode[] ends = ends(option.from, option.to, null);
		List<WalkingRouteLine> lines = null;
		if (ends != null) {
			lines = new ArrayList<WalkingRouteLine>();
			lines.add(new WalkingRouteLine(ends[0], ends[1], Arrays.asList(new RouteStep(byCorner(ends, true), WALK))));
		}
		final WalkingRouteResult result = new WalkingRouteResult(lines);
		handler.post(() -> listener.onGetWalkingRouteResult(result));
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		RouteNode[] ends = ends(option.from, option.to, null);
		List<DrivingRouteLine> lines = null;
		if (ends != null) {
			lines = new ArrayList<DrivingRouteLine>();
			for (boolean first : new boolean[] { true, false }) {
				lines.add(new DrivingRouteLine(ends[0], ends[1], Arrays.asList(new RouteStep(byCorner(ends, first), CAR))));
			}
		}
		final DrivingRouteResult result = new DrivingRouteResult(lines);
		handler.post(() -> listener.onGetDrivingRouteResult(result));
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		RouteNode[] ends = ends(option.from, option.to, option.city);
		List<TransitRouteLine> lines = null;
		if (ends != null) {
			String from = ends[0].getTitle(), to = ends[1].getTitle();
			int number = Math.floorMod((from + to).hashCode(), 300);
			RouteNode first = stop(ends, 0.1, from + "站"), last = stop(ends, 0.9, to + "站");
			RouteNode change = stop(ends, 0.6, to + "地铁站");
			lines = new ArrayList<TransitRouteLine>();
			lines.add(new TransitRouteLine(ends[0], ends[1], Arrays.asList(walk(ends[0], first),
					new TransitStep(TransitRouteStepType.BUSLINE, first, last, new VehicleInfo((number + 1) + "路"), BUS),
					walk(last, ends[1]))));
			lines.add(new TransitRouteLine(ends[0], ends[1], Arrays.asList(walk(ends[0], first),
					new TransitStep(TransitRouteStepType.SUBWAY, first, change, new VehicleInfo("地铁" + (number % 10 + 1) + "号线"), SUBWAY),
					new TransitStep(TransitRouteStepType.BUSLINE, change, last, new VehicleInfo((300 - number) + "路"), BUS),
					walk(last, ends[1]))));
		}
		final TransitRouteResult result = new TransitRouteResult(lines);
		handler.post(() -> listener.onGetTransitRouteResult(result));
		return true;
	}

	/** Start and end placed in their city (or the given one), or null when one has no name. */
	private static RouteNode[] ends(PlanNode from, PlanNode to, String city) {
		LatLng start = Places.locate(from.city != null ? from.city : city, from.name);
		LatLng end = Places.locate(to.city != null ? to.city : city, to.name);
		if (start == null || end == null) {
			return null;
		}
		return new RouteNode[] { new RouteNode(from.name.trim(), start), new RouteNode(to.name.trim(), end) };
	}

	/** From start to end round one corner or the other. */
	private static List<LatLng> byCorner(RouteNode[] ends, boolean first) {
		LatLng a = ends[0].getLocation(), b = ends[1].getLocation();
		LatLng corner = first ? new LatLng(a.latitude, b.longitude) : new LatLng(b.latitude, a.longitude);
		return Arrays.asList(a, corner, b);
	}

	private static RouteNode stop(RouteNode[] ends, double fraction, String title) {
		return new RouteNode(title, Places.between(ends[0].getLocation(), ends[1].getLocation(), fraction));
	}

	private static TransitStep walk(RouteNode from, RouteNode to) {
		return new TransitStep(TransitRouteStepType.WAKLING, from, to, null, WALK);
	}
}
