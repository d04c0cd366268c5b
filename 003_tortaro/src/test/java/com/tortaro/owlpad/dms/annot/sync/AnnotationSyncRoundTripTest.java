package com.tortaro.owlpad.dms.annot.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;
import com.tortaro.owlpad.dms.annot.FileAnnotation;
import com.tortaro.owlpad.dms.annot.FreeHandStroke;
import com.tortaro.owlpad.dms.annot.Page;
import com.tortaro.owlpad.dms.client.utils.DmsClientUtils;

import java.awt.Color;
import java.sql.Connection;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An annotation saved in the viewer is queued, uploaded by the sync (its XML made from the
 * upload template) and comes back from the DMS in the next annotation download.
 */
public class AnnotationSyncRoundTripTest {

	@BeforeClass
	public static void signedIn() throws Exception {
		StandInDms.start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
	}

	@Test
	public void uploadedStrokeComesBackInTheNextDownload() throws Exception {
		String id = UUID.randomUUID().toString().toUpperCase();
		PadFreehandAnnotation stroke = new PadFreehandAnnotation();
		stroke.setAnnotationId(id);
		stroke.setDocumentId("D-2002");
		stroke.setPageNo(0);
		stroke.setServerId(AnywherePadEngine.getLoginUser().getServerId());
		stroke.setCreateBy(Long.parseLong(AnywherePadEngine.getLoginUser().getUserId()));
		stroke.setAuthorId(stroke.getCreateBy());
		stroke.setAuthorName(AnywherePadEngine.getLoginUser().getName());
		stroke.setColor(Color.RED);
		stroke.addPoint(new FreehandPoint(10, 20));
		stroke.addPoint(new FreehandPoint(30, 40));
		Connection conn = ConnectionManager.getConnection();
		try {
			stroke.insert(conn);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection();
		}

		AnnotationUploader.upload();

		FileAnnotation down = DmsClientUtils.getFileAnnotation(null, "D-2002", AnywherePadEngine.getDmsInternalUserId(), null);
		FreeHandStroke back = null;
		for (Page page : down.getPages()) {
			for (FreeHandStroke s : page.getFreeHandStrokes()) {
				if (id.equals(s.getGuid())) {
					back = s;
				}
			}
		}
		assertNotNull("the uploaded stroke is not in the download", back);
		assertEquals(2, back.getPoints().size());
		assertEquals(30.0, back.getPoints().get(1).getX(), 0.001);
	}
}
