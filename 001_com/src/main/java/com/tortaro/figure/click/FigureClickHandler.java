package com.tortaro.figure.click;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.Activatable;
import com.tortaro.anywherepad.ui.kinetic.FigureEventHandler;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.actionitem.figures.GradientLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Provides default action(s) for mouse <i>click</i> for any Figure.
 */
public abstract class FigureClickHandler extends FigureEventHandler {

    /**
     * pressed means the left button went down on the figure; dragged means the pointer moved since
     * then, which cancels the click; highlighted means the pressed colors are applied.
     */
    private boolean pressed = false;
    private boolean dragged = false;
    private boolean highlighted = false;
    private Figure figure;

    /**
     * Original colors and gradient states, kept so the normal state can be restored. The keys of
     * savedForegroundColors are also the set of plain figures to recolor.
     */
    private Map<Figure, Color> savedLocalColors;
    private Map<Figure, Color> savedForegroundColors;
    private Map<Figure, Boolean> savedEnabledStates;
    private List<Refreshable> refreshables;
    private boolean hoverEnabled;
    /**
     * Empty when the varargs are omitted, so hovering changes nothing even if enabled.
     */
    private Figure[] hoverFigures;

    /**
     * Constructor that does not support hovering functionality.
     * 
     * @param figure Figure for which this handler is applied
     */
    public FigureClickHandler(Figure figure) {
        this(figure, false);
    }

    /**
     * 
     * Constructor
     * 
     * @param figure - Figure for which this handler is applied
     * @param hoverEnabled - flag for enabling mouse hovering functionality
     * @param hoverFigures - array of child figure(s) for which the mouse hovering behavior is applied
     */
    public FigureClickHandler(Figure figure, boolean hoverEnabled, Figure... hoverFigures) {
        this.figure = figure;
        this.hoverEnabled = hoverEnabled;
        this.hoverFigures = hoverFigures;
        savedLocalColors = new HashMap<>();
        savedForegroundColors = new HashMap<>();
        savedEnabledStates = new HashMap<>();
        refreshables = new ArrayList<>();
        // Listeners go on the whole subtree, so a press on any child reaches this handler.
        addListenersTo(figure);
    }

    @Override
    public void addListenersTo(IFigure figure) {
        for (Object child : figure.getChildren()) {
            if (child instanceof Figure) {
                addListenersTo((Figure) child);
            }
        }
        super.addListenersTo(figure);
    }

    @Override
    public void removeListenersFrom(IFigure figure) {
        for (Object child : figure.getChildren()) {
            if (child instanceof Figure) {
                removeListenersFrom((Figure) child);
            }
        }
        super.removeListenersFrom(figure);
    }

    /**
     * Adds recursively to the lists of instances that this handler acts upon.
     * 
     * <p>
     * When this handler is initialized, each time it is called, it adds newly loaded instances to the list.
     * </p>
     * 
     * @param figure starting parent figure from which to recursively collect refreshables and figures.
     */
    private void collectFigures(Figure figure) {
        // Refreshable children go only into refreshables, never into savedForegroundColors,
        // because their look is restored through refreshUI.
        for (Object child : figure.getChildren()) {
            if (child instanceof Refreshable) {
                // A Refreshable child is assumed to be a Figure; otherwise this cast throws.
                Figure childFigure = ((Figure) child);
                // collect refreshables
                if (!refreshables.contains(child)) {
                    refreshables.add((Refreshable) child);
                }
                collectFigures(childFigure);
            } else if (child instanceof Figure) {
                Figure childFigure = (Figure) child;
                // collect foreground figures to be changed on-the-fly
                savedForegroundColors.put(childFigure, childFigure.getForegroundColor());
                collectFigures(childFigure);
            }
        }
    }

    /**
     * If left mouse button was pressed, then apply "pressed" state, otherwise provide right-click popup menu options if the subclass action supports it.
     * 
     * @see com.tortaro.figure.click.FigureClickHandler#onRightClick(org.eclipse.draw2d.MouseEvent)
     */
    @Override
    public void onMousePressed(MouseEvent me) {
        // Button 1 is the left button and 3 the right. Any other button only clears pressed.
        pressed = me.button == 1;
        if (pressed) {
            // Reset so a drag from an earlier press cannot cancel this click.
            dragged = false;
            applyPressedState();
        } else if (me.button == 3) {
            onRightClick(me);
        }
    }

    /**
     * Allows subclasses to implement "right-click" menu options.
     * 
     * @param me the <code>MouseEvent</code> that was originally called for the right-click event.
     */
    public void onRightClick(MouseEvent me) {
        // ignore the event
    }

    /**
     * Upon mouse button release, applies "normal" state and attempts to performs the action, unless the mouse was dragged since the press action.
     */
    @Override
    public void mouseReleased(MouseEvent me) {
        // The restore runs on every release, including one after a drag or without a press.
        restoreLater();
        if (pressed) {
            // The cursor is reset only after a left press.
            figure.setCursor(CursorFactory.getCursor(21));
            if (!dragged) {
                // The action runs only for a left press with no drag in between. On touch screens
                // it is delayed the same way as the restore.
                runDelayed(this::performAction);
            }
        }
        // Both flags are cleared so a later release without a press does nothing.
        pressed = false;
        dragged = false;
    }

