/*
 * Holds the per-viewer state of one open document and exposes it through flat getters and setters
 * that forward to four holders: file-dependent, mode-dependent, file-and-mode-dependent and
 * independent info. Changing the viewer mode refreshes the mode-bound holders and then fires a
 * MODE_CHANGE event; other changes reach listeners as ViewerDataEvents through the event manager.
 * For meeting documents it adds agendas and documents and rebuilds the page list. The rebuild
 * creates page infos, grows the screen on the Swing thread, clears page caches, repaints the page
 * views and then restores the user's page position. It also converts page numbers between the
 * local numbering, which counts meeting cover pages, and the numbering exchanged with the meeting,
 * which does not.
 */
package com.tortaro.owlpad.screen.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.network.model.LaserPoint;
import com.tortaro.anywherepad.network.model.LaserPointerInfoList;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgenda;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.AnnotationState;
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
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.side.SidePageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Cloning goes through the private copy constructor, which copies the info holders and leaves out
 * the event manager and the file map, so a clone fires no ViewerDataEvents.
 */
public class ViewerData implements Cloneable {

  private final Logger logger = LogManager.getLogger(ViewerData.class);
  /**
   * Null in cloned instances; fireViewerDataEvent checks for this and returns without firing.
   */
  private final ViewerEventManager eventManager;
  /**
   * Taken from the mode passed to the public constructor and never changed, so it still reports
   * the starting mode after setMode.
   */
  private final boolean startAsLibraryMode;
  private IPadDocument file;
  /**
   * Should not have direct access this, and instead should use
   * {@link #getActiveFileDependentInfo()}. Invoking this directly may cause
   * data corruption or problems as the file is changed.
   */
  private FileDependentInfo activeFileDependentInfo;
  /**
   * Map containing {@link FileDependentInfo} data objects for each file.
   * Null in cloned instances.
   */
  private final HashMap<IPadDocument, FileDependentInfo> fileDependentInfoMap;
  private ViewerMode mode;
  /**
   * Starts as SHARED. isAnnotationGrayedOut reads it when shared annotation is disabled.
   */
  private AnnotationState annotationState;
  /**
   * Should not have direct access this, and instead should use
   * {@link #getActiveModeDependentInfo()}. Invoking this directly may cause
   * data corruption or problems as the mode is changed.
   */
  private ModeDependentInfo activeModeDependentInfo;
  /**
   * Should not have direct access this, and instead should use
   * {@link #getActiveFileAndModeDependentInfo()}. Invoking this directly may
   * cause data corruption or problems as the file or mode is changed.
   */
  private FileAndModeDependentInfo activeFileAndModeDependentInfo;
  /**
   * Holds state that is kept across file and mode changes: speaker, annotation mode, request
   * queue, laser pointers, transition mode and viewer infos. Only a clone gets a copy of it.
   */
  private final IndependentInfo independentInfo;
  private final Viewer viewer;
  /**
   * Returned by getPageInfo for any page number outside the page list. It is built with -1 page
   * indexes and shared by every such lookup.
   */
  private PageInfo dummyPageInfo;

  /**
   * Stores the index of the meeting cover page, or -1 if none is set
   */
  private int meetingCoverPageIndex = -1;

  /** Indicates whether the presenter note window is open */
  private boolean isPresenterNoteOpen = false;
  /** Indicates the current highlight id for the presenter note window */
  private String presenterNoteHighlightId = "";

  /**
   * Indicates whether the speaker browser is open or not. Compared with
   * {@link BrowserUtils#isBrowserOpen()} to tell whether this viewer follows
   * the speaker's browser state.
   */
  private boolean isSpeakerBrowserOpen;

  /**
   * The info holders are cloned, while the file, mode, viewer and dummy page info are shared with
   * the source by reference. eventManager and fileDependentInfoMap stay null, so clones must not
   * be used for work that needs either.
   */
  private ViewerData(ViewerData viewerControllerData) {
    this.eventManager = null;
    this.startAsLibraryMode = viewerControllerData.startAsLibraryMode;
    this.file = viewerControllerData.file;
    this.activeFileDependentInfo = viewerControllerData.activeFileDependentInfo.clone();
    this.fileDependentInfoMap = null;
    this.mode = viewerControllerData.mode;
    this.annotationState = viewerControllerData.annotationState;
    this.activeModeDependentInfo = viewerControllerData.activeModeDependentInfo.clone();
    this.activeFileAndModeDependentInfo = viewerControllerData.activeFileAndModeDependentInfo
        .clone();
    this.independentInfo = viewerControllerData.independentInfo.clone();
    this.viewer = viewerControllerData.viewer;
    this.dummyPageInfo = viewerControllerData.dummyPageInfo;
  }

  /**
   * The new FileDependentInfo is built first, because the map entry and the
   * FileAndModeDependentInfo both use that same instance. The mode is stored before the
   * FileAndModeDependentInfo is built, because that constructor reads getMode().
   */
  public ViewerData(ViewerEventManager eventManager,
                    IPadDocument file,
                    ViewerMode mode,
                    Viewer viewer) {
    this.eventManager = eventManager;
    this.startAsLibraryMode = mode.isLibrary();
    this.file = file;
    this.activeFileDependentInfo = new FileDependentInfo(this.eventManager, this.file);
    this.fileDependentInfoMap = new HashMap<IPadDocument, FileDependentInfo>();
    // Keyed by the document object, so lookups need the same IPadDocument instance.
    this.fileDependentInfoMap.put(this.file, getActiveFileDependentInfo());
    this.mode = mode;
    this.annotationState = AnnotationState.SHARED;
    this.activeModeDependentInfo = new ModeDependentInfo(this.eventManager);
    this.activeFileAndModeDependentInfo = new FileAndModeDependentInfo(getMode(),
                                                                       this.eventManager,
                                                                       this.activeFileDependentInfo);
    this.independentInfo = new IndependentInfo(this.eventManager);
    this.viewer = viewer;
    // Built with the starting file and no later file, so it stays bound to that document.
    this.dummyPageInfo = new PageInfo(eventManager, file, null, -1, -1, null);
  }

