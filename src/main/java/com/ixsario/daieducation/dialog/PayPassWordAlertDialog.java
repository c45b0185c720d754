/*
 * Shows a payment-password dialog and reports either the entered text or a tap on the
 * forget-password label to the listener passed in. Callers construct it, call builder() to inflate
 * the layout and create the Dialog, then optionally call setCancelable() and show(), and later
 * closeDialog(). Those three methods all use the Dialog that builder() creates, so none of them
 * may run before it.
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

public class PayPassWordAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView tv_dialog_pay_wjmm;
    private Button btn_dialog_pay_pwd_queren;
    private Display display;
    private EditText et_dialog_pay_pwd;
    private PayPWDAlertDialogOnClickListener onClickListener;

    public PayPassWordAlertDialog(Context context, PayPWDAlertDialogOnClickListener onClickListener) {
        super();
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The screen display is kept so that builder() can size the dialog to a share of its
        // width.
        display = windowManager.getDefaultDisplay();
        this.onClickListener = onClickListener;
    }

    /**
     * Each call inflates a new view and creates a new Dialog, replacing the ones held in the
     * fields from any earlier call.
     */
    public PayPassWordAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_pay_pwd, null);
        
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        tv_dialog_pay_wjmm = (TextView) view
                .findViewById(R.id.tv_dialog_pay_wjmm);
        btn_dialog_pay_pwd_queren = (Button) view
                .findViewById(R.id.btn_dialog_pay_pwd_queren);
        et_dialog_pay_pwd = (EditText) view.findViewById(R.id.et_dialog_pay_pwd);
        
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content view is set, the background is given 85% of the display width,
        // truncated to int (a 1081 px display gives 918 px), with its height following the
        // content.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        //事件注册
        tv_dialog_pay_wjmm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the listener is notified; the dialog is not dismissed here.
                onClickListener.forgetPassword();
            }
        });
        
        btn_dialog_pay_pwd_queren.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Passes the raw field text, untrimmed and possibly empty. The dialog stays open,
                // so closing it is left to closeDialog().
                onClickListener.payDialogConfirm(et_dialog_pay_pwd.getText().toString());
            }
        });
        return this;
    }    
    
    public PayPassWordAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
    
    public void show() {
        dialog.show();
    }
    
    public void closeDialog() {
        dialog.cancel();
    }
    
    public interface PayPWDAlertDialogOnClickListener{
        public void payDialogConfirm(String password);
        public void forgetPassword();
    }



}
