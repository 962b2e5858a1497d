/*
 * Stores two kinds of SDK records on the device: per-session activity rows with plain columns, and
 * behavior events saved as JSON with a check code. Row reads and writes go through the
 * application's content resolver, using URIs from SharjahDBProviderUtil keyed by the table names
 * in SqlStatements. The raw database handle is used to open transactions around batch work and for
 * the direct existence and count queries. Every method is synchronized, and failures are printed
 * and swallowed, so callers get an empty list, null, zero or no effect instead of an exception.
 */
package com.ralbetec.jalnoren.android.sharjah.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.context.ApplicationHolder;
import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.entry.UserActiveEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserBehaviorEntry;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.EncryptHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ============================================================
 * <p>
 * 用户数据存储类
 * <p>
 * ============================================================
 **/

public class UserDataStore {

    /**
     * Set once in the constructor and never reassigned, so if the helper returns null here, every
     * method that checks it stays a no-op for the life of the singleton.
     */
    private SQLiteDatabase database;

    private static UserDataStore instance;

    private UserDataStore(){
        database = SharjahDBHelper.getDatabase();
    }

    /**
     * The first call builds the instance and takes the database handle from SharjahDBHelper; later
     * calls return that same object.
     */
    public static synchronized UserDataStore getInstance() {
        if (instance == null){
            synchronized (UserDataStore.class){
                if(instance == null){
                    instance = new UserDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * Hands out the same handle the store uses for its own transactions.
     */
    public synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    // region user active
    /**
     * 插入用户活跃度数据
     */
    public synchronized void insertUserActive(UserActiveEntry model) {

        // The ContentValues keys must match the user_active column names; sessionId is that
        // table's primary key.
        if (database == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put("sessionId", model.getSessionID());
            values.put("createDate", model.getCreateDate());
            values.put("seconds", model.getSeconds());
            values.put("isUpdate", model.getIsUpdate());

            ApplicationHolder.getApplication()
                    .getContentResolver()
                    .insert(SharjahDBProviderUtil.getUri(SqlStatements.TABLE_NAMES[0]), values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 sessionID 查询 用户活跃度
     */
    public synchronized UserActiveEntry queryUserActive(String sessionID) {

        if (database == null) return null;

        // A null or empty session ID returns null before any query is made.
        if (TextUtils.isEmpty(sessionID)) {
            return null;
        }

        UserActiveEntry result;
        Cursor cursor = null;

        try {

            cursor = ApplicationHolder.getApplication()
                    .getContentResolver()
                    .query(SharjahDBProviderUtil.getUri(SqlStatements.TABLE_NAMES[0]),
                            null,
                            "sessionId = ?",
                            new String[]{sessionID},
                            null);

            // Only the first row is read; because sessionId is the primary key, at most one row
            // can match. If any step throws, the catch leads to the final null return.
            if (cursor.moveToFirst()) {

                result = new UserActiveEntry();

                result.setSessionID(cursor.getString(cursor.getColumnIndex("sessionId")));
                result.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                result.setIsUpdate(cursor.getInt(cursor.getColumnIndex("isUpdate")));
                result.setSeconds(cursor.getLong(cursor.getColumnIndex("seconds")));

                return result;
            } else {
                if (SharjahSDK.getInstance().isDebug()) {
                    Log.e("sharjah", "未找到更新数据");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 更新 用户活跃度数据
     */
    public synchronized void updateUserActive(UserActiveEntry model) {

        // Only seconds and isUpdate are written, so createDate keeps its inserted value; the row
        // is matched by sessionId.
        if (database == null) return;

        try {

            ContentValues values = new ContentValues();

            values.put("seconds", model.getSeconds());
            values.put("isUpdate", model.getIsUpdate());

            ApplicationHolder.getApplication().getContentResolver().update(SharjahDBProviderUtil.getUri(SqlStatements.TABLE_NAMES[0]), values, "sessionId = ?",
                    new String[]{model.getSessionID()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询 所有用户活跃度数据
     */
    public synchronized List<UserActiveEntry> queryAllUserActive() {
        // An empty list, never null, comes back when the database is missing, the table has no
        // rows or the query fails.
        List<UserActiveEntry> result = new ArrayList<>();
        if (database == null) return result;
        Cursor cursor = null;

        try {

            cursor = ApplicationHolder.getApplication().getContentResolver().query(SharjahDBProviderUtil.getUri(SqlStatements.TABLE_NAMES[0]), null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UserActiveEntry model = new UserActiveEntry();

                    model.setSessionID(cursor.getString(cursor.getColumnIndex("sessionId")));
                    model.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                    model.setSeconds(cursor.getLong(cursor.getColumnIndex("seconds")));
                    model.setIsUpdate(cursor.getInt(cursor.getColumnIndex("isUpdate")));

                    result.add(model);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    // endregion

    // region user behavior
    /**
     * 批量插入用户行为数据
     */
    public synchronized void insertUserBehaviors(List<UserBehaviorEntry> list) {
        if (database == null) return;
        try {

            // startTime stays 0 outside debug mode, but the elapsed time is only logged in debug
            // mode, where it has been set.
            long startTime = 0;
            if (SharjahSDK.getInstance().isDebug()) {
                startTime = System.currentTimeMillis();
                Log.e("sharjah", "time before :" + startTime);
            }
            // The transaction is opened on the local handle, while each row is written through the
            // content resolver in insertUserBehavior.
            database.beginTransaction();

            // One Gson instance is shared by every row in the batch instead of being built per
            // entry.
            Gson gson = new Gson();
            for (UserBehaviorEntry model : list) {
                try {
                    insertUserBehavior(model, gson);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Reached only if the loop finishes; if anything throws before this, endTransaction
            // runs without it.
            database.setTransactionSuccessful();

            if (SharjahSDK.getInstance().isDebug()) {
                long endTime = System.currentTimeMillis();
                Log.e("sharjah", "time after :" + endTime);
                Log.e("sharjah", "time total :" + (endTime - startTime));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always pairs with beginTransaction, including when an exception was caught.
            database.endTransaction();
        }
    }

    /**
     * 插入用户行为数据
     */
    public synchronized void insertUserBehavior(UserBehaviorEntry model, Gson gson) {
        try {
            // Callers inserting a single entry may pass null; a fresh Gson is made for them.
            if (gson == null) {
                gson = new Gson();
            }
            ContentValues values = new ContentValues();

            String data = gson.toJson(model);
            String sessionID = model.getSessionID();
            long createDate = model.getCreateDate();

            // The plain text is the session ID, the date and the JSON joined directly: for session
            // s1, date 1000 and data {} it is s11000{}.
            String checkCode = EncryptHelper.encryptWith(EncryptTypeEnum.XXTEA, ProjectConfig.getXxteaKey(), sessionID + createDate + data);

            values.put("sessionId", model.getSessionID());
            values.put("createDate", model.getCreateDate());
            values.put("data", data);
            // checkCode is NOT NULL UNIQUE in user_behavior, so an insert whose check code equals
            // an existing row's violates that constraint.
            values.put("checkCode", checkCode);

            ApplicationHolder.getApplication().getContentResolver().insert(SharjahDBProviderUtil.getUri(SqlStatements.TABLE_NAMES[1]), values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地用户行为数据
     */
    public synchronized void deleteUserBehaviors(List<UserBehaviorEntry> list) {
        if (database == null) return;

        try {

            database.beginTransaction();

            for (UserBehaviorEntry entry : list) {
                deleteUserBehavior(entry);
            }
            database.setTransactionSuccessful();

            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "删除用户行为数据成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void deleteUserBehavior(UserBehaviorEntry entry) {
        try {
            // Rows are matched on session ID and creation date, with the date bound as text, so
            // every stored row sharing that pair is deleted, not just one.
            String[] args = new String[]{entry.getSessionID(), String.valueOf(entry.getCreateDate())};
            ApplicationHolder.getApplication()
                    .getContentResolver()
                    .delete(SharjahDBProviderUtil.getUri(SqlStatements.TABLE_NAMES[1]), "sessionId = ? and createDate = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询 所有用户行为数据
     */
    public synchronized List<UserBehaviorEntry> queryAllUserBehavior() {
        List<UserBehaviorEntry> result = new ArrayList<>();
        if (database == null) return result;
        Cursor cursor = null;

        try {

            // The existence check and the read run inside one transaction on the local handle.
            database.beginTransaction();

            // A missing table is a normal empty result: the transaction is marked successful so
            // the finally block ends it cleanly.
            if (!tableExists(SqlStatements.TABLE_NAMES[1/*user_behavior*/])) {
                database.setTransactionSuccessful();
                return result;
            }

            cursor = ApplicationHolder.getApplication()
                    .getContentResolver()
                    .query(SharjahDBProviderUtil.getUri(SqlStatements.TABLE_NAMES[1]), null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String json = cursor.getString(cursor.getColumnIndex("data"));
                    Gson gson = new Gson();
                    // Each row's data column holds the Gson JSON written by insertUserBehavior,
                    // turned back into an entry here.
                    UserBehaviorEntry model = gson.fromJson(json, new TypeToken<UserBehaviorEntry>() {
                    }.getType());
                    // Rows whose JSON yields null are left out of the result.
                    if (model != null) {
                        result.add(model);
                    }

                    if (SharjahSDK.getInstance().isDebug()) {
                        Log.e("sharjah", "用户事件行为数据 :" + model.toString());
                    }
                }
                while (cursor.moveToNext());
            } else if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "未找到记录的用户事件行为数据");
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is ended before the cursor is closed; both run whether or not the
            // loop completed.
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    // endregion

    /**
     * 根据 sessionID 删除本地数据
     */
    public synchronized void deleteBySessionId(String tableName, String sessionID) {

        if (database == null) return;

        try {
            // Every row in the given table with this session ID is removed, whichever table name
            // the URI maps to.
            String[] args = new String[]{sessionID};
            ApplicationHolder.getApplication()
                    .getContentResolver()
                    .delete(SharjahDBProviderUtil.getUri(tableName),
                            "sessionId = ?",
                            args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户活动数据
     */
    public synchronized void deleteUserActives(List<UserActiveEntry> list) {

        if (database == null) return;

        try {

            // Each entry is deleted through its own deleteBySessionId call, all inside one
            // transaction on the local handle.
            database.beginTransaction();

            for (UserActiveEntry entry : list) {
                deleteBySessionId(SqlStatements.TABLE_NAMES[0/*user_active*/], entry.getSessionID());
            }
            database.setTransactionSuccessful();

            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "删除用户活跃数据成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 判断表是否存在
     */
    public synchronized boolean tableExists(String tableName) {
        if (database == null) return false;

        if (TextUtils.isEmpty(tableName)) {
            return false;
        }

        boolean result = false;
        Cursor cursor = null;

        // With the quotes doubled, a name such as a'b becomes a''b inside the literal.
        try {
            // 转义单引号，避免表名破坏 SQL 语句
            String sql = SqlStatements.buildTableExistsSql(tableName.replace("'", "''"));
            cursor = database.rawQuery(sql, null);
            // The query returns a single count row; any count above zero means the table exists.
            if (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 查询 表中所有记录数量
     */
    public synchronized int countRows(String tableName) {

        if (database == null) return 0;

        // Missing tables count as zero, which also keeps buildCountSql from being run against a
        // name that does not exist.
        if (!tableExists(tableName)) {
            return 0;
        }

        int result = 0;
        Cursor cursor = null;

        try {
            String sql = SqlStatements.buildCountSql(tableName);
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 查询 全部表中所有记录数量
     */
    public synchronized int countAllRows() {
        int result = 0;
        // Sums only the two tables in TABLE_NAMES; a table that is missing or fails to count adds
        // zero.
        for (String tableName : SqlStatements.TABLE_NAMES) {
            result += countRows(tableName);
        }
        return result;
    }

}
