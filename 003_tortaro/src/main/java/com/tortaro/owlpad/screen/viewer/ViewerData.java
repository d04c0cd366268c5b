package com.tortaro.owlpad.screen.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgenda;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.FileAndModeDependentInfo;
import com.tortaro.owlpad.info.viewer.FileDependentInfo;
import com.tortaro.owlpad.info.viewer.IndependentInfo;
import com.tortaro.owlpad.info.viewer.ModeDependentInfo;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.TransitionMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.annot.PostItInfo;
import com.tortaro.owlpad.info.viewer.focus.LaserPointerInfo;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.info.viewer.link.LinkHistory;
import com.tortaro.owlpad.info.viewer.link.LinkStack;
import com.tortaro.owlpad.info.viewer.page.PIPViewerInfo;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.info.viewer.undo.UndoStack;
import com.tortaro.owlpad.info.viewer.undo.Undoable;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.request.viewer.FocusRequestInfo;
import com.tortaro.owlpad.request.viewer.ViewerRequest;
import com.tortaro.owlpad.request.viewer.ViewerRequestQueue;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Holds all per-viewer state, split by scope: per file, per mode, per file-and-mode pair, and
 * mode-independent. The "active" fields always point at the map entry for the current file and
 * mode, so setters on this object change the stored entry, not a copy.
 */
public class ViewerData implements Cloneable {
	/** Properties */
	private final ViewerEventManager eventManager;
	/** Flag indicating that the viewer was started as library mode or not */
	private final boolean startAsLibraryMode;
	/** The file */
	private IPadDocument file;
	
	/** The file dependent info of the active file */
	private FileDependentInfo activeFileDependentInfo;
	/** Map containing all FileDependentInfo instances */
	private final HashMap<IPadDocument, FileDependentInfo> fileDependentInfoMap;
	
	/** The mode */
	private ViewerMode mode;
	
	/** The mode dependent info of the active mode */
	private ModeDependentInfo activeModeDependentInfo;
	/** Map containing all ModeDependentInfo instances */
	private final HashMap<ViewerMode, ModeDependentInfo> modeDependentInfoMap;
	
	/** The file and mode dependent info of the active file and mode */
	private FileAndModeDependentInfo activeFileAndModeDependentInfo;
	/** Map containing all FileAndModeDependentInfo instances in the form of: key = file key + mode; value = FileAndModeDependentInfo */
	private final HashMap<String, FileAndModeDependentInfo> fileAndModeDependentInfoMap;
	
	/** Independent info */
	private final IndependentInfo independentInfo;
	
	/** Reference to active viewer */
	private final Viewer viewer;
	/** A dummy page info returned for page numbers out of range */
	private PageInfo dummyPageInfo;
	
	@Override
	public ViewerData clone() {
		return new ViewerData(this);
	}
	
	/** Constructor
	 * 
	 * @param viewerData
	 */
	private ViewerData(ViewerData viewerData) {
		// A clone carries no event manager, so fireViewerDataEvent on a clone does nothing. Its
		// lookup maps are null, so clones must not switch mode, look up undo trackers or be
		// disposed.
		this.eventManager = null;
		this.startAsLibraryMode = viewerData.startAsLibraryMode;
		this.file = viewerData.file;
		
		// The active info objects and the independent info are cloned so the snapshot keeps its
		// values when the live object later changes. The file, viewer and dummy page are shared
		// with the source, not cloned.
		this.activeFileDependentInfo = viewerData.activeFileDependentInfo.clone();
		this.fileDependentInfoMap = null;
		
		this.mode = viewerData.mode;
		
		this.activeModeDependentInfo = viewerData.activeModeDependentInfo.clone();
		this.modeDependentInfoMap = null;
		
		this.activeFileAndModeDependentInfo = viewerData.activeFileAndModeDependentInfo.clone();
		this.fileAndModeDependentInfoMap = null;
		
		this.independentInfo = viewerData.independentInfo.clone();
		this.viewer = viewerData.viewer;
		this.dummyPageInfo = viewerData.dummyPageInfo;
	}
	
	/** Constructor
	 * 
	 * @param eventManager
	 * @param file
	 * @param mode
	 * @param viewer
	 */
	public ViewerData(ViewerEventManager eventManager, IPadDocument file, ViewerMode mode, final Viewer viewer) {
		this.eventManager = eventManager;
		// Captured once from the initial mode; later setMode calls do not change it.
		this.startAsLibraryMode = mode.isLibrary();
		this.file = file;
		
		this.activeFileDependentInfo = new FileDependentInfo(this.eventManager, this.file);
		this.fileDependentInfoMap = new HashMap<IPadDocument, FileDependentInfo>();
		// The map is keyed by the document itself, and updateActiveFileAndModeDependentInfo
		// looks it up with the active document from getFile(). A key change on either side must
		// be made on both.
		this.fileDependentInfoMap.put(this.file, getActiveFileDependentInfo());
		
		this.mode = mode;
		
		this.activeModeDependentInfo = new ModeDependentInfo(this.eventManager);
		this.modeDependentInfoMap = new HashMap<ViewerMode, ModeDependentInfo>();
		this.modeDependentInfoMap.put(this.mode, getActiveModeDependentInfo());
		
		// Must come after the mode is assigned, because it is built from getMode(). It shares the
		// active FileDependentInfo, so both hold the same page list.
		this.activeFileAndModeDependentInfo = new FileAndModeDependentInfo(getMode(), this.eventManager, this.activeFileDependentInfo);
		this.fileAndModeDependentInfoMap = new HashMap<String, FileAndModeDependentInfo>();
		// Must come after the mode is assigned, because getFileAndModeKey() reads the mode.
		this.fileAndModeDependentInfoMap.put(getFileAndModeKey(), getActiveFileAndModeDependentInfo());
		
		this.independentInfo = new IndependentInfo(this.eventManager);
		
		this.viewer = viewer;
		
		// Returned by getPageInfo for any page number out of range, so callers never get null. Its
		// page numbers are -1 and its file is the initial one.
		this.dummyPageInfo = new PageInfo(eventManager, file, null, -1, -1, null);
	}
	
