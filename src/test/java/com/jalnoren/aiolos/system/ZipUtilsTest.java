/*
 * Tests ZipUtils.zipFiles by building files in a temporary folder, zipping them, and reading every
 * entry back into a sorted map of name to text. A folder is stored with its name as the path
 * prefix and a single file under its own name. Empty folders add no entry, and no zip is written
 * when none of the inputs exist.
 */
package com.jalnoren.aiolos.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        // Creates missing parent folders so that nested paths such as logs/day/b.txt can be
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void zipsAFolderWithItsPaths() throws Exception {
        write("logs/a.txt", "first");
        write("logs/day/b.txt", "second");
        new File(folder.getRoot(), "logs/empty").mkdirs();
        File single = write("c.txt", "third");
        // The out folder does not exist yet, so zipFiles must create it.
        String output = folder.getRoot() + "/out/logs.zip";

        ZipUtils.zipFiles(new File[]{new File(folder.getRoot(), "logs"), single}, output);

        Map<String, String> entries = new TreeMap<>();
        try (ZipFile zip = new ZipFile(output)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> expected = new TreeMap<>();
        expected.put("c.txt", "third");
        expected.put("logs/a.txt", "first");
        expected.put("logs/day/b.txt", "second");
        assertEquals(expected, entries);
    }

    @Test
    public void writesNothingWithoutFiles() {
        String output = folder.getRoot() + "/none.zip";
        ZipUtils.zipFiles(new File[]{new File(folder.getRoot(), "missing")}, output);
        assertFalse(new File(output).exists());
    }
}
