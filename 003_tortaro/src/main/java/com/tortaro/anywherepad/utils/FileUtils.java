package com.tortaro.anywherepad.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * Utility functions for files.
 * 
 */
public class FileUtils {

    /**
     * Delete this file and all its sub-children except those that are
     * in excludedFileNames
     *
     * @param file the file to be deleted.
     * @param excludedFileNames the file names to be excluded from the delete
     */
    public static void delete(final File file, final String ... excludedFileNames) {

        // Names are matched exactly at every depth, so an excluded name keeps that entry and its
        // contents.
        final List<String> excludedFiles = Arrays.asList(excludedFileNames);

        File [] contents = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !excludedFiles.contains(file.getName());
            }
        });

        // Covers plain files, unreadable folders and folders whose remaining entries are all
        // excluded.
        if (contents == null || contents.length == 0) {
            if (!file.delete()) {
                // Files that cannot be deleted now are removed when the JVM exits; a folder that
                // still holds excluded entries stays.
                file.deleteOnExit();
            }
            return;
        }

        for (File f : contents) {
            delete(f, excludedFileNames);
        }

        if (!file.delete()) {
            file.deleteOnExit();
        }
    }

    /**
     * Get the SHA1 checksum of the file and convert it to hex encoding
     * @param targetFile
     * @return hex-encoded string, or an empty string on error
     */
    public static String getCheckSum(File targetFile) {
        try {
            StringBuilder sb = new StringBuilder();
            String digestAlgorithm = "SHA1";

            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);

            DigestInputStream in = new DigestInputStream(new FileInputStream(targetFile), md);
            try {
                byte[] buffer = new byte[8192];
                // Reading drives the digest; the data itself is not used.
                while (in.read(buffer) > 0)
                    ;

                byte[]  digest = md.digest();

                for(byte d : digest){
                    // Each byte becomes two lower-case hex digits, so a SHA-1 digest gives 40
                    // characters.
                    sb.append(String.format("%02x", d));
                }
            }finally {
                in.close();
            }
            return sb.toString();
        } catch (Exception e) {
            // unsupported algorithm or unreadable file
            SWTUtils.logger.info(e);
        }
        return "";
    }

}
