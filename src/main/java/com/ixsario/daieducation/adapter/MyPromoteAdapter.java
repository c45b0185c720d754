/*
 * Lists MyPromote entries in item_my_promote rows whose look depends on two values fixed at
 * construction, type and statu. When type is 2 and statu is 1 or 2, a bottom panel shows the
 * order, paid and refund counts. statu and bIsShelves choose a suffix for the title, and type 3 or
 * 4 with statu 2 marks the title as finished. The edit label reports its row's position and view
 * to editCallback, which does the editing.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.MyPromote;
import com.ixsario.daieducation.util.Utils;

import java.util.List;

public class MyPromoteAdapter extends BaseAdapter {
	private Context context;
	private editCallback callback;

	public MyPromoteAdapter(Context context,
			editCallback callback, List<MyPromote> lists, int type, int statu) {
		this.context = context;
		this.callback = callback;
		this.lists = lists;
		this.type = type;
		this.statu = statu;
	}

	/**
	 * Fixed for the adapter's life, so every row is drawn under the same type and statu pair.
	 */
	private int type;
	private int statu;
	private List<MyPromote> lists;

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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_promote, null);
			holder.rl_bottom_info = (RelativeLayout) convertView
					.findViewById(R.id.rl_bottom_info);
			holder.img_user_photo = (ImageView) convertView
					.findViewById(R.id.img_user_photo);
			holder.tv_promote_edite = (TextView) convertView
					.findViewById(R.id.tv_promote_edite);
			holder.tv_promote_title = (TextView) convertView
					.findViewById(R.id.tv_promote_title);
			holder.tv_promote_time = (TextView) convertView
					.findViewById(R.id.tv_promote_time);
			holder.tv_promote_add_shoppingcart = (TextView) convertView
					.findViewById(R.id.tv_promote_add_shoppingcart);
			holder.tv_promote_pay_money = (TextView) convertView
					.findViewById(R.id.tv_promote_pay_money);
			holder.tv_promote_return_money = (TextView) convertView
					.findViewById(R.id.tv_promote_return_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Same as type == 2 with statu 1 or 2; any other pair, such as type 2 with statu 3, hides
		// the panel.
		if ((type == 2 && statu == 1) || (type == 2 && statu == 2)) {
			holder.rl_bottom_info.setVisibility(View.VISIBLE);
			holder.tv_promote_add_shoppingcart.setText("待付款名额:"
					+ lists.get(position).OrdersNum);
			holder.tv_promote_pay_money.setText("付款名额:"
					+ lists.get(position).iAmount);
			holder.tv_promote_return_money.setText("退款名额:"
					+ lists.get(position).iRefundCount);
		} else {
			holder.rl_bottom_info.setVisibility(View.GONE);
		}
		// Gets a new listener on each bind, so a recycled label reports the position it now shows.
		holder.tv_promote_edite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.editClick(position, v);
			}
		});
		YunFengAppliction.loader.displayImage(lists.get(position).sImgUrl,
				holder.img_user_photo,
				YunFengAppliction.inintOptions(R.drawable.pictures_no));

		// With statu 1 the bare title shows. With statu 2 the suffix is " (已过期)" when bIsShelves
		// is true and " (已下架)" when it is false.
		if (statu == 1) {
			holder.tv_promote_title.setText(lists.get(position).sTitle);
		} else if (statu == 2 && lists.get(position).bIsShelves) {
			holder.tv_promote_title.setText(lists.get(position).sTitle
					+ " (已过期)");
		} else if (statu == 2 && !lists.get(position).bIsShelves) {
			holder.tv_promote_title.setText(lists.get(position).sTitle
					+ " (已下架)");
		}
		// Runs after the block above and overrides its title: type 3 with statu 2 shows the title
		// plus " (已完成)" whatever bIsShelves holds.
		if ((type == 3 || type == 4) && statu == 2) {
			holder.tv_promote_title.setText(lists.get(position).sTitle + " (已完成)");
		}
		holder.tv_promote_time.setText(Utils.utilData(lists.get(position).dInsertTime));
		return convertView;
	}

	private static class ViewHolder {
		private ImageView img_user_photo;
		private TextView tv_promote_edite;
		private TextView tv_promote_title;
		private TextView tv_promote_time;
		private RelativeLayout rl_bottom_info;
		private TextView tv_promote_add_shoppingcart;
		private TextView tv_promote_pay_money;
		private TextView tv_promote_return_money;
	}

	public interface editCallback {
		void editClick(int position, View v);
	}

}
