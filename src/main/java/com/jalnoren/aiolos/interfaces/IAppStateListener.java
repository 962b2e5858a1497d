package com.jalnoren.aiolos.interfaces;

/**
 * Told when the app comes to the foreground, goes to the background, or saves its usage time.
 */
public interface IAppStateListener {
    void onForeground(boolean newSession, long duration, String sessionId);

    void onBackground(boolean newSession, long duration);

    void onDurationSaved(long duration);
}
