/*
 * Holds the application's shared look as static final fields of a final class that cannot be
 * instantiated: color handles, font sizes and styles, layout measurements, cursors, image handles
 * and resource file names. Everything is built once, in declaration order, when the class is first
 * initialized. Color handles wrap a key string, most integers come from getIntValue with a key,
 * and the cursors, images, region and grid data are created on the spot. Several fields are
 * aliases of an earlier instance, and a few choices between two keys or images are fixed by
 * AppContext.isMacOs() at that same moment. Whatever getIntValue, ImageLoader2 and SwtUiUtils rely
 * on must therefore be ready before any code first touches a Theme field.
 */
package com.tortaro.anywherepad.config;

import static com.tortaro.anywherepad.ui.utils.Messages.getIntValue;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;

/**
 * Constants and style definitions.
 */
public final class Theme {

    /**
     * Built from a supplier that always returns null instead of from a key string, which makes it
     * the only color handle here without a key; what ColorResource does with that null result is
     * decided inside ColorResource.
     */
    public static final ColorResource emptyColor = new ColorResource(() -> null);

    /**
     * Each ColorResource from here on is created from one key string and nothing else, and the
     * field name does not have to match the key: for example comboBackground carries
     * combo_box.active_bg_color. A field can be renamed freely, but the key string must stay
     * exactly as written unless it is renamed wherever it is resolved.
     */
    public static final ColorResource mainBgColor = new ColorResource("general.main_bg_color");
    public static final ColorResource hoveredBgColor = new ColorResource("general.hovered_bg_color");
    public static final ColorResource hoveredFgColor = new ColorResource("general.hovered_fg_color");
    public static final ColorResource clickedBgColor = new ColorResource("general.clicked_bg_color");
    public static final ColorResource errorColor = new ColorResource("general.error_color");
    public static final ColorResource toolbarBgColor = new ColorResource("general.main.toolbar_bg_color");
    public static final ColorResource sidePanelBgColor = new ColorResource("general.main.side_panel_bg_color");
    public static final ColorResource mainContentDividerColor = new ColorResource("main_content.divider_color");
    public static final ColorResource searchFieldBorderColor = new ColorResource(
            "main_content.search_text_field_border_color");
    public static final ColorResource searchFieldBgColor = new ColorResource("main_content.search_text_field_bg_color");
    public static final ColorResource searchFieldFgColor = new ColorResource("main_content.search_text_field_fg_color");
    /**
     * The combo box has only a foreground key and an active background key; no other combo key is
     * declared in this class.
     */
    public static final ColorResource comboForeground = new ColorResource("combo_box.fg_color");
    public static final ColorResource comboBackground = new ColorResource("combo_box.active_bg_color");

    public static final ColorResource dividerColor = new ColorResource("general.divider_color");

    /**
     * The separator color.
     */
    public static final ColorResource separatorColor = new ColorResource("general.separator_color");

    /**
     * General label colors cover the header label and header background, the plain, sub and
     * disabled labels, and three link states. Hovered and clicked links each have their own key,
     * whereas the modal link further down distinguishes only default and clicked.
     */
    public static final ColorResource headerLabelColor = new ColorResource("general.header_label_color");
    public static final ColorResource headerBgColor = new ColorResource("general.header_bg_color");
    public static final ColorResource labelColor = new ColorResource("general.label_color");
    public static final ColorResource sublabelColor = new ColorResource("general.sublabel_color");
    public static final ColorResource labelDisabledColor = new ColorResource("general.label_disabled_color");
    public static final ColorResource linkDefaultColor = new ColorResource("general.link.default_color");
    public static final ColorResource linkHoveredColor = new ColorResource("general.link.hovered_color");
    public static final ColorResource linkClickedColor = new ColorResource("general.link.clicked_color");

    /**
     * The text box background color.
     */
    public static final ColorResource textFieldBgColor = new ColorResource("general.text_field.bg_color");

    /**
     * The text box text color.
     */
    public static final ColorResource textFieldTextColor = new ColorResource("general.text_field.text_color");

    /**
     * The text box hint text color.
     */
    public static final ColorResource textFieldHintColor = new ColorResource("general.text_field.hint_color");

    /**
     * The text box border color.
     */
    public static final ColorResource textFieldBorderColor = new ColorResource("general.text_field.border_color");
    public static final ColorResource passwordFieldTextColor = new ColorResource(
            "general.password_field.text_color");
    public static final ColorResource invitationPopupTextColor = new ColorResource(
            "general.invitation_popup.text_color");

