package com.jalnoren.aiolos.interfaces;

/**
 * Called when the exit upload is done, failed, or was not tried.
 */
public interface IOnExitListener {
    void onExit();
}
