/*
 * Lists the meeting agenda in a toolbar popup. Row 0 is a header, followed by a row for each
 * agenda item whose page number is not -1 and a row for each of its non-cover documents.
 * setMenuItems builds the rows by walking the agenda map's values in order. onItemSelect maps a
 * clicked row back to a page, and setCheckedAgenda maps the current page to a row to check. These
 * three walks must count rows the same way, or clicks and checkmarks land on the wrong entries.
 * Each time the menu is shown, onShowMenu rebuilds the rows and refreshes the check and the
 * add-files button.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.files_photos.old.FilesPhotosInside;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.premeeting.OrganiserDetails;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.utils.AccessRoleUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.link.LinkHistory;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.tortaro.owlpad.ui.toolbar.ToolbarPanel;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuItem;
import com.tortaro.owlpad.ui.toolbar.viewer.AgendaListToggleButton;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import compat.awt.VerticalBagLayout;

/**
 * Represents an agenda list menu.
 * 
 */
public class AgendaListMenu extends ToolbarPopupMenu {

	private static final long serialVersionUID = 5216836263000286631L;
	/**
	 * This is the map captured from ViewerData in the constructor, and every later rebuild reads
	 * from this same reference.
	 */
	private Map<Integer, PadMeetingAgendaItem> agendaItems;
	/**
	 * Holds the widest row's preferred width, recomputed on each build and read by
	 * getPreferredSize.
	 */
	private int preferredWidth = 0;
	private static final int MAX_SUBLABEL_WIDTH = 65;
	/**
	 * A shared graphics context on a 1-by-1 image, used only to measure text widths before any row
	 * is on screen.
	 */
	private static Graphics2D g;
	static {
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		if (img != null) {
			g = (Graphics2D) img.getGraphics();
		}
	}

	/**
	 * Creates the agenda list menu.
	 * 
	 * @param data
	 *            The viewer data.
	 * 
	 * @param eventManager
	 *            The viewer event manager.
	 * 
	 * @param button
	 *            The agenda list button.
	 */
	public AgendaListMenu(ViewerData data, ViewerEventManager eventManager, AgendaListToggleButton button) {
		super(data, eventManager, button);
		this.agendaItems = data.getAgendaItems();
		setMenuItems();
	}

	// *****************************************************
	// * 1) Listeners
	// *****************************************************

	@Override
	protected void onButtonSelect() {

		// Runs on the SWT side via SWTUtils.execute. It hides the popup before opening the files
		// dialog on the dialog shell, and any exception is printed rather than passed on.
		SWTUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					/* Hide the menu. */
					hideMenu();

					FilesPhotosInside fPI = new FilesPhotosInside(SWTUtils.dialogShell, 128);
					fPI.launch();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	@Override
	protected void onMoreButtonSelect() {
	}

	@Override
	protected void onItemSelect(int index) {
		// Rows are counted the same way setMenuItems adds them. The header is row 0, so index 0
		// falls back to the last cover page, which is then sent to page 0 below. For other rows,
		// index is decremented and each shown agenda item and non-cover document advances
		// itemCount. With item A at page 3 holding documents D1 (2 pages) and D2 (4 pages), row 1
		// (A) gives page 3, row 2 (D1) gives 3, and row 3 (D2) gives 3 + 2 = 5.
		int itemCount = 0;
		int clickedRow = index;
		List<PadMeetingAgendaItem> agendaItems = new ArrayList<PadMeetingAgendaItem>(
				this.agendaItems.values());
		/* dont consider coverpages to jump */
		int toPageNo = getData().getMeetingCoverPageSize() - 1;
		int old = 0;
		if (index != 0) {
			index--;
			for (PadMeetingAgendaItem item : agendaItems) {
				if (item.getPageNo() == -1) {
					continue;
				}

				if (index == itemCount) {
					toPageNo = item.getPageNo();
					break;
				} else {
					toPageNo = item.getPageNo();
					old = 0;

					// An item whose only document is a cover starts one page past the item's page
					// number.
					if (item.getAgendaDocuments().size() == 1
							&& MeetingUtils.isCover(item.getAgendaDocuments().get(0).getDocumentId())) {
						toPageNo++;
					} else {
						for (PadMeetingAgendaDocument doc : item.getAgendaDocuments()) {
							if (itemCount >= index) {
								break;
							}
							boolean isCover = MeetingUtils.isCover(doc.getDocumentId());
							toPageNo += old;
							old = doc.getNoOfPage();
							if (!isCover) {
								itemCount++;
							}
						}
					}

					if (itemCount >= index) {
						break;
					}

					itemCount++;
				}
			}
		}
		// At this point index is already decremented, so only rows after the first agenda row can
		// reach this dialog, and only when the target still falls inside the cover pages.
		if (index != 0 && getData().hasMeetingCoverPage()
				&& toPageNo < getData().getMeetingCoverPageSize()) {
			// File is related to cover that you don't have
			PadOptionPane.showNoRelatedFileDialog();
			return;
		}
		/* we dont navigate to coverpages */
		if (toPageNo < getData().getMeetingCoverPageSize()) {
			toPageNo = 0;
		}

		// A non-speaker in shared mode is blocked while navigation is locked, and the lock panel
		// is shown instead. Otherwise they follow the target page.
		if (getData().isSharedMode() && !getData().isSpeaker()) {
			if (getData().isNavLocked()) {
				getData().setLockedPanelVisible(true);
				return;
			} else {
				getData().setFollowing(toPageNo);
			}
		}

		getData().addLinkHistory(new LinkHistory(0));
		getData().setLocalPageNo(toPageNo);

		int convertedPageNo = getData().convertPageNoForSending(toPageNo);

		// Only the speaker updates the shared page and sends the jump to other clients. The page
		// number is converted for sending first, and the local page number is sent along with it.
		if (getData().isSharedMode() && getData().isSpeaker()) {
			getData().setSpeakerPageNo(convertedPageNo);
			OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, toPageNo);
		}
		getMenuItem(clickedRow).setHover(false);
	}

