package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws the unread badge over a label's image when the active company has unread conversations of
 * this subscription type.
 */
public class UnreadBadgePainter implements PaintListener {

    private static final Logger LOG = LoggerFactory.getLogger(UnreadBadgePainter.class);

    public static final ImageResource BADGE_IMAGE = new ImageResource("conversation_mainMenu_unread_badge.png");
    /**
     * Both sizes are read once, when the class loads, so loading the class also loads the badge
     * image.
     */
    public static final int BADGE_HEIGHT = BADGE_IMAGE.getImage().getImageData().height;
    public static final int BADGE_WIDTH = BADGE_IMAGE.getImage().getImageData().width;

    private SubscriptionType subscriptionType;

    public UnreadBadgePainter(SubscriptionType subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    @Override
    public void paintControl(PaintEvent event) {
        // Draws nothing until a ConversationManager instance exists.
        if (ConversationManager.getInstance() != null) {
            if (ConversationUtils.hasUnreadConversationsForCompany(subscriptionType, MainMenuPad.getCompanyFilter(), AppContext.getLoginUser())) {
                GC gc = event.gc;
                int leftMargin = 0;
                int rightMargin = 0;
                Image image = null;
                if (event.getSource() instanceof CLabel) {
                    CLabel label = (CLabel) event.getSource();
                    leftMargin = label.getLeftMargin();
                    rightMargin = label.getRightMargin();
                    image = label.getImage();
                } else if (event.getSource() instanceof Label) {
                    Label label = (Label) event.getSource();
                    image = label.getImage();
                } else {
                    LOG.error(
                            "Attempting to paint something on a control that is unsupported. Allowing painter to exit normally.");
                    return;
                }
                // Whichever position lies further left wins: right-aligned to the end of the right
                // margin, or straddling the image's right edge. With margins 4 and 4, image width
                // 20 and badge width 10, that is min(18, 19) = 18.
                int x = Math.min(leftMargin + image.getBounds().width + rightMargin - BADGE_WIDTH,
                        leftMargin + image.getBounds().width - BADGE_WIDTH / 2);
                gc.setAntialias(SWT.ON);
                // The badge is always drawn at the top edge, y = 0.
                gc.drawImage(BADGE_IMAGE.getImage(), x, 0);
                gc.setTextAntialias(SWT.OFF);
            }
        }
    }
}
