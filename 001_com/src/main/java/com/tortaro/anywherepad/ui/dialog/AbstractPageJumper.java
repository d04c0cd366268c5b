package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.app.ResultPair;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Abstract implementation of a page jumper.
 */
public abstract class AbstractPageJumper implements JumpToPageHandler {

   /**
    * UiModel of the page.
    */
   private final DocumentViewerData pageModel;

   /**
    * Common constructor.
    * @param pageModel viewer data
    */
   public AbstractPageJumper(DocumentViewerData pageModel) {
      this.pageModel = pageModel;
   }

   @Override
   public ResultPair resolvePage(String val) {
      // Empty or non-numeric input becomes -1, which is below the first page, so it takes the
      // invalid-page branch.
      final int pageNum = NumberUtils.toInt(val, -1);

      if (pageNum < getFirstPage() || pageNum > getPageCount()) {
         // Multi-document viewers on a page jump get the plain invalid message. Every other case
         // gets the page-or-document message.
         if (pageModel.isSessionDocument() && !isDocumentJump()) {
            return ResultPair.ofFirst(MessageKey.JUMP_TO_PAGE_INVALID.bind(val));
         }
         return ResultPair.ofFirst(MessageKey.JUMPT_TO_PAGE_INVLAID_PAGE_DOC.bind(val));
      }

      // The range check runs first, so an out-of-range value is reported as invalid even while
      // navigation is locked.
      if (!pageModel.isNavigationAllowed()) {
         return ResultPair.ofFirst(UiText.VIEWER_LOCKED_PANEL_PRESENTING);
      }

      int pageIdx = pageToIndex(pageNum);
      int currIdx = pageModel.getCurrentPageIndex();
      int historyIdx = pageModel.getHistoryPageIndex();

      // The target index is stored before the no-op check, so it is set even when no jump follows.
      int targetIdx = pageModel.mapPageIndex(pageIdx);
      pageModel.setTargetPageIndex(targetIdx);
      // With page mapping on, the mapped target is compared with the history index. Otherwise the
      // raw index is compared with the current one. Equal means there is nothing to do.
      if ((pageModel.isPageMappingEnabled() && historyIdx == targetIdx)
            || (!pageModel.isPageMappingEnabled() && pageIdx == currIdx)) {
         return ResultPair.empty();
      }

      // Single-page mode shows the page directly, and scroll mode scrolls to its offset. The two
      // checks are independent, so scroll mode always takes only the second path.
      if (pageModel.isSinglePageMode() && !pageModel.isScrollMode()) {
         pageModel.resetJumpMode();
         pageModel.showPage(targetIdx);
      }

      if (pageModel.isScrollMode()) {
         int offset = pageModel.getPageOffset(targetIdx);
         pageModel.setScrollOffset(offset);
         pageModel.getScrollController().scrollTo(offset, targetIdx);
      }

      return ResultPair.empty();
   }

   @Override
   public void onOpen() {
      pageModel.activateJumpMode();
   }

   @Override
   public void onClose() {
      pageModel.deactivateJumpMode();
   }

   /**
    * Tells whether the jump targets a document.
    * @return true if it does, false otherwise
    */
   public abstract boolean isDocumentJump();

   /**
    * Finds the first page of this document.
    * @return the first page
    */
   @Override
   public int getFirstPage() {
      return 1;
   }

   /**
    * Converts a page number into a page index.
    * @param pageNumber page number to use
    * @return the corresponding page index
    */
   public abstract int pageToIndex(int pageNumber);

   /**
    * Gets the ui model for the view.
    * @return the ui model
    */
   public DocumentViewerData getViewerData() {
      return pageModel;
   }

}