    /**
     * Image border color.
     */
    public static final ColorResource imgBorderColor = new ColorResource("general.img.border_color");
    public static final ColorResource imgFgColor = new ColorResource("general.img.fg_color");
    public static final ColorResource mainFieldBorderColor = new ColorResource("general.main.field.border_color");
    public static final ColorResource mainFieldDisabledBorderColor = new ColorResource(
            "general.main.field.disabled_border_color");
    /**
     * Button colors come in groups per style: normal and highlighted each have background, focused
     * background, text and focused text, while disabled has only background and text.
     */
    public static final ColorResource buttonNormalBgColor = new ColorResource("general.button_normal.bg_color");
    public static final ColorResource buttonNormalFocusedColor = new ColorResource(
            "general.button_normal.focused_color");
    public static final ColorResource buttonNormalTextColor = new ColorResource("general.button_normal.text_color");
    public static final ColorResource buttonNormalFocusedTextColor = new ColorResource(
            "general.button_normal.focused_text_color");
    public static final ColorResource buttonHighlightedBgColor = new ColorResource(
            "general.button_highlighted.bg_color");
    public static final ColorResource buttonHighlightedFocusedColor = new ColorResource(
            "general.button_highlighted.focused_color");
    public static final ColorResource buttonHighlightedTextColor = new ColorResource(
            "general.button_highlighted.text_color");
    public static final ColorResource buttonHighlightedFocusedTextColor = new ColorResource(
            "general.button_highlighted.focused_text_color");
    public static final ColorResource buttonDisabledBgColor = new ColorResource("general.button_disabled.bg_color");
    public static final ColorResource buttonDisabledTextColor = new ColorResource(
            "general.button_disabled.text_color");
    /**
     * The .light variants repeat all four highlighted keys with a .light suffix. The .dark suffix
     * exists only for the text color, so there is no dark background handle to pair with
     * buttonHighlightedTextDarkColor.
     */
    public static final ColorResource buttonHighlightedBgLightColor = new ColorResource(
            "general.button_highlighted.bg_color.light");
    public static final ColorResource buttonHighlightedFocusedLightColor = new ColorResource(
            "general.button_highlighted.focused_color.light");
    public static final ColorResource buttonHighlightedTextLightColor = new ColorResource(
            "general.button_highlighted.text_color.light");
    public static final ColorResource buttonHighlightedFocusedTextLightColor = new ColorResource(
            "general.button_highlighted.focused_text_color.light");
    public static final ColorResource buttonHighlightedTextDarkColor = new ColorResource(
            "general.button_highlighted.text_color.dark");
    public static final ColorResource loginBgColor = new ColorResource("login_screen.bg_color");
    public static final ColorResource loginVersionNumColor = new ColorResource("login_screen.version_num_color");
    public static final ColorResource networkWaitingColor = new ColorResource("network_diagnose.waiting_color");
    public static final ColorResource documentTabBorderColor = new ColorResource("document_pack.tab_border_color");
    public static final ColorResource documentDefaultTabColor = new ColorResource("document_pack.default_tab_color");
    public static final ColorResource documentUnpublishedLabelColor = new ColorResource(
            "document_pack.unpublished_label_color");
    public static final ColorResource contentOrangeTextColor = new ColorResource("general.content_orange_text");
    public static final ColorResource documentOverdueLabelColor = new ColorResource(
            "document_pack.overdue_label_color");
    public static final ColorResource documentDateHostedLabelColor = new ColorResource(
            "document_pack.date_hosted_label_color");
    public static final ColorResource documentOtherMonthDateColor = new ColorResource(
            "document_pack.other_month_date_color");
    public static final ColorResource libraryDownloadedLabelColor = new ColorResource(
            "document_library.downloaded_label_color");
    public static final ColorResource toolbarDropdownContentBgColor = new ColorResource(
            "toolbar_dropdown.content.background_color");
    public static final ColorResource toolbarDropdownSectionBgColor = new ColorResource(
            "toolbar_dropdown.section.background_color");
    /**
     * Unlike the two toolbar_dropdown fields above, whose keys use dots between segments, this key
     * and the following toolbar dropdown keys are single underscored names. Only the exact string
     * counts, not the pattern.
     */
    public static final ColorResource toolbarDropdownHeaderBgColor = new ColorResource(
            "toolbar_dropdown_header_bg_color");
    public static final ColorResource toolbarDropdownLineDividerColor = new ColorResource(
            "toolbar_dropdown_line_divider_color");
    public static final ColorResource toolbarDropdownTabSelectedBgColor = new ColorResource(
            "toolbar_dropdown_tab_selected_bg_color");
    /**
     * AppContext.isMacOs() is evaluated once, during class initialization, so the key chosen here
     * (the _mac variant or the plain one) stays fixed while the class is loaded. The field refers
     * to exactly one handle and never switches to the other.
     */
    public static final ColorResource toolbarDropdownHoverBgColor = AppContext.isMacOs()
            ? new ColorResource("toolbar_dropdown_hover_bg_color_mac")
            : new ColorResource("toolbar_dropdown_hover_bg_color");
    public static final ColorResource toolbarDropdownHoverFgColor = new ColorResource(
            "toolbar_dropdown_hover_fg_color");
    public static final ColorResource toolbarDropdownDefaultFgColor = new ColorResource(
            "toolbar_dropdown_default_fg_color");
    public static final ColorResource toolbarDropdownDisabledFgColor = new ColorResource(
            "toolbar_dropdown_disabled_fg_color");
    public static final ColorResource toolbarDropdownLinkColor = new ColorResource("toolbar_dropdown_link_color");
    /**
     * Toolbar dropdown subtitles have default and hover colors only;
     * conversationSubtitleDefaultColor further down reuses the default one rather than declaring
     * its own key.
     */
    public static final ColorResource toolbarDropdownSubtitleDefaultColor = new ColorResource(
            "toolbar_dropdown_subtitle_default_color");
    public static final ColorResource toolbarDropdownSubtitleHoverColor = new ColorResource(
            "toolbar_dropdown_subtitle_hover_color");

    public static final ColorResource unreadIndicatorColor = new ColorResource("general.unread_ind_color");

    /**
     * Color used for background select on the presenter control
     */
    public static final ColorResource presenterControlBgSelectColor = new ColorResource(
            "general.presenter_control_bg_select_color");
    /** Presenter mark of a participant row in the presenter toolbar, row highlighted / not. */
    public static final ColorResource PRESENTER_INDICATOR_ACTIVE = new ColorResource("viewer.presenter_ind.active_color");
    public static final ColorResource PRESENTER_INDICATOR_INACTIVE = new ColorResource("viewer.presenter_ind.inactive_color");
    /** Secondary text of a notes/participant list row, row highlighted / not. */
    public static final ColorResource NOTES_TIMESTAMP = new ColorResource("notes_list_menu_item.timestamp_color");
    public static final ColorResource NOTES_TIMESTAMP_ACTIVE = new ColorResource("notes_list_menu_item.timestamp_active_color");

