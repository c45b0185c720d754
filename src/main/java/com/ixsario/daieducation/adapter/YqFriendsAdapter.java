/*
 * Lists UserEntity contacts with the same item_txl_friend layout as TxlFriendsAdapter. Here the
 * head image is hidden, and the nickname view shows the phone number in grey 14sp text instead.
 * Each row's add icon reports its position through YqFriendOnClickAddListener. The list is held by
 * reference and must be non-null, because getCount reads its size.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.weight.RoundImageView;

import java.util.List;

public class YqFriendsAdapter extends BaseAdapter {
	private Context context;
	private List<UserEntity> userEntities;
	private YqFriendOnClickAddListener onClickAddListener;
	public YqFriendsAdapter(Context context, List<UserEntity> userEntities, YqFriendOnClickAddListener onClickAddListener) {
		this.context = context;
		this.userEntities = userEntities;
		this.onClickAddListener = onClickAddListener;
	}

	@Override
	public int getCount() {
		return userEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return userEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only once per inflated row. Recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_txl_friend,
					null);
			holder = new ViewHolder();
			holder.iv_txl_friend_add = (ImageView) convertView
					.findViewById(R.id.iv_txl_friend_add);
			holder.tv_item_txl_friend_phonename = (TextView) convertView
					.findViewById(R.id.tv_item_txl_friend_phonename);
			holder.tv_item_txl_friend_nc = (TextView) convertView
					.findViewById(R.id.tv_item_txl_friend_nc);
			holder.riv_txl_friend_icon = (RoundImageView) convertView
					.findViewById(R.id.riv_txl_friend_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is hidden and restyled on every bind, not only at inflation, so the look holds
		// for any row that comes back as convertView.
		holder.riv_txl_friend_icon.setVisibility(View.GONE);
		holder.tv_item_txl_friend_nc.setText(userEntities.get(position).sPhone);
		// 0xff666666 is an ARGB colour with full alpha, a medium grey. setTextSize(14) is in
		// scaled pixels.
		holder.tv_item_txl_friend_nc.setTextColor(0xff666666);
		holder.tv_item_txl_friend_nc.setTextSize(14);
		holder.tv_item_txl_friend_phonename.setText(userEntities.get(position).sName);
		// The listener is replaced on each bind, so the captured position is always the row now
		// shown.
		holder.iv_txl_friend_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickAddListener.onClickYqFriendListener(position);
			}
		});
		return convertView;
	}
	
	/**
	 * The position indexes the list given to the constructor.
	 */
	public interface YqFriendOnClickAddListener{
		void onClickYqFriendListener(int position);
	}

	class ViewHolder {
		private ImageView iv_txl_friend_add;
		private TextView tv_item_txl_friend_phonename;
		private TextView tv_item_txl_friend_nc;
		private RoundImageView riv_txl_friend_icon;
	}

}