	@Override
	protected void onShowMenu() {

		// Rows are removed and rebuilt on each show, so the list reflects the map's current
		// contents before the current page is checked.
		setHeader(Labels.meeting_information.getLabel());

		removeMenuItems();
		setMenuItems();

		setCheckedAgenda(getData().getConvertedLocalPageNo());
		showMoreButton(false);
		setCheckButton();
	}

	// *****************************************************
	// * 2) Other methods
	// *****************************************************

	protected void setMenuItems() {
		// The header row is always added, even when the map is null, so row 0 exists for the index
		// arithmetic everywhere else.
		addHeaderLink();

		if (agendaItems == null) {
			return;
		}
		setStaticMode(agendaItems.isEmpty());

		/*
		 * Adds agenda items.
		 */
		int itemSize = 0;
		// All agenda items share one sub-label width: the widest measured display string, at least
		// 20, and capped at 65 as soon as any string is wider. Widths 18 and 40 give 40, widths 18
		// and 10 give 20, and widths 30 and 80 give 65. Without a graphics context the width is
		// 35.
		if (!agendaItems.isEmpty()) {
			// Calculate the max width to be used for all sublabels
			int MIN_SUBLABEL_WIDTH = 20;
			int displayItemWidth = 0;
			if (g != null) {
				for (PadMeetingAgendaItem agendaItem : agendaItems.values()) {
					String displayItem = agendaItem.getAgendaDisplayItem();
					int strWidth = UiUtils.stringWidth(g, new Font("Arial Unicode", Font.PLAIN, 12),
							displayItem, 1);
					if (strWidth > MAX_SUBLABEL_WIDTH) {
						// Any value is greater than MAX_SUBLABEL_WIDTH, so leave it at this level
						displayItemWidth = MAX_SUBLABEL_WIDTH;
						break;
					}
					else {
						displayItemWidth = Math.max(displayItemWidth, strWidth);
					}
				}

				// Keep at least the minimum width
				displayItemWidth = Math.max(displayItemWidth, MIN_SUBLABEL_WIDTH);
			}
			else {
				// No graphics context to measure with, so use a fixed width
				displayItemWidth = 35;
			}

			
			
			// itemSize counts the rows added after the header, so getMenuItem(itemSize) is always
			// the row just added.
			for (PadMeetingAgendaItem agendaItem : agendaItems.values()) {
				if(agendaItem.getPageNo() != -1){
					itemSize++;
					addAgendaMenuItem(agendaItem.getAgendaDisplayItem(), agendaItem.getAgendaTitle(),
							agendaItem.getLeadPresenter(), agendaItem.getStartTime(), true, false, false,
							true, "", false);

					PadLabel displayLabel = getMenuItem(itemSize).getTextSubLabel();
					// Set the same width as the subLabel for all sub-subLabels, so the message would be
					// complete and in order
					displayLabel.setPreferredSize(new Dimension(displayItemWidth, (int) displayLabel
							.getPreferredSize().getHeight()));

					for (PadMeetingAgendaDocument doc : agendaItem.getAgendaDocuments()) {
						if (!MeetingUtils.isCover(doc.getDocumentId())
								&& (agendaItem.getPageNo() != -1)) { // cover should be
																		// hided
							itemSize++;

							addAgendaMenuItem("",// displayItem
									doc.getDocumentName(), "", "", true, false, false, true, "", true);
							// Document rows take the shared width but the height of their item's
							// display label, which keeps the columns lined up.
							PadLabel subLabel = getMenuItem(itemSize).getTextSubLabel();
							// Set the same width as the subLabel for all sub-subLabels, so the message would be
							// complete and in order
							subLabel.setPreferredSize(new Dimension(displayItemWidth, (int) displayLabel
									.getPreferredSize().getHeight()));
						}
					}
				}
			}

			// Final set pass
			for (int i = 0; i < itemSize + 1; i++) {
				// The pass runs from 0 to itemSize, so it includes the header row.
				setMenuItemPreferredSizeWidth(getMenuItem(i));
			}
		} else {
			addMenuItem(ResourceUtils.getLabel("viewer.agenda.empty"), false, false, false);
		}

		// Records the widest row across every component in the panel, including the header and the
		// empty-agenda row.
		preferredWidth = 0;
		for (int i = 0; i < menuItemsPanel.getComponentCount(); i++) {
			ToolbarPopupMenuItem menuItem = getMenuItem(i);
			Dimension preferredSize = menuItem.getPreferredSize();
			preferredSize.width = preferredSize.width;
			menuItem.setPreferredSize(preferredSize);

			if (preferredSize.width > preferredWidth) {
				preferredWidth = preferredSize.width;
			}
		}
	}

