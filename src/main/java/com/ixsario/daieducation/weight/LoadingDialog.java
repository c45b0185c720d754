/*
 * A loading dialog with the view_tips_loading layout that a touch outside does not close. The back
 * key still cancels it, as Dialog does by default.
 */
package com.ixsario.daieducation.weight;

import android.app.Dialog;
import android.content.Context;

import com.ixsario.daieducation.R;

/**
 * 网络请求时的加载对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.view_tips_loading);
		setCanceledOnTouchOutside(false);
	}
}
