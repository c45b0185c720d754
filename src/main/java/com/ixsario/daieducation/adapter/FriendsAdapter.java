/*
 * Lists friends in order, with each group of rows sharing the first character of their sort
 * letters. That character is shown as a header only on the group's first row. The section number
 * used for grouping is the character code itself, so both SectionIndexer methods must use that
 * same encoding.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.SortModel;

import java.util.List;

/**
 * 按首字母分组的好友列表，每组第一行显示字母
 */
public class FriendsAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list;
	private Context context;

	public FriendsAdapter(List<SortModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, null);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_item_friend_zm);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_friend_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_friend_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row shows the header only if it is the first row, in list order, whose first character
		// matches. For example, with letters A, A, B the rows at 0 and 2 show headers and row 1
		// hides its letter.
		SortModel model = list.get(position);
		// 该组的第一行显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(model.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		YunFengAppliction.loader.displayImage(AppConfig.URL_IP + model.getsHeadImg(), holder.ivIcon,
				YunFengAppliction.inintOptions(R.drawable.img_user_icon_default));
		holder.tvName.setText(model.getName());
		return convertView;
	}

	/** 第 position 行的首字母 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, e.g. 65 for "A". Every item's sort
		// letters must therefore be non-empty.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** 首字母为 section 的第一行，没有时为 -1 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first matching row wins. getView runs this once for
		// every row it binds.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	class ViewHolder {
		TextView tvLetter;
		ImageView ivIcon;
		TextView tvName;
	}
}
