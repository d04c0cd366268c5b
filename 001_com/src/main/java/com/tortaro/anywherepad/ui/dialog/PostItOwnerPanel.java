package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.DragScroller;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.autocomplete.ContactItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Person picker of an assignee field: a name field, and below it the people of the meeting whose
 * names match the typed text (those already picked left out). Picking a person adds it to the
 * owner field and ends the picker through updatePicker.
 */
public abstract class PostItOwnerPanel extends AbstractOwnerDialog {

    private static final Logger LOG = LoggerFactory.getLogger(PostItOwnerPanel.class);

    /** The name typed by the user. */
    protected Text ownerText;

    /** The people listed under the name field for the typed text. */
    protected List<Attendee> suggestedUsers = new ArrayList<>();

    /** Whether the assignee popup of the owner opens again when the picker ends. */
    private final boolean alwaysShowPicker;

    private Composite suggestionComposite;

    /**
     * @param title the id of the meeting whose people are offered
     * @param owner the assignee field that opened the picker
     * @param alwaysShowPicker reopen the owner's assignee popup when the picker ends
     */
    public PostItOwnerPanel(String title, AssigneeComposite owner, boolean alwaysShowPicker) {
        super(owner, title);
        this.alwaysShowPicker = alwaysShowPicker;
    }

    protected abstract String getShellTitle();

    protected abstract String getOwnerHint();

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(getShellTitle());
        onShellCreated();
    }

    /** Called once the shell is set up, before the content is built. */
    protected void onShellCreated() {
    }

    @Override
    protected void buildContent(Composite parent) {
        createOwnerField(parent);
    }

    protected void createOwnerField(Composite parent) {
        ownerText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        ownerText.setFont(SwtUiUtils.getDefaultFont());
        ownerText.setMessage(getOwnerHint());
        GridData data = SwtUiUtils.createGridData(widthProvider.get().intValue(), 0, true, false);
        data.horizontalIndent = contentMarginLeft;
        ownerText.setLayoutData(data);
        ownerText.addModifyListener(e -> showSuggestions());
    }

    /** Adds the scrolled list of matching people and the Cancel button. */
    @Override
    protected void buildBody(Composite parent) {
        scrollComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
        scrollComposite.setExpandHorizontal(true);
        scrollComposite.setExpandVertical(true);
        scrollComposite.setBackground(parent.getBackground());
        scrollComposite.setLayoutData(
                SwtUiUtils.createGridData(widthProvider.get().intValue(), suggestionListHeight, true, true));

        suggestionComposite = new Composite(scrollComposite, SWT.NONE);
        suggestionComposite.setBackground(parent.getBackground());
        suggestionComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        suggestionComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        scrollComposite.setContent(suggestionComposite);
        layoutHelper = new DragScroller(scrollComposite);
        addControl(suggestionComposite);

        createButton(UiText.BUTTON_CANCEL).addListener(SWT.Selection, event -> close());
    }

    /** The people already picked in the owner field. */
    protected List<Attendee> getSelectedUsers() {
        List<Attendee> assignees = owner.getAssignees();
        return assignees == null ? new ArrayList<>() : assignees;
    }

    /** The user ids of the picked people (blank ids left out); a new list that callers may add to. */
    protected List<String> getSelectedUserIds() {
        List<String> ids = new ArrayList<>();
        for (Attendee attendee : getSelectedUsers()) {
            if (StringUtils.isNotBlank(attendee.getId())) {
                ids.add(attendee.getId());
            }
        }
        return ids;
    }

    /** Picks a listed person. */
    protected void selectUser(Attendee assignee) {
        addAssignee(assignee);
    }

    /** Adds the person to the owner field (recorded, so the owner can undo it) and ends the picker. */
    public void addAssignee(Attendee assignee) {
        owner.addAssignee(assignee, false);
        updatePicker();
    }

    /** Adds a person entered in the external person dialog. */
    public void addExternalAssignee(Attendee assignee) {
        addAssignee(assignee);
    }

    /**
     * Ends the picker: closes it and, when it was opened to always come back to the owner's
     * assignee popup, opens that popup again; otherwise the picked people are kept as they are.
     */
    protected void updatePicker() {
        close();
        if (owner == null || owner.isDisposed()) {
            return;
        }
        if (alwaysShowPicker) {
            new AssigneePopupShell(owner, title, false).open();
        } else {
            owner.clearPending();
        }
    }

    /** Lists the people of the meeting matching the typed name, leaving out those already picked. */
    private void showSuggestions() {
        if (suggestionComposite == null || suggestionComposite.isDisposed()) {
            return;
        }
        String text = ownerText.getText().trim();
        suggestedUsers = new ArrayList<>();
        if (StringUtils.isNotEmpty(text)) {
            try {
                suggestedUsers = AssigneeService.getAssigneesForAction(title, text, getSelectedUserIds());
            } catch (SQLException e) {
                LOG.error("Failed to retrieve suggestions for assigning persons.", e);
            }
        }
        for (Control child : suggestionComposite.getChildren()) {
            child.dispose();
        }
        for (Attendee attendee : suggestedUsers) {
            addSuggestionRow(attendee);
        }
        Point size = suggestionComposite.computeSize(widthProvider.get().intValue(), SWT.DEFAULT);
        suggestionComposite.setSize(size);
        scrollComposite.setMinHeight(size.y);
        scrollComposite.layout(true, true);
    }

    private void addSuggestionRow(final Attendee attendee) {
        ContactItem row = new ContactItem(suggestionComposite, attendee);
        row.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        MouseAdapter pick = new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                // Run after the click is handled, since picking disposes the rows.
                e.display.asyncExec(() -> {
                    if (!isClosed()) {
                        selectUser(attendee);
                    }
                });
            }
        };
        addControlWithListener(row, pick);
        for (Control child : row.getChildren()) {
            addControlWithListener(child, pick);
        }
    }
}
