/*
 * Binds CommentAboutMe entries to item_comment rows for a list view, and keeps each row's
 * ViewHolder in the view tag for reuse. The flag given at construction picks one of two layouts of
 * the same row. With flag 1 the row shows an avatar and nickname taken from UserInfo plus a
 * content image. With flag 2 the content image is hidden, and sImgUrl and sTitle fill the avatar
 * and nickname. Every row shows sContent and a formatted dInsertTime.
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
import com.ixsario.daieducation.entity.CommentAboutMe;
import com.ixsario.daieducation.util.Utils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Held by reference and read on each call, so it must not be null; getCount, getItem and
	 * getView all index into it.
	 */
	private List<CommentAboutMe> lists;
	// 要转换的成的标志位
	private int flag;

	public CommentAdapter(Context context, List<CommentAboutMe> lists, int flag) {
		super();
		this.context = context;
		this.lists = lists;
		this.flag = flag;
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
		// A new row is inflated only when no recycled view is offered; its views are looked up
		// once and stored as the tag, which the else branch reads back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment, null);
			holder.img_comment_icon = (ImageView) convertView
					.findViewById(R.id.img_comment_icon);
			holder.img_comment_content = (ImageView) convertView
					.findViewById(R.id.img_comment_content);
			holder.tv_comment_nickname = (TextView) convertView
					.findViewById(R.id.tv_comment_nickname);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.img_xuxian_comment = (ImageView) convertView
					.findViewById(R.id.img_xuxian_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row hides img_xuxian_comment. Setting VISIBLE on all other rows also
		// undoes the hiding on a recycled view. With 4 items, position 3 hides it.
		if(position+1==lists.size()){
			holder.img_xuxian_comment.setVisibility(View.INVISIBLE);
		} else {
			holder.img_xuxian_comment.setVisibility(View.VISIBLE);
		}

		// Flag 1: the part of UserInfo before '|' is the avatar path and the part after it is the
		// nickname; without a '|', pictures_no and no nickname show. sImgUrl fills the content
		// image.
		if (flag == 1) {
			YunFengAppliction.loader.displayImage(
					AppConfig.URL_IP + lists.get(position).sImgUrl,
					holder.img_comment_content,
					YunFengAppliction.inintOptions(R.drawable.pictures_no));
			if (lists.get(position).UserInfo.contains("|")) {
				YunFengAppliction.loader.displayImage(
						AppConfig.URL_IP + lists.get(position).UserInfo.split("\\|", -1)[0],
						holder.img_comment_icon,
						YunFengAppliction.inintOptions(R.drawable.pictures_no));
				holder.tv_comment_nickname.setText(lists.get(position).UserInfo.split("\\|", -1)[1]);
			} else {
				// With no '|' the icon's display task is cancelled before pictures_no is set and
				// the nickname is cleared, so nothing bound for a previous row stays on this
				// recycled view.
				YunFengAppliction.loader.cancelDisplayTask(holder.img_comment_icon);
				holder.img_comment_icon.setImageResource(R.drawable.pictures_no);
				holder.tv_comment_nickname.setText("");
			}
		} else if (flag == 2) {
			// The content image is set GONE and nothing in this branch shows it again, which holds
			// because flag is only set in the constructor.
			holder.img_comment_content.setVisibility(View.GONE);

			YunFengAppliction.loader.displayImage(
					AppConfig.URL_IP + lists.get(position).sImgUrl,
					holder.img_comment_icon,
					YunFengAppliction.inintOptions(R.drawable.pictures_no));
			holder.tv_comment_nickname.setText(lists.get(position).sTitle);
		}

		// These two lines run for any flag value, including values other than 1 and 2, which skip
		// the image and nickname binding.
		holder.tv_comment_content.setText(lists.get(position).sContent);
		holder.tv_comment_time.setText(Utils
				.utilData(lists.get(position).dInsertTime));

		return convertView;
	}

	private static class ViewHolder {
		private ImageView img_comment_icon;
		private ImageView img_comment_content;
		private ImageView img_xuxian_comment;
		private TextView tv_comment_nickname;
		private TextView tv_comment_content;
		private TextView tv_comment_time;
	}
}
