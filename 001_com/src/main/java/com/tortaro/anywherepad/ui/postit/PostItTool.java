package com.tortaro.anywherepad.ui.postit;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;
import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.b.annotation.PostItController;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.ui.annotation.AbstractItemController;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationRenderer;
import com.tortaro.anywherepad.ui.resize.MoveTool;
import com.tortaro.anywherepad.ui.postit.layout.GeometryUtils;
import com.tortaro.anywherepad.ui.postit.listener.PostItShowResponseListener;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Item controller for post-it notes, built on PostItManager items; it wires the dragger, layout
 * and resizer to the same viewer data.
 */
public class PostItTool extends AbstractItemController {
    private static final Logger LOG = LoggerFactory.getLogger(PostItTool.class);
    private final MoveTool layout;

    /** Helper class to compute drawing states. */
    private GeometryUtils state = new GeometryUtils();

    /** The dragger. */
    private PostItDragger dragger = new PostItDragger(this);

    /** The rezise helper. */
    private EraserTool resizer = new EraserTool(getSettings(), this);

    /**
     * This class doesn't do much work in the constructor, which is when
     * this object is created. initialize is a centralized place to do
     * all the work we need, including handler registering.
     * 
     * @param record the viewer controller.
     */
    public PostItTool(ViewerController record) {
        super(record, PostItManager.class);
        // Field initializers have already run here, so getDragger() returns the dragger created
        // above.
        this.layout = new MoveTool(getSettings(), getDragger());

        // Registers the show-response listener once, at construction.
        initialize();
    }

    private void initialize() {
        registerHandlers();
    }

    /**
     * A single place to do all the work related to registering handler
     * classes / listener objects.
     */
    private void registerHandlers() {
        addListener(new PostItShowResponseListener(this));
    }

    /**
     * Get the helper class used for drawing.
     * 
     * @return the state.
     */
    public GeometryUtils getDrawingState() {
        return state;
    }

    public DocumentViewerData getViewerData() {
        return getSettings();
    }

    /** The page's store of the given type (see getItemOfType). */
    public <S extends AnnotationRepository> S getStore(int index, Class<S> type) {
        return type.cast(getItemOfType(index, type));
    }

    /** Refreshes the page's display (see reload). */
    public void refreshPage(int index, boolean isUIThread) {
        reload(index, isUIThread);
    }

    /**
     * do nothing.
     */
    @Override
    public void onReload() {
        // do nothing.
    }

    public void persist(Connection connection, PostItManager manager, AnnotationVisibility zone, long now) {
        // Storage is left to the manager, using the caller's connection, zone and timestamp.
        manager.deleteByFilter(connection, zone, now);
    }

    /** Tells the tool a post-it was added: the layer is repainted (see prepare). */
    public void notifyPostItAdded() {
        prepare();
    }

    /** The index of the tool's current page (see getCurrentIndex). */
    public int getPageIndex() {
        return getCurrentIndex();
    }

    @Override
    public void prepare() {
        getPageView().getControl().redraw();
    }

    /**
     * Runs the pending updates of the page's annotation layer at once, as the other controllers do
     * when a page view becomes the active one.
     */
    public void refresh() {
        getState().getAnnotationLayer().getUpdateManager().performUpdate();
    }

    /**
     * @return the dragger
     */
    public PostItDragger getDragger() {
        return dragger;
    }

    /**
     * Get post it layout.
     * 
     * @return layout.
     */
    public MoveTool getLayout() {
        return layout;
    }

    /**
     * @return the resizer
     */
    public EraserTool getResizer() {
        return resizer;
    }

