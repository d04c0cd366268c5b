package com.tortaro.anywherepad.sidepage;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;

/**
 * R1: in a resolution opened from the resolution list, the side page list shows the vote view (VotingPageView) for
 * the resolution's own vote page only; its agenda cover page and its file's pages get their thumbnails (SidePageView).
 */
public class ResolutionSidePageTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void onlyTheVotePageOfAResolutionGetsTheVoteView() throws Exception {
        // a downloaded resolution of one agenda item with a cover sheet and a two-page file
        TestDevice.startSignedIn("S-R1S");
        TestDevice.file("D-R1S", 2);
        MeetingFile file = new MeetingFile();
        file.setDocId("D-R1S");
        file.setName("Financial Report.pdf");
        file.setPageCount(2);
        MeetingItem agenda = new MeetingItem();
        agenda.setItemNo(1);
        agenda.setTitle("Financial report");
        agenda.setIndentLevel("0");
        agenda.addFile(file);
        Meeting resolution = new Meeting();
        resolution.setId("R-R1S");
        resolution.setTitle("Approve the budget for next year");
        resolution.addAgenda(agenda);
        resolution.setAgendaCoverSheetOption("2");
        resolution.setPreviousAgendaCoverTemplatePath("");

        // opened as the resolution list opens it
        Future<Void> opened = MeetingManager.openResolutionAsync("R-R1S", resolution, null);
        long end = System.currentTimeMillis() + 10000;
        while (!opened.isDone() && System.currentTimeMillis() < end) {
            if (!SwtUtils.getDisplay().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        opened.get();
        TestDevice.runQueued();
        DocumentViewerData viewer = SwtUtils.getCurrentViewer().getViewerData();
        SidePageListView list = TestDevice.find(SwtUtils.mainComposite, SidePageListView.class).get(0);

        List<String> pages = new ArrayList<>();
        for (int i = 0; i < viewer.getPageTotal(); i++) {
            pages.add(viewer.getPageInfo(i).getPageType().replaceAll("-.*", "") + " "
                    + list.getPage(i).getClass().getSimpleName());
        }

        assertEquals(List.of("RESOLUTION VotingPageView", "COVERR SidePageView", "D SidePageView", "D SidePageView"),
                pages);
    }
}