    /**
     * Color used by the callouts text on the popup menu
     */
    public static final ColorResource popupCalloutsTextColor = new ColorResource(
            "general.popup_callouts_text_color");

    /**
     * Most modal colors have their own modal.* or modal_* keys. The exceptions are
     * modalHeaderBgColor and every hovered, pressed and focused button state, which are aliases of
     * other fields.
     */
    public static final ColorResource modalBgColor = new ColorResource("modal.bg_color");
    public static final ColorResource modalFgColor = new ColorResource("modal.fg_color");
    public static final ColorResource modalDividerColor = new ColorResource("modal.divider_color");
    /**
     * This is an alias, not a new handle: modalHeaderBgColor and toolbarDropdownHeaderBgColor are
     * the same object. The target must stay declared above this line, because Java rejects a
     * simple-name forward reference in a static field initializer.
     */
    public static final ColorResource modalHeaderBgColor = toolbarDropdownHeaderBgColor;
    public static final ColorResource modalSubtitleColor = new ColorResource("modal.subtitle_color");
    public static final ColorResource modalLinkDefaultColor = new ColorResource("modal.link_default_color");
    public static final ColorResource modalLinkClickedColor = new ColorResource(
            "modal.link_clicked_color");
    public static final ColorResource modalErrorColor = new ColorResource("modal.error_color");
    public static final ColorResource modalBgDisabledColor = new ColorResource("modal.bg_disabled_color");
    public static final ColorResource modalBtnBg = new ColorResource("modal_btn_bg");
    public static final ColorResource modalBtnBgActive = new ColorResource("modal_btn_bg_active");
    /**
     * Hovered, pressed and focused all point at modalBtnBgActive, so these three states look
     * identical to the active state. To give one of them its own color, replace that alias with a
     * new ColorResource and key; editing modalBtnBgActive would move all four states together.
     */
    public static final ColorResource modalBtnBgHovered = modalBtnBgActive;
    public static final ColorResource modalBtnBgPressed = modalBtnBgActive;
    public static final ColorResource modalBtnBgFocused = modalBtnBgActive;
    public static final ColorResource modalBtnBgDisabled = new ColorResource("modal_btn_bg_disabled");
    public static final ColorResource modalBtnFg = new ColorResource("modal_btn_fg");
    public static final ColorResource modalBtnFgActive = new ColorResource("modal_btn_fg_active");
    /**
     * The foreground follows the same pattern: hovered, pressed and focused share
     * modalBtnFgActive's instance, while the disabled state has its own key.
     */
    public static final ColorResource modalBtnFgHovered = modalBtnFgActive;
    public static final ColorResource modalBtnFgPressed = modalBtnFgActive;
    public static final ColorResource modalBtnFgFocused = modalBtnFgActive;
    public static final ColorResource modalBtnFgDisabled = new ColorResource("modal_btn_fg_disabled");
    public static final ColorResource modalHighlightedBtnBg = new ColorResource(
            "modal_highlighted_btn_bg");
    public static final ColorResource modalHighlightedBtnBgActive = new ColorResource(
            "modal_highlighted_btn_bg_active");
    /**
     * The highlighted modal button uses the same scheme, with three state aliases of the active
     * background and three of the active foreground. Only the plain, active and disabled states
     * carry their own keys.
     */
    public static final ColorResource modalHighlightedBtnBgHovered = modalHighlightedBtnBgActive;
    public static final ColorResource modalHighlightedBtnBgPressed = modalHighlightedBtnBgActive;
    public static final ColorResource modalHighlightedBtnBgFocused = modalHighlightedBtnBgActive;
    public static final ColorResource modalHighlightedBtnBgDisabled = new ColorResource(
            "modal_highlighted_btn_bg_disabled");
    public static final ColorResource modalHighlightedBtnFg = new ColorResource("modal_highlighted_btn_fg");
    public static final ColorResource modalHighlightedBtnFgActive = new ColorResource(
            "modal_highlighted_btn_fg_active");
    public static final ColorResource modalHighlightedBtnFgHovered = modalHighlightedBtnFgActive;
    public static final ColorResource modalHighlightedBtnFgPressed = modalHighlightedBtnFgActive;
    public static final ColorResource modalHighlightedBtnFgFocused = modalHighlightedBtnFgActive;
    public static final ColorResource modalHighlightedBtnFgDisabled = new ColorResource(
            "modal_highlighted_btn_fg_disabled");
    public static final ColorResource modalUpdatePromptHeaderFgColor = new ColorResource(
            "modal.update_prompt.header_fg_color");
    /**
     * modalUpdatePromptHeaderFgAlt is the same instance as modalUpdatePromptHeaderFgColor, so the
     * two names cannot yield different colors while this alias stands.
     */
    public static final ColorResource modalUpdatePromptHeaderFgAlt = modalUpdatePromptHeaderFgColor;

    /**
     * The toast and the offline banner each define one background and foreground pair and nothing
     * else.
     */
    public static final ColorResource toastBgColor = new ColorResource("toast_bg_color");
    public static final ColorResource toastFgColor = new ColorResource("toast_fg_color");

    public static final ColorResource offlineBannerBgColor = new ColorResource("offline_banner_bg_color");
    public static final ColorResource offlineBannerFgColor = new ColorResource("offline_banner_fg_color");

