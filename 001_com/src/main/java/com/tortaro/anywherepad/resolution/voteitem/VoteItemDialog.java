/*
 * Modal dialog for creating or editing a vote item, where the user picks an agenda section from a
 * dropdown, a voting method from two radio buttons, and types a subject. createContents builds the
 * sections, then preselects the initial heading, then in edit mode loads the stored subject and
 * the section already holding the resolution, and finally adds the buttons. The saved fields keep
 * the values as loaded so isConfirmationRequired can spot unsaved changes. itemsByIndex maps
 * dropdown positions to sections, is shared with AgendaSelectionListener, and is rebuilt by handle
 * when new document data arrives.
 */
package com.tortaro.anywherepad.resolution.voteitem;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.VotingMode;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.agendavote.dialogs.AbstractModalDialog;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.button.ComboBox;
import com.tortaro.anywherepad.ui.button.SelectableButton;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.text.TextWrapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to set the agenda item, voting method and subject of a vote item
 */
public class VoteItemDialog extends AbstractModalDialog {
    /**
     * Sections shown, first from the constructor and later replaced by each handle call; their
     * order sets the dropdown order.
     */
    private AgendaSection[] items;
    /**
     * Keys 0, 1, 2 and so on follow the order of items, so key i is the i-th dropdown entry. The
     * map is filled even without a dropdown.
     */
    private Map<Integer, AgendaSection> itemsByIndex;
    private final boolean agendaEnabled;
    private final String agendaId;
    /**
     * Last non-restricted dropdown index the user picked, written and read by
     * AgendaSelectionListener; null until such a pick happens.
     */
    Integer selectedIndex = null;
    private final String voteItemId;
    /**
     * Set only when an existing placement or a heading kept across handle is found, not by user
     * picks.
     */
    private String selectedAgendaItem;
    SelectableButton agendaList;
    private Composite votingMethodGroup;
    private Text subjectText;
    /**
     * Heading to preselect on open, and again after handle when the previously chosen heading no
     * longer exists.
     */
    private String initialAgendaItem;
    /**
     * Baseline heading compared in isConfirmationRequired; it stays empty until selectAgendaItem
     * or selectCurrentItem selects something.
     */
    private String savedAgendaItem = "";
    private VotingMode savedVotingMethod;
    private String savedSubject = "";
    protected VotingMode selectedVotingMethod;

    public VoteItemDialog(AgendaSection[] items, boolean agendaEnabled, String agendaId,
            String voteItemId, String initialAgendaItem) {
        super(SwtUtils.getMainShell(), SWT.CLOSE);
        this.items = items;
        this.agendaEnabled = agendaEnabled;
        this.agendaId = agendaId;
        this.itemsByIndex = new HashMap<>();
        this.voteItemId = voteItemId;
        this.initialAgendaItem = initialAgendaItem;
    }

    @Override
    protected void createContents(Composite contentPanel) {
        GridLayout contentLayout = SwtUiUtils.createSpacedGridLayout(1);
        contentLayout.verticalSpacing = ResolutionUi.VOTE_ITEM_DIALOG_SPACING;
        contentPanel.setLayout(contentLayout);
        contentPanel.setBackground(getContentComposite().getBackground());

        // The sections must exist first, because the selection steps read agendaList and
        // itemsByIndex and write subjectText. selectCurrentItem runs after the initial heading so
        // that an existing placement of the edited item overrides it.
        createSections(contentPanel);
        selectAgendaItem(false, initialAgendaItem);
        selectCurrentItem();
        createButtons(contentPanel);

        addAgendaListener();
    }

    private void addAgendaListener() {
        // Moving the shell asks the dropdown to update its dropdown location; nothing is done when
        // the agenda is disabled.
        shell.addListener(SWT.Move, event -> {
            if (agendaList != null) {
                agendaList.updateDropdownLocation();
            }
        });
    }

    private void createSections(Composite contentPanel) {
        Color background = contentPanel.getBackground();

        createAgendaSection(contentPanel, background);
        createVotingMethodSection(contentPanel, background);
        createSubjectSection(contentPanel, background);
    }

