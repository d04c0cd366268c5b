/*
 * Draw2d figure that paints one OffsetStopWatch as a circular progress ring. Each paint recomputes
 * the status from the remaining percentage, layers three discs and an arc in that status's
 * colours, then draws either the start caption or the elapsed time with optional overtime and
 * paused notes. Until setTimer supplies a started timer the status stays NOT_STARTED, which keeps
 * the time-drawing code from touching a null timer.
 */
package com.tortaro.anywherepad.timer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.NamedBounds;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.resource.ColorResource;

import com.tortaro.ui.theme.CursorFactory;

public class TimerButton extends Shape {

    private OffsetStopWatch timer;
    private TimerStatus state;
    /**
     * Filled lazily by getLineHeight and never cleared, one entry per font seen.
     */
    private Map<Font, Integer> fontHeights = new HashMap<Font, Integer>();

    private static final ColorResource normalColor = Theme.timerButtonPausedTextFgColor;
    private static final ColorResource alertColor = Theme.timerButtonOvertimeTextFgColor;
    private static final int MILLIS_PER_SECOND = 1000;
    /**
     * Degrees counter-clockwise from three o'clock, so the progress arc starts at the top.
     */
    private static final int START_ANGLE = 90;

    public static final double FULL_CIRCLE = 360.0;

    public TimerButton() {
	init();
    }

    public void setTimer(OffsetStopWatch timer) {
	this.timer = timer;
	updateState();
    }

    public OffsetStopWatch getTimer() {
	return this.timer;
    }

    private void init() {
	final int diameter = LayoutDimension.TIMER_BUTTON_DIAMETER.getDimension();
	setSize(diameter, diameter);
	this.state = TimerStatus.NOT_STARTED;
    }

    /**
     * At or below 0 percent remaining is OVERTIME, up to 25 is WARNING, above 25 is NORMAL; so
     * 25.0 gives WARNING and 25.5 NORMAL.
     */
    private void updateState() {
	if (timer != null && timer.isStarted()) {
	    final double percentRemaining = timer.percentRemaining();
	    if (percentRemaining <= 0) {
		state = TimerStatus.OVERTIME;
	    } else if (percentRemaining <= 25) {
		state = TimerStatus.WARNING;
	    } else {
		state = TimerStatus.NORMAL;
	    }
	} else {
	    state = TimerStatus.NOT_STARTED;
	}
    }

    public TimerStatus getState() {
	return state;
    }

    @Override
    protected void fillShape(Graphics graphics) {
	graphics.setAntialias(SWT.ON);
	// always update the state when redrawing this, otherwise the state won't update
	// unless something happens
	// to cause a redraw (simply having the timer change state won't do it).
	updateState();
	// ring is the content inset one pixel per side; fill is inset by half of
	// TIMER_BUTTON_RING_SIZE, leaving the band in which the arc shows.
	final Rectangle contentBounds = getContentBounds();
	final Rectangle ring = shrinkBy(contentBounds);
	final Rectangle fill = ringBounds(contentBounds);


	// Paint order matters: the text-colour disc forms a one-pixel rim, the back-colour arc marks
	// progress, and the inner border-colour disc covers the arc's centre.
	final Color originalBackgroundColor = graphics.getBackgroundColor();
	graphics.setBackgroundColor(state.getTextColor().getColor());
	graphics.fillOval(contentBounds);

	graphics.setBackgroundColor(state.getBorderColor().getColor());
	graphics.fillOval(ring);

	graphics.setBackgroundColor(state.getBackColor().getColor());
	graphics.fillArc(ring, START_ANGLE, getSweepAngle());
	graphics.setBackgroundColor(state.getBorderColor().getColor());
	graphics.fillOval(fill);

	if(state.equals(TimerStatus.NOT_STARTED)){
	    drawStartLabel(graphics, fill);	    
	}else{
	    drawTimeLabel(graphics, fill);
	}
	graphics.setBackgroundColor(originalBackgroundColor);
	setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
    }

    private void drawStartLabel(Graphics graphics, Rectangle fill) {
	graphics.setForegroundColor(state.getShadowColor().getColor());
	graphics.setFont(SwtUiUtils.getSizedBoldFont());
	
	final String wrappedText = TextWrapper.wrapLimitedText(true, 2, graphics.getFont(), UiText.TIMER_START_TIMER.getText(), fill.width);
	
	List<NamedBounds> textLinesBounds = SwtUiUtils.layoutTextLines(SwtUiUtils.toSwtRectangle(fill), wrappedText, graphics.getFont());
	for(NamedBounds namedBounds : textLinesBounds){
	    graphics.drawText(namedBounds.getName(), namedBounds.getX(), namedBounds.getY());
	}
    }

