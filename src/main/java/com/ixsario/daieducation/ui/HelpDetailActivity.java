/*
 * Shows one help request fetched by the ID passed in the "strHelpID" extra, and lets a logged-in
 * user sign up to help, collect it, comment, reply, share it or open navigation to its address.
 * Every server call goes through one HttpUtilHelper with an integer tab, and successCallback
 * switches on that tab. The first load is a chain: the detail response starts the picture load,
 * which starts the sign-up list load, which starts the comment load, so one loading dialog spans
 * all four requests. Actions that need login open LoginActivity and set isLoadDetail, so that
 * onResume refetches the detail alone. helpEntity stays null until the first detail response, and
 * most click handlers check it before acting.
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
import com.ixsario.daieducation.adapter.BaoMingAdapter;
import com.ixsario.daieducation.adapter.ImagesAdapter;
import com.ixsario.daieducation.adapter.PLAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.HelpEntity;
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

/**
 * Serves as its own comment-row listener, share-choice listener and HTTP result callback;
 * inintView and the detail response pass this to ShareDialog, HttpUtilHelper and PLAdapter.
 */
public class HelpDetailActivity extends Activity implements PLAdapter.OnPLclickLister,ShareDialog.OnShareClickListener,HttpUtilHelper.HttpUtilHelperCallback{
	
