/*
 * Builds the popover side panel that lists a document's agenda sections and their entries, or a
 * navigable tree of bookmarks, as one or two tabs. focusCanvas decides the tabs on the first show
 * after activation, and populate fills the panel for the selected tab. Each agenda build registers
 * a fresh list of EventMenuItems, and an item's position in that list is the index that
 * selectItemForPage, populate and scrollToSelected use. Collapsible sections are tracked as
 * AgendaSectionHolder objects keyed by section heading, and the previous build's holders are kept
 * so that shown or hidden sections survive a rebuild. A click on an item either toggles its
 * section or dismisses the panel and opens the target page, publishing the change to the server
 * when this viewer is the presenter.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.CoverInsertMode;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.organiser.agenda.AgendaMode;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelTabBar;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.startup.panels.AgendaSidebarMode;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ThreadInterrupter;
import com.tortaro.anywherepad.ui.annotation.colorpicker.TitledComposite;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;
import com.tortaro.anywherepad.ui.agenda.OutlineNode;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.widgets.MeetingDialogs;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.pad.page.ref.PageRef;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.preferences.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgendaListPanel extends SidePanelTabBar {

	private static final Logger LOGGER = LoggerFactory.getLogger(AgendaListPanel.class);

	/**
	 * Spacing for each agenda item.
	 */
	private static final int ITEM_SPACING = Theme.popoverRowHeight;

	/**
	 * Margin added to the widest agenda code.
	 */
	private static final int itemMargin = Messages.getIntValue("agenda_list_menu.display_item_margin");

	/**
	 * Section holders of the previous build, used to restore collapsed states.
	 */
	private final Map<String, AgendaSectionHolder> previousHolders;

	/**
	 * Section holders of the current build, by section key.
	 */
	private final Map<String, AgendaSectionHolder> holders;

	/**
	 * Agenda menu items.
	 */
	private List<EventMenuItem> items;

	/**
	 * Key of the section holding the selected item.
	 */
	private String selectedKey;

	/**
	 * Index of the currently selected item.
	 */
	private int selectedIndex;

	/**
	 * A flag to indicate whether the panel has been initialized.
	 */
	private boolean populated;

	/**
	 * Whether need to scroll to selected item.
	 */
	private boolean scrollPending;
 
	/**
	 * Tab indexes compared with getSelectedIndex; focusCanvas adds the agenda tab first so that it
	 * sits at index 0.
	 */
	private static final int AGENDA_TAB = 0;
	private static final int BOOKMARKS_TAB = 1;
	private static final int MAX_TAB_COUNT = 4;
	
	/**
	 * If this is being shown during a meeting, we create an extra tab for the bookmarks
	 */
	private boolean meetingMode;

	/**
	 * currentBookmarks is the node whose children are listed, rootBookmarks is the loaded tree,
	 * and bookmarkStack holds the nodes that the back link returns to.
	 */
	private OutlineNode rootBookmarks;
	private OutlineNode currentBookmarks;
	private Stack<OutlineNode> bookmarkStack = new Stack<>();
	
    /**
     * Set by buildAgendaItems when a meeting info item takes index 0, so selectItemForPage shifts
     * its computed index by one.
     */
    private boolean hasCoverPages = false;

	/**
	 * Registered with the server connection's disconnection notifier and handed to the document
	 * browser that AddFilesListener opens; stays null when there is no connection.
	 */
	ThreadInterrupter disconnectListener;

	/**
	 * The disconnection listener is created only when a server connection exists. populated starts
	 * false so that the first focusCanvas sets up the tabs.
	 */
	public AgendaListPanel(Composite parent, DocumentViewerData data, EventDispatcher dispatcher) {
		super(parent, data, dispatcher);
		previousHolders = new HashMap<>();
		holders = new HashMap<>();
        ServerConnection connection = data.getServerConnection();
        if (connection != null) {
            disconnectListener = new ThreadInterrupter();
            LOGGER.trace("Adding disconnection listener.");
            connection.getDisconnectionNotifier().addListener(disconnectListener);
            LOGGER.trace("Added disconnection listener.");
        }
		meetingMode = getViewerData().isInMeeting();
		populated = false;
		scrollPending = true;
		
		// add the toolbar buttons
		addToolbarButtons();
	}
 
	/**
	 * Buttons are added only when the viewer is connected to a server, the file is not local and
	 * the agenda can be edited. The vote item button also needs canAddVoteItem and the user
	 * preference. The add files button needs isPermittedForRole and an agenda mode other than the
	 * upload mode. Each button is preceded by a separator.
	 */
	private void addToolbarButtons() {
        boolean meetingInProgress = getViewerData().getServerConnection() != null
                && getViewerData().getServerConnection().isConnected()
                && !getViewerData().getFileSource().isLocal()
                && getViewerData().canEditAgenda();
        if (meetingInProgress) {
            MeetingSchedule agendaItem = getViewerData().getDocumentInfo();
            // Counts as secretary only when the schedule names a secretary and isSecretary() is
            // true.
            final boolean hasSecretaryRole = agendaItem.getSecretary() != null && agendaItem.isSecretary();
            final int textMargin = Messages.getIntValue("viewer_toolbar.button.fit.margin_width");
            // button - "(Vote)"
            if (MeetingRoleChecker.canAddVoteItem(hasSecretaryRole, agendaItem.getRoleId())) {
	        	if (AppContext.getUserPrefs().isVoteItemCreationEnabled()) {
		        	addToolbarSeparator();
		        	addToolbarButton(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_BUTTON_ADD.getText(), null, textMargin)
		        		.addSelectionListener(new AddVoteItemListener(this, agendaItem));
	        	}
            }
            if (MeetingRoleChecker.isPermittedForRole(hasSecretaryRole, agendaItem.getRoleId())) { 
            	// button - "(Add Files)"
            	if (!AgendaMode.UPLOAD_AGENDA_MODE.toString().equals(agendaItem.getAgendaMode())) {
	        		addToolbarSeparator();
	        		addToolbarButton(UiText.VIEWER_TOOLBAR_AGENDA_ADD_FILES.getText(), null, textMargin)
	        		.addSelectionListener(new AddFilesListener(this));
	        	}
            }
		}
		
	}

	/**
	 * Resets navigation to the bookmark root and drops any back history.
	 */
	private void clearBookmarkStack() {
		currentBookmarks = rootBookmarks;
		bookmarkStack.removeAllElements();
	}
	
	@Override
	public void focusCanvas() {
		if (getViewerData().isSingleDocument()) {
			hideTabs();
			setSelectedIndex(AGENDA_TAB);
			rebuild();
			super.focusCanvas();
			return;
		}

	    if (!populated) {
	        if (!meetingMode) { // not in meeting
	        	hideTabs();
	        	setSelectedIndex(BOOKMARKS_TAB);
	        } else {
				// The agenda tab must be added first so that its index matches AGENDA_TAB.
				addTab(createTab(getAgendaTitle(), AGENDA_TAB));
	        	this.addTab(this.createTab(UiText.AGENDA_LIST_BOOKMARKS.getText(), BOOKMARKS_TAB));
	            this.selectTab(getSelectedIndex());
	        }
	    }

		if (!meetingMode) {
			rebuild();
		} else if (getSelectedIndex() == 0) {
			selectItemForPage(getViewerData().getCurrentPage());
		} else {
			// in meeting mode and on the bookmarks tab
			selectTab(getSelectedIndex());
		}

		populated = true;
		super.focusCanvas();
	}

	/**
	 * Tab title: empty for a single document, the documents label for document or shared folders,
	 * and otherwise the agenda label.
	 */
	private String getAgendaTitle() {
		if (getViewerData().isSingleDocument()) {
			return "";
		} else if (getViewerData().isDocumentFolder() || getViewerData().isSharedFolder()) {
			return UiText.DOCUMENTS.getText();
		} else {
			return UiText.AGENDA_LIST_AGENDA.getText();
		}
	}
	
	@Override
	protected void createTabs() {
		// the tabs are created in focusCanvas, do nothing
	}

	@Override
	protected void onTabSelected(TitledComposite newSelected) {
		rebuild();
	}
	
	@Override
	protected void populate(Panel panel) { 
	    items = new ArrayList<>();
	    int selectedTab = getSelectedIndex();
	    setExpanded(selectedTab == AGENDA_TAB);
	    if (selectedTab == BOOKMARKS_TAB) {
	        // bookmarks tab
	        buildBookmarkItems(panel);
	    } else {
            // agenda list tab
            buildAgendaItems(panel);
    		// Runs before the restore loop, so restored section states override the visibility
    		// mode that selectItemForPage applies.
    		selectItemForPage(getViewerData().getCurrentPage());
    
            // Restore collapsed states.
            for (Map.Entry<String, AgendaSectionHolder> entry : previousHolders.entrySet()) {
                // A section that is missing from the new build has no holder and is skipped.
                AgendaSectionHolder holder = holders.get(entry.getKey());
                if (holder == null) {
                    continue;
                }
                if (StringUtils.equals(selectedKey, entry.getKey())) {
                    // The selected section's indicator follows its restored state.
                    holder.getItem().setExpanded(!entry.getValue().isShown());
                }
                if (entry.getValue().isShown()) {
                    holder.show();
                } else {
                    holder.hide();
                }
            }
            // Marks the selected item again, because the restore loop may have cleared its
            // indicator.
            EventMenuItem selectedItem = items.get(selectedIndex);
            if (selectedItem != null) {
                selectedItem.setExpanded(true);
            }	        
	    }
	}

	/**
	 * Renders agenda items based on the data.
	 */
	private void buildAgendaItems(Panel panel) {
		// The current holders become the previous set before the rebuild, so that populate can
		// restore their shown state.
		previousHolders.clear();
		previousHolders.putAll(holders);
		holders.clear();

		// idx numbers the items in creation order, matching their positions in items.
		int idx = 0;
	    hasCoverPages = false;

    	// All cover pages are represented by a single meeting info item at index 0.
    	if (getViewerData().getCoverPageCount() > 0) {
	        hasCoverPages = true;
    		addMeetingInfoItem(panel, getViewerData().getFileSource(), idx++);
    	}
		final Map<Integer, AgendaSection> sectionMap = getViewerData().getAgendaItems();

		if (sectionMap != null && !sectionMap.isEmpty()) {

			// Each section's formatted group is measured in the list font, so every code column is
			// as wide as the widest one plus itemMargin; for example, a widest group of 40 px with
			// a margin of 8 gives 48.
			int maxWidth = 0;
			for (AgendaSection section : getViewerData().getAgendaItems().values()) {
				maxWidth = Math.max(
						maxWidth,
						SwtUiUtils
							.measureTextWidth(section.getFormattedGroup(), SwtUiUtils.getListFont()));
			}
			final int actualWidth = maxWidth + itemMargin;
			CoverInsertMode coverInsertMode = CoverInsertMode.fromString(
					getViewerData().getDocumentInfo().getAgendaCoverSheet());

			for (AgendaSection section : sectionMap.values()) {
	            // A negative start page means that the section has no page numbers.
	            int pageNumber = section.getStartPage();
	            final boolean hasPageNumber = pageNumber >= 0;

	            // A section shows a cover page number when every cover is inserted and the section
	            // has a start page, or in customised mode when its owner name equals "Y".
	            boolean showCoverPageNumber = ((hasPageNumber && CoverInsertMode.INSERT_COVER_ALL == coverInsertMode)
	                    || (CoverInsertMode.CUSTOMISED == coverInsertMode && "Y".equals(section.getOwnerName())));
				// Each section gets a holder panel with the section item on top and a content
				// panel below it for the entries, so that AgendaSectionHolder can remove and
				// re-add the entries as one unit.
				addDivider(panel);
				Panel holderPanel = new Panel();
				holderPanel.setLayoutManager(FigureUtils.createGridLayout());
				panel.add(holderPanel, new GridData(SWT.FILL, SWT.FILL, true, false));
				EventMenuItem sectionItem = addAgendaItem(
						holderPanel,
			 			idx++,
			 			actualWidth,
			 			section,
						showCoverPageNumber);

				Panel contentPanel = new Panel();
				contentPanel.setLayoutManager(FigureUtils.createGridLayout());
				holderPanel.add(contentPanel, new GridData(SWT.FILL, SWT.FILL, true, false));

				// Keyed by heading, so a repeated heading replaces the earlier section's holder.
				holders.put(
						section.getHeading(),
						new AgendaSectionHolder(
								holderPanel,
								sectionItem,
								contentPanel));

				// The shown cover sheet occupies the start page, so the first entry begins one
				// page later; start page 5 gives the first entry page 6.
				if (showCoverPageNumber) {
					pageNumber++;
				}

				for (final AgendaItem item : section.getItems()) {
		            // Cover items advance neither idx nor pageNumber.
		            if (MeetingManager.isCoverPage(item.getKind())) {
		                // skip the cover page item
		                continue;
		            }
			            // A section item is checked only once it has at least one non-cover entry.
			            // AgendaSectionHolder and onItemClicked act on checked items only.
			            sectionItem.setChecked(true);
						// Restricted items without a note show the restricted text. Items with a
						// note are treated as vote items and are masked only when their whole
						// section is restricted.
						final String itemName
								= item.isRestricted()
										&& !item.hasNote()
											? UiText.VIEWER_AGENDA_RESTRICTED.getText()
											: item.getLabel();
                        final boolean isVoteItem = item.hasNote();
                        String agendaItemLabel = itemName;
                        if (item.hasNote() && section.isRestricted()) {
                        	agendaItemLabel = UiText.VIEWER_AGENDA_RESTRICTED.getText();
                        }
						addDivider(contentPanel);
						addAgendaItemEntry(
								contentPanel,
                                idx++,
                                agendaItemLabel,
                                pageNumber,
                                isVoteItem,
                                item,
                                actualWidth);
						// Pages advance only for sections with a start page, so every entry of a
						// page-less section keeps the negative number, and addItem's click handler
						// then ignores it.
						if (hasPageNumber) {
                            pageNumber += item.getPageCount();
                        }
				}
			}
			addDivider(panel);

		} else {
	        // With no sections, a divider separates the meeting info item from the empty message
	        // only when cover pages were added.
	        if (hasCoverPages) {
	            addDivider(panel);
			}
			addEmptyItem(panel, UiText.VIEWER_AGENDA_EMPTY.getText());
			addDivider(panel);
		}
	}

	/**
	 * Renders bookmarks items based on the data.
	 */
	private void buildBookmarkItems(Panel panel) {
		boolean hasNewRoot = false;

		if (getViewerData().hasBookmarkState()) {
			hasNewRoot = getViewerData().getBookmarkState().isRootChanged();
		}
		
		if (hasNewRoot || rootBookmarks == null || currentBookmarks == null) {
			LOGGER.info("Fetching meeting bookmarks.");
			rootBookmarks = getViewerData().getBookmarkSource().loadRootBookmark();		
			currentBookmarks = rootBookmarks; // when there's a new root, then there's definitely no "back" link
		}

		boolean hasLink = false;
		if (currentBookmarks == rootBookmarks) {
			if (!getViewerData().isDocumentFolder() && !getViewerData().isSharedFolder()
					&& getViewerData().hasBookmarkState()) {
				hasLink = true;
				addHeaderLabel(panel,
						UiText.AGENDA_LIST_BOOKMARK_MEETING_DOCUMENT.getText(), false).setBackgroundColor(getAltBackgroundColor());
			}	
		} else {
			hasLink = true;
			addLinkItem(panel, currentBookmarks.getTitle());
		}
	
		if (currentBookmarks == null || currentBookmarks.getChildren().isEmpty()) {
			if (hasLink) {
				addDivider(panel);
			}
			addNoBookmarkItem(panel);
			addDivider(panel);
		} else {
			if (!meetingMode) {
				rootBookmarks.setPage(-1);				
			}
			// When no header or link was added, the first child gets no leading divider and every
			// later child does.
			for (OutlineNode tui : currentBookmarks.getChildren()) {
				if (hasLink) {
					addDivider(panel);
				} else {
					hasLink = true;
				}
				addBookmarkGroup(panel, tui);
			}
			addDivider(panel);
		}
	}
	
	private void addNoBookmarkItem(Figure panel) {
		addHeaderLabel(panel, UiText.AGENDA_LIST_BOOKMARK_NONE.getText(), true).setBackgroundColor(getSelectedBackgroundColor());
	}
	
	/**
	 * Highlights agenda item for the given page.
	 */
	private void selectItemForPage(int pageNumber) { 
		Map<Integer, AgendaSection> agendaItems = getViewerData().getAgendaItems();
		List<AgendaSection> sections = agendaItems == null
				? new ArrayList<AgendaSection>()
				: new ArrayList<AgendaSection>(agendaItems.values());
		AgendaSidebarMode agendaVisibility = agendaVisibility();
		LOGGER.info("Agenda list agenda document visibility is set to {}", agendaVisibility);
		holders.values().forEach(holder -> {
        	holder.getItem().setExpanded(false);
			if (agendaVisibility == AgendaSidebarMode.ALWAYS_SHOW_ALL) {
				holder.show();
			} else {
				holder.hide();
			}
		});
		int runningPageNumber = 0;
		int runningIndex = 0; // does not include the meeting info item
		int resultIndexSection = 0;

        String sectionKey = null;
		outer:
		for (AgendaSection section : sections) {
            sectionKey = section.getHeading();
            resultIndexSection = runningIndex;
			for (AgendaItem item : section.getItems()) {
                if (!MeetingManager.isCoverPage(item.getKind())) {
                    runningIndex++;
				}
                runningPageNumber += item.getPageCount();
				if (pageNumber > runningPageNumber) {
					continue;
				}
				break outer;
			}
			// Finishing a section without a match counts the next section's own item.
			runningIndex++;
        }

		// Page 0 selects nothing; the sections have already been reset, and selectedIndex keeps
		// its old value.
		if (pageNumber == 0) {
			resultIndexSection = -1;
			return;
		}
		if (agendaVisibility == AgendaSidebarMode.ALWAYS_HIDE_ALL) {
			// the items are hidden, so the section itself is selected
			runningIndex = resultIndexSection;
		} else if (agendaVisibility == AgendaSidebarMode.EXPAND_TO_CURRENT_DOC) {
			// Only the section that holds the current page is expanded.
			AgendaSectionHolder holder = holders.get(sectionKey);
			if (holder != null) {
				holder.show();
			}
		}
		final int previous = selectedIndex;
		selectedIndex = runningIndex + ((hasCoverPages) ? 1 : 0); // skip the meeting info item
		selectedKey = sectionKey;
		// The old item is unmarked only if its index still exists in the rebuilt list.
		if (previous < items.size()) {
			items.get(previous).setExpanded(false);
		}
		items.get(selectedIndex).setExpanded(true);
		
		// A changed selection schedules a scroll for the next onHide.
		if (selectedIndex != previous) {
			scrollPending = true;
		}
	}

	/**
	 * @return agenda section key of the selected agenda item
	 */
	/*package*/ final String currentAgendaKey() {
		int page = getViewerData().getCurrentPage();
		List<AgendaSection> sections = new ArrayList<AgendaSection>(getViewerData().getAgendaItems().values());
		// find section key for the current page
		String sectionKey = "";
		AgendaSection currentSection;
		if (!sections.isEmpty()) {
			if (page == 0) {
				sectionKey = sections.get(0).getHeading();
			} else {
				int i = 0;
				currentSection = null;
				outer:
				for (AgendaSection section : sections) {
					currentSection = section;
					// if specified page is within this section
					for (AgendaItem item : section.getItems()) {
						i += item.getPageCount();
						if (page <= i) {
							break outer;
						}
					}
				}
				if (currentSection != null) {
					sectionKey = currentSection.getHeading();
				}
			}
		}
		return sectionKey;
	}
	
	/**
	 * Maps a clicked page to the page to open. In a meeting, a cover page clicked from a non-zero
	 * file index opens page 1 of that agenda key's document, with a prompt when there is none; any
	 * other cover page opens page 0. A non-presenter in presentation mode either defers to a page
	 * sync (control viewer) or records the local page. The presenter also publishes the change
	 * after navigating.
	 */
	private void openPage(final int pageNumber, final int fileIndex, final String agendaKey) {
		int relativePage = pageNumber;

		if (fileIndex != 0 && getViewerData().isInMeeting() && pageNumber < getViewerData().getCoverPageCount()) {
			// a cover page of a meeting document opens the first page of that document
			relativePage = getViewerData().getPageIndex(agendaKey, 1);
			// getPageIndex returns -1 when the key has no related document.
			if (relativePage == -1) {
				MeetingDialogs.showNoRelatedFilePrompt();
				return;
			}
		} else if (pageNumber < getViewerData().getCoverPageCount()) {
			relativePage = 0;
		}
		
		if (getViewerData().isPresentationMode() && (!getViewerData().isPresenter())) {
			if (getViewerData().isControlViewer()) {
				getViewerData().setPendingPageSync(true);
				return;
			}
			getViewerData().setLocalPage(relativePage);
		}

		getViewerData().setPageRef(new PageRef(getViewerData(), 0));
		getViewerData().goToPage(relativePage);
	
		// The presenter sends both the page converted by getRelativePage and the raw page.
		int insertCoverPageOffset = getViewerData().getRelativePage(relativePage);
		if (getViewerData().isPresentationMode() && (getViewerData().isPresenter())) {
			getViewerData().setPresentedPage(insertCoverPageOffset);
			getViewerData().getServerConnection().sendPageChange(insertCoverPageOffset, relativePage);
		}

	}

	/**
	 * Descends into a bookmark node and saves the current one for the back link; callers rebuild
	 * afterwards.
	 */
	private void pushBookmarks(OutlineNode bookmarks) {
		bookmarkStack.push(currentBookmarks);
		currentBookmarks = bookmarks;
	}
	
	/**
	 * Returns to the node saved by the last pushBookmarks and redraws. The back link that calls
	 * this is shown only below the root.
	 */
	private void popBookmarks() {
		currentBookmarks = bookmarkStack.pop();
		rebuild();
		
	}

	// This method is to handle both agenda and bookmarks
	private void onItemClicked(EventMenuItem sender) {
	    
		// With EXPAND_TO_CURRENT_DOC, a click on a checked item with a non-empty value toggles
		// that section's entries instead of navigating. Every other click closes the panel and
		// opens the item's page.
		if ((agendaVisibility() == AgendaSidebarMode.EXPAND_TO_CURRENT_DOC)
				&& StringUtils.isNotEmpty(sender.getValue())
		        && sender.isChecked()) {
			AgendaSectionHolder holder =
					holders.get(
							sender.getValue());
			if (StringUtils.equals(selectedKey, sender.getValue())) {
			    // If this is the selected item, after it expands/collapses,
                // the selected indicator would be updated to the correct status.
			    sender.setExpanded(holder.isShown());
			}
			holder.toggle();
			// the selected item stays marked as selected even if its section is hidden
			items.get(selectedIndex).setExpanded(true);
		} else {
		    dismiss();
			openPage(sender.getPageNumber(), sender.getFileIndex(), sender.getValue());
		}
	}

	/**
	 * Read from the user preference on each call, so a changed setting applies to the next build
	 * or click.
	 */
	private AgendaSidebarMode agendaVisibility() {
		return AgendaSidebarMode.fromCode(
				UserPreference.DOCUMENT_ON_AGENDA_SIDEBAR.getValue());
	}
	
	/**
	 * Adds a divider to the panel.
	 */
	private void addDivider(final Figure panel) {
	    FigureUtils.addDivider(panel, false, null, false, true);
	}

	/**
	 * Creates a new event menu item for page 0 and registers it.
	 */
	private EventMenuItem newItem() {
		return newItemForPage(0);
	}
	
	private EventMenuItem newItemForPage(final int pageNumber) {
		return newItemWithKey(pageNumber, null);
	}
	
    /**
     * Creates a new event menu item and registers it, but does not add it to a figure.
     * 
     * @param pageNumber the target page number of this item.
     */
    private EventMenuItem newItemWithKey(final int pageNumber, final String bmKey) {
        EventMenuItem item =
                new EventMenuItem(
                        getDisplay(),
                        pageNumber,
                        bmKey);
        // Registration gives the item its index in items and its click handler.
        addItem(item);
        return item;
    }
    
    /**
     * Adds a menu item and wire on the listener to handle clicking.
     * 
     * @param item the menu item to add.
     */
    private void addItem(final EventMenuItem item) {
        items.add(item);
        item.setOnClick(
                () -> {
                    // Items with a negative page, such as entries of a page-less section, ignore
                    // clicks; page 0 is still accepted.
                    if (item.getPageNumber() >= 0) {
                        onItemClicked(item);
                    }
                });
    }
	
    /**
     * Adds the meeting info to the agenda.
     */
    private void addMeetingInfoItem(final Figure panel, final FileSource source, final int idx) {
        // The title depends on the source: custom sources use the document title, review and
        // resolution sources use their own labels, and all others use the meeting information
        // label. The item targets page 0 and reserves no code column.
        final EventMenuItem item = newItem();
        // default to meeting info
        String meetingInfoTitle = UiText.MEETING_INFORMATION.getText();
		if (source.isCustomSource()) {
			meetingInfoTitle = getViewerData().getDocumentTitle();
        } else if (source.isReview()) {
            meetingInfoTitle = UiText.REVIEW_ROOM_INFO.getText();
        } else if (source.isResolution()) {
            meetingInfoTitle = UiText.RESOLUTION_INFO.getText();
        }
        item.setText(meetingInfoTitle);

        item.setCodeWidth(0);
        item.setIndex(idx);
        panel.add(
                item,
                FigureUtils.createGridData(-1, ITEM_SPACING, true, false));
    }

	/**
	 * Wraps the label in a row holder of popover row height so that callers can colour the whole
	 * row. The text is inset 10 scaled pixels on the left and 3 on the other sides.
	 */
	private Panel addHeaderLabel(final Figure panel, final String text, final boolean centered) {
        final Panel holder = new Panel();
        holder.setLayoutManager(FigureUtils.createGridLayout(1));
        panel.add(holder, FigureUtils.createGridData(-1, ITEM_SPACING, true, false));
		final Label label = new Label(text);
		label.setText(text);
		final Insets i = new Insets(DisplayScale.scale(3));
		i.left = DisplayScale.scale(10);
		label.setBorder(new MarginBorder(i));
		label.setFont(SwtUiUtils.getListFont());
		final GridData lgd = FigureUtils.createGridData(-1, -1, true, true);
		lgd.verticalAlignment = SWT.CENTER;
		lgd.horizontalAlignment = centered ? SWT.CENTER : SWT.LEFT;
		holder.add(label, lgd);
		return holder;
	}

	/**
	 * Adds an agenda item to the agenda list, and returns the menu item that
	 * got added.
	 * 
	 * @param panel agenda listing panel.
	 */
	private EventMenuItem addAgendaItem(
	        final Figure panel,
            final int idx,
            final int actualWidth,
            final AgendaSection section,
			final boolean showCoverPageNumber) {

		String agendaSectionLabel = section.isRestricted() ? UiText.VIEWER_AGENDA_RESTRICTED.getText() :  section.getTitle();
		final String agendaItemCode = section.getFormattedGroup();

		final String description = section.getDescription();
		final String agendaReference = section.getRef();
		final String key = section.getHeading();
		int pageNumber = section.getStartPage();
		final EventMenuItem agendaItem = newItemForPage(pageNumber);
		agendaItem.setCode(agendaItemCode);
		// The page label shows the display number of the start page only when the system parameter
		// is on and the cover page number applies to this section.
		if (SysPar.ENABLE_APP_COVER_PAGE_NUM.isEnabled() && showCoverPageNumber) {
			agendaItem.setPageLabel(String.valueOf(getViewerData().getDisplayPageNumber(pageNumber)));
		}
		agendaItem.setIndex(idx);
		agendaItem.setKey(key);
		
		// without an agenda code no space is reserved for it
        agendaItem.setCodeWidth(StringUtils.isEmpty(agendaItemCode)? 0 : actualWidth);
		agendaItem.setText(
				SwtUiUtils.escapeAmpersand(agendaSectionLabel));
		agendaItem.setReference(
				agendaReference,
				description);
		panel.add(
				agendaItem,
                FigureUtils.createGridData(-1, -1, true, false));
		return agendaItem;
	}

	/**
	 * Adds an agenda item entry.
	 * 
	 * @param panel     the panel to add to.
	 * @param pageNumber  starting page number assigned to this entry.
	 * @param title     the text to display.
	 */
	private void addAgendaItemEntry(
	        final Figure panel,
            final int idx,
			final String title,
			final int pageNumber,
            final boolean isVoteItem,
			final AgendaItem item,
			final int actualWidth) {
	    // The item kind is passed as the item's key.
	    final EventMenuItem agendaItem =
	            newItemWithKey(pageNumber, item.getKind());
	    agendaItem.setHighlighted(StringUtils.equals("Y", item.getHighlightFlag()));
		// Vote items and page-less entries get no page label.
		if (SysPar.ENABLE_APP_COVER_PAGE_NUM.isEnabled()
		        && pageNumber >= 0
				&& !isVoteItem) {
			agendaItem.setPageLabel(
					String.valueOf(getViewerData().getDisplayPageNumber(pageNumber)));
		}
		
		agendaItem.setCodeWidth(actualWidth);
		agendaItem.indent();
		// The icon is looked up from the title as if it were a file name, with .vote appended for
		// vote items.
		agendaItem.setImage(
				FileIcons.getFileIcon(
				        title + (isVoteItem ? ".vote" : ""),
						"modal")
				.getImage());
		agendaItem.setText(title);
		agendaItem.setState(
				item.getState());

		panel.add(
				agendaItem,
				FigureUtils.createGridData(-1, -1, true, false));
	}

	/**
	 * Adds a bookmark item that maybe link to other bookmarks.
	 * 
	 * @param panel     the panel to add to.
	 */
	private void addBookmarkItem(final Figure panel, final OutlineNode tui) {
		final TextMenuItem item =
		        new TextMenuItem(tui);
	    item.setOnClick(() -> onBookmarkActivated(item, tui.isFolder()));
		panel.add(
		        item,
                FigureUtils.createGridData(-1, -1, true, true));
	}
	
	/**
	 * Folder bookmarks are entered without closing the panel. Page bookmarks close it first, then
	 * warn on a negative page or open the page with no agenda key.
	 */
	private void onBookmarkActivated(final TextMenuItem item, final boolean hasSubBookmarks) {
	    if (hasSubBookmarks) {
	        pushBookmarks(item.getBookmark());
            rebuild();
            return;
        }
        dismiss();
        int pageNumber = item.getPageNumber();
        if (pageNumber < 0) {
            DialogFactory.showWarning(MessageKey.AGENDA_BOOKMARK_INVALID_PAGE_ERROR);
        } else {
            openPage(pageNumber, item.getFileIndex(), "" /* no bookmark key for bookmark items*/);
        }
	}

	/**
	 * Adds a link back to the parent bookmarks.
	 * 
	 * @param panel     the panel to add to.
	 */
	private void addLinkItem(final Figure panel, final String text) {
		final ArrowMenuItem item =
		        new ArrowMenuItem(text);
	    item.setOnClick(this::popBookmarks);
		panel.add(
		        item,
		        FigureUtils.createGridData(-1, -1, true, false));		
	}

	/**
	 * Lays out one bookmark row in columns. A non-folder node that has children also gets a
	 * divider and a drill-down button, so it can open its own page and also be expanded.
	 */
	private void addBookmarkGroup(final Figure panel, final OutlineNode tuo) {
	    final Figure groupPanel = createGroupPanel(panel, 3);
	    addBookmarkItem(groupPanel, tuo);
        if (!tuo.isFolder()
                && tuo.getChildren() != null
                && !tuo.getChildren().isEmpty()) {
            // add the subbookmark navigation
            FigureUtils.addDivider(
                    groupPanel,
                    true,
                    null,
                    false,
                    true);
            addBookmarkToggle(groupPanel, tuo);
        }
	}
	
	private Figure createGroupPanel(final Figure panel, final int colMargin) {
        final Figure groupPanel = new Figure();
        groupPanel.setLayoutManager(FigureUtils.createColumnLayout(colMargin));
        panel.add(
                groupPanel,
                FigureUtils.createGridData(-1, -1, true, false));
        return groupPanel;
	}
	
	private void addBookmarkToggle(final Figure panel, final OutlineNode tui) {
        final DrillDownMenuItem item =
                new DrillDownMenuItem(tui);
        // Descends into the node's children rather than opening its page.
        item.setOnClick(() -> {
            pushBookmarks(tui);
            rebuild();
		});
        panel.add(
                item,
                FigureUtils.createGridData(-1, -1, false, true));
	}

	/**
	 * Adds an empty item to the agenda list, used when there is no data.
	 */
	private void addEmptyItem(final Figure panel, final String text) {
		// Disabled, yet registered like any other item, so it takes an index in items.
		EventMenuItem item = newItem();
		item.setBackgroundColor(getSelectedBackgroundColor());
		item.setText(text);
		item.setCodeWidth(0);
		item.setEnabled(false);
		panel.add(
				item,
				FigureUtils.createGridData(-1, -1, true, false));
	}


	@Override
	public void onActivate() {
		populated = false;
	}
	
	@Override
	public void onHide() {
		if (getSelectedIndex() == 0) {
			scrollToSelected();
		}
	}
	
	/**
	 * Scrolls to the currently selected item if needed.
	 */
	private void scrollToSelected() {
		if (scrollPending) {
			EventMenuItem item = items.get(selectedIndex);
			if (item != null) {
				Point boundsPos = item.getLocation();
				scrollPane.scrollSmoothTo(boundsPos.x, boundsPos.y);
			}
			// Cleared after scrolling, so repeated hides do not scroll again until the selection
			// changes.
			scrollPending = false;
		}
	}
	
}
