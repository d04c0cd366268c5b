/*
 * Maps each icon of the document viewer's toolbar to the name of its PNG image, so code picks an
 * image by constant rather than by a string literal. Each constant passes its file name to the
 * constructor, which stores it in the one final field, and getFileName hands it back unchanged.
 * The enum is package-private, so code outside this package gets these images through classes here
 * such as ViewerToolbarIcons, which wraps each name in an ImageResource. Most tools come as a base
 * image plus suffixed variants for an on, selected or disabled state.
 */
package com.tortaro.anywherepad.ui.icons;

enum ViewerIcon {
    /**
     * The selected exit icon loads the file with the "_on" suffix, while the list icons just below
     * use "_selected"; a renamed image must match the exact suffix written here.
     */
    ICON_VIEWER_EXIT("toolbar_viewer_iconExit.png"),
    ICON_VIEWER_EXIT_SELECTED("toolbar_viewer_iconExit_on.png"),
    ICON_VIEWER_AGENDA("toolbar_viewer_iconAgenda.png"),
    ICON_VIEWER_AGENDA_SELECTED("toolbar_viewer_iconAgenda_selected.png"),
    ICON_VIEWER_ANNOTATION_LIST("toolbar_viewer_iconAnnotationList.png"),
    ICON_VIEWER_ANNOTATION_LIST_SELECTED("toolbar_viewer_iconAnnotationList_selected.png"),
    ICON_VIEWER_CONVERSATION_LIST("toolbar_viewer_iconConversationList.png"),
    ICON_VIEWER_CONVERSATION_LIST_SELECTED("toolbar_viewer_iconConversationList_selected.png"),
    ICON_VIEWER_ATTENDEES("toolbar_viewer_iconAttendees.png"),
    ICON_VIEWER_ATTENDEES_SELECTED("toolbar_viewer_iconAttendees_selected.png"),
    ICON_VIEWER_NOTES_LIST("toolbar_viewer_iconNotesList.png"),
    ICON_VIEWER_NOTES_LIST_SELECTED("toolbar_viewer_iconNotesList_selected.png"),
    
    /**
     * From here most tools have a base image plus some of an "_on" and a "_disabled" image, and
     * the order inside a group varies: ZOOM_OUT lists its base image first, LASER lists it last.
     */
    ICON_VIEWER_LASER_ON("toolbar_viewer_iconLaser_on.png"),
    ICON_VIEWER_LASER_DISABLED("toolbar_viewer_iconLaser_disabled.png"),
    ICON_VIEWER_LASER("toolbar_viewer_iconLaser.png"),
    ICON_VIEWER_UNDO_DISABLED("toolbar_viewer_iconUndo_disabled.png"),
    ICON_VIEWER_UNDO("toolbar_viewer_iconUndo.png"),
    ICON_VIEWER_PAN_ON("toolbar_viewer_iconHand_on.png"),
    ICON_VIEWER_PAN("toolbar_viewer_iconHand.png"),
    ICON_VIEWER_ZOOM_OUT("toolbar_viewer_iconZoomOut.png"),
    ICON_VIEWER_ZOOM_OUT_ON("toolbar_viewer_iconZoomOut_on.png"),
    ICON_VIEWER_ZOOM_OUT_DISABLED("toolbar_viewer_iconZoomOut_disabled.png"),
    ICON_VIEWER_ZOOM_IN("toolbar_viewer_iconZoomIn.png"),
    ICON_VIEWER_ZOOM_IN_ON("toolbar_viewer_iconZoomIn_on.png"),
    ICON_VIEWER_ZOOM_IN_DISABLED("toolbar_viewer_iconZoomIn_disabled.png"),
    /**
     * The share constants load the MoreOptions images, so the constant name and the file stem
     * differ here.
     */
    ICON_VIEWER_SHARE("toolbar_viewer_iconMoreOptions.png"),
    ICON_VIEWER_SHARE_SELECTED("toolbar_viewer_iconMoreOptions_selected.png"),
    
