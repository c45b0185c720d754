/*
 * Shows one agreement text fetched from the server. The "title" extra becomes the bar title and
 * also picks the request type: 5 for the title "商家协议", 4 for any other. With no title, nothing is
 * requested. The reply's Data field is parsed for the title, release time and contents, which fill
 * the three text views.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class MerchantAgreementActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback, View.OnClickListener {

	@ViewInject(R.id.tv_xieyi_title)private TextView tv_title;
	@ViewInject(R.id.tv_xieyi_time)private TextView tv_time;
	@ViewInject(R.id.tv_xieyi_content)private TextView tv_content;
	@ViewInject(R.id.tv_title_bar_title)private TextView tv_title_bar_title;
	
	private LoadingDialog dialog;
	private String strTitle;

	/**
	 * Request tag that comes back in successCallback to route the reply.
	 */
	private final static int GetMerchantAgreement = 0;//获得协议
	private HttpUtilHelper utilHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_agreement);
		YunFengAppliction.addActivity(this);
		initView();
	}
	
	private void initView() {
		ViewUtils.inject(this);
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		
		strTitle = getIntent().getStringExtra("title");
		if (!Utils.isEmpty(strTitle)) {
			tv_title_bar_title.setText(strTitle);
			getMerchantAgree();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
	
	@Override
	public void successCallback(int tab, String result) {
		// Closes the loading dialog on every reply, before any parsing.
		Utils.closeDialog(dialog);
		switch (tab) {
		case GetMerchantAgreement:
			if (UtilJSONHelper.isSuccess(result)) {
				try {  
					JSONObject object = new JSONObject(result);
					// Data is read as text and parsed again into its own object.
					JSONObject dataObject = new JSONObject(object.getString("Data"));
					String sTitle = dataObject.getString("sTitle");
					String sContents = dataObject.getString("sContents");
					String dReleaseTime = dataObject.getString("dReleaseTime");
					
					tv_title.setText(sTitle);
					tv_time.setText(Utils.utilData(dReleaseTime));
					// Eight leading spaces indent the first line of the contents.
					tv_content.setText("        " + sContents);
					
				} catch (Exception e) {
					
				} 	
			} else {
				Utils.showToast(this, "获取协议失败，请稍后重试");
			}
			break;
		}
	}
	
	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		Utils.showToast(this, "服务器连接失败");
	}
	
	private void getMerchantAgree() {
		String sInput = "";
		if (strTitle.equals("商家协议")) {
			// The body is a one-field JSON object, e.g. {"iType":5}.
			sInput = "{\"iType\":" + "5}";
		} else {
			sInput = "{\"iType\":" + "4}";
		}
		
		Utils.showDialog(dialog);
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_BUSINESS_XIEYI, GetMerchantAgreement);
	}
}
