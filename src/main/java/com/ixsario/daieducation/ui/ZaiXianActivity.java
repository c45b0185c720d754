/*
 * Lets a user fill in a listing (title, category, details, images, sign-up deadline, capacity,
 * price, address and phone) and submits it to the server as hand-built JSON. An empty "ID" extra
 * starts a new listing and restores any locally saved draft from the database; any other ID
 * fetches that listing and fills the form for editing. Child activities return the category,
 * deadline, address and photos through onActivityResult. Images are held in two lists that must
 * stay index-aligned: a display list that ends in an "addPic" placeholder, and a list of upload
 * strings. Leaving a new form that has content opens a dialog whose confirm and cancel callbacks
 * save or discard the draft.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.promoteAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.PromoteSave;
import com.ixsario.daieducation.entity.UpLoadImage;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.NoScrollGridView;
import com.ixsario.daieducation.weight.SaveAlertDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own listener for grid taps, HTTP results, image delete taps and the save-dialog
 * buttons, so every callback works on the same fields below.
 */
public class ZaiXianActivity extends Activity implements AdapterView.OnItemClickListener, HttpUtilHelper.HttpUtilHelperCallback, promoteAdapter.deleteCallback, SaveAlertDialog.MenueClickListener {
	@ViewInject(R.id.btn_title_bar_right)
	private Button btnRight;
	// title textview
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_zaixian_title)
	private EditText et_zaixian_title;
	@ViewInject(R.id.et_zaixian_xiangqing)
	private EditText et_zaixian_xiangqing;
	@ViewInject(R.id.et_zaixian_person)
	private EditText et_zaixian_person;
	@ViewInject(R.id.et_zaixian_price)
	private EditText et_zaixian_price;
	@ViewInject(R.id.et_zaixian_phone)
	private EditText et_zaixian_phone;

	/**
	 * Both are set on submit: inputDate is the chosen deadline at 23:59:59 and curDate is the
	 * current time; a negative difference blocks submission.
	 */
	private Date curDate;
	private Date inputDate;
	private String endTime;
	/**
	 * Category code from the category picker, the server record or a draft; it is sent along with
	 * the visible category name.
	 */
	private String sPublishCategories;
	/**
	 * City, Longitude and Latitude always arrive together from the address picker, the server
	 * record or a draft, and are sent with the address.
	 */
	private String cityName;
	@ViewInject(R.id.ns_zaixian_imgs)
	private NoScrollGridView ns;
	@ViewInject(R.id.img_select_return_money)
	private ImageView img_select_return_money;
	@ViewInject(R.id.img_select_xieyi)
	private ImageView img_select_xieyi;
	@ViewInject(R.id.tv_zaixian_end_time)
	private TextView tvEndTime;
	@ViewInject(R.id.tv_zaixian_address)
	private TextView tv_zaixian_address;
	@ViewInject(R.id.tv_zaixian_fenlei)
	private TextView tv_zaixian_fenlei;

	private promoteAdapter adapter;
	/**
	 * Display list for the image grid, whose last entry is the "addPic" placeholder that opens the
	 * camera; real images come first, at the same indexes they have in imgBase64Lists.
	 */
	private List<UpLoadImage> img_pathList = new ArrayList<UpLoadImage>();
	private UpLoadImage uImage;
	/**
	 * isAgreeXY must be true before submitting; isAgreeTK starts true and is sent as bIsRefund "1"
	 * or "0".
	 */
	private boolean isAgreeXY = false;
	private boolean isAgreeTK = true;
	// 拍照头像保存路径
	private String protraitPath = "";
	// 上传图片集合
	private List<String> imgBase64Lists = new ArrayList<String>();
	/**
	 * Request codes for child activities; the category picker instead uses request code 0 and is
	 * matched by result code 1.
	 */
	private final static int ZAIXIAN_XUEXI_IMGS = 1;
	private final static int ZAIXIAN_SELECT_ADDRESS = 3;
	/**
	 * These two are tabs passed to HttpUtilHelper, so successCallback can tell which request a
	 * response answers.
	 */
	private final static int PROMOTE_LEARN_INFO = 0;
	private final static int GET_PROMOTE_INFO = 2;
	private final static int ZAIXIAN_XUEXI_TIME = 10;

	public static final int SELECT_PIC_BY_TACK_PHOTO = 110;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 120;

	private HttpUtilHelper utilHelper;
	private LoadingDialog dialog;
	private String queryWhere;
	private String ID; // 学习Id
	private double Longitude;
	private double Latitude;
	private String bIsRefund;
	/**
	 * "add" enables draft handling on exit and leaves ID out of the request; "opt" adds ID to the
	 * request and closes without asking.
	 */
	private String opt; // add新增，opt修改
	private String sTitle;
	private String sCategoriesName;
	private String sDetailCaption;
	private String dSignupEndTime;
	private String iTotalAmount;
	private String dPrice;
	private String sAdress;
	private String sPhone;
	private DbUtils dbUtils;
	private List<PromoteSave> saveLists = new ArrayList<PromoteSave>();
	private PromoteSave promoteSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaixian);
		YunFengAppliction.addActivity(this);
		// Must run after setContentView, because injection binds views from that layout.
		inintView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void inintView() {
		// Fills every @ViewInject field; any use of those views before this line would find null.
		ViewUtils.inject(this);
		dbUtils = DbUtils.create(this);
		ID = getIntent().getStringExtra("ID");
		utilHelper = new HttpUtilHelper(this, this);
		tvTitle.setText(getIntent().getStringExtra("title"));
		btnRight.setVisibility(Button.VISIBLE);
		dialog = new LoadingDialog(this);
		// The grid starts with only the placeholder, so a fresh form shows a single add tile.
		uImage = new UpLoadImage();
		uImage.imagePath = "addPic";
		img_pathList.add(uImage);
		adapter = new promoteAdapter(ZaiXianActivity.this, img_pathList, this);
		ns.setAdapter(adapter);
		ns.setOnItemClickListener(this);
		// An empty ID extra means a new listing, which may have a saved draft to restore.
		if (ID.equals("")) {
			opt = "add";
			try {
				// Reads every draft and then deletes them all, so a draft is restored only once;
				// only the first row is used, and any exception simply leaves the form empty.
				saveLists = dbUtils.findAll(PromoteSave.class);
				dbUtils.deleteAll(PromoteSave.class);
			} catch (Exception e) {
			}
			if (saveLists != null) {
				if (saveLists.size() > 0) {
					// Each draft field is applied only when it is non-empty; otherwise the layout
					// default stays.
					if (!Utils.isEmpty(saveLists.get(0).sTitle))
						et_zaixian_title.setText(saveLists.get(0).sTitle);
					if (!Utils.isEmpty(saveLists.get(0).sCategoriesName)) {
						tv_zaixian_fenlei.setText(saveLists.get(0).sCategoriesName);
						// The code is restored together with the name because submission sends
						// both.
						sPublishCategories = saveLists.get(0).sPublishCategories;
					}
					if (!Utils.isEmpty(saveLists.get(0).sDetailCaption))
						et_zaixian_xiangqing.setText(saveLists.get(0).sDetailCaption);
					if (!Utils.isEmpty(saveLists.get(0).dSignupEndTime))
						tvEndTime.setText(saveLists.get(0).dSignupEndTime);
					if (!Utils.isEmpty(saveLists.get(0).iTotalAmount))
						et_zaixian_person.setText(saveLists.get(0).iTotalAmount);
					if (!Utils.isEmpty(saveLists.get(0).dPrice))
						et_zaixian_price.setText(saveLists.get(0).dPrice);
					if (!Utils.isEmpty(saveLists.get(0).sAdress)) {
						tv_zaixian_address.setText(saveLists.get(0).sAdress);
						// 地址的城市和坐标也要恢复，发布时才能带上
						cityName = saveLists.get(0).cityName;
						Longitude = saveLists.get(0).Longitude;
						Latitude = saveLists.get(0).Latitude;
					}
					if (!Utils.isEmpty(saveLists.get(0).sPhone))
						et_zaixian_phone.setText(saveLists.get(0).sPhone);
					if (!Utils.isEmpty(saveLists.get(0).img_pathList)) {
						// Paths were joined with commas, placeholder included, e.g.
						// "/a.jpg,/b.jpg,addPic" restores two photos and then the add tile; the
						// list is cleared first so the default placeholder is not duplicated.
						String[] strImagePath = saveLists.get(0).img_pathList.split(",");
						img_pathList.clear();
						for (int i = 0; i < strImagePath.length; i++) {
							// 已被删除的图片不再恢复
							if (!strImagePath[i].equals("addPic") && !new File(strImagePath[i]).exists()) {
								continue;
							}
							uImage = new UpLoadImage();
							uImage.imagePath = strImagePath[i];
							// Restored images start with no delete marker; tapping an image
							// toggles it.
							uImage.isCanDel = false;
							img_pathList.add(uImage);
							// 图片也要有Base64副本，才能上传和删除
							if (!strImagePath[i].equals("addPic")) {
								imgBase64Lists.add(Utils.bitmapToBase64(BitmapFactory.decodeFile(strImagePath[i])));
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			opt = "opt";
			// Edit mode: the form is filled later, when the GET_PROMOTE_INFO response reaches
			// successCallback.
			getPromoteInfoById(ID);
		}
	}

	/**
	 * Click handler shared by the form's views, switched on view id; the DatePickActivity intent
	 * is built up front but used only for the deadline case.
	 */
	public void onClick(View view) {
		Intent intent = new Intent(ZaiXianActivity.this, DatePickActivity.class);
		switch (view.getId()) {
		case R.id.tv_zaixian_fenlei:
			Intent intent1 = new Intent(this, MoreActivity.class);
			// Request code 0; the result is recognized in onActivityResult by result code 1, not
			// by this code.
			startActivityForResult(intent1, 0);
			break;
		case R.id.tv_zaixian_end_time:
			// The "time" extra carries the same value as the request code.
			intent.putExtra("time", ZAIXIAN_XUEXI_TIME);
			startActivityForResult(intent, ZAIXIAN_XUEXI_TIME);
			break;
		case R.id.tv_zaixian_address:
			Intent toMapSelectAddress = new Intent(this, MapSelectAddressActivity.class);
			toMapSelectAddress.putExtra("MAP_SELECT_ADDRESS", ZAIXIAN_SELECT_ADDRESS);
			startActivityForResult(toMapSelectAddress, ZAIXIAN_SELECT_ADDRESS);
			break;
		case R.id.tv_sjxy:
			Intent toMerchant = new Intent(this, MerchantAgreementActivity.class);
			toMerchant.putExtra("title", "商家协议");
			startActivity(toMerchant);
			break;
		case R.id.img_select_xieyi:
			// The checkbox image tracks the flag, so what the user sees matches what the submit
			// check reads.
			if (!isAgreeXY) {
				img_select_xieyi.setImageResource(R.drawable.img_xieyi_ok);
				isAgreeXY = true;
			} else {
				img_select_xieyi.setImageResource(R.drawable.img_xieyi_cancel);
				isAgreeXY = false;
			}
			break;
		case R.id.img_select_return_money:
			if (isAgreeTK) {
				img_select_return_money.setImageResource(R.drawable.img_tuikuan_cancel);
				isAgreeTK = false;
			} else {
				img_select_return_money.setImageResource(R.drawable.img_tuikuan_ok);
				isAgreeTK = true;
			}
			break;
		// For a new listing, the trimmed values are stored in fields because comfirm reads them
		// later; a form with any content gets the save dialog, and an empty one closes at once.
		case R.id.ll_back:
			if (opt.equals("add")) {
				sTitle = et_zaixian_title.getText().toString().trim();
				sCategoriesName = tv_zaixian_fenlei.getText().toString().trim();
				sDetailCaption = et_zaixian_xiangqing.getText().toString().trim();
				dSignupEndTime = tvEndTime.getText().toString().trim();
				iTotalAmount = et_zaixian_person.getText().toString().trim();
				dPrice = et_zaixian_price.getText().toString().trim();
				sAdress = tv_zaixian_address.getText().toString().trim();
				sPhone = et_zaixian_phone.getText().toString().trim();
				if (isSave(sTitle, sCategoriesName, sDetailCaption, dSignupEndTime, iTotalAmount, dPrice, sAdress, sPhone, img_pathList)) {
					new SaveAlertDialog(this, this).builder().setCancelable(true).show();
				} else {
					finish();
				}
			} else
				finish();
			break;
		case R.id.btn_title_bar_right:
			// When not logged in, the login screen opens and the form is left unchanged.
			if (!YunFengAppliction.isLogin) {
				startActivity(new Intent(ZaiXianActivity.this, LoginActivity.class));
				return;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			try {
				// The deadline is parsed as the chosen day at 23:59:59, so picking today still
				// passes the past-date check below.
				inputDate = sdf.parse(tvEndTime.getText().toString() + " 23:59:59");
				curDate = new Date(System.currentTimeMillis());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if (et_zaixian_title.getText().toString().trim().equals("")) {
				Utils.showToast(this, "请输入发布标题");
				return;
			}
			if (tv_zaixian_fenlei.getText().toString().trim().equals("")) {
				Utils.showToast(this, "请选择发布分类");
				return;
			}
			if (et_zaixian_xiangqing.getText().toString().trim().equals("")) {
				Utils.showToast(this, "请输入发布详情");
				return;
			}
			// A size of 3 is the minimum: two images plus the placeholder.
			if (img_pathList.size() < 3) {
				Utils.showToast(this, "请至少上传两张发布图片");
				return;
			}
			if (tvEndTime.getText().toString().trim().equals("")) {
				Utils.showToast(this, "请选填写报名时间");
				return;
			}
			if (et_zaixian_person.getText().toString().trim().equals("")) {
				Utils.showToast(this, "请输入人数上限");
				return;
			}
			// A capacity of 0 is rejected separately from an empty field.
			if (Integer.parseInt(et_zaixian_person.getText().toString().trim()) == 0) {
				Utils.showToast(this, "人数上限不能为0");
				return;
			}
			if (et_zaixian_price.getText().toString().trim().equals("")) {
				Utils.showToast(this, "请输入价格");
				return;
			}
			if (tv_zaixian_address.getText().toString().trim().equals("")) {
				Utils.showToast(this, "请输入详细地址");
				return;
			}
			if (et_zaixian_phone.getText().toString().trim().equals("")) {
				Utils.showToast(this, "请输入联系电话");
				return;
			}
			if (!Utils.isValidPhoneNum(et_zaixian_phone.getText().toString().trim())) {
				Utils.showToast(this, "请输入正确的联系电话");
				return;
			}
			if (isAgreeXY == false) {
				Utils.showToast(this, "必须要同意商家协议才能发布");
				return;
			}
			// The deadline is compared only after every field check has passed.
			if (inputDate.getTime() - curDate.getTime() < 0) {
				Utils.showToast(this, "截止报名时间不能为过去日期");
				return;
			}
			Utils.showDialog(dialog);
			// Builds JSON object text keyed images0, images1, and so on. With two entries A and B,
			// i=0 gives {"images0":"A", and i=1, the last, appends "images1":"B"} to make
			// {"images0":"A","images1":"B"}; a single entry takes the early exit and gives
			// {"images0":"A"}.
			queryWhere = "";
			for (int i = 0; i < imgBase64Lists.size(); i++) {
				if (imgBase64Lists.size() == 1) {
					queryWhere = "{\"images" + (i) + "\":\"" + imgBase64Lists.get(i) + "\"}";
					break;
				}
				if (i == 0)
					queryWhere = "{\"images" + (i) + "\":\"" + imgBase64Lists.get(i) + "\",";
				else if (imgBase64Lists.size() > i + 1)
					queryWhere += "\"images" + (i) + "\":\"" + imgBase64Lists.get(i) + "\",";
				else if (imgBase64Lists.size() == i + 1)
					queryWhere += "\"images" + (i) + "\":\"" + imgBase64Lists.get(i) + "\"}";
			}
			// These values are not trimmed, unlike on the draft path; " 23:59:59" is appended so
			// the server receives a full timestamp.
			sTitle = et_zaixian_title.getText().toString();
			sCategoriesName = tv_zaixian_fenlei.getText().toString();
			sDetailCaption = et_zaixian_xiangqing.getText().toString();
			dSignupEndTime = tvEndTime.getText().toString() + " 23:59:59";
			iTotalAmount = et_zaixian_person.getText().toString();
			dPrice = et_zaixian_price.getText().toString();
			sAdress = tv_zaixian_address.getText().toString();
			sPhone = et_zaixian_phone.getText().toString();
			// With the default isAgreeTK of true, "1" is sent.
			if (isAgreeTK == true)
				bIsRefund = "1";
			else
				bIsRefund = "0";
			// 去掉城市名中的“市”
			if(!Utils.isEmpty(cityName)){
				if(cityName.contains("市"))
					cityName = cityName.replace("市", "");
			}
			promoteLearnInfo(opt, sTitle, sPublishCategories, sCategoriesName, sDetailCaption, dSignupEndTime, iTotalAmount, dPrice, sAdress, sPhone, bIsRefund,cityName, Longitude, Latitude, queryWhere);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The last position is the placeholder. A size of 7 means six images plus the placeholder,
		// which is the limit; tapping any other position toggles that image's delete marker.
		if (position + 1 == img_pathList.size()) {
			if (img_pathList.size() == 7) {
				Utils.showToast(this, "最多可以上传六张图片");
			} else {
				Intent intent = new Intent(ZaiXianActivity.this, CarmerActivity.class);
				startActivityForResult(intent, ZAIXIAN_XUEXI_IMGS);
			}
		} else {
			if (!img_pathList.get(position).isCanDel) {
				img_pathList.get(position).isCanDel = true;
			} else {
				img_pathList.get(position).isCanDel = false;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void deleteClick(int position) {
		// The same position is removed from both lists, so they must stay index-aligned.
		img_pathList.remove(position);
		imgBase64Lists.remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void successCallback(int tab, String result) {
		// The tab identifies which request this response answers.
		switch (tab) {
		case PROMOTE_LEARN_INFO:
			Utils.closeDialog(dialog);
			if (UtilJSONHelper.isSuccess(result)) {
				Utils.showToast(this, "发布成功，可以在我的发布中查看");
				// Sets the shared refreshLearn flag before closing.
				YunFengAppliction.refreshLearn = true;
				finish();
			} else
				Utils.showToast(this, "发布失败，请稍后重试");
			break;
		case GET_PROMOTE_INFO:
			Utils.closeDialog(dialog);
			if (UtilJSONHelper.isSuccess(result)) {
				// Any parse error is swallowed, which leaves the fields filled only up to the key
				// that failed.
				try {
					// "Data" is a string holding JSON, so it is parsed a second time; "ImgUrl" is
					// likewise a string holding an array.
					JSONObject objAll = new JSONObject(result);
					JSONObject obj = new JSONObject(objAll.getString("Data"));
					sPublishCategories = obj.getString("sPublishCategories");
					sCategoriesName = obj.getString("sCategoriesName");
					sTitle = obj.getString("sTitle");
					sDetailCaption = obj.getString("sDetailCaption");
					dSignupEndTime = obj.getString("dSignupEndTime");
					dPrice = obj.getString("dPrice");
					iTotalAmount = obj.getString("iTotalAmount");
					sAdress = obj.getString("sAdress");
					sPhone = obj.getString("sPhone");
					bIsRefund = obj.getString("bIsRefund");
					Longitude = obj.getDouble("iPointLng");
					Latitude = obj.getDouble("iPointLat");
					cityName = obj.getString("sCity");
					JSONArray imgArray = new JSONArray(obj.getString("ImgUrl"));
					if (imgArray.length() > 0) {
						for (int i = 0; i < imgArray.length(); i++) {
							// For each server image, the URL goes into imgBase64Lists and the
							// placeholder is removed, the image appended and the placeholder
							// re-added, so the placeholder stays last and the indexes match.
							imgBase64Lists.add(imgArray.getJSONObject(i).getString("sImgUrl"));
							img_pathList.remove(img_pathList.size() - 1);
							uImage = new UpLoadImage();
							uImage.imagePath = imgArray.getJSONObject(i).getString("sImgUrl");
							img_pathList.add(uImage);
							uImage = new UpLoadImage();
							uImage.imagePath = "addPic";
							img_pathList.add(uImage);
						}
						adapter.notifyDataSetChanged();
					}

					// 发布信息回填
					et_zaixian_title.setText(sTitle);
					tv_zaixian_fenlei.setText(sCategoriesName);
					et_zaixian_xiangqing.setText(sDetailCaption);
					// Only the part before the first space of the converted deadline is shown,
					// because submission appends the time again.
					tvEndTime.setText(Utils.utilData(dSignupEndTime).split(" ")[0]);
					et_zaixian_person.setText(iTotalAmount);
					et_zaixian_price.setText(dPrice);
					tv_zaixian_address.setText(sAdress);
					et_zaixian_phone.setText(sPhone);
					// 默认已同意商家协议
					img_select_xieyi.setImageResource(R.drawable.img_xieyi_ok);
					// An existing listing opens with the agreement already accepted.
					isAgreeXY = true;
					// The server sends a boolean string. It is converted to the "1"/"0" form used
					// when submitting, which follows isAgreeTK.
					isAgreeTK = bIsRefund.equals("true");
					if (bIsRefund.equals("true")) {
						img_select_return_money.setImageResource(R.drawable.img_tuikuan_ok);
						bIsRefund = "1";
					} else {
						img_select_return_money.setImageResource(R.drawable.img_tuikuan_cancel);
						bIsRefund = "0";
					}
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// Any request failure closes the loading dialog and shows the connection-failed toast,
		// whatever the tab.
		Utils.closeDialog(dialog);
		Utils.showToast(this, "服务器连接失败");
	}

	// 转义JSON字符串值中的特殊字符
	private static String escapeJson(String value) {
		// Null passes through. JSONObject.quote wraps the text in double quotes and escapes it,
		// and stripping the first and last characters leaves a body that fits inside the
		// hand-built quotes; e.g. a"b becomes "a\"b" and then a\"b.
		if (value == null)
			return null;
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	// 发布促学
	private void promoteLearnInfo(String opt, String sTitle, String sPublishCategories, String sCategoriesName, String sDetailCaption, String dSignupEndTime, String iTotalAmount, 
			String dPrice, String sAdress, String sPhone, String bIsRefund,String cityName, double pointLng, double pointLat, String queryWhere) {
		
		// 去掉城市名中的“市”
		if(!Utils.isEmpty(cityName)){
			if(cityName.contains("市"))
				cityName = cityName.replace("市", "");
		}
		// Only the free-text fields and the city are escaped; the category code, deadline and
		// refund flag are inserted as given.
		sTitle = escapeJson(sTitle);
		sCategoriesName = escapeJson(sCategoriesName);
		sDetailCaption = escapeJson(sDetailCaption);
		iTotalAmount = escapeJson(iTotalAmount);
		dPrice = escapeJson(dPrice);
		sAdress = escapeJson(sAdress);
		sPhone = escapeJson(sPhone);
		cityName = escapeJson(cityName);
		String sInput;
		// Edit mode puts the ID key first; otherwise the payload is the same. The coordinates are
		// sent as quoted strings, and queryWhere is inserted without quotes as a nested object.
		if(opt.equals("opt")){
			sInput = "{\"ID\":\"" + ID + "\",\"opt\":\"" + opt + "\",\"sTitle\":\"" + sTitle + "\",\"sPublishCategories\":\""
					+ sPublishCategories + "\",\"sCategoriesName\":\"" + sCategoriesName + "\",\"sDetailCaption\":\"" + sDetailCaption + "\",\"dSignupEndTime\":\""
					+ dSignupEndTime + "\",\"iTotalAmount\":\"" + iTotalAmount + "\",\"dPrice\":\"" + dPrice + "\",\"sAdress\":\"" + sAdress + "\",\"sPhone\":\""
					+ sPhone + "\",\"bIsRefund\":\"" + bIsRefund + "\",\"cityName\":\"" + cityName + "\",\"pointLng\":\"" + pointLng + "\",\"pointLat\":\"" + pointLat
					+ "\",\"queryWhere\":" + queryWhere + "}";
		} else {
			sInput = "{\"opt\":\"" + opt + "\",\"sTitle\":\"" + sTitle + "\",\"sPublishCategories\":\""
					+ sPublishCategories + "\",\"sCategoriesName\":\"" + sCategoriesName + "\",\"sDetailCaption\":\"" + sDetailCaption + "\",\"dSignupEndTime\":\""
					+ dSignupEndTime + "\",\"iTotalAmount\":\"" + iTotalAmount + "\",\"dPrice\":\"" + dPrice + "\",\"sAdress\":\"" + sAdress + "\",\"sPhone\":\""
					+ sPhone + "\",\"bIsRefund\":\"" + bIsRefund + "\",\"cityName\":\"" + cityName + "\",\"pointLng\":\"" + pointLng + "\",\"pointLat\":\"" + pointLat
					+ "\",\"queryWhere\":" + queryWhere + "}";
		}
		// The token query parameter is the logged-in user's ID; the response comes back to
		// successCallback with PROMOTE_LEARN_INFO.
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_PROMOTE_LEARN_INFO + "?token=" + YunFengAppliction.userEntity.ID, PROMOTE_LEARN_INFO);
	}

	/**
	 * Shows the loading dialog, which successCallback or errorCallback closes.
	 */
	private void getPromoteInfoById(String ID) {
		Utils.showDialog(dialog);
		String sInput;
		sInput = "{\"ID\":\"" + ID + "\",\"itype\":\"2\"}";
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_PROMOTE_INFO + "?token=" + YunFengAppliction.userEntity.ID, GET_PROMOTE_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are checked first; any other result falls through to the result-code
		// checks, where 1 means category and ZAIXIAN_SELECT_ADDRESS means address.
		if (requestCode == ZAIXIAN_XUEXI_IMGS) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					protraitPath = bundle.getString("protraitPath");
					// The new photo takes the placeholder's slot and the placeholder is appended
					// again; its Base64 copy is added at the matching index.
					img_pathList.remove(img_pathList.size() - 1);
					uImage = new UpLoadImage();
					uImage.imagePath = protraitPath;
					img_pathList.add(uImage);
					uImage = new UpLoadImage();
					uImage.imagePath = "addPic";
					img_pathList.add(uImage);
					Bitmap bm = BitmapFactory.decodeFile(protraitPath);
					imgBase64Lists.add(Utils.bitmapToBase64(bm));
					adapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == ZAIXIAN_XUEXI_TIME) {
			if (data != null) {
				if (data.getStringExtra("time") != null) {
					endTime = data.getStringExtra("time");
					tvEndTime.setText(endTime);
				}
			}
		}
		// 分类选择
		else if (resultCode == 1) {
			// Sets the category name and code together, as submission and draft saving expect.
			tv_zaixian_fenlei.setText(data.getStringExtra("classify"));
			sPublishCategories = data.getStringExtra("sPublishCategories");
		} else if (resultCode == ZAIXIAN_SELECT_ADDRESS) {
			// 地址选择
			if (data != null) {
				cityName = data.getStringExtra("city");
				String address = data.getStringExtra("address");
				tv_zaixian_address.setText(address);
				String latLangString = data.getStringExtra("latLng");
				// latLng is "lat,lng", e.g. "31.2,121.4" gives Latitude 31.2 and Longitude 121.4.
				Latitude = Double.parseDouble(latLangString.split(",")[0]);
				Longitude = Double.parseDouble(latLangString.split(",")[1]);
			}
		}
	}

	/**
	 * Returns false only when every text value is empty and the list holds at most the
	 * placeholder; any entered content makes the caller offer to save.
	 */
	private boolean isSave(String sTitle2, String sCategoriesName2, String sDetailCaption2, String dSignupEndTime2, String iTotalAmount2, String dPrice2, String sAdress2,
			String sPhone2, List<UpLoadImage> img_pathList2) {
		if (Utils.isEmpty(sTitle2) && Utils.isEmpty(sCategoriesName2) && Utils.isEmpty(sDetailCaption2) && Utils.isEmpty(dSignupEndTime2) && Utils.isEmpty(iTotalAmount2)
				&& Utils.isEmpty(dPrice2) && Utils.isEmpty(sAdress2) && Utils.isEmpty(sPhone2) && img_pathList2.size() <= 1)
			return false;
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the ll_back case and returns true to consume the key, so the activity closes
		// only through finish here or through a dialog callback.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (opt.equals("add")) {
				sTitle = et_zaixian_title.getText().toString().trim();
				sCategoriesName = tv_zaixian_fenlei.getText().toString().trim();
				sDetailCaption = et_zaixian_xiangqing.getText().toString().trim();
				dSignupEndTime = tvEndTime.getText().toString().trim();
				iTotalAmount = et_zaixian_person.getText().toString().trim();
				dPrice = et_zaixian_price.getText().toString().trim();
				sAdress = tv_zaixian_address.getText().toString().trim();
				sPhone = et_zaixian_phone.getText().toString().trim();
				if (isSave(sTitle, sCategoriesName, sDetailCaption, dSignupEndTime, iTotalAmount, dPrice, sAdress, sPhone, img_pathList)) {
					new SaveAlertDialog(this, this).builder().setCancelable(true).show();
				} else {
					finish();
				}
			} else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void comfirm() {
		// Built from the fields set by the back handlers; the category code is saved only with its
		// name, and the city and coordinates only with the address, matching the conditions under
		// which inintView restores them.
		promoteSave = new PromoteSave();
		if (!Utils.isEmpty(sTitle))
			promoteSave.sTitle = sTitle;
		if (!Utils.isEmpty(sCategoriesName)) {
			promoteSave.sPublishCategories = sPublishCategories;
			promoteSave.sCategoriesName = sCategoriesName;
		}
		if (!Utils.isEmpty(sDetailCaption))
			promoteSave.sDetailCaption = sDetailCaption;
		if (!Utils.isEmpty(dSignupEndTime))
			promoteSave.dSignupEndTime = dSignupEndTime;
		if (!Utils.isEmpty(iTotalAmount))
			promoteSave.iTotalAmount = iTotalAmount;
		if (!Utils.isEmpty(dPrice))
			promoteSave.dPrice = dPrice;
		if (!Utils.isEmpty(sAdress)) {
			promoteSave.sAdress = sAdress;
			promoteSave.cityName = cityName;
			promoteSave.Longitude = Longitude;
			promoteSave.Latitude = Latitude;
		}
		if (!Utils.isEmpty(sPhone))
			promoteSave.sPhone = sPhone;
		// Joins every path, placeholder included, with commas, in the format inintView splits.
		if (img_pathList.size() > 1) {
			for (int i = 0; i < img_pathList.size(); i++) {
				promoteSave.img_pathList += img_pathList.get(i).imagePath + ",";
			}
			// 去掉开头的"null"和末尾的","
			promoteSave.img_pathList = promoteSave.img_pathList.substring(4, promoteSave.img_pathList.length() - 1);
		}
		try {
			// A save failure is only logged; the activity still finishes.
			dbUtils.save(promoteSave);
		} catch (DbException e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void cancel() {
		try {
			// Discards every stored draft before closing.
			dbUtils.deleteAll(PromoteSave.class);
		} catch (Exception e) {
		}
		finish();

	}
}
