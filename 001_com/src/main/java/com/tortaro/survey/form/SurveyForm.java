/*
 * Builds the scrollable survey screen: each survey row becomes a RowPanel on a draw2d content
 * panel, consecutive matching rating rows are grouped, saved answers are restored, and a submit
 * button ends the list. Canvas moves and resizes, and each content layout, call resizeRows, which
 * rewraps panels to the usable width. Submitting collects answers, checks mandatory rows, asks for
 * confirmation, then uploads the response XML and stores it locally on a LoggingThread. The
 * submitError field, shared with that thread, decides between the success dialog, a timeout dialog
 * or a scroll to the failing row. Coded event 1601 saves a draft and returns to the main menu.
 */
package com.tortaro.survey.form;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.SurveyUploadService;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.ui.label.editor.CapturingEventDispatcher;
import com.tortaro.anywherepad.ui.label.editor.KeyboardScrollListener;
import com.tortaro.anywherepad.ui.label.editor.TouchCaptureListener;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.LoggingThread;
import com.tortaro.osk.OskManager;
import com.tortaro.osk.OskTouchListener;
import com.tortaro.richtext.BareText;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.event.SurveyEventCode;
import com.tortaro.feature.survey.exception.AnswerRowException;
import com.tortaro.feature.survey.exception.MandatoryFieldException;
import com.tortaro.feature.survey.exception.SurveyCancelledException;
import com.tortaro.feature.survey.exception.SurveyException;
import com.tortaro.survey.model.Answer;
import com.tortaro.survey.model.Response;
import com.tortaro.survey.model.Row;
import com.tortaro.survey.model.Survey;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.actionitem.figures.GradientLabelFigure;
import com.tortaro.a.E.b.a.j.model.AnnotationPromptModel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.CursorFactory;

public class SurveyForm extends FigureCanvas implements IntegerSupplier, UiUpdatable, CodedListener, ControlListener {

    private static final Logger logger = LoggerFactory.getLogger(SurveyForm.class);
    private static final int marginWidth = Messages.getIntValue("surveys.form.margin_width");
    private static final int marginHeight = Messages.getIntValue("surveys.form.margin_height");
    private static final int rowSpacing = Messages.getIntValue("surveys.form.row_spacing");
    private static final int buttonHeight = Messages.getIntValue("surveys.form.button_height");
    private static final Font buttonFont =
            SwtUiUtils.getScaledFont(Messages.getIntValue("surveys.form.button_font"));
    private static final Font mandatoryFont =
            SwtUiUtils.getScaledFont(Messages.getIntValue("surveys.form.mandatory_font"));
    /**
     * Ascending by each row's order value; rowComparator applies the same order to panels when
     * rows is sorted.
     */
    private static final Comparator<Row> rowOrder = (first, second) -> first.getOrder() - second.getOrder();
    private static final Comparator<RowPanel> rowComparator =
            (first, second) -> rowOrder.compare(first.getRow(), second.getRow());

    private final CapturingEventDispatcher eventDispatcher;
    private Survey survey;
    private EventDispatcher viewer;
    private Panel contentPanel;
    /**
     * Keyed by row id so restored answers and scrollToRow can find panels; a repeated id keeps
     * only the last panel here, while rows keeps both.
     */
    private Map<Integer, RowPanel> rowPanels = new HashMap<>();
    /**
     * Every panel, rating rows included, sorted by order after buildRows; answer collection and
     * the search for the first unanswered row walk this list.
     */
    private List<RowPanel> rows = new ArrayList<>();
    private List<ChoiceTextPanel> sections = new ArrayList<>();
    private List<SurveyRatingsPanel> sectionGroups = new ArrayList<>();
    /**
     * Usable width last applied by resizeRows; 0 until the first resize, and compared against to
     * skip rewrapping.
     */
    private int lastWidth;
    /**
     * Set by answer collection, the upload result or a failing submit task, and read by submit to
     * choose what to show; null after a submission means it succeeded.
     */
    private SubmissionErrorHandler submitError;
    private Caret caret;
    private GradientLabelFigure submitButton;
    private RichTextFigure mandatoryMark;
    /**
     * One-shot scroll target, applied and cleared after the next layout of the content panel.
     */
    private Figure pendingFigure;

