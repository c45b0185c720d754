/*
 * Signs an order string with an RSA private key given as Base64 PKCS#8 text, appends the signature
 * and sign type, and runs the Alipay call on a background thread. The result string is posted to a
 * main-looper handler, which extracts resultStatus and shows a toast for each status. On 9000 it
 * adds any pending top-up amount to the user's balance and finishes the activity. Every outcome
 * except 8000, including a signing failure, resets that pending amount to zero.
 */
package com.ixsario.daieducation.alipay;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.Utils;

/**
 * 支付宝支付：用服务器给的私钥给订单签名，在子线程调起支付，结果回到主线程提示
 */
public class MyAlipay {

	private Activity activity;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// Takes the text between "resultStatus={" and the next "}"; for a result containing
			// resultStatus={6001} this yields 6001.
			int start = result.indexOf("resultStatus={") + "resultStatus={".length();
			String resultStatus = result.substring(start, result.indexOf("}", start));
			if ("9000".equals(resultStatus)) {
				Utils.showToast(activity, "支付成功");
				// 充值：加到余额
				if (YunFengAppliction.dChongZhiPrice != 0.0) {
					YunFengAppliction.userEntity.dPrice = YunFengAppliction.userEntity.dPrice + YunFengAppliction.dChongZhiPrice;
				}
				YunFengAppliction.dChongZhiPrice = 0.0;
				activity.finish();
			} else if ("8000".equals(resultStatus)) {
				// 支付结果以服务器为准
				Utils.showToast(activity, "支付结果确认中");
			} else if ("6001".equals(resultStatus)) {
				YunFengAppliction.dChongZhiPrice = 0.0;
				Utils.showToast(activity, "取消支付");
			} else {
				YunFengAppliction.dChongZhiPrice = 0.0;
				Utils.showToast(activity, "支付失败");
			}
		}
	};

	public MyAlipay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param rsaPrivate 私钥(PKCS8, Base64)
	 * @param orderInfo 订单信息
	 */
	public void pay(String rsaPrivate, String orderInfo) {
		final String payInfo;
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
			signature.update(orderInfo.getBytes("UTF-8"));
			String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
			// The Base64 signature is URL-encoded so that its + / = characters survive inside the
			// quoted sign parameter.
			payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			e.printStackTrace();
			YunFengAppliction.dChongZhiPrice = 0.0;
			Utils.showToast(activity, "支付失败");
			return;
		}
		// 支付宝的支付调用不能在主线程
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo, true);
				handler.obtainMessage(0, result).sendToTarget();
			}
		}.start();
	}
}
