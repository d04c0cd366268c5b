package com.tortaro.anywherepad.help;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The meeting schedule's "schedule meeting help" (HelpLauncher.openHelp(PREP_SCHED_MEETING)) finds its topic in
 * the help, and a help file brought from the DMS is kept where the help looks for it, so the help counts as complete.
 */
public class HelpTopicTest {

    @Test
    public void theScheduleMeetingTopicIsInTheBundledHelp() {
        RemoteMeetingDetails help = HelpManager.INSTANCE.loadBundledHelp();
        assertNotNull(help.findAgendaById(HelpManager.PREP_SCHED_MEETING_ACTION));
    }

    @Test
    public void helpFilesFromTheDmsMakeTheHelpComplete() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        HttpServer server = TestDms.serve("/jsp/dm/servlet/retrieveLocalizedHelpFile", body -> "%PDF-1.4");
        try {
            ProxyManager.initHttpProxy(new ProxySettings());
            AppContext.setDmsUrl(TestDms.url(server));
            RemoteMeetingDetails help = HelpManager.INSTANCE.loadBundledHelp();
            FileUtils.deleteDirectory(AppFiles.getHelpFolder().getParentFile());
            assertFalse(HelpManager.INSTANCE.hasAllFiles(help));

            for (MeetingFile file : HelpManager.INSTANCE.findMissingHelpFiles(help)) {
                HelpManager.INSTANCE.downloadHelpFile(help.getActualOnlineMeetingId(), file.getDocId(), file.getName());
            }

            assertTrue(HelpManager.INSTANCE.hasAllFiles(help));
        } finally {
            server.stop(0);
            System.setProperty("user.home", home);
        }
    }
}
