package com.ralbetec.jalnoren.android.sharjah.network.head;

/**
 * Supplies the SDK version pair that SharjahHeader adds to every request's parameters.
 */
public interface ISdkHeader {
    /**
     * <p>
     *   sdk 的版本code
     * </p>
     *
     * */
    String SdkVerID();

    /**
     * <p>
     *   sdk 的版本name
     * </p>
     *
     * */
    String SdkVer();
}
