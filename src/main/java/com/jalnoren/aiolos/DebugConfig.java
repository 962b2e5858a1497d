package com.jalnoren.aiolos;

/**
 * Debug mode, set by the app through Aiolos.setDebug. It also turns on the payload logs.
 */
public class DebugConfig {

    private static final DebugConfig instance = new DebugConfig();

    private boolean debug;

    private DebugConfig() {
    }

    public static DebugConfig getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLogEnabled() {
        return debug;
    }
}
