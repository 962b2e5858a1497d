/*
 * Bundles one recorded behavior event: session id, event code, an argument map, data, read and
 * path sub-entries, a creation time, app version and sharjahId. Sub-entries are held by reference
 * and set separately, so any of them may be null. clone copies the top-level fields and gives the
 * copy its own read entry. The read figures of a clone can therefore change without touching the
 * original, while eventArg, dataArgs and pathData stay shared.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 用户行为实体类
 */
public class UserBehaviorEntry implements Cloneable {
    private String sessionID;
    private String eventCode;
    private EventArgsEntry eventArg;
    private UserDataEntry dataArgs;
    private UserReadEntry read;
    private UserPathDataEntry pathData;
    private long createDate;
    private String appVersion;
    /**
     * Left out of toString, so two entries that differ only here print the same.
     */
    private int sharjahId;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public EventArgsEntry getEventArg() {
        return eventArg;
    }

    public void setEventArg(EventArgsEntry eventArg) {
        this.eventArg = eventArg;
    }

    public UserDataEntry getDataArgs() {
        return dataArgs;
    }

    public void setDataArgs(UserDataEntry dataArgs) {
        this.dataArgs = dataArgs;
    }

    public UserReadEntry getRead() {
        return read;
    }

    public void setRead(UserReadEntry read) {
        this.read = read;
    }

    public UserPathDataEntry getPathData() {
        return pathData;
    }

    public void setPathData(UserPathDataEntry pathData) {
        this.pathData = pathData;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getSharjahId() {
        return sharjahId;
    }

    public void setSharjahId(int sharjahId) {
        this.sharjahId = sharjahId;
    }

    /**
     * Nested entries print through their own toString, and a null sub-entry prints as null.
     */
    @Override
    public String toString() {
        return "UserBehaviorEntry{" +
                "sessionID='" + sessionID + '\'' +
                ", eventCode='" + eventCode + '\'' +
                ", eventArg=" + eventArg +
                ", dataArgs=" + dataArgs +
                ", read=" + read +
                ", pathData=" + pathData +
                ", CreateDate=" + createDate +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }

    /**
     * super.clone copies every field by reference, and only read is then replaced with its own
     * copy. The class implements Cloneable, so the catch is not reached in practice; if it were,
     * the trace would be printed and null returned.
     */
    @Override
    public Object clone() {
        UserBehaviorEntry entry = null;
        try {
            entry = (UserBehaviorEntry) super.clone();
            // deep-copy the read entry
            UserReadEntry readEntry = entry.getRead();
            // With no read entry set, the clone keeps null as well.
            if (readEntry != null) {
                entry.setRead((UserReadEntry) readEntry.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return entry;
    }
}
