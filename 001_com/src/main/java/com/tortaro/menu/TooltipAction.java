/*
 * Pairs a label text with the callback run when that label is clicked.
 */
package com.tortaro.menu;

class TooltipAction {
    String text;
    Runnable action;
}
