/*
 * Popup that lists the owner field's assignees in a scrollable grid, one row per assignee with a
 * name and a secondary line. Unless it is close only, each row also has an edit icon (when it
 * applies) and a remove icon, and the popup offers Done, Add more and Cancel buttons. Row actions
 * change the owner's model through AssigneeComposite and then call rebuildRows. rebuildRows
 * disposes every child of contentComposite and recreates the rows from owner.getAssignees(). A
 * Close event on the shell calls owner.undoPending, and notifyClosed closes the popup and returns
 * focus to a PostItDialog host's text area.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.DragScroller;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.postit2.AssigneeEditorPanel;
import com.tortaro.anywherepad.ui.postit2.PostItDialog;
import com.tortaro.anywherepad.ui.postit2.PostItHost;
import com.tortaro.anywherepad.ui.postit2.PostItListComposite;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.StaticImageResource;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Displays the assignees. Unless it is close only, each row can be removed
 * and external persons can be edited.
 *
 */
public class AssigneePopupShell extends AbstractOwnerDialog {

    /**
     * Holds one cell per assignee row, plus that row's action icons when not close only and a
     * spacer after it; it is rebuilt from scratch by rebuildRows.
     */
    private Composite contentComposite;
    private static final ImageResource removeIcon = new StaticImageResource(
            "search_cancel.png");
    private static final ImageResource editIcon = new StaticImageResource(
            "edit_icon.png");
    /**
     * True gives a one-column list with only a Close button; false adds the icon column and the
     * editing buttons.
     */
    private boolean closeOnly;

    /**
     * @param closeOnly
     *            If close only is true, button is displayed as 'CLOSE' and do
     *            not have add/remove assignee button
     */
    public AssigneePopupShell(AssigneeComposite parent, String title,
            boolean closeOnly) {
        super(parent, title);
        this.closeOnly = closeOnly;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Closing the shell from the window reverts the non-pending changes made in the popup;
        // after Done has cleared the lists, this has nothing left to revert.
        newShell.addListener(SWT.Close,
                (event) -> owner.undoPending());
        // Tags the shell under the key postItShell so code that holds the Shell can recognise it
        // through getData.
        newShell.setData("postItShell", Boolean.valueOf(true));
        setShellTitle(newShell);
    }

    @Override
    protected void createContents(Composite parent) {
        super.createContents(parent);
        // The rows need contentComposite, so they can only be built after the superclass has set
        // up the content; clearRows alone tolerates it being absent.
        rebuildRows();
    }

    @Override
    protected void buildContent(Composite parent) {
        scrollComposite = new ScrolledComposite(parent, SWT.V_SCROLL
                | SWT.H_SCROLL);
        GridLayout scrollLayout = SwtUiUtils.createSpacedGridLayout(1);
        scrollComposite.setLayout(scrollLayout);
        scrollComposite.setExpandHorizontal(true);
        scrollComposite.setExpandVertical(true);
        scrollComposite.setBackground(parent.getBackground());
        // The viewport is fixed at the provider's width and suggestionListHeight, so longer lists
        // scroll instead of growing the popup.
        GridData scrollData = SwtUiUtils.createGridData(
                widthProvider.get().intValue(), suggestionListHeight, true, true);
        scrollComposite.setLayoutData(scrollData);

        contentComposite = new Composite(scrollComposite, SWT.NONE);
        contentComposite.setBackground(parent.getBackground());
        contentComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        layoutHelper = new DragScroller(scrollComposite);
        addControl(contentComposite);

        GridData cd = SwtUiUtils.createGridData(widthProvider.get().intValue(),
                0, true, true);
        contentComposite.setLayoutData(cd);

        // One column holds the rows; the second column, used only when not close only, holds each
        // row's icon pair.
        int colCount = closeOnly ? 1 : 2;
        GridLayout contentLayout = SwtUiUtils.createSpacedGridLayout(colCount);
        contentLayout.horizontalSpacing = 0;
        contentComposite.setLayout(contentLayout);
        scrollComposite.setContent(contentComposite);
    }

    private void setShellTitle(Shell shell) {
        String shellTitle;
        if (owner instanceof PostItListComposite) {
            shellTitle = UiText.ACTION_ITEM_ASSIGNED_TO.getText();
        } else {
            shellTitle = UiText.SHARE_DOCUMENT_SHARE_TO_MODAL_TITLE.getText();
        }
        shell.setText(shellTitle);
    }

