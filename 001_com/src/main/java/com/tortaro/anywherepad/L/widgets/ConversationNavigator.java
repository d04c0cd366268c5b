/*
 * Builds a conversation bar of three columns: back button, title, and a right-aligned group of
 * participants, delete, previous, next and close controls. Each click reaches a small package
 * listener class, which calls navigate or one of the fire methods here; these walk the matching
 * listener list in the order listeners were added. Hover listeners swap each icon between its
 * normal and selected image. The set...Enabled methods install a disabled image, and the hover
 * listeners leave disabled icons alone. Hiding a control excludes it from its grid and lowers that
 * grid's column count by one, so visibility changes must go through setControlExcluded or
 * setBackButtonExcluded to keep the count and the visible controls in step.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelBase;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.navigation.NavigationListener;
import com.tortaro.anywherepad.navigation.NavigationRequest;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Navigation bar of a conversation: back button, title, participants, delete, previous, next and close controls.
 */
public class ConversationNavigator extends SidePanelBase {

    /**
     * These sizes come from message properties and are read once when the class loads. MIN_HEIGHT
     * is the floor that computeSize applies.
     */
    private static final int MIN_HEIGHT = Messages.getIntValue("lists.conversation.navigate.height.minimum");
    private static final int HORIZONTAL_SPACING = Messages
        .getIntValue("lists.conversation.navigate.buttons.horizontal_spacing");
    private static final int MARGIN_RIGHT = Messages.getIntValue("lists.conversation.navigate.buttons.margin.right");

    private static final ImageResource BACK_ICON = new ImageResource("conversation_back_button.png");
    /**
     * Package-visible so the participants hover listeners can swap the icon between these two
     * images.
     */
    static final ImageResource PARTICIPANT_ICON = new ImageResource("conversation_participant_icon.png");
    static final ImageResource PARTICIPANT_ICON_SELECTED = new ImageResource(
        "conversation_participant_icon_selected.png");
    private static final ImageResource DELETE_ICON = new ImageResource("conversation_delete_icon.png");
    private static final ImageResource DELETE_ICON_DISABLED = new ImageResource("conversation_delete_icon_disabled.png");
    private static final ImageResource DELETE_ICON_SELECTED = new ImageResource(
        "conversation_delete_icon_selected.png");
    private static final ImageResource PREVIOUS_ICON = new ImageResource("conversation_previous_icon.png");
    private static final ImageResource NEXT_ICON = new ImageResource("conversation_next_icon.png");
    private static final ImageResource PREVIOUS_ICON_DISABLED = new ImageResource(
        "conversation_previous_icon_disabled.png");
    private static final ImageResource NEXT_ICON_DISABLED = new ImageResource("conversation_next_icon_disabled.png");
    private static final ImageResource PREVIOUS_ICON_SELECTED = new ImageResource(
        "conversation_previous_icon_selected.png");
    private static final ImageResource NEXT_ICON_SELECTED = new ImageResource("conversation_next_icon_selected.png");
    private static final ImageResource CLOSE_ICON = new ImageResource("conversation_close_icon.png");
    private static final ImageResource CLOSE_ICON_SELECTED = new ImageResource("conversation_close_icon_selected.png");


    /** Listener to the navigation link within the navigation panel. */
    private List<NavigationListener> navigationListeners = new ArrayList<>();

    /**
     * One list per action. Nothing here deduplicates or removes entries, so a listener added twice
     * is called twice on every action.
     */
    private List<ActionListener> participantsListeners = new ArrayList<>();
    private List<ActionListener> deleteListeners = new ArrayList<>();
    private List<ActionListener> closeListeners = new ArrayList<>();

    private Composite backButtonComposite;
    private Label titleLabel;
    private Composite controlsComposite;
    private Composite participantsComposite;
    /**
     * Package-visible so the participants hover listeners can recolour the count text.
     */
    Label participantCountLabel;
    private Label deleteLabel;
    private Label previousLabel;
    private Label nextLabel;
    private Label closeLabel;


    /**
     * Basic constructor.
     * 
     * @param parent The parent composite.
     */
    public ConversationNavigator(Composite parent) {
        super(parent);

        // Three columns for back button, title and controls. Grid children fill columns in
        // creation order, so the three create calls must run in this sequence.
        // setBackButtonExcluded lowers this count to two while the back button is hidden.
        setLayout(createDefaultLayout(3));
        setBackground(getBackgroundColor());
        createBackButton();
        createTitleLabel();
        createControls();
    }

