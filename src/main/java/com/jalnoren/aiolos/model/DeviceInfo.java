/*
 * A plain holder that DeviceInfoBuilder fills; fields it does not set stay null, and nothing is
 * checked here.
 */
package com.jalnoren.aiolos.model;

/**
 * The device's side of the payload. Imei, mac and bti are only read when device ids are collected.
 */
public class DeviceInfo {
    private String imei;
    private String mac;
    private String androidId;
    /**
     * Read from the "bluetooth_address" secure setting.
     */
    private String bti;
    /**
     * A random UUID that is made once and then kept in preferences, so it stays the same across
     * uploads from one install.
     */
    private String deviceId;
    /**
     * Holds Build.MODEL.
     */
    private String bid;
    /**
     * Always "phone" as built.
     */
    private String deviceType;
    private String deviceBrand;
    /**
     * The locale's language code, such as "en".
     */
    private String language;
    /**
     * Width and height in pixels joined by "*", for example "1080*2340".
     */
    private String resolution;
    private String osVersion;
    /**
     * Always "android" as built.
     */
    private String osType;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getBti() {
        return bti;
    }

    public void setBti(String bti) {
        this.bti = bti;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }
}
