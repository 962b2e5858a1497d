/*
 * Holds one shared set of switches for the optional payload parts.
 */
package com.jalnoren.aiolos.store;

/**
 * Which optional parts go into the payload.
 */
public class SwitchStore {

    private static final SwitchStore instance = new SwitchStore();

    private final Switches switches = new Switches();

    private SwitchStore() {
    }

    public static synchronized SwitchStore getInstance() {
        return instance;
    }

    public Switches getSwitches() {
        return switches;
    }

    public static class Switches {
        /**
         * All three switches start on; callers change them on the one shared instance.
         */
        public boolean pageEnabled = true;
        public boolean crashEnabled = true;
        public boolean collectEnabled = true;
    }
}