    /**
     * Runs the specific action for the implementing subclass.
     */
    protected abstract void performAction();

    @Override
    public void onMouseDragged(MouseEvent me, Point p) {
        // restore to normal state because drag means that the user no longer intends to click
        restoreNormalState();
        // Set after restoring, so the following release skips the action.
        dragged = true;
    }

    @Override
    public void mouseEntered(MouseEvent me) {
        if (hoverEnabled) {
            // While the pressed highlight is on, hover colors are not applied over it.
            if (!highlighted) {
                // Collected here too, so figures added since the last pass are saved before any
                // press.
                collectFigures(figure);
                for (Figure hoverFigure : hoverFigures) {
                    // The local color is saved, not the inherited one, so a figure that inherited
                    // its color gets null back and inherits again.
                    savedLocalColors.put(hoverFigure, hoverFigure.getLocalForegroundColor());
                    hoverFigure.setForegroundColor(getHoverForegroundColor());
                }
            }
        }
    }

    @Override
    public void mouseExited(MouseEvent me) {
        if (hoverEnabled) {
            if (!highlighted) {
                for (Figure hoverFigure : hoverFigures) {
                    // Refreshable hover figures repaint their own colors. Other figures get their
                    // saved local color back.
                    if (hoverFigure instanceof Refreshable) {
                        Refreshable hoverRefreshable = (Refreshable) hoverFigure;
                        hoverRefreshable.refreshUI();
                    } else {
                        hoverFigure.setForegroundColor(savedLocalColors.get(hoverFigure));
                    }
                }
            }
        }
        // Leaving the figure also drops any pressed highlight.
        restoreLater();
    }

    /**
     * Highlights <em>this</em> figure and all nested figures to indicate an action has been initiated.
     */
    protected void applyPressedState() {
        if (highlighted) {// already pressed
            return;
        }
        // Cater for added figures
        collectFigures(figure);
        // highlight all figures
        highlighted = true;
        figure.setBackgroundColor(getPressedBackgroundColor());
        // Pressed colors go to every non-Refreshable descendant collected so far.
        for (Figure childFigure : savedForegroundColors.keySet()) {
            childFigure.setForegroundColor(getPressedForegroundColor());
        }
        for (Refreshable refreshable : refreshables) {
            if (refreshable instanceof GradientLabel) {
                GradientLabel gradientLblLbl = (GradientLabel) refreshable;
                // The gradient flag is saved before it is turned off, so restoreNormalState can
                // put it back.
                savedEnabledStates.put(gradientLblLbl, gradientLblLbl.isGradientEnabled());
                gradientLblLbl.setGradientEnabled(false);
            }
            ((Figure) refreshable).setForegroundColor(getPressedForegroundColor());
            if (refreshable instanceof Activatable) {
                ((Activatable) refreshable).activate();
            }
            // refreshUI runs after the color, gradient and activation changes for this item.
            refreshable.refreshUI();
        }
    }

    /**
     * @return the "pressed and hovered" background color.
     */
    protected Color getPressedBackgroundColor() {
        return Theme.hoveredBgColor.getColor();
    }

    /**
     * @return the "pressed and hovered" (foreground) font color.
     */
    protected Color getPressedForegroundColor() {
        return Theme.hoveredFgColor.getColor();
    }

    /**
     * @return the "normal" background color.
     */
    protected Color getNormalBackgroundColor() {
        return Theme.mainBgColor.getColor();
    }

    /**
     * @return the "hover" foreground (font) color.
     */
    protected Color getHoverForegroundColor() {
        return Theme.linkHoveredColor.getColor();
    }

    /**
     * Restores all figures under <em>this</em> figure to the previous state without delay.
     */
    private void restoreNormalState() {
        // There is nothing to undo unless applyPressedState ran, so repeated restores do nothing.
        if (!highlighted) {
            return;
        }
        figure.setBackgroundColor(getNormalBackgroundColor());
        for (Figure childFigure : savedForegroundColors.keySet()) {
            childFigure.setForegroundColor(savedForegroundColors.get(childFigure));
        }

        for (Refreshable refreshable : refreshables) {
            if (refreshable instanceof GradientLabel) {
                // remove uses each saved state only once. Null means no state was saved for this
                // label.
                Boolean savedEnabledState = savedEnabledStates.remove(refreshable);
                if (savedEnabledState != null) {
                    GradientLabel lbl = (GradientLabel) refreshable;
                    lbl.setGradientEnabled(savedEnabledState);
                }
            }
            if (refreshable instanceof Activatable) {
                ((Activatable) refreshable).deactivate();
            }
            refreshable.refreshUI();
        }

        // Cleared last, so the next press collects the figures again and applies the highlight.
        highlighted = false;
    }

    /**
     * Restores all figures under <em>this</em> figure to the previous state after a short delay.
     */
    private void restoreLater() {
        runDelayed(this::restoreNormalState);
    }

    private void runDelayed(Runnable action) {
        if (!ScreenInfo.isTouchEnabled()) {// don't run delayed if not touch-enabled
            action.run();
            return;
        }
        // On touch screens, restores and actions run 50 ms later through SwtUtils instead of at
        // once.
        SwtUtils.runAfterDelay(50, action::run);
    }
}
