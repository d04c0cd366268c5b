package com.tortaro.security;

import com.tortaro.anywherepad.context.AppContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the list of the home directories of the users who ran the client on this device, in the
 * data folder beside the database, so that a wipe of the device can reach every user's files.
 */
public class UserPathTracker {

    private static final Logger LOG = LoggerFactory.getLogger(UserPathTracker.class);

    static final String FILE_NAME = "user_paths.txt";

    /** Adds the current user's home directory to the list once. */
    public void trackUserDirectory() {
        File listFile = new File(AppContext.getDeviceId(), FILE_NAME);
        String home = System.getProperty("user.home");
        try {
            List<String> known = listFile.exists() ? Files.readAllLines(listFile.toPath(), StandardCharsets.UTF_8)
                    : Collections.emptyList();
            if (!known.contains(home)) {
                Files.write(listFile.toPath(), Collections.singletonList(home), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        } catch (IOException e) {
            LOG.warn("Could not record the user directory {}.", home, e);
        }
    }
}
