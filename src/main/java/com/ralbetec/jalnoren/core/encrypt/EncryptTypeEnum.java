package com.ralbetec.jalnoren.core.encrypt;

/**
 * 加密方式，带上所用的 key
 */
public enum EncryptTypeEnum {
    /**
     * XXTEA，协议数据的加密方式
     */
    XXTEA,
    /**
     * 不加密
     */
    NONE;

    private String key;

    /**
     * Sets the key this type is used with and returns the type itself.
     */
    public EncryptTypeEnum key(String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }
}
