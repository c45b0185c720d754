/*
 * Location and map helpers built on the Baidu location and map SDKs. baiduLocation starts a
 * LocationClient that requests a high-accuracy, GPS-enabled fix with address data every ten
 * seconds; its listener writes latitude and longitude into static fields on YunFengAppliction, and
 * once a usable fix arrives it also stores the city and stops the client. setPotCenter recentres a
 * given BaiduMap on a point at a given zoom level.
 */
package com.ixsario.daieducation.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.ixsario.daieducation.command.YunFengAppliction;

public class UtilsLocation {
	//定位百度定位
	public static void baiduLocation(final Activity activity){
		// A new client is created on each call; it is final so the listener can stop it after a
		// good fix.
		final LocationClient mLocClient=new LocationClient(activity);
			mLocClient.registerLocationListener(new BDLocationListener() {
				
				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null) {
						YunFengAppliction.Latitude = location.getLatitude();//纬度
						YunFengAppliction.Longitude = location.getLongitude();//经度
						Log.d("ixsario", "Latitude:"+YunFengAppliction.Latitude);
						Log.d("ixsario", "Longitude:"+YunFengAppliction.Longitude);
						// A latitude of Double.MIN_VALUE counts as a failed fix: the coordinates
						// were already written above, a toast is shown, and the client keeps
						// running so the next scan retries.
						if (("" + YunFengAppliction.Latitude).equals("" + Double.MIN_VALUE) || ("" + YunFengAppliction.Latitude).equals("")) {
							Toast.makeText(activity, "定位失败，正在重试", Toast.LENGTH_SHORT).show();
						} else {
							YunFengAppliction.locationCity = location.getCity();
							YunFengAppliction.city = location.getCity();

							Log.d("ixsario", "city:"+location.getCity());
							mLocClient.stop();// 关闭sdk

						}
					}
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setIsNeedAddress(true);
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 设置坐标类型
			option.setOpenGps(true);
			// 1000 * 10 = 10000 ms between location requests until stop() is called.
			option.setScanSpan(1000 * 10);
			mLocClient.setLocOption(option);
			mLocClient.start();
		
	}
	
	/**
	 * 设置地图到中心点
	 * @param baiduMap
	 * @param zoom
	 * @param center
	 */
	public static void setPotCenter(BaiduMap baiduMap,int zoom ,LatLng center){
		/*     * 构造地图状态     */  
		MapStatus mMapStatus = new MapStatus.Builder()  
		        .target(center)  
		        .zoom(zoom)  
		        .build();  
		/*     * 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化     */  
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);  
		/*     * 改变地图状态     */  
		baiduMap.setMapStatus(mMapStatusUpdate);  
	}
	
}
