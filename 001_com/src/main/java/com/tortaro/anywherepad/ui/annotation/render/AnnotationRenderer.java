/*
 * Draws every annotation layer of one document page onto a scaled graphics target, delegating each
 * kind to the renderer taken from the viewer panel. Each public method first calls isRenderable,
 * which also stores the page's layer factory in currentPage for the steps that follow. As a
 * result, calls for different pages must not interleave within one method. renderTextBoxes builds
 * the post-it controller kept in pageCache, which renderComments and renderAll read later, so
 * their output depends on the last renderTextBoxes call. renderImage reuses one cached surface to
 * return the freehand layer as an SWT image.
 */
package com.tortaro.anywherepad.ui.annotation.render;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation2.AnnotationCollection;
import com.tortaro.anywherepad.b.annotation.PostItController;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.PostItViewManager;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.labels.AuthorLabelRenderer;
import com.tortaro.anywherepad.ui.labels.ImageAnnotationRenderer;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationRenderer;
import com.tortaro.anywherepad.ui.canvas.cache.AnnotationSurface;
import com.tortaro.anywherepad.ui.canvas.cache.BufferedSurface;
import com.tortaro.anywherepad.ui.canvas.cache.SurfaceCache;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.FreehandLayer;
import com.tortaro.anywherepad.ui.laser.fade.LaserAnnotationRenderer;
import com.tortaro.anywherepad.ui.selection.highlight.SelectionRenderer;
import com.tortaro.anywherepad.ui.signature2.SignatureRenderer;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerLayer;
import com.tortaro.anywherepad.ui.graphics.Painter;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.link.PageView;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

public class AnnotationRenderer {

    private final ViewComponents documentHolder;
    private final MarkerLayer textBoxPanel;
    private final AuthorLabelRenderer textBoxRenderer;
    private final ConversationRenderer conversationPanel;
    private final ImageAnnotationRenderer lineRenderer;
    private final SignatureRenderer conversationRenderer;
    private final SelectionRenderer drawingRenderer;
    private final PrivacyIconRenderer pageSource;
    private final FreehandLayer textRenderer;
    private final LaserAnnotationRenderer laserRenderer;
	/**
	 * Reassigned by every isRenderable call, including calls for hidden pages, and read by the
	 * render step that follows it.
	 */
	private DaoFactory currentPage;
    /**
     * Null until the first renderTextBoxes call; renderComments treats null as having no post-its.
     */
    private PostItController pageCache;
    private final DocumentViewerData context;
    /**
     * Holds a single reusable surface, which obtainCanvas resizes instead of recreating.
     */
    private final SurfaceCache imageCache = new SurfaceCache( 1f );


    public AnnotationRenderer( final DocumentViewerData context, final ViewerController documentView ) {
        this( context,
            documentView.getPanel(),
            documentView.getPanel().getSelectionLayer().getRenderer(),
            documentView.getPanel().getDotLayer().getRenderer(),
            documentView.getPanel().getPrivacyLayer().getRenderer(),
            documentView.getPanel().getLaserLayer().getRenderer(),
            documentView.getPanel().getSignatureLayer().getRenderer(),
            new AuthorLabelRenderer( documentView.getPanel() ),
            new ImageAnnotationRenderer(),
            documentView.getPanel().getConversationLayer().getRenderer(),
            documentView.getPanel().getTextboxTool().getRenderer() );
    }

    /**
     * Package-private so that each renderer can be supplied directly rather than fetched from a
     * ViewerController panel.
     */
    AnnotationRenderer(
        final DocumentViewerData context,
        final ViewComponents documentHolder,
        final SelectionRenderer drawingRenderer,
        final FreehandLayer textRenderer,
        final PrivacyIconRenderer pageSource,
        final LaserAnnotationRenderer laserRenderer,
        final SignatureRenderer conversationRenderer,
        final AuthorLabelRenderer textBoxRenderer,
        final ImageAnnotationRenderer lineRenderer,
        final ConversationRenderer conversationPanel,
        final MarkerLayer textBoxPanel ) {
        this.context = context;
        this.documentHolder = documentHolder;
        this.drawingRenderer = drawingRenderer;
        this.textRenderer = textRenderer;
        this.pageSource = pageSource;
        this.laserRenderer = laserRenderer;
        this.conversationRenderer = conversationRenderer;
        this.textBoxRenderer = textBoxRenderer;
        this.lineRenderer = lineRenderer;
        this.conversationPanel = conversationPanel;
        this.textBoxPanel = textBoxPanel;
    }

