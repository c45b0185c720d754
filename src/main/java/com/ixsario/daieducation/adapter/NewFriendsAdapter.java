/*
 * Lists UserEntity requests in item_newfriend rows with a head icon, a nickname, an action button
 * and a divider. iState decides the button. A value of 2 shows a white added label with clicking
 * off. Any other value shows the styled accept button, whose listener passes the row position to
 * NewFriendOnClickAddFriendListener. The adapter changes neither its list nor the entry's state;
 * accepting is left to the listener.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;

import java.util.List;

public class NewFriendsAdapter extends BaseAdapter {
	private Context context;
	private NewFriendOnClickAddFriendListener onClickAddFriendListener;

	public NewFriendsAdapter(Context context, List<UserEntity> userEntities,
			NewFriendOnClickAddFriendListener onClickAddFriendListener) {
		this.context = context;
		this.userEntities = userEntities;
		this.onClickAddFriendListener = onClickAddFriendListener;
	}

	/**
	 * Held by reference; the positions handed to the listener index into it.
	 */
	private List<UserEntity> userEntities;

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

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newfriend, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_item_newfriend_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_newfriend_name);
			holder.btnNewFriend = (Button) convertView
					.findViewById(R.id.btn_item_newfriend);
			holder.view = convertView.findViewById(R.id.v_item_newfriend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// sHeadImg is a path relative to AppConfig.URL_IP. A null value skips the load and shows
		// the default icon.
		if (userEntities.get(position).sHeadImg != null) {
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP
					+ userEntities.get(position).sHeadImg, holder.ivIcon,
					YunFengAppliction.inintOptions(R.drawable.img_user_icon_default));
		} else {
			YunFengAppliction.loader.cancelDisplayTask(holder.ivIcon);
			holder.ivIcon.setImageResource(R.drawable.img_user_icon_default);
		}
		// State 2 is drawn as already added: white background, gray 0xffbbbbbb text, and clicking
		// turned off.
		if (userEntities.get(position).iState == 2) {
			holder.btnNewFriend.setBackgroundColor(Color.WHITE);
			holder.btnNewFriend.setClickable(false);
			holder.btnNewFriend.setFocusable(false);
			holder.btnNewFriend.setText("已添加");
			holder.btnNewFriend.setTextColor(0xffbbbbbb);
		} else {
			holder.btnNewFriend
					.setBackgroundResource(R.drawable.selector_apply_btn_bg);
			holder.btnNewFriend.setClickable(false);
			holder.btnNewFriend.setFocusable(false);
			holder.btnNewFriend.setText("接收");
			holder.btnNewFriend.setTextColor(Color.WHITE);
			// On Android, setOnClickListener makes the view clickable again, which undoes the
			// setClickable(false) above, so the accept button does respond.
			holder.btnNewFriend
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Only the position is passed, so the listener must index the same
							// list this adapter shows.
							onClickAddFriendListener
									.onClickAddFriendListener(position);
						}
					});
		}
		holder.tvName.setText(userEntities.get(position).sNickName);
		// Hides the divider below the last row; with 3 users, only position 2 hides it. GONE also
		// drops the divider's space.
		if (position == userEntities.size() - 1) {
			holder.view.setVisibility(View.GONE);
		} else {
			holder.view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private Button btnNewFriend;
		private View view;

	}

	public interface NewFriendOnClickAddFriendListener {
		void onClickAddFriendListener(int position);
	}
}