    /**
     * Freehand and highlight each have one image per ink colour, five colours for both, plus a
     * disabled and a plain base image.
     */
    ICON_VIEWER_FREEHAND_GREEN("toolbar_viewer_iconFreehand_green.png"),
    ICON_VIEWER_FREEHAND_YELLOW("toolbar_viewer_iconFreehand_yellow.png"),
    ICON_VIEWER_FREEHAND_RED("toolbar_viewer_iconFreehand_red.png"),
    ICON_VIEWER_FREEHAND_BLUE("toolbar_viewer_iconFreehand_blue.png"),
    ICON_VIEWER_FREEHAND_BLACK("toolbar_viewer_iconFreehand_black.png"),
    ICON_VIEWER_FREEHAND_DISABLED("toolbar_viewer_iconFreehand_disabled.png"),
    ICON_VIEWER_FREEHAND("toolbar_viewer_iconFreehand.png"),
    ICON_VIEWER_HIGHLIGHT_GREEN("toolbar_viewer_iconHighlighter_green.png"),
    ICON_VIEWER_HIGHLIGHT_YELLOW("toolbar_viewer_iconHighlighter_yellow.png"),
    ICON_VIEWER_HIGHLIGHT_RED("toolbar_viewer_iconHighlighter_red.png"),
    ICON_VIEWER_HIGHLIGHT_BLUE("toolbar_viewer_iconHighlighter_blue.png"),
    ICON_VIEWER_HIGHLIGHT_BLACK("toolbar_viewer_iconHighlighter_black.png"),
    ICON_VIEWER_HIGHLIGHT_DISABLED("toolbar_viewer_iconHighlighter_disabled.png"),
    ICON_VIEWER_HIGHLIGHT("toolbar_viewer_iconHighlighter.png"),
    ICON_VIEWER_STRIKETHROUGH_ON("toolbar_viewer_iconStrikethrough_on.png"),
    ICON_VIEWER_STRIKETHROUGH_DISABLED("toolbar_viewer_iconStrikethrough_disabled.png"),
    ICON_VIEWER_STRIKETHROUGH("toolbar_viewer_iconStrikethrough.png"),
    ICON_VIEWER_UNDERLINE_ON("toolbar_viewer_iconUnderline_on.png"),
    ICON_VIEWER_UNDERLINE_DISABLED("toolbar_viewer_iconUnderline_disabled.png"),
    ICON_VIEWER_UNDERLINE("toolbar_viewer_iconUnderline.png"),
    ICON_VIEWER_TEXT_BOX_ON("toolbar_viewer_iconTextBox_on.png"),
    ICON_VIEWER_TEXT_BOX_DISABLED("toolbar_viewer_iconTextBox_disabled.png"),
    ICON_VIEWER_TEXT_BOX("toolbar_viewer_iconTextBox.png"),
    ICON_VIEWER_NOTE_ON("toolbar_viewer_iconNote_on.png"),
    ICON_VIEWER_NOTE_DISABLED("toolbar_viewer_iconNote_disabled.png"),
    ICON_VIEWER_NOTE("toolbar_viewer_iconNote.png"),
    ICON_VIEWER_ACTION_ITEM_ON("toolbar_viewer_iconActionItem_on.png"),
    ICON_VIEWER_ACTION_ITEM_DISABLED("toolbar_viewer_iconActionItem_disabled.png"),
    ICON_VIEWER_ACTION_ITEM("toolbar_viewer_iconActionItem.png"),
    ICON_VIEWER_CONVERSATION_ON("toolbar_viewer_iconConversation_on.png"),
    ICON_VIEWER_CONVERSATION_DISABLED("toolbar_viewer_iconConversation_disabled.png"),
    ICON_VIEWER_CONVERSATION_ITEM("toolbar_viewer_iconConversation.png"),
    ICON_VIEWER_ERASER_DISABLED("toolbar_viewer_iconEraser_disabled.png"),
    ICON_VIEWER_ERASER("toolbar_viewer_iconEraser.png"),
    ICON_VIEWER_ERASER_ON("toolbar_viewer_iconEraser_on.png"),
    /**
     * The eraser has two parallel sets, one for the button and one for its dropdown, each with
     * base, "_on" and "_disabled" images.
     */
    ICON_VIEWER_ERASER_DROPDOWN_DISABLED("toolbar_viewer_iconEraser_dropdown_disabled.png"),
    ICON_VIEWER_ERASER_DROPDOWN("toolbar_viewer_iconEraser_dropdown.png"),
    ICON_VIEWER_ERASER_DROPDOWN_ON("toolbar_viewer_iconEraser_dropdown_on.png"),
    ICON_VIEWER_SIGNATURE_DISABLED("toolbar_viewer_iconSignature_disabled.png"),
    ICON_VIEWER_SIGNATURE("toolbar_viewer_iconSignature.png"),
    ICON_VIEWER_SIGNATURE_ON("toolbar_viewer_iconSignature_on.png"),
    /**
     * The previous-version and help constants drop VIEWER from their names, but their files still
     * carry the toolbar_viewer_ prefix.
     */
    ICON_PREVIOUS_VERSION_DISABLED("toolbar_viewer_iconPreviousVersion_disabled.png"),
    ICON_PREVIOUS_VERSION_SELECTED("toolbar_viewer_iconPreviousVersion_selected.png"),
    ICON_PREVIOUS_VERSION("toolbar_viewer_iconPreviousVersion.png"),
    ICON_HELP_ON("toolbar_viewer_iconHelp_on.png"),
    ICON_HELP("toolbar_viewer_iconHelp.png"),

