/*
 * Shows a dialog in which tapping an image flips a two-state value, then confirm or cancel reports
 * back to the listener. iSex holds the current value: the image taps change it and the confirm
 * button reads it, so the listener receives the value as last toggled. build() creates the Dialog,
 * so it must run before setCancelable(), show() or closeDialog().
 */
package com.ixsario.daieducation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsario.daieducation.R;

public class PersonSexChangeAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout ll_dialog_person_sex;// 布局
    private ImageView iv_dialog_person_sex;// 图片
    private Button btn_confirm_person_sex_dialog;// 确定 按钮
    private Button btn_cancel_person_sex_dialog;// 取消 按钮
    private Display display; // Android屏幕信息
    /**
     * Only "1" and "2" are recognised. The value must not be null, because build() and the tap
     * handler call equals on it.
     */
    private String iSex;
    private PersonSexChangeOnClickListener onClickListener; // 确认取消 事件

    // 构造函数 将数据传过来
    public PersonSexChangeAlertDialog(Context context, String iSex,
            PersonSexChangeOnClickListener onClickListener) {
        super();
        this.context = context;
        this.iSex = iSex;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.onClickListener = onClickListener;
    }

    public PersonSexChangeAlertDialog build() {

        // 获取对话框视图
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_person_sex, null);

        ll_dialog_person_sex = (LinearLayout) view.findViewById(R.id.ll_dialog_person_sex);// 布局
        iv_dialog_person_sex = (ImageView) view.findViewById(R.id.iv_dialog_person_sex);// 图片

        btn_confirm_person_sex_dialog = (Button) view
                .findViewById(R.id.btn_confirm_person_sex_dialog);// 确定 按钮

        btn_cancel_person_sex_dialog = (Button) view
                .findViewById(R.id.btn_cancel_person_sex_dialog);// 取消 按钮

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Picks the starting image from iSex. Any value other than "1" or "2" leaves the image
        // without a background set here.
        if (iSex.equals("1")) {
            iv_dialog_person_sex.setBackgroundResource(R.drawable.sex_nan);
        } else if (iSex.equals("2")) {
            iv_dialog_person_sex.setBackgroundResource(R.drawable.sex_nv);
        }

        // 调整dialog背景大小
        ll_dialog_person_sex.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        // 图片 点击切换性别
        iv_dialog_person_sex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap swaps the image and the value together, so "1" becomes "2", "2" becomes
                // "1", and two taps return to the start. An unrecognised value makes taps do
                // nothing.
                if (iSex.equals("1")) { // 男 --> 女
                    iv_dialog_person_sex.setBackgroundResource(R.drawable.sex_nv);
                    iSex = "2";
                } else if (iSex.equals("2")) { // 女--> 男
                    iv_dialog_person_sex.setBackgroundResource(R.drawable.sex_nan);
                    iSex = "1";
                }
            }
        });

        // 确定 按钮 事件监听
        btn_confirm_person_sex_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the value as currently toggled. This equals the constructor's value if the
                // image was tapped an even number of times.
                onClickListener.sexConfirmClick(iSex);
            }
        });

        // 取消 按钮 事件监听
        btn_cancel_person_sex_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports cancellation only. iSex keeps any toggles already made, so a later
                // confirm on the same instance still sends them.
                onClickListener.sexCancelClick();
            }

        });
        return this;
    }

    // 设置是否可取消
    public PersonSexChangeAlertDialog setCancelable(boolean cancel) {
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
    public interface PersonSexChangeOnClickListener {
        public void sexConfirmClick(String sex); //确定按钮

        public void sexCancelClick(); //取消按钮
    }

}
