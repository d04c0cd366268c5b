package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.files_photos.FilesPhotosInside;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.link.LinkHistory;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.viewer.AgendaListToggleButton;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Toolbar menu listing the meeting agenda items and their documents
 */
public class AgendaListMenu extends ToolbarPopupMenu {
	/**
	 * default serial version ID
	 */
	private static final long serialVersionUID = 5216836263000286631L;

	/**
	 * May be null, in which case setMenuItems adds only the header link.
	 */
	private final Map<Integer, PadMeetingAgendaItem> agendaItems;

	private int checkIndex = 0;

	private MouseListener headerLink;

	/**
	 * Create a new AgendaListMenu
	 * 
	 * @param data viewer data object
	 * @param eventManager viewer event manager
	 * @param toggleBtnInvoker Agenda List Toggle Button
	 */
	public AgendaListMenu(ViewerData data, ViewerEventManager eventManager, AgendaListToggleButton toggleBtnInvoker) {
		// initializes by the super class
		super(data, eventManager, toggleBtnInvoker);
		agendaItems = data.getAgendaItems();
		setMenuItems();
	}

	@Override
	protected void onButtonSelect() {
		// The dialog is launched on the SWT side; exceptions are printed, not rethrown.
		SWTUtils.execute(new Runnable() {
			public void run() {
				try {
					FilesPhotosInside viewDialog = new FilesPhotosInside(SWTUtils.dialogShell, 128);
					viewDialog.launch();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	@Override
	protected void onItemSelect(int index) {
		// Index counts visible menu rows: one per agenda item plus one per non-cover document.
		this.checkIndex = index;
		int allCounter = 0;
		// Iteration order follows the map's values order, which must match the order rows were
		// added in setMenuItems.
		List<PadMeetingAgendaItem> agendaItemList = new ArrayList<PadMeetingAgendaItem>(agendaItems.values());
		
		int pageNo = 1;
		int oldNoOfPage = 0;
		
		agendaLoop:
		for (PadMeetingAgendaItem agendaItem : agendaItemList) {
			if (index == allCounter) {
				pageNo = agendaItem.getPageNo();
				break;
			}
			pageNo = agendaItem.getPageNo();
			boolean hasCover = false;
			oldNoOfPage = 0;
			// An item whose only document is a cover has no document rows; its page number is
			// advanced by one.
			if(agendaItem.getAgendaDocuments().size()==1&&MeetingUtils.isCover(agendaItem.getAgendaDocuments().get(0).getDocumentId())){
				pageNo++;
			}else{
				for (PadMeetingAgendaDocument doc : agendaItem.getAgendaDocuments()) {
					// Stops once the running row count reaches the selected row, leaving pageNo at
					// the selected document's start page.
					if (allCounter+(hasCover?1:0) >= index) {
						break agendaLoop;
					}
					boolean isCover = MeetingUtils.isCover(doc.getDocumentId());
					// The first document adds 1 only if it is a cover; later ones add the previous
					// document's page count. For example, item page 5, documents of 3 and 4 pages:
					// second document starts at 8.
					pageNo+=(oldNoOfPage==0)?(isCover?1:0):oldNoOfPage;
					oldNoOfPage = doc.getNoOfPage();
					if(!isCover){
						allCounter++;
					}else{
						hasCover = true;
					}
				}
			}
			if (allCounter >= index) {
				break;
			}
			// Counts the agenda item's own row before moving to the next item.
			allCounter++;
		}

		// A zero page number with an agenda means the selected row has no related file.
		if (getData().hasAgenda() && pageNo == 0) {
			PadOptionPane.showNoRelatedFileDialog();
			return;
		}

		// is used when screen is locked and only can be controlled by speaker,
		// if speaker does jump to page, allow the jump to happen
		if (getData().isSharedMode() && !getData().isSpeaker()) {
			getData().setLockedPanelVisible(true);
			return;
		}
		
		getData().setPageNo(pageNo);
		// We should always add a History when jump the Agenda List Jump
		getData().addLinkHistory(new LinkHistory(0));
		getData().setPageNo(pageNo);
		// send the jump to the other attendees if speaker
		if (getData().isSharedMode() && getData().isSpeaker()) {
			getData().setSpeakerPageNo(pageNo);
			OutgoingClientConnection.getClient().sendJumpToPage(pageNo);
		}

		// hide hover border when menu returns
		getMenuItem(allCounter >= 0 ? allCounter : allCounter - 1).setHover(false);
	}

	@Override
	protected void onShowMenu() {
		setHeader(Labels.meeting_information.getLabel());
		// Items are rebuilt each time the menu opens so they reflect the current agenda data.
		removeMenuItems();
		setMenuItems();
		
		// Update the checked item
		setCheckedAgenda(getData().getPageNo());

		// update the button
		setCheckButton();
	}

	@Override
	protected void setMenuItems() {
		addHeaderLink();
		if (agendaItems == null) {
			return;
		}
		// An empty agenda switches the menu to static mode.
		setStaticMode(agendaItems.isEmpty());
		
		int itemSize = 0;

		if (!agendaItems.isEmpty()) {
			for (PadMeetingAgendaItem agendaItem : agendaItems.values()) {
				itemSize++;
				
				// Rows for items with page number -1 are added with that flag false.
				addMenuItem(agendaItem.getAgendaDisplayItem(), agendaItem.getAgendaTitle(), null, true, false, false,
						agendaItem.getPageNo() != -1, "",false);
				
				for (PadMeetingAgendaDocument doc : agendaItem.getAgendaDocuments()) {
					// Hide the cover pages from agenda list
					if (!MeetingUtils.isCover(doc.getDocumentId())) {
						itemSize++;
						addMenuItem("", doc.getDocumentName(), null,
								true, false, false, true, "",true);
					}
				}
			}
			setItemRows(itemSize);
		} else {
			addMenuItem(ResourceUtils.getLabel("viewer.agenda.empty"), false, false, false);
			setItemRows(1);
		}
	}

	private void addHeaderLink() {
		PadLabel header = getHeader();
		// The previous listener is replaced on every call, since setMenuItems runs at construction
		// and on every show.
		header.removeMouseListener(headerLink);
		headerLink = new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent arg0) {
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				getHeader().setForeground(Color.BLACK);
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				getHeader().setForeground(new Color(32, 147, 184));
			}

			@Override
			public void mouseClicked(MouseEvent mouse) {
				// is used when screen is locked and only can be controlled by speaker,
				// if speaker does jump to page, allow the jump to happen
				if (getData().isSharedMode() && !getData().isSpeaker()) {
					getData().setLockedPanelVisible(true);
					return;
				}
				clearCheckedMenuItems();
				// Page 0 is the meeting information page reached through the header.
				getData().setPageNo(0);
				// We should always add a History when jump the Agenda List Jump
				getData().addLinkHistory(new LinkHistory(0));
				if (getData().isSharedMode() && getData().isSpeaker()) {
					getData().setSpeakerPageNo(0);
					OutgoingClientConnection.getClient().sendJumpToPage(0);
				}
			}
		};
		header.addMouseListener(headerLink);
	}

	/**
	 * Maps a page number back to a menu row by summing document page counts; page 0 always checks
	 * row 0.
	 */
	private void setCheckedAgenda(int pageNo) {
		if (agendaItems == null) {
			clearCheckedMenuItems();
			return;
		}
		List<PadMeetingAgendaItem> agendaItemList = new ArrayList<PadMeetingAgendaItem>(agendaItems.values());
		clearCheckedMenuItems();
		
		int pageCount = 0;
		int menuCount = 0;
		agendaLoop:
		for (PadMeetingAgendaItem agendaItem : agendaItemList) {
			for (PadMeetingAgendaDocument doc : agendaItem.getAgendaDocuments()) {
				if(!MeetingUtils.isCover(doc.getDocumentId())){	
					menuCount++;
				}	
				// Stops at the first document whose cumulative page range contains pageNo.
				pageCount += doc.getNoOfPage();
				if (pageNo <= pageCount) {
					break agendaLoop;
				}				
			}
			menuCount++;
		}	
		
		if(pageNo==0){
			menuCount = 0;
		}
		setCheckedMenuItem(menuCount);
	}

	/**
	 * Only show the button in a remote meeting, outside library mode, while connected to the meeting
	 */
	private void setCheckButton() {
		if (OutgoingClientConnection.getClient().isRemoteMeeting() && !getData().getMode().isLibrary() && getData().isConnectedToMeeting()) {
			showButton(true);
			setButtonEnabled(true);
			setButtonText(ResourceUtils.getLabel("viewer.toolbar.menu.agenda.add_files"));
		} else {
			showButton(false);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension preferredSize = super.getPreferredSize();
		// Width is capped at 300 pixels; height is unchanged.
		preferredSize.width = (int) Math.min(preferredSize.getWidth(), 300);
		return preferredSize;
	}

}
