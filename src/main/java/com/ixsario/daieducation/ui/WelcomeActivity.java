/*
 * Shows three intro pages in a ViewPager. A tap on the third page stores "ISFIRST" = "true" in
 * shared preferences, opens MainActivity, and finishes this screen so Back does not return to it.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.WelcomeAdapter;
import com.ixsario.daieducation.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页面
 * 
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {
	@ViewInject(value = R.id.vp_welcome)
	private ViewPager vp;

	private List<View> views = new ArrayList<View>();

	private WelcomeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		inintView();
	}

	private void inintView() {
		ViewUtils.inject(this);
		addView();
		adapter = new WelcomeAdapter(views);
		vp.setAdapter(adapter);
	}

	/**
	 * Pages are inflated without a parent. Only the third page gets this activity as its click
	 * listener, so the first two can only be swiped.
	 */
	private void addView() {
		LayoutInflater mInflater = getLayoutInflater();
		View viewOne = mInflater.inflate(R.layout.welcome_one, null);
		View viewTwo = mInflater.inflate(R.layout.welcome_two, null);
		View viewTh = mInflater.inflate(R.layout.welcome_the, null);
		viewTh.setOnClickListener(this);
		views.add(viewOne);
		views.add(viewTwo);
		views.add(viewTh);
		vp.setCurrentItem(0);
	}

	/**
	 * Reached only from the third page, the one view registered with this listener.
	 */
	@Override
	public void onClick(View view) {
		//记录已运行过
		Utils.putStringSharedPreferences(WelcomeActivity.this, "ISFIRST", "true");
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
