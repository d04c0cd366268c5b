package com.tortaro.anywherepad.doclib;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.doclib2.FileConversionThread;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A file of the device opened from the library is uploaded (LocalFileItem.toDocumentInfo's conversion) into the
 * library's photo folder, once however often it is opened, so the library's Photos folder lists it once.
 */
public class UploadedFileListedTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startStandIn() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
    }

    @After
    public void stopStandIn() {
        StandInDms.stop();
    }

    @Test
    public void aFileOpenedTwiceFromTheLibraryIsListedOnceInPhotos() throws Exception {
        File file = folder.newFile("Site visit " + System.nanoTime() + ".png");
        Files.write(file.toPath(), file.getName().getBytes());

        new FileConversionThread(file).run();
        new FileConversionThread(file).run();

        LibraryItem photos = LibraryRootNodesTest.shownAt(LibraryNode.DEFAULT_NODE).get(0).getDocumentLibraryObjects()
                .stream().filter(item -> "Photos".equals(item.getDisplayName())).findFirst().get();
        List<String> listed = LibraryRootNodesTest.shownAt(photos.getDirectoryObject()).get(0)
                .getDocumentLibraryObjects().stream().map(LibraryItem::getDisplayName).collect(Collectors.toList());
        assertEquals(listed + " lists " + file.getName() + " once", 1, Collections.frequency(listed, file.getName()));
    }
}
