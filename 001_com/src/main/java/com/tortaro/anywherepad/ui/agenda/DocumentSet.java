/*
 * Assembles an agenda's page sequence. A layout chosen from the file source supplies the leading
 * cover pages, and the pages of each agenda item's document follow in section order. The
 * constructor creates the layout, opens all documents (a bulk key lookup in the database, then
 * parallel opening), counts pages, binds the metadata to the layout and requests every page
 * element once. getPageCount caches the total and records each section's start page. createElement
 * and findPageIndices walk the sections in that same order to map a global page index to a
 * document page. modified records document additions until consumeModified reads and resets it.
 */
package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.ui.pdfcache.DecoderPool;
import com.tortaro.anywherepad.utils.PasswordRetriever;

import java.security.Key;
import java.security.PrivateKey;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DocumentSet<T extends Document2> extends ElementCache {

    private static final Logger LOG = LoggerFactory.getLogger(DocumentSet.class);

    private final DecoderPool storage;
    /**
     * LinkedHashMap keeps the ids in the order they were first put, which getVisibleIds and
     * getFooter iterate in.
     */
    private Map<String, T> documents;
    private String id;
    private String name;
    /**
     * Null means not counted yet; getPageCount fills it and recountPages clears it.
     */
    private Integer totalPages;
    private MeetingSchedule metadata;
    private boolean modified;
    protected PageLayout loader;
    protected FileSource keyType;

    public DocumentSet(String id, String[] fileIds, ExportOptions[] fileKeys, MeetingSchedule metadata, DecoderPool storage) {
        // Uses an empty name and the LOCAL file source.
        this(id, "", fileIds, fileKeys, metadata, FileSource.LOCAL, storage);
    }

    public DocumentSet(String id, String name, String[] fileIds, ExportOptions[] fileKeys, MeetingSchedule metadata,
                       FileSource type, DecoderPool storage) {
        this.id = id;
        this.name = name;
        this.metadata = metadata;
        this.keyType = type;
        this.storage = storage;

        // createLoader reads keyType, so it must run after keyType is assigned; reload and the
        // page loop below both need the loader.
        loader = createLoader(metadata);

        documents = new LinkedHashMap<>();
        modified = false;
        openDocuments(fileIds, fileKeys);
        reload();
        metadata.setCount(loader.getPageCount());

        // getPageCount was already cached by reload; each page index is requested once so every
        // page element is created during construction.
        int N = getPageCount();
        for (int i = 0; i < N; i++) {
            getElement(i);
        }
    }

    /**
     * The checks run in order and the first match wins: review, resolution, help, then the agenda
     * cover painter for any other source.
     */
    private PageLayout createLoader(MeetingSchedule metadata) {

        PageLayout layout;
        if (keyType.isReview()) {
            layout = new ReviewSummaryLayout(metadata);
        } else if (keyType.isResolution()) {
            layout = new BlankPageLayout(metadata);
        } else if (keyType.isHelp()) {
            layout = new CommentLayout(metadata);
        } else {
            layout = new AgendaCoverPainter(metadata);
        }
        return layout;
    }

    protected void openDocuments(String[] docIds, ExportOptions[] fileKeys) {

        // An empty id array leaves the map untouched and queries no keys.
        if (docIds.length == 0) {
            LOG.info("No documents to init.");
            return;
        }
        long time = System.currentTimeMillis();

        // Putting every id first fixes the map order to docIds order; the parallel puts below only
        // replace values of existing keys, which does not change a LinkedHashMap's order.
        for (String fid : docIds) {
            documents.put(fid, null);
        }

        Map<String, String> keys = new HashMap<>();
        LOG.info("Retrieving file keys in bulk.");
        // One private key is fetched and shared by every openDocument call.
        PrivateKey sk = PasswordRetriever.getCurrentPrivateKey();
        try (Connection connection = Database.getConnection(true)) {
            for (String id : docIds) {
                LOG.info("Retrieving file key for document id {} ...", id);
                com.tortaro.anywherepad.dao.tables.Document2 doc = new com.tortaro.anywherepad.dao.tables.Document2(id);
                doc.setRetrieveFields("FILE_KEY");
                // An id with no database row gets no entry, so openDocument receives a null key
                // for it.
                if (doc.exists(connection)) {
                    doc.retrieveByPk(connection);
                    String key = doc.getStringValue("FILE_KEY");
                    keys.put(id, key);
                }
            }
        } catch (SQLException e) {
            // A database failure aborts construction with an unchecked exception.
            throw new RuntimeException("Error retrieving passwords.", e);
        }
        LOG.info("Done retrieving file keys. Opening files...");

        // docIds and fileKeys are paired by index, so fileKeys must be at least as long as docIds.
        IntStream.range(0, docIds.length).parallel().forEach(x -> {
            ExportOptions file = fileKeys[x];
            String fileId = docIds[x];
            LOG.info("Opening file with document id {} ...", fileId);
            documents.put(fileId, openDocument(fileId, file, keys.get(fileId), sk));
            modified = true;
        });
        time = System.currentTimeMillis() - time;
        LOG.info("Time to init documents: " + time);
    }

    protected abstract T createDocument(String fileId, ExportOptions file);

    protected abstract T openDocument(String fileId, ExportOptions file, String fileKey, Key sk);

    @Override
    public String getPrimaryLabel() {
        return name;
    }

    /** The session's label, its name (getPrimaryLabel). */
    public String getSessionLabel() {
        return getPrimaryLabel();
    }

    @Override
    public String getSecondaryLabel() {
        return id;
    }

    public String getFileId() {
        return id;
    }

    public Map<String, T> getDocuments() {
        return documents;
    }

    /**
     * Throws NullPointerException for an id that is absent or mapped to null.
     */
    public int getPageCountOf(String fileId) {
        return documents.get(fileId).getPageCount();
    }

    public MeetingSchedule getMetadata() {
        return metadata;
    }

    @Override
    public int getPageCount() {
        if (totalPages == null) {
            totalPages = loader.getPageCount();
            int pn = 1;
            boolean ok = true;
            for (AgendaSection section : metadata.getItems().values()) {
                int pc = totalPages;
                if (section.getItems().isEmpty()) {
                    section.setPages(0);
                    continue;
                }
                section.setPages(-1);
                for (AgendaItem item : section.getItems()) {
                    Document2 doc = documents.get(item.getKind());
                    try {
                        // A missing document throws here, and the item's position falls back to 1.
                        item.setPosition(doc.getPageCount());
                    } catch (Exception e) {
                        item.setPosition(1);
                    }
                    if (ok && doc != null) {
                        totalPages += doc.getPageCount();
                        continue;
                    }
                    ok = false;
                    totalPages = pc;
                }
                section.setExpanded(ok);
                section.setPages(ok ? pc : -1);
            }
        }
        return totalPages;
    }

    /**
     * Like getPageCount, but it starts from 1 instead of the loader's page count and sets no
     * section pages.
     */
    public int countPages() {
        int pn = 1;
        int pc = 1;
        boolean ok = true;
        for (AgendaSection section : metadata.getItems().values()) {
            int pp = pc;
            if (section.getItems().isEmpty()) {
                continue;
            }
            for (AgendaItem item : section.getItems()) {
                Document2 doc = documents.get(item.getKind());
                try {
                    item.setPosition(doc.getPageCount());
                } catch (Exception e) {
                    item.setPosition(1);
                }
                if (ok && doc != null) {
                    pc += doc.getPageCount();
                    continue;
                }
                ok = false;
                pc = pp;
            }
        }
        return pc;
    }

    /**
     * Must be called after documents or sections change, since getPageCount otherwise returns the
     * stale cached total.
     */
    public int recountPages() {
        totalPages = null;
        return getPageCount();
    }

    /** After an agenda item is added the set is counted again from its first agenda item. */
    public void setActiveAgenda(int index) {
        recountPages();
    }

    public AgendaSection addAgendaItem(int number, String relativePath, String name, String environment, String type,
            boolean visible) {
        return addCoverSection(number, relativePath, name, environment, type, visible);
    }

    private void reload() {
        // The count runs before the metadata is bound, so the sections already hold their start
        // pages when the layout receives them.
        recountPages();
        loader.bindData(metadata);
    }

    @Override
    protected LayoutElement createElement(int pageIndex) {

        if (pageIndex < loader.getPageCount()) {
            return createPage(pageIndex);
        }

        int pageNumber = pageIndex + 1;
        int pn = loader.getPageCount();
        for (AgendaSection section : metadata.getItems().values()) {
            for (AgendaItem item : section.getItems()) {
                Document2 doc = documents.get(item.getKind());
                if (doc != null) {
                    int elementIndex;
                    pn += doc.getPageCount();
                    if (pageNumber > pn) {
                        continue;
                    }
                    elementIndex = pageNumber - (pn - doc.getPageCount()) - 1;
                    return doc.getElement(elementIndex);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Each item whose document equals owner adds its start page plus ordinal, so a document used
     * by several items yields several indices. The walk stops at the first missing document. With
     * 2 cover pages, a 3-page first document and owner second, ordinal 1 gives 6.
     */
    public Integer[] findPageIndices(int ordinal, LayoutContext owner) {
        int pageNumber = loader.getPageCount();
        List<Integer> indices = new ArrayList<>();
        for (AgendaSection section : metadata.getItems().values()) {
            for (AgendaItem item : section.getItems()) {
                Document2 doc = documents.get(item.getKind());
                if (doc == null) {
                    return indices.toArray(new Integer[indices.size()]);
                }
                if (owner.equals(doc)) {
                    int pn = pageNumber + ordinal;
                    indices.add(pn);
                }
                pageNumber += doc.getPageCount();
            }
        }
        return indices.toArray(new Integer[indices.size()]);
    }

    protected LayoutElement createPage(int pageIndex) {
        // Resolution sets get the landscape ResolutionPage; every other source gets a CoverPage;
        // both receive the layout's elements and rows for this index.
        if (keyType.isResolution()) {
            return new ResolutionPage(this, pageIndex, metadata, loader.getScale(), loader.getPage(pageIndex),
                    loader.getElementRow(pageIndex));
        }
        return new CoverPage(this, pageIndex, metadata, loader.getScale(), loader.getPage(pageIndex), loader.getElementRow(pageIndex));
    }

    /**
     * Reads and resets the flag, so a second call right after returns false until another document
     * is added.
     */
    public boolean consumeModified() {
        boolean m = modified;
        modified = false;
        return m;
    }

    /** Whether the bookmark root changed since the last call: as consumeModified (the flag is reset). */
    public boolean isRootChanged() {
        return consumeModified();
    }

    public void addDocument(String fid, ExportOptions file) {
        // An id already present keeps its value, even a null one from openDocuments, and the flag
        // is set only on an actual insert.
        if (!documents.containsKey(fid)) {
            documents.put(fid, createDocument(fid, file));
            modified = true;
        }
    }

    /** Puts the file's content into the set under its id (addDocument: an id already present stays). */
    public void putContent(String fid, ExportOptions file) {
        addDocument(fid, file);
    }

    public AgendaSection addCoverSection(int arranger, String itemKey, String localizedTitle, String canonicalTitle, String summary, boolean enabled) {
        // When enabled, the section gets a cover item with id COVER plus the number, which
        // Document2 classes as special. The section starts collapsed with pages -1, and the cached
        // total does not include it until recountPages runs.
        AgendaSection section = new AgendaSection();
        if (enabled) {
            section.addItem("COVER" + arranger, canonicalTitle + ".pdf", String.valueOf(arranger), "");
        }
        section.setIndex(arranger);
        section.setGroup(itemKey);
        section.setSequence(1);
        section.setTitle(canonicalTitle);
        section.setPages(-1);
        section.setExpanded(false);
        section.addDocumentItem(localizedTitle, summary, enabled ? "1" : "0", "", "Y");
        metadata.addItem(section);
        return section;
    }

    /**
     * Removes the metadata item with this number; the cached page total is not recounted here.
     */
    public void setPageIndex(int id) {
        metadata.removeItem(id);
    }

    /**
     * A file of the agenda entry failed to come in (DocumentViewerData.updateAgendaStatus): the
     * entry that its announcement added (addCoverSection under that number) is taken off again, as
     * setPageIndex does.
     */
    public void updateAgendaStatus(int agendaNo) {
        setPageIndex(agendaNo);
    }

    @Override
    public void clear() {
        // Every document is cleared before the map is emptied, and the decoder pool is disposed
        // last, so the set is not usable afterwards.
        super.clear();
        if (documents != null) {
            for (Document2 doc : documents.values()) {
                doc.clear();
            }
            documents.clear();
        }
        storage.dispose();
    }

    public void reopen() {
        // Builds a fresh layout from the current metadata and recounts pages; page elements built
        // earlier are kept until refreshView.
        loader = createLoader(metadata);
        metadata.setCount(loader.getPageCount());
        reload();
    }

    /**
     * Drops the page elements built so far, so that pages shown after a reopen are built again
     * from the reopened documents (ReviewStatusUpdateTask re-renders them right after).
     */
    public void refreshView() {
        clearCache();
    }

    public List<String> getVisibleIds(boolean addAnnotations) {
        // Ids that are not special are always returned; special ids are returned only when
        // addAnnotations is true, so true yields every id in map order.
        List<String> fileIds = new ArrayList<>();
        for (T doc : documents.values()) {
            if (!Document2.isSpecialId(doc.getSecondaryLabel())) {
                fileIds.add(doc.getSecondaryLabel());
            } else if (addAnnotations) {
                fileIds.add(doc.getSecondaryLabel());
            }
        }
        return fileIds;
    }

    /** The ids of the set's documents (getVisibleIds). */
    public List<String> getDocumentIds(boolean addAnnotations) {
        return getVisibleIds(addAnnotations);
    }

    public int getPageIndex(String fid) {
        return loader.getPageIndex(fid);
    }

    /** The index registered for the document id, -1 when none (getPageIndex). */
    public int indexOf(String documentId) {
        return getPageIndex(documentId);
    }


    @Override
    public OutlineNode getFooter() {

        OutlineNode outline = new OutlineNode("root", null);
        int taskPageNumber = getMetadata().getCount() - 1;

        for (Document2 document : documents.values()) {
            if (!Document2.isSpecialId(document.getSecondaryLabel())) {
                OutlineNode subDocumentOutline = document.getFooter();

                if (subDocumentOutline != null) {
                    subDocumentOutline.setOffset(taskPageNumber);
                    subDocumentOutline.setExpanded(true);
                    outline.addChild(subDocumentOutline);
                }
                taskPageNumber += document.getPageCount();
            } else {
                taskPageNumber += document.getPageCount();
            }
        }

        return outline;
    }

    protected DecoderPool getStorage() {
        return storage;
    }

    public PageLayout getLoader() {
        return loader;
    }
}
