/*
 * Maps a value of type T to the Callback class that should be shown.
 */
package com.ralbetec.jalnoren.core.widget.state.loadsir.core;

import com.ralbetec.jalnoren.core.widget.state.loadsir.callback.Callback;

/**
 * 将数据映射为要切换到的页面
 */
public interface Convertor<T> {

    Class<? extends Callback> map(T t);
}