	/** Returns the event manager
	 * 
	 * @return
	 */
	public ViewerEventManager getEventManager() {
		return this.eventManager;
	}
	
	/** Fires a viewer data event
	 * 
	 * @param type
	 * @param oldValue
	 * @param newValue
	 */
	private void fireViewerDataEvent(int type, Object oldValue, Object newValue) {
		// Null only on clones, so a clone never notifies listeners.
		ViewerEventManager eventManager = getEventManager();
		
		if (eventManager == null) {
			return;
		}
		
		ViewerDataEvent viewerDataEvent = new ViewerDataEvent(this, type, oldValue, newValue);
		
		eventManager.fireViewerDataEvent(viewerDataEvent);
	}
	
	/** Returns true if the viewer was started as library mode or not */
	public boolean isStartAsLibraryMode () {
		return this.startAsLibraryMode;
	}
	
	/** Returns the file key depending on the active file
	 * 
	 * @return
	 */
	private String getFileKey() {
		return "";
	}
	
	/** Returns the mode key depending on the active mode
	 * 
	 * @return
	 */
	private ViewerMode getModeKey() {
		return this.mode;
	}
	
	/** Returns the file and mode key depending on the active file and mode
	 * 
	 * @return
	 */
	private String getFileAndModeKey() {
		// The key is the empty file key plus the mode's string form, so entries are in effect
		// keyed by mode alone. getUndoTracker and getFileAndModeDependentInfo build the same
		// string by hand and must stay in step with this.
		return getFileKey() + getModeKey();
	}
	
	// The file
	
	/** Returns the file
	 * 
	 * @return
	 */
	public IPadDocument getFile() {
		return this.file;
	}
	
	/** Returns the file cast as a {@link PadPDFDocument}
	 * 
	 * @return
	 */
	public PadPDFDocument getFileAsPdf() {
		// Throws ClassCastException unless isPdf() is true.
		return (PadPDFDocument) getFile();
	}
	
	/** Returns the file cast as a {@link PadMeetingDocument}
	 * 
	 * @return
	 */
	public PadMeetingDocument<?> getFileAsMeeting() {
		// Throws ClassCastException unless isMeeting() is true; getAgenda and the agenda editing
		// methods below depend on this.
		return (PadMeetingDocument<?>) getFile();
	}
	
	/** Returns true if the file is a PDF file or not 
	 * 
	 * @return
	 */
	public boolean isPdf() {
		return getFile() instanceof PadPDFDocument;
	}
	
	/** Returns true if the file is a meeting or not 
	 * 
	 * @return
	 */
	public boolean isMeeting() {
		return getFile() instanceof PadMeetingDocument<?>;
	}
	
	/**
	 * Returns true if it is a meeting
	 */
	public boolean hasAgenda() {
		return isMeeting();
	}
	
	/** Returns the agenda if the file is a {@link PadMeetingDocument}
	 * 
	 * @return
	 */
	public PadMeetingAgenda getAgenda() {
		return getFileAsMeeting().getAgenda();
	}
	
	/** Returns the agenda items if the file is a {@link PadMeetingDocument} 
	 * 
	 * @return
	 */
	public Map<Integer, PadMeetingAgendaItem> getAgendaItems() {
		return getAgenda().getAgendas();
	}
	
	/** Checks if a dummy page needs to be added in the agenda */
	public boolean needDummyPageForShared() {
		// In local mode the check uses the speaker's page, because the shared position is what
		// matters here; otherwise it uses this client's own page.
		int pageNo = isLocalMode() ? getSpeakerPageNo() : getPageNo();
		
		// A page inside 0..last is already present, so no dummy page is needed. When the document
		// has no pages, last is -1 and every page number falls through.
		if ((pageNo >= 0) && (pageNo <= getLastPageNo())) {
			return false;
		}
		
		// Copied into a list before iterating, so the loop does not walk the map's live view.
		// Whatever the items' load state, a page out of range always returns true.
		List<PadMeetingAgendaItem> agendaItems = new ArrayList<PadMeetingAgendaItem>(getAgendaItems().values());
		
		for (PadMeetingAgendaItem item : agendaItems) {
			if (!item.isLoaded()) {
				return true;
			}
		}
		
		return true;
	}
	
	// The active file dependent info
	
	/** Returns the active {@link FileDependentInfo}
	 * 
	 * @return
	 */
	public FileDependentInfo getActiveFileDependentInfo() {
		return this.activeFileDependentInfo;
	}
	
