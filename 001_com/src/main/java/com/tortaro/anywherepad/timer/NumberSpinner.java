/*
 * Integer picker composite: a caption spanning two grid columns above a bordered text field and a
 * column of plus and minus image buttons. The value lives only as text in valueText, read and
 * written directly by the button listeners, step tasks and verify, key and focus listeners against
 * the shared min, max and step fields. Subclasses get onVerify at the start of each verify event
 * and onTextChanged with the text an all-digit edit would produce, even when that edit is then
 * rejected or rewritten.
 */
package com.tortaro.anywherepad.timer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ImageResource;

import com.tortaro.ui.theme.CursorFactory;

public abstract class NumberSpinner extends Composite {

    private static final ImageResource plusImage = new ImageResource("timer_plus.png");
    private static final ImageResource minusImage = new ImageResource("timer_minus.png");

    private CLabel label;
    /**
     * Edits by setText, including setValue, pass through SpinnerVerifyListener, which may clamp or
     * reject them.
     */
    Text valueText;
    /**
     * Both set by buildUi during construction; SpinnerDisposeListener calls cancelHold on each, so
     * they must exist before disposal.
     */
    HoldButtonListener increaseListener;
    HoldButtonListener decreaseListener;
    /**
     * min and max are inclusive bounds used by increment, decrement, the step tasks and the verify
     * listener; default range 0 to 60.
     */
    int min = 0;
    int max = 60;
    /**
     * Snapping unit for the step tasks, which compute number % step, so it must not be zero;
     * increment and decrement always move by one.
     */
    int step = 1;

    abstract public void onVerify();

    abstract public void onTextChanged(String text);

    public NumberSpinner(Composite parent, int style) {
	super(parent, style);

	configureLayout();
	buildUi();
	attachDisposeListener();
    }

    private void attachDisposeListener() {
	addDisposeListener(new SpinnerDisposeListener(this));
    }

    public void setLabel(String value) {
	label.setText(value);
    }

    /**
     * Two columns: field and buttons side by side, the label spanning both; the spinner sits
     * centred in its parent cell.
     */
    private void configureLayout() {
	GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
	gridData.verticalAlignment = SWT.CENTER;
	gridData.horizontalAlignment = SWT.CENTER;
	setLayout(SwtUiUtils.createSpacedGridLayout(2));
	setLayoutData(gridData);
    }

    private void createLabel() {
	label = new CLabel(this, SWT.NONE);
	GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
	gridData.horizontalSpan = 2;
	label.setFont(SwtUiUtils.getDefaultFont());
	label.setLayoutData(gridData);
    }

    public void setCaption(String caption) {
	label.setText(caption);
    }

    /**
     * The border comes from the wrapper composite, sized with TIME_PICKER_TEXT_WIDTH, not from the
     * Text itself.
     */
    private void createValueField() {
	Composite wrapper = new Composite(this, SWT.BORDER);
	wrapper.setLayoutData(SwtUiUtils.createGridData(TimerMenu.TIME_PICKER_TEXT_WIDTH.get().intValue(), 0, true, true));
	wrapper.setLayout(SwtUiUtils.createSpacedGridLayout(1));
	valueText = new Text(wrapper, SWT.CENTER | SWT.SINGLE);

	GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
	gridData.verticalAlignment = SWT.CENTER;
	valueText.setLayoutData(gridData);

	valueText.setFont(SwtUiUtils.getToolbarBoldFont());

	valueText.addVerifyListener(createVerifyListener());
	valueText.addFocusListener(new SpinnerFocusLostListener(this));
	valueText.addKeyListener(new SpinnerKeyListener(this));
    }

    public void setValue(String value) {
	valueText.setText(value);
    }

    public String getValue() {
	return valueText.getText();
    }

    /**
     * New bounds do not re-check the current text; only later edits are clamped.
     */
    public void setMin(int min) {
	this.min = min;
    }

    public void setMax(int max) {
	this.max = max;
    }

    public void setStep(int step) {
	this.step = step;
    }

    private void createButtons() {
	Composite buttonsWrapper = new Composite(this, SWT.NONE);
	buttonsWrapper.setLayout(SwtUiUtils.createSpacedGridLayout(1));
	buttonsWrapper.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
	buttonsWrapper.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
	addIncreaseButton(buttonsWrapper);
	addDecreaseButton(buttonsWrapper);
    }

    private Button createButton(Composite wrapper, ImageResource resource) {
	Button button = new Button(wrapper, SWT.NONE);
	button.setLayoutData(
		SwtUiUtils.createGridData(TimerMenu.ITEM_PICKER_BUTTON_WIDTH.get().intValue(), TimerMenu.TIME_PICKER_BUTTON_HEIGHT, true, true));
	button.setImage(resource.getImage());
	button.setFont(SwtUiUtils.getDefaultFont());

	button.addFocusListener(new SpinnerFocusListener(this));
	return button;
    }

    private void addDecreaseButton(Composite buttonsWrapper) {
	createDecreaseListener();
	createButton(buttonsWrapper, minusImage).addMouseListener(decreaseListener);
    }

    private void addIncreaseButton(Composite buttonsWrapper) {
	createIncreaseListener();
	createButton(buttonsWrapper, plusImage).addMouseListener(increaseListener);
    }

    /**
     * Blank text becomes min; otherwise adds one while below max, so with defaults 59 becomes 60
     * and 60 stays 60.
     */
    final void increment() {
	if (StringUtils.isBlank(this.valueText.getText())) {
	    this.valueText.setText(String.valueOf(min));
	    return;
	}

	int number = getNumber();
	if (number < max) {
	    this.valueText.setText(String.valueOf(number + 1));
	}
    }

    /**
     * Blank or non-numeric text reads as min through getNumber and so is left as is; otherwise
     * subtracts one while above min.
     */
    final void decrement() {
	int number = getNumber();
	if (number > min) {
	    this.valueText.setText(String.valueOf(number - 1));
	}
    }

    private void createIncreaseListener() {
	increaseListener = new IncreaseButtonListener(this);
    }

    private void createDecreaseListener() {
	decreaseListener = new DecreaseButtonListener(this);
    }

    /**
     * Empty, non-numeric or beyond-int text yields min instead of throwing.
     */
    public int getNumber() {
	try {
	    return Integer.parseInt(valueText.getText());
	} catch (NumberFormatException e) {
	    return min;
	}
    }

    private void buildUi() {
	createLabel();
	createValueField();
	createButtons();
    }

    private VerifyListener createVerifyListener() {
	return new SpinnerVerifyListener(this);
    }

    public void addValueTraverseListener(TraverseListener listener) {
	valueText.addTraverseListener(listener);
    }
}
