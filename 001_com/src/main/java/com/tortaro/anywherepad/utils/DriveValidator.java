/*
 * A callback that decides from the FileSystemView whether a root counts as a drive.
 */
package com.tortaro.anywherepad.utils;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

@FunctionalInterface
interface DriveValidator {
    boolean isValidDrive(FileSystemView fileSystemView, File file);
}
