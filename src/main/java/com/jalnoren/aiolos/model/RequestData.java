/*
 * Gathers one upload's parts before they are encoded; this class does no copying or checking.
 */
package com.jalnoren.aiolos.model;

import java.util.List;

/**
 * What one upload sends: app, device and the stored records.
 */
public class RequestData {
    private ReportInfo reportInfo;
    private DeviceInfo deviceInfo;
    /**
     * Each entry is a stored JSON line, kept as raw text.
     */
    private List<String> records;

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<String> getRecords() {
        return records;
    }

    public void setRecords(List<String> records) {
        this.records = records;
    }
}