    private void createAgendaSection(Composite contentPanel, Color background) {
        if (agendaEnabled) {
            createSectionLabel(contentPanel, background, VoteItemType.AGENDA_ITEM);

            agendaList = new SelectableButton(contentPanel, SWT.READ_ONLY);
            agendaList.setFont(messageFont);
            agendaList.addSelectionListener(new AgendaSelectionListener(this));
            agendaList.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            populateAgendaItems();
        } else {
            populateItemsWithoutAgenda();
        }
    }

    private void populateAgendaItems() {
        int idx = 0;
        for (AgendaSection item : items) {
            // Restricted sections get a generic restricted label instead of their title but stay
            // in the list, so dropdown positions keep matching items; AgendaSelectionListener
            // stops them being chosen.
            String itemValue = item.isRestricted() ? UiText.VIEWER_AGENDA_RESTRICTED.getText()
                    : item.getTitle();
            String parentName = item.getGroup();
            if (!StringUtils.isEmpty(parentName)){
            	// The group name is cut from the right using the dropdown font and a limit of 60,
            	// then placed before the entry text with three whitespace tokens.
            	parentName = SwtUiUtils.truncateText(parentName, agendaList.getFont(), 60, TruncationMode.TRUNCATE_RIGHT);
            	itemValue = parentName + AppConstants.WHITESPACE_TOKEN + AppConstants.WHITESPACE_TOKEN + AppConstants.WHITESPACE_TOKEN + itemValue;
            }
            // Wrapping to the content width and keeping only the first line makes each entry fit
            // one row; when wrapping yields no lines, the unwrapped text is used.
            List<String> lines = TextWrapper.wrapLimitedLines(true, 1, messageFont, itemValue,
                    contentWidthProvider.get().intValue());
            if (lines != null && !lines.isEmpty()) {
                itemValue = lines.get(0);
            }
            agendaList.insertItem(itemValue, idx);
            itemsByIndex.put(idx, item);
            idx++;
        }
    }

    private void populateItemsWithoutAgenda() {
        int idx = 0;
        for (AgendaSection item : items) {
            itemsByIndex.put(idx, item);
            idx++;
        }
    }

    private void createSubjectSection(Composite contentPanel, Color background) {
        createSectionLabel(contentPanel, background, VoteItemType.SUBJECT);

        Composite subjectPanel = SwtUiUtils.createMarginPanel(contentPanel);

        subjectText = ResolutionUi.createAutoSizeText(subjectPanel, 0);

        subjectText.setMessage(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_SUBJECT_TEXT
                .getText());
        subjectText.setFont(messageFont);
        subjectText.addPaintListener(new HintTextPainter(subjectText.getFont()));
        subjectText.addKeyListener(new SelectAllKeyListener(subjectText));
        subjectText.setForeground(textColorSource.getColor());

        GridData subjectData = new GridData(GridData.FILL_BOTH);
        subjectData.horizontalSpan = 2;
        subjectData.widthHint = contentWidthProvider.get().intValue();
        subjectData.heightHint = subjectText.getLineHeight() * 7;
        subjectText.setLayoutData(subjectData);
    }

    private void createVotingMethodSection(Composite contentPanel, Color background) {
    	VotingMode votingMode = AppContext.getEnableVotingMethod();
    	// When all methods are enabled the user picks one with radio buttons. Otherwise the single
    	// enabled mode is fixed and stored as both baseline and selection, so it never counts as a
    	// change.
    	if(votingMode.isAll()) {
	    	createVotingMethodButtons(contentPanel, background);
    	}
        else {
        	savedVotingMethod = votingMode;
        	setSelectedVotingMethod(votingMode);
        }
    }

