// Stand-in for the Baidu search SDK (map services): a transit route, walking and riding steps.
package com.baidu.mapapi.search.route;

import java.util.Arrays;
import java.util.List;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
		super(starting, terminal, steps);
	}

	public static class TransitStep extends RouteStep {

		/** Baidu's own spelling WAKLING. */
		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WAKLING
		}

		private final TransitRouteStepType stepType;
		private final RouteNode entrance;
		private final VehicleInfo vehicleInfo;

		TransitStep(TransitRouteStepType stepType, RouteNode entrance, RouteNode exit, VehicleInfo vehicleInfo,
				double metresPerSecond) {
			// Distance and duration come from the straight line between entrance and exit at a
			// fixed pace; Baidu's SDK takes them from its route service.
			super(Arrays.asList(entrance.getLocation(), exit.getLocation()), metresPerSecond);
			this.stepType = stepType;
			this.entrance = entrance;
			this.vehicleInfo = vehicleInfo;
		}

		public TransitRouteStepType getStepType() {
			return stepType;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}
	}
}
