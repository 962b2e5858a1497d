/*
 * An interface with no methods, implemented by LoadingCallback.
 */
package com.ralbetec.jalnoren.core.widget.state.callback;

public interface ILoadingCallback {
}