    /**
     * Label font switches from tab bold to button bold when the elapsed text is longer than five
     * characters.
     */
    private void drawTimeLabel(Graphics graphics, Rectangle fill) {
	final String timeText = timer.formatElapsed();

	graphics.setForegroundColor(state.getShadowColor().getColor());
	if (timeText.length() > 5) {
	    graphics.setFont(SwtUiUtils.getButtonBoldFont());
	} else {
	    graphics.setFont(SwtUiUtils.getTabBoldFont());
	}

	Rectangle timeBounds = centerText(fill, timeText, graphics.getFont());
	graphics.drawText(timeText, timeBounds.x, timeBounds.y);

	if (state.equals(TimerStatus.OVERTIME)) {
	    // The overtime note appears only once remainingMillis is at or below -1000 and stacks
	    // upward: with two lines the first sits two line heights above the time, the second one.
	    if (timer.remainingMillis() <= (-MILLIS_PER_SECOND)) {
		graphics.setForegroundColor(alertColor.getColor());
		graphics.setFont(SwtUiUtils.getLabelFont());
		int lineHeight = SwtUiUtils.fontLineHeight(graphics.getFont());
		
		List<String> lines = TextWrapper.wrapLimitedLines(true, 2, graphics.getFont(), UiText.TIMER_OVERTIME.getText(), fill.width);
		
		int lineOffset = lines.size();
		
		for(String line : lines){
		    final Rectangle overtimeBounds = centerText(fill, line, graphics.getFont());
		    overtimeBounds.y = timeBounds.y - lineHeight * lineOffset;
		    graphics.drawText(line, overtimeBounds.x, overtimeBounds.y);
		    lineOffset--;
		}
		
	    }
	}

	// Any started timer that is not running gets the paused note just below the time, in the alert
	// colour when overtime.
	if (!state.equals(TimerStatus.NOT_STARTED) && !timer.isRunning()) {
	    graphics.setForegroundColor((state.equals(TimerStatus.OVERTIME) ? alertColor : normalColor).getColor());
	    graphics.setFont(SwtUiUtils.getLabelBoldFont());
	    final Rectangle pausedBounds = centerText(fill, UiText.TIMER_PAUSED.getText(), graphics.getFont());
	    pausedBounds.y = timeBounds.y + timeBounds.height;
	    graphics.drawText(UiText.TIMER_PAUSED.getText(), pausedBounds.x, pausedBounds.y);
	}	
    }

    /**
     * Centres text on fill with integer half sizes; e.g. fill (10,20,80,60) and a 30-wide, one
     * 15-pixel line gives centre (50,50) and bounds (35,43,30,15). Height counts newline-separated
     * lines.
     */
    private Rectangle centerText(Rectangle fill, final String text, Font swtFont) {
	// centre point of the given bounds
	int x = fill.x + (int)Math.ceil(fill.width / 2f);
	int y = fill.y + (int)Math.floor(fill.height / 2f);
	final int textWidth = SwtUiUtils.measureTextWidth(text, swtFont);
	int textHeight = getLineHeight(swtFont) * text.split("\n").length;
	return new Rectangle(x - (int)Math.ceil(textWidth / 2), y - (int)Math.floor(textHeight / 2), textWidth, textHeight);	
    }

    @Override
    protected void outlineShape(Graphics graphics) {
	graphics.setAntialias(SWT.ON);
    }

    private int getLineHeight(final Font font) {
	Integer cached = fontHeights.get(font);
	if (cached == null) {
	    cached = SwtUiUtils.fontLineHeight(font);
	    fontHeights.put(font, cached);
	}
	return cached;
    }

    /**
     * Returns 360 minus floor(getTime / getProgress), e.g. 1200 and 10 give 240 degrees; a null
     * timer or a zero in either value gives 0, which also avoids dividing by zero.
     */
    private int getSweepAngle() {
	if (timer != null && timer.getTime() != 0 && timer.getProgress() != 0) {
	    return (int) (FULL_CIRCLE - Math.floor(timer.getTime() /  timer.getProgress()));
	} else {
	    return 0;
	}
    }

    private Rectangle shrinkBy(Rectangle rectangle) {
	final Rectangle ring = new Rectangle();
	ring.x = rectangle.x + 1;
	ring.y = rectangle.y + 1;
	ring.width = rectangle.width - 2;
	ring.height = rectangle.height - 2;
	return ring;
    }

    /**
     * Insets by half the ring size per side; size 10 turns (0,0,100,100) into (5,5,90,90), while
     * odd size 9 leaves 4 pixels left and top but 5 right and bottom.
     */
    private Rectangle ringBounds(Rectangle rectangle) {
	
	final int dimension = LayoutDimension.TIMER_BUTTON_RING_SIZE.getDimension();
	final Rectangle ring = new Rectangle();
	ring.x = rectangle.x + dimension / 2;
	ring.y = rectangle.y + dimension / 2;
	ring.width = rectangle.width - dimension;
	ring.height = rectangle.height - dimension;
	return ring;
    }

    /**
     * Insets by half the line width, at least half a pixel: width 1 keeps x,y and shrinks by 1;
     * width 3 moves x,y by 1 and shrinks by 3. Returns the shared Rectangle.SINGLETON, so use it
     * before anything else sets it.
     */
    private Rectangle getContentBounds() {

	float lw = Math.max(1, getLineWidth()) / 2f;
	int halfFloor = (int) Math.floor(lw);
	int halfCeil = (int) Math.ceil(lw);

	Rectangle tempRectangle = Rectangle.SINGLETON.setBounds(getBounds());
	tempRectangle.x += halfFloor;
	tempRectangle.y += halfFloor;
	tempRectangle.width -= halfFloor + halfCeil;
	tempRectangle.height -= halfFloor + halfCeil;
	return tempRectangle;
    }
}
