/*
 * Shows the first-level category titles as a list, drawing each row from its own isSelect flag.
 * The caller picks a row by changing those flags in the shared list and notifying the adapter. The
 * selected row and the plain rows each get their own background and text colour pair.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.entity.ClassifyTitle;

import java.util.List;

/**
 * 分类左侧一级标题，选中的一行高亮
 */
public class ClassifyTitleAdapter extends BaseAdapter {

	private Context context;
	private List<ClassifyTitle> lists;

	public ClassifyTitleAdapter(Context context, List<ClassifyTitle> lists) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classify_title, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_classify_title_item);
		tv.setText(lists.get(position).title);
		// Colours are set in both branches because rows are recycled and would otherwise carry the
		// previous item's highlight.
		if (lists.get(position).isSelect) {
			tv.setBackgroundColor(0xffffffff);
			tv.setTextColor(0xff4a97ff);
		} else {
			tv.setBackgroundColor(0xfff2f2f2);
			tv.setTextColor(0xff333333);
		}
		return convertView;
	}
}
