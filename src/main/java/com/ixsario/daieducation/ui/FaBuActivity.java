/*
 * Shows a publishing menu whose three items each open an editor screen. Each item passes a "title"
 * extra and an empty "ID" extra. The activity registers itself with YunFengAppliction, and two
 * back presses within 2000 ms call YunFengAppliction.AppExit.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.Utils;
import com.lidroid.xutils.ViewUtils;

public class FaBuActivity extends Activity{
	// 记录用户首次点击返回键的时间  
	private long exitTime = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu);
		YunFengAppliction.addActivity(this);
		inintView();
	}
	
	private void inintView() {
		ViewUtils.inject(this);
	}
	
	//退出程序  
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	boolean fs = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
    		
    		// Trace: a press at 10000 ms stores 10000. A second press at 11500 gives 1500, which
    		// is not above 2000, so AppExit runs. A press at 12500 instead gives 2500, so the
    		// toast shows again and the window restarts.
    		if ((System.currentTimeMillis() - exitTime) > 2000) {  
	                Utils.showToast(this, "再按一次退出程序");  
	                exitTime = System.currentTimeMillis();  
	            } else {  
	                YunFengAppliction.AppExit();
	            }  
    		
    		// Returning true consumes the back key, so the default handling never finishes this
    		// activity.
    		fs = true;
    	}else{
    		// Any key other than a back key-down goes to the default handling.
    		fs = super.onKeyDown(keyCode, event);
    	}
    
		return fs;   
    }
    
	//发布切换界面单击事件处理方法
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.ll_fabu_zaixian://学习信息
			intent = new Intent(this,ZaiXianActivity.class);
			intent.putExtra("title", "发布学习信息");
	   // All three cases send the same empty ID; only the title and the target class differ.
	   intent.putExtra("ID", ""); 
			startActivity(intent);
			break;
		case R.id.ll_fabu_qiuzu://求助信息
			// The help and purchase cases open the same PromoteInfoActivity and differ only by
			// their title extra.
			intent = new Intent(this,PromoteInfoActivity.class);
			intent.putExtra("title", "发布求助信息");
			intent.putExtra("ID", ""); 
			startActivity(intent);
			break;
		case R.id.ll_fabu_qiugou://求购信息
			intent = new Intent(this,PromoteInfoActivity.class);
			intent.putExtra("title", "发布求购信息");
			intent.putExtra("ID", ""); 
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