	/**
	 * All injected views are null until ViewUtils.inject runs in inintView.
	 */
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_help_name)
	private TextView tvHelpName;
	@ViewInject(R.id.tv_help_time)
	private TextView tvHelpTime;
	@ViewInject(R.id.iv_help_icon)
	private ImageView ivIcon;
	@ViewInject(R.id.tv_help_title)
	private TextView tvHelpTitle;
	@ViewInject(R.id.tv_help_detail)
	private TextView tvHelpDetail;
	@ViewInject(R.id.nsgv_help_imgs)
	private NoScrollGridView nsgv;
	@ViewInject(R.id.tv_help_address)
	private TextView tvHelpAddress;
	@ViewInject(R.id.tv_help_phone)
	private TextView tvHelpPhone;
	/**
	 * tvBM and tvPL show the sign-up and comment counts and also act as tabs that switch which
	 * list is visible in onClick.
	 */
	@ViewInject(R.id.tv_help_baoming)
	private TextView tvBM;
	@ViewInject(R.id.tv_help_pl)
	private TextView tvPL;
	@ViewInject(R.id.nslv_help_bm)
	private NoScrollListView nslvBM;
	@ViewInject(R.id.nslv_help_pl)
	private NoScrollListView nslvPL;
	/**
	 * Underline bars under the two tabs; they are recolored together with the tab text.
	 */
	@ViewInject(R.id.tv_pl)
	private View viewPL;
	@ViewInject(R.id.tv_bm)
	private View viewBM;
	@ViewInject(R.id.btn_help_goumai)
	private Button btnHelp;
	@ViewInject(R.id.ivhelp)
	private ImageView ivhelp;
	/**
	 * llBottom (action bar) and llBottomPl (comment input) are swapped so that only one shows at a
	 * time.
	 */
	@ViewInject(R.id.ll_bottom_share)
	private LinearLayout llBottom;
	@ViewInject(R.id.et_help_detail_pl)
	private EditText etPl;
	@ViewInject(R.id.ll_bottom_pl)
	private LinearLayout llBottomPl;
	
	private ImagesAdapter imagesAdapter;
	private BaoMingAdapter bmAdapter;
	private PLAdapter plAdapter;
	private HelpEntity helpEntity;
	private ShareDialog shareDialog;
	private HttpUtilHelper httpUtilHelper;
	
	private String strHelpID;
	/**
	 * These lists are handed to the adapters in inintView and the detail response, so callbacks
	 * must change them in place rather than replace them, or the adapters would keep showing the
	 * old list.
	 */
	private ArrayList<String> imgsList = new ArrayList<String>();
	private List<PingLunEntity> pingLunEntities = new ArrayList<PingLunEntity>();
	private List<UserEntity> userEntities = new ArrayList<UserEntity>();
	private LoadingDialog dialog;
	
	/**
	 * Tabs sent with each request and handed back to successCallback or errorCallback to tell
	 * responses apart; each value must be distinct.
	 */
	private static final int MAINHELP_LOADSINGLEHELP = 0;//加载数据
	private static final int MAINHELP_ADDTOCLIENTHELP = 1;//我要帮忙
	private static final int MAINHELP_SHOWHELPDETAIL = 2;//显示报名人员
	private static final int PICTURES_LOADPICTURES = 3;//加载图片
	private static final int COMMENTARY_LOADCOMMENTARY = 4;//加载评论
	private static final int COMMENTARY_ADDCOMMENTARY = 5;//添加评论
	private static final int COLLECT_ADDUPDATECOLLECT = 6;//收藏
	/**
	 * Set when a login screen is opened from here; it makes onResume refetch the detail, and the
	 * detail response clears it.
	 */
	private boolean isLoadDetail = false;//跳转登录后返回时重新加载详情
	/**
	 * True means the next comment is top-level; false means it replies to the comment whose ID is
	 * in PID.
	 */
	private boolean isPingLun = true;
	private String PID = "";//回复的评论ID
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_detail);
		YunFengAppliction.addActivity(this);
		// Must run before the check below, since inintView reads strHelpID from the intent.
		inintView();
		if (Utils.isEmpty(strHelpID)) {
			Utils.showToast(this, "获取数据失败");
		}else{
			getMainHelpLoadSingleHelp(strHelpID);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isLoadDetail is still false on the first onResume after onCreate, so the detail is not
		// requested twice at startup.
		if (isLoadDetail) {
			if (Utils.isEmpty(strHelpID)) {
				Utils.showToast(this, "获取数据失败");
			}else{
				getMainHelpLoadSingleHelp(strHelpID);
			}
		}
	}
	private void inintView(){
		// Binds the annotated fields, so it must come before any view field is touched.
		ViewUtils.inject(this);
		tvTitle.setText("详情");
		shareDialog = new ShareDialog(this,this);
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		strHelpID = getIntent().getStringExtra("strHelpID");
		
		imagesAdapter = new ImagesAdapter(this, imgsList);
		nsgv.setAdapter(imagesAdapter);
		nsgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position becomes the starting index of the image pager.
				if (imgsList!= null && imgsList.size() > 0) {
					Intent toImagePagerActivity = new Intent(HelpDetailActivity.this, ImagePagerActivity.class);
					toImagePagerActivity.putStringArrayListExtra("image_urls", imgsList);
					toImagePagerActivity.putExtra("image_index", position);
					startActivity(toImagePagerActivity);
				}
			}
		});
		
		bmAdapter = new BaoMingAdapter(this, userEntities);
		nslvBM.setAdapter(bmAdapter);
		// Tapping any comment or sign-up row closes the comment input and brings the action bar
		// back.
		nslvPL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				llBottom.setVisibility(View.VISIBLE);
				llBottomPl.setVisibility(View.GONE);
			}
		});
		nslvBM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				llBottom.setVisibility(View.VISIBLE);
				llBottomPl.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Fills the header from a loaded entity and does nothing on null; the disabled "contacted"
	 * button state is set here but never undone.
	 */
	public void setView(HelpEntity helpEntity){
		if (helpEntity != null) {
			tvHelpName.setText(helpEntity.sClientName);
			tvHelpTime.setText(Utils.utilData(helpEntity.dInsertTime));
			tvHelpTitle.setText(helpEntity.sTitle);
			tvHelpDetail.setText(helpEntity.sDetailCaption);
			tvHelpAddress.setText("地址:"+helpEntity.sAdress);
			tvHelpPhone.setText("联系电话:"+helpEntity.sPhone);
			tvBM.setText("报名:"+helpEntity.iJoinPerson);
			tvPL.setText("评论:"+helpEntity.iCommentCount);
			
			if (!Utils.isEmpty(helpEntity.sClientHeadImg)) {
				// The head image path from the server is relative, so URL_IP is prefixed;
				// pictures_no is the fallback image.
				YunFengAppliction.loader.displayImage(AppConfig.URL_IP + helpEntity.sClientHeadImg, ivIcon, YunFengAppliction.inintOptions(R.drawable.pictures_no));
			}
			// bHasHandler marks a request this user already answered, so the help button is shown
			// disabled.
			if (helpEntity.bHasHandler) {
				btnHelp.setClickable(false);
				btnHelp.setFocusable(false);
				btnHelp.setText("已联系");
				btnHelp.setBackgroundColor(0xffff7c33);
			}
			
			if (helpEntity.bIsCollect) {
				ivhelp.setBackgroundResource(R.drawable.images_26_2);
			}else{
				ivhelp.setBackgroundResource(R.drawable.images_26_1);
			}
		}
	}
	/**
	 * Dispatches on the clicked view's ID.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		//返回键
		case R.id.ll_back:
			finish();
			break;
		//我要帮忙
		case R.id.btn_help_goumai:
			if (YunFengAppliction.isLogin) {
				mainHelpAddToClientHelp(strHelpID);
			}else{
				startActivity(new Intent(this, LoginActivity.class));
				isLoadDetail = true;
			}
			break;
		//收藏
		case R.id.rl_help_detail:
			// Collecting, commenting and sharing need a loaded helpEntity for the owner ID and
			// title, so each returns quietly until the detail has arrived.
			if (helpEntity == null) break;
			if (YunFengAppliction.isLogin) {
				actionCollectAddUpdateCollect(strHelpID, helpEntity.sClientID, "2");
			}else{
				startActivity(new Intent(this, LoginActivity.class));
				isLoadDetail = true;
			}
			break;
		//评论
		case R.id.rl_help_detail_pl:
			if (helpEntity == null) break;
			if (YunFengAppliction.isLogin) {
				llBottom.setVisibility(View.GONE);
				llBottomPl.setVisibility(View.VISIBLE);
				// Resets to top-level mode, because an earlier tap on a comment row may have left
				// it in reply mode.
				isPingLun = true;
			}else{
				startActivity(new Intent(this, LoginActivity.class));
				isLoadDetail = true;
			}
			break;
		//分享
		case R.id.rl_help_detail_share:
			if (helpEntity == null) break;
			shareDialog.show();
			break;
		// Shows the comment list and highlights its tab; the sign-up branch below mirrors this.
		case R.id.tv_help_pl:
			nslvPL.setVisibility(View.VISIBLE);
			nslvBM.setVisibility(View.GONE);
			tvBM.setTextColor(0xff666666);
			tvPL.setTextColor(0xff4a97ff);
			viewBM.setBackgroundColor(0xffbbbbbb);
			viewPL.setBackgroundColor(0xff4a97ff);
			break;
		//导航
		case R.id.ll_help_detail_daohang:
			if (helpEntity != null) {
				Intent intentDh = new Intent(this, DaoHangActivity.class);
				intentDh.putExtra("address", helpEntity.sAdress);
				startActivity(intentDh);
			}else{
				// Reached only before the detail has loaded, when no address is known.
				Utils.showToast(this, "目的地不明确无法导航");
			}
			break;
		//跳转用户详情
		case R.id.iv_help_icon:
			if (helpEntity == null) break;
			if (YunFengAppliction.isLogin) {
				Intent toUserDetail = new Intent(this, UserDetailActivity.class);
				toUserDetail.putExtra("ID", helpEntity.sClientID);
				startActivity(toUserDetail);
			}else{
				// Unlike the other login redirects, isLoadDetail is not set here, so coming back
				// does not refetch.
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.btn_help_detail_qd:
			if (YunFengAppliction.isLogin) {
				String strPl = etPl.getText().toString();
				if (!Utils.isEmpty(strPl)) {
					// isPingLun picks between a top-level comment and a reply to PID.
					actionCommentaryAddCommentary(strHelpID, helpEntity.sClientID, "2", isPingLun, strPl);
				}else{
					Utils.showToast(this, "请输入评论内容");
				}
			}else{
				startActivity(new Intent(this, LoginActivity.class));
				isLoadDetail = true;
			}
			break;
		case R.id.tv_help_baoming:
			nslvPL.setVisibility(View.GONE);
			nslvBM.setVisibility(View.VISIBLE);
			tvBM.setTextColor(0xff4a97ff);
			tvPL.setTextColor(0xff666666);
			viewBM.setBackgroundColor(0xff4a97ff);
			viewPL.setBackgroundColor(0xffbbbbbb);
			break;
		}
	}
	/** 加载详情数据
	 * @param strHelpID
	 */
	private void getMainHelpLoadSingleHelp(String strHelpID){
		// The request body is built by string concatenation with the ID placed between literal
		// quotes.
		String sInput = "{\"ID\":\""+strHelpID+"\"}";
		Utils.showDialog(dialog);
		// Logged-in requests carry the user's ID as the token query parameter; guest requests send
		// none.
		if (YunFengAppliction.isLogin) {
			httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_MAINHELP_LOADSINGLEHELP+"?token="+YunFengAppliction.userEntity.ID, MAINHELP_LOADSINGLEHELP);
		}else{
			httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_MAINHELP_LOADSINGLEHELP, MAINHELP_LOADSINGLEHELP);
		}
	}
	/**
	 * 加载图片
	 * @param strID
	 */
	private void getPicturesLoadPictures(String strID){
		String sInput = "{\"sBelongsID\":\""+strID+"\"}";
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_PICTURES_LOADPICTURES, PICTURES_LOADPICTURES);
	}
	/**
	 * 加载报名人员
	 * @param ID
	 */
	private void getMainHelpShowHelpDetail(String ID){
		String sInput = "{\"ID\":\""+ID+"\"}";
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_MAINHELP_SHOWHELPDETAIL, MAINHELP_SHOWHELPDETAIL);
	}
	/**
	 * 加载评论
	 * @param ID
	 */
	private void getCommentaryLoadCommentary(String ID,boolean isShow){
		// isShow is false when called from the load chain or after posting, where a dialog is
		// already open or not wanted.
		String sInput = "{\"ID\":\""+ID+"\"}";
		if (isShow) {
			Utils.showDialog(dialog);
		}
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_COMMENTARY_LOADCOMMENTARY, COMMENTARY_LOADCOMMENTARY);
	}
	/**
	 * 我要帮忙
	 * @param strHelpID
	 */
	private void mainHelpAddToClientHelp(String strHelpID){
		// No login check here; the caller checks it first, because userEntity.ID is read for the
		// token.
		String sInput = "{\"sPublishID\":\""+strHelpID+"\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_HELP_SING+"?token="+YunFengAppliction.userEntity.ID, MAINHELP_ADDTOCLIENTHELP);
	}
	/**
	 * 添加评论
	 * @param sPublishID
	 * @param sPublishClientID
	 * @param sPublishType
	 * @param bIsComment
	 * @param sContent
	 */
	private void actionCommentaryAddCommentary(String sPublishID,String sPublishClientID,String sPublishType,boolean bIsComment,String sContent){
		String sInput;
		// A reply adds the PID field; the content goes through JSONObject.quote, which adds the
		// surrounding quotes and escapes quotes and newlines so user text keeps the body valid
		// JSON.
		if (bIsComment){
			sInput = "{\"sPublishID\":\""+sPublishID+"\",\"sPublishClientID\":\""+sPublishClientID+"\",\"sPublishType\":\""+sPublishType
					+"\",\"bIsComment\":"+bIsComment+",\"sContent\":"+JSONObject.quote(sContent)+"}";
		}
		else{
			sInput = "{\"sPublishID\":\""+sPublishID+"\",\"sPublishClientID\":\""+sPublishClientID+"\",\"sPublishType\":\""+sPublishType
					+"\",\"bIsComment\":"+bIsComment+",\"sContent\":"+JSONObject.quote(sContent)+",\"PID\":\""+PID+"\"}";
		}
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_COMMENTARY_ADDCOMMENTARY+"?token="+YunFengAppliction.userEntity.ID, COMMENTARY_ADDCOMMENTARY);
	}
	/**
	 * 收藏
	 * @param sPublishID
	 * @param sPublishClientID
	 * @param sPublishType
	 */
	private void actionCollectAddUpdateCollect(String sPublishID,String sPublishClientID,String sPublishType){
		// The same call is made whether the item is being collected or uncollected; the local flag
		// is flipped only after a successful response.
		String sInput = "{\"sPublishID\":\""+sPublishID+"\",\"sPublishClientID\":\""+sPublishClientID+"\",\"sPublishType\":\""+sPublishType+"\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput, AppConfig.URL_GET_COLLECT_ADDUPDATECOLLECT+"?token="+YunFengAppliction.userEntity.ID, COLLECT_ADDUPDATECOLLECT);
	}
	@Override
	public void onClickPl(int position) {
		if (YunFengAppliction.isLogin) {
			llBottom.setVisibility(View.GONE);
			llBottomPl.setVisibility(View.VISIBLE);
			// position indexes pingLunEntities, the same list the adapter draws, so the row and
			// the stored PID match.
			PID = pingLunEntities.get(position).ID;
			isPingLun = false;
		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
	/**分享接口*/
	@Override
	public void onShareClick(int share) {
		// Share codes come from ShareDialog; every target URL is the share base plus the help ID
		// plus a fixed query tail.
		switch (share) {
		//分享到微信好友
		case 1:
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			// Per the case comments, the first argument 0 sends to a chat friend and 1 to moments.
			shareDialog.wechatShare(0, "丁丁铛铛", helpEntity.sTitle, AppConfig.URL_SHARE+strHelpID+"&Itype=3&DeviceType=1", thumb);
			shareDialog.closeDialog();
			break;
		//分享至微信朋友圈
		case 2:
			Bitmap thumbCircle = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			shareDialog.wechatShare(1, "丁丁铛铛", helpEntity.sTitle, AppConfig.URL_SHARE+strHelpID+"&Itype=3&DeviceType=1", thumbCircle);
			shareDialog.closeDialog();
			break;
		//分享到QQ
		case 3:
			shareDialog.closeDialog();
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "丁丁铛铛");
			params.putString("summary", helpEntity.sTitle);
			params.putString("targetUrl",  AppConfig.URL_SHARE+strHelpID+"&Itype=3&DeviceType=1");
			params.putString("imageUrl", AppConfig.URL_IP+"/Images/ClientPortrait.png");
			params.putString("appName", "丁丁铛铛");
			// The QQ share takes a single image URL string, while the Qzone branch below passes a
			// string list.
			YunFengAppliction.mTencent.shareToQQ(HelpDetailActivity.this, params, new BaseUiListener());
			break;
		//分享到QQ空间
		case 4:
			shareDialog.closeDialog();
			Bundle params2 = new Bundle();
	        params2.putInt("req_type", 1);
	        params2.putString("title", "丁丁铛铛");
	        params2.putString("summary", helpEntity.sTitle);
	        params2.putString("targetUrl",  AppConfig.URL_SHARE+strHelpID+"&Itype=3&DeviceType=1");
	        
	        // The Qzone image list is the field list declared after BaseUiListener.
	        list.add(AppConfig.URL_IP+"/Images/ClientPortrait.png");
	        params2.putStringArrayList("imageUrl", list);
			YunFengAppliction.mTencent.shareToQzone(HelpDetailActivity.this,params2, new BaseUiListener());
			break;
		}
	}
	/**
	 * Reports the QQ share outcome as a toast; onComplete shows the raw response text.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			Utils.showToast(HelpDetailActivity.this, "取消分享");
		}

		@Override
		public void onComplete(Object response) {
			Utils.showToast(HelpDetailActivity.this, response.toString());
		}

		@Override
		public void onError(UiError e) {
			Utils.showToast(HelpDetailActivity.this,
					e.errorCode + "/" + e.errorDetail +"/"+e.errorMessage);
		}
	}
	private ArrayList<String> list = new ArrayList<String>();
	
	@Override
	public void successCallback(int tab, String result) {
		try {
			JSONObject object = new JSONObject(result);
			switch (tab) {
			case MAINHELP_ADDTOCLIENTHELP:
				Utils.closeDialog(dialog);
				boolean ret = object.getBoolean("IsSucceed");
				if (ret) {
					//拨打电话
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + helpEntity.sPhone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
					// Mirrors the disabled state setView uses for bHasHandler, without a detail
					// reload.
					btnHelp.setClickable(false);
					btnHelp.setFocusable(false);
					btnHelp.setText("已联系");
					YunFengAppliction.refreshHelp = true;
					btnHelp.setBackgroundColor(0xffff7c33);
				}else{
					Utils.showToast(this, "操作失败");
				}
				break;
			case MAINHELP_LOADSINGLEHELP:
				// Data is read with getString and reparsed; org.json returns the nested object's
				// text, so both string and object forms parse.
				String strData = object.getString("Data");
				JSONObject objectData = new JSONObject(strData);
				// The existing entity is reused on a reload, so later handlers keep one object.
				if (helpEntity == null) {
					helpEntity = new HelpEntity();
				}
				helpEntity.ID = objectData.getString("ID");
				helpEntity.sClientID = objectData.getString("sClientID");
				helpEntity.dInsertTime = objectData.getString("dInsertTime");
				helpEntity.sLoginName = objectData.getString("sLoginName");
				helpEntity.sClientName = objectData.getString("sClientName");
				helpEntity.sClientHeadImg = objectData.getString("sClientHeadImg");
				helpEntity.sPublishCategories = objectData.getString("sPublishCategories");
				helpEntity.sTitle = objectData.getString("sTitle");
				helpEntity.sDetailCaption = objectData.getString("sDetailCaption");
				helpEntity.sCity = objectData.getString("sCity");
				helpEntity.sAdress = objectData.getString("sAdress");
				helpEntity.sPhone = objectData.getString("sPhone");
				helpEntity.iJoinPerson = objectData.getInt("iJoinPerson");
				helpEntity.iBadgesPerson = objectData.getInt("iBadgesPerson");
				helpEntity.iCollection = objectData.getInt("iCollection");
				helpEntity.iCommentCount = objectData.getInt("iCommentCount");
				helpEntity.iPointLng = objectData.getLong("iPointLng");
				helpEntity.iPointLat = objectData.getLong("iPointLat");
				helpEntity.iStatus = objectData.getInt("iStatus");
				helpEntity.bIsTopOne = objectData.getBoolean("bIsTopOne");
				helpEntity.bIsDeleted = objectData.getBoolean("bIsDeleted");
				helpEntity.bHasHandler = objectData.getBoolean("bHasHandler");
				helpEntity.bIsCollect = objectData.getBoolean("bIsCollect");
				setView(helpEntity);
				
				// A new PLAdapter is created on every detail load over the same comment list, with
				// the owner's client ID passed in.
				plAdapter = new PLAdapter(this, this, pingLunEntities, helpEntity.sClientID);
				nslvPL.setAdapter(plAdapter);
				// After a login round trip only the detail is refreshed: imgsList and userEntities
				// are appended without clearing, so rerunning the chain would list each picture
				// and sign-up twice.
				if (isLoadDetail) {
					Utils.closeDialog(dialog);
					isLoadDetail = false;
				}else{
					getPicturesLoadPictures(strHelpID);
				}
				break;
			case PICTURES_LOADPICTURES:
				// Even when pictures fail, the chain continues to the sign-up list.
				if(object.getBoolean("IsSucceed")){
					String strImgData = object.getString("Data");
					JSONArray dataArray = new JSONArray(strImgData);
					for (int i = 0; i < dataArray.length(); i++) {
						imgsList.add(dataArray.getJSONObject(i).getString("sImgUrl"));
					}
					// Notifies only when the list is non-empty.
					if (imgsList != null && imgsList.size() > 0) {
						imagesAdapter.notifyDataSetChanged();
					}
				}else{
					Utils.showToast(this, "获取图片失败");
				}
				getMainHelpShowHelpDetail(strHelpID);
				break;
			case MAINHELP_SHOWHELPDETAIL:
				if(object.getBoolean("IsSucceed")){
					String strDataBM = object.getString("Data");
					JSONArray datArray = new JSONArray(strDataBM);
					for (int i = 0; i < datArray.length(); i++) {
						UserEntity userEntity = new UserEntity();
						userEntity.ID = datArray.getJSONObject(i).getString("ID");
						userEntity.sHeadImg = datArray.getJSONObject(i).getString("sHeadImg");
						userEntity.sName = datArray.getJSONObject(i).getString("sName");
						userEntity.iBadgesCount = datArray.getJSONObject(i).getInt("iBadgesCount");
						userEntity.dRegTime = datArray.getJSONObject(i).getString("dInsertTime");
						userEntities.add(userEntity);
					}
					if (userEntities != null && userEntities.size() > 0) {
						bmAdapter.notifyDataSetChanged();
					}
				}else{
					Utils.showToast(this, "获取数据失败");
				}
				// Passes false because the dialog opened by the detail load is still showing.
				getCommentaryLoadCommentary(strHelpID, false);
				break;
			case COMMENTARY_LOADCOMMENTARY:
				// The comment load ends the chain, so it closes the dialog opened by the detail
				// load.
				Utils.closeDialog(dialog);
				if (object.getBoolean("IsSucceed")) {
					// Comments, unlike pictures and sign-ups, are cleared before refill, so a
					// reload after posting replaces the list: with 3 comments, posting one and
					// reloading shows 4, not 7.
					pingLunEntities.clear();
					JSONObject objectPL = new JSONObject(result);
					if (object.getBoolean("IsSucceed")) {
						String strDatapl = objectPL.getString("Data");
						JSONArray datArray = new JSONArray(strDatapl);
						
						for (int i = 0; i < datArray.length(); i++) {
							JSONObject dataObject = datArray.getJSONObject(i);
							PingLunEntity pingLunEntity = new PingLunEntity();
							pingLunEntity.ID = dataObject.getString("ID");
							pingLunEntity.PID = dataObject.getString("PID");
							pingLunEntity.sClientID = dataObject.getString("sClientID");
							pingLunEntity.sHeadImg = dataObject.getString("sHeadImg");
							pingLunEntity.sName = dataObject.getString("sName");
							pingLunEntity.dInsertTime = dataObject.getString("dInsertTime");
							pingLunEntity.sContent = dataObject.getString("sContent");
							
							// ListChilds holds the replies under each comment; they are stored in
							// the parent's list and do not read PID.
							String strListChilds= dataObject.getString("ListChilds");
							JSONArray listArray = new JSONArray(strListChilds);
							for (int j = 0; j < listArray.length(); j++) {
								JSONObject cdataObject = listArray.getJSONObject(j);
								PingLunEntity cPingLunEntity = new PingLunEntity();
								cPingLunEntity.ID = cdataObject.getString("ID");
								cPingLunEntity.sHeadImg = cdataObject.getString("sHeadImg");
								cPingLunEntity.sName = cdataObject.getString("sName");
								cPingLunEntity.dInsertTime = cdataObject.getString("dInsertTime");
								cPingLunEntity.sContent = cdataObject.getString("sContent");
								cPingLunEntity.sClientID = cdataObject.getString("sClientID");
								pingLunEntity.list.add(cPingLunEntity);
							}
							pingLunEntities.add(pingLunEntity);
						}
						if (pingLunEntities != null && pingLunEntities.size() > 0) {
							plAdapter.notifyDataSetChanged();
						}
					}else{
						Utils.showToast(this,  object.getString("Err"));
					}
				}else{
					Utils.showToast(this, "获取数据失败");
				}
				break;
			case COMMENTARY_ADDCOMMENTARY:
				Utils.closeDialog(dialog);
				if (object.getBoolean("IsSucceed")) {
					Utils.showToast(this, "操作成功");
					// Reloads comments without a dialog so the new comment appears.
					getCommentaryLoadCommentary(strHelpID, false);
					llBottom.setVisibility(View.VISIBLE);
					llBottomPl.setVisibility(View.GONE);
					// Only top-level comments raise the shown count; a reply leaves it unchanged.
					if (isPingLun) {
						helpEntity.iCommentCount += 1;
						tvPL.setText("评论:"+helpEntity.iCommentCount);
					}
					etPl.setText("");
				}else{
					Utils.showToast(this, object.getString("Err"));
					Utils.closeDialog(dialog);
				}
				break;
			case COLLECT_ADDUPDATECOLLECT:
				Utils.closeDialog(dialog);
				if (object.getBoolean("IsSucceed")) {
					// Flips the icon and the local flag to the opposite state on success, matching
					// the toggle call above.
					if (helpEntity.bIsCollect) {
						ivhelp.setBackgroundResource(R.drawable.images_26_1);
						helpEntity.bIsCollect = !helpEntity.bIsCollect;
					}else{
						ivhelp.setBackgroundResource(R.drawable.images_26_2);
						helpEntity.bIsCollect = !helpEntity.bIsCollect;
					}
					Utils.showToast(this, "操作成功");
				}else{
					Utils.showToast(this, object.getString("Err"));
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.closeDialog(dialog);
		}
	}
	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		Utils.showToast(this, "数据获取失败，请检查网络是否连接正常");
	}
}
