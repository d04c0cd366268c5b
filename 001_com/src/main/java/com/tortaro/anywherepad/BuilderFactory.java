package com.tortaro.anywherepad;

/**
 * Builder Factory.
 *
 */
public class BuilderFactory {
    private BuilderFactory() {
        // no need for an instance
    }

    /**
     * Static entry point; the ExecutionBuilder constructor is protected.
     */
    public static ExecutionBuilder newExecutionBuilder(String name) {
        return new ExecutionBuilder(name);
    }

    /** A progress-bar builder, as {@link #newExecutionBuilder(String)}; the name its callers use. */
    public static ExecutionBuilder withProgress(String name) {
        return newExecutionBuilder(name);
    }

    /** A progress-bar builder showing the message, as {@link #newExecutionBuilder(String)}. */
    public static ExecutionBuilder withMessage(String message) {
        return newExecutionBuilder(message);
    }

    /** A progress-bar builder under the title, as {@link #newExecutionBuilder(String)}. */
    public static ExecutionBuilder withTitle(String title) {
        return newExecutionBuilder(title);
    }

    public static WaitWindowBuilder newTaskBuilder(String name) {
        return new WaitWindowBuilder(name);
    }

}
