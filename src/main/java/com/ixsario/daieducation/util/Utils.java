/*
 * Static helpers used across the app: toasts, loading dialog show and hide, text checks, date,
 * number and distance formatting, photo capture, pick and crop intents, shared preferences,
 * network state and contacts. The only shared state is tempFile, which takePhoto writes and the
 * caller reads after the camera returns.
 */
package com.ixsario.daieducation.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.weight.LoadingDialog;

/**
 * 常用工具方法
 */
public class Utils {

	/** 拍照保存的文件 */
	public static File tempFile;

	private static final String PREFERENCES = "yunfeng";

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 没有输入内容 */
	public static boolean isEmptyCamer(String s) {
		// Unlike isEmpty, whitespace-only input counts as empty here.
		return s == null || s.trim().length() == 0;
	}

	public static void showDialog(LoadingDialog dialog) {
		// Both dialog helpers accept null and skip calls that would not change the showing state.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void closeDialog(LoadingDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 服务器时间显示为 yyyy-MM-dd HH:mm
	 */
	public static String utilData(String serverDate) {
		if (serverDate == null) {
			return "";
		}
		// 'T' and '/' become a space and '-', and the text is then cut to its first 16 characters,
		// the length of yyyy-MM-dd HH:mm. Shorter input is returned as is.
		String date = serverDate.replace('T', ' ').replace('/', '-');
		return date.length() > 16 ? date.substring(0, 16) : date;
	}

	/**
	 * 两个 yyyy-MM-dd HH:mm:ss 时间相差的毫秒数
	 */
	public static long DateCompare(String later, String earlier) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// Positive when later is after earlier. A string not in this format makes parse throw
		// ParseException.
		return format.parse(later).getTime() - format.parse(earlier).getTime();
	}

	/** 保留两位小数 */
	public static String setTwocount(double d) {
		// Always two decimals, so 1.5 gives 1.50.
		return new DecimalFormat("0.00").format(d);
	}

	public static boolean isValidPhoneNum(String s) {
		// Eleven digits, starting with 1 and a second digit from 3 to 9.
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isCheckQQ(String s) {
		// Five to twelve digits with no leading zero.
		return s != null && s.matches("^[1-9]\\d{4,11}$");
	}

	/** 只有中文和字母 */
	public static boolean isUserName(String s) {
		// The range covers the common CJK ideographs. Digits, spaces and empty input fail.
		return s != null && s.matches("^[\\u4e00-\\u9fa5a-zA-Z]+$");
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80, encoded with NO_WRAP so the result is one unbroken line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static void takePhoto(Activity activity, int requestCode) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Falls back to internal storage when external storage is unavailable. The file name is
		// the current time in milliseconds, and tempFile keeps it for reading once the camera
		// returns.
		tempFile = new File(dir != null ? dir : activity.getFilesDir(), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void pickPhoto(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** 系统裁剪，结果以 data 返回 */
	public static void startPhotoZoom(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		// Asks for a square crop of outputX by outputY and, through return-data, for the cropped
		// bitmap itself in the result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void doubleColorText(Context context, TextView tv, String text, int colorRes, int start, int end) {
		SpannableString span = new SpannableString(text);
		// start is inclusive and end exclusive, so start 0 and end 2 color the first two
		// characters.
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}

	public static void putStringSharedPreferences(Context context, String key, String value) {
		// commit writes synchronously. The getter returns "" for a missing key.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getSharedPreferences(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which reads as not connected.
		return info != null && info.isConnected();
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1 到 12 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** 手机通讯录里的联系人 */
	public static List<UserEntity> getPhoneContacts(Context context) {
		List<UserEntity> list = new ArrayList<UserEntity>();
		// Adds one entry per phone-number row, so a contact with two numbers appears twice. A null
		// cursor gives an empty list.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			UserEntity user = new UserEntity();
			user.sName = cursor.getString(0);
			user.sPhone = cursor.getString(1);
			list.add(user);
		}
		cursor.close();
		return list;
	}

	/** 两点间的距离，单位米 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula on a sphere of radius 6378137 m. Two points one degree of latitude
		// apart give about 111319 m.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	public static int dip2px(Context context, float dp) {
		// Adds 0.5 before truncating so the result rounds: 10dp at density 2.75 is 27.5, plus 0.5
		// gives 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String[] convertStrToArray(String s) {
		return s.split(",");
	}

	/** 距离文字 */
	public static String utilM(int metres) {
		// 999 gives "999米". 1500 gives 1.5, formatted by setTwocount as "1.50公里".
		if (metres < 1000) {
			return metres + "米";
		}
		return setTwocount(metres / 1000.0) + "公里";
	}

	/** 时长文字 */
	public static String utilTime(int seconds) {
		// 3720 s gives 1 hour and 2 minutes. Under an hour at least 1 minute is shown, so 30 s
		// reads "1分钟". Leftover seconds are dropped.
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		if (hours > 0) {
			return hours + "小时" + minutes + "分钟";
		}
		return Math.max(minutes, 1) + "分钟";
	}
}
