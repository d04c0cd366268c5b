/*
 * Builds the viewer's toolbar once, in its constructor, as a fixed sequence of controls separated
 * by dividers, each control created with the same event manager and viewer data. The mode read at
 * construction chooses between the meeting group (attendees, invite, screen share) and the
 * library-only annotation filter. The engine's milestone number decides whether the web browser
 * button appears. Controls that are not created stay null, so callers of the getters must allow
 * for null. The two overrides at the end supply the background image and height.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.Toolbar;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.viewer.AgendaListToggleButton;
import com.tortaro.owlpad.ui.toolbar.viewer.AnnotationFilterToggleButton;
import com.tortaro.owlpad.ui.toolbar.viewer.AttendeeListToggleButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ColorPickerButton;
import com.tortaro.owlpad.ui.toolbar.viewer.EraserButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ExitMeetingButton;
import com.tortaro.owlpad.ui.toolbar.viewer.FitPageButton;
import com.tortaro.owlpad.ui.toolbar.viewer.FitWidthButton;
import com.tortaro.owlpad.ui.toolbar.viewer.FreehandButton;
import com.tortaro.owlpad.ui.toolbar.viewer.GoBackButton;
import com.tortaro.owlpad.ui.toolbar.viewer.HighlightButton;
import com.tortaro.owlpad.ui.toolbar.viewer.InviteParticipantsToggleButton;
import com.tortaro.owlpad.ui.toolbar.viewer.LaserPointerButton;
import com.tortaro.owlpad.ui.toolbar.viewer.NextPageButton;
import com.tortaro.owlpad.ui.toolbar.viewer.NoteButton;
import com.tortaro.owlpad.ui.toolbar.viewer.PageNoLabel;
import com.tortaro.owlpad.ui.toolbar.viewer.PageNoTextBox;
import com.tortaro.owlpad.ui.toolbar.viewer.PanButton;
import com.tortaro.owlpad.ui.toolbar.viewer.PreviousPageButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ScreenShareToggleButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ThumbsViewToggleButton;
import com.tortaro.owlpad.ui.toolbar.viewer.UndoButton;
import com.tortaro.owlpad.ui.toolbar.viewer.WebBrowserButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ZoomLevelComboBox;

import java.awt.Image;

import javax.swing.ToolTipManager;

public class ViewerToolbar extends Toolbar implements ViewerComponent {
    private static final long serialVersionUID = -6464357996992726163L;
    /**
     * Returned by getToolbarHeight, one less than the DIVIDER_HEIGHT passed to each divider.
     */
    public static final int TOOLBAR_HEIGHT = 39;
    public static final int DIVIDER_HEIGHT = 40;

    /**
     * Every control field is final, so each constructor path assigns it exactly once, either to a
     * control or to null.
     */
    private final ThumbsViewToggleButton thumbsViewToggleButton;
    private final AgendaListToggleButton agendaListToggleButton;
    private final GoBackButton goBackButton;
    private final PreviousPageButton previousPageButton;
    private final NextPageButton nextPageButton;
    private final PageNoTextBox pageNoTextBox;
    private final PageNoLabel pageNoLabel;
    private final ZoomLevelComboBox zoomLevelComboBox;
    private final FitPageButton fitPageButton;
    private final FitWidthButton fitWidthButton;
    private final AttendeeListToggleButton attendeesButton;
    private final InviteParticipantsToggleButton inviteButton;
    private final ScreenShareToggleButton screenShareButton;

    private final UndoButton undoButton;
    private final PanButton panButton;
    private final LaserPointerButton laserPointerButton;
    private final EraserButton eraserButton;
    private final FreehandButton freehandButton;
    private final HighlightButton highlightButton;
    private final NoteButton noteButton;
    private final ColorPickerButton colorPickerButton;

    // library mode only
    private final AnnotationFilterToggleButton annotationFilterButton;

    private final WebBrowserButton browserButton;

    private final ExitMeetingButton exitMeetingButton;

    private final ViewerData data;
    private final ViewerEventManager eventManager;

    /**
     * In meeting mode with milestone 5 the order is thumbs, agenda, page box, page label, divider,
     * zoom, fit page, fit width, divider, attendees, invite, screen share, divider, pan, laser,
     * undo, eraser, freehand, highlight, note, color picker, browser, divider, exit. Library mode
     * drops the attendees group and its divider and puts the annotation filter before exit.
     */
    public ViewerToolbar(ViewerData data, ViewerEventManager eventManager) {
        this.data = data;
        this.eventManager = eventManager;

        // Read once, so a later mode change does not add or remove the mode-specific buttons.
        boolean isLibraryMode = this.data.getMode().isLibrary();

        thumbsViewToggleButton = new ThumbsViewToggleButton(eventManager, data);
        thumbsViewToggleButton.setEnabled(true);
        // Starts enabled and selected; this class does not change either state again.
        thumbsViewToggleButton.setSelected(true);
        add(thumbsViewToggleButton);

        agendaListToggleButton = new AgendaListToggleButton(eventManager, data);
        // Enabled only if the data reports an agenda at construction time; nothing here checks
        // again.
        agendaListToggleButton.setEnabled(this.data.hasAgenda());
        add(agendaListToggleButton);

        // Always null, as are the previous and next page buttons below, so their getters return
        // null.
        goBackButton = null;

        // not used
        previousPageButton = null;

        // not used
        nextPageButton = null;

        pageNoTextBox = new PageNoTextBox(eventManager, data);
        add(pageNoTextBox);

        pageNoLabel = new PageNoLabel(eventManager, data);
        add(pageNoLabel);

        // Meeting mode ends up with four dividers and library mode with three, because the meeting
        // group adds its own trailing divider.
        addDivider(DIVIDER_HEIGHT, ToolbarUtils.DIVIDER_VIEWER);

        zoomLevelComboBox = new ZoomLevelComboBox(eventManager, data);
        add(zoomLevelComboBox);

        fitPageButton = new FitPageButton(eventManager, data);
        fitPageButton.setEnabled(true);
        add(fitPageButton);

        fitWidthButton = new FitWidthButton(eventManager, data);
        fitWidthButton.setEnabled(true);
        add(fitWidthButton);

        addDivider(DIVIDER_HEIGHT, ToolbarUtils.DIVIDER_VIEWER);

        // Library mode skips the attendees, invite and screen share buttons and their divider,
        // leaving those fields null.
        if (isLibraryMode) {
            attendeesButton = null;
            inviteButton = null;
            screenShareButton = null;
        } else {
            // Outside library mode the three toggles are added enabled, followed by a divider
            // before the pan button.
            attendeesButton = new AttendeeListToggleButton(eventManager, data);
            attendeesButton.setEnabled(true);
            add(attendeesButton);

            inviteButton = new InviteParticipantsToggleButton(eventManager, data);
            inviteButton.setEnabled(true);
            add(inviteButton);

            screenShareButton = new ScreenShareToggleButton(eventManager, data);
            screenShareButton.setEnabled(true);
            add(screenShareButton);

            addDivider(DIVIDER_HEIGHT, ToolbarUtils.DIVIDER_VIEWER);
        }

        // Pan starts selected; no other button in this group is selected here.
        panButton = new PanButton(eventManager, data);
        panButton.setEnabled(true);
        panButton.setSelected(true);
        add(panButton);

        laserPointerButton = new LaserPointerButton(eventManager, data);
        // Laser pointer and undo start disabled and stay so unless other code enables them through
        // their getters.
        laserPointerButton.setEnabled(false);
        add(laserPointerButton);

        undoButton = new UndoButton(eventManager, data);
        undoButton.setEnabled(false);
        add(undoButton);

        eraserButton = new EraserButton(eventManager, data);
        eraserButton.setEnabled(true);
        add(eraserButton);

        freehandButton = new FreehandButton(eventManager, data);
        freehandButton.setEnabled(true);
        add(freehandButton);

        highlightButton = new HighlightButton(eventManager, data);
        highlightButton.setEnabled(true);
        add(highlightButton);

        noteButton = new NoteButton(eventManager, data);
        noteButton.setEnabled(true);
        add(noteButton);

        colorPickerButton = new ColorPickerButton(eventManager, data);
        colorPickerButton.setEnabled(true);
        add(colorPickerButton);

        // With a milestone number of 5 or more the browser button is added enabled; otherwise the
        // field is null and no button is added.
        if (AnywherePadEngine.getMilestoneNumber() >= 5) {
            browserButton = new WebBrowserButton(eventManager, data);
            browserButton.setEnabled(true);
            add(browserButton);
        } else {
            browserButton = null;
        }

        // This divider is added in every mode and separates the tools from the filter and exit
        // buttons.
        addDivider(DIVIDER_HEIGHT, ToolbarUtils.DIVIDER_VIEWER);

        // The annotation filter appears only in library mode, the reverse of the meeting-only
        // group above.
        if (isLibraryMode) {
            annotationFilterButton = new AnnotationFilterToggleButton(eventManager, data);
            annotationFilterButton.setEnabled(true);
            add(annotationFilterButton);
        } else {
            annotationFilterButton = null;
        }

        // Exit is added last in every mode.
        exitMeetingButton = new ExitMeetingButton(eventManager, data);
        exitMeetingButton.setEnabled(true);
        add(exitMeetingButton);

        configureTooltips();
    }

    /**
     * ToolTipManager.sharedInstance serves every Swing component in the application, so this 50 ms
     * initial delay also applies to tooltips outside the toolbar, and each new toolbar sets it
     * again.
     */
    private void configureTooltips() {
        ToolTipManager mgr = ToolTipManager.sharedInstance();
        int delay = 50;
        mgr.setInitialDelay(delay);
    }

    /**
     * @return the thumbsViewToggleButton
     */
    public ThumbsViewToggleButton getThumbsViewToggleButton() {
        return thumbsViewToggleButton;
    }

    /**
     * @return the agendaListToggleButton
     */
    public AgendaListToggleButton getAgendaListToggleButton() {
        return agendaListToggleButton;
    }

    /**
     * @return the goBackButton
     */
    public GoBackButton getGoBackButton() {
        // Always null, because the constructor never creates this button.
        return goBackButton;
    }

    /**
     * @return the previousPageButton
     */
    public PreviousPageButton getPreviousPageButton() {
        return previousPageButton;
    }

    /**
     * @return the nextPageButton
     */
    public NextPageButton getNextPageButton() {
        return nextPageButton;
    }

    /**
     * @return the pageNoTextBox
     */
    public PageNoTextBox getPageNoTextBox() {
        return pageNoTextBox;
    }

    /**
     * @return the pageNoLabel
     */
    public PageNoLabel getPageNoLabel() {
        return pageNoLabel;
    }

    /**
     * @return the zoomLevelComboBox
     */
    public ZoomLevelComboBox getZoomLevelComboBox() {
        return zoomLevelComboBox;
    }

    /**
     * @return the fitPageButton
     */
    public FitPageButton getFitPageButton() {
        return fitPageButton;
    }

    /**
     * @return the fitWidthButton
     */
    public FitWidthButton getFitWidthButton() {
        return fitWidthButton;
    }

    /**
     * @return the attendeesButton
     */
    public AttendeeListToggleButton getAttendeesButton() {
        // Null in library mode.
        return attendeesButton;
    }

    /**
     * @return the inviteButton
     */
    public InviteParticipantsToggleButton getInviteButton() {
        // Null in library mode.
        return inviteButton;
    }

    /**
     * @return the screenShareButton
     */
    public ScreenShareToggleButton getScreenShareButton() {
        // Null in library mode.
        return screenShareButton;
    }

    /**
     * @return the undoButton
     */
    public UndoButton getUndoButton() {
        return undoButton;
    }

    /**
     * @return the panButton
     */
    public PanButton getPanButton() {
        return panButton;
    }

    /**
     * @return the laserPointerButton
     */
    public final LaserPointerButton getLaserPointerButton() {
        // Declared final, so unlike the other getters subclasses cannot override it.
        return laserPointerButton;
    }

    /**
     * @return the eraserButton
     */
    public EraserButton getEraserButton() {
        return eraserButton;
    }

    /**
     * @return the freehandButton
     */
    public FreehandButton getFreehandButton() {
        return freehandButton;
    }

    /**
     * @return the colorPickerButton
     */
    public ColorPickerButton getColorPickerButton() {
        return colorPickerButton;
    }

    /**
     * Null outside library mode, since the field is only filled when the mode is library.
     */
    public AnnotationFilterToggleButton getAnnotationFilterButton() {
        return annotationFilterButton;
    }

    /**
     * @return the exitMeetingButton
     */
    public ExitMeetingButton getExitMeetingButton() {
        return exitMeetingButton;
    }

    @Override
    protected Image getBGImage() {
        // Supplies the viewer's version of the toolbar background image.
        return ToolbarUtils.BG_VIEWER;
    }

    @Override
    protected int getToolbarHeight() {
        return TOOLBAR_HEIGHT;
    }
}