    private boolean isRenderable( final PageView document ) {
        final int pageIndex = document.getPageIndex();
        // The assignment happens before the hidden check, so currentPage changes even when false
        // is returned.
        currentPage = document.getDocument().getPage( pageIndex ).getLayers();
        return ( !context.isPageHidden( pageIndex ) && currentPage != null );
    }


    public void renderDrawings( final ScaledDrawGraphics target, final PageView document ) {
        if ( !isRenderable( document ) ) {
            return;
        }
        drawingRenderer.render( currentPage.getFolderDao(), target, document );
    }


    public void renderHighlights( final ScaledDrawGraphics target, final PageView document ) {
        if ( !isRenderable( document ) ) {
            return;
        }
        renderAnnotations( target, document, null );
    }


    public Image renderImage(
        final ScaledDrawGraphics target,
        final PageView document,
        final boolean headless,
        final int width,
        final int height ) {
        if ( !isRenderable( document ) ) {
            // A hidden page, or one without layers, still yields a valid 1x1 blank image rather
            // than null.
            return SwtUiUtils.createBlankImage( SwtUtils.getDisplay(), 1, 1 );
        }
        final AnnotationSurface canvas = obtainCanvas( width, height );
        renderAnnotations( target, document, canvas.getScaled( 1f ) );
        // The cast relies on the cache producing a BufferedSurface. The AWT buffer is flushed once
        // the SWT image has been made.
        final BufferedImage buffer = ( (BufferedSurface) canvas ).getSubImage();
        final Image img = ImageConverter.toSwtImageAndFlush( buffer );
        buffer.flush();
        return img;
    }


    /**
     * Each visible freehand collection is drawn onto the target. When a canvas is given, the
     * matching cached surface is also copied onto it at (0, 0). In print mode that surface comes
     * from the table's zoom cache, and otherwise from the layer's size cache. renderHighlights
     * passes null, so it only draws onto the target.
     */
    private void renderAnnotations( final ScaledDrawGraphics target, final PageView document, final Painter canvas ) {
        final FreehandTable dotDao = currentPage.getFileDao();
        for ( final AnnotationCollection lastAnnotation : dotDao.getCollections() ) {

            if ( !document.isVisible( lastAnnotation.getKey(), lastAnnotation.getId() ) ) {
                continue;
            }
            textRenderer.renderFreehandAnnotations( dotDao, lastAnnotation, target, document );

            final SurfaceCache lastImage =
                ( document.isPrintMode() ? dotDao.getZoom() : textRenderer.getSizeCache() );
            if ( canvas != null && lastImage != null && lastImage.getSurface() != null ) {
                canvas.drawSurface( lastImage.getSurface(), 0, 0 );
            }
        }
    }


    /**
     * The first call creates the surface at the requested size; later calls resize the same
     * surface.
     */
    private AnnotationSurface obtainCanvas( final int width, final int height ) {
        AnnotationSurface canvas = imageCache.getSurface();
        if ( canvas == null ) {
            canvas = imageCache.obtainSurface( width, height );
        } else {
            canvas.setSize( width, height );
        }
        return canvas;
    }


    public void renderTextBoxes( final ScaledDrawGraphics target, final PageView document ) {
        if ( !isRenderable( document ) ) {
            return;
        }
        final PostItManager originalPage = currentPage.getPageDao();
        // A fresh controller is built on each call. It holds only the visible post-its from a copy
        // of the page's items, and it stays in pageCache for later calls.
        pageCache = new PostItController( context, originalPage );
        pageCache.setPostIts(
            originalPage.copyItems().stream().filter( document::isVisible ).collect( Collectors.toList() ) );

        final PostItViewManager controller = new PostItViewManager( context, pageCache );
        pageSource.render( controller, target, document );
    }


    public void renderConversations( final ScaledDrawGraphics target, final PageView document ) {
        if ( !isRenderable( document ) ) {
            return;
        }
        conversationRenderer.render( currentPage.getNoteDao(), target, document );
    }


