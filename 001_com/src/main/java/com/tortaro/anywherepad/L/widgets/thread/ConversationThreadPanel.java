/*
 * Renders one memo of a conversation thread as a two-column draw2d row: a fixed-width left column
 * that can hold the sender's avatar, and a content column that can hold a name label above a
 * speech bubble. Callers use bindMessageWithOwner, which runs layoutBubble to attach the figures
 * and pick side and colours, then bindMessage to fill in name, text, time, audio players and send
 * state. The bubble is shared through package access with MessageMouseListener and
 * MessageSelectionRunnable, which read its state and call back into notifyTap and the popup
 * methods. The context menu lives in the popup host and is rebuilt from the bubble state each time
 * it opens. Its actions reach the tap, resend and delete listener lists.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.avatar.AvatarColors;
import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.anywherepad.L.widgets.AvatarFigure;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.speechbubble.BubbleSender;
import com.tortaro.anywherepad.speechbubble.BubbleState;
import com.tortaro.anywherepad.speechbubble.TextSpeechBubble;
import com.tortaro.anywherepad.conversation.callbacks.ItemSelectCallback;
import com.tortaro.anywherepad.conversation.callbacks.LoadCallback;
import com.tortaro.anywherepad.conversation.callbacks.SaveCallback;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationThreadPanel extends Panel
{

    @SuppressWarnings("unused")
	private Logger logger = LoggerFactory.getLogger(ConversationThreadPanel.class);
    /////// initial constants //////////

    protected static final int defaultMarginWidth = Messages
            .getIntValue("lists_panel.panel.default_margin_width.left");
    /**
     * Top border of each message row, read as an integer from the message bundle like the other
     * layout constants here.
     */
    private static final int messageMarginTop = Messages
            .getIntValue("lists.conversation.thread.message.margin.top");
    /**
     * Gap between the sender name label and the bubble below it, applied as the label's bottom
     * border.
     */
    private static final int messageNameMarginBottom = Messages
            .getIntValue("lists.conversation.thread.message.name.margin.bottom");
    /**
     * Horizontal margin of the content panel; both width calculations subtract it twice, once for
     * each side.
     */
    private static final int chatMarginWidth = Messages.getIntValue("lists.conversation.chat.margin.width");

    /** The default span. */
    private static final int defaultSpan = 1;

    /**
     * Kept as a field because calculateNameWidth and calculateBubbleWidth read its margin, spacing
     * and column count.
     */
    private GridLayout gridLayout;

    /**
     * The left panel.
     */
    private Panel leftPanel;

    /**
     * The avatar.
     */
    private AvatarFigure avatar;

    /**
     * The central panel.
     */
    private Panel contentPanel;

    /**
     * The name label.
     */
    private WrappingLabel nameLabel;

    /**
     * The message bubble.
     */
    TextSpeechBubble messageBubble;

    /** The contact id. */
    private long contactId;
    /**
     * The conversation memo.
     */
    private Memo message;

    /**
     * The document viewer data passed to the download bubbles.
     */
    private DocumentViewerData host;

    /**
     * Supplies the shared memo popup, the shell and the thread canvas that showPopupAt uses to
     * build and place the menu.
     */
    private ConversationThreadPanel3 popupHost;

    /**
     * Listeners, which are called when a message is tapped.
     */
    private List<ItemSelectCallback> tapListeners = new ArrayList<>();

    /**
     * Listeners, which are called when resend option is selected
     */
    private List<SaveCallback> resendListeners = new ArrayList<>();

    /**
     * Listeners, which are called when delete option is selected
     */
    private List<LoadCallback> deleteListeners = new ArrayList<>();

    /**
     * The constructor.
     *
     * @param host
     *         the host
     * @param popupHost
     *         the composite that holds the popup menu
     */
    public ConversationThreadPanel(DocumentViewerData host, ConversationThreadPanel3 popupHost)
    {
        // The host is stored before createComponents because every bubble that creates download
        // bubbles later passes it on.
        this.host = host;
        this.popupHost = popupHost;
        // The layout is configured before createComponents because the width calculations run
        // during component creation and read these fields.
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.marginWidth = defaultMarginWidth;
        gridLayout.marginHeight = 0;
        // Only a top margin separates consecutive rows; the sides come from the grid's
        // marginWidth.
        setBorder(new MarginBorder(messageMarginTop, 0, 0, 0));
        setLayoutManager(gridLayout);
        // Components must exist before initStyles, which styles the avatar, name label and bubble.
        createComponents();
        initStyles();
    }

    /**
     * Init styles.
     */
    private void initStyles()
    {
        Font font = SwtUiUtils.getBodyFont();
        avatar.setBackgroundColor(Theme.toolbarDropdownLineDividerColor.getColor());
        // Offsets the avatar vertically by the leading of the same body font used for the name and
        // bubble text.
        avatar.setVerticalOffset(FigureUtilities.getFontMetrics(font).getLeading());
        messageBubble.setTextFont(font);
        messageBubble.applyBackground(Theme.conversationMemoTimeFgColor.getColor());
        nameLabel.setFont(font);
        nameLabel.setForegroundColor(Theme.conversationSubtitleDefaultColor.getColor());
        messageBubble.setFont(SwtUiUtils.getDefaultFont());
    }

    /**
     * Creates the components.
     */
    private void createComponents()
    {
        // The grid fills columns in the order children are added, so the left panel lands in
        // column one and the content panel in column two.
        createLeftPanel();
        createContentPanel();
    }

    /**
     * Creates the left panel.
     */
    private void createLeftPanel()
    {
        leftPanel = new Panel();
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        leftPanel.setLayoutManager(layout);
        // No horizontal alignment, but the column fills and grabs vertical space; the width hint
        // fixes it to the avatar size even while it holds no avatar.
        GridData data = new GridData(0, SWT.FILL, false, true);
        data.widthHint = AvatarFigure.USER_AVATAR_SIZE;
        add(leftPanel, data);
        // The avatar is created but not added; layoutBubble adds it only for other senders when
        // names are shown. It must exist before createContentPanel, whose width calculations read
        // its preferred size.
        avatar = new AvatarFigure();
    }

    /**
     * Create the central panel.
     */
    private void createContentPanel()
    {
        contentPanel = new Panel();
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        // The content panel fills the remaining width and stays top-aligned, so short messages do
        // not stretch vertically.
        layout.marginWidth = chatMarginWidth;
        contentPanel.setLayoutManager(layout);
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
        add(contentPanel, data);
        // Like the avatar, the label and bubble are only created here; layoutBubble decides
        // whether and where they are added.
        createNameLabel();
        createBubble();
    }

    private void createNameLabel()
    {
        // The label wraps at the width from calculateNameWidth, fixed when the panel is built.
        nameLabel = new WrappingLabel(calculateNameWidth(), 1);
        nameLabel.setBorder(new MarginBorder(0, 0, messageNameMarginBottom, 0));
        nameLabel.setTextAlignment(PositionConstants.BOTTOM);
    }

    /**
     * Each call builds a fresh bubble wired to this panel's click action and mouse listener. The
     * new bubble is not added to any parent, so callers must add it or already have it attached.
     */
    private void createBubble()
    {
        messageBubble = new TextSpeechBubble(calculateBubbleWidth());
        messageBubble.setClickAction(new MessageSelectionRunnable(this));
        messageBubble.addMouseListener(new MessageMouseListener(this));
    }

    /**
     * Subtracts the scrollbar, avatar, both grid margins, one spacing per column, the time column
     * and both chat margins from the provider's content width. With width 400, scrollbar 15,
     * avatar 32, margin 8, spacing 5, time 50 and chat margin 6: 400-15-32-16-10-50-12 = 265.
     */
    private int calculateNameWidth()
    {
        return ConversationThreadPanel3.contentWidthProvider.get().intValue()
                - LayoutDimension.SCROLLBAR_WIDTH.getDimension().intValue() - avatar.getPreferredSize().width
                - gridLayout.marginWidth * 2 - gridLayout.horizontalSpacing * gridLayout.numColumns
                - LayoutDimension.LISTS_CONVERSATION_MESSAGE_TIME_WIDTH.getDimension().intValue()
                - chatMarginWidth * 2;
    }

    /**
     * Same subtraction as the name width but without the time column, then scaled by 0.95 and
     * truncated. With the same numbers: 400-15-32-16-10-12 = 315, and 315*0.95 = 299.25, giving
     * 299.
     */
    private int calculateBubbleWidth()
    {
        return (int) ((ConversationThreadPanel3.contentWidthProvider.get().intValue()
                - LayoutDimension.SCROLLBAR_WIDTH.getDimension().intValue() - avatar
                    .getPreferredSize().width - gridLayout.marginWidth * 2
                        - gridLayout.horizontalSpacing * gridLayout.numColumns - chatMarginWidth * 2) * 0.95);
    }

    /**
     * Set contact Information
     *
     * @param id
     *            the contact id
     */
    private void setContact(long id)
    {
        contactId = id;

        // Looks the name up by the id as a string; an empty or null result falls back to the guest
        // text formatted with the numeric id.
        String name = AssigneeService.getUserNameById(String.valueOf(contactId));
        if (StringUtils.isEmpty(name))
        {
            name = UiText.CONVERSATION_GUEST_NUMBER.format(Long.valueOf(contactId));
        }

        setNameText(name);

        // The avatar image is chosen by contact id alone, so refreshAvatar can rebuild it later
        // without the memo.
        Image image = AvatarColors.getAvatarImage(contactId);
        setAvatar(image);
    }

    public long getContactId()
    {
        return contactId;
    }

    /**
     * Sets the name text.
     *
     * @param text
     *            name text
     */
    private void setNameText(String text)
    {
        // Empty text leaves the previous name and avatar letter in place. Otherwise the avatar
        // shows only the first character, so "Ann" shows "A".
        if (StringUtils.isNotEmpty(text))
        {
            nameLabel.setText(text);
            avatar.setText(text.substring(0, 1));
        }
    }

    /**
     * Sets the avatar.
     *
     * @param image
     *            the new avatar
     */
    private void setAvatar(Image image)
    {
        avatar.setImage(image);
    }

    /**
     * Re-reads the image for the contact id stored by the last bindMessage; before any bind it
     * uses the id's default of 0.
     */
    public void refreshAvatar()
    {
        setAvatar(AvatarColors.getAvatarImage(contactId));
    }

    /**
     * Set the bubble content.
     *
     * @param text
     *            message text
     * @param timeText
     *            time text
     */
    private void setBubbleContent(String text, String timeText)
    {
        // Text and time are set only for non-empty text. Empty text just hides the text area and
        // leaves the earlier time label as it was.
        if (!StringUtils.isEmpty(text))
        {
            // When the bubble is not a child of the content panel, a fresh unattached bubble
            // replaces the field before the text is set.
            if (!contentPanel.getChildren().contains(messageBubble))
            {
                createBubble();
            }
            messageBubble.setText(text);
            messageBubble.setLabel(timeText);
        }
        messageBubble.setTextVisible(!StringUtils.isEmpty(text));
    }

    /**
     * Create message item.
     *
     * @param voiceClip
     *            the voice clip
     * @return the audio player view
     */
    private AudioPlayerView createMessageItem(VoiceClip voiceClip)
    {
        // Reads this.message for conversation id, memo number and memo id, so bindMessage must
        // store the memo before calling it.
        if (!contentPanel.getChildren().contains(messageBubble))
        {
            createBubble();
        }
        // The returned audio player is created inside the bubble and receives the document viewer
        // data handed to this panel's constructor.
        return messageBubble.addDownloadBubble(message.getConversationId(), message.getMemoNumber().intValue(),
                message.getMemoId(), voiceClip, host);
    }

    /**
     * Set the Text for unsupported attachments.
     *
     * @param timeText
     *            time text
     */
    private void setUnsupportedText(String timeText)
    {
        // The time label and the UNSUPPORTED state are set, but no text; MessageMouseListener and
        // MessageSelectionRunnable treat this state as a tap target.
        messageBubble.setLabel(timeText);
        messageBubble.setState(BubbleState.UNSUPPORTED);
    }

    /**
     * @see org.eclipse.draw2d.Figure#setBackgroundColor(org.eclipse.swt.graphics.Color)
     */
    @Override
    public void setBackgroundColor(Color bg)
    {
        super.setBackgroundColor(bg);
        // The avatar follows the row background, replacing the divider colour that initStyles gave
        // it.
        avatar.setBackgroundColor(bg);
    }

    /**
     * Dispose.
     */
    public void dispose()
    {
        // Each part is null-checked so dispose does not fail on a panel whose components were
        // never created.
        if (avatar != null)
        {
            avatar.releaseImage();
        }
        if (messageBubble != null)
        {
            messageBubble.resetText();
        }
    }

    public void bindMessageWithOwner(Memo message, boolean showSenderName)
    {
        // Compares ids as strings, so login id "42" and sender id 42 match and the memo counts as
        // the user's own.
        boolean isSelf = StringUtils.equals(AppContext.getLoginUser().getUserId(), String.valueOf(message.getSenderId()));
        // Layout comes first because it adds the bubble to the content panel. If bindMessage ran
        // first, the containment checks would swap in a new bubble that nothing displays.
        layoutBubble(isSelf, showSenderName);

        bindMessage(message);
    }

    /**
     * Populate the panel with given message.
     *
     * @param message
     *            Memo to bind with
     */
    public void bindMessage(Memo message)
    {
        // Stored first because createMessageItem, the context menu and notifyResend and
        // notifyDelete all read this field.
        this.message = message;

        // One formatted time string is reused for the bubble label and for every audio player's
        // text.
        String timeText = DateFormatKey.TIME_FORMAT.format(DateTimeUtil.fromEpochMillis(message.getSentTimestamp()));
        setContact(message.getSenderId().longValue());
        // A message whose attachments hold no voice clip shows only the time and the unsupported
        // state. Its text and attachments are not bound.
        if (message.hasOnlyVoiceAttachment())
        {
            setUnsupportedText(timeText);
        }
        else
        {
            String text = message.getText();
            setBubbleContent(text, timeText);

            String conversationId = message.getConversationId();
            // The memo id serves both as the local attachment folder and as the key for the
            // pending check in updateStatus.
            String localAttachmentPath = message.getMemoId();
            for (VoiceClip clip : message.getAttachments())
            {
            	// The media type comes from the clip's name; clips that are not audio get no
            	// player and are skipped silently.
            	MediaType type = MediaType.fromMimeType(clip.getName());
                if (type.isAudio())
                {
                	AudioPlayerView bubble = createMessageItem(clip);
                    // Each player receives the clip's attributes and the local file resolved from
                    // the conversation id, memo id and clip path.
                    bubble.update(clip.getAttributes(),
                    		AppFiles.getConversationFile(conversationId, localAttachmentPath, clip.getPath()));
                    bubble.setText(timeText);
                    // The player's own state comes from the clip's format, separate from the
                    // bubble's send state set afterwards.
                    bubble.setState(clip.getFormat());
                }
            }
            // Send status is applied only in this branch, so a bubble on the unsupported path
            // keeps the UNSUPPORTED state.
            updateStatus(localAttachmentPath, message.getAnnotation());

        }
    }

    /**
     * Removes the avatar and the name label.
     */
    public void removeFromParent()
    {
        // remove the avatar figure
        if (avatar != null)
        {
            // The avatar and name label are removed only when present, so calling this again, or
            // on a self memo that never added them, changes nothing. The bubble itself stays in
            // the content panel.
            List<?> figures = leftPanel.getChildren();

            if (figures != null)
            {
                if (figures.contains(avatar))
                {
                    leftPanel.remove(avatar);
                }
            }
        }
        // remove the name label
        if (nameLabel != null)
        {
            List<?> figures = contentPanel.getChildren();
            if (figures != null)
            {
                if (figures.contains(nameLabel))
                {
                    contentPanel.remove(nameLabel);
                }
            }
        }
    }

    /**
     * Layout bubble.
     *
     * @param isSelf
     *            is own message
     * @param isMeeting
     *            whether the avatar and the name are shown
     */
    private void layoutBubble(boolean isSelf, boolean isMeeting)
    {
        // Own memos get a right-aligned bubble spanning both content columns with the self
        // colours, and never an avatar or name. Other senders get a left-aligned bubble with the
        // other colours, plus avatar and name only when the flag is set.
        if (isSelf)
        {
            messageBubble.setSender(BubbleSender.SELF);
            GridData gridData = new GridData();
            gridData.grabExcessHorizontalSpace = true;
            gridData.horizontalSpan = 2;
            gridData.horizontalAlignment = SWT.RIGHT;
            contentPanel.add(messageBubble, gridData);

            messageBubble.setColors(Theme.conversationMemoBubbleSelfColor, Theme.conversationMemoBubbleSelfDimColor);
            messageBubble.setContentColor(Theme.conversationMemoBubbleSelfBorderColor.getColor());
        }
        else
        {
            if (isMeeting)
            {
                GridData leftGridData = new GridData();
                leftGridData.verticalAlignment = SWT.BOTTOM;
                leftGridData.grabExcessVerticalSpace = true;
                leftPanel.add(avatar, leftGridData);

                GridData nameGridData = new GridData();
                // Indenting the name by the bubble's content width lines it up with the start of
                // the bubble content rather than the bubble edge.
                nameGridData.horizontalIndent = messageBubble.getContentWidth();
                contentPanel.add(nameLabel, nameGridData);
            }

            messageBubble.setSender(BubbleSender.OTHER);
            GridData gridData = new GridData();
            gridData.grabExcessHorizontalSpace = true;
            gridData.horizontalSpan = 2;
            gridData.horizontalAlignment = SWT.LEFT;
            contentPanel.add(messageBubble, gridData);

            messageBubble.setColors(Theme.conversationMemoBubbleOtherColor, Theme.conversationMemoBubbleOtherDimColor);
            messageBubble.setContentColor(Theme.conversationMemoBubbleOtherBorderColor.getColor());
        }
    }

    /**
     * Update status.
     *
     * @param memoId
     *            memo id
     * @param status
     *            the send status
     */
    private void updateStatus(String memoId, SendStatus status)
    {
        // Precedence is sent, then sending, then failed. A memo that is neither sent nor sending
        // but still pending in the conversation manager shows SENDING, not SENDING_FAILED.
        if (status.isSent())
        {
            messageBubble.setState(BubbleState.SENT);
        }
        else if (status.isSending() || ConversationManager.getInstance().isPending(memoId))
        {
            messageBubble.setState(BubbleState.SENDING);
        }
        else
        {
            messageBubble.setState(BubbleState.SENDING_FAILED);
        }
    }

    public Memo getMessage()
    {
        return message;
    }

    /**
     * Adds items in a fixed order: Send again when sending failed, Copy when the memo has text,
     * then Remove when sending failed. A failed memo with text therefore shows all three. Each
     * item hides the popup before acting.
     */
    private void addContextMenuItems(final Memo message, final MessageContextMenu popup)
    {
        BubbleState state = messageBubble.getState();
        if (state.isSendingFailed())
        {
            popup.addItem(UiText.SEND_AGAIN.getText(), new Runnable()
            {
                @Override
                public void run()
                {
                    popup.hide();
                    notifyResend();
                }
            });
        }
        if (!StringUtils.isEmpty(message.getText()))
        {
            popup.addItem(UiText.CONVERSATION_COPY.getText(), new Runnable()
            {
                @Override
                public void run()
                {
                    popup.hide();
                    // The clipboard copies the bubble's current text and is disposed in finally,
                    // so its native handle is released even if setContents throws.
                    Clipboard clipboard = new Clipboard(SwtUtils.getDisplay());
                    try
                    {
                        clipboard.setContents(new String[] { messageBubble.getText() },
                            new Transfer[] { TextTransfer.getInstance() });
                    }
                    finally
                    {
                        clipboard.dispose();
                    }
                }
            });
        }
        if (state.isSendingFailed())
        {
            popup.addItem(UiText.CONVERSATION_REMOVE_MESSAGE.getText(), new Runnable()
            {
                @Override
                public void run()
                {
                    popup.hide();
                    notifyDelete();
                }
            });
        }
    }

    final void showPopupMenu()
    {
        showPopupAt(null);
    }

    /**
     * A null location places the menu just below the bubble; a pointer location comes from a
     * context click. Any open memo popup is hidden first, and a missing or disposed popup is
     * recreated for this bubble, otherwise retargeted to it.
     */
    private void showPopupAt(Point location)
    {
        popupHost.hideMemoPopup();

        MessageContextMenu popup = popupHost.getMemoPopup();
        if (popup == null || popup.isDisposed())
        {
            popup = popupHost.createMemoPopup(messageBubble);
        }
        else
        {
            popup.setBubble(messageBubble);
        }

        addContextMenuItems(message, popup);
        Shell shell = popupHost.getShell();
        Rectangle shellRectangle = shell.getClientArea();
        org.eclipse.swt.graphics.Point size = popup.getSize();

        // Works on a copy so moving the rectangle does not move the bubble.
        org.eclipse.draw2d.geometry.Rectangle bounds = messageBubble.getBounds().getCopy();
        if (location != null)
        {
            bounds.setLocation(location);
        }
        else
        {
            // point below bubble
            bounds.y += bounds.height;
        }

        // Converts bubble-relative bounds to canvas coordinates before the display maps them from
        // the thread canvas into the shell.
        messageBubble.translateToAbsolute(bounds);

        Rectangle rect = new Rectangle(bounds.x, bounds.y, size.x, size.y);
        rect = SwtUtils.getDisplay().map(popupHost.getThreadCanvas(), shell, rect);

        // Pulls an overflowing menu back inside the right edge: shell width 800, x 750 and width
        // 120 give x = 680.
        if (rect.x + rect.width > shellRectangle.width)
        {
            rect.x = shellRectangle.width - rect.width;
        }

        // Bottom overflow is handled differently per case. A pointer menu is pinned to the bottom
        // edge: height 600 and menu 80 give y = 520. A menu below a 40-high bubble at y 560 flips
        // above it: 560 - (40 + 80) = 440, so its bottom meets the bubble's top.
        if (rect.y + rect.height > shellRectangle.height)
        {
            if (location != null)
            {
                // keep the menu inside the shell
                rect.y = shellRectangle.height - rect.height;
            }
            else
            {
                // place the menu above the bubble
                rect.y -= (bounds.height + rect.height);
            }
        }
        popup.setLocation(rect.x, rect.y);
        popup.show();
    }

    public TextSpeechBubble getBubble()
    {
        return messageBubble;
    }

    /**
     * Set the listeners, which are called when the bubble is tapped.
     *
     * @param listeners
     */
    public void setTapListeners(List<ItemSelectCallback> listeners)
    {
        // The given list replaces the current one as is; notifyTap iterates it, so it must not be
        // null.
        tapListeners = listeners;
    }

    /**
     * Passes this panel, not the memo, to each tap listener, in list order.
     */
    protected final void notifyTap()
    {
        for (ItemSelectCallback listener : tapListeners)
        {
            listener.onItemSelected(this);
        }
    }

    /**
     * Set the listeners, which are called when a memo is resent.
     *
     * @param resendListeners
     */
    public void setResendListeners(List<SaveCallback> resendListeners)
    {
        this.resendListeners = resendListeners;
    }

    /**
     * Hands the bound memo to each resend listener through onSaved.
     */
    protected final void notifyResend()
    {
        for (SaveCallback listener : resendListeners)
        {
            listener.onSaved(message);
        }
    }

    /**
     * Set the listeners, which are called when a memo is deleted
     *
     * @param deleteListeners
     */
    public void setDeleteListeners(List<LoadCallback> deleteListeners)
    {
        this.deleteListeners = deleteListeners;
    }

    /**
     * Hands the bound memo to each delete listener through onLoaded.
     */
    protected final void notifyDelete()
    {
        for (LoadCallback listener : deleteListeners)
        {
            listener.onLoaded(message);
        }
    }

    /**
     * Static entry point that lets MessageMouseListener open the menu at the click point, since
     * showPopupAt is private.
     */
    static void showPopupFor(ConversationThreadPanel panel, Point location)
    {
        panel.showPopupAt(location);
    }
}
