package com.tortaro.anywherepad.ui.textbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.annotation.text.TextAnnotationDao;
import com.tortaro.anywherepad.meeting.actions.CommentHandler;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.toolbar.AnnotationStateToggle;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.custom.StyledText;
import org.junit.After;
import org.junit.Test;

/**
 * In a live meeting a text box saved on the shared layer of the meeting's cover page goes out (650) under the
 * page's id that the others' viewers find their pages by, so a follower on the cover stores it.
 */
public class SharedTextBoxCoverTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2T", "ANNOT_TEXT");
        TestDevice.signOut();
    }

    /** The open viewer's text box tool, the page at the index made its controller's page (as a mouse entering does). */
    private static TextboxTool textboxTool(int index) {
        SwtUtils.getCurrentViewer().getController()
                .activate(SwtUtils.getViewer().getScreen().getMainViewerController().getPage(index));
        return SwtUtils.getCurrentViewer().getController().getPanel().getTextboxTool();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTextBoxOnTheCoverIsStoredOnAFollowersCover() throws Exception {
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        TestDevice.openAsPresenter("S-V2T", "M-V2T", "D-V2T", 1, sent);
        // on the cover (the viewer opens on it), on the meeting's (shared) layer as the toolbar's toggle picks it
        TestDevice.find(SwtUtils.mainComposite, AnnotationStateToggle.class).get(0)
                .selectOrder(AnnotationVisibility.SHARED.getOrder());
        TextboxTool tool = textboxTool(0);
        Field open = TextboxTool.class.getDeclaredField("dialog");
        open.setAccessible(true);
        Field area = TextboxDialog.class.getDeclaredField("textArea");
        area.setAccessible(true);
        // the user types in the dialog once it shows and saves
        SwtUtils.getDisplay().asyncExec(() -> {
            try {
                TextboxDialog dialog = (TextboxDialog) open.get(tool);
                ((StyledText) area.get(dialog)).setText("Shared note");
                dialog.save();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        tool.placeAnnotation(new Point(100, 100));
        TestDevice.runQueued();
        NetMessage box = sent.stream().filter(m -> m.getCode() == 650).findFirst().orElse(null);
        assertNotNull("the shared text box went to the meeting", box);
        Map<String, Object> payload = (Map<String, Object>) box.getPayload();
        String id = (String) ((Map<String, Object>) payload.get("tb")).get("tid");
        TestDevice.awaitDatabaseQueue();

        // the follower: the meeting's viewer on its device (none of the presenter's rows), on the cover page
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2T", "ANNOT_TEXT");
        ServerConnection follower = TestDevice.joinedConnection(new CopyOnWriteArrayList<>());
        TestDevice.openViewer(TestDevice.boardMeeting("M-V2T", TestDevice.file("D-V2T", 1)), follower);
        TestDevice.runQueued();
        TextboxTool followers = textboxTool(0);
        followers.getItem(0);
        TestDevice.awaitDatabaseQueue();
        new CommentHandler(650, payload, follower).run();
        TestDevice.runQueued();

        TextAnnotation stored = (TextAnnotation) ((TextAnnotationDao) followers.getItem(0)).findById(id);
        assertNotNull("the follower's cover holds the text box", stored);
        assertEquals("Shared note", stored.getText());
    }
}
