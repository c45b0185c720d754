/*
 * Shows second-level subject categories as grid cells, painting each cell from its own isSelect
 * flag. The caller highlights a cell by setting that flag on items in the shared list and then
 * notifying the adapter. The list is held by reference, so such changes appear after a refresh.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.entity.SubjectCategory;

import java.util.List;

/**
 * 分类右侧二级分类格子，选中的格子高亮
 */
public class ClassifySubCategoryAdapter extends BaseAdapter {

	private Context context;
	private List<SubjectCategory> lists;

	public ClassifySubCategoryAdapter(Context context, List<SubjectCategory> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_category, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_classify_sub_category_item);
		tv.setText(lists.get(position).sCategoryName);
		// Both branches set background and text colour, because a recycled cell would otherwise
		// keep the colours of the item it last showed.
		if (lists.get(position).isSelect) {
			tv.setBackgroundColor(0xff4a97ff);
			tv.setTextColor(0xffffffff);
		} else {
			tv.setBackgroundColor(0xffffffff);
			tv.setTextColor(0xff333333);
		}
		return convertView;
	}
}
