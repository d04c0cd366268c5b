/*
 * Reacts to coded viewer events for one page view. Codes 406 and 427 repaint its annotation layer,
 * and 128 repaints only the overlay. Other events are either handled as a page selection, when
 * they are ViewEvents, or, for 401, 1700 and 1010, mark the page active and repaint it when it is
 * the document's active page. Repaints run on the UI thread and only in main mode.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.undo.UndoManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.pad.page.index.Page;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.ViewEvent;
import com.tortaro.viewer.event.ExtendedListener;

class ViewerEventListener implements ExtendedListener {

  final PageView viewer;

  ViewerEventListener(PageView viewer) {
    this.viewer = viewer;
  }

  @Override
  public void viewerDataChange(CodedEvent event) {
    int eventType = event.getType();

    if (isOneOf(eventType, 406, 427) && viewer.isMainMode()) {
      viewer.getAnnotationLayer().repaint();
    }

    // Overlay-only events end here and never reach the selection or active-page handling.
    if (eventType == 128) {
      if (viewer.isMainMode()) {
        viewer.getAnnotationLayer().repaintOverlay();
      }
      return;
    }

    if (event instanceof ViewEvent) {
      handleSelection((ViewEvent) event);
    } else {
      if (isOneOf(eventType, 401, 1700, 1010)) {

        // Repaint only if this page is the active page.
        if (getStatus() == viewer.getDocumentViewer().getActivePage()) {
          viewer.setActive(true);
          scheduleRepaint(false);
        }
      }
    }

  }

  private void handleSelection(ViewEvent event) {
    final int newDocPageIndex = event.getIndex();
    // The local index feeds setPendingPage and navigateTo; the document index feeds setPageIndex.
    final int newPageIndex = viewer.getDocumentViewer().getLocalPageIndex(newDocPageIndex);

    // Only a page that matches the event by type and number goes on; isSamePage rejects negative
    // indexes and pages without a type.
    if (!isSamePage(getStatus(), newDocPageIndex)) {
      return;
    }

    if (event.getType() == 126) {
      viewer.setActive(true);
    }

    // Repaint the entire page.
    scheduleRepaint(true);

    // A stricter test than isSamePage: the event must name this exact index, and only events from
    // the undo manager move the document.
    if (newDocPageIndex == getStatus()) {
      if (event.getSource() instanceof UndoManager) {
        // Read before any setPageIndex call, so the comparisons below use the page that was active
        // before the event.
        int oldDocPageIndex = viewer.getDocumentViewer().getActivePage();
        if (viewer.getDocumentViewer().isPresentationMode() && !viewer.getDocumentViewer().isTargetLocked() && oldDocPageIndex != newDocPageIndex) {
          if (viewer.getDocumentViewer().isSharingMode()) {
            viewer.document.setPageSyncEnabled(true);
          } else {
            viewer.getDocumentViewer().setPageIndex(newDocPageIndex);
            viewer.document.setScrollEnabled(false);
          }
        } else {
          viewer.document.setPageIndex(newDocPageIndex);
        }

        // For 126 the pending page is set only when the target is locked; for other events it is
        // always set.
        if (event.getType() == 126) {
          if (viewer.getDocumentViewer().isTargetLocked()) {
            viewer.getDocumentViewer().setPendingPage(newPageIndex);
          }
        } else {
          viewer.getDocumentViewer().setPendingPage(newPageIndex);
        }

        if (oldDocPageIndex != newDocPageIndex) {
          if (viewer.getDocumentViewer().isTargetLocked()) {
            viewer.getDocumentViewer().getPageNavigator().navigateTo(newPageIndex, newDocPageIndex);
          }
        }
      }
    }
  }

  /**
   * The flag goes to runOnUi unchanged; the refresh and repaint run only for main-mode pages.
   */
  private void scheduleRepaint(boolean refreshLinks) {
    SwtUtils.runOnUi(() -> {
      if (viewer.isMainMode()) {
        viewer.getAnnotationLayer().refreshLayers(true);
        viewer.getAnnotationLayer().repaint();
      }
    }, refreshLinks);
  }

  private boolean isOneOf(int eventType, int... basket) {
    for (int test : basket) {
      if (eventType == test)
        return true;
    }
    return false;
  }

  private boolean isSamePage(int lhs, int rhs) {

    if (lhs < 0 || rhs < 0)
      return false;

    Page lhsPage = viewer.getDocumentViewer().getPageInfo(lhs);
    Page rhsPage = viewer.getDocumentViewer().getPageInfo(rhs);

    String doc1 = lhsPage.getPageType();
    String doc2 = rhsPage.getPageType();

    if (doc1 == null || doc2 == null)
      return false;

    // For example, entries 3 and 7 match when both have the same type and page number 2.
    return doc1.equals(doc2) && lhsPage.getPageNumber() == rhsPage.getPageNumber();
  }

  @Override
  public int getStatus() {
    return viewer.getPageIndex();
  }

}
