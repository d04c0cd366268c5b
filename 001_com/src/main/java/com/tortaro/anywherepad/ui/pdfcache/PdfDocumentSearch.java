/*
 * Wraps one PDF file as an agenda document backed by decoders borrowed from a DecoderPool. For an
 * unencrypted file, the constructor borrows a decoder once to read the page count and outline,
 * filling a title-to-page bookmark map as the outline is parsed. It then calls getElement for
 * every page index. addEntry borrows a decoder, lets computeRange pick pages from the
 * SearchController, and runs searchRange and searchPage, which pass hits to the controller and
 * sink. Every decoder is returned by closing its DecoderHandle in try-with-resources, and the
 * search both reads and updates the controller's current match index.
 */
package com.tortaro.anywherepad.ui.pdfcache;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.ui.search2.ResultSink;
import com.tortaro.anywherepad.ui.search2.SearchController;
import com.tortaro.anywherepad.ui.search2.SearchTerms;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.agenda.LayoutElement;
import com.tortaro.anywherepad.ui.agenda.OutlineNode;
import com.tortaro.anywherepad.utils.PasswordRetriever;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.jpedal.PdfDecoderServer;
import org.jpedal.grouping.PdfGroupingAlgorithms;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.acroforms.actions.DestHandler;
import org.jpedal.objects.raw.PdfArrayIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * PDF document that reads its outline and bookmarks and supports text search, using decoders from a
 * {@link DecoderPool}.
 */
public class PdfDocumentSearch extends com.tortaro.anywherepad.ui.agenda.Document2
{
    public static final Logger log = LoggerFactory.getLogger(PdfDocumentSearch.class);

    /**
     * Shared with every PdfPageRenderer made by createElement, so pages and searches draw decoders
     * from the same pool.
     */
    private final DecoderPool documentOpener;
    private final String password;
    private final int pageCount;
    /**
     * Null when the file is encrypted, has no outline, or its root failed to parse.
     */
    private final OutlineNode outline;
    /**
     * Filled only by parseOutlineNode; a repeated title keeps the page of the last node parsed,
     * and unresolved destinations are stored as -1.
     */
    private final Map<String, Integer> bookmarkPages;

    /**
     * @param id
     *            id of the pdfFile
     * @param options
     *            options of the pdfFile
     * @param secret
     *            the password if the pdfFile needs it
     * @param pool
     *            pool to acquire decoders from
     */
    public PdfDocumentSearch(String id, ExportOptions options, String secret, DecoderPool pool)
    {
        super(id, options);
        this.documentOpener = pool;
        this.password = secret;
        bookmarkPages = new HashMap<>();
        // Encrypted files are not opened here: no outline is read and the page count comes from
        // the file object instead of a decoder.
        if (getFile().isEncrypted())
        {
            outline = null;
            pageCount = getFile().getPageCount();
        }
        else
        {
            // Closing the handle at the end of the block returns the decoder to the pool, once
            // outline and page count have been read.
            try (final DecoderHandle acquire = documentOpener.acquire(getSecondaryLabel(), getFile().getFile(),
                    getPassword()))
            {
                outline = loadOutline(acquire.getDecoder());
                this.pageCount = acquire.getDecoder().getPageCount();
            }
        }
        // Page indices here run 0 to pageCount - 1, while the search methods use 1-based page
        // numbers.
        for (int i = 0; i < pageCount; i++)
        {
            getElement(i);
        }
    }

    public PdfDocumentSearch(String id, ExportOptions options)
    {
        this(id, options, DecoderPool.createDefault());
    }

    /**
     * @param id
     *            id of the pdfFile
     * @param options
     *            options of the pdfFile
     * @param opener
     *            pool to acquire decoders from
     */
    public PdfDocumentSearch(String id, ExportOptions options, DecoderPool opener)
    {
        // Ids for which isSpecialId holds get an empty password instead of a lookup through
        // PasswordRetriever.
        this(id, options, isSpecialId(id) ? "" : PasswordRetriever.getPassword(id), opener);
    }

    /**
     * @param id
     *            id of the pdfFile
     * @param options
     *            options of the pdfFile
     * @param encryptedPassword
     *            encrypted password of the pdfFile
     * @param key
     *            key to decrypt the password with
     * @param pool
     *            pool to acquire decoders from
     */
    public PdfDocumentSearch(String id, ExportOptions options, String encryptedPassword, Key key, DecoderPool pool)
    {
        // Same rule as above, except that the stored password is decrypted with the given key.
        this(id, options, isSpecialId(id) ? "" : PasswordRetriever.decryptPassword(encryptedPassword, key), pool);
    }