    private void createVotingMethodButtons(Composite contentPanel, Color background) {
        createSectionLabel(contentPanel, background, VoteItemType.VOTING_METHOD);

        votingMethodGroup = new Composite(contentPanel, SWT.NONE);
        votingMethodGroup.setLayout(SwtUiUtils.createSpacedGridLayout(2));
        votingMethodGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        votingMethodGroup.setBackground(getContentComposite().getBackground());
        votingMethodGroup.setForeground(textColorSource.getColor());
        votingMethodGroup.setFont(messageFont);

        Button handsButton = createVotingButton(votingMethodGroup, VoteItemType.SHOW_OF_HANDS,
                VotingMode.SHOW_OF_HANDS);
        Button secretButton = createVotingButton(votingMethodGroup, VoteItemType.SECRET_BALLOT,
                VotingMode.SECRET_BALLOT);

        // New items start from the application's default method. An edited item uses its stored
        // resolution: show of hands when it is flagged so, and secret ballot otherwise.
        VotingMode defaultVM = AppContext.getDefaultVotingMethod();
        if(isEditMode()) {
        	 defaultVM = ResolutionRegistry.getResolution(getRequiredValue()).isShowOfHands()
                    ? VotingMode.SHOW_OF_HANDS : VotingMode.SECRET_BALLOT;
        }

        if (defaultVM.isShowOfHands()) {
            handsButton.setSelection(true);
        } else {
            secretButton.setSelection(true);
        }

        // initialize to the selected button already set
        savedVotingMethod = defaultVM;
        // Setting a radio's selection in code sends no SWT selection event, so
        // VotingMethodListener does not run here and the selection must be stored directly.
        setSelectedVotingMethod(defaultVM);
        // An existing item's voting method cannot be changed, so the group and both buttons are
        // disabled.
        if(isEditMode()) {
	        votingMethodGroup.setEnabled(false);
	        handsButton.setEnabled(false);
	        secretButton.setEnabled(false);
        }
    }

    private Button createVotingButton(Composite parent, VoteItemType label, VotingMode method) {
        Button radioButton = new Button(parent, SWT.RADIO);
        radioButton.setText(label.getText());
        radioButton.setBackground(parent.getBackground());
        radioButton.setForeground(textColorSource.getColor());
        radioButton.setFont(messageFont);

        radioButton.addSelectionListener(new VotingMethodListener(this, method));

        return radioButton;
    }

    private CLabel createSectionLabel(Composite parent, Color background, VoteItemType text) {
        CLabel label = new CLabel(parent, SWT.WRAP);
        label.setAlignment(SWT.LEFT);
        label.setFont(messageFont);
        label.setForeground(textColorSource.getColor());
        label.setBackground(background);
        label.setText(text.getText());
        label.setLayoutData(new GridData());
        return label;
    }

    /**
     * Selects the entry whose heading equals agendaItem and records it as savedAgendaItem. If that
     * section is restricted, fallback is switched on and the next non-restricted section in key
     * iteration order is taken; if none follows, the call repeats with an empty name and takes the
     * first non-restricted section. Example: key 0 is open, key 1 is restricted and named B, key 2
     * is restricted. For B, key 1 turns fallback on, key 2 is skipped, and the retry selects key
     * 0.
     */
    private void selectAgendaItem(boolean selectFallback, String agendaItem) {
        if (agendaList == null)
            return;

        // With no name and no fallback asked for, the dropdown is left as is; a name matching no
        // section also selects nothing.
        if (!selectFallback && StringUtils.isEmpty(agendaItem))
            return;

        for (Integer idx : itemsByIndex.keySet()) {
            AgendaSection item = itemsByIndex.get(idx);
            if (!StringUtils.isEmpty(agendaItem) && agendaItem.equals(item.getHeading())) {
                if(!item.isRestricted()){
                    savedAgendaItem = item.getHeading();
                    agendaList.select(idx.intValue());
                    return;
                } else {
                    selectFallback = true;
                }
            } else if(selectFallback && !item.isRestricted()) {
                savedAgendaItem = item.getHeading();
                agendaList.select(idx.intValue());
                return;
            }
        }

        // a scan without an item name already tried every fallback
        if(selectFallback && !StringUtils.isEmpty(agendaItem)) {
            selectAgendaItem(selectFallback, "");
        }
    }

    private void createButtons(Composite contentPanel) {
        prepareButtons();

		StyledButton saveButton = createPrimaryButton(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_SAVE);
        StyledButton cancelButton = createButton(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_CANCEL);

        saveButton.addSelectionListener(new SaveVoteItemListener(this));
        cancelButton.addSelectionListener(new CloseDialogListener(this));
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);

