/*
 * Shows UpLoadImage entries as item_my_photo cells. An entry whose imagePath is "addPic" acts as
 * the add-picture cell, and the rest show a photo with an optional delete mark. Web images go
 * through the shared YunFengAppliction loader, and local paths go through the project's
 * ImageLoader. Delete taps are passed back by position through a promoteAdapter.deleteCallback.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UpLoadImage;
import com.ixsario.daieducation.util.ImageLoader;

import java.util.List;

public class PersonInfoPicAdapter extends BaseAdapter {

	private Context context;
	private List<UpLoadImage> imgList;
	private promoteAdapter.deleteCallback callback;
	public PersonInfoPicAdapter(Context context, List<UpLoadImage> imgList,promoteAdapter.deleteCallback callback ) {
		this.context = context;
		this.imgList = imgList;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new cell and ignores convertView, so no recycled state needs
		// resetting. The tag set below is not read back in this class.
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_my_photo, null);

		holder.item_my_photo = (ImageView) view
				.findViewById(R.id.item_my_photo);
		holder.item_img_delete = (ImageView) view
				.findViewById(R.id.item_img_delete);
		view.setTag(holder);
		
		// imagePath must be non-null, since equals and contains are called on it.
		if (imgList.get(position).imagePath.equals("addPic")) {
			holder.item_my_photo.setImageResource(R.drawable.img_add);
		} else {
			if (imgList.get(position).imagePath.contains("http")) {
				YunFengAppliction.loader.displayImage(imgList.get(position).imagePath,
						holder.item_my_photo,
						YunFengAppliction
								.inintOptions(R.drawable.pictures_no));
			} else {
				// Local files use the ImageLoader singleton obtained with the arguments 3 and
				// Type.LIFO.
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(imgList.get(position).imagePath, holder.item_my_photo);
			}
			// Only photo cells set the delete mark's visibility. The "addPic" cell keeps whatever
			// item_my_photo declares.
			if (imgList.get(position).isCanDel) {
				holder.item_img_delete.setVisibility(View.VISIBLE);
			} else {
				holder.item_img_delete.setVisibility(View.GONE);
			}
		}
		holder.item_img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.deleteClick(position);
			}
		});
		return view;
	}

	private class ViewHolder {
		private ImageView item_my_photo;
		private ImageView item_img_delete;
	}
}
