/*
 * Single callback that BaseLogic holds as its exit listener.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

public interface IRequestOverForExit {

    void iRequestCallBackForExit();

}
