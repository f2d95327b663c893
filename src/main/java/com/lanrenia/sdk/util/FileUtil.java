/*
 * Writes a string as UTF-8 to a named file, creating the directory first, and returns whether the
 * write succeeded.
 */
package com.lanrenia.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写
 */
public class FileUtil {

    public static boolean writeText(String dir, String name, String text) {
        File folder = new File(dir);
        folder.mkdirs();
        // Overwrites any existing file; IO failures are logged and reported as false.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.e(e.getMessage(), e);
            return false;
        }
    }
}
