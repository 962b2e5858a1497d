/*
 * An interface with no methods, implemented by EmptyCallback.
 */
package com.ralbetec.jalnoren.core.widget.state.callback;

public interface IEmptyCallback {
}
