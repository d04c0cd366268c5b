/*
 * Shows a scrollable participant list in a modal dialog and lets the user hand presenter control
 * to one participant. The list builder receives this dialog as its action factory, so each row's
 * click runs createAction, which records the chosen row in currentPresenter and enables the
 * pass-control button only for a valid target. The confirm and cancel adapters act on that state
 * and close the dialog. While open, the dialog listens on the viewer's event bus for code 415 and
 * closes itself when it arrives.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.DragScroller;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ViewerStatusBar;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.participants.ComponentActionFactory;
import com.tortaro.anywherepad.ui.participants.ParticipantListBuilder;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedListener;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ChangePresenterDialog extends BaseDialogWrapper implements ComponentActionFactory {
    private static final LayoutDimension dropdownWidthSetting = LayoutDimension.TOOLBAR_DROPDOWN_WIDTH;
    /**
     * Read once from the message resources when the class loads; it sets the scroll area's height.
     */
    private static final int modalHeight = Messages.getIntValue("change_presenter_modal.modal_height");


    DocumentViewerData context;
    private ParticipantListBuilder presenterPanel;
    private DragScroller contentScroller;
    ViewerStatusBar currentPresenter;
    private StyledButton passControl;


    private EventDispatcher eventBus;
    private CodedListener presenterListener;


    public ChangePresenterDialog(Shell parent, DocumentViewerData ctx) {
        super(parent);
        context = ctx;
        eventBus = context.getEventBus();
        presenterPanel = new ParticipantListBuilder(context, this);
        // The listener is created once, so the same instance is added in onDialogOpened and removed in
        // onDialogClosing.
        presenterListener = createEventListener();
    }

    @Override
    protected void createContents(Composite composite) {
        composite.setLayout(SwtUiUtils.createSpacedGridLayout(1));

        // Only vertical scrolling is enabled; setExpandHorizontal stretches the content to the
        // viewport width instead.
        int style = SWT.V_SCROLL;
        ScrolledComposite scrolledContent = new ScrolledComposite(composite, style);
        scrolledContent
                .setLayoutData(SwtUiUtils.createGridData(dropdownWidthSetting.getDimension(), modalHeight, true, true));
        scrolledContent.setBackground(contentBackground.getColor());
        scrolledContent.setExpandHorizontal(true);

        GridLayout sheetLayout = SwtUiUtils.createSpacedGridLayout(1);
        Composite sheetHolder = new Composite(scrolledContent, SWT.NONE);
        sheetHolder.setLayout(sheetLayout);
        scrolledContent.setContent(sheetHolder);

        configureScrolledComposite(scrolledContent);
        presenterPanel.render(sheetHolder);

        contentScroller = new DragScroller(scrolledContent);
        contentScroller.attach(sheetHolder);

        // Mark for relayout
        sheetHolder.setSize(sheetHolder.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        scrolledContent.layout();

        createButtons();

    }

    private void createButtons() {
        createButtonBar();
        passControl = createPrimaryButton(UiText.PRESENTER_PASS_CONTROL);
        // Stays disabled until a row action picks a valid target, which also means
        // currentPresenter is set before ConfirmSelectionAdapter reads it.
        passControl.setEnabled(false);
        passControl.addSelectionListener(new ConfirmSelectionAdapter(this));
        StyledButton cancelButton = createButton(UiText.BUTTON_CANCEL);
        cancelButton.addSelectionListener(new CancelSelectionAdapter(this));

    }

    @Override
    protected StyledButton createButton(StringSupplier text, boolean urlize) {
        StyledButton newButton = super.createButton(text, urlize);
        GridData layoutData = (GridData) newButton.getLayoutData();
        // Pins the width hint to the button's preferred width; the cast expects the base class to
        // have given the button GridData.
        layoutData.widthHint = newButton.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
        return newButton;
    }

    @Override
    protected StyledButton createButtonControl(final Composite parent, StringSupplier text) {
        return SwtUtils.createTextButton(parent, text.get());
    }


    @Override
    public Runnable createAction(ViewerStatusBar status) {
        return () -> {
            if (currentPresenter != null) {
                if (!status.getUserId().equals(currentPresenter.getUserId())) {
                    currentPresenter.setSelected(false);
                }
            }
            currentPresenter = status;
            if (status.isPresenter() || status.getUserId().equals(context.getCurrentUserId())) {
                passControl.setEnabled(false);
                passControl.setCursor(null);
            } else {
                passControl.setEnabled(true);
                passControl.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
            }
            currentPresenter.setSelected(!status.isPresenter());
        };
    }

    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        // The listener is attached only between opening and closing, so a 415 event outside that
        // span does not call close.
        registerListener();
    }

    @Override
    protected void onDialogClosing() {
        super.onDialogClosing();
        unregisterListener();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(UiText.PRESENTER_CHANGE_PRESENTER.getText());
    }

    private void registerListener() {
        eventBus.addListener(presenterListener, 415);
    }

    private void unregisterListener() {
        eventBus.removeListener(presenterListener, 415);
    }


    // Closes the dialog on the UI thread when event 415 arrives
    private CodedListener createEventListener() {
        return event -> {
            // The type check keeps any other code delivered to this listener from closing the
            // dialog.
            if (event.getType() == 415) {
                SwtUtils.runOnUi(this::close, true);
            }
        };
    }

}