    private void createBackButton() {
        backButtonComposite = new Composite(this, SWT.NONE);
        GridLayout layout = createLayout(1, false, false);
        layout.marginRight = defaultMarginRight;
        backButtonComposite.setLayout(layout);
        // Grabs vertical space only, so the spare width goes to the title beside it.
        GridData layoutData = SwtUiUtils.createGridData(0, 0, false, true);
        layoutData.horizontalAlignment = SWT.LEFT;
        layoutData.verticalAlignment = GridData.CENTER;
        backButtonComposite.setLayoutData(layoutData);

        // Normal and selected images are the same, so hovering leaves the back icon unchanged.
        Label icon = createIconLabel(backButtonComposite, BACK_ICON.getImage(), BACK_ICON.getImage());
        icon.addMouseListener(new NavigateBackListener(this));
    }

    private void createTitleLabel() {
        titleLabel = new Label(this, SWT.NONE);
        // The title is the only child of the bar that grabs horizontal space, which pushes the
        // controls group against the right edge.
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, true);
        layoutData.verticalAlignment = GridData.CENTER;
        layoutData.horizontalAlignment = SWT.LEFT;
        titleLabel.setLayoutData(layoutData);
        titleLabel.setFont(getHeaderFont());
    }

    private void createControls() {
        controlsComposite = new Composite(this, SWT.NONE);

        // Five columns, one per control created below in this order. setControlExcluded decrements
        // the count for each hidden control.
        GridLayout layout = createLayout(5, false, false);
        layout.marginRight = MARGIN_RIGHT;
        layout.horizontalSpacing = HORIZONTAL_SPACING;
        controlsComposite.setLayout(layout);
        GridData layoutData = SwtUiUtils.createGridData(0, 0, false, true);
        layoutData.horizontalAlignment = SWT.RIGHT;
        layoutData.verticalAlignment = GridData.CENTER;
        controlsComposite.setLayoutData(layoutData);

        createParticipantsArea();
        createDeleteButton();
        createPreviousButton();
        createNextButton();
        createCloseButton();
    }

    private void createParticipantsArea() {
        participantsComposite = new Composite(controlsComposite, SWT.NONE);
        GridLayout layout = createLayout(2, false, false);
        participantsComposite.setLayout(layout);
        GridData layoutData = SwtUiUtils.createGridData(0, 0, false, true);
        layoutData.horizontalAlignment = SWT.RIGHT;
        layoutData.verticalAlignment = GridData.CENTER;
        participantsComposite.setLayoutData(layoutData);
        participantsComposite.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

        participantCountLabel = new Label(participantsComposite, SWT.NONE);
        GridData labelLayoutData = SwtUiUtils.createGridData(0, 0, true, true);
        labelLayoutData.verticalAlignment = GridData.CENTER;
        participantCountLabel.setAlignment(SWT.RIGHT);
        participantCountLabel.setLayoutData(labelLayoutData);
        participantCountLabel.setFont(getTitleFont());
        // Shows the all-participants text until setParticipantCount supplies a number.
        participantCountLabel.setText(UiText.CONVERSATION_PARTICIPANTS_ALL.getText());

        Label icon = new Label(participantsComposite, SWT.NONE);
        GridData iconLayoutData = SwtUiUtils.createGridData(0, 0, false, true);
        iconLayoutData.verticalAlignment = GridData.CENTER;
        iconLayoutData.horizontalAlignment = SWT.RIGHT;
        icon.setLayoutData(iconLayoutData);
        icon.setImage(PARTICIPANT_ICON.getImage());

        // A click fires the participants listeners. Enter and hover show the selected icon and
        // link colour, and exit restores the default icon and colour.
        MouseListeners.addMouseListener(participantsComposite, new ParticipantsClickListener(this));
        MouseListeners.addListener(participantsComposite, SWT.MouseEnter,
            new ParticipantsHighlightListener(this, icon));
        MouseListeners.addListener(participantsComposite, SWT.MouseHover, new ParticipantsResetListener(this, icon));
        MouseListeners.addListener(participantsComposite, SWT.MouseExit,
            new ParticipantsUnhighlightListener(this, icon));
    }

    private void createDeleteButton() {
        deleteLabel =
            createIconLabel(controlsComposite, DELETE_ICON.getImage(), DELETE_ICON_SELECTED.getImage());
        deleteLabel.addMouseListener(new DeleteClickListener(this));
    }


    private void createPreviousButton() {
        previousLabel =
            createIconLabel(controlsComposite, PREVIOUS_ICON.getImage(), PREVIOUS_ICON_SELECTED.getImage());
        previousLabel.addMouseListener(new PreviousClickListener(this));
    }

    private void createNextButton() {
        nextLabel = createIconLabel(controlsComposite, NEXT_ICON.getImage(), NEXT_ICON_SELECTED.getImage());
        nextLabel.addMouseListener(new NextClickListener(this));
    }

    private void createCloseButton() {
        closeLabel = createIconLabel(controlsComposite, CLOSE_ICON.getImage(), CLOSE_ICON_SELECTED.getImage());
        closeLabel.addMouseListener(new CloseClickListener(this));
    }

    /**
     * Returns an icon label wired so that enter and hover show iconOnSelectionData and exit
     * restores iconData. All three of those listeners act only while the label is enabled. Callers
     * attach their own click listener to the returned label.
     */
    private Label createIconLabel(Composite parent, Image iconData, Image iconOnSelectionData) {
        Label icon = new Label(parent, SWT.NONE);
        icon.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        icon.setImage(iconData);
        icon.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        icon.addListener(SWT.MouseEnter, new EnterImageListener(this, icon, iconOnSelectionData));
        icon.addListener(SWT.MouseHover, new MoveImageListener(this, icon, iconOnSelectionData));
        icon.addListener(SWT.MouseExit, new ExitImageListener(this, icon, iconData));

        return icon;
    }

    /**
     * Sets the title to be displayed of this navigation panel.
     * 
     * @param title The title.
     */
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    /**
     * This method fires a navigation request event to the listeners.
     */
    public void navigate(NavigationRequest request) {
        // Every listener receives the same request object, in the order the listeners were added.
        // An exception thrown by one listener stops the rest.
        for (NavigationListener listener : navigationListeners) {
            listener.onNavigate(request);
        }
    }

    /**
     * Called by ParticipantsClickListener on mouse release. fireDeleteAction and fireCloseAction
     * follow the same pattern for their own lists.
     */
    protected final void fireParticipantsAction() {
        for (ActionListener actionListener : participantsListeners) {
            actionListener.onAction();
        }
    }

    protected final void fireDeleteAction() {
        for (ActionListener actionListener : deleteListeners) {
            actionListener.onAction();
        }
    }

    protected final void fireCloseAction() {
        for (ActionListener actionListener : closeListeners) {
            actionListener.onAction();
        }
    }

    /**
     * Add navigation listener.
     * 
     * @param listener The navigation listener.
     */
    public void addNavigationListener(NavigationListener listener) {
        navigationListeners.add(listener);
    }

    public void addParticipantsListener(ActionListener listener) {
        participantsListeners.add(listener);
    }

    public void addDeleteListener(ActionListener listener) {
        deleteListeners.add(listener);
    }

    public void addCloseListener(ActionListener listener) {
        closeListeners.add(listener);
    }

    public void setPreviousExcluded(boolean excluded) {
        setControlExcluded(previousLabel, excluded);
    }

    public void setBackButtonExcluded(boolean excluded) {
        // Works like setControlExcluded, but adjusts this bar's own layout rather than the
        // controls group, because the back button is a direct child of this composite.
        backButtonComposite.setVisible(!excluded);

        GridData layoutData = (GridData) backButtonComposite.getLayoutData();
        boolean oldVal = layoutData.exclude;
        layoutData.exclude = excluded;
        // Only a real change of the exclude flag touches numColumns, so repeated calls with the
        // same value cannot make the count drift. Example: hiding the back button turns 3 columns
        // into 2; hiding it again leaves 2.
        if (oldVal != excluded) {
            GridLayout layout = (GridLayout) getLayout();
            layout.numColumns += (excluded ? -1 : 1);
        }
        layout();
    }

    /** Shows or hides the previous and next controls together. */
    public void setMenuVisible(boolean visible) {
        // Each call lays out the controls group, so the group is laid out twice.
        setPreviousExcluded(!visible);
        setNextExcluded(!visible);
    }

    public void setNextExcluded(boolean excluded) {
        setControlExcluded(nextLabel, excluded);
    }

    public void setParticipantsExcluded(boolean excluded) {
        setControlExcluded(participantsComposite, excluded);
    }

    public void setDeleteExcluded(boolean excluded) {
        setControlExcluded(deleteLabel, excluded);
    }

    public void setCloseExcluded(boolean excluded) {
        setControlExcluded(closeLabel, excluded);
    }

    /** Shows or hides the close button. */
    public void setCloseVisible(boolean visible) {
        setCloseExcluded(!visible);
    }

    /** Shows or hides the next button. */
    public void setNextVisible(boolean visible) {
        setNextExcluded(!visible);
    }

    /** Shows or hides the previous button. */
    public void setPreviousVisible(boolean visible) {
        setPreviousExcluded(!visible);
    }

    /** Shows or hides the participants control. */
    public void setParticipantsVisible(boolean visible) {
        setParticipantsExcluded(!visible);
    }

    /** Shows or hides the delete button. */
    public void setDeleteVisible(boolean visible) {
        setDeleteExcluded(!visible);
    }

    /** Hides or shows the delete button. */
    public void setDeleteHidden(boolean hidden) {
        // Same effect as setDeleteVisible with the opposite sense: true hides the button.
        setDeleteExcluded(hidden);
    }

    /**
     * The control must be a child of controlsComposite with GridData layout data, because the
     * column count changed here belongs to that composite. Any other layout data fails the cast.
     */
    public void setControlExcluded(Control control, boolean excluded) {
        control.setVisible(!excluded);

        GridData layoutData = (GridData) control.getLayoutData();
        boolean oldVal = layoutData.exclude;
        layoutData.exclude = excluded;
        // Example: with all five controls shown, hiding previous and next drops the count from 5
        // to 3, so the remaining three stay on one row. Calling either setter again with true
        // changes nothing.
        if (oldVal != excluded) {
            GridLayout layout = (GridLayout) controlsComposite.getLayout();
            layout.numColumns += (excluded ? -1 : 1);
        }
        // Layout runs even when the flag did not change.
        controlsComposite.layout();
    }

    /**
     * The image is swapped here because the hover listeners ignore disabled labels, so the
     * disabled image stays until the label is re-enabled. Re-enabling installs the normal image
     * even if the pointer is over the icon.
     */
    public void setPreviousEnabled(boolean enabled) {
        previousLabel.setImage(enabled ? PREVIOUS_ICON.getImage() : PREVIOUS_ICON_DISABLED
            .getImage());
        previousLabel.setEnabled(enabled);
    }

    public void setNextEnabled(boolean enabled) {
        nextLabel.setImage(enabled ? NEXT_ICON.getImage() : NEXT_ICON_DISABLED.getImage());
        nextLabel.setEnabled(enabled);
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteLabel.setImage(enabled ? DELETE_ICON.getImage() : DELETE_ICON_DISABLED.getImage());
        deleteLabel.setEnabled(enabled);
    }

    /**
     * The number is shown only for private-visibility conversations with at least one participant.
     * Everything else shows the all-participants text, including a null visibility
     * (StringUtils.equals is null-safe) and a count of zero. Example: private with 4 gives "4";
     * private with 0, or any other visibility with 4, gives the all-participants text.
     */
    public void setParticipantCount(String visibility, int participantCount) {
        if (StringUtils.equals(visibility, ConversationVisibility.private_visibility.rpcValue)
            && participantCount > 0) {
            participantCountLabel.setText(String.valueOf(participantCount));
        } else {
            participantCountLabel.setText(UiText.CONVERSATION_PARTICIPANTS_ALL.getText());
        }
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // Only the height is clamped to MIN_HEIGHT; the width passes through unchanged, so even a
        // near-empty bar keeps its minimum height.
        Point size = super.computeSize(wHint, hHint, changed);
        if (size.y < MIN_HEIGHT) {
            size.y = MIN_HEIGHT;
        }
        return size;
    }

    // ---- Used by L/widgets/thread/ConversationThreadPanel3.java

    /** The thread shows a new conversation that is not sent yet (ConversationThreadPanel3.updateNavigator). */
    private boolean draftMode;

    /**
     * Whether the draft's cancel is offered. The navigator has no control of its own for it; the
     * close control, which the panel shows while drafting, is the way out of a draft.
     */
    private boolean cancelVisible;

    public void setDraftMode(boolean draftMode) {
        this.draftMode = draftMode;
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }
}
