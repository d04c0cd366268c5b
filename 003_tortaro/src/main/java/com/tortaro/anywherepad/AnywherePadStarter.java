/*
 * Runs AnywherePadMain.main and shows any Error or Exception that escapes it in a Swing error
 * dialog with its message.
 */
package com.tortaro.anywherepad;

import javax.swing.JOptionPane;

public class AnywherePadStarter {

    public static void main(String[] args) {
        try {
            AnywherePadMain.main(args);
        } catch (Error e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }
}
