/*
 * Runs the second step of sign-up. It gathers an optional nickname, sex, birthday, city and
 * avatar, then posts them to the register URL together with the phone and password passed from the
 * first step. Birthday and city come back from picker activities through onActivityResult. The
 * avatar goes from camera or gallery to a crop, then becomes Base64 in strIcon. The fields hold
 * the current choices until the OK button sends them. A successful response opens LoginActivity
 * and closes this screen.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilSelectPhotoDialog;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * @content： 注册信息下一步
 */
public class RegisterNextActivity extends Activity implements UtilSelectPhotoDialog.UtilDialogOnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_register_next_nicheng)
	private EditText etNname;
	@ViewInject(R.id.iv_rn_sex)
	private ImageView ivSex;
	@ViewInject(R.id.tv_rn_borthday)
	private TextView tvBirthday;
	@ViewInject(R.id.tv_rn_city)
	private TextView tvCity;
	@ViewInject(R.id.btn_rn_ok)
	private Button btnRegister;

	@ViewInject(R.id.riv_rn_icon)
	private RoundImageView riv;

	/**
	 * These defaults are sent when the user picks nothing: empty birthday and icon, and sex 1.
	 */
	private String birthday = "";
	private String strCity = "";
	private String strNname = "";
	/**
	 * Value 1 is shown with the sex_nan drawable and 2 with sex_nv; each tap flips between them.
	 */
	private int iSex = 1;
	private String strIcon = "";
	private String strPhone;
	private String strPwd;

	/* 请求码 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * BIRTHDAY and CITY serve both as request codes and as the extra values handed to the pickers.
	 */
	private static final int BIRTHDAY = 10;
	private static final int CITY = 11;
	/**
	 * Tab sent with the register request and checked in successCallback.
	 */
	private static final int REGISTER = 100;

	private HttpUtilHelper httpUtilHelper;
	private UtilSelectPhotoDialog utilDialog;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		YunFengAppliction.addActivity(this);
		strPhone = getIntent().getStringExtra("strPhone");
		strPwd = getIntent().getStringExtra("strPwd");
		inintView();
	}

	private void inintView() {
		ViewUtils.inject(this);
		tvTitle.setText("注册(2/2)");
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.riv_rn_icon:
			// The dialog is created once and reused on later taps. The user's choice comes back
			// through onClickPhone or onClicCamera.
			if (utilDialog == null) {
				utilDialog = new UtilSelectPhotoDialog(this);
			}
			utilDialog.showDialog(this);
			break;
		// 性别选择
		case R.id.iv_rn_sex:
			if (iSex == 1) {
				ivSex.setBackgroundResource(R.drawable.sex_nv);
				iSex = 2;
			} else {
				ivSex.setBackgroundResource(R.drawable.sex_nan);
				iSex = 1;
			}
			break;
		// 生日
		case R.id.ll_rn_borthday:
			Intent intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("time", BIRTHDAY);
			startActivityForResult(intent, BIRTHDAY);
			break;
		case R.id.ll_rn_city:
			Intent intentCity = new Intent(this, ChangeCityActivity.class);
			intentCity.putExtra("city", CITY);
			startActivityForResult(intentCity, CITY);
			break;
		case R.id.btn_rn_ok:
			strNname = etNname.getText().toString().trim();
			// The city is read from the label, so whatever it shows is sent, including the
			// YunFengAppliction.city fallback set in onActivityResult.
			strCity = tvCity.getText().toString();
			// An empty nickname is allowed; only a non-empty one must pass isUserName.
			if (!Utils.isEmpty(strNname) && !Utils.isUserName(strNname)) {
				Utils.showToast(this, "亲，昵称只能有中文和字母");
				break;
			}
			register(strPhone, strPwd, strNname, iSex, birthday, strCity, strIcon);
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 发送注册数据
	private void register(String sPhone, String sPassWord, String sNickName, int iSex, String dBirthday, String sCity, String sHeadImg) {
		// 字符串值经转义后拼入JSON
		String sInput = "{\"sPhone\": " + JSONObject.quote(sPhone) + ",\"sPassWord\": " + JSONObject.quote(sPassWord) + ",\"sNickName\":" + JSONObject.quote(sNickName) +
				",\"iSex\": " + iSex + ",\"dBirthday\": " + JSONObject.quote(dBirthday) + ",\"sCity\": " + JSONObject.quote(sCity) +
				",\"sHeadImg\": " + JSONObject.quote(sHeadImg) + ",\"iEqType\": \"1\"}";
		// iSex goes in as a bare number and iEqType as the fixed string "1". For example, iSex 2
		// yields "iSex": 2.
		Utils.showDialog(dialog);
		// Stays unclickable until successCallback or errorCallback re-enables it, which blocks
		// duplicate submissions.
		btnRegister.setClickable(false);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_REGISTER, REGISTER);
	}

	// 选择照片
	@Override
	public void onClickPhone() {
		// The chosen image returns to onActivityResult under PHOTO_REQUEST_GALLERY.
		Utils.pickPhoto(this, PHOTO_REQUEST_GALLERY);
	}

	// 拍照
	@Override
	public void onClicCamera() {
		// The result returns under PHOTO_REQUEST_TAKEPHOTO, where Utils.tempFile is then sent to
		// the crop.
		Utils.takePhoto(this, PHOTO_REQUEST_TAKEPHOTO);
	}

	@Override
	public void successCallback(int tab, String result) {
		// Re-enabled for every tab, before the response is parsed.
		btnRegister.setClickable(true);
		Utils.closeDialog(dialog);
		switch (tab) {
		case REGISTER:
			try {
				JSONObject object = new JSONObject(result);
				// On success, Msg is shown, login opens and this screen finishes. Otherwise Err is
				// shown and the user can retry. A response that fails to parse leaves the screen
				// unchanged.
				if (object.getBoolean("IsSucceed")) {
					// 服务请求成功
					Utils.showToast(this, object.getString("Msg"));
					startActivity(new Intent(this, LoginActivity.class));
					finish();
				} else {
					Utils.showToast(this, object.getString("Err"));
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		btnRegister.setClickable(true);
		Utils.closeDialog(dialog);
		Utils.showToast(this, "服务请求失败，请检查网络是否连接失败");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// 剪切图片（取消拍照时没有照片）
			if (resultCode == RESULT_OK) {
				// Asks for a 300 by 300 crop, whose result comes back under PHOTO_REQUEST_CUT.
				Utils.startPhotoZoom(this, Uri.fromFile(Utils.tempFile), 300, 300, PHOTO_REQUEST_CUT);
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// The gallery case checks only that data is present, not resultCode.
			if (data != null) {
				Utils.startPhotoZoom(this, data.getData(), 300, 300, PHOTO_REQUEST_CUT);
			}
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// 转为Base64并显示头像
					Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
					// strIcon keeps the Base64 form of the cropped bitmap, which register sends as
					// sHeadImg.
					strIcon = Utils.bitmapToBase64(bitmap);
					riv.setImageBitmap(bitmap);
				}
			}
			break;
		// 日期选择
		case BIRTHDAY:
			// Only a returned non-null time replaces birthday, so cancelling keeps the earlier
			// choice.
			if (data != null && data.getStringExtra("time") != null) {
				birthday = data.getStringExtra("time");
				tvBirthday.setText(birthday);
			}
			break;
		case CITY:
			// When the picker returns no city, the label falls back to YunFengAppliction.city and
			// replaces any earlier choice.
			if (data != null && data.getStringExtra("city") != null) {
				tvCity.setText(data.getStringExtra("city"));
			} else {
				tvCity.setText(YunFengAppliction.city);
			}
			break;

		}
	}
}
