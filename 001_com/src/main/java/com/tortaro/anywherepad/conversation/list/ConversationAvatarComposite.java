/*
 * Shows a conversation row in a side panel: an avatar widget on the left and a
 * ConversationItemCanvas with the conversation's names on the right, laid out in a two-column
 * grid. The constructor builds the layout and the children in a fixed order, then registers
 * paintSelection. Callers push data through setConversation, which fills the canvas and picks the
 * avatar's image, or its initial and colour. They call setSelected, which repaints so that
 * paintSelection draws a one-pixel top line. The overridden setBackground keeps the avatar's own
 * background colour in step with the panel's.
 */
package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.avatar.AvatarColors;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.L.widgets.UserAvatar;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelBase;
import com.tortaro.ui.theme.resource.ImageResource;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A component which displays an avatar icon and the name or group name of a conversation.
 */
@Deprecated
public class ConversationAvatarComposite extends SidePanelBase {

    /**
     * Shared by every instance and shown in place of initials for group conversations.
     */
    private static final ImageResource groupAvatarIcon =
        new ImageResource("conversation_groupAvatar.png");

    private final DocumentViewerData context;

    private UserAvatar avatar;

    private ConversationItemCanvas nameLabel;

    /**
     * Full pixel width the row may use; the margins and the avatar's preferred width are
     * subtracted from it to size the name canvas.
     */
    private int totalWidth;

    /**
     * Read by paintSelection and changed only through setSelected.
     */
    private boolean selected;

    /**
     * Creates a new instance as a child of the given composite using the given
     * total width.
     */
    public ConversationAvatarComposite(Composite parent,
                                       DocumentViewerData context,
                                       int totalWidth) {
        super(parent);
        this.context = context;
        this.totalWidth = totalWidth;

        this.initLayout();
        this.initChildren();

        this.addPaintListener(this::paintSelection);
    }

    private void initLayout() {
        GridLayout layout = createDefaultLayout(2);
        this.setLayout(layout);
        this.setBackground(this.getSelectedBackgroundColor());
    }

    private void initChildren() {
        this.createAvatarPane();
        // The name canvas is created after the avatar because getNameWidth measures the avatar's
        // preferred size; reversing the order would dereference a null avatar.
        this.createNameLabel();
    }

    private void createAvatarPane() {
        avatar = new UserAvatar(this, SWT.NONE);
        GridData layoutData = new GridData();
        layoutData.verticalAlignment = SWT.TOP;
        // Pushes the avatar down by the header font's leading so its top lines up with the first
        // line of the name text.
        layoutData.verticalIndent = FigureUtilities.getFontMetrics(this.getHeaderFont()).getLeading();
        avatar.setLayoutData(layoutData);
        avatar.setBackground(this.getBaseBackgroundColor());
        // The widget's SWT background takes the base colour, while its own avatar background
        // colour starts as the selected colour, matching what initLayout set on the panel.
        avatar.setBackgroundColor(this.getSelectedBackgroundColor());
    }

    /** The panel's base (unselected) background colour (see getBackgroundColor). */
    private Color getBaseBackgroundColor() {
        return getBackgroundColor();
    }

    private void createNameLabel() {
        nameLabel =
            new ConversationItemCanvas(this, SWT.DOUBLE_BUFFERED,
                                        getNameWidth(), this.context);
        nameLabel.setFont(this.getHeaderFont());
        nameLabel.applyFont(this.getTitleFont());
        nameLabel.setSecondaryForeground(Theme.conversationSubtitleDefaultColor.getColor());
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, false);
        layoutData.horizontalIndent = defaultMarginLeft;
        nameLabel.setLayoutData(layoutData);
    }

    private int getNameWidth() {
        // Example: with totalWidth 300 and left and right margins of 10, the available width is
        // 280; with an avatar preferred width of 32, the name gets 280 - 32 - 10 = 238.
        // computeSize(-1, -1) passes SWT.DEFAULT both ways, asking for the preferred size.
        return this.getAvailableWidth() - this.avatar.computeSize(-1, -1).x - defaultMarginLeft;
    }

    private int getAvailableWidth() {
        return this.totalWidth - (defaultMarginLeft + defaultMarginRight);
    }

    /**
     * Sets which conversation to display by extracting the necessary information. Group
     * conversations show the group avatar icon, while in other conversations the other
     * participant's user id determines the avatar initial and color.
     */
    public void setConversation(Conversation conversation) {
        boolean isGroupConversation = conversation.isGroupConversation();
        // The canvas is updated first, and the group flag is read once and passed to updateAvatar.
        nameLabel.setConversation(conversation);
        this.updateAvatar(isGroupConversation, conversation);
    }

    public int getNameX() {
        return this.nameLabel.getLocation().x;
    }

    /**
     * Sets whether this component should display itself in a selected state. Calls {@link
     * #redraw()} after setting the internal variable.
     */
    public void setSelected(boolean selected) {
        // checkWidget throws an SWTException when called off the UI thread or after disposal, so
        // the flag is not changed on a disposed widget.
        checkWidget();
        this.selected = selected;
        redraw();
    }

    private void updateAvatar(boolean isGroupConversation, Conversation conversation) {
        if (isGroupConversation) {
            avatar.setImage(groupAvatarIcon.getImage());
        }
        else {
            String otherUserId = conversation.getOtherParticipantId();
            // With no other participant id, the avatar keeps whatever image, initials and colour
            // it already had.
            if (otherUserId != null) {
                String initial = AssigneeService.getUserNameById(otherUserId);
                // The first character of the looked-up name becomes the initial; an empty or null
                // name leaves the previous initials in place.
                if (!StringUtils.isEmpty(initial)) {
                    avatar.setInitials(initial.substring(0, 1));
                }
                // The colour is looked up from the numeric id, so the id must parse as a decimal
                // int; otherwise Integer.parseInt throws NumberFormatException.
                avatar.setBackgroundColor(AvatarColors.getColor(Integer.parseInt(otherUserId)));
            }
        }
    }

    private void paintSelection(PaintEvent e) {
        if (selected) {
            GC gc = e.gc;
            Rectangle clientArea = this.getClientArea();
            int borderWidth = 1;
            gc.setBackground(this.getSelectedBackgroundColor());
            // Example: with a client width of 200 and the name canvas at x 40, pixels 0 to 39 of
            // the top row keep the selected background and pixels 40 to 199 get the separator
            // colour drawn over it.
            gc.fillRectangle(0, 0, clientArea.width, borderWidth);
            int startX = getNameX();
            gc.setBackground(Theme.separatorColor.getColor());
            gc.fillRectangle(startX, 0, clientArea.width - startX, borderWidth);
        }
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        // The null guard is needed because initLayout calls this before createAvatarPane has made
        // the avatar.
        if (this.avatar != null) {
            this.avatar.setBackgroundColor(color);
        }
    }
}
