/*
 * Central store for the resolution and vote screens: theme colours, images, layout metrics read
 * from Messages keys, and thumbnail images looked up by key. Its static helpers open the vote and
 * discard dialogs, registering each as the VoteItemModelB view before opening it. They also build
 * zero-gap draw2d grid layouts, separator borders, text fields that grow with their content, and
 * the submit-vote prompt. Every constant is computed when the class is first used, so the Messages
 * values and the image files must be available by then.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogBuilder;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.ui.model.VoteItemModelB;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.osk.OskClickListener;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.StaticImageResource;
import com.tortaro.richtext.Label2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

public class ResolutionUi {

    public static final String THUMB_RES_TAG = "THUMB-RES";

    public static final ColorResource LINK_COLOR = new ColorResource("resolution_link_color");
    public static final ColorResource SUBJECT_COLOR = new ColorResource("resolution_subject_color");

    /**
     * Also gives the base size of voter images through VOTER_IMAGE_WIDTH and VOTER_IMAGE_HEIGHT
     * below.
     */
    public static final ImageResource PENDING_ICON =
            new StaticImageResource("res_voteResult_pending.png");
    /** Voter remarks icon. */
    public static final ImageResource REMARKS_ICON = new StaticImageResource("res_voter_remarks.png");

    public static final String COLON = ":";

    public static final String RESOLUTION_ID_KEY = "RESOLUTION_ID";

    /**
     * <pre>
     * resolution.dashboard.
     *  +- section_margin.
     *      +- left
     *      |- top
     *      |- right
     *      +- bottom
     *  +- details.
     *      +- vertical_spacing
     *      |- decision_horizontal_spacing
     *      +- buttons.top_margin
     *  +- my_vote.vertical_spacing
     *  +- voter.vertical_spacing
     * </pre>
     */
    public static final int SECTION_MARGIN_TOP =
            Messages.getIntValue("resolution.dashboard.section_margin.top");
    /**
     * Like the other metrics here, this is read once at class initialization, so a later change to
     * the setting is not seen while the class stays loaded.
     */
    public static final int SECTION_MARGIN_BOTTOM =
            Messages.getIntValue("resolution.dashboard.section_margin.bottom");
    public static final int SECTION_MARGIN_LEFT =
            Messages.getIntValue("resolution.dashboard.section_margin.left");
    public static final int SECTION_MARGIN_RIGHT =
            Messages.getIntValue("resolution.dashboard.section_margin.right");

    public static final int DETAILS_MARGIN_BOTTOM =
            Messages.getIntValue("resolution.dashboard.section_margin.details.bottom");
    public static final int VOTE_MARGIN_TOP =
            Messages.getIntValue("resolution.dashboard.section_margin.vote.top");

    public static final int DETAILS_VERTICAL_SPACING =
            Messages.getIntValue("resolution.dashboard.details.vertical_spacing");
    public static final int DECISION_HORIZONTAL_SPACING = Messages
            .getIntValue("resolution.dashboard.details.decision_horizontal_spacing");
    public static final int BUTTONS_TOP_MARGIN =
            Messages.getIntValue("resolution.dashboard.details.buttons.top_margin");
    public static final int MY_VOTE_VERTICAL_SPACING =
            Messages.getIntValue("resolution.dashboard.my_vote.vertical_spacing");
    public static final int VOTER_VERTICAL_SPACING =
            Messages.getIntValue("resolution.dashboard.voter.vertical_spacing");

    static final ColorResource DIVIDER_COLOR = new ColorResource("resolution_divider_color");

    /** Full width of voter image icons. */
    public static final int VOTER_IMAGE_WIDTH = ResolutionUi.PENDING_ICON.getImage().getImageData().width
            + Messages.getIntValue("resolution.dashboard.voter.image_additional_width");
    /** Full height of voter image icons. */
    public static final int VOTER_IMAGE_HEIGHT = ResolutionUi.PENDING_ICON.getImage().getImageData().height
            + Messages.getIntValue("resolution.dashboard.voter.image_additional_height");

    public static final ImageResource REFRESH_ICON = new StaticImageResource("res_btnRefresh.png");
    public static final String REFRESH_LOADING_GIF_NAME = "res_btnRefresh_loading.gif";
    public static final ImageResource REFRESH_LOADING_ICON =
            new StaticImageResource(REFRESH_LOADING_GIF_NAME);
    /**
     * Loads the refresh image during class initialization only to read its pixel height.
     */
    public static final int REFRESH_ICON_HEIGHT = ResolutionUi.REFRESH_ICON.getImage().getImageData().height;

    /**
     * A fixed value, unlike the neighbouring spacings that come from settings.
     */
    public static final int VOTE_ROW_SPACING = 7;

    public static final int MY_VOTE_BUTTON_SPACING =
            Messages.getIntValue("resolution.dashboard.my_vote.button_spacing");

    /**
     * Width of ":" in the default font plus a configured extra, so vote result labels line up
     * after the colon; for example, a 4 px colon plus 3 extra gives 7.
     */
    public static final int COLON_WIDTH =
            SwtUiUtils.measureTextWidth(COLON, SwtUiUtils.getDefaultFont()) + Messages
                    .getIntValue("resolution.dashboard.vote_result.colon_additional_width");

    /**
     * A fixed padding in pixels, not read from settings.
     */
    public static final int VOTE_RESULT_PADDING = 6;

    public static final int ICON_TEXT_GAP =
            Messages.getIntValue("resolution.dashboard.vote_result.icon_text_gap");

    /** Vertical spacing for elements in vote item dialog. */
    public static final int VOTE_ITEM_DIALOG_SPACING =
            Messages.getIntValue("resolution.vote_item_dialog.vertical_spacing");

    public static final String VOTE_SUFFIX = ".vote";

    public static final ImageResource NOTES_TO_VOTERS_ICON =
            new StaticImageResource("res_notesToVoters.png");

    /**
     * These five keys are the only entries in THUMB_IMAGES and the only valid arguments to
     * loadThumbImage.
     */
    public static final String THUMB_WITH_RESULTS_NO_BUTTONS_KEY = "RES_THUMB_NO_BUTTONS_WITH_RESULTS";
    public static final String THUMB_NO_BUTTONS_NO_RESULTS_KEY = "RES_THUMB_NO_BUTTONS_NO_RESULTS";
    public static final String THUMB_NO_BUTTONS_NO_VOTERS_KEY = "RES_THUMB_NO_BUTTONS_NO_VOTERS";
    public static final String THUMB_WITH_BUTTONS_NO_RESULTS_KEY = "RES_THUMB_WITH_BUTTONS_NO_RESULTS";
    public static final String THUMB_WITH_BUTTONS_AND_RESULTS_KEY = "RES_THUMB_WITH_BUTTONS_AND_RESULTS";

    /**
     * Filled once in the static block and never changed afterwards.
     */
    private static final Map<String, ImageResource> THUMB_IMAGES;
    static {
        THUMB_IMAGES = new HashMap<>();
        THUMB_IMAGES.put(THUMB_WITH_RESULTS_NO_BUTTONS_KEY,
                new StaticImageResource("res_thumb_no_buttons_with_results.png"));
        THUMB_IMAGES.put(THUMB_NO_BUTTONS_NO_RESULTS_KEY,
                new StaticImageResource("res_thumb_no_buttons_no_results.png"));
        THUMB_IMAGES.put(THUMB_NO_BUTTONS_NO_VOTERS_KEY,
                new StaticImageResource("res_thumb_no_buttons_no_voters.png"));
        THUMB_IMAGES.put(THUMB_WITH_BUTTONS_NO_RESULTS_KEY,
                new StaticImageResource("res_thumb_with_buttons_no_results.png"));
        THUMB_IMAGES.put(THUMB_WITH_BUTTONS_AND_RESULTS_KEY,
                new StaticImageResource("res_thumb_with_buttons_and_results.png"));
    }

    /**
     * Holds only static members, so it is never instantiated.
     */
    private ResolutionUi() {
    }

    /**
     * Builds an ActionDialog on the main shell with a Yes/No pair from buildVotePromptButtons. It
     * registers the dialog as the VoteItemModelB view before opening it, so the view is known by
     * the time the dialog shows.
     */
    public static void openVoteWindow(final Label2 title, final Label2 descriptionLabel,
            final String waitText, VotingEvent eventType, EventData eventData) {

        ActionDialog dialog = new ActionDialog(SwtUtils.getMainShell(), title, descriptionLabel,
                buildVotePromptButtons(eventType, eventData, waitText));
        Application.registerView(VoteItemModelB.class, dialog);
        dialog.open();
    }

    /**
     * Returns whatever AgendaVoteDiscardDialog.open() reports, so callers tell the choice apart by
     * that return value.
     */
    public static int openSelectionDialog(Label2 title, Label2 descriptionLabel) {

        AgendaVoteDiscardDialog dialog =
                new AgendaVoteDiscardDialog(SwtUtils.getMainShell(), title, descriptionLabel);
        Application.registerView(VoteItemModelB.class, dialog);
        return dialog.open();
    }

    /**
     * Yes comes first and No second; the order of this list is the order in which the buttons are
     * passed to the dialog.
     */
    private static List<DialogButton> buildVotePromptButtons(VotingEvent eventType, EventData eventData,
            String waitText) {

        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton(() -> {
            // With a null eventType the Yes button does nothing here. Otherwise the wait window is
            // shown before the network event is raised, so it already covers the screen while the
            // request runs.
            if (eventType != null) {
                ResolutionWaitWindow.showFor(waitText);
                Application.raiseEvent(Events.newNetworkEvent(eventType, eventData).build());
            }
        }, MessageKey.GEN_YES.getText()));
        // No raises a CLOSE_PROMPT UI event aimed at VoteItemModelB, with null data.
        buttons.add(new DialogButton(
                () -> Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_PROMPT, null, VoteItemModelB.class).build()),
                MessageKey.GEN_NO.getText(), true, true));

        return buttons;
    }

    /**
     * A draw2d grid with all spacing and margins at zero, so every gap on these screens comes from
     * the callers' own borders and spacings.
     */
    public static GridLayout createGridLayout(int columns, boolean equalWidth) {
        GridLayout layout = new GridLayout(columns, equalWidth);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        return layout;
    }

    /**
     * The sides passed in go straight to setSides; the border width is fixed at 2.
     */
    public static SelectiveLineBorder createSeparator(Integer... sides) {
        SelectiveLineBorder separator = new SelectiveLineBorder();
        separator.setSides(sides);
        separator.setWidth(2);
        return separator;
    }

    /**
     * Creates a wrapping multi-line text that shows its vertical scroll bar only when the content
     * no longer fits, and that relayouts its parent as the text changes.
     */
    public static org.eclipse.swt.widgets.Text createAutoSizeText(Composite parent, int style) {
        org.eclipse.swt.widgets.Text text = new org.eclipse.swt.widgets.Text(parent,
                style | SWT.MULTI | SWT.WRAP | SWT.TRANSPARENT | SWT.V_SCROLL);
        // One listener serves both Resize and Modify; only Modify triggers the relayout and the
        // scroll to the caret.
        Listener autoSize = event -> {
            org.eclipse.swt.widgets.Text ta = (org.eclipse.swt.widgets.Text) event.widget;
            Rectangle textArea = ta.getClientArea();
            Rectangle trim = ta.computeTrim(textArea.x, textArea.y, textArea.width, textArea.height);
            // The preferred height of the wrapped text at the current client width, with the size
            // cache flushed so the latest edit is measured.
            Point p = ta.computeSize(textArea.width, SWT.DEFAULT, true);
            // The scroll bar shows once the content height reaches the outer height; for example,
            // a trim height of 100 and content of 120 shows it, while content of 80 hides it.
            ta.getVerticalBar().setVisible(trim.height <= p.y);
            // Relayout on Modify lets the parent resize the field to its text, and showSelection
            // keeps the caret in view.
            if (event.type == SWT.Modify) {
                ta.getParent().layout(true);
                ta.showSelection();
            }
        };
        text.addListener(SWT.Resize, autoSize);
        text.addListener(SWT.Modify, autoSize);
        text.addMouseListener(new OskClickListener());
        return text;
    }

    /**
     * Walks up the parent chain and returns the nearest ScrollableLayer, including the starting
     * figure itself.
     */
    public static ScrollableLayer findResolutionFigure(IFigure figure) {
        // Checked before the parent test, so a ScrollableLayer without a parent is still returned.
        if (figure instanceof ScrollableLayer) {
            return (ScrollableLayer) figure;
        } else if (figure == null || figure.getParent() == null) {
            return null;
        } else {
            return findResolutionFigure(figure.getParent());
        }
    }

    /**
     * The key must be one of the five THUMB constants; any other key gets null from the map, and
     * getImage() then throws NullPointerException.
     */
    public static Image loadThumbImage(String key, int width, int height) {
        return SwtUiUtils.scaleImage(THUMB_IMAGES.get(key).getImage(), new Dimension(width, height), false);
    }

    /**
     * Builds a vote prompt dialog.
     *
     * @param closeListener listener for closing of this dialog
     * @return the built dialog
     */
    public static MessageDialog buildSubmitVotePrompt(Runnable closeListener, VoteOption voteOption) {
        // Both buttons have null actions, so the outcome reaches the caller only through the built
        // dialog and the close listener.
        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton(null, UiText.RESOLUTION_VOTE_SUBMIT.getText(), true, true));
        buttons.add(new DialogButton(null, UiText.RESOLUTION_VOTE_CANCEL.getText(), false, false));

        // The title is bound to the vote option's description, so voteOption must not be null.
        DialogBuilder builder = DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buttons,
                MessageKey.RESOLUTION_SUBMIT_VOTE_PROMPT_TITLE.bindLegacy(voteOption.getDescription()),
                MessageKey.RESOLUTION_SUBMIT_VOTE_PROMPT);
        // A close listener is optional; with null the prompt is built without one.
        if (closeListener != null) {
            builder.addCloseListener(closeListener);
        }
        return builder.build();
    }

}
