/*
 * Appends one JSON record per analytics event to a log file under the base cache path, but only
 * after setDeveloper(true); until then every write returns at once. A single instance is created
 * lazily and shared, and the developer flag is static, so one switch applies to all callers. The
 * class also reads a text file whole and deletes a file or directory tree.
 */
package com.ralbetec.jalnoren.android.analysis;

import android.content.Context;

import com.ralbetec.jalnoren.core.util.JsonHelper;
import com.ralbetec.jalnoren.core.util.L;
import com.ralbetec.jalnoren.core.util.SDCardUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * describe: Umeng 统计上传日志辅助
 */
public class UmengLogHelper {

    /**
     * Volatile so that the double-checked locking in getDefault hands other threads a fully
     * constructed instance.
     */
    private static volatile UmengLogHelper instance;
    /**
     * Defaults to false, so file logging stays off until setDeveloper(true) is called.
     */
    private static boolean isDeveloper;

    public static UmengLogHelper getDefault() {
        if (instance == null) {
            synchronized (UmengLogHelper.class) {
                if (instance == null) {
                    instance = new UmengLogHelper();
                }
            }
        }
        return instance;
    }

    public void setDeveloper(boolean isDeveloper) {
        UmengLogHelper.isDeveloper = isDeveloper;
    }

    /**
     * Synchronized so that lines from concurrent events are appended one at a time and do not
     * interleave in the file.
     */
    public synchronized void writeTxtToFile(Context context, String eventID, Map<String, String> fields, int eval) {
        if (!isDeveloper) {
            return;
        }
        File rootFolder = new File(SDCardUtils.getBaseCachePath() + "umeng_log");
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        String filePath = SDCardUtils.getBaseCachePath() + "umeng_log/log.txt";
        // One record per line, ending in \r\n, with the event ID, attribute map and computed value
        // taken from UmengLogBean.
        String strContent = JsonHelper.toJson(new UmengLogBean(eventID, fields, eval)) + "\r\n";
        L.i("analyse", strContent);
        File cacheFile = null;
        try {
            cacheFile = new File(filePath);
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
                cacheFile.createNewFile();
            }
            // Mode "rwd" writes the content through to storage on each write. Seeking to the
            // current length appends the record instead of overwriting the start of the file.
            try (RandomAccessFile raf = new RandomAccessFile(cacheFile, "rwd")) {
                raf.seek(cacheFile.length());
                raf.write(strContent.getBytes());
            }
        }
        catch (Exception e) {
            // Failures are printed and swallowed, so logging never throws into the reporting
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Joins lines with "\n", so CRLF records come back with \n endings. A directory path returns
     * "". A missing file or read error returns whatever was read before the failure, which is ""
     * for a missing file.
     */
    public
    String readTxtFile(String filePath) {
        String result = "";
        File file = new File(filePath);
        if (file.isDirectory()) {
            return result;
        }
        try {
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputReader = new InputStreamReader(instream);
            BufferedReader bufferedReader = new BufferedReader(inputReader);
            String line;
            //分行读取
            while ((line = bufferedReader.readLine()) != null) {
                result += line + "\n";
            }
            instream.close();
        } catch (Exception e) {
        }
        return result;
    }

    public
    void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Children are deleted first because a directory can only be deleted once it is
                // empty. listFiles may return null, which the loop condition guards.
                File files[] = file.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    deleteFile(files[i].getAbsolutePath());
                }
            }
            file.delete();
        }
    }

    /**
     * Shape of each logged record: event ID as code, attribute map as params, computed value as
     * duration.
     */
    private class UmengLogBean {

        private String code;
        private Map<String, String> params;
        private int duration;

        public UmengLogBean(String eventID, Map<String, String> fields, int eval) {
            code = eventID;
            params = fields;
            duration = eval;
        }
    }
}