	/**
	 * Returns the number of pages
	 */
	public int getNoOfPages() {
		return getActiveFileDependentInfo().getNoOfPages();
	}
	
	/**
	 * Returns the first page no
	 */
	public int getFirstPageNo() {
		// Pages are indexed from 0, so the last page is noOfPages - 1 (for example 0..9 for 10
		// pages).
		return 0;
	}

	/**
	 * Returns the last page no
	 */
	public int getLastPageNo() {
		return getActiveFileDependentInfo().getNoOfPages() - 1;
	}
	
	/**
	 * Returns the list of {@link PageInfo}
	 */
	private List<PageInfo> getPageInfos() {
		return getActiveFileDependentInfo().getPageInfos();
	}
	
	/**
	 * Returns {@link PageInfo} with the specified page number
	 */
	public PageInfo getPageInfo(int pageNo) {
		List<PageInfo> infos = getPageInfos();
		
		// Out-of-range numbers, including negatives, get the shared dummy page instead of
		// throwing.
		if (pageNo >= 0 && pageNo < infos.size()) {
			return infos.get(pageNo);
		} else {
			return this.dummyPageInfo;
		}
	}
	
	/** Returns the viewer page no
	 * 
	 * @param documentId
	 * @param documentPageNo
	 * @return
	 */
	public int getViewerPageNo(String documentId, int documentPageNo) {
		List<PageInfo> infos = getPageInfos();
		
		for (PageInfo info : infos) {
			// documentId must not be null or this throws. The document page number is matched
			// exactly against each entry in viewer order.
			if (documentId.equals(info.getDocumentId()) && documentPageNo == info.getDocumentPageNo()) {
				return info.getViewerPageNo();
			}
		}
		
		// Returns 0, the first page, when no page matches, so "not found" and "first page" look
		// the same to the caller.
		return 0;
	}
	
	// Agenda
		
	/**
	 * Adds an agenda item under the specified sequence
	 */
	public PadMeetingAgendaItem addAgenda(int seq, String documentId, String documentName, String filename, boolean hasCover) {
		PadMeetingDocument<?> meetingDocument = getFileAsMeeting();
		
		// Display number follows the leading number of the last agenda's display item
		int aid;
		try {
			// The new display number is the leading digits of the agenda entry stored under key
			// size - 1, plus one. For example, a display item "3. Budget" gives 4, and "12..."
			// gives 13.
			aid = Integer.parseInt(meetingDocument.getAgenda().getAgendas().get(meetingDocument.getAgenda().getAgendas().size() - 1)
					.getAgendaDisplayItem().split("\\D", 2)[0]);
			aid += 1;
		} catch (Exception ex) {
			aid = seq;
		}
		
		PadMeetingAgendaItem item = meetingDocument.addAgenda(seq, Integer.toString(aid), documentId, documentName, filename, hasCover);
		
		// clear cache
		meetingDocument.disposeCachedPage(0);
		clearPageDataCache(0);
		
		return item;
	}
	
	/**
	 * Removes the agenda under the specified sequence
	 */
	public void removeAgenda(int agendaSeq) {
		PadMeetingDocument<?> meetingDocument = getFileAsMeeting();
		
		meetingDocument.removeAgenda(agendaSeq);
		// Reloads the page infos so the viewer's page count matches the document after the
		// removal.
		loadDocumentPages(meetingDocument);
	}
	
	/**
	 * Adds a document to the agenda under the specified sequence
	 */
	public void addDocument(int seq, String documentId, File document, boolean hasCover) {
		PadMeetingDocument<?> meetingDocument = getFileAsMeeting();
		((PadMeetingAgendaDocument) meetingDocument.getAgenda().getAgendas().get(seq).getAgendaDocuments().get(hasCover?1:0)).setDocumentId(documentId);
		
		meetingDocument.addDocument(documentId, document);
		
		// Add the cover
		File coverFile = null;
		// If the cover file cannot be resolved, the failure is only printed and no cover is added.
		try {
			coverFile = PadFileUtils.getAgendaCoverFile(meetingDocument.getAgenda().getAgendas().get(seq));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cover documents are registered under the id "COVER" plus the sequence, for example
		// "COVER3".
		if (coverFile != null) {
			meetingDocument.addDocument(new StringBuilder().append("COVER").append(seq).toString(), coverFile);
		}
		loadDocumentPages(meetingDocument);
	}
	
	private void loadDocumentPages(PadMeetingDocument<?> meetingDocument) {
		// Reads the page count before the document recounts it. Page infos and screen pages are
		// then added for the range from the old count to the uncached total.
		int initialPageNo = meetingDocument.getNoOfPages();
		final int newPageNo = meetingDocument.getUncachedTotalNumberOfPages();
		this.getActiveFileDependentInfo().addPageInfos(eventManager, initialPageNo, newPageNo);
		
		final int finalInitialPageNo = initialPageNo;
		// Screen changes run through SwingUtils. The sync request is sent after a one-second pause
		// on a separate thread, so the screen does not stall.
		SwingUtils.invoke( new Runnable() {
			public void run() {
				viewer.getScreen().addPages(finalInitialPageNo, newPageNo - finalInitialPageNo);
				
				new Thread(new Runnable() {
					public void run() {
						// Wait briefly before requesting a sync
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							SWTUtils.logInfo("OutgoingClientConnection.getClient().sendSyncOnJoin();");
						}
						OutgoingClientConnection.getClient().sendSyncOnJoin();
					}
				}).start();
			}
		});
		
		// The cached total is recomputed only after the new page infos are added from the uncached
		// count; reversing the order would make initialPageNo and newPageNo disagree.
		meetingDocument.recomputeTotalNumberOfPages();
		
		meetingDocument.disposeCachedPage(0);
		clearPageDataCache(0);
		// fire event for page add
		fireViewerDataEvent(423, initialPageNo, newPageNo);
	}
	