  public ViewerEventManager getEventManager() {
    return eventManager;
  }

  /**
   * Every event built here carries this ViewerData as its source. On a clone nothing is sent.
   */
  private void fireViewerDataEvent(final int eventType, final Object oldValue, final Object newValue) {
    // if event manager is null do not fire an event
    final ViewerEventManager eventManager = getEventManager();
    if (eventManager == null) return;

    final ViewerDataEvent ev = new ViewerDataEvent(this, eventType, oldValue, newValue);
    eventManager.fireViewerDataEvent(ev);
  }

  public boolean isStartAsLibraryMode() {
    return startAsLibraryMode;
  }

  private String getFileKey() {
    return "";
  }

  /**
   * Non-meeting documents have no cover pages, so the result is 0. For meetings the count comes
   * from the agenda and can change when documents are added or removed.
   */
  public int getMeetingCoverPageSize() {
    if (hasMeetingCoverPage()) {
      return getAgenda().getMeetingCoverPageSize();
    }
    return 0;
  }

  public IPadDocument getFile() {
    return file;
  }

  /**
   * Callers must check isPdf first; for another document type the cast throws ClassCastException.
   */
  public PadPDFDocument getFileAsPdf() {
    return (PadPDFDocument) getFile();
  }

  /**
   * Callers must check isMeeting first; getAgenda, addAgenda, removeAgenda and addDocument all go
   * through this cast.
   */
  public PadMeetingDocument<?> getFileAsMeeting() {
    return (PadMeetingDocument<?>) getFile();
  }

  public boolean isPdf() {
    return getFile() instanceof PadPDFDocument;
  }

  public boolean isMeeting() {
    return getFile() instanceof PadMeetingDocument<?>;
  }

  public boolean hasMeetingCoverPage() {
    return isMeeting();
  }

  public PadMeetingAgenda getAgenda() {
    return getFileAsMeeting().getAgenda();
  }

  public Map<Integer, PadMeetingAgendaItem> getAgendaItems() {
    return getAgenda().getAgendas();
  }

  /**
   * The page checked depends on the mode. In local mode it is the speaker's page converted to
   * local numbering; in any other mode it is this viewer's own page number.
   */
  public boolean needDummyPageForShared() {
    /*
     * A dummy page is used in shared mode when the speaker page number is
     * invalid (e.g. a certain agenda was deleted in shared mode).
     */
    int speakerPageNo = isLocalMode() ? getConvertedSpeakerPageNo() : getLocalPageNo();
    // A page from 0 to getLastPageNo() inclusive is valid. For example, with 10 pages, 9 gives
    // false, while 10 or -1 go on to the agenda loop.
    if (speakerPageNo >= 0 && speakerPageNo <= getLastPageNo()) { //This checks for the valid page. e.g -1 is invalid
      return false;
    }

    // The values are copied into a new list before the loop, so the loop does not iterate the
    // agenda map directly.
    for (PadMeetingAgendaItem item : new ArrayList<PadMeetingAgendaItem>(getAgendaItems().values())) {
      if (!item.isLoaded())
        return true;
    }
    return true;
  }

  public FileDependentInfo getActiveFileDependentInfo() {
    return activeFileDependentInfo;
  }

  public int getNoOfPages() {
    return getActiveFileDependentInfo().getNoOfPages();
  }

  public int getFirstPageNo() {
    return 0;
  }

  public int getLastPageNo() {
    // For an empty document this gives -1, so no page number passes the range check in
    // needDummyPageForShared.
    return getActiveFileDependentInfo().getNoOfPages() - 1;
  }

  private List<PageInfo> getPageInfos() {
    return getActiveFileDependentInfo().getPageInfos();
  }

  /**
   * Out-of-range numbers return the dummy page instead of throwing. For example, with 3 pages, -1
   * and 3 both get dummyPageInfo, so callers see one object for every invalid page.
   */
  public PageInfo getPageInfo(int pageNo) {
    List<PageInfo> pageInfos = getPageInfos();
    if (pageNo < 0 || pageNo >= pageInfos.size()) {
      return dummyPageInfo;
    } else {
      return pageInfos.get(pageNo);
    }
  }

  /**
   * The scan stops at the first page info whose document id and page within that document both
   * match, and returns its viewer page number. If nothing matches, or the scan throws (a null
   * documentId throws NullPointerException on equals), the result is 0. That is also the number of
   * a real first page, so callers cannot tell it from a miss.
   */
  public int getViewerPageNo(String documentId, int documentPageNo) {
    try {
      List<PageInfo> pageInfos = getPageInfos();
      for (PageInfo pageInfo : pageInfos) {
        if (documentId.equals(pageInfo.getDocumentId()) && documentPageNo == pageInfo.getDocumentPageNo()) {
          return pageInfo.getViewerPageNo();
        }
      }
    } catch (Exception e) {
      logger.error("Couldn't find page number " + documentPageNo + " from document " + documentId + "...returning 0");
    }
    return 0;
  }