	@Override
	protected void initMenuItemsPanel() {
		// Rows are stacked vertically, and the panel is transparent so the menu background shows
		// through.
		menuItemsPanel = new ToolbarPanel(new VerticalBagLayout());
		menuItemsPanel.setOpaque(false);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension preferred = super.getPreferredSize();

		// The width is the widest row plus 30, with a floor of 400. A row width of 450 gives 480,
		// and 300 gives 400.
		int pWidth = preferredWidth + 30;
		preferred.width = 400 > pWidth ? 400 : pWidth;

		int frameHeight = SWTUtils.getViewerFrame().getHeight();

		// A menu taller than the viewer frame is capped at the frame height.
		if (preferred.height > frameHeight) {
			preferred.height = frameHeight;
		}

		return preferred;
	}

	private void addHeaderLink() {
		addMenuItem("", Labels.meeting_information.getLabel(), null, true, false, false, true, "", false);
		// The header row hides its leading text, so only the meeting information label shows.
		getMenuItem(0).getLeadingText().setVisible(false);
		setMenuItemPreferredSize(getMenuItem(0));
	}

	private void setCheckedAgenda(int pageNo) {

		if (agendaItems == null) {
			clearCheckedMenuItems();
			return;
		}
		List<PadMeetingAgendaItem> agendaItemList = new ArrayList<PadMeetingAgendaItem>(
				agendaItems.values());
		clearCheckedMenuItems();
		// Works out the row to check by adding up document page counts in map order until pageNo
		// fits within the running total. Each agenda item passed over adds one for its own row.
		// With document pages 2 and 4, page 1 checks row 2 and page 5 checks row 3. Page 0 always
		// checks the header.
		int pageTotal = 0;
		int itemCount = 0;
		for (PadMeetingAgendaItem item : agendaItemList) {
			if (item.getPageNo() == -1) {
				continue;
			}
			boolean found = false;
			for (PadMeetingAgendaDocument doc : item.getAgendaDocuments()) {
				if (!MeetingUtils.isCover(doc.getDocumentId())) {
					itemCount++;
				}
				pageTotal += doc.getNoOfPage();
				if (pageNo <= pageTotal) {
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
			itemCount++;
		}
		if (pageNo == 0) {
			itemCount = -1;
		}

		setCheckedMenuItem(itemCount + 1);	// Compensate for header item
	}

	private void setCheckButton() {
		// The add-files button is offered only in a connected remote meeting outside library mode,
		// and only to organisers, when there is no organiser list, or to roles allowed to upload.
		// If the user lacks permission in such a meeting, nothing here changes the button.
		if (OutgoingClientConnection.getClient().isRemoteMeeting()
				&& !getData().getMode().isLibrary()
				&& getData().isConnectedToMeeting()) {
			ArrayList<OrganiserDetails> organisers = getData().getAgenda().getOrganisers();
			boolean proceed = organisers == null || getData().getAgenda().isOrganiser();
			if (proceed || AccessRoleUtils.canUploadMeetingFiles(getData().getAgenda().getMeetingRoleId())) {
				showButton(true);
				setButtonEnabled(true);
				setButtonText(ResourceUtils.getLabel("viewer.toolbar.menu.agenda.add_files"));
			}
		} else {
			showButton(false);
		}
	}
}
