/*
 * Main screen: hosts three fragment tabs in a ViewPager driven by a sliding tab strip, plus a city
 * label, a user avatar that opens the drawer, and a sort drop-down. The tab strip writes each
 * selected page into the static CurrentItem. setBatch reads CurrentItem to pick which fragment's
 * static list, page counter and loader to reset. Clicking the city sets isSelectCity and the
 * refresh flags, then opens the city picker; the next onResume rebuilds sCurCity from the new
 * location. Back must be pressed twice within two seconds to exit.
 */
package com.ixsario.daieducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.AbstractSpinerAdapter;
import com.ixsario.daieducation.adapter.MyFragmentPagerAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.PagerSlidingTabStrip;
import com.ixsario.daieducation.weight.RoundImageView;
import com.ixsario.daieducation.weight.SpinerPopWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页面对应的Activity
 * 
 */
public class HomeActivity extends FragmentActivity implements
		View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
	@ViewInject(R.id.tv_home_right_city)
	private TextView tvCity;
	@ViewInject(R.id.ll_value)
	private LinearLayout ll_value;
	@ViewInject(R.id.iv_home_right_usericon)
	private RoundImageView ivUserIcon;
	private PagerSlidingTabStrip tabs;
	private ViewPager viewpager;
	/**
	 * Static so other screens can read it; 0 is the custom tab, 1 learn and 2 help, matching the
	 * order in which fragments are added.
	 */
	public static int CurrentItem = 0;
	/**
	 * Time of the last back press that showed the exit toast; 0 means the first press always only
	 * toasts.
	 */
	private long exitTime = 0;
	/**
	 * Paired by index with the fragments list, so the two must stay in the same order.
	 */
	private final String[] titles = { "家庭作业", "我要学", "互帮互助" };
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> valueList = new ArrayList<String>();
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * City filter sent with every sort request, with the "市" suffix removed.
	 */
	private String sCurCity = "";
	/**
	 * Set by the city click and consumed by the next onResume.
	 */
	private boolean isSelectCity = false;
	private Fragment fragmentLearn, fragmentHelp, fragmentCustom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_right);
		YunFengAppliction.addActivity(HomeActivity.this);
		inintView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!Utils.isEmpty(YunFengAppliction.locationCity)) {
			tvCity.setText(YunFengAppliction.locationCity);
		} else {
			if (!Utils.isEmpty(YunFengAppliction.locationCity)) {
				tvCity.setText(YunFengAppliction.locationCity);
			} else {
				tvCity.setText("未获取到城市");
			}
		}
		// The list is rebuilt on each resume, so position 0 is "离我最近" (nearest) and 1 is "最新发布"
		// (latest); setBatch matches on the text, not the position.
		String values[] = { "离我最近", "最新发布" };
		valueList.clear();
		for (int i = 0; i < values.length; i++) {
			valueList.add(values[i]);
		}
		// A new popup is built on every resume, and the item listener is attached again each time.
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.refreshData(valueList, 0);
		mSpinerPopWindow.setItemListener(this);
		if (YunFengAppliction.isLogin) {
			if (!Utils.isEmpty(YunFengAppliction.userEntity.sHeadImg)) {
				YunFengAppliction.loader.displayImage(AppConfig.URL_IP
						+ YunFengAppliction.userEntity.sHeadImg, ivUserIcon,
						YunFengAppliction.inintOptions(R.drawable.img_user_icon_default));
			}
		} else {
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP + "", ivUserIcon,
					YunFengAppliction.inintOptions(R.drawable.img_user_icon_default));
		}
		// Runs on the return from the city picker, e.g. a location of "XX市" gives sCurCity "XX",
		// and the flags make each tab reload for the new city.
		if (isSelectCity) {
			isSelectCity = false;
			// 排序也按新选的城市
			sCurCity = YunFengAppliction.locationCity.replace("市", "");
			YunFengAppliction.refreshCustom = true;
			YunFengAppliction.refreshHelp = true;
			YunFengAppliction.refreshLearn = true;
		}
	}

	private void inintView() {
		ViewUtils.inject(this);
		// The suffix is stripped only when present; otherwise the location is used as is, even if
		// it is empty.
		if (!Utils.isEmpty(YunFengAppliction.locationCity) &&YunFengAppliction.locationCity
				.contains("市")) {
			sCurCity = YunFengAppliction.locationCity.replace("市", "");
		} else {
			sCurCity = YunFengAppliction.locationCity;
		}
		ivUserIcon.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		fragmentLearn = new FragmentLearn();
		fragmentHelp = new FragmentHelp();
		fragmentCustom = new FragmentCustom();
		// Custom, learn, help: this order fixes the tab indexes 0, 1 and 2 that setBatch branches
		// on.
		fragments.add(fragmentCustom);
		fragments.add(fragmentLearn);
		fragments.add(fragmentHelp);
		viewpager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, titles));
		viewpager.setCurrentItem(0);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(viewpager);
		tabs.setTabBackground(0);
		// Keeps CurrentItem in step with the visible tab, so the sort menu acts on the page the
		// user sees.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				CurrentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_home_right_usericon:
			// The drawer and its left panel are static fields of MainActivity, so that activity
			// must have set them first.
			MainActivity.mDrawerLayout.openDrawer(MainActivity.rlLeft);
			break;
		case R.id.tv_home_right_city:
			isSelectCity = true;
			YunFengAppliction.refreshCustom = true;
			YunFengAppliction.refreshHelp = true;
			YunFengAppliction.refreshLearn = true;
			Intent intent_city = new Intent(this, ChangeCityActivity.class);
			startActivity(intent_city);
			break;
		case R.id.ll_home_right_search:
			Intent intent_search = new Intent(this, SearchActivity.class);
			startActivity(intent_search);
			break;
		case R.id.ll_home_right_menu:
			showSpinWindow();
			break;
		}
	}

	/**
	 * 显示排序PopupWindow
	 */
	private void showSpinWindow() {
		// Matches the popup width to the anchor row before dropping it below the row.
		mSpinerPopWindow.setWidth(ll_value.getWidth());
		mSpinerPopWindow.showAsDropDown(ll_value);
	}

	@Override
	public void onItemClick(int pos) {
		setBatch(pos);
	}

	private void setBatch(int pos) {
		if (pos < 0 || pos > valueList.size())
			return;
		String value = valueList.get(pos);
		// Each branch clears the fragment's static list, sets page 1 and notifies the adapter so
		// old rows vanish, then loads page 1 with 5 items, sort flag "0" for latest or "1" for
		// nearest plus the longitude and latitude.
		if (CurrentItem == 1) {
			FragmentLearn.isRefesh = false;
			FragmentLearn.page = 1;
			FragmentLearn.learnLists.clear();
			FragmentLearn.adapter.notifyDataSetChanged();
			if (value.equals("最新发布")) {
				// Learn category "other" sends selectCategory as the second argument and an empty
				// category ID; any other category sends CategoryID in the third argument and an
				// empty second one.
				if (FragmentLearn.CategoryID.equals("other")) {
					FragmentLearn.getLearnOnlineList(1, 5, "",
							FragmentLearn.selectCategory, "0", sCurCity);
				} else {
					FragmentLearn.getLearnOnlineList(1, 5,
							FragmentLearn.CategoryID, "", "0", sCurCity);
				}
			} else if (value.equals("离我最近")) {
				if (FragmentLearn.CategoryID.equals("other")) {
					FragmentLearn.getLearnOnlineListByDistance(1, 5, "",
							FragmentLearn.selectCategory, "1", sCurCity,
							YunFengAppliction.Longitude, YunFengAppliction.Latitude);
				} else {
					FragmentLearn.getLearnOnlineListByDistance(1, 5, FragmentLearn.CategoryID,
							"", "1", sCurCity,YunFengAppliction.Longitude,
							YunFengAppliction.Latitude);
				}
			}
		} else if (CurrentItem == 2) {
			FragmentHelp.isRefesh = false;
			FragmentHelp.page = 1;
			FragmentHelp.helpLists.clear();
			FragmentHelp.adapter.notifyDataSetChanged();
			// The help and custom branches show their fragment's dialog here; the learn branch
			// does not.
			Utils.showDialog(FragmentHelp.dialog);
			if (value.equals("最新发布")) {
				FragmentHelp.getHelpList(1, 5,
						"", "0", sCurCity);
			} else if (value.equals("离我最近")) {
				FragmentHelp.getHelpListByDistance(1,5,"","1",sCurCity,
						YunFengAppliction.Longitude, YunFengAppliction.Latitude);
			}
		} else if (CurrentItem == 0) {
			FragmentCustom.isRefesh = false;
			FragmentCustom.page = 1;
			FragmentCustom.customLists.clear();
			FragmentCustom.adapter.notifyDataSetChanged();
			Utils.showDialog(FragmentCustom.dialog);
			if (value.equals("最新发布")) {
				FragmentCustom.getCustomList(1,5,"","0",sCurCity);
			} else if (value.equals("离我最近")) {
				FragmentCustom.getCustomListByDistance(1,5,"","1",sCurCity,YunFengAppliction.Longitude, YunFengAppliction.Latitude);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at time t toasts and stores t; a second press at t+1500 ms exits,
			// because 1500 ≤ 2000; a press at t+2500 toasts again and resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Utils.showToast(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				YunFengAppliction.AppExit(); // 程序完全退出
			}
			// Consuming the key stops the default back handling from finishing this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
