/*
 * Writes a downloaded file under the server directory that AppFiles gives for a directory name,
 * refusing any file name that resolves outside it. The constructor opens the target at once, but
 * creates the file and an output stream only when DocumentRecords says the local copy is not
 * current. Otherwise write and close do nothing and getPosition reports 0.
 */
package com.tortaro.anywherepad.socket;

import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DocumentRecords;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadFile {
    private final String directory;

    private final String fileName;

    private final String cacheName;

    private final long expectedSize;

    private File file;

    private FileOutputStream stream;

    public DownloadFile(String directory, String fileName, String cacheName, long expectedSize)
            throws IOException {
        this.directory = directory;
        this.fileName = fileName;
        this.cacheName = cacheName;
        this.expectedSize = expectedSize;
        open();
    }

    private void open() throws IOException {
        file = new File(AppFiles.getServerDir(directory), fileName);
        File baseDir = new File(String.valueOf(AppFiles.getServerDir(directory)));
        // Example: a base of /srv/docs becomes /srv/docs/ before the prefix test, so both ../x and
        // a sibling path such as /srv/docs2/x fail it.
        if (!isWithin(baseDir, file)) {
            file = null;
            throw new IOException("File name is outside the download directory: " + fileName);
        }
        // Only open a stream when the local copy is not already current
        if (!DocumentRecords.isFileCurrent(directory, fileName, expectedSize)) {
            file.createNewFile();
            // FileOutputStream truncates any existing file, so writing always starts at byte 0.
            stream = new FileOutputStream(file);
        }
    }

    private static boolean isWithin(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        // Data is silently skipped when no stream was opened because the local copy was already
        // current.
        if (file != null && stream != null) {
            stream.write(data, offset, length);
        }
    }

    public void write(byte[] data) throws IOException {
        if (file != null && stream != null) {
            stream.write(data);
        }
    }

    public void close() throws IOException {
        if (file != null && stream != null) {
            stream.close();
        }
    }

    public final File getFile() {
        return file != null ? file : new File(AppFiles.getServerDir(directory), fileName);
    }

    public final boolean isCached() {
        // Depends only on cacheName, not on whether a stream was opened.
        return AppFiles.isBndFile(cacheName);
    }

    public final long getExpectedSize() {
        return expectedSize;
    }

    public final long getPosition() {
        if (stream == null) {
            return 0;
        }
        try {
            // The channel position equals the bytes written so far, since the stream starts on a
            // truncated file.
            return stream.getChannel().position();
        } catch (IOException ex) {
            return 0;
        }
    }
}
