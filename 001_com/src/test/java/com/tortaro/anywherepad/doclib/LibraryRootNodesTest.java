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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The library's root (the "Document library root" crumb) lists, besides the DMS's adapters, the DMS library (the
 * default node, where the library starts) and the device's files (the photo library node, whose files are uploaded
 * when opened), so both are reached again from the root; off Windows the device's files are the home folder's.
 */
public class LibraryRootNodesTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private final String previousHome = System.getProperty("user.home");

    @Before
    public void startStandIn() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
    }

    @After
    public void stopStandIn() {
        StandInDms.stop();
        System.setProperty("user.home", previousHome);
    }

    @Test
    public void theRootListsTheDmsLibraryAndTheDevicesFiles() {
        List<LibraryItem> shown = listingOf(LibraryNode.ROOT_NODE);

        assertEquals(List.of(LibraryNode.DEFAULT_NODE.getDisplayName(), "Box", "Dropbox",
                LibraryNode.PHOTO_LIBRARY_NODE.getDisplayName()),
                shown.stream().map(item -> item.getDirectoryObject().getDisplayName()).collect(Collectors.toList()));
    }

    @Test
    public void theDevicesFilesAreTheHomeFoldersOnLinux() throws Exception {
        home.newFile("Budget.pdf");
        home.newFolder("Minutes");
        System.setProperty("user.home", home.getRoot().getPath());

        List<LibraryItem> shown = listingOf(LibraryNode.PHOTO_LIBRARY_NODE);

        assertEquals(List.of("Minutes", "Budget.pdf"),
                shown.stream().map(LibraryItem::getDisplayName).collect(Collectors.toList()));
    }

    /** The listing the library shows at this node, in the order its list shows it (by sequence id, folders first). */
    private static List<LibraryItem> listingOf(LibraryNode node) {
        List<DocumentSource> shown = shownAt(node);

        assertEquals(1, shown.size());
        return shown.get(0).getDocumentLibraryObjects().stream().sorted().collect(Collectors.toList());
    }

    /** What the library's refresh (DirectoryListingUpdater.refresh) shows with this node as its current folder. */
    static List<DocumentSource> shownAt(LibraryNode node) {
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
                return node;
            }

            public void setCurrentFolder(LibraryNode folder) {
            }
        };

        new DirectoryListingUpdater(library).refresh(false, false);
        return shown;
    }
}
