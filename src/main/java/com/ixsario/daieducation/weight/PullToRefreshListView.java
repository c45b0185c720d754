package com.ixsario.daieducation.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。头部和尾部是列表的首行和末行，所以数据从第 1 行开始
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
		mRefreshableView.addHeaderView(header, null, false);
		mRefreshableView.addFooterView(footer, null, false);
	}

	@Override
	protected void onPullFromEnd() {
		mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (mRefreshableView.getChildCount() == 0 || mRefreshableView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int last = mRefreshableView.getChildCount() - 1;
		return mRefreshableView.getLastVisiblePosition() >= mRefreshableView.getCount() - 1
				&& (last < 0 || mRefreshableView.getChildAt(last).getBottom() <= mRefreshableView.getHeight());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final void setEmptyView(View emptyView) {
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
	}

	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
