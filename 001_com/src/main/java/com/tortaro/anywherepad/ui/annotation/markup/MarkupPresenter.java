package com.tortaro.anywherepad.ui.annotation.markup;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.ui.postit.PostItModalHandler;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.ui.annotation.AbstractItemController;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.annotation.markup.region.MarkupEventHandler;
import com.tortaro.anywherepad.ui.annotation.render.PointHitTester;
import com.tortaro.anywherepad.ui.document.markup.tools.selection.MarkupSelector;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.ui.selection.commit.EntryDeleter;
import com.tortaro.anywherepad.ui.selection.commit.EntryRemover;
import com.tortaro.anywherepad.ui.selection.commit.ShareEntryHandler;
import com.tortaro.anywherepad.ui.selection.highlight.SelectionRenderer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;

/**
 * Controller of the text markup of the viewer's pages (highlight, underline, strike-through): one
 * HighlightStore per page, the highlight selected for adjusting, and the renderer that draws the
 * selection.
 */
public class MarkupPresenter extends AbstractItemController {

    private final PointHitTester hitTester;
    private final SelectionRenderer renderer;
    private AbstractHighlight selectedNote;
    private final MarkupSelector markupSelector;
    private final MarkupEventHandler markupEventHandler;

    public MarkupPresenter(ViewerController viewer, PointHitTester hitTester) {
        super(viewer, HighlightStore.class);
        this.hitTester = hitTester;
        this.renderer = new SelectionRenderer(this);
        this.markupSelector = new MarkupSelector(this);
        this.markupEventHandler = new MarkupEventHandler(this);
        addListener(new ShareEntryHandler(this));
        addListener(new EntryDeleter(this));
        addListener(new EntryRemover(this));
    }

    public MarkupSelector getMarkupSelector() {
        return markupSelector;
    }

    public MarkupEventHandler getMarkupEventHandler() {
        return markupEventHandler;
    }

    public DocumentViewerData getDocumentSession() {
        return getSettings();
    }

    /** The handler of the highlights' notes: the viewer's post-it handler. */
    public PostItModalHandler getHighlightHandler() {
        return getDocumentSession().getPostItHandler();
    }

    public PointHitTester getHitTester() {
        return hitTester;
    }

    public int getActivePage() {
        return getCurrentIndex();
    }

    public HighlightStore getCurrentStore() {
        return (HighlightStore) getCurrentItem();
    }

    public HighlightStore getAgendaItemWrapper(int pageIndex) {
        return (HighlightStore) getItem(pageIndex);
    }

    /** The highlight store of the page at this index, as getAgendaItemWrapper. */
    public HighlightStore getItemAt(int pageIndex) {
        return getAgendaItemWrapper(pageIndex);
    }

    public void refreshItem(int pageIndex, boolean isUIThread) {
        reload(pageIndex, isUIThread);
    }

    public void refresh(int pageIndex, boolean isUIThread) {
        reload(pageIndex, isUIThread);
    }

    /**
     * Runs the pending updates of the page's annotation layer at once, as the other controllers do
     * when a page view becomes the active one.
     */
    public void refresh() {
        getState().getAnnotationLayer().getUpdateManager().performUpdate();
        // The page just made current: the markup tool gets its store, and a page without a text
        // layout yet is segmented in the background (as the conversation controller's onReload).
        HighlightStore store = getCurrentStore();
        if (store != null) {
            markupEventHandler.getTool().setAnnotations(store);
            if (store.getAccess() == null) {
                markupEventHandler.getTool().segmentPage(getSettings().getPageInfo(getActivePage()));
            }
        }
    }

    /**
     * @return the index of the first page whose store holds a highlight with this id, or -1
     */
    public int findHighlightId(String highlightId) {
        for (int page = 0; page <= getDocumentSession().getLastPageIndex(); page++) {
            HighlightStore store = getAgendaItemWrapper(page);
            if (store == null) {
                continue;
            }
            for (HighlightAnnotation highlight : store.getAnnotations()) {
                if (StringUtils.equals(highlightId, highlight.getId())) {
                    return page;
                }
            }
        }
        return -1;
    }

    public void setSelectedNote(AbstractHighlight note) {
        this.selectedNote = note;
    }

    public AbstractHighlight getSelectedNote() {
        return selectedNote;
    }

    public boolean isNoteSelected() {
        return selectedNote != null;
    }

    /**
     * Only highlights can be selected here.
     */
    public boolean canHandle(Object entity) {
        return entity instanceof AbstractHighlight;
    }

    /**
     * Stores the highlight's new state in the current page's store and redraws the page.
     */
    public void commitAnnotation(HighlightAnnotation highlight, AnnotationVisibility visibility) {
        HighlightStore store = getCurrentStore();
        if (store != null) {
            store.updateItem(highlight);
        }
        reloadCurrent(false);
    }

    @Override
    public void onReload() {
        selectedNote = null;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean accepts(AnnotationTypeSet typeSet) {
        return typeSet.containsTextMarkup();
    }

    /**
     * Removes the store's highlights of the given visibility and author (-1: any author), as the
     * other controllers' writeItem does (TextboxTool: deleteByFilter).
     */
    @Override
    public void writeItem(Connection connection, AnnotationRepository item, AnnotationVisibility visibility,
            long modificationTime) {
        ((HighlightStore) item).deleteByFilter(connection, visibility, modificationTime);
    }

    /**
     * The post-it store of the page this highlight store belongs to (the notes linked to its
     * highlights), as the eraser needs it next to the highlights.
     */
    public com.tortaro.anywherepad.b.annotation.PostItManager findAnnotation(HighlightStore highlights) {
        return (com.tortaro.anywherepad.b.annotation.PostItManager) getItemOfType(highlights.getPageNumber(),
            com.tortaro.anywherepad.b.annotation.PostItManager.class);
    }

    /**
     * Markup of the given style may be erased where the viewer offers its tool: strikethrough and
     * underline are optional tools (their system parameters); highlights always may.
     */
    public boolean canErase(com.tortaro.anywherepad.annotation3.HighlightStyle style) {
        switch (style) {
        case STRIKETHROUGH:
            return getSettings().isToolAvailable(com.tortaro.annotation.state.ToolType.STRIKETHROUGH);
        case UNDERLINE:
            return getSettings().isToolAvailable(com.tortaro.annotation.state.ToolType.UNDERLINE);
        default:
            return true;
        }
    }

    public SelectionRenderer getRenderer() {
        return renderer;
    }

    @Override
    public PrivacyIconRenderer getPrivacyIconRenderer() {
        return renderer;
    }

    // ---- Used by ui/annotation/controller/AnnotationController.java (through
    // DocumentViewerData.getHighlightLayer())

    /**
     * Selects the highlight, or with false unselects it when it is the selected one (another
     * selected highlight stays selected).
     */
    public void setSelected(AbstractHighlight highlight, boolean selected) {
        if (selected) {
            setSelectedNote(highlight);
        } else if (getSelectedNote() == highlight) {
            setSelectedNote(null);
        }
    }
}
