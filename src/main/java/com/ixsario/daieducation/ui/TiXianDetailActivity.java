/*
 * Withdrawal-detail screen that removes the title bar, inflates its layout and injects a checkbox,
 * amount and card-number text views and a next button. Only the title is filled in, and the click
 * handler closes the screen for the back row alone.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TiXianDetailActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.cb_tixian_detail)
	private CheckBox cb_tixian_detail;
	@ViewInject(R.id.tv_tixian_detail_jine)
	private TextView tv_tixian_detail_jine;
	@ViewInject(R.id.tv_tixian_detail_kahao)
	private TextView tv_tixian_detail_kahao;
	
	@ViewInject(R.id.btn_tixian_detail_next)
	private Button btn_tixian_detail_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian_detail);
		inintView();
	}

	private void inintView() {
		// Runs after setContentView so that the id lookups for the annotated fields find views in
		// the inflated layout.
		ViewUtils.inject(this);
		tvTitle.setText("提现详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}

	}

}
