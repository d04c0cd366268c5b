package com.tortaro.anywherepad;

import com.tortaro.anywherepad.database.DBAdapter;

import java.io.File;

/**
 * Test support: opens the device database the way the program does at its start, with the device folder
 * under target/test-home instead of the user's home.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static void openDatabase() {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        try {
            DBAdapter.initDb();
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
