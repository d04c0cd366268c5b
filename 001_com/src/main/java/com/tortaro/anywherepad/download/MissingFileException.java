/*
 * Checked exception for a file the server reports as missing; DownloadScheduler may skip these
 * files.
 */
package com.tortaro.anywherepad.download;

public class MissingFileException extends Exception {
    private static final long serialVersionUID = 4522669199786492874L;

    public MissingFileException() {
    }

    public MissingFileException(final String message) {
        super(message);
    }
}
