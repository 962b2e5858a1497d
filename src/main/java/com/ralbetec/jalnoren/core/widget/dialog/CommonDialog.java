/*
 * Shows a centered dialog with up to two buttons, set up entirely through the constructor. The
 * constructor only stores its arguments. onCreate inflates the layout, applies the cancel rules
 * and width, and wires each visible button to dismiss the dialog and then call the matching
 * DialogClickListener method. It also hides buttons or their containers according to the flags and
 * texts. The Context passed in must be an Activity, because onCreate casts it.
 */
package com.ralbetec.jalnoren.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.core.R;

/**
 * 自定义弹窗
 */
public class CommonDialog extends Dialog {
    private Context ctx;
    private String title;
    private String cancelText;
    private String confirmText;
    private SpannableStringBuilder colorContent;
    private boolean isCanceledOnTouchOutside;
    private boolean isBackCancelable;
    private boolean isCancelButtonGone;
    private boolean isConfirmButtonGone;
    /**
     * Fraction of the display width, applied once in onCreate.
     */
    private float widthPer;
    /**
     * Gets confirmClick or cancelClick after the dialog has already dismissed; it is not checked
     * for null here.
     */
    private DialogClickListener callBack;

    /**
     * @param context                 上下文
     * @param cancelText              取消按钮文案
     * @param confirmText             确认按钮文案
     * @param title                   标题文案
     * @param callBack                弹窗点击回调
     * @param isCanceledOnTouchOutside 是否点击弹窗外区域关闭弹窗
     * @param isBackCancelable        是否点击返回按钮关闭弹窗
     * @param isCancelButtonGone      取消按钮是否隐藏
     * @param isConfirmButtonGone     确认按钮是否隐藏
     * @param widthPer                dialog宽度占屏幕百分比
     */
    public CommonDialog(Context context, String cancelText, String confirmText, String title,
                        DialogClickListener callBack, boolean isCanceledOnTouchOutside, boolean isBackCancelable,
                        boolean isCancelButtonGone, boolean isConfirmButtonGone, float widthPer) {
        super(context, R.style.common_dialog);
        this.ctx = context;
        this.title = title;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.callBack = callBack;
        this.widthPer = widthPer;
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
        this.isBackCancelable = isBackCancelable;
        this.isCancelButtonGone = isCancelButtonGone;
        this.isConfirmButtonGone = isConfirmButtonGone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_view_dialog);
        // The cast requires an Activity context. If that Activity is finishing, all window setup
        // and button wiring below are skipped.
        if (((Activity) ctx).isFinishing()) {
            return;
        }

        getWindow().setGravity(Gravity.CENTER);
        //设置dialog点击窗体外部是否关闭dialog
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        //设置dialog点击返回键是否关闭dialog
        setCancelable(isBackCancelable);
        //设置dialog宽度占屏幕百分比
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The product is truncated, so a widthPer of 0.75 on a 1080-pixel-wide display gives 810
        // pixels.
        getWindow().getAttributes().width = (int) (dm.widthPixels * widthPer);
        TextView tvTitle = findViewById(R.id.common_tv_title);

        LinearLayout llBtn = findViewById(R.id.common_ll_btn);
        LinearLayout llCancel = findViewById(R.id.common_ll_cancel);
        LinearLayout llConfirm = findViewById(R.id.common_ll_confirm);
        Button btnCancel = findViewById(R.id.common_btn_cancel);
        Button btnConfirm = findViewById(R.id.common_btn_confirm);

        // A hidden button gets no listener, so its callback method cannot fire from this dialog.
        if (isConfirmButtonGone) {
            btnConfirm.setVisibility(View.GONE);
        } else {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog closes even if the callback fails. Any
                    // exception from confirmClick, including one from a null callBack, is caught
                    // and printed rather than propagated.
                    dismiss();
                    try {
                        callBack.confirmClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (isCancelButtonGone) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Unlike the confirm path, an exception from cancelClick is not caught here.
                    callBack.cancelClick();
                }
            });
        }

        //按钮都隐藏的情况则隐藏整个的父容器
        if (isCancelButtonGone && isConfirmButtonGone) {
            llBtn.setVisibility(View.GONE);
        }

        // A null or empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // A null or empty cancelText hides the whole cancel container even when isCancelButtonGone
        // is false, so both the flag and the text decide visibility.
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        } else {
            llCancel.setVisibility(View.GONE);
        }

        // The same rule applies to the confirm container and confirmText.
        if (!TextUtils.isEmpty(confirmText)) {
            btnConfirm.setText(confirmText);
        } else {
            llConfirm.setVisibility(View.GONE);
        }
    }
}
