/*
 * Runs a file conversion on a background thread. run asks the DMS to convert the file, passing its
 * absolute path as FILE_PATH, and parses the answer into a FileSystemObject that getDocument later
 * returns. An empty answer, an interrupt or a parse exception falls back to convertFile, which
 * looks the document up by file name and SHA-1 checksum. The finally block wakes the SWT display,
 * so a UI thread sleeping in its event loop notices that the thread ended.
 */
package com.tortaro.anywherepad.doclib2;

import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.FileSystemStore;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link Thread} that will perform the conversion of the file supplied.
 */
public class FileConversionThread extends Thread {

    private File file;
    private FileSystemObject document;

    public FileConversionThread(File file) {
        this.file = file;
    }

    public void run() {
        super.run();
        try {
            boolean shouldRetry = false;
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("FILE_PATH",
                    file.getAbsolutePath());
            String result = DmsConnector.requestConversion(file,
                    attributes);
            if (StringUtils.isEmpty(result) || isInterrupted()) {
                shouldRetry = true;
            } else {
                try {
                    FileSystemObject doc = DmsConnector.parseFileSystemObject(result);
                    // A null parse result sets nothing and does not trigger the fallback, leaving
                    // the document as it was.
                    if (doc != null) {
                        setDocument(doc);
                    }
                } catch (Exception ex) {
                    shouldRetry = true;
                }
            }

            if (shouldRetry) {
                this.convertFile(file);

            }
        } finally {
            SwtUtils.getDisplay().wake();
        }
    }

    public FileSystemObject getDocument() {
        return document;
    }

    public void setDocument(FileSystemObject document) {
        this.document = document;
    }

    private void convertFile(File file) {
        String checksum = DmsConnector
                .computeSha1Checksum(file);
        setDocument(FileSystemStore
                .loadFileSysObjectByNameAndChecksum(file
                        .getName(), checksum));
    }

}
