/*
 * A single callback that takes a Context and a View to act on.
 */
package com.ralbetec.jalnoren.core.widget.state.loadsir.core;

import android.content.Context;
import android.view.View;

/**
 * Data页面自身的点击事件
 */
public interface Transport {
    void order(Context context, View view);
}
