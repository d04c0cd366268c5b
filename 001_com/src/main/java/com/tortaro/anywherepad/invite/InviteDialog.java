/*
 * Shows a modal form where the user gathers meeting attendees, then confirms or cancels the
 * invite. Attendees chosen through the autocomplete field are kept in the selected map, each
 * paired with a chip in a row panel above the field, and clicking a chip removes it. The
 * participants panel is excluded from the grid and hidden while the map is empty. Done hands the
 * map's keys to the InviteHandler set by handle(), so handle() must be called before Done is
 * pressed.
 */
package com.tortaro.anywherepad.invite;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.autocomplete.AutoCompleteField;
import com.tortaro.ui.theme.binding.IntegerSupplier;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InviteDialog extends BaseDialogWrapper {

	static final Logger LOG = LoggerFactory.getLogger(InviteDialog.class);

	private static final IntegerSupplier WIDTH = LayoutDimension.INVITE_MODAL_WIDTH;
	private static final IntegerSupplier HEIGHT = LayoutDimension.INVITE_MODAL_HEIGHT;

	private static final IntegerSupplier MARGIN = LayoutDimension.INVITE_MODAL_MARGIN;
	private static final IntegerSupplier PANEL_MARGIN = LayoutDimension.INVITE_MODAL_PANEL_MARGIN;
	private static final IntegerSupplier PANEL_MARGIN_TOP = LayoutDimension.INVITE_MODAL_PANEL_MARGIN_TOP;

	private final DocumentViewerData context;

	private ScrolledComposite scroller;
	private Composite content;
	private Composite participantsPanel;
	private GridData participantsLayoutData;

	AutoCompleteField<Attendee> suggestionBox;

	/**
	 * Keys are the chosen attendees, so duplicate detection follows Attendee equality; values are
	 * the chips to dispose on removal.
	 */
	Map<Attendee, InviteChip> selected;
	/**
	 * Set through handle(); ConfirmListener calls it when Done is pressed.
	 */
	InviteHandler listener;

	public InviteDialog(DocumentViewerData context) {
		super(SwtUtils.getMainShell());
		this.context = context;
		this.selected = new HashMap<>();
	}

	// region Creation

	@Override
	protected void createContents(Composite parent) {
		parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		parent.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));
		// Vertical scrolling only; the content stretches to the viewport and scrolls once it grows
		// past the minimum size.
		this.scroller = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		this.scroller.setExpandVertical(true);
		this.scroller.setExpandHorizontal(true);
		this.scroller.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));

		this.content = new Composite(this.scroller, SWT.NONE);
		this.content.setBackground(Theme.modalBgColor.getColor());
		this.content.setBackgroundMode(SWT.INHERIT_DEFAULT);

		final int margin = MARGIN.getValue();
		content.setLayout(SwtUiUtils.createGridLayout(2, margin * 2, margin * 2, margin * 2, margin * 2, 0, 0));
		this.scroller.setContent(this.content);

		final CLabel recipientTitle = new CLabel(this.content, SWT.NONE);
		recipientTitle.setText(UiText.INVITE_LABEL.getText());
		recipientTitle.setFont(SwtUiUtils.getDefaultFont());
		recipientTitle.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, false));

		final Composite suggestionArea = new Composite(content, SWT.NONE);
		suggestionArea.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		suggestionArea.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));

		this.participantsPanel = new Composite(suggestionArea, SWT.NONE);
		final RowLayout participantLayout = new RowLayout();
		// Chip spacing and the panel's bottom margin share PANEL_MARGIN.
		participantLayout.spacing = participantLayout.marginBottom = PANEL_MARGIN.getValue();
		participantLayout.marginTop = PANEL_MARGIN_TOP.getValue();
		participantsPanel.setLayout(participantLayout);

		participantsLayoutData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false);
		// Excluded until the first attendee is added, so the empty panel takes no space in the
		// grid.
		participantsLayoutData.exclude = true;
		participantsPanel.setLayoutData(participantsLayoutData);

		this.suggestionBox = new AutoCompleteField<>(suggestionArea);
		this.suggestionBox.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false));
		this.suggestionBox.setProvider(new SuggestionProvider(this, context));
		this.suggestionBox.setMaxRows(7);

		final int sugestionBoxHeight = this.suggestionBox.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		final int inviteLabelHeight = recipientTitle.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;

		recipientTitle.setRightMargin(margin * 2);
		// Pushes the label down by the height difference so label and field end at the same
		// height, e.g. a 40-pixel field and a 16-pixel label give a top margin of 24.
		recipientTitle.setTopMargin(sugestionBoxHeight - inviteLabelHeight);

		scroller.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		refreshLayout();

		// Buttons
		SwtUiUtils.createPanel(parent);
		createButtonBar();
		createPrimaryButton(UiText.BUTTON_DONE).addSelectionHandler(new ConfirmListener(this));
		createButton(UiText.BUTTON_CANCEL).addSelectionHandler(new CancelListener(this));
	}

	private void refreshLayout() {
		content.layout(true, true);
		// Recomputes the minimum height at the current width, so chip rows that wrap raise the
		// scroll range as attendees are added.
		this.scroller.setMinHeight(content.computeSize(content.getSize().x, SWT.DEFAULT).y);
	}

	// endregion

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UiText.VIEWER_TOOLBAR_INVITE_HEADER.getText());
		// The configured width and height are only a minimum; the shell may grow beyond them.
		newShell.setMinimumSize(WIDTH.getValue(), HEIGHT.getValue());
	}

	/*
	 * Accessors
	 */

	public void handle(InviteHandler listener) {
		this.listener = listener;
	}

	/**
	 * Strictly less than, so a pick is refused once ten attendees are held.
	 */
	public boolean canAddMore() {
		// Maximum of 10 emails
		return this.selected.size() < 10;
	}

	public void addParticipant(Attendee attendee) {
		// An attendee already in the map is ignored, so no second chip appears.
		if (this.selected.containsKey(attendee)) {
			return;
		}

		final InviteChip item = new InviteChip(participantsPanel);
		item.setFont(SwtUiUtils.getDefaultFont());
		// Falls back to the email when the name is null or empty.
		item.setName(StringUtils.defaultIfEmpty(attendee.getName(), attendee.getEmail()));
		item.addMouseListener(new ParticipantClickListener(this, attendee));

		// Show section
		participantsLayoutData.exclude = false;
		// Both the exclude flag above and visibility are reset before the relayout, so the panel
		// gets space in the grid and is drawn.
		participantsPanel.setVisible(true);
		refreshLayout();
		this.selected.put(attendee, item);
	}

	public void removeParticipant(Attendee attendee) {
		// Disposing the chip takes it out of the panel before the relayout.
		final Composite item = this.selected.remove(attendee);
		item.dispose();

		// Hide section
		if (selected.isEmpty()) {
			// Removing the last chip also excludes the panel, returning its space to the field.
			participantsLayoutData.exclude = true;
			participantsPanel.setVisible(false);
		}
		refreshLayout();
	}

}
