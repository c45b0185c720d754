/*
 * Shows the detail screen for one custom request, whose ID arrives as the "dingZhiID" intent
 * extra. Each server request goes through httpUtilHelper with a tab constant, and successCallback
 * switches on that tab to parse the JSON reply. On the first load the calls chain: the detail
 * request opens the loading dialog, its reply requests pictures, and the pictures reply requests
 * comments, whose reply closes the dialog. Actions that need a login open LoginActivity and set
 * isLoadingDetail, so onResume fetches only the detail again. The loaded dingZhiEntity, imgsList,
 * pingLunEntities and the isPingLun/PID reply state are shared by the click handlers and the
 * response handlers.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.ImagesAdapter;
import com.ixsario.daieducation.adapter.PLAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.DingZhiEntity;
import com.ixsario.daieducation.entity.PingLunEntity;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.ShareDialog;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.NoScrollGridView;
import com.ixsario.daieducation.weight.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定制详情页
 */
public class DingZhiDetialActivity extends Activity implements PLAdapter.OnPLclickLister,
		HttpUtilHelper.HttpUtilHelperCallback, ShareDialog.OnShareClickListener {
	/**
	 * These views are null until ViewUtils.inject runs in inintView, so nothing may touch them
	 * before that call.
	 */
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.ivdz)
	private ImageView ivDz;
	@ViewInject(R.id.iv_dz_icon)
	private ImageView ivIcon;
	@ViewInject(R.id.tv_dz_name)
	private TextView tvName;
	@ViewInject(R.id.tv_dz_title)
	private TextView tvDzTitle;
	@ViewInject(R.id.tv_dz_detail)
	private TextView tvDzDetail;
	@ViewInject(R.id.tv_dz_address)
	private TextView tvDzAddress;
	@ViewInject(R.id.tv_dz_phone)
	private TextView tvDzPhone;
	/**
	 * Despite its id, this view shows the comment count as "评论:" plus iCommentCount, and a
	 * successful top-level comment updates it.
	 */
	@ViewInject(R.id.tv_help_baoming)
	private TextView tvDzPl;
	@ViewInject(R.id.nsgv_dz_imgs)
	private NoScrollGridView nsgv;
	@ViewInject(R.id.nslv_dz_pl)
	private NoScrollListView nslvPL;
	/**
	 * llBottom and llBottomPl are always switched together, so only one is visible: the action bar
	 * or the comment input bar.
	 */
	@ViewInject(R.id.ll_bottom_share)
	private LinearLayout llBottom;
	@ViewInject(R.id.ll_bottom_pl)
	private LinearLayout llBottomPl;
	@ViewInject(R.id.et_help_detail_pl)
	private EditText etPl;
	@ViewInject(R.id.tv_dz_time)
	private TextView tv_dz_time;
	/**
	 * Once disabled and recoloured, this button is not re-enabled anywhere in this class.
	 */
	@ViewInject(R.id.btn_dz_goumai)
	private Button btnLianXi;

	private HttpUtilHelper httpUtilHelper;
	private LoadingDialog dialog;
	private ShareDialog shareDialog;
	private ImagesAdapter imagesAdapter;
	/**
	 * The same list object is handed to ImagesAdapter and to ImagePagerActivity, so it is filled
	 * in place rather than replaced.
	 */
	private ArrayList<String> imgsList = new ArrayList<String>();
	private PLAdapter plAdapter;
	/**
	 * PLAdapter holds this exact list, and onClickPl indexes it by row position, so it holds only
	 * top-level comments, with replies nested inside each one.
	 */
	private List<PingLunEntity> pingLunEntities = new ArrayList<PingLunEntity>();
	/**
	 * Null until the first detail reply arrives, which is why most click branches stop when it is
	 * still null.
	 */
	private DingZhiEntity dingZhiEntity;

	/** 定制ID */
	private String dingZhiID;
	/** 是否要加载详情数据 */
	private boolean isLoadingDetail = false;
	/** 加载主定制信息 */
	private static final int MAINCUSTOM_LOADSINGLECUSTOM = 0;
	/** 加载定制图片 */
	private static final int PICTURES_LOADPICTURES = 1;
	/** 加载定制评论 */
	private static final int COMMENTARY_LOADCOMMENTARY = 2;
	/** 添加定制收藏 */
	private static final int COLLECT_ADDUPDATECOLLECT = 3;
	/** 添加客户定制——你要报名 */
	private static final int MainCustom_AddToClientCustom = 4;
	/** 添加定制评论 */
	private static final int COMMENTARY_ADDCOMMENTARY = 5;

	/** 是否是评论 */
	private boolean isPingLun = true;
	/** 父评论ID */
	private String PID = "";

	/**
	 * inintView must run before the ID check because it is what reads dingZhiID from the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingzhi_detail);
		YunFengAppliction.addActivity(this);
		inintView();
		// A missing or empty ID ends the screen at once with a toast.
		if (!Utils.isEmpty(dingZhiID)) {
			getMainCustomLoadSingleCustom(dingZhiID);
		} else {
			Utils.showToast(DingZhiDetialActivity.this, "获取订制信息失败");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is false on first start, so onCreate's request is not repeated here. It becomes
		// true only after a gated action sent the user to log in. On return the detail is fetched
		// again, now with a token, so per-user values such as bIsCollect are refreshed.
		if (isLoadingDetail) {
			if (!Utils.isEmpty(dingZhiID)) {
				getMainCustomLoadSingleCustom(dingZhiID);
			} else {
				Utils.showToast(DingZhiDetialActivity.this, "获取订制信息失败");
				finish();
			}
		}
	}

	/**
	 * 初始化view
	 */
	private void inintView() {
		ViewUtils.inject(DingZhiDetialActivity.this);
		tvTitle.setText("详情");
		shareDialog = new ShareDialog(DingZhiDetialActivity.this, this);
		httpUtilHelper = new HttpUtilHelper(DingZhiDetialActivity.this, this);
		dialog = new LoadingDialog(DingZhiDetialActivity.this);
		// When the extra is absent this stays null, and onCreate then finishes the activity.
		dingZhiID = getIntent().getStringExtra("dingZhiID");

		imagesAdapter = new ImagesAdapter(DingZhiDetialActivity.this, imgsList);
		nsgv.setAdapter(imagesAdapter);

		nsgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped grid position becomes image_index, so the pager opens on the same
				// picture that was tapped.
				if (imgsList != null && imgsList.size() > 0) {
					Intent toImagePagerActivity = new Intent(
							DingZhiDetialActivity.this,
							ImagePagerActivity.class);
					toImagePagerActivity.putStringArrayListExtra("image_urls",
							imgsList);
					toImagePagerActivity.putExtra("image_index", position);
					startActivity(toImagePagerActivity);
				}
			}
		});
		// Tapping any comment row hides the input bar without sending anything. Replies are
		// started through PLAdapter's onClickPl callback instead.
		nslvPL.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				llBottom.setVisibility(View.VISIBLE);
				llBottomPl.setVisibility(View.GONE);
			}
		});
	}

	private void setView(DingZhiEntity dingZhiEntity) {
		if (dingZhiEntity != null) {
			// 设置发布人名称
			tvName.setText(dingZhiEntity.sClientName);
			// 设置定制题目
			tvDzTitle.setText(dingZhiEntity.sTitle);
			// 设置定制描述
			tvDzDetail.setText(dingZhiEntity.sDetailCaption);
			// 设置地址
			tvDzAddress.setText("地点:" + dingZhiEntity.sAdress);
			// 设置电话
			tvDzPhone.setText("联系电话:" + dingZhiEntity.sPhone);
			// 设置评论
			tvDzPl.setText("评论:" + dingZhiEntity.iCommentCount);
			// Only the avatar load below is guarded against empty values. Every text field is set
			// straight from the entity.
			tv_dz_time.setText(Utils.utilData(dingZhiEntity.dInsertTime));

			// 设置头像
			if (!Utils.isEmpty(dingZhiEntity.sClientHeadImg)) {
				// The server returns a relative image path, which is joined to URL_IP. When that
				// path is empty, ivIcon keeps its layout image.
				YunFengAppliction.loader.displayImage(AppConfig.URL_IP
						+ dingZhiEntity.sClientHeadImg, ivIcon,
						YunFengAppliction.inintOptions(R.drawable.pictures_no));
			}

			// A request that already has a handler gets the same locked look that a successful
			// sign-up applies in successCallback.
			if (dingZhiEntity.bHasHandler) {
				btnLianXi.setClickable(false);
				btnLianXi.setFocusable(false);
				btnLianXi.setBackgroundColor(0xFFFF7C33);
			}
			
			// images_26_2 marks a collected request and images_26_1 an uncollected one. The
			// collect reply flips between the same two drawables.
			if(dingZhiEntity.bIsCollect){
				ivDz.setBackgroundResource(R.drawable.images_26_2);
			}
			else{
				ivDz.setBackgroundResource(R.drawable.images_26_1);
			}
		}
	}

	/**
	 * Dispatches on the clicked view's ID. Most branches need the entity to be loaded, and each
	 * gated branch either acts when logged in or opens LoginActivity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_dz_icon:
			if (dingZhiEntity == null) break;
			// This branch does not set isLoadingDetail, so returning from login here does not
			// reload the detail.
			if (YunFengAppliction.isLogin) {
				Intent toUserDetail = new Intent(DingZhiDetialActivity.this,
						UserDetailActivity.class);
				toUserDetail.putExtra("ID", dingZhiEntity.sClientID);
				startActivity(toUserDetail);
			} else {
				startActivity(new Intent(DingZhiDetialActivity.this,
						LoginActivity.class));
			}
			break;
		case R.id.rl_dz_detail_share:
			if (dingZhiEntity == null) break;
			shareDialog.show();
			break;
		case R.id.rl_dz_detail_pl:
			if (dingZhiEntity == null) break;
			if (YunFengAppliction.isLogin) {
				llBottom.setVisibility(View.GONE);
				llBottomPl.setVisibility(View.VISIBLE);
				// Resets to top-level comment mode. PID may still hold an older reply target, but
				// it is sent only when isPingLun is false.
				isPingLun = true;
			} else {
				startActivity(new Intent(DingZhiDetialActivity.this,
						LoginActivity.class));
				isLoadingDetail = true;
			}
			break;
		case R.id.rl_dz_detail_sc:
			if (dingZhiEntity == null) break;
			if (YunFengAppliction.isLogin) {
				actionCollectAddUpdateCollect(dingZhiID,
						dingZhiEntity.sClientID);
			} else {
				startActivity(new Intent(DingZhiDetialActivity.this,
						LoginActivity.class));
				isLoadingDetail = true;
			}
			break;
		case R.id.btn_dz_goumai:
			// The sign-up branch does not wait for the entity, yet its success handler dials
			// dingZhiEntity.sPhone.
			if (YunFengAppliction.isLogin) {
				mainCustomAddToClientCustom(dingZhiID);
			} else {
				startActivity(new Intent(DingZhiDetialActivity.this,
						LoginActivity.class));
				isLoadingDetail = true;
			}
			break;
		case R.id.btn_help_detail_qd:
			// Content is trimmed first, so input made only of spaces counts as empty and nothing
			// is sent.
			String sContent = etPl.getText().toString().trim();
			if (Utils.isEmpty(sContent)) {
				Utils.showToast(DingZhiDetialActivity.this, "请输入评论内容");
				return;
			}
			// Publish type "3" is the same value the collect request sends for this kind of post.
			actionCommentaryAddCommentary(dingZhiID, dingZhiEntity.sClientID,
					"3", isPingLun, sContent);
			break;
		}
	}

	/**
	 * 加载定制详情数据
	 * 
	 * @param dingZhiID
	 */
	private void getMainCustomLoadSingleCustom(String dingZhiID) {
		// The request body is built by string concatenation, so an ID of 42 gives {"ID":"42"},
		// with the value inserted verbatim.
		String sInput = "{\"ID\":\"" + dingZhiID + "\"}";
		// On the first load this dialog stays open through the picture and comment requests and is
		// closed only by the comment reply.
		Utils.showDialog(dialog);
		// When logged in, the user's ID is appended as the token query parameter. Anonymous users
		// get the same request without one.
		if (YunFengAppliction.isLogin) {
			httpUtilHelper.doCommandHttpJson(sInput,
					AppConfig.URL_GET_MAINCUSTOM_LOADSINGLECUSTOM + "?token="
							+ YunFengAppliction.userEntity.ID,
					MAINCUSTOM_LOADSINGLECUSTOM);
		} else {
			httpUtilHelper.doCommandHttpJson(sInput,
					AppConfig.URL_GET_MAINCUSTOM_LOADSINGLECUSTOM,
					MAINCUSTOM_LOADSINGLECUSTOM);
		}
	}

	/**
	 * 获取定制图片
	 * 
	 * @param sBelongsID
	 */
	private void getPicturesLoadPictures(String sBelongsID) {
		// Opens no dialog of its own. It is only called from the detail reply, while that dialog
		// is still showing.
		String sInput = "{\"sBelongsID\":\"" + sBelongsID + "\"}";
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_PICTURES_LOADPICTURES, PICTURES_LOADPICTURES);
	}

	/**
	 * 获取定制评论
	 * 
	 * @param ID
	 * @param isShow
	 */
	private void getCommentaryLoadCommentary(String ID, boolean isShow) {
		String sInput = "{\"ID\":\"" + ID + "\"}";
		// Every call in this class passes false, so the dialog is never opened from here.
		if (isShow)
			Utils.showDialog(dialog);// 载入对话框
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_COMMENTARY_LOADCOMMENTARY,
				COMMENTARY_LOADCOMMENTARY);
	}

	/**
	 * 添加定制收藏
	 * 
	 * @param sPublishID
	 * @param sPublishClientID
	 */
	private void actionCollectAddUpdateCollect(String sPublishID,
			String sPublishClientID) {
		// The success handler inverts the local bIsCollect flag, so this one request is used both
		// to collect and to uncollect.
		String sInput = "{\"sPublishID\":\"" + sPublishID
				+ "\",\"sPublishClientID\":\"" + sPublishClientID
				+ "\",\"sPublishType\":\"3\"}";
		Utils.showDialog(dialog);// 载入对话框
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_COLLECT_ADDUPDATECOLLECT + "?token="
						+ YunFengAppliction.userEntity.ID,
				COLLECT_ADDUPDATECOLLECT);
	}

	/**
	 * 添加定制——你要报名
	 * 
	 * @param sPublishID
	 */
	private void mainCustomAddToClientCustom(String sPublishID) {
		// A successful reply opens the dialer with the request's phone number and locks the
		// button.
		String sInput = "{\"sPublishID\":\"" + sPublishID + "\"}";
		Utils.showDialog(dialog);// 载入对话框
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_CUSTOM_SING
				+ "?token=" + YunFengAppliction.userEntity.ID,
				MainCustom_AddToClientCustom);
	}

	/**
	 * 添加评论
	 * 
	 * @param sPublishID
	 * @param sPublishClientID
	 * @param sPublishType
	 * @param bIsComment
	 * @param sContent
	 */
	private void actionCommentaryAddCommentary(String sPublishID,
			String sPublishClientID, String sPublishType, boolean bIsComment,
			String sContent) {
		String sInput;
		// A top-level comment omits PID. A reply adds the PID chosen in onClickPl. Only sContent
		// goes through JSONObject.quote, so text like say "hi" becomes "say \"hi\"" with its
		// quotes escaped, while the ID fields are inserted unquoted.
		if (bIsComment)
			sInput = "{\"sPublishID\":\"" + sPublishID
					+ "\",\"sPublishClientID\":\"" + sPublishClientID
					+ "\",\"sPublishType\":\"" + sPublishType
					+ "\",\"bIsComment\":" + bIsComment + ",\"sContent\":"
					+ JSONObject.quote(sContent) + "}";
		else
			sInput = "{\"sPublishID\":\"" + sPublishID
					+ "\",\"sPublishClientID\":\"" + sPublishClientID
					+ "\",\"sPublishType\":\"" + sPublishType
					+ "\",\"bIsComment\":" + bIsComment + ",\"sContent\":"
					+ JSONObject.quote(sContent) + ",\"PID\":\"" + PID + "\"}";
		Utils.showDialog(dialog);// 载入对话框
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_COMMENTARY_ADDCOMMENTARY + "?token="
						+ YunFengAppliction.userEntity.ID,
				COMMENTARY_ADDCOMMENTARY);
	}

	@Override
	public void onClickPl(int position) {
		if (YunFengAppliction.isLogin) {
			llBottom.setVisibility(View.GONE);
			llBottomPl.setVisibility(View.VISIBLE);
			isPingLun = false;
			PID = pingLunEntities.get(position).ID;
		} else {
			isLoadingDetail = true;
			startActivity(new Intent(DingZhiDetialActivity.this,
					LoginActivity.class));
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// Every reply is parsed the same way: the "Data" string is read before the switch. A
		// missing key or malformed JSON in any case ends in the catch below.
		try {
			JSONObject object = new JSONObject(result);
			String strData = object.getString("Data");
			switch (tab) {
			case MAINCUSTOM_LOADSINGLECUSTOM:
				// The entity is created once and then overwritten on each reload, so the click
				// handlers keep pointing at current data.
				if (dingZhiEntity == null)
					dingZhiEntity = new DingZhiEntity();
				JSONObject objectData = new JSONObject(strData);
				dingZhiEntity.ID = objectData.getString("ID");
				dingZhiEntity.sClientID = objectData.getString("sClientID");
				dingZhiEntity.sLoginName = objectData.getString("sLoginName");
				dingZhiEntity.sClientName = objectData
						.getString("sClientName");
				dingZhiEntity.sClientHeadImg = objectData
						.getString("sClientHeadImg");
				dingZhiEntity.sPublishCategories = objectData
						.getString("sPublishCategories");
				dingZhiEntity.sTitle = objectData.getString("sTitle");
				dingZhiEntity.sCity = objectData.getString("sCity");
				dingZhiEntity.sDetailCaption = objectData
						.getString("sDetailCaption");
				dingZhiEntity.sAdress = objectData.getString("sAdress");
				dingZhiEntity.sPhone = objectData.getString("sPhone");
				dingZhiEntity.iJoinPerson = objectData.getInt("iJoinPerson");
				dingZhiEntity.iCollection = objectData.getInt("iCollection");
				dingZhiEntity.iCommentCount = objectData
						.getInt("iCommentCount");
				dingZhiEntity.iPointLng = objectData.getLong("iPointLng");
				dingZhiEntity.iPointLat = objectData.getLong("iPointLat");
				dingZhiEntity.iStatus = objectData.getInt("iStatus");
				dingZhiEntity.bIsTopOne = objectData.getBoolean("bIsTopOne");
				dingZhiEntity.bIsDeleted = objectData.getBoolean("bIsDeleted");
				dingZhiEntity.dInsertTime = objectData.getString("dInsertTime");
				dingZhiEntity.bHasHandler = objectData.getBoolean("bHasHandler");
				dingZhiEntity.bIsCollect = objectData.getBoolean("bIsCollect");
				// After a login reload, the picture and comment chain is skipped. The picture case
				// appends to imgsList without clearing it, so requesting pictures again would
				// duplicate every image.
				if (isLoadingDetail) {
					Utils.closeDialog(dialog);
					isLoadingDetail = false;
				} else {
					getPicturesLoadPictures(dingZhiID);
				}
				setView(dingZhiEntity);
				// A new adapter is built on every detail load, but it is bound to the same
				// pingLunEntities list, together with the publisher's sClientID.
				plAdapter = new PLAdapter(DingZhiDetialActivity.this,
						DingZhiDetialActivity.this, pingLunEntities,
						dingZhiEntity.sClientID);
				nslvPL.setAdapter(plAdapter);
				break;
			case PICTURES_LOADPICTURES:
				if (object.getBoolean("IsSucceed")) {
					JSONArray dataArray = new JSONArray(strData);
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObject = dataArray.getJSONObject(i);
						imgsList.add(dataObject.getString("sImgUrl"));
					}
					if (imgsList != null && imgsList.size() > 0) {
						imagesAdapter.notifyDataSetChanged();
					}
				} else {
					Utils.showToast(DingZhiDetialActivity.this,
							object.getString("Err"));
				}
				// Comments are requested whether or not the pictures loaded. No second dialog is
				// opened, because the one from the detail request is still showing.
				getCommentaryLoadCommentary(dingZhiID, false);
				break;
			case COMMENTARY_LOADCOMMENTARY:
				Utils.closeDialog(dialog);
				// The list is cleared before the success check, so each load replaces the previous
				// comments instead of adding to them.
				pingLunEntities.clear();
				if (object.getBoolean("IsSucceed")) {
					JSONArray pingLunArray = new JSONArray(strData);
					for (int i = 0; i < pingLunArray.length(); i++) {
						JSONObject dataObject = pingLunArray.getJSONObject(i);
						PingLunEntity pingLunEntity = new PingLunEntity();
						pingLunEntity.ID = dataObject.getString("ID");
						pingLunEntity.PID = dataObject.getString("PID");
						pingLunEntity.sHeadImg = dataObject
								.getString("sHeadImg");
						pingLunEntity.sName = dataObject.getString("sName");
						pingLunEntity.dInsertTime = dataObject
								.getString("dInsertTime");
						pingLunEntity.sContent = dataObject
								.getString("sContent");
						pingLunEntity.sClientID = dataObject
								.getString("sClientID");
						// ListChilds arrives as a JSON array and is re-parsed from its string
						// form. The children are stored only inside their parent, and their PID is
						// not read.
						String strListChilds = dataObject.getString("ListChilds");
						JSONArray listArray = new JSONArray(strListChilds);
						for (int j = 0; j < listArray.length(); j++) {
							JSONObject cdataObject = listArray.getJSONObject(j);
							PingLunEntity cPingLunEntity = new PingLunEntity();
							cPingLunEntity.ID = cdataObject.getString("ID");
							cPingLunEntity.sHeadImg = cdataObject
									.getString("sHeadImg");
							cPingLunEntity.sName = cdataObject.getString("sName");
							cPingLunEntity.dInsertTime = cdataObject
									.getString("dInsertTime");
							cPingLunEntity.sContent = cdataObject
									.getString("sContent");
							cPingLunEntity.sClientID = cdataObject
									.getString("sClientID");
							pingLunEntity.list.add(cPingLunEntity);
						}
						pingLunEntities.add(pingLunEntity);
					}
					// The adapter is notified only when at least one comment was parsed.
					if (pingLunEntities != null && pingLunEntities.size() > 0) {
						plAdapter.notifyDataSetChanged();
					}
				} else {
					Utils.showToast(DingZhiDetialActivity.this,
							object.getString("Err"));
				}
				break;
			case COLLECT_ADDUPDATECOLLECT:
				Utils.closeDialog(dialog);
				if (object.getBoolean("IsSucceed")) {
					// The local flag and icon are flipped only after the server reports success,
					// so a failed request leaves them as they were.
					if(dingZhiEntity.bIsCollect){
						ivDz.setBackgroundResource(R.drawable.images_26_1);
						dingZhiEntity.bIsCollect = false;
					}
					else{
						ivDz.setBackgroundResource(R.drawable.images_26_2);
						dingZhiEntity.bIsCollect = true;
					}
					Utils.showToast(DingZhiDetialActivity.this, "操作成功");
				} else {
					Utils.showToast(DingZhiDetialActivity.this,
							object.getString("Err"));
				}
				break;
			case MainCustom_AddToClientCustom:
				Utils.closeDialog(dialog);
				if (object.getBoolean("IsSucceed")) {
					// 跳转到拨号界面
					Intent intent = new Intent();
					// ACTION_DIAL only fills in the number in the dialer. The user must still
					// place the call.
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + dingZhiEntity.sPhone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					btnLianXi.setClickable(false);
					btnLianXi.setFocusable(false);
					btnLianXi.setBackgroundColor(0xFFFF7C33);
				} else {
					Utils.showToast(DingZhiDetialActivity.this,
							object.getString("Err"));
				}
				break;
			case COMMENTARY_ADDCOMMENTARY:
				Utils.closeDialog(dialog);
				if (object.getBoolean("IsSucceed")) {
					Utils.showToast(DingZhiDetialActivity.this, "操作成功");
					// Comments are reloaded without a dialog, because this case has just closed
					// it. Only top-level comments raise the visible count, so replies leave it
					// unchanged.
					getCommentaryLoadCommentary(dingZhiID, false);
					llBottom.setVisibility(View.VISIBLE);
					llBottomPl.setVisibility(View.GONE);
					if (isPingLun) {
						dingZhiEntity.iCommentCount += 1;
						tvDzPl.setText("评论:" + dingZhiEntity.iCommentCount);
					}
					etPl.setText("");
				} else {
					Utils.showToast(DingZhiDetialActivity.this,
							object.getString("Err"));
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Closing here keeps a parse failure in the middle of the chain from leaving the
			// loading dialog open.
			Utils.closeDialog(dialog);
		}
	}

	@Override
	public void errorCallback(int tab) {
		// This one handler serves every tab, so any failed request closes the dialog and shows the
		// same network-error toast.
		Utils.closeDialog(dialog);
		Utils.showToast(DingZhiDetialActivity.this, "服务请求失败，请检查网络是否连接正常");
	}

	/** 分享接口使用 */
	private ArrayList<String> list = new ArrayList<String>();

	/**
	 * Reports the result of a QQ or Qzone share as a toast: cancel, the raw response, or the error
	 * code, detail and message.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			Utils.showToast(DingZhiDetialActivity.this, "取消分享");
		}

		@Override
		public void onComplete(Object response) {
			Utils.showToast(DingZhiDetialActivity.this, response.toString());
		}

		@Override
		public void onError(UiError error) {
			Utils.showToast(
					DingZhiDetialActivity.this,
					error.errorCode + "/" + error.errorDetail + "/"
							+ error.errorMessage);
		}
	}

	@Override
	public void onShareClick(int share) {
		switch (share) {
		case 1:
			// The thumbnail is decoded from the bundled share_logo drawable, while the QQ branches
			// send a server image URL instead.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_logo);
			shareDialog
					.wechatShare(
							0,
							"丁丁铛铛",
							dingZhiEntity.sTitle,
							AppConfig.URL_SHARE + dingZhiID
									+ "&Itype=4&DeviceType=1", thumb);
			shareDialog.closeDialog();
			break;
		case 2:
			Bitmap thumb2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_logo);
			shareDialog.wechatShare(
					1,
					"丁丁铛铛",
					dingZhiEntity.sTitle,
					AppConfig.URL_SHARE + dingZhiID + "&Itype=4&DeviceType=1",
					thumb2);
			shareDialog.closeDialog();
			break;
		case 3:
			shareDialog.closeDialog();

			// 分享好友
			Bundle params = new Bundle();
			// The QQ share uses a fixed portrait image on the server rather than any image of this
			// request.
			params.putInt("req_type", 1);
			params.putString("title", "丁丁铛铛");
			params.putString("summary", dingZhiEntity.sTitle);
			params.putString("targetUrl", AppConfig.URL_SHARE
					+ dingZhiID + "&Itype=4&DeviceType=1");
			params.putString("imageUrl", AppConfig.URL_IP
					+ "/Images/ClientPortrait.png");
			params.putString("appName", "丁丁铛铛");
			YunFengAppliction.mTencent.shareToQQ(DingZhiDetialActivity.this,
					params, new BaseUiListener());
			break;
		case 4:
			shareDialog.closeDialog();

			Bundle params2 = new Bundle();
			params2.putInt("req_type", 1);
			params2.putString("title", "丁丁铛铛");
			params2.putString("summary", dingZhiEntity.sTitle);
			params2.putString("targetUrl",
					AppConfig.URL_SHARE + dingZhiID + "&Itype=4&DeviceType=1");
			list.add(AppConfig.URL_IP + "/Images/ClientPortrait.png");
			// Qzone takes a list of image URLs, unlike QQ's single imageUrl string, so the URL
			// goes into the list field.
			params2.putStringArrayList("imageUrl", list);
			YunFengAppliction.mTencent.shareToQzone(DingZhiDetialActivity.this,
					params2, new BaseUiListener());
			break;
		}
	}
}
