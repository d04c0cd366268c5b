package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.dialog.PopupPanel;
import com.tortaro.anywherepad.ui.dialog.ScreenLifecycle;
import com.tortaro.anywherepad.ui.segmentation.SegmentationWorker;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.WatermarkController;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Panel filling the main shell that holds the viewer screen of a document.</p>
 * <p>While it exists, an {@link EdgeHoverListener} is installed as display filter.</p>
 */
public class NewViewerPanel extends PopupPanel implements ScreenLifecycle {
    
    private static final Logger logger = LoggerFactory.getLogger(NewViewerPanel.class);
    
    private DocumentViewerData document;
    private NewViewerScreen pageView;
    private WatermarkController viewerController;
    private EdgeHoverListener hoverListener;
    /**
     * This is read during field initialisation, before the constructor body runs.
     */
    private final Control contentControl = SwtUtils.getScreenStack().getControl();


    public NewViewerPanel(Composite parent, DocumentViewerData document, EventDispatcher eventBus){
        // SWT.EMBEDDED is not set: on GTK an embedded composite is a socket for foreign windows and
        // never paints, as SurveyDialog showed.
        super(parent, SWT.NO_REDRAW_RESIZE);
        this.document = document;
        // init installs the display filters before the rest of setup and registers their removal
        // on dispose.
        init();
        
        Shell shell = SwtUtils.getMainShell();
        // The panel takes the full bounds of the main shell.
        this.setBounds(shell.getBounds());
        this.setBackgroundMode(AppContext.isMacOs() ? SWT.INHERIT_NONE : SWT.INHERIT_DEFAULT);
        this.setLayoutData(new RowData(shell.getBounds().width, shell.getBounds().height));
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.horizontalSpacing = 0;
        setLayout(layout);
        
        pageView = new NewViewerScreen(this, document, eventBus);
        
        viewerController = new WatermarkController(this.document, pageView);
        
        // The screen and controller are disposed together with the panel.
        this.addDisposeListener(e -> {
            pageView.disposeViewer();
            viewerController.dispose();
        });

        if (!document.isEditableView()) {
            // The segmentation worker is started only for non-editable views.
            SegmentationWorker.start(pageView, document);
        }
        
        finishSetup();
    }
    
    public DocumentViewerData getDocument() {
        return document;
    }

    /** Callers name the document's viewer data also getViewerData, getEventBus, getDocumentViewer and refreshComponents. */
    public DocumentViewerData getViewerData() {
        return document;
    }

    /** The pages the viewer shows: its viewer data (getViewerData). */
    public DocumentViewerData getPageable() {
        return getViewerData();
    }

    /** The viewer's session data (its document's viewer data, whose connection is the live session). */
    public DocumentViewerData getSession() {
        return document;
    }

    public DocumentViewerData getEventBus() {
        return document;
    }

    public DocumentViewerData getDocumentViewer() {
        return document;
    }

    public NewViewerScreen getPageView() {
        return pageView;
    }

    public NewViewerScreen getViewerPanel() {
        return getPageView();
    }

    /** The viewer's window: its viewer screen (see getPageView). */
    public NewViewerScreen getWindow() {
        return getPageView();
    }

    /** The viewer's toolbar (the screen's viewer toolbar). */
    public com.tortaro.anywherepad.ui.search.AbstractSearchToolbar getToolbar() {
        return getScreen().getViewerToolbar();
    }

    /** The viewer's input controller (mouse, keys, annotation tools). */
    public ViewerController getController() {
        return pageView.getNavigationModel();
    }

    /** The controller that holds this viewer's meeting sync listener. */
    public WatermarkController getViewerController() {
        return viewerController;
    }

    /** Callers name the viewer screen also getScreen and getViewerContext. */
    public NewViewerScreen getScreen() {
        return pageView;
    }

    /** The screen that carries this viewer's page data (its NewViewerScreen), as getScreen. */
    public NewViewerScreen getDataChannel() {
        return getScreen();
    }

    public NewViewerScreen getViewerContext() {
        return pageView;
    }

    /** Callers name the document's viewer data also refreshComponents. */
    public DocumentViewerData refreshComponents() {
        return document;
    }

    /** Lays out the screen once the panel's parts are built. */
    private void finishSetup() {
        layout(true, true);
    }
    
    public Control getContentControl() {
        return contentControl;
    }
    
    private void init() {
        // Reuses an existing listener, so filters are never bound to two listeners.
        if (hoverListener == null) {
            hoverListener = new EdgeHoverListener(this.getDocument());
        }
        addEventFilters();
        
        // The filters are display-wide. Without this removal, the listener keeps reacting after
        // the panel is gone.
        this.addDisposeListener(e -> removeEventFilters());
    }
    
    private void addEventFilters() {
        Display.getDefault().addFilter(SWT.KeyDown, hoverListener);
        Display.getDefault().addFilter(SWT.MouseDown, hoverListener);
        Display.getDefault().addFilter(SWT.MouseUp, hoverListener);
        Display.getDefault().addFilter(SWT.MouseMove, hoverListener);
    }
    
    private void removeEventFilters() {
        if (hoverListener != null) {
            Display.getDefault().removeFilter(SWT.KeyDown, hoverListener);
            Display.getDefault().removeFilter(SWT.MouseDown, hoverListener);
            Display.getDefault().removeFilter(SWT.MouseUp, hoverListener);
            Display.getDefault().removeFilter(SWT.MouseMove, hoverListener);
        }
    }

    @Override
    public int getPreferredWidth() {
        return SwtUtils.getMainShell().getBounds().width;
    }

    @Override
    public int getPreferredHeight() {
        return SwtUtils.getMainShell().getBounds().height;
    }

    public boolean isEditable() {
        return this.document.isEditableView();
    }
    
    @Override
    public void onShow() {
        if (!this.isDisposed()) {
            // Code 2200 on show and 2201 on hide are fired only while the panel is not disposed.
            document.getEventBus().fireDataChange(2200);
        } else {
            logger.warn("The NewViewerPanel was stacked to top, however, it is already disposed.");
        }
    }
    
    @Override
    public void onHide() {
        if (!this.isDisposed()) {
            document.getEventBus().fireDataChange(2201);
        } else {
            logger.warn("The NewViewerPanel was removed from top, however, it is already disposed.");
        }
    }
}
