/*
 * Builds a zip archive from files and directory trees using Commons Compress. zipFiles first walks
 * every input with handleFilesInfoByPath, collecting archive paths mapped to regular files, then
 * streams each file into its own entry of a single output file. Any failure, checked or not,
 * escapes through rethrow without being declared.
 */
package com.jalnoren.aiolos.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class ZipUtils {

    /**
     * 为单个文件添加Zip压缩
     * @param path 文件路径
     * @param output 压缩文件输出
     */
    public static void zipFile(final String path, final String output) {
        zipFiles(new File[]{new File(path)}, output);
    }

    /**
     * 为多个文件添加Zip压缩
     * @param files 文件列表
     * @param output 压缩文件输出路径
     */
    public static void zipFiles(final File[] files, final String output) {
        try {
            if(files != null){
                final Map<String, File> pathFilesMap = new HashMap<String, File>();
                for(File file : files){
                    handleFilesInfoByPath(file, null, pathFilesMap);
                }
                // When no regular file is found, for example only empty directories, no output
                // file is created.
                if(!pathFilesMap.isEmpty()){
                    final File outputFile = new File(output);
                    // Missing parent directories are created first; the mkdirs result is ignored,
                    // so a failure shows up when the stream is opened.
                    File parent = outputFile.getParentFile();
                    if(parent != null){
                        if(!parent.exists()){
                            //noinspection ResultOfMethodCallIgnored
                            parent.mkdirs();
                        }
                    }
                    try (ZipArchiveOutputStream zipArchiveOutputStream = new ZipArchiveOutputStream(outputFile)) {
                        // Entries are written in HashMap iteration order, not in input order.
                        for(Map.Entry<String, File> path : pathFilesMap.entrySet()){
                            File file = path.getValue();
                            zipArchiveOutputStream.putArchiveEntry(new ZipArchiveEntry(file, path.getKey()));
                            try (InputStream inputStream = new FileInputStream(file)) {
                                // Copies in 5120-byte chunks; each entry is closed before the next
                                // putArchiveEntry.
                                byte[] buffer = new byte[5120];
                                int read;
                                while((read = inputStream.read(buffer)) != -1){
                                    zipArchiveOutputStream.write(buffer, 0, read);
                                }
                            }

                            zipArchiveOutputStream.closeArchiveEntry();
                        }

                        zipArchiveOutputStream.finish();
                    }
                }

            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Recursively adds regular files under paths relative to the input's parent: a directory
     * "logs" holding "a.txt" and "sub/b.txt" yields "logs/a.txt" and "logs/sub/b.txt". When two
     * inputs produce the same path only the later file is kept, and paths that are neither file
     * nor directory are ignored.
     */
    private static void handleFilesInfoByPath(final File file, String path, Map<String, File> pathFilesMap) {
        String subPath;
        String name = file.getName();
        if(path != null){
            subPath = path + "/" + name;
        }else {
            subPath = name;
        }
        if(file.isFile()){
            pathFilesMap.put(subPath, file);
        }else if(file.isDirectory()){
            File[] files = file.listFiles();
            for (File currentFile : files) {
                handleFilesInfoByPath(currentFile, subPath, pathFilesMap);
            }
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The declared RuntimeException return only lets callers write throw rethrow(t) so the
        // compiler sees the branch end; the method itself never returns.
        throw (T) thrown;
    }

}
