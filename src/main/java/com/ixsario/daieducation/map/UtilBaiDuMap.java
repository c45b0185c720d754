/*
 * Plans a route between two place names in the located city with RoutePlanSearch, using driving,
 * transit or walking according to mode. Results arrive asynchronously in the three on-get
 * callbacks, which all funnel into back. With no error, the result's route-line list goes to
 * onClickSuccessBaiDu as a plain Object; otherwise onClickErrorBaiDu is called. The receiver must
 * cast that object to match the mode it requested.
 */
package com.ixsario.daieducation.map;

import android.content.Context;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ixsario.daieducation.command.YunFengAppliction;

/**
 * 百度路线查询：起点、终点是定位城市里的地名，结果（路线列表）交给监听者
 */
public class UtilBaiDuMap implements OnGetRoutePlanResultListener {

	private BaiDuOnClickListener listener;
	private RoutePlanSearch mSearch;

	public UtilBaiDuMap(Context context, BaiDuOnClickListener listener) {
		this.listener = listener;
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
	}

	/**
	 * 查询路线
	 * 
	 * @param mode 0 驾车，1 公交，2 步行
	 */
	public void chaXunLuXian(int mode, String startAddress, String endAddress) {
		// Both nodes use YunFengAppliction.locationCity, so the search depends on that field
		// having been set beforehand.
		String city = YunFengAppliction.locationCity;
		PlanNode stNode = PlanNode.withCityNameAndPlaceName(city, startAddress);
		PlanNode enNode = PlanNode.withCityNameAndPlaceName(city, endAddress);
		// Any mode other than 0 or 1, including negative values, falls through to walking; only
		// the transit option also takes the city.
		if (mode == 0) {
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
		} else if (mode == 1) {
			mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(city).to(enNode));
		} else {
			mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		back(result, result.getRouteLines());
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		back(result, result.getRouteLines());
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		back(result, result.getRouteLines());
	}

	private void back(SearchResult result, Object routeLines) {
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			listener.onClickSuccessBaiDu(routeLines);
		} else {
			listener.onClickErrorBaiDu();
		}
	}

	public interface BaiDuOnClickListener {
		void onClickSuccessBaiDu(Object object);

		void onClickErrorBaiDu();
	}
}
