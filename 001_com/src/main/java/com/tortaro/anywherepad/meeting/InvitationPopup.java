/*
 * Shows a meeting invitation as an application-modal, trimless shell over an overlay on the main
 * shell. The shell is shaped and painted from theme resources and holds a heading, optional title,
 * inviter and schedule rows, and a join button in a two-column grid. show() records the popup in a
 * static slot that hide, redrawPopup, isShowing and the model accessors all go through.
 * Separately, a static semaphore with no initial permits decides who owns the popup: release adds
 * a permit, tryAcquire drains them, and awaitAcquire polls from a background thread.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.response.RemoteMeetingResponse;
import com.tortaro.anywherepad.meeting3.ScheduleFormatterType;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.ShellManager;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.wrap.TextWrapper2;

import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Popup window that shows the details of a meeting invitation.
 * 
 */
public class InvitationPopup {
  private static final Logger LOG = LoggerFactory.getLogger(InvitationPopup.class);

  RemoteMeetingResponse meetingModel;

  Shell popupShell;
  private Shell parentShell;

  private Button joinButton;

  final Cursor handCursor = CursorFactory.getCursor(SWT.CURSOR_HAND);

  /**
   * These four package-visible values are read from Messages once, when the class loads, not per
   * popup.
   */
  static final int CLOSE_BUTTON_START_X = Messages.getIntValue("invitation_popup.close_button_start_x");
  static final int CLOSE_BUTTON_END_X = Messages.getIntValue("invitation_popup.close_button_end_x");
  static final int CLOSE_BUTTON_START_Y = Messages.getIntValue("invitation_popup.close_button_start_y");
  static final int CLOSE_BUTTON_END_Y = Messages.getIntValue("invitation_popup.close_button_end_y");

  private static final Font titleFont = SwtUiUtils.getDefaultFont();
  private static final Font labelFont = SwtUiUtils.getBodyFont();
  private static final int BUTTON_PADDING = 50;
  private static final ColorResource foregroundColor = Theme.invitationPopupTextColor;

  /**
   * Set by show and cleared by hide; the static methods only ever reach the most recently shown
   * popup.
   */
  private static InvitationPopup INSTANCE;

  /**
   * Both lists run in insertion order from the shell's dispose listener; close callbacks run only
   * while dismissed is false.
   */
  private final Collection<Runnable> closeCallbacks;
  private final Collection<Runnable> disposeCallbacks;
  /**
   * Reset to false on every show; the dispose listener reads it to decide whether close callbacks
   * run.
   */
  boolean dismissed;

  private Label valueLabel;
  private ShellManager positioner;
  /**
   * Starts with zero permits, so tryAcquire fails until release has been called at least once;
   * shared by every instance.
   */
  private static final Semaphore acquired = new Semaphore(0);
  private final TextWrapper2 textFormatter;
 

  public InvitationPopup(RemoteMeetingResponse meetingModel) {
    this.meetingModel = meetingModel;

    closeCallbacks = new ArrayList<>();
    disposeCallbacks = new ArrayList<>();

    // labels only have one line
    textFormatter = TextWrapper2.createSWT(labelFont, Messages.getIntValue("invitation_popup.detail_width"))
            .maxLines(1)
            .build();    
  }

  /**
   * Null is rejected here, so the dispose listener never meets a null entry.
   */
  public void addCloseCallback(Runnable f) {
    closeCallbacks.add(Objects.requireNonNull(f));
  }

  public void addDisposeCallback(Runnable f) {
    disposeCallbacks.add(Objects.requireNonNull(f));
  }

  /**
   * Displays the popup with the given details.
   */
  public void show() {
    // Replaces any earlier popup in the static slot; from here on, the static calls act on this
    // popup only.
    INSTANCE = this;
    dismissed = false;
    // createShell must run first: it makes popupShell, which populateDetails fills, and the
    // positioner that openPrompts is called on.
    createShell();
    populateDetails();
    positioner.openPrompts();
  }

