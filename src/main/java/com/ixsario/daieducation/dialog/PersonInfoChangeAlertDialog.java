/*
 * Shows a single-field edit dialog and hands either the typed text or a cancel tap to the
 * listener. The hint depends on the witch value given at construction. builder() creates the
 * Dialog that setCancelable(), show() and closeDialog() use, so it must run before any of them.
 * Neither button closes the dialog; closing is left to closeDialog().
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

public class PersonInfoChangeAlertDialog {


    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;// 布局
    private EditText edt_dialog_person_info_dialog;// 输入框
    private Button btn_confirm_person_info_dialog;// 确定 按钮
    private Button btn_cancel_person_info_dialog;// 取消 按钮
    private Display display; // Android屏幕信息

    /**
     * Read in builder() to choose the hint. The values 3, 4 and 5 each set their own hint text,
     * and any other value leaves the hint untouched.
     */
    private int witch;
    private PersonInfoChangeOnClickListener onClickListener; // 确认取消 事件

    // 构造函数 将数据传过来
    public PersonInfoChangeAlertDialog(Context context, int witch,
            PersonInfoChangeOnClickListener onClickListener) {
        super();
        this.context = context;
        this.witch = witch;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.onClickListener = onClickListener;
    }

    /**
     * Each call inflates a new view and creates a new Dialog, overwriting the fields from any
     * earlier call.
     */
    public PersonInfoChangeAlertDialog builder() {

        // 获取对话框视图
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_person_info_change, null);

        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);// 布局
        edt_dialog_person_info_dialog = (EditText) view
                .findViewById(R.id.edt_dialog_person_info_dialog);// 输入框
        btn_confirm_person_info_dialog = (Button) view
                .findViewById(R.id.btn_confirm_person_info_dialog);// 确定 按钮

        btn_cancel_person_info_dialog = (Button) view
                .findViewById(R.id.btn_cancel_person_info_dialog);// 取消 按钮

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Once the content view is set, lLayout_bg is given 85% of the display width, truncated to
        // int (for example 1081 px becomes 918 px).
        dialog.setContentView(view);
        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        // Every branch sets the same hint colour; only the hint text differs.
        if (witch == 4) { // 密码
            edt_dialog_person_info_dialog.setHint("请填写您的原始登录密码");
            edt_dialog_person_info_dialog.setHintTextColor(0xFFC4C4C4);
        }else if (witch == 3) { //详细地址
            edt_dialog_person_info_dialog.setHint("请填写您所在城市的详细地址");
            edt_dialog_person_info_dialog.setHintTextColor(0xFFC4C4C4);
        }else if (witch == 5) { //登录密码
            edt_dialog_person_info_dialog.setHint("请输入您的登录密码");
            edt_dialog_person_info_dialog.setHintTextColor(0xFFC4C4C4);
        }

        // 确定 按钮 事件监听
        btn_confirm_person_info_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the field text untrimmed, so an empty or whitespace-only entry reaches the
                // listener unchanged.
                onClickListener.confirmClick(edt_dialog_person_info_dialog.getText().toString());
            }
        });

        // 取消 按钮 事件监听
        btn_cancel_person_info_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only reports the tap; the dialog keeps showing until closeDialog() is called.
                onClickListener.cancelClick();
            }

        });
        return this;
    }

    // 设置是否可取消
    public PersonInfoChangeAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    // 显示对话框
    public void show() {
        dialog.show();
    }

    // 关闭对话框
    public void closeDialog() {
        dialog.cancel();
    }


    /**
     * 确定，取消按钮的对应事件
     */
    public interface PersonInfoChangeOnClickListener {
        public void confirmClick(String content); //确定按钮

        public void cancelClick(); //取消按钮
    }

}
