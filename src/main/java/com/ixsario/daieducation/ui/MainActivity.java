/*
 * Hosts the app's three main tabs and a drawer panel that shows the signed-in user's profile.
 * onCreate injects views, stores the tab-bar icons and labels in static fields and builds the tab
 * host. onResume rebuilds the drawer from the global login state in YunFengAppliction each time
 * the screen comes back. Tab-bar clicks switch the hosted activity and recolor the bar. Drawer
 * entries open other screens, or open login when the session flag is off. Logging out clears the
 * global user fields and sets three refresh flags.
 */
package com.ixsario.daieducation.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.jpush.JpushUtil;
import com.ixsario.daieducation.util.ImageLoader;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MainActivity extends TabActivity implements View.OnClickListener{
     /**
      * Static, so the process keeps one reference; each onCreate overwrites it and the other
      * static views with this instance's views.
      */
     public static  TabHost tabHost;
     private  LinearLayout llHome,llFabu,llCenter;
     /**
      * Set in inintView and recolored together in onClick, so that one tab at a time carries the
      * selected icon and color.
      */
     public static  ImageView ivHome,ivFabu,ivCenter;//主页图片
     public static  TextView tvHome,tvFabu,tvCenter; //主页文字
     /**
      * Filled by ViewUtils.inject in inintView; null until that call runs, so listeners can only
      * be attached after it.
      */
     @ViewInject(R.id.layout_person_info)
     private LinearLayout layout_person_info;
     @ViewInject(R.id.layout_feedback)
     private LinearLayout layout_feedback;
     @ViewInject(R.id.layout_guanyu)
     private LinearLayout layout_guanyu;
     
     // 侧滑界面
     @ViewInject(R.id.btn_home_left_login)
     private Button btnLogin;
     @ViewInject(R.id.ll_main_left)
     private LinearLayout llMainLeft;
     @ViewInject(R.id.riv_main_usericon)
     private RoundImageView rivIcon;
     @ViewInject(R.id.tv_main_left_username)
     private TextView tvUserName;
     @ViewInject(R.id.tv_main_sex_old)
     private TextView tvOld;//用户年龄
     @ViewInject(R.id.iv_main_sex_old)
     private ImageView ivSex;//用户性别 
     @ViewInject(R.id.iv_main_left)
     private ImageView iv_main_left;
     
     @ViewInject(R.id.ll_home_left_exit)
     private LinearLayout ll_home_left_exit;
	   //滑动的Drawerlayout
	   public static DrawerLayout mDrawerLayout;
       public static RelativeLayout rlLeft;
       @ViewInject(R.id.ll_sex_bg) private LinearLayout ll_sex_bg;
       
       
       //极光推送
      private  JpushUtil jpushUtil;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		YunFengAppliction.addActivity(this);
		jpushUtil=new JpushUtil(this);
		
		
		// Must follow setContentView, because both injection and findViewById read the inflated
		// layout.
		inintView();
	}
  
	@Override
	protected void onResume() {
		
		// Runs on every return to this screen, so the drawer reflects logins or logouts done in
		// other activities.
		super.onResume();
		//可滑动图层
		if(YunFengAppliction.isLogin){
			ll_home_left_exit.setVisibility(LinearLayout.VISIBLE);
			llMainLeft.setVisibility(LinearLayout.VISIBLE);
			btnLogin.setVisibility(View.INVISIBLE);
			btnLogin.setClickable(false);
			// userEntity is read without a null check, so isLogin must only be true while
			// userEntity is set.
			tvUserName.setText(YunFengAppliction.userEntity.sNickName);
			tvOld.setText(YunFengAppliction.userEntity.strAge);
			if(!Utils.isEmpty(YunFengAppliction.userEntity.sHeadImg)){
				 
				 // The server-relative image path is appended to AppConfig.URL_IP, with options
				 // built from the default user icon drawable.
				 YunFengAppliction.loader.displayImage(AppConfig.URL_IP+YunFengAppliction.userEntity.sHeadImg, rivIcon,YunFengAppliction.inintOptions(R.drawable.img_user_icon_default));
			}
			
			// Only the value "1" selects the male icon and blue badge; any other value falls to
			// the female icon and red badge.
			if(YunFengAppliction.userEntity.iSex.equals("1")){//男
				 ivSex.setBackgroundResource(R.drawable.img_nan);
				 ll_sex_bg.setBackground(getResources().getDrawable(R.drawable.shape_blue_sex));
			}else{
				 ivSex.setBackgroundResource(R.drawable.img_nv);
				 ll_sex_bg.setBackground(getResources().getDrawable(R.drawable.shape_red_sex));
			}
			
			
			// A locally picked background path wins over the server picture. With a server picture
			// set, its URL is used only when localPicPath is empty. Without one, the local path is
			// loaded when present; otherwise the view is left untouched.
			if(!Utils.isEmpty(YunFengAppliction.userEntity.sBackGroundPic)){
				
				if(YunFengAppliction.localPicPath.equals("")){
					YunFengAppliction.loader.displayImage(AppConfig.URL_IP+YunFengAppliction.userEntity.sBackGroundPic, iv_main_left,YunFengAppliction.inintOptions( R.drawable.img_slide_bg));
				}else{
					// Local files go through the app's own ImageLoader with LIFO ordering, not
					// through the global loader used for URLs.
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(YunFengAppliction.localPicPath, iv_main_left);
				}
				
			}else{
				if(!YunFengAppliction.localPicPath.equals("")){
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(YunFengAppliction.localPicPath, iv_main_left);
				}
			}
		}else{
			ll_home_left_exit.setVisibility(LinearLayout.INVISIBLE);
			llMainLeft.setVisibility(LinearLayout.INVISIBLE);
			btnLogin.setVisibility(View.VISIBLE);
			btnLogin.setClickable(true);
			
			
			//未登录时显示默认头像
			String localIcon="";
			 YunFengAppliction.loader.displayImage(AppConfig.URL_IP+localIcon, rivIcon,YunFengAppliction.inintOptions( R.drawable.img_user_icon_default));
		}
		
	}
	/**	
	 * 初始化控件
	 */
	private void inintView(){
		// Populates every @ViewInject field; the listeners set at the end of this method depend on
		// it.
		ViewUtils.inject(this);
		llHome=(LinearLayout)findViewById(R.id.ll_main_right_home);
		llFabu=(LinearLayout)findViewById(R.id.ll_main_right_fabu);	
		llCenter=(LinearLayout)findViewById(R.id.ll_main_right_center);
		
		ivHome=(ImageView)findViewById(R.id.iv_main_right_home);
		ivFabu=(ImageView)findViewById(R.id.iv_main_right_fabu);
		ivCenter=(ImageView)findViewById(R.id.iv_main_right_center);
		
		tvHome=(TextView)findViewById(R.id.tv_main_right_home);
		tvFabu=(TextView)findViewById(R.id.tv_main_right_fabu);
		tvCenter=(TextView)findViewById(R.id.tv_main_right_center);

		rlLeft=(RelativeLayout)findViewById(R.id.left);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		// The tabs must exist before any tab-bar click calls setCurrentTab.
		inintTabHost();
		llHome.setOnClickListener(this);
		llFabu.setOnClickListener(this);
		llCenter.setOnClickListener(this);
		layout_guanyu.setOnClickListener(this);
		layout_feedback.setOnClickListener(this);
		layout_person_info.setOnClickListener(this);
	
	    
	}
	/**
	 * 初始化TabHost
	 */
	private void inintTabHost(){
		// The order of addTab fixes the indices that onClick uses: 0 home, 1 publish, 2 personal
		// center.
		tabHost=getTabHost();
		//主页	
		Intent homeIntent=new Intent(this,HomeActivity.class);
		// Each spec uses its tag as indicator text and launches the given activity as the tab's
		// content.
		TabHost.TabSpec homeSpec=tabHost.newTabSpec("TAB01").setIndicator("TAB01").setContent(homeIntent);		
		tabHost.addTab(homeSpec);
		//发布
		Intent fabuIntent=new Intent(this,FaBuActivity.class);
		TabHost.TabSpec fabuSpec=tabHost.newTabSpec("TAB02").setIndicator("TAB02").setContent(fabuIntent);		
		tabHost.addTab(fabuSpec);		
		//个人中心
		Intent centerIntent=new Intent(this,CenterActivity.class);
	    TabHost.TabSpec centerSpec=tabHost.newTabSpec("TAB03").setIndicator("TAB03").setContent(centerIntent);		
		tabHost.addTab(centerSpec);	
		
	}

	
	@Override
	public void onClick(View v) {
		
		// The tab-bar rows and the drawer entries share this listener, so one switch dispatches
		// both.
		switch (v.getId()) {
		case R.id.btn_home_left_login://去登陆
			startActivity(new Intent(this, LoginActivity.class));
			break;
			case R.id.layout_person_info://个人信息
				// Profile and feedback need a session; without one the user is sent to
				// LoginActivity instead.
				if(YunFengAppliction.isLogin){
					startActivity(new Intent(this,PersonInfoActivity.class));
				}else{
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.layout_feedback://意见反馈
				if(YunFengAppliction.isLogin){
					startActivity(new Intent(this,FeedbackActivity.class));
				}else{
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.layout_guanyu://关于叮当
				Intent intent_guanyu = new Intent(this,AboutDingDangActivity.class);
				startActivity(intent_guanyu);
				break;
			case R.id.ll_home_left_exit://去退出
				// Opens login, then switches to the home tab because the center tab needs a user.
				// The home case does not check the session, so it works while isLogin is still
				// true. Only then are the global session fields cleared and the refresh flags set.
				if(YunFengAppliction.isLogin){
					startActivity(new Intent(this, LoginActivity.class));
					onClick(llHome);// 个人中心要有登录用户，退出后回到主页
					YunFengAppliction.userEntity=null;
					YunFengAppliction.userID=null;	
					YunFengAppliction.isLogin=false;
					YunFengAppliction.refreshCustom=true;
					YunFengAppliction.refreshHelp=true;
					YunFengAppliction.refreshLearn=true;
				}else{
					Utils.showToast(this, "亲，您还没有登录");
				}
				
				break;
				
		case R.id.ll_main_right_home://主页
			 // The chosen tab gets opaque ARGB 0xff4a97ff text; the other two get 0xff666666 and
			 // their unselected icons.
			 tabHost.setCurrentTab(0);
			 ivHome.setBackgroundResource(R.drawable.img_main_one_cleck);//设置背景
			 ivCenter.setBackgroundResource(R.drawable.img_center_unclick);//设置背景
			 ivFabu.setBackgroundResource(R.drawable.img_fabu_unclick);//设置背景
			
			 tvHome.setTextColor(0xff4a97ff);
			 tvFabu.setTextColor(0xff666666);
			 tvCenter.setTextColor(0xff666666);
			 
			break;
			
		case R.id.ll_main_right_fabu://发布
			 tabHost.setCurrentTab(1);
			 ivHome.setBackgroundResource(R.drawable.img_main_one_unclick);//设置背景
			 ivCenter.setBackgroundResource(R.drawable.img_center_unclick);//设置背景
			 ivFabu.setBackgroundResource(R.drawable.img_fabu_click);//设置背景
		
			 tvHome.setTextColor(0xff666666);
			 tvFabu.setTextColor(0xff4a97ff);
			 tvCenter.setTextColor(0xff666666);
			break;
			
			
		case R.id.ll_main_right_center://个人中心
			// Without a session, the current tab and its colors stay as they are and LoginActivity
			// opens.
			if(YunFengAppliction.isLogin){
				tabHost.setCurrentTab(2);
				 ivHome.setBackgroundResource(R.drawable.img_main_one_unclick);//设置背景
				 ivCenter.setBackgroundResource(R.drawable.img_center_click);//设置背景
				 ivFabu.setBackgroundResource(R.drawable.img_fabu_unclick);//设置背景
			
				 tvHome.setTextColor(0xff666666);
				 tvFabu.setTextColor(0xff666666);
				 tvCenter.setTextColor(0xff4a97ff);
				 
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			
			break;

		}
	}

	
	
}
