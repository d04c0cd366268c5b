package com.tortaro.preferences;

import static org.junit.Assert.assertFalse;

import com.tortaro.anywherepad.TestDevice;

import org.junit.After;
import org.junit.Test;

/**
 * A preference the user sets while signed in (My account's "keep main menu expanded" turned off) is stored for
 * that user, so after a sign-out (which drops the preferences held in memory) and a new sign-in it still reads as set.
 */
public class UserPreferenceKeptTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.signOut();
        UserPreferences.getInstance().clear();
        TestDevice.deleteRows("SERVER_ID = ?", "S-L7P", "PERMANENT_USER_APP_DATA");
    }

    @Test
    public void aPreferenceSetWhileSignedInIsKeptOverASignOutAndIn() throws Exception {
        // the device database as AnywherePadMain opens it; Ann signs in
        TestDevice.openDatabaseAndQueries();
        TestDevice.signIn("7", "S-L7P");
        UserPreference.KEEP_MAIN_MENU_EXPANDED.setBoolean(false);

        // she signs out (LogoutHandler drops the preferences in memory) and in again
        TestDevice.signOut();
        UserPreferences.getInstance().clear();
        TestDevice.signIn("7", "S-L7P");

        assertFalse("the menu is still not kept expanded", UserPreference.KEEP_MAIN_MENU_EXPANDED.isTrue());
    }
}
