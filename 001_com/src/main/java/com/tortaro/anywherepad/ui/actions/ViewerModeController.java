/*
 * Drives the viewer-mode button from three event types. Type 1 carries a FileSource and type 402 a
 * NoticeBarMode. Type 417 re-reads the updated mode from the session. Notice-bar modes map to
 * PRESENTER, VIEWER, NOT_FOLLOWING or PAUSED. A source that is neither local nor shared clears the
 * button's mode to null.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.anywherepad.link.ViewerState;
import com.tortaro.anywherepad.ui.toolbar.ViewerModeButton;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

public class ViewerModeController extends ControlAction {

    public ViewerModeController(Control modeButton) {
        // Registers exactly the three event codes that viewerDataChange distinguishes.
        super(modeButton, 1, 402, 417);
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        int type = event.getType();
        Object data = event.getExtra();
        if (type == 1) {
            FileSource source = (FileSource) data;
            applyRole(source.isLocalOrShared());
        } else if (type == 402) {
            applyStatus((NoticeBarMode) data);
        } else if (type == 417)
            applyStatus(getController().getUpdatedNoticeBarMode());
    }

    @Override
    public void perform() {
    }

    private void applyStatus(NoticeBarMode status) {
        ViewerState state = ViewerState.VIEWER;
        // Public viewer and public speaker both show PRESENTER; a mode matching no branch returns
        // early and leaves the button unchanged.
        if (status.isPublicViewer() || status.isPublicSpeaker())
            state = ViewerState.PRESENTER;
        else if (status.isNone())
            state = ViewerState.VIEWER;
        else if (status.isNotFollowing()) {
            // When not-following is suppressed the button keeps whatever state it had before.
            if (getController().isNotFollowingSuppressed() == true)
                return;
            state = ViewerState.NOT_FOLLOWING;
        } else if (status.isPaused())
            state = ViewerState.PAUSED;
        else
            return;

        ((ViewerModeButton) getDisplay()).setViewMode(state);
    }

    private void applyRole(boolean isPresenter) {
        // Receives FileSource.isLocalOrShared: true re-applies the session's current notice-bar
        // mode, and false sets a null view mode.
        if (isPresenter)
            applyStatus(getController().getNoticeBarMode());
        else
            ((ViewerModeButton) getDisplay()).setViewMode(null);
    }

}
