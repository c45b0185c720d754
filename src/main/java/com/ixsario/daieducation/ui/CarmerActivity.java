/*
 * Lets the user take a photo or pick one, then decodes it downsampled and, when CROP_X and CROP_Y
 * are both positive, crops it to that size. The image is saved as a JPEG and the file path is
 * returned as the protraitPath extra. onActivityResult resolves the image URI and passes it to
 * savePicture, which calls crop. A cancel or any failure finishes the activity without setting a
 * result.
 */
package com.ixsario.daieducation.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.util.Utils;

/**
 * 拍照或从相册选图；调用方给出 CROP_X、CROP_Y 时按该尺寸居中裁剪。图片存成文件，路径以 "protraitPath"
 * 返回；取消时不返回数据
 */
public class CarmerActivity extends Activity implements View.OnClickListener {

	public static final int SELECT_PIC_BY_TACK_PHOTO = 110;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 120;
	/** 不裁剪时图片长边的上限 */
	private static final int MAX_SIDE = 1280;

	private int cropX;
	private int cropY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cramer);
		cropX = getIntent().getIntExtra("CROP_X", 0);
		cropY = getIntent().getIntExtra("CROP_Y", 0);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			Utils.takePhoto(this, SELECT_PIC_BY_TACK_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Utils.pickPhoto(this, SELECT_PIC_BY_PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
				// The camera writes to Utils.tempFile, so the photo is read back from that file
				// rather than from the returned intent.
				uri = Uri.fromFile(Utils.tempFile);
			} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO && data != null) {
				uri = data.getData();
			}
		}
		String path = uri == null ? null : savePicture(uri);
		if (path != null) {
			Intent intent = new Intent();
			intent.putExtra("protraitPath", path);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/** 读出图片，裁剪后存为jpg，返回文件路径；读不出图片时为null */
	private String savePicture(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so the sample size is chosen before pixels
			// are allocated. The stream is reopened for the real decode because this first read
			// consumed it.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int side = Math.max(Math.max(cropX, cropY), MAX_SIDE);
			options.inSampleSize = 1;
			// Doubles inSampleSize while the halved long side would still reach side. Example: a
			// 4000-pixel photo with side 1280 gives 4000/2=2000, which reaches 1280, so the size
			// becomes 2. Then 4000/4=1000 does not reach 1280, so the loop stops and the decode is
			// about 2000 pixels long.
			while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= side) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bm == null) {
				return null;
			}
			if (cropX > 0 && cropY > 0) {
				bm = crop(bm, cropX, cropY);
			}
			File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// External storage is used when available, with the internal files folder as fallback.
			// The timestamp in the name keeps each save from overwriting the previous one.
			File file = new File(dir != null ? dir : getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/** 取图片中间与 x:y 同比例的部分，缩放到 x×y */
	private static Bitmap crop(Bitmap bm, int x, int y) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		// Finds the largest centred window with the x:y ratio. Example: a 1000×800 image cropped
		// to 200×200 gives cw=min(1000,800)=800 and ch=min(800,1000)=800, taken from offset
		// (100,0).
		int cw = Math.min(w, h * x / y);
		int ch = Math.min(h, w * y / x);
		Bitmap part = Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, cw, ch);
		return Bitmap.createScaledBitmap(part, x, y, true);
	}
}
