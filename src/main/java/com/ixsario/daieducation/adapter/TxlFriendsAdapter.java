/*
 * Lists UserEntity contacts in item_txl_friend rows with a round head image, the contact name and
 * a labelled nickname. Rows are recycled through a ViewHolder in the view tag. Each row's add icon
 * hands its position to TxlFriendOnClickAddListener, which decides what the tap does. The list is
 * held by reference and must be non-null.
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
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.weight.RoundImageView;

import java.util.List;

public class TxlFriendsAdapter extends BaseAdapter {
	private Context context;
	private List<UserEntity> userEntities;
	private TxlFriendOnClickAddListener onClickAddListener;
	public TxlFriendsAdapter(Context context, List<UserEntity> userEntities, TxlFriendOnClickAddListener onClickAddListener) {
		this.context = context;
		this.userEntities = userEntities;
		this.onClickAddListener = onClickAddListener;
	}

	@Override
	public int getCount() {
		// A null list throws here.
		return userEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return userEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// View lookups happen only for newly inflated rows. Recycled rows get their holder back
		// from the tag.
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
		// The head image is only requested when a path exists. The relative path is prefixed with
		// AppConfig.URL_IP, and img_user_icon_default shows while loading, on failure or without a path.
		if (userEntities.get(position).sHeadImg != null) {
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP+userEntities.get(position).sHeadImg,
					holder.riv_txl_friend_icon,
					YunFengAppliction
							.inintOptions(R.drawable.img_user_icon_default));
		} else {
			// Cancelling first stops a load started while this view showed another user from
			// finishing over the default icon.
			YunFengAppliction.loader.cancelDisplayTask(holder.riv_txl_friend_icon);
			holder.riv_txl_friend_icon.setImageResource(R.drawable.img_user_icon_default);
		}
		// The nickname always follows a fixed label. A null sNickName is concatenated as the text
		// "null".
		holder.tv_item_txl_friend_nc.setText("丁丁铛铛昵称:"+userEntities.get(position).sNickName);
		holder.tv_item_txl_friend_phonename.setText(userEntities.get(position).sName);
		// The listener is set on every bind, so the reported position matches the user now in the
		// row, not one the recycled view showed before.
		holder.iv_txl_friend_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickAddListener.onClickAddFriendListener(position);
			}
		});
		return convertView;
	}
	
	/**
	 * The position indexes the list passed to the constructor.
	 */
	public interface TxlFriendOnClickAddListener{
		void onClickAddFriendListener(int position);
	}

	class ViewHolder {
		private ImageView iv_txl_friend_add; //添加
		private TextView tv_item_txl_friend_phonename; //手机名称
		private TextView tv_item_txl_friend_nc; //呢称
		private RoundImageView riv_txl_friend_icon; //好友头像
	}

}
