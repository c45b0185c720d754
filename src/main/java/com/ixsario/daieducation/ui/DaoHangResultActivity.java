/*
 * Queries routes between the start and end addresses through UtilBaiDuMap.chaXunLuXian with a mode
 * number: 0 in the driving branch, 1 in the transit branch, 2 in the walking branch. The loading
 * dialog stays up until onClickSuccessBaiDu or onClickErrorBaiDu is called. The type field names
 * the selected mode, and one list per mode caches the routes it received. A mode queries again
 * only while its list is empty. Transit routes fill a ListView, where tapping a row draws that
 * route. Walking and driving draw their first route straight onto the map.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.DaoHangResultAdapter;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.map.DrivingRouteOverlay;
import com.ixsario.daieducation.map.TransitRouteOverlay;
import com.ixsario.daieducation.map.UtilBaiDuMap;
import com.ixsario.daieducation.map.WalkingRouteOverlay;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航结果
 * 
 */
public class DaoHangResultActivity extends Activity implements
		UtilBaiDuMap.BaiDuOnClickListener {

	@ViewInject(R.id.map_dhr)
	private MapView mMapView;
	@ViewInject(R.id.iv_dhr_jc)
	private ImageView ivJC;
	@ViewInject(R.id.iv_dhr_gj)
	private ImageView ivGJ;
	@ViewInject(R.id.iv_dhr_bx)
	private ImageView ivBX;
	@ViewInject(R.id.lv_dhr)
	private ListView lvDhr;

	private BaiduMap mBaiduMap;
	private UtilBaiDuMap utilBaiDuMap;
	private DaoHangResultAdapter resultAdapter;
	private LoadingDialog dialog;

	/**
	 * Starts as "gongjiao" to match the transit query (mode 1) that inintView sends, so the first
	 * result is accepted.
	 */
	private String type = "gongjiao";
	private String startAddress;
	private String endAddress;
	/**
	 * Results are appended to these lists and never cleared. Because a mode queries only while its
	 * list is empty, each list holds the routes of one reply.
	 */
	private List<TransitRouteLine> transitRouteLines = new ArrayList<>();
	private List<WalkingRouteLine> walkingRouteLines = new ArrayList<>();
	private List<DrivingRouteLine> drivingRouteLines = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daohang_result);
		YunFengAppliction.addActivity(this);
		inintView();
	}

	private void inintView() {
		ViewUtils.inject(this);
		startAddress = getIntent().getStringExtra("startAddress");
		endAddress = getIntent().getStringExtra("endAddress");
		dialog = new LoadingDialog(this);
		utilBaiDuMap = new UtilBaiDuMap(this, this);
		Utils.showDialog(dialog);
		utilBaiDuMap.chaXunLuXian(1, startAddress, endAddress);
		mBaiduMap = mMapView.getMap();
		lvDhr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter was built on transitRouteLines, so row n draws route n. The list is
				// then hidden and the map shown in its place.
				transitRouteLineMap(transitRouteLines.get(position));
				lvDhr.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.ll_dhr_back:// 返回
			finish();
			break;
		case R.id.ll_dhr_jc:// 驾车
			type = "jiache";
			ivJC.setBackgroundResource(R.drawable.map_jc_click);
			ivGJ.setBackgroundResource(R.drawable.map_gj_unclick);
			ivBX.setBackgroundResource(R.drawable.map_bx_unclick);
			lvDhr.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
			// Clearing removes the previous mode's overlay, because drivingRouteOverlayMap and
			// walkingRouteOverlayMap add to the map without clearing it.
			mBaiduMap.clear();
			if (drivingRouteLines == null || drivingRouteLines.size() <= 0) {
				Utils.showDialog(dialog);
				utilBaiDuMap.chaXunLuXian(0, startAddress, endAddress);
			} else {
				drivingRouteOverlayMap(drivingRouteLines);
			}
			break;
		case R.id.ll_dhr_gj:// 公交
			if (transitRouteLines == null || transitRouteLines.size() <= 0) {
				Utils.showDialog(dialog);
				utilBaiDuMap.chaXunLuXian(1, startAddress, endAddress);
			} else {
				transitRouteLineMap(transitRouteLines.get(0));
			}
			type = "gongjiao";
			ivJC.setBackgroundResource(R.drawable.map_jc_unclick);
			ivGJ.setBackgroundResource(R.drawable.map_gj_click);
			ivBX.setBackgroundResource(R.drawable.map_bx_unclick);
			// Transit mode shows the route list instead of the map. A row tap switches back to the
			// map.
			lvDhr.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
			mBaiduMap.clear();
			break;
		case R.id.ll_dhr_bx:// 步行
			type = "buxing";
			ivJC.setBackgroundResource(R.drawable.map_jc_unclick);
			ivGJ.setBackgroundResource(R.drawable.map_gj_unclick);
			ivBX.setBackgroundResource(R.drawable.map_bx_click);
			lvDhr.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
			mBaiduMap.clear();
			if (walkingRouteLines == null || walkingRouteLines.size() <= 0) {
				Utils.showDialog(dialog);
				utilBaiDuMap.chaXunLuXian(2, startAddress, endAddress);
			} else {
				walkingRouteOverlayMap(walkingRouteLines.get(0));
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClickSuccessBaiDu(Object object) {
		// Closed first, so the dialog closes even when the result matches no branch below.
		Utils.closeDialog(dialog);
		// A route of a mode left before it came is dropped; that mode queries again when tapped.
		Object line = ((List<?>) object).get(0);
		if (type.equals("gongjiao") && line instanceof TransitRouteLine) {
			// Each transit reply rebuilds the adapter over the whole cached list.
			transitRouteLines.addAll((List<TransitRouteLine>) object);
			resultAdapter = new DaoHangResultAdapter(this, transitRouteLines);
			lvDhr.setAdapter(resultAdapter);
		} else if (type.equals("buxing") && line instanceof WalkingRouteLine) {
			walkingRouteLines.addAll((List<WalkingRouteLine>) object);
			// Only the first walking route is drawn. Any others remain cached but are never shown.
			walkingRouteOverlayMap(walkingRouteLines.get(0));
		} else if (type.equals("jiache") && line instanceof DrivingRouteLine) {
			drivingRouteLines.addAll((List<DrivingRouteLine>) object);
			drivingRouteOverlayMap(drivingRouteLines);
		}
	}

	@Override
	public void onClickErrorBaiDu() {
		// A failed query only closes the dialog and leaves the list empty, so tapping that mode
		// again sends a new query.
		Utils.closeDialog(dialog);
	}

	/**
	 * 自定义公交线路
	 * 
	 * @param transitRouteLine
	 */
	public void transitRouteLineMap(TransitRouteLine transitRouteLine) {
		// Unlike the walking and driving methods, this clears the map itself, because row taps
		// call it without any other clearing.
		mBaiduMap.clear();
		TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
		// Marker taps are routed to this overlay, which replaces the listener set by any earlier
		// transit drawing.
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(transitRouteLine);
		overlay.addToMap();
		// The camera is fitted to the whole route after it is added.
		overlay.zoomToSpan();
	}

	/**
	 * 自定义步行线路
	 * 
	 * @param walkingRouteLine
	 */
	public void walkingRouteOverlayMap(WalkingRouteLine walkingRouteLine) {
		WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
		overlay.setData(walkingRouteLine);
		overlay.addToMap();
		overlay.zoomToSpan();

	}

	/**
	 * 自定义驾车线路
	 * 
	 * @param drivingRouteLines
	 */
	public void drivingRouteOverlayMap(List<DrivingRouteLine> drivingRouteLines) {
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		// Only the first route of the list is drawn.
		overlay.setData(drivingRouteLines.get(0));
		overlay.addToMap();
		overlay.zoomToSpan();

	}

}
