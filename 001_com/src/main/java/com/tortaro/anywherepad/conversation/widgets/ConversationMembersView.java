/*
 * Builds a scrollable SWT panel that lists conversation members as tickable rows under a
 * select-all row and a role note. setModel rebuilds the rows from the active form's attendees,
 * organisers, voters or meeting participants, then applies the given conversation. In select-all
 * mode, highlighted rows are dropped; otherwise the conversation's members are ticked and unknown
 * ones are appended as highlighted rows, and the creator's row is locked as ticked. Two maps keyed
 * by the user id string, memberWidgets for rows and participantsById for contacts, are kept in
 * step, and the getters and hasChanges read them back for saving. The constructor registers an
 * avatar listener and the view itself, and dispose listeners undo both.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.avatar.AvatarColors;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.Contact;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.event.ErrorEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.L.widgets.ConversationNavigator;
import com.tortaro.anywherepad.L.widgets.NavigatorHost;
import com.tortaro.anywherepad.lists.sidepanel.AbstractPopupPanel;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.PanelState;
import com.tortaro.anywherepad.mouse.PopUpHighlighter;
import com.tortaro.anywherepad.mouse.ScrollDragListener;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.ui.participants.ParticipantCollector;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.CursorFactory;

public class ConversationMembersView extends AbstractPopupPanel implements NavigatorHost {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConversationMembersView.class);

    /**
     * Width left for row content: the toolbar dropdown width minus one scrollbar width.
     */
    public static final int CONTENT_WIDTH =
            ListsSidePanel.toolbarDropdownWidth.getDimension().intValue() - LayoutDimension.SCROLLBAR_WIDTH
                    .getDimension().intValue();

    /**
     * Set by loadConversation; unselectNonCreators, hasChanges and selectCreator dereference it,
     * so setModel must have run first.
     */
    private Conversation conversation;

    private ScrolledComposite scrollPane;

    private Composite contentPane;

    private ScrollDragListener scrollListener;

    private ConversationNavigator headerBar;

    /**
     * Recreated by buildHeader on every rebuild; each member row's action reads its ticked state.
     */
    private ConversationHeader selectAllItem;
    /**
     * Note for the form's member role; it is expanded exactly when select-all gets ticked, and
     * collapsed when select-all is unticked.
     */
    private ParticipantNotesPanel roleNote;

    /**
     * Contacts keyed by the same user id strings as memberWidgets; entries are added, removed and
     * cleared together with their rows.
     */
    private Map<String, Contact> participantsById = new HashMap<>();
    /**
     * Package-visible so AvatarListener can look up a row by user id.
     */
    Map<String, ConversationHeader> memberWidgets = new HashMap<>();

    private AvatarListener avatarListener;

    public ConversationMembersView(final Composite parent, final DocumentViewerData model,
            EventDispatcher dispatcher) {
        super(parent, model, dispatcher);
        setLayout(SwtUiUtils.createSpacedGridLayout(1));
        setBackground(getSelectedBackgroundColor());
        // Created before the scroll pane so the header bar sits above it in this one-column grid.
        createHeaderBar();
        SwtUiUtils.createPanel(this);
        createScrollPane();
        createContentPane();
        // The scroll pane shows contentPane, whose minimum height refreshLayout keeps in step with
        // the rows.
        scrollPane.setContent(contentPane);
        registerAvatarListener();
        // Detaches the avatar listener so AvatarColors stops calling into this disposed view.
        addDisposeListener(event -> AvatarColors.removeListener(avatarListener));
        // Registers under a key chosen from the model's permissions; the dispose listener below
        // removes the same key.
        Application.registerView(MembersContainerView.forContext(model.getPermissions()).getValue(), this);
        addDisposeListener(event -> Application.getLiaison().getViewManager().removeView(
                MembersContainerView.forContext(model.getPermissions()).getValue()));

    }

    /**
     * Keeps at most one listener per view; a second call only logs a warning.
     */
    private void registerAvatarListener() {
        if (avatarListener != null) {
            LOGGER.warn("Avatar notif handler already initialized.");
            return;
        }
        avatarListener = new AvatarListener(this);
        AvatarColors.addListener(avatarListener);
    }

    @Override
    public void initialize() {

    }

    /**
     * Vertical scrolling only; with both expand flags the content fills the viewport, and the
     * minimum height from refreshLayout decides when a scrollbar appears.
     */
    private void createScrollPane() {
        scrollPane = new ScrolledComposite(this, SWT.V_SCROLL);
        scrollPane.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        scrollPane.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        scrollPane.setExpandHorizontal(true);
        scrollPane.setExpandVertical(true);
    }

    private void createContentPane() {
        contentPane = new Composite(scrollPane, SWT.TRANSPARENT);
        contentPane.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        contentPane.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        // Children inherit this composite's background by default, so rows take on the panel
        // colour.
        contentPane.setBackgroundMode(SWT.INHERIT_DEFAULT);
    }


    /**
     * Adds the select-all row, a spacer and the role note. When the action fires with select-all
     * ticked, highlighted rows are removed and every remaining row is ticked. When it fires
     * unticked, every row except the creator's is unticked.
     */
    private void buildHeader(Composite parent) {
        selectAllItem = createMemberWidget(parent, true);
        selectAllItem.setTitle(ConversationSessions.toContextText(getActiveForm()));
        final MemberRole role = MemberRole.forForm(getModel());
        SwtUiUtils.createPanel(parent);
        roleNote = new ParticipantNotesPanel(parent, role);
        selectAllItem.setOnAction(() -> {
            if (selectAllItem.isResolved()) {
                removeMarkedMembers();
                roleNote.setExpanded(true);
            } else {
                unselectNonCreators();
                roleNote.setExpanded(false);
            }
        });
    }

    /**
     * Ticks every row, collects the highlighted ones, then disposes them and drops their contacts.
     * It then disposes as many trailing contentPane children as rows were removed; e.g. 2
     * highlighted rows dispose those 2 widgets and then the last 2 children left.
     */
    private void removeMarkedMembers() {
        final List<String> toDelete = new ArrayList<>();
        for (Map.Entry<String, ConversationHeader> user : memberWidgets.entrySet()) {
            ConversationHeader widget = user.getValue();
            if (widget.isHighlighted()) {
                toDelete.add(user.getKey());
            }
            widget.setResolved(true);
        }

        if (!toDelete.isEmpty()) {
            int size = toDelete.size();
            for (String id : toDelete) {
                memberWidgets.remove(id).dispose();
                participantsById.remove(id);
            }
            removeLastChildren(size);
            refreshLayout();
        }

    }

    /**
     * Disposes the last childrenCount children, newest first. It does nothing if fewer exist:
     * asking for 3 with 2 children disposes none.
     */
    private void removeLastChildren(int childrenCount) {
        final Control[] widgets = contentPane.getChildren();
        if (widgets == null) {
            return;
        }

        final int size = widgets.length;
        if (size >= childrenCount) {
            for (int i = 0; i < childrenCount; i++) {
                widgets[size - i - 1].dispose();
            }
        }
    }

    /**
     * Requires a loaded conversation. An empty creator id unticks every row; a non-numeric one makes
     * Integer.parseInt throw. Row counts hold the numeric user id, so the creator's row keeps its
     * selection.
     */
    public void unselectNonCreators() {
        for (ConversationHeader widget : memberWidgets.values()) {
            if (StringUtils.isEmpty(conversation.getCreatorId())
                    || widget.getCount() != Integer.parseInt(conversation.getCreatorId())) {
                widget.setResolved(false);
            }
        }
    }

    /**
     * Shows close, next, previous, participants and delete controls; listeners are attached later
     * through setActionListener.
     */
    private void createHeaderBar() {
        headerBar = new ConversationNavigator(this);
        headerBar.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        headerBar.setTitle(UiText.CONVERSATION_MEMBERS.getText());
        headerBar.setCloseVisible(true);
        headerBar.setNextVisible(true);
        headerBar.setPreviousVisible(true);
        headerBar.setParticipantsVisible(true);
        headerBar.setDeleteVisible(true);

    }

    /**
     * Disposes every child of contentPane, including the select-all row, note and spacers, and
     * empties both maps, so buildHeader must run again before selectAllItem is used.
     */
    private void clearMembers() {
        for (Control widget : contentPane.getChildren()) {
            if (widget != null) {
                widget.dispose();
            }
        }
        memberWidgets.clear();
        participantsById.clear();
    }

    /**
     * One row with a popup highlighter and a hand cursor applied recursively; action sets the
     * participants indicator, true only for the select-all row.
     */
    private ConversationHeader createMemberWidget(Composite parent, boolean action) {
        final ConversationHeader widget = new ConversationHeader(parent, SWT.NONE);
        widget.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        widget.setParticipantsVisible(action);
        PopUpHighlighter highlighter = new PopUpHighlighter(widget);
        highlighter.attachTo(widget);
        SwtUtils.setCursorRecursive(widget, CursorFactory.getCursor(SWT.CURSOR_HAND));
        return widget;
    }

    /**
     * Adds a row that is not highlighted.
     */
    private void addMember(String id, String name, String email, boolean enabled) {
        addOrUpdateMember(id, name, email, enabled, false);
    }

    /**
     * For an id already present, only the enabled and highlighted flags are updated; the title and
     * contact stay as first added. For a new id, this creates the row, a trailing spacer and an
     * inactive contact with the email as fallback name. The id must parse as an int, or
     * Integer.valueOf throws NumberFormatException.
     */
    private ConversationHeader addOrUpdateMember(String id, String name, String email, boolean enabled,
            boolean highlighted) {
        if (memberWidgets.containsKey(id)) {
            LOGGER.warn("User id: " + id + " is already included in the list.");
            ConversationHeader existing = memberWidgets.get(id);
            existing.setEnabled(enabled);
            existing.setHighlighted(highlighted);
            return existing;
        }

        final ConversationHeader widget = createMemberWidget(contentPane, false);
        widget.setTitle(name);
        widget.setCount(Integer.valueOf(id));
        widget.setEnabled(enabled);
        widget.setHighlighted(highlighted);

        SwtUiUtils.createPanel(contentPane);

        memberWidgets.put(id, widget);
        // Unticking any member while select-all is ticked clears select-all and collapses the
        // note, since not everyone is selected any more.
        widget.setOnAction(() -> {
            if (!widget.isResolved() && selectAllItem.isResolved()) {
                selectAllItem.setResolved(false);
                roleNote.setExpanded(false);
            }
        });

        Contact contact = new Contact();
        contact.setName(name);
        contact.setId(id);
        contact.setFallbackName(email);
        contact.setActive(false);
        participantsById.put(id, contact);

        return widget;
    }

    /**
     * Header-bar navigation, such as the BACK request MembersPresenter treats as save, goes to
     * listener.
     */
    public void setActionListener(com.tortaro.anywherepad.navigation.NavigationListener listener) {
        headerBar.addNavigationListener(listener);
    }

    private void loadConversation(Conversation conversation) {
        this.conversation = conversation;

        boolean selectAll;
        // Select-all mode applies when the subject is empty or the conversation is a meeting
        // conversation; hasChanges repeats this test to detect a switch.
        if (StringUtils.isEmpty(conversation.getSubject()) || ConversationSessions
                .isMeetingConversation(conversation)) {
            selectAll = true;
        } else {
            selectAll = false;

        }
        // Select-all can't be toggled while the form is locked for edit.
        selectAllItem.setEnabled(!getActiveForm().isLockedForEdit());
        selectAllItem.setResolved(selectAll);
        roleNote.setExpanded(selectAll);

        if (selectAll) {
            removeMarkedMembers();
        } else {
            addParticipants(conversation);
        }

        final String creatorId = conversation.getCreatorId();
        if (StringUtils.isEmpty(creatorId)) {
            // A fresh exception is logged only for its stack trace; loading continues.
            LOGGER.error(String.format("Conversation %s has no creator.", conversation.getConversationId()), new Exception());
        } else {
            // Only a creator who already has a contact gets marked active.
            final Contact creator = participantsById.get(creatorId);
            if (creator != null) {
                creator.setActive(true);
            }
        }

        // Runs after the rows for members exist, so an appended creator row is also locked.
        selectCreator();
        refreshLayout();
    }

    /**
     * Ticks each member's row. A disabled existing row is enabled and highlighted. A member the
     * form did not list gets a new enabled, highlighted row at the end, which select-all later
     * removes.
     */
    private void addParticipants(Conversation conversation) {
        for (Contact contact : conversation.getMembers()) {
            String id = contact.getId();
            if (memberWidgets.containsKey(id)) {
                final ConversationHeader widget = memberWidgets.get(id);
                widget.setResolved(true);
                if (!widget.isEnabled()) {
                    widget.setEnabled(true);
                    widget.setHighlighted(true);
                }
            } else {
                LOGGER.debug(String.format(
                        "Participant %s is not a participant/reviewer/voter, added at the end of list", id));
                final ConversationHeader widget = addOrUpdateMember(id, contact.getName(), contact.getFallbackName(),
                        true, true);
                widget.setResolved(true);
            }
        }
    }

    /**
     * Lays out the rows, then sets the minimum height to the content's preferred height so
     * scrolling covers every row; call after adding or removing rows.
     */
    private void refreshLayout() {
        contentPane.layout();
        scrollPane.layout();
        scrollPane.setMinHeight(contentPane.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }

    /**
     * Order: header, spacer, then rows chosen by form mode. View-only forms list meeting
     * participants, and private-mode forms list voters and then organisers. Other forms list
     * attendees with visible roles, non-temporary organisers, temporary organisers, then attendees
     * with hidden roles. Locked forms pass enabled false.
     */
    private void rebuildMembers() {
        clearMembers();
        buildHeader(contentPane);
        SwtUiUtils.createPanel(contentPane);

        boolean enabled = !(getActiveForm().isLockedForEdit());

        if (getActiveForm().isViewOnly()) {
            addMeetingMembers();
        } else if (getActiveForm().isPrivateMode()) {
            addVoters(enabled);
        } else {
            addByRole(false, enabled);
            addOrganisers(false);
            addOrganisers(true);
            addByRole(true, enabled);
        }

        attachMouseListeners();
        refreshLayout();
    }

    private void addMeetingMembers() {
        List<com.tortaro.anywherepad.ui.participants.Participant> participants = ParticipantCollector.listParticipants(getActiveForm());
        for (com.tortaro.anywherepad.ui.participants.Participant participant : participants) {
            addMember(participant.getUserId(), participant.getLabel(), participant.getEmail(), true);
        }
    }

    /**
     * Does nothing when no resolution is registered for the form's resolution id. The voter list
     * is iterated while holding its own lock. Organisers already added as voters are skipped;
     * without that check addOrUpdateMember would reset their row to enabled.
     */
    private void addVoters(boolean enabled) {
        Meeting m = ResolutionRegistry
                .getResolution(getActiveForm().getDocumentInfo().getResolutionId());
        if (m == null) {
            return;
        }

        List<String> ids = new ArrayList<>();
        List<Voter2> voters = m.getVoters();
        synchronized (voters) {
            for (Voter2 voter : voters) {
                String id = voter.getUserId();
                ids.add(id);
                addMember(id, voter.getName(), voter.getEmail(), enabled);
            }
        }

        List<Organiser> organisers = m.getOrganisers();
        if (organisers != null) {
            for (Organiser organiser : organisers) {
                String id = organiser.getUserId();
                if (!ids.contains(id)) {
                    addMember(id, organiser.getName(), organiser.getEmail(), true);
                }
            }
        }
    }

    /**
     * XOR picks one group per call: false ^ true = true skips a hidden-role attendee on the first
     * pass, and true ^ false skips a visible-role one on the second. An empty name is only logged;
     * the display name becomes the title.
     */
    private void addByRole(boolean optional, boolean enabled) {
        List<Participant> participants = getActiveForm().getDocumentInfo().getAttendees();
        for (Participant participant : participants) {
            if (optional ^ MeetingRoleChecker
                    .isRoleHidden(participant.getMeetingRoleId())) {
                continue;
            }
            if (StringUtils.isEmpty(participant.getName())) {
                LOGGER.warn(String.format("Name of participant %s is empty.", participant.getUserId()));
            }
            addMember(participant.getUserId(), participant.getDisplayName(), participant.getEmail(), enabled);
        }
    }

    /**
     * Same XOR filter on isTemporary: temp false keeps permanent organisers, temp true temporary
     * ones. Rows added here are enabled even on a locked form.
     */
    private void addOrganisers(boolean temp) {
        List<Organiser> organisers = getActiveForm().getDocumentInfo().getOrganisers();
        for (Organiser organiser : organisers) {
            if (temp ^ organiser.isTemporary()) {
                continue;
            }
            if (StringUtils.isEmpty(organiser.getName())) {
                LOGGER.warn(String.format("Name of organiser %s is empty.", organiser.getUserId()));
            }
            addMember(organiser.getUserId(), organiser.getName(), organiser.getEmail(), true);
        }
    }

    /**
     * Reuses one ScrollDragListener for the scroll pane and removes it from contentPane before
     * re-adding, so a rebuild does not register it there twice.
     */
    private void attachMouseListeners() {
        if (scrollListener == null) {
            scrollListener = new ScrollDragListener(scrollPane);
        }

        contentPane.removeMouseListener(scrollListener);
        contentPane.removeMouseMoveListener(scrollListener);
        contentPane.removeMouseWheelListener(scrollListener);
        contentPane.removeMouseTrackListener(scrollListener);

        EventForwarder.addMouseListenerToTree(contentPane, scrollListener);
        EventForwarder.addMouseMoveListenerToTree(contentPane, scrollListener);
        EventForwarder.addMouseWheelListenerToTree(contentPane, scrollListener);
        EventForwarder.addMouseTrackListenerToTree(contentPane, scrollListener);
    }

    /**
     * Null is ignored. Redraw is off while rows are rebuilt and the conversation applied; the
     * rebuild must come first because loading ticks and reads the rows.
     */
    public void setModel(Conversation conversation) {
        if (conversation != null) {
            setRedraw(false);
            rebuildMembers();
            loadConversation(conversation);
            selectCreator();
            setRedraw(true);
        }
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * Contacts of every ticked row, including the disabled creator row, in HashMap iteration
     * order, which is unspecified.
     */
    public List<Contact> getSelectedUsers() {
        List<Contact> result = new ArrayList<>();
        Set<Map.Entry<String, ConversationHeader>> entries = memberWidgets.entrySet();
        String userId;
        for (Map.Entry<String, ConversationHeader> user : entries) {
            if (user.getValue().isResolved()) {
                userId = user.getKey();
                result.add(participantsById.get(userId));
            }
        }

        return result;
    }

    /**
     * Keys parse as Long because addOrUpdateMember only stored ids that Integer.valueOf accepted.
     */
    public List<Long> getSelectedUserIds() {
        List<Long> result = new ArrayList<>();
        Set<Map.Entry<String, ConversationHeader>> entries = memberWidgets.entrySet();
        for (Map.Entry<String, ConversationHeader> user : entries) {
            if (user.getValue().isResolved()) {
                result.add(Long.valueOf(user.getKey()));
            }
        }

        return result;
    }

    public boolean isSelectAllChecked() {
        return selectAllItem.isResolved();
    }


    /**
     * A change means the select-all state differs from the conversation's mode. With select-all
     * off, it also means the ticked count differs from the member count, or a member has no ticked
     * row. E.g. 3 members and 3 ticked rows, but one member's row is missing: the second loop
     * returns true. With select-all on and the mode unchanged, member differences are ignored.
     */
    public boolean hasChanges() {
        boolean currentSubject = StringUtils.isEmpty(conversation.getSubject())
                || ConversationSessions.isMeetingConversation(conversation);
        boolean selectedSubject = selectAllItem.isResolved();
        if (currentSubject != selectedSubject) {
            return true;
        }

        if (!selectAllItem.isResolved()) {
            int count = 0;

            // conversation members != members
            Set<Map.Entry<String, ConversationHeader>> entries = memberWidgets.entrySet();
            for (Map.Entry<String, ConversationHeader> user : entries) {
                if (user.getValue().isResolved()) {
                    count++;
                }
            }

            if (count != conversation.getMembers().size()) {
                return true;
            }

            // conversation members are not resolved
            for (Contact user : conversation.getMembers()) {
                ConversationHeader widget = memberWidgets.get(user.getId());
                if (widget == null || !widget.isResolved()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ticks and disables the creator's row so it can't be unticked; does nothing when the creator
     * has no row.
     */
    private void selectCreator() {
        ConversationHeader creator = memberWidgets.get(conversation.getCreatorId());
        if (creator != null) {
            creator.setEnabled(false);
            creator.setResolved(true);
        }
    }

    /**
     * For a delegated model, the current viewer panel's refreshed data is used instead, falling
     * back to the own model when no viewer panel exists.
     */
    private DocumentViewerData getActiveForm() {
        DocumentViewerData form = getModel();
        if (form.isDelegated()) {
            NewViewerPanel panel = SwtUtils.getViewer();
            if (panel != null) {
                form = panel.refreshComponents();
            }
        }
        return form;
    }

    public Conversation getCurrentConversation() {
        return conversation;
    }

    @Override
    public Rectangle getHostBounds() {
        return getDisplayBounds();
    }

    @Override
    public void commitState() {

    }

    /**
     * Reports the error through a DISPLAY_CONVERSATION_ERROR UI event rather than showing it here.
     */
    @Override
    public void relocate(StringSupplier title, StringSupplier message) {
        Application.raiseEvent(Events
                .newUIEvent(ConversationEvent.DISPLAY_CONVERSATION_ERROR, new ErrorEvent(title, message, true),
                        IModel.class).build());

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public PanelState getSelectedItem() {
        return getCurrentConversation();
    }

    /**
     * Expects a Conversation; another PanelState type throws ClassCastException, while null
     * reaches setModel, which ignores it.
     */
    @Override
    public void show(PanelState state) {
        setModel((Conversation) state);
    }
}
