/*
 * Abstract base for the SDK's logic strategies. Each subclass supplies session creation, session
 * update, an upload by type and a forced report. The base keeps an optional exit listener and
 * reads the current session id from the SDK singleton on every call, so it holds no session of its
 * own.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;

public abstract class BaseLogic {

    private IRequestOverForExit requestOverForExitListener;


    public abstract void createNewSessionMethod(boolean isFirstPoint);


    public abstract void updateSessionDataMethod();


    public abstract void uploadRecodeInfo(int uploadType);


    public abstract void coerceUploadReport();

    public IRequestOverForExit getRequestOverForExitListener() {
        return requestOverForExitListener;
    }

    public void setRequestOverForExitListener(IRequestOverForExit requestOverForExitListener) {
        this.requestOverForExitListener = requestOverForExitListener;
    }


    public String getCurrentSessionId() {
        return SharjahSDK.getInstance().getCurrentSessionId();
    }


}
