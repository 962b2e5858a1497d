/*
 * Supplies the error-state layout resource by returning it from onCreateView, and is tagged with
 * IErrorCallback.
 */
package com.ralbetec.jalnoren.core.widget.state.callback;

import com.ralbetec.jalnoren.core.R;
import com.ralbetec.jalnoren.core.widget.state.CommonBaseCallback;

public class ErrorCallback extends CommonBaseCallback implements IErrorCallback {
    @Override
    protected int onCreateView() {
        return R.layout.common_error_view;
    }
}