  /**
   * The agenda is added to the document model, and only page 0's cached render is dropped and
   * announced as changed. The page infos and the screen are not rebuilt here.
   */
  public PadMeetingAgendaItem addAgenda(int seq,
                                        String docId,
                                        String filename,
                                        String storedName,
                                        boolean hasCoverPage,
                                        String agendaNumber) {
    PadMeetingDocument<?> doc = getFileAsMeeting();
    PadMeetingAgendaItem item = doc.addAgenda(seq, agendaNumber, docId, filename, storedName, hasCoverPage);
    doc.disposeCachedPage(0);
    clearPageDataCache(0);
    return item;
  }

  /**
   * Removing an agenda can change both the total page count and the number of cover pages, so the
   * full page rebuild follows at once.
   */
  public void removeAgenda(int agendaSeq) {
    PadMeetingDocument<?> doc = getFileAsMeeting();
    doc.removeAgenda(agendaSeq);
    loadDocumentPages(doc);
  }

  /**
   * Sets the document id on an agenda document entry: index 1 when the agenda has a cover page,
   * otherwise index 0. The agenda for seq must already be in the map, or the lookup throws
   * NullPointerException.
   */
  public void addDocument(int seq, String docId, File file, boolean hasCoverPage) {
    PadMeetingDocument<?> doc = getFileAsMeeting();
    doc.getAgenda().getAgendas()
        .get(seq).getAgendaDocuments().get(hasCoverPage ? 1 : 0).setDocumentId(docId);
    doc.addDocument(docId, file);
    if (hasCoverPage) {
      File agendaCoverFile = null;
      try {
        // The cover file is built from the agenda item and the template path. A failure is only
        // logged, and the agenda document is then loaded without its cover.
        agendaCoverFile = PadFileUtils.getAgendaCoverFile(doc.getAgenda().getAgendas()
                                                              .get(seq), doc.getAgenda()
                                                              .getAgendaCoverTemplateFilePath());
      } catch (Exception e) {
        logger.error(e);
      }
      if (agendaCoverFile != null) {
        // The cover is registered under the key "COVER" plus the agenda sequence, so each agenda
        // has at most one cover entry.
        doc.addDocument("COVER" + seq, agendaCoverFile);
      }
    }
    // Runs after the documents and any cover are registered, so the page count it computes
    // includes them.
    loadDocumentPages(doc);
  }

