package com.tortaro.database.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers to read blob content from files and streams into memory.
 */
public final class BlobUtils {
    /**
     * This is the size of each read chunk, 5 MiB (5,242,880 bytes), not a limit on the total: a 12
     * MiB stream is still read whole.
     */
    public static final int MAX_BUFFER_SIZE = 5 * 1024 * 1024;

    /**
     * will tell us the size of a resource by reading it fully.
     *
     * @param file the file resource location
     * @return the size in bytes or 0 if it does not exist;
     * @throws IOException
     */
    public static long fileSize(File file) throws IOException {
        // The size is found by reading the whole file into memory. A null or missing file gives 0,
        // where readFile gives null.
        if (file == null || !file.exists()) {
            return 0;
        }
        InputStream fileStream = new FileInputStream(file);
        try {
            return streamSize(fileStream);
        } finally {
            fileStream.close();
        }
    }

    /**
     * will tell us the size of a stream resource by reading it fully.
     *
     * @param stream the stream source;
     * @return the length of the stream;
     * @throws IOException
     */
    public static long streamSize(InputStream stream) throws IOException {
        byte[] buffer = readStream(stream);
        return buffer.length;
    }

    /**
     * load bytes from a file;
     *
     * @param file the file resource location
     * @return the bytes or null if it does not exist;
     * @throws IOException
     */
    public static byte[] readFile(File file) throws IOException {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream fileStream = new FileInputStream(file);
        try {
            return readStream(fileStream);
        } finally {
            fileStream.close();
        }
    }

    /**
     * load bytes from a stream
     *
     * @param stream the stream to load
     * @return the bytes;
     * @throws IOException
     */
    public static byte[] readStream(InputStream stream)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // Every call allocates the full 5 MiB buffer, even for a tiny stream.
            byte[] buf = new byte[MAX_BUFFER_SIZE];
            int len;

            // The input stream is not closed here; readFile closes its own, and other callers must
            // close theirs. An empty stream gives a zero-length array.
            while ((len = stream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            return out.toByteArray();
        } finally {
            out.close();
        }
    }

    private BlobUtils() {
        // nothing to do
    }
}
