/*
 * A DocumentSet of PDF documents that sends a text query to its members. addEntry either searches
 * the single document keyed by the controller's search term, when highlighting is active, or lets
 * searchAllPages choose documents by walking the viewer's pages. Either way it resets the
 * controller's search parameters afterwards. The factory methods build PdfDocumentSearch instances
 * with getStorage() as the pool, and subclasses override createDocument or createSearchDocument to
 * change how members are built.
 */
package com.tortaro.anywherepad.ui.pdfcache;

import com.tortaro.anywherepad.ui.search2.ResultSink;
import com.tortaro.anywherepad.ui.search2.SearchController;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.agenda.DocumentSet;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.FileSource;

import java.security.Key;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jpedal.exception.PdfException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfSearcher extends DocumentSet
{
    private static final Logger log = LoggerFactory.getLogger(PdfSearcher.class);

    public PdfSearcher(String id, String[] ids, ExportOptions[] dictIds, MeetingSchedule storage)
    {
        super(id, ids, dictIds, storage, DecoderPool.createDefault());
    }

    public PdfSearcher(String id, String password, String[] ids, ExportOptions[] dictIds, MeetingSchedule storage,
            FileSource pdfSource)
    {
        super(id, password, ids, dictIds, storage, pdfSource, DecoderPool.createDefault());
    }

    protected PdfDocumentSearch createDocument(String id, ExportOptions exportOptions, String password, Key key)
    {
        return new PdfDocumentSearch(id, exportOptions, password, key, getStorage());
    }

    protected PdfDocumentSearch createSearchDocument(String id, ExportOptions exportOptions)
    {
        return new PdfDocumentSearch(id, exportOptions, getStorage());
    }

    /**
     * Adds all the search entries matching the query from the documents in this set to the sink
     *
     * @param query
     *            Text to search in the documents
     * @param sc
     *            Search Controller
     * @param sink
     *            Search results are stored here
     */
    @Override
    public void addEntry(String query, SearchController sc, ResultSink sink)
    {
        final Map documents = getDocuments();
        if (sc.isHighlightActive())
        {
            // The raw Map is keyed by document id, and the controller's search term is used as
            // that id here.
            final PdfDocumentSearch document = (PdfDocumentSearch) documents.get(sc.getSearchTerm());

            document.addEntry(query, sc, sink);
        }
        else
        {
            searchAllPages(query, sc, documents, sink);
        }
        // Reached only when no exception escapes the branch above.
        sc.resetSearchParams();
    }

    private void searchAllPages(String query, SearchController sc, Map<String, PdfDocumentSearch> documents,
            ResultSink sink)
    {
        final DocumentViewerData viewerData = SwtUtils.getCurrentViewer().getViewerData();
        final int currentPageNumber = viewerData.getCurrentPageNumber();

        // With highlight support, only the document named by the filter text is searched. The
        // start is the current page when that page belongs to the document, else the document's
        // first page index.
        if (sc.supportsHighlight())
        {
            final String currentDocumentId = getElement(currentPageNumber).getSubLabel();
            final String searchTerm = sc.getFilterText();

            int currentPage = currentPageNumber;

            if (!StringUtils.equals(currentDocumentId, searchTerm))
            {
                final Integer[] pageIndices = findPageIndices(0, (LayoutContext) getDocuments().get(searchTerm));
                currentPage = pageIndices[0];
            }

            sc.setSearchParams(currentPage, searchTerm);

            searchDocument(documents, query, sc, searchTerm, sink);
        }
        else
        {
            String currentDocumentId = null;
            final int absolutePageNumber = viewerData.getLastPageIndex();

            // start search on the current page, but at least on page 1
            final int startAtPage = Math.max(currentPageNumber, 1);

            // The controller records the start page and that page's document before any document
            // is searched.
            sc.setSearchParams(startAtPage, getElement(startAtPage).getSubLabel());

            for (int i = 0; i < absolutePageNumber; i++)
            {
                // Wraps around from the start page. With 10 pages and a start of 7, i = 0 to 9
                // visits pages 7, 8, 9, 10, 1, 2, 3, 4, 5, 6.
                final int pageNumber = ((startAtPage + i - 1) % absolutePageNumber) + 1;
                final String documentId = getElement(pageNumber).getSubLabel();

                // skip further pages of the document searched last, and page 1
                if (StringUtils.isEmpty(currentDocumentId)
                        || !currentDocumentId.equalsIgnoreCase(documentId) && pageNumber != 1)
                {
                    searchDocument(documents, query, sc, documentId, sink);

                    currentDocumentId = documentId;
                }
            }
        }
    }

    private void searchDocument(Map<String, PdfDocumentSearch> documents, String query, SearchController sc,
            String documentId, ResultSink sink)
    {
        // Ids with no document in the set are skipped without an entry or log message.
        if (!documents.containsKey(documentId))
        {
            return;
        }

        // Any exception from one document is logged, and the caller goes on with its next
        // document.
        try
        {
            documents.get(documentId).addEntry(query, sc, sink);
        }
        catch (Exception pdfe)
        {
            log.error("Encountered an error while searching through document: " + documentId, pdfe);
        }
    }

    @Override
    protected Document2 openDocument(String id, ExportOptions exportOptions, String password, Key key)
    {
        // Both the open path and the password/key factory lead to createDocument, so a subclass
        // overriding createDocument changes both.
        return createDocument(id, exportOptions, password, key);
    }

    @Override
    protected Document2 createDocument(String id, ExportOptions exportOptions)
    {
        // Delegates to createSearchDocument, the overridable factory for documents created without a
        // password or key.
        return createSearchDocument(id, exportOptions);
    }
}
