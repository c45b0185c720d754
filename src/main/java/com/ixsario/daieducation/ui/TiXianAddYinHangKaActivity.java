/*
 * Bank-card entry screen for withdrawals. It removes the title bar, inflates its layout, injects
 * the card-number and holder fields plus the next button, and sets the title. Its click handler
 * only closes the screen for the back row.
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

//提现--添加银行卡
public class TiXianAddYinHangKaActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.edt_add_kahao)
	private EditText edt_add_kahao;
	@ViewInject(R.id.edt_add_chikaren)
	private EditText edt_add_chikaren;
	@ViewInject(R.id.btn_add_yinhangka_next)
	private Button btn_add_yinhangka_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian_add_yinhangka);
		inintView();
	}

	private void inintView() {
		// Injection looks views up by id, so it must follow setContentView or the annotated fields
		// would stay null.
		ViewUtils.inject(this);
		tvTitle.setText("添加银行卡");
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
