/*
 * Lists PromoteOrder records in item_promote_order rows with the buyer's avatar and nickname, the
 * booking time, the order number and the amount. Rows are recycled through a static ViewHolder
 * kept in the view tag. Avatar and nickname both come from the single UserInfo field. Tapping a
 * row's delete icon calls DelCallback.deleteClick with the row position and an empty message.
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
import com.ixsario.daieducation.entity.PromoteOrder;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.RoundImageView;

import java.util.List;

public class PromoteOrderAdapter extends BaseAdapter {

	private Context context;
	private DelCallback callback;
	private int iState;
	/**
	 * The list is held by reference and not copied. It must be non-null, because getCount reads
	 * its size.
	 */
	private List<PromoteOrder> lists;

	public PromoteOrderAdapter(Context context, DelCallback delCallback, int iState, List<PromoteOrder> lists) {
		this.context = context;
		this.callback = delCallback;
		this.iState = iState;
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
		// Ids equal positions, so they shift when records are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated. Recycled rows reuse the
		// holder from the tag.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_promote_order, null);
			holder.riv_usericon = (RoundImageView) convertView.findViewById(R.id.riv_promote_order_usericon);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_promote_order_delete);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_promote_order_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_promote_order_time);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_promote_order_num);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_promote_order_count);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// UserInfo has the form "imagePath|nickname". The bar is escaped because split takes a
		// regex, and the limit -1 keeps empty parts. For example, "head/1.png|Amy" gives icon
		// URL_IP + "head/1.png" and nickname "Amy". A value without a bar shows pictures_no and
		// no nickname.
		if (lists.get(position).UserInfo.contains("|")) {
			// UserInfo must be non-null. With more than one bar, only the first two parts are
			// used: "a.png|Amy|x" shows the icon at URL_IP + "a.png" and the nickname "Amy". With
			// "a.png|", the kept empty last part makes index 1 give "" instead of going out of
			// range.
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP + lists.get(position).UserInfo.split("\\|", -1)[0], holder.riv_usericon, YunFengAppliction.inintOptions(R.drawable.pictures_no));
			holder.tv_nickname.setText(lists.get(position).UserInfo.split("\\|", -1)[1]);
		} else {
			// The pending load on this recycled view is cancelled before the placeholder is set,
			// so that an earlier row's avatar does not replace it later. The nickname is cleared
			// for the same reason.
			YunFengAppliction.loader.cancelDisplayTask(holder.riv_usericon);
			holder.riv_usericon.setImageResource(R.drawable.pictures_no);
			holder.tv_nickname.setText("");
		}
		holder.tv_time.setText(Utils.utilData(lists.get(position).dBookTime));
		holder.tv_order_num.setText("订单号:" + lists.get(position).sOrderNum);
		holder.tv_count.setText("数量:" + lists.get(position).iAmount);

		// The listener is reset on every bind, so the captured position matches the row now shown.
		// The message argument is always empty here.
		holder.img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.deleteClick(position, "");
			}
		});
		return convertView;
	}


	/**
	 * Callback for the delete icon. The position indexes the list given to the constructor.
	 */
	public interface DelCallback {
		public void deleteClick(int position, String message);
	}

	private static class ViewHolder {
		private RoundImageView riv_usericon;
		private ImageView img_delete;
		private TextView tv_nickname;
		private TextView tv_time;
		private TextView tv_order_num;
		private TextView tv_count;
	}
}
