package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.ui.pdfcache.PdfDocumentSearch;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.ref.PageRef;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.widgets.MeetingDialogs;

import java.net.URI;
import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows the link of a {@link SearchHit}.
 * <p>
 * Depending on the hit, it toggles the sidebar, opens a labelled file, runs the
 * attached action, opens a mail or web link, or navigates to a page of the document
 * or to a file of the session.
 * </p>
 */
public class LinkNavigator {
    private static final Logger logger = LoggerFactory.getLogger(LinkNavigator.class);

    private final DocumentViewerData document;
    private final PageView host;
    private DialogFactory notifier = new DialogFactory();

    public LinkNavigator(DocumentViewerData document, PageView host) {
        this.document = document;
        this.host = host;
    }

    /**
     * Handles this {@link SearchHit}.
     * <p>
     * A page link navigates to its page, a file link to the first page of the file in
     * the session, and other links are opened externally. When the target cannot be
     * reached, a dialog is shown to the user.
     * </p>
     */
    public void handleLink(SearchHit hit) {
        // An expandable hit toggles the sidebar instead.
        if (hit.isExpandable())
        {
            document.setSidebarVisible(!document.isSidebarVisible());
            return;
        }

        // The checks run in a fixed order: a non-empty label wins over an action, and an action
        // wins over the text. A hit that has both a label and text is always opened by its label.
        var fileName = hit.getLabel();
        if (StringUtils.isNotEmpty(fileName)) {
            new LinkFileOpener(document, hit).handleLink(fileName);
        } else if (hit.getAction() != null) {
            hit.getAction().run();
        } else {
            var text = hit.getText();

            // Empty text means an internal link, so the hit's page number is used.
            if (StringUtils.isEmpty(text)) {
                navigateToPage(hit);
            } else {
                var uri = BrowserLauncher.toUri(text);

                // uri will be null for an invalid link.
                if (uri == null) {
                    new LinkFileOpener(document, hit).handleLink(text);
                } else {
                    handleUri(hit, uri);
                }
            }
        }
    }

    private void handleUri(SearchHit hit, URI uri) {
        var scheme = uri.getScheme();

        // A link with no scheme, or with the file scheme, is treated as a link to another file of
        // the session.
        if (scheme == null || "file".equals(scheme)) {
            var path = uri.getRawPath();
            var fragment = uri.getFragment();

            int index = path.lastIndexOf("/");
            // Keeps what follows the last slash: "docs/Agenda.PDF" gives "Agenda.PDF". A path
            // ending in "/" is kept whole.
            String filename = (index >= 0 && index + 1 < path.length()) ? path.substring(index + 1) : path;

            // We want the extension to be lower case
            // The extension does not have the leading period
            index = filename.lastIndexOf(".");
            // Lower-cases only the text after the last period: "Report.PDF" becomes "Report.pdf".
            // A name ending in "." is left unchanged.
            if (index >= 0 && index + 1 < filename.length()) {
                filename = filename.substring(0, index) + "." + filename.substring(index + 1).toLowerCase();
            }

            try {
                // Decoding runs after the name is split off, so an encoded slash stays part of the
                // name. A "+" stays a plus sign. If decoding fails, the encoded name is kept.
                filename = URLDecoder.decode(filename.replace("+", "%2B"), "UTF-8");
            } catch (Exception ex) {
                logger.error("An exception occurred while decoding the page link filename.", ex);
            }

            // A link to the current file with no fragment only tells the user. With a fragment, it
            // still navigates to the bookmark.
            if (host.getPageName().equals(filename) && fragment == null) {
                var infoMsg = MessageKey.LINK_ANNOTATION_CURRENT_FILE.bindLegacy(filename);
                notifier.showDialog(infoMsg);
            } else {
                // Passing false removes every NUL instead of cutting the name at the first one.
                navigateToFile(fragment, truncateAtNull(filename, false));
            }
        } else if ("mailto".equals(scheme)) {
            BrowserLauncher.openMailLink(hit.getText());
        } else {
            // Any other scheme is opened as an external link.
            new LinkFileOpener(document, hit).handleLink(hit.getText());
        }
    }