    ICON_SEARCH("toolbar_viewer_iconSearch.png"),

    ICON_SEARCH_NEXT("toolbar_viewer_iconNext.png"),
    ICON_SEARCH_NEXT_DISABLED("toolbar_viewer_iconNext_disabled.png"),
    ICON_SEARCH_NEXT_SELECTED("toolbar_viewer_iconNext_selected.png"),

    ICON_SEARCH_PREVIOUS("toolbar_viewer_iconPrevious.png"),
    ICON_SEARCH_PREVIOUS_DISABLED("toolbar_viewer_iconPrevious_disabled.png"),
    ICON_SEARCH_PREVIOUS_SELECTED("toolbar_viewer_iconPrevious_selected.png"),
    
    /**
     * This is the only constant whose file does not start with toolbar_viewer_, so any rule that
     * builds names from that prefix would not find it.
     */
    DIVIDER_VIEWER("toolbar_docViewerToolbarDivider.png"),
    
    ICON_EXIT_FULL_SCREEN("toolbar_viewer_iconExitFullScreen.png"),
    
    ICON_THUMBNAIL_PANE("toolbar_viewer_iconThumbnailPane.png"),
    ICON_THUMBNAIL_PANE_SELECTED("toolbar_viewer_iconThumbnailPane_selected.png"),
    
    /**
     * Presenter control has four states, and the presenter and not-following suffixes appear
     * nowhere else in this enum.
     */
    ICON_PRESENTER_CONTROL("toolbar_viewer_iconPresenter.png"),
    ICON_PRESENTER_CONTROL_PRESENTER("toolbar_viewer_iconPresenter_presenter.png"),
    ICON_PRESENTER_CONTROL_NOT_FOLLOWING("toolbar_viewer_iconPresenter_notFollowing.png"),
    ICON_PRESENTER_CONTROL_DISABLED("toolbar_viewer_iconPresenter_disabled.png");

    /**
     * Set once per constant when the enum is initialized and never changed; each value is a bare
     * file name with no directory part.
     */
    private final String fileName;
    
    private ViewerIcon(String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * Returns the stored name as is, with no path added and no check that the file exists; turning
     * it into an image is done by the caller.
     */
    public String getFileName () {
        return fileName;
    }
}
