// Stand-in for the Baidu search SDK (map services): a POI search result.
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {

	private final List<CityInfo> suggestCities = new ArrayList<CityInfo>();

	public List<CityInfo> getSuggestCityList() {
		return suggestCities;
	}
}