	/**
	 * Force page data cache to be cleared
	 */
	public void clearPageDataCache(int pageNo) {
		// Only meeting documents clear page 0's data status, since that is the agenda page. For
		// other pages or files only the event is sent.
		if(hasAgenda() && pageNo == 0) {
			getPageInfo(pageNo).clearPageDataStatus();
		}
		// Uses the field directly rather than fireViewerDataEvent, so it throws a
		// NullPointerException on a clone.
		eventManager.fireViewerDataEvent(new ViewerDataEvent(this, 422, pageNo, pageNo));
	}
	
	/** Returns the mode
	 * 
	 * @return
	 */
	public ViewerMode getMode() {
		return this.mode;
	}
	
	/** Returns true if in local mode
	 * 
	 * @return
	 */
	public boolean isLocalMode() {
		return getMode().isLocal();
	}
	
	/** Returns true if in shared mode
	 * 
	 * @return
	 */
	public boolean isSharedMode() {
		return getMode().isShared();
	}
	
	/** Returns true if in library mode
	 * 
	 * @return
	 */
	public boolean isLibraryMode() {
		return getMode().isLibrary();
	}
	
	/**
	 * Set the active mode. This will also update the mode and file and mode
	 * dependent info.
	 */
	public void setMode(ViewerMode mode) {
		// The mode-dependent info is switched before the file-and-mode info, and both are switched
		// before the mode-change event fires, so listeners see the new state.
		ViewerMode oldMode = this.mode;
		
		this.mode = mode;
		
		updateActiveModeDependentInfo();
		updateActiveFileAndModeDependentInfo();
		
		fireViewerDataEvent(1, oldMode, this.mode);
		
		// The picture-in-picture viewer is shown only while a speaker exists and the meeting is
		// connected; in every other case it is hidden.
		if (hasSpeaker() && isConnectedToMeeting()) {
			if (!getPIPViewerInfo().isPIPViewerVisible()) {
				getPIPViewerInfo().setPIPViewerVisible(true);
			}
		} else {
			getPIPViewerInfo().setPIPViewerVisible(false);
		}
	}
	
	/**
	 * Returns the active ModeDependentInfo
	 */
	private ModeDependentInfo getActiveModeDependentInfo() {
		return this.activeModeDependentInfo;
	}
	
	/**
	 * Update the active ModeDependentInfo depending on the active mode
	 */
	private void updateActiveModeDependentInfo() {
		PIPViewerInfo pipViewerInfo = getPIPViewerInfo();
		
		ModeDependentInfo oldValue = this.activeModeDependentInfo;
		
		// Reset fit flags
		this.setFitPage(false);
		this.setFitWidth(false);
		
		// Zoom is carried over into the incoming mode, so switching modes keeps the same zoom.
		float zoomScale = oldValue.getZoomScale();
		String zoomLevel = oldValue.getZoomLevel();
		
		ViewerMode key = getModeKey();
		
		this.activeModeDependentInfo = this.modeDependentInfoMap.get(key);
		
		if (this.activeModeDependentInfo == null) {
			this.activeModeDependentInfo = new ModeDependentInfo(getEventManager());
			this.modeDependentInfoMap.put(key, this.activeModeDependentInfo);
		}
		
		setZoomScale(zoomScale);
		setZoomLevel(zoomLevel);
		
		// The incoming mode's color is taken from the picture-in-picture viewer, and the
		// picture-in-picture viewer gets the outgoing mode's color. This swaps the two.
		this.activeModeDependentInfo.setColor(pipViewerInfo.getColor());
		pipViewerInfo.setColor(oldValue.getColor());
		
		fireViewerDataEvent(3, oldValue, this.activeModeDependentInfo);
	}
	
	/**
	 * Returns the zoom scale
	 */
	public float getZoomScale() {
		return getActiveModeDependentInfo().getZoomScale();
	}
	
	/**
	 * Set the zoom scale
	 */
	public void setZoomScale(float zoomScale) {
		getActiveModeDependentInfo().setZoomScale(zoomScale);
	}
	
	/**
	 * Returns the zoom level
	 */
	public String getZoomLevel() {
		return getActiveModeDependentInfo().getZoomLevel();
	}
	
	/**
	 * Set the zoom level
	 */
	public void setZoomLevel(String zoomLevel) {
		getActiveModeDependentInfo().setZoomLevel(zoomLevel);
	}
	
	/**
	 * Returns true if doing fit to page
	 */
	public boolean isFitPage() {
		return getActiveModeDependentInfo().isFitPage();
	}
	
	/**
	 * Set fit page
	 */
	public void setFitPage(boolean fitPage) {
		getActiveModeDependentInfo().setFitPage(fitPage);
	}
	
	/**
	 * Returns true if doing fit to width
	 */
	public boolean isFitWidth() {
		return getActiveModeDependentInfo().isFitWidth();
	}
	
