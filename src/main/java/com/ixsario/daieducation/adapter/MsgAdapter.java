/*
 * Feeds a list of Message entries to a list view, one inflated item_msg row per entry. getView
 * reuses a recycled row through the ViewHolder stored in its tag. It then loads the head image
 * from AppConfig.URL_IP plus the entry's path, shows the read count unless it is "0", and splits
 * the message text into detail and time.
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
import com.ixsario.daieducation.entity.Message;
import com.ixsario.daieducation.weight.RoundImageView;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private Context context;

	public MsgAdapter(Context context, List<Message> lists) {
		this.context = context;
		this.lists = lists;
	}

	/**
	 * Held by reference, not copied; count, item and bind all read it live, so its size is the row
	 * count.
	 */
	private List<Message> lists;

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
		// The position serves as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its views; a recycled row gives back its
		// holder from the tag, which saves the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msg, null);
			holder = new ViewHolder();
			holder.riv_item_msg_icon = (RoundImageView) convertView
					.findViewById(R.id.riv_item_msg_icon);
			holder.tv_item_msg_num = (TextView) convertView
					.findViewById(R.id.tv_item_msg_num);
			holder.tv_item_msg_name = (TextView) convertView
					.findViewById(R.id.tv_item_msg_name);
			holder.tv_item_msg_detail = (TextView) convertView
					.findViewById(R.id.tv_item_msg_detail);
			holder.tv_item_msg_time = (TextView) convertView
					.findViewById(R.id.tv_item_msg_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		YunFengAppliction.loader.displayImage(AppConfig.URL_IP+lists.get(position).sHeadImg, holder.riv_item_msg_icon,
				YunFengAppliction.inintOptions(R.drawable.pictures_no));
		// iReadCount is text: the exact string "0" hides the count view, and any other value, such
		// as "3", is shown as it is.
		if(lists.get(position).iReadCount.equals("0")){
			holder.tv_item_msg_num.setVisibility(View.GONE);
		}else{
			holder.tv_item_msg_num.setVisibility(View.VISIBLE);
			holder.tv_item_msg_num.setText(lists.get(position).iReadCount);
		}
		holder.tv_item_msg_name.setText(lists.get(position).sNickName);
		// message holds the detail and the time joined by '|'. For example, "hello|10:30" shows
		// "hello" as the detail and "10:30" as the time; a text without '|' has no time. The literal
		// text "null" empties both.
		if(!lists.get(position).message.equals("null")){
			String[] strMessage = lists.get(position).message.split("\\|");
			holder.tv_item_msg_detail.setText(strMessage[0]);
			holder.tv_item_msg_time.setText(strMessage.length > 1 ? strMessage[1] : "");
		} else {
			holder.tv_item_msg_detail.setText("");
			holder.tv_item_msg_time.setText("");
		}
		convertView.setTag(holder);

		return convertView;
	}

	class ViewHolder {
		private RoundImageView riv_item_msg_icon;
		private TextView tv_item_msg_num;
		private TextView tv_item_msg_name;
		private TextView tv_item_msg_detail;
		private TextView tv_item_msg_time;

	}
}
