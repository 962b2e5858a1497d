package com.ralbetec.jalnoren.core.widget.state;

import com.ralbetec.jalnoren.core.widget.state.loadsir.callback.Callback;

/**
 * 加载、空、错误状态页的基类，各自在 onCreateView 中给出布局
 */
public abstract class CommonBaseCallback extends Callback {
}