    public static final ColorResource popupMenuDefaultBgColor = new ColorResource(
            "general.popup_menu_default_bg_color");
    public static final ColorResource popupMenuDefaultFgColor = new ColorResource(
            "general.popup_menu_default_fg_color");
    public static final ColorResource popupMenuHoverFgColor = new ColorResource(
            "general.popup_menu_hover_fg_color");
    /**
     * The key is chosen once at class initialization, as for toolbarDropdownHoverBgColor: the _mac
     * suffixed key on macOS, the plain key elsewhere.
     */
    public static final ColorResource popupMenuHoverBgColor = AppContext.isMacOs()
            ? new ColorResource("general.popup_menu_hover_bg_color_mac")
            : new ColorResource("general.popup_menu_hover_bg_color");
    public static final ColorResource popupMenuDisabledFgColor = new ColorResource(
            "general.popup_menu_disabled_fg_color");
    public static final ColorResource viewerMainCompBgColor = new ColorResource("viewer.main_comp.bg_color");
    public static final ColorResource viewerSideCompBgColor = new ColorResource("viewer.side_comp.bg_color");
    public static final ColorResource viewerDefaultBgColor = new ColorResource("viewer.default_bg_color");
    public static final ColorResource viewerSidePageSelectedColor = new ColorResource(
            "viewer.side_page_view.selected_color");
    /**
     * Viewer Toolbar
     */
    public static final ColorResource viewerToolbarDividerColor = new ColorResource(
            "viewer_toolbar.divider_color");
    public static final ColorResource viewerToolbarBgColor = new ColorResource("viewer_toolbar.bg_color");
    public static final ColorResource viewerToolbarToggleBtnBgColor = new ColorResource(
            "viewer_toolbar.toggle_btn.bg_color");
    public static final ColorResource viewerToolbarToggleBtnSelectedBgColor = new ColorResource(
            "viewer_toolbar.toggle_btn.selected_bg_color");
    /**
     * There are two search highlight handles, a general one and a .current one, each with its own
     * key, so the two can be given different values.
     */
    public static final ColorResource viewerSearchHighlightColor = new ColorResource(
            "viewer.search_highlight");
    public static final ColorResource viewerSearchHighlightCurrentColor = new ColorResource(
            "viewer.search_highlight.current");

    /**
     * Both delays are compile-time constants, so their values are copied into every class that
     * reads them when that class is compiled. After changing 150 or 200, recompile every caller,
     * not just this class.
     */
    public static final int shortDelayMillis = 150;
    public static final int longDelayMillis = 200;

    /**
     * Viewer help tooltip
     */
    public static final ColorResource viewerHelpTooltipBgColor = new ColorResource(
            "viewer.help_tooltip.bg_color");
    public static final ColorResource viewerHelpTooltipTextColor = new ColorResource(
            "viewer.help_tooltip.text_color");
    public static final ColorResource viewerHelpTooltipBorderColor = new ColorResource(
            "viewer.help_tooltip.border_color");

    /**
     * Viewer presenter control
     */
    public static final ColorResource viewerPresenterControlSelectColor = presenterControlBgSelectColor;
    /**
     * viewerPresenterControlSelectColor, just above, is the same instance as
     * presenterControlBgSelectColor. The following and not-following backgrounds, by contrast,
     * have keys of their own.
     */
    public static final ColorResource viewerPresenterNotFollowingBgColor = new ColorResource(
            "viewer.presenter_control.not_following_bg_color");
    public static final ColorResource viewerPresenterFollowingBgColor = new ColorResource(
            "viewer.presenter_control.following_bg_color");
    public static final ColorResource viewerPresenterControlFgColor = new ColorResource(
            "viewer.presenter_control.fg_color");

    /**
     * Viewer progress panel
     */
    public static final ColorResource viewerProgressPanelBgColor = new ColorResource(
            "viewer.progress_panel.bg_color");

    /**
     * Viewer locked panel
     */
    public static final ColorResource viewerLockedPanelBgColor = new ColorResource(
            "viewer.locked_panel.bg_color");
    public static final ColorResource viewerLockedPanelBorderColor = new ColorResource(
            "viewer.locked_panel.border_color");
    public static final ColorResource viewerLockedPanelTextColor = new ColorResource(
            "viewer.locked_panel.text_color");

    /**
     * Viewer locked resolution page
     */
    public static final ColorResource viewerResolutionPageBgColor = new ColorResource(
            "viewer.resolution_page.bg_color");
    public static final ColorResource viewerResolutionPageFgColor = new ColorResource(
            "viewer.resolution_page.fg_color");

    /**
     * Progress bar
     */
    public static final ColorResource progressBarBgColor = new ColorResource("progress_bar.bg_color");
    public static final ColorResource progressBarFgColor = new ColorResource("progress_bar.fg_color");
    /**
     * progressButtonBgColor and progressButtonBgAltColor both alias buttonNormalBgColor, so the
     * alternate background is the same handle as the regular one. Apart from the bar's own
     * background and foreground, only progressBarBgDimColor in this group adds a key.
     */
    public static final ColorResource progressButtonBgColor = buttonNormalBgColor;
    public static final ColorResource progressButtonTextColor = buttonNormalTextColor;
    public static final ColorResource progressButtonBgAltColor = buttonNormalBgColor;
    public static final ColorResource progressBarBgDimColor = new ColorResource("progress_bar.bg_dim_color");

    /**
     * Wait window
     */
    public static final ColorResource waitWindowBgColor = new ColorResource("wait_window.bg_color");
    public static final ColorResource waitWindowFgColor = new ColorResource("wait_window.fg_color");
    /**
     * The wait window reuses the highlighted button handles instead of defining its own. A change
     * to the general.button_highlighted background or text key therefore also reaches these two
     * fields.
     */
    public static final ColorResource waitButtonHighlightedBgColor = buttonHighlightedBgColor;
    public static final ColorResource waitButtonHighlightedTextColor = buttonHighlightedTextColor;

