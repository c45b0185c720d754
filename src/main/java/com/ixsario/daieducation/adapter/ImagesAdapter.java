/*
 * Shows one image per entry in a list of server-relative paths. Each row inflates a single
 * ImageView layout and loads through the app-wide image loader. Each path is appended to the
 * configured server base address. One placeholder covers loading, an empty path and a failed load,
 * and results are cached in memory and on disk.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;

import java.util.List;

/**
 * 详情页的图片（服务器上的相对路径）
 */
public class ImagesAdapter extends BaseAdapter {

	private Context context;

	private List<String> urls;

	public ImagesAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_person_pics, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item_person_pic);
		YunFengAppliction.loader.displayImage(AppConfig.URL_IP + urls.get(position), iv,
				YunFengAppliction.inintOptions(R.drawable.pictures_no));
		return convertView;
	}
}
