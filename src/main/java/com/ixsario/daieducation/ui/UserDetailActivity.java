/*
 * Shows another user's profile page and lets the viewer either send that user a friend request or
 * open a message screen with them. Startup reads the "ID" intent extra and first asks the server
 * whether that user is a friend. The response to that check sets the submit button and only then
 * requests the profile. The profile response fills a UserEntity and the views. All three requests
 * go through one HttpUtilHelper and are told apart by the integer tab handed back to
 * successCallback.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.NoScrollGridView;
import com.ixsario.daieducation.weight.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人信息详情页面
 * 
 */
public class UserDetailActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback {

	/**
	 * Request codes passed to doCommandHttpJson and returned as tab, so successCallback knows
	 * which response it is parsing.
	 */
	private static final int GET_PERSONINFO_DATA = 0;
	private static final int BUDDYOPERATION_ADDFRIENDS = 1;  //增加好友
	private static final int BUDDYOPERATION_CHECKISFRIEND = 2;  //判断是否是好友

	@ViewInject(value = R.id.tv_title_bar_title)
	private TextView tvTitle;

	@ViewInject(value = R.id.riv_userdetail_icon)
	private RoundImageView riv;

	@ViewInject(value = R.id.img_user_bg)
	private ImageView img_user_bg;

	@ViewInject(value = R.id.tv_userdetail_name)
	private TextView tvName;

	@ViewInject(value = R.id.iv_userdetail_sex)
	private ImageView ivSex;

	@ViewInject(value = R.id.tv_userdetail_city)
	private TextView tv_userdetail_city;

	@ViewInject(value = R.id.tv_userdetail_hznum)
	private TextView tv_userdetail_hznum;

	@ViewInject(value = R.id.tv_userdetail_nc)
	private TextView tvNC;

	@ViewInject(value = R.id.tv_userdetail_uid)
	private TextView tvUID;

	@ViewInject(value = R.id.tv_userdetail_sex)
	private TextView tvSex;

	@ViewInject(value = R.id.tv_userdetail_age)
	private TextView tvAge;

	@ViewInject(value = R.id.nsgrid_userdetail_imgs)
	private NoScrollGridView nsGridview;

	@ViewInject(value = R.id.btn_userdetail_submmit)
	private Button btnSubmmint;

	/**
	 * ID is the shown user's ID from the "ID" extra; isFriend is set by the friend-check response
	 * and picks what the submit button does.
	 */
	private String ID = "";
	private boolean isFriend = false;
	
	private HttpUtilHelper httpUtilHelper;

	private LoadingDialog dialog;
	private UserEntity userEntity;

