/*
 * Lists hot search strings and gives each row a background from a fixed table of nine drawables,
 * chosen by row position.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.daieducation.R;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<String> hotLists;
	
	/**
	 * One drawable per row position. getView indexes it by position, so the list must hold at most
	 * nine strings.
	 */
	private int[] colorBg = new int[] { 
			R.drawable.selctor_search_item_bg_1,
			R.drawable.selctor_search_item_bg_2,
			R.drawable.selctor_search_item_bg_3,
			R.drawable.selctor_search_item_bg_4,
			R.drawable.selctor_search_item_bg_5,
			R.drawable.selctor_search_item_bg_6,
			R.drawable.selctor_search_item_bg_7,
			R.drawable.selctor_search_item_bg_8,
			R.drawable.selctor_search_item_bg_9};

	public HotSearchAdapter(Context context, List<String> hotLists) {
		super();
		this.context = context;
		this.hotLists = hotLists;
	}

	@Override
	public int getCount() {
		return hotLists.size();
	}

	@Override
	public Object getItem(int position) {
		return hotLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_search, null);
			holder = new ViewHolder();
			holder.tv_hot_seatch_item = (TextView) convertView.findViewById(R.id.tv_hot_seatch_item);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_hot_seatch_item.setText(hotLists.get(position));
		
		// The loop sets the background only when i equals position, which is the same as using
		// colorBg[position]; position 2 picks selctor_search_item_bg_3. A recycled row always gets
		// a new background because every valid position matches once.
		for (int i = 0; i < hotLists.size(); i++) {
			if (position == i) {
				holder.tv_hot_seatch_item.setBackground(
						context.getResources().getDrawable(colorBg[i]));
			}
		}
		return convertView;
	}
	class ViewHolder {
		private TextView tv_hot_seatch_item;
	}

}
