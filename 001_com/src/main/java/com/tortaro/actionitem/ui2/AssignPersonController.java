/*
 * Supplies assignee suggestions to an auto-complete field and turns a picked suggestion or typed
 * text into an assignee on the host dialog. findMatches queries the service with the meeting id,
 * the filter text and the ids already assigned, and caches the list so commit can match typed
 * names against it. select and commit add nothing when someone is already assigned and multiple
 * assignees are unsupported. Guests, and unknown names while the notify flag is on, go through an
 * external-person dialog instead.
 */
package com.tortaro.actionitem.ui2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.autocomplete.AutoCompleteField;
import com.tortaro.autocomplete.AutoCompleteProvider;
import com.tortaro.autocomplete.ContactItem;

public class AssignPersonController
        implements AutoCompleteProvider<Attendee> {

    private static final Logger LOG = LoggerFactory.getLogger(AssignPersonController.class);

    private final AutoCompleteField<Attendee> view;
    private final ActionItemDialog<?> host;
    /**
     * Last list from findMatches, empty at start and after a failed query; commit matches only
     * against this most recent list.
     */
    private List<Attendee> suggestions = Collections.emptyList();

    AssignPersonController(AutoCompleteField<Attendee> field, ActionItemDialog<?> panel) {
        view = Objects.requireNonNull(field);
        host = Objects.requireNonNull(panel);
    }

    @Override
    public List<Attendee> findMatches(String filterText) {
        try {
            suggestions = AssigneeService.getAssigneesForAction(host.getMeetingId(), filterText, collectIds());
        } catch (SQLException e) {
            LOG.error("Failed to retrieve suggestions for assigning persons." , e);
            suggestions = Collections.emptyList();
        }
        return suggestions;
    }

    /**
     * Skips null or empty ids so only real ids reach the service query in findMatches.
     */
    public List<String> collectIds() {
        List<String> result = new ArrayList<>();
        for (Attendee person : host.getAssignees()) {
            String id = person.getId();
            if (StringUtils.isNotEmpty(id)) {
                result.add(id);
            }
        }
        return result;
    }

    @Override
    public Composite createView(Attendee data, Composite parent) {
        return new ContactItem(parent, data);
    }

    @Override
    public void select(Attendee data) {
        // Text and popup are cleared before the check, so a refused selection still resets the
        // field.
        view.clearText();
        view.hidePopup();
        if (canAssign() == false) {
          return;
        }
        if (FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE.isAvailable() && ServerDataUtils.isGuestUser(data.getId())) {
            ExternalPersonDialog dialog = new ExternalPersonDialog(view.getShell(), UiText.ASSIGN_EXTERNAL_PERSON_TITLE.getText());
            dialog.setCallback(new ActionItemSaveTask(dialog, view, host));
            dialog.setPerson(new AssigneeRequest(data.getName(), data.getEmail()));
            dialog.open();
        } else {
            host.addAssignee(data);
        }
    }

    @Override
    public void commit(String text) {
        view.hidePopup();
        String value = text.trim();
        if (StringUtils.isBlank(value)) {
            view.clearText();
            return;
        }

        if (canAssign() == false) {
          return;
        }
        // A name in the cached suggestions is added; a name already assigned only clears the text;
        // otherwise, with the notify flag on, a dialog collects the person using an email looked
        // up by name in the meeting, and without the flag a new Attendee built from the typed text
        // is added.
        Optional<Attendee> suggestion = AssigneeService.findAssigneeByName(suggestions, value);
        if (suggestion.isPresent()) {
            host.addAssignee(suggestion.get());
            view.clearText();
        } else if (AssigneeService.findAssigneeByName(host.getAssignees(), value).isPresent()) {
            view.clearText();
        } else if (FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE.isAvailable()) {
            String email = AssigneeService.getUserEmailOnMeeting(host.getMeetingId(), value);
            ExternalPersonDialog dialog = new ExternalPersonDialog(view.getShell(), UiText.ASSIGN_EXTERNAL_PERSON_TITLE.getText());
            dialog.setCallback(new ActionItemSaveTask(dialog, view, host));
            dialog.setPerson(new AssigneeRequest(value, email));
            dialog.open();
        } else {
            view.clearText();
            host.addAssignee(new Attendee("", value));
        }
    }

    private boolean canAssign() {
    // False only when someone is already assigned and the service does not support multiple
    // assignees.
    return !(host.getAssignees().isEmpty() == false && AssigneeService.isMultipleAssigneeSupported() == false);
  }
}