    public SurveyForm(Composite parent, Survey survey, EventDispatcher viewer) {
        super(parent, SWT.NONE);
        this.survey = survey;
        this.viewer = viewer;
        this.rowPanels = new HashMap<>();
        setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        setLayout(SwtUiUtils.createSpacedGridLayout(1));
        // Content must exist first, because initialize attaches listeners to contentPanel and to
        // its children.
        initContent();
        initialize();
        eventDispatcher = new CapturingEventDispatcher();
        // Events of the lightweight system are routed through a capturing dispatcher, which the
        // touch capture listener is bound to.
        getLightweightSystem().setEventDispatcher(eventDispatcher);
        new TouchCaptureListener(this, eventDispatcher);
        new KeyboardScrollListener(this);
        registerForUpdates();
        refresh();
        SwtUtils.focusWidget(this);
    }

    private void initialize() {
        // The same code the exit button of SurveyTitleBar is created with; viewerDataChange
        // answers it with saveAndExit.
        viewer.addListener(this, 1601);
        addListeners();
        registerFigures();
    }

    private void addListeners() {
        addControlListener(this);
        contentPanel.addLayoutListener(new SurveyFormLayoutListener(this));
    }

    /*
     * This is called in the contentPanel.LayoutListener.postLayout().
     */
    final void scrollToPendingFigure() {
        // Cleared after use so later layouts do not keep scrolling back to the same figure.
        if (pendingFigure == null) { return; }
        setViewOrigin(pendingFigure.getLocation().y, pendingFigure.getSize().height);
        pendingFigure = null;
    }

    protected void setPendingFigure(Figure pendingFigure) {
        this.pendingFigure = pendingFigure;
    }

    private void registerFigures() {
        OskTouchListener touchListener = new OskTouchListener();
        touchListener.attach(contentPanel);
        // Only contentPanel and its direct children at this moment get the listener; this runs
        // once, after buildRows has filled the panel.
        for (Object o : contentPanel.getChildren()) {
            if (!(o instanceof IFigure)) { continue; }
            touchListener.attach((IFigure) o);
        }
    }

    private void initContent() {
        contentPanel = new Panel();
        GridLayout layout = FigureUtils.createGridLayout();
        layout.verticalSpacing = rowSpacing;
        layout.marginWidth = marginWidth;
        layout.marginHeight = marginHeight;
        contentPanel.setLayoutManager(layout);
        // Horizontal scrolling is off; width is handled by rewrapping the rows in resizeRows
        // instead.
        setHorizontalScrollBarVisibility(SWT.NONE);
        // The mandatory notice is added before the rows so it sits at the top of the grid.
        addMandatoryMark();
        buildRows();
        setContents(contentPanel);
        refresh();
    }

    private void addMandatoryMark() {
        // The notice appears only when at least one row is mandatory.
        if (!hasMandatoryQuestions()) { return; }
        mandatoryMark = new RichTextFigure(mandatoryFont);
        mandatoryMark.appendText("*", SurveyConstants.MANDATORY_TEXT);
        mandatoryMark.appendText("*", SurveyConstants.INCOMPATIBLE_MESSAGE);
        mandatoryMark.appendText(MessageKey.SURVEY_MANDATORY_MARK_TEXT.getText());
        contentPanel.add(mandatoryMark, FigureUtils.createGridData());
        addSpacer(rowSpacing);
    }

    private boolean hasMandatoryQuestions() {
        for (Row row : survey.getRows()) {
            if (row.isMandatory()) { return true; }
        }
        return false;
    }

