/*
 * Lays out an optional image label and an optional text label side by side in one grid row, and
 * creates each label only when it is first needed. Each label creation adds a grid column and runs
 * hookListeners again, so the hover, exit and mouse-up listeners reach the new label through the
 * overridden addListener. Small bus methods add or remove note and pair listeners, and post
 * meeting state and pair events, through the shared EventBus.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.annotation.event.EventBus;
import com.tortaro.annotation.event.note.MeetingStateEvent;
import com.tortaro.annotation.event.note.NoteListener;
import com.tortaro.anywherepad.ui.Displayable;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.viewer.pair.PairEvent;
import com.tortaro.viewer.pair.PairListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A composite consisting of an image and a label.
 *
 */
public class LabeledComposite extends Composite implements Displayable{
	private CLabel imageLabel;

	private Label textLabel;

	boolean selected;

	/**
	 * Runs during construction and again after each label is created, and calls afterCreate at the
	 * end each time, so subclasses get that hook more than once.
	 */
	void hookListeners(){
		addListener(SWT.MouseEnter, new HoverEnterListener(this));
		addListener(SWT.MouseExit,new HoverExitListener(this));
		addListener(SWT.MouseUp,new HoverResetListener(this));
		afterCreate();
	}

	protected Image getDefaultImage(){
		return null;
	}

	public LabeledComposite(Composite parent,int style) {
		super(parent, style);
		// This constructor calls getDefaultImage, so a subclass override runs before that
		// subclass's own field initializers.
		Image image = getDefaultImage();
		setLayout(SwtUiUtils.createSpacedGridLayout(0));
		// When the default image is null, no image label exists until setImage is called.
		if(image!=null){
		createImageLabel();
		imageLabel.setImage(image);
		}
		hookListeners();
	}

	public void setImage(Image image) {
		if (imageLabel == null)
			createImageLabel();
		imageLabel.setImage(image);

	}

	public void setText(String text) {
		if (textLabel == null)
			createTextLabel();
		textLabel.setText(text);
	}

	public String getText() {
		// Returns an empty string, without creating a label, when no text was ever set.
		if (textLabel==null)
			return "";
		return textLabel.getText();
	}

	@Override
	public void setFont(Font font){
		if (textLabel==null)
			createTextLabel();
		textLabel.setFont(font);

	}

	@Override
	public void setForeground(Color color){
		if (textLabel==null)
			createTextLabel();
		textLabel.setForeground(color);
	}

	@Override
	public void setToolTipText(String text) {
	}

	public void subscribe(NoteListener listener) {
		EventBus.getInstance().addActionItemListener(listener);
	}

	public void unsubscribe(NoteListener listener) {
		EventBus.getInstance().removeActionItemListener(listener);
	}

	/**
	 * Despite its name, this posts the event to the bus's meeting state listeners and registers
	 * nothing.
	 */
	public void subscribeGlobalOther(MeetingStateEvent meetingEvent){
		EventBus.getInstance().notifyMeetingStateListeners(meetingEvent);
	}

	public void subscribe(PairListener listener) {
		EventBus.getInstance().addPairListener(listener);
	}

	public void unsubscribe(PairListener listener) {
		EventBus.getInstance().removePairListener(listener);
	}

	public void subscribeGlobalOther(PairEvent meetingEvent){
		EventBus.getInstance().dispatchPairEvent(meetingEvent);
	}

	public boolean isSelected(){
		return selected;
	}

	/**
	 * Assumes the layout set in the constructor is still a GridLayout; otherwise the cast fails.
	 */
	public void setMarginTop(int margin){
		((GridLayout)getLayout()).marginTop = margin;
	}

	public void setMarginLeft(int margin){
		((GridLayout)getLayout()).marginLeft = margin;
	}

	@Override
	public void addListener(int eventType, Listener listener) {
		super.addListener(eventType, listener);
		// Copies the listener only to labels that already exist; a label created later receives
		// only what hookListeners adds.
		if (imageLabel!=null)
			imageLabel.addListener(eventType, listener);
		if (textLabel!=null)
			textLabel.addListener(eventType, listener);
	}

	public void createTextLabel() {
		((GridLayout) getLayout()).numColumns++;
		this.textLabel = new Label(this, SWT.NONE);
		GridData labelData = SwtUiUtils.createGridData(0, 0, false, true);
		this.textLabel.setLayoutData(labelData);
		hookListeners();
	}

	public void createImageLabel() {
		((GridLayout) getLayout()).numColumns++;
		this.imageLabel = new CLabel(this, SWT.NONE);
		imageLabel.setMargins(0, 0, 0, 0);
		GridData imageLayoutData = SwtUiUtils.createGridData(0, 0, false, true);
		this.imageLabel.setLayoutData(imageLayoutData);
		hookListeners();
	}

	public void afterCreate(){
	}

}
