/*
 * A three-column row for one assignee: a notify check box; a column with the name, the phone or a
 * prompt, and the numbered reminders; and a clickable notify icon. The check box listener,
 * setChecked and the icon handler all report through the AssigneeResolver, so setResolver and
 * setAssignee must run before the user interacts with the row. setAssignee refreshes every label
 * and the enabled state, then lays out the parent again.
 */
package com.tortaro.actionitem.ui2;

import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.conversation.widgets.CheckBox;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

public class AssigneeNotifyPanel extends Composite {

    private final CheckBox checkBox;
    private final Label nameLabel;
    private final Label emailLabel;
    private final Label remindersLabel;
    private final Label iconLabel;

    private static final ImageResource notifyImage = new ImageResource("notify_assignee_edit.png");

    /**
     * Read directly by AssigneeIconHandler; both stay null until setAssignee and setResolver are
     * called.
     */
    Assignee assignee;
    AssigneeResolver resolver;

    public AssigneeNotifyPanel(Composite parent, int style) {
        super(parent, style);

        GridLayout layout = SwtUiUtils.createSpacedGridLayout(3);
        setLayout(layout);
        GridData data = SwtUiUtils.createGridData(0, 0, true, false);
        setLayoutData(data);

        Composite cbComposite = new Composite(this, SWT.NONE);
        cbComposite.setLayout(new GridLayout(1, false));
        data = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        cbComposite.setLayoutData(data);
        checkBox = new CheckBox(cbComposite, SWT.NONE);
        data = SwtUiUtils.createGridData(0, 0, true, true);
        checkBox.setLayoutData(data);
        // The resolver is read when the event fires, not when the listener is added, so it may be
        // set after construction but must be set before the first tick.
        checkBox.addCheckedListener(e -> resolver.updateNotify(assignee, e.booleanValue()));

        Composite composite = new Composite(this, SWT.NONE);
        layout = SwtUiUtils.createSpacedGridLayout(1);
        composite.setLayout(layout);
        data = SwtUiUtils.createGridData(0, 0, true, true);
        composite.setLayoutData(data);

        nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setFont(SwtUiUtils.getDefaultFont());

        emailLabel = new Label(composite, SWT.NONE);
        emailLabel.setFont(SwtUiUtils.getBodyFont());

        remindersLabel = new Label(composite, SWT.NONE);
        remindersLabel.setFont(SwtUiUtils.getBodyFont());
        remindersLabel.setForeground(Theme.sublabelColor.getColor());

        AssigneeIconHandler iconHandler = new AssigneeIconHandler(this);

        iconLabel = new Label(this, SWT.NONE);
        iconLabel.setImage(notifyImage.getImage());
        data = SwtUiUtils.createGridData(0, 0, false, true);
        iconLabel.setLayoutData(data);
        iconLabel.addMouseListener(iconHandler);
    }

    public void setChecked(boolean check) {
        checkBox.setChecked(check);
        // Reports to the resolver directly, using the current assignee, rather than relying on the
        // check box listener.
        resolver.updateNotify(assignee, check);
    }

    public void setIconVisible(boolean visible) {
        final GridData ld = (GridData) iconLabel.getLayoutData();
        // exclude takes the icon out of the grid layout so a hidden icon leaves no gap; setVisible
        // alone would keep its space.
        ld.exclude = !visible;
        iconLabel.setVisible(visible);
        layout();
    }

    public void setResolver(AssigneeResolver resolver) {
        // A null resolver throws NullPointerException here, instead of failing later inside a
        // listener.
        this.resolver = Objects.requireNonNull(resolver);
    }

    public void setAssignee(Assignee assignee) {
        this.assignee = assignee;
        nameLabel.setText(StringUtils.defaultString(assignee.getName()));
        // disable the check box when there is no phone:
        if (assignee.isNotify() && !assignee.hasPhone()) {
            emailLabel.setText(UiText.NOTIFY_ASSIGNEE_SET_EMAIL.getText());
            emailLabel.setForeground(Theme.linkDefaultColor.getColor());
            checkBox.setEnabled(false);
        } else {
            emailLabel.setText(StringUtils.defaultString(assignee.getPhone()));
            emailLabel.setForeground(null);
            checkBox.setEnabled(true);
        }
        remindersLabel.setText(formatReminders(assignee));
        // The icon shows only for an assignee who wants to be notified and has a phone.
        setIconVisible(assignee.hasPhone() && assignee.isNotify());
        // Lays out the parent and all its descendants, because the label texts and the icon's
        // exclusion may have changed size.
        getParent().layout(true, true);
    }

    private String formatReminders(Assignee assignee) {
        StringJoiner joiner = new StringJoiner("\n");
        final List<String> reminders = assignee.getReminderValues();
        // Numbering starts at 1 and follows the order of the map values. For example, values a and
        // b give "1. a" and "2. b" on separate lines; an assignee with no reminders gives empty
        // text.
        for (int i = 0; i < reminders.size(); i++) {
            final String reminder = reminders.get(i);
            // The extra 10 characters of capacity cover the "n. " prefix.
            StringBuilder sb = new StringBuilder(reminder.length() + 10);
            sb.append(i + 1).append(". ").append(reminder);
            joiner.add(sb.toString());
        }
        return joiner.toString();
    }
}