	/**
	 * Set fit width
	 */
	public void setFitWidth(boolean fitWidth) {
		getActiveModeDependentInfo().setFitWidth(fitWidth);
	}
	
	/**
	 * Returns the color
	 */
	public Color getColor() {
		return getActiveModeDependentInfo().getColor();
	}
	
	/**
	 * Set the color
	 */
	public void setColor(Color color){
		getActiveModeDependentInfo().setColor(color);
	}
	
	/** Returns the {@link LinkStack}
	 * 
	 * @return
	 */
	private LinkStack getLinkStack() {
		return getActiveModeDependentInfo().getLinkStack();
	}
	
	/**
	 * Pop and return {@link LinkHistory}
	 */
	public LinkHistory popLinkHistory() {
		return getLinkStack().pop();
	}
	
	/**
	 * Add {@link LinkHistory}
	 */
	public void addLinkHistory(LinkHistory linkHistory) {
		getLinkStack().add(linkHistory);
	}
	
	/**
	 * Remove all links in the {@link LinkStack}
	 */
	public void clearLinkStack() {
		getLinkStack().clear();
	}
	
	/**
	 * Returns true if the {@link LinkStack} is empty or not
	 */
	public boolean isLinkStackEmpty() {
		return getLinkStack().isEmpty();
	}
	
	// The active file and mode dependent info
	
	/**
	 * Returns the active {@link FileAndModeDependentInfo}
	 */
	private FileAndModeDependentInfo getActiveFileAndModeDependentInfo() {
		return this.activeFileAndModeDependentInfo;
	}
	
	/**
	 * Update the active {@link FileAndModeDependentInfo} depending on the active file and mode
	 */
	private void updateActiveFileAndModeDependentInfo() {
		PIPViewerInfo pipViewerInfo = getPIPViewerInfo();
		
		FileAndModeDependentInfo oldValue = this.activeFileAndModeDependentInfo;
		
		String key = getFileAndModeKey();
		
		this.activeFileAndModeDependentInfo = this.fileAndModeDependentInfoMap.get(key);
		
		if (this.activeFileAndModeDependentInfo == null) {
			// Looked up with the active document, the same key fileDependentInfoMap is
			// stored under, so the new info shares the active file's data.
			FileDependentInfo fileDependentInfo = this.fileDependentInfoMap.get(getFile());
			
			this.activeFileAndModeDependentInfo = new FileAndModeDependentInfo(getMode(), getEventManager(), fileDependentInfo);
			this.fileAndModeDependentInfoMap.put(key, this.activeFileAndModeDependentInfo);
		}
		
		// Page numbers are swapped with the picture-in-picture viewer, the same way colors are
		// swapped in updateActiveModeDependentInfo.
		this.activeFileAndModeDependentInfo.setPageNo(pipViewerInfo.getPageNo());
		pipViewerInfo.setPageNo(oldValue.getPageNo());
		
		fireViewerDataEvent(4, oldValue, this.activeFileAndModeDependentInfo);
	}
	
	/**
	 * Returns the page no
	 */
	public int getPageNo() {
		return getActiveFileAndModeDependentInfo().getPageNo();
	}
	
	/**
	 * Sets the page no
	 */
	public void setPageNo(int pageNo) {
		getActiveFileAndModeDependentInfo().setPageNo(pageNo);
	}
	
	/**
	 * Returns {@link UndoTracker} for the specified {@link ViewerMode}.
	 */
	public UndoTracker getUndoTracker(ViewerMode mode) {
		// Creates the entry on first use, so every mode gets its own undo tracker even if it has
		// never been active.
		return getFileAndModeDependentInfo(getFileKey() + mode, mode).getUndoTracker();
	}
	
	/**
	 * Returns {@link UndoTracker} for the active {@link ViewerMode}.
	 */
	public UndoTracker getUndoTracker() {
		return getUndoTracker(getMode());
	}
	
	/**
	 * Returns {@link FileAndModeDependentInfo} with the specified key and {@link ViewerMode}
	 */
	private FileAndModeDependentInfo getFileAndModeDependentInfo(String key, ViewerMode mode) {
		// The lookup builds its own key from the mode and ignores the key argument, which is used
		// only when storing. Callers must pass getFileKey() + mode so the two agree.
		FileAndModeDependentInfo info = this.fileAndModeDependentInfoMap.get(getFileKey() + mode);
		
		if (info == null) {
			// A missing entry gets a fresh FileDependentInfo, not the shared one in
			// fileDependentInfoMap.
			FileDependentInfo fileDependentInfo = new FileDependentInfo(eventManager, file);
			
			info = new FileAndModeDependentInfo(mode, eventManager, fileDependentInfo);
			
			fileAndModeDependentInfoMap.put(key, info);
		}
		
		return info;
	}
	
	/**
	 * Returns the {@link UndoStack}
	 */
	private UndoStack getUndoStack() {
		return getActiveFileAndModeDependentInfo().getUndoStack();
	}
	
	/**
	 * Returns an {@link Undoable} from {@link UndoStack}
	 */
	public Undoable popUndoable() {
		return getUndoStack().pop();
	}
	
	/**
	 * Add an {@link Undoable} to {@link UndoStack}
	 */
	public void addUndoable(Undoable undoable) {
		getUndoStack().add(undoable);
	}
	
