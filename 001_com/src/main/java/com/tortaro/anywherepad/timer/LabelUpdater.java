/*
 * Per-tick UI work from TimerThread: writes the time into the label only for the panel's selected
 * timer and an undisposed label, then repaints and refreshes through the controller when it has a
 * view.
 */
package com.tortaro.anywherepad.timer;

class LabelUpdater implements Runnable {
 
    final TimerThread ticker;
    LabelUpdater(TimerThread ticker) {
	this.ticker = ticker;
    }

    @Override
    public void run() {
	if (ticker.panel.selectedTimer == ticker.timer && ticker.label != null && !ticker.label.isDisposed()) {
	    ticker.label.setText(ticker.timer.formatCurrentTime());
	    ticker.label.getParent().getParent().layout();
	}
	
	if ( ticker.panel.controller.getView() != null ){
	    ticker.panel.timerFigure.repaint();
	    ticker.panel.controller.refresh();
	    ticker.panel.controller.checkAndBounce();
	}
    }
}
