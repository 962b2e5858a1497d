/*
 * Observer base whose onSubscribe ignores the Disposable, leaving onNext, onError and onComplete
 * to subclasses.
 */
package com.ralbetec.jalnoren.core.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * <p>描述：请求中心，观察者基类，子类处理数据、错误与结束</p>
 */
public abstract class BaseSimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }
}