    private void navigateToFile(String fragment, String filename) {
        if (document.isSessionDocument()) {
            // This is "" when no agenda item matches, which also skips the bookmark lookup.
            var docId = findDocumentId(filename);
            int pageIndex = 0;
            if (StringUtils.isNotEmpty(fragment) && StringUtils.isNotEmpty(docId)) {
                var docList = (PdfDocumentSearch) document.getAsSessionDocument().getDocuments().get(docId);
                // The bookmark result is lowered by one and clamped at zero: 3 gives index 2, and
                // 0 or a negative result gives 0.
                pageIndex = Math.max(docList.findBookmarkPage(fragment) - 1, pageIndex);
            }

            var page = document.findPageInfo(docId, pageIndex);
            if (page == null) {
                var warnMsg = MessageKey.LINK_ANNOTATION_FILE_NOT_FOUND.bindLegacy(filename);
                DialogFactory.showWarning(warnMsg);
                return;
            }

            int firstPage = page.getPageIndex();
            // A negative page index is ignored without a message.
            if (firstPage >= 0) {
                showPage(firstPage);
            }
        } else {
            var warnMsg = MessageKey.LINK_ANNOTATION_FILE_NOT_FOUND.bindLegacy(filename);
            DialogFactory.showWarning(warnMsg);
        }
    }

    private void navigateToPage(SearchHit hit) {
        int page = hit.getPage();

        // A negative page number marks a link kind that cannot be followed.
        if (page < 0) {
            DialogFactory.showWarning(MessageKey.LINK_ANNOTATION_NOT_SUPPORTED);
        } else {
            // Outside a session document the link page is shifted down by one
            if (!document.isSessionDocument()) {
                --page;
            }
            var category = hit.getCategory();
            // A valid page with no category shows the related-file prompt instead of navigating.
            if (document.hasDocumentData() && document.isValidPage(page) && category == null) {
                MeetingDialogs.showNoRelatedFilePrompt();
            } else {
                // Pages outside the document's range are ignored without a message.
                if (page >= document.getFirstPage() && page <= document.getLastPageIndex()) {
                    if (category != null && document.isSessionDocument()) {
                        // Looks up page - 1 in the file named by the category. The page is kept
                        // unchanged when there is no match.
                        var relatedPage = document.findPageInfo(category.getSecondaryLabel(), page - 1);

                        if (relatedPage != null) {
                            page = relatedPage.getPageIndex();
                        }
                    }
                    showPage(page);
                }
            }
        }
    }

    /**
     * Shows the page, or only informs the user when it is already current. The side-viewer state
     * decides whether the page index is stored, the navigator is driven, or the preferences are
     * updated.
     */
    private void showPage(int pageIndex) {
        // Already on this page: only tell the user
        if (pageIndex == document.getCurrentPageIndex()) {
            var infoMsg = MessageKey.LINK_ANNOTATION_CURRENT_PAGE.bindLegacy(String.valueOf(document.getCurrentPageNumber()));
            notifier.showDialog(infoMsg);
        } else {
            if (document.canOpenDocument() && !document.isSideViewerDetached()) {
                if (document.isSideViewerVisible()) {
                    // An attached side viewer that is visible is only kept visible, and the
                    // current page does not change.
                    document.setSideViewerVisible(true);
                    return;
                } else {
                    document.setSavedPageIndex(pageIndex);
                }
            }

            // The reference is taken from the host before the current index changes.
            document.setCurrentPageRef(new PageRef(document, host.getPageIndex()));
            document.setCurrentPageIndex(pageIndex);
            int pageNumber = document.getPageNumberAt(pageIndex);

            // A detached side viewer is moved directly. Otherwise the index is saved to
            // preferences, but only when not syncing.
            if (document.canOpenDocument() && document.isSideViewerDetached()) {
                document.setPageNumber(pageNumber);
                document.getPageNavigator().navigateTo(pageNumber, pageIndex);
            } else if (!UserPrefs.getInstance().isSyncing()) {
                UserPrefs.getInstance().setHostFilePeerLimit(pageIndex);
                UserPrefs.getInstance().save();
            }
        }
    }

    /**
     * Removes the NUL characters from a file name.
     *
     * @param fileName
     *          the name of the file
     * @param truncateOnlyPDFBox
     *          {@code true} to cut the name at the first NUL character
     * @return
     *          the file name without NUL characters
     */
    private String truncateAtNull(String fileName, boolean truncateOnlyPDFBox) {
        // With false, "ab\0cd" gives "abcd". With true, it gives "ab".
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < fileName.length(); ++i) {
            char c = fileName.charAt(i);
            if (c != 0x0000) {
                strBuilder.append(c);
            } else if (truncateOnlyPDFBox) {
                break;
            }
        }
        return strBuilder.toString();
    }

    private String findDocumentId(String fileName) {
        // Every agenda value is cast to AgendaSection. The first label match wins, items whose
        // kind starts with "COVER" are skipped, and the kind is returned as the document id.
        for (Object category : document.getAgendaItems().values()) {
           for (AgendaItem item : ((AgendaSection) category).getItems()) {
               if (fileName.equals(item.getLabel()) && !item.getKind().startsWith("COVER")) {
                   return item.getKind();
               }
           }
        }

        return "";
    }
}
