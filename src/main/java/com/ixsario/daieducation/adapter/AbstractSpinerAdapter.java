/*
 * Backs a drop-down list where each row inflates one shared layout and shows the item's toString()
 * text. The row whose index was last passed to refreshData is marked selected. Data and selection
 * arrive together through refreshData, which redraws the list. Until refreshData is first called
 * the list is empty and index 0 counts as selected.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.daieducation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框的适配器：每行显示 item.toString()，选中的一行标为已选
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * 选择某一项的回调
	 */
	public static interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	/**
	 * Index of the row drawn as selected; a value outside 0..count-1 leaves every row unselected.
	 */
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(mObjects.get(pos).toString());
		convertView.setSelected(pos == mSelectItem);
		return convertView;
	}
}
