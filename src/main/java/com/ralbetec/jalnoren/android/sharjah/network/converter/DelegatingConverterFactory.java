/*
 * Base for converter factories that forward every request and response body conversion to a
 * wrapped Retrofit factory, so a subclass only chooses the delegate in its constructor.
 */
package com.ralbetec.jalnoren.android.sharjah.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands each conversion on to a served Retrofit converter factory.
 */
abstract class DelegatingConverterFactory extends Converter.Factory {
    /**
     * Set once in the constructor. Each method below returns whatever the delegate returns,
     * including null when it cannot handle the type, which lets Retrofit try the next factory.
     */
    private final Converter.Factory delegate;

    DelegatingConverterFactory(Converter.Factory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }
}
