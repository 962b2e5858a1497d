/*
 * Gets CommonDialog button clicks, each called after the dialog dismisses.
 */
package com.ralbetec.jalnoren.core.widget.dialog;

/**
 * 弹窗点击回调
 */
public interface DialogClickListener {
    void confirmClick();

    void cancelClick();
}