    /**
     * Timer button
     */
    public static final ColorResource timerButtonNotStartedBorderColor = new ColorResource(
            "timer_button.not_started.border_color");
    /**
     * Four timer button states (not started, normal, warning, overtime) each get a border, ring,
     * background and foreground handle, sixteen in all. Overtime and paused add text-only
     * foregrounds on top of that.
     */
    public static final ColorResource timerButtonNotStartedRingColor = new ColorResource(
            "timer_button.not_started.ring_color");
    public static final ColorResource timerButtonNotStartedBgColor = new ColorResource(
            "timer_button.not_started.bg_color");
    public static final ColorResource timerButtonNotStartedFgColor = new ColorResource(
            "timer_button.not_started.fg_color");
    public static final ColorResource timerButtonNormalBorderColor = new ColorResource(
            "timer_button.normal.border_color");
    public static final ColorResource timerButtonNormalRingColor = new ColorResource(
            "timer_button.normal.ring_color");
    public static final ColorResource timerButtonNormalBgColor = new ColorResource(
            "timer_button.normal.bg_color");
    public static final ColorResource timerButtonNormalFgColor = new ColorResource(
            "timer_button.normal.fg_color");
    public static final ColorResource timerButtonWarningBorderColor = new ColorResource(
            "timer_button.warning.border_color");
    public static final ColorResource timerButtonWarningRingColor = new ColorResource(
            "timer_button.warning.ring_color");
    public static final ColorResource timerButtonWarningBgColor = new ColorResource(
            "timer_button.warning.bg_color");
    public static final ColorResource timerButtonWarningFgColor = new ColorResource(
            "timer_button.warning.fg_color");
    public static final ColorResource timerButtonOvertimeBorderColor = new ColorResource(
            "timer_button.overtime.border_color");
    public static final ColorResource timerButtonOvertimeRingColor = new ColorResource(
            "timer_button.overtime.ring_color");
    public static final ColorResource timerButtonOvertimeBgColor = new ColorResource(
            "timer_button.overtime.bg_color");
    public static final ColorResource timerButtonOvertimeFgColor = new ColorResource(
            "timer_button.overtime.fg_color");
    public static final ColorResource timerButtonOvertimeTextFgColor = new ColorResource(
            "timer_button.overtime.text.fg_color");
    public static final ColorResource timerButtonPausedTextFgColor = new ColorResource(
            "timer_button.paused.text.fg_color");

    /**
     * Timer control.
     */
    public static final ColorResource timerControlAgendaDurationFgColor = new ColorResource(
            "timer_control.agenda.duration.fg_color");
    public static final ColorResource timerControlAgendaHighlightFgColor = new ColorResource(
            "timer_control.agenda.highlight_fg_color");
    /**
     * Timer control colors are separate from the timer button ones above. Its button has a paused
     * background and a regular one, and the control also has header and agenda text colors.
     */
    public static final ColorResource timerControlButtonPausedBgColor = new ColorResource(
            "timer_control.button.paused.bg_color");
    public static final ColorResource timerControlButtonBgColor = new ColorResource(
            "timer_control.button.bg_color");
    public static final ColorResource timerControlButtonFgColor = new ColorResource(
            "timer_control.button.fg_color");
    public static final ColorResource timerControlHeaderBgColor = new ColorResource(
            "timer_control.header.bg_color");
    public static final ColorResource timerControlHeaderFgColor = new ColorResource(
            "timer_control.header.fg_color");

    /**
     * Minutes Tool.
     */
    public static final ColorResource minutesToolMinuteItemBgColor = new ColorResource(
            "minutes_tool.minute_item.background_color");
    public static final ColorResource minutesToolMinuteItemBorderColor = new ColorResource(
            "minutes_tool.minute_item.border_color");

    /**
     * Number badge.
     */
    public static final ColorResource numberBadgeColor = new ColorResource("number_badge.badge_color");
    public static final ColorResource numberBadgeTextColor = new ColorResource("number_badge.text_color");

    public static final ColorResource defaultAppBarColor = new ColorResource("default_app_bar_color");
    public static final ColorResource defaultAppBarTextColor = new ColorResource("default_app_bar_text_color");
    public static final ColorResource defaultHighlightColor = new ColorResource("default_highlight_color");
    public static final ColorResource defaultHighlightTextColor = new ColorResource(
            "default_highlight_text_color");

    public static final ColorResource searchResultSubtitleFgColor = new ColorResource(
            "search_result.subtitle.fg_color");

    /**
     * 0xFF is 255, the largest value an 8-bit red, green, blue or alpha channel can hold.
     */
    public static final int maxColorComponent = 0xFF;

    /**
     * Unlike the sizes below, this is a supplier evaluated on every call, including the isMacOs()
     * check. On macOS it returns the fixed family name; elsewhere it asks LocaleManager for the
     * current locale's font at that moment, so a locale switch after class initialization shows up
     * on the next call.
     */
    public static final StringSupplier defaultFontFamily = () -> AppContext.isMacOs() ? "Helvetica"
            : LocaleManager.getCurrent().getFont();
    /**
     * getIntValue runs here, once per key, during class initialization, and the number is then
     * frozen in the field. If it throws for any key, initialization of the whole class fails with
     * ExceptionInInitializerError, and later uses of Theme fail with NoClassDefFoundError.
     */
    public static final int fontSizeSmall = getIntValue("font_size_small");
    public static final int fontSizeContent = getIntValue("font_size_content");
    public static final int fontSizeNormal = getIntValue("font_size_normal");
    public static final int fontSizeSubtitle = getIntValue("font_size_subtitle");
    public static final int fontSizeHint = getIntValue("font_size_hint");
    /**
     * These equal SWT.NORMAL (0) and SWT.BOLD (1). The other *FontStyle fields repeat the literal
     * 0 or 1 instead of referring to these two, so changing a style means editing each field.
     */
    public static final int fontStyleNormal = 0;
    public static final int fontStyleBold = 1;

