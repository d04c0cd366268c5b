package com.tortaro.anywherepad.doclib;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.ui.theme.ImageLoader2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D1: the library's root (the "Document library root" crumb) lists, besides the DMS's adapters, the DMS library (the
 * default node, where the library starts) and the device's files (the photo library node, whose files are uploaded
 * when opened), so both are reached again from the root.
 */
public class LibraryRootNodesTest {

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
    public void theRootListsTheDmsLibraryAndTheDevicesFiles() {
        // the wait window shown while the listing is fetched takes the application's icons, set up as AnywherePadMain does
        AnywherePadMain.icons = new Image[] { ImageLoader2.getImage(AnywherePadMain.class, "appIcon_64x64.png") };
        List<DocumentSource> shown = new CopyOnWriteArrayList<>();
        DocumentViewer library = new DocumentViewer() {
            public void onOpen() {
            }

            public void onClose() {
            }

            public void showLibrary(DocumentSource listing) {
                shown.add(listing);
            }

            public LibraryNode getCurrentFolder() {
                return LibraryNode.ROOT_NODE;
            }

            public void setCurrentFolder(LibraryNode node) {
            }
        };

        new DirectoryListingUpdater(library).refresh(false, false);

        assertEquals(1, shown.size());
        // in the order the library's list shows them (by their sequence ids)
        List<String> nodes = shown.get(0).getDocumentLibraryObjects().stream().sorted()
                .map(item -> item.getDirectoryObject().getDisplayName()).collect(Collectors.toList());
        assertEquals(List.of(LibraryNode.DEFAULT_NODE.getDisplayName(), "Box", "Dropbox",
                LibraryNode.PHOTO_LIBRARY_NODE.getDisplayName()), nodes);
    }
}
