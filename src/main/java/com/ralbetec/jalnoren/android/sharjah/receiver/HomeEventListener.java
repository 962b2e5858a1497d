/*
 * Callback that receives background transitions with a flag and the triggering reason.
 */
package com.ralbetec.jalnoren.android.sharjah.receiver;

/**
 * <p>
 *     监听后台状态切换
 * </p>
 *
 * */
public interface HomeEventListener {

    void onHomeEvent(boolean isBackGround,String from);

}
