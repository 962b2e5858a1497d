/*
 * Keeps daily usage statistics in four content-provider tables: app usage per day, video play per
 * type, album and day, audio play per album and day, and distance-check counts per day. Each set*
 * method reads the matching row first. If a row exists, it adds the stored totals to the new
 * increments and updates that row; otherwise it inserts the increments as the first totals. Days
 * are stored as yyyyMMdd integers from the device's default calendar, so the cleanup methods can
 * compare them numerically. Every data method is synchronized on the class, which serializes the
 * read-then-write steps within the process. Errors are printed and swallowed, so callers see null,
 * an empty list or a partial list instead of an exception.
 */
package com.ralbetec.jalnoren.android.sharjah.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalytics;
import com.ralbetec.jalnoren.android.sharjah.entry.UserAudioEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserDistanceEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserUsageEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserVideoEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Keep
public class SharjahDBProviderUtil {

    //------------------用户使用时长上报接口---start------------------
    /**
     * 获取当天用户使用时长数据
     */
    public synchronized static UserUsageEntry getUserUsageEntry(Context context) {
        // Stays null when today has no row or the query fails. setUserUsageEntry treats either
        // case as "insert a new row".
        UserUsageEntry item = null;

        Cursor c = null;
        try {
            // Today's day as a yyyyMMdd integer. Only the first matching row is read, so the table
            // is treated as one row per day.
            int createDay = timeToDate();
            // The argument is all digits, so the LIKE pattern has no wildcards and matches only
            // that exact day value.
            String where = "CreateDay like ?";
            String[] params = new String[]{String.valueOf(createDay)};
            // A null projection asks for every column, which the getColumnIndex lookups below
            // depend on.
            c = context.getContentResolver().query(getUri("user_usage"), null, where, params, null);
            if (c != null && c.moveToFirst()) {
                item = new UserUsageEntry();
                item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                item.setUsageTime(c.getLong(c.getColumnIndex("UsageTime")));
                item.setStartupCount(c.getInt(c.getColumnIndex("StartupCount")));
            }
        } catch (Exception e) {
            // The failure is only logged. The caller gets null, which looks the same as "no data
            // today".
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on the normal path and the exception path
            // alike.
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

    /**
     * 获取用户使用时长上报列表数据
     */
    public synchronized static List<UserUsageEntry> getUserUsageEntryList(Context context) {
        // Returned even when the query fails. A failure partway through the loop leaves the rows
        // read so far in the list.
        List<UserUsageEntry> list = new ArrayList<>();

        Cursor c = null;
        try {
            // No selection and no sort order: every stored day comes back, in whatever order the
            // provider returns.
            c = context.getContentResolver().query(getUri("user_usage"), null, null, null, null);

            // moveToFirst is false on an empty cursor, so zero rows yields an empty list and never
            // enters the do/while body.
            if (c != null && c.moveToFirst()) {
                do {
                    UserUsageEntry item = new UserUsageEntry();
                    item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                    item.setUsageTime(c.getLong(c.getColumnIndex("UsageTime")));
                    item.setStartupCount(c.getInt(c.getColumnIndex("StartupCount")));
                    list.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * 新增或累加当天用户使用时长数据
     *
     * @param usageTime 使用时长
     */
    public synchronized static void setUserUsageEntry(Context context, long usageTime, int startupCount) {
        try {
            // The day comes from the clock, not from a parameter, so increments always go to the
            // current day's row.
            int createDay = timeToDate();

            ContentValues values = new ContentValues();
            values.put("CreateDay", createDay);

            // Java monitors are reentrant, so this nested synchronized call does not deadlock.
            // Because the class lock is held throughout, no other call into this class can slip in
            // between this read and the write below. A failed read returns null and sends control
            // to the insert branch.
            UserUsageEntry usageEntry = getUserUsageEntry(context); //查询当天的已有数据
            if (usageEntry != null) {//当天已有数据，更新数据累加
                long tempUsageTime = usageEntry.getUsageTime();
                // Worked example: a stored total of 3600 plus an increment of 600 writes back
                // 4200. Start-up counts add the same way, for example 2 + 1 = 3.
                usageTime += tempUsageTime;

                int tempStartupCount = usageEntry.getStartupCount();
                startupCount += tempStartupCount;

                values.put("UsageTime", usageTime);
                values.put("StartupCount", startupCount);
                String where = "CreateDay like ?";
                String[] params = new String[]{String.valueOf(createDay)};
                // The update uses the same day filter as the lookup, so it replaces that day's
                // totals with the summed values.
                context.getContentResolver().update(getUri("user_usage"), values, where, params);
            } else {//当天无数据，新增数据
                values.put("UsageTime", usageTime);
                values.put("StartupCount", startupCount);
                // The first record of a day stores the increments unchanged as its totals.
                context.getContentResolver().insert(getUri("user_usage"), values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //------------------用户使用时长上报接口---end------------------


    //------------------用户视频播放时长上报接口---start------------------
    /**
     * 获取某一天的具体视频播放时长数据
     *
     * @param playType  播放类型
     * @param createDay 使用日期(yyyyMMdd)
     * @param albumID   专辑ID
     */
    public synchronized static UserVideoEntry getUserVideoEntry(Context context, int playType, int createDay, int albumID) {
        // Null when no row has this exact play type, day and album. setUserVideoEntry uses that to
        // choose between insert and update.
        UserVideoEntry item = null;

        Cursor c = null;
        try {
            // The three values together form the key of a video record. Each digit-only argument
            // makes its LIKE act as an exact match.
            String where = "PlayType like ? and CreateDay like ? and AlbumID like ?";
            String[] params = new String[]{String.valueOf(playType), String.valueOf(createDay), String.valueOf(albumID)};
            c = context.getContentResolver().query(getUri("user_video"), null, where, params, null);

            if (c != null && c.moveToFirst()) {
                item = new UserVideoEntry();
                item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                item.setPlayTime(c.getLong(c.getColumnIndex("PlayTime")));
                item.setPlayCount(c.getInt(c.getColumnIndex("PlayCount")));
                // AlbumID is not copied into the returned item. The caller already passed it in as
                // a parameter.
                item.setAlbumName(c.getString(c.getColumnIndex("AlbumName")));
                item.setSubTitle(c.getString(c.getColumnIndex("SubTitle")));
                item.setImg(c.getString(c.getColumnIndex("Img")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

    /**
     * 按播放类型获取视频播放时长数据集合
     */
    public synchronized static List<UserVideoEntry> getUserVideoEntryList(Context context, int playType) {
        List<UserVideoEntry> list = new ArrayList<>();

        Cursor c = null;
        try {
            // Filters only by play type, so rows for every day and album of that type are
            // returned.
            String where = "PlayType like ?";
            String[] params = new String[]{String.valueOf(playType)};
            c = context.getContentResolver().query(getUri("user_video"), null, where, params, null);

            if (c != null && c.moveToFirst()) {
                do {
                    UserVideoEntry item = new UserVideoEntry();
                    item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                    item.setAlbumID(c.getInt(c.getColumnIndex("AlbumID")));
                    item.setAlbumName(c.getString(c.getColumnIndex("AlbumName")));
                    item.setSubTitle(c.getString(c.getColumnIndex("SubTitle")));
                    item.setImg(c.getString(c.getColumnIndex("Img")));
                    item.setPlayTime(c.getLong(c.getColumnIndex("PlayTime")));
                    item.setPlayCount(c.getInt(c.getColumnIndex("PlayCount")));
                    list.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * 获取按播放时长排序的视频播放时长数据集合
     *
     * @param playType  播放类型
     * @param createDay 播放日期(yyyyMMdd)
     */
    public synchronized static List<UserVideoEntry> getUserVideoEntryListOrderByPlayTime(Context context, int playType, int createDay) {
        List<UserVideoEntry> list = new ArrayList<>();
        
        Cursor c = null;
        try {
            // The two values are passed as selection arguments with a null selection string,
            // together with the sort key play_time.
            String[] params = new String[]{String.valueOf(playType), String.valueOf(createDay)};
            String sortOrder = "play_time";
            c = context.getContentResolver().query(getUri("user_video"), null, null, params, sortOrder);
        
            if (c != null && c.moveToFirst()) {
                do {
                    UserVideoEntry item = new UserVideoEntry();
                    item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                    item.setAlbumID(c.getInt(c.getColumnIndex("AlbumID")));
                    String albumName = c.getString(c.getColumnIndex("AlbumName"));
                    item.setAlbumName(albumName);
                    String subTitle = c.getString(c.getColumnIndex("SubTitle"));
                    item.setSubTitle(subTitle);
                    String img = c.getString(c.getColumnIndex("Img"));
                    item.setImg(img);
                    item.setPlayCount(c.getInt(c.getColumnIndex("PlayCount")));
                    // Play time here is read from the TotalPlayTime column. The other video
                    // readers use PlayTime instead.
                    item.setPlayTime(c.getLong(c.getColumnIndex("TotalPlayTime")));
                    //跳过专辑名称或图片为空的记录
                    if (!TextUtils.isEmpty(albumName) && !TextUtils.isEmpty(img)){
                        list.add(item);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return list;
    }

    /**
     * 新增或累加视频播放时长记录
     *
     * @param playType  播放类型
     * @param editTime  入库时间
     * @param albumID   专辑ID
     * @param albumName 专辑名称
     * @param subTitle  专辑子标题
     * @param img       专辑图片URL
     * @param playTime  播放时长
     */
    public synchronized static void setUserVideoEntry(Context context, int playType, long editTime,
                                                      int albumID, String albumName, String subTitle, String img,
                                                      long playTime, int playCount) {
        //专辑ID无效时不记录
        if (albumID <= 0){
            return;
        }

        try {
            // The day comes from editTime, not from the current clock. A timestamp from yesterday
            // therefore updates yesterday's row.
            int createDay = timeToDate(editTime);

            ContentValues values = new ContentValues();
            // The descriptive fields are put before the branch, so an update overwrites name,
            // subtitle and image with the latest values passed in.
            values.put("PlayType", playType);
            values.put("CreateDay", createDay);
            values.put("AlbumID", albumID);
            values.put("AlbumName", albumName);
            values.put("SubTitle", subTitle);
            values.put("Img", img);

            // Uses the same key as the update filter below, so the row that was read is the row
            // that gets rewritten.
            UserVideoEntry videoEntry = getUserVideoEntry(context, playType, createDay, albumID); //查询某一天的已有数据
            if (videoEntry != null) {//某一天的已有数据，更新数据累加
                long tempPlayTime = videoEntry.getPlayTime();
                // Worked example: a stored 900 plus a new 300 gives 1200, and a stored count of 4
                // plus 1 gives 5.
                playTime += tempPlayTime;

                int tempPlayCount = videoEntry.getPlayCount();
                playCount += tempPlayCount;

                values.put("PlayTime", playTime);
                values.put("PlayCount", playCount);
                String where = "PlayType like ? and CreateDay like ? and AlbumID like ?";
                String[] params = new String[]{String.valueOf(playType), String.valueOf(createDay), String.valueOf(albumID)};
                context.getContentResolver().update(getUri("user_video"), values, where, params);
            } else {//该日期无数据，新增数据
                values.put("PlayTime", playTime);
                values.put("PlayCount", playCount);
                // When no row exists for this type, day and album, the given play time and count
                // start the record.
                context.getContentResolver().insert(getUri("user_video"), values);
            }
        } catch (Exception e) {
            // A failed lookup returns null, so an error in the read leads to an insert attempt,
            // not an update.
            e.printStackTrace();
        }
    }
    //------------------用户视频播放时长上报接口---end------------------


    //------------------用户音频播放时长上报接口---start------------------
    /**
     * 获取某一天的具体音频播放时长数据
     *
     * @param createDay 使用日期(yyyyMMdd)
     * @param albumID   专辑ID
     */
    public synchronized static UserAudioEntry getUserAudioEntry(Context context, int createDay, int albumID) {
        // Audio records are keyed only by day and album. Unlike video, there is no play type.
        UserAudioEntry item = null;

        Cursor c = null;
        try {
            String where = "CreateDay like ? and AlbumID like ?";
            String[] params = new String[]{String.valueOf(createDay), String.valueOf(albumID)};
            // Both arguments are digit strings, so each LIKE compares exactly, the same way as the
            // video lookup.
            c = context.getContentResolver().query(getUri("user_audio"), null, where, params, null);

            if (c != null && c.moveToFirst()) {
                item = new UserAudioEntry();
                item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                item.setPlayTime(c.getLong(c.getColumnIndex("PlayTime")));
                item.setPlayCount(c.getInt(c.getColumnIndex("PlayCount")));
                item.setAlbumName(c.getString(c.getColumnIndex("AlbumName")));
                item.setSubTitle(c.getString(c.getColumnIndex("SubTitle")));
                item.setImg(c.getString(c.getColumnIndex("Img")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

    /**
     * 获取用户音频播放时长上报列表数据
     */
    public synchronized static List<UserAudioEntry> getUserAudioEntryList(Context context) {
        List<UserAudioEntry> list = new ArrayList<>();

        Cursor c = null;
        try {
            // No filter and no order: every audio row across all days and albums.
            c = context.getContentResolver().query(getUri("user_audio"), null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    UserAudioEntry item = new UserAudioEntry();
                    item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                    item.setAlbumID(c.getInt(c.getColumnIndex("AlbumID")));
                    item.setAlbumName(c.getString(c.getColumnIndex("AlbumName")));
                    item.setSubTitle(c.getString(c.getColumnIndex("SubTitle")));
                    item.setImg(c.getString(c.getColumnIndex("Img")));
                    item.setPlayTime(c.getLong(c.getColumnIndex("PlayTime")));
                    item.setPlayCount(c.getInt(c.getColumnIndex("PlayCount")));
                    list.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * 获取按播放次数排序的用户音频播放时长上报列表数据
     */
    public synchronized static List<UserAudioEntry> getUserAudioEntryOrderByPlayCount(Context context, int createDay, int albumID) {
        List<UserAudioEntry> list = new ArrayList<>();

        Cursor c = null;
        try {
            // createDay and albumID are passed as selection arguments with a null selection
            // string, together with the sort key play_count.
            String[] params = new String[]{String.valueOf(createDay), String.valueOf(albumID)};
            String sortOrder = "play_count";
            c = context.getContentResolver().query(getUri("user_audio"), null, null, params, sortOrder);

            if (c != null && c.moveToFirst()) {
                do {
                    UserAudioEntry item = new UserAudioEntry();
                    item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                    item.setAlbumID(c.getInt(c.getColumnIndex("AlbumID")));
                    String albumName = c.getString(c.getColumnIndex("AlbumName"));
                    item.setAlbumName(albumName);
                    String subTitle = c.getString(c.getColumnIndex("SubTitle"));
                    item.setSubTitle(subTitle);
                    String img = c.getString(c.getColumnIndex("Img"));
                    item.setImg(img);
                    item.setPlayTime(c.getLong(c.getColumnIndex("PlayTime")));
                    // The count here comes from the TotalPlayCount column. getUserAudioEntryList
                    // reads PlayCount instead.
                    item.setPlayCount(c.getInt(c.getColumnIndex("TotalPlayCount")));
                    //跳过专辑名称或图片为空的记录
                    if (!TextUtils.isEmpty(albumName) && !TextUtils.isEmpty(img)){
                        list.add(item);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return list;
    }

    /**
     * 新增或累加用户音频播放时长数据
     *
     * @param editTime  入库时间
     * @param albumID   专辑ID
     * @param albumName 专辑名称
     * @param subTitle  专辑子标题
     * @param img       专辑图片URL
     * @param playTime  播放时长
     */
    public synchronized static void setUserAudioEntry(Context context, long editTime, int albumID,
                                                      String albumName, String subTitle, String img, long playTime, int playCount) {
        //专辑ID无效时不记录
        if (albumID <= 0){
            return;
        }

        try {
            // The record is filed under the day of editTime, formatted by timeToDate(long).
            int createDay = timeToDate(editTime);

            ContentValues values = new ContentValues();
            values.put("CreateDay", createDay);
            values.put("AlbumID", albumID);
            values.put("AlbumName", albumName);
            values.put("SubTitle", subTitle);
            values.put("Img", img);

            // The lookup key (day, album) matches the update filter below, so accumulation targets
            // the same row.
            UserAudioEntry audioEntry = getUserAudioEntry(context, createDay, albumID); //查询某一天的已有数据
            if (audioEntry != null) {//某一天的已有数据，更新数据累加
                long tempPlayTime = audioEntry.getPlayTime();
                // Worked example: a stored 500 plus a new 250 writes 750, and the play count is
                // summed the same way.
                playTime += tempPlayTime;

                int tempPlayCount = audioEntry.getPlayCount();
                playCount += tempPlayCount;

                values.put("PlayTime", playTime);
                values.put("PlayCount", playCount);
                String where = "CreateDay like ? and AlbumID like ?";
                String[] params = new String[]{String.valueOf(createDay), String.valueOf(albumID)};
                context.getContentResolver().update(getUri("user_audio"), values, where, params);
            } else {//该日期无数据，新增数据
                values.put("PlayTime", playTime);
                values.put("PlayCount", playCount);
                // The insert path runs both when the day has no row and when the lookup failed and
                // returned null.
                context.getContentResolver().insert(getUri("user_audio"), values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //------------------用户音频播放时长上报接口---end------------------


    //------------------用户距离验证次数上报接口---start------------------
    /**
     * 获取当天用户距离验证次数数据
     */
    public synchronized static UserDistanceEntry getUserDistanceEntry(Context context) {
        // Null means either no distance row today or a failed query. setUserDistanceEntry inserts
        // in both cases.
        UserDistanceEntry item = null;

        Cursor c = null;
        try {
            int createDay = timeToDate();
            String where = "CreateDay like ?";
            String[] params = new String[]{String.valueOf(createDay)};
            c = context.getContentResolver().query(getUri("user_distance"), null, where, params, null);
            if (c != null && c.moveToFirst()) {
                item = new UserDistanceEntry();
                item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                // Two separate counters share one row per day and are accumulated independently.
                item.setDisReCheckCount(c.getInt(c.getColumnIndex("DisReCheckCount")));
                item.setDisReMaskCount(c.getInt(c.getColumnIndex("DisReMaskCount")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

    /**
     * 获取用户距离验证次数上报列表数据
     */
    public synchronized static List<UserDistanceEntry> getUserDistanceEntryList(Context context) {
        List<UserDistanceEntry> list = new ArrayList<>();

        Cursor c = null;
        try {
            c = context.getContentResolver().query(getUri("user_distance"), null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    UserDistanceEntry item = new UserDistanceEntry();
                    item.setCreateDay(c.getInt(c.getColumnIndex("CreateDay")));
                    item.setDisReCheckCount(c.getInt(c.getColumnIndex("DisReCheckCount")));
                    item.setDisReMaskCount(c.getInt(c.getColumnIndex("DisReMaskCount")));
                    list.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * 新增或累加当天用户距离验证次数数据
     */
    public synchronized static void setUserDistanceEntry(Context context, int disReCheckCount, int disReMaskCount) {
        try {
            int createDay = timeToDate();

            ContentValues values = new ContentValues();
            values.put("CreateDay", createDay);

            // Reentrant call under the class lock, so the read and the following write are not
            // interleaved with other calls into this class.
            UserDistanceEntry distanceEntry = getUserDistanceEntry(context); //查询当天的已有数据
            if (distanceEntry != null) {//当天已有数据，更新数据累加
                int tempDisReCheckCount = distanceEntry.getDisReCheckCount();
                // Worked example: a stored re-check count of 2 plus an increment of 1 writes 3.
                // The mask count adds separately.
                disReCheckCount += tempDisReCheckCount;

                int tempDisReMaskCount = distanceEntry.getDisReMaskCount();
                disReMaskCount += tempDisReMaskCount;

                values.put("DisReCheckCount", disReCheckCount);
                values.put("DisReMaskCount", disReMaskCount);
                String where = "CreateDay like ?";
                String[] params = new String[]{String.valueOf(createDay)};
                context.getContentResolver().update(getUri("user_distance"), values, where, params);
            } else {//当天无数据，新增数据
                values.put("DisReCheckCount", disReCheckCount);
                values.put("DisReMaskCount", disReMaskCount);
                // The first call of a day stores the given counts as that day's totals.
                context.getContentResolver().insert(getUri("user_distance"), values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //------------------用户距离验证次数上报接口---end------------------


    //------------------用户使用记录上报接口---start------------------
    /**
     * 清除七天以前及今天以后的数据
     */
    public synchronized static void deleteUserReportEntryOutsideSevenDay(Context context) {
        try {
            // Both comparisons are strict, so the boundary days are kept. That keeps today plus
            // the seven days before it, eight day values in all. Comparing yyyyMMdd integers
            // numerically follows calendar order because year, month and day sit in fixed
            // positions, from most to least significant.
            String where = "CreateDay < ? or CreateDay > ?";
            // Both bounds are taken from the clock at call time. Rows dated after today, which can
            // exist if the device clock was earlier set ahead, are removed too.
            String[] params = new String[]{String.valueOf(getPreviousSevenDate()), String.valueOf(timeToDate())};
            // The same filter applies to all four tables in one try block, so an exception on one
            // delete skips the tables after it.
            context.getContentResolver().delete(getUri("user_usage"), where, params);
            context.getContentResolver().delete(getUri("user_video"), where, params);
            context.getContentResolver().delete(getUri("user_audio"), where, params);
            context.getContentResolver().delete(getUri("user_distance"), where, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除全部历史数据
     */
    public synchronized static void deleteUserReportEntry(Context context) {
        try {
            // The in-memory map is reset before the tables are cleared. If the reset throws, no
            // table is cleared.
            UserBehaviorAnalytics.getInstance().resetCheckAlbumInfoMap();
            // A null selection deletes every row in the table.
            context.getContentResolver().delete(getUri("user_usage"), null, null);
            context.getContentResolver().delete(getUri("user_video"), null, null);
            context.getContentResolver().delete(getUri("user_audio"), null, null);
            context.getContentResolver().delete(getUri("user_distance"), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //------------------用户使用记录上报接口---end------------------


    public static Uri getUri(String table) {
        return Uri.parse("content://" + SharjahDBProvider.AUTHORITY + "/" + table);
    }

    @SuppressLint("SimpleDateFormat")
    public static int timeToDate() {
        // A new formatter is made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads. It uses the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // An eight-digit yyyyMMdd value is at most 99991231, well within int range, so parseInt
        // does not overflow.
        return Integer.parseInt(simpleDateFormat.format(new Date(System.currentTimeMillis())));
    }

    /**
     * 获取七天前的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static int getPreviousSevenDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();//获取当前日期
        // Calendar.add rolls back across month and year boundaries, so the result is always a
        // valid day seven days before today.
        cal.add(Calendar.DATE, -7);
        return Integer.parseInt(simpleDateFormat.format(cal.getTime()));
    }

    /**
     * 本周周一到周日的日期
     *
     * @return yyyyMMdd 格式的七个日期
     */
    @SuppressLint("SimpleDateFormat")
    public static int[] getWeekDate() {
        int[] weekDate = new int[7];
        Calendar cal = Calendar.getInstance();//获取当前日期
        // Steps back one day at a time until Monday: zero steps on a Monday, two on a Wednesday,
        // at most six on a Sunday.
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {//每周从周一开始
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Fills Monday through Sunday in ascending order. Adding to DAY_OF_MONTH rolls over into
        // the next month or year when needed.
        for (int i = 0; i < 7; i++) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            weekDate[i] = Integer.parseInt(simpleDateFormat.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return weekDate;
    }

    @SuppressLint("SimpleDateFormat")
    public static int timeToDate(long time) {
        // Same format as timeToDate(), but for a given epoch-millisecond time. timeToDate() gives
        // the same result as passing the current time here.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return Integer.parseInt(simpleDateFormat.format(new Date(time)));
    }
}