    /**
     * Returns -1 both when the title was never seen and when its destination could not be resolved
     * to a page.
     */
    public int findBookmarkPage(String title)
    {
        int page = -1;
        if (bookmarkPages.containsKey(title))
        {
            page = bookmarkPages.get(title);
        }
        return page;
    }

    public boolean isEncrypted()
    {
        return getFile().isEncrypted();
    }

    /**
     * Never throws: a missing outline, a missing root node or any parsing failure is logged and
     * returns null.
     */
    private OutlineNode loadOutline(PdfDecoderServer pdfDecoderServer)
    {
        final Document outlineAsXML = pdfDecoderServer.getOutlineAsXML();
        if (outlineAsXML == null)
        {
            log.info("No outline found for pdfFile.");
            return null;
        }
        final Node firstChild = outlineAsXML.getFirstChild();
        if (firstChild == null)
        {
            log.info("No root node found in the pdfFile");
            return null;
        }
        try
        {
            return parseOutlineNode(firstChild, pdfDecoderServer);
        }
        catch (Exception e)
        {
            log.error("Failed to process root node", e);
        }
        return null;
    }

    /**
     * Walks the outline XML recursively. The root gets this document's labels and page 1, and
     * every other node takes its title and objectRef attributes, resolves its destination to a
     * page, and records it in bookmarkPages.
     */
    public OutlineNode parseOutlineNode(Node node, PdfDecoderServer pdfDecoderServer)
    {
        OutlineNode outlineNode;
        final Element element = (Element) node;

        if (StringUtils.equals(element.getNodeName(), "root"))
        {
            outlineNode = new OutlineNode(getPrimaryLabel(), getSecondaryLabel());

            // the root points to the first page
            outlineNode.setPage(1);
        }
        else
        {
            final String value = element.getAttribute("title");
            final String attribute = element.getAttribute("objectRef");

            outlineNode = new OutlineNode(value, attribute);
            int page = -1;
            final PdfArrayIterator destHandler = DestHandler.getDestFromObject(
                    pdfDecoderServer.getOutlineData().getAobj(attribute), pdfDecoderServer.getIO());
            if (destHandler.hasMoreTokens())
            {
                String nextValue = "";
                // The integer value is 0-based, so 0 becomes page 1, while -1 gives 0 and the page
                // stays -1 when the string value is not an object reference.
                int nextPage = destHandler.getNextValueAsInteger(false) + 1;

                nextValue = destHandler.getNextValueAsString(true);

                // the destination is either an object reference or a page index
                if (nextValue.endsWith(" R"))
                {
                    page = pdfDecoderServer.getPageFromObjectRef(nextValue);
                }
                else if (nextPage > 0)
                {
                    page = nextPage;
                }
            }

            outlineNode.setPage(page);
            if (log.isDebugEnabled())
            {
                log.debug(String.format("Remembering bookmark %s for page %d in document %s.", value, page,
                        getSecondaryLabel()));
            }
            // Stored even when page is -1, so findBookmarkPage reports the title as unresolved
            // rather than unknown.
            bookmarkPages.put(value, page);
        }
        final NodeList childNodes = node.getChildNodes();
        final int length = childNodes.getLength();

        for (int i = 0; i < length; i++)
        {
            final Node item = childNodes.item(i);

            // A failure in one child, such as a child that is not an Element failing the cast
            // above, is logged and that child is left out while its siblings are still parsed.
            try
            {
                final OutlineNode parseOutlineNode = parseOutlineNode(item, pdfDecoderServer);

                outlineNode.addChild(parseOutlineNode);
            }
            catch (Exception e)
            {
                log.error("Failed to process child node.", e);
            }
        }
        return outlineNode;
    }

    /**
     * Returns the parsed outline tree, which is null under the conditions noted on the outline
     * field.
     */
    @Override
    public OutlineNode getFooter()
    {
        return outline;
    }

    @Override
    protected LayoutElement createElement(int i)
    {
        // Each page gets its own renderer, sharing this document's pool and file.
        return new PdfPageRenderer(i, this, documentOpener, getFile());
    }

    @Override
    public int getPageCount()
    {
        return pageCount;
    }

    public String getPassword()
    {
        return password;
    }

    @Override
    public void clear()
    {
        super.clear();
    }

