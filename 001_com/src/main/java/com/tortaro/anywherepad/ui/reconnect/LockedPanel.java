/*
 * Translucent notice panel with a lock icon and two text lines, shown in a given layer at a given
 * locator for a limited time. A listener on the dispatcher for codes 424, 1, 415 and 1046 shows
 * the locked message or the search message, or hides the panel. show starts a thread that fills
 * the panel and adds it on the UI thread, sleeps two seconds, and then hides it unless a newer
 * show or hide has replaced it. updateThread names the latest request, so stale threads skip both
 * their UI update and their hide. The width comes from the locked message text even while the
 * search text is shown.
 */
package com.tortaro.anywherepad.ui.reconnect;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.swt.graphics.Font;

public class LockedPanel extends RectangleFigure
{
    /** Draw2D 3.2 shapes keep no alpha, so the figure paints itself with this one. */
    private int alpha = 255;

    private String firstLine = "";
    private String secondLine = "";
    private static final ImageResource lockIcon = new ImageResource(
            "gen_iconLockWhite.png");
    private RectangleFigure contentPanel;
    private Label firstLabel;
    private Label secondLabel;

    private static final int PANEL_MARGIN =
            Messages.getIntValue("locked_panel.panel_margin");

    private static final int WIDTH_BUFFER =
            Messages.getIntValue("locked_panel.width_buffer");

    /**
     * Two text box heights plus the margin above and below: with a text box height of 20 and a
     * margin of 8 this gives 56.
     */
    public static final int HEIGHT = Theme.textboxHeight * 2 + PANEL_MARGIN * 2;
    
    /**
     * Out of 255, so the fill is drawn at 80% opacity.
     */
    private static final int ALPHA = 204;
    
    private static final Font FIRST_LINE_FONT = SwtUiUtils.getDefaultBoldFontAlt();
    
    private static final Font SECOND_LINE_FONT = SwtUiUtils.getDefaultFont();

    /**
     * Volatile because show, hide, the timed thread and the UI-thread runnables all read or write
     * it from different threads.
     */
    private volatile Thread updateThread;

    private DocumentViewerData host;

    private static final int lockIconWidth =
            lockIcon.getImage().getBounds().width;

    private Layer layer;

    private Locator locator;

    private final LockedPanel panel = this;

    public LockedPanel(DocumentViewerData host, EventDispatcher bus, Layer l, Locator lc)
    {
        this.host = host;
        setFill(true);
        setOutline(false);
        setBackgroundColor(Theme.viewerLockedPanelBgColor.getColor());
        setBorder(new CompoundBorder(new LineBorder(Theme.viewerLockedPanelBorderColor.getColor()),
            new MarginBorder(PANEL_MARGIN, PANEL_MARGIN, PANEL_MARGIN, PANEL_MARGIN)));

        setSize(computeWidth(), HEIGHT);
        setPreferredSize(getSize());
        setLayoutManager(new BorderLayout());
        initialize();
        listen(bus);
        
        layer = l;
        locator = lc;
        
        // Non-opaque, so whatever lies beneath is painted first and shows through the
        // alpha-blended fill.
        setOpaque(false);
        alpha = ALPHA;
    }

    private void listen(EventDispatcher bus)
    {
        if(bus == null) {
            return;
        }
        bus.addListener(event -> {
            switch (event.getType()) {
            // The extra of a 424 event has to be a non-null Boolean: true shows the locked
            // message, and false hides the panel.
            case 424:
                if ((Boolean) event.getExtra()) {
                    show(getLockedMessageLines());
                } else {
                    hide();
                }
                break;
            case 1046:
                show(getSearchMessageLines());
                break;
            default:
                // Codes 1 and 415 end up here and hide the panel, but not while a search is
                // active, so the search notice stays up.
                if (!host.isSearchActive()) {
                    hide();
                }
                break;
            }
        }, new int[] {424, 1, 415, 1046});
        
    }