    /**
     * The view is always fully rebuilt, not patched, so after any model change it matches the
     * owner's current list; an empty or null list shows one "none" row.
     */
    final void rebuildRows() {
        clearRows();
        List<Attendee> assignees = owner.getAssignees();
        if (assignees != null && !assignees.isEmpty()) {
            for (Attendee assignee : assignees) {
                addAssigneeRow(assignee);
            }
        } else {
            addEmptyRow();
        }
        resizeContent();
        scrollComposite.layout(true, true);
    }
    
    /**
     * The content is measured at the fixed width, and its height becomes the scroller's minimum,
     * so the vertical scroll bar appears once the rows are taller than the viewport.
     */
    protected void resizeContent() {
        Point contentSize = contentComposite.computeSize(widthProvider.get().intValue(), SWT.DEFAULT);
        contentComposite.setSize(contentSize);
        scrollComposite.setMinHeight(contentSize.y);
    }

    private void addEmptyRow() {
        Composite row = new Composite(contentComposite, SWT.NONE);
        row.setLayoutData(SwtUiUtils.createGridData(
                widthProvider.get().intValue(), 0, true, false));
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        // Row padding comes from a resource key, so empty rows and assignee rows get the same
        // vertical spacing.
        layout.marginHeight = Messages.getIntValue("post_it.assign_to.assign_to_row.margin_height");
        layout.marginLeft = contentMarginLeft;
        row.setLayout(layout);
        Label title = new Label(row, SWT.NONE);
        title.setFont(SwtUiUtils.getDefaultFont());
        title.setText(UiText.LABEL_NONE.getText());
        title.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
    }

