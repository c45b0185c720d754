/*
 * Builds the user-center tab: a balance, four counters, an order badge and six entries that each
 * open an activity. The root view is inflated once and reused, and each reuse first detaches it
 * from its old parent. One HttpUtilHelper sends two requests, told apart by their tab codes.
 * onCreateView requests the balance, and onResume requests the counters. The balance is written
 * back into the shared YunFengAppliction.userEntity.dPrice, and both onResume and initView read it
 * from there.
 */
package com.ixsario.daieducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.HttpUtilHelper;
import com.ixsario.daieducation.util.UtilJSONHelper;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.weight.LoadingDialog;

import org.json.JSONObject;

public class FragmentCenter extends Fragment implements
		HttpUtilHelper.HttpUtilHelperCallback{

	/**
	 * Cached root, so inflation, view lookups and listener setup happen only on the first
	 * onCreateView of this instance.
	 */
	private View viewCustom;

	private TextView tvPrice;
	//各跳转界面的入口
	private RelativeLayout rlYe,rlMyOrder,rlJieDan,rlMyFaBu,rlMyShouCang;
	private LinearLayout rlPingLun;
	
	private TextView tv_my_order_count,tv_my_recieve_order_count,tv_center_fbnum,tv_my_collection_count,tv_fabu_order;
	// 请求用户中心信息
	private HttpUtilHelper utilHelper;

	private LoadingDialog dialog;

	/**
	 * Tab codes 0 and 1 route each response to its branch in successCallback.
	 */
	private static final int GET_CENTER_COUNT = 0;

    //请求余额接口
    private static final int URL_API_BALANCE_LOADBALANCE=1;//获余额接口
	//请求创建界面
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (viewCustom == null) {
			viewCustom = inflater.inflate(R.layout.fragment_center, null);
			initView(viewCustom);
			inintOnClickLister();

		}

		// A reused view may still be attached to the previous container, and a View can have only
		// one parent; adding it again without removing it would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) viewCustom.getParent();
		if (parent != null) {
			parent.removeView(viewCustom);
		}

        //请求当前可用余额
        getPrice();

		return viewCustom;
	}

	private void initView(View viewCustom) {
		// The helper and dialog are created here, so getPrice and getUserCenterInfo rely on
		// onCreateView having built the view first.
		utilHelper = new HttpUtilHelper(getActivity(), this);
		dialog = new LoadingDialog(getActivity());
		rlYe=(RelativeLayout) viewCustom.findViewById(R.id.ll_center_yue);
		rlMyOrder = (RelativeLayout) viewCustom.findViewById(R.id.ll_center_orders);
		rlJieDan = (RelativeLayout) viewCustom.findViewById(R.id.ll_center_jiedan);
		rlMyFaBu = (RelativeLayout) viewCustom.findViewById(R.id.ll_center_fabu);
		rlMyShouCang = (RelativeLayout) viewCustom.findViewById(R.id.ll_center_shoucang);
		rlPingLun = (LinearLayout) viewCustom.findViewById(R.id.ll_center_pinglun);
		
		tvPrice=(TextView) viewCustom.findViewById(R.id.tv_f_center_dprice);
		
		tv_my_order_count=(TextView) viewCustom.findViewById(R.id.tv_my_order_count);
		tv_my_recieve_order_count=(TextView) viewCustom.findViewById(R.id.tv_my_recieve_order_count);
		tv_center_fbnum=(TextView) viewCustom.findViewById(R.id.tv_center_fbnum);
		tv_my_collection_count=(TextView) viewCustom.findViewById(R.id.tv_my_collection_count);
		tv_fabu_order=(TextView) viewCustom.findViewById(R.id.tv_fabu_order);
		
        //设置数据

        if(YunFengAppliction.userEntity!=null)
         tvPrice.setText(Utils.setTwocount(YunFengAppliction.userEntity.dPrice));
	}
	
	//更新余额数据
	public void onResume() {
		super.onResume();
        //设置数据

        if(YunFengAppliction.userEntity!=null)
             tvPrice.setText(Utils.setTwocount(YunFengAppliction.userEntity.dPrice));
		// Runs on every resume, for example after returning from the order list, so the counters
		// are reloaded each time.
		getUserCenterInfo();
	}
	
	private void inintOnClickLister() {
		//余额跳转监听
		rlYe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each entry starts its activity with no extras.
				Intent intent = new Intent(getActivity(), YuEActivity.class);
				startActivity(intent);
				
			}
		});
		
		//我的订单跳转监听
		rlMyOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  startActivity(new Intent(getActivity(), OrderListActivity.class));
			}
		});
		//我的接单跳转监听
		rlJieDan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  startActivity(new Intent(getActivity(), MyJieDanListActivity.class));
			}
		});
		//我的发布跳转监听
		rlMyFaBu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_fabu = new Intent(getActivity(),MyPromoteActivity.class);
				startActivity(intent_fabu);
			}
		});
		//我的收藏跳转监听
		rlMyShouCang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_shoucang = new Intent(getActivity(),MyCollectionActivity.class);
				startActivity(intent_shoucang);
			}
		});
		//我的评论跳转监听
		rlPingLun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_comment = new Intent(getActivity(),CommentActivity.class);
				startActivity(intent_comment);
			}
		});
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed for both tabs, although only getUserCenterInfo shows it.
		Utils.closeDialog(dialog);
		switch (tab) {
		case GET_CENTER_COUNT:
			if(UtilJSONHelper.isSuccess(result)){
				try {
					JSONObject object = new JSONObject(result);
					//取出对象data
					JSONObject data = new JSONObject(object.getString("Data"));
					//订单，接单，发布，收藏数量，以及发布订单数量
					String MyOrderCount= data.getString("MyOrderCount");
					// Every getString runs before any setText, so a missing key leaves all
					// counters unchanged.
					String OrderTakingCount= data.getString("OrderTakingCount");
					String ReleaseCount= data.getString("ReleaseCount");
					String CollectionCount= data.getString("CollectionCount");
					
					String iOrderCount= data.getString("iOrderCount");
					//设置数据
					tv_my_order_count.setText("("+MyOrderCount+")");
					// Each count is wrapped in brackets; for example, "5" is shown as "(5)".
					tv_my_recieve_order_count.setText("("+OrderTakingCount+")");
					tv_center_fbnum.setText("("+ReleaseCount+")");
					tv_my_collection_count.setText("("+CollectionCount+")");
					//如果订单数量不为0
					if(!iOrderCount.equals("0")){
					    //我的发布订单数量文本控件
						tv_fabu_order.setVisibility(View.VISIBLE);
						// The comparison is on the string, so "3" shows the badge with 3, while
						// "0" hides it. INVISIBLE keeps the badge's layout space.
						tv_fabu_order.setText(iOrderCount);
					}else{
						 //我的发布订单数量文本控件
						tv_fabu_order.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
				}
			}else{
				Utils.showToast(getActivity(),"获取数据失败");
			}
			break;
        case URL_API_BALANCE_LOADBALANCE:
            try {
                JSONObject object = new JSONObject(result);
                String strData = object.getString("Data");
                // An empty Data keeps the old balance. Otherwise "12.5" is stored as 12.5 in the
                // shared user entity and shown as "12.5". A non-numeric value throws before
                // setText, so the display stays as it was.
                if(!Utils.isEmpty(strData)){
                    YunFengAppliction.userEntity.dPrice=Double.parseDouble(strData);
                    tvPrice.setText(strData);
                }
            } catch (Exception e) {
            }
            break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// Both tabs share this handler, so a failed balance request also shows the
		// connection-failure toast.
		Utils.closeDialog(dialog);
		Utils.showToast(getActivity(),
				"服务器连接失败");
	}
	
	private void getUserCenterInfo() {
		Utils.showDialog(dialog);
		// The body is {"ID":"<user ID>"}, and the same ID is sent as the token query parameter.
		String sInput = "{\"ID\":\"" + YunFengAppliction.userEntity.ID
				+ "\"}";
		utilHelper.doCommandHttpJson(sInput,
				AppConfig.URL_GET_CENTER_COUNT + "?token="
						+ YunFengAppliction.userEntity.ID, GET_CENTER_COUNT);
	}

    //获取金额
    private void getPrice() {
        // The body carries only an empty date, and no loading dialog is shown for this request.
        String sInput = "{\"date\":\"\"}";
        utilHelper.doCommandHttpJson(sInput,AppConfig.URL_API_BALANCE_LOADBALANCE+"?token="+YunFengAppliction.userEntity.ID, URL_API_BALANCE_LOADBALANCE);
    }
}
