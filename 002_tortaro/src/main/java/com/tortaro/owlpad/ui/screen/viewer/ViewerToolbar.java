/*
 * Builds the viewer's toolbar: an exit-meeting button at the left, an expanding spacer, then a
 * right-aligned bar of tool buttons. Which buttons exist depends on the viewer data's mode, on
 * whether it has a meeting cover page, and on the engine's milestone number. Every button gets the
 * same event manager and viewer data, and the constructor fixes each one's starting enabled and
 * selected state. Getters expose most buttons, and several of them can return null depending on
 * how the toolbar was built. Building the toolbar also shortens the tooltip delay for the whole
 * application.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.Toolbar;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.viewer.AgendaListToggleButton;
import com.tortaro.owlpad.ui.toolbar.viewer.AttendeeListToggleButton;
import com.tortaro.owlpad.ui.toolbar.viewer.EraserButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ExitMeetingButton;
import com.tortaro.owlpad.ui.toolbar.viewer.FreehandButton;
import com.tortaro.owlpad.ui.toolbar.viewer.GoBackButton;
import com.tortaro.owlpad.ui.toolbar.viewer.HighlightButton;
import com.tortaro.owlpad.ui.toolbar.viewer.LaserPointerButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ModeToggleBox;
import com.tortaro.owlpad.ui.toolbar.viewer.NextPageButton;
import com.tortaro.owlpad.ui.toolbar.viewer.NoteButton;
import com.tortaro.owlpad.ui.toolbar.viewer.PanButton;
import com.tortaro.owlpad.ui.toolbar.viewer.PreviousPageButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ScreenShareToggleButton;
import com.tortaro.owlpad.ui.toolbar.viewer.UndoButton;
import com.tortaro.owlpad.ui.toolbar.viewer.WebBrowserButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ZoomInButton;
import com.tortaro.owlpad.ui.toolbar.viewer.ZoomOutButton;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;

import javax.swing.ToolTipManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ViewerToolbar extends Toolbar implements ViewerComponent {
  private final Log logger = LogFactory.getLog(ViewerToolbar.class);
  /**
   * Height returned by getToolbarHeight.
   */
  public static final int TOOLBAR_HEIGHT = 39;
  /**
   * Height passed to addDivider for both dividers in the button bar.
   */
  public static final int DIVIDER_HEIGHT = 27;

  private static final long serialVersionUID = -6464357996992726163L;

  private final AgendaListToggleButton agendaListToggleButton;
  private final GoBackButton goBackButton;
  private final PreviousPageButton previousPageButton;
  private final NextPageButton nextPageButton;
  private final ZoomInButton zoomInButton;
  private final ZoomOutButton zoomOutButton;
  private final AttendeeListToggleButton attendeesButton;
  private final ScreenShareToggleButton screenShareButton;
  private final ModeToggleBox modeToggleButton;
  
  private final UndoButton     undoButton;
  private final PanButton      panButton;
  private final LaserPointerButton laserPointerButton;
  private final EraserButton eraserButton;
  private final FreehandButton freehandButton;
  private final HighlightButton highlightButton;
  private final NoteButton noteButton;
  private final WebBrowserButton browserButton;

  private final ExitMeetingButton exitMeetingButton;

  private final Container buttonBar;
  
  private final ViewerData data;
  private final ViewerEventManager eventManager;
  
  
  public ViewerToolbar(ViewerData data, ViewerEventManager eventManager) {
    super();
    this.data = data;
    this.eventManager = eventManager;
    GridBagLayout gridBagLayout = new GridBagLayout();
    setLayout(gridBagLayout);
    // The toolbar and its button bar share this color so the bar blends into the toolbar.
    Color color = new Color(24,42,55);
    setBackground(color);
    // Every tool button except the exit button goes into this container, which then fills one cell
    // of the toolbar's grid.
    buttonBar = new Container();
    // Alignment 2 is FlowLayout.RIGHT, so buttons pack toward the right end of the bar.
    buttonBar.setLayout(new FlowLayout(2));
    buttonBar.setBackground(color);
    
    // Added first with zero weight, so it keeps its preferred width at the left edge.
    exitMeetingButton = new ExitMeetingButton(eventManager, data);
    exitMeetingButton.setEnabled(true);
    GridBagConstraints exitConstraints = new GridBagConstraints();
    exitConstraints.fill = GridBagConstraints.BOTH;
    exitConstraints.weightx = 0;
    add(exitMeetingButton, exitConstraints);

    // spacer between the exit button and the button bar
    GridBagConstraints spacerConstraints = new GridBagConstraints();
    spacerConstraints.fill = GridBagConstraints.BOTH;
    // As the only cell with a non-zero weightx, the spacer takes all extra width, which pushes the
    // button bar to the right end.
    spacerConstraints.weightx = 0.05;
    add(new Container(), spacerConstraints);

    // Library mode leaves out the attendee and laser pointer buttons; a meeting cover page adds
    // the agenda button.
    boolean isLibraryMode = this.data.getMode().isLibrary();
    boolean hasMeetingCover = this.data.hasMeetingCoverPage();
    
    if (hasMeetingCover) {
      agendaListToggleButton = new AgendaListToggleButton(eventManager, data);
      agendaListToggleButton.setEnabled(hasMeetingCover);
      buttonBar.add(agendaListToggleButton);
    } else {
      // Without a cover page this stays null, so getAgendaListToggleButton returns null.
      agendaListToggleButton = null;
    }
    
    // These three are never created, so their getters always return null.
    goBackButton = null;
    previousPageButton = null;
    nextPageButton = null;
    
    if (isLibraryMode) {
      // In library mode both fields are null, and so are their getters' results.
      attendeesButton = null;
      laserPointerButton = null;
    }
    else {
      attendeesButton = new AttendeeListToggleButton(eventManager, data);
      attendeesButton.setEnabled(true);
      buttonBar.add(attendeesButton);
      
      laserPointerButton = new LaserPointerButton(eventManager, data);
      // The laser pointer starts disabled, unlike the attendee button beside it.
      laserPointerButton.setEnabled(false);
      buttonBar.add(laserPointerButton);      
    }
    
    // Buttons appear in the order added, and the two dividers split them into groups: list
    // toggles, then editing tools, then zoom and screen share.
    addDivider(buttonBar, DIVIDER_HEIGHT, ToolbarUtils.DIVIDER_VIEWER);
    
    // add the mode toggle button
    modeToggleButton = new ModeToggleBox(eventManager, data);
    buttonBar.add(modeToggleButton);
    
    undoButton = new UndoButton(eventManager, data);
    // Undo starts disabled.
    undoButton.setEnabled(false);
    buttonBar.add(undoButton);
    
    panButton = new PanButton(eventManager, data);
    panButton.setEnabled(true);
    // Pan is the only button selected at start.
    panButton.setSelected(true);
    buttonBar.add(panButton);

    freehandButton = new FreehandButton(eventManager, data);
    freehandButton.setEnabled(true);
    buttonBar.add(freehandButton);
    
    highlightButton = new HighlightButton(eventManager, data);
    highlightButton.setEnabled(true);
    buttonBar.add(highlightButton);
    
    noteButton = new NoteButton(eventManager, data);
    noteButton.setEnabled(true);
    buttonBar.add(noteButton);
    
    eraserButton = new EraserButton(eventManager, data);
    eraserButton.setEnabled(true);
    buttonBar.add(eraserButton);

    // The browser button exists only when the engine reports a milestone number of at least 5;
    // otherwise the field is null and the bar has no slot for it.
    if (AnywherePadEngine.getMilestoneNumber() >= 5) {
		browserButton = new WebBrowserButton(eventManager, data);
		browserButton.setEnabled(true);
		buttonBar.add(browserButton);
    } else {
        browserButton = null;
    }
    
    addDivider(buttonBar, DIVIDER_HEIGHT, ToolbarUtils.DIVIDER_VIEWER);

    zoomOutButton = new ZoomOutButton(eventManager, data);
    zoomOutButton.setEnabled(true);
    buttonBar.add(zoomOutButton);

    zoomInButton = new ZoomInButton(eventManager, data);
    zoomInButton.setEnabled(true);
    buttonBar.add(zoomInButton);

    screenShareButton = new ScreenShareToggleButton(eventManager, data);
    screenShareButton.setEnabled(true);
    buttonBar.add(screenShareButton);

	// Added last, so the button bar takes the grid cell after the exit button and spacer; weightx
	// 0 keeps it at its preferred width.
	GridBagConstraints buttonBarConstraints = new GridBagConstraints();
	buttonBarConstraints.fill = GridBagConstraints.BOTH;
	buttonBarConstraints.weightx = 0;
	add(buttonBar, buttonBarConstraints);

    // Runs after every button has been added.
    configureTooltips();
  }
  
  private void configureTooltips() {    
    ToolTipManager mgr = ToolTipManager.sharedInstance();    
    // Changes the shared ToolTipManager, so the 50 ms initial delay applies to every tooltip in
    // the application, not only this toolbar's.
    mgr.setInitialDelay(50);    
  }
  

  public AgendaListToggleButton getAgendaListToggleButton() {
    return agendaListToggleButton;
  }

  public GoBackButton getGoBackButton() {
    return goBackButton;
  }

  public PreviousPageButton getPreviousPageButton() {
    return previousPageButton;
  }

  public NextPageButton getNextPageButton() {
    return nextPageButton;
  }

  /**
   * Returns the zoom-in button.
   */
  public ZoomInButton getFitPageButton() {
    return zoomInButton;
  }

  /**
   * Returns the zoom-out button.
   */
  public ZoomOutButton getFitWidthButton() {
    return zoomOutButton;
  }

  /**
   * Null in library mode.
   */
  public AttendeeListToggleButton getAttendeesButton() {
    return attendeesButton;
  }

  public ScreenShareToggleButton getScreenShareButton() {
    return screenShareButton;
  }
  
  public UndoButton getUndoButton() {
    return undoButton;
  }

  public PanButton getPanButton() {
    return panButton;
  }

  /**
   * Null in library mode; being final, it cannot be overridden by subclasses.
   */
  public final LaserPointerButton getLaserPointerButton() {
    return laserPointerButton;
  }

  public EraserButton getEraserButton() {
    return eraserButton;
  }

  public FreehandButton getFreehandButton() {
    return freehandButton;
  }
  
  public ExitMeetingButton getExitMeetingButton() {
    return exitMeetingButton;
  }

  protected Image getBGImage() {
    // Returns the viewer background image kept in ToolbarUtils.
    return ToolbarUtils.BG_VIEWER;
  }
  
  @Override
  protected int getToolbarHeight() {
    return TOOLBAR_HEIGHT;
  }
  
  public Container getButtonBar() {
    return buttonBar;
  }
  
  /**
   * Puts the given text, passed in as an agenda title, on the exit button.
   */
  public void setExitMeetingButtonText(String agendaTitle) {
    this.exitMeetingButton.setText(agendaTitle);
  }
}
