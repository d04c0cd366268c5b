/*
 * Creates one ImageResource for each ViewerIcon and exposes each as a public static final field,
 * so toolbar code reads icons as constants instead of building images itself. The fields are
 * filled in declaration order when the class is first initialized, each through createIcon, which
 * passes the enum's file name to the ImageResource constructor. The class also offers two text
 * helpers, formatName and normalizeLineEndings, which rewrite both the platform line separator and
 * bare "\n" in viewer text to AppConstants.NEW_LINE. The icon fields never read the two string
 * fields those helpers use, so those strings being declared after the icons does not affect icon
 * creation.
 */
package com.tortaro.anywherepad.ui.icons;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.ui.theme.resource.ImageResource;

public final class ViewerToolbarIcons {
    /**
     * Each field holds a single object made once at class initialization, so all code reading
     * exitIcon shares the same ImageResource; if any ImageResource constructor throws there, class
     * initialization fails and none of these fields can be used.
     */
    public static final ImageResource exitIcon = createIcon(ViewerIcon.ICON_VIEWER_EXIT);
    public static final ImageResource exitSelectedIcon = createIcon(ViewerIcon.ICON_VIEWER_EXIT_SELECTED);

    public static final ImageResource agendaIcon = createIcon(ViewerIcon.ICON_VIEWER_AGENDA);
    public static final ImageResource agendaSelectedIcon = createIcon(ViewerIcon.ICON_VIEWER_AGENDA_SELECTED);

    public static final ImageResource annotationListIcon = createIcon(ViewerIcon.ICON_VIEWER_ANNOTATION_LIST);
    public static final ImageResource annotationListSelectedIcon = createIcon(ViewerIcon.ICON_VIEWER_ANNOTATION_LIST_SELECTED);

    public static final ImageResource conversationListIcon = createIcon(ViewerIcon.ICON_VIEWER_CONVERSATION_LIST);
    public static final ImageResource conversationListSelectedIcon = createIcon(ViewerIcon.ICON_VIEWER_CONVERSATION_LIST_SELECTED);

    public static final ImageResource attendeesIcon = createIcon(ViewerIcon.ICON_VIEWER_ATTENDEES);
    public static final ImageResource attendeesSelectedIcon = createIcon(ViewerIcon.ICON_VIEWER_ATTENDEES_SELECTED);

    public static final ImageResource notesListIcon = createIcon(ViewerIcon.ICON_VIEWER_NOTES_LIST);
    public static final ImageResource notesListSelectedIcon = createIcon(ViewerIcon.ICON_VIEWER_NOTES_LIST_SELECTED);