    private void buildRows() {
        RowPanelFactory factory = RowPanelFactory.getInstance();
        sectionGroups = new ArrayList<>();
        SurveyRatingsPanel currentGroup = null;
        boolean first = true; // first row
        boolean last = false; // last row is rating
        RowPanel previous = null; // previous row
        // Rows are laid out in the order getRows returns them; only the rows list is re-sorted by
        // order value afterwards.
        for (Row row : survey.getRows()) {
            RowPanel rowPanel = factory.createRow(this, row, survey);
            rowPanels.put(row.getRowId(), rowPanel);
            rows.add(rowPanel);
            // Rating rows are not added to contentPanel here but to a SurveyRatingsPanel built on
            // it. A new group starts when none exists, when the previous row was not a rating, or
            // when the group does not match this row, so ratings split by another row never share
            // a group.
            if (row.getRowTypeEnum().isRating()) {
                if (currentGroup == null || !last || !currentGroup.matches(row)) {
                    currentGroup = createSection(factory, row, previous);
                }
                currentGroup.addRow((RatingRow) rowPanel);
                first = false;
                last = true;
                previous = rowPanel;
                continue;
            }
            // The row type sets the gap. A row that is not first gets a gap above, plus an extra
            // title margin when it is a title or follows ratings; every row gets a gap below.
            // Example: text, rating, title yields text, gap, rating group, margin, gap, title,
            // gap.
            int vSpace = row.getRowTypeEnum().getWidth();
            if (!first) {
                if (row.getRowTypeEnum().isTitle() || last) {
                    addSubmitSpacer();
                }
                addSpacer(vSpace);
            }
            GridData data = FigureUtils.createGridData(true);
            rowPanel.setLayoutData(data);
            contentPanel.add(rowPanel, data);
            addSpacer(vSpace);
            first = false;
            last = false;
            previous = rowPanel;
        }
        // Sorted after layout, so collection and scrolling follow row order rather than insertion
        // order.
        Collections.sort(rows, rowComparator);
        addSubmitButton();
        // Runs after addSubmitButton, because scrollToFirstUnanswered may scroll to the button.
        restoreAnswers();
    }

    private SurveyRatingsPanel createSection(
            RowPanelFactory factory, Row row, RowPanel previous) {
        // A null answer widget is allowed and is then not tracked for width updates.
        ChoiceTextPanel choicePanel = factory.createAnswerWidget(contentPanel, row, survey);
        if (choicePanel != null) { sections.add(choicePanel); }
        RatingChoicePanel holder = factory.createAnswerHolder(row, survey);
        SurveyRatingsPanel group = new SurveyRatingsPanel(contentPanel, holder);
        sectionGroups.add(group);
        // A mandatory rating row that opens a group after another row asks that previous panel to
        // add its mask.
        if (row.isMandatory() && previous != null) { previous.addMask(); }
        return group;
    }

    final void resizeRows() {
        // Example: a 600 px canvas with 20 px margins and a visible 12 px scroll bar gives 600 -
        // 40 - 12 = 548.
        int width = getSize().x - 2 * marginWidth - getVerticalScrollbarWidth();
        // Ends a loop: revalidate below lays out contentPanel again, whose postLayout calls back
        // here, and the unchanged width stops the cycle.
        if (width == lastWidth) { return; }
        if (mandatoryMark != null) { mandatoryMark.setHorizontalInset(width); }
        // Rating rows are skipped here; the groups that hold them receive the width two lines
        // below.
        applyWidth(rowPanels.values(), width, RatingRow.class);
        applyWidth(sections, width, null);
        applyWidth(sectionGroups, width, null);
        lastWidth = width;
        contentPanel.invalidateTree();
        contentPanel.revalidate();
    }

