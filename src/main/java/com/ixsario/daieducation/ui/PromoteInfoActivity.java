/*
 * Screen for creating or editing a "求助" or "求购" post: title, detail, address with city and
 * coordinates, phone, and up to six images. A new post (empty "ID" extra) first restores and then
 * deletes any draft stored through xUtils DbUtils, while an existing post is fetched from the
 * server by ID. Images live in two parallel lists, the grid entries ending in an "addPic" tile and
 * their Base64 strings, which are packed into a JSON object on publish. HttpUtilHelper calls back
 * into successCallback or errorCallback, routed by a tab constant. Leaving a non-empty new post
 * offers, through SaveAlertDialog, to save it as a draft.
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
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.promoteAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.PromoteCustomSave;
import com.ixsario.daieducation.entity.PromoteHelpSave;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoteInfoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, promoteAdapter.deleteCallback,
		HttpUtilHelper.HttpUtilHelperCallback, SaveAlertDialog.MenueClickListener {
	public static final int SELECT_PIC_BY_PICK_PHOTO = 120;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 110;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.btn_title_bar_right)
	private Button btn_right;
	@ViewInject(R.id.ns_grid_add_img)
	private NoScrollGridView ns_grid_add_img;
	/**
	 * Request code for the camera/picker screen; onActivityResult matches it against requestCode.
	 */
	private static final int ZAIXIAN_XUEXI_IMGS = 1;
	/**
	 * Sent both as the map screen's request code and as its "MAP_SELECT_ADDRESS" extra;
	 * onActivityResult compares it with resultCode.
	 */
	private static final int ZAIXIAN_SELECT_ADDRESS = 3;
	private UpLoadImage uImage;
	/**
	 * Grid backing list whose last entry is always the "addPic" tile, so a list of size n holds
	 * n-1 real images.
	 */
	private List<UpLoadImage> img_pathList = new ArrayList<UpLoadImage>();
	private String protraitPath = "";
	private LoadingDialog dialog;
	private HttpUtilHelper utilHelper;
	@ViewInject(R.id.edit_edit_title)
	private EditText edit_edit_title;
	@ViewInject(R.id.edit_edit_detail)
	private EditText edit_edit_detail;
	@ViewInject(R.id.edit_phone)
	private EditText edit_phone;
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tv_title;
	private String queryWhere;
	private String sTitle;
	private String sDetailCaption;
	private String sAdress;
	private String sPhone;
	private String cityName;
	private double Longitude;
	private double Latitude;
	/**
	 * Tab passed to doCommandHttpJson for publishing, so successCallback can tell the publish
	 * reply apart from the fetch reply (GET_PROMOTE_INFO).
	 */
	private static final int PROMOTE_INFO = 0;
	private static final int GET_PROMOTE_INFO = 2;
	// 保存图片并将图片回调成Base64字符串集合对象
	private List<String> imgBase64Lists = new ArrayList<String>();
	private promoteAdapter adapter;
	private String title;
	private String ID;
	/**
	 * "add" for a new post and "opt" for an edit; it picks the back-button behaviour and whether
	 * the publish JSON carries the ID.
	 */
	private String opt;
	private DbUtils dbUtils;
	private PromoteHelpSave promoteHelpSave;
	private PromoteCustomSave promoteCustomSave;
	private List<PromoteHelpSave> saveLists = new ArrayList<PromoteHelpSave>();
	private List<PromoteCustomSave> saveCustomLists = new ArrayList<PromoteCustomSave>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promote_info);
		// initView must run after setContentView, because ViewUtils.inject resolves the
		// @ViewInject fields against this layout.
		initView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
		ViewUtils.inject(this);
		dbUtils = DbUtils.create(this);
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		// The caller must supply the "ID" extra; an empty string means a new post.
		ID = getIntent().getStringExtra("ID");
		title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		edit_edit_detail.setSingleLine(false);
		btn_right.setVisibility(View.VISIBLE);
		uImage = new UpLoadImage();
		uImage.imagePath = "addPic";
		img_pathList.add(uImage);
		adapter = new promoteAdapter(PromoteInfoActivity.this, img_pathList,
				this);
		ns_grid_add_img.setAdapter(adapter);
		ns_grid_add_img.setOnItemClickListener(this);
		// Only new posts use drafts; an edit loads the stored post instead.
		if (ID.equals("")) {
			opt = "add";
			if (title.contains("求助")) {
				try {
					// The draft is deleted right after it is read, so it is restored once; a
					// failed query leaves saveLists as found and is ignored.
					saveLists = dbUtils.findAll(PromoteHelpSave.class);
					dbUtils.deleteAll(PromoteHelpSave.class);
				} catch (Exception e) {
				}
				if (saveLists != null && saveLists.size() > 0) {
					if (!Utils.isEmpty(saveLists.get(0).sTitle)) {
						edit_edit_title.setText(saveLists.get(0).sTitle);
					}
					if (!Utils.isEmpty(saveLists.get(0).sDetailCaption)) {
						edit_edit_detail.setText(saveLists.get(0).sDetailCaption);
					}
					if (!Utils.isEmpty(saveLists.get(0).sAdress)) {
						tv_address.setText(saveLists.get(0).sAdress);
						// 地址的城市和坐标也要恢复，发布时才能带上
						cityName = saveLists.get(0).cityName;
						Longitude = saveLists.get(0).Longitude;
						Latitude = saveLists.get(0).Latitude;
					}
					if (!Utils.isEmpty(saveLists.get(0).sPhone)) {
						edit_phone.setText(saveLists.get(0).sPhone);
					}
					if (!Utils.isEmpty(saveLists.get(0).img_pathList)) {
						// The saved list keeps the trailing "addPic" tile, so splitting
						// "/a.jpg,addPic" rebuilds one image plus the add tile in order.
						String[] strImagePath = saveLists.get(0).img_pathList
								.split(",");
						img_pathList.clear();
						for (int i = 0; i < strImagePath.length; i++) {
							// 已被删除的图片不再恢复
							if (!strImagePath[i].equals("addPic") && !new File(strImagePath[i]).exists()) {
								continue;
							}
							uImage = new UpLoadImage();
							uImage.imagePath = strImagePath[i];
							// Restored images start in the non-deletable state, like new ones.
							uImage.isCanDel = false;
							img_pathList.add(uImage);
							// 图片也要有Base64副本，才能上传和删除
							if (!strImagePath[i].equals("addPic")) {
								// The Base64 entry is added in the same order as its grid entry,
								// keeping index i of both lists on the same image.
								imgBase64Lists.add(Utils.bitmapToBase64(BitmapFactory.decodeFile(strImagePath[i])));
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			} else if (title.contains("求购")) {
				// Same restore flow as above, using the PromoteCustomSave table.
				try {
					saveCustomLists = dbUtils.findAll(PromoteCustomSave.class);
					dbUtils.deleteAll(PromoteCustomSave.class);
				} catch (Exception e) {
				}
				if (saveCustomLists != null && saveCustomLists.size() > 0) {
					if (!Utils.isEmpty(saveCustomLists.get(0).sTitle)) {
						edit_edit_title.setText(saveCustomLists.get(0).sTitle);
					}
					if (!Utils.isEmpty(saveCustomLists.get(0).sDetailCaption)) {
						edit_edit_detail.setText(saveCustomLists.get(0).sDetailCaption);
					}
					if (!Utils.isEmpty(saveCustomLists.get(0).sAdress)) {
						tv_address.setText(saveCustomLists.get(0).sAdress);
						cityName = saveCustomLists.get(0).cityName;
						Longitude = saveCustomLists.get(0).Longitude;
						Latitude = saveCustomLists.get(0).Latitude;
					}
					if (!Utils.isEmpty(saveCustomLists.get(0).sPhone)) {
						edit_phone.setText(saveCustomLists.get(0).sPhone);
					}
					if (!Utils.isEmpty(saveCustomLists.get(0).img_pathList)) {
						String[] strImagePath = saveCustomLists.get(0).img_pathList
								.split(",");
						img_pathList.clear();
						for (int i = 0; i < strImagePath.length; i++) {
							// 已被删除的图片不再恢复
							if (!strImagePath[i].equals("addPic") && !new File(strImagePath[i]).exists()) {
								continue;
							}
							uImage = new UpLoadImage();
							uImage.imagePath = strImagePath[i];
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
			// Edit mode fills the form asynchronously when the GET_PROMOTE_INFO reply arrives.
			getPromoteInfoById(ID);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			Intent toMapSelectAddress = new Intent(this,
					MapSelectAddressActivity.class);
			toMapSelectAddress.putExtra("MAP_SELECT_ADDRESS", ZAIXIAN_SELECT_ADDRESS);
			// The chosen city, address and "lat,lng" string come back through onActivityResult.
			startActivityForResult(toMapSelectAddress, ZAIXIAN_SELECT_ADDRESS);
			break;
		case R.id.ll_back:
			// Only new posts are offered a draft save; edits just close.
			if (opt.equals("add")) {
				sTitle = edit_edit_title.getText().toString().trim();
				sDetailCaption = edit_edit_detail.getText().toString().trim();
				sAdress = tv_address.getText().toString().trim();
				sPhone = edit_phone.getText().toString().trim();
				if (isSave(sTitle,sDetailCaption,sAdress,sPhone,img_pathList)) {
					new SaveAlertDialog(PromoteInfoActivity.this,this).builder()
					.setCancelable(true)
					.show();
				} else {
					finish();
				}	
			} else {
				finish();
			}
			break;
		case R.id.btn_title_bar_right:
			// A guest is sent to LoginActivity and nothing is published.
			if (!YunFengAppliction.isLogin) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			// Checks run in form order and stop at the first failure, so only one toast is shown.
			if (edit_edit_title.getText().toString().trim().equals("")) {
				Utils.showToast(this, "发布标题不能为空");
				return;
			}
			if (edit_edit_detail.getText().toString().trim().equals("")) {
				Utils.showToast(this, "发布详情不能为空");
				return;
			}
			if (tv_address.getText().toString().trim().equals("")) {
				Utils.showToast(this, "详细地址不能为空");
				return;
			}
			if (edit_phone.getText().toString().trim().equals("")) {
				Utils.showToast(this, "联系电话不能为空");
				return;
			}
			if (!Utils.isValidPhoneNum(edit_phone.getText().toString().trim())) {
				Utils.showToast(this, "请输入正确的联系电话");
				return;
			}
			Utils.showDialog(dialog);
			// The submitted values are read untrimmed, unlike the checks above.
			sTitle = edit_edit_title.getText().toString();
			sDetailCaption = edit_edit_detail.getText().toString();
			sAdress = tv_address.getText().toString();
			sPhone = edit_phone.getText().toString();
			queryWhere = "";
			// Builds one JSON object keyed images0, images1 and so on; three strings A, B, C give
			// {"images0":"A","images1":"B","images2":"C"}, one gives {"images0":"A"}, and none
			// leaves "" for promoteHelpInfo to turn into {}.
			for (int i = 0; i < imgBase64Lists.size(); i++) {
				if (imgBase64Lists.size() == 1) {
					queryWhere = "{\"images" + i + "\":\"" + imgBase64Lists.get(i)
							+ "\"}";
					break;
				} 
				if (i == 0) {
					queryWhere = "{\"images" + i + "\":\"" + imgBase64Lists.get(i)
							+ "\",";
				} else if (imgBase64Lists.size() > (i+1)) {
					queryWhere = queryWhere + "\"images" + i + "\":\""
							+ imgBase64Lists.get(i) + "\",";
				} else if (imgBase64Lists.size() == (i+1)) {
					queryWhere = queryWhere + "\"images" + i + "\":\""
							+ imgBase64Lists.get(i) + "\"}";
				}
			}
			promoteHelpInfo(sTitle, sDetailCaption, sAdress, sPhone,
					cityName, Longitude, Latitude, queryWhere);
			break;
		default:
			break;
		}
	}

	/**
	 * Tapping the last cell (the add tile) opens the image screen unless six images are already
	 * shown; tapping any other cell flips its isCanDel flag.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if ((position + 1) == img_pathList.size()) {
			// Seven entries means six images plus the tile, the limit.
			if (img_pathList.size() == 7) {
				Utils.showToast(this, "最多可以上传六张图片");
			} else {
				Intent intent = new Intent(this, CarmerActivity.class);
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
		// Removes the same index from both lists; this relies on the add tile being last and every
		// image having its Base64 string at the same position.
		img_pathList.remove(position);
		imgBase64Lists.remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ZAIXIAN_XUEXI_IMGS) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					protraitPath = bundle.getString("protraitPath");
					// The new image replaces the trailing tile, and the tile is appended again so
					// it stays last.
					img_pathList.remove((img_pathList.size() - 1));
					uImage = new UpLoadImage();
					uImage.imagePath = protraitPath;
					img_pathList.add(uImage);
					uImage = new UpLoadImage();
					uImage.imagePath = "addPic";
					img_pathList.add(uImage);
					Bitmap bm = BitmapFactory.decodeFile(protraitPath);
					// Its Base64 copy is appended at the index that matches the new grid entry.
					imgBase64Lists.add(Utils.bitmapToBase64(bm));
					adapter.notifyDataSetChanged();
				}
			}
		} else if (resultCode == ZAIXIAN_SELECT_ADDRESS) {
			if (data != null) {
				cityName = data.getStringExtra("city");
				String address = data.getStringExtra("address");
				tv_address.setText(address);
				String latLangString = data.getStringExtra("latLng");
				// The map returns "latitude,longitude", so "31.2,121.5" sets Latitude 31.2 and
				// Longitude 121.5.
				Latitude = Double.parseDouble(latLangString.split(",")[0]);
				Longitude = Double.parseDouble(latLangString.split(",")[1]);
			}
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		switch (tab) {
		case PROMOTE_INFO:
			Utils.closeDialog(dialog);
			if (UtilJSONHelper.isSuccess(result)) {
				Utils.showToast(PromoteInfoActivity.this, "发布成功，可以在我的发布中查看");
				// Both refresh flags are set, whichever kind of post was published.
				YunFengAppliction.refreshHelp = true;
				YunFengAppliction.refreshCustom = true;
				finish();
			} else {
				Utils.showToast(PromoteInfoActivity.this, "发布失败，请稍后重试");
			}
			break;
		case GET_PROMOTE_INFO:
			Utils.closeDialog(dialog);
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject object = new JSONObject(result);
					// "Data" is read as a string and parsed again, and "ImgUrl" below is handled
					// the same way as a JSON array.
					JSONObject dataObject = new JSONObject(object.getString("Data"));
					sTitle = dataObject.getString("sTitle");
					sDetailCaption = dataObject.getString("sDetailCaption");
					sAdress = dataObject.getString("sAdress");
					sPhone = dataObject.getString("sPhone");
					Longitude = dataObject.getDouble("iPointLng");
					Latitude = dataObject.getDouble("iPointLat");
					cityName = dataObject.getString("sCity");
					edit_edit_title.setText(sTitle);
					edit_edit_detail.setText(sDetailCaption);
					tv_address.setText(sAdress);
					edit_phone.setText(sPhone);
					JSONArray imgArray = new JSONArray(dataObject
							.getString("ImgUrl"));
					if (imgArray.length() > 0) {
						for (int i = 0; i < imgArray.length(); i++) {
							// In edit mode this list holds the server's image URLs, not Base64,
							// and they are sent back as they are on publish.
							imgBase64Lists.add(imgArray.getJSONObject(i)
									.getString("sImgUrl"));
							// Each URL is inserted before the add tile, as in onActivityResult.
							img_pathList.remove((img_pathList.size() - 1));
							uImage = new UpLoadImage();
							uImage.imagePath = imgArray.getJSONObject(i)
									.getString("sImgUrl");
							img_pathList.add(uImage);
							uImage = new UpLoadImage();
							uImage.imagePath = "addPic";
							img_pathList.add(uImage);
						}
						adapter.notifyDataSetChanged();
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
		// Any failed request closes the loading dialog, whichever tab it was.
		Utils.closeDialog(dialog);
		Utils.showToast(PromoteInfoActivity.this, "服务器连接失败");
	}

	private void promoteHelpInfo(String sTitle, String sDetailCaption,
			String sAdress, String sPhone, String cityName, double pointLng,
			double pointLat, String queryWhere) {
		// Every "市" in the city name is removed, so a name ending in 市 is sent without it.
		if (!Utils.isEmpty(cityName)) {
			if (cityName.contains("市")) {
				cityName = cityName.replace("市", "");
			}
		}
		if (Utils.isEmpty(queryWhere)) {
			queryWhere = "{}";
		}
		String sInput = null;
		// Edits send the post ID with opt "opt", new posts only opt "add"; user text goes through
		// escapeJson, while queryWhere is inserted as a raw JSON object.
		if (opt.equals("opt")) {
			sInput = "{\"ID\":\"" +ID+ "\",\"opt\":\"" +opt+ "\",\"sTitle\":\"" + escapeJson(sTitle)
					+ "\",\"sDetailCaption\":\"" + escapeJson(sDetailCaption)
					+ "\",\"sAdress\":\"" + escapeJson(sAdress) + "\",\"sPhone\":\""
					+ escapeJson(sPhone) + "\",\"cityName\":\"" + escapeJson(cityName)
					+ "\",\"pointLng\":\"" + pointLng + "\",\"pointLat\":\""
					+ pointLat + "\",\"queryWhere\":" + queryWhere + "}";
		} else {
			sInput = "{\"opt\":\"" +opt+ "\",\"sTitle\":\"" + escapeJson(sTitle)
					+ "\",\"sDetailCaption\":\"" + escapeJson(sDetailCaption)
					+ "\",\"sAdress\":\"" + escapeJson(sAdress) + "\",\"sPhone\":\""
					+ escapeJson(sPhone) + "\",\"cityName\":\"" + escapeJson(cityName)
					+ "\",\"pointLng\":\"" + pointLng + "\",\"pointLat\":\""
					+ pointLat + "\",\"queryWhere\":" + queryWhere + "}";
		}

		// The endpoint depends on the title; a title with neither word sends no request.
		if (title.contains("求助")) {
			// The logged-in user's ID is passed as the token query parameter.
			utilHelper.doCommandHttpJson(sInput, AppConfig.URL_PROMOTE_HELP_INFO
					+ "?token=" + YunFengAppliction.userEntity.ID, PROMOTE_INFO);
		} else if (title.contains("求购")) {
			utilHelper.doCommandHttpJson(sInput, AppConfig.URL_PROMOTE_CUSTOM_INFO
					+ "?token=" + YunFengAppliction.userEntity.ID, PROMOTE_INFO);
		}
	}

	// 转义用户输入，避免破坏拼接的JSON
	private static String escapeJson(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		// JSONObject.quote escapes the text and wraps it in quotes, which the substring drops, so
		// a"b becomes a\"b. A null value becomes the text null.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	// 通过发布ID获取发布信息
	private void getPromoteInfoById(String ID) {
		Utils.showDialog(dialog);
		String sInput = null;
		if (title.contains("求助")) {
			// itype 3 asks for a 求助 post and 4 for a 求购 post.
			sInput = "{\"ID\":" + "\"" + ID + "\",\"itype\":\"3\"}";
		} else if (title.contains("求购")) {
			sInput = "{\"ID\":" + "\"" + ID + "\",\"itype\":\"4\"}";
		}
		utilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_PROMOTE_INFO
				+ "?token=" + YunFengAppliction.userEntity.ID, GET_PROMOTE_INFO);
	}
	
	private boolean isSave(String sTitle, String sDetailCaption, String sAdress, String sPhone,
			List<UpLoadImage> img_pathList) {
		// True if any text field is non-empty or the grid holds more than the add tile.
		if (!Utils.isEmpty(sTitle) || !Utils.isEmpty(sDetailCaption) ||
				!Utils.isEmpty(sAdress) || !Utils.isEmpty(sPhone) ||
				(img_pathList.size() > 1)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Handles the back key like the ll_back button and consumes the ACTION_DOWN event;
			// other actions go to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (opt.equals("add")) {
					sTitle = edit_edit_title.getText().toString().trim();
					sDetailCaption = edit_edit_detail.getText().toString().trim();
					sAdress = tv_address.getText().toString().trim();
					sPhone = edit_phone.getText().toString().trim();
					if (isSave(sTitle,sDetailCaption,sAdress,sPhone,img_pathList)) {
						new SaveAlertDialog(PromoteInfoActivity.this,this).builder()
						.setCancelable(true)
						.show();
					} else {
						finish();
					}	
				} else {
					finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void comfirm() {
		if (title.contains("求助")) {
			promoteHelpSave = new PromoteHelpSave();
			if (!Utils.isEmpty(sTitle)) {
				promoteHelpSave.sTitle = sTitle;
			}
			if (!Utils.isEmpty(sDetailCaption)) {
				promoteHelpSave.sDetailCaption = sDetailCaption;
			}
			if (!Utils.isEmpty(sAdress)) {
				promoteHelpSave.sAdress = sAdress;
				// City and coordinates are kept only together with the address text they belong
				// to.
				promoteHelpSave.cityName = cityName;
				promoteHelpSave.Longitude = Longitude;
				promoteHelpSave.Latitude = Latitude;
			}
			if (!Utils.isEmpty(sPhone)) {
				promoteHelpSave.sPhone = sPhone;
			}
			if (img_pathList.size() > 1) {
				for (int i = 0; i < img_pathList.size(); i++) {
					// With a field that starts as null, entries /a.jpg and addPic build
					// "null/a.jpg,addPic,", which the substring below cuts to "/a.jpg,addPic".
					promoteHelpSave.img_pathList += img_pathList.get(i).imagePath
							+ ",";
				}
				// 去掉开头拼接出的"null"和末尾的逗号
				promoteHelpSave.img_pathList = promoteHelpSave.img_pathList
						.substring(4, promoteHelpSave.img_pathList.length() - 1);
			}
			try {
				dbUtils.save(promoteHelpSave);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else if (title.contains("求购")) {
			promoteCustomSave = new PromoteCustomSave();
			if (!Utils.isEmpty(sTitle)) {
				promoteCustomSave.sTitle = sTitle;
			}
			if (!Utils.isEmpty(sDetailCaption)) {
				promoteCustomSave.sDetailCaption = sDetailCaption;
			}
			if (!Utils.isEmpty(sAdress)) {
				promoteCustomSave.sAdress = sAdress;
				promoteCustomSave.cityName = cityName;
				promoteCustomSave.Longitude = Longitude;
				promoteCustomSave.Latitude = Latitude;
			}
			if (!Utils.isEmpty(sPhone)) {
				promoteCustomSave.sPhone = sPhone;
			}
			if (img_pathList.size() > 1) {
				for (int i = 0; i < img_pathList.size(); i++) {
					promoteCustomSave.img_pathList += img_pathList.get(i).imagePath
							+ ",";
				}
				// 去掉开头拼接出的"null"和末尾的逗号
				promoteCustomSave.img_pathList = promoteCustomSave.img_pathList
						.substring(4, promoteCustomSave.img_pathList.length() - 1);
			}
			try {
				dbUtils.save(promoteCustomSave);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	public void cancel() {
		try {
			dbUtils.deleteAll(PromoteHelpSave.class);
		} catch (Exception e) {
		}
		finish();
	}

}
