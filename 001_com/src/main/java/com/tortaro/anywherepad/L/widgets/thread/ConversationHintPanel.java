/*
 * Side panel that shows a bulb icon beside hint lines taken from a localized message, on a rounded
 * bubble that paintBubble draws through HintPaintListener. The message is split into lines, and an
 * {icon} marker in a line decides where the participant icon goes: before the text, after it, or
 * between text pieces laid out in one row. The bulb label, the text container and the hint labels
 * use the bubble's fill color so they blend with the painted background.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelBase;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows hints for using the conversation feature.
 *
 */
public class ConversationHintPanel extends SidePanelBase {

    /**
     * contains, indexOf and replace match this literally, but split treats its argument as a
     * regular expression, hence the escaping in addHintLines.
     */
    private static final String ICON_PLACEHOLDER = "{icon}"; //$NON-NLS-1$
    public static final ImageResource PARTICIPANT_HINT_IMAGE = new ImageResource(
                    "conversation_participant_hint.png"); //$NON-NLS-1$
    public static final ImageResource HINT_BULB_IMAGE = new ImageResource("conversation_hint_bulb.png"); //$NON-NLS-1$

    /**
     * Gap in pixels between the bulb icon and the hint text, read from the message resources.
     */
    private static final int ICON_RIGHT_MARGIN = Messages.getIntValue("lists.conversation.hint.icon.right_margin"); //$NON-NLS-1$

    /**
     * Creates a new conversation hint panel.
     *
     * @param parent
     *            the parent composite
     */
    public ConversationHintPanel(Composite parent) {
        super(parent);
        // The layout and the paint listener are in place before buildContent adds the bulb label
        // and the hint container.
        configureLayout();
        addPaintHandler();
        buildContent();
    }

    private void configureLayout() {
        GridLayout layout = createLayout(2, false, true);
        layout.marginWidth = defaultMarginLeft;
        setLayout(layout);
    }

    private void addPaintHandler() {
        addPaintListener(new HintPaintListener(this));
    }

    private void buildContent() {
        CLabel iconLabel = new CLabel(this, SWT.NONE);
        GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, true);
        data.horizontalAlignment = SWT.LEFT;
        data.verticalAlignment = SWT.CENTER;
        iconLabel.setMargins(0, 0, ICON_RIGHT_MARGIN, 0);
        iconLabel.setLayoutData(data);
        iconLabel.setImage(HINT_BULB_IMAGE.getImage());
        iconLabel.setBackground(Theme.conversationNewHintBgColor.getColor());

        Composite container = new Composite(this, SWT.NONE);
        container.setBackground(Theme.conversationNewHintBgColor.getColor());
        container.setLayout(createLayout(1, false, true));
        addHintLines(container);
    }

    private void addHintLines(Composite parent) {
        String hints = MessageKey.CONVERSATION_NEW_CONVERSATION_HINT.getText();
        // Lines are trimmed next, so spaces around a marker do not affect the start or end test.
        String[] parts = hints.split("\\n");//$NON-NLS-1$
        for (String part : parts) {
            part = part.trim();
            if (part.contains(ICON_PLACEHOLDER)) {
                int index = part.indexOf(ICON_PLACEHOLDER);
                // Example: in "Tap {icon} to add" the marker sits at index 4, which is neither 0
                // nor 17 - 6 = 11, so the middle branch is taken.
                if (index == 0) {
                    // icon at start
                    addHintLine(parent, part, PARTICIPANT_HINT_IMAGE
                                    .getImage(), true);
                }
                else if (index == part.length() - ICON_PLACEHOLDER.length()) {
                    // icon at end
                    addHintLine(parent, part, PARTICIPANT_HINT_IMAGE
                                    .getImage(), false);
                }
                else {
                    // icon in the middle of a sentence
                    // uses multiple labels to make the line flexible
                    boolean isFirst = true;
                    // Example: "Tap {icon} to add" splits into "Tap " and " to add". Only the
                    // first segment gets the icon, placed after its text, which gives text, icon,
                    // text in one row.
                    String[] segments = part.split(ICON_PLACEHOLDER.replace("{", "\\{") //$NON-NLS-1$ //$NON-NLS-2$
                                    .replace("}", "\\}")); //$NON-NLS-1$ //$NON-NLS-2$
                    Composite segmentContainer = new Composite(parent, SWT.NONE);
                    // One column per segment keeps all pieces on a single row.
                    segmentContainer.setLayout(createLayout(segments.length, false, false));
                    GridData containerData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false);
                    containerData.horizontalAlignment = SWT.LEFT;
                    segmentContainer.setLayoutData(containerData);
                    for (String segment : segments) {
                        addHintLine(segmentContainer, segment,
                                        isFirst ? PARTICIPANT_HINT_IMAGE.getImage() : null, false);
                        isFirst = false;
                    }
                }
            }
            else {
                // no icon
                addHintLine(parent, part, null, true);
            }
        }
    }

    private void addHintLine(Composite parent, String part, Image image, boolean iconFirst) {
        // Every marker is removed and the text is trimmed, so the label never shows the marker
        // itself.
        part = part.replace(ICON_PLACEHOLDER, "").trim(); //$NON-NLS-1$

        Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        container.setLayout(layout);

        CLabel label = new CLabel(container, SWT.NONE);
        label.setMargins(0, 0, 0, 0);
        label.setBackground(Theme.conversationNewHintBgColor.getColor());
        GridData labelData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, false);
        labelData.horizontalAlignment = SWT.LEFT;
        label.setLayoutData(labelData);
        label.setFont(getHeaderFont());
        label.setText(part);

        if (image != null) {
            CLabel iconLabel = new CLabel(container, SWT.NONE);
            iconLabel.setMargins(0, 0, 0, 0);
            iconLabel.setBackground(Theme.conversationNewHintBgColor.getColor());
            GridData iconData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, false);
            iconData.horizontalAlignment = SWT.LEFT;
            iconLabel.setLayoutData(iconData);
            iconLabel.setImage(image);
            if (iconFirst) {
                // GridLayout places children in their child order, so moving the icon above the
                // label puts it in the first cell.
                iconLabel.moveAbove(label);
            }
            // The container reads numColumns at layout time, so raising it after setLayout still
            // puts the text and the icon on one row.
            layout.numColumns++;
        }
    }

    protected void paintBubble(PaintEvent e) {
        // The bubble is sized to the panel's preferred size and clipped to the client width, so it
        // never paints past the visible area.
        Point size = computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        if (size.x > getClientArea().width)
            size.x = getClientArea().width;
        Rectangle bounds = new Rectangle(0, 0, size.x, size.y);

        GC gc = e.gc;
        gc.setAntialias(SWT.ON);
        gc.setAdvanced(true);
        gc.setBackground(Theme.conversationNewHintBgColor.getColor());
        // The fill is inset one pixel and made three pixels shorter so it stays inside the border
        // drawn next.
        gc.fillRectangle(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 3);

        gc.setLineStyle(SWT.LINE_SOLID);
        gc.setForeground(Theme.conversationNewHintBorderColor.getColor());

        // The corner arc grows with height: 80 pixels tall gives max(5, 8) = 8 and an arc of 9,
        // while 30 pixels tall gives 5 and an arc of 6.
        int margin = Math.max(5, size.y / 10);
        int width = 1;
        gc.setLineWidth(width);
        // With a line width of 1 the offsets are 0, so the border runs from the top-left corner
        // and leaves the bottom row unpainted.
        gc.drawRoundRectangle(bounds.x + (width - 1), bounds.y + (width - 1),
                        bounds.width - width, bounds.height - 2, margin + 1, margin + 1);
    }

}
