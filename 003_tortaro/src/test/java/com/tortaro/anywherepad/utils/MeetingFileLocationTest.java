package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.login.LoginUser;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A meeting or library document is downloaded into MeetingFileUtils' working
 * directory and then looked up by BinderUtils; both must name the signed-in user's folder, or
 * every download counts as failed.
 */
public class MeetingFileLocationTest {

	@BeforeClass
	public static void signedInUser() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("older-client-home").toFile().getAbsolutePath());
		LoginUser user = new LoginUser();
		user.setUserId("1001");
		AnywherePadEngine.setLoginUser(user);
	}

	@Test
	public void downloadedDocumentIsFoundWhereItWasWritten() throws Exception {
		File dir = MeetingFileUtils.getWorkingDirectory("D-2001");
		Files.write(new File(dir, "Board Pack.pdf").toPath(), new byte[] { 1, 2, 3 });

		assertTrue(BinderUtils.documentfileExists("D-2001", "Board Pack.pdf", 3));
		assertEquals(new File(dir, "Board Pack.pdf"), BinderUtils.getDownloadedDocumentfile("D-2001", "Board Pack.pdf"));
		assertEquals("1001", dir.getParentFile().getName());
	}

	@Test
	public void partlyWrittenDocumentCountsAsMissing() throws Exception {
		File dir = MeetingFileUtils.getWorkingDirectory("D-2002");
		Files.write(new File(dir, "Report.pdf").toPath(), new byte[] { 1 });

		assertFalse(BinderUtils.documentfileExists("D-2002", "Report.pdf", 1361));
	}

	@Test(expected = IllegalArgumentException.class)
	public void documentIdCannotLeaveTheWorkDirectory() {
		MeetingFileUtils.getWorkingDirectory("../../outside");
	}
}
