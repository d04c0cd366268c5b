package com.tortaro.anywherepad.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.context.AppContext;

import org.junit.Test;

/**
 * A meeting, survey, resolution or review room whose minimum version is above this client's
 * (app_config app_version) is refused with the installer link; the portal's build text is read by
 * its leading numbers.
 */
public class VersionGateTest {

    @Test
    public void itemsAskingForANewerClientAreRefused() {
        String[] app = AppContext.getAppVersion().toMajorMinor().split("\\.");
        int major = Integer.parseInt(app[0]);
        int minor = Integer.parseInt(app[1]);

        assertTrue(VersionUtils.isBlankOrAtLeast(""));
        assertTrue(VersionUtils.isBlankOrAtLeast(major + "." + minor));
        assertTrue(VersionUtils.isBlankOrAtLeast(major + ".0.9"));
        assertFalse(VersionUtils.isBlankOrAtLeast(major + "." + (minor + 1)));
        assertFalse(VersionUtils.isBlankOrAtLeast((major + 1) + ".0"));
        // numbers, not text: 5.17 is above 5.7
        assertFalse(VersionUtils.isBlankOrAtLeast(major + "." + (minor + 10)));
    }

    @Test
    public void portalBuildTextIsReadByItsLeadingNumbers() {
        assertTrue(VersionUtils.parseVersionPrefix("EAP-6.2.0-RC5").isEqualTo("6.2.0"));
        assertTrue(VersionUtils.parseVersionPrefix("nightly-6.2.4-65").isEqualTo("6.2.4"));
        assertEquals(0, VersionUtils.parseVersionPrefix("7.1.3.9").compareVersions(Version.parse("7.1.3")));
    }
}
