/*
 * Collects feedback text and a contact, checks them, and posts them as JSON through HttpUtilHelper
 * with the user ID as the token. The title-bar button starts the check and the send. The radio
 * group sets the type code that goes with it. The request tag comes back as tab in
 * successCallback, which closes the loading dialog and either finishes the screen or shows the
 * server's Err text.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,HttpUtilHelper.HttpUtilHelperCallback{

	//提交意见反馈接口
	private static final int PERSONALCENTER_INSERTFEEDBACK = 0;

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_title_bar_right)
	private Button btn_title_bar_right;
	
	@ViewInject(R.id.edt_feedback_contact)
	private EditText edt_feedback_contact;
	
	@ViewInject(R.id.edt_feedback_content)
	private EditText edt_feedback_content;
	
	@ViewInject(R.id.rg_feedback_fklx)
	private RadioGroup rgp;
	
	/**
	 * The default "2" matches the product-suggestion button. The radio group maps complaint to
	 * "1", program error to "3" and suggestion to "2".
	 */
	private String feedType="2";//问题类型
	private String ContactWay = "";//联系方式
	private String Content = "";//反馈内容
	private String data = "";//日期
	
	private HttpUtilHelper httpUtilHelper;
	private LoadingDialog dialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		inintView();
	}

	private void inintView() {
		// ViewUtils.inject fills the @ViewInject fields, so it must run before any of them is used
		// below.
		ViewUtils.inject(this);
		// This activity is passed as the callback, so results arrive in successCallback and
		// errorCallback.
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		
		tvTitle.setText("意见反馈");
		btn_title_bar_right.setVisibility(View.VISIBLE);
		btn_title_bar_right.setText("提交");
		btn_title_bar_right.setOnClickListener(this);
		rgp.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:// 返回
			finish();
			break;
		case R.id.btn_title_bar_right:// 提交
			Content	= edt_feedback_content.getText().toString().trim();
			ContactWay = edt_feedback_contact.getText().toString().trim();
			// The timestamp is local time in a 24-hour yyyy-MM-dd HH:mm:ss pattern, taken when the
			// button is pressed.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			data=df.format(new Date());// new Date()为获取当前系统时间
			
			//如果联系方式和反馈内容为空，提示不能为空
			if(Utils.isEmpty(Content) || Utils.isEmpty(ContactWay)){
				Utils.showToast(this, "亲，联系方式和反馈内容不能为空！");
				return;
			}
			
			// The contact is accepted if it passes either the phone check or the QQ check; it is
			// rejected only when both fail.
			if(!Utils.isValidPhoneNum(ContactWay) && !Utils.isCheckQQ(ContactWay)){
				Utils.showToast(this, "请输入有效的联系方式");
				return;
			}
			
			// Reached only after both checks pass, so a failed check neither shows the dialog nor
			// sends a request.
			personalCenterInsertFeedback(feedType,ContactWay,Content,data);
			
			
			
			
			break;

		default:
			break;
		}
	}

	
	
	
	/**========================================网络请求===========================================================*/
	
	
	//网络请求需求提交
	private void personalCenterInsertFeedback(String feedType,
			String contactWay, String content, String data) {
		
		// JSONObject.quote wraps each value in quotes and escapes quotes and backslashes, so user
		// text such as a"b cannot break the body. The timestamp goes under the key "date".
		String sInput = "{\"feedType\":"+JSONObject.quote(feedType)+",\"ContactWay\":"+JSONObject.quote(contactWay)+",\"Content\":"+JSONObject.quote(content)+",\"date\":"+JSONObject.quote(data)+"}";
		// The dialog opened here is closed in both callbacks.
		Utils.showDialog(dialog);
		// The logged-in user's ID is appended as the token query parameter.
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_PERSONALCENTER_INSERTFEEDBACK+ "?token="
				+ YunFengAppliction.userEntity.ID, PERSONALCENTER_INSERTFEEDBACK);
	}

	
	
	
	
	
	
	
	
	
	
	
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// A checked id not listed here leaves feedType unchanged.
		switch(id){
		case R.id.rb_feedback_ts://投诉
			feedType="1";
			break;
		case R.id.rb_feedback_cxcw://程序出错
			feedType="3";
			break;
		case R.id.rb_feedback_cpjy://产品建议
			feedType="2";
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed before parsing, so it closes even when the response cannot be
		// parsed.
		Utils.closeDialog(dialog);
		switch(tab){
		case PERSONALCENTER_INSERTFEEDBACK:
			try {
				JSONObject object = new JSONObject(result);
				// If IsSucceed is false, the server's Err text is shown and the screen stays open.
				// A response that is not JSON, or that lacks these keys, is dropped silently by
				// the catch.
				if(object.getBoolean("IsSucceed")){
					Utils.showToast(this, "您的意见反馈已提交！");
					finish();
				}else{
					Utils.showToast(this, object.getString("Err"));
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// A failed request only closes the dialog, so the user can press submit again.
		Utils.closeDialog(dialog);
	}
	
	
}