    private void addAssigneeRow(final Attendee assignee) {
        final Image removeImage = removeIcon.getImage();
        final Image editImage = editIcon.getImage();
        // Example: width 300, margins 10 and 10, icons 16 px each gives 300 - 10 - 10 - 32 = 248;
        // close only gives 280. Both icon widths are reserved even on rows without an edit icon.
        final int labelsWidth = widthProvider.get().intValue() - contentMarginLeft
                - contentMarginRight
                - (closeOnly ? 0 : removeImage.getImageData().width
                        + editImage.getImageData().width);
        Composite row = new Composite(contentComposite, SWT.NONE);
        row.setLayoutData(SwtUiUtils.createGridData(labelsWidth, 0, true,
                false));
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginHeight = Messages.getIntValue("post_it.assign_to.assign_to_row.margin_height");
        layout.marginLeft = contentMarginLeft;
        // Close-only rows take the right margin themselves, because there is no icon cell to carry
        // it.
        if (closeOnly) {
            layout.marginRight = contentMarginRight;
        }
        row.setLayout(layout);

        Label nameLabel = new Label(row, SWT.NONE);
        nameLabel.setFont(SwtUiUtils.getDefaultFont());
        // The name is cut to the label width first and only then escaped, so an inserted '&&' is
        // never split by the truncation.
        nameLabel.setText(SwtUiUtils.escapeAmpersand(SwtUiUtils.truncateText(
                assignee.getName(), SwtUiUtils.getDefaultFont(), labelsWidth,
                TruncationMode.TRUNCATE_RIGHT)));
        nameLabel
                .setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

        addControl(row);
        addControl(nameLabel);

        // With NOTIFY_ACTION_ITEM_ASSIGNEE the second line is the email; otherwise it is the owner
        // name from formatOwnerName, and an empty value means no second line.
        String email = FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE
                .isAvailable() ? assignee.getEmail() : formatOwnerName(assignee);
        if (!StringUtils.isEmpty(email)) {
            Label emailLabel = new Label(row, SWT.NONE);
            emailLabel.setFont(SwtUiUtils.getDefaultFont());
            emailLabel.setText(SwtUiUtils.escapeAmpersand(SwtUiUtils.truncateText(email,
                    SwtUiUtils.getDefaultFont(), labelsWidth,
                    TruncationMode.TRUNCATE_RIGHT)));
            emailLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true,
                    false));
            emailLabel.setForeground(suggestionStyle.getColor());
            addControl(emailLabel);
        }

        if (!closeOnly) {
            Composite actionComposite = new Composite(contentComposite, SWT.NONE);
            GridLayout actionsLayout = SwtUiUtils.createSpacedGridLayout(2);
            actionsLayout.horizontalSpacing = 0;
            actionsLayout.marginRight = contentMarginRight;
            actionComposite.setLayout(actionsLayout);
            GridData actionsData = SwtUiUtils.createGridData(0, 0, true, false);
            actionsData.verticalAlignment = SWT.CENTER;
            actionsData.horizontalAlignment = SWT.END;
            actionComposite.setLayoutData(actionsData);

            // Editing is offered only for assignees with a blank id or a guest id, and only when
            // NOTIFY_ACTION_ITEM_ASSIGNEE is available.
            if ((StringUtils.isBlank(assignee.getId()) || ServerDataUtils
                    .isGuestUser(assignee.getId()))
                    && FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE.isAvailable()) {
                CLabel editIconLabel = new CLabel(actionComposite, SWT.NONE);
                GridData ld = SwtUiUtils.createGridData(0, 0, false, false);
                ld.verticalAlignment = SWT.CENTER;
                editIconLabel.setLayoutData(ld);
                // The right margin leaves a gap between the edit icon and the remove icon next to
                // it.
                editIconLabel.setMargins(0, 0, contentMarginRight, 0);
                editIconLabel.setImage(editImage);
                editIconLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
                addControlWithListener(editIconLabel, new EditExternalPersonListener(this, assignee));
            }
            CLabel clearLabel = new CLabel(actionComposite, SWT.NONE);
            GridData td = SwtUiUtils.createGridData(0, 0, false, false);
            td.verticalAlignment = SWT.CENTER;
            clearLabel.setLayoutData(td);
            clearLabel.setMargins(0, 0, 0, 0);
            clearLabel.setImage(removeImage);
            clearLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
            addControlWithListener(clearLabel, new RemoveAssigneeMouseListener(this, assignee));
        }

        // A spacer follows every assignee row; the empty "none" row has no spacer.
        Composite spacer = SwtUiUtils.createPanel(contentComposite);
        GridData spacerData = (GridData) spacer.getLayoutData();
        spacerData.horizontalSpan = 2;
        spacer.setLayoutData(spacerData);
        addControl(spacer);
    }

    private void clearRows() {
        // This is a no-op until the content exists and after it is disposed; otherwise every child
        // goes, including the icon cells and spacers.
        if (contentComposite == null || contentComposite.isDisposed()) {
            return;
        }

        Control[] controls = contentComposite.getChildren();
        if (controls != null) {
            for (Control control : controls) {
                control.dispose();
            }
        }
    }

    @Override
    protected void buildBody(Composite parent) {
        SwtUiUtils.createPanel(parent);
        createButtonBar();
        ((GridData) buttonBar.getLayoutData()).verticalAlignment = SWT.CENTER;

        if (closeOnly) {
            // In close-only mode the single Close button reverts pending changes before closing.
            createButton(UiText.BUTTON_CLOSE).addSelectionListener(new ApplyChangesListener(this));
        } else {
            // Done clears the pending lists, so the removals already applied to the model are
            // kept.
            createPrimaryButton(UiText.BUTTON_DONE).addSelectionListener(new DiscardChangesListener(this));
            StyledButton addBtn = createButton(UiText.SHARE_DOCUMENTS_SHARE_MODAL_ADD_MORE, true);
            ((GridData) addBtn.getLayoutData()).widthHint = addBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            addBtn.addSelectionListener(new ActionSelectionListener(this));
            createButton(UiText.BUTTON_CANCEL).addSelectionListener(new ClearSelectionListener(this));
        }
    }

    final void openAssigneeDialog() {
        // The picker depends on the owner type: a PostItListComposite gets AssigneeEditorPanel,
        // any other owner gets ShareSearchPersonDialog, and both are given the title.
        if (owner instanceof PostItListComposite) {
            new AssigneeEditorPanel(
                    title, owner, true).open();
        } else {
            new ShareSearchPersonDialog(title, owner).open();
        }
    }

    void notifyClosed() {
        // Close comes first; the text area of a PostItDialog host is then refocused only while the
        // owner field is still alive.
        close();
        if (owner != null && !owner.isDisposed()) {
            PostItHost postItHost = owner.getModel();
            if ((postItHost instanceof PostItDialog)) {
                ((PostItDialog) postItHost).focusTextArea();
            }
        }
    }

    /** The popup's own shell (getShell). */
    Shell getPopupShell() {
        return getShell();
    }

}
