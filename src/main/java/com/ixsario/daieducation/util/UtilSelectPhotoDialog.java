/*
 * Bottom sheet with album, camera and cancel buttons. The dialog is built on the first showDialog
 * call and reused afterwards. The listener is replaced on every call, so taps go to the listener
 * of the latest show.
 */
package com.ixsario.daieducation.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.ixsario.daieducation.R;

/**
 * 底部弹出的选择头像对话框：相册、拍照、取消
 */
public class UtilSelectPhotoDialog implements View.OnClickListener {

	public interface UtilDialogOnClickListener {
		/** 从相册选择 */
		void onClickPhone();

		/** 拍照 */
		void onClicCamera();
	}

	private Activity activity;
	private Dialog dialog;
	private UtilDialogOnClickListener listener;

	public UtilSelectPhotoDialog(Activity activity) {
		this.activity = activity;
	}

	public void showDialog(UtilDialogOnClickListener listener) {
		this.listener = listener;
		if (dialog == null) {
			View view = activity.getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
			view.findViewById(R.id.btn_img).setOnClickListener(this);
			view.findViewById(R.id.btn_photo).setOnClickListener(this);
			view.findViewById(R.id.btn_cancel).setOnClickListener(this);
			dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
			dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dismisses first for every button. Cancel has no case of its own, so it only closes the
		// dialog. listener is set by the time any button can be tapped, since the buttons exist
		// only after showDialog.
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.btn_img:
			listener.onClickPhone();
			break;
		case R.id.btn_photo:
			listener.onClicCamera();
			break;
		}
	}
}
