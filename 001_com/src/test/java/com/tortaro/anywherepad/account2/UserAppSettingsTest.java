package com.tortaro.anywherepad.account2;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;

import org.junit.After;
import org.junit.Test;

/**
 * The pen colour a user picked is hers again when her settings load at the next sign-in, though she never chose
 * whether shared icons show.
 */
public class UserAppSettingsTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-UAS", "USER_APP_SETTING");
        TestDevice.signOut();
    }

    @Test
    public void aPickedPenColourLoadsAgain() {
        TestDevice.openDatabase();
        User user = TestDevice.signIn("7", "S-UAS");
        new UserAppSettings().setFreehandColor(0x3366FF, user);

        assertEquals(Integer.valueOf(0x3366FF), UserAppSettings.load(user).getFreehandColor());
    }
}
