/*
 * Shows two paged comment lists, comments about the user and comments the user wrote, in one
 * pull-to-refresh list, with two tabs to switch between them. flag (1 or 2) decides which list
 * backs the adapter, which request a pull-up sends, and which list item clicks read. Each list has
 * its own page index and pull-up flag. getCommentAboutMe and getMyComment post a page request
 * through HttpUtilHelper with a tag. successCallback parses the Data array into CommentAboutMe
 * rows and appends them to the list for that tag, while errorCallback rolls the page index back.
 * The first page of the about-me list is requested from initView.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.adapter.CommentAdapter;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.CommentAboutMe;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;
import com.ixsario.daieducation.weight.PullToRefreshBase;
import com.ixsario.daieducation.weight.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论（关于我的评论和我的评论）
 */
public class CommentActivity extends Activity implements View.OnClickListener,HttpUtilHelper.HttpUtilHelperCallback{
	
	@ViewInject(R.id.tv_title_bar_title)
	private TextView tv_title;
	
	@ViewInject(R.id.tv_about_me)
	private TextView tv_about_me;//关于我的评论
	
	@ViewInject(R.id.tv_my_comment)
	private TextView tv_my_comment;//我的评论
	
	@ViewInject(R.id.pull_lv_my_comment)
	private PullToRefreshListView pull_lv_my_comment;
	
	private HttpUtilHelper utilHelper;
	private LoadingDialog dialog;
	private CommentAdapter adapter;
	/**
	 * Scratch reference, replaced by a new object for each parsed row.
	 */
	private CommentAboutMe commentAboutMe;
	
	private List<CommentAboutMe> aboutMeLists = new ArrayList<CommentAboutMe>();//关于我的评论
	private List<CommentAboutMe> myCommentLists = new ArrayList<CommentAboutMe>();//我的评论
	
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2;
	
	/**
	 * Request tags that successCallback and errorCallback use to tell the two lists' responses
	 * apart.
	 */
	private static final int GET_COMMENT_ABOUT_ME = 0;//获取关于我的评论
	private static final int GET_MY_COMMENT       = 1;//获取我的评论
	
	/**
	 * 1 = about-me tab, 2 = my-comments tab. It starts at 1 to match the adapter built over
	 * aboutMeLists in initView.
	 */
	private int flag = 1;
	/**
	 * Starts at 1. A pull-up raises it before the request, and a failed request lowers it again.
	 */
	private int pageIndexAbout = 1;//关于我的评论index
	private int pageIndexMe    = 1;//我的评论pageIndex
	private int pageSize = 10;
	
