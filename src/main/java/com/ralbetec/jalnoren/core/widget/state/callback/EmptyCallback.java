/*
 * Supplies the empty-state layout resource by returning it from onCreateView, and is tagged with
 * IEmptyCallback.
 */
package com.ralbetec.jalnoren.core.widget.state.callback;

import com.ralbetec.jalnoren.core.R;
import com.ralbetec.jalnoren.core.widget.state.CommonBaseCallback;

public class EmptyCallback extends CommonBaseCallback implements IEmptyCallback {
    @Override
    protected int onCreateView() {
        return R.layout.common_empty_view;
    }
}
