package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.utils.SWTUtils;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A storage adapter tapped in Files &amp; photos (its folder id "&lt;Box&gt;", FilesPhotosList hands it to
 * LoadFilePhotosAdapter) is listed from the DMS's fileAdapterService (GET_FILE_LIST) in the screen: the adapter's top
 * folder with its folder and document, by name.
 */
public class StorageAdapterTest {

	@Test
	public void anAdaptersTopFolderIsListed() throws Exception {
		ProgramStart.start();
		ProgramStart.signIn();
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Shell shell = ProgramStart.screenShell();
		try {
			FilesPhotos screen = new FilesPhotos(shell, SWT.NONE);
			shell.layout(true, true);

			FilesPhotos.setCurrentlyLoadedObject(new FilesPhotosDir("<Box>", "Box"));
			screen.initControl();

			List<String> shown = ProgramStart.texts(screen);
			// a folder's title carries its folder and file counts after its name
			assertTrue(shown.toString(), shown.stream().anyMatch(t -> t != null && t.startsWith("Committee Papers")));
			assertTrue(shown.toString(), shown.contains("Budget Draft.pdf"));
		} finally {
			shell.dispose();
			SWTUtils.getShell().getDisplay().timerExec(-1, closeOthers);
		}
	}
}
