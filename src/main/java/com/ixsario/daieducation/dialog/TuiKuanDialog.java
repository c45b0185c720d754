/*
 * Shows a refund dialog that displays a course name and refund amount, then reports the entered
 * payment password and refund reason to the listener. The name and price are passed to builder(),
 * which fills the labels, creates the Dialog and wires the confirm button. builder() must
 * therefore run before setCancelable() or show().
 */
package com.ixsario.daieducation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.util.Utils;

public class TuiKuanDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Button btn_tuikuan_queren;
    private Display display;
    private TuiKuanOnClickListener onClickListener;
    private EditText et_tuikuan_pay_pwd;
    private EditText et_tuikuan_yuanyin;
    private TextView tv_tuikuan_name;
    private TextView tv_tuikuan_price;
    
    public TuiKuanDialog(Context context, TuiKuanOnClickListener onClickListener) {
        super();
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.onClickListener = onClickListener;
    }
    
    /**
     * Each call builds a new view and Dialog, so the name and price shown are those of the latest
     * call.
     */
    public TuiKuanDialog builder(String strName,double dPrice) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_tuikuan, null);
        
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lL_tuikuan_bg);
        btn_tuikuan_queren = (Button) view
                .findViewById(R.id.btn_tuikuan_queren);
        tv_tuikuan_name = (TextView) view.findViewById(R.id.tv_tuikuan_name);
        tv_tuikuan_price = (TextView) view.findViewById(R.id.tv_tuikuan_price);
        et_tuikuan_pay_pwd = (EditText) view.findViewById(R.id.et_tuikuan_pay_pwd);//支付密码
        et_tuikuan_yuanyin = (EditText) view.findViewById(R.id.et_tuikuan_yuanyin);//退款原因
        
        //填充数据
        tv_tuikuan_name.setText("课程名称:"+strName);
        // The amount text is the fixed prefix followed by whatever Utils.setTwocount returns for
        // dPrice.
        tv_tuikuan_price.setText("退款金额:￥"+Utils.setTwocount(dPrice));
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content view is set, the background width becomes 85% of the display width,
        // truncated to int (1081 px gives 918 px).
        dialog.setContentView(view);
        
        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        
        
        
        // Unlike SettingPwdAlertDialog, no input is checked here. Both values are trimmed and sent
        // even when empty, leaving validation and closing to the listener.
        btn_tuikuan_queren.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //用户确认退款
                String strPayPwd = et_tuikuan_pay_pwd.getText().toString().trim();
                String strYuanYin = et_tuikuan_yuanyin.getText().toString().trim();
                onClickListener.onClickTuiKuanAction(strPayPwd,strYuanYin);
            }
        });
        return this;
    } 
    
    
    
    public TuiKuanDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
    
    public void show() {
        dialog.show();
    }
    
    public void closeDialog() {
        // Null before builder(), e.g. when a list request fails before any refund dialog was opened.
        if (dialog != null) {
            dialog.cancel();
        }
    }
    
    public interface TuiKuanOnClickListener {
        public void onClickTuiKuanAction(String pay_pwd,String tuikuan_yuanyin);
    }

}
