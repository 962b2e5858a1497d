package com.ralbetec.jalnoren.android.sharjah.network.converter;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Writes request bodies and reads answers as JSON, through Retrofit's Gson converter.
 */
public final class SharjahGsonConverterFactory extends DelegatingConverterFactory {

    private SharjahGsonConverterFactory() {
        super(GsonConverterFactory.create());
    }

    public static SharjahGsonConverterFactory create() {
        return new SharjahGsonConverterFactory();
    }
}
