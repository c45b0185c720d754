/*
 * Collects a login password and a new payment password entered twice, checks them inside the
 * dialog, and passes the two passwords to the listener only when every check passes. A failed
 * check shows a toast and leaves the dialog open. builder() creates the Dialog, so it must precede
 * setCancelable() and show(). closeDialog() does nothing before builder() has run or once the
 * dialog is hidden.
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

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.util.Utils;

public class SettingPwdAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Button btn_dialog_pay_pwd_queren;
    private Display display;
    private SettionPayPwsdOnClickListener onClickListener;
    private EditText et_setpwd_login_pwd;
    private EditText et_setpwd_pay_pwd;
    private EditText et_setpwd_qrpay_pwd;
    /**
     * Both fields are refilled with trimmed input on every confirm tap, so they hold the last
     * values tried, whether or not those values passed.
     */
    private String strLoginPwd;//登录密码
    private String strSetPayPwd;//设置支付密码

    
    public SettingPwdAlertDialog(Context context, SettionPayPwsdOnClickListener onClickListener) {
        super();
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.onClickListener = onClickListener;
    }
    
    /**
     * Each call inflates a new layout and creates a new Dialog, replacing the ones from any
     * earlier call.
     */
    public SettingPwdAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_setting_pwd, null);

        lLayout_bg = (LinearLayout) view.findViewById(R.id.lL_dialog_bg);
        btn_dialog_pay_pwd_queren = (Button) view
                .findViewById(R.id.btn_dialog_setpay_pwd_queren);
        et_setpwd_login_pwd = (EditText) view.findViewById(R.id.et_setpwd_login_pwd);//登录密码
        et_setpwd_pay_pwd = (EditText) view.findViewById(R.id.et_setpwd_pay_pwd);//支付密码
        et_setpwd_qrpay_pwd = (EditText) view.findViewById(R.id.et_setpwd_qrpay_pwd);//确认支付密码
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

       
        
        btn_dialog_pay_pwd_queren.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //用户确认设置
                strLoginPwd = et_setpwd_login_pwd.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty login password, then
                // empty payment password, then a mismatch with the trimmed confirmation. For
                // example, "abc " and "abc" match after trimming, while "abc" and "abd" show the
                // mismatch toast.
                strSetPayPwd = et_setpwd_pay_pwd.getText().toString().trim();
              //1.输入登录密码
                if (Utils.isEmpty(strLoginPwd)) {
                    Utils.showToast(context, "请输入登录密码");
                }else if (Utils.isEmpty(strSetPayPwd)) {  //2.输入支付密码
                    Utils.showToast(context, "请输入支付密码");
                }else if (!strSetPayPwd.equals(et_setpwd_qrpay_pwd.getText().toString().trim())) {  //3.支付密码 与 确认支付密码 不一致
                    Utils.showToast(context, "两次输入的支付密码不一致");
                }else{// 正确
                    // Reached only when all three checks pass; the dialog is not closed here.
                    onClickListener.paySettingDialogConfirm(strLoginPwd,strSetPayPwd);
                }
            }
        });
        return this;
    } 
    
    public SettingPwdAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
    
    public void show() {
        dialog.show();
    }
    
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
    
    public interface SettionPayPwsdOnClickListener{
        public void paySettingDialogConfirm(String loginPwd,String payPwd);
    }

}
