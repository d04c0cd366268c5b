package com.tortaro.anywherepad.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * A resolution whose agenda has a cover sheet before each item's files (the cover option "2" a resolution's
 * details set) opens in the viewer (MeetingManager.openResolutionAsync) with that agenda cover page, and the page is
 * drawn as its image loader draws it (PageView.renderPage): over the agenda cover template (none here), with the item's
 * heading and its attachment row.
 */
public class ResolutionCoverPageTest {

    private final String home = System.getProperty("user.home");
    private final Point shellSize = SwtUtils.getMainShell().getSize();
    private DocumentViewerData viewer;
    private ToolType tool;

    @After
    public void cleanUp() {
        if (tool != null) {
            // the tool picked stays the user's next viewer's tool: the one before the test
            viewer.setActiveTool(tool);
        }
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.signOut();
    }

    /**
     * As AnywherePadMain starts (its fonts too), the main window at its size (the viewer lays its pages out in it at a
     * zoom); a downloaded resolution of one agenda item with one file ("Financial Report.pdf"), no cover template,
     * opened as the resolution list opens it: the index of its agenda cover page.
     */
    private int openTheResolution() throws Exception {
        TestDevice.startInFullWindow("S-R1C");
        FontManager.loadFonts();
        viewer = TestDevice.openResolution("R-R1C", "D-R1C", 1);
        int cover = -1;
        for (int i = 0; i < viewer.getPageTotal(); i++) {
            if (viewer.getPageInfo(i) != null && viewer.getPageInfo(i).getPageType().startsWith("COVER")) {
                cover = i;
            }
        }
        assertTrue("the resolution has its agenda cover page", cover >= 0);
        return cover;
    }

    @Test
    public void theAgendaCoverPageOfAResolutionIsDrawn() throws Exception {
        int cover = openTheResolution();
        PageView page = SwtUtils.getViewer().getScreen().getMainViewerController().getPage(cover);

        Image drawn = page.renderPage(((ResolutionDisplayer) page).getViewSpec(), true);

        assertNotNull("the cover page is drawn", drawn);
        drawn.dispose();
    }

    /**
     * A pan-tool click on the cover's attachment row where it is drawn (its link-coloured "1 attachment") opens the
     * attachment menu, and choosing the file there shows the file's first page.
     */
    @Test
    public void aClickOnTheCoversAttachmentRowAndItsFileShowsTheFilesFirstPage() throws Exception {
        int cover = openTheResolution();
        viewer.setCurrentPage(cover);
        TestDevice.runQueued();
        ResolutionDisplayer page = SwtUtils.getViewer().getScreen().getMainViewerController()
                .getPage(cover);
        // the cover drawn as its image loader draws it; the middle of its link-coloured (blue) text, in page units
        Image drawn = page.renderPage(page.getViewSpec(), true);
        ImageData image = drawn.getImageData();
        drawn.dispose();
        long sumX = 0;
        long sumY = 0;
        int count = 0;
        for (int x = 0; x < image.width; x++) {
            for (int y = 0; y < image.height; y++) {
                RGB rgb = image.palette.getRGB(image.getPixel(x, y));
                // the link colour (0, 116, 195) as the scaled-down text shows it; the heading is black
                if (rgb.blue - rgb.red > 80) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        assertTrue("the attachment row is drawn", count > 0);
        float scale = (float) image.width / viewer.getPageInfo(cover).getWidth();
        int x = Math.round(sumX / count / scale);
        int y = Math.round(sumY / count / scale);
        tool = viewer.getActiveTool();
        viewer.setActiveTool(ToolType.PAN);

        page.handleMousePressed(TestDevice.pageViewMouse(page, x, y));
        page.handleMouseReleased(TestDevice.pageViewMouse(page, x, y));
        TestDevice.runQueued();
        CLabel entry = null;
        for (Shell shell : SwtUtils.getDisplay().getShells()) {
            for (CLabel label : TestDevice.find(shell, CLabel.class)) {
                if ("Financial Report.pdf".equals(label.getText())) {
                    entry = label;
                }
            }
        }
        assertNotNull("the attachment menu lists the file", entry);
        // the entry's own listeners, as a click on it reaches them
        for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
            for (Listener listener : entry.getListeners(type)) {
                Event click = new Event();
                click.type = type;
                click.button = 1;
                click.widget = entry;
                listener.handleEvent(click);
            }
        }
        TestDevice.runQueued();

        assertEquals("the file's first page is shown", viewer.getPageNumberInDocument("D-R1C", 0),
                viewer.getCurrentPageIndex());
    }
}
