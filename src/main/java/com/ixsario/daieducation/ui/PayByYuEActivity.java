/*
 * Shows a balance-payment screen without a window title: its views are injected by xUtils, the
 * title text is set in code, and the screen closes when the back view is clicked.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 余额支付
 */
public class PayByYuEActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;

	@ViewInject(R.id.edt_pay_psd)
	private EditText edt_pay_psd;
	@ViewInject(R.id.btn_pay_by_yue_confirm)
	private Button btn_pay_by_yue_confirm;
	@ViewInject(R.id.tv_pay_yue_forget_psd)
	private TextView tv_pay_yue_forget_psd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_by_yue);
		inintView();
	}

	private void inintView() {
		// Injection must come first, because tvTitle stays null until it runs.
		ViewUtils.inject(this);
		tvTitle.setText("余额支付");

	}

	@Override
	public void onClick(View v) {

		// Only the back view has an action; any other id falls through to the default case
		// unchanged.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}

	}

}
