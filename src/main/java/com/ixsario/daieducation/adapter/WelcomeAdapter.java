/*
 * Pages through views built by the caller. instantiateItem adds the view for a position to the
 * container and returns that same view as the page key. That is why isViewFromObject compares by
 * identity and destroyItem simply removes the view again.
 */
package com.ixsario.daieducation.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 欢迎页的适配器，每页是一个已填充好的 View
 */
public class WelcomeAdapter extends PagerAdapter {

	private List<View> views;

	public WelcomeAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