    /**
     * Hour and minute sizes come from separate keys, but both styles are the literal 1, the bold
     * value.
     */
    public static final int meetingButtonHourFontSize = getIntValue("meeting_button.time.hour.font_size");
    public static final int meetingButtonHourFontStyle = 1;
    public static final int meetingButtonMinuteFontSize = getIntValue("meeting_button.time.minute.font_size");
    public static final int meetingButtonMinuteFontStyle = 1;

    public static final int meetingTimerMenuTextFontSize = getIntValue("meeting_timer.menu.text.font_size");
    public static final int meetingButtonTimePickerFontSize = getIntValue("meeting_button.time_picker.font_size");
    public static final int meetingButtonTimePickerFontStyle = 1;

    public static final int timerButtonStartFontStyle = 1;
    /**
     * Holds the LayoutDimension constant itself rather than a resolved int. The caller fetches the
     * size from it, for instance through getValue() as the cursor fields below do, instead of the
     * size being read once here.
     */
    public static final LayoutDimension timerButtonStartFontSizeKey = LayoutDimension.FONT_SIZE_TIMER_BUTTON_START_TIMER;
    public static final int fontSizeRowTitle = getIntValue("font_size_row_title");
    public static final int rowTitleFontStyle = 0;
    /**
     * Calendar day, month and year each have their own size key, and all three styles are 0, the
     * normal value.
     */
    public static final int fontSizeCalDay = getIntValue("font_size_cal_day");
    public static final int calDayFontStyle = 0;

    public static final int fontSizeCalMonth = getIntValue("font_size_cal_month");
    public static final int calMonthFontStyle = 0;
    public static final int fontSizeCalYear = getIntValue("font_size_cal_year");
    public static final int calYearFontStyle = 0;

    /**
     * Page titles use style 1 (bold), while modal titles and exit text use 0.
     */
    public static final int fontSizePageTitle = getIntValue("font_size_page_title");
    public static final int pageTitleFontStyle = 1;
    public static final int fontSizeModalTitle = getIntValue("font_size_modal_title");
    public static final int modalTitleFontStyle = 0;
    public static final int fontSizeExit = getIntValue("font_size_exit");
    public static final int fontSizeHeader = getIntValue("font_size_header");
    public static final int fontSizeStatus = getIntValue("font_size_status");
    public static final int exitFontStyle = 0;
    public static final int conversationVoiceRecorderDurationFontSize = getIntValue(
            "lists.conversation.voice_recorder.duration.font_size");
    public static final int conversationNumberBadgeFontSize = getIntValue("lists.conversation.number_badge.font_size");
    public static final int meetingUpdatedPromptNoteFontSize = getIntValue("meeting_updated_prompt.note.font_size");

    public static final int agendaListMenuItemUnreadFontSize = getIntValue("agenda_list_menu_item.unread_font_size");
    public static final int NOTES_HEADER_FONT_SIZE = getIntValue("notes_list_menu_item.header.font_size");

    public static final int titleBarHeight = getIntValue("title_bar_height");
    public static final int sidePanelHeight = getIntValue("side_panel_height");
    public static final int sidePanelMarginTop = getIntValue("side_panel_margin_top");
    public static final int sidePanelMarginRight = getIntValue("side_panel_margin_right");
    public static final int menuControlLeftMargin = getIntValue("menu_control_left_margin");
    public static final int tabHeight = getIntValue("tab_height");
    public static final int popoverRowHeight = getIntValue("popover_row_height");
    public static final int buttonHeight = getIntValue("button_height");

    public static final int pageTabSize = getIntValue("page_tab");

    /**
     * The standard text box height.
     */
    public static final int textboxHeight = getIntValue("textbox_height");

    /**
     * The standard text box text offset.
     */
    public static final int textboxTextOffset = getIntValue("textbox_text_offset");
    /**
     * The spacing between input controls.
     */
    public static final int inputCtrlSpacing = getIntValue("input_ctrl_spacing");
    public static final int modalBtnTextMargin = getIntValue("modal_btn_text_margin");

    public static final int dropdownNotesHeight = getIntValue("dropdown_notes_height");
    public static final int dropdownSeparatorHeight = getIntValue("dropdown_separator_height");
    /**
     * Built once from dropdownSeparatorHeight, which is why that field must be declared above it.
     * This single GridData object is shared by everything that reads the field, and GridData keeps
     * its settings in public fields, so changing them changes them for every user.
     */
    public static final GridData dropdownSeparatorLayoutData = SwtUiUtils.createGridData(0,
            dropdownSeparatorHeight, true, false);
    /**
     * This is also one shared instance, built from literal arguments rather than configured
     * values, so it does not change with any key.
     */
    public static final GridData expandingGridLayoutData = SwtUiUtils.createGridData(1, 1, false,
            true);

    public static final int noticeBarHeight = getIntValue("notice_bar_height");
    public static final int logoX = getIntValue("logo_x");
    public static final int logoY = getIntValue("logo_y");
    /**
     * draw2d Dimension keeps width and height in public mutable fields, so this shared instance
     * has to be copied before any change. Its two values come from separate width and height keys.
     */
    public static final Dimension loginOrgLogoSize = new Dimension(getIntValue("login_screen.org_logo_width"),
            getIntValue("login_screen.org_logo_height"));
    public static final int fileIconWidth = getIntValue("file_icon_width");
    public static final int fileIconHeight = getIntValue("file_icon_height");
    public static final int adapterIconWidth = getIntValue("adapter_icon_width");
    public static final int adapterIconHeight = getIntValue("adapter_icon_height");

