// Stand-in for the Baidu search SDK (map services): a city that holds results.
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;
}
