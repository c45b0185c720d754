// Stand-in for the JPush SDK (push service, served by no registry here): the broadcast actions and
// extra that jpush/MyReceiver reads, with the SDK's values, and the calls the app makes. No push
// connection is made, so nothing is ever pushed.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	/** Starts the push service. */
	public static void init(Context context) {
	}

	/** Names this device by the user's alias, so the server can push to the user. */
	public static void setAlias(Context context, int sequence, String alias) {
	}

	/** Statistics: a screen comes to the front. */
	public static void onResume(Context context) {
	}

	/** Statistics: a screen leaves the front. */
	public static void onPause(Context context) {
	}
}
