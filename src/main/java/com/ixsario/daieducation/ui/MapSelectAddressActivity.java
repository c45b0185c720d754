/*
 * Lets the user pick an address on a map and hands it back to the caller. Typing in the
 * autocomplete field requests keyword suggestions for the current location city, and these fill
 * the dropdown. The search button geocodes the typed text. A geocode or reverse-geocode result
 * moves the marker and records the city, address and a "lat,lng" string. Confirm returns those
 * three values as extras under the result code read from the MAP_SELECT_ADDRESS extra, and refuses
 * while any of them is empty. The search clients are created in inintView and destroyed in
 * onDestroy, and the map view is told of each lifecycle step.
 */
package com.ixsario.daieducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.util.UtilsLocation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MapSelectAddressActivity extends FragmentActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener, OnGetGeoCoderResultListener {

	@ViewInject(R.id.map_sma) private MapView mMapView;
	@ViewInject(R.id.actv_sma_address) private AutoCompleteTextView keyWorldsView;
	@ViewInject(R.id.tv_title_bar_title) private TextView tvTitle;
	@ViewInject(R.id.btn_title_bar_right) private Button btnRight;
	/**
	 * Obtained from the injected MapView, so it is valid only after inintView.
	 */
	private BaiduMap mBaiduMap;
	private PoiSearch mPoiSearch = null;
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private SuggestionSearch mSuggestionSearch = null;
	private ArrayAdapter<String> sugAdapter = null;
	/**
	 * Result code for setResult, taken from the launching intent; 0 when the extra is missing.
	 */
	private int iSelectAddress;
	/**
	 * Null until a geocode or reverse-geocode callback succeeds; confirm checks all three.
	 */
	private String strCity,strAddress,strLatLng;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YunFengAppliction.addActivity(this);
		setContentView(R.layout.activity_select_map_address);
		inintView();
	}

	/**
	 * 初始化布局
	 */
	private void inintView() {
		ViewUtils.inject(this);
		tvTitle.setText("地址确认");
		btnRight.setText("确定");
		btnRight.setVisibility(View.VISIBLE);
		iSelectAddress = getIntent().getIntExtra("MAP_SELECT_ADDRESS", 0);
		mBaiduMap = mMapView.getMap();
		//初始化
		mPoiSearch = PoiSearch.newInstance();
		//设置搜索结果监听
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch =  SuggestionSearch.newInstance();
		//设置联想搜索的结果监听
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mSearch = GeoCoder.newInstance();
	    mSearch.setOnGetGeoCodeResultListener(this);
		//搜索关键字的适配器
        sugAdapter = new ArrayAdapter<String>(this, R.layout.map_item);
        // Starts empty and is refilled in onGetSuggestionResult.
        keyWorldsView.setAdapter(sugAdapter);
        
        keyWorldsView.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Empty text sends no request. Results come back asynchronously in
				// onGetSuggestionResult, scoped to YunFengAppliction.locationCity.
				if (cs.length() > 0) {
					/**
					 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
					 */
					String city = YunFengAppliction.locationCity;
		        	/**
		        	 * 调用sug检索
		        	 */
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
	                        .keyword(cs.toString()).city(city));
				}		
			}
        	
        });
        // Centers at zoom level 14 and drops a marker only when both stored coordinates are
        // nonzero; exactly 0.0 in either one is treated as no location.
        if(YunFengAppliction.Latitude!=0.0&&YunFengAppliction.Longitude!=0.0){
        	LatLng latLng = new LatLng(YunFengAppliction.Latitude, YunFengAppliction.Longitude);
        	UtilsLocation.setPotCenter(mBaiduMap, 14, latLng);
    		// 创建标记
    		OverlayOptions overlayOptions = new MarkerOptions()
    				.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
    		mBaiduMap.addOverlay(overlayOptions);
        }
	}


	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:// 返回
			finish();
			break;
		case R.id.btn_title_bar_right://确认
			// All three fields are set together by a successful geocode or reverse-geocode result,
			// so this passes only after one has arrived.
			if(Utils.isEmpty(strCity)||Utils.isEmpty(strAddress)||Utils.isEmpty(strLatLng)){
				Utils.showToast(this, "请选择地址");
			}else{
				Intent intent = new Intent();
				intent.putExtra("city", strCity);
				intent.putExtra("address", strAddress);
				intent.putExtra("latLng", strLatLng);
				// The caller gets iSelectAddress as the result code, not RESULT_OK, so it matches
				// on the value it sent.
				setResult(iSelectAddress, intent);
				finish();
			}
			
            break;
		case R.id.btn_sma_search://搜索
			// Geocodes the raw typed text within the current location city; the answer arrives in
			// onGetGeoCodeResult.
			mSearch.geocode(new GeoCodeOption().city(
					YunFengAppliction.locationCity).address(keyWorldsView.getText().toString()));
            break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// MapView needs the activity's resume, pause and destroy passed on to it.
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
		// Releases the three search clients created in inintView before the map view itself.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	 @Override  
	    public void onGetPoiDetailResult(PoiDetailResult result) {  
	        // On any error shows a not-found toast; otherwise shows the point's name and address.
	        if (result.error != SearchResult.ERRORNO.NO_ERROR) {  
	            Toast.makeText(MapSelectAddressActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)  
	                    .show();  
	        }  
	        else {  
	            Toast.makeText(MapSelectAddressActivity.this, result.getName()+ ": " + result.getAddress(), Toast.LENGTH_SHORT)  
	                    .show();  
	        }  
	  
	    }  
	   @Override  
	    public void onGetPoiResult(PoiResult result) {  
	        // A null result or RESULT_NOT_FOUND stops here; errors other than AMBIGUOUS_KEYWORD
	        // fall through with no message.
	        if (result == null  
	                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {  
	            Toast.makeText(MapSelectAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();  
	            return;  
	        }  
	        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {  
	            // Each suggested city is followed by a comma, so cities A and B give "在A,B,找到结果".
	            String strInfo = "在";  
	            for (CityInfo cityInfo : result.getSuggestCityList()) {  
	                strInfo += cityInfo.city;  
	                strInfo += ",";  
	            }  
	            strInfo += "找到结果";  
	            Toast.makeText(MapSelectAddressActivity.this, strInfo, Toast.LENGTH_LONG)  
	                    .show();  
	        }  
	    }  
	
	
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result keeps the previous dropdown entries; otherwise the list is replaced with
		// the non-null keys only.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null)
				sugAdapter.add(info.key);
		}
		sugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapSelectAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
			// Clears all overlays so only the new marker remains, including removing the startup
			// marker from inintView.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			strAddress = result.getAddress();
			// Stored as "latitude,longitude", e.g. 31.2 and 121.5 give "31.2,121.5".
			strLatLng = result.getLocation().latitude+","+result.getLocation().longitude;
			// The city comes from the device's location city, not from the geocoded result.
			strCity = YunFengAppliction.locationCity;
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapSelectAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
			// Same bookkeeping as the geocode callback, but the map is not recentered.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
			strAddress = result.getAddress();
			strLatLng = result.getLocation().latitude+","+result.getLocation().longitude;
			strCity = YunFengAppliction.locationCity;
	}

}
