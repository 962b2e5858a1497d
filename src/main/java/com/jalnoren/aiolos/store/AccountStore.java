/*
 * Holds one process-wide account record: init reads it from a saved preference string as JSON and
 * resolves a cache file through FileCache, and then save and flush write the record to that file
 * while getAccountList reads the file back line by line as JSON objects. putValue edits only the
 * in-memory record, which reaches the file on the next save or flush. init must run first, because
 * every other method uses the context, record or file it sets.
 */
package com.jalnoren.aiolos.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.aiolos.DebugConfig;
import com.jalnoren.aiolos.model.AccountData;
import com.jalnoren.aiolos.system.FileCache;
import com.jalnoren.aiolos.system.SpUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号数据管理：负责账号信息的存储、管理和缓存。
 */
public class AccountStore {

    /**
     * Built eagerly when the class loads, so the synchronized getInstance only returns this one
     * existing object.
     */
    private static final AccountStore instance = new AccountStore();

    private AccountStore() {
    }

    public static synchronized AccountStore getInstance() {
        return instance;
    }

    private Context context;
    private File cacheFile;
    private String cacheFileName = "account.cache";// 本地缓存文件名

    /**
     * Null until init runs; save, flush and putValue use it inside try blocks, so calling them
     * earlier prints a NullPointerException instead of throwing it.
     */
    private AccountData accountData;

    public void init(Context context, String serverUrl, String serverId) {
        this.context = context;
        try {
            // 加载账号信息
            accountData = loadAccount();
            // 初始化本地缓存文件
            initCacheFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化本地缓存文件
    private void initCacheFile() {
        cacheFile = FileCache.getFile(context, cacheFileName);
    }

    public void save() {
        try {
            // Writes the whole in-memory record to the cache file, and any failure is printed and
            // swallowed.
            accountData.saveToFile(context, cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void flush() {
        try {
            // Performs the same write as save.
            accountData.saveToFile(context, cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AccountData loadAccount() {
        try {
            // An absent preference reads as the empty string, so it is handled the same way as an
            // account that was never stored.
            String jsonInfo = SpUtils.getString(context, "user_account", "");
            if (TextUtils.isEmpty(jsonInfo)) {
                return new AccountData(new JSONObject());
            }

            return new AccountData(new JSONObject(jsonInfo));
        } catch (JSONException e) {
            // Malformed stored JSON is printed and read as an empty account, as a missing one is,
            // so init still resolves the cache file.
            e.printStackTrace();
            return new AccountData(new JSONObject());
        }
    }

    public void putValue(String key, String value) {
        try {
            // Only keys the record already holds are overwritten, so putValue("x", "1") on an
            // empty record changes nothing.
            if (accountData.containsKey(key)) {
                accountData.getData().put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清除本地账号的缓存
    public void clearCache() {
        // Only the file is cleared and the in-memory record stays, so a later save writes it out
        // again.
        FileCache.clear(cacheFile);

        if (DebugConfig.getInstance().isDebug()) {
            Log.e("com.example.analytics", "【sdk-aiolos】AccountLogic33333 clearCache");
        }
    }

    public JSONArray getAccountList() {
        try {
            // Each line must hold one complete JSON object, and a single malformed line aborts the
            // whole read.
            ArrayList<String> arr = FileCache.readLines(cacheFile);
            if (arr != null && arr.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < arr.size(); i++) {
                    String text = arr.get(i);
                    JSONObject jsonObject = new JSONObject(text);
                    jsonArray.put(jsonObject);
                }
                if (DebugConfig.getInstance().isDebug()) {
                    Log.e("com.example.analytics", "【sdk-aiolos】AccountLogic2222 " + jsonArray.toString());
                }
                return jsonArray;
            }
        } catch (JSONException e) {
            // The JSONException is rethrown unchanged and undeclared, so callers receive a checked
            // exception that the compiler did not make them handle.
            throw sneakyThrow(e);
        }

        // A missing or empty file yields null rather than an empty array, so callers must check
        // for null.
        return null;
    }

    // 不声明受检异常，直接抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is, and the
        // RuntimeException return type only allows callers to write throw sneakyThrow(e).
        throw (T) throwable;
    }
}
