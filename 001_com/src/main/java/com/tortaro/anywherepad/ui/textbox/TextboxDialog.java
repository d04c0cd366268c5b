/*
 * Edits one text box annotation through a copy, handing it back to the owning TextboxTool only
 * when Save finds a real difference from the original. createContents builds an optional
 * formatting toolbar, a wrapping text area sized from configured margins and dimensions, and the
 * buttons. onDialogOpened and onDialogClosing switch legacy mode and the viewer's text-edit state
 * on and off as a pair. save copies the typed text into the copy, stores changed style defaults
 * through the tool and commits. Done, Cancel and closing the shell all go through canClose, which
 * asks before throwing away a copy that differs from the original.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.osk.OskClickListener;
import com.tortaro.richtext.BareText;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.widgets.HintTextEditor;
import com.tortaro.widgets.MeetingDialogs;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements the textbox dialog which designed is used to type in content for annotation {@link TextAnnotation}.
 *
 */
public class TextboxDialog extends BaseDialogWrapper
{
    // Dialog dimensions
    protected static final LayoutDimension dialogWidth = LayoutDimension.TEXTBOX_DIALOG_WIDTH;

    /**
     * Margins come from the message resources, so layout changes need no code change here.
     */
    protected static final int bottomMargin = Messages.getIntValue("text_box.dialog.content.bottom_margin");

    protected static final int marginLeft = Messages.getIntValue("text_box.dialog.content.left_margin");

    protected static final int marginTop = Messages.getIntValue("text_box.dialog.content.top_margin");

    protected static final int marginRight = Messages.getIntValue("text_box.dialog.content.right_margin");

    /**
     * Evaluated on each call, so a changed dialog width is picked up; a width of 400 gives a hint
     * of 340.
     */
    protected static final IntegerSupplier maxWidth = () -> (int) (dialogWidth.getDimension() * 0.85);

    /**
     * Scales font sizes up for larger theme fonts but never below 1: a normal size of 24 gives
     * 24.5 / 16 ≈ 1.53, while 16 or less gives 1.
     */
    private static final float fontScale = Math.max(1, (Theme.fontSizeNormal + 0.5f) / 16f);

    private final TextboxTool editor;

    /**
     * The annotation as it was when the dialog opened; hasChanges, applyStyleChanges and commit
     * compare against it.
     */
    private final TextAnnotation original;

    // Copy of the original annotation representing the current state in the editor.
    private final TextAnnotation working;

    /**
     * True when the tool found the user may not edit this box; it removes the toolbar, makes the
     * text area non-editable and leaves only a Done button.
     */
    private final boolean readOnly;

    private HintTextEditor textArea;

    public TextboxDialog(TextboxTool editor, TextAnnotation annotation, boolean readOnly)
    {
        super(SwtUtils.getMainShell());
        this.editor = editor;
        this.original = annotation;
        // Edits go to this copy, so closing without saving leaves the original untouched.
        this.working = annotation.copy();
        this.readOnly = readOnly;
    }

    @Override
    protected void createContents(Composite parent)
    {
        // The formatting toolbar is only offered when editing is allowed.
        if(!readOnly)
        {
            addHeader(parent);
        }
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginBottom = bottomMargin;
        parent.setLayout(layout);
        parent.setBackground(getShell().getBackground());
        createTextArea(parent);
        SwtUiUtils.createPanel(parent);
        createButtons();
    }

    private void addHeader(Composite parent)
    {
        TextToolbar textToolbar = new TextToolbar(getParentShell(), this);
        textToolbar.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        // Placed above the content composite in the parent shell so it sits at the top of the
        // dialog.
        textToolbar.moveAbove(parent);
    }

    @Override
    protected void onDialogOpened()
    {
        super.onDialogOpened();
        // Legacy mode and text edit begin here and are undone in onDialogClosing. Keep the two in pairs.
        AppContext.setLegacyMode(true);
        getDocumentData().beginTextEdit();
        SwtUtils.focusWidget((Object)textArea);
        if(readOnly)
        {
            // Removing the caret keeps a read-only box from looking editable.
            textArea.setCaret(null);
        }
        // Puts the caret after the last character and scrolls to the last line, so typing
        // continues at the end of existing text.
        textArea.setSelection(textArea.getText().length());
        textArea.setTopIndex(textArea.getLineCount() - 1);
    }

    @Override
    protected void onDialogClosing()
    {
        super.onDialogClosing();
        // Undoes what onDialogOpened switched on; both steps must stay here to keep the pair
        // balanced.
        AppContext.setLegacyMode(false);
        getDocumentData().endTextEdit();
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(UiText.TEXTBOX_DIALOG_TITLE.getText());
    }

