/*
 * Runs SWTUtils.confirm and keeps its answer for get, which returns false until run has executed.
 */
package com.tortaro.anywherepad.utils;

public class ConfirmSWT implements Runnable {

    boolean result;
    String title;
    String message;
    Object [] args;
    
    public ConfirmSWT(String aTitle, String aMsg, Object ...anArgs) {
        this.title = aTitle;
        this.message = aMsg;
        this.args = anArgs;
    }
    
    @Override
    public void run() {
        this.result = SWTUtils.confirm(title, message, args);
    }
    
    public boolean get() {
        return this.result;
    }
    
}
