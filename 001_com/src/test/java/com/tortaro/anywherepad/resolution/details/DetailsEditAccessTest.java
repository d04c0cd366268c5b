package com.tortaro.anywherepad.resolution.details;

import static org.junit.Assert.assertTrue;

import com.tortaro.actionitem.figures.ButtonFigure;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionState;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.DocumentSet;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * A published resolution opened from the resolutions tab (as ResolutionOpener opens it: a viewer on its
 * ResolutionState) shows in its details (the resolution page's VotePanel.showSummary) the edit-vote-item link and
 * the call-for-vote button while its vote is open (the user context open for editing, DocumentViewerData.hasEditAccess).
 */
public class DetailsEditAccessTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void anOpenVoteOffersEditVoteItemAndCallForVote() throws Exception {
        List<String> shown = openDetails();
        assertTrue(shown.toString(), shown.contains(UiText.RESOLUTION_EDIT_VOTE_ITEM.get()));
        assertTrue(shown.toString(), shown.contains(UiText.RESOLUTION_CALL_FOR_VOTE.get()));
    }

    /** The texts of the links and buttons the resolution's details show. */
    private List<String> openDetails() throws Exception {
        TestDevice.startSignedIn("S-R1E");
        Meeting resolution = new Meeting();
        resolution.setId("R-R1E");
        resolution.setSubject("Approve the budget");
        resolution.setStatus(ResolutionPublishState.PUBLISHED.getCode());
        resolution.setLastModDt("1");
        DocumentSet docs = new AgendaRenderer().renderDocumentAgenda(resolution);
        ServerConnection connection = new ServerConnection();
        MeetingDetails details = new MeetingDetails();
        details.setMeetingId("R-R1E");
        connection.setUser(details);
        EventDispatcher dispatcher = new EventDispatcher();
        DocumentViewerData viewer = new DocumentViewerData(new ResolutionState(resolution, docs), dispatcher,
                FileSource.RESOLUTION, connection);
        viewer.loadPages(docs);
        SwtUtils.openViewer(viewer, dispatcher);
        SwtUtils.mainComposite.setBounds(0, 0, 1000, 800);
        SwtUtils.mainComposite.layout(true, true);
        Display display = SwtUtils.getDisplay();
        while (display.readAndDispatch()) {
            // what opening queued
        }
        ResolutionDisplayer page = SwtUtils.getViewer().getScreen().getMainViewerController()
                .getPage(0);
        page.showResolutionDetail();
        List<VotePanel> panels = new ArrayList<>();
        collect(page, VotePanel.class, panels);

        panels.get(0).showSummary(resolution);

        List<String> texts = new ArrayList<>();
        List<Label> labels = new ArrayList<>();
        collect(panels.get(0), Label.class, labels);
        labels.forEach(l -> texts.add(l.getText()));
        List<ButtonFigure> buttons = new ArrayList<>();
        collect(panels.get(0), ButtonFigure.class, buttons);
        buttons.forEach(b -> texts.add(b.getText()));
        return texts;
    }

    private static <T> void collect(IFigure figure, Class<T> type, List<T> found) {
        if (type.isInstance(figure)) {
            found.add(type.cast(figure));
        }
        for (Object child : figure.getChildren()) {
            collect((IFigure) child, type, found);
        }
    }
}
