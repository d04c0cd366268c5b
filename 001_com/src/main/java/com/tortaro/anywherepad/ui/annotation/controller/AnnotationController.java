/*
 * Presents the conversation annotations of whichever viewer page is active and routes user and
 * viewer events to them. The constructor builds the conversation tools and registers a
 * ViewerDataChangeListener, which calls back into handleChangeRequest, selectConversation,
 * setActiveConversation and clearPendingConversation. Each lookup goes through getCurrentDocument,
 * so the results follow page switches. Deletion takes one of two paths: resolved annotations are
 * removed from the page store directly, and all others are handed to a logic event. Opening a
 * conversation converts it to a Conversation model and raises a UI event that shows it in the side
 * panel. The draftFlag and pendingConversation fields are state shared with the listener, and most
 * changes end with prepare, which repaints.
 */
package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.events.data.WrapperEventData;
import com.tortaro.anywherepad.event.conversation.ConversationIdEvent;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.event.SidePanelViewEvent;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRecord;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.ui.annotation.menu.ConversationMenu;
import com.tortaro.anywherepad.ui.annotation.AbstractAuthorPresenter;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.finder.ConversationFinder;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.highlight.YellowConversationFactory;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool.AnnotateConversationTool;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool.ConversationEraseTool;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool.HighlightConversationTool;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.ui.annotation.markup.region.SelectionHighlighter;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.resize.MoveTool;
import com.tortaro.anywherepad.ui.editor.view.annotation.handle.ToolHost;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.conversation.changes.ChangeRequest;
import com.tortaro.anywherepad.lists.sidepanel.PanelMode;
import com.tortaro.anywherepad.lists.sidepanel.PanelSettings;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.AnnotationRectangle;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.pad.page.index.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationController extends AbstractAuthorPresenter implements ToolHost {
    private static final Logger logger = LoggerFactory.getLogger( AnnotationController.class );

    private final ConversationRenderer menuController;
    /**
     * Package-private because ViewerDataChangeListener calls buildHighlight on it when a highlight
     * becomes a draft conversation.
     */
    final YellowConversationFactory selectionTool;
    private final ConversationDragController conversationHelper;
    private final ConversationEraseTool deleteTool;
    private final HighlightConversationTool textTool;
    private final AnnotateConversationTool drawTool;

    /**
     * Package-private because the listener installs it through setViewerData(ConversationMenu) on
     * code 300. handleRightClick also shows it for the annotation that was hit.
     */
    final ConversationMenu viewerContext;
    private final MoveTool conversationRenderer;
    /**
     * The highlight whose draft thread is open. The listener sets it on code 2075, and
     * clearPendingConversation unselects it and drops it.
     */
    HighlightAnnotation pendingConversation;

    /**
     * True only while setActiveConversation has handed drawTool an unselected annotation. The
     * listener reads it through isDraftPending to decide whether to clear the selection.
     */
    private boolean draftFlag;

    /**
     * The value returned by getToolType. It stays null until setViewerData(ToolType) is called.
     */
    private ToolType callbackHandler;

    public AnnotationController( final ViewerController viewer ) {
        super( viewer );

        menuController = new ConversationRenderer( viewer.getApp(), this );
        selectionTool = new YellowConversationFactory( viewer );
        conversationHelper = new ConversationDragController( this );
        deleteTool = new ConversationEraseTool( viewer.getApp(), this );
        textTool = new HighlightConversationTool( viewer.getApp(), this );
        drawTool = new AnnotateConversationTool( viewer.getApp(), this );

        viewerContext = new ConversationMenu( this );
        // MoveTool receives conversationHelper, so that drag controller has to be built on an
        // earlier line.
        conversationRenderer = new MoveTool( getSettings(), conversationHelper );

        // Registered only after every field is assigned, because the listener's handlers use
        // viewerContext, selectionTool and drawTool.
        registerViewerListeners();
    }

    /**
     * Listen to the viewer data changes handled by {@link ViewerDataChangeListener}.
     */
    private void registerViewerListeners() {
        // These five codes are exactly the cases handled in
        // ViewerDataChangeListener.viewerDataChange. A code is only delivered if it is added both
        // here and there.
        getSettings()
            .getEventBus()
            .addListener(
                new ViewerDataChangeListener( this ),
                2070,
                2075,
                2080,
                300,
                401 );
    }


    @Override
    public void onReload() {
        // The selection tool is given the active page's annotations on every reload. The page is
        // additionally segmented only when the store reports a null access value.
        final AnnotationManager selectedPage = getCurrentDocument();
        final int pageNumber = selectedPage.getPageNumber();
        selectionTool.setAnnotations( selectedPage );

        if ( selectedPage.getAccess() == null ) {
            final Page current = getSettings().getPageInfo( pageNumber );
            selectionTool.segmentPage( current );
        }
    }


    public AnnotationManager getCurrentDocument() {
        // The chain is re-evaluated on each call, with no caching, so callers always get the store
        // of the page that is active at that moment.
        return getSettings()
            .getPageInfo( getCurrentPageIndex() )
            .getContent()
            .getLinkDao();
    }

    private int getCurrentPageIndex() {
        return getSettings().getActivePageIndex();
    }
    
    @Override
    public SelectionHighlighter getStore() {
        return getSelectionTool().getSelector();
    }


    /**
     * Callers here pass null to clear the selection, for example after an ADD or DELETE change
     * request.
     */
    public void selectConversation( final Annotation selected ) {
        final AnnotationManager store = getCurrentDocument();
        store.setSelected( selected );
    }


    @Override
    public PrivacyItem getCurrent() {
        final AnnotationManager store = getCurrentDocument();
        return store.getSelectedAnnotation();
    }


    @Override
    public void prepare() {
        // Queues a repaint of getState() on the UI thread through RefreshRunnable. Most state
        // changes in this class end with this call.
        SwtUtils.runOnUi( new RefreshRunnable( this ), true );
    }


    public ConversationRenderer getMenuController() {
        return menuController;
    }

    /** The renderer of this layer (the conversation renderer), as getMenuController. */
    public ConversationRenderer getRenderer() {
        return getMenuController();
    }


    @Override
    public void dispose() {
        // no-op
    }


    public boolean hasAnnotationAt( final Point location ) {
        return findAnnotation( location ) != null;
    }


    public Annotation findAnnotation( final Point location ) {
        // ConversationSelector picks the lowest annotation in natural order among the hits.
        // hasAnnotationAt treats a null result as "nothing here".
        return new ConversationFinder( getSettings(), getCurrentDocument() )
            .findConversation(
                location,
                new ConversationSelector( this ) );
    }


    private List<Annotation> findAnnotationsAt( final Point location ) {
        // The callback filters out hidden annotations, so deleteAt never sees or deletes an
        // invisible one.
        return new ConversationFinder( getSettings(), getCurrentDocument() )
            .findConversation(
                location,
                list -> {
                    final List<Annotation> visible = new ArrayList<>();
                    for ( final Annotation next : list ) {
                        if ( next.isVisible() ) {
                            visible.add( next );
                        }
                    }
                    return visible;
                } );
    }


    public Annotation findAnnotationContaining( final Point location ) {
        final AnnotationManager store = getCurrentDocument();

        // Groups are scanned in the order their map iterates, and the first annotation whose shape
        // contains the point wins. Unlike findAnnotation, there is no visibility filter and no
        // sorting.
        for ( final List<Annotation> details : store.getGroups().values() ) {
            for ( final Annotation detail : details ) {
                if ( detail.containsPoint( location ) ) {
                    return detail;
                }
            }
        }
        return null;
    }


    public void deleteAt( final Point location ) {
        // A null list or an empty list leaves everything unchanged.
        final List<Annotation> conversations = findAnnotationsAt( location );
        if ( conversations == null ) {
            return;
        }
        // A single hit gets its own confirmation through deselectConversation. With several hits,
        // one dialog covers them all, and each is then deleted with confirm set to false. For
        // example, three stacked hits produce one prompt and three deletions.
        if ( conversations.size() == 1 ) {
            deselectConversation( conversations.get( 0 ) );

        } else if ( conversations.size() > 1 ) {
            if ( !ConversationSessions.confirmDeleteDialog( true, true ) ) {
                return;
            }
            for ( final Annotation conversation : conversations ) {
                deleteAnnotation( conversation, false );
            }
        }
    }


    
    /**
     * Deletes the annotation after the user confirms it. The selection is not touched here.
     */
    public void deselectConversation( final Annotation conversation ) {
        deleteAnnotation( conversation, true );
    }


    
    public void deleteAnnotation( final Annotation conversation, final boolean confirm ) {
        deleteAnnotation( conversation, confirm, null );
    }


    
    /**
     * A null or hidden annotation returns silently, and the callback is never called. When confirm
     * is set, the dialog is told whether the annotation is positioned, and declining it skips the
     * deletion together with the callback.
     */
    public void deleteAnnotation( final Annotation conversation, final boolean confirm, final ConversationDeleteCallback callback ) {
        if ( conversation == null || !conversation.isVisible() ) {
            return;
        }
        boolean doit = true;
        if ( confirm ) {
            doit = ConversationSessions.confirmDeleteDialog( conversation.isPositioned(), false );
        }
        if ( doit ) {
            deleteAnnotation( conversation, callback );
        }
    }


    /**
     * Resolved annotations are deleted locally, and the callback, when present, is answered
     * synchronously. All others are deleted through a logic event that carries the id and the
     * callback, so the outcome is reported wherever that event is handled.
     */
    void deleteAnnotation( final Annotation conversation, final ConversationDeleteCallback callback ) {
        if ( conversation.isResolved() ) {
            final boolean success = deleteDraftConversation( conversation );
            if ( callback != null ) {
                if ( success ) {
                    callback.onSuccess( null );
                } else {
                    callback.onError(
                        new RuntimeException(
                            "Failed to delete draft conversation " + conversation.getTitle() ) );
                }
            }
        } else {
            Application.raiseEvent( Events
                .newLogicEvent(
                    ConversationEvent.PROCESS_DELETE_CONVERSATION_ANNOTATION,
                    new ConversationDeleteEventData( conversation.getAnnotationId(), callback ),
                    null )
                .build() );
        }
    }


    /**
     * The annotation is removed from the active page's store, a repaint is queued, and a reload
     * from the database is requested even when removal failed. The store's removal result is what
     * gets returned.
     */
    private boolean deleteDraftConversation( final Annotation conversation ) {
        final AnnotationManager store = getCurrentDocument();
        final boolean result = store.deleteAnnotation( conversation );
        prepare();

        final EventData payLoad = new EventData();
        Application.raiseEvent( Events
        			.newDatabaseEvent( ConversationEvent.RETRIEVE_CONVERSATIONS_FROM_DB, payLoad )
                    .build() );
        return result;
    }


    void handleChangeRequest( final ChangeRequest dataRequest ) {
        final AnnotationManager store = getCurrentDocument();
        final Annotation selectedConversation = store.getSelectedAnnotation();
        // ADD keeps the selected annotation, if one exists, then clears both the selection and the
        // pending highlight. DELETE resolves the conversation by id on the active page. Any other
        // operation is ignored.
        switch ( dataRequest.getOperation() ) {
        case ADD:
            if ( selectedConversation != null ) {
                store.storeAnnotation( selectedConversation );
            }
            selectConversation( null );
            clearPendingConversation();
            break;

        case DELETE:
            final Conversation deleted = dataRequest.getConversation();
            final Annotation resolved = store.findById( deleted.getConversationId() );
            // The conversation is not on this page. An active one is erased from the conversation
            // store for the login user and then reloaded, while an inactive one only loses the
            // selection.
            if ( resolved == null ) {
                if ( deleted.isActive() ) {
                    logger.info( "Deleting draft conversation on a previous version " + deleted.getConversationId() );
                    final User author = AppContext.getLoginUser();
                    ConversationStore.eraseConversationData(
                        deleted.getConversationId(),
                        author.getServerId(),
                        Long.valueOf( Long.parseLong( author.getUserId() ) ) );

                    final EventData payLoad = new EventData();
                    Application.raiseEvent( Events
                        .newDatabaseEvent( ConversationEvent.RETRIEVE_CONVERSATIONS_FROM_DB, payLoad )
                        .build() );
                }
            } else if ( resolved.isResolved() ) {
                deleteAnnotation( resolved, null );
            }
            selectConversation( null );
            break;

        default:
            break;
        }
    }


    /**
     * This is a no-op when nothing is pending. Otherwise the highlight is unselected on the
     * highlight layer before the reference is dropped.
     */
    final void clearPendingConversation() {
        if ( pendingConversation != null ) {
            getModel()
                .getApp()
                .getHighlightLayer()
                .setSelected( pendingConversation, false );
            pendingConversation = null;
        }
    }

    public void saveDraftConversation( final Annotation annotation ) {
        // The save happens asynchronously through a database event that wraps the annotation.
        Application.raiseEvent( Events
            .newDatabaseEvent(
                ConversationEvent.SAVE_DRAFT_CONVERSATION_TO_DB,
                new WrapperEventData( annotation ) )
            .build() );
    }


    
    public Conversation toDraftConversation( final Annotation annotation ) {
        return toConversationModel( annotation );
    }


    /**
     * Builds a DRAFT Conversation that shares the annotation's id, page, document and color, with
     * the color stored as a string. A positioned annotation contributes rectangles made from all
     * its items. Any other annotation contributes one rectangle from its X and Y location with two
     * zeros, so a point at (40, 75) gives the arguments (40, 75, 0, 0).
     */
    private Conversation toConversationModel( final Annotation annotation ) {
        final Conversation draft = new Conversation( DraftState.DRAFT );
        draft.setConversationId( annotation.getAnnotationId() );
        draft.setPageNo( annotation.getPageNo() );
        draft.setDocId( annotation.getDocumentId() );
        draft.setColor( String.valueOf( annotation.getColor() ) );
        if ( annotation.isPositioned() ) {
            draft.setAnnotations( ConversationSessions.toAnnotationRectangles( annotation.getAllItems() ) );
        } else {
            draft.setAnnotations( Collections.singletonList( new AnnotationRectangle(
                annotation.getLocationX(), annotation.getLocationY(),
                0, 0 ) ) );
        }
        return draft;
    }


    /** Shows the conversation with the given id (see openConversationById). */
    public void setTitle( final String conversationId ) {
        openConversationById( conversationId );
    }

    /**
     * Known conversations are marked read and then shown as a thread, while an unknown id is only
     * logged.
     */
    public void openConversationById( final String conversationId ) {
        final Conversation conversation =
            ConversationManager.getInstance().getOverview().getConversation( conversationId );
        if ( conversation != null ) {
            markMemosRead( conversation );
            showConversationThread( conversation );
        } else {
            logger.warn( String.format( "Unable to open conversation '%s'", conversationId ) );
        }

    }


    /**
     * Shows a draft conversation in the side panel's thread view, as the thread and member
     * presenters do; the side panel opens itself when it is closed (ListsSidePanel.showConversation).
     */
    public void showConversation( final Conversation conversation ) {
        Application.raiseEvent( Events
            .newUIEvent(
                ConversationEvent.DISPLAY_CONVERSATION_THREAD,
                new SidePanelViewEvent( conversation, SidePanelView.fromPanelState( getSettings().getFileSource() ) ),
                IModel.class )
            .build() );
    }


    /**
     * Shows the overview conversation with the given id as showConversation does; an unknown id is
     * only logged, as in openConversationById.
     */
    public void showConversationById( final String conversationId ) {
        final Conversation conversation =
            ConversationManager.getInstance().getOverview().getConversation( conversationId );
        if ( conversation != null ) {
            showConversation( conversation );
        } else {
            logger.warn( String.format( "Unable to open conversation '%s'", conversationId ) );
        }
    }


    public void showConversationThread( final Conversation conversation ) {
        final PanelSettings settings = getSettings().getPanelSettings();
        // If the side panel is already open on this conversation's thread tab, the method returns
        // before raising any event or reloading members.
        if ( getSettings().isSidePanelOpen() &&
            PanelMode.CONVERSATION_THREAD.equals( settings.getTab() ) &&
            StringUtils.equals( ( (Conversation) settings.getState() ).getConversationId(), conversation.getConversationId() ) ) {
            return;
        }
        // For active conversations, the stored record supplies the subject from its VISIBILITY
        // column, the subtitle, and the members taken from memos up to the record's latest memo
        // number. When the visibility is private, those members are replaced by all participants.
        if ( conversation.isActive() ) {
            final String conversationId = conversation.getConversationId();
            final ConversationRecord draft = ConversationStore.retrieveConversation( conversationId );
            if ( draft != null ) {
                conversation.setSubject( draft.getString( "VISIBILITY" ) );
                conversation.setSubtitle( draft.getSubtitle() );
                final User author = AppContext.getLoginUser();
                final String serverId = author.getServerId();
                final String userId = author.getUserId();
                conversation.setMembers( ConversationStore.retrieveMemo( conversationId, draft.getLong( "LATEST_MEMO_NUMBER" ).intValue() ) );
                if ( StringUtils.equals( ConversationVisibility.private_visibility.rpcValue, conversation.getSubject() ) ) {
                    conversation.setMembers( ConversationStore.retrieveAllParticipants( conversationId, ConversationManager
                        .getInstance()
                        .getSubscriptionParams(), serverId, userId, draft.getOwnerId() ) );
                }
            }
        }
        Application.raiseEvent( Events
            .newUIEvent(
                ConversationEvent.DISPLAY_CONVERSATION_THREAD,
                new SidePanelViewEvent( conversation, SidePanelView.fromPanelState( getSettings().getFileSource() ) ),
                IModel.class )
            .build() );
        // The panel is marked open after the event is raised, which is what the early-return check
        // above tests on later calls.
        getSettings().setSidePanelOpen( true );
    }


    private void markMemosRead( final Conversation conversation ) {
        // The read marking is asynchronous; only the conversation id is sent in a logic event.
        Application.raiseEvent( Events
            .newLogicEvent(
                ConversationEvent.SEND_MARK_MEMOS_READ,
                new ConversationIdEvent( conversation.getConversationId() ),
                IModel.class )
            .build() );
    }


    /**
     * Returns true when the press starts a move, so the caller can treat the event as consumed.
     * Hidden hits return false, and the move task itself runs on the UI thread.
     */
    public boolean startMoveAt( final MouseEventWrapper event ) {
        final Annotation hit = findAnnotationContaining( event.getSwtLocation() );
        if ( hit != null ) {
            if ( hit.isVisible() ) {
                SwtUtils.runOnUi( new ConversationMoveTask( this, hit ), false );
                return true;
            }
        }
        return false;
    }


    /**
     * Shows the conversation menu for the conversation under a right click.
     * @return true when a conversation was hit and its menu shown.
     */
    public boolean handleRightClick( final MouseEventWrapper event ) {
        final Annotation hit = findAnnotation( event.getSwtLocation() );
        if ( hit == null ) {
            return false;
        }
        viewerContext.setConversation( hit );
        viewerContext.show();
        return true;
    }


    /**
     * Hands a conversation that is not selected yet to the annotate tool, or clears the tool otherwise.
     * @param selection the conversation to annotate, may be <code>null</code>.
     */
    public void setActiveConversation( final Annotation selection ) {
        // For example, an unselected annotation sets draftFlag to true and goes to drawTool. Null,
        // or an annotation that is already selected, sets it to false and clears the tool.
        if ( selection != null && !selection.isSelected() ) {
            draftFlag = true;
            drawTool.onConversationAnnotated( selection );
        } else {
            draftFlag = false;
            drawTool.onConversationAnnotated( null );
        }
    }


    @Override
    public void setCurrent( final PrivacyItem model ) {
        // The cast throws ClassCastException for a PrivacyItem that is not an Annotation. The same
        // applies in setSelected.
        setActiveConversation( (Annotation) model );
    }


    @Override
    public void setSelected( final PrivacyItem model ) {
        selectConversation( (Annotation) model );
    }


    @Override
    public void apply( final AnnotationTypeSet selected ) {
        // Erases every annotation on the active page whose type is in the selected set, using
        // ConversationDeleter.
        new ConversationDeleter( getCurrentDocument().getAnnotations(), this, selected ).deleteAll();
    }


    @Override
    public boolean accepts( final AnnotationTypeSet type ) {
        // This tool takes part in erasing whenever the set contains either conversations or text
        // markup.
        return type.containsConversations() || type.containsTextMarkup();
    }


    @Override
    public ToolType getToolType() {
        return callbackHandler;
    }


    public void setViewerData( final ToolType viewerData ) {
        callbackHandler = viewerData;
    }

    /**
     * The conversation menu installed as the viewer data when the viewer data is reset (event 300,
     * ViewerDataChangeListener).
     */
    private ConversationMenu viewerDataMenu;

    /**
     * Overload resolution picks this method over the ToolType one when the argument's type is
     * ConversationMenu, as it is in the listener's call on code 300.
     */
    public void setViewerData( final ConversationMenu menu ) {
        viewerDataMenu = menu;
    }


    public boolean isDraftPending() {
        return draftFlag;
    }

    /** The handle tool acts only while a conversation is handed to it (draftFlag). */
    @Override
    public boolean isReady() {
        return isDraftPending();
    }

    @Override
    public void refresh() {
        // The page view just made current (ViewerController.activate): the selection tool is given
        // that page (onReload), then the canvas is redrawn.
        reload();
        prepare();
    }


    public YellowConversationFactory getSelectionTool() {
        return selectionTool;
    }

    /** The factory of conversation annotations (see getSelectionTool). */
    public YellowConversationFactory getConversationFactory() {
        return getSelectionTool();
    }

    /** A draft conversation on the annotation (see toDraftConversation). */
    public Conversation createConversation(final Annotation annotation) {
        return toDraftConversation(annotation);
    }


    public ConversationDragController getDrawTool() {
        return conversationHelper;
    }


    public MoveTool getConversationRenderer() {
        return conversationRenderer;
    }


    public ConversationEraseTool getDeleteTool() {
        return deleteTool;
    }


    public AnnotateConversationTool getTextTool() {
        return drawTool;
    }


    public HighlightConversationTool getHelper() {
        return textTool;
    }


    
    public boolean hasEditableAnnotation() {
        final AnnotationManager store = getCurrentDocument();
        // True as soon as any annotation on the active page is positioned. An empty page returns
        // false.
        for ( final Annotation candidate : store.getAnnotations() ) {
            if ( candidate.isPositioned() ) {
                return true;
            }
        }
        return false;
    }

}
