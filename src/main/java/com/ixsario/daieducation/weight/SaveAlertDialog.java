/*
 * Builds and shows a three-choice dialog for saving a draft, using an inflated layout. The
 * constructor stores the context and listener and reads the default display. builder() must be
 * called before setCancelable() or show(), because it creates the Dialog and finds the three
 * buttons. show() wires the buttons and then displays the dialog; each button closes it.
 */
package com.ixsario.daieducation.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;

public class SaveAlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout LLayout_bg;
	private TextView tv_save_cancel, tv_dont_save_draft, tv_save_draft;
	private Display display;
	private MenueClickListener menueClickListener;

	public SaveAlertDialog(Context context,MenueClickListener menueClickListener) {
		this.context = context;
		this.menueClickListener = menueClickListener;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Returns this for chaining. The title comes from the layout, since no title is passed in.
	 */
	public SaveAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_save, null);

		// 获取自定义Dialog布局中的控件
		LLayout_bg = (LinearLayout) view.findViewById(R.id.LLayout_bg);
		tv_save_draft = (TextView) view.findViewById(R.id.tv_save_draft);
		tv_dont_save_draft = (TextView) view.findViewById(R.id.tv_dont_save_draft);
		tv_save_cancel = (TextView) view.findViewById(R.id.tv_save_cancel);

		// 定义Dialog布局和参数
		dialog = new Dialog(context);
		// The background is set to 85% of the display width with wrapped height; a 1080 px wide
		// screen gives (int)(1080 * 0.85) = 918 px.
		dialog.setContentView(view);

		// 调整dialog背景大小
		LLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public SaveAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * Mapping: the save button calls comfirm(), the don't-save button calls cancel(), and the
	 * cancel button calls neither. Each listener is replaced on every show().
	 */
	private void setLayout() {
		tv_save_draft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menueClickListener.comfirm();
				dialog.dismiss();
			}
		});

		tv_dont_save_draft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menueClickListener.cancel();
				dialog.dismiss();
			}
		});

		tv_save_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void show() {
		setLayout();
		dialog.show();
	}

	/**
	 * Only the save and don't-save buttons call into this listener.
	 */
	public interface MenueClickListener {
		void cancel();

		void comfirm();
	}
}
