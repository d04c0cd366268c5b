/*
 * Declares an empty interface that adds no members to implementers.
 */
package com.tortaro.anywherepad.lists.sidepanel;

public interface ListTab {

}
