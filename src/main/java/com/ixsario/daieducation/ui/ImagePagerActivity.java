/*
 * Full-screen image viewer: the caller passes a list of server paths and a start index, a
 * ViewPager shows one page per path, and a text indicator shows the current page number out of the
 * total. Each page's image is fetched through the shared loader in YunFengAppliction by prefixing
 * AppConfig.URL_IP to the path, with a loading view shown until the load ends.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 图片查看：image_urls 是服务器上的相对路径，从第 image_index 张开始，左右滑动翻页
 */
public class ImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager mPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		// The adapter is set before setCurrentItem, since the pager needs its page count to move
		// to the start index.
		mPager.setAdapter(new ImagePagerAdapter(urls));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The indicator is one-based: position 0 of 5 images is passed as 1 and 5 to the
				// viewpager_indicator format string.
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// Set once directly because no page-change callback fires when the pager stays on page 0.
		// Reading getCurrentItem also reflects the index after the pager clamps it into range.
		indicator.setText(getString(R.string.viewpager_indicator, mPager.getCurrentItem() + 1, urls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private final ArrayList<String> urls;

		ImagePagerAdapter(ArrayList<String> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a freshly inflated view added to the container and returned as its own
			// key, which is why isViewFromObject compares identity.
			View view = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.image_detail_fragment,
					container, false);
			// The loading view is hidden on both success and failure, so a failed load does not
			// leave it showing.
			final View loading = view.findViewById(R.id.loading);
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP + urls.get(position),
					(ImageView) view.findViewById(R.id.image),
					YunFengAppliction.inintOptions(R.drawable.pictures_no), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}
					});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page the pager no longer keeps. Nothing is held here, so scrolling back
			// inflates the page again and asks the loader again.
			container.removeView((View) object);
		}
	}
}
