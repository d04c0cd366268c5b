package com.tortaro.anywherepad.files_photos;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Opening Files &amp; photos (the menu sets the default folder, the screen's initControl loads it) shows the
 * user's folder with the breadcrumb "Files photos &gt; DEFAULT" (root, then the user's folder under its name in the root list); opening it again
 * does not add a crumb.
 */
public class FilesBreadcrumbTest {

	@Test
	public void theBreadcrumbStaysAtRootAndTheUsersFolder() throws Exception {
		StandInDms.start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
		Shell shell = new Shell(Display.getDefault());
		// as AnywherePadMain.initDisplay does for the main shell
		SWTUtils.setDeviceDPI(shell.getDisplay().getDPI());
		SWTUtils.setRegFontSizePt(SWTUtils.toPointY(14));
		SWTUtils.setButtonFontSizePt(SWTUtils.toPointY(12));
		try {
			shell.setLayout(new FillLayout());
			shell.setSize(1400, 900);
			FilesPhotos screen = new FilesPhotos(shell, SWT.NONE);
			shell.layout(true, true);
			List<String> expected = Arrays.asList(Labels.files_photos.getLabel(), ResourceUtils.getLabel("files_photos.DEFAULT"));

			FilesPhotos.setCurrentlyLoadedObject(FilesPhotosDir.getDefaultDir());
			screen.initControl();
			assertEquals(expected, crumbs(screen));

			FilesPhotos.setCurrentlyLoadedObject(FilesPhotosDir.getDefaultDir());
			screen.initControl();
			assertEquals(expected, crumbs(screen));
		} finally {
			shell.dispose();
		}
	}

	/** The folder names the navigation bar shows, in order. */
	private static List<String> crumbs(Composite parent) {
		List<String> names = new ArrayList<String>();
		for (Control c : parent.getChildren()) {
			if (c instanceof FilesPhotosNav) {
				for (Control link : ((FilesPhotosNav) c).getChildren()) {
					String text = link instanceof Label ? ((Label) link).getText()
							: link instanceof CLabel ? ((CLabel) link).getText() : null;
					if (text != null && !text.trim().isEmpty() && !"...".equals(text) && !">".equals(text.trim())) {
						names.add(text);
					}
				}
			} else if (c instanceof Composite) {
				names.addAll(crumbs((Composite) c));
			}
		}
		return names;
	}
}
