/*
 * Searches published learning, help and custom listings by keyword and shows them five at a time
 * in a pull-up list. HomeActivity.CurrentItem picks the section: 1 is learning, 2 is help and 0 is
 * custom. A hot-keyword tap or the search icon clears searchLists and restarts at page 1, while a
 * pull-up raises page and appends the next page. HttpUtilHelper posts each request with a tab
 * code, and the reply comes back through successCallback or errorCallback with that code. The
 * parsers add Organization rows tagged with a type string, and that type later picks the detail
 * screen and the apply action.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.HomePageAdapter;
import com.ixsario.daieducation.adapter.HotSearchAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.Organization;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.PullToRefreshBase;
import com.ixsario.daieducation.weight.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends Activity implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback, HomePageAdapter.applyCallback
{
	/**
	 * These fields stay null until ViewUtils.inject runs in initView, so no code may touch them
	 * before that call.
	 */
	@ViewInject(R.id.edit_search)
	private EditText edit_search;// 搜索框
	@ViewInject(R.id.ll_hot_search)
	private LinearLayout ll_hot_search;// 热门搜索布局
	@ViewInject(R.id.pull_lv_search)
	private PullToRefreshListView pull_lv_search;// 搜索下拉listview
	@ViewInject(R.id.grid_hot_search)
	private GridView grid_hot_search;// 热门搜索gridview
	
	private LoadingDialog dialog;
	/**
	 * One-based page of the current search. A pull-up raises it before sending, and errorCallback
	 * lowers it again when a load-more request fails.
	 */
	private int page = 1;
	/**
	 * True from a pull-up until the next fresh search. It hides the loading dialog, picks the
	 * empty-result message and decides whether a failure rolls page back.
	 */
	private boolean isLoadMore = false;
	private String sCurCity = "";// 当前地区

	private HttpUtilHelper utilHelper;
	private HomePageAdapter searchAdapter;// 服务适配器（搜索的适配器）
	/**
	 * The rows shown by searchAdapter. Each change to this list is followed by
	 * notifyDataSetChanged, and clickPosition indexes into it.
	 */
	private List<Organization> searchLists = new ArrayList<Organization>();// 学习、帮助、定制 列表集合

	private List<String> hotLists = new ArrayList<String>();// 热门搜索集合
	private HotSearchAdapter hotSearchAdapter;// 热门搜索适配器

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2;// 上拉加载监听

	/**
	 * Tab codes passed to doCommandHttpJson and returned in the callbacks, so one handler can tell
	 * the four request kinds apart.
	 */
	private static final int GET_LEARN_LIST = 0;// 在线学习列表
	private static final int GET_HELP_LIST = 1;// 在线帮助列表
	private static final int GET_CUSTOM_LIST = 2;// 定制列表
	private static final int GET_SING = 3;// 报名成功回调

	/**
	 * Set by applyClick before the sign-up request so that the GET_SING reply marks the right row.
	 */
	private int clickPosition;// 当前点击位置

	/**
	 * Scratch holder reused by both parsers. A new instance is made for each parsed row.
	 */
	private Organization organization;// 组织机构实体类

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		YunFengAppliction.addActivity(this);
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView()
	{
		// Must run first, since every injected view used below is null until it does.
		ViewUtils.inject(this);
		// 当前地址
		if (YunFengAppliction.locationCity.contains("市"))
		{
			// replace removes every 市 in the name, so 北京市 becomes 北京. The result is sent as
			// sCurCity with every search.
			sCurCity = YunFengAppliction.locationCity.replace("市", "");
		}
		else
		{
			sCurCity = YunFengAppliction.locationCity;
		}

		// Both callbacks of this helper land on this activity.
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);// 加载动画

		// 添加数据
		String[] cls = { "语文", "数学", "英语", "体育", "文艺", "地理", "历史", "美术", "旅行" };
		for (int i = 0; i < cls.length; i++)
		{
			hotLists.add(cls[i]);
		}

		// The grid's positions match hotLists one to one, so the click handler can read the
		// keyword with hotLists.get(position).
		hotSearchAdapter = new HotSearchAdapter(this, hotLists);
		grid_hot_search.setAdapter(hotSearchAdapter);
		// 热门搜索的点击事件
		grid_hot_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 输入热门关键字
				edit_search.setText(hotLists.get(position));
				// 清空集合
				searchLists.clear();
				// The list is cleared and page and isLoadMore are reset before the request, so
				// this counts as a fresh search and the dialog shows. Unlike the search icon there
				// is no empty check, because the keyword was just filled in. If CurrentItem is
				// none of 0, 1 or 2, no request is sent.
				searchAdapter.notifyDataSetChanged();
				page = 1;
				isLoadMore = false;
				if (HomeActivity.CurrentItem == 1)// 在线学习
				{
					// First page, page size 5, empty category and order type "0".
					getSearchLearnList(1, 5, "", edit_search.getText().toString().trim(), "0", sCurCity);
				}
				else if (HomeActivity.CurrentItem == 2)// 在线帮助
				{
					getSearchHelpList(1, 5, edit_search.getText().toString().trim(), "0", sCurCity);
				}
				else if (HomeActivity.CurrentItem == 0)// 在线定制
				{
					getSearchCustomList(1, 5, edit_search.getText().toString().trim(), "0", sCurCity);
				}
			}
		});

		// Pull-down does nothing here because the list is limited to pulling from the end further
		// below.
		onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// 下拉刷新

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// 上啦加载
				isLoadMore = true;
				// For example, after a fresh search for page 1 the first pull asks for page 2. If
				// that request fails, errorCallback takes page back to 1 so the next pull asks for
				// page 2 again.
				page++;

				if (HomeActivity.CurrentItem == 1)// 在线学习
				{
					getSearchLearnList(page, 5, "", edit_search.getText().toString().trim(), "0", sCurCity);
				}
				else if (HomeActivity.CurrentItem == 2)// 在线帮助
				{
					getSearchHelpList(page, 5, edit_search.getText().toString().trim(), "0", sCurCity);
				}
				else if (HomeActivity.CurrentItem == 0)// 在线定制
				{
					getSearchCustomList(page, 5, edit_search.getText().toString().trim(), "0", sCurCity);
				}
			}
		};
		// 初始化搜索适配器
		searchAdapter = new HomePageAdapter(this, SearchActivity.this, searchLists);
		pull_lv_search.setAdapter(searchAdapter);
		pull_lv_search.setOnRefreshListener(onRefreshListener2);
		pull_lv_search.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上啦
		pull_lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The list's positions run one ahead of searchLists, so row position maps to
				// searchLists index position - 1. The type field, set while parsing, picks the detail
				// screen. Any other type does nothing.
				if (searchLists.get(position - 1).type.equals("learn"))
				{
					Intent intent = new Intent(SearchActivity.this, XueXiDetailActivity.class);
					intent.putExtra("strEduID", searchLists.get(position - 1).ID);
					startActivity(intent);
				}
				else if (searchLists.get(position - 1).type.equals("help"))
				{
					Intent intent = new Intent(SearchActivity.this, HelpDetailActivity.class);
					intent.putExtra("strHelpID", searchLists.get(position - 1).ID);
					startActivity(intent);
				}
				else if (searchLists.get(position - 1).type.equals("custom"))
				{
					Intent intent = new Intent(SearchActivity.this, DingZhiDetialActivity.class);
					intent.putExtra("dingZhiID", searchLists.get(position - 1).ID);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 控件的点击事件
	 */
	@Override
	public void onClick(View v)
	{
		// Cancel closes the screen. The search icon runs the same reset as a hot-keyword tap, but
		// it refuses a blank keyword with a toast, and the list has already been cleared when that
		// happens.
		switch (v.getId())
		{
			case R.id.tv_search_cancel:// 取消按钮的点击事件
				finish();
				break;
			case R.id.img_search:// 搜索图片点击事件
				searchLists.clear();
				searchAdapter.notifyDataSetChanged();
				page = 1;
				isLoadMore = false;
				if (edit_search.getText().toString().trim().equals(""))
				{
					Utils.showToast(this, "请输入您要搜索内容");
				}
				else
				{
					if (HomeActivity.CurrentItem == 1)// 在线学习
					{
						getSearchLearnList(1, 5, "", edit_search.getText().toString().trim(), "0", sCurCity);
					}
					else if (HomeActivity.CurrentItem == 2)// 在线帮助
					{
						getSearchHelpList(1, 5, edit_search.getText().toString().trim(), "0", sCurCity);
					}
					else if (HomeActivity.CurrentItem == 0)// 在线定制
					{
						getSearchCustomList(1, 5, edit_search.getText().toString().trim(), "0", sCurCity);
					}
				}
				break;
		}
	}

	/**
	 * 后台返回数据
	 */
	@Override
	public void successCallback(int tab, String result)
	{
		// The dialog is closed for every tab. Only the three list tabs end the pull-up indicator,
		// and a reply that UtilJSONHelper rejects gives a toast instead of parsing.
		Utils.closeDialog(dialog);
		switch (tab)
		{
			case GET_LEARN_LIST:// 在线学习列表
				pull_lv_search.onRefreshComplete();
				if (UtilJSONHelper.isSuccess(result))
				{
					getLearnListData(result, "learn");
				}
				else
				{
					Utils.showToast(this, "获取数据失败");
				}
				break;
			case GET_HELP_LIST:// 在线帮助列表
				pull_lv_search.onRefreshComplete();
				if (UtilJSONHelper.isSuccess(result))
				{
					getHelpOrCustomListData(result, "help");
				}
				else
				{
					Utils.showToast(this, "获取数据失败");
				}
				break;
			case GET_CUSTOM_LIST:
				pull_lv_search.onRefreshComplete();
				if (UtilJSONHelper.isSuccess(result))
				{
					getHelpOrCustomListData(result, "custom");
				}
				else
				{
					Utils.showToast(this, "获取数据失败");
				}
				break;
			case GET_SING:
				if (UtilJSONHelper.isSuccess(result))
				{
					// The flag is kept as the string "true", which matches the string form the
					// help and custom parser stores.
					searchLists.get(clickPosition).bHasHandler = "true";
					searchAdapter.notifyDataSetChanged();
				}
				break;
		}

	}

	/**
	 * 失败回调
	 */
	@Override
	public void errorCallback(int tab)
	{
		// A failed load-more ends the pull-up indicator and steps the page back for the next pull.
		if (isLoadMore && tab != GET_SING)
		{
			page--;
		}
		// These run for every failed tab, GET_SING included, so a failed sign-up also shows the
		// connection toast.
		Utils.closeDialog(dialog);
		pull_lv_search.onRefreshComplete();
		Utils.showToast(this, "服务器连接失败");
	}

	/**
	 * 适配器中的按钮点击事件的回调
	 */
	@Override
	public void applyClick(int position)
	{
		// A logged-out user goes to the login screen instead. Learning rows open the order
		// confirmation screen with the row ID. Help and custom rows open the dialer and send a
		// sign-up request.
		if (YunFengAppliction.isLogin)
		{
			if (searchLists.get(position).type.equals("learn"))
			{
				Intent intent = new Intent(SearchActivity.this, QueRenOrderActivity.class);
				intent.putExtra("strEduID", searchLists.get(position).ID);
				startActivity(intent);
			}
			else
			{
				clickPosition = position;

				// ACTION_DIAL only opens the dialer with the number filled in; the user must still
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + searchLists.get(position).sPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				// The body carries only the row ID, as sPublishID.
				String sInput = "{\"sPublishID\":\"" + searchLists.get(position).ID + "\"}";
				// The user ID is sent as the token query parameter. The response arrives with tab
				// GET_SING. Custom rows sign up as custom items.
				String url = searchLists.get(position).type.equals("custom") ? AppConfig.URL_CUSTOM_SING : AppConfig.URL_HELP_SING;
				utilHelper.doCommandHttpJson(sInput, url + "?token=" + YunFengAppliction.userID, GET_SING);
			}
		}
		else
		{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * 搜索在线学习列表
	 * 
	 * @method getSearchLearnList
	 */
	private void getSearchLearnList(int pageIndex, int pageSize, String sCategoryID, String sKeyWords, String iOrderType, String sCurCity)
	{
		// Only the keyword passes through JSONObject.quote, which adds the quotes and escapes the
		// text, so quotes typed by the user still give valid JSON. Numbers go as strings, for
		// example page 2 becomes "pageIndex":"2","pageSize":"5".
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\"" + pageSize + "\",\"sCategoryID\":\"" + sCategoryID + "\",\"sKeyWords\":" + JSONObject.quote(sKeyWords)
				+ ",\"iOrderType\":\"" + iOrderType + "\",\"sCurCity\":\"" + sCurCity + "\"}";

		// The loading dialog shows only for a fresh search. Load-more requests rely on the pull-up
		// indicator, which successCallback and errorCallback end with onRefreshComplete.
		if (!isLoadMore)
		{
			// On the first request the dialog is closed again by successCallback or errorCallback,
			// whichever runs.
			Utils.showDialog(dialog);
		}
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_LEARN_ONLINE_LIST, GET_LEARN_LIST);
	}

	/**
	 * 帮助列表（搜索）
	 * 
	 * @method getSearchHelpList
	 */
	private void getSearchHelpList(int pageIndex, int pageSize, String sKeyWords, String iOrderType, String sCurCity)
	{
		// Same body as the learning search but without sCategoryID.
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\"" + pageSize + "\",\"sKeyWords\":" + JSONObject.quote(sKeyWords) + ",\"iOrderType\":\"" + iOrderType
				+ "\",\"sCurCity\":\"" + sCurCity + "\"}";

		if (!isLoadMore)
		{
			Utils.showDialog(dialog);
		}
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_HELP_LIST, GET_HELP_LIST);
	}

	/**
	 * 定制列表
	 * 
	 * @method getSearchCustomList
	 */
	private void getSearchCustomList(int pageIndex, int pageSize, String sKeyWords, String iOrderType, String sCurCity)
	{
		// Same body as the help search; only the URL and the tab code differ.
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\",\"pageSize\":\"" + pageSize + "\",\"sKeyWords\":" + JSONObject.quote(sKeyWords) + ",\"iOrderType\":\"" + iOrderType
				+ "\",\"sCurCity\":\"" + sCurCity + "\"}";

		if (!isLoadMore)
		{
			Utils.showDialog(dialog);
		}
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_CUSTOM_LIST, GET_CUSTOM_LIST);
	}

	/**
	 * 解析在线学习列表（搜索）
	 * 
	 * @method getLearnListData
	 */
	private void getLearnListData(String result, String type)
	{
		// Reads the Data array from the reply. A non-empty page hides the hot-keyword grid, shows
		// the list and appends one learning row per element. On an empty page a fresh search shows
		// "no results" and clears the list, while a load-more shows "no more data". Any missing
		// required key or bad JSON throws, and the catch ends parsing with no message.
		try
		{
			// 外层
			JSONObject object = new JSONObject(result);
			JSONArray arrayData = new JSONArray(object.getString("Data"));

			if (arrayData.length() != 0)
			{
				ll_hot_search.setVisibility(View.GONE);// 隐藏
				pull_lv_search.setVisibility(View.VISIBLE);// 显示
				// 内层
				for (int i = 0; i < arrayData.length(); i++)
				{
					organization = new Organization();
					organization.type = type;
					organization.ID = arrayData.getJSONObject(i).getString("ID");
					organization.sClientID = arrayData.getJSONObject(i).getString("sClientID");
					organization.sClientName = arrayData.getJSONObject(i).getString("sClientName");
					organization.sClientHeadImg = arrayData.getJSONObject(i).getString("sClientHeadImg");
					organization.sPublishCategories = arrayData.getJSONObject(i).getString("sPublishCategories");
					organization.sCategoriesName = arrayData.getJSONObject(i).getString("sCategoriesName");
					organization.sTitle = arrayData.getJSONObject(i).getString("sTitle");
					organization.sDetailCaption = arrayData.getJSONObject(i).getString("sDetailCaption");
					organization.dPrice = arrayData.getJSONObject(i).getDouble("dPrice");
					organization.iTotalAmount = arrayData.getJSONObject(i).getString("iTotalAmount");
					organization.iAmount = arrayData.getJSONObject(i).getString("iAmount");
					organization.sAdress = arrayData.getJSONObject(i).getString("sAdress");
					organization.sPhone = arrayData.getJSONObject(i).getString("sPhone");
					organization.iCommentCount = arrayData.getJSONObject(i).getString("iCommentCount");
					organization.iPointLng = arrayData.getJSONObject(i).getString("iPointLng");
					organization.iPointLat = arrayData.getJSONObject(i).getString("iPointLat");
					organization.dInsertTime = arrayData.getJSONObject(i).getString("dInsertTime");
					organization.iDistance = arrayData.getJSONObject(i).getString("iDistance");
					organization.maxcount = arrayData.getJSONObject(i).getString("maxcount");
					organization.sThemeImgUrl1 = arrayData.getJSONObject(i).getString("sThemeImgUrl1");
					// bIsBought is optional in the reply and counts as false when it is absent.
					if (arrayData.getJSONObject(i).has("bIsBought"))
					{
						organization.bIsBought = arrayData.getJSONObject(i).getBoolean("bIsBought");
					}
					else
					{
						organization.bIsBought = false;
					}

					searchLists.add(organization);
				}
				// The adapter is refreshed once, after the whole page has been added.
				searchAdapter.notifyDataSetChanged();
			}
			else
			{
				// This tells an empty first page apart from running past the last page.
				if (!isLoadMore)
				{
					Utils.showToast(this, "没有搜索到相关内容");
					searchLists.clear();
					searchAdapter.notifyDataSetChanged();
				}
				else
				{
					Utils.showToast(this, "没有更多数据了");
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 解析帮助或定制列表数据（搜索）
	 * 
	 * @method getHelpOrCustomListData
	 */
	private void getHelpOrCustomListData(String result, String type)
	{
		// Follows the same flow as the learning parser. It reads a different field set, with
		// iJoinPerson and no price or amounts, and stores the given type, so help and custom rows
		// share this path.
		try
		{
			// 外层
			JSONObject object = new JSONObject(result);
			JSONArray arrayData = new JSONArray(object.getString("Data"));

			if (arrayData.length() != 0)
			{
				ll_hot_search.setVisibility(View.GONE);// 隐藏
				pull_lv_search.setVisibility(View.VISIBLE);// 显示

				for (int i = 0; i < arrayData.length(); i++)
				{
					organization = new Organization();
					organization.type = type;
					organization.ID = arrayData.getJSONObject(i).getString("ID");
					organization.sClientID = arrayData.getJSONObject(i).getString("sClientID");
					organization.sClientName = arrayData.getJSONObject(i).getString("sClientName");
					organization.sClientHeadImg = arrayData.getJSONObject(i).getString("sClientHeadImg");
					organization.sPublishCategories = arrayData.getJSONObject(i).getString("sPublishCategories");
					organization.sTitle = arrayData.getJSONObject(i).getString("sTitle");
					organization.sDetailCaption = arrayData.getJSONObject(i).getString("sDetailCaption");
					organization.sAdress = arrayData.getJSONObject(i).getString("sAdress");
					organization.sPhone = arrayData.getJSONObject(i).getString("sPhone");
					organization.iJoinPerson = arrayData.getJSONObject(i).getString("iJoinPerson");
					organization.iCommentCount = arrayData.getJSONObject(i).getString("iCommentCount");
					organization.iPointLng = arrayData.getJSONObject(i).getString("iPointLng");
					organization.iPointLat = arrayData.getJSONObject(i).getString("iPointLat");
					organization.dInsertTime = arrayData.getJSONObject(i).getString("dInsertTime");
					organization.iDistance = arrayData.getJSONObject(i).getString("iDistance");
					organization.maxcount = arrayData.getJSONObject(i).getString("maxcount");
					// sThemeImgUrl1 is optional here. When it is absent, the fixed value "11" is
					// stored in its place.
					if (arrayData.getJSONObject(i).has("sThemeImgUrl1"))
					{
						organization.sThemeImgUrl1 = arrayData.getJSONObject(i).getString("sThemeImgUrl1");
					}
					else
					{
						organization.sThemeImgUrl1 = "11";
					}
					// bHasHandler stays a string and defaults to "false". A successful GET_SING
					// reply later sets it to "true".
					if (arrayData.getJSONObject(i).has("bHasHandler"))
					{
						organization.bHasHandler = arrayData.getJSONObject(i).getString("bHasHandler");
					}
					else
					{
						organization.bHasHandler = "false";
					}

					searchLists.add(organization);
				}
				// Appended rows keep their order from the reply, after any rows from earlier
				// pages.
				searchAdapter.notifyDataSetChanged();
			}
			else
			{
				// As in the learning parser, only a fresh search clears the list. A load-more
				// keeps the rows already shown.
				if (!isLoadMore)
				{
					Utils.showToast(this, "没有搜索到相关类容");
					searchLists.clear();
					searchAdapter.notifyDataSetChanged();
				}
				else
				{
					Utils.showToast(this, "没有更多数据了");
				}
			}
		}
		catch (Exception e)
		{

		}
	}
}
