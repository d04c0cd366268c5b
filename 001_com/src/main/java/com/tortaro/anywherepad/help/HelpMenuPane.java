/*
 * Builds the help menu's list of figures. populate first adds a quick-start section, a quick-tour
 * link and, when a video URL is configured, a watch-video link, then adds one entry per agenda
 * item of a RemoteMeetingDetails. Items with a purpose become a bold title plus description, and
 * items without one become a clickable link handled by OpenTopicAction. Every label goes through
 * addLabel, which builds a RangeBinding tying text, font, colour and wrap width to suppliers and
 * keeps it in the inherited items list. Wrap width follows the canvas width minus the scrollbar
 * width. Click listeners and binding removals are queued through the inherited whenReady.
 */
package com.tortaro.anywherepad.help;

import java.util.function.Supplier;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.meetingcalendar.EventListPanel;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.RangeBinding;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binder.DualSupplierBinder;
import com.tortaro.ui.theme.resource.ColorResource;

import com.tortaro.ui.theme.CursorFactory;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Within the main help menu, we have a panel containing a variety of labels. Each of these labels is linked to a
 * specific topic, such as show the quick guide.
 */
public class HelpMenuPane
        extends
        EventListPanel
{
    private static final Logger logger  = LoggerFactory.getLogger(HelpMenuPane.class);

    /**
     * Horizontal margin in scaled pixels, used both for entry panels and for the left and right
     * insets of each divider.
     */
    private static final int    margin  = DisplayScale.scale(30);

    /**
     * May be null, in which case getWrapWidth returns -1.
     */
    private final FigureCanvas  canvas;

    public HelpMenuPane(FigureCanvas canvas)
    {
        this.canvas = canvas;

        setLayoutManager(FigureUtils.createGridLayout());
    }


    /**
     * Call once on an empty pane, because each call appends a further set of entries. If anything
     * in the agenda loop throws, the exception is logged and entries already added stay. A null
     * remoteMeeting or a non-numeric item number ends the loop this way, but the quick-start
     * entries remain.
     */
    public void populate(RemoteMeetingDetails remoteMeeting)
    {
        addQuickStartSection();

        try
        {

            // first starts false and is reset to false, so every agenda section gets the 40-unit
            // top margin and addTopic adds no leading spacer.
            boolean first = false;
            for (AgendaItem2 agendaItem : remoteMeeting.getAgendas())
            {
                Panel subPanel = new Panel();
                GridLayout marginLayout = FigureUtils.createGridLayout();
                marginLayout.marginWidth = margin;
                subPanel.setLayoutManager(marginLayout);

                // A null or empty purpose makes the item a link to its topic; otherwise the item
                // is shown as a title-and-description section.
                if (StringUtils.isNotEmpty(agendaItem.getPurpose()))
                    addAgendaSection(subPanel, agendaItem, first);
                else
                    addTopic(remoteMeeting, subPanel, agendaItem, first);
                add(subPanel, FigureUtils.createGridData(true));
                // A divider follows every agenda entry, the last one included.
                addSpacer(this);

                first = false;
            }
        }
        catch (Exception e)
        {
            logger.error("An error occurred while creating the help list.", e);
        }
    }

    /**
     * Uses a throwaway AgendaItem2 to carry the quick-start title and description. It is passed
     * with first set to true, so this section gets no top margin.
     */
    private void addQuickStartSection()
    {
        Panel subPanel = new Panel();
        GridLayout marginLayout = FigureUtils.createGridLayout();
        marginLayout.marginWidth = margin;
        subPanel.setLayoutManager(marginLayout);
        AgendaItem2 agendaItem = new AgendaItem2();
        agendaItem.setTitle(UiText.HELP_MENU_QUICK_START.getText());
        agendaItem.setPurpose(UiText.HELP_MENU_QUICK_START_DESCRIPTION.getText());

        addAgendaSection(subPanel, agendaItem, true);
        add(subPanel, FigureUtils.createGridData(true));
        addSpacer(this);

        addQuickTourEntry();

        // A null or empty video URL leaves out the watch-video link entirely.
        if (!StringUtils.isEmpty(AppContext.getHelpOptions().getVideoUrl()))
        {
            addWatchVideoEntry();
        }
    }

    /**
     * The outer subPanel carries the horizontal margin, the hand cursor and the click listeners,
     * while the inner entryPanel adds 10 scaled units of vertical padding around the link label.
     */
    private void addQuickTourEntry()
    {
        Panel subPanel = new Panel();
        GridLayout marginLayout = FigureUtils.createGridLayout();
        marginLayout.marginWidth = margin;
        subPanel.setLayoutManager(marginLayout);
        Panel entryPanel = new Panel();
        GridLayout layout = FigureUtils.createGridLayout();
        layout.marginHeight = DisplayScale.scale(10);
        entryPanel.setLayoutManager(layout);
        WrappingLabel label = addLabel(entryPanel, UiText.HELP_MENU_TAKE_QUICK_TOUR::getText, this::getWrapWidth,
                SwtUiUtils::getDefaultFont, Theme.linkDefaultColor);
        // The label is passed as an extra figure so that clicks on the text are handled as well as
        // clicks on the panel.
        QuickTourAction action = new QuickTourAction(this, subPanel, true, label);
        // Listener attachment is handed to whenReady instead of being done here.
        whenReady((Runnable) () -> action.addListenersTo(subPanel));

        subPanel.add(entryPanel, FigureUtils.createGridData(true));
        subPanel.setCursor(CursorFactory.createCursor(SWT.CURSOR_HAND));
        add(subPanel, FigureUtils.createGridData(true));
        addSpacer(this);
    }

    private void addWatchVideoEntry()
    {
        Panel subPanel = new Panel();
        GridLayout marginLayout = FigureUtils.createGridLayout();
        marginLayout.marginWidth = margin;
        subPanel.setLayoutManager(marginLayout);
        Panel entryPanel = new Panel();
        GridLayout layout = FigureUtils.createGridLayout();
        layout.marginHeight = DisplayScale.scale(10);
        entryPanel.setLayoutManager(layout);
        WrappingLabel label = addLabel(entryPanel, UiText.HELP_MENU_WATCH_VIDEO::getText, this::getWrapWidth,
                SwtUiUtils::getDefaultFont, Theme.linkDefaultColor);
        // Built the same way as the quick-tour entry; only the label text and the action differ.
        WatchVideoAction action = new WatchVideoAction(this, subPanel, true, label);
        whenReady((Runnable) () -> action.addListenersTo(subPanel));

        subPanel.add(entryPanel, FigureUtils.createGridData(true));
        subPanel.setCursor(CursorFactory.createCursor(SWT.CURSOR_HAND));
        add(subPanel, FigureUtils.createGridData(true));
        addSpacer(this);
    }

    /**
     * Links the agenda item's title to its topic. The click listeners and the hand cursor go on
     * parent, so clicking anywhere in the sub panel opens the topic.
     */
    private void addTopic(RemoteMeetingDetails remoteMeeting, Figure parent, AgendaItem2 agendaItem, boolean first)
    {
        if (first)
        {
            addSpacer(this);
        }
        Panel labelContainer = new Panel();
        GridLayout layout = FigureUtils.createGridLayout();
        layout.marginHeight = DisplayScale.scale(10);
        labelContainer.setLayoutManager(layout);
        parent.add(labelContainer, FigureUtils.createGridData(true));
        WrappingLabel label = addLabel(labelContainer, agendaItem::getTitle, this::getWrapWidth,
                SwtUiUtils::getDefaultFont, Theme.linkDefaultColor);
        // The item number must parse as a decimal integer. Otherwise NumberFormatException
        // propagates to populate's catch before the label gets a listener.
        OpenTopicAction action = new OpenTopicAction(parent, remoteMeeting, true,
                Integer.parseInt(agendaItem.getItemNo()), label);
        whenReady((Runnable) () -> action.addListenersTo(parent));
        parent.setCursor(CursorFactory.createCursor(SWT.CURSOR_HAND));
    }

    private void addAgendaSection(Figure parent, AgendaItem2 agendaItem, boolean first)
    {
        Panel section = new Panel();
        GridLayout sectionLayout = FigureUtils.createGridLayout();
        sectionLayout.verticalSpacing = DisplayScale.scale(5);
        section.setLayoutManager(sectionLayout);

        // The first section sits flush at the top; any later one gets 40 scaled units above it.
        // Both have 10 units below.
        int top = first ? 0 : DisplayScale.scale(40);
        MarginBorder margins = new MarginBorder(top, 0, DisplayScale.scale(10), 0);
        section.setBorder(margins);
        parent.add(section, FigureUtils.createGridData(true));

        addLabel(section, agendaItem::getTitle, this::getWrapWidth, SwtUiUtils::getSubtitleBoldFont, Theme.labelColor);

        addLabel(section, agendaItem::getPurpose, this::getWrapWidth, SwtUiUtils::getDefaultFont, Theme.labelColor);
    }

    /**
     * The label starts with the current text, font and wrap width. The binding built alongside it
     * ties the same suppliers and colour to the label and is added to items.
     */
    private WrappingLabel addLabel(
            Figure parent,
            StringSupplier text,
            Supplier<Integer> wrapWidth,
            FontSupplier font,
            ColorResource color)
    {
        WrappingLabel label = new WrappingLabel(text.get(), font.get(), 0, wrapWidth.get());
        DualSupplierBinder dataBinder = new DualSupplierBinder();
        RangeBinding binding = (RangeBinding) dataBinder.withSecondSupplier(wrapWidth).setTarget(label)
                .setDataSource(text).setFont(font).setForeground(color).build();
        // The removal is queued before the binding is added, but it only runs when whenReady
        // fires, so the binding stays in items until then.
        whenReady((Runnable) () -> this.items.remove(binding));
        items.add(binding);
        parent.add(label);

        return label;
    }

    private void addSpacer(Figure figure)
    {
        Figure divider = FigureUtils.createDivider(false, items, false, false);
        // Insets the divider by margin on both sides so it lines up with the indented entries.
        MarginBorder spacerMargin = new MarginBorder(0, margin, 0, margin);
        divider.setBorder(spacerMargin);
        figure.add(divider, FigureUtils.createGridData(true, false));
    }

    public void refreshItems()
    {
        super.refresh();
    }

    /** Done with the pane: it leaves the UI-update registry and runs its queued tasks. */
    public void dispose()
    {
        flushPending();
    }

    /**
     * Subtracts the scrollbar width so wrapped text is not hidden under the scrollbar. For
     * example, a 400-pixel canvas with a 17-pixel scrollbar gives 383. A missing canvas gives -1.
     */
    private int getWrapWidth()
    {
        if (canvas == null)
        {
            return -1;
        }

        return canvas.getSize().x - LayoutDimension.SCROLLBAR_WIDTH.getDimension();
    }
}
