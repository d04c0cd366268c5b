/*
 * Shows, positions and hides the floating post-it, a child composite of the parent that holds a
 * PostItDialog. The first time show makes the composite visible, it builds the composite, places
 * it and installs a ClickOutsideListener as a display filter; it then marks the model open and
 * fires events. hide reverses these steps, removes the filter and may raise a poof animation
 * event. show, hide and the listener all synchronize on lock, which guards the fields the listener
 * reads. The controller registers itself as a view named by PostItViewType, and destroy removes
 * that view.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.ui.postit.PostItEvent;
import com.tortaro.anywherepad.ui.postit.event.data.PostItPoofLocationData;
import com.tortaro.anywherepad.ui.postit.model.PoofPostItModel;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.osk.OskManager;
import com.tortaro.viewer.event.CodedEvent;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostItController
{
    private static final Logger LOG = LoggerFactory.getLogger(PostItController.class);
    
    /**
     * These fields are package-visible so that ClickOutsideListener can read the content, the
     * composite and the model directly.
     */
    PostItDialog content;
    private final Composite parent;
    DocumentViewerData model;
    /**
     * A plain child composite of parent rather than an SWT Shell; it is kept out of the parent's
     * grid layout and stays hidden until show.
     */
    Composite shell;
    
    private PostItData state;
    
    private Listener outsideClickFilter;
    
    /**
     * Serializes show, hide and the outside-click handling against each other.
     */
    public final Object lock = new Object();
    
    public static final String SHELL_DATA_KEY = "postItShell";
    
    public PostItController(Composite aParent, DocumentViewerData dataModel, PostItData aState)
    {
        model = dataModel;
        parent = aParent;
        state = aState;
        
        Application.registerView(PostItViewType.fromSession(model.getPermissions()).getViewName(), this);
    }

    /**
     * Legacy mode is turned on only when the state is not active. Positioning and the filter are
     * set up only while the composite is hidden, so a repeated show keeps its place. If the model
     * already reports a visible post-it, the open flag and the notifications are skipped after a
     * warning, but the composite is still refreshed and shown. silent suppresses the event that
     * carries the current agenda item's title.
     */
    public void show(boolean silent)
    {
        LOG.info("Showing post it");

        synchronized (lock)
        {
            if (!state.isActive())
            {
                AppContext.setLegacyMode(true);
            }

            createShell();

            SwtUtils.setViewerEnabled(false);

            if (!shell.isVisible())
            {
                positionShell();
                addOutsideClickFilter();
            }
            content.refresh();
            shell.setVisible(true);
            shell.moveAbove(null);
            if (!model.isSidePanelOpen())
            {
                content.focusTextArea();
            }

            if (model.isPostItVisible())
            {
                LOG.warn("A post it dialog is already visible.");
                return;
            }
            model.setPostItOpen(true);
            model.notifyPostItOpened();

            MessageDialog.reopenAll();
            getModel().getEventBus().fireDataChange(1001);
            if (!silent)
            {
                // The cover page lies before every agenda item: no item, no text.
                AgendaSection item = getModel().getAgendaItemAt(getModel().getCurrentPage());
                String text = item == null ? null : item.getTitle();
                getModel().getEventBus().dispatchDataChange(new CodedEvent(this, 3000, text, text));
            }
        }
    }
    
    public void refresh()
    {
        content.refresh();
    }

    /**
     * Passes whether the title is empty as the animate flag. An empty post-it therefore closes
     * with the poof event, and a titled one closes without it.
     */
    public void hideIfEmpty()
    {
        hide(StringUtils.isEmpty(state.getTitle()));
    }

    /**
     * Built once and reused until disposed. exclude keeps it out of the parent's grid layout, so
     * it sits at the location positionShell sets; its size comes from the content.
     */
    private void createShell()
    {
        if (shell == null || shell.isDisposed())
        {
            shell = new Composite(parent, SWT.NONE);

            GridData gd = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
            gd.exclude = true;
            shell.setLayoutData(gd);
            shell.setVisible(false);

            createContent(shell, model);

            shell.setRegion(content.getRegion());
            shell.getRegion().dispose();

            shell.setSize(content.getSize());
        }
    }

    private void createContent(Composite shell, DocumentViewerData model)
    {
        content = new PostItDialog(shell, model, state);

    }

    private void positionShell()
    {
        if (parent != null)
        {
            org.eclipse.swt.graphics.Point location = computePosition();

            shell.setLocation(location);
        }
    }

    /**
     * Returns coordinates relative to parent. The dialog is centred horizontally. On non-touch
     * screens it is also centred vertically, after container.y is shifted up by the toolbar
     * height; touch screens put the dialog's centre at 30% of the height. Example: a 1000 by 800
     * container at y 0 with a 40-high toolbar and a 400 by 300 dialog gives x 300 and y (−40 + 800
     * − 300) / 2 = 230, or −40 + 240 − 150 = 50 on touch.
     */
    private org.eclipse.swt.graphics.Point computePosition()
    {
        Rectangle dialog = content.getBounds();
        Rectangle container = parent.getBounds();
        // correct for the toolbar height
        container.y -= ToolbarPanel.heightFor(getModel());
        org.eclipse.swt.graphics.Point location = new org.eclipse.swt.graphics.Point(0, 0);

        location.x += (container.width - dialog.width) / 2;
        location.y = location.y +
                (ScreenInfo.isTouchEnabled()
                        ? (int)((double)container.y + container.height * 0.3 - dialog.height / 2)
                        : (container.y + container.height - dialog.height) / 2);

        // move the post-it left of the side panel
        if (getModel().isSidePanelOpen())
        {
            // With the side panel open, the right edge must stay left of the panel and the right
            // margin. For example, a max edge of 680 moves x from 300 (right edge 700) to 280. x
            // never goes below the left margin.
            int rightEdge = location.x + dialog.width;
            int maxEdge = container.width - ListsSidePanel.panelWidthSupplier.get() - PostItDialog.WINDOW_MARGIN_RIGHT;

            if (rightEdge > maxEdge)
            {
                location.x -= rightEdge - maxEdge;

                if (location.x < PostItDialog.WINDOW_MARGIN_LEFT)
                {
                    location.x = PostItDialog.WINDOW_MARGIN_LEFT;
                }
            }
        }

        // Clamps the top to the vertical margin, which also catches the negative y that a small
        // container can produce.
        if (location.y < PostItDialog.WINDOW_MARGIN_VERTICAL)
        {
            location.y = PostItDialog.WINDOW_MARGIN_VERTICAL;
        }

        return location;
    }

    private void addOutsideClickFilter()
    {
        if (outsideClickFilter == null)
        {
            outsideClickFilter = new ClickOutsideListener(this);
        }

        SwtUtils.getMainShell().getDisplay().addFilter(SWT.MouseDown, outsideClickFilter);
    }

    /**
     * A shell whose SHELL_DATA_KEY data is true, such as the assignee editor's, never counts as
     * outside. Otherwise a click counts as outside when it misses the post-it region or comes from
     * a shell other than the main shell. An untagged click is kept only when it lands inside the
     * region on the main shell.
     */
    boolean isOutsideClick(Shell shell, boolean inside)
    {
        Object data = shell.getData(SHELL_DATA_KEY);
        if (data != null && (boolean) data)
        {
            return false;
        }
        return !inside || shell != SwtUtils.getMainShell();
    }

    private void removeOutsideClickFilter()
    {
        if (outsideClickFilter != null)
        {
            SwtUtils.getMainShell().getDisplay().removeFilter(SWT.MouseDown, outsideClickFilter);
        }
    }

    protected boolean isControl(Widget widget)
    {
        return Control.class.isInstance(widget);
    }

    /**
     * moveBelow(null) puts the composite at the bottom of its siblings, undoing show's moveAbove.
     */
    private void hideShell()
    {
        if (shell != null && !shell.isDisposed())
        {
            shell.setVisible(false);
            shell.moveBelow(null);
        }
        removeOutsideClickFilter();
    }

    public void destroy()
    {
        if (shell != null && !shell.isDisposed())
        {
            shell.dispose();
        }

        Application.getLiaison().getViewManager()
                .removeView(PostItViewType.fromSession(model.getPermissions()).getViewName());

        removeOutsideClickFilter();
    }

    /**
     * Order: the host is closed first, then the closing event 2050, the model flag, legacy mode
     * and the close notification go out. The poof start point is read from the composite before it
     * is hidden, centring POST_IT_SIZE on it. For example, a 400 by 300 composite at (300, 230)
     * with a 200 by 200 post-it gives (400, 280). OskManager then hides its OSK, the composite and
     * the filter are removed, the poof event is raised, event 1002 fires and the viewer is
     * re-enabled.
     */
    public void hide(boolean animate)
    {
        LOG.info("Closing post it");

        synchronized (lock)
        {
            // notify the post it host
            model.getPostItHost().close();

            // let handlers know that the post it window is closing
            model.getEventBus().dispatchDataChange(
                    new CodedEvent(this, 2050, null, null));
            model.setPostItOpen(false);

            AppContext.setLegacyMode(false);

            model.notifyPostItClosed();


            Point from = null;
            if (animate && shell != null && !shell.isDisposed())
            {
                org.eclipse.swt.graphics.Point location = shell.getLocation();
                org.eclipse.swt.graphics.Point size = shell.getSize();
                int x = location.x + (size.x - PostItLayout.POST_IT_SIZE.width) / 2;
                int y = location.y + (size.y - PostItLayout.POST_IT_SIZE.height) / 2;
                from = new Point(x, y);
            }

            OskManager.getInstanceWithoutShell().hideOsk();

            hideShell();
            if (from != null)
            {
                Application.raiseEvent(
                        Events
                                .newUIEvent(
                                        PostItEvent.DISPLAY_POST_IT_POOF,
                                        new PostItPoofLocationData(from, PostItViewType.fromSession(model.getPermissions())),
                                        PoofPostItModel.class)
                                .build());
            }
            getModel().getEventBus().fireDataChange(1002);
            SwtUtils.setViewerEnabled(true);
        }
    }

    public PostItDialog getContent()
    {
        return content;
    }

    /** The floating post-it popup (getContent), as the side panel's outside-click test reads it. */
    public PostItDialog getPopup()
    {
        return getContent();
    }

    public DocumentViewerData getModel()
    {
        return model;
    }

}
