/*
 * Shows the detail of one item fetched by the ID passed in the "strEduID" extra, and lets the user
 * sign up, collect it, share it, and post comments or replies. Every network request goes through
 * one HttpUtilHelper, with an integer tag; its result comes back through successCallback or
 * errorCallback, which switch on that tag. The first successful detail load starts a chain of
 * requests in a fixed order: pictures, then the sign-up list, then comments, each started from the
 * previous one's success branch. Later loads refresh only the detail. The comment bar's mode is
 * held in the fields bIsComment, PID and isPingLun, which the click handlers set before a comment
 * is sent.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.BaoMingAdapter;
import com.ixsario.daieducation.adapter.ImagesAdapter;
import com.ixsario.daieducation.adapter.PLAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.Organization;
import com.ixsario.daieducation.entity.PingLunEntity;
import com.ixsario.daieducation.entity.UserEntity;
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

// 学习 详情
public class XueXiDetailActivity extends Activity implements PLAdapter.OnPLclickLister,
	ShareDialog.OnShareClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	/**
	 * Request tags. Each is passed to doCommandHttpJson and matched in successCallback to pick the
	 * parser for that response. The values only need to be distinct from one another.
	 */
	private final static int MAINEDU_LOADSINGLEEDU = 0;

	private final static int PICTURES_LOADPICTURES = 1;

	private final static int MAINEDU_SIGNUPDETAIL = 3;

	private final static int COMMENTARY_LOADCOMMENTARY = 4;

	private final static int COLLECT_ADDUPDATECOLLECT = 5;

	private final static int COMMENTARY_ADDCOMMENTARY = 6;

	/**
	 * Item ID read from the launching intent. If it is missing or empty, onResume never requests
	 * anything and the screen keeps its empty layout.
	 */
	private String strEduID;

	@ViewInject(R.id.iv_xx_icon)
	private ImageView ivIcon;

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;

	@ViewInject(R.id.tv_xx_name)
	private TextView tvName;

	@ViewInject(R.id.tv_xx_title)
	private TextView tvXxTitle;

	@ViewInject(R.id.tv_xx_time)
	private TextView tvTime;

	@ViewInject(R.id.tv_xx_btime)
	private TextView tv_xx_btime;

	@ViewInject(R.id.tv_xx_address)
	private TextView tv_xx_address;

	@ViewInject(R.id.tv_xx_phone)
	private TextView tv_xx_phone;

	@ViewInject(R.id.tv_xx_price)
	private TextView tv_xx_price;

	@ViewInject(R.id.tv_xx_tksm)
	private TextView tv_xx_tksm;

	@ViewInject(R.id.tv_xx_rs)
	private TextView tvRs;

	@ViewInject(R.id.tv_xx_details)
	private TextView TvDetails;

	@ViewInject(R.id.ll_bottom_share)
	private LinearLayout llBottom;

	@ViewInject(R.id.et_xx_detail_pl)
	private EditText et;

	@ViewInject(R.id.ll_bottom_pl)
	private LinearLayout llBottomPl;

	@ViewInject(R.id.nsgv_xx_imgs)
	private NoScrollGridView nsgv;

	@ViewInject(R.id.ivsc)
	private ImageView ivSC;

	@ViewInject(R.id.tv_xx_baoming)
	private TextView tvBM;

	@ViewInject(R.id.tv_xx_pl)
	private TextView tvPL;

	@ViewInject(R.id.tv_bm)
	private View viewBM;

	@ViewInject(R.id.tv_pl)
	private View viewPL;

	@ViewInject(R.id.nslv_xx_pl)
	private NoScrollListView nslvPL;

	@ViewInject(R.id.nslv_xx_bm)
	private NoScrollListView nslvBM;

	/**
	 * The adapters are bound to the lists below, so the parsers fill those lists in place and then
	 * notify the adapter. The exception is the comment adapter, which is rebuilt after each
	 * comment load.
	 */
	private ImagesAdapter imagesAdapter;

	private BaoMingAdapter bmAdapter;

	private PLAdapter plAdapter;

	private ArrayList<String> imgsList = new ArrayList<String>();

	private List<PingLunEntity> pingLunEntities = new ArrayList<PingLunEntity>();

	private List<UserEntity> userEntities = new ArrayList<UserEntity>();

	private LoadingDialog dialog;

	private HttpUtilHelper httpUtilHelper;

	/**
	 * True until the first successful detail response. It makes the picture, sign-up and comment
	 * chain run only once, so the append-only image and sign-up lists are filled a single time.
	 */
	private boolean isLoadXuexi = true;

	private ShareDialog shareDialog;

	/**
	 * Null until the detail response is parsed. The click cases that read it return early while it
	 * is null.
	 */
	private Organization organization;

	/**
	 * Image URL list handed to the Qzone share as "imageUrl".
	 */
	private ArrayList<String> list = new ArrayList<String>();

	/**
	 * True for a top-level comment, false for a reply. It chooses between the two JSON shapes in
	 * actionCommentaryAddCommentary.
	 */
	private boolean bIsComment = true;

	/**
	 * ID of the comment being replied to. It is sent only when bIsComment is false, so a stale
	 * value left over from an earlier reply does no harm once comment mode is set again.
	 */
	private String PID = "";

	/**
	 * Set false only in reply mode. After a successful post, the visible comment count is raised
	 * only when this is true, so replies don't change the count.
	 */
	private boolean isPingLun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuexi_detail);
		YunFengAppliction.addActivity(this);
		inintView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so returning from login or ordering refetches
		// the detail. After the first load, only the detail is refreshed.
		if (!Utils.isEmpty(strEduID)) {
			getMainEduLoadSingleEdu(strEduID);
		}
	}

	private void inintView() {
		// Must run before any field annotated with ViewInject is touched, because it fills those
		// view fields.
		ViewUtils.inject(this);
		tvTitle.setText("详情");

		strEduID = getIntent().getStringExtra("strEduID");

		// The adapters take the live list objects. Later list changes become visible after
		// notifyDataSetChanged.
		bmAdapter = new BaoMingAdapter(this, userEntities);
		nslvBM.setAdapter(bmAdapter);

		imagesAdapter = new ImagesAdapter(this, imgsList);
		nsgv.setAdapter(imagesAdapter);
		nsgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the pager at the tapped image. It passes the full URL list and the tapped
				// position, and does nothing while no pictures have loaded.
				if (imgsList != null && imgsList.size() > 0) {
					Intent toImagePagerActivity = new Intent(
							XueXiDetailActivity.this, ImagePagerActivity.class);
					toImagePagerActivity.putStringArrayListExtra("image_urls",
							imgsList);
					toImagePagerActivity.putExtra("image_index", position);
					startActivity(toImagePagerActivity);
				}
			}
		});

		// Tapping any comment or sign-up row closes the comment input: the share bar is shown
		// again and the mode goes back to top-level comment.
		nslvPL.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				llBottom.setVisibility(View.VISIBLE);
				llBottomPl.setVisibility(View.GONE);
				isPingLun = true;
			}
		});
		
		nslvBM.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				llBottom.setVisibility(View.VISIBLE);
				llBottomPl.setVisibility(View.GONE);
				isPingLun = true;
			}
		});
		
		shareDialog = new ShareDialog(this, this);

		// This activity is both the helper's context and its callback, so every response arrives
		// in successCallback or errorCallback.
		httpUtilHelper = new HttpUtilHelper(this, this);

		dialog = new LoadingDialog(this);
	}

	private void setView(Organization organization) {
		if (organization != null) {
			// Shows the count as "报名:iAmount/iTotalAmount". For example, 3 signed up out of 20
			// gives "报名:3/20".
			tvBM.setText("报名:" + organization.iAmount + "/"
					+ organization.iTotalAmount);
			tvPL.setText("评论:" + organization.iCommentCount);

			tvName.setText(organization.sClientName);
			tvTime.setText(Utils.utilData(organization.dInsertTime));
			tvXxTitle.setText(organization.sTitle);
			TvDetails.setText(organization.sDetailCaption);

			tvRs.setText("人数上限:" + organization.iTotalAmount);
			tv_xx_btime.setText("报名截止时间:"
					+ Utils.utilData(organization.dSignupEndTime));
			tv_xx_address.setText("地点:" + organization.sAdress);
			tv_xx_phone.setText("联系电话:" + organization.sPhone);
			tv_xx_price.setText("价格 : " + organization.dPrice);

			if (organization.bIsRefund) {
				tv_xx_tksm.setText("支持退款");
			} else {
				tv_xx_tksm.setText("不支持退款");
			}

			// The head image is loaded only when a path exists, and the path is prefixed with
			// AppConfig.URL_IP. Otherwise the layout's default image stays.
			if (!Utils.isEmpty(organization.sClientHeadImg)) {
				YunFengAppliction.loader.displayImage(AppConfig.URL_IP
						+ organization.sClientHeadImg, ivIcon,
						YunFengAppliction.inintOptions(R.drawable.pictures_no));
			}

			// The collect icon mirrors bIsCollect: images_26_2 when collected, images_26_1 when
			// not. The collect response toggles it the same way.
			if (organization.bIsCollect) {
				ivSC.setBackgroundResource(R.drawable.images_26_2);
			} else {
				ivSC.setBackgroundResource(R.drawable.images_26_1);
			}

		}
	}

	/**
	 * Click handler for all the clickable views, dispatched on view ID. Actions that need an
	 * account send a logged-out user to LoginActivity instead.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_xx_icon:
			if (organization == null) break;
			if (YunFengAppliction.isLogin) {
				Intent toUserDetail = new Intent(this, UserDetailActivity.class);
				toUserDetail.putExtra("ID", organization.sClientID);
				startActivity(toUserDetail);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;

		case R.id.ll_xx_detail_daohang: // 导航
			if (organization == null) break;
			Intent iDaoHang = new Intent(this, DaoHangActivity.class);
			iDaoHang.putExtra("address", organization.sAdress);
			startActivity(iDaoHang);
			break;

		// The sign-up and comment tabs share one area. Each tab shows its own list, hides the
		// other and swaps the text and underline colors, and neither sends a request.
		case R.id.tv_xx_baoming: // 报名

			nslvPL.setVisibility(View.GONE);
			nslvBM.setVisibility(View.VISIBLE);
			tvBM.setTextColor(0xFF4A97FF);
			tvPL.setTextColor(0xFF666666);
			viewBM.setBackgroundColor(0xFF4A97FF);
			viewPL.setBackgroundColor(0xFFBBBBBB);

			break;

		case R.id.tv_xx_pl: // 评论

			nslvPL.setVisibility(View.VISIBLE);
			nslvBM.setVisibility(View.GONE);
			tvBM.setTextColor(0xFF666666);
			tvPL.setTextColor(0xFF4A97FF);
			viewBM.setBackgroundColor(0xFFBBBBBB);
			viewPL.setBackgroundColor(0xFF4A97FF);

			break;

		case R.id.rl_xx_detail_share: // 分享
			if (organization == null) break;
			shareDialog.show();
			break;
		// The comment input opens only for the item's owner, meaning the logged-in user's ID
		// equals sClientID, or for a user the server marked with bIsBought. Both open it in
		// top-level comment mode.
		case R.id.rl_xx_detail_pl: // 评论
			if (organization == null) break;
			if (YunFengAppliction.isLogin) {
				if (organization.sClientID
						.equals(YunFengAppliction.userEntity.ID)) {
					llBottom.setVisibility(View.GONE);
					llBottomPl.setVisibility(View.VISIBLE);
					bIsComment = true;
					isPingLun = true;
				} else {
					if (organization.bIsBought) {
						llBottom.setVisibility(View.GONE);
						llBottomPl.setVisibility(View.VISIBLE);
						bIsComment = true;
						isPingLun = true;
					} else {
						Utils.showToast(this, "亲，购买后才能评论哦");
					}
				}

			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;

		case R.id.rl_xx_detail_sc:
			if (organization == null) break;
			if (YunFengAppliction.isLogin) {
				// Always sends type "1". The server response only confirms success, and the icon
				// is then flipped from the local bIsCollect.
				actionCollectAddUpdateCollect(strEduID,
						organization.sClientID, "1");
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;

		// Unlike the other actions, buying does not wait for the detail to load. It needs only
		// strEduID and a login.
		case R.id.btn_xx_goumai:
			if (YunFengAppliction.isLogin) {
				Intent intent = new Intent(this, QueRenOrderActivity.class);
				intent.putExtra("strEduID", strEduID);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.btn_xx_detail_qd: // 评论确定
			if (YunFengAppliction.isLogin) {
				String sContent = et.getText().toString().trim();
				// Content is trimmed first, so input made only of whitespace counts as empty and
				// is rejected with a toast.
				if (!Utils.isEmpty(sContent)) {
					llBottom.setVisibility(View.GONE);
					llBottomPl.setVisibility(View.VISIBLE);
					// Uses whatever mode was set last: top-level after the comment bar was opened,
					// reply with PID after onClickPl. Permission is checked again inside.
					actionCommentaryAddCommentary(strEduID,
							organization.sClientID, "1", bIsComment,
							sContent, PID);
				} else {
					Utils.showToast(this, "评论内容不能为空");
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;

		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Called by PLAdapter when a comment's reply action is tapped. The position indexes
	 * pingLunEntities, whose ID becomes PID, and the mode switches to reply, so a post sends PID
	 * and doesn't raise the visible count.
	 */
	@Override
	public void onClickPl(int position) {
		if (YunFengAppliction.isLogin) {
			llBottom.setVisibility(View.GONE);
			llBottomPl.setVisibility(View.VISIBLE);
			PID = pingLunEntities.get(position).ID;
			bIsComment = false;
			isPingLun = false;
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * The share integer comes from ShareDialog. Cases 1 and 2 share through wechatShare, which
	 * differ only in its first argument, and cases 3 and 4 share through the Tencent SDK to QQ and
	 * Qzone. All four build the same target URL from URL_SHARE, strEduID and fixed query
	 * parameters.
	 */
	@Override
	public void onShareClick(int share) {
		switch (share) {
		case 1:
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_logo);
			shareDialog.wechatShare(0, "丁丁铛铛", organization.sTitle,
					AppConfig.URL_SHARE + strEduID + "&Itype=2&DeviceType=1",
					thumb);
			shareDialog.closeDialog();
			break;

		case 2:
			Bitmap thumb2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_logo);
			shareDialog.wechatShare(1, "丁丁铛铛", organization.sTitle,
					AppConfig.URL_SHARE + strEduID + "&Itype=2&DeviceType=1",
					thumb2);
			shareDialog.closeDialog();
			break;

		// QQ share takes one image URL string, while the Qzone share in case 4 takes a list of
		// URLs.
		case 3:
			shareDialog.closeDialog();
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "丁丁铛铛");
			params.putString("summary", organization.sTitle);
			params.putString("targetUrl", AppConfig.URL_SHARE
					+ strEduID + "&Itype=2&DeviceType=1");
			params.putString("imageUrl", AppConfig.URL_IP
					+ "/Images/ClientPortrait.png");
			params.putString("appName", organization.sTitle);
			YunFengAppliction.mTencent.shareToQQ(this, params,
					new BaseUiListener());
			break;

		case 4:
			shareDialog.closeDialog();
			Bundle params1 = new Bundle();
			params1.putInt("req_type", 1);
			params1.putString("title", "丁丁铛铛");
			params1.putString("summary",
					organization.sTitle);
			params1.putString("targetUrl",
					AppConfig.URL_SHARE + strEduID + "&Itype=2&DeviceType=1");
			list.add(AppConfig.URL_IP + "/Images/ClientPortrait.png");
			params1.putStringArrayList("imageUrl", list);
			YunFengAppliction.mTencent.shareToQzone(this, params1,
					new BaseUiListener());
			break;
		default:
			break;
		}

	}

	/**
	 * 获取培训机构课程详情
	 * 
	 * @param eduID
	 */
	private void getMainEduLoadSingleEdu(String eduID) {
		// The request body is built by string concatenation, so the ID is inserted as is inside
		// quotes.
		String sInput = "{\"ID\":\"" + eduID + "\"}";
		Utils.showDialog(dialog);
		// When logged in, the user's ID is added as the token query parameter. Logged-out requests
		// go to the same URL without a token. The loading dialog opened here stays up through the
		// first-load chain and is closed by the comment-list response.
		if (YunFengAppliction.isLogin) {
			httpUtilHelper.doCommandHttpJson(sInput,
					AppConfig.URL_GET_MAINEDU_LOADSINGLEEDU + "?token="
							+ YunFengAppliction.userEntity.ID,
					MAINEDU_LOADSINGLEEDU);
		} else {
			httpUtilHelper.doCommandHttpJson(sInput,
					AppConfig.URL_GET_MAINEDU_LOADSINGLEEDU,
					MAINEDU_LOADSINGLEEDU);
		}

	}

	/**
	 * 获取图片详情
	 * 
	 * @param strID
	 */
	private void getPicturesLoadPictures(String strID) {
		// Step two of the first-load chain. It keeps the dialog open and sends the item ID as
		// sBelongsID.
		String sInput = "{\"sBelongsID\":\"" + strID + "\"}";
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_PICTURES_LOADPICTURES, PICTURES_LOADPICTURES);
	}

	/**
	 * 获取报名详情
	 * 
	 * @param ID
	 */
	private void getMainEduSignUpDetail(String ID) {
		// Step three of the chain, started only from the picture response handler.
		String sInput = "{\"ID\":\"" + ID + "\"}";
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_MAINEDU_SIGNUPDETAIL, MAINEDU_SIGNUPDETAIL);
	}

	/**
	 * 获取评论列表
	 * 
	 * @param ID
	 *            兴趣培训ID
	 */
	private void getCommentaryLoadCommentary(String ID, boolean isShow) {
		String sInput = "{\"ID\":\"" + ID + "\"}";
		// The chain passes false because the dialog is already showing. The comment-list response
		// closes the dialog either way.
		if (isShow) {
			Utils.showDialog(dialog);
		}
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_COMMENTARY_LOADCOMMENTARY,
				COMMENTARY_LOADCOMMENTARY);
	}

	/**
	 * 收藏发布
	 * 
	 * @param sPublishID
	 *            ： ID
	 * @param sPublishClientID
	 *            ： 用户ID
	 * @param sPublishType
	 *            ： 收藏类型
	 */
	private void actionCollectAddUpdateCollect(String sPublishID,
			String sPublishClientID, String sPublishType) {
		// Needs a logged-in user, because the token is read from YunFengAppliction.userEntity. The
		// caller checks isLogin first.
		String sInput = "{\"sPublishID\":\"" + sPublishID
				+ "\",\"sPublishClientID\":\"" + sPublishClientID
				+ "\",\"sPublishType\":\"" + sPublishType + "\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_COLLECT_ADDUPDATECOLLECT + "?token="
						+ YunFengAppliction.userEntity.ID,
				COLLECT_ADDUPDATECOLLECT);
	}

	/**
	 * 发表评论和回复 回复传入PID
	 */
	private void actionCommentaryAddCommentary(String sPublishID,
			String sPublishClientID, String sPublishType, boolean bIsComment,
			String sContent, String PID) {
		// Repeats the check from the comment bar: owner or bought. This guards the case where the
		// bar was opened as a reply through onClickPl, which checks only the login.
		if ((YunFengAppliction.userEntity != null && organization.sClientID
				.equals(YunFengAppliction.userEntity.ID))
				|| (organization.bIsBought)) {
			String sInput;
			if (bIsComment) {
				// JSONObject.quote escapes the user's text and adds the surrounding quotes, so
				// quotes or line breaks in a comment keep the body valid JSON. bIsComment is
				// written as a bare JSON boolean.
				sInput = "{\"sPublishID\":\"" + sPublishID
						+ "\",\"sPublishClientID\":\"" + sPublishClientID
						+ "\",\"sPublishType\":\"" + sPublishType
						+ "\",\"bIsComment\":" + bIsComment
						+ ",\"sContent\":" + JSONObject.quote(sContent) + "}";
			} else {
				// The reply shape is the same plus a "PID" field naming the parent comment.
				sInput = "{\"sPublishID\":\"" + sPublishID
						+ "\",\"sPublishClientID\":\"" + sPublishClientID
						+ "\",\"sPublishType\":\"" + sPublishType
						+ "\",\"bIsComment\":" + bIsComment
						+ ",\"sContent\":" + JSONObject.quote(sContent) + ",\"PID\":\"" + PID
						+ "\"}";
			}
			Utils.showDialog(dialog);
			httpUtilHelper.doCommandHttpJson(sInput,
					AppConfig.URL_GET_COMMENTARY_ADDCOMMENTARY + "?token="
							+ YunFengAppliction.userEntity.ID,
					COMMENTARY_ADDCOMMENTARY);
		} else {
			Utils.showToast(this, "亲，购买后才能评论哦");
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		JSONObject object;
		switch (tab) {
		case MAINEDU_LOADSINGLEEDU:

			try {
				object = new JSONObject(result);
				// Every field except bIsBought is read with a required getter, so a missing key
				// throws, skips setView and closes the dialog in the catch block.
				if (object.getBoolean("IsSucceed")) {
					String Data = object.getString("Data");
					JSONObject dataObject = new JSONObject(Data);
					organization = new Organization();
					organization.sClientHeadImg = dataObject
							.getString("sClientHeadImg");
					organization.sClientID = dataObject.getString("sClientID");
					organization.sLoginName = dataObject
							.getString("sLoginName");
					organization.sClientName = dataObject
							.getString("sClientName");
					organization.sTitle = dataObject.getString("sTitle");
					organization.sDetailCaption = dataObject
							.getString("sDetailCaption");
					organization.sCity = dataObject.getString("sCity");
					organization.dSignupStartTime = dataObject
							.getString("dSignupStartTime");
					organization.dSignupEndTime = dataObject
							.getString("dSignupEndTime");
					organization.dPrice = dataObject.getDouble("dPrice");
					organization.iTotalAmount = dataObject
							.getString("iTotalAmount");
					organization.iAmount = dataObject.getString("iAmount");
					organization.sAdress = dataObject.getString("sAdress");
					organization.sPhone = dataObject.getString("sPhone");
					organization.bIsRefund = dataObject.getBoolean("bIsRefund");
					organization.iCollection = dataObject.getInt("iCollection");
					organization.iCommentCount = dataObject
							.getString("iCommentCount");
					organization.iPointLng = dataObject.getString("iPointLng");
					organization.iPointLat = dataObject.getString("iPointLat");
					organization.dInsertTime = dataObject
							.getString("dInsertTime");
					organization.bIsCollect = dataObject
							.getBoolean("bIsCollect");
					// bIsBought is optional in the response and defaults to false, which denies
					// commenting to anyone who isn't the owner.
					if (dataObject.has("bIsBought")) {
						organization.bIsBought = dataObject
								.getBoolean("bIsBought");
					} else {
						organization.bIsBought = false;
					}
					if (organization != null) {
						setView(organization);
						// On the first load, the dialog stays open and the chain starts. On later
						// loads, the dialog is closed here. The flag is cleared after either
						// branch.
						if (isLoadXuexi) {
							getPicturesLoadPictures(strEduID);
						} else {
							Utils.closeDialog(dialog);
						}
						isLoadXuexi = false;
					}
				} else {
					Utils.showToast(this, object.getString("Err"));
					Utils.closeDialog(dialog);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.closeDialog(dialog);
			}
			break;
		// Each image entry supplies only "sImgUrl". Parse errors are ignored, but the chain always
		// goes on to the sign-up request, so a bad picture response doesn't leave the dialog
		// stuck.
		case PICTURES_LOADPICTURES:

			try {
				object = new JSONObject(result);

				if (object.getBoolean("IsSucceed")) {
					String strData = object.getString("Data");
					JSONArray dataArray = new JSONArray(strData);
					for (int i = 0; i < dataArray.length(); i++) {
						imgsList.add(dataArray.getJSONObject(i).getString(
								"sImgUrl"));
					}
					if (imgsList != null && imgsList.size() > 0) {
						imagesAdapter.notifyDataSetChanged();
					}
				} else {
					Utils.showToast(this, object.getString("Err"));
				}
			} catch (Exception e) {
			}
			// A network error in any chained request goes to errorCallback instead, which closes
			// the dialog and ends the chain.
			getMainEduSignUpDetail(strEduID);
			break;
		// Builds one UserEntity per sign-up row, and the chain always continues to the comments.
		// If one row lacks a key, the loop stops there, keeping the rows parsed before it.
		case MAINEDU_SIGNUPDETAIL:

			try {
				object = new JSONObject(result);
				if (object.getBoolean("IsSucceed")) {
					String strData = object.getString("Data");
					JSONArray datArray = new JSONArray(strData);
					for (int i = 0; i < datArray.length(); i++) {
						UserEntity userEntity = new UserEntity();
						userEntity.ID = datArray.getJSONObject(i).getString(
								"ID");
						userEntity.sHeadImg = datArray.getJSONObject(i)
								.getString("sHeadImg");
						userEntity.sName = datArray.getJSONObject(i).getString(
								"sName");
						userEntity.iBadgesCount = datArray.getJSONObject(i)
								.getInt("iBadgesCount");
						// The payment time "dPayTime" is stored in dRegTime, which the adapter
						// presumably shows.
						userEntity.dRegTime = datArray.getJSONObject(i)
								.getString("dPayTime");
						userEntities.add(userEntity);
					}
					if (userEntities != null && userEntities.size() > 0) {
						bmAdapter.notifyDataSetChanged();
					}
				} else {
					Utils.showToast(this, object.getString("Err"));
				}
			} catch (Exception e) {

			}
			getCommentaryLoadCommentary(strEduID, false);
			break;
		// The dialog is closed before parsing, so it closes even when parsing fails. This ends the
		// chain and also handles the reload after a post.
		case COMMENTARY_LOADCOMMENTARY: // 加载评论
			Utils.closeDialog(dialog);
			try {
				// The list is cleared on every load, unlike the image and sign-up lists, because
				// comments are reloaded after each post.
				pingLunEntities.clear();
				object = new JSONObject(result);
				if (object.getBoolean("IsSucceed")) {

					String strData = object.getString("Data");
					JSONArray datArray = new JSONArray(strData);
					for (int i = 0; i < datArray.length(); i++) {
						JSONObject dataObject = datArray.getJSONObject(i);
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

						// Each comment's "ListChilds" is itself a JSON-encoded array of replies.
						// Replies are added to the parent's list and are not given a PID.
						String strListChilds = dataObject
								.getString("ListChilds");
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
					// The adapter is rebuilt with the owner's sClientID and bound again only when
					// there is at least one comment. With zero comments, the previous adapter, if
					// any, stays bound.
					if (pingLunEntities != null && pingLunEntities.size() > 0) {
						plAdapter = new PLAdapter(this, this, pingLunEntities,
								organization.sClientID);
						nslvPL.setAdapter(plAdapter);
					}
				} else {
					Utils.showToast(this, object.getString("Err"));
				}
			} catch (Exception e) {

			}
			break;
		// Flips the collect flag and icon locally on success, so a quick second tap sends the same
		// request and flips them back.
		case COLLECT_ADDUPDATECOLLECT: // 收藏
			Utils.closeDialog(dialog);
			try {
				object = new JSONObject(result);
				if (object.getBoolean("IsSucceed")) {
					if (organization.bIsCollect) {
						ivSC.setBackgroundResource(R.drawable.images_26_1);
						organization.bIsCollect = false;
					} else {
						ivSC.setBackgroundResource(R.drawable.images_26_2);
						organization.bIsCollect = true;
					}
					Utils.showToast(this, "操作成功");
				} else {
					Utils.showToast(this, object.getString("Err"));
				}
			} catch (Exception e) {

			}
			break;
		// On success, the comments are reloaded, the input closes and the text box is cleared. The
		// loading dialog stays open until the comment reload closes it.
		case COMMENTARY_ADDCOMMENTARY: // 添加评论和回复
			try {
				object = new JSONObject(result);
				if (object.getBoolean("IsSucceed")) {
					Utils.showToast(this, "操作成功");
					getCommentaryLoadCommentary(strEduID, false);
					llBottom.setVisibility(View.VISIBLE);
					llBottomPl.setVisibility(View.GONE);
					if (isPingLun) {
						// The count is stored as a string. For example, "5" becomes "6" and the
						// tab shows "评论:6". If the count is empty, the tab shows "评论:0" and the
						// stored value is left unchanged.
						if (!Utils.isEmpty(organization.iCommentCount)) {
							organization.iCommentCount = Integer
									.parseInt(organization.iCommentCount) + 1
									+ "";
							tvPL.setText("评论:" + organization.iCommentCount);
						} else {
							tvPL.setText("评论:0");
						}
					}
					et.setText("");
				} else {
					Utils.showToast(this, object.getString("Err"));
					Utils.closeDialog(dialog);
				}
			} catch (Exception e) {
				Utils.closeDialog(dialog);
				Utils.showToast(this, "操作失败");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Handles a failure for any tag. It doesn't continue the first-load chain, so the lists after
	 * the failed step stay empty until the activity is created again.
	 */
	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		Utils.showToast(this, "数据获取失败，请检查网络是否连接正常");

	}

	/**
	 * QQ/QZone分享回调接口
	 */
	private class BaseUiListener implements IUiListener {

		/**
		 * Callbacks from the Tencent SDK for QQ and Qzone shares. Each result is shown as a toast:
		 * cancel, the raw response text, or the error code, detail and message joined by "/".
		 */
		@Override
		public void onCancel() {
			Utils.showToast(XueXiDetailActivity.this, "取消分享");
		}

		@Override
		public void onComplete(Object response) {
			Utils.showToast(XueXiDetailActivity.this, response.toString());
		}

		@Override
		public void onError(UiError e) {
			Utils.showToast(XueXiDetailActivity.this, e.errorCode + "/"
					+ e.errorDetail + "/" + e.errorMessage);
		}
	}
}
