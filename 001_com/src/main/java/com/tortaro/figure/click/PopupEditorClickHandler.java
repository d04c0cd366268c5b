package com.tortaro.figure.click;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.meetingcalendar.MeetingOpener;
import com.tortaro.calendar.view.MeetingSection;

import java.util.Objects;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;

/**
 * Opens a meeting when its figure is clicked
 */
public class PopupEditorClickHandler extends FigureClickHandler {

    private final MeetingSection editor;
    private final RemoteMeetingDetails document;

    /**
     * Constructor
     * 
     * @param figure Figure for which this handler is applied
     * @param editor an instance of the editor
     * @param document current meeting data
     * @param hoverEnabled set to true if mouse hovering should be supported
     * @param hoverFigures if hovering is enabled, specify the child figure of <em>this</em> figure for which the hovering behavior is applied
     */
    public PopupEditorClickHandler(Figure figure, MeetingSection editor, RemoteMeetingDetails document, boolean hoverEnabled, Figure... hoverFigures) {
        super(figure, hoverEnabled, hoverFigures);
        // Both are required. A null fails here in the constructor rather than later at click time.
        this.editor = Objects.requireNonNull(editor);
        this.document = Objects.requireNonNull(document);
    }

    @Override
    protected void performAction() {
        openEditor();
    }


    private void openEditor() {
        // A left click opens the meeting with permittedAction false.
        launchEditor(false);
    }

    /**
     * Opens the meeting.
     * 
     * @param permittedAction {@code true} when started from the right-click menu
     */
    void launchEditor(boolean permittedAction) {
        // Package-private so ClickRunner can call it with true from the right-click menu.
        new MeetingOpener(editor).open(document, permittedAction);
    }

    @Override
    public void onRightClick(MouseEvent me) {
        super.onRightClick(me);
        // The menu receives a runner that opens this meeting with permittedAction true.
        editor.openAt(me.x, me.y, document, new ClickRunner(this));
    }
}