	/**
	 * Clear {@link UndoStack}
	 */
	public void clearUndoStack() {
		getUndoStack().clear();
	}
	
	/**
	 * Returns true if {@link UndoStack} is empty or not
	 */
	public boolean isUndoStackEmpty() {
		return getUndoStack().isEmpty();
	}
	
	// Independent info
	
	/** Returns the independent info
	 * 
	 * @return
	 */
	private IndependentInfo getIndependentInfo() {
		return this.independentInfo;
	}
	
	/** Returns the master request queue
	 * 
	 * @return
	 */
	private ViewerRequestQueue getRequestQueue() {
		return getIndependentInfo().getRequests();
	}
	
	/**
	 * Returns true if master request queue is empty
	 */
	public boolean isRequestQueueEmpty() {
		return getRequestQueue().isEmpty();
	}
	
	/**
	 * Returns true if master request queue has pending request control request
	 */
	public boolean hasPendingRequestControlRequest() {
		return getRequestQueue().hasPendingRequestControlRequest();
	}

	public void popRequestControlRequest() {
		getRequestQueue().popRequestControlRequest();
	}
	
	/**
	 * Add a request control request to master request queue
	 */
	public void addRequestControlRequest() {
		getRequestQueue().addRequestControlRequest();
	}
	
	/**
	 * Remove request control request in master request queue
	 */
	public void removeRequestControlRequest() {
		getRequestQueue().removeRequestControlRequest();
	}
	
	/**
	 * Returns true if master request queue has pending control request
	 */
	public boolean hasPendingControlRequest() {
		return getRequestQueue().hasPendingControlRequest();
	}
	
	/**
	 * Returns the first control request in master request queue
	 */
	public String getControlRequest() {
		return getRequestQueue().getFirstControlRequest();
	}
	
	/**
	 * Remove the first control request in master request queue
	 */
	public String popControlRequest() {
		return getRequestQueue().popFirstControlRequest();
	}
	
	/**
	 * Add a control request to master request queue
	 */
	public void addControlRequest(String deviceId) {
		getRequestQueue().addControlRequest(deviceId);
	}
	
	/**
	 * Remove a control request in master request queue
	 */
	public void removeControlRequest(String deviceId) {
		getRequestQueue().removeControlRequest(deviceId);
	}
	
	public void removeAllControlRequest() {
		getRequestQueue().removeAllControlRequest();
	}
	
	/**
	 * Returns true if master request queue has pending focus request
	 */
	public boolean hasPendingFocusRequest() {
		return getRequestQueue().hasPendingFocusRequest();
	}
	
	/**
	 * Returns the first focus request in master request queue
	 */
	public FocusRequestInfo getFocusRequest() {
		return getRequestQueue().getFirstFocusRequest();
	}
	
	/**
	 * Remove the first focus request in master request queue
	 */
	public FocusRequestInfo popFocusRequest() {
		return getRequestQueue().popFirstFocusRequest();
	}
	
	/**
	 * Add a focus request to master request queue
	 */
	public void addFocusRequest(FocusRequestInfo focusRequestInfo) {
		getRequestQueue().addFocusRequest(focusRequestInfo);
	}
	
	/**
	 * Remove a focus request in master request queue
	 */
	public void removeFocusRequest(FocusRequestInfo focusRequestInfo) {
		getRequestQueue().removeFocusRequest(focusRequestInfo);
	}
	
	/**
	 * Remove all pending shared focus request
	 */
	public void removeAllPendingSharedFocusRequest() {
		getRequestQueue().removeAllPendingSharedFocusRequest();
	}
	
	/**
	 * Returns true if master request queue has pending local mode request
	 */
	public boolean hasPendingLocalModeRequest() {
		return getRequestQueue().hasPendingLocalModeRequest();
	}
	
	/**
	 * Returns the first pending local mode request in master request queue
	 */
	public ViewerRequest<?> getPendingLocalModeRequest() {
		return getRequestQueue().getLocalPendingRequest();
	}
	
	/**
	 * Remove a pending local mode request in master request queue
	 */
	public void removePendingLocalModeRequest(ViewerRequest<?> request) {
		getRequestQueue().removePendingLocalModeRequest(request);
	}
	
	/**
	 * Remove all pending local mode request
	 */
	public void removeAllPendingLocalModeRequest() {
		getRequestQueue().removeAllPendingLocalModeRequest();
	}
	
	/**
	 * Returns true if master request queue has pending shared mode request
	 */
	public boolean hasPendingSharedModeRequest() {
		return getRequestQueue().hasPendingSharedModeRequests();
	}

	/**
	 * Returns the first pending shared request
	 */
	public ViewerRequest<?> getPendingSharedModeRequest() {
		return getRequestQueue().getSharedPendingRequest();
	}
	
	/**
	 * Remove a pending shared mode request in master request queue
	 */
	public void removePendingSharedModeRequest(ViewerRequest<?> request) {
		getRequestQueue().removePendingSharedModeRequest(request);
	}
	
	/**
	 * Remove all pending shared mode request
	 */
	public void removeAllPendingSharedModeRequest() {
		getRequestQueue().removeAllPendingSharedModeRequest();
	}
	
	/**
	 * Returns the annotation mode
	 */
	public AnnotationMode getAnnotationMode() {
		return getIndependentInfo().getAnnotationMode();
	}
	
