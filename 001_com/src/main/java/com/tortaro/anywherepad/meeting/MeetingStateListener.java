package com.tortaro.anywherepad.meeting;

/**
 * Callbacks a running meeting receives to pause, resume, minimise or move between agenda items.
 */
public interface MeetingStateListener {
    
    boolean resume();
    
    void pause();
    
    void minimize();
    
    void overrideNextAgenda(int currentIndex);
    
    void jumpToAgenda(int newIndex);

    void jumpToAgendaAndEdit(String request);

    void disableSnooze(long targetReminder);
    
    void disableAutoPop(long targetAgenda);
}