    public static final int presenterControlHeight = getIntValue("presenter_control_height");
    public static final int presenterMenuHeight = getIntValue("presenter_menu_height");
    public static final int presenterControlPadding = getIntValue("presenter_control_padding");
    public static final int presenterControlIconTextGap = getIntValue("presenter_control_icon_text_gap");
    public static final int presenterControlCornerDimension = getIntValue("presenter_control_corner_dimension");
    public static final int presenterWindowMargin = getIntValue("presenter_window_margin");

    public static final float defaultScaleFactor = 0.9F;

    /**
     * 229 of 255 is about 0.898, so a color drawn with this alpha is roughly 90 percent opaque.
     */
    public static final int dimmedAlpha = 229;
    /**
     * Like timerButtonStartFontSizeKey, the width is kept as a LayoutDimension constant, while the
     * height, gap, padding and margin below are resolved to ints here.
     */
    public static final LayoutDimension updateShellWidthKey = LayoutDimension.UPDATE_SHELL_WIDTH;
    public static final int updateShellHeight = getIntValue("update_shell_height");
    public static final int updateShellHGap = getIntValue("update_shell_h_gap");
    public static final int updateShellBtnPadding = getIntValue("update_shell_btn_padding");
    public static final int updateShellWidthMargin = getIntValue("update_shell_width_margin");

    private static final float lowOpacity = 0.2F;
    public static final int zeroOffset = 0;
    /**
     * 72 is the number of typographic points per inch, so at this value one point maps to one
     * pixel. For example, 12 points at 144 dpi gives 12 * 144 / 72 = 24 pixels.
     */
    public static final int screenDpi = 72;
    /**
     * A literal, not read through getIntValue, so it does not follow the configured font sizes
     * above.
     */
    public static final int minFontSize = 9;
    /**
     * 0x33 is 51 on the 0 to 255 alpha scale, which is 20 percent, the same proportion as the 0.2
     * in lowOpacity.
     */
    public static final int lightAlphaLevel = 0x33;
    /**
     * Declared before the three focus cursors that pass it as both hotspot coordinates, so it is
     * already set when their initializers run.
     */
    public static final int cursorHotspot = getIntValue("cursor_hotspot");
    /**
     * Every cursor is created during class initialization, so the first touch of any Theme field
     * creates all seven. The four tool cursors take their hotspot from paired X and Y
     * LayoutDimension values.
     */
    public static final Cursor eraserCursor = ImageLoader2.createCursor("cursor_eraser.png",
            LayoutDimension.ERASER_CURSOR_HOTSPOT_X.getValue(),
            LayoutDimension.ERASER_CURSOR_HOTSPOT_Y.getValue());
    public static final Cursor freehandCursor = ImageLoader2.createCursor("cursor_freehand.png",
            LayoutDimension.FREEHAND_CURSOR_HOTSPOT_X.getValue(),
            LayoutDimension.FREEHAND_CURSOR_HOTSPOT_Y.getValue());
    public static final Cursor signatureCursor = ImageLoader2.createCursor("cursor_signature.png",
            LayoutDimension.SIGNATURE_CURSOR_HOTSPOT_X.getValue(),
            LayoutDimension.SIGNATURE_CURSOR_HOTSPOT_Y.getValue());
    public static final Cursor textboxCursor = ImageLoader2.createCursor("cursor_textbox.png",
            LayoutDimension.TEXTBOX_CURSOR_HOTSPOT_X.getValue(),
            LayoutDimension.TEXTBOX_CURSOR_HOTSPOT_Y.getValue());
    /**
     * The three focus cursors pass cursorHotspot for both coordinates, so the hotspot sits on the
     * diagonal: a configured value of 8 puts it at (8, 8).
     */
    public static final Cursor focusPanDraggingCursor = ImageLoader2.createCursor("focus_panDragging.png",
            cursorHotspot,
            cursorHotspot);
    public static final Cursor focusPanWaitingCursor = ImageLoader2.createCursor("focus_panWaiting.png",cursorHotspot,
            cursorHotspot);
    public static final Cursor focusHighlightCursor = ImageLoader2.createCursor("focus_highlightCursor.png", cursorHotspot,
            cursorHotspot);
    
    /**
     * File names kept as compile-time String constants, so they are inlined into the classes that
     * read them. They are only names, not loaded images, unlike the ImageResource fields.
     */
    public static final String refreshWhiteIconName = "refresh_btnRefreshWhite.png";
    public static final String refreshBlueIconName = "refresh_btnRefreshBlue.png";
    public static final String refreshLoadingGifName = "refresh_btnRefreshLoading.gif";
    public static final String refreshSpinnerGifName = "refresh_spinnerWhite.gif";
    public static final String loadingPdfGifName = "loading_pdf.gif";

    /**
     * The adjust of laser pointer
     */
    public static final int laserPointerAdjustmentY = getIntValue("laser_pointer_adjustment_y");

    /**
     * Previous menu item measurements are a row height, three margins (left, right and top, with
     * no bottom) and a file icon width and height.
     */
    public static final int previousMenuItemRowHeight = getIntValue("previous_menu_item.row_height");
    public static final int previousMenuItemLeftMargin = getIntValue("previous_menu_item.left_margin");
    public static final int previousMenuItemRightMargin = getIntValue("previous_menu_item.right_margin");
    public static final int previousMenuItemTopMargin = getIntValue("previous_menu_item.top_margin");
    public static final int previousMenuItemFileIconWidth = getIntValue("previous_menu_item.file_icon_width");
    public static final int previousMenuItemFileIconHeight = getIntValue("previous_menu_item.file_icon_height");

