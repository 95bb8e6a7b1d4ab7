/*
 * Working replacement of the commerce utility library's FileUtil: whole-file write and UTF-8 read.
 */
package com.cs.bd.commerce.util.io;

import com.cs.bd.luckydog.core.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Replaces the file's content, creating its folder; null bytes leave an empty file.
     */
    public static void saveByteToSDFile(byte[] bytes, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Unable to create " + dir);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (bytes != null) {
                out.write(bytes);
            }
        } finally {
            out.close();
        }
    }

    public static String readFileToString(String path) throws IOException {
        return new String(IOUtil.read(new FileInputStream(path)), "UTF-8");
    }
}
