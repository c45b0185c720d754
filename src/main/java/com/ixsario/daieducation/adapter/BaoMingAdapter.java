/*
 * Binds each user in the given list to one row showing avatar, name, badge count and formatted
 * registration time. Rows are recycled: a new row is inflated only when the list view offers none.
 * Its child views are cached in a ViewHolder stored as the view's tag, so later binds skip the
 * lookups.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.RoundImageView;

import java.util.List;

/**
 * 报名列表：头像、名字、徽章数和报名时间（dRegTime）
 */
public class BaoMingAdapter extends BaseAdapter {

	private Context context;

	private List<UserEntity> lists;

	public BaoMingAdapter(Context context, List<UserEntity> lists) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_baoming, null);
			holder = new ViewHolder();
			holder.riv_icon = (RoundImageView) convertView.findViewById(R.id.riv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// Storing the holder as the tag is what lets the else branch below recover the child
			// views of a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserEntity user = lists.get(position);
		// The avatar path is relative, so it is appended to the server base address. The same
		// placeholder shows while loading, for an empty path and when loading fails.
		YunFengAppliction.loader.displayImage(AppConfig.URL_IP + user.sHeadImg, holder.riv_icon,
				YunFengAppliction.inintOptions(R.drawable.pictures_no));
		holder.tv_name.setText(user.sName);
		holder.tv_level.setText("徽章:" + user.iBadgesCount);
		holder.tv_time.setText(Utils.utilData(user.dRegTime));
		return convertView;
	}

	private static class ViewHolder {
		private RoundImageView riv_icon;
		private TextView tv_name;
		private TextView tv_level;
		private TextView tv_time;
	}
}
