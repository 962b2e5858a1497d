/*
 * Opens the SQLite file sharjah.db at schema version 5 through one shared helper and hands out a
 * single cached writable database. onCreate builds the six user tables from SqlStatements.
 * onUpgrade drops three tables and runs all six create statements again.
 */
package com.ralbetec.jalnoren.android.sharjah.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbetec.jalnoren.android.sharjah.context.ApplicationHolder;

public class SharjahDBHelper extends SQLiteOpenHelper {
    private static SQLiteDatabase sharedDatabase;

    /**
     * DB 文件名
     */
    private static final String DB_FILE_NAME = "sharjah.db";
    private static SharjahDBHelper instance;

    /**
     * The application context comes from ApplicationHolder, which must be ready before the first
     * getDatabase call.
     */
    private SharjahDBHelper() {
        super(ApplicationHolder.getInstance().getApplicationContext(),
                DB_FILE_NAME,
                null,
                5);
    }

    /**
     * 单例
     */
    private synchronized static SharjahDBHelper getInstance() {
        if (instance == null) {
            synchronized (SharjahDBHelper.class) {
                if (instance == null) {
                    try {
                        // If construction throws, the error is printed and instance stays null, so
                        // getDatabase returns null and tries again on its next call.
                        instance = new SharjahDBHelper();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public synchronized static SQLiteDatabase getDatabase() {
        // The writable database is opened once and shared by every caller. A failed open leaves
        // the field null and is retried on the next call.
        if (sharedDatabase == null && getInstance() != null) {
            try {
                sharedDatabase = getInstance().getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sharedDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            try {
                // All six statements share one try, so an exception skips the ones after it while
                // the helper still counts the schema as created.
                db.execSQL(SqlStatements.CREATE_USER_ACTIVE);
                db.execSQL(SqlStatements.CREATE_USER_BEHAVIOR);
                db.execSQL(SqlStatements.CREATE_USER_USAGE);
                db.execSQL(SqlStatements.CREATE_USER_VIDEO);
                db.execSQL(SqlStatements.CREATE_USER_AUDIO);
                db.execSQL(SqlStatements.CREATE_USER_DISTANCE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            // Only page_infos, user_active and user_behavior are dropped before the six create
            // statements run, so rows in the usage, video, audio and distance tables are not
            // removed here. An exception stops the remaining statements.
            if (newVersion > oldVersion) {
                try {
                    db.execSQL("drop table if exists page_infos");
                    db.execSQL("drop table if exists user_active");
                    db.execSQL("drop table if exists user_behavior");
                    db.execSQL(SqlStatements.CREATE_USER_ACTIVE);
                    db.execSQL(SqlStatements.CREATE_USER_BEHAVIOR);
                    db.execSQL(SqlStatements.CREATE_USER_USAGE);
                    db.execSQL(SqlStatements.CREATE_USER_VIDEO);
                    db.execSQL(SqlStatements.CREATE_USER_AUDIO);
                    db.execSQL(SqlStatements.CREATE_USER_DISTANCE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
