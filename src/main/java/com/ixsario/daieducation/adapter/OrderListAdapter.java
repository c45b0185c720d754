/*
 * Binds a list of OrderEntity objects to item_order rows, reusing recycled rows through a
 * ViewHolder kept in the view tag. Each row shows the order's image, name, price, order number and
 * booking time, plus one action button whose label depends on iState. Taps on that button go back
 * to the owner through onClickOrderListListener with the row position. Taps on the row body open
 * OrderDetailActivity directly. The list is held by reference and not copied, so changes the owner
 * makes show up on the next bind.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.OrderEntity;
import com.ixsario.daieducation.ui.OrderDetailActivity;
import com.ixsario.daieducation.util.Utils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderEntity> orderEntities;
	/**
	 * Receives the action-button taps on the UI thread. It must be non-null, because onClick calls
	 * it without a check.
	 */
	private onClickOrderListListener onClickOrderListListener;
	public OrderListAdapter(Context context ,List<OrderEntity> orderEntities, onClickOrderListListener onClickOrderListListener) {
		this.context = context;
		this.orderEntities=orderEntities;
		this.onClickOrderListListener = onClickOrderListListener;
	}

	@Override
	public int getCount() {
		// A null list throws here. Unlike PLAdapter there is no null guard.
		return orderEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return orderEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when orders are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its child views. Recycled rows get the same holder
		// back from the tag, so the lookups happen once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order,
					null);
			holder = new ViewHolder();
			holder.iv_item_order_icon = (ImageView) convertView
					.findViewById(R.id.iv_item_order_icon);
			holder.tv_item_order_title = (TextView) convertView
					.findViewById(R.id.tv_item_order_title);
			holder.tv_item_order_price = (TextView) convertView
					.findViewById(R.id.tv_item_order_price);
			holder.tv_item_order_num = (TextView) convertView
					.findViewById(R.id.tv_item_order_num);
			holder.tv_item_order_time = (TextView) convertView
					.findViewById(R.id.tv_item_order_time);
			holder.btn_item_order_right = (Button) convertView
					.findViewById(R.id.btn_item_order_right);
			holder.llToOrderDetail = (LinearLayout) convertView.findViewById(R.id.ll_item_order_todetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is only requested when a path is present, else pictures_no shows. The path is
		// relative and gets AppConfig.URL_IP put in front.
		if (orderEntities.get(position).sThemeImgUrl != null) {
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP+orderEntities.get(position).sThemeImgUrl,
					holder.iv_item_order_icon,
					YunFengAppliction
							.inintOptions(R.drawable.pictures_no));
		} else {
			YunFengAppliction.loader.cancelDisplayTask(holder.iv_item_order_icon);
			holder.iv_item_order_icon.setImageResource(R.drawable.pictures_no);
		}
		holder.tv_item_order_title.setText(orderEntities.get(position).sEduName);
		holder.tv_item_order_price.setText("￥"+Utils.setTwocount(orderEntities.get(position).dPrice));
		holder.tv_item_order_num.setText("订单号:"+orderEntities.get(position).sOrderNo);
		holder.tv_item_order_time.setText(Utils.utilData(orderEntities.get(position).dBookTime));
		// Label mapping: iState 1 shows "立即支付" (pay now), and 2 shows "申请退款" (apply for refund).
		// Any other value, such as 0 or 3, shows "删除" (delete). The label is set on every bind, so
		// a recycled row never keeps the previous order's label.
		if (orderEntities.get(position).iState==1) {
			holder.btn_item_order_right.setText("立即支付");
		}else if(orderEntities.get(position).iState==2){
			holder.btn_item_order_right.setText("申请退款");
		}else {
			holder.btn_item_order_right.setText("删除");
		}
		// The listener is replaced on each bind, so the captured position is always that of the
		// row now shown. The button reports only the position, so the owner must read iState from
		// the same entity to tell whether the tap means pay, refund or delete.
		holder.btn_item_order_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickOrderListListener.onOrderListClickListener(position);
			}
		});
		holder.llToOrderDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No FLAG_ACTIVITY_NEW_TASK is added, so the context given to the constructor must
				// be an Activity for startActivity to succeed. The detail screen gets the order's
				// ID under the key "orderID".
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderID", orderEntities.get(position).ID);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Callback for the action button. The position indexes the same list the adapter was built
	 * with.
	 */
	public interface onClickOrderListListener{
		void onOrderListClickListener(int position);
	}

	class ViewHolder {
		private ImageView iv_item_order_icon; //图片
		private TextView tv_item_order_title; //标题
		private TextView tv_item_order_price; //价格
		private TextView tv_item_order_num; //订单号
		private TextView tv_item_order_time; //时间
		private Button btn_item_order_right; //右侧按钮
		private LinearLayout llToOrderDetail; //到订单详情
	}

}
