/*
 * Base for page controllers, each bound to one annotation class (freehand, highlight or post-it)
 * and one cover layer. Lookups read the page's annotation sets from the viewer data, pick the set
 * for the bound class, and return either the local private annotations or one author's shared
 * annotations. The current-page helpers take the page from the viewer's local page number and take
 * the private or shared choice from the annotation state. Response listeners registered here are
 * tracked so that dispose can remove them, and erasing decides which sets to clear before handing
 * each one to the subclass.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.IResponseEventListener;
import com.tortaro.owlpad.annotations.AllPageAnnotations;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotationList;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AllPageAnnotationsSets;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseListener;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public abstract class PadPageController<T extends PadPageAnnotations> {

  private static final long serialVersionUID = -7956462745756054769L;

  /**
   * Class token that selects the freehand, highlight or post-it set in the lookups; the unchecked
   * casts to T rely on it matching T.
   */
  private Class<T> pageAnnotationClass;

  private PadPageCoverLayer coverLayer;

  /**
   * Holds only the listeners added through addResponseEventListener, which are exactly the ones
   * dispose unregisters.
   */
  private List< IResponseEventListener > disposableListeners;

  public PadPageController(final PadPageCoverLayer coverLayer,
    final Class<T> pageAnnotationClass) {
    disposableListeners = new ArrayList< IResponseEventListener >();
    this.coverLayer = coverLayer;
    this.pageAnnotationClass = pageAnnotationClass;
  }

  private PadPageCoverLayer getCoverLayer() {
    return coverLayer;
  }

  public ViewerData getData() {
    return getCoverLayer().getData();
  }

  private boolean isSharedMode() {
    return getData().isSharedMode();
  }

  private boolean isPrivateMode() {
    return getData().getAnnotationState().isPrivate();
  }

  public int getViewerPageNo() {
    return getData().getLocalPageNo();
  }

  public PadPageAnnotations getPageAnnotations(final int viewerPageNo, final boolean isPrivate,
    final Class<? extends PadPageAnnotations> pageAnnotationClass, final long authorId) {
    AllPageAnnotationsSets allAnnotSets =
      getData().getPageInfo(viewerPageNo).getPageAnnotations();
    // A page with no annotation sets uses a temporary set stored in the active file's annotation
    // map under a key built from the meeting id and the page number. For example, meeting 42 and
    // page 3 give TEMP42_3. The set is created and stored on first use, so later lookups for that
    // page reuse it.
    if (allAnnotSets == null) {// Hack to temporarily support temporary annotations.
      final String tempAnnotKey =
        new StringBuilder("TEMP").append(
          OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId()).append("_").append(viewerPageNo)
          .toString();
      AllPageAnnotationsSets tempAnnotSet =
        getData().getActiveFileDependentInfo().getAnnotMap().get(tempAnnotKey);

      if (tempAnnotSet == null) {
        tempAnnotSet =
          new AllPageAnnotationsSets(getData().getEventManager(),
            OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId(), viewerPageNo,// TODO: get the correct page number
            viewerPageNo);

        getData().getActiveFileDependentInfo().getAnnotMap().put(tempAnnotKey, tempAnnotSet);
      }
      allAnnotSets = tempAnnotSet;
    }
    AllPageAnnotations allAnnots = null;

    // The class must match exactly. Any class other than these three leaves allAnnots null, and
    // the call that follows then throws NullPointerException.
    if (PadFreehandPageAnnotations.class.equals(pageAnnotationClass)) {
      allAnnots = allAnnotSets.getFreehand();
    } else if (PadHighlightPageAnnotations.class.equals(pageAnnotationClass)) {
      allAnnots = allAnnotSets.getHighlight();
    } else if (PadPostItPageAnnotations.class.equals(pageAnnotationClass)) {
      allAnnots = allAnnotSets.getPostIt();
    }

    // Private lookups ignore authorId; shared lookups return only that author's entry from the
    // shared list.
    if (isPrivate) {
      return allAnnots.getLocalPadPageAnnotations();
    }

    return allAnnots.getSharedAllPadPageAnnotations().getByAuthorId(authorId);
  }

  public SharedPadPageAnnotationList getAllSharedPageAnnotations(final int viewerPageNo,
    final Class<? extends PadPageAnnotations> pageAnnotationClass) {
    AllPageAnnotationsSets allAnnotSets =
      getData().getPageInfo(viewerPageNo).getPageAnnotations();
    // Same temporary-set lookup as in getPageAnnotations, so both methods resolve a page without
    // sets to the same stored set.
    if (allAnnotSets == null) {// Hack to temporarily support temporary annotations.
      final String tempAnnotKey =
        new StringBuilder("TEMP").append(
          OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId()).append("_").append(viewerPageNo)
          .toString();
      AllPageAnnotationsSets tempAnnotSet =
        getData().getActiveFileDependentInfo().getAnnotMap().get(tempAnnotKey);

      if (tempAnnotSet == null) {
        tempAnnotSet =
          new AllPageAnnotationsSets(getData().getEventManager(),
            OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId(), viewerPageNo,// TODO: get the correct page number
            viewerPageNo);

        getData().getActiveFileDependentInfo().getAnnotMap().put(tempAnnotKey, tempAnnotSet);
      }
      allAnnotSets = tempAnnotSet;
    }
    AllPageAnnotations allAnnots = null;

    if (PadFreehandPageAnnotations.class.equals(pageAnnotationClass)) {
      allAnnots = allAnnotSets.getFreehand();
    } else if (PadHighlightPageAnnotations.class.equals(pageAnnotationClass)) {
      allAnnots = allAnnotSets.getHighlight();
    } else if (PadPostItPageAnnotations.class.equals(pageAnnotationClass)) {
      allAnnots = allAnnotSets.getPostIt();
    }

    // Returns the whole shared list across all authors, not one author's entry.
    return allAnnots.getSharedAllPadPageAnnotations();
  }

  public T getPageAnnotations(final int pageNo, final boolean isPrivate, final long authorId) {
    return (T) getPageAnnotations(pageNo, isPrivate, pageAnnotationClass, authorId);
  }

  public SharedPadPageAnnotationList getAllSharedPageAnnotations(final int pageNo) {
    return getAllSharedPageAnnotations(pageNo, pageAnnotationClass);
  }

  public T getCurrentDisplayedPageAnnotations(final long authorId) {
    return getCurrentDisplayedPageAnnotations(authorId, getViewerPageNo());
  }

  public T getCurrentDisplayedPageAnnotations(final long authorId, final int pageNo) {
    boolean isPrivate = isPrivateMode();
    return getPageAnnotations(pageNo, isPrivate, authorId);
  }

  /**
   * Passes the negation of private mode as the isPrivate argument, so it returns the set the user
   * is not currently editing. In private mode that is authorId's shared set; in shared mode it is
   * the local set.
   */
  public T getCurrentAlternatePageAnnotations(final long authorId) {
    final int pageNo = getViewerPageNo();
    final boolean isShared = !isPrivateMode();
    return getPageAnnotations(pageNo, isShared, authorId);
  }

  public T getCurrentLocalPageAnnotations() {
    return getLocalPageAnnotations(getViewerPageNo());
  }

  public T getLocalPageAnnotations(final int pageNo) {
    // The -1 author id is never read, because private lookups skip the author filter.
    return getPageAnnotations(pageNo, true, -1);
  }

  public T getCurrentSharedPageAnnotations(final long authorId) {
    return getPageAnnotations(getViewerPageNo(), false, authorId);
  }

  public T getSharedPageAnnotations(final int pageNo, final long authorId) {
    return getPageAnnotations(pageNo, false, authorId);
  }

  public void addMouseListener(final ZoomedMouseListener listener) {
    getCoverLayer().addMouseListener(listener);
  }

  public void repaint(final int pageNo, final boolean willPaintPrivate) {
    final PageInfo pageInfo = getData().getPageInfo(pageNo);
    pageInfo.getAnnotationChangeTrigger();
  }

  public void repaint() {
    getSelectedPageViewer().getAnnotationLayer().repaint();
  }

  /**
   * Registers the listener on the network client and records it so dispose can remove it later.
   */
  public void addResponseEventListener(final IResponseEventListener listener) {
    OutgoingClientConnection.getClient().addResponseEventListener(listener);
    disposableListeners.add(listener);
  }

  public PageView getSelectedPageViewer() {
    return coverLayer.getPageViewer();
  }

  /**
   * Unregisters every recorded listener and empties the list, so a repeated call removes nothing.
   */
  public void dispose() {
    for (IResponseEventListener disposableListener : disposableListeners) {
      OutgoingClientConnection.getClient().removeResponseEventListener(disposableListener);
    }
    disposableListeners.clear();
  }

  public void doPageSelect() {
    onPageSelect();
  }

  public abstract void onPageSelect();

  /**
   * Erases all page annotations of this controller for the given page no
   *
   * @param isFromNetwork
   * @param pageNo
   */
  public void eraseAllAnnotations(final Connection conn, final boolean isFromNetwork, final int pageNo,
    final long authorId) {
    PadPageAnnotations sharedAnnotations = null;
    PadPageAnnotations localAnnotations = null;

    // When shared annotations are disabled, author id -1 is used instead of the caller's id.
    final long validAuthorId = getData().isSharedAnnotationEnabled() ? authorId : -1;

    // if erase is from screen, both shared/private annotations must be removed.
    // and if its not from screen depending on who activated the event, the proper
    // annotation type must be identified
    if (!isFromNetwork) {
      // For a local erase with shared annotations enabled, both that author's shared set and the
      // local set of the current viewer page are cleared. Otherwise only the set matching the
      // annotation state is cleared. The pageNo argument is not used on this path.
      if (getData().isSharedAnnotationEnabled()) {
        sharedAnnotations = getCurrentSharedPageAnnotations(validAuthorId);
        localAnnotations = getCurrentLocalPageAnnotations();
      } else {
        if (getData().getAnnotationState().isShared()) {
          sharedAnnotations = getCurrentSharedPageAnnotations(validAuthorId);
        } else {
          localAnnotations = getCurrentLocalPageAnnotations();
        }
      }
    } else {
      // if its from network, shared event from other clients would always be
      // received regardless of this client current state
      sharedAnnotations = getSharedPageAnnotations(pageNo, validAuthorId);
    }

    // Shared is erased before local when both are set, and the subclass receives isShared so it
    // can tell the two apart.
    if (sharedAnnotations != null) {
      doEraseAllAnnotations(conn, true, sharedAnnotations, validAuthorId);
    }

    if (localAnnotations != null) {
      doEraseAllAnnotations(conn, false, localAnnotations, validAuthorId);
    }
  }

  /**
   * Do erase.
   *
   * @param isShared
   *
   * @param pageAnnotations
   */
  public abstract void doEraseAllAnnotations(final Connection conn, boolean isShared,
    final PadPageAnnotations pageAnnotations, final long authorId);

  public abstract PadPageAnnotationsRenderer getRenderer();
}
