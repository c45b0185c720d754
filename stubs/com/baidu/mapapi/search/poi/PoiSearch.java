// Stand-in for the Baidu search SDK (map services): the POI search; the app starts no POI search,
// so only the listener can be set.
package com.baidu.mapapi.search.poi;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Releases the search: it answers nothing more. */
	public void destroy() {
		listener = null;
	}
}