    /**
     * The title adjustment is a separate int rather than being folded into item_height; nothing in
     * this class combines the two values.
     */
    public static final int agendaListMenuItemVerticalMargin = getIntValue("agenda_list_menu_item.vertical_margin");
    public static final int agendaListMenuItemHeight = getIntValue("agenda_list_menu_item.item_height");
    public static final int agendaListMenuItemHeightTitleAdjustment = getIntValue(
        "agenda_list_menu_item.item_height_title_adjustment");

    /**
     * The image is chosen once at class initialization: the left-hand variant on macOS, the
     * right-hand one elsewhere.
     */
    public static final ImageResource inviteLetterImage = AppContext.isMacOs()
            ? new ImageResource("meeting_inviteLetter_left_plain.png")
            : new ImageResource("meeting_inviteLetter_right_plain.png");
    /**
     * Depends on inviteLetterImage being initialized first, which the declaration order above
     * ensures. Because getImage() is called here, the image is obtained during class
     * initialization, and the region follows whichever platform variant was chosen.
     */
    public static final Region inviteLetterRegion = SwtUiUtils.createImageRegion(inviteLetterImage.getImage());

    public static final int fontSizeTag = getIntValue("font_size_tag");
    public static final int tagFontStyle = 0;

    /**
     * Tag
     */
    public static final ColorResource tagColor = new ColorResource("tag.tag_color");

    /**
     * Conversation list
     */
    public static final ColorResource conversationUnreadBadgeBgColor = new ColorResource(
            "conversation.list.unread_badge.bg_color");
    /**
     * These are the unread badge background and foreground and a resolved foreground; the resolved
     * background is declared further down with the conversation page colors.
     */
    public static final ColorResource conversationUnreadBadgeFgColor = new ColorResource(
            "conversation.list.unread_badge.fg_color");
    public static final ColorResource conversationResolvedFgColor = new ColorResource(
            "conversation.list.resolved.fg_color");

    /**
     * Conversation page
     */
    public static final ColorResource conversationOldVersionHintBgColor = new ColorResource(
            "conversation.old_version_hint.bg_color");
    public static final ColorResource conversationSeparatorBgColor = new ColorResource(
            "conversation.separator.bg_color");
    /**
     * An alias of toolbarDropdownSubtitleDefaultColor, so conversation subtitles and dropdown
     * subtitles share one handle.
     */
    public static final ColorResource conversationSubtitleDefaultColor = toolbarDropdownSubtitleDefaultColor;
    public static final ColorResource conversationResolvedBgColor = new ColorResource(
            "conversation.resolved.bg_color");
    public static final ColorResource conversationNewHintBgColor = new ColorResource(
            "conversation.new_conversation_hint.bg_color");
    public static final ColorResource conversationNewHintBorderColor = new ColorResource(
            "conversation.new_conversation_hint.border_color");

    /**
     * Conversation memo bubble
     */
    public static final ColorResource conversationMemoBubbleSelfColor = new ColorResource(
            "conversation.memo.bubble.color.self");
    public static final ColorResource conversationMemoBubbleOtherColor = new ColorResource(
            "conversation.memo.bubble.color.other");
    public static final ColorResource conversationMemoBubbleSelfBorderColor = new ColorResource(
            "conversation.memo.bubble.border.color.self");
    public static final ColorResource conversationMemoBubbleOtherBorderColor = new ColorResource(
            "conversation.memo.bubble.border.color.other");
    /**
     * The time foreground is shared by both sides, while the fill, border and dim fill colors come
     * in self and other pairs.
     */
    public static final ColorResource conversationMemoTimeFgColor = new ColorResource(
            "conversation.memo.time.fg_color");
    public static final ColorResource conversationMemoBubbleSelfDimColor = new ColorResource(
            "conversation.memo.bubble.dim_color.self");
    public static final ColorResource conversationMemoBubbleOtherDimColor = new ColorResource(
            "conversation.memo.bubble.dim_color.other");

    public static final int newServerUrlMaintHeaderFontSize = getIntValue("new_server_url_maint.header.font_size");

    /**
     * These are the drawing-tool colors: a preview background for the eraser size, the eraser
     * color itself and a border for the freehand preview.
     */
    public static final ColorResource eraserSizePreviewBgColor = new ColorResource("eraser.size.preview.bg");
    public static final ColorResource eraserColor = new ColorResource("eraser.color");
    public static final ColorResource freehandPreviewBorderColor = new ColorResource(
            "freehand.preview.border.color");
    /**
     * Image handles are built from a file name, like the color ones from a key. Only
     * inviteLetterImage is asked for its image during class initialization.
     */
    public static final ImageResource backIconImage = new ImageResource("gen_btnBack.png");
    public static final ImageResource checkboxCheckedImage = new ImageResource("checkbox_draw2d_checked.png");
    public static final ImageResource checkboxUncheckedImage = new ImageResource("checkbox_draw2d_unchecked.png");

    /**
     * A key name, not a color: a compile-time String constant like the icon names above, copied
     * into callers when they are compiled.
     */
    public static final String popUpHighlightedKeyName = "POP_UP_HIGHLIGHTED_KEY";

    public static final ImageResource miniMoreOptionsIconImage = new ImageResource("mini_more_options_icon.png");

    /**
     * The last configured value; like every getIntValue field, it is fixed once the class has
     * initialized.
     */
    public static final int searchMarginWidth = getIntValue("search.margin_width");
    /**
     * The private constructor, together with the final class, means this class is used only
     * through its static fields.
     */
    private Theme() {
    }
}
