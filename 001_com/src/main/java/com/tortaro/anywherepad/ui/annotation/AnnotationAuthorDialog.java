/*
 * Builds a dialog that lists the AuthorRegistry's authors as one row each, gathered under an "all
 * participants" group, and acts on them when OK is pressed. The constructor has the registry
 * rebuild its authors before any content exists. createContents then shows either a wrapped
 * message, when there are no authors, or a header, a scrollable list area and the rows. In the
 * empty case rows stays null, and that is what makes onOkPressed skip the rows and the
 * notification. updateSize lets the scroll area's minimum height follow its content, then fixes
 * the shell to configured dimensions.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.TextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AnnotationAuthorDialog extends BaseDialogWrapper {
    /**
     * Registry shared with the caller: its author list is read by buildBody and by populateRows,
     * and notifyViewers is called on it after OK.
     */
    private AuthorRegistry model;
    private Composite contentComposite;
    /**
     * Stays null until populateRows runs, so it is still null when the registry has no authors;
     * onOkPressed checks for that.
     */
    private List<AuthorPanel> rows;
    /**
     * Must exist before populateRows, because addRowToPanel adds every row to this group.
     */
    private AuthorGroup allParticipantsCheckbox;
    /**
     * Only created when there are authors, so updateSize must allow for null.
     */
    private ScrolledComposite scrollComposite;

    public AnnotationAuthorDialog(final AuthorRegistry model) {
        super(SwtUtils.getMainShell());
        this.model = model;
        // Runs before any content is built, so buildBody's emptiness check and populateRows both
        // read the rebuilt list.
        this.model.rebuildAuthors();
    }

    private void populateRows() {
        rows = new ArrayList<>();
        final List<UserEntry> userInfoList = model.getAuthors();
        // Sorts in place the list that getAuthors returned, so UserEntry's natural order decides
        // the order of the rows.
        Collections.sort(userInfoList);
        for (final UserEntry userInfo : userInfoList) {
            // A panel is created before every row, so contentComposite's one-column grid
            // alternates panel and row.
            SwtUiUtils.createPanel(contentComposite);
            final AuthorPanel checkboxRow = createRow(userInfo);
            rows.add(checkboxRow);
            addRowToPanel(checkboxRow);
        }
        final int maxRows = LayoutDimension.FILTER_ANNOTATION_AUTHOR_LIST_MAX.getDimension();
        // A trailing panel is added only below the limit: with a limit of 5 and 3 authors the rows
        // end with one more panel, but with 5 or more authors they do not.
        if (userInfoList.size() < maxRows) {
            SwtUiUtils.createPanel(contentComposite);
        }
    }

    private void addRowToPanel(AuthorPanel checkboxRow) {
        // The row's widget parent is contentComposite, not the group; here the group is only told
        // about the row.
        allParticipantsCheckbox.addChild(checkboxRow);
    }

    private AuthorPanel createRow(final UserEntry userInfo) {
        final AuthorPanel row = new AuthorPanel(contentComposite, userInfo);
        final GridData authorRowGridData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false);
        authorRowGridData.verticalAlignment = SWT.CENTER;
        row.setLayoutData(authorRowGridData);
        return row;
    }

    @Override
    protected void createContents(final Composite parent) {
        // SWT.INHERIT_DEFAULT passes the parent's background, set below to the shell's, on to the
        // child widgets.
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
        final GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
        gridLayout.verticalSpacing = LayoutDimension.FILTER_ANNOTATION_AUTHOR_MODAL_SPACING.getDimension();
        parent.setLayout(gridLayout);
        final GridData gridData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
        gridData.verticalAlignment = SWT.CENTER;
        parent.setLayoutData(gridData);
        parent.setBackground(getShell().getBackground());
        buildBody(parent);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // Whatever the content, the title is the application name.
        shell.setText(UiText.APP_NAME.getText());
    }

    private void buildContent(final Composite parent) {
        // The order matters: createListArea creates contentComposite, the group needs
        // contentComposite as its parent, and populateRows needs the group.
        createHeaderLabel(parent);
        createListArea(parent);
        createAllParticipantsCheckbox();
        populateRows();
    }

    private void buildBody(final Composite parent) {
        // Asks the registry for its list again here; it was already rebuilt in the constructor.
        if (model.getAuthors().isEmpty()) {
            buildEmptyMessage(parent);
        } else {
            buildContent(parent);
        }
        // OK and Cancel are added in both the empty case and the list case.
        createButtons();
    }

    private void buildEmptyMessage(final Composite parent) {
        // The width is the integer mean of the two configured dimensions: for example, 300 and 500
        // give (300 + 500) / 2 = 400.
        final int width =
                (LayoutDimension.FILTER_ANNOTATION_AUTHOR_MODAL_TEXT_LENGTH.getDimension()
                        + LayoutDimension.FILTER_ANNOTATION_AUTHOR_MODAL_WIDTH
                        .getDimension()) / 2;
        final String truncatedMessage =
                TextWrapper.wrapAndTruncate(Integer.MAX_VALUE, SwtUiUtils.getDefaultFont(),
                        UiText.FILTER_ANNOTATION_AUTHOR_MODAL_NO_AUTHORS.getText(),
                        width, false, null);
        final Label emptyLabel = new Label(parent, SWT.NONE);
        emptyLabel.setText(truncatedMessage);
        emptyLabel.setFont(SwtUiUtils.getDefaultFont());
        emptyLabel.setAlignment(SWT.CENTER);
        final GridData emptyLabelGridData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
        emptyLabelGridData.verticalAlignment = SWT.CENTER;
        emptyLabel.setLayoutData(emptyLabelGridData);
    }

    private void createAllParticipantsCheckbox() {
        // Created inside contentComposite before any rows, so it is the first child and scrolls
        // together with the rows.
        allParticipantsCheckbox = new AuthorGroup(contentComposite);
        final GridData allParticipantsGridData =
                SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false);
        allParticipantsGridData.verticalAlignment = SWT.CENTER;
        allParticipantsCheckbox.setLayoutData(allParticipantsGridData);
        allParticipantsCheckbox
                .setLabelText(UiText.FILTER_ANNOTATION_AUTHOR_MODAL_ALL_PARTICIPANTS.getText());
    }

    private void createListArea(final Composite parent) {
        // A one-column wrapper that puts a panel above the scroll area and another below it.
        final Composite contentWrapper = new Composite(parent, SWT.NONE);
        contentWrapper.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        contentWrapper.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false));
        SwtUiUtils.createPanel(contentWrapper);
        createScrollArea(contentWrapper);
        createInnerComposite();
        SwtUiUtils.createPanel(contentWrapper);
    }

    private void createScrollArea(final Composite contentWrapper) {
        // Scrolls vertically only; the grid data's second argument carries the list-length
        // dimension instead of SWT.NONE.
        scrollComposite = new ScrolledComposite(contentWrapper, SWT.V_SCROLL);
        final GridData scrollCompositeGridData =
                SwtUiUtils.createGridData(SWT.NONE, LayoutDimension.FILTER_ANNOTATION_AUTHOR_LIST_LENGTH
                        .getDimension(), true, false);
        scrollComposite.setLayoutData(scrollCompositeGridData);
        scrollComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        scrollComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        scrollComposite.setBackground(shell.getBackground());
        // With both expand flags set and the minimum height from updateSize, the content fills the
        // viewport and a scrollbar appears only when the content is taller.
        scrollComposite.setExpandVertical(true);
        scrollComposite.setExpandHorizontal(true);
        configureScrolledComposite(scrollComposite);
    }

    private void createInnerComposite() {
        contentComposite = new Composite(scrollComposite, SWT.NONE);
        // A ScrolledComposite scrolls only the control passed to setContent, so the rows must be
        // placed in this composite.
        scrollComposite.setContent(contentComposite);
        final GridData contentGridData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
        contentGridData.verticalAlignment = SWT.CENTER;
        contentComposite.setLayoutData(contentGridData);
        final GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
        contentComposite.setLayout(gridLayout);
    }

    private Label createHeaderLabel(final Composite parent) {
        final Label promptTemplateLabel = new Label(parent, SWT.NONE);
        promptTemplateLabel
                .setText(UiText.FILTER_ANNOTATION_AUTHOR_MODAL_SHOW_ANNOTATIONS.getText());
        promptTemplateLabel.setFont(SwtUiUtils.getDefaultFont());
        final GridData headerGridData =
                SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false);
        headerGridData.verticalAlignment = SWT.CENTER;
        headerGridData.horizontalIndent = LayoutDimension.CHECKBOX_ROW_MARGIN_LEFT.getDimension();
        headerGridData.verticalIndent = LayoutDimension.FILTER_ANNOTATION_AUTHOR_MODAL_SPACING
                .getDimension();
        promptTemplateLabel.setLayoutData(headerGridData);
        return promptTemplateLabel;
    }

    private void createButtons() {
        createButtonBar();
        final StyledButton okBtn = createPrimaryButton(UiText.BUTTON_OK);
        final StyledButton cancelBtn = createButton(UiText.BUTTON_CANCEL);

        // OK runs onOkPressed; Cancel only closes the dialog and never calls init on any row or
        // notifies viewers.
        okBtn.addListener(SWT.Selection, event -> onOkPressed());
        cancelBtn.addListener(SWT.Selection, event -> onCancelPressed());
    }

    private void onOkPressed() {
        // Calls init on every row, then notifyViewers exactly once; when there are no authors it
        // only closes.
        if (rows != null) {
            for (AuthorPanel row : rows) {
                row.init();
            }
            model.notifyViewers();
        }
        close();
    }

    private void onCancelPressed() {
        close();
    }

    @Override
    protected void updateSize() {
        if (scrollComposite != null) {
            // The computed preferred height becomes the minimum height, which is what makes the
            // content scroll instead of being squeezed.
            final Point calculated = scrollComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            scrollComposite.setMinHeight(calculated.y);
        }
        final Point desiredSize =
                new Point(LayoutDimension.FILTER_ANNOTATION_AUTHOR_MODAL_WIDTH.getDimension(),
                        LayoutDimension.FILTER_ANNOTATION_AUTHOR_MODAL_HEIGHT.getDimension());
        // The shell size is fixed at the configured width and height, whatever the content
        // measures.
        shell.setSize(desiredSize);
    }

}
