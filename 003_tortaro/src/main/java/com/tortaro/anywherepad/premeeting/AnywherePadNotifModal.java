/*
 * Shows one notification in a modal, with a bold header, the message in a scrollable wrapping
 * label and, for new-version notices, two buttons. The constructor copies title, message and type
 * from the Notification, and createContent, an override of the base modal, builds the widgets.
 * After show returns, the caller reads isNotifAgain to learn whether a new-version notice was
 * closed without pressing either button.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.AnywherePadModal;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.VersionManager;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * A Modal for displaying notifications. 
 */
public class AnywherePadNotifModal extends AnywherePadModal {

    private String headerText;
    private String content;
    private String type;
    private ScrolledComposite sc;
    /**
     * This is true only while a new-version notice is open with no button pressed. Closing the
     * shell any other way leaves it true.
     */
    private boolean notifAgain;    
    
    /**
     * Public constructor for AnywherePadNotifModal
     * @param notif The Notification to be displayed
     */
    public AnywherePadNotifModal(Notification notif) {
        this.headerText = notif.getTitle();
        this.content = notif.getMessage();
        this.type = notif.getType();
    }
    
    @Override
    public void createContent(Canvas parent) {
        // Resetting on each build makes a general notice report false.
        notifAgain = false;
        
        // Header
        CLabel header = new CLabel(parent, SWT.TRANSPARENT);
        header.setText(headerText);
        header.setBounds(30, 15, 545, 30);
        header.setFont(SWTResourceManager.getFont("Arial", 17, SWT.BOLD));
        header.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        header.setBackground(bgColor);
        
        // Create a scrollable panel for the info
        sc = new ScrolledComposite(parent, SWT.V_SCROLL);
        sc.setBounds(35, 75, 540, 230);
        sc.setExpandVertical (true);
        sc.setExpandHorizontal (true);
        // Triples the scroll step of the vertical bar.
        sc.getVerticalBar().setIncrement(sc.getVerticalBar().getIncrement() * 3);
        sc.setBackground(bgColor);
        // Each time the parent is activated, the scroll panel is given focus through
        // SWTUtils.execute.
        parent.addListener(SWT.Activate, new Listener() {
            public void handleEvent(Event event) {
                SWTUtils.execute(new Runnable() {
                    public void run() {
                        sc.forceFocus();
                    }
                }, true);
            }           
        });
        
        RowLayout rowLayout = new RowLayout();
        rowLayout.marginTop = 0;
        rowLayout.marginLeft = 0;
        rowLayout.marginBottom = 0;
        rowLayout.marginRight = 0;
        rowLayout.spacing = 0;
        sc.setLayout(rowLayout);
        
        // Content
        Label notifContent = new Label(sc, SWT.TRANSPARENT | SWT.WRAP);
        // Sets a fixed 520-pixel width. The 25-pixel height is only the initial row size; the
        // scroll minimum below uses the wrapped height.
        notifContent.setLayoutData(new RowData(520, 25));
        notifContent.setText(content);
        notifContent.setFont(UiUtils.getRegFont());
        notifContent.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        notifContent.setBackground(bgColor);
        
        sc.setContent(notifContent);
        System.out.println(notifContent.computeSize(520, SWT.DEFAULT).y);
        // The minimum size is the label's height when wrapped at 520 pixels. A message taller than
        // the 230-pixel panel therefore makes the vertical bar scroll.
        sc.setMinSize(notifContent.computeSize(520, SWT.DEFAULT));    
        
        // Only new-version notices get buttons, and for them notifAgain stays true unless a button
        // is pressed.
        if (AnywherePadNotification.NOTIF_TYPE_NEW_VERSION.equals(type)) {
            notifAgain = true;
            // Cancel Button
            AnywherePadButton cancel = createButton(parent, 
                    ResourceUtils.getLabel("notif.no_thanks"), bgColor);
            cancel.setBounds(60, 325, 141, 35);
            cancel.setInnerMarginWidth(30);
            cancel.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent event) {
                    // Declining clears notifAgain, so isNotifAgain reports false after the modal
                    // closes.
                    notifAgain = false;
                    shell.close();
                }
            });

            // Create OK Button
            AnywherePadButton ok = createButton(parent, 
                    ResourceUtils.getLabel("notif.update"), bgColor);
            ok.setBounds(328, 325, 220, 35);
            ok.setInnerMarginWidth(22);
            ok.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent event) {
                    // Starts the upgrade before clearing notifAgain and closing.
                    VersionManager.handleUpgrade();
                    notifAgain = false;
                    shell.close();
                }
            });
        }
        
    }

    /**
     * Starts AnywherePadNotifModal
     * @param args Argument
     */
    public static void main(String[] args) {
        // Builds the modal from an empty Notification, replaces the header and shows it.
        AnywherePadNotifModal notif = new AnywherePadNotifModal(new Notification());
        notif.setHeader("A New Version is Available");
        notif.show();
    }
    
    /**
     * Method to set the Header Text
     * @param header The Text to be displayed in the Header
     */
    public void setHeader(String header) {
        headerText = header;
    }
    
    /**
     * Method to retrieve the Header Text
     * @return Text found in the Header
     */
    public String getHeader() {
        return headerText;
    }
    
    /**
     * Method to indicate whether notifications should appear again
     * @return True if the notifications should appear again ; otherwise, False 
     */
    public boolean isNotifAgain() {
        return notifAgain;
    }
    
}