    private void initialize()
    {
        Label icon = new Label(lockIcon.getImage());
        icon.setOpaque(false);
        add(icon, BorderLayout.LEFT);

        contentPanel = new RectangleFigure();
        contentPanel.setLayoutManager(new GridLayout(1, false));
        contentPanel.setOutline(false);
        contentPanel.setFill(false);

        // Both message texts need at least one newline, because the second element of the split is
        // read here and in showTimed.
        String[] lines = getLockedMessageLines();
        firstLine = lines[0];
        secondLine = lines[1];

        firstLabel = new Label(firstLine);

        firstLabel.setFont(FIRST_LINE_FONT);
        firstLabel.setForegroundColor(Theme.viewerLockedPanelTextColor.getColor());

        secondLabel = new Label(secondLine);

        secondLabel.setFont(SECOND_LINE_FONT);
        secondLabel.setForegroundColor(Theme.viewerLockedPanelTextColor.getColor());

        contentPanel.add(firstLabel);
        contentPanel.add(secondLabel);

        add(contentPanel, BorderLayout.CENTER);

        updateSize();
        
        // Starts hidden and not yet in the layer; showTimed adds it.
        setVisible(false);
    }

    public synchronized void show(String[] lines)
    {

        // Interrupting ends the old thread's sleep, so it leaves through the InterruptedException
        // path without hiding.
        if (updateThread != null && updateThread.isAlive()) {
            updateThread.interrupt();
        }
        updateThread = new Thread(() -> {
            showTimed(lines);
        });
        updateThread.start();
    }

    private void showTimed(String[] lines)
    {
        Thread self = Thread.currentThread();
        try {
            SwtUtils.runOnUi((Runnable) () -> {
                // If a later show or hide has replaced updateThread, this posted update does
                // nothing.
                if (updateThread != self) {
                    return;
                }
                firstLine = lines[0];
                secondLine = lines[1];
                firstLabel.setText(firstLine);
                secondLabel.setText(secondLine);
                layer.add(panel, locator);
                updateSize();
                setVisible(true);
            }, false);
            // Keeps the notice up for about two seconds.
            Thread.sleep(2000);
            // Synchronized with show, so updateThread cannot change between the identity check and
            // hide.
            synchronized (this) {
                if (Thread.currentThread() == updateThread) {
                    hide();
                }
            }
        } catch (InterruptedException e) {}

    }

    public void hide()
    {
        // When called from showTimed, the thread interrupts itself, which only sets its flag just
        // before it ends.
        if (updateThread != null && updateThread.isAlive()) {
            updateThread.interrupt();
        }
        // Cleared so that any UI update still pending from an earlier show skips its work.
        updateThread = null;
        SwtUtils.runOnUi((Runnable) () -> {
            // Checked first, so hide can be called when the panel was never added.
            if (layer.getChildren().contains(panel)) {
                layer.remove((panel));
            }
            setVisible(false);
        }, false);
    }

    public static int computeWidth()
    {
        String[] lines = getLockedMessageLines();
        // The wider of the two locked-message lines plus the margins on both sides, the icon and a
        // buffer: lines of 180 and 150 px with a margin of 8, an icon of 24 and a buffer of 10
        // give 180 + 16 + 24 + 10 = 230.
        return Math.max(SwtUiUtils.measureTextWidth(lines[0], FIRST_LINE_FONT),
                        SwtUiUtils.measureTextWidth(lines[1], SECOND_LINE_FONT))
                        + 2 * PANEL_MARGIN + lockIconWidth + WIDTH_BUFFER;
    }

    private static String[] getLockedMessageLines()
    {
        return UiText.VIEWER_LOCKED_PANEL_PRESENTING.getText()
                .split("\n");
    }

    private static String[] getSearchMessageLines()
    {
        return UiText.SEARCH_TEXT.getText().split("\n");
    }

    public void updateSize()
    {
        setSize(computeWidth(), HEIGHT);
    }


    @Override
    public void paintFigure(Graphics graphics) {
        // Set before super so the fill and outline are drawn with this alpha.
        graphics.setAlpha(alpha);
        super.paintFigure(graphics);
    }
}