	/**
	 * Set to true by the first pull-up on that tab and never reset. From then on, requests for
	 * that list no longer show the loading dialog.
	 */
	private boolean isLoadAbout = false;
	private boolean isLoadMe    = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// 将该activity加入到list中
		YunFengAppliction.addActivity(this);
		initView();
	}
	
	private void initView(){
		ViewUtils.inject(this);
		tv_title.setText("评论");
		utilHelper = new HttpUtilHelper(this, this);
		dialog     = new LoadingDialog(this);
		
		// The last argument (1 or 2) tells CommentAdapter which kind of list it is showing;
		// onClick rebuilds the adapter with the other value.
		adapter = new CommentAdapter(this,aboutMeLists,1);
		pull_lv_my_comment.setAdapter(adapter);
		// Only pulling from the end is enabled, so the list only loads more; onPullDownToRefresh
		// is empty.
		pull_lv_my_comment.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull_lv_my_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				//关于我的评论
				if(flag == 1){
					// Positions are offset by one, so tapping position 1 reads element 0. Edu,
					// Help and Custom each open a different detail screen with its own extra key.
					// Any other sPublishType is ignored.
					if(aboutMeLists.get(position-1).sPublishType.equals("Edu")){//学习
						Intent intent = new Intent(CommentActivity.this, XueXiDetailActivity.class);
						intent.putExtra("strEduID", aboutMeLists.get(position-1).sPublishID);
						startActivity(intent);
					}else if(aboutMeLists.get(position-1).sPublishType.equals("Help")){//求助
						Intent intent = new Intent(CommentActivity.this, HelpDetailActivity.class);
						intent.putExtra("strHelpID", aboutMeLists.get(position-1).sPublishID);
						startActivity(intent);
					}else if(aboutMeLists.get(position-1).sPublishType.equals("Custom")){//定制
						Intent intent = new Intent(CommentActivity.this, DingZhiDetialActivity.class);
						intent.putExtra("dingZhiID", aboutMeLists.get(position-1).sPublishID);
						startActivity(intent);
					}
				//我的评论	
				}else if(flag == 2){
					// Same mapping as above, read from myCommentLists.
					if(myCommentLists.get(position-1).sPublishType.equals("Edu")){//学习
						Intent intent = new Intent(CommentActivity.this, XueXiDetailActivity.class);
						intent.putExtra("strEduID", myCommentLists.get(position-1).sPublishID);
						startActivity(intent);
					}else if(myCommentLists.get(position-1).sPublishType.equals("Help")){//求助
						Intent intent = new Intent(CommentActivity.this, HelpDetailActivity.class);
						intent.putExtra("strHelpID", myCommentLists.get(position-1).sPublishID);
						startActivity(intent);
					}else if(myCommentLists.get(position-1).sPublishType.equals("Custom")){//定制
						Intent intent = new Intent(CommentActivity.this, DingZhiDetialActivity.class);
						intent.putExtra("dingZhiID", myCommentLists.get(position-1).sPublishID);
						startActivity(intent);
					}
				}
			}
		});
		
		onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				//关于我的评论
				if(flag == 1){
					// The page index is raised before the request, e.g. 1 → 2 asks for the second
					// page. The pull-up flag also stops the loading dialog from appearing.
					isLoadAbout = true;
					pageIndexAbout++;
					getCommentAboutMe(pageIndexAbout,pageSize);
				//我的评论
				}else if(flag == 2){
					isLoadMe = true;
					pageIndexMe++;
					getMyComment(pageIndexMe,pageSize);
				}
			}
		};
		
		pull_lv_my_comment.setOnRefreshListener(onRefreshListener2);
		
		//默认加载评论
		getCommentAboutMe(pageIndexAbout,pageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_about_me:
			// Switching tabs rebuilds the adapter over the other list. Both lists keep their rows,
			// so switching back only refetches when that list is still empty.
			flag = 1;
			adapter = null;
			adapter = new CommentAdapter(this,aboutMeLists,1);
			pull_lv_my_comment.setAdapter(adapter);
			//如果为空，则请求
			if(aboutMeLists.size() == 0){
				getCommentAboutMe(pageIndexAbout,pageSize);
			}
			
			// 设置背景
			tv_about_me.setBackground(getResources().getDrawable(R.drawable.selctor_promote_item_bg));
			tv_my_comment.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));

			// 设置文字颜色
			tv_about_me.setTextColor(Color.WHITE);
			// Selected tab text is white; the other tab uses this grey.
			tv_my_comment.setTextColor(0xFF555555);
			break;
			
		case R.id.tv_my_comment:
			flag = 2;
			adapter = null;
			adapter = new CommentAdapter(this,myCommentLists,2);
			pull_lv_my_comment.setAdapter(adapter);
			//如果为空，则请求
			if(myCommentLists.size() == 0){
				getMyComment(pageIndexMe,pageSize);
			}
			//设置背景
			tv_my_comment.setBackground(getResources().getDrawable(R.drawable.selctor_promote_item_bg));
			tv_about_me.setBackground(getResources().getDrawable(R.drawable.selctor_promote_bg));
			
			//设置字体颜色
			tv_my_comment.setTextColor(Color.WHITE);
			tv_about_me.setTextColor(0xFF555555);
			break;
			
		//返回
		case R.id.ll_back:
			finish();
			break;
		}
	}
	
	@Override
	public void successCallback(int tab, String result) {
		
		// The dialog and pull-up indicator are stopped first, so they end whatever the response
		// holds.
		Utils.closeDialog(dialog);
		pull_lv_my_comment.onRefreshComplete();
		switch (tab) {

		// 获取关于我的评论
		case GET_COMMENT_ABOUT_ME:
			if(UtilJSONHelper.isSuccess(result)){
				try{
					JSONObject jsonobj     = new JSONObject(result);
					// Data is parsed as an array; an empty page shows a toast and leaves the case
					// without touching the list.
					JSONArray jsonArray    = new JSONArray(jsonobj.getString("Data"));
					if(jsonArray.length() == 0){
						Utils.showToast(this, "没有更多数据");
						break;
					}
					
					// Each of the nine keys is required. A missing key throws, the exception is
					// swallowed, and rows added before it stay in the list without a notify.
					for(int i=0;i<jsonArray.length();i++){
						commentAboutMe = new CommentAboutMe();
						
						commentAboutMe.sPublishID       = jsonArray.getJSONObject(i).getString("sPublishID");
						commentAboutMe.sPublishType     = jsonArray.getJSONObject(i).getString("sPublishType");
						commentAboutMe.sPublishClientID = jsonArray.getJSONObject(i).getString("sPublishClientID");
						commentAboutMe.dInsertTime      = jsonArray.getJSONObject(i).getString("dInsertTime");
						commentAboutMe.sContent         = jsonArray.getJSONObject(i).getString("sContent");
						commentAboutMe.sTitle           = jsonArray.getJSONObject(i).getString("sTitle");
						commentAboutMe.sClientID        = jsonArray.getJSONObject(i).getString("sClientID");
						commentAboutMe.sImgUrl          = jsonArray.getJSONObject(i).getString("sImgUrl");
						commentAboutMe.UserInfo         = jsonArray.getJSONObject(i).getString("UserInfo");
					
						aboutMeLists.add(commentAboutMe);
					}
					
					// Redraws the list; rows were appended, so earlier pages stay above the new
					// ones.
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					
				}
			}else{
				Utils.showToast(this, "数据加载失败");
			}
		break;
			
		// 获取我的评论
		case GET_MY_COMMENT:
			// Same parsing as the about-me case, but rows go into myCommentLists.
			if(UtilJSONHelper.isSuccess(result)){
				try{
					JSONObject jsonobj     = new JSONObject(result);
					JSONArray jsonArray    = new JSONArray(jsonobj.getString("Data"));
					pull_lv_my_comment.onRefreshComplete();
					if(jsonArray.length() == 0){
						Utils.showToast(this, "没有更多数据");
						break;
					}
					
					for(int i=0;i<jsonArray.length();i++){
						commentAboutMe = new CommentAboutMe();
						
						commentAboutMe.sPublishID       = jsonArray.getJSONObject(i).getString("sPublishID");
						commentAboutMe.sPublishType     = jsonArray.getJSONObject(i).getString("sPublishType");
						commentAboutMe.sPublishClientID = jsonArray.getJSONObject(i).getString("sPublishClientID");
						commentAboutMe.dInsertTime      = jsonArray.getJSONObject(i).getString("dInsertTime");
						commentAboutMe.sContent         = jsonArray.getJSONObject(i).getString("sContent");
						commentAboutMe.sTitle           = jsonArray.getJSONObject(i).getString("sTitle");
						commentAboutMe.sClientID        = jsonArray.getJSONObject(i).getString("sClientID");
						commentAboutMe.sImgUrl          = jsonArray.getJSONObject(i).getString("sImgUrl");
						commentAboutMe.UserInfo         = jsonArray.getJSONObject(i).getString("UserInfo");
					
						myCommentLists.add(commentAboutMe);
					}
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					
				}
			}else{
				Utils.showToast(this, "数据加载失败");
			}
			
		break;
		}
	}
	
	
	@Override
	public void errorCallback(int tab) {
		Utils.closeDialog(dialog);
		pull_lv_my_comment.onRefreshComplete();
		// 上拉加载失败时退回页码，下次重新加载这一页
		if (tab == GET_COMMENT_ABOUT_ME && pageIndexAbout > 1) {
			pageIndexAbout--;
		} else if (tab == GET_MY_COMMENT && pageIndexMe > 1) {
			pageIndexMe--;
		}
		Utils.showToast(this, "服务器连接失败");	
	}
	
	
	/**
	 * 功能：获取关于我的评论
	 */
	private void getCommentAboutMe(int pageIndex,int pageSize){
		
		// The dialog appears only before the first pull-up on this list, i.e. on the initial and
		// tab-switch loads.
		if(!isLoadAbout){
			Utils.showDialog(dialog);			
		}
		// Values are quoted strings, e.g. page 2 with size 10 gives
		// {"pageIndex":"2","pageSize":"10"}. The token in the URL is YunFengAppliction.userID.
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\""
                      + ",\"pageSize\":\"" + pageSize  + "\"}";
		String url = AppConfig.URL_GET_COMMENT_ABOUT_ME + "?token=" + YunFengAppliction.userID;
		utilHelper.doCommandHttpJson(sInput, url, GET_COMMENT_ABOUT_ME);
	}
	
	
	/**
	 * 功能：获取我的评论
	 */
	private void getMyComment(int pageIndex,int pageSize){
		
		// Same dialog rule as getCommentAboutMe, using this list's own isLoadMe flag.
		if(!isLoadMe){
			Utils.showDialog(dialog);			
		}
		String sInput = "{\"pageIndex\":\"" + pageIndex + "\""
                + ",\"pageSize\":\"" + pageSize  + "\"}";
		// Same body format and token as the about-me request; only the URL and the tag differ.
		String url = AppConfig.URL_GET_MY_COMMENT + "?token=" + YunFengAppliction.userID;
		utilHelper.doCommandHttpJson(sInput, url, GET_MY_COMMENT);
	}
}
