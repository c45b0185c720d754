/*
 * Shows and edits the signed-in user's profile, reading and writing the shared record held in
 * YunFengAppliction.userEntity. Setup injects the views, fills them from that record, wires the
 * click handlers and then asks the server for fresh profile data. Edits arrive through dialogs
 * (nickname, sex, address, password checks) or through activities started for a result (cropped
 * photos, city choice). Each edit ends in an HTTP JSON request whose integer tag decides how
 * successCallback handles the reply. Album pictures live in imgList, which is kept ending with an
 * "addPic" placeholder that the grid shows as its add button.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.PersonInfoPicAdapter;
import com.ixsario.daieducation.adapter.promoteAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.dialog.PersonInfoChangeAlertDialog;
import com.ixsario.daieducation.dialog.PersonSexChangeAlertDialog;
import com.ixsario.daieducation.entity.UpLoadImage;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.ImageLoader;
import com.ixsario.daieducation.util.MD5Utils;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.AlertDialog;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.NoScrollGridView;
import com.ixsario.daieducation.weight.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity itself is the listener for clicks, both edit dialogs, the HTTP helper and the
 * picture adapter's delete button, so all their callbacks land in the methods below.
 */
public class PersonInfoActivity extends Activity implements
		View.OnClickListener, PersonInfoChangeAlertDialog.PersonInfoChangeOnClickListener,PersonSexChangeAlertDialog.PersonSexChangeOnClickListener, HttpUtilHelper.HttpUtilHelperCallback, promoteAdapter.deleteCallback{

	@ViewInject(R.id.riv_person_info_user_icon)
	private RoundImageView riv_person_info_user_icon;
	@ViewInject(R.id.tv_person_info_age)
	private TextView tv_person_info_age;
	@ViewInject(R.id.tv_person_info_level)
	private TextView tv_person_info_level;
	@ViewInject(R.id.tv_person_info_username)
	private TextView tv_person_info_username;
	@ViewInject(R.id.layout_person_info_layout_uid)
	private RelativeLayout layout_person_info_layout_uid;
	@ViewInject(R.id.tv_person_info_layout_uid)
	private TextView tv_person_info_layout_uid;
	@ViewInject(R.id.layout_person_info_layout_nickname)
	private RelativeLayout layout_person_info_layout_nickname;
	@ViewInject(R.id.tv_person_info_layout_nickname)
	private TextView tv_person_info_layout_nickname;
	@ViewInject(R.id.layout_person_info_layout_level)
	private RelativeLayout layout_person_info_layout_level;
	@ViewInject(R.id.tv_person_info_layout_level)
	private TextView tv_person_info_layout_level;
	@ViewInject(R.id.layout_person_info_layout_city)
	private RelativeLayout layout_person_info_layout_city;
	@ViewInject(R.id.tv_person_info_layout_city)
	private TextView tv_person_info_layout_city;
	@ViewInject(R.id.layout_person_info_layout_address)
	private RelativeLayout layout_person_info_layout_address;
	@ViewInject(R.id.tv_person_info_layout_address)
	private TextView tv_person_info_layout_address;
	@ViewInject(R.id.layout_person_info_layout_sex)
	private RelativeLayout layout_person_info_layout_sex;
	@ViewInject(R.id.tv_person_info_layout_sex)
	private TextView tv_person_info_layout_sex;
	@ViewInject(R.id.layout_person_info_layout_login_pwd)
	private RelativeLayout layout_person_info_layout_login_pwd;
	@ViewInject(R.id.layout_person_info_layout_pay_pwd)
	private RelativeLayout layout_person_info_layout_pay_pwd;
	@ViewInject(R.id.gv_person_info_pic)
	private NoScrollGridView gv_person_info_pic;
	@ViewInject(R.id.iv_person_info_sex)
	private ImageView iv_person_info_sex;
	@ViewInject(R.id.layout_person_info_sex)
	private LinearLayout layout_person_info_sex;
	@ViewInject(R.id.iv_person_info_background)
    private ImageView iv_person_info_background;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	
	/**
	 * Rebuilt on each text-edit click so that it carries the current value of which.
	 */
	private PersonInfoChangeAlertDialog dialog;
	/**
	 * Built once in inintView with the sex stored at that moment, then reused on every sex click.
	 */
	private PersonSexChangeAlertDialog sexDialog;
	private PersonInfoPicAdapter picAdapter;
	/**
	 * Album entries followed by one "addPic" placeholder. With n pictures the size is n + 1 and
	 * the placeholder sits at index n.
	 */
	private List<UpLoadImage> imgList = new ArrayList<UpLoadImage>();
	private UpLoadImage uImage;
	/**
	 * Selects the text edit in progress: 1 nickname, 3 address, 4 login password, 5 pay password.
	 * confirmClick reads it to decide what the entered text means.
	 */
	private int which = 1;
	private HttpUtilHelper httpUtilHelper;
	private LoadingDialog loadingDialog;
	/**
	 * The pending* values below are stored when a request is sent and read back by
	 * successCallback, so they must still hold the submitted value when the reply arrives.
	 */
	private String newNickName;
	private String newSex;
	private String newCity;
	private String newAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_info);
		inintView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void inintView() {
		// Fills every @ViewInject field. It must run before any of those fields is touched, or
		// they are still null.
		ViewUtils.inject(this);
		
		tvTitle.setText("个人信息");
		
		httpUtilHelper = new HttpUtilHelper(this, this);
		loadingDialog = new LoadingDialog(this);
		sexDialog = new PersonSexChangeAlertDialog(this,YunFengAppliction.userEntity.iSex,this);
		if(!Utils.isEmpty(YunFengAppliction.userEntity.sHeadImg)){
			YunFengAppliction.loader.displayImage(AppConfig.URL_IP+YunFengAppliction.userEntity.sHeadImg, riv_person_info_user_icon, YunFengAppliction.inintOptions(R.drawable.img_user_icon_default));
		}
		tv_person_info_layout_uid.setText(YunFengAppliction.userEntity.ID);
		tv_person_info_username.setText(YunFengAppliction.userEntity.sNickName);
		
		// Sex codes: "1" shows the male icon, label and blue badge, "2" the female ones with a red
		// badge. Any other value leaves the layout defaults.
		if(YunFengAppliction.userEntity.iSex.equals("1")){
			iv_person_info_sex.setBackgroundResource(R.drawable.img_nan);
			tv_person_info_layout_sex.setText("男");
			layout_person_info_sex.setBackground(getResources().getDrawable(R.drawable.shape_blue_sex));
		}else if(YunFengAppliction.userEntity.iSex.equals("2")){
			iv_person_info_sex.setBackgroundResource(R.drawable.img_nv);
			tv_person_info_layout_sex.setText("女");
			layout_person_info_sex.setBackground(getResources().getDrawable(R.drawable.shape_red_sex));
		}
		
		tv_person_info_level.setText(YunFengAppliction.userEntity.iUserLevel+"");
		tv_person_info_layout_nickname.setText(YunFengAppliction.userEntity.sNickName);
		tv_person_info_layout_level.setText(YunFengAppliction.userEntity.iBadgesCount+"");
		tv_person_info_layout_city.setText(YunFengAppliction.userEntity.sCity);
		tv_person_info_layout_address.setText(YunFengAppliction.userEntity.sAddress);
		layout_person_info_layout_nickname.setOnClickListener(this);
		layout_person_info_layout_sex.setOnClickListener(this);
		layout_person_info_layout_city.setOnClickListener(this);
		layout_person_info_layout_address.setOnClickListener(this);
		layout_person_info_layout_login_pwd.setOnClickListener(this);
		layout_person_info_layout_pay_pwd.setOnClickListener(this);
		
		// the last grid item is the "add picture" placeholder
		uImage = new UpLoadImage();
		uImage.imagePath = "addPic";
		imgList.add(uImage);
		picAdapter = new PersonInfoPicAdapter(this, imgList, this);
		gv_person_info_pic.setAdapter(picAdapter);
		gv_person_info_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The last position is the placeholder. For example, with imgList [a, b, addPic] a
				// tap at position 2 gives 2 + 1 == 3 and takes this branch.
				if ((position + 1) == imgList.size()) {
					// A size of 8 means 7 real pictures plus the placeholder, which is the limit
					// the toast states.
					if (imgList.size() == 8) {
						Utils.showToast(PersonInfoActivity.this, "最多只能添加7张图片");
					} else {
						Intent intent = new Intent(PersonInfoActivity.this,CarmerActivity.class);
						intent.putExtra("CROP_X", 400);
						intent.putExtra("CROP_Y", 300);
						startActivityForResult(intent, MY_PHOTO_IMGS);
					}
				} else {
					// A tap on a picture that shows its delete mark only clears the mark; it does
					// not open the viewer.
					if (imgList.get(position).isCanDel) {
						imgList.get(position).isCanDel = false;
						picAdapter.notifyDataSetChanged();
					} else {
						if(imgList != null && imgList.size() > 0){
							ArrayList<String> imgsList = new ArrayList<String>();
							// Skips the placeholder and keeps each path from "/Content" onward.
							// For example, URL_IP + "/Content/x.jpg" becomes "/Content/x.jpg". A
							// path without "/Content" makes indexOf return -1, and substring then
							// throws.
							for(int i=0; i<imgList.size()-1; i++){
								imgsList.add(imgList.get(i).imagePath.substring(imgList.get(i).imagePath.indexOf("/Content"), imgList.get(i).imagePath.length()));
							}
	
							Intent toImagePagerActivity = new Intent(PersonInfoActivity.this, ImagePagerActivity.class);
							toImagePagerActivity.putStringArrayListExtra("image_urls", imgsList);
							// The tapped position is also the index into imgsList, because the
							// placeholder only ever sits after the real pictures.
							toImagePagerActivity.putExtra("image_index", position);
							startActivity(toImagePagerActivity);
						}
					}
				}
			}
		});
		gv_person_info_pic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on the placeholder does nothing. On a real picture it sets isCanDel
				// so the adapter can show the delete control, and returning true stops a normal
				// click from following.
				if(position+1 < imgList.size()){
					imgList.get(position).isCanDel = true;
					picAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		getPersonInfoData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_person_info_background:
			// The crop sizes passed to CarmerActivity differ per target: 800x300 for the
			// background, 200x300 for the head image, 400x300 for album pictures.
			Intent intentBg = new Intent(PersonInfoActivity.this,CarmerActivity.class);
			intentBg.putExtra("CROP_X", 800);
			intentBg.putExtra("CROP_Y", 300);
			startActivityForResult(intentBg, CHANGE_USER_BG);
			break;
		case R.id.riv_person_info_user_icon:
			Intent intentCarmerActivity = new Intent(PersonInfoActivity.this,CarmerActivity.class);
			intentCarmerActivity.putExtra("CROP_X", 200);
			intentCarmerActivity.putExtra("CROP_Y", 300);
			// The head-image pick returns under request code CHANGE_NICKNAME, and onActivityResult
			// handles code 10 as a head-image upload.
			startActivityForResult(intentCarmerActivity,CHANGE_NICKNAME);
			break;
		case R.id.layout_person_info_layout_nickname:
			which = 1;
			dialog = new PersonInfoChangeAlertDialog(this, which, this);
			dialog.builder().setCancelable(true).show();
			break;
		case R.id.layout_person_info_layout_sex:
			sexDialog.build().setCancelable(true).show();
			break;
		case R.id.layout_person_info_layout_city:
			intent = new Intent(this, ChangeCityActivity.class);
			// The city picker's answer comes back through onActivityResult under
			// CHANGE_LOCALL_CITY.
			intent.putExtra("city", 1);
			startActivityForResult(intent,CHANGE_LOCALL_CITY);
			break;
		case R.id.layout_person_info_layout_address:
			which = 3;
			dialog = new PersonInfoChangeAlertDialog(this, which, this);
			dialog.builder().setCancelable(true).show();
			break;
		case R.id.layout_person_info_layout_login_pwd:
			which = 4;
			dialog = new PersonInfoChangeAlertDialog(this, which, this);
			dialog.builder().setCancelable(true).show();
			break;
		case R.id.layout_person_info_layout_pay_pwd:
			which = 5;
			dialog = new PersonInfoChangeAlertDialog(this, which, this);
			dialog.builder().setCancelable(true).show();
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void confirmClick(String str) {
		// The meaning of str depends on which, set by the row that opened the dialog.
		if (which == 1) {
			// 昵称
			if (Utils.isUserName(str)) {
				// The request goes out first and newNickName is set right after. The reply handler
				// copies newNickName into the user record and the views.
				changeNickNameData(str);
				newNickName = str;
				dialog.closeDialog();
			} else {
				Utils.showToast(this, "亲，昵称只能包含中文和字母");
			}
		}else if(which==3){
			changeAddressData(str);
			newAddress = str;
			dialog.closeDialog();
		}else if(which==4){
			// Password rows only compare the MD5 of the input with the stored hash. The real
			// change happens in SetNewPwdActivity, where flag "2" means login password and flag
			// "3" means pay password. The dialog stays open after a wrong password so the user can
			// retry.
			if(MD5Utils.MD5(str).equals(YunFengAppliction.userEntity.sPassWord)){
				Intent intent = new Intent(this,SetNewPwdActivity.class);
				intent.putExtra("title", "修改登录密码");
				intent.putExtra("flag", "2"); 
				intent.putExtra("strPhone", "");
				startActivity(intent);
				dialog.closeDialog();
			}else{
				Utils.showToast(this, "密码输入错误，请重新输入");
			}
		}else if(which==5){
			if(MD5Utils.MD5(str).equals(YunFengAppliction.userEntity.sPassWord)){
				Intent intent = new Intent(this,SetNewPwdActivity.class);
				intent.putExtra("title", "修改支付密码");
				intent.putExtra("flag", "3"); 
				intent.putExtra("strPhone", "");
				startActivity(intent);
				dialog.closeDialog();
			}else{
				Utils.showToast(this, "密码输入错误，请重新输入");
			}
		}
	}

	@Override
	public void cancelClick() {
		dialog.closeDialog();
	}
	
	@Override
	public void sexConfirmClick(String iSex) {
		// newSex is read by the CHANGE_SEX reply handler to choose the icon and text.
		changeSexData(iSex);
		newSex = iSex;
		sexDialog.closeDialog();
	}

	@Override
	public void sexCancelClick() {
		sexDialog.closeDialog();
	}

	/**
	 * Each request tag below is both the third argument to doCommandHttpJson and the case label in
	 * successCallback. Note that CHANGE_NICKNAME (10) is also used as an activity request code.
	 */
	private final static int GET_PERSONINFO_DATA = 0;

	private void getPersonInfoData() {
		String sInput = "";
		// 显示等待对话框
		Utils.showDialog(loadingDialog);
		// The fetch sends an empty body. The user is identified only by the token query parameter,
		// as in every request here.
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_PERSONINFO_DATA + "?token=" + YunFengAppliction.userID,GET_PERSONINFO_DATA);
	}
	
	private final static int CHANGE_NICKNAME = 10;
	private void changeNickNameData(String strNickName) {
		Utils.showDialog(loadingDialog);
		// The body is built by string concatenation, so the nickname goes in verbatim.
		// Utils.isUserName has already limited it to the characters the toast names.
		String sInput = "{\"NickName\":" + "\"" + strNickName + "\"}";
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_UPLOAD_MY_NICKNAME + "?token=" + YunFengAppliction.userID,CHANGE_NICKNAME);
	}
	
	private final static int CHANGE_SEX = 1;
	private void changeSexData(String iSex) {
		Utils.showDialog(loadingDialog);
		String sInput = "{\"Sex\":" + "\"" + iSex + "\"}";
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_CHANGE_SEX + "?token=" + YunFengAppliction.userID,CHANGE_SEX);
	}
	
	
	private final static int CHANGE_CITY = 2;
	private void changeCityData(String strCity) {
		Utils.showDialog(loadingDialog);
		String sInput = "{\"CityName\":" + "\"" + strCity + "\"}";
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_CHANGE_CITY + "?token=" + YunFengAppliction.userID,CHANGE_CITY);
	}
	
	private final static int CHANGE_ADDRESS = 3;
	private void changeAddressData(String strAddress) {
		Utils.showDialog(loadingDialog);
		// JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
		// characters, so any address text yields valid JSON.
		String sInput = "{\"address\":" + JSONObject.quote(strAddress) + "}";
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_CHANGE_ADDRESS + "?token=" + YunFengAppliction.userID,CHANGE_ADDRESS);
	}
	
	private final static int PERSONALCENTER_CHANGEHEADIMAGE = 6;
	private void personalCenterChangeHeadImage(String strImg){
		String sInput = "{\"Image\":" + "\"" + strImg + "\"}";
		Utils.showDialog(loadingDialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_PERSONALCENTER_CHANGEHEADIMAGE + "?token=" + YunFengAppliction.userID,PERSONALCENTER_CHANGEHEADIMAGE);
	}
	
	private final static int UPLOAD_MY_IMAGE = 7;
	private void uploadMyImage(String strImgBase64){
		String sInput = "{\"ImageUrl\":" + "\"" + strImgBase64 + "\"}";
		Utils.showDialog(loadingDialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_UPLOAD_MY_PHOTO + "?token=" + YunFengAppliction.userID,UPLOAD_MY_IMAGE);
	}
	
	private final static int CHANGE_LOCALL_CITY = 30;
	/**
	 * The background upload is sent with tag UPLOAD_MY_BG. CHANGE_LOCALL_CITY, declared just
	 * above, is an activity request code and is not used here.
	 */
	private void uploadMyBg(String strImgBase64){
		String sInput = "{\"sImg\":" + "\"" + strImgBase64 + "\"}";
		Utils.showDialog(loadingDialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_UPLOAD_USER_BG + "?token=" + YunFengAppliction.userID,UPLOAD_MY_BG);
	}
	
	private final static int UPLOAD_MY_BG = 9;
	private final static int DELETE_MY_IMAGE = 8;
	private void deleteMyImage(String imgUrl){
		// Only the part of the URL from "/Content" onward is sent, the same trimming the image
		// viewer uses.
		String sInput = "{\"imgUrl\":" + "\"" + imgUrl.substring(imgUrl.indexOf("/Content"), imgUrl.length()) + "\"}";
		Utils.showDialog(loadingDialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_DELETE_IMAGE + "?token=" + YunFengAppliction.userID,DELETE_MY_IMAGE);
	}

	/**
	 * Set by deleteClick before the confirm dialog opens. The DELETE_MY_IMAGE reply removes this
	 * index from imgList.
	 */
	private int deletePosition;
	@Override
	public void successCallback(int tab, String result) {
		// The loading dialog is closed before any tag is handled, so every reply ends the wait
		// even if parsing fails later.
		Utils.closeDialog(loadingDialog);
		JSONObject jsonObject;
		switch (tab) {
		case GET_PERSONINFO_DATA:
			try{
				jsonObject = new JSONObject(result);
				// The "Data" field holds JSON text that is parsed a second time into its own
				// object.
				JSONObject data = new JSONObject(jsonObject.getString("Data"));
				String sBackGroundPic = data.getString("sBackGroundPic");
				// The server sends a missing background as the literal text "null", and in that
				// case the layout image is kept.
				if(!sBackGroundPic.equals("null")){
					YunFengAppliction.loader.displayImage(AppConfig.URL_IP+sBackGroundPic, iv_person_info_background, YunFengAppliction.inintOptions(R.drawable.img_slide_bg));
				}
				tv_person_info_age.setText(YunFengAppliction.userEntity.strAge);
				tv_person_info_layout_level.setText(data.getString("iBadgesCount"));
				
				String strImage = data.getString("AlbumList");
				if (strImage != null) {
					String[] imgArray = Utils.convertStrToArray(strImage);
					// The list is rebuilt from the server's album. Only URLs containing "/Content"
					// are kept, and the placeholder is appended last. An exception is swallowed,
					// but the finally block still refreshes the grid.
					imgList.clear();
					for (int i = 0; i < imgArray.length; i++) {
						String imgUrl = imgArray[i];
						uImage = new UpLoadImage();
						uImage.imagePath = AppConfig.URL_IP
								+ imgUrl;
						if(uImage.imagePath.contains("/Content")){
							imgList.add(uImage);
						}
					}
					uImage = new UpLoadImage();
					uImage.imagePath = "addPic";
					imgList.add(uImage);
				}

			}catch (Exception e) {
			}finally {
				picAdapter.notifyDataSetChanged();
			}
			break;
		case CHANGE_NICKNAME:
			if (UtilJSONHelper.isSuccess(result)) {
				Toast.makeText(this,"修改成功！",Toast.LENGTH_SHORT).show();
				YunFengAppliction.userEntity.sNickName = newNickName;
				tv_person_info_layout_nickname.setText(YunFengAppliction.userEntity.sNickName);
				tv_person_info_username.setText(YunFengAppliction.userEntity.sNickName);
			} else {
				Toast.makeText(this,"修改失败！",Toast.LENGTH_SHORT).show();
			}
			break;
		case CHANGE_SEX:
			try{
				jsonObject = new JSONObject(result);
				boolean IsSucceed = jsonObject.getBoolean("IsSucceed");
				if(IsSucceed){
					Toast.makeText(this,"修改成功！",Toast.LENGTH_SHORT).show();
					// The new sex is applied to the views and the shared record only when
					// IsSucceed is true. A false result or a parse error changes nothing and shows
					// no message.
					if(newSex.equals("1")){
						iv_person_info_sex.setBackgroundResource(R.drawable.img_nan);
						tv_person_info_layout_sex.setText("男");
						layout_person_info_sex.setBackground(getResources().getDrawable(R.drawable.shape_blue_sex));
					}else if(newSex.equals("2")){
						iv_person_info_sex.setBackgroundResource(R.drawable.img_nv);
						tv_person_info_layout_sex.setText("女");
						layout_person_info_sex.setBackground(getResources().getDrawable(R.drawable.shape_red_sex));
					}
					YunFengAppliction.userEntity.iSex = newSex;
				}
			}catch (Exception e) {}
			break;
			case CHANGE_CITY:
				try{
					jsonObject = new JSONObject(result);
					boolean IsSucceed = jsonObject.getBoolean("IsSucceed");
					if(IsSucceed){
						Toast.makeText(this,"修改成功！",Toast.LENGTH_SHORT).show();
						tv_person_info_layout_city.setText(newCity);
						YunFengAppliction.userEntity.sCity = newCity;
					}
				}catch (Exception e) {}
				break;
			case CHANGE_ADDRESS:
				try{
					jsonObject = new JSONObject(result);
					boolean IsSucceed = jsonObject.getBoolean("IsSucceed");
					if(IsSucceed){
						Toast.makeText(this,"修改成功！",Toast.LENGTH_SHORT).show();
						tv_person_info_layout_address.setText(newAddress);
						YunFengAppliction.userEntity.sAddress = newAddress;
					}
				}catch (Exception e) {}
				break;
		// The server returns the stored head-image path in "Data". That path both loads the round
		// icon and replaces sHeadImg in the shared record.
		case PERSONALCENTER_CHANGEHEADIMAGE:
			try{
					Utils.closeDialog(loadingDialog);
					jsonObject = new JSONObject(result);
					boolean IsSucceed = jsonObject.getBoolean("IsSucceed");
					if(IsSucceed){
						YunFengAppliction.loader.displayImage(AppConfig.URL_IP+jsonObject.getString("Data"), riv_person_info_user_icon, YunFengAppliction.inintOptions(R.drawable.img_user_icon_default));
						YunFengAppliction.userEntity.sHeadImg = jsonObject.getString("Data");
						Utils.showToast(this, "头像修改成功");
					}else{
						Utils.showToast(this, "头像修改失败");
					}
			}catch (Exception e) {}
			break;
		case UPLOAD_MY_IMAGE:
			if(UtilJSONHelper.isSuccess(result)){
				Utils.showToast(this, "上传成功");
				JSONObject data;
				try{
					data = new JSONObject(result);
					String Data = data.getString("Data");
					// Removes the placeholder, appends the uploaded image's URL, then adds the
					// placeholder back. For example, [a, addPic] becomes [a, b, addPic].
					imgList.remove(imgList.size()-1);
					uImage = new UpLoadImage();
					uImage.imagePath = AppConfig.URL_IP+Data;
					imgList.add(uImage);
					uImage = new UpLoadImage();
					uImage.imagePath = "addPic";
					imgList.add(uImage);
				}catch(Exception e){
					
				}
				
			}else{
				Utils.showToast(this, "上传失败，请稍后重试");
			}
			
			picAdapter.notifyDataSetChanged();
			break;
		case DELETE_MY_IMAGE:
			if(UtilJSONHelper.isSuccess(result)){
				Utils.showToast(this, "删除成功");
				// deletePosition still holds the index from deleteClick. A failed delete leaves
				// the list unchanged.
				imgList.remove(deletePosition);
			}else{
				Utils.showToast(this, "删除失败，请稍后重试");
			}
			picAdapter.notifyDataSetChanged();
			break;
		case UPLOAD_MY_BG:
			if(UtilJSONHelper.isSuccess(result)){
				Utils.showToast(this, "上传成功");
				// On success the background is shown from the local cropped file in bgPath, not
				// from a server URL, and that path is saved in YunFengAppliction.localPicPath.
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(bgPath, iv_person_info_background);
				YunFengAppliction.localPicPath = bgPath;
			}else{
				Utils.showToast(this, "上传失败，请稍后重试");
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// Any failed request, whatever its tag, gets the same connection-failure toast.
		Utils.closeDialog(loadingDialog);
		Toast.makeText(this, "服务器连接失败", Toast.LENGTH_SHORT).show();
	}
	
	
	@Override
	public void deleteClick(final int position) {
		deletePosition = position;
		new AlertDialog(this, new AlertDialog.ConfirmClickListener() {

			@Override
			public void comfirm() {
				// Reads imgList.get(position) only when the user confirms, so the list must not
				// shift between the long press and the confirm.
				deleteMyImage(imgList.get(position).imagePath);
			}
		}).builder("是否确定删除").setCancelable(true).show();
	}

	private final static int CHANGE_USER_BG = 40;
	private final static int MY_PHOTO_IMGS = 20;
	private final static int ZAIXIAN_XUEXI_IMGS = 10;
	/**
	 * Only the album-picture branch of onActivityResult writes this field. The head-image branch
	 * uses a local variable of the same name.
	 */
	private String protraitPath = "";
	private String bgPath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == CHANGE_NICKNAME){
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropper returns a file path under "protraitPath". The file is decoded to
					// a Bitmap and sent as Base64 inside the JSON body.
					String protraitPath = bundle.getString("protraitPath");
					Bitmap bm = BitmapFactory.decodeFile(protraitPath);
					personalCenterChangeHeadImage(Utils.bitmapToBase64(bm));
				}
			}
		}else if(requestCode == MY_PHOTO_IMGS){
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					protraitPath = bundle.getString("protraitPath");
					Bitmap bm = BitmapFactory.decodeFile(protraitPath);
					uploadMyImage(Utils.bitmapToBase64(bm));
				}
			}
		}else if (requestCode == CHANGE_LOCALL_CITY) {
			if (data != null) {
				// Unlike the other branches, this one does not check getExtras() for null before
				// reading "city".
				newCity = data.getExtras().getString("city");
				changeCityData(newCity);
			}
		}else if(requestCode == CHANGE_USER_BG){
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// bgPath is kept in a field because the UPLOAD_MY_BG reply handler displays
					// the same local file.
					bgPath = bundle.getString("protraitPath");
					Bitmap bm = BitmapFactory.decodeFile(bgPath);
					uploadMyBg(Utils.bitmapToBase64(bm));
				}
			}
		}
	}
}
