package com.jalnoren.aiolos.interfaces;

/**
 * Receives the usage seconds stored by the last session when a new session opens.
 */
public interface IGetAppLastUseDurationListener {
    void receive(long duration);
}
