package com.tortaro.anywherepad.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.i18n.LocaleManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * At start the bundled help is stored in the user data (AnywherePadMain: HelpManager.storeBundledHelpFiles, then
 * AppFiles.cleanHelpFolder); the help tab (HelpPanel.refreshContents -> getLocalizedHelp) then lists that help with
 * its user guide already on the device and the help kept in the device database.
 */
public class BundledHelpTest {

    @Test
    public void theBundledGuideIsStoredAtStartAndListedByTheHelpTab() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        try {
            TestDevice.openDatabaseAndQueries();
            AppContext.applyLocale(LocaleManager.getCurrent());
            FileUtils.deleteDirectory(AppFiles.getHelpFolder().getParentFile());
            TestDevice.deleteRows("SERVER_ID = ?", "HELP", "MEETING_SCHED");

            HelpManager.INSTANCE.storeBundledHelpFiles();
            AppFiles.cleanHelpFolder();

            RemoteMeetingDetails help = HelpManager.INSTANCE.getLocalizedHelp(HelpKey.forDefaultTopic());
            assertEquals("User guide", help.getFiles().get(0).getName());
            assertTrue("the guide is on the device", HelpManager.INSTANCE.hasAllFiles(help));
            assertTrue("the help is kept for the help user", HelpManager.INSTANCE.hasHelpInDb(help.getActualOnlineMeetingId()));
            try (InputStream bundled = getClass().getResourceAsStream("/help/files/HELP_GUIDE.pdf")) {
                assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(
                        AppFiles.getHelpFile(help.getActualOnlineMeetingId(), "HELP_GUIDE").toPath()));
            }
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
