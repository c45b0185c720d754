package com.ixsario.daieducation.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在 ScrollView 里显示全部内容、自身不滚动的 ListView
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
