package com.ralbetec.jalnoren.core.network.header;

import java.util.Map;

/**
 * A dynamic header filled the way the Sharjah SDK's header fills it (project id, content type, the
 * XXTEA marker), with fixed keys.
 */
public class TestHeader extends BaseHeader {
    public static final String XXTEA_KEY = "test-xxtea-key";
    public static final String SECRET = "test-secret";

    @Override
    public String getXXteaKey() {
        return XXTEA_KEY;
    }

    @Override
    public String getProductID() {
        return "7";
    }

    @Override
    public String getSecretKey() {
        return SECRET;
    }

    @Override
    public void appendOrEditParam(Map<String, String> param) {
        param.put("ProjectID", "3");
        param.put("Content-Type", "application/octet-stream");
        new XXTeaHeader().headerInject(param);
    }
}
