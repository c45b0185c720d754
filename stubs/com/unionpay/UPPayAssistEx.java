// Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx). No plugin and no bank here:
// the payment is never made. As the plugin does when it closes, the answer comes back to the calling
// activity's onActivityResult in the extra "pay_result": "fail" for an empty trade number, "cancel"
// otherwise.
package com.unionpay;

import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {

	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;
	private static final int REQUEST_CODE = 10;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		final Activity activity = (Activity) context;
		final Intent data = new Intent();
		data.putExtra("pay_result", orderInfo == null || orderInfo.length() == 0 ? "fail" : "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				try {
					Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return PLUGIN_VALID;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
