package com.tortaro.anywherepad.files_photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.utils.DMSResponseResult;
import com.tortaro.anywherepad.utils.DMSUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * A local photo uploaded through the client's own uploader lands in the DMS library and comes
 * back from it as a PDF document that the viewer can open.
 */
public class PhotoUploadRoundTripTest {

	@Test
	public void uploadedPhotoComesBackAsPdf() throws Exception {
		String url = StandInDms.start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
		File dir = Files.createTempDirectory("photos").toFile();
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(5, 5, 0xFF0000);
		ImageIO.write(img, "png", new File(dir, "whiteboard.png"));

		HashMap<String, String> photo = new HashMap<String, String>();
		photo.put("PATH", dir.getPath());
		photo.put("NAME", "whiteboard.png");
		FilesPhotosUploader uploader = new FilesPhotosUploader(photo);
		uploader.upload();
		assertFalse(uploader.isHasError());
		assertNotNull(uploader.getDocId());

		Map<String, String> params = new HashMap<String, String>();
		params.put("DOC_ID", uploader.getDocId());
		DMSResponseResult result = new DMSResponseResult();
		File back = DMSUtils.retrieveFileFromURL(url + "/download.dms", params, dir.getPath(), "back.pdf", result);
		assertTrue(result.isSuccess());
		assertTrue(new String(Files.readAllBytes(back.toPath()), "ISO-8859-1").startsWith("%PDF"));
	}
}
