package com.tortaro.owlpad.constant;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;

import java.awt.Color;

public class OwlPadUIConst {

    /**
     * Default document viewer mode constant.
     */
    public static final ViewerMode DEFAULT_MODE = ViewerMode.LOCAL;

    /**
     * Starting page no. constant.
     */
    public static final int STARTING_PAGE_NO = 0;

    /**
     * Default document viewer zoom scale.
     */
    public static final float DEFAULT_ZOOM_SCALE = 1.0f;

    /**
     * Default document viewer level in percentage.
     */
    public static final String DEFAULT_ZOOM_LEVEL = "100%";

    /**
     * Bounds are in percent, while ZOOM_LEVELS below offers 25% to 200%, partly outside this
     * range.
     */
    public static final int MIN_ZOOM_LEVEL = 80;

    public static final int MAX_ZOOM_LEVEL = 250;

    /**
     * Step in percent per zoom in or out, e.g. 100 to 110.
     */
    public static final int ZOOM_AMOUNT = 10;

    /**
     * Default annotation mode constant.
     */
    public static final AnnotationMode DEFAULT_ANNOTATION_MODE = AnnotationMode.PAN;

    /**
     * Default ink color constant.
     */
    public static final Color DEFAULT_COLOR = Color.RED;

    /**
     * Labels are parsed by the viewer as percent strings; keep the trailing % sign.
     */
    public static final String[] ZOOM_LEVELS = new String[]{"25%", "50%", "75%", "100%", "125%", "150%", "175%", "200%"};

    public static final int FOCUS_ICON_AREA = 30;

    private OwlPadUIConst() {
    }

}
