/*
 * Holds the tunable options for the analytics SDK: scheduling interval, page and upload count
 * limits, a sync-request ban, the encryption switch, HTTP timeouts, debug logging, page-view
 * monitoring, a custom base URL, a page-name prefix and development-history statistics.
 * SharjahSDK.newBuilder adopts an instance passed to init, serializes it with Gson and saves it,
 * and restores it from that JSON when a later init passes no config. Every field therefore becomes
 * part of the stored JSON by name, and renaming one means saved values for it are no longer read
 * back.
 */
package com.ralbetec.jalnoren.android.sharjah;

public class SharjahConfigBuild {
    /**
     * The value is in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours. The
     * timeouts below are in seconds.
     */
    private long schedulerTime = 3L * 60 * 60 * 1000; //调度时间，默认3小时
    /**
     * SharjahSDK.newBuilder replaces a value of zero or below with 20 when this object is passed
     * to init.
     */
    private int analyticsRecordMaxNum = 20; //一次唤起允许操作的最大页面数量
    /**
     * newBuilder replaces zero or below with 50. The setter does not check this value against
     * analyticsRecordMaxNum.
     */
    private int analyticeOnceUploadMaxNum = 50; //一次上报行为记录的最大数量，需要大于analyticsRecordMaxNum
    private boolean banSyncOperation = true; //禁止同步操作请求
    private boolean encryptionSwtich = true; //是否开启加密
    //请求超时时间配置
    private long readTimeout = 3; //读取超时  默认3S
    private long writeTimeout = 3; //写入超时 默认3S
    private long connectTimeout = 3; //连接超时 默认3S
    //是否开启调试模式，调试模式将输出系统的日志，正式环境不用开启
    private boolean debugMode;
    //是否开启页面访问监测
    private boolean pageViewsMonitor = true;
    //自定义的请求接口地址
    private String BaseHttpUrl;
    //影子包页面名称统一前缀
    private String prefixPageNameFilter;
    //开启开发历程的数据统计
    private boolean openDevelopmentHistroyAnalytics = true;

    /**
     * Field initializers give the defaults. SharjahSDK uses this when no config was passed and
     * none was saved.
     */
    public static SharjahConfigBuild defaultBuild(){
        return new SharjahConfigBuild();
    }

    public long getSchedulerTime() {
        return schedulerTime;
    }

    /**
     * 设置调度时间
     * @param schedulerTime
     */
    public void setSchedulerTime(long schedulerTime) {
        // Milliseconds, the same unit as the field default.
        this.schedulerTime = schedulerTime;
    }

    public int getAnalyticsRecordMaxNum() {
        return analyticsRecordMaxNum;
    }

    /**
     * 设置一次唤起允许操作的最大页面数量
     */
    public void setAnalyticsRecordMaxNum(int analyticsRecordMaxNum) {
        this.analyticsRecordMaxNum = analyticsRecordMaxNum;
    }

    public int getAnalyticeOnceUploadMaxNum() {
        return analyticeOnceUploadMaxNum;
    }

    /**
     * 一次上报行为记录的最大数量，需要大于analyticsRecordMaxNum。
     * @param analyticeOnceUploadMaxNum
     */
    public void setAnalyticeOnceUploadMaxNum(int analyticeOnceUploadMaxNum) {
        this.analyticeOnceUploadMaxNum = analyticeOnceUploadMaxNum;
    }

    public boolean isBanSyncOperation() {
        return banSyncOperation;
    }

    /**
     * 禁止同步操作请求
     * @param banSyncOperation
     */
    public void setBanSyncOperation(boolean banSyncOperation) {
        this.banSyncOperation = banSyncOperation;
    }

    public boolean isEncryptionSwtich() {
        return encryptionSwtich;
    }

    /**
     * 设置是否开启加密
     * @param encryptionSwtich
     */
    public void setEncryptionSwtich(boolean encryptionSwtich) {
        this.encryptionSwtich = encryptionSwtich;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * 设置读取请求超时时间 默认3S
     * @param readTimeout
     */
    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * 设置写入请求超时时间 默认3S
     * @param writeTimeout
     */
    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 设置连接超时 默认3S
     * @param connectTimeout
     */
    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 是否使用debug模式
     * @param debugMode
     */
    private void setDebugMode(boolean debugMode) {
        // This setter is private, so callers set debug mode through setDebug.
        this.debugMode = debugMode;
    }

    public boolean isPageViewsMonitor() {
        return pageViewsMonitor;
    }

    /**
     * 根据页面配置文件对页面访问情况进行数据记录
     * @param pageViewsMonitor
     */
    public void setPageViewsMonitor(boolean pageViewsMonitor) {
        // When false, SharjahSDK.loadAssertPageReportFile returns before building the page map, so
        // pageReportMap can stay null.
        this.pageViewsMonitor = pageViewsMonitor;
    }

    public String getPrefixPageNameFilter() {
        return prefixPageNameFilter;
    }

    /**
     * 设置影子包页面统一前缀
     * @param prefixPageNameFilter
     */
    public void setPrefixPageNameFilter(String prefixPageNameFilter) {
        this.prefixPageNameFilter = prefixPageNameFilter;
    }

    /**
     * 是否使用debug模式
     * @param debug
     */
    public void setDebug(boolean debug){
        // SharjahSDK.isDebug reads this flag to gate its Log output and the logging of Umeng and
        // Retrofit.
        this.setDebugMode(debug);
    }

    /**
     * 是否使用加密模式
     * @param encryptionMode
     */
    public void setEncryptionMode(boolean encryptionMode){
        // The flag is read only when newBuilder runs during init, where it chooses XXTEA or NONE
        // for the encryption helper. Changing it afterwards does not switch the encryption helper.
        this.setEncryptionSwtich(encryptionMode);
    }

    public String getBaseHttpUrl() {
        return BaseHttpUrl;
    }

    /**
     * 设置自定义的请求配置地址
     * @param baseHttpUrl
     */
    public void setBaseHttpUrl(String baseHttpUrl) {
        // SharjahSDK.initRetrofit uses this only when it is non-empty and starts with "http".
        // Otherwise the built-in base URL stays in use.
        BaseHttpUrl = baseHttpUrl;
    }

    public boolean isOpenDevelopmentHistoryAnalytics() {
        return openDevelopmentHistroyAnalytics;
    }

    /**
     * 开启或者关闭开发历程的相关数据统计
     * @param openDevelopmentHistroyAnalytics
     */
    public void setOpenDevelopmentHistoryAnalytics(boolean openDevelopmentHistroyAnalytics) {
        // SharjahSDK.uploadDevelopmentHistory forces an upload only while this is true.
        this.openDevelopmentHistroyAnalytics = openDevelopmentHistroyAnalytics;
    }
}