	/**
	 * Returns true if pan mode
	 */
	public boolean isPanMode() {
		return getAnnotationMode().isPan();
	}
	
	/**
	 * Returns true if eraser mode
	 */
	public boolean isEraserMode() {
		return getAnnotationMode().isEraser();
	}
	
	/**
	 * Returns true if freehand mode
	 */
	public boolean isFreehandMode() {
		return getAnnotationMode().isFreehand();
	}
	
	/**
	 * Returns true if highlight mode
	 */
	public boolean isHighlightMode() {
		return getAnnotationMode().isHighlight();
	}
	
	/**
	 * Returns true if note mode
	 */
	public boolean isNoteMode() {
		return getAnnotationMode().isNote();
	}
	
	/**
	 * Returns true if laser mode
	 */
	public boolean isLaserMode() {
		return getAnnotationMode().isLaser();
	}
	
	/**
	 * Set the annotation mode.
	 */
	public void setAnnotationMode(AnnotationMode annotationMode) {
		getIndependentInfo().setAnnotationMode(annotationMode);
	}
	
	/**
	 * Returns the {@link NoticeBarMode}
	 */
	public NoticeBarMode getNoticeBarMode() {
		return getIndependentInfo().getNoticeBarMode();
	}
	
	/** Set the notice bar mode
	 * 
	 * @param noticeBarMode
	 */
	public void setNoticeBarMode(NoticeBarMode noticeBarMode) {
		getIndependentInfo().setNoticeBarMode(noticeBarMode);
	}
	
	/**
	 * Returns the transition mode
	 */
	public TransitionMode getTransitionMode() {
		return getIndependentInfo().getTransitionMode();
	}
	
	/**
	 * Returns the if doing fit page
	 */
	public boolean isDoingFitPage() {
		return getTransitionMode().isDoingFitPage();
	}
	
	/**
	 * Returns the if doing fit width
	 */
	public boolean isDoingFitWidth() {
		return getTransitionMode().isDoingFitWidth();
	}
	
	/**
	 * Returns the if doing go to page by application
	 */
	public boolean isDoingGoToPageByApplication() {
		return getTransitionMode().isDoingGoToPageByApplication();
	}
	
	/**
	 * Returns the if doing go to page by speaker
	 */
	public boolean isDoingGoToPageBySpeaker() {
		return getTransitionMode().isDoingGoToPageBySpeaker();
	}
	
	/**
	 * Returns the if not in transition
	 */
	public boolean isNotInTransition() {
		return getTransitionMode().isNotInTransition();
	}
	
	/**
	 * Returns the if zoom level done by application
	 */
	public boolean isZoomDoneByApplication() {
		return getTransitionMode().isZoomDoneByApplication();
	}
	
	/**
	 * Set the transition mode
	 */
	public void setTransitionMode(TransitionMode transitionMode) {
		getIndependentInfo().setTransitionMode(transitionMode);
	}
	
	/**
	 * Returns the speaker device id
	 */
	public String getSpeakerDeviceId() {
		return getIndependentInfo().getSpeakerDeviceId();
	}
	
	/**
	 * Set the speaker device id
	 */
	public void setSpeakerDeviceId(String speakerDeviceId) {
		getIndependentInfo().setSpeakerDeviceId(speakerDeviceId);
	}
	
	/**
	 * Returns true is there is a speaker
	 */
	public boolean hasSpeaker() {
		// Null and empty device ids both mean no speaker.
		return StringUtils.isNotEmpty(getSpeakerDeviceId());
	}
	