  /**
   * Creates the popup as a child of an overlay shell over the main shell, clips it to the theme
   * region and paints the invitation image as its background.
   */
  private void createShell() {
    Shell mainShell = SwtUtils.getMainShell();
    positioner = new ShellManager(mainShell);

    Image image = Theme.inviteLetterImage.getImage();
    ImageData imageData = image.getImageData();

    parentShell = SwtUiUtils.createOverlayShell(mainShell);

    popupShell = new Shell(parentShell, SWT.NO_TRIM | SWT.APPLICATION_MODAL);
    popupShell.setRegion(Theme.inviteLetterRegion);
    // Size covers the image's offset plus its extent; e.g. an image at x 10 with width 400 gives a
    // shell 410 wide.
    popupShell.setSize(imageData.x + imageData.width, imageData.y + imageData.height);
    popupShell.setBackgroundImage(image);

    Listener l = createMouseListener(image, imageData);
    popupShell.addListener(SWT.MouseUp, l);
    popupShell.addListener(SWT.Paint, l);
    popupShell.addListener(SWT.Traverse, l);
    popupShell.addMouseMoveListener(createMouseMoveListener());

    // Two columns: a fixed-width caption on the left and its value on the right, while the
    // heading, spacers and button span both.
    GridLayout gl = SwtUiUtils.createSpacedGridLayout(2);

    gl.marginTop = Messages.getIntValue("invitation_popup.top_margin");

    gl.marginLeft = Messages.getIntValue("invitation_popup.left_margin");

    gl.marginRight = Messages.getIntValue("invitation_popup.right_margin");

    gl.verticalSpacing = Messages.getIntValue("invitation_popup.vertical_spacing");

    popupShell.setLayout(gl);
    // INHERIT_FORCE makes the child widgets show the shell's background image instead of painting
    // their own.
    popupShell.setBackgroundMode(SWT.INHERIT_FORCE);

    // Fires however the shell is disposed; close callbacks, when they run, always come before the
    // dispose callbacks.
    popupShell.addDisposeListener(event -> {
      // don't fire the close callbacks if the popup was dismissed
      if (!dismissed)
        closeCallbacks.forEach(Runnable::run);

      disposeCallbacks.forEach(Runnable::run);
    });

    // Centralized the popup on the main shell
    SwtUtils.centerControlOnShell(mainShell, popupShell);

    positioner.attach(parentShell);
    positioner.attach(popupShell);
  }

  /**
   * Populates the popup with the details of the meeting.
   */
  private void populateDetails() {
	// Every caption label gets this width, which keeps the value column lined up.
	int labelWidth = LayoutDimension.INVITATION_POPUP_LABEL_WIDTH.getDimension();

    // Each row below is added only when its formatted text is non-empty; skipping drops both the
    // caption and value cells, so the grid stays aligned in pairs.
    RemoteMeetingDetails meetingDetails = meetingModel.getMeetingDetails();

    String title = meetingDetails.getDisplayedTitle();
    String inviter = meetingDetails.getHostName();
    String formattedTitle = textFormatter.wrap(title);
    String formattedInviter = textFormatter.wrap(inviter + " (" + meetingDetails.getEmail() + ")");
    // Schedule text does not go through textFormatter, so it isn't cut to one line; its value
    // label uses SWT.WRAP.
    String formattedDetails = ScheduleFormatterType.BLOCK_FORMATTER.formatAsBlock(meetingDetails.getMeetingSchedule());

    // heading
    Label text = new Label(popupShell, SWT.WRAP);
    text.setText(UiText.MEETING_INVITE_INFO.getDisplayText());
    text.setForeground(foregroundColor.getColor());
    text.setFont(titleFont);
    GridData data = SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false);
    data.horizontalSpan = 2;
    text.setLayoutData(data);
    addSpacer();