    private void createTextArea(Composite parent)
    {
        textArea = new HintTextEditor(parent, SWT.WRAP | SWT.V_SCROLL);

        textArea.setText(working.getText());
        textArea.setForeground(working.getColor());
        // Called after textArea is assigned because setFontSize writes straight into it.
        setFontSize(working.getFontSize());

        textArea.setEditable(!readOnly);
        textArea.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        // One listener for both resize and text changes, so the scroll bar is rechecked whenever
        // the wrapped text or the area's size can change.
        Listener scrollListener = createScrollListener();
        textArea.addListener(SWT.Resize, scrollListener);
        textArea.addListener(SWT.Modify, scrollListener);
        textArea.setMargins(marginLeft, marginTop, marginRight, 0);
        textArea.addKeyListener(new SelectAllKeyListener(textArea));
        textArea.addMouseListener(new OskClickListener());
        GridData layoutData = (GridData)textArea.getLayoutData();
        // Fixes the text area height from the layout dimension and caps its width at maxWidth.
        layoutData.heightHint = LayoutDimension.TEXTBOX_TEXTAREA_HEIGHT.getValue();
        layoutData.widthHint = maxWidth.get();
    }

    public void setFontSize(float size)
    {
        // Scales the annotation's size by fontScale before rounding: size 12 with a scale of 1.53
        // gives round(18.375) = 18.
        Font font = MarkerUtils.createFont(Math.round(fontScale * size));
        textArea.setFont(font);
    }

    private Listener createScrollListener()
    {
        return e -> {
            ScrollBar verticalBar = textArea.getVerticalBar();
            if(verticalBar != null)
            {
                // Shows the vertical bar only while its thumb exceeds 1 and hides it otherwise.
                verticalBar.setVisible(verticalBar.getThumb() > 1);
            }
        };
    }

    private String getText()
    {
        // A null text becomes the empty string so comparisons in hasChanges never see null.
        return StringUtils.defaultString(textArea.getText());
    }

    @Override
    protected boolean isResizable()
    {
        return false;
    }

    private void createButtons()
    {
        clearButtons();
        // Read-only dialogs wire the close check to Done; editable ones add Save and wire the
        // close check to Cancel instead.
        UiText button = UiText.BUTTON_DONE;
        if(!readOnly)
        {
            button = UiText.BUTTON_CANCEL;
            createButton(UiText.BUTTON_SAVE).addSelectionListener(new SaveSelectionListener(this));
        }
        getButton(button).addSelectionListener(new DoneSelectionListener(this));
    }

    public void save()
    {
        // Order matters: the text is copied into the working copy first, editing is finished, new
        // style defaults are stored and only then is a changed copy committed.
        working.setText(getText());
        finishEditing();
        applyStyleChanges();
        if(hasChanges())
        {
            commit();
        }
    }

    private boolean hasChanges()
    {
        // Compares text (null counted as empty), font size, colour and the privacy flag of the
        // working copy against the original; any difference counts as a change.
        return !StringUtils.defaultString(working.getText()).equals(StringUtils.defaultString(original.getText()))
               || !working.getFontSize().equals(original.getFontSize()) || !working.getColor().equals(original.getColor())
               || !working.isPrivate() == original.isPrivate();
    }

    /**
     * Only a changed size or colour goes to the tool, which stores it as the default that
     * createAnnotation uses for the next new text box.
     */
    private void applyStyleChanges()
    {
        Float fontSize = working.getFontSize();
        if(!fontSize.equals(original.getFontSize()))
        {
            editor.setFontSize(fontSize);
        }
        Color color = working.getColor();
        if(!color.equals(original.getColor()))
        {
            editor.setTextColor(color);
        }
    }

    /**
     * Commits local changes using the visibility of the original annotation.
     */
    public void commit()
    {
        // Passes the original's visibility, so applyTextChange stores the copy under a new
        // visibility only if the working copy's mode differs from it.
        editor.applyTextChange(working, original.getColorMode());
        // Focus is cleared so the committed box stops being drawn as the focused one.
        editor.clearFocus();
    }

    DocumentViewerData getDocumentData()
    {
        // The viewer data comes from the owning tool, so the dialog shares the tool's page and
        // edit state.
        return editor.getSettings();
    }

    /** The viewer data the dialog's text box belongs to (getDocumentData). */
    DocumentViewerData getDocumentContext()
    {
        return getDocumentData();
    }

    public void confirmDelete()
    {
        // An empty text makes applyTextChange take its blank-text path, which erases the box
        // instead of storing it.
        if(MeetingDialogs.confirmDeletion(MessageKey.CONFIRM_DELETE_TEXTBOX, BareText.EMPTY))
        {
            working.setText("");
            commit();
            close();
        }
    }

    public TextAnnotation getWorkingAnnotation()
    {
        return working;
    }

    public void setTextColor(Color color)
    {
        // Before createTextArea has run nothing changes, and the colour is not kept in the working
        // copy either.
        if(textArea != null)
        {
            working.setColor(color);
            textArea.setForeground(color);
            textArea.redraw();
        }
    }

    @Override
    protected void onShellClosing(ShellEvent e)
    {
        // Vetoing with doit = false keeps the shell open when the user declines to discard.
        if(canClose())
        {
            super.onShellClosing(e);
        }
        else
        {
            e.doit = false;
        }
    }

    final boolean canClose()
    {
        // Copy current state of the textarea before closing the shell.
        working.setText(getText());
        if(hasChanges())
        {
            // Any answer other than 0 keeps the dialog open.
            int choice = DialogFactory.confirmDiscard();
            if(choice != 0)
            {
                return false;
            }
        }
        return true;
    }

}
