/*
 * Fluent builder for NamedThreadFactory. By default it creates non-daemon threads at normal
 * priority, and a name must be set before calling build.
 */
package com.tortaro.app;

import java.util.Objects;

/**
 * Builder class for {@linkplain NamedThreadFactory}
 * 
 * Example usage: new NamedThreadFactoryBuilder().setName("daemon").setDaemon(true).build()
 */
public class NamedThreadFactoryBuilder {

    private boolean daemon = false;
    private int priority = Thread.NORM_PRIORITY;
    /**
     * There is no default name, so build fails unless setName is called first.
     */
    private String name = null;

    public NamedThreadFactoryBuilder setDaemon(boolean daemon) {
        this.daemon = daemon;
        return this;
    }

    public NamedThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NamedThreadFactoryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public NamedThreadFactory build() {
        // Throws NullPointerException with this message if no name was set.
        Objects.requireNonNull(name, "Thread pool name must not be null.");
        return new NamedThreadFactory(name, priority, daemon);
    }

}
