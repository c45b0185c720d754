/*
 * Looks up an order by the consume verification code the user types, shows its details, and lets
 * the user confirm that it was consumed. A tap on the check button runs getConsumeInfo, which
 * shows the loading dialog and posts the code with tab GET_CONSUME_INFO. successCallback closes
 * the dialog, branches on the tab, stores the order's fields and fills the views. The confirm view
 * then sends the stored code, phone and ID with tab CONFIRM_CONSUME, and a success closes the
 * screen. errorCallback handles a failed connection for both requests.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class ConsumeCheckActivity extends Activity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.edit_check_code)
	private EditText edit_check_code;

	@ViewInject(R.id.tv_consume_confirm)
	private TextView tv_consume_confirm;

	@ViewInject(R.id.sv_order_info)
	private ScrollView sv_order_info;

	@ViewInject(R.id.tv_consume_statu)
	private TextView tv_consume_statu;

	@ViewInject(R.id.img_product_icon)
	private ImageView img_product_icon;
	@ViewInject(R.id.tv_product_name)
	private TextView tv_product_name;
	@ViewInject(R.id.tv_product_price)
	private TextView tv_product_price;

	@ViewInject(R.id.rimg_consumer_icon)
	private RoundImageView rimg_consumer_icon;
	@ViewInject(R.id.tv_consumer_nickname)
	private TextView tv_consumer_nickname;

	@ViewInject(R.id.tv_consume_time)
	private TextView tv_consume_time;
	@ViewInject(R.id.tv_order_num)
	private TextView tv_order_num;
	@ViewInject(R.id.tv_consume_pay_time)
	private TextView tv_consume_pay_time;
	@ViewInject(R.id.tv_consumer_phone)
	private TextView tv_consumer_phone;
	@ViewInject(R.id.tv_consumer_count)
	private TextView tv_consumer_count;
	@ViewInject(R.id.tv_check_code)
	private TextView tv_check_code;
	@ViewInject(R.id.tv_total_price)
	private TextView tv_total_price;
	@ViewInject(R.id.tv_pay_price)
	private TextView tv_pay_price;

	private LoadingDialog dialog;
	private HttpUtilHelper utilHelper;
	/**
	 * Tab values are passed with each request and come back as the tab argument of successCallback
	 * and errorCallback, which is how one callback tells a lookup reply from a confirmation reply.
	 */
	private static final int GET_CONSUME_INFO = 0;
	private static final int CONFIRM_CONSUME = 1;

	/**
	 * Order fields are filled only from the Data object of a lookup and are read back by the
	 * confirm click. A new lookup overwrites them. A lookup that throws part way leaves some
	 * fields from the new order and some from the old one, but the catch hides the confirm button
	 * in that case.
	 */
	private String ID;
	private String edusImgUrl;
	private String sHeadImg;
	private String sTitle;
	private String eduPirce;
	private String sName;
	private String dBookTime;
	private int iState;
	private String sOrderNo;
	private String sConsumeCode;
	private String dPayTime;
	private String sPhone;
	private String iAmount;
	private String dTotalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_check);
		YunFengAppliction.addActivity(this);
		initView();
	}

	private void initView() {
		ViewUtils.inject(this);
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		// The range passed runs from index 4 to the end of the current text. In the text set after
		// a lookup, "实付款：￥" + total, index 4 is where "￥" starts, so the range covers the price
		// part, for example "￥120.00".
		Utils.doubleColorText(this, tv_pay_price, tv_pay_price.getText()
				.toString(), R.color.red, 4,
				tv_pay_price.getText().toString().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_consume_check:
			finish();
			break;
		case R.id.btn_consume_check_confirm:
			// A code that is empty after trimming, such as "   ", only shows the toast and sends
			// no request.
			if (edit_check_code.getText().toString().trim().equals("")) {
				Utils.showToast(this, "请输入消费验证码");
			} else {
				getConsumeInfo(edit_check_code.getText().toString().trim());
			}
			break;
		case R.id.tv_consume_confirm:
			// These values come only from the last successful lookup. Before any lookup they are
			// null.
			consumeConfirm(sConsumeCode, sPhone, ID);
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed before branching, so it closes on every reply whatever its tab or
		// outcome.
		Utils.closeDialog(dialog);
		switch (tab) {
		case GET_CONSUME_INFO:
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject object = new JSONObject(result);
					// A JSON null Data value reads as the text "null" through getString, so this
					// branch treats a missing order as a lookup with no result rather than an
					// error.
					if (object.getString("Data").equals("null")) {
						sv_order_info.setVisibility(View.INVISIBLE);
						tv_consume_confirm.setVisibility(View.INVISIBLE);
						Utils.showToast(this, "没有获取到订单信息，请确认消费验证码无误");
					} else {
						sv_order_info.setVisibility(View.VISIBLE);
						tv_consume_confirm.setVisibility(View.VISIBLE);
						// Data is parsed again from its string form into its own object. A missing
						// key or a non-number iState throws JSONException, which the catch below
						// handles.
						JSONObject dataObject = new JSONObject(
								object.getString("Data"));
						ID = dataObject.getString("ID");
						edusImgUrl = dataObject.getString("edusImgUrl");
						sHeadImg = dataObject.getString("sHeadImg");
						sTitle = dataObject.getString("sTitle");
						eduPirce = dataObject.getString("eduPirce");
						sName = dataObject.getString("sName");
						dBookTime = dataObject.getString("dBookTime");
						iState = dataObject.getInt("iState");
						sOrderNo = dataObject.getString("sOrderNo");
						sConsumeCode = dataObject.getString("sConsumeCode");
						dPayTime = dataObject.getString("dPayTime");
						sPhone = dataObject.getString("sPhone");
						// The shown phone keeps the first 3 characters and everything from index 7
						// onward, e.g. "13812345678" shows as "138****5678"; sPhone itself stays whole
						// for the confirmation. A value shorter than 7 characters throws, and the
						// catch below hides the details and the confirm button.
						String showPhone = sPhone.substring(0, 3) + "****"
								+ sPhone.substring(7, sPhone.length());
						iAmount = dataObject.getString("iAmount");
						dTotalPrice = dataObject.getString("dTotalPrice");
						// Image paths in the reply are relative, so AppConfig.URL_IP is prefixed.
						// The pictures_no drawable is passed in the display options.
						YunFengAppliction.loader.displayImage(AppConfig.URL_IP
								+ edusImgUrl, img_product_icon,
								YunFengAppliction
										.inintOptions(R.drawable.pictures_no));
						// The consumer avatar is loaded only when sHeadImg is non-empty. Otherwise
						// the view keeps whatever image it already had.
						if (!Utils.isEmpty(sHeadImg)) {
							YunFengAppliction.loader.displayImage(
									AppConfig.URL_IP + sHeadImg,
									rimg_consumer_icon,
									YunFengAppliction
											.inintOptions(R.drawable.pictures_no));
						}
						tv_product_name.setText(sTitle);
						tv_product_price.setText("￥" + eduPirce);
						tv_consumer_nickname.setText(sName);
						// Both the booking time and the pay time go through Utils.utilData before
						// they are shown, rather than as the raw reply text.
						tv_consume_time.setText(Utils.utilData(dBookTime));
						tv_order_num.setText(sOrderNo);
						tv_consume_pay_time.setText(Utils.utilData(dPayTime));
						tv_consumer_phone.setText(showPhone);
						tv_consumer_count.setText(iAmount);
						tv_check_code.setText(sConsumeCode);
						tv_total_price.setText("￥" + dTotalPrice);
						tv_pay_price.setText("实付款：￥" + dTotalPrice);
						// The pay label was just rewritten, so the same index-4 range is applied
						// again to the new text.
						Utils.doubleColorText(this, tv_pay_price, tv_pay_price
								.getText().toString(), R.color.red, 4,
								tv_pay_price.getText().toString().length());
						// State codes 1 to 5 each map to a label. Any other value leaves the
						// status text from the previous lookup, or from the layout.
						if (iState == 1) {
							tv_consume_statu.setText("待付款");
						} else if (iState == 2) {
							tv_consume_statu.setText("待消费");
						} else if (iState == 3) {
							tv_consume_statu.setText("已消费");
						} else if (iState == 4) {
							tv_consume_statu.setText("已退款");
						} else if (iState == 5) {
							tv_consume_statu.setText("已失效");
						}
					}
				} catch (Exception e) {
					// malformed order data: nothing of it is shown or confirmed
					sv_order_info.setVisibility(View.INVISIBLE);
					tv_consume_confirm.setVisibility(View.INVISIBLE);
					Utils.showToast(this, "获取订单信息失败");
				}
			} else {
				Utils.showToast(this, "获取订单信息失败");
			}
			break;
		case CONFIRM_CONSUME:
			// A successful confirmation closes the screen. A failure keeps it open with the same
			// stored values, so the confirm view can be tapped again.
			if (UtilJSONHelper.isSuccess(result)) {
				Utils.showToast(this, "验证成功");
				finish();
			} else {
				Utils.showToast(this, "验证失败，请稍后重试");
			}
			break;
		}

	}

	@Override
	public void errorCallback(int tab) {
		// Serves both tabs. The user sees the same toast whether the lookup or the confirmation
		// failed to connect.
		Utils.showToast(this, "服务器连接失败");
		Utils.closeDialog(dialog);
	}

	private void getConsumeInfo(String checkCode) {
		Utils.showDialog(dialog);
		// JSONObject.quote wraps the code in quotes and escapes it, so input 8821 gives the body
		// {"code":"8821"}.
		String sInput = "{\"code\":" + JSONObject.quote(checkCode) + "}";
		// The query string carries the logged-in user's ID as token, so
		// YunFengAppliction.userEntity must be set before this screen sends anything.
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_CONSUME_INFO
				+ "?token=" + YunFengAppliction.userEntity.ID, GET_CONSUME_INFO);
	}

	private void consumeConfirm(String code, String sPhone, String ID) {
		Utils.showDialog(dialog);
		// The values are placed between literal quotes as they are. Code "8821", phone
		// "13800000000" and ID "5" give {"code":"8821","sPhone":"13800000000","ID":"5"}.
		String sInput = "{\"code\":\"" + code + "\",\"sPhone\":\"" + sPhone
				+ "\",\"ID\":\"" + ID + "\"}";
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_CONFIRM_CONSUME
				+ "?token=" + YunFengAppliction.userEntity.ID, CONFIRM_CONSUME);
	}
}
