package com.tortaro.anywherepad.retention;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.WorkingDirectory;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.security.DataDirectory;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A meeting past its retention (permanently deleted, its end reached) loses its own documents on the device,
 * the files of its agenda items, not only the previous versions of its files.
 */
public class MeetingDocumentsPurgeTest {

    private final String home = System.getProperty("user.home");

    @Before
    public void signIn() throws Exception {
        TestDevice.openDatabaseAndQueries();
        TestDevice.signIn("7", "S-DV3");
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
    }

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-DV3", "MEETING_SCHED", "MEETING_SCHED_AGENDA_FILE");
        TestDevice.deleteRows("SERVER_ID = ?", "S-DV3B", "MEETING_SCHED");
        TestDevice.signOut();
        System.setProperty("user.home", home);
    }

    @Test
    public void theMeetingsOwnDocumentsArePurged() throws Exception {
        File document = purgeWith("insert into MEETING_SCHED (MEETING_ID, CREATE_BY, SERVER_ID, RETENTION_POLICY,"
                + " RETENTION_END_DT) values ('M-DV3', '7', 'S-DV3', 'P', '1000')");

        assertFalse("the agenda item's document is gone", document.exists());
    }

    @Test
    public void anotherServersExpiredMeetingLeavesThisServersDocuments() throws Exception {
        File document = purgeWith("insert into MEETING_SCHED (MEETING_ID, CREATE_BY, SERVER_ID) values ('M-DV3', '7', 'S-DV3')",
                "insert into MEETING_SCHED (MEETING_ID, CREATE_BY, SERVER_ID, RETENTION_POLICY, RETENTION_END_DT)"
                        + " values ('M-DV3', '7', 'S-DV3B', 'P', '1000')");

        assertTrue("the same meeting id expired on another server leaves this one's document", document.exists());
    }

    /**
     * Stores the given meetings and M-DV3's agenda item file D-DV3 on this server, with its document on the device,
     * then runs the purge; returns the document's folder.
     */
    private static File purgeWith(String... meetingInserts) throws Exception {
        try (Connection conn = Database.getConnection(false); Statement st = conn.createStatement()) {
            for (String insert : meetingInserts) {
                st.executeUpdate(insert);
            }
            st.executeUpdate("insert into MEETING_SCHED_AGENDA_FILE (MEETING_ID, AGENDA_NO, DOC_ID, CREATE_BY, SERVER_ID)"
                    + " values ('M-DV3', '1', 'D-DV3', '7', 'S-DV3')");
            conn.commit();
        }
        File document = new DataDirectory(new WorkingDirectory()).resolve("S-DV3", "7", "D-DV3");
        document.mkdirs();

        new MeetingRetention().purgeExpired();
        return document;
    }
}
