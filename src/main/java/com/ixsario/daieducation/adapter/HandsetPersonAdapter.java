/*
 * Shows HandsetPerson entries as rows with an avatar, nickname, time and badge button, and
 * forwards taps to a HandsetCallback supplied by the caller. The badge button looks and acts by
 * bIsBadges. Already badged rows show plain gray text and ignore taps. The rest show a button that
 * reports handsetClick with the row position. Avatar taps always report userIconClick.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.HandsetPerson;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.RoundImageView;

import java.util.List;

/**
 * 已赠送列表
 */
public class HandsetPersonAdapter extends BaseAdapter {

	private Context context;

	private List<HandsetPerson> lists;
	// 接口回调
	private HandsetCallback callback;

	public HandsetPersonAdapter(Context context,
			HandsetCallback callback,
			List<HandsetPerson> lists) {
		super();
		this.context = context;
		this.lists = lists;
		this.callback = callback;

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
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_handset_person_info, null);
			holder.item_user_icon = (RoundImageView) convertView.findViewById(R.id.riv_handset_person_icon);
			holder.item_tv_name = (TextView) convertView.findViewById(R.id.tv_handset_person_nickname);
			holder.item_tv_time = (TextView) convertView.findViewById(R.id.tv_handset_person_time);
			holder.tv_handset = (TextView) convertView.findViewById(R.id.tv_handset);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		// sHeadImg is passed to the loader as is, with no AppConfig.URL_IP prefix.
		YunFengAppliction.loader.displayImage(lists.get(position).sHeadImg, holder.item_user_icon,
				YunFengAppliction.inintOptions(R.drawable.pictures_no));
		holder.item_tv_name.setText(lists.get(position).sNickName);
		holder.item_tv_time.setText(Utils.utilData(lists.get(position).dInsertTime));
		
		// 已赠送的徽章
		if (lists.get(position).bIsBadges) {
			// Setting background and text colour in both branches keeps a recycled row from
			// keeping the other state's look.
			holder.tv_handset.setBackground(null);
			holder.tv_handset.setTextColor(0xff555555);
			holder.tv_handset.setText("已赠徽章");
		} else {
			holder.tv_handset.setBackgroundResource(R.drawable.selector_apply_btn_bg);
			holder.tv_handset.setTextColor(0xffffffff);
			holder.tv_handset.setText("赠徽章");
		}
		
		// item的事件处理
		holder.item_user_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.userIconClick(position);
			}
		});
		holder.tv_handset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bIsBadges is read at tap time, so a row whose entry was marked after binding
				// also ignores the tap.
				if (!lists.get(position).bIsBadges) {
					callback.handsetClick(position);
				}
			}
		});

		return convertView;
	}

	public interface HandsetCallback {
		void handsetClick(int position);

		void userIconClick(int position);
	}

	private static class ViewHolder {
		private RoundImageView item_user_icon;

		private TextView item_tv_name;
		private TextView item_tv_time;
		private TextView tv_handset;
	}
 
}
