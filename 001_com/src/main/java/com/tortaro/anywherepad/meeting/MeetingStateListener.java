/*
 * Interface that pushes sizes, progress, maximum and message to a listener and asks whether to
 * cancel. Implementers must supply the eight abstract methods, while the agenda, snooze, pause and
 * minimize hooks default to nothing and resume returns false.
 */
package com.tortaro.anywherepad.meeting;

public interface MeetingStateListener {

    boolean isCancelled();

    void hideButtons();

    void setDownloadedSize(long downloaded);

    void setTotalSize(long total);

    void useSmoothProgress();

    void setMaximum(int maximum);

    void setProgress(int progress);

    void setMessage(String message);
    
    default boolean resume() { return false; }
    
    default void pause() { }
    
    default void minimize() { }
    
    default void overrideNextAgenda(int currentIndex) { }
    
    default void jumpToAgenda(int newIndex) { }

    default void jumpToAgendaAndEdit(String request) { }

    default void disableSnooze(long targetReminder) { }
    
    default void disableAutoPop(long targetAgenda) { }
}
