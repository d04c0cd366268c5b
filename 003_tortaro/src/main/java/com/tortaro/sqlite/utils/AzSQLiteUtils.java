/*
 * Reads a file or stream fully into memory, copying through a buffer of MAX_FILE_CHUNK bytes. The
 * File overloads open and close their own stream, while the InputStream overloads leave closing to
 * the caller. A null or missing file yields 0 from getFileLength and null from getData.
 */
package com.tortaro.sqlite.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AzSQLiteUtils {

    public final static int MAX_FILE_CHUNK = 5 * 1024 * 1024; // 5mb

    /**
     * The length is found by reading every byte into memory, not from file metadata.
     */
    public static long getFileLength(final File file) throws IOException {
        if ((file == null) || (!file.exists()))
            return 0;
        InputStream inStream = new FileInputStream(file);
        try {
            return getDataLength(inStream);
        } finally {
            inStream.close();
        }
    }

    public static long getDataLength(InputStream inStream) throws IOException {
        return getData(inStream).length;
    }

    public static byte[] getData(final File file) throws IOException {
        if ((file == null) || (!file.exists()))
            return null;
        InputStream inStream = new FileInputStream(file);
        try {
            return getData(inStream);
        } finally {
            inStream.close();
        }
    }

    public static byte[] getData(InputStream inStream) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            int read = 0;
            // The 5 MB buffer is allocated on each call, even for small input.
            byte[] bytes = new byte[MAX_FILE_CHUNK];
            while ((read = inStream.read(bytes)) != -1) {
                // Only the bytes actually read are copied, since read may fill less than the
                // buffer.
                os.write(bytes, 0, read);
            }
            return os.toByteArray();
        } finally {
            os.close();
        }
    }

    private AzSQLiteUtils() {
    };
}