    /**
     * Delete the post it from DB based on the id.
     *
     * @param id the id of post it is deleted
     * @return the page no which the post it is deleted, or -1 if it does not exist
     */
    public int deletePostIt(String id) {
        // The record is looked up by current session, current user and note id together.
        PostIt postIt = new PostIt();
        postIt.setServerId(AppContext.getCurrentSessionName());
        postIt.setCreateBy(Long.valueOf(AppContext.getUserIdValue()));
        postIt.setAnnotationId(id);

        try (Connection conn = Database.getConnection(false)) {
            if (postIt.load(conn)) {
                postIt.deleteByPk(conn);
                conn.commit();
            } else {
                // The new Exception is only there so the log shows the caller's stack.
                LOG.warn(String.format("Post it %s does not exist in db.", id), new Exception());
                return -1;
            }
        } catch (Exception e) {
            // An exception here is logged and not rethrown, and the method returns -1.
            LOG.error("Failed to retrieve record of post it " + id, e);
            return -1;
        }
        // -1 comes from the not-found and error branches; the success path returns the page looked up
        // from the note's document id and page index.
        return getSettings().getPageNumberInDocument(postIt.getDocumentId(), postIt.getPageNo());
    }

    /**
     * Update the privacy of the note linked to the highlight annotation.
     * <p>
     * Refreshes the item after update.
     *
     * @param highlight the highlight annotation
     * @param zone the privacy zone
     */
    public void applyUpdate(HighlightAnnotation highlight, AnnotationVisibility zone) {
        // The current item is expected to be a PostItManager; any other type throws
        // ClassCastException.
        PostItManager managerToSave = (PostItManager) getCurrentItem();

        StickyNote note = managerToSave.findByHighlight(highlight.getId());

        // With no note linked to the highlight, nothing is saved and the view is not reloaded.
        if (note == null) {
            return;
        }

        note.setColorMode(zone);
        managerToSave.save(note);

        // Reload so the view shows the note's new zone.
        reloadCurrent(false);
    }

    /**
     * Get the post it location in PDF coordinate.
     * 
     * @param suggestedPosition the suggested position.
     * @param documentId the document id.
     * @param page the page index.
     * @return the location.
     */
    public Point computeLocation(Point suggestedPosition, String documentId, int page) {
        DocumentViewerData pageInfo = getSettings();
        Page pageData = pageInfo.findPageInfo(documentId, page);
        // Both icon sizes are taken at the current scale, so the result follows zoom.
        Rectangle rect = GeometryUtils.SINGLE.getBounds(pageInfo.getScale());
        Rectangle iconBounds = ConversationRenderer.sideIcon.getBounds(pageInfo.getScale());
        // Bounds already placed on the page's note layer count as collisions when resolving the
        // position.
        PostItManager manager = pageData.getContent().getPageDao();
        PostItController notes = new PostItController(pageInfo, manager);
        notes.merge(manager);
        Set collisions = notes.getStacks().keySet();
        return AnnotationMapper.resolveLabelPosition(
                suggestedPosition, 
                pageData, 
                new Point(rect.width, rect.height), 
                new Point(iconBounds.width, iconBounds.height),
                collisions);
    }

    /**
     * Check whether this controller is applicable for the type.
     *
     * @param actions the actions.
     * @return whether applicable.
     */
    @Override
    public boolean accepts(AnnotationTypeSet actions) {
        // Applicable only when the type set contains actions or notes.
        return actions.containsActionsOrNotes();
    }

    @Override
    public void writeItem(Connection connection, AnnotationRepository aCollection, AnnotationVisibility zone, long now) {
        // The collection is expected to be a PostItManager; any other type throws
        // ClassCastException.
        persist(connection, (PostItManager) aCollection, zone, now);
    }

    @Override
    public PrivacyIconRenderer getPrivacyIconRenderer() {
        // The drawing-state helper is also returned as the privacy icon renderer.
        return getDrawingState();
    }

    /** The renderer of this layer (the post-its' privacy icon renderer), as getPrivacyIconRenderer. */
    public PrivacyIconRenderer getRenderer() {
        return getPrivacyIconRenderer();
    }

    // ---- Used by ui/postit/PostItRefresher.java
    /** The viewer session the tool works in; its note service is the meeting connection. */
    public DocumentViewerData getSession() {
        return getViewerData();
    }

    /** The page region the tool shows: the index of its current page. */
    public int getAppRegion() {
        return getCurrentIndex();
    }
}
