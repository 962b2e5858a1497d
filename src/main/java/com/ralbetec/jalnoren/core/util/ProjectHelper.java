package com.ralbetec.jalnoren.core.util;

import com.ralbetec.jalnoren.Core;

/**
 * 项目信息
 */
public class ProjectHelper {

    /**
     * The channel code is the channel kept in Core; Header sends it as ChCode.
     */
    public static void setChCode(String chCode) {
        Core.setChannel(chCode);
    }
}
