/*
 * Abstract SWT field that shows a host model's assignees as one truncated line, with a clear icon,
 * and keeps lists of edits so they can be rolled back. addToModel, removeFromModel,
 * replaceAssignee and clearAssignees each write to the model and then call updateDisplay.
 * updateDisplay rebuilds the text, colours, enablement and cursors from the model and the selected
 * flag. Clicking the field opens an AssigneePopupShell when assignees exist and MULTIPLE_ASSIGNEE
 * is available; otherwise it calls the subclass's openEditor. addAssignee and removeAssignee
 * record non-pending changes, which undoPending inverts and clearPending forgets.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.postit2.PostItDialog;
import com.tortaro.anywherepad.ui.postit2.PostItHost;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Clickable one-line field that shows the assignees of a model, with a clear
 * button which removes all of them.
 */
public abstract class AssigneeComposite<T extends PostItHost> extends Composite {
    /**
     * Static, so every field shares one icon resource for its clear button.
     */
    protected static final ImageResource searchCancelIcon = new ImageResource(
            "search_cancel.png");
    protected CLabel titleLabel;
    protected CLabel clearLabel;
    /**
     * When true, the field takes the highlight background, hides the clear icon and may be
     * disabled (see updateDisplay); it is also passed to the popup as closeOnly.
     */
    protected boolean selected;
    protected AbstractOwnerDialog popup;
    protected T assigneeModel;

    /**
     * Only changes made with isPending false are recorded here, and undoPending reverses only
     * those; changes made with isPending true stay in the model.
     */
    protected List<Attendee> addedAssignees = new ArrayList<Attendee>();
    protected List<Attendee> removedAssignees = new ArrayList<Attendee>();
    private Color highlightColor;
    private int margin;
    ColorResource borderColor;

    public AssigneeComposite(Composite parent, int style, T model,
            Color highlightColor, int margin, ColorResource borderColor) {
        super(parent, style);
        this.assigneeModel = model;
        this.highlightColor = highlightColor;
        this.margin = margin;
        this.borderColor = borderColor;
        // Both methods can be overridden and run inside the constructor, so an override sees its
        // subclass's own fields not yet initialised; initLayout sets the two-column grid before
        // createControls adds the label and the icon into it.
        initLayout();
        createControls();
    }

    protected void initLayout() {
        GridLayout compositeLayout = SwtUiUtils.createSpacedGridLayout(2);
        compositeLayout.verticalSpacing = 0;
        compositeLayout.horizontalSpacing = 0;
        compositeLayout.marginHeight = margin;
        compositeLayout.marginWidth = margin;
        setLayout(compositeLayout);
        setBackground(getParent().getBackground());
        // INHERIT_FORCE makes both labels draw with this composite's background, so the
        // setBackground call in updateDisplay recolours the whole field.
        setBackgroundMode(SWT.INHERIT_FORCE);
        setCursor(CursorFactory.getCursor(SWT.CURSOR_IBEAM));
        addPaintListener(new PaintBorderListener(this));
    }

