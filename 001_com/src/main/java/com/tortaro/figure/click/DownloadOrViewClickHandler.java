package com.tortaro.figure.click;

import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionDownloadEvent;
import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.resolution.list.ResolutionListPanel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;

/**
 * Handles viewing or downloading of an APE file.
 */
public class DownloadOrViewClickHandler extends FigureClickHandler {

    private ResolutionListPanel menu;
    /**
     * Lookup key into ResolutionRegistry. The resolution is fetched again on every click instead
     * of being held here.
     */
    private String documentId;

    /**
     * Constructor
     * @param referenceFigure - figure to which the event is applied
     * @param menu - parent menu
     * @param documentReference - GUID of the APE
     */
    public DownloadOrViewClickHandler(Figure referenceFigure, ResolutionListPanel menu, String documentReference) {
        this(referenceFigure, menu, documentReference, false);
    }

    /**
     * 
     * Constructor
     * @param referenceFigure - figure to which the event is applied
     * @param menu - parent menu
     * @param documentReference - GUID of the APE
     */
    public DownloadOrViewClickHandler(Figure referenceFigure, ResolutionListPanel menu, String documentReference, boolean hoverEnabled, Figure... hoverFigures) {
        super(referenceFigure, hoverEnabled, hoverFigures);
        this.menu = menu;
        this.documentId = documentReference;
    }

    @Override
    protected void performAction() {
        downloadOrView();
    }

    /**
     * Gets the APE model, then downloads or views it, depending on the status.
     */
    private void downloadOrView() {
        // Nothing happens if the registry holds no resolution under this reference.
        Resolution resolution = findResolution();
        if (resolution != null) {
            // An unflagged, hidden resolution is downloaded in full. Every other resolution opens
            // in view mode and passes along its selected state.
            if (!resolution.isFlagged() && resolution.isHidden()) {
                Application.raiseEvent(Events.newUIEvent(VotingEvent.CLICK_DOWNLOAD, new ResolutionDownloadEvent(documentId, DownloadAction.ALL, false), IModel.class)
                       .build());
            } else {
                Application.raiseEvent(Events.newUIEvent(VotingEvent.CLICK_VIEW, new ResolutionDownloadEvent(documentId, DownloadAction.RESOLUTION_VIEW, resolution.isSelected()), IModel.class)
                        .build());
            }
        }
    }

    private Resolution findResolution() {
        // May return null, which downloadOrView treats as nothing to do.
        return ResolutionRegistry.getResolutionByReference(documentId);
    }

    @Override
    public void onRightClick(MouseEvent me) {
        super.onRightClick(me);
        // The runner lets the menu trigger the same download-or-view as a left click.
        menu.openResolution(me.x, me.y, findResolution(), new ClickActionRunner(this));
    }
}
