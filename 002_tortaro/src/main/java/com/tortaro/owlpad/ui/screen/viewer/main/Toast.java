package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.ui.utils.UiUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;

/**
 * A small undecorated, semi-transparent toast message with a main text and an
 * optional sub text. Toasts cannot gain focus.
 */
public class Toast extends JDialog {

    /** Serial Version */
    private static final long serialVersionUID = 6129013984747999662L;

    /** Long display time in milliseconds. */
    public static final int LENGTH_LONG = 5000;

    /** Short display time in milliseconds. */
    public static final int LENGTH_SHORT = 2000;

    /**
     * Setting the TOAST_MAX_WIDTH and Toast Height.
     */
    public static final int TOAST_MAX_WIDTH = 300;

    public static final int TOAST_DOUBLE_HEIGHT = 45;

    public static final int TOAST_SINGLE_HEIGHT = 28;

    public static final int TOAST_MARGIN = 20;

    /**
     * Set custom fonts for labels.
     */
    private static final Font mainTextFont = UiUtils.getAwtFont(Font.BOLD, 12);

    private static final Font subTextFont = UiUtils.getAwtFont();

    /** The x and y coordinates to center the toast. */
    private int centerX, centerY;

    /** The owner frame. */
    final Frame frame;

    /*
     * The different labels that should be present in the toast. If subText is
     * null or blank, it will not instantiate the subLabel components.
     */
    private String mainText;

    private String subText;

    /** Whether the sub text is blank, so no subLabel components are shown. */
    private boolean subLabelIsBlank;

    /*
     * Each label is wrapped in a container that gives it padding.
     */
    private Container mainContent;

    private JLabel mainLabel;

    private Container subContent;

    private JLabel subLabel;

    /**
     * General constructor for a Toast.
     *
     * @param frame
     *            the owner frame
     * @param modal
     *            if modal or not
     * @param mainText
     *            main label text.
     * @param subText
     *            sub label text, may be blank.
     */
    public Toast(Frame frame, boolean modal, String mainText, String subText) {
        super(frame, modal);

        // do not take focus
        this.setFocusableWindowState(false);
        this.setFocusable(false);

        this.mainText = mainText;
        this.subText = subText;

        // Decides both the grid row count and whether sub label components exist; blank means
        // null, empty or whitespace only.
        this.subLabelIsBlank = (StringUtils.isBlank(subText)) ? true : false;

        this.frame = frame;

        // Background setup runs only here, so reinitializing does not add a second resize
        // listener.
        initComponents(true);
    }

    /**
     * Instantiate stuff.
     *
     * @param hasInit
     *            true to also initialize the background.
     */
    private void initComponents(boolean hasInit) {
        // The layout is replaced on every reinit, so switching between one and two lines changes
        // the row count.
        GridLayout g = new GridLayout((subLabelIsBlank) ? 1 : 2, 1, 0, 0);
        setLayout(g);

        if (hasInit == true) {
            initBackground();
        }
        initLabels();
    }

    /**
     * Reinstantiate labels and sublabels. Clears the current components and
     * replaces it.
     *
     * @param mainText
     *            new main label.
     * @param subText
     *            new sub label.
     */
    public void reinitializeToast(String mainText, String subText) {
        this.mainText = mainText;
        this.subText = subText;
        this.subLabelIsBlank = (StringUtils.isBlank(subText)) ? true : false;

        initComponents(false);
    }

