package com.tortaro.anywherepad.resolution.votehandler;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.E.e.event.MeetingAgendasEventData;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.organiser.agenda.AgendaMode;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.ui.model.VoteItemFormModel;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The vote item dialog, opened as the resolution's "edit vote item" action opens it (DISPLAY_ADD_VOTE_ITEM_DIALOG
 * with the meeting, its agenda and the resolution), lays its Save and Cancel buttons fully inside its window, below
 * the subject field at its full height: the window's height counts the button row. In a meeting whose agenda is
 * uploaded (no agenda list in the dialog), Save names the agenda's only section.
 */
public class EditVoteItemButtonsTest {

    private final List<String> seen = new ArrayList<>();

    /** What Save sends to the vote item form (ADD_VOTE_ITEM_UI): the chosen agenda section's heading. */
    public static class SaveCapture extends UIEventHandler {
        static final List<Object> AGENDAS = new CopyOnWriteArrayList<>();

        @Override
        public void handleEvent(UIEvent event) {
            AGENDAS.add(event.getEventData().get("agendaId"));
        }
    }

    @After
    public void cleanUp() {
        for (Shell shell : SwtUtils.getDisplay().getShells()) {
            if (shell != SwtUtils.getMainShell()) {
                shell.dispose();
            }
        }
        ResolutionRegistry.removeResolution("RES-EV1");
        TestDevice.closeMainWindow(System.getProperty("user.home"));
        TestDevice.signOut();
    }

    /**
     * Looks for the open dialog; once it shows, notes whether its subject field has its full seven-line height and
     * whether each button lies inside the window below that field, then closes it.
     */
    private void inspect(Display display, long end) {
        for (Shell shell : display.getShells()) {
            if (UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_HEADER_EDIT.getText().equals(shell.getText()) && shell.isVisible()) {
                Rectangle window = shell.getClientArea();
                Text subject = TestDevice.find(shell, Text.class).get(0);
                Rectangle field = display.map(subject.getParent(), shell, subject.getBounds());
                int lines = ((GridData) subject.getLayoutData()).heightHint;
                seen.add(field.height >= lines ? "subject full height" : "subject " + field.height + " of " + lines);
                for (StyledButton button : TestDevice.find(shell, StyledButton.class)) {
                    Rectangle at = display.map(button.getParent(), shell, button.getBounds());
                    boolean inside = window.contains(at.x, at.y) && window.contains(at.x + at.width - 1, at.y + at.height - 1);
                    seen.add(inside && at.y >= field.y + field.height ? "button inside below" : "button at " + at + " in " + window);
                }
                shell.close();
                return;
            }
        }
        if (System.currentTimeMillis() < end) {
            display.timerExec(50, () -> inspect(display, end));
        }
    }

    @Test
    public void editVoteItemDialogShowsSaveAndCancelInside() throws Exception {
        AgendaSection budget = signedInWithSection("Budget");

        Display display = SwtUtils.getDisplay();
        long end = System.currentTimeMillis() + 15000;
        display.timerExec(50, () -> inspect(display, end));
        Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_ADD_VOTE_ITEM_DIALOG,
                new MeetingAgendasEventData("MTG-EV1", List.of(budget), "", "RES-EV1"), VoteItemFormModel.class).build());
        dispatchUntil(display, () -> !seen.isEmpty(), end);

        // the subject field, then Save and Cancel
        assertEquals(List.of("subject full height", "button inside below", "button inside below"), seen);
    }

    @Test
    public void saveInAnUploadedAgendaNamesItsOnlySection() throws Exception {
        AgendaSection uploaded = signedInWithSection("Board pack");
        Application.registerHandler(VotingEvent.ADD_VOTE_ITEM_UI, SaveCapture.class);
        SaveCapture.AGENDAS.clear();

        Display display = SwtUtils.getDisplay();
        long end = System.currentTimeMillis() + 15000;
        display.timerExec(50, () -> save(display, end));
        Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_ADD_VOTE_ITEM_DIALOG, new MeetingAgendasEventData(
                "MTG-EV1", List.of(uploaded), AgendaMode.UPLOAD_AGENDA_MODE.toString(), "RES-EV1"),
                VoteItemFormModel.class).build());
        dispatchUntil(display, () -> !SaveCapture.AGENDAS.isEmpty(), end);

        assertEquals(List.of("1"), SaveCapture.AGENDAS);
    }

    /** Once the dialog shows, presses its Save button (Return on it) and closes it. */
    private void save(Display display, long end) {
        for (Shell shell : display.getShells()) {
            if (UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_HEADER_EDIT.getText().equals(shell.getText()) && shell.isVisible()) {
                Event key = new Event();
                key.character = SWT.CR;
                TestDevice.find(shell, StyledButton.class).get(0).notifyListeners(SWT.KeyDown, key);
                shell.dispose();
                return;
            }
        }
        if (System.currentTimeMillis() < end) {
            display.timerExec(50, () -> save(display, end));
        }
    }

    /**
     * As AnywherePadMain starts, a sign-in leaves the device and the resolution page knows its resolution;
     * returns the meeting's one agenda section, titled as given, holding that resolution.
     */
    private static AgendaSection signedInWithSection(String title) throws Exception {
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        TestDevice.signIn("7", "S-EV1");
        Meeting resolution = new Meeting();
        resolution.setSubject("Approve the minutes");
        ResolutionRegistry.putResolution("RES-EV1", resolution);
        AgendaSection section = new AgendaSection();
        section.setHeading("1");
        section.setTitle(title);
        section.addItem("DOC-EV1", "Minutes", "1", "RES-EV1");
        Application.registerHandler(VotingEvent.DISPLAY_ADD_VOTE_ITEM_DIALOG, OpenVoteItemDialogHandler.class);
        return section;
    }

    private static void dispatchUntil(Display display, BooleanSupplier done, long end) throws InterruptedException {
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                if (!display.readAndDispatch()) {
                    Thread.sleep(20);
                }
            } catch (SWTException ignored) {
                // work queued by other parts of the program
            }
        }
    }
}
