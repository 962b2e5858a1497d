/*
 * Callback for the content state; it hands its view, context and reload listener straight to
 * Callback and returns 0 from onCreateView.
 */
package com.ralbetec.jalnoren.core.widget.state.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * Data/Content显示的页面，将原始视图显示
 */
public class SuccessCallback extends Callback {

    public SuccessCallback(View view, Context context, OnReloadListener onReloadListener) {
        super(view, context, onReloadListener);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }
}
