package com.ralbetec.jalnoren.android.sharjah.network.converter;

/**
 * Converts Strings and primitives as plain text, through Retrofit's scalars converter. Added
 * before the Gson one, so a String answer stays the raw body.
 */
public final class ScalarsConverterFactory extends DelegatingConverterFactory {

    private ScalarsConverterFactory() {
        super(retrofit2.converter.scalars.ScalarsConverterFactory.create());
    }

    public static ScalarsConverterFactory create() {
        return new ScalarsConverterFactory();
    }
}
