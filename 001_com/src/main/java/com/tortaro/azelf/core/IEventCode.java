package com.tortaro.azelf.core;

/**
 *
 * An {@link IEventCode} is used to uniquely identify an {@link IEvent}. The {@link IEventCode} itself
 * has no prerequisite form other than its ability to be identified.
 *
 * Developers are encouraged to construct their own form of {@link IEventCode} to properly classify
 * their {@link IEvent}s.
 */

public interface IEventCode {
}