  /**
   * The page count, cover count and local page are read before the cover handler is refreshed,
   * because the diff and the final page restore both need the old values. This method and the
   * other synchronized members share one lock, including repaintViewers.
   */
  synchronized private void loadDocumentPages(PadMeetingDocument<?> doc) {
    int totalPageCountBefore = doc.getNoOfPages();
    int numberOfCoverSheetsBefore = getMeetingCoverPageSize();
    int localPageNo=getLocalPageNo();

    // The cover count must be read both before and after this call, because refreshing the handler
    // is what changes getMeetingCoverPageSize.
    doc.refreshCoverHandler();

    int totalPageCountAfter = doc.recomputeTotalNoOfPages();
    int numberOfCoverSheetsAfter = getMeetingCoverPageSize();
    // The pages cached for the old layout go before the page infos are made for the new one.
    doc.disposeCache();


    if (numberOfCoverSheetsBefore == numberOfCoverSheetsAfter) {
      // With the same number of covers, existing infos stay valid and only the new pages get
      // infos. For example, going from 20 to 25 pages adds infos for pages 20 to 24.
      getActiveFileDependentInfo().addPageInfos(eventManager, totalPageCountBefore, totalPageCountAfter);
    } else {
      /*
       * If the number of cover sheets are different, we need to regenerate ALL
       * the page infos/ids or else the page infos will confusingly be associated
       * with the wrong pages when we are done
       */

      if(isCurrentlyAnnotating()){
        // The annotation in progress is ended under the old cover count, so it is committed
        // against the page layout it was drawn on. The new count is then restored.
        getAgenda().setMeetingCoverPageSize(numberOfCoverSheetsBefore); // temporarily use the previous number of cover pages
        doEndCurrentAnnotations();
        getAgenda().setMeetingCoverPageSize(numberOfCoverSheetsAfter); // apply the new number of cover pages
      }

      // One info short of the new total for each added cover page: refreshPageInfoList below inserts
      // the added cover pages' infos and moves every later one as many places up, so each added
      // page's info is made for the page it lands on (the new pages after the old total).
      getActiveFileDependentInfo().addPageInfos(eventManager, totalPageCountBefore + numberOfCoverSheetsAfter - numberOfCoverSheetsBefore, totalPageCountAfter);
    }


    SwingUtils.invoke(new Runnable() {

      @Override
      public void run() {
        // Only the difference is passed to the screen. If the page count drops, the count given is
        // negative.
        viewer.getScreen().addPages(totalPageCountBefore, totalPageCountAfter - totalPageCountBefore);

        // Give the UI time to update before syncing with the meeting; the pause runs on a
        // separate thread so the screen does not stall. The sync is sent even when the sleep is
        // interrupted.
        new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              logger.info("OutgoingClientConnection.getClient().sendSyncOnJoin();");
            }
            OutgoingClientConnection.getClient().sendSyncOnJoin();
          }
        }).start();

      }
    });

    if (numberOfCoverSheetsBefore != numberOfCoverSheetsAfter) {
      // Runs after the screen update is queued, so with a changed cover count the list is
      // reordered after the infos for the new total exist.
      activeFileDependentInfo.refreshPageInfoList(eventManager,file);
    }

    // Fires a PAGE_DATA_CHANGE for every page of the new total, so each view drops the image it
    // rendered for the old layout.
    for (int i = 0; i < totalPageCountAfter; i++) {
      doc.disposeCache();
      clearPageDataCache(i);
    }

    // Uses viewer.getData() and not this instance, so it works on whatever data the viewer
    // currently holds.
    BackgroundSegmenter.segmentImages(viewer.getScreen(), viewer.getData());

    // This fires with the new page count as data...
    fireViewerDataEvent(ViewerDataEvent.FILE_LOADED_CHANGE, 0, totalPageCountAfter); // getNoOfPages() changed
    repaintViewers();

    // When the cover count changes, the user's position is moved forward by the added cover pages
    // from the number saved before the rebuild.
    if (numberOfCoverSheetsBefore != numberOfCoverSheetsAfter) {
      // Example: at local page 5, going from 1 cover page to 2 moves the user to 6, so the same
      // content stays on screen. This runs after the FILE_LOADED_CHANGE event and the repaint.
      setLocalPageNo(localPageNo + numberOfCoverSheetsAfter - numberOfCoverSheetsBefore);
    }

  }

  /**
   * The lists are read again on each pass and by index, so if a list changes during the loop the
   * reads follow its current size.
   */
  synchronized private void repaintViewers() {
    // Have the panels repaint the new pages
    for (int i = 0; i < viewer.getScreen().getSidePageViewers().size(); ++i) {
      SidePageView sidePageView = viewer.getScreen().getSidePageViewers().get(i);
      sidePageView.revalidate();
      sidePageView.repaint();
    }
    for (int i = 0; i < viewer.getScreen().getMainPageViewers().size(); ++i) {
      MainPageView mainPageView = viewer.getScreen().getMainPageViewers().get(i);
      mainPageView.revalidate();
      mainPageView.repaint();
    }
  }

  /**
   * Only eraser, freehand, highlight and note have a controller to release here; the eraser goes
   * through the freehand controller and the note through the highlight controller. The screen is
   * reached through SWTUtils.getViewer() and not this instance's viewer field.
   */
  private void doEndCurrentAnnotations(){

    switch (getAnnotationMode()) {
      case ERASER:
      case FREEHAND:
        SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getFreehandController().doMouseReleased();
        break;
      case HIGHLIGHT:
      case NOTE:

        SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getHighlightController().doMouseReleased();
        break;
      default:
        break;
    }
  }

  /**
   * Uses the event manager directly without the null check in fireViewerDataEvent. Old and new
   * values are both the page number.
   */
  public void clearPageDataCache(int pageNo) {
    eventManager.fireViewerDataEvent(new ViewerDataEvent(this, ViewerDataEvent.PAGE_DATA_CHANGE, pageNo, pageNo));
  }

  public ViewerMode getMode() {
    return mode;
  }

  public boolean isLocalMode() {
    return getMode().isLocal();
  }

  public boolean isSharedMode() {
    return getMode().isShared();
  }

  public boolean isLibraryMode() {
    return getMode().isLibrary();
  }

  /**
   * The mode is stored first, so that the refreshed mode-dependent and file-and-mode-dependent
   * info see the new mode. MODE_CHANGE fires last.
   */
  public void setMode(ViewerMode mode) {
    ViewerMode old = this.mode;
    this.mode = mode;
    updateActiveModeDependentInfo();
    updateActiveFileAndModeDependentInfo();
    fireViewerDataEvent(ViewerDataEvent.MODE_CHANGE, old, this.mode);
  }

  public AnnotationState getAnnotationState() {
    return annotationState;
  }

  public void setAnnotationState(AnnotationState annotationState) {
    this.annotationState = annotationState;
  }

  private ModeDependentInfo getActiveModeDependentInfo() {
    return activeModeDependentInfo;
  }

  /**
   * The existing holder is kept whenever one is already set; a new one is created only when the
   * field is null. The change event is fired either way, with old and new values being the same
   * object when nothing was replaced.
   */
  private void updateActiveModeDependentInfo() {
    ModeDependentInfo old = this.activeModeDependentInfo;
    if (this.activeModeDependentInfo == null) {
      this.activeModeDependentInfo = new ModeDependentInfo(getEventManager());
    }
    this.fireViewerDataEvent(ViewerDataEvent.ACTIVE_MODE_DEPENDENT_INFO_CHANGE, old, this.activeModeDependentInfo);
  }

  public float getZoomScale() {
    return getActiveModeDependentInfo().getZoomScale();
  }

  /**
   * The zoom level string is derived from the scale and set only when it differs from the current
   * one, ignoring case, so an unchanged level is not set again. The scale itself is always stored.
   */
  public void setZoomScale(float zoomScale) {
    String zoomLvl = ZoomUtils.convertToZoomLevel(zoomScale);
    if (!getZoomLevel().equalsIgnoreCase(zoomLvl)) {
      setZoomLevel(zoomLvl);
    }
    getActiveModeDependentInfo().setZoomScale(zoomScale);
  }

  public String getZoomLevel() {
    return getActiveModeDependentInfo().getZoomLevel();
  }

  public void setZoomLevel(String zoomLevel) {
    getActiveModeDependentInfo().setZoomLevel(zoomLevel);
  }

  public boolean isFitPage() {
    return getActiveModeDependentInfo().isFitPage();
  }

  public void setFitPage(boolean fitPage) {
    getActiveModeDependentInfo().setFitPage(fitPage);
  }

  public boolean isFitWidth() {
    return getActiveModeDependentInfo().isFitWidth();
  }

  public void setFitWidth(boolean fitWidth) {
    getActiveModeDependentInfo().setFitWidth(fitWidth);
  }

  public Color getColor() {
    return getActiveModeDependentInfo().getColor();
  }

  public void setColor(Color color) {
    getActiveModeDependentInfo().setColor(color);
  }

  /**
   * Note mode always gets yellow, whatever highlight color is stored. The stored color is not
   * changed by this.
   */
  public Color getHighlightColor() {
    if (getAnnotationMode().isNote())
      return Color.YELLOW;
    return getActiveModeDependentInfo().getHighlightColor(); //returns the current highlight pen color
  }

  public void setHighlightColor(Color color) {
    getActiveModeDependentInfo().setHighlightColor(color); //sets the current highlight pen color
  }

  public Color getFreehandColor() {
    return getActiveModeDependentInfo().getFreehandColor();
  }

  public void setFreehandColor(Color color) {
    getActiveModeDependentInfo().setFreehandColor(color);
  }

  private LinkStack getLinkStack() {
    return getActiveModeDependentInfo().getLinkStack();
  }

  public LinkHistory popLinkHistory() {
    return getLinkStack().pop();
  }

  public void addLinkHistory(LinkHistory linkHistory) {
    getLinkStack().add(linkHistory);
  }

  public void clearLinkStack() {
    getLinkStack().clear();
  }

  public boolean isLinkStackEmpty() {
    return getLinkStack().isEmpty();
  }

  private FileAndModeDependentInfo getActiveFileAndModeDependentInfo() {
    return activeFileAndModeDependentInfo;
  }

  /**
   * Like updateActiveModeDependentInfo, this keeps a non-null holder and only fires the change
   * event.
   */
  private void updateActiveFileAndModeDependentInfo() {
    FileAndModeDependentInfo old = this.activeFileAndModeDependentInfo;
    if (this.activeFileAndModeDependentInfo == null) {
      FileDependentInfo fileDependentInfo = this.fileDependentInfoMap.get(getFileKey());
      this.activeFileAndModeDependentInfo = new FileAndModeDependentInfo(getMode(),
                                                                         getEventManager(),
                                                                         fileDependentInfo);
      this.activeFileAndModeDependentInfo.setPageNo(old.getPageNo());
    }
    this.fireViewerDataEvent(ViewerDataEvent.ACTIVE_FILE_AND_MODE_DEPENDENT_INFO_CHANGE,
                        old,
                        this.activeFileAndModeDependentInfo);
  }

  /**
   * Converts a received page number to the local page index by adding the
   * meeting cover pages. Returns 0 if the result falls within the cover pages.
   */
  public int convertReceivedPageNo(int pageNo) {
    // Received numbers are shifted by the cover count minus one, then clamped by processPageNo.
    // Example with 2 covers: received 1 becomes 2, the first page after the covers. Received 0
    // clamps to 1, which is inside the covers, so 0 is returned. With no covers, received 3
    // becomes 2.
    int tempPage = processPageNo(pageNo + getMeetingCoverPageSize() - 1);
    if(tempPage < getMeetingCoverPageSize()) {
      return 0;
    }
    else {
      return tempPage;
    }
  }

  /**
   * Converts a local page index to the page number to send by taking out the
   * meeting cover pages.
   */
  public int convertPageNoForSending(int pageNo) {
    // The inverse of convertReceivedPageNo for pages past the covers. Example with 2 covers: local
    // 2 becomes processPageNo(1), which is 1, and local 0 becomes processPageNo(-1), which clamps
    // to 0.
    return processPageNo(pageNo - getMeetingCoverPageSize() + 1);
  }

  /**
   * @return pageNo if it is a meeting cover page, else -1
   */
  public int getIfMeetingCoverIndex(int pageNo) {
    if(isInMeetingCoverPage(pageNo)) {
      return pageNo;
    }
    return -1;
  }

  public int getConvertedLocalPageNo() {
    return convertPageNoForSending(getLocalPageNo());
  }

  public int getConvertedSpeakerPageNo() {
    return convertReceivedPageNo(getSpeakerPageNo());
  }

  private int processPageNo(int pageNo) {
    // Zero and negative values become 0. Values above the page count become the last index; for
    // example, with 10 pages, 14 becomes 9. Values from 1 up to the page count are returned
    // unchanged.
    if (pageNo <= 0)
      return 0;
    else {
      if (pageNo > getNoOfPages())
        return getNoOfPages() - 1;
      else
        return pageNo;
    }
  }

  /**
   * @return the index of the meeting cover page
   */
  public int getMeetingCoverPageIndex() {
    return meetingCoverPageIndex;
  }

  /**
   * Sets the index of the meeting cover page
   */
  public void setMeetingCoverPageIndex(int meetingCoverPageNo) {
    meetingCoverPageIndex = meetingCoverPageNo;
  }

  /**
   * Sets the index of the meeting cover page to -1
   */
  public void resetMeetingCoverPageNo() {
    meetingCoverPageIndex = -1;
  }

  public int getLocalPageNo() {
    // Reads from the active file-and-mode holder, so each file and mode pairing keeps its own page
    // position.
    return getActiveFileAndModeDependentInfo().getPageNo();
  }

  public void setLocalPageNo(int pageNo) {
    getActiveFileAndModeDependentInfo().setPageNo(pageNo);
  }

  /** The page shown (the local page number of the active file and mode). */
  public int getPageNo() {
    return getLocalPageNo();
  }

  public void setPageNo(int pageNo) {
    setLocalPageNo(pageNo);
  }

  public PIPViewerInfo getPIPViewerInfo() {
    return getIndependentInfo().getPIPViewerInfo();
  }

  public int getSpeakerPageNo() {
    return getIndependentInfo().getSpeakerPageNo();
  }

  public void setSpeakerPageNo(int speakerPageNo) {
    getIndependentInfo().setSpeakerPageNo(speakerPageNo);
  }

  public UndoTracker getUndoTracker() {
    // Unlike getUndoStack, this goes through the lazy getter, which creates a holder if the field
    // has been nulled.
    return getFileAndModeDependentInfo().getUndoTracker();
  }

  /**
   * Drops the current holder, so the next lazy lookup builds a new one with a new
   * FileDependentInfo for the current file and mode. Its page number and undo state start fresh,
   * and no change event is fired.
   */
  public FileAndModeDependentInfo refreshFileAndModeDependentInfo() {
    activeFileAndModeDependentInfo = null;
    return getFileAndModeDependentInfo();
  }

  /**
   * Creates a holder only when the field is null. The new holder gets its own FileDependentInfo
   * and not the entry kept in fileDependentInfoMap.
   */
  private FileAndModeDependentInfo getFileAndModeDependentInfo() {
    if (this.activeFileAndModeDependentInfo == null) {
      FileDependentInfo fileDependentInfo = new FileDependentInfo(eventManager, file);
      activeFileAndModeDependentInfo = new FileAndModeDependentInfo(mode,
                                                                    eventManager,
                                                                    fileDependentInfo);
    }
    return activeFileAndModeDependentInfo;
  }

  private UndoStack getUndoStack() {
    return getActiveFileAndModeDependentInfo().getUndoStack();
  }

  public Undoable popUndoable() {
    return getUndoStack().pop();
  }

  public void addUndoable(Undoable undoable) {
    getUndoStack().add(undoable);
  }

  public void clearUndoStack() {
    getUndoStack().clear();
  }

  public boolean isUndoStackEmpty() {
    return getUndoStack().isEmpty();
  }

  private IndependentInfo getIndependentInfo() {
    return independentInfo;
  }

  private ViewerRequestQueue getRequestQueue() {
    return getIndependentInfo().getRequests();
  }

  public boolean isRequestQueueEmpty() {
    return getRequestQueue().isEmpty();
  }

  public boolean hasPendingRequestControlRequest() {
    return getRequestQueue().hasPendingRequestControlRequest();
  }

  public void popRequestControlRequest() {
    getRequestQueue().popRequestControlRequest();
  }

  public void addRequestControlRequest() {
    getRequestQueue().addRequestControlRequest();
  }

  public void removeRequestControlRequest() {
    getRequestQueue().removeRequestControlRequest();
  }

  public boolean hasPendingControlRequest() {
    return getRequestQueue().hasPendingControlRequest();
  }

  /**
   * Only reads the first control request; popControlRequest reads it and also removes it from the
   * queue.
   */
  public String getControlRequest() {
    return getRequestQueue().getFirstControlRequest();
  }

  public String popControlRequest() {
    return getRequestQueue().popFirstControlRequest();
  }

  public void addControlRequest(String deviceId) {
    getRequestQueue().addControlRequest(deviceId);
  }

  public void removeControlRequest(String deviceId) {
    getRequestQueue().removeControlRequest(deviceId);
  }

  public void removeAllControlRequest() {
    getRequestQueue().removeAllControlRequest();
  }

  public boolean hasPendingFocusRequest() {
    return getRequestQueue().hasPendingFocusRequest();
  }

  public FocusRequestInfo getFocusRequest() {
    return getRequestQueue().getFirstFocusRequest();
  }

  public FocusRequestInfo popFocusRequest() {
    return getRequestQueue().popFirstFocusRequest();
  }

  public void addFocusRequest(FocusRequestInfo focusRequestInfo) {
    getRequestQueue().addFocusRequest(focusRequestInfo);
  }

  public void removeFocusRequest(FocusRequestInfo focusRequestInfo) {
    getRequestQueue().removeFocusRequest(focusRequestInfo);
  }

  public void removeAllPendingSharedFocusRequest() {
    getRequestQueue().removeAllPendingSharedFocusRequest();
  }

  public boolean hasPendingLocalModeRequest() {
    return getRequestQueue().hasPendingLocalModeRequest();
  }

  public ViewerRequest<?> getPendingLocalModeRequest() {
    return getRequestQueue().getLocalPendingRequest();
  }

  public void removePendingLocalModeRequest(ViewerRequest<?> request) {
    getRequestQueue().removePendingLocalModeRequest(request);
  }

  public void removeAllPendingLocalModeRequest() {
    getRequestQueue().removeAllPendingLocalModeRequest();
  }

  public boolean hasPendingSharedModeRequest() {
    return getRequestQueue().hasPendingSharedModeRequests();
  }

  public ViewerRequest<?> getPendingSharedModeRequest() {
    return getRequestQueue().getSharedPendingRequest();
  }

  public void removePendingSharedModeRequest(ViewerRequest<?> request) {
    getRequestQueue().removePendingSharedModeRequest(request);
  }

  public void removeAllPendingSharedModeRequest() {
    getRequestQueue().removeAllPendingSharedModeRequest();
  }

  public AnnotationMode getAnnotationMode() {
    return getIndependentInfo().getAnnotationMode();
  }

  public boolean isPanMode() {
    return getAnnotationMode().isPan();
  }

  public boolean isEraserMode() {
    return getAnnotationMode().isEraser();
  }

  public boolean isFreehandMode() {
    return getAnnotationMode().isFreehand();
  }

  public boolean isHighlightMode() {
    return getAnnotationMode().isHighlight();
  }

  public boolean isNoteMode() {
    return getAnnotationMode().isNote();
  }

  public boolean isLaserMode() {
    return getAnnotationMode().isLaser();
  }

  public void setAnnotationMode(AnnotationMode annotationMode) {
    getIndependentInfo().setAnnotationMode(annotationMode);
  }

  public NoticeBarMode getNoticeBarMode() {
    return getIndependentInfo().getNoticeBarMode();
  }

  public void setNoticeBarMode(NoticeBarMode noticeBarMode) {
    getIndependentInfo().setNoticeBarMode(noticeBarMode);
  }

  public boolean isFollowing() {
    return getIndependentInfo().isFollowing();
  }

  public void setFollowing(boolean isFollowing) {
    getIndependentInfo().setFollowing(isFollowing);
  }

  /**
   * First branch: the page is the speaker's page. The viewer follows only if the speaker's browser
   * state matches too, and when a cover index is set and the page is a cover page, that index must
   * also equal the page.
   */
  public void setFollowing(int pageNo) {
    if (getConvertedSpeakerPageNo() == pageNo) {
      if (getMeetingCoverPageIndex() != -1 && isInMeetingCoverPage(pageNo)) {
        setFollowing(getMeetingCoverPageIndex() == pageNo && isFollowingBrowser());
      }else {
        setFollowing(isFollowingBrowser());
      }
    }else {
      // Second branch: the page is not the speaker's. With no cover index, the viewer follows only
      // if the speaker is on page 0 and the page is a cover page. Otherwise the cover index must
      // equal the page. Both cases also need a matching browser state.
      if (getMeetingCoverPageIndex() == -1) {
        setFollowing(getSpeakerPageNo() == 0 && isInMeetingCoverPage(pageNo) && isFollowingBrowser());
      } else {
        setFollowing(getMeetingCoverPageIndex() == pageNo && isFollowingBrowser());
      }
    }
  }

  public TransitionMode getTransitionMode() {
    return getIndependentInfo().getTransitionMode();
  }

  public boolean isDoingFitPage() {
    return getTransitionMode().isDoingFitPage();
  }

  public boolean isDoingFitWidth() {
    return getTransitionMode().isDoingFitWidth();
  }

  public boolean isDoingGoToPageByApplication() {
    return getTransitionMode().isDoingGoToPageByApplication();
  }

  public boolean isDoingGoToPageBySpeaker() {
    return getTransitionMode().isDoingGoToPageBySpeaker();
  }

  public boolean isNotInTransition() {
    return getTransitionMode().isNotInTransition();
  }

  public boolean isZoomDoneByApplication() {
    return getTransitionMode().isZoomDoneByApplication();
  }

  public void setTransitionMode(TransitionMode transitionMode) {
    getIndependentInfo().setTransitionMode(transitionMode);
  }

  public String getSpeakerDeviceId() {
    return getIndependentInfo().getSpeakerDeviceId();
  }

  public void setSpeakerDeviceId(String speakerDeviceId) {
    getIndependentInfo().setSpeakerDeviceId(speakerDeviceId);
  }

  public boolean hasSpeaker() {
    // A null or empty speaker device id counts as no speaker.
    return StringUtils.isNotEmpty(getSpeakerDeviceId());
  }

  public boolean isSpeaker() {
    // True only when there is a speaker and its device id equals this engine's own device id.
    if (hasSpeaker() && getSpeakerDeviceId().equals(AnywherePadEngine.getDeviceId()))
      return true;
    return false;
  }

  public Map<String, MeetingParticipantInfo> getParticipantList() {
    return getIndependentInfo().getParticipantList();
  }

  public void setParticipantList(Map<String, MeetingParticipantInfo> participantList) {
    getIndependentInfo().setParticipantList(participantList);
  }

  public String getSpeakerName() {
    return getAttendeeName(getSpeakerDeviceId());
  }

  /**
   * Returns "" when there is no participant list or the device id is not in it. Returns "Someone"
   * when the participant's user name is empty or null.
   */
  public String getAttendeeName(String deviceId) {
    if (getParticipantList() != null) {
      MeetingParticipantInfo participant = getParticipantList().get(deviceId);
      if (participant != null) {
        return StringUtils.defaultIfEmpty(participant.getUserName(), "Someone");
      }
    }
    return "";
  }

  public int getWidestPageWidth() {
    return getIndependentInfo().getWidestPageWidth();
  }

  public int getZoomedWidestPageWidth() {
    // The product is truncated toward zero. Example: width 801 at scale 1.5 gives 1201.5, returned
    // as 1201.
    return (int) (getWidestPageWidth() * getZoomScale());
  }

  public void setWidestPageWidth(int widestPageWidth) {
    getIndependentInfo().setWidestPageWidth(widestPageWidth);
  }

  public float getFitWidthZoomScale() {
    return getIndependentInfo().getFitWidthZoomScale();
  }

  public void setFitWidthZoomScale(float fitWidthZoomScale) {
    getIndependentInfo().setFitWidthZoomScale(fitWidthZoomScale);
  }

  public boolean isShowingAuthorLabels() {
    return getIndependentInfo().isShowingAuthorLabels();
  }

  public void setShowingAuthorLabels(boolean showingAuthorLabels) {
    getIndependentInfo().setShowingAuthorLabels(showingAuthorLabels);
  }

  public boolean isShowingPreviousMeetingAnnotations() {
    return getIndependentInfo().isShowingPreviousMeetingAnnotations();
  }

  public void setShowingPreviousMeetingAnnotations(boolean showingPreviousMeetingAnnotations) {
    getIndependentInfo().setShowingPreviousMeetingAnnotations(showingPreviousMeetingAnnotations);
  }

  public boolean isSettingFocus() {
    return getIndependentInfo().isSettingFocus();
  }

  public void setSettingFocus(boolean isSettingFocus) {
    getIndependentInfo().setSettingFocus(isSettingFocus);
  }

  public boolean isConnectedToMeeting() {
    return getIndependentInfo().isConnectedToMeeting();
  }

  public void setConnectedToMeeting(boolean isConnected) {
    getIndependentInfo().setConnectedToMeeting(isConnected);
  }

  public boolean isReconnectDialogVisible() {
    return getIndependentInfo().isReconnectDialogVisible();
  }

  public void setReconnectDialogVisible(boolean isReconnectDialogVisible) {
    getIndependentInfo().setReconnectDialogVisible(isReconnectDialogVisible);
  }

  public void setDeltaDialogVisible(boolean isDeltaDialogVisible) {
    getIndependentInfo().setDeltaDialogVisible(isDeltaDialogVisible);
  }

  public boolean isDeltaDialogVisible() {
    return getIndependentInfo().isDeltaDialogVisible();
  }

  public void setLockedPanelVisible(boolean theVisible) {
    // Only fires the event, with the same value as old and new; the visibility is not stored here,
    // so there is no matching getter.
    this.fireViewerDataEvent(ViewerDataEvent.LOCKED_PANEL_VISIBILITY_CHANGE, theVisible, theVisible);
  }

  public LaserPointerInfo getLaserPointerInfo(LaserPoint laserPoint) {
    return getIndependentInfo().getLaserPointerInfo(laserPoint);
  }

  public LaserPointerInfo getLaserPointerInfo(String deviceId) {
    return getIndependentInfo().getLaserPointerInfo(deviceId);
  }

  public LaserPointerInfoList getLaserPointers() {
    return getIndependentInfo().getLaserPointers();
  }

  public ShareFocusInfo getFocusStarInfo() {
    return getIndependentInfo().getFocusStarInfo();
  }

  public boolean isNavLocked() {
    return getIndependentInfo().isNavLocked();
  }

  public void setNavLocked(boolean isNavLocked) {
    getIndependentInfo().setNavLocked(isNavLocked);
  }

  public boolean isInMeetingCoverPage(int localPageNo) {
    // For non-meeting documents the cover size is 0, so no non-negative page counts as a cover
    // page.
    if(localPageNo < getMeetingCoverPageSize()) {
      return true;
    }
    return false;
  }

  public boolean isInAgendaCoverPage(){
    // Goes through getPageInfo, so an invalid local page reads the dummy page info.
    return getPageInfo(getLocalPageNo()).isAgendaCoverPage();
  }

  public boolean isInRestrictedPage() {
    return getPageInfo(getLocalPageNo()).isRestrictedPage();
  }

  public ViewerInfo getMainViewerInfo() {
    return getIndependentInfo().getMainViewerInfo();
  }

  public ViewerInfo getSideViewerInfo() {
    return getIndependentInfo().getSideViewerInfo();
  }

  public PostItInfo getPostItInfo(String highlightId) {
    return getIndependentInfo().getPostItInfo(highlightId);
  }

  @Override
  public ViewerData clone() {
    return new ViewerData(this);
  }

  /**
   * Disposes the shared file and the undo tracker of the active holder. A clone shares the file,
   * so disposing either instance disposes the same document.
   */
  public void dispose() {
    this.file.dispose();
    this.activeFileAndModeDependentInfo.getUndoTracker().dispose();
  }

  public boolean isSharedAnnotationEnabled(){
    return AnywherePadEngine.isSharedAnnotationEnabled();
  }

  public boolean canEditAnnotation(final long annotationAuthorId){
    // The condition reduces to: shared annotation enabled and author id different from the current
    // user's id. Only then is the result false; with shared annotation disabled every annotation
    // can be edited.
    if (isSharedAnnotationEnabled() && (!isSharedAnnotationEnabled() || annotationAuthorId != AnywherePadAppUser.getInstance().getUserId()))  return false;
    return true;
  }

  public boolean isAnnotationGrayedOut(final PadAnnotation theAnnotation){
    // Nothing is grayed out unless an annotating tool is active. With shared annotation, only
    // annotations whose author id, compared as a string, equals the logged-in user's id stay
    // un-grayed. Without it, annotations whose private flag does not match the current annotation
    // state are grayed.
    if (isCurrentlyAnnotating()) {
      if(isSharedAnnotationEnabled()){
        if(theAnnotation.getAuthorId()!=null && StringUtils.equals(String.valueOf(theAnnotation.getAuthorId()),AnywherePadEngine.getLoginUser().getUserId())){
          return false;
        }else{
          return true;
        }
      }else{
        if(getAnnotationState().isPrivate()){
          return (!theAnnotation.isPrivate());
        }else if(getAnnotationState().isShared()){
          return theAnnotation.isPrivate();
        }
      }
    }
    return false;
  }

  /**
   * Pan, laser and any other mode count as not annotating.
   */
  private boolean isCurrentlyAnnotating(){
    switch (getAnnotationMode()) {
      case ERASER:
      case FREEHAND:
      case HIGHLIGHT:
      case NOTE:
        return true;
      default:
        return false;
    }
  }

  /**
   * Presenter-note and speaker-browser fields are read and written under this instance's monitor,
   * the same lock that loadDocumentPages and repaintViewers hold.
   */
  public synchronized boolean isPresenterNoteOpen() {
    return isPresenterNoteOpen;
  }

  public synchronized void setPresenterNoteOpen(final boolean isPresenterNoteOpen) {
    this.isPresenterNoteOpen = isPresenterNoteOpen;
  }

  public synchronized String getPresenterNoteHighlightId() {
    return presenterNoteHighlightId;
  }

  public synchronized void setPresenterNoteHighlightId(final String theHighlightId) {
    this.presenterNoteHighlightId = theHighlightId;
  }

  public synchronized boolean isSpeakerBrowserOpen() {
    return isSpeakerBrowserOpen;
  }

  public synchronized void setSpeakerBrowserOpen(final boolean isSpeakerBrowserOpen) {
    this.isSpeakerBrowserOpen = isSpeakerBrowserOpen;
  }

  public synchronized boolean isFollowingBrowser() {
    // If the states are the same we are following the browser
    return BrowserUtils.isBrowserOpen() == this.isSpeakerBrowserOpen;
  }
}