    /**
     * Add an entry for each match of the query
     *
     * @param query
     *            The text to search for
     * @param sc
     *            search controller, references the current highlight (if any)
     * @param sink
     *            receives a search entry for each match
     */
    @Override
    public void addEntry(String query, SearchController sc, ResultSink sink)
    {
        // Documents with no pages, or for which isDocument is false, add no entries and borrow no
        // decoder.
        if (getPageCount() == 0 || !isDocument())
        {
            return;
        }

        try (final DecoderHandle handle = documentOpener.acquire(getSecondaryLabel(), getFile().getFile(),
                getPassword()))
        {
            final PdfDecoderServer decoderServer = handle.getDecoder();
            final DocumentViewerData viewerData = SwtUtils.getCurrentViewer().getViewerData();
            final PdfPageData data = decoderServer.getPdfPageData();
            String[] seek = { query };
            final PageRange range = computeRange(sc, viewerData);

            // extract text so the pages can be searched
            decoderServer.setExtractionMode(1);

            // search flags passed to findText
            int mode = 8;
            // With highlighting active, the whole query is searched as one string; otherwise
            // SearchTerms splits it and each term is searched.
            if (sc.isHighlightActive())
            {
                mode |= 1;
            }
            else
            {
                // no highlighting, split the query into separate search terms
                final SearchTerms searchTerm = new SearchTerms(query);
                seek = searchTerm.getTerms().toArray(new String[0]);
            }

            searchRange(decoderServer, data, sc, viewerData, seek, mode, range, sink);

            // computeRange may start the first pass past page 1, and this pass wraps around. For
            // example, a start of 5 sets the match index to 4, so the passes cover 5 to pageCount
            // and then 1 to 4. Without highlight support, pages before range.first are not
            // searched.
            if (sc.supportsHighlight() && range.first != 1)
            {
                // also search from the first page up to the current match index
                searchRange(decoderServer, data, sc, viewerData, seek, mode, new PageRange(this, 1,
                        sc.getCurrentMatchIndex()), sink);
            }
        }
    }

    /**
     * Starts from all pages, 1 to pageCount, and narrows only when the controller's search term
     * equals this document's secondary label, ignoring case. A negative match index sets the start
     * page from getSearchType and stores start - 1 as the new index; otherwise the stored index
     * becomes the last page.
     */
    private PageRange computeRange(SearchController sc, DocumentViewerData viewerData)
    {
        PageRange range = new PageRange(this, 1, getPageCount());
        if (sc.getSearchTerm().equalsIgnoreCase(this.getSecondaryLabel()))
        {
            if (sc.getCurrentMatchIndex() < 0)
            {
                if (viewerData.isAgendaDocument())
                {
                    range.first = sc.getSearchType();
                }
                else
                {
                    // Converts to a page within this document: for a search type of 12 and a value
                    // of 10 for page 0, range.first becomes 12 - 10 + 1 = 3.
                    range.first = sc.getSearchType()
                            - viewerData.getPageNumberInDocument(this.getSecondaryLabel(), 0) + 1;
                }
                sc.setCurrentMatchIndex(range.first - 1);

            }
            else
            {
                range.last = sc.getCurrentMatchIndex();
            }
        }
        return range;
    }

    private void searchRange(PdfDecoderServer decoderServer, PdfPageData data, SearchController sc,
            DocumentViewerData viewerData, String[] seek, int mode, PageRange rang, ResultSink sink)
    {
        // Bounds are inclusive; when first is greater than last, no page is searched.
        for (int k = rang.first; k <= rang.last; k++)
        {
            searchPage(decoderServer, data, sc, viewerData, seek, mode, k, sink);
        }
    }

    @SneakyThrows
    private void searchPage(PdfDecoderServer decoderServer, PdfPageData data, SearchController sc,
            DocumentViewerData viewerData, String[] seek, int mode, int k, ResultSink sink)
    {
        decoderServer.decodePage(k);
        decoderServer.waitForDecodingToFinish();

        final PdfGroupingAlgorithms groupingObject = decoderServer.getGroupingObject();
        float[] greyHighlight = null;
        // A findText failure is logged and treated as no hits on this page, so the search goes on.
        try
        {
            greyHighlight = groupingObject.findText(seek, mode);
        }
        catch (Exception e)
        {
            log.error("Error during search", e);
        }
        // Checked after every page, so a cancel from the progress dialog or a thread interrupt
        // stops the search within one page decode.
        if (ProgressBarDialog.isCancelled() || Thread.currentThread().isInterrupted())
        {
            throw new InterruptedException();
        }
        if (greyHighlight != null && greyHighlight.length > 0)
        {
            // Maps the 1-based page k to the viewer's numbering: an absolute page number for
            // agenda documents, otherwise getPageNumberInDocument with the 0-based index k - 1.
            final int pageNumber = viewerData.isAgendaDocument() ? viewerData.getAbsolutePageNumber(k)
                    : viewerData.getPageNumberInDocument(this.getSecondaryLabel(), k - 1);
            sc.addHighlightRects(greyHighlight, data, pageNumber, k, sink);
        }
    }
}
