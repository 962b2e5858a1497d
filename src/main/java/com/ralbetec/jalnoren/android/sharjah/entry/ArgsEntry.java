/*
 * Holds string arguments in one HashMap that lives as long as the object; setArgs refills that map
 * and getArgs hands it out directly, so edits through either reach the same map.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

import java.util.HashMap;
import java.util.Map;

/**
 * <br> Description: 参数实体类
 */
public class ArgsEntry {
    private Map<String, String> args = new HashMap<>();

    /**
     * Clears before copying, so keys absent from the new map do not survive; the caller's map
     * itself is not kept.
     */
    public void setArgs(Map<String, String> args) {
        this.args.clear();
        this.args.putAll(args);
    }

    public Map<String, String> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return "ArgsEntry{" +
                "args=" + args +
                '}';
    }
}
