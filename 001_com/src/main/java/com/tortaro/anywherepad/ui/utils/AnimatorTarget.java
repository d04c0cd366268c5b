package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.swt.widgets.Display;
import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.core.animation.timing.TimingTarget;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.swt.animation.timing.sources.SWTTimingSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class to animate any component.
 * Supply an own implementation of {@link #prepare()}, {@link #onTick()},
 * {@link #createTimingTargets(LifecycleCallbacks)}, {@link #getDuration()} depending on the needs to animate a
 * component.
 * The animation can be stopped through {@link #stop()} and started by {@link #start(LifecycleCallbacks)}
 */
public abstract class AnimatorTarget<T extends LifecycleCallbacks> extends TimingTargetAdapter {
    private static final Logger logger = LoggerFactory.getLogger(AnimatorTarget.class);

    private ReentrantLock lock = new ReentrantLock();
    private Animator animator;
    private T targets;
    private boolean stopRequested;

    /**
     * Start animator and run {@link #prepare()} before starting.
     */
    public void start(T targets) {
        // tryLock, not lock: a start overlapping another start on a different thread is dropped
        // instead of waiting.
        if (!lock.tryLock()) {
            return;
        }
        try {
            // A start while an animation is running is ignored; the running animation keeps its
            // original targets.
            if (isRunning()) {
                return;
            }
            startAnimation(targets);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Starts an animation for the provided targets.
     *
     * @param targets the callbacks for the animation.
     */
    private void startAnimation(T targets) {
        // Cleared so ticks and end() of the new run are not affected by a stop of the previous
        // one.
        stopRequested = false;
        // Stored before prepare() and before the animator starts, because begin(), end() and
        // subclasses read them through getTargets().
        this.targets = targets;
        prepare();
        Display display = SwtUtils.getDisplay();
        TimingSource swtTimingSource = new SWTTimingSource(display);
        swtTimingSource.addPostTickListener((source, nanos) -> {
            // Ticks that arrive after stop() no longer call onTick.
            if (!this.stopRequested) {
                SwtUtils.runOnUi(this::onTick, false);
            }
        });
        swtTimingSource.init();
        // This instance is added as a target so begin() and end() fire. The timing source is
        // disposed with the animator, so each start builds a new one.
        animator = new Animator.Builder(swtTimingSource)
                .setDuration(getDuration(), TimeUnit.MILLISECONDS)
                .addTarget(this)
                .setDisposeTimingSource(true)
                .build();
        animator.addTargets(createTimingTargets(targets));
        try {
            animator.start();
        } catch (IllegalStateException e) {
            // A failed start is logged, not rethrown.
            logger.error("Error while starting animator", e);
        }
    }

    /**
     * Check if animator is running.
     *
     * @return {@code true} if animator is running, otherwise {@code false}.
     */
    public boolean isRunning() {
        if (animator != null && animator.isRunning()) {
            return true;
        }

        return false;
    }

    protected T getTargets() {
        return targets;
    }

    /**
     * Call this method to initiate a graceful stop of the animation.
     * @see Animator#stop()
     * @return {@code true} if a stop was required otherwise {@code false}.
     */
    public boolean stop() {
        if (isRunning()) {
            // Set before animator.stop() so end() and the tick listener already see it.
            stopRequested = true;
            return animator.stop();
        }
        return false;
    }

    protected abstract void onTick();

    @Override
    public void begin(Animator animator) {
        // The start callback runs before the adapter's own begin handling.
        targets.runStart();
        super.begin(animator);
    }

    @Override
    public void end(Animator animator) {
        super.end(animator);
        if (stopRequested) {
            targets.runFinish();
        } else {
            targets.runCancel();
        }
    }

    /**
     * Override in subclass (if needed) - is called just before animation starts.
     */
    protected void prepare() {

    }

    protected abstract List<TimingTarget> createTimingTargets(T targets);

    /**
     * Override in subclass (if needed).
     *
     * @return the length of the animation in milliseconds (default: 200).
     */
    protected int getDuration() {
        // Milliseconds, passed to the animator with TimeUnit.MILLISECONDS.
        return 200;
    }
}
