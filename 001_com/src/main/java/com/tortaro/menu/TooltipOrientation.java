/*
 * Screen layouts that FilteredTooltip steps are tagged with for pruning.
 */
package com.tortaro.menu;

enum TooltipOrientation {

    PORTRAIT,

    LANDSCAPE_COLLAPSED,

    LANDSCAPE_PINNED

}