    /**
     * Field names follow the enum's groups and suffixes: On, Selected or Disabled for a variant
     * and no suffix for the base image; nothing here checks that every ViewerIcon constant gets a
     * field, so a new constant needs its field added by hand.
     */
    public static final ImageResource laserOnIcon = createIcon(ViewerIcon.ICON_VIEWER_LASER_ON);
    public static final ImageResource laserDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_LASER_DISABLED);
    public static final ImageResource laserIcon = createIcon(ViewerIcon.ICON_VIEWER_LASER);

    public static final ImageResource undoDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_UNDO_DISABLED);
    public static final ImageResource undoIcon = createIcon(ViewerIcon.ICON_VIEWER_UNDO);

    public static final ImageResource panOnIcon = createIcon(ViewerIcon.ICON_VIEWER_PAN_ON);
    public static final ImageResource panIcon = createIcon(ViewerIcon.ICON_VIEWER_PAN);

    public static final ImageResource zoomOutIcon = createIcon(ViewerIcon.ICON_VIEWER_ZOOM_OUT);
    public static final ImageResource zoomOutOnIcon = createIcon(ViewerIcon.ICON_VIEWER_ZOOM_OUT_ON);
    public static final ImageResource zoomOutDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_ZOOM_OUT_DISABLED);

    public static final ImageResource zoomInIcon = createIcon(ViewerIcon.ICON_VIEWER_ZOOM_IN);
    public static final ImageResource zoomInOnIcon = createIcon(ViewerIcon.ICON_VIEWER_ZOOM_IN_ON);
    public static final ImageResource zoomInDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_ZOOM_IN_DISABLED);

    /**
     * Both share fields come from the SHARE constants, which load the MoreOptions images, so the
     * field name follows the constant and not the file.
     */
    public static final ImageResource shareIcon = createIcon(ViewerIcon.ICON_VIEWER_SHARE);
    public static final ImageResource shareSelectedIcon = createIcon(ViewerIcon.ICON_VIEWER_SHARE_SELECTED);

    /**
     * One field per ink colour for freehand and highlight; nothing in this class maps a colour
     * value to its field.
     */
    public static final ImageResource freehandGreenIcon = createIcon(ViewerIcon.ICON_VIEWER_FREEHAND_GREEN);
    public static final ImageResource freehandYellowIcon = createIcon(ViewerIcon.ICON_VIEWER_FREEHAND_YELLOW);
    public static final ImageResource freehandRedIcon = createIcon(ViewerIcon.ICON_VIEWER_FREEHAND_RED);
    public static final ImageResource freehandBlueIcon = createIcon(ViewerIcon.ICON_VIEWER_FREEHAND_BLUE);
    public static final ImageResource freehandBlackIcon = createIcon(ViewerIcon.ICON_VIEWER_FREEHAND_BLACK);
    public static final ImageResource freehandDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_FREEHAND_DISABLED);
    public static final ImageResource freehandIcon = createIcon(ViewerIcon.ICON_VIEWER_FREEHAND);

    public static final ImageResource highlightGreenIcon = createIcon(ViewerIcon.ICON_VIEWER_HIGHLIGHT_GREEN);
    public static final ImageResource highlightYellowIcon = createIcon(ViewerIcon.ICON_VIEWER_HIGHLIGHT_YELLOW);
    public static final ImageResource highlightRedIcon = createIcon(ViewerIcon.ICON_VIEWER_HIGHLIGHT_RED);
    public static final ImageResource highlightBlueIcon = createIcon(ViewerIcon.ICON_VIEWER_HIGHLIGHT_BLUE);
    public static final ImageResource highlightBlackIcon = createIcon(ViewerIcon.ICON_VIEWER_HIGHLIGHT_BLACK);
    public static final ImageResource highlightDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_HIGHLIGHT_DISABLED);
    public static final ImageResource highlightIcon = createIcon(ViewerIcon.ICON_VIEWER_HIGHLIGHT);
    
    public static final ImageResource strikethroughOnIcon = createIcon(ViewerIcon.ICON_VIEWER_STRIKETHROUGH_ON);
    public static final ImageResource strikethroughDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_STRIKETHROUGH_DISABLED);
    public static final ImageResource strikethroughIcon = createIcon(ViewerIcon.ICON_VIEWER_STRIKETHROUGH);

    public static final ImageResource underlineOnIcon = createIcon(ViewerIcon.ICON_VIEWER_UNDERLINE_ON);
    public static final ImageResource underlineDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_UNDERLINE_DISABLED);
    public static final ImageResource underlineIcon = createIcon(ViewerIcon.ICON_VIEWER_UNDERLINE);

    public static final ImageResource textBoxOnIcon = createIcon(ViewerIcon.ICON_VIEWER_TEXT_BOX_ON);
    public static final ImageResource textBoxDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_TEXT_BOX_DISABLED);
    public static final ImageResource textBoxIcon = createIcon(ViewerIcon.ICON_VIEWER_TEXT_BOX);

    public static final ImageResource noteOnIcon = createIcon(ViewerIcon.ICON_VIEWER_NOTE_ON);
    public static final ImageResource noteDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_NOTE_DISABLED);
    public static final ImageResource noteIcon = createIcon(ViewerIcon.ICON_VIEWER_NOTE);

    public static final ImageResource actionItemOnIcon = createIcon(ViewerIcon.ICON_VIEWER_ACTION_ITEM_ON);
    public static final ImageResource actionItemDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_ACTION_ITEM_DISABLED);
    public static final ImageResource actionItemIcon = createIcon(ViewerIcon.ICON_VIEWER_ACTION_ITEM);
    
    public static final ImageResource conversationOnIcon = createIcon(ViewerIcon.ICON_VIEWER_CONVERSATION_ON);
    public static final ImageResource conversationDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_CONVERSATION_DISABLED);
    /**
     * The base conversation image, named after its ITEM constant rather than with no suffix like
     * the other base fields.
     */
    public static final ImageResource conversationItemIcon = createIcon(ViewerIcon.ICON_VIEWER_CONVERSATION_ITEM);

    public static final ImageResource eraserOnIcon = createIcon(ViewerIcon.ICON_VIEWER_ERASER_ON);
    public static final ImageResource eraserDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_ERASER_DISABLED);
    public static final ImageResource eraserIcon = createIcon(ViewerIcon.ICON_VIEWER_ERASER);
    /**
     * The dropdown fields are separate images from the eraser button ones, each with its own on
     * and disabled state.
     */
    public static final ImageResource eraserDropdownOnIcon = createIcon(ViewerIcon.ICON_VIEWER_ERASER_DROPDOWN_ON);
    public static final ImageResource eraserDropdownDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_ERASER_DROPDOWN_DISABLED);
    public static final ImageResource eraserDropdownIcon = createIcon(ViewerIcon.ICON_VIEWER_ERASER_DROPDOWN);

    public static final ImageResource signatureDisabledIcon = createIcon(ViewerIcon.ICON_VIEWER_SIGNATURE_DISABLED);
    public static final ImageResource signatureIcon = createIcon(ViewerIcon.ICON_VIEWER_SIGNATURE);
    public static final ImageResource signatureOnIcon = createIcon(ViewerIcon.ICON_VIEWER_SIGNATURE_ON);
    
    public static final ImageResource previousVersionDisabledIcon = createIcon(ViewerIcon.ICON_PREVIOUS_VERSION_DISABLED);
    public static final ImageResource previousVersionSelectedIcon = createIcon(ViewerIcon.ICON_PREVIOUS_VERSION_SELECTED);
    public static final ImageResource previousVersionIcon = createIcon(ViewerIcon.ICON_PREVIOUS_VERSION);

    public static final ImageResource helpOnIcon = createIcon(ViewerIcon.ICON_HELP_ON);
    public static final ImageResource helpIcon = createIcon(ViewerIcon.ICON_HELP);

    public static final ImageResource searchIcon = createIcon(ViewerIcon.ICON_SEARCH);

    public static final ImageResource searchNextIcon = createIcon(ViewerIcon.ICON_SEARCH_NEXT);
    public static final ImageResource searchNextDisabledIcon = createIcon(ViewerIcon.ICON_SEARCH_NEXT_DISABLED);
    public static final ImageResource searchNextSelectedIcon = createIcon(ViewerIcon.ICON_SEARCH_NEXT_SELECTED);

    public static final ImageResource searchPreviousIcon = createIcon(ViewerIcon.ICON_SEARCH_PREVIOUS);
    public static final ImageResource searchPreviousDisabledIcon = createIcon(ViewerIcon.ICON_SEARCH_PREVIOUS_DISABLED);
    public static final ImageResource searchPreviousSelectedIcon = createIcon(ViewerIcon.ICON_SEARCH_PREVIOUS_SELECTED);
    
    /**
     * Built from the one constant whose file lacks the toolbar_viewer_ prefix.
     */
    public static final ImageResource dividerIcon = createIcon(ViewerIcon.DIVIDER_VIEWER);

    public static final ImageResource exitFullScreenIcon = createIcon(ViewerIcon.ICON_EXIT_FULL_SCREEN);
    
    public static final ImageResource thumbnailPaneIcon = createIcon(ViewerIcon.ICON_THUMBNAIL_PANE);
    public static final ImageResource thumbnailPaneSelectedIcon = createIcon(ViewerIcon.ICON_THUMBNAIL_PANE_SELECTED);
    
    public static final ImageResource presenterControlIcon = createIcon(ViewerIcon.ICON_PRESENTER_CONTROL);
    public static final ImageResource presenterPresenterIcon = createIcon(ViewerIcon.ICON_PRESENTER_CONTROL_PRESENTER);
    public static final ImageResource presenterNotFollowingIcon = createIcon(ViewerIcon.ICON_PRESENTER_CONTROL_NOT_FOLLOWING);
    public static final ImageResource presenterDisabledIcon = createIcon(ViewerIcon.ICON_PRESENTER_CONTROL_DISABLED);
    
    /**
     * Read once at class initialization from the JVM's line.separator property, for example "\r\n"
     * on Windows and "\n" on Linux; it is the separator of the machine running the code, whatever
     * system the text came from.
     */
    public static final String lineSeparator = System.getProperty("line.separator");
    /**
     * The form both replacements in normalizeLineEndings write in place of each line ending they
     * find.
     */
    public static final String lineBreak = AppConstants.NEW_LINE;
    
    /** An agenda item's name as the viewer shows it (see normalizeLineEndings). */
    public static String formatName(String name) {
        // No change of its own, so a name gets only the line-ending rewrite; a null name throws
        // NullPointerException at the first replace call.
        return normalizeLineEndings(name);
    }

    /**
     * Returns a new string and leaves the caller's one as it was, since Java strings are immutable
     * and only the parameter is reassigned. Empty text comes back empty, and a null argument
     * throws NullPointerException at the first replace.
     */
    public static String normalizeLineEndings(String viewerText) {
        // The platform separator goes first so that on Windows each "\r\n" pair is consumed whole:
        // "a\r\nb" becomes "a" + lineBreak + "b"; swapping the passes would split the pair and
        // leave "a\r" followed by lineBreak.
        viewerText = viewerText.replace(lineSeparator, lineBreak);
        // This pass catches "\n" endings from text written on other systems; a lone "\r" is left
        // alone unless it is the platform separator.
        viewerText = viewerText.replace("\n", lineBreak);
        return viewerText;
    }
    
    /**
     * Private factory used only by the field initializers above; every call makes a new
     * ImageResource, so calling it twice for one icon would give two distinct objects.
     */
    private static ImageResource createIcon(ViewerIcon viewerIcon) {
        return new ImageResource(viewerIcon.getFileName());
    }
}
