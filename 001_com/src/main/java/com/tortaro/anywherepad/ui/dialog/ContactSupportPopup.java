/*
 * Fills an anchored popup with support contact rows and opens a prefilled support email when the
 * address is clicked. The content uses a two-column grid, so each icon label sits beside its phone
 * number or email link. The phone row appears only when the current session's org profile has a
 * support phone; the email row is always shown, using the org's support email or else the app-wide
 * one. The emailAddress and requestType values set here are read by EmailLinkMouseListener at
 * click time to build the message.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.StringSupplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class ContactSupportPopup extends AnchoredPopup {
    /**
     * These margins and spacings are read once from the message resources at class load and feed
     * the grid built in initContent.
     */
    private static final int marginLeft = Messages.getIntValue("contact_screen_popup.comp_content_margin_left");
    private static final int marginRight = Messages.getIntValue("contact_screen_popup.comp_content_margin_right");
    private static final int marginTop = Messages.getIntValue("contact_screen_popup.comp_content_margin_top");
    private static final int marginBottom = Messages.getIntValue("contact_screen_popup.comp_content_margin_bottom");

    private static final int verticalSpacing = Messages
            .getIntValue("contact_screen_popup.comp_content_vertical_spacing");
    private static final int horizontalSpacing = Messages
            .getIntValue("contact_screen_popup.comp_content_horizontal_spacing");

    /**
     * Loaded once and shared by every popup instance; the phone icon, by contrast, is looked up
     * each time the contents are built.
     */
    private static final Image EMAIL_ICON = ImageLoader2.getImage(ContactSupportPopup.class, "gen_iconEmail.png");
    private String emailAddress = "";
    /**
     * Defaults to the generic support request text; setRequestType replaces it, and the click
     * listener reads it only on click, so a change after building still applies.
     */
    StringSupplier requestType = UiText.SUPPORT_REQUEST;

    //-------------------------------------------------------------------------
    /**
     * Constructor
     */
    public ContactSupportPopup(Shell shell) {
        super(shell);
    }

    //-------------------------------------------------------------------------
    /**
     * Constructor
     */
    public ContactSupportPopup(Shell shell, Canvas triggerWidget) {
        super(shell, triggerWidget);
    }

    @Override
    protected void buildContents(Composite parent) {
        ColorResource modalBgColor = Theme.modalBgColor;
        ColorResource modalFgColor = Theme.modalFgColor;
        ColorResource modalLinkColor = Theme.modalLinkDefaultColor;
        ColorResource modalClickColor = Theme.modalLinkClickedColor;

        // A null session leaves both flags false, giving only the email row with the app-wide
        // address.
        OrgProfile orgProfile = AppContext.getCurrentSession();
        boolean hasSupportPhone = false;
        boolean hasSupportEmail = false;
        if (orgProfile != null) {
            hasSupportPhone = StringUtils.isNotEmpty(orgProfile.getSupportPhone());
            hasSupportEmail = StringUtils.isNotEmpty(orgProfile.getSupportEmail());
        }

        if (hasSupportPhone) {
            // Phone label
            CLabel phoneButton = new CLabel(parent, SWT.NONE);
            phoneButton.setImage(ImageLoader2.getImage(MainMenuPad.class, "gen_iconPhone.png"));
            phoneButton.setFont(SwtUiUtils.getDefaultFont());
            phoneButton.setForeground(modalFgColor.getColor());
            phoneButton.setBackground(modalBgColor.getColor());
            // Empty text makes the label show only its icon; the number fills the second column.
            phoneButton.setText("");
            phoneButton.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

            // Phone number
            String phoneNumber = orgProfile.getSupportPhone();
            Label phoneLabel = new Label(parent, SWT.NONE);
            phoneLabel.setFont(SwtUiUtils.getDefaultFont());
            phoneLabel.setForeground(modalFgColor.getColor());
            phoneLabel.setBackground(modalBgColor.getColor());
            phoneLabel.setText(phoneNumber);
            phoneLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        }

        // Email label
        CLabel emailButton = new CLabel(parent, SWT.NONE);
        emailButton.setImage(EMAIL_ICON);
        emailButton.setFont(SwtUiUtils.getDefaultFont());
        emailButton.setForeground(modalFgColor.getColor());
        emailButton.setBackground(modalBgColor.getColor());
        emailButton.setText("");
        emailButton.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

        // Email link
        String email = "";
        if (hasSupportEmail) {
            // As with the phone, this flag can only be true when orgProfile was non-null.
            email = orgProfile.getSupportEmail();
        } else {
            email = AppContext.getSupportEmail();
        }
        Hyperlink emailLabel = new Hyperlink(parent, SWT.NONE);
        emailLabel.setFont(SwtUiUtils.getDefaultFont());
        emailLabel.setForeground(modalLinkColor.getColor());
        emailLabel.setBackground(modalBgColor.getColor());
        emailLabel.setText(email);
        emailLabel.setUnderlined(false);
        emailLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        // The listener captures this address when contents are built, so the mail goes to the
        // address shown even if the session changes later.
        emailLabel.addMouseListener(new EmailLinkMouseListener(this, email));
        // Enter swaps the link to the clicked color and exit restores the default, giving a hover
        // highlight without an underline.
        emailLabel.addListener(SWT.MouseEnter, event -> emailLabel.setForeground(modalClickColor.getColor()));
        emailLabel.addListener(SWT.MouseExit, event -> emailLabel.setForeground(modalLinkColor.getColor()));

    }

    //-------------------------------------------------------------------------
    @Override
    protected void initContent(Composite content) {
        // define the content layout
        content.setLayout(SwtUiUtils.createGridLayout(
                2,
                marginLeft, marginRight, marginTop, marginBottom,
                verticalSpacing,
                horizontalSpacing));
        content.setLayoutData(SwtUiUtils.createGridData(0, 0, false, false));
    }

    //-------------------------------------------------------------------------
    @Override
    protected void onHide() {
        // nothing to clear

    }

    //-------------------------------------------------------------------------
    @Override
    protected ColorResource getAlternateColors() {
        return Theme.modalBgColor;
    }

    public String createContent() {
        // Returns the text stored by setEmailAddress, empty by default; the click listener passes
        // it as the content when building the email body.
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getRequestTypeText() {
        return requestType.get();
    }

    public void setRequestType(StringSupplier title) {
        requestType = title;
    }
}