        shell.setText((isEditMode() ? UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_HEADER_EDIT
                : UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_HEADER).getText());
        shell.setImages(AnywherePadMain.icons);
    }

    public String getAgendaId() {
        return agendaId;
    }

    public Map<Integer, AgendaSection> getItemsByIndex() {
        return itemsByIndex;
    }

    @Override
    public String getRequiredValue() {
        return voteItemId;
    }

    /**
     * In edit mode only, loads the stored subject, then selects the first section holding an
     * agenda item with a note whose resolution id equals this id, ignoring case. That selection
     * also becomes the saved baseline. When no section matches, whatever selectAgendaItem chose
     * stays.
     */
    private void selectCurrentItem() {
        if (StringUtils.isEmpty(getRequiredValue()))
            return;

        String subject = ResolutionRegistry.getResolution(getRequiredValue()).getSubject();
        subjectText.setText(subject);
        // The baseline is read back from the widget after setText, the same source getSubjectText
        // reads, so an untouched field compares equal.
        savedSubject = subjectText.getText();

        if (agendaEnabled) {
            for (Integer idx : itemsByIndex.keySet()) {
                AgendaSection item = itemsByIndex.get(idx);
                for (AgendaItem i : item.getItems()) {
                    if (i.hasNote() && voteItemId.equalsIgnoreCase(i.getResolutionId())) {
                        agendaList.select(idx.intValue());
                        setSelectedAgendaItem(item.getHeading());
                        savedAgendaItem = getSelectedAgendaItem();
                        return;
                    }
                }
            }
        }
    }

    public String getSelectedAgendaItem() {
        return selectedAgendaItem;
    }

    private void setSelectedAgendaItem(String selectedAgendaItem) {
        this.selectedAgendaItem = selectedAgendaItem;
    }

    private boolean isEditMode() {
        return !StringUtils.isEmpty(voteItemId);
    }

    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        SwtUtils.focusWidget(subjectText);
        subjectText.setSelection(subjectText.getText().length());
        subjectText.setTopIndex(subjectText.getLineCount() - 1);
    }

    final String getSubjectText() {
        return subjectText.getText();
    }

    /**
     * Returns an empty string when there are no sections. Without a dropdown it returns the
     * heading of the key-0 section. Otherwise it returns the section at the selected index, or an
     * empty string when that index is not a key in the map.
     */
    final String getSelectedItemKey() {
        String selectedItem = "";
        if (getItemsByIndex().size() == 0) {
            return selectedItem;
        }
        if (agendaList == null) {
            selectedItem = getItemsByIndex().get(0).getHeading();
        } else {
            AgendaSection selectedSection = getItemsByIndex().get(agendaList.getSelectedIndex());
            if (selectedSection != null) {
                selectedItem = selectedSection.getHeading();
            }
        }
        return selectedItem;
    }

    final VotingMode getSelectedVotingMethod() {
        return selectedVotingMethod;
    }

    void setSelectedVotingMethod(VotingMode selectedVotingMethod) {
        this.selectedVotingMethod = selectedVotingMethod;
    }

    @Override
    public void handle(DocumentViewerData documentViewerData) {
        super.handle(documentViewerData);
        // The current heading must be read before clear, since getSelectedItemKey looks it up in
        // itemsByIndex.
        String selectedItem = getSelectedItemKey();
        itemsByIndex.clear();
        Collection<AgendaSection> sections = documentViewerData.getAgendaItems().values();
        items = sections.toArray(new AgendaSection[sections.size()]);

        if (agendaEnabled) {
            agendaList.clear();
            populateAgendaItems();
            selectItemByKey(selectedItem);
        } else {
            populateItemsWithoutAgenda();
        }
    }

    private void selectItemByKey(String selectedItem) {
        for (Integer idx : itemsByIndex.keySet()) {
            AgendaSection item = itemsByIndex.get(idx);
            if (item.getHeading().equals(selectedItem)) {
                agendaList.select(idx.intValue());
                setSelectedAgendaItem(item.getHeading());
                return;
            }
        }
        // The previous heading is gone, so the initial heading is tried without fallback; if that
        // selects something, it also replaces savedAgendaItem.
        selectAgendaItem(false, initialAgendaItem);
    }

    @Override
    protected boolean isConfirmationRequired() {
        // Confirmation is needed when the heading, voting method or subject differs from its
        // baseline. For example, for a new item whose initial heading was selected on open,
        // savedAgendaItem equals the selected heading and both subjects are empty. Cancelling
        // untouched therefore needs no confirmation, while typing any subject text does.
        return !savedAgendaItem.equals(getSelectedItemKey())
                || savedVotingMethod != getSelectedVotingMethod()
                || !savedSubject.equals(getSubjectText());
    }
}
