/*
 * Base for a state page such as loading, empty or error. Subclasses return a layout id from
 * onCreateView, and getRootView inflates that layout, caches the view and routes a click on it to
 * the reload listener. The context must be set through the constructor or setCallback before the
 * first getRootView, because inflation uses it. A layout id of zero makes the state reuse the view
 * it was given.
 */
package com.ralbetec.jalnoren.core.widget.state.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * 状态页：onCreateView 给出布局，点击状态页时通知 OnReloadListener 重新加载
 */
public abstract class Callback {

    private View view;
    private View stateView;
    private Context context;
    private OnReloadListener onReloadListener;

    public Callback() {
    }

    /**
     * The given view is this state's view when onCreateView gives no layout.
     */
    public Callback(View view, Context context, OnReloadListener onReloadListener) {
        setCallback(view, context, onReloadListener);
    }

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.view = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /**
     * This state's view, inflated from onCreateView's layout once; with no layout, the given view.
     */
    public View getRootView() {
        int layout = onCreateView();
        if (layout == 0) {
            return view;
        }
        // Inflated only once. The click handler reads the onReloadListener field when the click
        // happens, so a listener set later through setCallback is still the one called.
        if (stateView == null) {
            stateView = View.inflate(context, layout, null);
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
        }
        return stateView;
    }

    protected abstract int onCreateView();

    public interface OnReloadListener {
        void onReload(View v);
    }
}
