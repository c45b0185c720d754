/*
 * Shows JieDanEntity rows from item_myjiedan with a picture, title, client name, formatted insert
 * time, a badge status line and the user's icon. Rows are recycled through the tagged ViewHolder.
 * Each of the two image views either starts a new load or has its pending load cancelled and a
 * default drawable set, so a recycled row does not keep the previous entry's image. Image paths
 * are joined to AppConfig.URL_IP before loading.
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
import com.ixsario.daieducation.entity.JieDanEntity;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.RoundImageView;

import java.util.List;

public class MyJieDanAdapter extends BaseAdapter {
	private Context context;

	public MyJieDanAdapter(Context context, List<JieDanEntity> jieDanEntities) {
		this.context = context;
		this.jieDanEntities = jieDanEntities;

	}

	/**
	 * Held by reference; count, item and every bind read it live.
	 */
	private List<JieDanEntity> jieDanEntities;

	@Override
	public int getCount() {
		return jieDanEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return jieDanEntities.get(position);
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
					R.layout.item_myjiedan, null);
			holder = new ViewHolder();
			holder.iv_item_myjiedan_pic = (ImageView) convertView
					.findViewById(R.id.iv_item_myjiedan_pic);
			holder.tv_item_myjiedan_title = (TextView) convertView
					.findViewById(R.id.tv_item_myjiedan_title);
			holder.tv_item_myjiedan_time = (TextView) convertView
					.findViewById(R.id.tv_item_myjiedan_time);
			holder.tv_item_myjiedan_hz = (TextView) convertView
					.findViewById(R.id.tv_item_myjiedan_hz);
			holder.tv_item_myjiedan_fbname = (TextView) convertView
					.findViewById(R.id.tv_item_myjiedan_fbname);
			holder.riv_item_myjiedan_icon = (RoundImageView) convertView
					.findViewById(R.id.riv_item_myjiedan_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// sHelpImg is a path relative to AppConfig.URL_IP. A null value skips the load and shows
		// pictures_no.
		if (jieDanEntities.get(position).sHelpImg != null) {
			YunFengAppliction.loader.displayImage(
					AppConfig.URL_IP
							+ jieDanEntities.get(position).sHelpImg,
					holder.iv_item_myjiedan_pic,
					YunFengAppliction.inintOptions(R.drawable.pictures_no));
		} else {
			// Cancels any load still bound to this view from an earlier row, so that load cannot
			// replace the default picture set next.
			YunFengAppliction.loader.cancelDisplayTask(holder.iv_item_myjiedan_pic);
			holder.iv_item_myjiedan_pic.setImageResource(R.drawable.pictures_no);
		}
		holder.tv_item_myjiedan_title
				.setText(jieDanEntities.get(position).sTitle);
		holder.tv_item_myjiedan_fbname
				.setText(jieDanEntities.get(position).sClientName);
		holder.tv_item_myjiedan_time.setText(Utils.utilData(jieDanEntities
				.get(position).dInsertTime));
		// bIsBadges picks the badge text and its ARGB color: opaque orange 0xFFF99121 when true,
		// gray 0xFF666666 when false.
		if (jieDanEntities.get(position).bIsBadges) {
			holder.tv_item_myjiedan_hz.setText("已获徽章");
			holder.tv_item_myjiedan_hz.setTextColor(0xFFF99121);
		} else {
			holder.tv_item_myjiedan_hz.setText("未获徽章");
			holder.tv_item_myjiedan_hz.setTextColor(0xFF666666);
		}
		/**
		 *  setUserInfo
		 */
		// The default icon shows unless an icon is loaded below.
		YunFengAppliction.loader.cancelDisplayTask(holder.riv_item_myjiedan_icon);
		holder.riv_item_myjiedan_icon.setImageResource(R.drawable.img_user_icon_default);
		// UserInfo carries the icon path before its last '|'; for "img/u1.png|x" the path is
		// "img/u1.png". With no '|', or with an empty path, the default icon set above stays.
		if(jieDanEntities.get(position).UserInfo.contains("|")){
		String iconUrl=jieDanEntities.get(position).UserInfo.substring(0, jieDanEntities.get(position).UserInfo.lastIndexOf("|"));
		if(!Utils.isEmpty(iconUrl)){
			// Passes the same default drawable that was set just above.
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP+iconUrl, holder.riv_item_myjiedan_icon, YunFengAppliction.inintOptions(R.drawable.img_user_icon_default));
		}
		
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_item_myjiedan_pic;
		private TextView tv_item_myjiedan_title;
		private TextView tv_item_myjiedan_time;
		private TextView tv_item_myjiedan_hz;
		private TextView tv_item_myjiedan_fbname;
		private RoundImageView riv_item_myjiedan_icon;

	}
}
