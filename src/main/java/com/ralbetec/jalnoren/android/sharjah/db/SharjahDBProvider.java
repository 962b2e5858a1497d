/*
 * Exposes the six tables of UserDataStore's database through a ContentProvider whose URI path
 * names the table. Query, insert, delete and update each map the path through URI_MATCHER to a
 * table name and forward to the matching SQLiteDatabase call on the database taken in onCreate. On
 * the video and audio tables, two sort-order strings switch query to ranking SQL from
 * SqlStatements. applyBatch passes the base class's batch failures through unchanged.
 */
package com.ralbetec.jalnoren.android.sharjah.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralbetec.jalnoren.core.CommonApplication;

import java.util.ArrayList;

public class SharjahDBProvider extends ContentProvider {
    /**
     * Computed when the class loads, so CommonApplication.getContext() must already return a
     * context then. URIs match only when their authority equals this package-based string.
     */
    public static final String AUTHORITY = CommonApplication.getContext().getPackageName() + ".provider.SharjahDBProvider";
    private SQLiteDatabase database;
    private static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "user_usage", 0);
        URI_MATCHER.addURI(AUTHORITY, "user_video", 1);
        URI_MATCHER.addURI(AUTHORITY, "user_audio", 2);
        URI_MATCHER.addURI(AUTHORITY, "user_distance", 3);
        URI_MATCHER.addURI(AUTHORITY, "user_behavior", 4);
        URI_MATCHER.addURI(AUTHORITY, "user_active", 5);
    }

    @Override
    public boolean onCreate() {
        // Returning false when the store gives no database reports that the provider failed to
        // start.
        database = UserDataStore.getInstance().getDatabase();
        return database != null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String tableName = "";
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                tableName = "user_usage";
                break;
            case 1:
                tableName = "user_video";
                // sortOrder "play_time" here, or "play_count" on user_audio, replaces the query
                // with raw SQL built by SqlStatements. That SQL is bound to selectionArgs, and
                // selection is dropped.
                if ("play_time".equals(sortOrder)) {
                    return database.rawQuery(SqlStatements.buildTopPlayTimeSql("user_video"), selectionArgs);
                }
                break;
            case 2:
                tableName = "user_audio";
                if ("play_count".equals(sortOrder)) {
                    return database.rawQuery(SqlStatements.buildTopPlayCountSql("user_audio"), selectionArgs);
                }
                break;
            case 3:
                tableName = "user_distance";
                break;
            case 4:
                tableName = "user_behavior";
                break;
            case 5:
                tableName = "user_active";
                break;
        }
        cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String tableName = "";
        switch (URI_MATCHER.match(uri)) {
            case 0:
                tableName = "user_usage";
                break;
            case 1:
                tableName = "user_video";
                break;
            case 2:
                tableName = "user_audio";
                break;
            case 3:
                tableName = "user_distance";
                break;
            case 4:
                tableName = "user_behavior";
                break;
            case 5:
                tableName = "user_active";
                break;
        }
        // SQLiteDatabase.insert returns -1 on failure, which is answered with null.
        long insertId = database.insert(tableName, "", values);
        // Example: a new row id of 7 inserted through .../user_video returns .../user_video/7.
        return insertId == -1 ? null : ContentUris.withAppendedId(uri, insertId);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        String tableName = "";
        switch (URI_MATCHER.match(uri)) {
            case 0:
                tableName = "user_usage";
                break;
            case 1:
                tableName = "user_video";
                break;
            case 2:
                tableName = "user_audio";
                break;
            case 3:
                tableName = "user_distance";
                break;
            case 4:
                tableName = "user_behavior";
                break;
            case 5:
                tableName = "user_active";
                break;
        }
        // Delete failures are printed and reported as 0 rows. update below has no such catch, so
        // its exceptions reach the caller.
        try {
            count = database.delete(tableName, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = "";
        switch (URI_MATCHER.match(uri)) {
            case 0:
                tableName = "user_usage";
                break;
            case 1:
                tableName = "user_video";
                break;
            case 2:
                tableName = "user_audio";
                break;
            case 3:
                tableName = "user_distance";
                break;
            case 4:
                tableName = "user_behavior";
                break;
            case 5:
                tableName = "user_active";
                break;
        }
        return database.update(tableName, values, selection, selectionArgs);
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) {
        try {
            // ContentProvider.applyBatch declares the checked OperationApplicationException, which
            // this override does not. Catching and rethrowing lets it, or any other throwable,
            // propagate as is.
            return super.applyBatch(operations);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明受检异常，原样重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler asks for no throws
        // clause. At runtime the cast is erased and the original throwable is thrown, whether
        // checked or not. Callers write throw rethrow(...) so the branch counts as ending; no
        // value is ever returned.
        throw (T) thrown;
    }
}