    /**
     * Initialize background color, rounded shape and opacity.
     */
    private void initBackground() {
        setUndecorated(true);
        getContentPane().setBackground(Color.BLACK);

        // Listener, so that if window
        // is resized, it will
        // remember the background shape.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // Rebuilt on each resize because a window shape does not follow size changes; the
                // corners have 8 px arcs.
                setShape(new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 8, 8)); //bar shape
            }

        });
        // About 78% opacity; this call needs the window to be undecorated, which is set earlier in
        // this method.
        setOpacity((float) 200 / 255);
    }

    /**
     * Initialize labels and sublabels. Sets main text label and if not blank,
     * the sub text label text.
     */
    private void initLabels() {
        //If the labels already exist, remove them
        if (mainContent != null) {
            remove(mainContent); //Remove mainContent from this dialog
        }
        if (subContent != null) {
            // Removes the old sub content even when the new text is blank, so a stale second line
            // is never kept.
            remove(subContent);
        }

        //mainLabel
        //Wraps container in FlowLayout to get gap to the right.
        mainContent = new Container();
        mainContent.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));

        mainLabel = new JLabel();
        prepLabel(mainLabel, mainTextFont, mainText);
        mainContent.add(mainLabel);
        this.add(mainContent);

        //subLabel is optional.
        if (!subLabelIsBlank) {
            // Wraps container in FlowLayout to get gap to the right
            subContent = new Container();
            subContent.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

            subLabel = new JLabel();
            prepLabel(subLabel, subTextFont, subText);

            subContent.add(subLabel);
            this.add(subContent);
        }
    }

    /**
     * Generic method to instantiate a JLabel's font and text.
     *
     * @param label
     *            the label to prepare.
     * @param f
     *            Font.
     * @param s
     *            String.
     */
    private void prepLabel(JLabel label, Font f, String s) {
        label.setForeground(Color.WHITE);
        label.setFont(f);
        label.setText(s);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
    }

    /**
     * Set the X and Y to center the Toast on. Must be called before setVisible().
     *
     * @param x
     *            the x coordinate.
     * @param y
     *            the y coordinate.
     */
    public void setCenterPoint(int x, int y) {
        centerX = x;
        centerY = y;
    }

    /**
     * Override setVisible to size the toast according to the text and place
     * it above the center point.
     *
     * @param b
     *            whether to show or hide.
     */
    @Override
    public void setVisible(boolean b) {
        // Do place size and place center
        Dimension preferred = computePreferredSize();
        int width = preferred.width;
        int height = preferred.height;

        //Force to width, height from above
        setPreferredSize(mainContent, mainLabel, width);
        if (!subLabelIsBlank) {
            setPreferredSize(subContent, subLabel, width);
        }

        //Final adjustment
        setSize(width + TOAST_MARGIN, height);
        // Centers horizontally on centerX and places the toast's bottom edge at centerY. For
        // example, width 200 and center (500, 400) give location (390, 372) for a single-line
        // toast.
        setLocation(centerX - (width + TOAST_MARGIN) / 2, centerY - height);

        super.setVisible(b);
    }

    private Dimension computePreferredSize() {
        Dimension labelPreferred, sublabelPreferred;
        labelPreferred = mainLabel.getPreferredSize();
        sublabelPreferred = (!subLabelIsBlank) ? subLabel.getPreferredSize() : new Dimension(0, 0);

        int tempWidth = (labelPreferred.width >= sublabelPreferred.width) ? labelPreferred.width
            : sublabelPreferred.width;
        // Width is the wider label, capped at 300; the 20 px margin is added only to the window
        // size.
        int width = (tempWidth > TOAST_MAX_WIDTH) ? TOAST_MAX_WIDTH : tempWidth;
        int height = (subLabelIsBlank) ? TOAST_SINGLE_HEIGHT : TOAST_DOUBLE_HEIGHT;

        return new Dimension(width, height);
    }

    /*
     * Generic method to set Container and JLabel widths to the width.
     */
    private void setPreferredSize(Container c, JLabel l, int width) {
        Dimension cPreferred, lPreferred;
        cPreferred = (c.getPreferredSize());
        lPreferred = l.getPreferredSize();

        cPreferred.width = width;
        c.setPreferredSize(cPreferred);
        // A label is only narrowed to the cap and never widened, so its text keeps its natural
        // width when shorter.
        if (lPreferred.width > width) {
            lPreferred.width = width;
            l.setPreferredSize(lPreferred);
        }
    }
}
