/*
 * Validates and resolves a person typed in as an external assignee, then passes the resulting
 * Attendee to the subclass's addAssignee. onSave checks the name, then the email; each failed
 * check shows its own warning and stops. It then looks the name up among the people assignable for
 * the document. A match is reused, after confirmation when a non-guest's address differs. Without
 * a match a new Attendee is built. Lookup failures are logged and add nothing.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExternalAssigneeHandler implements ExternalPersonCallback {

  private static final Logger LOG = LoggerFactory.getLogger(ExternalAssigneeHandler.class);

  private final String documentKey;
  /**
   * The people already assigned, used only to reject duplicate names.
   */
  private final List<Attendee> existingAssignees;

  public ExternalAssigneeHandler(String documentKey, List<Attendee> existingAssignees) {
    this.documentKey = Objects.requireNonNull(documentKey);
    this.existingAssignees = Objects.requireNonNull(existingAssignees);
  }

  @Override
  public void onSave(AssigneeRequest params) {
    // Short-circuiting means that at most one warning is shown, the name's first.
    if (!isValidName(params.getName()) || !isValidEmail(params.getEmail())) {
      return;
    }
    try {
      // Candidates are fetched for this document and name, then matched by name.
      final List<Attendee> assignToList = AssigneeService.getAssigneesForAction(documentKey, params.getName());
      final Optional<Attendee> assignee = AssigneeService.findAssigneeByName(assignToList, params.getName());
      if (assignee.isPresent()) {
        final Attendee attendee = assignee.get();
        final boolean guest = ServerDataUtils.isGuestUser(attendee.getId());
        // A guest match takes the entered email, even an empty one.
        if (guest) {
          attendee.setEmail(params.getEmail());
        }
        // a known user with a different e-mail needs confirmation before reuse
        if (!StringUtils.isBlank(params.getEmail())
            && !StringUtils.equals(attendee.getEmail(), params.getEmail())) {
          // Only a non-guest with a different, non-blank email asks the user; answering anything
          // but Yes returns without adding anyone.
          if (!(guest || confirmSameNameUse())) {
            return;
          }
        }
        addAssignee(attendee);
      } else {
        // No match: a new attendee is built from the entered name and email, which may be empty.
        final Attendee attendee = new Attendee();
        attendee.setName(params.getName());
        attendee.setEmail(params.getEmail());
        addAssignee(attendee);
      }
    } catch (final SQLException ex) {
      // On a database error nothing is added and the user sees no warning, only the log entry.
      LOG.error("Failed to retrieve assign-to list. Aborting ", ex);
    }
  }

  protected boolean isValidName(String name) {
    if (StringUtils.isBlank(name)) {
      DialogFactory.showWarning(MessageKey.ASSIGN_EXTERNAL_PERSON_NO_NAME_ERROR);
      return false;
    }
    // Duplicates are checked against the list given at construction, not against the freshly
    // fetched candidates.
    if (AssigneeService.findAssigneeByName(existingAssignees, name).isPresent()) {
      DialogFactory.showWarning(MessageKey.ASSIGN_EXTERNAL_PERSON_DUPLICATE_ERROR);
      return false;
    }
    return true;
  }

  protected boolean isValidEmail(String email) {
    // Only a truly empty email counts as absent; whitespace-only text still goes to isValidEmail.
    final boolean valid = StringUtils.isEmpty(email) || SwtUiUtils.isValidEmail(email);
    if (!valid) {
      DialogFactory.showWarning(MessageKey.ASSIGN_EXTERNAL_PERSON_INVALID_EMAIL_ERROR);
    }
    return valid;
  }

  /**
   * Receives every accepted attendee, found or new; the subclass decides where it goes.
   */
  protected abstract void addAssignee(Attendee assignee);

  private boolean confirmSameNameUse() {
    final List<DialogButton> buttons = new ArrayList<>();
    // Yes is the first button, so open() returning index 0 means confirmed and any other result
    // means no.
    buttons.add(new DialogButton(null, UiText.BUTTON_YES.getText(), true, true));
    buttons.add(new DialogButton(null, UiText.BUTTON_NO.getText()));
    return DialogFactory
        .createBuilderDefault(
                SwtUtils.getMainShell(),
                buttons,
                MessageKey.ASSIGN_EXTERNAL_PERSON_SAME_NAME_WITH_CONVENE_USER,
                BareText.EMPTY)
            .withImage(DialogFactory.getSystemImage(SWT.ICON_WARNING))
            .build()
            .open()
        == 0;
  }
}
