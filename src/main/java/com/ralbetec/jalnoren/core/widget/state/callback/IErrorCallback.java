/*
 * An interface with no methods, implemented by ErrorCallback.
 */
package com.ralbetec.jalnoren.core.widget.state.callback;

public interface IErrorCallback {
}
