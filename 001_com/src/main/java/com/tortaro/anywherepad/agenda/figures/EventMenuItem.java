/*
 * Wraps an AgendaFigure in an interactive row and forwards the label, title, subtitle, indent,
 * icon, kind, items and paperclip-style setters to it. The row keeps its own key, value and
 * checked flag. When the key is not empty, a listener registered with the dispatcher under 426
 * watches LinkTarget events. For a target matching the key, it passes the target's validity to
 * setClickable on the UI thread. addNotify and removeNotify add and remove that listener as the
 * row enters and leaves the figure tree.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.link.LinkTarget;
import com.tortaro.anywherepad.lists.sidepanel.InteractivePanel;
import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.ui.gesture.FigureUtils;

import com.tortaro.ui.theme.CursorFactory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class EventMenuItem extends InteractivePanel
{

    private final EventDispatcher eventBus;
    private final int itemIndex;
    private final String key;
    private String value;

    private AgendaFigure view;
    private CodedListener eventListener;
    /**
     * True while eventListener is on the dispatcher, so the tree hooks never add it twice or
     * remove it when it is absent.
     */
    private boolean listenerRegistered;
    private boolean checked;

    EventMenuItem(EventDispatcher eventBus, int itemIndex, String key)
    {
        this.eventBus = eventBus;
        this.itemIndex = itemIndex;
        this.key = key;

        registerListener();
        buildLayout();
    }

    private void registerListener()
    {
        // With a null or empty key no listener is created, so eventListener stays null and
        // addNotify and removeNotify do nothing.
        if (StringUtils.isNotEmpty(key)) {
            eventListener = (event) -> {

                // Each event's extra is read as a LinkTarget, and only a target string equal to
                // this row's key changes the row.
                LinkTarget target = (LinkTarget) event.getExtra();
                if (StringUtils.equals(this.key, target.getTarget())) {
                    // The change goes through runOnUi so the figure is touched on the UI thread.
                    SwtUtils.runOnUi((Runnable) () -> {
                        setClickable(target.isValid());
                    }, true);
                }
            };
            eventBus.addListener(eventListener, 426);
            // Marked registered at construction, so the first addNotify does not add the same
            // listener a second time.
            listenerRegistered = true;
        }
    }

    private void buildLayout()
    {
        GridLayout layout = FigureUtils.createTightGridLayout(1);
        layout.marginWidth =
            Messages.getIntValue("agenda_list_menu_item.side_margin");
        layout.marginHeight = Theme.agendaListMenuItemVerticalMargin;
        setLayoutManager(layout);

        // A negative itemIndex makes the row non-collapsable: it is not registered for interaction
        // and shows the arrow cursor.
        boolean collapsable = itemIndex >= 0;
        // The collapsable flag decides both how the figure is built and whether the row is
        // registered for interaction below.
        view = new AgendaFigure(collapsable);
        view.setForegroundColor(SELECTED_COLOR.getColor());
        view.setHighlightColor(HIGHLIGHT_COLOR.getColor());
        add(view, FigureUtils.createGridData(SWT.DEFAULT,
            SWT.DEFAULT, true, false));

        if (collapsable) {
            registerFigure(view);
        } else {
            setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
        }
    }

    public void setText(String text)
    {
        view.setLabel(text);
    }

    public void setHint(String text)
    {
        view.setTitle(text);
    }

    void setSubtitle(String subtitle)
    {
        view.setSubtitle(subtitle);
    }

    void setLabels(String label, String title)
    {
        view.setAgendaText(label, title);
    }

    /**
     * The count is passed to the figure as its indent.
     */
    void setCount(int count)
    {
        view.setIndent(count);
    }

    public void setExpanded(boolean expanded)
    {
        view.setIconShown(expanded);

    }

    public void setImage(Image image)
    {
        view.setIcon(image);
    }

    public int getItemIndex()
    {
        return itemIndex;
    }

    void setClickable(boolean clickable)
    {
        view.setClipEnabled(clickable);
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    void setFileIcon()
    {
        view.setKind(AgendaKind.FILE);
    }

    public void setItems(List<SyncEntry> items)
    {
        view.setItems(items);
    }

    /**
     * Stored only on the row and not shown by the figure.
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public boolean isChecked()
    {
        return this.checked;
    }

    public void setStyle(PaperclipStyle style)
    {
        view.setPaperclipStyle(style);
    }

    /**
     * Registers the listener again when the figure returns to the tree after a removal.
     */
    @Override
    public void addNotify()
    {
        super.addNotify();
        if (eventListener != null && !listenerRegistered) {
            eventBus.addListener(eventListener, 426);
            listenerRegistered = true;
        }
    }

    @Override
    public void removeNotify()
    {
        // Detaching removes the listener so a row that left the tree no longer reacts to link
        // events. A row added back re-registers it in addNotify.
        super.removeNotify();
        if (eventListener != null && listenerRegistered) {
            eventBus.removeListener(eventListener, 426);
            listenerRegistered = false;
        }
    }

}
