/*
 * Builds a fixed-position screen with an info icon, two header texts from Labels, a clickable link
 * to the schedule page, and a vertically scrolling area for the schedule list. The link's address
 * comes from the system parameter MTG_SCHEDULE_PAGE. The constructor places every widget with
 * absolute bounds and hands the scroll area to the superclass through setScrolledComp. The list
 * itself is only created when initControl runs, and it relies on the scroll area the constructor
 * already built. The link reads its parameter again on each click rather than keeping the value
 * from construction.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wb.swt.SWTResourceManager;

public class MeetingSchedule extends MenuControlComposite {
    /**
     * Holds the list most recently built by listSchedules; it stays null until initControl has
     * run.
     */
    private MeetingScheduleList item;
    private ScrolledComposite sc;
    /**
     * Bound to the default display and used only to create the schedule hyperlink and paint its
     * borders.
     */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

    public MeetingSchedule(Composite parent, int style) {
        super(parent, style);

        // INHERIT_DEFAULT lets children that set no background of their own draw with this
        // composite's background color.
        setBackgroundMode(SWT.INHERIT_DEFAULT);
        setBackground(SWTUtils.getBackgroundColor());
        // With a null layout, each child below is positioned only by its own setBounds call, in
        // pixels relative to this composite.
        setLayout(null);
        {
            CLabel lblNewLabel = new CLabel(this,
                    SWT.NONE);
            lblNewLabel.setImage(SWTResourceManager.getImage(MeetingSchedule.class,
                    "/images/icon_info.png"));
            lblNewLabel.setTopMargin(0);
            lblNewLabel.setBounds(2,
                    0,
                    22,
                    18);
            lblNewLabel.setText("");
        }
        {
            Label lblSched = new Label(this,
                    SWT.WRAP);
            lblSched.setBounds(30,
                    0,
                    365,
                    20);
            lblSched.setFont(SWTResourceManager.getFont("Arial",
                    11,
                    SWT.NORMAL));
            lblSched.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
            lblSched.setText(Labels.meeting_schedule_header1.getLabel());
        }
        {
            final Hyperlink schedule = formToolkit.createHyperlink(this,
                    "", SWT.NONE);
            schedule.setBackgroundMode(SWT.INHERIT_DEFAULT);
            schedule.setForeground(UiUtils.getLinkColor());
            schedule.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
            schedule.setBounds(30, 18, 298, 20);
            // The visible link text is the URL itself, read once here at construction.
            schedule.setText(getScheduleUrl());
            schedule.setBackground(SWTUtils.getBackgroundColor());
            // Switches the link to the highlighted color whenever the pointer moves over it.
            schedule.addMouseMoveListener(new MouseMoveListener() {
                public void mouseMove(MouseEvent e) {
                    schedule.setForeground(UiUtils.getHighlightedLinkColor());
                }
            });
            schedule.addMouseListener(new MouseAdapter() {
                public void mouseDown(MouseEvent e) {
                    // Looks the parameter up again, so the program the operating system associates
                    // with the URL opens its current value.
                    Program.launch(getScheduleUrl());
                }
            });

            formToolkit.paintBordersFor(schedule);
        }
        {
            Label lblSched3 = new Label(this,
                    SWT.NONE);
            lblSched3.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
            lblSched3.setFont(SWTResourceManager.getFont("Arial",
                    11,
                    SWT.NORMAL));
            lblSched3.setBounds(30,
                    40,
                    365,
                    20);
            lblSched3.setText(Labels.meeting_schedule_header3.getLabel());
        }
        // The viewport starts at y 79, below the header rows placed at y 0, 18 and 40.
        sc = new ScrolledComposite(this,
                SWT.V_SCROLL);
        sc.setBounds(2,
                79,
                365,
                364);
        // Expanding both ways stretches the content to fill the 365x364 viewport. The vertical bar
        // only appears once the minimum height set in listSchedules exceeds the viewport height.
        sc.setExpandVertical(true);
        sc.setExpandHorizontal(true);
        sc.setBackground(SWTUtils.getBackgroundColor());

        setScrolledComp(sc);
    }

    private void listSchedules() {

        item = new MeetingScheduleList(sc,
                SWT.NONE);
        // The list's preferred size becomes the scroll minimum, which is what tells the scrolled
        // composite when to show its vertical bar.
        sc.setMinSize(item.computeSize(SWT.DEFAULT,
                SWT.DEFAULT));
        sc.setContent(item);
    }

    /**
     * Initialize Control
     */
    @Override
    public void initControl() {
        // Superclass initialisation runs first; then the schedule list is built inside the scroll
        // area the constructor created.
        super.initControl();
        listSchedules();
    }

    private String getScheduleUrl() {
        return AnywherePadEngine.getSysPar("MTG_SCHEDULE_PAGE");
    }
}
