/*
 * Header or footer of a pull-to-refresh list whose visible height follows the drag. The owner
 * calls pull with the drag distance, checks isReleaseToRefresh when the finger lifts, then calls
 * refreshing and later reset. mHeight carries the height between those calls and onMeasure. The
 * label setters only store text, which appears on the next pull, refreshing or reset call.
 */
package com.ixsario.daieducation.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsario.daieducation.R;

/**
 * 下拉刷新的头部/上拉加载的尾部：高度随拉动变化，内容贴着靠近列表的一边
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final View mInner;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;
	private final boolean mHeader;
	private CharSequence mPullLabel, mRefreshingLabel, mReleaseLabel;
	private int mHeight;
	private boolean mReleaseToRefresh;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mInner = findViewById(R.id.fl_inner);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		((FrameLayout.LayoutParams) mInner.getLayoutParams()).gravity = header ? Gravity.BOTTOM : Gravity.TOP;
		mPullLabel = context.getString(header ? R.string.pull_to_refresh_pull_label
				: R.string.pull_to_refresh_from_bottom_pull_label);
		mRefreshingLabel = context.getString(header ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_from_bottom_refreshing_label);
		mReleaseLabel = context.getString(header ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_from_bottom_release_label);
		// Starts collapsed at height 0 with the pull label and the arrow at its resting angle.
		reset();
	}

	/** 内容按原高度测量，自身只取拉出的高度 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with an unbounded height, so mInner keeps its full height for pull
		// and refreshing to read. This view then reports only mHeight, which clips the rest.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(), mHeight);
	}

	private void setHeight(int height) {
		mHeight = height;
		requestLayout();
	}

	/** 拉出 distance 像素：超过内容高度时松开即刷新 */
	void pull(int distance) {
		setHeight(distance);
		// Pulling past the full content height means releasing will refresh. The arrow is at 180
		// exactly when the release state equals being a header. A header turns from 0 to 180 once
		// past the threshold, and a footer from 180 to 0, which matches the angles reset starts
		// from.
		mReleaseToRefresh = distance >= mInner.getMeasuredHeight();
		mHeaderText.setText(mReleaseToRefresh ? mReleaseLabel : mPullLabel);
		mHeaderImage.setRotation((mReleaseToRefresh == mHeader) ? 180 : 0);
	}

	boolean isReleaseToRefresh() {
		return mReleaseToRefresh;
	}

	void refreshing() {
		// Holds exactly the content height while loading and swaps the arrow for the progress
		// spinner.
		setHeight(mInner.getMeasuredHeight());
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	void reset() {
		setHeight(0);
		mReleaseToRefresh = false;
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.setRotation(mHeader ? 0 : 180);
		mHeaderProgress.setVisibility(View.GONE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// A null or empty label hides the sub text line.
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		mSubHeaderText.setText(label);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
		mSubHeaderText.setTypeface(tf);
	}
}
