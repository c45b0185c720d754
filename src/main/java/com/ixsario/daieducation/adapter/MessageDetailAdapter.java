/*
 * Shows a chat thread of MessageDetail entries, inflating either the friend layout or the own
 * message layout for each row from MessageType. Both layouts take the avatar from the part of
 * userInfo before '|', show sSendMessage, and format dInsertTime through Utils. Each row after the
 * first compares its time with the previous row's and hides its time label when the two are close.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.MessageDetail;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.RoundImageView;

import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {

	private Context context;

	private List<MessageDetail> lists;

	public MessageDetailAdapter(Context context, List<MessageDetail> lists) {
		super();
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
		// A view is inflated fresh on every call, because the two types need different layouts and
		// convertView is not reused. Any MessageType other than "2" is shown as the friend's.
		ViewHolder holder = new ViewHolder();

		if (!lists.get(position).MessageType.equals("2")) {
			// 朋友发来的消息
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend_message, null);
			holder.rimg_icon = (RoundImageView) convertView
					.findViewById(R.id.rimg_friend_icon);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_msg_time);
			holder.tv_msg = (TextView) convertView
					.findViewById(R.id.tv_friend_msg);

			convertView.setTag(holder);

			// Splitting on '|' with no limit returns the whole string when there is no '|', so
			// that whole string is used as the path.
			YunFengAppliction.loader.displayImage(
					AppConfig.URL_IP + lists.get(position).userInfo.split("\\|")[0],
					holder.rimg_icon,
					YunFengAppliction.inintOptions(R.drawable.pictures_no));

			holder.tv_time.setText(Utils
					.utilData(lists.get(position).dInsertTime));
			holder.tv_msg.setText(lists.get(position).sSendMessage);

			// The first row always keeps its time label; later rows compare against position - 1
			// in list order.
			if (position > 0) {
				try {
					// 以 5 分钟为单位计算间隔，不足 5 个单位就隐藏时间
					long gapUnits = Utils.DateCompare(
							Utils.utilData(lists.get(position).dInsertTime)
									+ ":10",
							Utils.utilData(lists.get(position - 1).dInsertTime)
									+ ":10")
							/ (1000L * 60 * 5);
					// DateCompare's result is divided by 300000. If it is in milliseconds, a 20
					// minute gap gives 4 and hides the time, and a 25 minute gap gives 5 and shows
					// it. A negative difference also falls under 5.
					if (gapUnits < 5) {
						holder.tv_time.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (lists.get(position).MessageType.equals("2")) {
			// 自己发出的消息
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_message, null);
			holder.rimg_icon = (RoundImageView) convertView
					.findViewById(R.id.rimg_my_icon);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_my_msg_time);
			holder.tv_msg = (TextView) convertView
					.findViewById(R.id.tv_my_msg);

			convertView.setTag(holder);

			YunFengAppliction.loader.displayImage(
					AppConfig.URL_IP + lists.get(position).userInfo.split("\\|")[0],
					holder.rimg_icon,
					YunFengAppliction.inintOptions(R.drawable.pictures_no));

			holder.tv_time.setText(Utils
					.utilData(lists.get(position).dInsertTime));
			// Only own messages set the text colour to white. The friend layout's colour comes
			// from its layout file, because rows are inflated fresh and never carry a previous
			// colour.
			holder.tv_msg.setTextColor(Color.WHITE);
			holder.tv_msg.setText(lists.get(position).sSendMessage);

			if (position > 0) {
				try {
					// 以 5 分钟为单位计算间隔，不足 5 个单位就隐藏时间
					long gapUnits = Utils.DateCompare(
							Utils.utilData(lists.get(position).dInsertTime)
									+ ":10",
							Utils.utilData(lists.get(position - 1).dInsertTime)
									+ ":10")
							/ (1000L * 60 * 5);
					if (gapUnits < 5) {
						holder.tv_time.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private RoundImageView rimg_icon;
		private TextView tv_time;
		private TextView tv_msg;
	}
}
