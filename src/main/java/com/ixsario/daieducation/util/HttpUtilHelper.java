/*
 * Wraps xUtils HttpUtils to send POST requests whose payload is a single form body parameter named
 * sInput, and reports each outcome to the one HttpUtilHelperCallback given at construction. Every
 * call carries an int flag that is handed back unchanged, so one callback can tell several
 * requests apart.
 */
package com.ixsario.daieducation.util;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 网络请求的帮助类
 */
public class HttpUtilHelper {
	
	private Context context; 
	private HttpUtils httpUtils;
	private HttpUtilHelperCallback mCallback;
	
	/**
	 * 构造方法
	 * @param context 上下文 context 
	 * @param mCallback 回调函数监听
	 */
	public HttpUtilHelper(Context context, HttpUtilHelperCallback  mCallback){
		this.context = context;
		this.mCallback = mCallback;
		httpUtils = new HttpUtils();
	}
	
	/**
	 * Http请求函数(json字符串数据传输)
	 * @param sInput 用于提交的数据
	 * @param URL 提交数据的URL
	 * @param flag 用于识别请求的标记
	 */
	public void doCommandHttpJson(String sInput, String URL, final int flag){
		RequestParams params = new RequestParams();
		// A null sInput sends the POST with no body parameter at all.
		if (sInput!=null) {			
			params.addBodyParameter("sInput", sInput);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException e, String errormessage) {
				e.printStackTrace();
				mCallback.errorCallback(flag);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {
				try {
					// An exception thrown inside successCallback is turned into errorCallback for
					// the same flag, so a callback that throws partway may already have acted on
					// part of the result before its error path runs.
					mCallback.successCallback(flag,responseinfo.result);// 回调成功函数
				} catch (Exception e) {
					e.printStackTrace();
					mCallback.errorCallback(flag);
				}
				
			}
		});
	}
	
	/**
	 * HttpUtilHelper的回调函数接口
	 */
	public interface HttpUtilHelperCallback {
		/**
		 * 请求成功后，返回的结果(返回信息需解析JSON,自行解析为javabean)
		 * @param flag 表示请求标记
		 * @param result 请求的回执字串（自行解析为javabean）
		 */
		public void successCallback(int flag, String result) ;
		
		/**
		 * 请求失败后的回调函数
		 * @param flag 请求的根据用于识别
		 */
		public void errorCallback(int flag);
	}

}
