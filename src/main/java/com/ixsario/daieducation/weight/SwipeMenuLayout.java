package com.ixsario.daieducation.weight;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑列表的一行：左边是原来的行，右边紧接着是菜单，横向滚动露出菜单
 */
class SwipeMenuLayout extends ViewGroup {

	final View contentView;
	private final LinearLayout menuView;
	int position;

	SwipeMenuLayout(View contentView, final SwipeMenu menu, final SwipeMenuListView listView) {
		super(contentView.getContext());
		this.contentView = contentView;
		menuView = new LinearLayout(getContext());
		for (int i = 0; i < menu.mItems.size(); i++) {
			final int index = i;
			SwipeMenuItem item = menu.mItems.get(i);
			TextView title = new TextView(getContext());
			title.setGravity(Gravity.CENTER);
			title.setText(item.title);
			title.setTextSize(item.titleSize);
			title.setTextColor(item.titleColor);
			title.setBackground(item.background);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, menu, index);
				}
			});
			menuView.addView(title, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
		int height = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(contentView.getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		contentView.layout(0, 0, width, getMeasuredHeight());
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), getMeasuredHeight());
	}

	boolean isOpen() {
		return getScrollX() != 0;
	}

	/** 跟着手指露出 x 像素的菜单 */
	void swipe(int x) {
		scrollTo(Math.max(0, Math.min(x, menuView.getMeasuredWidth())), 0);
	}

	/** 松手：露出超过一半就完全打开，否则收起 */
	void settle() {
		smoothTo(getScrollX() > menuView.getMeasuredWidth() / 2 ? menuView.getMeasuredWidth() : 0);
	}

	void smoothTo(int x) {
		ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start();
	}
}
