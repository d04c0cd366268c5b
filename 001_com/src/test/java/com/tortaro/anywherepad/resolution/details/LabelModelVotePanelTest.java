package com.tortaro.anywherepad.resolution.details;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.resolution.ui.model.ResolutionLabelModel;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * A vote panel that registers its figures with a label model shows an open vote on a resolution's vote page: the
 * title, the vote options and the add-notes link (the populate of the resolution page's own panel).
 */
public class LabelModelVotePanelTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void anOpenVoteIsShownAndRegistered() throws Exception {
        TestDevice.startInFullWindow("S-R2M");
        TestDevice.openResolution("R-R2M", "D-R2M", 1);
        ResolutionDisplayer votePage = SwtUtils.getViewer().getScreen().getMainViewerController().getPage(0);
        votePage.showResolutionDetail();
        TestDevice.runQueued();
        List<String> registered = new ArrayList<>();
        ResolutionLabelModel model = (ResolutionLabelModel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ResolutionLabelModel.class}, (p, m, a) -> registered.add(m.getName()) ? null : null);

        new VotePanel(model, votePage.getResolutionFigure()).populate(new Meeting(), new Voter2());

        assertEquals("[register, register, registerNotesAction]", registered.toString());
    }
}