    protected void createControls() {
        titleLabel = new CLabel(this, SWT.NONE);
        titleLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_IBEAM));
        // The title grabs the spare width, while the clear icon below does not (false), so the
        // icon keeps its image width at the right edge.
        GridData gd = SwtUiUtils.createGridData(0, 0, true, true);
        gd.verticalAlignment = SWT.CENTER;
        titleLabel.setLayoutData(gd);
        titleLabel.setFont(PostItDialog.LABEL_FONT);
        // The composite itself also gets the click listener, so a click on its margin around the
        // label opens the picker too.
        addClickListeners(titleLabel, this);

        clearLabel = new CLabel(this, SWT.NONE);
        GridData td = SwtUiUtils.createGridData(0, 0, false, true);
        td.verticalAlignment = SWT.CENTER;
        clearLabel.setLayoutData(td);
        clearLabel.setMargins(0, 0, 0, 0);
        clearLabel.setImage(searchCancelIcon.getImage());
        clearLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        // The icon starts hidden and only becomes visible once updateDisplay finds assignees on an
        // unselected field; the constructor does not call updateDisplay, so the label is empty
        // until a caller does.
        clearLabel.setVisible(false);
        clearLabel.addListener(SWT.MouseUp, new ClearAssigneesListener(this));
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        updateDisplay();
    }

    /** A read-only field is shown selected: no clear button, no editor (see updateDisplay). */
    public void setReadOnly(boolean readOnly) {
        setSelected(readOnly);
    }

    public void updateDisplay() {
        List<Attendee> assignees = getAssignees();
        // A null list is treated the same as an empty one, giving empty text and no clear icon.
        boolean isEmpty = (assignees == null) || (assignees.isEmpty());

        setBackground(selected ? highlightColor
                : Theme.textFieldBgColor.getColor());

        // escapeAmpersand keeps an '&' in a name from being read as a CLabel mnemonic marker.
        String text = SwtUiUtils.escapeAmpersand(isEmpty ? ""
                : formatNames(assignees));

        titleLabel.setText(text);
        titleLabel.setForeground(Theme.textFieldTextColor.getColor());

        clearLabel.setVisible(!selected && !isEmpty);
        clearLabel.setEnabled(!selected && !isEmpty);

        // An unselected field is always enabled; a selected (read-only) one stays enabled only
        // with assignees and MULTIPLE_ASSIGNEE, so it can still open the close-only popup.
        boolean enabled = (!selected || (!isEmpty && FeatureFlag.MULTIPLE_ASSIGNEE.isAvailable()));
        titleLabel.setEnabled(enabled);

        setEnabled(enabled);
        // A null cursor drops the I-beam, so the pointer falls back to the default while the field
        // is selected.
        setCursor(selected ? null : CursorFactory.getCursor(SWT.CURSOR_IBEAM));
        titleLabel.setCursor(selected ? null : CursorFactory
                .getCursor(SWT.CURSOR_IBEAM));
    }

    protected String formatNames(List<Attendee> assignees) {
        Font font = titleLabel.getFont();
        Rectangle rect = titleLabel.getBounds();
        // The width comes from the label's current bounds; before layout it is 0 or less, and
        // fitNames then returns only the remaining-count text.
        int maxWidth = rect.width - titleLabel.getLeftMargin()
                - titleLabel.getRightMargin();
        if (FeatureFlag.MULTIPLE_ASSIGNEE.isAvailable()) {
            return fitNames(assignees, font, maxWidth);
        } else {
            // Without the flag only the first name is shown; updateDisplay calls this only for a
            // non-empty list, so get(0) has an element.
            return SwtUiUtils.truncateText(assignees.get(0).getName(), font,
                    maxWidth, TruncationMode.TRUNCATE_RIGHT);
        }
    }

    /**
     * Joins as many names as fit into the given width and appends the count
     * of the remaining assignees when not all of them fit.
     */
    private String fitNames(List<Attendee> assignees, Font font, int maxWidth) {
        // Adds names one at a time until the text is too wide, then drops names from the end until
        // the kept names plus a count of the rest fit.
        boolean requiresTrim = false;
        int namesCount = assignees.size();
        // Holds the start offset of each separator, or 0 for the first name, so popping it cuts
        // the text back to the end of the previous name.
        Stack<Integer> joinIndices = new Stack<Integer>();
        StringBuilder nameStringBuilder = new StringBuilder();
        int remainingUser = namesCount;

        // this loop checks idx 0 to (namesCount-1)
        // if needed, it will continue in merge loop below to start descending
        // check
        for (int nameIndex = 0; nameIndex < namesCount; nameIndex++) {
            if (nameIndex > 0) {
                joinIndices.push(nameStringBuilder.length());
                nameStringBuilder.append(AppConstants.COMMA_TOKEN.getText())
                        .append(AppConstants.WHITESPACE_TOKEN.getText());
            } else {
                joinIndices.push(0);
            }
            nameStringBuilder.append(assignees.get(nameIndex).getName());
            String assigneeText = nameStringBuilder.toString();

            if (SwtUiUtils.measureTextWidth(assigneeText, font) > maxWidth) {
                requiresTrim = true;

                // +1 because it currently displayed (nameIndex+1) (zero based!)
                // and later will be +1 again in loop below
                remainingUser = namesCount - (nameIndex + 1);
                break;
            }
        }
        // When every name fits, the full comma-separated list is returned with no count.
        if (!requiresTrim) {
            return nameStringBuilder.toString();
        }

        // pop the construct name string from stack
        while (!joinIndices.isEmpty()) {
            int idxJoin = joinIndices.pop();
            remainingUser += 1;
            // just a string of remaining
            if (remainingUser == namesCount) {
                return remainingText(remainingUser);
            }

            String nameCheck = nameStringBuilder.substring(0, idxJoin) + AppConstants.COMMA_TOKEN
                    + AppConstants.WHITESPACE_TOKEN + remainingText(remainingUser);

            if (SwtUiUtils.measureTextWidth(nameCheck, font) <= maxWidth) {
                return nameCheck;
            }
        }

        return remainingText(remainingUser);
    }

    private String remainingText(int assigneeCount) {
        // The count is passed to a localised message; its wording comes from that UiText entry.
        return UiText.ACTION_ITEM_REMAINING_ASSIGNEE.formatMessage(Integer.valueOf(assigneeCount));
    }

    private void addClickListeners(Control... controls) {
        for (Control c : controls) {
            c.addListener(SWT.MouseUp, new OpenPickerListener(this));
        }
    }

    protected void onLabelClicked() {
        List<Attendee> assignees = getAssignees();
        String modelId = assigneeModel.getModel().getMeetingId();
        // The popup appears only for a non-empty list with MULTIPLE_ASSIGNEE; an empty list, or
        // the single-assignee mode, goes straight to the subclass editor.
        if (assignees != null && !assignees.isEmpty() && FeatureFlag.MULTIPLE_ASSIGNEE.isAvailable()) {
            // The meeting id is passed as the popup's title argument, and the selected flag
            // decides close-only mode.
            new AssigneePopupShell(this, modelId, selected).open();
        } else {
            openEditor(modelId);
        }
    }

    protected abstract void openEditor(String id);

    public void addAssignee(Attendee assignee, boolean isPending) {
        if (!isPending) {
            addedAssignees.add(assignee);
        }
        addToModel(assignee);
    }

    public void removeAssignee(Attendee assignee, boolean isPending) {
        if (!isPending) {
            removedAssignees.add(assignee);
        }
        removeFromModel(assignee);
    }

    /**
     * Removes the recorded additions and then re-adds the recorded removals, each step refreshing
     * the display; clearing afterwards makes a second call do nothing.
     */
    public void undoPending() {
        for (Attendee draft : addedAssignees) {
            removeFromModel(draft);
        }
        for (Attendee draft : removedAssignees) {
            addToModel(draft);
        }
        clearPending();
    }

    public void clearPending() {
        addedAssignees.clear();
        removedAssignees.clear();
    }

    /** Removes every assignee from the model. */
    public void clearAssignees() {
        // This goes around the pending lists, so undoPending cannot restore assignees removed
        // here.
        assigneeModel.clearAssignees();
        updateDisplay();
    }

    /** Empties the field (clearAssignees). */
    public void clear() {
        clearAssignees();
    }

    public void setPopup(AbstractOwnerDialog popup) {
        this.popup = popup;
    }

    public void showPopup() {
        // A popup that was never set, or is already closed, is not reopened.
        if ((popup != null) && (!popup.isClosed())) {
            popup.open();
        }
    }

    public void addToModel(Attendee assignee) {
        assigneeModel.addAssignee(assignee);
        updateDisplay();
    }

    public void replaceAssignee(Attendee oldAssignee, Attendee newAssignee) {
        assigneeModel.replaceAssignee(oldAssignee, newAssignee);
        updateDisplay();
    }

    public List<Attendee> getAssignees() {
        return assigneeModel.getAssignees();
    }

    public void removeFromModel(Attendee assignee) {
        assigneeModel.removeAssignee(assignee);
        updateDisplay();
    }

    public T getModel() {
        return assigneeModel;
    }

}
