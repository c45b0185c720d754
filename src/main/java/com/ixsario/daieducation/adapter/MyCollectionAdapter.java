/*
 * Shows a list of MyCollection entries, one item_my_collection row each, with an image, a title, a
 * formatted insert time, a divider image and a delete icon. Rows are recycled through the tagged
 * ViewHolder. The delete icon gets a new listener on each bind, so it reports the row's current
 * position and entry ID to the deleteCallback. The adapter itself removes nothing; that is left to
 * the callback.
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
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.MyCollection;
import com.ixsario.daieducation.util.Utils;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
	private Context context;
	private deleteCallback callback;

	public MyCollectionAdapter(Context context, List<MyCollection> lists,
			deleteCallback callback) {
		this.context = context;
		this.lists = lists;
		this.callback = callback;
	}

	/**
	 * Held by reference; its size sets the row count and decides which row is last.
	 */
	private List<MyCollection> lists;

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
					R.layout.item_my_collection, null);
			holder.img_collection_icon = (ImageView) convertView
					.findViewById(R.id.img_collection_icon);
			holder.tv_collection_title = (TextView) convertView
					.findViewById(R.id.tv_collection_title);
			holder.tv_collection_time = (TextView) convertView
					.findViewById(R.id.tv_collection_time);
			holder.img_xuxian = (ImageView) convertView.findViewById(R.id.img_xuxian);
			holder.img_collection_delete = (ImageView) convertView
					.findViewById(R.id.img_collection_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// sImgUrl is passed as the whole address, with no AppConfig.URL_IP prefix.
		YunFengAppliction.loader.displayImage(lists.get(position).sImgUrl, holder.img_collection_icon,
				YunFengAppliction.inintOptions(R.drawable.pictures_no));
		holder.tv_collection_title.setText(lists.get(position).sTitle);
		holder.tv_collection_time.setText(Utils.utilData(lists.get(position).dInsertTime));
		// Hides img_xuxian on the last row only; with 5 entries, only position 4 hides it.
		// INVISIBLE keeps its space in the layout.
		if(position+1==lists.size()){
			holder.img_xuxian.setVisibility(View.INVISIBLE);
		}else{
			holder.img_xuxian.setVisibility(View.VISIBLE);
		}
		holder.img_collection_delete
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the list when the icon is tapped, not when the row is bound, so
						// the position must still be in range at that moment.
						callback.deleteClick(position, lists.get(position).ID);
					}
				});

		return convertView;
	}

	private static class ViewHolder {
		private ImageView img_collection_icon;
		private TextView tv_collection_title;
		private TextView tv_collection_time;
		private ImageView img_collection_delete;
		private ImageView img_xuxian;
	}

	public interface deleteCallback {
		void deleteClick(int position, String id);
	}

}
