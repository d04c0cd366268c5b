package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.AgendaType;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.b.annotation.AnnotationMarker;
import com.tortaro.anywherepad.b.annotation.PostItController;
import com.tortaro.anywherepad.b.annotation.PostItGeometry;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.PostItViewManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelTabBar;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.annotation.colorpicker.TitledComposite;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.annotation.PrivacyException;
import com.tortaro.anywherepad.ui.annotation.render.DaoFactory;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.postit.IndexedItem;
import com.tortaro.anywherepad.ui.postit.layout.GeometryUtils;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.search.core.AnnotationGroup;
import com.tortaro.search.core.SectionedText;
import com.tortaro.actionitem.ui2.AgendaActionItemDialog;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pad.page.index.Page;
import com.tortaro.pad.page.ref.PageRef;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationListPanel extends SidePanelTabBar implements CodedListener {
    
    private static final Logger logger = LoggerFactory.getLogger(AnnotationListPanel.class);
    
    /**
     * Used for the bar that shows the empty-list message. Headings use expandedHeight.
     */
    private static final int collapsedHeight = Theme.dropdownNotesHeight;
    private static final int expandedHeight = Theme.buttonHeight;
    private static final int leftMargin = Messages.getIntValue("notes_list_menu_item.info_cell.left_margin");
    /**
     * Guards pendingAction, which the UI thread and the worker both read and replace.
     */
    private final Object lock = new Object();
    /**
     * A single worker runs click actions one at a time in submit order. A newly submitted action
     * waits until the one before it has ended or been cancelled.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Post It Opener"));
    private Future<?> pendingAction;
    
    private final ViewComponents viewer;

    /**
     * Indexed items by file number; reset on every populate.
     */
    private Map<Integer,IndexedItem<?>> itemsByFileNo;
    
    /**
     * The last heading bar we've created. If the next item has the same heading,
     * we do not add the duplicate heading for that item.
     */
    private String lastHeading = "";
    
    /**
     * When set, the next call of updateFigure adds no divider.
     */
    private boolean skipNextFigureUpdate;
    
    /**
     * Loads the annotations shown in the list.
     */
    private final AnnotationQueryService dataProvider;
    
    /**
     * Agenda sections of the list; cleared on every populate.
     */
    private final List<AgendaSection> sections = new ArrayList<AgendaSection>();
    
    /**
     * Whether the annotation list has finished loading.
     */
    private boolean ready = true;

    /**
     * The marker of each listed annotation. It is looked up to open the annotation
     * when the annotation gets selected.
     */
    private final Map<Annotation, AnnotationMarker> annotationsByItem;
    
    /**
     * Creates the panel. Registers itself for various events.
     * @param parent the container.
     * @param viewer the viewer components.
     * @param viewData the model.
     * @param dispatcher the event dispatcher.
     */
    public AnnotationListPanel(final Composite parent, final ViewComponents viewer, 
            DocumentViewerData viewData, final EventDispatcher dispatcher) {
        super(parent, viewData, dispatcher);
        this.viewer = viewer;
        annotationsByItem = new HashMap<Annotation, AnnotationMarker>();
        dataProvider = new AnnotationQueryService(viewData);
        registerEvents();
        // Creates itemsByFileNo, which populate clears, so this must run before the first
        // populate.
        initRegion();
        initAddButton();
    }

    /**
     * Registers this panel for various events.
     */
    private void registerEvents() {
        // 1401 opens an agenda item, 1801 selects markers by type
        getEventDispatcher().addListener(this, 1401, 1801);
    }
    
    /**
     * Adds the "Add Action Item" button when the meeting state and the
     * user's role allow it.
     */
    private void initAddButton() {
        // The add button appears only in interactive, writable sessions where the current user's
        // role allows adding action items.
        if (getModel().isInteractive() && !getModel().isReadOnly() &&
            MeetingRoleChecker.canAddActionItems(getModel().getMeeting().getMemberRoles(),
                getModel().getMeeting().getCurrentUser())) {
            createHeader();
            addButton(UiText.AGENDA_ACTION_ITEM_BUTTON_ADD.getText())
                .addSelectionListener(new AddActionItemListener(this));
        }
    }
    
    protected void initRegion() {
        setSelectedIndex(AnnotationListMode.ALL_ANNOTATIONS.getValue());
        itemsByFileNo = new HashMap<Integer, IndexedItem<?>>();
    }
    
    @Override
    public void focusCanvas() {
        // Redraw is suspended so the tab reselection and the focus change repaint once.
        setRedraw(false);
        selectTab(getSelectedIndex());
        super.focusCanvas();
        setRedraw(true);
    }
    
    @Override
    protected void createTabs() {
        addTab(createTab(UiText.ANNOTATION_LIST_ALL_ANNOTATIONS.getText(), 
            AnnotationListMode.ALL_ANNOTATIONS.getValue()));
        addTab(createTab(UiText.ANNOTATION_LIST_MY_ANNOTATIONS.getText(), 
            AnnotationListMode.MY_ANNOTATIONS.getValue()));
        if (!getModel().isPresenting()
            && !getModel().isPrivateMode()
            && !getModel().isWithoutAgenda()) {
            addTab(createTab(UiText.NOTES_LIST_ACTION_ITEM.getText(), 
                AnnotationListMode.ACTION_ITEMS.getValue()));
        }
   }

    @Override
    protected void onTabSelected(TitledComposite selectedTab) {
        // Every tab switch rebuilds the whole list from the data provider.
        refreshContents();
    }
    
    @SuppressWarnings("PMD.NPathComplexity")
    @Override
    protected void populate(final Panel panel) {
        // ready stays false until the list is complete. If any step below throws, it stays false.
        ready = false;
        itemsByFileNo.clear();
        lastHeading = "";
        sections.clear();
        DocumentViewerData model = getModel();
        
        // The first updateFigure call after this point adds no divider, so the list does not start
        // with a line.
        skipNextFigureUpdate = true;
        List<String> itemIds = new ArrayList<String>();
        List<Annotation> items = new ArrayList<Annotation>();
        // The selected index maps to a mode through the tab values 0, 1 and 2.
        AnnotationListMode mode = AnnotationListMode.fromValue(getSelectedIndex());
        
        setHighlightPending(mode == AnnotationListMode.ACTION_ITEMS);

        for (Page page : dataProvider.getDocumentsWithPostIts(mode.isMyAnnotations())) {
            // Pages without loaded content contribute no post-its.
            if (page != null && page.getContent() != null) {
                PostItManager postItManager = page.getContent().getPageDao();
                
                PostItController controller = new PostItController(model, postItManager);
                controller.addItems(postItManager.copyItems());
                
                addPostItsForFile(new PostItViewManager(
                    model, postItManager.getDocumentId(), postItManager.getFilePageNumber(), 
                    postItManager.getPageNumber(), controller), page, mode, items, itemIds);
            }
        }   
        
        
        // Loaded notes are added before stored ones. Because addAnnotation keeps the first entry
        // per id, the loaded copy wins when both share an id.
        if (mode.isActionItems()) {
            addPostItActionItems(items, itemIds, dataProvider.getLoadedPostItActionItems());
            addPostItActionItems(items, itemIds, dataProvider.getStoredPostItActionItems());
            
            for (AgendaSection section : model.getAgendaItems().values()) {
                for (AgendaItem viewItem : section.getActions()) {
                    AgendaActionItem actionItem = new AgendaActionItem(viewItem);
                    Object marker = null;
                    
                    AgendaType type = viewItem.getVisibility();
                    AnnotationType annotationType;
                    // Carry-forward is tested first, so a visibility that is both carry-forward
                    // and agenda is listed as carry-forward.
                    if (type.isCarryForward()) {
                        annotationType = AnnotationType.CARRY_FORWARD_ACTION_ITEM;
                    } else if (type.isAgendaItem()) {
                        annotationType = AnnotationType.AGENDA_ACTION_ITEM;
                    } else {
                        annotationType = AnnotationType.POST_IT_ACTION_ITEM;
                    }
                    
                    String id = viewItem.getId();
                    // The created time must be a decimal string of a long. Any other value throws
                    // NumberFormatException and ends populate.
                    Author author = new Author(viewItem.getAuthorId(), viewItem.getAuthorName(),
                        Long.parseLong(viewItem.getCreatedTime()));
                    Annotation item = Annotation.newBuilder().setId(id).setType(annotationType)
                        .setAgendaNo(section.getIndex())
                        .setAuthor(author)
                        .setPrivate(false)
                        .setMessage(viewItem.getDescription()).build();
                    addAnnotation(items, itemIds, item, actionItem, id);
                }
            }
        }

        // Freehand, highlight and textbox annotations are listed only on the two annotation tabs.
        if (!mode.isActionItems()) {
            boolean myAnnotations = mode.isMyAnnotations();
            items.addAll(dataProvider.getFreehands(myAnnotations));
            items.addAll(dataProvider.getHighlights(myAnnotations));
            items.addAll(dataProvider.getTextboxes(myAnnotations));
        }

        // Sorting must come before grouping, because groupAnnotations merges only neighbours and
        // addHeading suppresses only repeated adjacent headings.
        Collections.sort(items);
        addAnnotationItems(panel, groupAnnotations(items), mode);
        updateFigure(panel);
        ready = true;
    }
    
    /**
     * Only the first annotation seen for an id is kept, together with its marker. Later items with
     * the same id are dropped entirely.
     */
    private void addAnnotation(List<Annotation> list, List<String> docIds, 
        Annotation item, AnnotationMarker marker, String id) {
        if (docIds.contains(id)) {
            return; 
        }
        
        if (item.getType().isActionItem()) {
            fillEmptyText(item, id);
        }
        
        docIds.add(id);
        list.add(item);
        annotationsByItem.put(item, marker);
    }
    
    private void fillEmptyText(Annotation item, String id) {
        if (item.getAssignees() == null || item.getAssignees().isEmpty() ) {
            Annotation.builderFrom(item).addAssigneesFrom(
                    AssigneeService.getCurrentlyAssignedPeople(getModel().getMeetingId(), id));
        }
    }

    /**
     * Flags the viewer data's pending highlight (of post-it action items) while the action item
     * tab is shown; the viewer data keeps the flag, as AnnotationStateToggle clears it there.
     */
    private void setHighlightPending(boolean pending) {
        getModel().setHighlightPending(pending);
    }

    private void addPostItActionItems(List<Annotation> list, List<String> docIds, 
        List<StickyNote> items) {
        for (StickyNote  note : items) {
            Author author = new Author(note.getAuthorId(), note.getAuthorName(), 
                DateTimeUtil.toEpochMillis(note.getCreatedTime()));
            Annotation item = Annotation.newBuilder().setType(AnnotationType.POST_IT_ACTION_ITEM)
                .setAgendaNo(note.getAgendaNo()).setMessage(note.getMessage())
                .setDoc(note.getDocId())
                .setAuthor(author).build();
            addAnnotation(list, docIds, item, note, note.getId());
        }
    }
    
    /**
     * Adds a heading panel to display the heading text. If the previous displayed item
     * has the same heading, no heading is added.
     * @param panel the panel to add the heading to.
     * @param title the heading to display.
     */
    private void addHeading(final Panel panel, String title) {
        // Agenda documents are listed without headings.
        if (getModel().isAgendaDocument()) {
            return;
        }
        
        // A heading is added only when it differs from the one before it, so each run of
        // same-section items gets one heading.
        if (!StringUtils.equals(title, lastHeading)) {
            addHeadingBar(panel, title, true);
            lastHeading = title;
        }
    }
    
    /**
     * Creates the actual heading panel and adds it.
     * @param panel the panel to which to add the heading.
     * @param title the heading to display.
     * @param expanded whether the heading is expanded.
     */
    private void addHeadingBar(final Panel panel, String title, boolean expanded) {
        // This call adds the divider above the heading, or only clears the skip flag when this is
        // the first figure.
        updateFigure(panel);

        Panel headerPanel = new Panel();
        // An expanded bar is a section heading. A collapsed bar holds the empty-list message.
        headerPanel.setBackgroundColor(expanded ? 
            getAltBackgroundColor() : getSelectedBackgroundColor());
        headerPanel.setLayoutManager(FigureUtils.createGridLayout(1));
        panel.add(headerPanel, FigureUtils.createGridData(SWT.DEFAULT, 
            expanded ? expandedHeight : collapsedHeight, true, false));
        
        Label headerLabel = new Label(SwtUiUtils.flattenNewlines(title));
        Insets margin = new Insets(DisplayScale.scale(3));
        // Only the left inset uses the configured margin. The other sides keep the scaled 3
        // pixels.
        margin.left =  leftMargin;
        headerLabel.setBorder(new MarginBorder(margin));
        headerLabel.setFont(SwtUiUtils.getDefaultFont());
        
        GridData data = FigureUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true);
        data.verticalAlignment = SWT.CENTER;
        data.horizontalAlignment = SWT.LEFT;
        headerPanel.add(headerLabel, data);
    }
    
    /**
     * Submits a Runnable that is run on the UI thread once the viewer has
     * finished loading.
     * @param action the action to run.
     */
    private Future<?> runAfterLoad(final Runnable action) {
        // Marks the post-it handler as loading, then polls every 25 ms until the viewer has no
        // page loading. Only after that is the action handed to the UI thread. A cancel(true)
        // interrupts the sleep and ends the task without running the action.
        return executor.submit(() -> {
            try {
                getModel().getPostItHandler().setLoading(true);
                while (getModel().isLoadingPage()) {
                    Thread.sleep(25);
                }

                SwtUtils.runOnUi(action, false);
            } catch (InterruptedException ignore) {
                // We're being cancelled
            }
        });
    }
    
    /**
     * Creates an action to perform when the item gets selected in the call panel.
     * Different types of notes can be opened in different ways. For action items,
     * the normal agenda editor appears. For post its, the post it is opened on
     * its page.
     * @param item the item for which to create the action.
     */
    @SuppressWarnings("PMD.DataflowAnomalyAnalysis")
    private Runnable createClickAction(final Annotation item) {
        // Stays null for unhandled types, and onItemSelected then submits nothing.
        Runnable result = null;
        final AnnotationType type = item.getType();
        
        if (type.isCarryForwardActionItem() || type.isAgendaActionItem()) {
            result = () -> {
                // The marker stored for agenda and carry-forward entries is the AgendaActionItem,
                // and for post-it entries it is the StickyNote.
                openActionItem((AgendaActionItem) annotationsByItem.get(item));
            };
        } else if (type.isPostItActionItem() || type.isPostIt()) {
            result = () -> {
                openPostIt((StickyNote) annotationsByItem.get(item));
            };
        } else if (type.includes(AnnotationType.FREEHAND) ||
            type.includes(AnnotationType.HIGHLIGHT) || 
            type.includes(AnnotationType.STRIKETHROUGH) || 
            type.includes(AnnotationType.UNDERLINE)) {
            result = () -> {
                // selectPage also returns true for a negative page number, so the zoom update runs
                // even when no page is found.
                if (selectPage(getModel().getPageNumberInDocument
                    (item.getDoc(), item.getDocPageNo()))) {
                    ZoomScale.update(getModel());
                };
            };
        } else if (type.isTextBoxAnnotation()) {
            result = () -> {
                openTextbox(item);
            };
        } else {
            logger.warn("Unhandled annotation type on select on annotation list {}", type);
        }
        
        return result;
    }
    
    
    /**
     * Executed when an annotation is clicked on. First the task currently pending, if any,
     * gets cancelled, then a new task starts.
     * @param item the item that got clicked.
     */
    private void onItemSelected(final Annotation item) {
        // Cancelling with interruption stops a task that is still waiting for the page to load, so
        // only the latest click takes effect.
        synchronized (lock) {
            if (pendingAction != null && !pendingAction.isDone()) {
                logger.info("Previous action is stopped.");
                pendingAction.cancel(true);
            }
            
            Runnable action = createClickAction(item);
            
            if (action != null) {
                pendingAction = runAfterLoad(action);
            }
        }
    }
    
    /**
     * Activates the text box of the specified annotation.
     * @param item the textbox annotation to open.
     */
    private void openTextbox(Annotation item) {
        int pageNo = getModel().getPageNumberInDocument(
            item.getDoc(), item.getDocPageNo());
        
        final TextboxTool tool = viewer.getTextboxTool();

        // Go to the corresponding page.
        selectPage(pageNo); 

        final Point loc = item.getRefLoc();
        final org.eclipse.draw2d.geometry.Point editPoint  = 
            new org.eclipse.draw2d.geometry.Point(loc.x, loc.y);

        editPoint.scale(getModel().getZoom());
        getModel().reveal(getModel().getUiUpdater().getCanvas(), editPoint);

        getEventDispatcher().fireDataChange(2060);
        TextAnnotation textbox = tool.findAnnotation(
            item.getId(), item.getDoc(), item.getDocPageNo());
        // The page has already been changed and revealed when this is thrown.
        if (textbox == null) {
            throw new PrivacyException(
                "Found textbox on annotation list, but the textbox does not exist on the "
                + "annotation pages.");
        }
        tool.clearFocus();
        tool.focusAnnotation(textbox, true);
    }


    /**
     * Opens the agenda item for editing.
     * 
     * @param info the agenda item.
     */
    private void openActionItem(AgendaActionItem info) {
        // The panel is dismissed before the dialog opens.
        dismiss();
        new AgendaActionItemDialog(
         info, getModel()).open();
    }
    

    private void openPostIt(StickyNote item) {
        int pageNo = getModel().getPageNumber(item.getDocId(), item.getDocPageNo(), true);
        // Replaces pendingAction so that a later click can cancel this open. The task queues
        // behind whatever the worker is running.
        synchronized (lock) {
            pendingAction = executor.submit(() -> {
                try {
                    // The note is opened only if the page change was allowed. It waits 300 ms
                    // after the page change first, and an interrupt during that wait skips the
                    // open.
                    if (selectPage(pageNo)) {
                        Thread.sleep(300);
                        getModel().getPostItHandler().openPostIt(item);
                    }
                } catch (InterruptedException ignore) {
                    // We are being cancelled
                }
            });
        }
    }
    
    /**
     * Instructs the viewer to open the specified page.
     * 
     * @param pageNo the page to open.
     * @return false if the page may not be changed.
     */
    private boolean selectPage(int pageNo) {
        // A negative number means the page was not found. Nothing changes, but true is returned so
        // callers go on.
        if (pageNo < 0) {
            return true;
        }
        
        DocumentViewerData m = getModel();

        // A follower asks for the page. If the page is locked, any other page is refused and the
        // lock warning is set.
        if (m.canOpenDocument() && !m.isLeading()) {
            if (m.isPageLocked() && pageNo != m.getCurrentPage()) {
                m.setPageLockWarning(true);
                return false;
            }
            m.requestPage(pageNo);
        }

        // The history records the page being left, so it must be added before setCurrentPage.
        m.addHistory(new PageRef(m, m.getCurrentPage()));
        m.setCurrentPage(pageNo);
        int pageIndex = m.getPageInfo(pageNo).getPageIndex();
        // The leader sets the page index and broadcasts both the index and the page number to the
        // other participants.
        if (m.canOpenDocument() && m.isLeading()) {
            m.setPageIndex(pageIndex);
            m.getServerConnection().sendPageChange(
                pageIndex, pageNo);
        }

        return true;
    }

    /**
     * For each annotation item in the specified list, a panel is created that
     * can show it. These panels are added to the main panel. 
     * @param panel the main panel.
     * @param items the annotation items.
     * @param mode the AnnotationListMode denoting which tab is selected.
     */
    private void addAnnotationItems(final Panel panel, List<Annotation> items, 
        AnnotationListMode mode) {
        // An empty list shows one collapsed bar with a tab-specific message instead of items.
        if (items.isEmpty()) {
            MessageKey text = mode.isActionItems() ? 
                MessageKey.TAB_ACTION_ITEM_EMPTY : MessageKey.TAB_ANNOTATIONS_EMPTY;
            addHeadingBar(panel, text.getText(), false);
            return;
        }
        
        for (final Annotation annotation : items) {
            //don't display annotation without message
            if (StringUtils.isBlank(annotation.getMessage())) {
                continue; 
            }

            if (!getModel().isWithoutAgenda()) {
                AgendaSection section = getModel().getAgendaItems().get(annotation.getAgendaNo());
                if (section != null) {
                    String title = section.getFullDisplayTitle(); 
                    addHeading(panel, title);
                }
            }

            // Every item gets a divider above it, except when it is the very first figure since
            // populate began.
            updateFigure(panel);
            AnnotationListItem item = new AnnotationListItem(annotation, getModel(), 
                !mode.isMyAnnotations()); 
            item.setClickAction(() -> onItemSelected(annotation));
            panel.add(item, itemLayoutData());
        }
    }
    
    /**
     * Adds a divider to the figure, unless skipNextFigureUpdate is set; in that
     * case the flag is reset instead.
     */
    private void updateFigure(Figure figure) {
        // The skip flag holds for exactly one call and is then cleared.
        if (!skipNextFigureUpdate) {
            FigureUtils.addDivider(figure, false, null, false, true);
        } else {
            skipNextFigureUpdate = false;
        }
    }

    /**
     * Provides the layout for a notes panel or an action item panel.
     * @return the layout to use for the current list items.
     */
    private GridData itemLayoutData() {
        GridData result = FigureUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false);
        result.verticalAlignment = SWT.FILL;
        return result;
    }
    
    /**
     * This method groups adjacent freehand, highlight, strikethrough and underline
     * annotations of the same agenda item, file and page together. Other
     * annotations are not grouped.
     * @param list The list of annotations
     * @return the list of grouped annotations
     */
    public List<Annotation> groupAnnotations(List<Annotation> list) {
        // Example, with H for a groupable annotation and T for any other: [H1 p1, T, H2 p1, H3 p2]
        // becomes [H1+H2, T, H3]. Non-groupable items that fall inside a group are placed after
        // the merged group, and the input order is otherwise kept. An empty list gives an empty
        // result.
        List<Annotation> result = new ArrayList<Annotation>();
        if (list.isEmpty()) {
            return result;
        }

        //Annotations that are not grouped, waiting to be added to the result
        List<Annotation> groupedResult = new ArrayList<Annotation>();
        AnnotationBuilder builder = null;
        for (Annotation annotation : list) {
            //If annotation type cannot be grouped, keep it as it is
            if (! isPostItType(annotation)) {
                groupedResult.add(annotation);
                continue;
            }

            // Items waiting in the buffer are placed before the group that starts now.
            if (builder == null) {
                if (!groupedResult.isEmpty()) {
                    result.addAll(groupedResult);
                    groupedResult.clear();
                }

                builder = Annotation.builderFrom(annotation);
                continue;
            }

            //If annotations are not in the same page, do not group them
            if (builder.getAgendaNo() != annotation.getAgendaNo()
                || builder.getFileNo() != annotation.getFileNo()
                || builder.getDocPageNo() != annotation.getDocPageNo()) {
                result.add(builder.build());
                builder = Annotation.builderFrom(annotation);

                if (!groupedResult.isEmpty()) {
                    result.addAll(groupedResult);
                    groupedResult.clear();
                }
                continue;
            }

            builder.mergeFrom(annotation);
        }

        // The open group is added before any trailing non-groupable items.
        if (builder != null) {
            result.add(builder.build());
        }

        if (!groupedResult.isEmpty()) {
            result.addAll(groupedResult);
            groupedResult.clear();
        }
        return result;
    }
    
    /**
     * True for freehand, highlight, strikethrough and underline. These are the only types that
     * groupAnnotations merges.
     */
    private boolean isPostItType(Annotation other) {
        AnnotationType type = other.getType();
        return type.isFreehand() || type.isHighlight() || type.isStrikethrough() 
            || type.isUnderline(); 
    }

    /**
     * Adds the Post Its for the specified file to the lists.
     * @param viewManager the document viewer with the loaded page information.
     * @param page the page of the post its.
     * @param mode the selected tab.
     * @param items the list so far.
     * @param itemIds list of annotation IDs added to the list so far.
     */
    @SuppressWarnings({ "unchecked", "PMD.ConsecutiveLiteralAppends", "PMD.DataflowAnomalyAnalysis" })
    private void addPostItsForFile(PostItViewManager viewManager, Page page,
           AnnotationListMode mode, List<Annotation> items, List<String> itemIds) {
        int agendaNo = agendaIndexOf(page);
        int fileNo = parseFileNo(viewManager);
        String myId = AppContext.getLoginUser().getUserId();
        Annotation item;
        // The page width less the post-it margin is used to place notes that have no stored
        // location.
        int width = page.getWidth() - PostItGeometry.getMargin();
        
        List<AnnotationCluster> clusters = new ArrayList<AnnotationCluster>();
        for (Map.Entry<Point, List<StickyNote>> entry : 
            viewManager.getNotesByLocation().entrySet()) {
            Point key = entry.getKey();
            
            for (StickyNote note : entry.getValue()) {
                // On My Annotations, notes by other authors are skipped. The XOR keeps only
                // action-item notes on the Action Items tab and only plain notes on the other
                // tabs.
                if (mode.isMyAnnotations() && !StringUtils.equals(myId, String.valueOf(note.getAuthorId())) || 
                    mode.isActionItems() ^ note.isActionItem()) {
                    continue;
                }
                
                Point loc = key;
                // A null location key means the note has no stored position, so one is computed
                // from the page width.
                if (loc == null) {
                    loc = PostItGeometry.locationFor(width, page, note);
                }
                
                Author author = new Author(note.getAuthorId(), note.getAuthorName(), 
                    DateTimeUtil.toEpochMillis(note.getCreatedTime()));
                item = Annotation.newBuilder()
                    .setType(note.isActionItem() ? AnnotationType.POST_IT_ACTION_ITEM : AnnotationType.POST_IT)
                    .setDocument(note)
                    .setId(note.getId())
                    .setDoc(viewManager.getDocumentId())
                    .setAgendaNo(agendaNo)
                    .setFileNo(fileNo)
                    .setDocPageNo(viewManager.getFilePageNumber())
                    .setAuthor(author)
                    .setRefLoc(loc)
                    .setPrivate(!note.getSharing().isShared())
                    .setMessage(note.getMessage()).build();
                // Each note starts as its own cluster, with a radius of half the icon size.
                clusters.add(new AnnotationCluster(item, GeometryUtils.SIDE_ICON / 2));
            }
        }

        AnnotationCluster cluster1;
        // When cluster i overlaps a later cluster, it is removed and merged into that cluster, and
        // i is stepped back so the element moved into slot i is checked next. For example, with
        // [A, B, C] where A overlaps C, the list becomes [B, C+A] and B is checked next. Chains of
        // overlaps end up in one cluster, because the merged cluster is checked again when the
        // loop reaches it.
        for (int i = 0; i < clusters.size() - 1; i++) {
            cluster1 = clusters.get(i);
            for (int j = i + 1; j < clusters.size(); j++) {
                AnnotationCluster cluster2 = clusters.get(j);
                if (cluster1.overlaps(cluster2)) {
                    cluster2.merge(clusters.remove(i--));
                    break;
                }
            }
        }
        
        for (AnnotationCluster cluster : clusters) {
            for (Annotation annotation : cluster.buildAnnotations()) {
                addAnnotation(
                    items, itemIds, annotation, 
                    (StickyNote) annotation.getDocument(), annotation.getId());
            }
        }
    }
    
    /**
     * Returns -1 when the meeting has no agenda or the page's agenda id has no section.
     */
    private int agendaIndexOf(Page page) {
        if (getModel().isWithoutAgenda()) {
            return -1;
        }

        AgendaSection section = getModel().getAgendaById(page.getAgendaId()); 
        if (section == null) {
            return -1;
        }
        
        return section.getIndex();
    }
    
    /**
     * Returns -1 when the meeting has no agenda, or when the file number is null or not numeric. A
     * parse failure is logged.
     */
    private int parseFileNo(AnnotationRepository viewManager) {
        if (getModel().isWithoutAgenda()) {
            return -1;
        }

        String fileNo = 
            getModel().getFileInfo(viewManager.getDocument()).getFileNo();
        try {
            return Integer.parseInt(fileNo);
        } catch (Exception e) {
            logger.error(String.format("Failed to parse file no %s", fileNo), e);
            return -1;
        }
    }
    
    public boolean isReady() {
        return ready;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void viewerDataChange(CodedEvent event) {
    	int kind = event.getType();
        Object source = event.getPayload();
        
        if (kind == 1401) {
            openFromEvent((AgendaItem) source);
    	} else if (kind == 1801) {
    		handleSelectionChanges((List<AnnotationGroup>) source);
        }
    }
    
    private void openFromEvent(AgendaItem data) {
    	// A post-it action item opens its note on its page. Every other item opens in the action
    	// item dialog.
    	if (data.getVisibility() == AgendaType.ACTION_ITEM) {
    		StickyNote note = 
    			findPostItForActionItem(data);
    		
    		if (note != null) {
    			openPostIt(note);
    		} else {
    			logger.warn("Unable to open Post It Action item because the related post it for action item " 
    				+ data.getId() + " could not be found.");
    		}
    	} else {
    		openActionItem(new AgendaActionItem(data));
    	}
    }
    
    private StickyNote findPostItForActionItem(AgendaItem data) {
    	int pageIndex = getModel().getPageNumberInDocument(
    	    data.getDocumentId(), Integer.parseInt(data.getPageNo()));
    	PostItManager model = getModel().getPostItHandler().annotationsAt(pageIndex);
    	StickyNote result = model.findNoteById(data.getPostItId());
    	// When no note has the post-it id, the lookup retries with the id linked through the
    	// highlight loaded for that id.
    	if (result == null) {
    	    result = model.findNoteById(ActionItemHelper.loadHighlight(data.getPostItId()).getPostItId());
    	}
    	return result;
    }
    
    /**
     * Jumps to the first note in the flattened list of annotations that match
     * the condition described by matchers. 
     * @param matchers the data source for the condition.
     */
    private void handleSelectionChanges(List<AnnotationGroup> matchers) {
        // A null or empty list does nothing.
        if (matchers == null || matchers.isEmpty()) {
            return;
        }
        
        for (AnnotationGroup matcher : matchers) {
            com.tortaro.search.core.AnnotationType type = matcher.getType();
            
            // Groups are tried in order, and the loop stops at the first one that opens something.
            // The && binds tighter than ||.
            if (com.tortaro.search.core.AnnotationType.AgendaActionItem.equals(type) && jumpToSectionMatch(matcher)
                || type.isAnnotation() && jumpToAnnotationMatch(matcher)) {
                break;
            }
        }
    }
    
    private boolean jumpToSectionMatch(AnnotationGroup matcher) {
        String no = matcher.getItemNo();
        List<SectionedText> keywords = matcher.getKeywords();
        AgendaSection section = getModel().getAgendaById(no);
        
        if (section == null) {
            return false;
        }
        
        // Opens the first action whose description or details contain any keyword term.
        for (AgendaItem item : section.getActions()) {
            if (item == null || 
                !(matchesAnyKeyword(keywords, item.getDescription()) || 
                matchesAnyKeyword(keywords, item.getDetails()))) {
                continue;
            }
            openActionItem(new AgendaActionItem(item));
            return true;
        }
        return false;
    }
    
    /**
     * Finds and opens the first post it that matches the specified keywords
     * on the specified page. Filters out irrelevant notes based on the specified
     * annotation type.
     * 
     * @param matcher the annotation type and keywords.
     * @return true if a matching annotation was found.
     */
    @SuppressWarnings("unchecked")
    private boolean jumpToAnnotationMatch(AnnotationGroup matcher) {
        com.tortaro.search.core.AnnotationType type = matcher.getType();
        String no = matcher.getItemNo();
        List<Page> pages = getModel().getPages(no);
        List<SectionedText> keywords = matcher.getKeywords();
        
        for (Page page : pages) {
            DaoFactory pageDao = page.getContent();
            if (pageDao == null) {
                continue;
            }
            // Notes are searched for action item, private and shared note types. Textboxes are
            // searched for private and shared text types, so a private match checks notes before
            // textboxes on each page.
            if (com.tortaro.search.core.AnnotationType.ActionItem.equals(type) 
                || com.tortaro.search.core.AnnotationType.PrivateAnnotation.equals(type) 
                || com.tortaro.search.core.AnnotationType.SharedStickyNote.equals(type)) {
                StickyNote note = 
                    findPostItMatching(pageDao.getPageDao().copyItems(), keywords);
                if (note != null) {
                    openPostIt(note);
                    return true;
                }
            }
            
            if (com.tortaro.search.core.AnnotationType.PrivateAnnotation.equals(type) 
                || com.tortaro.search.core.AnnotationType.SharedTextAnnotation.equals(type)) {
                TextAnnotation textbox = 
                    findTextboxMatching(pageDao.getTextboxModel().getTextboxes(), keywords);
                if (textbox != null) {
                    openTextboxItem(textbox);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Looks up the first note in the specified list of notes that matches
     * the specified keyword list, or null if no match is found.
     * 
     * @param list the list to search.
     * @param keywords the keywords to search for.
     * @return See description.
     */
    private StickyNote findPostItMatching(
    	List<StickyNote> list, List<SectionedText> keywords) { 
    	for (StickyNote note : list) {
    		if (matchesAnyKeyword(keywords, note.getMessage())) {
    			return note;
    		}
    	}
    	return null;
    }

    private TextAnnotation findTextboxMatching(List<TextAnnotation> list, List<SectionedText> keywords) {
        for (TextAnnotation textbox : list) {
            if (matchesAnyKeyword(keywords, textbox.getText())) {
                return textbox;
            }
        }
        return null;
    }
    
    private void openTextboxItem(final TextAnnotation textbox) {
        int pageNo = getModel().getPageNumberInDocument(textbox.getDocId(), textbox.getDocPageNo());
        final TextboxTool tool = viewer.getTextboxTool();

        // Go to the corresponding page.
        selectPage(pageNo); 

        final Point loc = textbox.getPosition();
        final org.eclipse.draw2d.geometry.Point editPoint  = 
            new org.eclipse.draw2d.geometry.Point(loc.x, loc.y);

        editPoint.scale(getModel().getZoom());
        getModel().reveal(getModel().getUiUpdater().getCanvas(), editPoint);

        getEventDispatcher().fireDataChange(2060);
        tool.clearFocus();
        tool.focusAnnotation(textbox, true);
    }
    
    /**
     * Matching is a case-sensitive substring test. Null or empty text never matches, and an empty
     * term matches any non-empty text.
     */
    private boolean matchesAnyKeyword(List<SectionedText> keywords, String text) {
        if (StringUtils.isEmpty(text)) {
            return false;
        }
        for (SectionedText keyword : keywords) {
            for (String match : keyword.getTerms()) {
                if (text.contains(match)) {
                    return true;
                }
            }
        }
        return false;
    }
}
