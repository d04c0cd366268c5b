/*
 * Modal dialog that collects up to five email addresses and invites them to the current viewer's
 * meeting. createContents builds an instruction label, five input fields, a note and Send/Cancel
 * buttons. Both the Send button and the Return key in any field run sendInvites. sendInvites
 * checks and de-duplicates the entries, submits an InviteCallable through RequestSubmitter and
 * blocks on its future, which is also handed to the InterruptibleTask while it waits. The callable
 * calls back into requestInvites, which sends the addresses to the DMS meeting servlet and parses
 * the reply; each submitted attempt ends by clearing the future and closing the dialog.
 */
package com.tortaro.invite;

import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.richtext.BareText;
import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.response.core.common.ParamsDigester;
import com.tortaro.anywherepad.response.core.common.ParamsResponse;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.annotation.colorpicker.InterruptibleTask;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.ui.theme.resource.ColorResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class InviteDialog extends BaseDialogWrapper {

  private static final Logger LOG = LoggerFactory.getLogger(InviteDialog.class);

  /**
   * Filled by addInputField in creation order and read by index 0 to MAX_INVITEES-1 in
   * sendInvites, so it must hold exactly the current fields.
   */
  private ArrayList<Text> inputFields = new ArrayList<>();
  /**
   * Sets both how many input fields createContents builds and how many sendInvites reads.
   */
  private static final int MAX_INVITEES = 5;

  private static final ColorResource instructionColor = Theme.modalFgColor;
  private static final ColorResource noteColor = Theme.modalSubtitleColor;

  private static final ColorResource borderColor = Theme.textFieldBorderColor;
  private static final ColorResource dividerColor = Theme.modalDividerColor;

  private static final int DIVIDER_WIDTH = 720;
  private static final int ROW_HEIGHT = 50;
  private static final int FIELD_WIDTH = 612;

  private static final Font labelFont = SwtUiUtils.getDefaultFont();
  private Text firstInputField;
  /**
   * Receives the in-flight request's future while sendInvites waits, and null once the attempt
   * ends.
   */
  private InterruptibleTask controller;

  public InviteDialog(InterruptibleTask invitingTask) {
    super(SwtUtils.getMainShell(), SWT.CLOSE);
    this.controller = invitingTask;
  }

  private void addButtons(Composite parent) {
    createButtonBar();
    StyledButton sendButton = createButton(UiText.VIEWER_TOOLBAR_INVITE_BUTTON);
    StyledButton cancelButton = createButton(UiText.VIEWER_TOOLBAR_INVITE_BUTTON_CANCEL);

    sendButton.useAlternateColors();
    cancelButton.useDefaultColors();

    sendButton.addSelectionListener(new InviteSendListener(this));
    cancelButton.addSelectionListener(new InviteCancelListener(this));

    parent.addPaintListener(event -> {
      GC gc = event.gc;
      gc.setForeground(dividerColor.getColor());
      // ROW_HEIGHT is 50, so the divider is drawn 25 pixels down, from x 0 to 720.
      int offset = ROW_HEIGHT/2;
      gc.drawLine(0, offset, DIVIDER_WIDTH, offset);
    });
  }

  public Label createLabel(Composite parent) {
    Label label = new Label(parent, SWT.WRAP);
    label.setAlignment(SWT.LEFT);
    label.setLayoutData(SwtUiUtils.createGridData(FIELD_WIDTH, 0, false, false));
    label.setFont(labelFont);
    label.setBackground(parent.getBackground());
    return label;
  }

  public void addInstructionLabel(Composite parent) {
    Label instructionLabel = createLabel(parent);
    instructionLabel.setForeground(instructionColor.getColor());
    instructionLabel.setText(UiText.VIEWER_TOOLBAR_ATTENDEES_INSTRUCTION.getText());
  }

  public void addNoteLabel(Composite parent) {
    Label inviteLabel = createLabel(parent);
    inviteLabel.setForeground(noteColor.getColor());
    inviteLabel.setText(UiText.VIEWER_TOOLBAR_ATTENDEES_NOTE.getText());
  }

  private void clearInputFields() {
    inputFields.clear();
  }

  private Text addInputField(Composite parent) {
    Canvas textFieldWrapper = new Canvas(parent, SWT.NONE);

    textFieldWrapper.setBackground(Theme.textFieldBgColor.getColor());
    textFieldWrapper.setForeground(borderColor.getColor());

    Text input = new Text(textFieldWrapper, SWT.SINGLE);
    input.addMouseListener(new OskClickListener());
    input.setFont(labelFont);
    textFieldWrapper.setLayoutData(SwtUiUtils.createGridData(FIELD_WIDTH, Theme.textboxHeight, false, false));

    input.setLocation(1,2);
    // The wrapper is 612 wide and the text sits at x 1, so a width of 610 leaves one pixel on each
    // side for the border.
    input.setSize(610, input.getLineHeight());
    input.setMessage(UiText.VIEWER_TOOLBAR_INVITE_EMAIL.getText());
    // Caps each entry at 250 characters.
    input.setTextLimit(250);
    input.addPaintListener(new HintTextPainter(input.getFont()));
    input.addKeyListener(new SelectAllKeyListener(input));

    // Border drawn around the text field inside its wrapper
    textFieldWrapper.addPaintListener(e -> {
        Rectangle rect = input.getClientArea();
        // Grows the input's client area by 3 pixels in height and 1 in width, so the rectangle
        // outlines the field rather than overlapping it.
        rect.height += 3;
        rect.width += 1;
        e.gc.drawRectangle(rect);
    });

    input.addTraverseListener(new TraverseKeyListener());
    // Return in any field starts the same send flow as the Send button.
    input.addTraverseListener(event -> {
      if (event.detail == SWT.TRAVERSE_RETURN) {
        sendInvites();
      }
    });

    inputFields.add(input);
    return input;
  }

  private boolean isNotBlank(String str) {
    // Callers pass trimmed text, so an all-whitespace entry is empty here and counts as blank.
    return str != null && !str.isEmpty();
  }

  /**
   * Requires createContents to have run, because it reads MAX_INVITEES fields by index. Blank
   * fields are skipped, and the first invalid or duplicate entry stops the whole send.
   */
  public void sendInvites() {
    // Keeps entry order for the confirmation list. Duplicates are matched ignoring case.
    Set<String> emailSet = new LinkedHashSet<>();

    for (int i = 0; i < MAX_INVITEES; i++) {
      Text input = inputFields.get(i);
      String email = input.getText().trim();

      if (isNotBlank(email)) {
        if (emailSet.stream().anyMatch(email::equalsIgnoreCase)) {
          SwtUtils.focusWidget(input);
          DialogFactory.showErrorDialog(MessageKey.VIEWER_TOOLBAR_MENU_INVITE_DUPLICATE_EMAIL.bindLegacy("\n" + email, email), null);
          // Focus is set again after the error dialog call returns, so the offending field ends up
          // focused.
          SwtUtils.focusWidget(input);
          return;
        }
        if (SwtUiUtils.isValidEmailOrNotify(email)) {
          emailSet.add(email);
        } else {
          SwtUtils.focusWidget(input);
          return;
        }
      }
    }

    // Reached when all five fields are blank after trimming.
    if (emailSet.isEmpty()) {
      DialogFactory.showErrorDialog(MessageKey.VIEWER_TOOLBAR_MENU_INVITE_NO_EMAIL, null);
      return;
    }

    MessageKey confirmDialogMessageKey = null;
    String dialogDetailsString = "";

    String sessionId = SwtUtils.getCurrentViewer().getViewerData().getMeetingId();

    List<String> emailAddressesToSend = new ArrayList<>();

    // With one address the details are just that address and the single-invite message is used.
    // With two, e.g. a@x and b@y, they become "\n- a@x\n- b@y" with the multiple-invite message.
    for (String email : emailSet) {
      emailAddressesToSend.add(email);
      if (emailSet.size() == 1) {
        dialogDetailsString = email;
        confirmDialogMessageKey = MessageKey.VIEWER_TOOLBAR_MENU_INVITE_CONFIRM_SUCCESS_SINGLE;
      } else {
        dialogDetailsString += "\n- " + email;
        confirmDialogMessageKey = MessageKey.VIEWER_TOOLBAR_MENU_INVITE_CONFIRM_SUCCESS_MULTIPLE;
      }
    }

    try {
      Future<?> future = submitInvites(sessionId, emailAddressesToSend);
      // Handing over the future lets the controller reach the request while awaitResult blocks
      // below.
      controller.setFuture(future);
      ParamsResponse response = (ParamsResponse) BuilderFactory.newTaskBuilder(MessageKey.INVITE_PARTICIPANT.getText()).awaitResult(future);

      // A null response from requestInvites fails here and is handled by the general Exception
      // branch.
      if (response.getBooleanStatus()) {
        if (null != confirmDialogMessageKey) {
          new DialogFactory().showDialog(confirmDialogMessageKey.bindLegacy(dialogDetailsString));
        }
      } else {
        DialogFactory.showErrorDialog(MessageKey.UNABLE_TO_INVITE_PARTICIPANTS, new BareText(response.getMessage()));
      }
    } catch (CancellationException e) {
      LOG.info("Future task cancelled.");
    } catch (Exception e) {
      LOG.error("Error while inviting participants.", e);
      DialogFactory.showPlainDialog(MessageKey.INVITE_PARTICIPANTS_ERROR,
          MessageKey.CONTACT_ADMIN_FOR_ASSISTANCE_MESSAGE_WITH_NETWORK_ISSUES);

    } finally {
      // Runs after any outcome of the request, so the controller never keeps a finished future and
      // the dialog always closes. Early validation returns above leave the dialog open.
      controller.setFuture(null);
      close();
    }
  }

  private Future<?> submitInvites(String sessionId, List<String> emailAddresses) {
    return RequestSubmitter.submit(new InviteCallable(this, sessionId, emailAddresses));
  }

  /**
   * Lombok's SneakyThrows lets the checked Exception thrown below escape without a throws clause,
   * and InviteCallable.call passes it on.
   */
  @SneakyThrows
  ParamsResponse requestInvites(String sessionId, String[] emailAddresses) {
    String url = AppContext.getDmsUrl() + "/jsp/dm/servlet/remoteMeetingUtil";

    HashMap<String, String> queryParams = new HashMap<String, String>();
    queryParams.put("SESSION_MEETING_ID", sessionId);
    queryParams.put("ACTION", "ADD_ADHOC_REMOTE_MTG_ATTENDEE");

    HashMap<String, String[]> param = new HashMap<String, String[]>();
    // Sent as an array parameter so all addresses go in one request under the EMAIL name.
    param.put("EMAIL", emailAddresses);

    RequestData data = RequestData.builder().url(url).queryParams(queryParams).arrayParams(param).build();
    HttpURLConnection connection = DmsConnector.openConnection(data);
    try {
      // Any status outside 200 to 299 is turned into an exception carrying the server-unreachable
      // text.
      if (connection.getResponseCode() < 200 || connection.getResponseCode() >= 300) {
        throw new Exception(MessageKey.ERROR_SERVER_UNREACHABLE.getText());
      }

      InputStream inStream = null;

      try {
        // If the normal stream cannot be opened, the error stream is parsed instead.
        inStream = connection.getInputStream();
      } catch (IOException e) {
        LOG.warn("Can't parse meeting invite returned input stream. Returning error stream instead.", e);
        inStream = connection.getErrorStream();
      }

      try {
        return (ParamsResponse)new ParamsDigester().parse(inStream);
      } catch (Exception e) {
        LOG.error(e.getMessage(), e);
      } finally {
        if (inStream != null) {
          try {
            inStream.close();
          } catch (IOException e) {
            LOG.debug("Failed to close meeting invite response stream.", e);
          }
        }
      }

      return null;
    } finally {
      // Disconnects on every path, including the thrown non-2xx case.
      connection.disconnect();
    }
  }

  @Override
  protected void createContents(Composite content) {
    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);

    layout.verticalSpacing = 10;
    content.setLayout(layout);
    content.setBackground(getShell().getBackground());

    addInstructionLabel(content);
    // Without this, a second build would append five more fields after the old ones, and
    // sendInvites would read the first five entries.
    clearInputFields();

    // The first field is kept so onDialogOpened can focus it.
    for (int i = 0; i < MAX_INVITEES; i++) {
      Text inputField = addInputField(content);
      if (i == 0) {
        this.firstInputField = inputField;
      }
    }

    addNoteLabel(content);
    addButtons(content);
  }

  @Override
  protected void onDialogOpened() {
    super.onDialogOpened();
    // Relies on createContents having stored the first field.
    SwtUtils.focusWidget(firstInputField);
  }

  @Override
  protected void centerOnParent(Shell body) {
    // The given shell is centered on the application's main shell, not on any other parent.
    Shell dialogBox = body;
    SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), dialogBox);
  }

  @Override
  protected void configureShell(Shell dialogBox) {
    super.configureShell(dialogBox);
    dialogBox.setBackground(Theme.modalBgColor.getColor());
    dialogBox.setText(UiText.VIEWER_TOOLBAR_INVITE_HEADER.getText());
    dialogBox.setImages(AnywherePadMain.icons);
  }

}
