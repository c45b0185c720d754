// Stand-in for the Baidu map SDK (a renderer): a plain view holding its map's state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	// The lifecycle that the renderer follows: nothing is drawn here.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
