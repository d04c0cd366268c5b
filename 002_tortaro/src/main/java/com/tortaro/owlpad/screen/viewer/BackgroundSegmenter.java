package com.tortaro.owlpad.screen.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightPageAnnotations;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter.DocumentImageSegmenter;

import java.awt.Image;

import javax.swing.SwingWorker;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Class which handles segmentation of all the images in background.
 * 
 * Note: only one instance runs at a time; starting a new one cancels the previous one.
 * 
 */
public class BackgroundSegmenter extends SwingWorker<Void, Void> {
  private static final Logger log = LogManager.getLogger(BackgroundSegmenter.class);

  private ViewerScreen screen;
  private ViewerData data;
  private static BackgroundSegmenter instance;

  /**
   * Constructing a segmenter clears the shared segmented-image cache, so every page of the new
   * document is segmented from scratch. The clear waits for a page a cancelled worker is still
   * segmenting, so that page is cleared too and never lands in the new document's cache.
   */
  private BackgroundSegmenter( ViewerScreen screen, ViewerData data) {
    this.screen = screen;
    this.data = data;
    synchronized (BackgroundSegmenter.class) {
      DocumentImageSegmenter.clearSegmentedImageCache();
    }
  }

  /**
   * Cancels any running instance before starting a new one, so at most one segmenter is tracked.
   * The condition is true unless the old worker is both cancelled and done, so a finished worker
   * is cancelled again, which has no effect.
   */
  public static void segmentImages(ViewerScreen screen, ViewerData data) {
    if (instance != null) {
      try {
        if (!instance.isCancelled() || !instance.isDone()) {
          instance.cancel(true);
        }
        instance = null;
      }
      catch (Throwable e) {
        log.error(e.getStackTrace());
      }
    }
    instance = new BackgroundSegmenter(screen, data);
    instance.execute();
  }

  @Override
  protected Void doInBackground() throws Exception {
    Thread.currentThread().setName("BACKGROUND_SEGMENTER");
    // Waits in 250 ms steps while the first meeting load is in progress, checking for cancellation
    // after each sleep. An interrupt from cancel(true) is logged and the loop goes on to the
    // cancellation check.
    while (AnywherePadEngine.isOnFirstMeetingLoad()) {
      try {
        Thread.sleep(250);
        if (isCancelled()) {
          return null;
        }
      }
      catch (InterruptedException e) {
        log.error(e);
      }
    }

    PadPageHighlightController highlightController =
        (screen.getCoverLayer().getAnnotationControllers()).getHighlightController();

    HighlightPageAnnotations currentAnnots = highlightController.getCurrentHighlightPageAnnotations(AnywherePadAppUser.getInstance().getUserId());

    // Cancellation is checked once per page, and again before a rendered page is segmented, so a
    // cancelled worker stores no page after the next worker has cleared the cache.
    for (int pageNo = 0; pageNo < data.getNoOfPages(); pageNo++) {
      if (isCancelled()) {
        return null;
      }
      if (!DocumentImageSegmenter.isPageSegmented(pageNo)) {
        log.debug("Segmenting page no: " + pageNo);
        generateSegmentedImage(pageNo, highlightController, currentAnnots);
      }
    }
    return null;
  }

  private void generateSegmentedImage(int pageNo, PadPageHighlightController highlightController, HighlightPageAnnotations currentAnnots) {
    // Nothing is segmented while the current user's highlight annotations already carry a
    // segmented page.
    if (currentAnnots.getSegmentedPage() == null) {
      PageInfo info = data.getPageInfo(pageNo);
      Image image = info.getImage(info.getWidth(), info.getHeight(), true);
      synchronized (BackgroundSegmenter.class) {
        if (!isCancelled()) {
          DocumentImageSegmenter.segment(pageNo, image);
        }
      }
    }
  }
}