    // title
    if (StringUtils.isNotEmpty(formattedTitle)) {
      text = new Label(popupShell, SWT.WRAP);
      text.setText(UiText.MEETING_INVITE_TITLE.getDisplayText());
      text.setForeground(foregroundColor.getColor());
      text.setFont(labelFont);
      text.setLayoutData(SwtUiUtils.createGridData(labelWidth, SWT.DEFAULT, false, false));

      valueLabel = new Label(popupShell, SWT.NONE);
      valueLabel.setText(SwtUiUtils.escapeAmpersand(formattedTitle));
      valueLabel.setFont(labelFont);
      valueLabel.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));
    }

    // inviter details
    if (StringUtils.isNotEmpty(formattedInviter)) {
      text = new Label(popupShell, SWT.WRAP);
      text.setText(UiText.MEETING_INVITE_INVITER.getDisplayText());
      text.setForeground(foregroundColor.getColor());
      text.setFont(labelFont);
      text.setLayoutData(SwtUiUtils.createGridData(labelWidth, SWT.DEFAULT, false, false));

      Label detail = new Label(popupShell, SWT.NONE);
      detail.setText(SwtUiUtils.escapeAmpersand(formattedInviter));
      detail.setFont(labelFont);
      detail.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));
    }

    // meeting details
    if (StringUtils.isNotEmpty(formattedDetails)) {
      text = new Label(popupShell, SWT.WRAP);
      text.setText(UiText.MEETING_INVITE_DATE.getDisplayText());
      text.setForeground(foregroundColor.getColor());
      text.setFont(labelFont);
      text.setLayoutData(SwtUiUtils.createGridData(labelWidth, SWT.DEFAULT, false, false));

      Label detail = new Label(popupShell, SWT.WRAP);
      detail.setText(formattedDetails);
      detail.setFont(labelFont);
      detail.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));
    }

    addJoinButton(popupShell);
  }

  /**
   * Width is the measured button text plus BUTTON_PADDING; e.g. text 120 px wide gives a 170 px
   * button, centred across both columns.
   */
  private void addJoinButton(Composite parent) {
    addSpacer(); // spacer to separate button

    joinButton = new Button(parent, SWT.NONE);
    joinButton.setText(UiText.JOIN_MEETING_NOW.getDisplayText());
    joinButton.addSelectionListener(new JoinSelectionListener(this));
    joinButton.setFont(labelFont);
    GridData data = SwtUiUtils.createGridData(
        SwtUiUtils.measureTextWidth(joinButton.getText(), joinButton.getFont()) + BUTTON_PADDING,
        Theme.buttonHeight, false, false);
    data.horizontalSpan = 2;
    data.horizontalAlignment = SWT.CENTER;
    joinButton.setLayoutData(data);
    joinButton.setCursor(handCursor);
  }

  private void addSpacer() {
    Label label = new Label(popupShell, SWT.NONE);
    GridData data = SwtUiUtils.createGridData(SWT.DEFAULT, SWT.NONE, true, false);
    data.horizontalSpan = 2;
    data.verticalIndent = Messages.getIntValue("invitation_popup.spacer_vertical_indent");
    label.setLayoutData(data);
  }

  /**
   * Creates the listener for mouse, paint and traverse events on the popup.
   */
  private Listener createMouseListener(Image image, ImageData imageData) {
    return new PaintClickListener(this, image, imageData);
  }

  private MouseMoveListener createMouseMoveListener() {
    return new CursorMoveListener(this);
  }

  /**
   * Redraws the popup if it is showing and not disposed.
   */
  public static void redrawPopup() {
    if (INSTANCE != null && !INSTANCE.popupShell.isDisposed()) {
      INSTANCE.popupShell.redraw();
    }
  }

  /**
   * Hides the popup.
   */
  public static void hide() {
    // Does nothing when no popup is recorded, so repeated calls change nothing further; clearing
    // INSTANCE makes isShowing return false at once.
    if (INSTANCE != null) {
      INSTANCE.positioner.dispose();
      INSTANCE = null;
      
      // return focus to the main shell
      SwtUtils.getMainShell().setFocus();
    }
  }

  /**
   * Reflects only the static slot: a shell disposed some other way still counts as showing until
   * hide runs.
   */
  public static boolean isShowing() {
    if (INSTANCE == null) {
      return false;
    }
    return true;
  }
  
  /**
   * Gets the meeting details of the meeting the popup is displaying. Only call when
   * InvitationPopup.isShowing() returns true.
   */
  public static RemoteMeetingDetails getMeetingDetails() {
    // Reads the current model, so it reflects any later setMeetingModel call.
    return INSTANCE.meetingModel.getMeetingDetails();
  }

  public static void setMeetingModel(RemoteMeetingResponse meetingModel) {
    // Swaps the model of the recorded popup without rebuilding its labels, so the text on screen
    // stays as first built; a popup must be recorded or this throws.
    INSTANCE.meetingModel = meetingModel;
  }

  /**
   * Tries to mark the invitation popup as being acquired. Runs on the UI thread.
   *
   * @return True if the popup was released before and is now acquired. False otherwise.
   *
   * @see InvitationPopup#release()
   * @see InvitationPopup#awaitAcquire()
   */ 
  public static boolean tryAcquire() {
    // Draining takes every available permit, so one success uses up several releases. E.g. two
    // releases leave 2 permits: the first call drains 2 and returns true, the next drains 0 and
    // returns false.
    if (SwtUtils.isUiThread())
      return acquired.drainPermits() >= 1;
    else {
      // Off the UI thread the drain is handed to runOnUi, and its outcome comes back through an
      // AtomicBoolean, since a lambda cannot assign a local variable.
      AtomicBoolean result = new AtomicBoolean(false);
      SwtUtils.runOnUi(() -> result.set(acquired.drainPermits() >= 1), false);
      return result.get();
    }
  }

  /**
   * Marks the invitation popup as being released, so that it can be acquired. Runs on the UI
   * thread.
   * 
   * @see InvitationPopup#tryAcquire()
   * @see InvitationPopup#awaitAcquire()
   */ 
  public static void release() {
    // Each call adds one permit, either directly on the UI thread or through runOnUi.
    if (SwtUtils.isUiThread())
      acquired.release();
    else
      SwtUtils.runOnUi(acquired::release, false);
  }

  /**
   * Blocks until the invitation popup is acquired. This method MUST NOT be called from the UI
   * thread.
   *
   * @throws InterruptedException The thread could have been interrupted while awaiting acquisition.
   *
   * @see InvitationPopup#tryAcquire()
   * @see InvitationPopup#release()
   */
  public static void awaitAcquire() throws InterruptedException {
    // Refused on the UI thread because the loop below sleeps while waiting on work that has to run
    // on that same thread.
    if (SwtUtils.isUiThread())
      throw new RuntimeException("Waiting until popup is acquired in the UI thread WILL produce a deadlock.");
    else {
      // Polls instead of blocking on the semaphore: each round runs tryAcquire on the UI thread,
      // where it drains directly, then sleeps 250 ms after a miss, so a release can go unseen for
      // up to one sleep.
      AtomicBoolean result = new AtomicBoolean(false);
      // keep trying to acquire in the UI until the result is true
      while (!result.get()) {
        // Try to acquire the popup on the UI thread.
        SwtUtils.runOnUi(() -> result.set(tryAcquire()), false);

        if (!result.get()) {
          // wait before trying again
          Thread.sleep(250);
        }
      }
    }
  }
}
