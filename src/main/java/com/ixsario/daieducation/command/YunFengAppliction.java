/*
 * Keeps process-wide static state shared by the screens: login user and flags, location, a pending
 * top-up amount, refresh flags and extra fields. onCreate creates the image loader and the WeChat
 * and QQ SDK handles once. inintOptions builds the display options that the adapters pass to that
 * loader. addActivity and AppExit track activities so they can all be finished at once.
 */
package com.ixsario.daieducation.command;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.ixsario.daieducation.entity.UserEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序：保存登录用户、定位与各页面共用的状态
 */
public class YunFengAppliction extends Application {

	public static UserEntity userEntity;
	public static boolean isLogin;
	public static String userID;
	public static com.nostra13.universalimageloader.core.ImageLoader loader;
	public static String locationCity = "";
	public static String city = "";
	public static double Latitude;
	public static double Longitude;
	public static double dChongZhiPrice;
	public static boolean refreshLearn, refreshHelp, refreshCustom, refreshFriend;
	public static String extraMessage;
	public static String localPicPath = "";
	public static com.tencent.mm.sdk.openapi.IWXAPI api;
	public static com.tencent.tauth.Tencent mTencent;

	private static List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The loader is initialised only once, with the default configuration. Adapters call
		// displayImage on it, so this must run before any list binds.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, com.ixsario.daieducation.wxapi.Constants.APP_ID);
		api.registerApp(com.ixsario.daieducation.wxapi.Constants.APP_ID);
		mTencent = com.tencent.tauth.Tencent.createInstance(com.ixsario.daieducation.wxapi.Constants.APP_ID_QQ, this);
	}

	/**
	 * 图片显示选项：加载中、空地址和失败时显示同一张默认图
	 */
	public static DisplayImageOptions inintOptions(int drawableRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawableRes).showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 程序完全退出
	 */
	public static void AppExit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops the references so finished activities are not held by this static list;
		// activities added later start a fresh list.
		activityList.clear();
	}
}
