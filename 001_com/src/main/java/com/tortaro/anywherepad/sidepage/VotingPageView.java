package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.azelf.core.Application;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Side page view for resolution pages. Shows a placeholder thumbnail chosen from the user's role and the state of the
 * resolution, and registers itself as a view with the application.
 */
public class VotingPageView extends SidePageView {

    /** Key of the resolution layer */
    protected static final String LAYER_RESOLUTION_KEY = "layer_resolution_key";

    /* Id under which this view is registered */
    private final String thumbnailViewId = "THUMB-RES" + AppConstants.HYPHEN_TOKEN + getResolutionId();

    // The placeholder thumbnail shown for the resolution
    private Image thumbnail;

    public VotingPageView(SidePageListView pageListView, DocumentViewerData model, EventDispatcher renderer, int pageIndex, AnnotationRenderer theStyle) {
        super(pageListView, model, renderer, pageIndex, theStyle);

        // thumbnailViewId is assigned only after super(...) returns, so the view is registered
        // here; dispose removes the view under the same id.
        Application.registerView(thumbnailViewId, this);

    }

    /**
     * @return the resolution id, taken from the page type
     */
    public String getResolutionId() {
        // Removes every occurrence of "RESOLUTION" plus the hyphen token, not just a leading one.
        // A page type without it comes back unchanged and is used as the id.
        return getPage().getPageType().replace("RESOLUTION" + AppConstants.HYPHEN_TOKEN, "");
    }

    /**
     * Replaces the thumbnail shown by this view
     * 
     * @param image
     *            the new thumbnail
     */
    public void setThumbnailImage(final Image image) {
        // dispose the previous thumbnail
        if (thumbnail != null) {
            // The view owns the image it is given. It is disposed on the next call or in dispose,
            // so callers must not dispose it themselves.
            thumbnail.dispose();
            thumbnail = null;
        }

        thumbnail = image;
    }// setThumbnailImage

    @Override
    protected void paintFigure(Graphics graphics) {
        // Validating first lays out pageFigure, so the border rectangles below are built from its
        // current bounds.
        pageFigure.validate();

        // If this is the current page, draw a differently coloured border around it.
        final Rectangle innerBorderRect = new Rectangle(pageFigure.getBounds()).expand(selBorderInnerWidth, selBorderInnerWidth);
        final Rectangle outerBorderRect = new Rectangle(innerBorderRect).expand(selBorderOuterWidth, selBorderOuterWidth);

        // Only the current page gets the selection-coloured outer ring. Other pages fill both
        // rings with the list background, which paints over any earlier ring.
        if (getPageIndex() == getDocumentViewer().getCurrentPageIndex()) {
            graphics.setBackgroundColor(selectionColor.getColor());
            graphics.fillRoundRectangle(outerBorderRect, selBorderArc, selBorderArc);
            graphics.setBackgroundColor(SidePageListView.highlightColor.getColor());
            graphics.fillRoundRectangle(innerBorderRect, selBorderArc, selBorderArc);
        } else {
            graphics.setBackgroundColor(SidePageListView.highlightColor.getColor());
            graphics.fillRoundRectangle(innerBorderRect, selBorderArc, selBorderArc);
            graphics.fillRoundRectangle(outerBorderRect, selBorderArc, selBorderArc);
        }

        // All we're doing now is drawing the smaller image within PageFigure.
        graphics.translate(getBounds().x, getBounds().y);

        Dimension size = new Dimension(getPage().getCropWidth(), getPage().getCropHeight());
        // Unlike the base view, the placeholder is built on first paint without the loader and
        // kept until it is replaced or disposed.
        if (thumbnail == null) {
            thumbnail = createThumbnail();
            thumbnail.setBackground(FALLBACK_IMAGE.getColor());
        }
        graphics.setForegroundColor(FALLBACK_IMAGE.getColor());
        graphics.setFont(SwtUiUtils.getScaledFontStyled(Theme.fontSizeContent, SWT.BOLD));

        drawPageNumber(graphics, size, String.valueOf(getDocumentViewer().getDisplayPageNumber(getPageIndex())));

        // We draw the image where it should go ...
        // Note the center
        int x = (getBounds().width - size.width) / 2;
        // Centres the image. For bounds of 200x300 and a 160x200 crop, x = 20 and y = 50.
        int y = (getBounds().height - size.height) / 2;
        graphics.drawImage(this.thumbnail, x, y);

    }

    @Override
    public void dispose() {
        // Frees the placeholder and removes the id registered in the constructor before the base
        // class releases its own resources.
        if (thumbnail != null) {
            thumbnail.dispose();
            thumbnail = null;
        }

        Application.getLiaison().getViewManager().removeView(thumbnailViewId);

        super.dispose();
    }// dispose

    @Override
    public void repaintPage() {
        // The base call drops only the base class's thumbnail, so the placeholder held here
        // survives a repaint request.
        super.repaintPage();
    }// repaintPage

    /**
     * Finds the resolution associated with this view
     * 
     * @return the resolution associated with the view
     */
    private Meeting findResolution() {
        // Returns null when the registry has no resolution for this id; createThumbnail then keeps
        // its default placeholder.
        return ResolutionRegistry.getResolution(getResolutionId());
    }

    private Image createThumbnail() {
        // Used when no resolution is found, and for users without access while voting is closed.
        String id = "RES_THUMB_NO_BUTTONS_NO_RESULTS";
        final int width = getPage().getCropWidth();
        final int height = getPage().getCropHeight();
        final Meeting resolution = findResolution();
        if (resolution != null) {
            boolean isOrganiser = false;
            final String userId = AppContext.getLoginUser().getUserId();
            // The user counts as organiser if any organiser has the login user's id. The loop
            // stops at the first match.
            for (Organiser organiser : resolution.getOrganisers()) {
                if (organiser.getUserId().equals(userId)) {
                    isOrganiser = true;
                    break;
                }
            }
            boolean hasAccess = MeetingRoleChecker.canStartMediaStreaming(isOrganiser, getDocumentViewer().getDocumentInfo().getRoleId());
            boolean votingOpen = resolution.isVotingVisible();
            boolean hideResults = AppContext.isHideResultsFromVoters();
            // showResults is read only in the branch for users without access, so there it equals
            // isShowOfHands && hideResults.
            boolean showResults = resolution.isShowOfHands() && (hideResults || hasAccess);
            // pick the placeholder by role and resolution state
            if (hasAccess) {
                // Users with access always get a placeholder with buttons; the voting state
                // decides whether results are shown.
                id = votingOpen ? "RES_THUMB_WITH_BUTTONS_AND_RESULTS" : "RES_THUMB_WITH_BUTTONS_NO_RESULTS";
            } else {
                id = votingOpen ? (showResults ? "RES_THUMB_NO_BUTTONS_WITH_RESULTS" : "RES_THUMB_NO_BUTTONS_NO_VOTERS")
                        : "RES_THUMB_NO_BUTTONS_NO_RESULTS";
            }
        }
        // The placeholder is loaded at the page's crop size, the same size that paintFigure
        // centres.
        return ResolutionUi.loadThumbImage(id, width, height);
    }

}// VotingPageView
