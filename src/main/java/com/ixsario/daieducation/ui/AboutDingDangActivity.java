/*
 * Shows the app version, then fetches a list of entries and writes each entry's title and content
 * into three text views. onCreate starts the one request, and successCallback reads its Data array
 * in order into about us, help centre and payment notes. Entries beyond three are ignored, and
 * views without a matching entry keep their layout text.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于：版本号，以及服务器的关于我们、帮助中心、支付说明
 */
public class AboutDingDangActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback {

	private static final int LOADABOUTUSLIST = 0x01;

	private TextView[] tvAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_dingdang);
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("关于");
		// getPackageInfo declares a checked exception; if it fails, the version label keeps its
		// layout text.
		try {
			((TextView) findViewById(R.id.tv_version)).setText("版本 "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvAbout = new TextView[] { (TextView) findViewById(R.id.tv_about_us),
				(TextView) findViewById(R.id.tv_help_center), (TextView) findViewById(R.id.tv_pay_explain) };
		new HttpUtilHelper(this, this).doCommandHttpJson(null, AppConfig.URL_GET_PERSONALCENTER_LOADABOUTUSLIST,
				LOADABOUTUSLIST);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}

	@Override
	public void successCallback(int flag, String result) {
		try {
			JSONArray list = new JSONObject(result).getJSONArray("Data");
			// The loop stops at whichever runs out first, so a longer array cannot index past the
			// three views.
			for (int i = 0; i < list.length() && i < tvAbout.length; i++) {
				JSONObject item = list.getJSONObject(i);
				tvAbout[i].setText(item.getString("sTitle") + "\n" + item.getString("sContent"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void errorCallback(int flag) {
		Utils.showToast(this, "服务请求失败，请检查网络是否连接正常");
	}
}
