/*
 * Callback that receives the item a user selected in a list.
 */
package com.tortaro.a.E.b.a.announcements;

public interface ItemSelectListener<T> {

    void processItemSelect(T meeting);
}
