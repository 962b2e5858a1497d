/*
 * Holds the SQLite table definitions for the SDK's local data and builds the query strings that
 * read it: row counts, a table-existence check against sqlite_master, and top-ten album rankings
 * over a day range. UserDataStore uses the table-name list and the count and existence builders.
 */
package com.ralbetec.jalnoren.android.sharjah.db;

/**
 * ============================================================
 * <p>
 * Sqlite 建表语句
 * <p>
 * ============================================================
 **/

public class SqlStatements {

    /**
     * Only these two tables are listed, though more CREATE statements follow. UserDataStore looks
     * them up by position, 0 for activity and 1 for behavior, and countAllRows sums just these
     * two, so reordering the array changes which table every index-based lookup reaches.
     */
    public static final String[] TABLE_NAMES = new String[]{"user_active", "user_behavior"};

    /**
     * 用户活跃度数据表
     */
    public static String CREATE_USER_ACTIVE = "CREATE TABLE IF NOT EXISTS user_active(sessionId VARCHAR PRIMARY KEY , createDate INTEGER, seconds INTEGER, isUpdate INTEGER)";

    /**
     * 用户行为数据表
     */
    public static String CREATE_USER_BEHAVIOR = "CREATE TABLE IF NOT EXISTS user_behavior(sessionId VARCHAR,createDate INTEGER,data VARCHAR(1000),checkCode VARCHAR NOT NULL UNIQUE)";

    /**
     * 用户使用量数据表
     */
    public static String CREATE_USER_USAGE = "CREATE TABLE IF NOT EXISTS user_usage(CreateDay INTEGER,UsageTime INTEGER,StartupCount VARCHAR)";

    /**
     * 用户视频数据表
     */
    public static String CREATE_USER_VIDEO = "CREATE TABLE IF NOT EXISTS user_video(PlayType INTEGER,CreateDay INTEGER,AlbumID INTEGER,AlbumName VARCHAR,SubTitle VARCHAR,Img VARCHAR,PlayTime INTEGER,PlayCount INTEGER)";

    /**
     * 用户音频数据表
     */
    public static String CREATE_USER_AUDIO = "CREATE TABLE IF NOT EXISTS user_audio(CreateDay INTEGER,AlbumID INTEGER,AlbumName VARCHAR,SubTitle VARCHAR,Img VARCHAR,PlayTime INTEGER,PlayCount INTEGER)";

    /**
     * 用户距离数据表
     */
    public static String CREATE_USER_DISTANCE = "CREATE TABLE IF NOT EXISTS user_distance(CreateDay INTEGER,DisReCheckCount INTEGER,DisReMaskCount INTEGER)";

    /**
     * The table name is concatenated as given; countRows calls this only after tableExists has
     * found the table.
     */
    public static String buildCountSql(String tableName) {
        return "SELECT count(*) FROM " + tableName;
    }

    /**
     * The name goes between single quotes, so a caller must double any quote in it, as tableExists
     * does before calling this.
     */
    public static String buildTableExistsSql(String tableName) {
        return "select count(*)  as c FROM sqlite_master where type ='table' and name ='" + tableName + "'";
    }

    /**
     * Takes two bind arguments, the first and last CreateDay, both inclusive. Only rows with
     * PlayType 0 count; rows are grouped by AlbumID, albums whose summed PlayTime is zero or less
     * are dropped, and limit 0,10 keeps the ten largest totals.
     */
    public static String buildTopPlayTimeSql(String tableName) {
        return "SELECT *, sum(PlayTime) as TotalPlayTime FROM "
                + tableName + " where PlayType = 0 and CreateDay >= ? and CreateDay <= ? group by AlbumID having sum(PlayTime) > 0 order by TotalPlayTime desc limit 0,10";
    }

    /**
     * Same shape as the play-time ranking, but sums PlayCount and has no PlayType filter, so every
     * play type counts.
     */
    public static String buildTopPlayCountSql(String tableName) {
        return "SELECT *, sum(PlayCount) as TotalPlayCount FROM "
                + tableName + " where CreateDay >= ? and CreateDay <= ? group by AlbumID having sum(PlayCount) > 0 order by TotalPlayCount desc limit 0,10";
    }

}
