/*
 * Builds and shows a confirmation dialog with a title and two buttons, using an inflated layout.
 * The constructor stores the context and confirm listener and reads the default display. builder()
 * must run next: it creates the Dialog and looks up the views that setCancelable() and show()
 * later use. show() attaches the click handlers just before the dialog appears.
 */
package com.ixsario.daieducation.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.util.Utils;

public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private RelativeLayout RLayout_bg;
	private TextView tv_delete_cancel, tv_delete_ok, tv_title_warming;
	private Display display;
	private ConfirmClickListener confirmClickListener;

	public AlertDialog(Context context, ConfirmClickListener confirmClickListener) {
		this.context = context;
		this.confirmClickListener = confirmClickListener;
		// The display is kept only so builder() can size the dialog from the screen width.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Returns this so calls can be chained, e.g. new AlertDialog(ctx,
	 * l).builder(t).setCancelable(false).show().
	 */
	public AlertDialog builder(String strTitle) {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

		// 获取自定义Dialog布局中的控件
		RLayout_bg = (RelativeLayout) view.findViewById(R.id.RLayout_bg);
		tv_delete_cancel = (TextView) view.findViewById(R.id.tv_delete_cancel);
		tv_delete_ok = (TextView) view.findViewById(R.id.tv_delete_ok);
		tv_title_warming = (TextView) view.findViewById(R.id.tv_title_warming);
		// A null or empty title leaves the layout's own title text in place.
		if (!Utils.isEmpty(strTitle))
			tv_title_warming.setText(strTitle);

		// 定义Dialog布局和参数
		dialog = new Dialog(context);
		// After the content view is set, the background is sized to 70% of the display width with
		// wrapped height; a 1080 px wide screen gives (int)(1080 * 0.7) = 756 px.
		dialog.setContentView(view);

		// 调整dialog背景大小
		RLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * Runs on every show(), so showing again replaces the earlier handlers instead of adding more.
	 * The cancel button only dismisses the dialog.
	 */
	private void setLayout() {
		tv_delete_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_delete_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so the dialog is still on screen while the
				// callback executes.
				confirmClickListener.comfirm();
				dialog.dismiss();
			}
		});
	}

	public void show() {
		setLayout();
		dialog.show();
	}

	public interface ConfirmClickListener {
		void comfirm();
	}

	public interface CancelClickListener {
		void cancel();
	}
}