    private void applyWidth(
            Collection<? extends WidthAdjustable> collection, int width, Class<?> type) {
        for (WidthAdjustable rectangle : collection) {
            // Only an exact class match is skipped, so subclasses of type still get the width, and
            // a null type skips nothing.
            if (rectangle.getClass().equals(type)) { continue; }
            rectangle.setAvailableWidth(width);
        }
    }

    private int getVerticalScrollbarWidth() {
        if (getVerticalBar() == null) { return 0; }
        // The bar's width counts only when the content is taller than the viewport.
        return getViewport().getPreferredSize().height > getViewport().getSize().height
                ? getVerticalBar().getSize().x : 0;
    }

    private void restoreAnswers() {
        Response response = survey.getResponse();
        // With no response or no answers nothing is restored and no scroll is scheduled.
        if (response == null || response.getAnswers().isEmpty()) { return; }
        for (Answer answer : response.getAnswers()) {
            RowPanel rowPanel = rowPanels.get(answer.getRowId());
            // Unknown row ids and rows that reject an answer are logged and skipped, so one bad
            // answer does not stop the rest.
            if (rowPanel == null) {
                logger.warn("No row panel with id " + answer.getRowId() + ". Cannot set answer");
                continue;
            }
            try {
                rowPanel.setAnswer(answer);
            } catch (AnswerRowException t) {
                logger.error(
                        "Error while setting the answer at rowId " + t.getAnswer().getRowId(), t);
            }
        }
        // Runs through runOnUi only after every answer has been set, so the search sees the
        // restored state.
        SwtUtils.runOnUi(this::scrollToFirstUnanswered, true);
    }

    private void scrollToFirstUnanswered() {
        RowPanel firstUnanswered = null;
        // Any answered row resets the candidate, so the result is the first row of the unanswered
        // run at the end. Example: answered, empty, answered, empty, empty picks the fourth; if
        // the last row is answered, the form scrolls to the submit button.
        for (RowPanel rowPanel : rows) {
            if (rowPanel.isAnswered()) { firstUnanswered = null; continue; }
            if (firstUnanswered == null) { firstUnanswered = rowPanel; }
        }
        if (firstUnanswered == null) {
            scrollToY(submitButton.getLocation().y); return;
        }
        scrollToRow(firstUnanswered);
    }

    private void addSubmitButton() {
        submitButton = new GradientLabelFigure();
        submitButton.setText(UiText.SURVEY_SUBMIT.getText());
        submitButton.setFont(buttonFont);
        submitButton.setBorderWidth(0);
        GridData data = FigureUtils.createGridData(
                LayoutDimension.SURVEYS_FORM_BUTTON_WIDTH.getDimension().intValue(), buttonHeight,
                true, false);
        data.horizontalAlignment = SWT.CENTER;
        addSubmitSpacer();
        contentPanel.add(submitButton, data);
        addSubmitSpacer();
        // Only a published, not yet submitted survey for a participant gets the active theme, hand
        // cursor and click listener; otherwise the button shows the warning theme and has no
        // listener.
        if (survey.getPublishDateZoned() != null
                && !survey.getResponse().hasSubmitDate() && survey.isParticipant()) {
            submitButton.applyAltTheme();
            submitButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
            submitButton.addMouseListener(new SurveySubmitMouseListener(this));
            return;
        }
        submitButton.applyWarningTheme();
    }

    private void addSubmitSpacer() {
        addSpacer(SurveyConstants.EXTRA_TITLE_MARGIN);
    }

    private void addSpacer(int height) {
        // Zero or negative heights add nothing, so row types without a gap make no spacer.
        if (height <= 0) { return; }
        contentPanel.add(new Label(), FigureUtils.createGridData(0, height, true, false));
    }

    protected void confirmSubmit() throws SurveyCancelledException {
        // A declined confirmation is reported by throwing SurveyCancelledException.
        if (!SwtUtils.askChoice(MessageKey.SURVEY_SUBMIT_CONFIRMATION_MESSAGE,
                BareText.EMPTY, UiText.SURVEY_SUBMIT, UiText.BUTTON_CANCEL, true)) {
            throw new SurveyCancelledException();
        }
    }

