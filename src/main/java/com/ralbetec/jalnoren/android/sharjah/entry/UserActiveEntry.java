/*
 * Holds one session record: SessionID, a long CreateDate, a long Seconds, an int IsUpdate and an
 * int id. Each field is set on its own through setters with no validation.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> ClassName:   com.ralbetec.jalnoren.android.sharjah.entry.UserActiveEntry
 * <br> Description: 激活事件实体类
 */
public class UserActiveEntry {
    private String SessionID;
    private long CreateDate;
    private long Seconds;
    /**
     * Kept as an int, not a boolean; nothing here restricts it to 0 and 1.
     */
    private int IsUpdate;
    /**
     * Primitive, so it is 0 until setId runs, and an unset id cannot be told apart from an id of
     * 0.
     */
    private int id;

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public long getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(long createDate) {
        CreateDate = createDate;
    }

    public long getSeconds() {
        return Seconds;
    }

    public void setSeconds(long seconds) {
        Seconds = seconds;
    }

    public int getIsUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        IsUpdate = isUpdate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Lists id first and uses lower camel case labels; a null SessionID prints as 'null' inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "UserActiveEntry{" +
                "id=" + id +
                ", sessionId='" + SessionID + '\'' +
                ", createDate=" + CreateDate +
                ", seconds=" + Seconds +
                ", isUpdate=" + IsUpdate +
                '}';
    }
}
