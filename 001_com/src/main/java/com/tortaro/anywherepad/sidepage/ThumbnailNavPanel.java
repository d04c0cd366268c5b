/*
 * Horizontal strip of four icon buttons, ordered previous page, previous document, next document,
 * next page. Each click is forwarded as that button's NavigationStep to at most one
 * NavigationListener. SideViewerPanel builds it through create, sets the listener and enables each
 * button from the page registry; clicks made before a listener is set are dropped.
 */
package com.tortaro.anywherepad.sidepage;

import java.util.Optional;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.autocomplete.BarPainter;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.pad.page.index.NavigationStep;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Navigation panel that hosts the previous/next page and document buttons shown by
 * the side viewer. The buttons simply delegate the requested navigation step to a
 * listener so that the side viewer can react when the buttons are pressed.
 */
public final class ThumbnailNavPanel extends Composite {
    /**
     * Each step has three images: normal, a selected variant used as the hover image, and
     * disabled.
     */
    private static final ImageResource PREV_PAGE_IMAGE =
            new ImageResource("thumb_nav_prev_page.png"); //$NON-NLS-1$
    private static final ImageResource PREV_PAGE_SELECTED_IMAGE =
            new ImageResource("thumb_nav_prev_page_selected.png"); //$NON-NLS-1$
    private static final ImageResource PREV_PAGE_DISABLED_IMAGE =
            new ImageResource("thumb_nav_prev_page_disabled.png"); //$NON-NLS-1$
    private static final ImageResource NEXT_PAGE_IMAGE =
            new ImageResource("thumb_nav_next_page.png"); //$NON-NLS-1$
    private static final ImageResource NEXT_PAGE_SELECTED_IMAGE =
            new ImageResource("thumb_nav_next_page_selected.png"); //$NON-NLS-1$
    private static final ImageResource NEXT_PAGE_DISABLED_IMAGE =
            new ImageResource("thumb_nav_next_page_disabled.png"); //$NON-NLS-1$
    private static final ImageResource PREV_DOC_IMAGE =
            new ImageResource("thumb_nav_prev_doc.png"); //$NON-NLS-1$
    private static final ImageResource PREV_DOC_SELECTED_IMAGE =
            new ImageResource("thumb_nav_prev_doc_selected.png"); //$NON-NLS-1$
    private static final ImageResource PREV_DOC_DISABLED_IMAGE =
            new ImageResource("thumb_nav_prev_doc_disabled.png"); //$NON-NLS-1$
    private static final ImageResource NEXT_DOC_IMAGE =
            new ImageResource("thumb_nav_next_doc.png"); //$NON-NLS-1$
    private static final ImageResource NEXT_DOC_SELECTED_IMAGE =
            new ImageResource("thumb_nav_next_doc_selected.png"); //$NON-NLS-1$
    private static final ImageResource NEXT_DOC_DISABLED_IMAGE =
            new ImageResource("thumb_nav_next_doc_disabled.png"); //$NON-NLS-1$

    private final StyledButton prevPageButton;
    private final StyledButton nextPageButton;
    private final StyledButton prevDocButton;
    private final StyledButton nextDocButton;
    private Optional<NavigationListener> listener = Optional.empty();

    private ThumbnailNavPanel(Composite parent, int style) {
        super(parent, style);
        // The background and button colours come from the side page list's highlight colour, with
        // a BarPainter paint listener in the divider colour.
        setBackground(SidePageListView.highlightColor.getColor());
        addPaintListener(new BarPainter(
                1, Theme.viewerToolbarDividerColor.getColor()));
        // FillLayout gives the four buttons equal widths inside a scaled five-pixel margin on
        // every side.
        final FillLayout layout = new FillLayout(SWT.HORIZONTAL);
        layout.marginWidth = DisplayScale.scale(5);
        layout.marginHeight = DisplayScale.scale(5);
        setLayout(layout);

        // Creation order fixes the left-to-right order in the FillLayout.
        prevPageButton = createNavButton(this, NavigationStep.PREV_PAGE, PREV_PAGE_IMAGE, PREV_PAGE_SELECTED_IMAGE, PREV_PAGE_DISABLED_IMAGE, UiText.HELP_TOOLTIP_NAV_PREV_PAGE);
        prevDocButton = createNavButton(this, NavigationStep.PREV_DOC, PREV_DOC_IMAGE, PREV_DOC_SELECTED_IMAGE, PREV_DOC_DISABLED_IMAGE, UiText.HELP_TOOLTIP_NAV_PREV_DOC);
        nextDocButton = createNavButton(this, NavigationStep.NEXT_DOC, NEXT_DOC_IMAGE, NEXT_DOC_SELECTED_IMAGE, NEXT_DOC_DISABLED_IMAGE, UiText.HELP_TOOLTIP_NAV_NEXT_DOC);
        nextPageButton = createNavButton(this, NavigationStep.NEXT_PAGE, NEXT_PAGE_IMAGE, NEXT_PAGE_SELECTED_IMAGE, NEXT_PAGE_DISABLED_IMAGE, UiText.HELP_TOOLTIP_NAV_NEXT_PAGE);
    }

    /** Create a styled navigation button that forwards clicks through the listener. */
    private StyledButton createNavButton(Composite parent, NavigationStep step, ImageResource image,
            ImageResource hoverImage, ImageResource disabledImage, UiText tooltip) {
        // The label is empty so only the state images show; the normal image fills three of the
        // five state slots, with the disabled image second and the selected image fourth.
        final StyledButton button = new StyledButton(parent, SWT.TRANSPARENT);
        button.resetPadding();
        button.setLabelText("");
        button.applyColorSet(SidePageListView.highlightColor);
        button.setStateImages(image, disabledImage, image, hoverImage, image);
        button.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        button.setToolTipText(tooltip.getText());
        button.setFocusable(true);
        // Each button captures its own step, so the listener learns which button was pressed.
        button.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> notifyListener(step)));
        return button;
    }

    private final void notifyListener(NavigationStep step) {
        // Does nothing while no listener is set.
        listener.ifPresent(current -> current.onNavigate(step));
    }

    /** Register the listener that will react to button presses. */
    public void setListener(NavigationListener navigationListener) {
        // Replaces any earlier listener; Optional.of throws NullPointerException for null, so a
        // listener cannot be cleared this way.
        this.listener = Optional.of(navigationListener);
    }

    /** Enable or disable the navigation buttons based on the available options. */
    public void setButtonsEnabled(
            boolean canPrevPage, boolean canNextPage, boolean canPrevDoc, boolean canNextDoc) {
        // The parameter order differs from the on-screen order: page flags come first, then
        // document flags.
        prevPageButton.setEnabled(canPrevPage);
        nextPageButton.setEnabled(canNextPage);
        prevDocButton.setEnabled(canPrevDoc);
        nextDocButton.setEnabled(canNextDoc);
    }

    /**
     * Factory that fixes the style to SWT.NONE, since the constructor is private.
     */
    public static ThumbnailNavPanel create(Composite parent) {
        return new ThumbnailNavPanel(parent, SWT.NONE);
    }
}