    protected void submit() {
        // A null response means the catch in collectResponses recorded submitError, and no upload
        // task is started.
        Response response = collectResponses();
        if (response != null) {
            BuilderFactory.newTaskBuilder(MessageKey.SURVEY_SUBMITTING_RESPONSES.getText())
                    .runThread(createSubmitTask(response));
        }
        // The outcome is read from submitError: null shows success, a timeout shows an error
        // dialog whose close returns to the main menu, and any other error is handled, then the
        // view scrolls to its source row if that row belongs to this form.
        if (submitError == null) { showSubmitSuccess(); return; }
        if (submitError.isTimeout()) {
            submitError.createErrorDialog()
                    .addCloseListener(this::returnToMainMenu).show();
            return;
        }
        submitError.handle();
        scrollToRow(submitError.getSource());
    }

    private void showSubmitSuccess() {
        DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), DialogFactory.defaultButtons(),
                MessageKey.SURVEY_SUBMIT_SUCCESS, BareText.EMPTY)
                        .setImage(DialogFactory.getSystemImage(SWT.ICON_INFORMATION))
                        .addCloseListener(this::returnToMainMenu).show();
    }

    /**
     * Scrolls to a row if it belongs to this form.
     */
    public void scrollToRow(RowPanel rowPanel) {
        // Null panels and panels that are not in this form are ignored.
        if (rowPanel == null || !rowPanels.values().contains(rowPanel)) { return; }
        scrollToY(rowPanel.getLocationY());
    }

    private void clearSubmitError() {
        submitError = null;
    }

    private Response collectResponses() {
        // Cleared first so an error from an earlier attempt does not decide this one.
        clearSubmitError();
        try {
            Response response = collectAnswers(true);
            confirmSubmit();
            return response;
        } catch (SurveyException t) {
            // collectAnswers may already have stored a handler that points at the failing row;
            // that handler is kept.
            if (submitError == null) { submitError = new SubmissionErrorHandler(t); }
            return null;
        }
    }

    public LoggingThread createSubmitTask(Response response) {
        return new LoggingThread(() -> {
            try {
                postResponses(response);
                if (submitError == null) {
                    // The submit date, epoch milliseconds as a string, is set only when the upload
                    // left no error; saveResponsesLocally then stores the response record as well.
                    response.setSubmitDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                }
                // Answers are stored locally whether or not the upload succeeded.
                saveResponsesLocally(response);
            } catch (Exception t) {
                // Any exception becomes the submission error unless the upload result already set
                // one.
                if (submitError == null) { submitError = new SubmissionErrorHandler(t); }
            }
        }, "SURVEY SUBMIT");
    }

    private void postResponses(Response response) {
        RequestParams params = new RequestParams();
        String xml = response.toXml();
        // The whole response is sent as one XML value under SURVEY_RESPONSE.
        params.setValue("SURVEY_RESPONSE", xml);
        logger.debug(
                "Survey Form is going to be submitted to the portal:\n" + xml);
        // Replaces submitError with the handler built from the upload result; createSubmitTask
        // treats null as success.
        submitError = SubmissionErrorHandler.fromSubmission(
                SurveyUploadService.getInstance().upload(params));
    }

    private Response collectAnswers(boolean throwException) throws MandatoryFieldException {
        Response response = new Response(survey.getSurveyId());
        // Rows are read in sorted order. With throwException set, the first row failing its
        // mandatory check stops collection and becomes the error source; without it, that row's
        // answers are left out and the others are still collected, as the save-on-exit path needs.
        for (RowPanel rowPanel : rows) {
            try {
                response.addAllAnswers(rowPanel.getAnswers());
            } catch (MandatoryFieldException e) {
                if (throwException) {
                    submitError = new SubmissionErrorHandler(e, rowPanel);
                    throw e;
                }
            }
        }
        return response;
    }

    @Override
    public void registerForUpdates() {
        WidgetRefreshRegistry.register(this);
    }

    @Override
    public void refresh() {
        // Colors are applied again on every theme refresh.
        contentPanel.setBackgroundColor(SurveyConstants.INCOMPATIBLE_MESSAGE.getColor());
        contentPanel.setForegroundColor(SurveyConstants.SECONDARY_LABEL.getColor());
    }

    private void returnToMainMenu() {
        // The on-screen keyboard is hidden before the form is disposed and the main menu opened.
        OskManager.getInstance().onHideRequested();
        SwtUtils.runOnUi(() -> {
            this.dispose();
            SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
            // When the surveys list is showing on the main menu, an event asks it to display the
            // surveys.
            if (MainMenuPad.isSurveysShowing()) {
                Application.raiseEvent(
                        Events.newUIEvent(SurveyEventCode.DISPLAY_SURVEYS,
                                AnnotationPromptModel.class).build());
            }
        }, false);
    }

    @Override
    public void viewerDataChange(CodedEvent ce) {
        // Only code 1601 is handled, matching the listener registered in initialize.
        if (ce.getType() == 1601) {
            saveAndExit();
        }
    }

    private void saveResponsesLocally(Response response) {
        String surveyId = response.getSurveyId();
        SurveyRequest request = new SurveyRequest(surveyId);
        logger.info("Saving responses of survey " + surveyId + " to local DB");
        Database.execute(connection -> {
            // Stored answers for the survey are deleted first, so each save replaces the previous
            // set. The response record is saved only once it has a submit date, so a draft keeps
            // its answers alone.
            SurveyManager.deleteAnswers(connection, surveyId);
            for (Answer answer : response.getAnswers()) {
                answer.toModel(request).save(connection);
            }
            if (response.hasSubmitDate()) {
                response.toModel(request).save(connection);
            }
        }, t -> logger.error("Error found while saving responses of survey "
                + surveyId + " to local DB.", t));
    }

    private void saveAndExit() {
        // Saving runs on a LoggingThread, and the return to the main menu is requested right after
        // the thread is started.
        BuilderFactory.newTaskBuilder(MessageKey.SURVEY_SAVING_RESPONSES.getText())
                .runThread(createSaveTask());
        returnToMainMenu();
    }

    private LoggingThread createSaveTask() {
        return new LoggingThread(() -> {
            try {
                // Passing false means incomplete mandatory rows are skipped rather than aborting,
                // so a partial draft is still saved.
                Response response = collectAnswers(false);
                if (response == null) { return; }
                saveResponsesLocally(response);
            } catch (Exception t) {
                logger.error("Error while trying to save responses", t);
            }
        }, "SAVE RESPONSE");
    }

    @Override
    public void controlMoved(ControlEvent e) {
        // Moves and resizes both re-check the width; resizeRows returns early when it is
        // unchanged.
        resizeRows();
    }

    @Override
    public void controlResized(ControlEvent e) {
        resizeRows();
    }

    public Caret getInputCaret() {
        // Created lazily and hidden; dispose releases it.
        if (caret == null) {
            caret = new Caret(this, SWT.NONE);
            caret.setVisible(false);
        }
        return caret;
    }

    @Override
    public void dispose() {
        if (caret != null && !caret.isDisposed()) { caret.dispose(); }
        for (RowPanel rowPanel : rowPanels.values()) { rowPanel.onActivated(); }
        super.dispose();
    }

    /**
     * Supplies the width the rows were last wrapped to (0 before the first resize).
     */
    @Override
    public Integer get() {
        return lastWidth;
    }

    public EventDispatcher getViewer() {
        return viewer;
    }

    public void setViewOrigin(int y, int height) {
        FigureUtils.scrollVertically(this, y, height);
    }

}
