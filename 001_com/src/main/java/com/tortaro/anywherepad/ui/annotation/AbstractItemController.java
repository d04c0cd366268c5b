package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.annotation.AnnotationRepositoryBase;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.annotation.text.TextAnnotationDao;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.events2.MeetingEventHandler;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.ui.postit.PostItModalHandler;
import com.tortaro.anywherepad.ui.annotation.render.DaoFactory;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class defining a controller for annotation items (text item, freehand, etc.).
 */
public abstract class AbstractItemController<T extends AnnotationRepository, R extends PrivacyIconRenderer>
        extends AbstractAuthorPresenter {

    private static final Logger logger = LoggerFactory.getLogger(AbstractItemController.class);

    /**
     * Describes the type of content displayed.
     */
    private Class<T> contentType;

    /**
     * List of listeners attached to this controller.
     */
    private List<MeetingEventHandler> listeners = new ArrayList<MeetingEventHandler>();

    /**
     * Constructor.
     *
     * @param controller viewer controller.
     * @param contentType type of content.
     */
    public AbstractItemController(ViewerController controller, Class<T> contentType) {
        super(controller);
        this.contentType = contentType;
    }

    /**
     * Convenience method.
     */
    public int getCurrentIndex() {
        return getSettings().getCurrentPageIndex();
    }

    /**
     * Maps the requested repository class to one accessor of the page's DaoFactory. The match is
     * by exact class equality, so a subclass of one of the four listed types, or any other type,
     * yields null.
     */
    private AnnotationRepository lookupItemOfType(int index, Class<? extends AnnotationRepository> contentType) {
        DaoFactory wrapper = getAgendaItemWrapper(index);
        AnnotationRepositoryBase dao = null;

        if (FreehandTable.class.equals(contentType)) {
            dao = wrapper.getFileDao();
        } else if (HighlightStore.class.equals(contentType)) {
            dao = wrapper.getFolderDao();
        } else if (PostItManager.class.equals(contentType)) {
            dao = wrapper.getPageDao();
        } else if (TextAnnotationDao.class.equals(contentType)) {
            dao = wrapper.getTagDao();
        }

        return dao;
    }

    /**
     * Retrieves the content (model objects such as FreehandTable, TextAnnotationDao, etc.)
     * per agenda item.
     */
    private DaoFactory getAgendaItemWrapper(int index) {
        Page currentPageInfo = getSettings().getPageInfo(index);
        DaoFactory wrapper = currentPageInfo != null ? currentPageInfo.getContent() : null;

        // if the page has no content, use a cached temporary one or create it
        if (wrapper == null) {
            // The cache key joins the document id and the view index; for example document id "D7"
            // at index 3 gives "TEMPD7_3". One temporary factory is reused per page until the page
            // info carries its own content.
            String pageInfoID = "TEMP" + getSettings().getFileId() + "_" + index;
            wrapper = (DaoFactory) getSettings().getPageList().getCache().get(pageInfoID);
            if (wrapper == null) {
                Page pageInfo = getSettings().getPageInfo(index);
                // Without page info the kind stays null and the page index falls back to the view
                // index.
                String kind = null;
                int pageIndex = index;
                if (pageInfo != null) {
                    kind = pageInfo.getPageType();
                    pageIndex = pageInfo.getPageIndex();
                    // The kind is resolved in this order: the page type, then the kind of the
                    // second entry of the agenda section at this index, then the document id.
                    if (StringUtils.isBlank(kind)) {
                        AgendaSection agendaSection = getSettings().getAgendaItemAt(index);
                        try {
                            if (agendaSection != null) {
                                // Any failure here, such as a section with fewer than two entries
                                // or an entry that is not an AgendaItem, is only logged, and the
                                // next fallback applies.
                                kind = ((AgendaItem) agendaSection.getItems().get(1)).getKind();
                            }
                        } catch (Exception e) {
                            logger.warn("Unable to retrieve document id of agenda item " + agendaSection.getHeading(), e);
                        }
                    }
                    if (StringUtils.isBlank(kind)) {
                        kind = getSettings().getDocumentId();
                    }
                }
                wrapper = new DaoFactory(getSettings(), getSettings().getEventBus(), new AnnotationBase(kind, pageIndex, index));
                // Caching the new factory makes later lookups for the same page return this same
                // instance instead of building a fresh one.
                getSettings().getPageList().getCache().put(pageInfoID, wrapper);
            }
        }
        return wrapper;
    }

    public AnnotationRepository getItemOfType(int index, Class<? extends AnnotationRepository> contentType) {
        return lookupItemOfType(index, contentType);
    }

    /**
     * Convenience method to retrieve current item.
     *
     * @return current model item implementation.
     */
    public T getCurrentItem() {
        return getItem(getCurrentIndex());
    }

    /**
     * Convenience method to retrieve current model item.
     *
     * @return current model item.
     */
    public T getItem(int index) {
        // Unchecked cast. The result is null when contentType is not one of the four types known
        // to lookupItemOfType.
        return (T) lookupItemOfType(index, contentType);
    }

    /**
     * Reloads current item.
     *
     * @param isUIThread if true, call is made from UI thread. If false, a new runnable is
     *            created with UI thread.
     */
    public void reloadCurrent(boolean isUIThread) {
        reload(getCurrentIndex(), isUIThread);
    }

    public void reloadItem(int index) {
        reload(index, true);
    }

    /**
     * Reloads given item.
     *
     * @param index item index.
     * @param isUIThread if true, call is made from UI thread. If false, a new runnable is
     *            created with UI thread.
     */
    public void reload(int index, boolean isUIThread) {
        // The page info is looked up when the runnable runs, not when reload is called.
        SwtUtils.runOnUi(() -> getSettings().getPageInfo(index).notifyDisplayChanged(), isUIThread);
    }

    /**
     * Registers the listener with the meeting and remembers it so that {@link #dispose()} can
     * detach it again.
     *
     * @param listener Listener to add.
     */
    public void addListener(MeetingEventHandler listener) {
        // A listener must be both registered and remembered; otherwise dispose would leave it
        // attached to the meeting.
        getSettings().getConnection().addListener(listener);
        listeners.add(listener);
    }

    protected AnnotationVisibility getAccessMode() {
        return getSettings().getDisplayMode();
    }

    /**
     * Detach listeners.
     */
    @Override
    public void dispose() {
        // Only listeners added through addListener are detached. The list is cleared, so a second
        // dispose does nothing.
        for (MeetingEventHandler listener : listeners) {
            getSettings().getConnection().removeListener(listener);
        }
        listeners.clear();
    }

    /**
     * Persists the shared and, if applicable, the private items.
     *
     * @param connection DB connection to persist in (nullable).
     * @param persistAllPages true persists only the shared items of the item at
     *            {@code agendaItemIndex}. false persists shared and private items of the current item.
     * @param agendaItemIndex index of screen target.
     * @param modificationTime timestamp of last modification.
     */
    public void persistItem(Connection connection, boolean persistAllPages, int agendaItemIndex, long modificationTime) {
        // With persistAllPages the private items are never written. Only the current item gets
        // both visibilities, shared first.
        AnnotationRepository item = persistAllPages ? getItem(agendaItemIndex) : getCurrentItem();
        writeItem(connection, (T) item, AnnotationVisibility.SHARED, modificationTime);
        if (!persistAllPages) {
            writeItem(connection, (T) item, AnnotationVisibility.PRIVATE, modificationTime);
        }
    }

    /**
     * Returns the renderer as implemented in subclass.
     */
    public abstract R getPrivacyIconRenderer();

    /**
     * Writes item as implemented in subclass.
     *
     * @param connection DB connection to persist in (nullable).
     * @param item item to persist.
     * @param visibility visibility of the items to save.
     * @param modificationTime timestamp of last modification.
     */
    public abstract void writeItem(Connection connection, T item, AnnotationVisibility visibility, long modificationTime);

    /**
     * Retrieves the post-it handler.
     */
    public PostItModalHandler getPanel() {
        return getModel().getPanel().getPostItHandler();
    }

    /**
     * Erases the given annotation types of the current item within a database connection.
     */
    @Override
    public void apply(AnnotationTypeSet annotationTypeSet) {
        try {
            // Any exception from the erase is logged and swallowed, so callers get no failure
            // signal.
            Database.execute((SqlAction) connection -> eraseItemData(annotationTypeSet, connection));
        } catch (Exception e) {
            logger.error("Error while trying to erase all " + annotationTypeSet, e);
        }
    }

    private void eraseItemData(AnnotationTypeSet annotationTypeSet, Connection connection) {
        // The session's last-active time serves as the modification time. When no current item
        // resolves, nothing is erased.
        long modificationTime = SessionInfo.getCurrent().getLastActive();
        AnnotationRepository currentItem = getCurrentItem();
        if (currentItem != null) {
            currentItem.reloadAll(annotationTypeSet, connection, modificationTime);
        }
    }

}
