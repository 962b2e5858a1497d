/*
 * Keeps records as text lines in files under an "aiolos" folder in the app's files directory.
 * Lines are appended one at a time, read back all together, and removed by deleting the whole
 * file. Each method that touches a file is synchronized on the class, so an append never overlaps
 * a read or a delete of any cache file.
 */
package com.jalnoren.aiolos.system;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Line files in the app's files folder, one JSON record a line, kept until an upload succeeds.
 */
public class FileCache {

    public static File getFile(Context context, String name) {
        // mkdirs returns false when the folder already exists, so its result is not checked.
        File dir = new File(context.getFilesDir(), "aiolos");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return new File(dir, name);
    }

    public static synchronized void append(File file, String line) throws IOException {
        // The true flag opens the file in append mode and creates it if it is missing, so the
        // first append after clear starts a new file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(line);
            writer.write('\n');
        }
    }

    /**
     * A missing file reads as no lines.
     */
    public static synchronized ArrayList<String> readLines(File file) {
        ArrayList<String> lines = new ArrayList<>();
        if (file == null || !file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped, so an empty record never reaches a JSON parser.
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            // On a read error the lines read so far are returned.
            e.printStackTrace();
        }
        return lines;
    }

    public static synchronized void clear(File file) {
        // The next append makes a new file after the delete.
        if (file != null) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }
}
