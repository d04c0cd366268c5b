package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.vote.PresenterControl;
import com.tortaro.anywherepad.resolution.vote.VoteAction;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class VoteStateHandler
    extends
    UIEventHandler
{

    /**
     * Turns the viewer's vote presenter on or off for the resolution shown in private mode.
     */
    @Override
    public void handleEvent(
        UIEvent event
    ) {

        // Get the viewer
        NewViewerPanel viewerPanel = SwtUtils.getViewer();

        // With no viewer, no presenter or a non-private document there is nothing to update, and
        // the presenter state is left untouched.
        if (viewerPanel == null) {
            return;
        }

        // Get the viewer presenter
        PresenterControl presenter = viewerPanel.getPageView().getContentControl().getPresenter();

        if (presenter == null) {
            return;
        }

        // Get the document info
        DocumentViewerData presenterFigure = presenter.getPresenterFigure();

        if (!presenterFigure.isPrivateMode()) {
            return;
        }

        // Get the resolution id
        String resolutionId = presenterFigure.getDocumentInfo().getResolutionId();

        // Get the resolution
        Meeting resolution = ResolutionRegistry.getResolution(resolutionId);

        // Check if resolution not published
        if ((resolution == null) || !resolution.isPublished() || !resolution.isUserVoter()) {
            // A missing, unpublished or non-voter resolution always ends with a reset, disabled
            // presenter.
            presenter.reset();
            presenter.setEnabled(false);
            return;
        }

        // Boolean vote cast
        boolean isVoteCast = presenterFigure.getVoteStatus() == 0;

        // When a vote is cast, the presenter stays on only if it holds at least one vote.
        // Otherwise it is reset and turned off.
        if (isVoteCast) {
            // If already voted - turn the presenter on with the back-to-document action
            if (presenter.getVoteCount() > 0) {
                presenter.setAction(VoteAction.BACK_TO_DOCUMENT);
                presenter.setEnabled(true);
            }
            else {
                // No vote count here - reset and disable the presenter
                presenter.reset();
                presenter.setEnabled(false);
            }
        }
        else {
            // Leave a dragged presenter that is already casting a vote untouched
            if ((presenter.getAction() != VoteAction.CAST_MY_VOTE)
                    || !presenter.isDragged())
            {
                // Turn on the presenter
                presenter.reset();
                presenter.setAction(VoteAction.CAST_MY_VOTE);
                presenter.setEnabled(true);
            }
        }

    }
}