    public void renderComments( final ScaledDrawGraphics target, final PageView document ) {
        // Skipped when conversations are disabled by the system parameter, as well as when the
        // page is not renderable.
        if ( !isRenderable( document ) || SysPar.ENABLE_CONVERSATION.isDisabled() ) {
            return;
        }
        final boolean hasPostIts = pageCache != null && pageCache.hasItems();
        conversationPanel.drawConversations( currentPage.getLinkDao(), hasPostIts, target, document );
    }


    public void renderTextBoxLayer( final ScaledDrawGraphics target, final PageView document, final boolean background ) {
        if ( !isRenderable( document ) || SysPar.ENABLE_TEXT_BOX.isDisabled() ) {
            return;
        }
        final List<TextAnnotation> boxes = collectVisibleTextBoxes( document, background );
        textBoxPanel.renderAll( boxes, target, document );
    }


    /**
     * Finds the text boxes that should be rendered on the given layer.
     * @param document the page of the document to find boxes for.
     * @param background give <code>true</code> for the background layer or
     *            <code>false</code> for the foreground layer.
     * @return the list of boxes to render on the given layer, empty when text boxes are disabled.
     */
    private List<TextAnnotation> collectVisibleTextBoxes( final PageView document, final boolean background ) {
        if ( SysPar.ENABLE_TEXT_BOX.isDisabled() ) {
            return Collections.emptyList();
        }
        final TextboxTool textTool = documentHolder.getTextboxTool();
        final List<TextAnnotation> visibleBoxes = new ArrayList<>();

        this.currentPage
            .getTagDao()
            .getAnnotations()
            .stream()
            .filter(
                t -> document.isVisible( t ) &&
                    ( document.isPrintMode() || background ^ !textTool.isBackground( t ) ) )
            .forEachOrdered( visibleBoxes::add );
        return Collections.unmodifiableList( visibleBoxes );
    }


    /**
     * Render all annotation layers into the given graphics context.
     * @param target the render target.
     * @param page the document to render.
     */
    public void renderAll( final ScaledDrawGraphics target, final PageView page ) {

        // The pointer and the laser are drawn before the renderable check, so they appear even on
        // hidden pages or pages without layers.
        textRenderer.renderPointer( page, target );
        
        laserRenderer.renderLaser( target, page );

        if ( !isRenderable( page ) ) {
            return;
        }
        // The signatures' "Signed by" labels, beside the other annotations' author labels.
        conversationRenderer.renderTimestamps( target, page, currentPage.getNoteDao() );

        textBoxRenderer.renderCollection( currentPage.getFolderDao(), target, page );

        // The author labels cover both text box layers at once.
        final List<TextAnnotation> allText = new ArrayList<>();
        allText.addAll( collectVisibleTextBoxes( page, true ) );
        allText.addAll( collectVisibleTextBoxes( page, false ) );
        textBoxRenderer.renderCollection( allText, target, page );

        // Uses whatever pageCache the last renderTextBoxes call built, which may be null.
        final PostItViewManager controller = new PostItViewManager( context, pageCache );
        textBoxRenderer.renderCollection( controller, target, page );

        lineRenderer.render( currentPage.getFileDao(), target, page );
    }


    public void renderDraftConversations( final ScaledDrawGraphics target, final PageView page ) {
        if ( !isRenderable( page ) ) {
            return;
        }
        final List<FreehandRecord> data = new ArrayList<>();
        // Only collections created by the session's last active user, or carrying the id -1, are
        // kept. For example, ids 7 and -1 both pass when the last active user is 7. A null id is
        // skipped before it would be unboxed.
        for ( final AnnotationCollection dot : currentPage.getFileDao().getCollections() ) {
            final FreehandRecord lastAnnotation = dot.getAnnotationSet();
            final Long createdBy = dot.getId();
            if ( createdBy != null && isCurrentUser( createdBy ) ) {
                data.add( lastAnnotation );
            }
        }


        textRenderer.renderVisibleAnnotations( page, target, data );

        // The viewer's active strokes are drawn after the stored ones, so they appear on top.
        final List textBoxes = new ArrayList<>( page.getDocumentViewer().getActiveStrokes() );
        textRenderer.renderAnnotations( page, target, textBoxes );
    }


    private boolean isCurrentUser( final long currentUser ) {
        return ( currentUser == SessionInfo.getCurrent().getLastActive() ) || ( currentUser == -1 );
    }
}
