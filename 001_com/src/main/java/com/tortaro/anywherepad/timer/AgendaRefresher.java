/*
 * Rebuilds the panel's content area and agenda menu for the controller's current timer, but only
 * while the panel is visible and in agenda mode.
 */
package com.tortaro.anywherepad.timer;

class AgendaRefresher implements Runnable {

    final TimerMenu panel;
    
    AgendaRefresher(TimerMenu panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.isVisible2() && MenuType.AGENDA_MENU.equals(panel.menuType) ) {
            panel.createContentArea();
            panel.showAgendaMenu(panel.controller.getTimer());
            
        }
    }

}
