/*
 * Shows a paged list of custom listings for one city and lets a logged-in user sign up for a
 * listing, then dial its phone number. The first page is requested when the view is built, again
 * from onResume when YunFengAppliction.refreshCustom is set, and on each pull-down; a pull-up asks
 * for the next page. Every request goes through the static httpUtilHelper, and both replies return
 * to successCallback or errorCallback, routed by the tab code. The page number, the isRefesh and
 * isLoad flags, the dialog, the adapter and customLists are static, so the static request methods
 * and every instance share them, and initView must have run before those methods are called.
 */
package com.ixsario.daieducation.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.HomePageAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.Organization;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.PullToRefreshBase;
import com.ixsario.daieducation.weight.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCustom extends Fragment implements HomePageAdapter.applyCallback,
		HttpUtilHelper.HttpUtilHelperCallback, AdapterView.OnItemClickListener {
	/**
	 * Inflated only once and kept, so switching back to this fragment reuses the rows already
	 * loaded instead of rebuilding the view.
	 */
	private View viewCustom;
	private PullToRefreshListView pull_lv_custom;
	private LinearLayout ll_custom_no;
	/**
	 * Both flags are public statics that the pull handlers set before each request;
	 * successCallback, errorCallback and getHomeListData read isLoad to decide between appending
	 * and replacing, and between keeping and stepping back the page.
	 */
	public static boolean isRefesh = false;// 下拉刷新
	public static boolean isLoad = false;// 上拉加载

	/**
	 * Tab codes passed to httpUtilHelper; the reply comes back with the same code so
	 * successCallback can tell a list reply from a sign-up reply.
	 */
	private static final int GET_CUSTOM_LIST = 0;
	private static final int GET_CUSTOM_SING = 3;
	public static HttpUtilHelper httpUtilHelper;
	public static LoadingDialog dialog;
	public static HomePageAdapter adapter;
	/**
	 * One-based page index of the last page requested; each request asks for five rows.
	 */
	public static int page = 1;
	public static List<Organization> customLists = new ArrayList<Organization>();
	private PullToRefreshBase.OnRefreshListener2<ListView> onListener2;
	private String sCurCity;// 定制城市
	private Organization organization;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a cached view that is still attached to an earlier
		// container is detached before it is returned.
		if (viewCustom == null) {
			viewCustom = inflater.inflate(R.layout.tab_custom, null);
			initView(viewCustom);
		}
		ViewGroup parent = (ViewGroup) viewCustom.getParent();
		if (parent != null) {
			parent.removeView(viewCustom);
		}
		return viewCustom;
	}

	private void initView(View view) {
		// The city sent to the server is the located city with the character 市 removed, or 成都 when
		// no location is known.
		if (!Utils.isEmpty(YunFengAppliction.locationCity)) {
			if (YunFengAppliction.locationCity.contains("市")) {
				sCurCity = YunFengAppliction.locationCity.replace("市", "");
			} else {
				sCurCity = YunFengAppliction.locationCity;
			}
		} else {
			sCurCity = "成都";
		}

		// Assigned to the static fields that getCustomList and getCustomListByDistance use, so
		// neither method can run before this line.
		httpUtilHelper = new HttpUtilHelper(getActivity(), this);
		dialog = new LoadingDialog(getActivity());
		pull_lv_custom = (PullToRefreshListView) view
				.findViewById(R.id.pull_lv_custom);
		ll_custom_no = (LinearLayout) view.findViewById(R.id.ll_custom_no);
		adapter = new HomePageAdapter(getActivity(), this, customLists);
		pull_lv_custom.setAdapter(adapter);
		pull_lv_custom.setOnItemClickListener(this);
		onListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefesh = true;
				isLoad = false;
				page = 1;

				// A pull-down always restarts at page 1, and because isLoad is false, the reply
				// replaces customLists instead of extending it.
				getCustomList(page, 5, "", "0", sCurCity);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefesh = true;
				isLoad = true;
				// Moves to the following page, for example from 2 to 3; if the request then fails
				// or returns no rows, page is stepped back to 2.
				page++;
				getCustomList(page, 5, "", "0", sCurCity);
			}
		};
		pull_lv_custom.setOnRefreshListener(onListener2);
		// page and isLoad are static and may still hold an earlier instance's pull-up.
		page = 1;
		isLoad = false;
		getCustomList(page, 5, "", "0", sCurCity);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is set outside this class; the list is emptied at once, so stale rows are not
		// shown while page 1 of the possibly changed city is loading, and the flag is cleared so
		// later resumes do not reload.
		if (YunFengAppliction.refreshCustom) {
			customLists.clear();
			adapter.notifyDataSetChanged();
			
			if (!Utils.isEmpty(YunFengAppliction.locationCity)&&YunFengAppliction.locationCity.contains("市")) {
				
				sCurCity = YunFengAppliction.locationCity.replace("市", "");
			}else if(!Utils.isEmpty(YunFengAppliction.locationCity)){
				sCurCity = YunFengAppliction.locationCity;
			}else {
				sCurCity="成都";
			}
			page = 1;
			getCustomList(page, 5, "", "0", sCurCity);
			YunFengAppliction.refreshCustom = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), DingZhiDetialActivity.class);
		// The clicked row position is lowered by one before indexing customLists, so row 1 opens
		// element 0.
		intent.putExtra("dingZhiID", customLists.get(position -1).ID);
		startActivity(intent);
	}

	@Override
	public void successCallback(int tab, String result) {
		switch (tab) {
		case GET_CUSTOM_LIST:
			// The dialog and the pull indicator are closed whether or not the server reported
			// success.
			Utils.closeDialog(dialog);
			pull_lv_custom.onRefreshComplete();
			if (UtilJSONHelper.isSuccess(result)) {
				getHomeListData(result, "custom");
			} else {
				// A failed pull-up steps back, so the next one asks for the same page again.
				if (isLoad) {
					page--;
				}
				Utils.showToast(getActivity(), "获取数据失败");
			}
			break;
		case GET_CUSTOM_SING:
			if (UtilJSONHelper.isSuccess(result)) {
				// Runs after the sign-up request succeeds; clickedPosition still holds the row
				// chosen in applyClick, because the reply arrives later.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ customLists.get(clickedPosition).sPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Marking the row as handled makes the next applyClick on it dial straight away,
				// without signing up again.
				customLists.get(clickedPosition).bHasHandler="true";
				adapter.notifyDataSetChanged();
			} else {
				try {
					JSONObject object = new JSONObject(result);
					// The server's error text under "Err" is shown as is; if the reply cannot be
					// parsed, nothing is shown.
					Utils.showToast(getActivity(), object.getString("Err"));
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// Only a failed list pull-up steps the page back; a failed sign-up request leaves page
		// unchanged.
		if (tab == GET_CUSTOM_LIST && isLoad) {
			page--;
		}
		Utils.closeDialog(dialog);
		pull_lv_custom.onRefreshComplete();
		Utils.showToast(getActivity(), "服务器连接失败");

	}
	/**
	 * Row index of the last apply click, read back in successCallback when the sign-up reply
	 * arrives.
	 */
	private int clickedPosition;

	@Override
	public void applyClick(int position) {
		if (YunFengAppliction.isLogin) {
			clickedPosition = position;
			// bHasHandler is the server's text value, so it is compared with the string "false";
			// any other value dials the stored phone number without another request.
			if (customLists.get(position).bHasHandler.equals("false")) {
				String sInput = "{" + "\"sPublishID\":\""
						+ customLists.get(position).ID + "\"" + "}";
				httpUtilHelper.doCommandHttpJson(sInput,
						AppConfig.URL_CUSTOM_SING + "?token="
								+ YunFengAppliction.userID, GET_CUSTOM_SING);
			}else {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + customLists.get(clickedPosition).sPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
			}
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	public static void getCustomList(int pageIndex, int pageSize,
			String sKeyWords, String iOrderType, String sCurCity) {
		// The JSON body is built by concatenating strings, and every value, the page number
		// included, is sent as a JSON string.
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\","
				+ "\"pageSize\":\"" + pageSize + "\","
				+ "\"sKeyWords\":\"" + sKeyWords + "\","
				+ "\"iOrderType\":\"" + iOrderType + "\","
				+ "\"sCurCity\":\"" + sCurCity + "\"" + "}";
		// The loading dialog is shown only while isRefesh is false, so the first load shows it and
		// a pull, which sets the flag, relies on the pull indicator instead.
		if (!isRefesh) {
			Utils.showDialog(dialog);
		}
		// A logged-in user's ID is appended as the token query parameter; guests call the bare
		// URL.
		if (!YunFengAppliction.isLogin) {
			httpUtilHelper.doCommandHttpJson(sInput,
					AppConfig.URL_GET_CUSTOM_LIST, GET_CUSTOM_LIST);
		} else {
			httpUtilHelper.doCommandHttpJson(sInput,
					AppConfig.URL_GET_CUSTOM_LIST + "?token="
							+ YunFengAppliction.userID, GET_CUSTOM_LIST);
		}
	}

	/**
	 * Same request as getCustomList plus the longitude and latitude, sent as strings; it never
	 * appends a token, even when the user is logged in.
	 */
	public static void getCustomListByDistance(int pageIndex, int pageSize,
			String sKeyWords, String iOrderType, String sCurCity,
			double iCurLng, double iCurLat) {
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\","
				+ "\"pageSize\":\"" + pageSize + "\","
				+ "\"sKeyWords\":\"" + sKeyWords + "\","
				+ "\"iOrderType\":\"" + iOrderType + "\","
				+ "\"sCurCity\":\"" + sCurCity + "\","
				+ "\"iCurLng\":\"" + iCurLng + "\","
				+ "\"iCurLat\":\"" + iCurLat + "\"" + "}";
		if (!isRefesh) {
			Utils.showDialog(dialog);
		}

		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_CUSTOM_LIST, GET_CUSTOM_LIST);
	}

	/**
	 * Turns a successful reply's "Data" array into Organization rows tagged with the given type.
	 * getString throws on any missing key, which ends parsing: rows already added stay in
	 * customLists, but the adapter is not notified.
	 */
	private void getHomeListData(String result, String type) {
		try {
			JSONObject object = new JSONObject(result);
			JSONArray arrayData = new JSONArray(object.getString("Data"));
			if (arrayData.length() != 0) {
				// A pull-up appends to the current rows; anything else replaces them, but only
				// once the reply holds at least one row.
				if (!isLoad) {
					customLists.clear();
				}
				pull_lv_custom.setVisibility(View.VISIBLE);
				ll_custom_no.setVisibility(View.GONE);
				for (int i = 0; i < arrayData.length(); i++) {
					organization = new Organization();
					organization.type = type;
					organization.ID = arrayData.getJSONObject(i).getString(
							"ID");
					organization.sClientID = arrayData.getJSONObject(i)
							.getString("sClientID");
					organization.sClientName = arrayData.getJSONObject(i)
							.getString("sClientName");
					organization.sClientHeadImg = arrayData.getJSONObject(i)
							.getString("sClientHeadImg");
					organization.sPublishCategories = arrayData.getJSONObject(
							i).getString("sPublishCategories");
					organization.sTitle = arrayData.getJSONObject(i).getString(
							"sTitle");
					organization.sDetailCaption = arrayData.getJSONObject(i)
							.getString("sDetailCaption");
					organization.sAdress = arrayData.getJSONObject(i).getString(
							"sAdress");
					organization.sPhone = arrayData.getJSONObject(i).getString(
							"sPhone");
					organization.iJoinPerson = arrayData.getJSONObject(i)
							.getString("iJoinPerson");
					organization.iCommentCount = arrayData.getJSONObject(i)
							.getString("iCommentCount");
					organization.iPointLng = arrayData.getJSONObject(i)
							.getString("iPointLng");
					organization.iPointLat = arrayData.getJSONObject(i)
							.getString("iPointLat");
					organization.dInsertTime = arrayData.getJSONObject(i)
							.getString("dInsertTime");
					organization.iDistance = arrayData.getJSONObject(i)
							.getString("iDistance");
					organization.maxcount = arrayData.getJSONObject(i)
							.getString("maxcount");
					organization.bHasHandler = arrayData.getJSONObject(i)
							.getString("bHasHandler");
					// sThemeImgUrl1 is the only optional field; when it is absent it becomes an
					// empty string instead of throwing.
					if (arrayData.getJSONObject(i).has("sThemeImgUrl1")) {
						organization.sThemeImgUrl1 = arrayData
								.getJSONObject(i).getString("sThemeImgUrl1");
					}else {
						organization.sThemeImgUrl1="";
					}
					customLists.add(organization);
				}
				adapter.notifyDataSetChanged();

			} else {
				// An empty reply on an empty list swaps the list for the no-data layout; otherwise
				// the earlier rows stay and a "no more data" toast is shown.
				if (customLists.size() == 0) {
					pull_lv_custom.setVisibility(View.GONE);
					ll_custom_no.setVisibility(View.VISIBLE);
				} else {
					Utils.showToast(getActivity(), "没有更多数据了");
					// Undoes the page++ of the pull-up that found nothing, so the next pull-up
					// asks for the same page again.
					page--;
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
		}
	}
}
