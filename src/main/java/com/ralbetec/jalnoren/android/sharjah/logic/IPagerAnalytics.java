/*
 * Lifecycle hooks for a page monitor, one per Activity lifecycle step, each given the Context of
 * the call.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

import android.content.Context;

public interface IPagerAnalytics {

    void onCreate(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStart(Context context);

    void onStop(Context context);

}
