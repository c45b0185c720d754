/*
 * Shows a Baidu map centered on the device's position and puts the current district and street in
 * the start field. It passes a start and an end address on to DaoHangResultActivity. The end
 * address comes from the "address" extra. inintView must run before inintMapView because injection
 * fills mMapView and tvEndAddress. The location client started in inintMapView is stopped by the
 * listener after each fix, and onDestroy nulls mMapView so late fixes are ignored.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DaoHangActivity extends Activity {

	private LocationClient mLocClient;
	private MyLocationListenner myListener ;
	/**
	 * Reset on the first fix, so only that fix moves the camera.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	@ViewInject(R.id.map_daohang)
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_dh_start_address)
	private EditText etAddress;
	@ViewInject(R.id.tv_end)
	private TextView tvEndAddress;
	private String address;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_daohang);
		YunFengAppliction.addActivity(this);
		inintView();
		inintMapView();
	}
	private void inintMapView() {
		address=getIntent().getStringExtra("address");
		// The prefix "终点 : " is five characters, which is what substring(5) removes when the end
		// address is read back in onClick. A missing extra shows and passes on the text "null".
		tvEndAddress.setText("终点 : "+address);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		//定位初始化
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");//设置坐标类型
		// A fix every 1000 ms is requested, but the listener stops the client after it receives
		// one, so one start gives one fix.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	private void inintView() {
		ViewUtils.inject(this);
		tvTitle.setText("导航");
	}
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_dh_startdh:
			String startAddress=etAddress.getText().toString().trim();
			if(Utils.isEmpty(startAddress)){
				Utils.showToast(this, "请输入起始位置");
			}else{
				// The prefix "当前地点:" written by the listener is five characters. "当前地点:朝阳区建国路"
				// becomes "朝阳区建国路". The first five characters are cut whenever the text contains
				// the prefix anywhere, not only at the start.
				if(startAddress.contains("当前地点")){
					startAddress=startAddress.substring(5);
				}
				Intent intent=new Intent(this,DaoHangResultActivity.class);
				intent.putExtra("startAddress", startAddress);
				// The label is trimmed and then cut at index 5. "终点 : 北京路" is passed on as "北京路".
				intent.putExtra("endAddress", tvEndAddress.getText().toString().trim().substring(5));
				startActivity(intent);
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		// The map view is told of each resume, pause and destroy so it can follow the activity's
		// lifecycle.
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
		// 退出时销毁定位
		mLocClient.stop();
		mMapView.onDestroy();
		// Nulling the field is what the listener's guard checks, so a fix that arrives after
		// destruction is dropped.
		mMapView = null;
		super.onDestroy();
	}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			etAddress.setText("当前地点:"+location.getDistrict()+location.getStreet());
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The first fix animates the camera to the position at zoom 18. Later fixes only move
			// the location marker.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
			// The client is stopped after each fix, so the start field is filled once rather than
			// on every update.
			mLocClient.stop();
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
