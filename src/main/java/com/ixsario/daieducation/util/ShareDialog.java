/*
 * Shows four share targets in a dialog pinned to the bottom and passes the tapped one to a
 * listener as a code from 1 to 4. Tapping does not close the dialog; the caller does that with
 * closeDialog. wechatShare is separate: it builds a web-page message and sends it through
 * YunFengAppliction.api.
 */
package com.ixsario.daieducation.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 底部弹出的分享对话框：1 微信好友，2 微信朋友圈，3 QQ好友，4 QQ空间
 */
public class ShareDialog implements View.OnClickListener {

	public interface OnShareClickListener {
		void onShareClick(int share);
	}

	private Dialog dialog;
	private OnShareClickListener listener;

	public ShareDialog(Activity activity, OnShareClickListener listener) {
		this.listener = listener;
		View view = activity.getLayoutInflater().inflate(R.layout.view_share, null);
		view.findViewById(R.id.ll_share_wx).setOnClickListener(this);
		view.findViewById(R.id.ll_share_wx_py).setOnClickListener(this);
		view.findViewById(R.id.ll_share_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_share_qz).setOnClickListener(this);
		dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The window is set to full width and content height at the bottom, so the sheet spans the
		// bottom edge of the screen.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
	}

	public void show() {
		dialog.show();
	}

	public void closeDialog() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Ids other than the four share rows are ignored.
		switch (v.getId()) {
		case R.id.ll_share_wx:
			listener.onShareClick(1);
			break;
		case R.id.ll_share_wx_py:
			listener.onShareClick(2);
			break;
		case R.id.ll_share_qq:
			listener.onShareClick(3);
			break;
		case R.id.ll_share_qz:
			listener.onShareClick(4);
			break;
		}
	}

	/**
	 * 分享网页到微信
	 * 
	 * @param flag
	 *            0 微信好友，1 微信朋友圈
	 */
	public void wechatShare(int flag, String title, String description, String url, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		YunFengAppliction.api.sendReq(req);
	}
}