	/**
	 * Returns true if this client is the speaker
	 */
	public boolean isSpeaker() {
		// The speaker check passes only when the speaker id exactly equals this client's device
		// id.
		if (hasSpeaker()  &&  getSpeakerDeviceId().equals(AnywherePadEngine.getDeviceId())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the participant list
	 */
	public Map<String, MeetingParticipantInfo> getParticipantList() {
		return getIndependentInfo().getParticipantList();
	}
	
	/**
	 * Set the participant list
	 */
	public void setParticipantList(Map<String, MeetingParticipantInfo> participantList) {
		getIndependentInfo().setParticipantList(participantList);
	}
	
	/**
	 * Returns the speaker name
	 */
	public String getSpeakerName() {
		return getAttendeeName(getSpeakerDeviceId());
	}
	
	/**
	 * Returns the attendee name for the specified deviceId
	 */
	public String getAttendeeName(String deviceId) {
		if (getParticipantList() != null) {
			MeetingParticipantInfo info = getParticipantList().get(deviceId);
			
			if (info != null) {
				return info.getUserName();
			}
		}
		
		// Returns an empty string when there is no participant list or the device id is unknown,
		// never null.
		return "";
	}
	
	/**
	 * Returns width of the widest page
	 */
	public int getWidestPageWidth() {
		return getIndependentInfo().getWidestPageWidth();
	}
	
	/**
	 * Returns the widest page width scaled by the zoom scale
	 */
	public int getZoomedWidestPageWidth() {
		// Cast to int after scaling, so the fraction is dropped; for example 1000 * 1.255 gives
		// 1255.
		return (int)(getWidestPageWidth() * getZoomScale());
	}
	
	/**
	 * Set the width of the widest page
	 */
	public void setWidestPageWidth(int widestPageWidth) {
		getIndependentInfo().setWidestPageWidth(widestPageWidth);
	}
	
	/**
	 * Returns the fit width zoom scale
	 */
	public float getFitWidthZoomScale() {
		return getIndependentInfo().getFitWidthZoomScale();
	}
	
	/**
	 * Sets the fit width zoom scale
	 */
	public void setFitWidthZoomScale(float fitWidthZoomScale) {
		getIndependentInfo().setFitWidthZoomScale(fitWidthZoomScale);
	}
	
	/**
	 * Returns true if should show author labels
	 */
	public boolean isShowingAuthorLabels() {
		return getIndependentInfo().isShowingAuthorLabels();
	}
	
	/**
	 * Set the flag of showing author labels.
	 */
	public void setShowingAuthorLabels(boolean showingAuthorLabels) {
		getIndependentInfo().setShowingAuthorLabels(showingAuthorLabels);
	}
	
	/**
	 * Returns true if should show previous meeting annotations
	 */
	public boolean isShowingPreviousMeetingAnnotations() {
		return getIndependentInfo().isShowingPreviousMeetingAnnotations();
	}
	
	/**
	 * Set the flag of showing previous meeting annotations.
	 */
	public void setShowingPreviousMeetingAnnotations(boolean showingPreviousMeetingAnnotations) {
		getIndependentInfo().setShowingPreviousMeetingAnnotations(showingPreviousMeetingAnnotations);
	}
	
	/** Returns true if is setting focus
	 * 
	 * @return
	 */
	public boolean isSettingFocus() {
		return getIndependentInfo().isSettingFocus();
	}
	
	/** Set true if setting focus
	 * 
	 * @param settingFocus
	 */
	public void setSettingFocus(boolean settingFocus) {
		getIndependentInfo().setSettingFocus(settingFocus);
	}
	
	/** Returns true if is connected to meeting
	 * 
	 * @return
	 */
	public boolean isConnectedToMeeting() {
		return getIndependentInfo().isConnectedToMeeting();
	}
	
	/** Set true if connected to meeting
	 * 
	 * @param connectedToMeeting
	 */
	public void setConnectedToMeeting(boolean connectedToMeeting) {
		getIndependentInfo().setConnectedToMeeting(connectedToMeeting);
	}
	
	/** Returns true if reconnect dialog is visible
	 * 
	 * @return
	 */
	public boolean isReconnectDialogVisible() {
		return getIndependentInfo().isReconnectDialogVisible();
	}
	
	/** Set true if reconnect dialog is visible
	 * 
	 * @param reconnectDialogVisible
	 */
	public void setReconnectDialogVisible(boolean reconnectDialogVisible) {
		getIndependentInfo().setReconnectDialogVisible(reconnectDialogVisible);
	}
	
	/** set true if delta dialog is visible
	 * 
	 * @param deltaDialogVisible
	 */
	public void setDeltaDialogVisible(boolean deltaDialogVisible){
		getIndependentInfo().setDeltaDialogVisible(deltaDialogVisible);
	}
	
	/** Returns true if delta dialog is visible
	 * 
	 * @return
	 */
	public boolean isDeltaDialogVisible(){
		return getIndependentInfo().isDeltaDialogVisible();
	}
	
	/** Fires an event for the locked panel visibility
	 * 
	 * @param lockedPanelVisible
	 */
	public void setLockedPanelVisible(boolean lockedPanelVisible){
		// Nothing is stored here; the visibility is only sent as an event, with the same value as
		// old and new.
		fireViewerDataEvent(424, lockedPanelVisible, lockedPanelVisible);
	}
	
	/**
	 * Returns the speaker page no
	 */
	public int getSpeakerPageNo() {
		return getIndependentInfo().getSpeakerPageNo();
	}
	
	/**
	 * Set the speaker page no
	 */
	public void setSpeakerPageNo(int speakerPageNo) {
		getIndependentInfo().setSpeakerPageNo(speakerPageNo);
	}
	
	/**
	 * Returns the laser pointer info
	 */
	public LaserPointerInfo getLaserPointerInfo() {
		return getIndependentInfo().getLaserPointerInfo();
	}
	
	/**
	 * Returns the share focus info
	 */
	public ShareFocusInfo getFocusStarInfo() {
		return getIndependentInfo().getFocusStarInfo();
	}
	
	/**
	 * Returns the main viewer info
	 */
	public ViewerInfo getMainViewerInfo(){
		return getIndependentInfo().getMainViewerInfo();
	}
	
	/**
	 * Returns the side viewer info
	 */
	public ViewerInfo getSideViewerInfo(){
		return getIndependentInfo().getSideViewerInfo();
	}
	
	/**
	 * Returns the PIP viewer info
	 */
	public PIPViewerInfo getPIPViewerInfo(){
		return getIndependentInfo().getPIPViewerInfo();
	}
	
	public PostItInfo getPostItInfo() {
		return this.getIndependentInfo().getPostItInfo();
	}
	
	/**
	 * Disposes the document and every undo tracker created so far. This must not be called on a
	 * clone, whose map is null.
	 */
	public void dispose() {
		// To dispose all the pdf documents opened
		file.dispose();
		
		// To dispose the undo trackers
		for (String name : this.fileAndModeDependentInfoMap.keySet()) {
			this.fileAndModeDependentInfoMap.get(name).getUndoTracker().dispose();
		}
	}
}
