/*
 * Binds Organization entries to home list rows. Each entry's type string, learn, help or custom,
 * decides how the price, apply button and participant count show. Images load through the shared
 * loader, with AppConfig.URL_IP prefixed to the stored paths. The distance column compares the
 * application's stored latitude and longitude with the entry's coordinates. Taps on the apply
 * button go to an applyCallback with the row position, and the caller decides what they do.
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
import com.ixsario.daieducation.entity.Organization;
import com.ixsario.daieducation.util.Utils;

import java.util.List;

public class HomePageAdapter extends BaseAdapter {
	
	private Context context;
	
	private applyCallback callback;
	
	/**
	 * Read by reference on every call; it must not be null.
	 */
	private List<Organization> lists;

	public HomePageAdapter(Context context, applyCallback callback,List<Organization> lists) {
		super();
		this.context = context;
		this.callback = callback;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_list, null);
			
			holder.item_user_icon = (ImageView) convertView.findViewById(R.id.item_user_icon);
			holder.item_advertise = (ImageView) convertView.findViewById(R.id.item_img_organization_advertise);
			holder.item_tv_organization_name = (TextView) convertView.findViewById(R.id.item_tv_organization_name);
			holder.item_tv_promote_time = (TextView) convertView.findViewById(R.id.item_tv_promote_time);
			holder.item_tv_price = (TextView) convertView.findViewById(R.id.item_tv_price);
			holder.item_tv_apply = (TextView) convertView.findViewById(R.id.item_tv_apply);
			holder.item_tv_organization_summary = (TextView) convertView.findViewById(R.id.item_tv_organization_summary);
			holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
			holder.item_tv_users = (TextView) convertView.findViewById(R.id.item_tv_users);
			holder.item_tv_comment = (TextView) convertView.findViewById(R.id.item_tv_comment);
			holder.item_img_users = (ImageView) convertView.findViewById(R.id.item_img_users);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//返回请求数据内容
		// 头像
		YunFengAppliction.loader.displayImage(AppConfig.URL_IP+lists.get(position).sClientHeadImg, 
				holder.item_user_icon, YunFengAppliction.inintOptions(R.drawable.pictures_no));
		
		//海报预览图
		if (Utils.isEmpty(lists.get(position).sThemeImgUrl1)) {
			// With no poster URL the image is set GONE; the VISIBLE branch restores it for
			// recycled rows before loading.
			holder.item_advertise.setVisibility(View.GONE);
		} else {
			holder.item_advertise.setVisibility(View.VISIBLE);
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP+lists.get(position).sThemeImgUrl1, 
					holder.item_advertise, YunFengAppliction.inintOptions(R.drawable.pictures_no));
		}
		//机构名称
		holder.item_tv_organization_name.setText(lists.get(position).sClientName);
		//时间
		holder.item_tv_promote_time.setText(Utils.utilData(lists.get(position).dInsertTime));
		// type is compared by calling equals on it, so a null type throws. A type outside the
		// three names leaves the price, apply button and users views as the recycled row had them.
		if (lists.get(position).type.equals("learn")) {
			//价格
			holder.item_tv_price.setVisibility(View.VISIBLE);
			// Price text is the yen sign followed by dPrice as concatenated, with no number
			// formatting here.
			holder.item_tv_price.setText("￥"+lists.get(position).dPrice);
			//已报名人数
			holder.item_img_users.setVisibility(View.VISIBLE);
			holder.item_tv_users.setText(lists.get(position).iAmount);
			//是否已经报名
			if (lists.get(position).bIsBought) {
				holder.item_tv_apply.setText("已报名");
				holder.item_tv_apply.setBackground(context.getResources()
						.getDrawable(R.drawable.selector_apply_btn_already));
			}else {
				holder.item_tv_apply.setText("报名");
				holder.item_tv_apply.setBackground(context.getResources()
						.getDrawable(R.drawable.selector_apply_btn_bg));
			}
		}else if (lists.get(position).type.equals("help")) {
			holder.item_tv_price.setVisibility(View.GONE);
			
			// bHasHandler is a string, and only the exact values "false" or "true" change the
			// button; any other value keeps the previous label and background.
			if (lists.get(position).bHasHandler.equals("false")) {
				holder.item_tv_apply.setText("我要帮助");
				holder.item_tv_apply.setBackground(context.getResources()
						.getDrawable(R.drawable.selector_apply_btn_bg));
			}else if (lists.get(position).bHasHandler.equals("true")) {
				holder.item_tv_apply.setText("已联系");
				holder.item_tv_apply.setBackground(context.getResources()
						.getDrawable(R.drawable.selector_apply_btn_already));
			}
			holder.item_img_users.setVisibility(View.VISIBLE);
			// help rows show iJoinPerson as the count, while learn rows show iAmount.
			holder.item_tv_users.setText(lists.get(position).iJoinPerson);
		}else if (lists.get(position).type.equals("custom")) {
			holder.item_tv_price.setVisibility(View.GONE);
			
			if (lists.get(position).bHasHandler.equals("false")) {
				holder.item_tv_apply.setText("联系她");
				holder.item_tv_apply.setBackground(context.getResources()
						.getDrawable(R.drawable.selector_apply_btn_bg));
			}else if (lists.get(position).bHasHandler.equals("true")) {
				holder.item_tv_apply.setText("已联系");
				holder.item_tv_apply.setBackground(context.getResources()
						.getDrawable(R.drawable.selector_apply_btn_already));
			}
			
			// custom rows hide the users icon with INVISIBLE, keeping its space, and leave
			// item_tv_users text untouched.
			holder.item_img_users.setVisibility(View.INVISIBLE);
			
		}
			
		//课程描述
		holder.item_tv_organization_summary.setText(lists.get(position).sTitle);
		//评论数
		holder.item_tv_comment.setText(lists.get(position).iCommentCount);
		//根据经纬度计算距离
		double distance = Utils.getDistance(YunFengAppliction.Latitude, YunFengAppliction.Longitude,
				Double.parseDouble(lists.get(position).iPointLat), Double.parseDouble(lists.get(position).iPointLng));
		
		// The distance is divided by 1000 before setTwocount and the km suffix; a result of 2500
		// passes 2.5.
		holder.item_address.setText(Utils.setTwocount(distance/1000)+"km");
		
		//报名事件
		holder.item_tv_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.applyClick(position);
			}
		});
				
		return convertView;
	}

	public interface applyCallback{
		void applyClick(int position);
	} 
	
	private static class ViewHolder {
		private ImageView item_user_icon;
		private ImageView item_advertise;
		private ImageView item_img_users;
		private TextView item_tv_organization_name;
		private TextView item_tv_promote_time;
		private TextView item_tv_price;
		private TextView item_tv_apply;
		private TextView item_tv_organization_summary;
		private TextView item_address;
		private TextView item_tv_users;
		private TextView item_tv_comment;
		
	}
}
