/*
 * Runs help steps over the main menu pad one at a time. The constructor queues the collapse hint
 * and, for users with several companies, the company-switch steps for each layout. showNextTooltip
 * offers each queued step open() in order and shows the first that accepts. That step's close
 * schedules the next one, while steps that decline stay queued. Once the list is empty, tasks
 * posted through postTask run.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.preferences.UserPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TooltipManager {

    private static final Logger logger = LoggerFactory.getLogger(TooltipManager.class);
    /**
     * Ordered list rather than a Queue: steps that decline open() stay in place, and entries are
     * removed by type or orientation.
     */
    private final List<Dismissable> queue = new ArrayList<>();
    /**
     * Concurrent so postTask can be called from other threads; drained only when the step list
     * runs empty.
     */
    private final Queue<Runnable> tasks;
    private final MainMenuPad host;
    /**
     * busy is true while a step is on screen; active stays true from the first shown step until
     * the list is found empty, and is what isBusy reports.
     */
    private boolean busy = false;
    private boolean active = false;
    private Dismissable current;

    private boolean executionBlocked;

    public TooltipManager(MainMenuPad host) {
        this.host = host;
        this.tasks = new ConcurrentLinkedQueue<>();
        host.addDisposeListener(it -> {
            interrupt();
            clearQueue();
        });
        initialize();
    }

    /**
     * Acts only when a step is showing, and it does not schedule the next step.
     */
    public void interrupt() {
        logger.info("Help has been interrupted.");
        if (current != null) {
            current.dismiss();
            current = null;
            active = false;
            host.setMenuCollapsed(true);
        }
    }

    public void setExecutionBlocked(boolean blocked) {
        executionBlocked = blocked;
    }

    public void clearQueue() {
        queue.clear();
    }

    public void clearTasks() {
        tasks.clear();
    }

    /**
     * The no-op close callback keeps close() from scheduling the next step, and
     * onCurrentFinished(false) then tries the next one at once. If the hint is only queued, its
     * first instance is removed.
     */
    public void dismissCollapseHint() {
        if (current instanceof MainMenuCollapseTooltip) {
            current.setOnClose(() -> {});
            current.close();
            onCurrentFinished(false);
        } else {
            queue.stream().filter(MainMenuCollapseTooltip.class::isInstance).findFirst().ifPresent(queue::remove);
        }
    }

    private void initialize() {
        queueMainMenuTooltips();

        queueCompanyTooltips();
    }

    /** Whether a tooltip of the sequence is showing now, rather than between two of them. */
    public boolean isShowing() {
        return current != null;
    }

    public boolean isCompanyStepShowing() {
        return current instanceof CompanyStepTooltip;
    }

    public boolean isQuickMeetingShowing() {
        return current instanceof QuickMeetingTooltip;
    }
    
    public boolean isPopupShowing() {
        return current instanceof RightPaneBackPortraitMenu;
    }

    /**
     * Runs only in landscape while the hint flag is set; the check for a queued hint keeps the
     * three entries from being added twice.
     */
    public void queueMainMenuTooltips() {
        if (AppContext.isShowCollapseMenuHint() && !SwtUiUtils.isPortraitScreen()) {
            if (queue.stream().anyMatch(MainMenuCollapseTooltip.class::isInstance)) {
                return;
            }

            queue.add(new MainMenuCollapseTooltip(activeShell(), host));
            queue.add(new ActionOverlay(this::removeQueuedHint));
            queue.add(new MainMenu(activeShell(), host));
        }
    }

    public void removeQueuedHint() {
        if (UserPreference.KEEP_MAIN_MENU_EXPANDED.isTrue()) {
            for (Dismissable t : queue) {
                if (t instanceof MainMenu) {
                    logger.info("Removing queued tooltip {}", t);
                    queue.remove(t);
                    return;
                }
            }
        }
    }

    /**
     * Keeps only the steps for the current layout. Portrait keeps PORTRAIT; landscape with the
     * menu kept expanded keeps LANDSCAPE_PINNED; otherwise LANDSCAPE_COLLAPSED is kept. Steps with
     * no orientation are always kept.
     */
    public void removeStaleTooltips() {
        if (!queue.isEmpty()) {
            if (SwtUiUtils.isPortraitScreen()) {
                removeTooltipsAt(TooltipOrientation.LANDSCAPE_COLLAPSED);
                removeTooltipsAt(TooltipOrientation.LANDSCAPE_PINNED);
            } else if (UserPreference.KEEP_MAIN_MENU_EXPANDED.isTrue()) {
                removeTooltipsAt(TooltipOrientation.PORTRAIT);
                removeTooltipsAt(TooltipOrientation.LANDSCAPE_COLLAPSED);
            } else {
                removeTooltipsAt(TooltipOrientation.PORTRAIT);
                removeTooltipsAt(TooltipOrientation.LANDSCAPE_PINNED);
            }
        }
    }

    public void removeTooltipsAt(TooltipOrientation orientation) {
        List<FilteredTooltip> obsolete = new ArrayList<>();
        for (Dismissable t : queue) {
            if (t instanceof FilteredTooltip) {
                FilteredTooltip ft = (FilteredTooltip) t;
                if (ft.getOrientation() == orientation) {
                    obsolete.add(ft);
                }
            }
        }
        queue.removeAll(obsolete);
    }

    private void queueCompanyTooltips() {
        // Requires the hint flag and more than one company both in the cache and for the login
        // user. The steps for all three layouts sit between ActionOverlay entries that carry
        // removeStaleTooltips and the menu expand and collapse calls.
        if (AppContext.isShowCompanyListHint() && CompanyCache.getInstance().getCompanyCount() > 1 && AppContext.getLoginUser().getCompanies().size() > 1) {
            queue.add(new ActionOverlay(this::removeStaleTooltips));
            queue.add(new ActionOverlay(() -> host.setMenuCollapsed(false)));
            queue.add(new PortraitLayoutMenu(activeShell(), host));
            queue.add(new WorkspacePortraitMenu(activeShell(), host));
            queue.add(new CompanyBackPortraitMenu(activeShell(), host));
            queue.add(new RightPaneBackPortraitMenu(activeShell(), host));
            queue.add(new LandscapePinnedLayoutMenu(activeShell(), host));
            queue.add(new WorkspaceLandscapePinnedMenu(activeShell(), host));
            queue.add(new CompanyBackLandscapePinnedMenu(activeShell(), host));
            queue.add(new ThreeLineLandscapeCollapsedMenu(activeShell(), host));
            queue.add(new LandscapeCollapsedLayoutMenu(activeShell(), host));
            queue.add(new WorkspaceLandscapeCollapsedMenu(activeShell(), host));
            queue.add(new CompanyBackLandscapeCollapsedMenu(activeShell(), host));
            queue.add(new RightPaneBackLandscapeCollapsedMenu(activeShell(), host));
            queue.add(new ActionOverlay(() -> host.setMenuCollapsed(true)));
        }
    }

    private Shell activeShell() {
        return SwtUtils.getMainShell();
    }

    public boolean isBusy() {
        return active;
    }

    /**
     * Posted to the UI thread; while execution is blocked the request is dropped, not deferred.
     */
    public void scheduleNext() {
        SwtUtils.runOnUi((Runnable) () -> {
            logger.info("Try to show next tooltip, executionBlocked={}", Boolean.valueOf(executionBlocked));
            if (executionBlocked) {
                return;
            }
            showNextTooltip();
        }, true);
    }

    /**
     * With next true, the following step goes through scheduleNext and its block check; with
     * false, showNextTooltip runs directly.
     */
    private void onCurrentFinished(boolean next) {
        busy = false;
        current = null;
        if (next) {
            scheduleNext();
        } else {
            showNextTooltip();
        }
    }

    public void postTask(Runnable r) {
        tasks.add(Objects.requireNonNull(r));
    }

    private void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) {
            r.run();
        }
    }

    /**
     * Example: if the first entry's open() returns false and the second's returns true, the second
     * is removed and shown, and the first stays at the head for the next pass. If no entry
     * accepts, busy stays false and active stays true. The loop breaks right after the removal.
     */
    private synchronized void showNextTooltip() {
        if (queue.isEmpty()) {
            active = false;
            runTasks();
        }
        if (queue.isEmpty() || busy) {
            return;
        }
        active = true;
        for (Dismissable x : queue) {
            if (x.open()) {
                queue.remove(x);
                // Set before show(), so a step that closes at once still reports back to
                // onCurrentFinished.
                x.setOnClose(() -> onCurrentFinished(true));
                x.show();
                current = x;
                busy = true;
                break;
            }
        }
    }

}
