/*
 * Callback contract for page start and end events and for tearing down the logic strategy.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

public interface IAnalytics {

    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void destroyLogicStrategyOrBean();

}
