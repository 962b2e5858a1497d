package com.ralbetec.jalnoren.android.sharjah.network;

/**
 * Answer of the stats API: resultCode "0" means success.
 */
public class ApiResponse<T> {
    public String resultCode;
    public T data;

    public boolean isSuccess() {
        return "0".equals(resultCode);
    }
}
