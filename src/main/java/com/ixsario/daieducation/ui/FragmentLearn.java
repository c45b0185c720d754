/*
 * Shows a category menu and a paged list of learning offers for the current city. initView clears
 * the shared static lists and requests categories. The category reply fills up to six menu rows
 * through setCategory and, unless isRefesh is true, requests the first page of the list for all
 * categories. Row taps, MoreActivity results and pull gestures reset or advance the static page
 * counter and call getLearnOnlineList or getSearchLearnList. Each request carries a tab code that
 * successCallback switches on to pick a parser, and the parser appends Organization entries to
 * learnLists, which the adapter shows.
 */
package com.ixsario.daieducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.HomePageAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.Category;
import com.ixsario.daieducation.entity.Organization;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.NoScrollListView;
import com.ixsario.daieducation.weight.PullToRefreshBase;
import com.ixsario.daieducation.weight.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for menu clicks, for the adapter's apply button, for HTTP replies from
 * HttpUtilHelper and for taps on list items, so every request and tap comes back to this one
 * instance.
 */
public class FragmentLearn extends Fragment implements View.OnClickListener,
		HomePageAdapter.applyCallback, HttpUtilHelper.HttpUtilHelperCallback,
		AdapterView.OnItemClickListener {

	/**
	 * Kept across onCreateView calls, so the layout is inflated and initView runs only once per
	 * fragment instance.
	 */
	private View viewLearn;
	private TextView tv_exchange_classify, tv_second, tv_third, tv_fourth,
			tv_fifth, tv_sixth, tv_seventh, tv_goto_promote;
	private LinearLayout ll_menue;
	private View view_line_one;
	private RelativeLayout rl_first, rl_second, rl_third, rl_fourth, rl_fifth,
			rl_sixth, rl_seventh, rl_more, rl_no_classify_info;
	private PullToRefreshScrollView pull_sv_learn;
	/** 滚动分页监听 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> oListener2;
	private NoScrollListView nslv_home;
	/**
	 * Holds the categories from the last GET_HOME_CONTENT reply; indices 0 to 5 map to rl_second
	 * through rl_seventh in both setCategory and onClick.
	 */
	public static List<Category> caList = new ArrayList<Category>();
	private Category category;
	/**
	 * The adapter, httpUtilHelper and dialog are static because the static request methods use
	 * them; they are assigned in initView, which must run before those methods are called.
	 */
	public static HomePageAdapter adapter;
	public static HttpUtilHelper httpUtilHelper;
	private Organization organization;
	public static LoadingDialog dialog;
	/**
	 * 选中了定位的城市
	 */
	private String sCurCity = "";
	/**
	 * 首页内容获取
	 */
	private static final int GET_HOME_CONTENT = 0;
	/**
	 * 在线学习列表
	 */
	private static final int GET_LEARN_ONLINE_LIST = 1;
	/**
	 * 搜索或者更多
	 */
	private static final int GET_LEARN_LIST = 2;

	/**
	 * 当前页
	 */
	public static int page = 1;
	/**
	 * 判断是刷新还是加载更多
	 */
	public static boolean isRefesh = false;

	/**
	 * 在线学习内容
	 */
	public static List<Organization> learnLists = new ArrayList<Organization>();
	/**
	 * 当前点击分类ID
	 */
	public static String CategoryID = "";
	/**
	 * 选择的分类名称
	 */
	public static String selectCategory = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and wire the views only on the first call; later calls reuse the same tree and
		// its loaded data.
		if (viewLearn == null) {
			viewLearn = inflater.inflate(R.layout.tab_learn, null);
			initView(viewLearn);
		}
		// The same view object is returned again, and a View can have only one parent, so it is
		// detached from the container it was last added to.
		ViewGroup parent = (ViewGroup) viewLearn.getParent();
		if (parent != null) {
			parent.removeView(viewLearn);
		}
		return viewLearn;
	}

	private void initView(View viewLearn) {
		// Strips "市" from the located city, e.g. "成都市" becomes "成都", and uses "成都" when no city is
		// known; onResume and getLearnOnlineList derive the city the same way.
		if (!Utils.isEmpty(YunFengAppliction.locationCity)) {
			if (YunFengAppliction.locationCity.contains("市")) {
				sCurCity = YunFengAppliction.locationCity.replace("市", "");
			} else {
				sCurCity = YunFengAppliction.locationCity;
			}
		} else {
			sCurCity = "成都";
		}

		// 滚动布局
		pull_sv_learn = (PullToRefreshScrollView) viewLearn
				.findViewById(R.id.pull_sv_learn);
		view_line_one = viewLearn.findViewById(R.id.view_line_one);
		ll_menue = (LinearLayout) viewLearn.findViewById(R.id.ll_menue);
		rl_first = (RelativeLayout) viewLearn.findViewById(R.id.rl_first);
		rl_second = (RelativeLayout) viewLearn.findViewById(R.id.rl_second);
		rl_third = (RelativeLayout) viewLearn.findViewById(R.id.rl_third);
		rl_fourth = (RelativeLayout) viewLearn.findViewById(R.id.rl_fourth);
		rl_fifth = (RelativeLayout) viewLearn.findViewById(R.id.rl_fifth);
		rl_sixth = (RelativeLayout) viewLearn.findViewById(R.id.rl_sixth);
		rl_seventh = (RelativeLayout) viewLearn.findViewById(R.id.rl_seventh);
		rl_more = (RelativeLayout) viewLearn.findViewById(R.id.rl_more);
		tv_exchange_classify = (TextView) viewLearn
				.findViewById(R.id.tv_exchange_classify);
		tv_goto_promote = (TextView) viewLearn
				.findViewById(R.id.tv_goto_promote);
		rl_first.setOnClickListener(this);
		rl_second.setOnClickListener(this);
		rl_third.setOnClickListener(this);
		rl_fourth.setOnClickListener(this);
		rl_fifth.setOnClickListener(this);
		rl_sixth.setOnClickListener(this);
		rl_seventh.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		tv_exchange_classify.setOnClickListener(this);
		tv_goto_promote.setOnClickListener(this);

		tv_second = (TextView) viewLearn.findViewById(R.id.tv_second);
		tv_third = (TextView) viewLearn.findViewById(R.id.tv_third);
		tv_fourth = (TextView) viewLearn.findViewById(R.id.tv_fourth);
		tv_fifth = (TextView) viewLearn.findViewById(R.id.tv_fifth);
		tv_sixth = (TextView) viewLearn.findViewById(R.id.tv_sixth);
		tv_seventh = (TextView) viewLearn.findViewById(R.id.tv_seventh);
		nslv_home = (NoScrollListView) viewLearn.findViewById(R.id.nslv_home);
		rl_no_classify_info = (RelativeLayout) viewLearn
				.findViewById(R.id.rl_no_classify_info);

		// Passing this as the callback routes every reply to successCallback or errorCallback,
		// keyed by the tab code of the request.
		httpUtilHelper = new HttpUtilHelper(getActivity(), this);
		dialog = new LoadingDialog(getActivity());
		// The adapter is bound to the static learnLists, so the parsers only add to that list and
		// call notifyDataSetChanged.
		adapter = new HomePageAdapter(getActivity(), this, learnLists);
		nslv_home.setAdapter(adapter);

		nslv_home.setOnItemClickListener(this);

		// 滚动刷新控件监听
		oListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// isRefesh stays true after any pull until a category row tap, a MoreActivity pick,
				// a new view or a reload on resume sets it back to false. While it is true, no
				// loading dialog is shown and an empty result is treated as the end of the list, not
				// as an empty category.
				isRefesh = true;
				learnLists.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				// Categories are fetched again only when none are loaded, e.g. after a failed
				// first load; because isRefesh is already true, that reply does not start a second
				// list request.
				if (caList.size() == 0) {
					getCategoryList("100", "root");
				}
				// "other" is the search mode set by onActivityResult, so a refresh repeats the
				// search for the chosen classify name instead of a category query.
				if (CategoryID.equals("other")) {
					getSearchLearnList(page, 5, "", selectCategory, "0",
							sCurCity);
				} else {
					getLearnOnlineList(page, 5, CategoryID, "", "0", sCurCity);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				isRefesh = true;
				// Asks for the next page; if that page comes back empty, the parser decrements
				// page again, so the next pull asks for the same index.
				page++;
				if (CategoryID.equals("other")) {
					getSearchLearnList(page, 5, "", selectCategory, "0",
							sCurCity);
				} else {
					getLearnOnlineList(page, 5, CategoryID, "", "0", sCurCity);
				}
			}
		};
		pull_sv_learn.setOnRefreshListener(oListener2);

		// The first load runs with isRefesh false, so the loading dialog shows and the category
		// reply goes on to request page 1 of the list.
		isRefesh = false;
		caList.clear();
		learnLists.clear();
		adapter.notifyDataSetChanged();
		getCategoryList("100", "root");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the non-scrolling list inside the scroll view from taking focus.
		nslv_home.setFocusable(false);
		nslv_home.setFocusableInTouchMode(false);
		// refreshLearn is a flag on the application object; when it is set, the whole screen
		// reloads for the current city once, and the flag is cleared at the end.
		if (YunFengAppliction.refreshLearn) {
			if (!Utils.isEmpty(YunFengAppliction.locationCity)
					&& YunFengAppliction.locationCity.contains("市")) {
				sCurCity = YunFengAppliction.locationCity.replace("市", "");
			} else if (!Utils.isEmpty(YunFengAppliction.locationCity)) {
				sCurCity = YunFengAppliction.locationCity;
			} else {
				sCurCity = "成都";
			}

			isRefesh = false;
			caList.clear();
			// Calling setCategory with the emptied list hides every category row until the new
			// category reply arrives.
			setCategory(caList);
			learnLists.clear();
			adapter.notifyDataSetChanged();
			getCategoryList("100", "root");
			YunFengAppliction.refreshLearn = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first row means all categories: its empty ID is sent as sCategoryID, and CategoryID
		// is reset so that later refreshes also skip the category filter.
		case R.id.rl_first:
			CategoryID = "";
			page = 1;
			learnLists.clear();
			isRefesh = false;
			getLearnOnlineList(page, 5, "", "", "0", sCurCity);
			break;
		case R.id.rl_second:
			page = 1;
			// Rows two to seven use caList indices 0 to 5; setCategory shows only the rows that
			// have a category, so only those rows can be tapped.
			CategoryID = caList.get(0).ID;
			learnLists.clear();
			isRefesh = false;
			getLearnOnlineList(page, 5, caList.get(0).ID, "", "0", sCurCity);
			break;
		case R.id.rl_third:
			page = 1;
			CategoryID = caList.get(1).ID;
			learnLists.clear();
			isRefesh = false;
			getLearnOnlineList(page, 5, caList.get(1).ID, "", "0", sCurCity);
			break;
		case R.id.rl_fourth:
			page = 1;
			CategoryID = caList.get(2).ID;
			learnLists.clear();
			isRefesh = false;
			getLearnOnlineList(page, 5, caList.get(2).ID, "", "0", sCurCity);
			break;
		case R.id.rl_fifth:
			page = 1;
			CategoryID = caList.get(3).ID;
			learnLists.clear();
			isRefesh = false;
			getLearnOnlineList(page, 5, caList.get(3).ID, "", "0", sCurCity);
			break;
		case R.id.rl_sixth:
			page = 1;
			CategoryID = caList.get(4).ID;
			learnLists.clear();
			isRefesh = false;
			getLearnOnlineList(page, 5, caList.get(4).ID, "", "0", sCurCity);
			break;
		case R.id.rl_seventh:
			page = 1;
			CategoryID = caList.get(5).ID;
			learnLists.clear();
			isRefesh = false;
			getLearnOnlineList(page, 5, caList.get(5).ID, "", "0", sCurCity);
			break;
		// Both the more row and the exchange label open MoreActivity with request code 0; a result
		// code of 1 is handled in onActivityResult.
		case R.id.rl_more:
			startActivityForResult(new Intent(getActivity(),
					MoreActivity.class), 0);
			break;
		case R.id.tv_exchange_classify:
			startActivityForResult(new Intent(getActivity(), MoreActivity.class), 0);
			break;
		case R.id.tv_goto_promote:
			// Switches MainActivity to tab 1 and sets its static tab icons and text colours by
			// hand, marking the middle tab as selected and the other two as not.
			MainActivity.tabHost.setCurrentTab(1);
			MainActivity.ivHome.setBackgroundResource(R.drawable.img_main_one_unclick);
			MainActivity.ivCenter.setBackgroundResource(R.drawable.img_center_unclick);
			MainActivity.ivFabu.setBackgroundResource(R.drawable.img_fabu_click);
			MainActivity.tvHome.setTextColor(0xff666666);
			MainActivity.tvFabu.setTextColor(0xff4a97ff);
			MainActivity.tvCenter.setTextColor(0xff666666);
			break;

		default:
			break;
		}
		// A category row above cleared learnLists for its first page.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is acted on, and the request code is not checked; the chosen name is
		// read from the "classify" extra.
		if (resultCode == 1) {
			// "other" puts pull refresh and paging into search mode. In that mode the chosen
			// classify name is sent as sKeyWords with an empty category ID. rl_more and
			// tv_exchange_classify start MoreActivity for this result.
			CategoryID = "other";
			page = 1;
			selectCategory = data.getStringExtra("classify");
			isRefesh = false;
			learnLists.clear();
			adapter.notifyDataSetChanged();
			getSearchLearnList(page, 5, "", selectCategory, "0", sCurCity);
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// tab is the code given to doCommandHttpJson, so each reply goes to the branch of the
		// request that caused it.
		switch (tab) {
		// 获取分类
		case GET_HOME_CONTENT:
			pull_sv_learn.onRefreshComplete();
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject object = new JSONObject(result);
					// "Data" is read as a string and then parsed as a JSON array; a missing key or
					// a non-array value throws into the empty catch below.
					JSONArray arrayData = new JSONArray(
							object.getString("Data"));
					// An empty category list hides the menu and returns; the finally block still
					// runs after this return, so the item list is still requested when isRefesh is
					// false.
					if (arrayData.length() == 0) {
						ll_menue.setVisibility(View.GONE);
						view_line_one.setVisibility(View.GONE);
						Utils.showToast(getActivity(), "没有分类数据");
						return;
					}
					// Categories are appended, so callers clear caList before calling
					// getCategoryList; a pull-down refresh calls it only when caList is already
					// empty.
					for (int i = 0; i < arrayData.length(); i++) {
						category = new Category();
						category.ID = arrayData.getJSONObject(i).getString("ID");
						category.PID = arrayData.getJSONObject(i).getString(
								"PID");
						category.sCategoryName = arrayData.getJSONObject(i)
								.getString("sCategoryName");
						category.sCategoryCaption = arrayData.getJSONObject(i)
								.getString("sCategoryCaption");
						caList.add(category);
					}
					setCategory(caList);
				} catch (Exception e) {
				} finally {
					// Runs after a normal parse, an empty array or a parse error alike; the
					// loading dialog opened for the categories stays open until the list reply
					// closes it.
					if (!isRefesh) {
						learnLists.clear();
						page = 1;
						getLearnOnlineList(page, 5, "", "", "0", sCurCity);
					}
				}
			} else {
				// No list request follows, so the dialog opened by getCategoryList is closed here.
				Utils.closeDialog(dialog);
				ll_menue.setVisibility(View.GONE);
				view_line_one.setVisibility(View.GONE);
				Utils.showToast(getActivity(), "获取分类数据失败");
			}
			break;
		// 在线学习列表
		case GET_LEARN_ONLINE_LIST:
			// Closes the dialog opened by getLearnOnlineList; when isRefesh was true, no dialog
			// was opened, and the close is still called.
			Utils.closeDialog(dialog);
			pull_sv_learn.onRefreshComplete();
			if (UtilJSONHelper.isSuccess(result)) {
				getHomeListData(result, "learn");
			} else {
				Utils.showToast(getActivity(), "获取数据失败");
			}
			break;
		// 搜索或者更多
		case GET_LEARN_LIST:
			Utils.closeDialog(dialog);
			pull_sv_learn.onRefreshComplete();
			if (UtilJSONHelper.isSuccess(result)) {
				getLearnListData(result, "learn");
			} else {
				Utils.showToast(getActivity(), "获取数据失败");
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// One handler serves all three request codes, so it closes the dialog and stops the pull
		// indicator whichever request failed.
		Utils.closeDialog(dialog);
		pull_sv_learn.onRefreshComplete();
		Utils.showToast(getActivity(), "服务器连接失败");
	}

	// 预约
	@Override
	public void applyClick(int position) {
		// Booking requires a logged-in user; position is an index into learnLists, the list the
		// adapter shows.
		if (YunFengAppliction.isLogin) {
			Intent intent = new Intent(getActivity(), QueRenOrderActivity.class);
			intent.putExtra("strEduID", learnLists.get(position).ID);
			startActivity(intent);
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}

	}

	// 条目点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen with the ID of the tapped entry; position indexes learnLists in
		// the same order the adapter shows it.
		Intent intent = new Intent(getActivity(), XueXiDetailActivity.class);
		intent.putExtra("strEduID", learnLists.get(position).ID);
		startActivity(intent);
	}

	/**
	 * 获取分类列表
	 * 
	 * @param DataCount
	 * @param sCategoryPID
	 */
	private void getCategoryList(String DataCount, String sCategoryPID) {
		// The JSON is built by joining strings, with values inserted as given, e.g. ("100",
		// "root") gives {"DataCount":"100","sCategoryPID":"root"}.
		String sInput = "{\"DataCount\":\"" + DataCount
				+ "\",\"sCategoryPID\":\"" + sCategoryPID + "\"}";
		// No dialog during a pull gesture, since the pull view shows its own progress and
		// successCallback calls onRefreshComplete.
		if (!isRefesh) {
			Utils.showDialog(dialog);
		}
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_CATEGORYS_LIST, GET_HOME_CONTENT);
	}

	/**
	 * 获取在线学习列表
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @param sCategoryID
	 * @param sKeyWords
	 * @param iOrderType
	 * @param sCurCity
	 */
	public static void getLearnOnlineList(int pageIndex, int pageSize,
			String sCategoryID, String sKeyWords, String iOrderType,
			String sCurCity) {
		// The city sent comes from YunFengAppliction.locationCity, stripped of "市" or set to "成都"
		// as in initView.
		String sCity;
		if (!Utils.isEmpty(YunFengAppliction.locationCity)) {
			if (YunFengAppliction.locationCity.contains("市")) {
				sCity = YunFengAppliction.locationCity.replace("市", "");
			} else {
				sCity = YunFengAppliction.locationCity;
			}
		} else {
			sCity = "成都";
		}
		// All numbers are sent as JSON strings, e.g. page 1 of size 5 gives
		// "pageIndex":"1","pageSize":"5"; the reply comes back under GET_LEARN_ONLINE_LIST and is
		// parsed by getHomeListData.
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\""
				+ pageSize + "\",\"sCategoryID\":\"" + sCategoryID
				+ "\",\"sKeyWords\":\"" + sKeyWords + "\",\"iOrderType\":\""
				+ iOrderType + "\",\"sCurCity\":\"" + sCity + "\"}";
		if (!isRefesh) {
			Utils.showDialog(dialog);
		}
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_LEARN_ONLINE_LIST, GET_LEARN_ONLINE_LIST);
	}
	
	/**
	 * 按距离排序
	 * @param pageIndex
	 * @param pageSize
	 * @param sCategoryID
	 * @param sKeyWords
	 * @param iOrderType
	 * @param sCurCity
	 * @param iCurLng
	 * @param iCurLat
	 */
	public static void getLearnOnlineListByDistance(int pageIndex, int pageSize,
			String sCategoryID, String sKeyWords, String iOrderType,
			String sCurCity, double iCurLng, double iCurLat) {
		// The coordinates are added by string joining, so a double such as 104.06 is sent as
		// "104.06"; the city is sent as passed, and the reply shares GET_LEARN_ONLINE_LIST with
		// getLearnOnlineList.
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\""
				+ pageSize + "\",\"sCategoryID\":\"" + sCategoryID
				+ "\",\"sKeyWords\":\"" + sKeyWords + "\",\"iOrderType\":\""
				+ iOrderType + "\",\"sCurCity\":\"" + sCurCity
				+ "\",\"iCurLng\":\"" + iCurLng
				+ "\",\"iCurLat\":\"" + iCurLat + "\"}";
		if (!isRefesh) {
			Utils.showDialog(dialog);
		}
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_LEARN_ONLINE_LIST, GET_LEARN_ONLINE_LIST);
	}

	/**
	 * 获取指定分类，指定关键字、指定离线线下列表
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @param sCategoryID
	 * @param sKeyWords
	 * @param iOrderType
	 * @param sCurCity
	 */
	private void getSearchLearnList(int pageIndex, int pageSize,
			String sCategoryID, String sKeyWords, String iOrderType,
			String sCurCity) {
		// Removes "市" from the passed city, e.g. "成都市" becomes "成都", before it is sent.
		if (sCurCity.contains("市")) {
			sCurCity = sCurCity.replace("市", "");
		}
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\""
				+ pageSize + "\",\"sCategoryID\":\"" + sCategoryID
				+ "\",\"sKeyWords\":\"" + sKeyWords + "\",\"iOrderType\":\""
				+ iOrderType + "\",\"sCurCity\":\"" + sCurCity + "\"}";
		if (!isRefesh) {
			Utils.showDialog(dialog);
		}
		// Uses the same URL as getLearnOnlineList but the GET_LEARN_LIST code, so the reply is
		// parsed by getLearnListData, which also reads bIsBought.
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_LEARN_ONLINE_LIST, GET_LEARN_LIST);
	}

	/**
	 * Rows without a category are hidden first. The first six categories fill
	 * rl_second to rl_seventh, and rl_more appears only when there are more than six, e.g. 8
	 * categories show six rows plus rl_more. The menu hidden by an earlier failed or empty
	 * reply is shown again.
	 */
	private void setCategory(List<Category> caList) {
		ll_menue.setVisibility(View.VISIBLE);
		view_line_one.setVisibility(View.VISIBLE);
		rl_second.setVisibility(View.GONE);
		rl_third.setVisibility(View.GONE);
		rl_fourth.setVisibility(View.GONE);
		rl_fifth.setVisibility(View.GONE);
		rl_sixth.setVisibility(View.GONE);
		rl_seventh.setVisibility(View.GONE);
		rl_more.setVisibility(View.GONE);
		// The size checks exclude one another, so with an empty list none of them match and every
		// category row stays hidden.
		if (caList.size() == 1) {
			tv_second.setText(caList.get(0).sCategoryName);
			rl_second.setVisibility(View.VISIBLE);
		}
		if (caList.size() == 2) {
			tv_second.setText(caList.get(0).sCategoryName);
			rl_second.setVisibility(View.VISIBLE);
			tv_third.setText(caList.get(1).sCategoryName);
			rl_third.setVisibility(View.VISIBLE);
		}
		if (caList.size() == 3) {
			tv_second.setText(caList.get(0).sCategoryName);
			rl_second.setVisibility(View.VISIBLE);
			tv_third.setText(caList.get(1).sCategoryName);
			rl_third.setVisibility(View.VISIBLE);
			tv_fourth.setText(caList.get(2).sCategoryName);
			rl_fourth.setVisibility(View.VISIBLE);
		}
		if (caList.size() == 4) {
			tv_second.setText(caList.get(0).sCategoryName);
			rl_second.setVisibility(View.VISIBLE);
			tv_third.setText(caList.get(1).sCategoryName);
			rl_third.setVisibility(View.VISIBLE);
			tv_fourth.setText(caList.get(2).sCategoryName);
			rl_fourth.setVisibility(View.VISIBLE);
			tv_fifth.setText(caList.get(3).sCategoryName);
			rl_fifth.setVisibility(View.VISIBLE);
		}
		if (caList.size() == 5) {
			tv_second.setText(caList.get(0).sCategoryName);
			rl_second.setVisibility(View.VISIBLE);
			tv_third.setText(caList.get(1).sCategoryName);
			rl_third.setVisibility(View.VISIBLE);
			tv_fourth.setText(caList.get(2).sCategoryName);
			rl_fourth.setVisibility(View.VISIBLE);
			tv_fifth.setText(caList.get(3).sCategoryName);
			rl_fifth.setVisibility(View.VISIBLE);
			tv_sixth.setText(caList.get(4).sCategoryName);
			rl_sixth.setVisibility(View.VISIBLE);
		}
		if (caList.size() == 6) {
			tv_second.setText(caList.get(0).sCategoryName);
			rl_second.setVisibility(View.VISIBLE);
			tv_third.setText(caList.get(1).sCategoryName);
			rl_third.setVisibility(View.VISIBLE);
			tv_fourth.setText(caList.get(2).sCategoryName);
			rl_fourth.setVisibility(View.VISIBLE);
			tv_fifth.setText(caList.get(3).sCategoryName);
			rl_fifth.setVisibility(View.VISIBLE);
			tv_sixth.setText(caList.get(4).sCategoryName);
			rl_sixth.setVisibility(View.VISIBLE);
			tv_seventh.setText(caList.get(5).sCategoryName);
			rl_seventh.setVisibility(View.VISIBLE);
		}

		if (caList.size() > 6) {
			tv_second.setText(caList.get(0).sCategoryName);
			rl_second.setVisibility(View.VISIBLE);
			tv_third.setText(caList.get(1).sCategoryName);
			rl_third.setVisibility(View.VISIBLE);
			tv_fourth.setText(caList.get(2).sCategoryName);
			rl_fourth.setVisibility(View.VISIBLE);
			tv_fifth.setText(caList.get(3).sCategoryName);
			rl_fifth.setVisibility(View.VISIBLE);
			tv_sixth.setText(caList.get(4).sCategoryName);
			rl_sixth.setVisibility(View.VISIBLE);
			tv_seventh.setText(caList.get(5).sCategoryName);
			rl_seventh.setVisibility(View.VISIBLE);
			rl_more.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析添加内容
	 * 
	 * @param result
	 * @param type
	 */
	private void getHomeListData(String result, String type) {
		// Parses one page of items and appends it to learnLists; any missing required key or type
		// mismatch throws into the empty catch, which ends the loop and keeps only the items added
		// before it, without a notifyDataSetChanged.
		try {
			JSONObject object = new JSONObject(result);
			JSONArray arrayData = new JSONArray(object.getString("Data"));
			// Empty reply: on a first load it shows the no-content view; during a refresh it is
			// taken as the end of the list and page goes back by one, e.g. 3 becomes 2, so the
			// next pull-up asks for 3 again.
			if (arrayData.length() == 0) {
				if (!isRefesh) {
					rl_no_classify_info.setVisibility(View.VISIBLE);
					nslv_home.setVisibility(View.GONE);
				} else {
					rl_no_classify_info.setVisibility(View.GONE);
					nslv_home.setVisibility(View.VISIBLE);
					Utils.showToast(getActivity(), "没有更多数据了");
					// After a pull-down, page is 1 and this lowers it to 0, so the next pull-up
					// asks for page 1 again.
					page--;
					adapter.notifyDataSetChanged();
				}
			} else {
				rl_no_classify_info.setVisibility(View.GONE);
				nslv_home.setVisibility(View.VISIBLE);
				// Items are appended, never replaced; each caller that starts at page 1 clears
				// learnLists first.
				for (int i = 0; i < arrayData.length(); i++) {
					organization = new Organization();
					organization.type = type;
					organization.ID = arrayData.getJSONObject(i)
							.getString("ID");
					organization.sClientID = arrayData.getJSONObject(i)
							.getString("sClientID");
					organization.sClientName = arrayData.getJSONObject(i)
							.getString("sClientName");
					organization.sClientHeadImg = arrayData.getJSONObject(i)
							.getString("sClientHeadImg");
					organization.sPublishCategories = arrayData
							.getJSONObject(i).getString("sPublishCategories");
					organization.sCategoriesName = arrayData.getJSONObject(i)
							.getString("sCategoriesName");
					organization.sTitle = arrayData.getJSONObject(i)
							.getString("sTitle");
					organization.sDetailCaption = arrayData.getJSONObject(i)
							.getString("sDetailCaption");
					// dPrice is read as a number, while the other counts and coordinates are kept
					// as strings just as the server sends them.
					organization.dPrice = arrayData.getJSONObject(i).getDouble(
							"dPrice");
					organization.iTotalAmount = arrayData.getJSONObject(i)
							.getString("iTotalAmount");
					organization.iAmount = arrayData.getJSONObject(i)
							.getString("iAmount");
					organization.sAdress = arrayData.getJSONObject(i)
							.getString("sAdress");
					organization.sPhone = arrayData.getJSONObject(i)
							.getString("sPhone");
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
					// sThemeImgUrl1 is optional and defaults to an empty string; every other key
					// read above is required.
					if (arrayData.getJSONObject(i).has("sThemeImgUrl1")) {
						organization.sThemeImgUrl1 = arrayData.getJSONObject(i)
								.getString("sThemeImgUrl1");
					} else {
						organization.sThemeImgUrl1 = "";
					}
					learnLists.add(organization);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 指定类型，指定关键字获取列表
	 * 
	 * @param result
	 * @param type
	 */
	private void getLearnListData(String result, String type) {
		// Same parsing and empty-reply rules as getHomeListData; search and "more" replies also
		// carry the optional bIsBought flag.
		try {
			JSONObject object = new JSONObject(result);
			JSONArray arrayData = new JSONArray(object.getString("Data"));
			if (arrayData.length() == 0) {
				if (!isRefesh) {
					rl_no_classify_info.setVisibility(View.VISIBLE);
					nslv_home.setVisibility(View.GONE);
				} else {
					rl_no_classify_info.setVisibility(View.GONE);
					nslv_home.setVisibility(View.VISIBLE);
					Utils.showToast(getActivity(), "没有更多数据了");
					// As in getHomeListData, this undoes the page++ of a pull-up that found no
					// further items.
					page--;
					adapter.notifyDataSetChanged();
				}
			} else {
				rl_no_classify_info.setVisibility(View.GONE);
				nslv_home.setVisibility(View.VISIBLE);
				for (int i = 0; i < arrayData.length(); i++) {
					organization = new Organization();
					organization.type = type;
					organization.ID = arrayData.getJSONObject(i)
							.getString("ID");
					organization.sClientID = arrayData.getJSONObject(i)
							.getString("sClientID");
					organization.sClientName = arrayData.getJSONObject(i)
							.getString("sClientName");
					organization.sClientHeadImg = arrayData.getJSONObject(i)
							.getString("sClientHeadImg");
					organization.sPublishCategories = arrayData
							.getJSONObject(i).getString("sPublishCategories");
					organization.sCategoriesName = arrayData.getJSONObject(i)
							.getString("sCategoriesName");
					organization.sTitle = arrayData.getJSONObject(i)
							.getString("sTitle");
					organization.sDetailCaption = arrayData.getJSONObject(i)
							.getString("sDetailCaption");
					organization.dPrice = arrayData.getJSONObject(i).getDouble(
							"dPrice");
					organization.iTotalAmount = arrayData.getJSONObject(i)
							.getString("iTotalAmount");
					organization.iAmount = arrayData.getJSONObject(i)
							.getString("iAmount");
					organization.sAdress = arrayData.getJSONObject(i)
							.getString("sAdress");
					organization.sPhone = arrayData.getJSONObject(i)
							.getString("sPhone");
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
					if (arrayData.getJSONObject(i).has("sThemeImgUrl1")) {
						organization.sThemeImgUrl1 = arrayData.getJSONObject(i)
								.getString("sThemeImgUrl1");
					} else {
						organization.sThemeImgUrl1 = "";
					}
					// 是否预约
					if (arrayData.getJSONObject(i).has("bIsBought")) {
						organization.bIsBought = arrayData.getJSONObject(i)
								.getBoolean("bIsBought");
					} else {
						organization.bIsBought = false;
					}
					// Each parsed entry is appended after the ones already shown, so a search
					// reply for page 2 extends page 1 in place.
					learnLists.add(organization);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}
}
