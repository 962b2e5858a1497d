/*
 * Supplies the loading-state layout resource by returning it from onCreateView, and is tagged with
 * ILoadingCallback.
 */
package com.ralbetec.jalnoren.core.widget.state.callback;

import com.ralbetec.jalnoren.core.R;
import com.ralbetec.jalnoren.core.widget.state.CommonBaseCallback;

public class LoadingCallback extends CommonBaseCallback implements ILoadingCallback {
    @Override
    protected int onCreateView() {
        return R.layout.common_loading_view;
    }
}