	/**
	 * The same list instance is handed to MyPhotoAdapter, so adding to it and calling
	 * notifyDataSetChanged refreshes the grid.
	 */
	private List<String> imgLists = new ArrayList<String>();
	private MyPhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YunFengAppliction.addActivity(this);
		setContentView(R.layout.activity_userdetail);
		inintView();
	}

	private void inintView() {
		// Must run before any @ViewInject field is used, since the fields stay null until
		// injected.
		ViewUtils.inject(this);
		tvTitle.setText("");
		ID = getIntent().getStringExtra("ID");
		httpUtilHelper = new HttpUtilHelper(this, this);
		dialog = new LoadingDialog(this);
		adapter = new MyPhotoAdapter(this, imgLists);
		nsGridview.setAdapter(adapter);
		// With an empty or missing ID no request is sent, so the page only shows this toast.
		if (Utils.isEmpty(ID)) {
			Utils.showToast(this, "获取用户信息失败");
		} else {
			// 查看的详情不是自己的信息时按钮显示
			if (YunFengAppliction.userEntity.ID.equals(ID)) {
				btnSubmmint.setVisibility(View.GONE);
			} else {
				btnSubmmint.setVisibility(View.VISIBLE);
			}
			// Starts the request chain; the profile itself is fetched only once this check answers
			// successfully.
			buddyOperationCheckIsFriend(ID);
		}
		nsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no album images a tap does nothing.
				if (imgLists == null || imgLists.size() <= 0) {					
				} else {
					ArrayList<String> imgsList = new ArrayList<String>();
					for (int i = 0; i < imgLists.size(); i++) {
						// Keeps each path from "/Content" to the end, e.g. "x/Content/a.jpg"
						// becomes "/Content/a.jpg"; a path without "/Content" gives indexOf -1 and
						// substring throws.
						imgsList.add(imgLists.get(i).substring(
								imgLists.get(i).indexOf("/Content"),
								imgLists.get(i).length()));
					}
					Intent toImagePagerActivity = new Intent(
							UserDetailActivity.this, ImagePagerActivity.class);
					toImagePagerActivity.putStringArrayListExtra("image_urls",
							imgsList);
					toImagePagerActivity.putExtra("image_index", position);
					startActivity(toImagePagerActivity);
				}
			}
		});
	}

	/**
	 * 设置用户数据
	 * 
	 * @param userEntity
	 */
	public void setView(UserEntity userEntity) {
		// A null entity leaves the views unchanged.
		if (userEntity != null) {
			tvTitle.setText(userEntity.sNickName + "的个人信息");
			tvName.setText(userEntity.sNickName);
			tvNC.setText(userEntity.sNickName);
			tvAge.setText(userEntity.strAge);
			tvUID.setText(userEntity.strAge);
			tvUID.setText(userEntity.ID);
			tv_userdetail_city.setText(userEntity.sCity);
			tv_userdetail_hznum
					.setText(userEntity.iBadgesCount + "");
			// Any iSex other than "1" shows the female label and icon.
			if (userEntity.iSex.equals("1")) {
				tvSex.setText("男");
				ivSex.setBackgroundResource(R.drawable.img_nan);
			} else {
				tvSex.setText("女");
				ivSex.setBackgroundResource(R.drawable.img_nv);
			}
			// Remote images are loaded from AppConfig.URL_IP plus the stored path; an empty path
			// skips loading and keeps the layout's image.
			if (!Utils.isEmpty(userEntity.sHeadImg)) {
				YunFengAppliction.loader.displayImage(AppConfig.URL_IP
						+ userEntity.sHeadImg, riv,
						YunFengAppliction
								.inintOptions(R.drawable.img_user_icon_default));				
			}
			if (!Utils.isEmpty(userEntity.sBackGroundPic)) {
				YunFengAppliction.loader.displayImage(AppConfig.URL_IP
						+ userEntity.sBackGroundPic, img_user_bg,
						YunFengAppliction
								.inintOptions(R.drawable.img_slide_bg));				
			}
			// String.split never returns null and gives at least one element, so the grid is
			// hidden only when AlbumList is the text "null"; "a.jpg,b.jpg" adds two entries.
			String[] strImages = userEntity.AlbumList.split(",");
			if (strImages != null && strImages.length != 0
					&& !userEntity.AlbumList.equals("null")) {
				for (int i = 0; i < strImages.length; i++) {
					imgLists.add(strImages[i]);
				}
				adapter.notifyDataSetChanged();
			} else {
				nsGridview.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles the back view and the submit button by id; other views fall through to default.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_userdetail_submmit:
			// 判断是否是好友
			if(isFriend){  //是好友  /发消息
				// userEntity stays null until the profile response is parsed, so a tap before then
				// does nothing.
				if (userEntity == null) break;
				Intent intent = new Intent(this, MessageDetailActivity.class);
				intent.putExtra("friendID", ID);
				intent.putExtra("sNickName", userEntity.sNickName);
				startActivity(intent);
			}else{
				buddyOperationAddFriends(ID);    //不是  加好友
			}
			break;
		default:
			break;
		}
	}

	// 获取用户信息
	private void getPersonInfoData(String ID) {
		// The body is {"ID":"<ID>"}; the token is taken from YunFengAppliction.userID, while the
		// other two requests use userEntity.ID.
		String sInput = "{\"ID\":\"" + ID + "\"}";
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_BUDDYOPERATION_LOADPERSONALINFORMATION
						+ "?token=" + YunFengAppliction.userID, GET_PERSONINFO_DATA);		
	}
	
	//添加好友
	private void buddyOperationAddFriends(String ID){
		String sInput = "{\"ID\":\"" + ID + "\"}";
		Utils.showDialog(dialog);
		httpUtilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_ADD_BUDDYOPERATION_ADDFRIENDS
						+ "?token=" + YunFengAppliction.userEntity.ID, BUDDYOPERATION_ADDFRIENDS);	
	}
	
	//判断是不是好友
	private void buddyOperationCheckIsFriend(String ID){
		String sInput = "{\"ID\":\"" + ID + "\"}";
		Utils.showDialog(dialog);
		// When not logged in, the check is sent without a token parameter.
		if(YunFengAppliction.isLogin){
			httpUtilHelper.doCommandHttpJson(sInput,
					AppConfig.URL_GET_BUDDYOPERATION_CHECKISFRIEND
							+ "?token=" + YunFengAppliction.userEntity.ID, BUDDYOPERATION_CHECKISFRIEND);
		}else{
			httpUtilHelper.doCommandHttpJson(sInput,
					AppConfig.URL_GET_BUDDYOPERATION_CHECKISFRIEND, BUDDYOPERATION_CHECKISFRIEND);
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed before parsing, so it is dismissed even when the JSON is malformed.
		Utils.closeDialog(dialog);
		try {
			JSONObject object = new JSONObject(result);
			// Data is read before the switch, so a response without "Data" throws, no case runs,
			// and the exception is only printed.
			String strData = object.getString("Data");
			switch (tab) {
			case GET_PERSONINFO_DATA:
				if (object.getBoolean("IsSucceed")) {
					userEntity = new UserEntity();
					JSONObject objectDtata = new JSONObject(strData);
					// Each getString or getInt throws on a missing key, leaving userEntity partly
					// filled and setView not called.
					userEntity.sNickName = objectDtata.getString("sNickName");
					userEntity.iSex = objectDtata.getString("iSex");
					userEntity.sHeadImg = objectDtata.getString("sHeadImg");
					userEntity.strAge = objectDtata.getString("age");
					userEntity.iBadgesCount = objectDtata
							.getInt("iBadgesCount");
					userEntity.sCity = objectDtata.getString("sCity");
					userEntity.AlbumList = objectDtata.getString("AlbumList");
					userEntity.ID = objectDtata.getString("ID");
					userEntity.sBackGroundPic = objectDtata.getString("sBackGroundPic");
					setView(userEntity);
				} else {
					Utils.showToast(this, "未获取到信息");
				}
				break;
			case BUDDYOPERATION_ADDFRIENDS:   //添加好友
				if(object.getBoolean("IsSucceed")){
					Utils.showToast(this, "添加好友请求已发出");
				}else{
					Utils.showToast(this, "添加好友请求发送失败");
				}
				break;
			case BUDDYOPERATION_CHECKISFRIEND:    //判断是否是好友
				// On a successful check, isFriend and the button label follow the Data text; a
				// failed check hides the submit button.
				if(object.getBoolean("IsSucceed")){
					if(strData.equals("false")){					
						isFriend = true;
						btnSubmmint.setText("发消息");
					}else{
						isFriend = false;
						btnSubmmint.setText("加好友");
					}
				}else{
					findViewById(R.id.btn_userdetail_submmit).setVisibility(View.GONE);
				}
				// Runs after every response to the check that parses, whether IsSucceed is true or
				// false.
				getPersonInfoData(ID);  //获取信息
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void errorCallback(int tab) {
		Utils.showToast(this, "获取数据失败，请检查网络是否连接正常");
		Utils.closeDialog(dialog);
	}

	/**
	 * Grid adapter over the album path list, loading each entry with the shared image loader.
	 */
	private class MyPhotoAdapter extends BaseAdapter {
		private Context context;
		private List<String> lists;

		public MyPhotoAdapter(Context context, List<String> lists) {
			this.context = context;
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and tags a new cell only when no recycled view is given; otherwise reuses
			// the tagged holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_photo, null);
				holder = new ViewHolder();
				holder.item_my_photo = (ImageView) convertView
						.findViewById(R.id.item_my_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The "addPic" entry shows the local add icon instead of loading a remote image.
			if (lists.get(position).equals("addPic")) {
				holder.item_my_photo.setImageResource(R.drawable.img_add);
			} else {
				YunFengAppliction.loader.displayImage(AppConfig.URL_IP + lists.get(position),
						holder.item_my_photo,
						YunFengAppliction
								.inintOptions(R.drawable.pictures_no));
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView item_my_photo;
		}
	}
}
