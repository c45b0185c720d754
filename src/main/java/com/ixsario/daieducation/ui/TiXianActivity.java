/*
 * Withdrawal-amount screen. It shows the cached user's balance each time it resumes. On the apply
 * button it parses the typed amount and passes it as the double extra "dTxPrice" to
 * TiXianZiLiaoActivity, then finishes.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TiXianActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_tixian_shenqing)
	private Button btn_tixian_shenqing;

	@ViewInject(R.id.tv_tixian_yue)
	private TextView tv_tixian_yue;
	@ViewInject(R.id.edt_tixian)
	private EditText edt_tixian;

	private double dTxPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian);
		inintView();
	}

	@Override
	protected void onResume() {
		// The balance is re-read on every resume, and YunFengAppliction.userEntity must already be
		// set because it is dereferenced here.
		super.onResume();
		// 余额
		tv_tixian_yue.setText("￥" + Utils.setTwocount(YunFengAppliction.userEntity.dPrice));
	}

	private void inintView() {
		ViewUtils.inject(this);
		tvTitle.setText("提现");
		// Only the apply button gets this listener in code.
		btn_tixian_shenqing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_tixian_shenqing:
			String strPrice = edt_tixian.getText().toString().trim();
			if (Utils.isEmpty(strPrice)) {
				Utils.showToast(this, "请输入提现金额");
			}else{
				try {
					// "12.5" parses to 12.5, while "abc" throws; the catch shows the prompt and
					// break leaves the switch without opening the next screen. Only whether the
					// text parses is checked here.
					dTxPrice=Double.parseDouble(strPrice);
				} catch (NumberFormatException e) {
					Utils.showToast(this, "请输入提现金额");
					break;
				}
				Intent intent = new Intent(this, TiXianZiLiaoActivity.class);
				//传递金额
				intent.putExtra("dTxPrice", dTxPrice);
				startActivity(intent);
				// Finishing removes the amount screen from the back stack once the details screen
				// opens.
				finish();
			}
			
			break;
		default:
			break;
		}

	}

}
