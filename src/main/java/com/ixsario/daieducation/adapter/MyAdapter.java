/*
 * Binds image paths to cells that hold an image and a selection mark, and keeps the picked paths
 * in mSelectedImage. Each bind resets the cell to unpicked, then reapplies the picked look from
 * the list. Each tap toggles the path, capped at seven, and then hands the whole list to the
 * AddImgPath callback.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.util.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {
	private AddImgPath addImgPath;
	private Context context;
	/**
	 * Picked paths in tap order; public and passed out by reference, so changes made outside
	 * affect the cap and the marks.
	 */
	public List<String> mSelectedImage = new LinkedList<String>();

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			AddImgPath addImgPath) {
		super(context, mDatas, itemLayoutId);
		this.addImgPath = addImgPath;
		this.context = context;
	}

	@Override
	public void convert(ViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		// Clears a darkening left from the path this recycled cell showed before.
		mImageView.setColorFilter(null);
		// A path already picked shows as picked again when its cell is rebound.
		if (mSelectedImage.contains(item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(item)) {
					mSelectedImage.remove(item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else {
					// Allows up to seven paths: with six picked, a seventh is added; with seven
					// picked, an eighth only shows a toast.
					if(mSelectedImage.size()<7){
						mSelectedImage.add(item);
						
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}else{
						Utils.showToast(context, "亲，最多可选7张图片");
					}
				}
				// Runs after every tap, even a refused one, so the receiver always gets the
				// current list.
				addImgPath.imgPaths(mSelectedImage);
			}
		});

	}

	public interface AddImgPath {
		void imgPaths(List<String> imgPaths);
	}
}
