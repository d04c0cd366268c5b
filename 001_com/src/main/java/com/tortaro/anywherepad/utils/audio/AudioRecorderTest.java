/*
 * A small Swing window with Capture and Stop buttons that share one AudioRecorder through
 * CaptureListener and StopListener. The buttons are package-visible so the listeners can toggle
 * them, and only one button is enabled at a time. Closing the window exits the application.
 */
package com.tortaro.anywherepad.utils.audio;

import java.awt.FlowLayout;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class AudioRecorderTest extends JFrame {

    private static final long serialVersionUID = -1308516646631128805L;

    AudioFormat format;
    TargetDataLine line;
    final JButton captureButton = new JButton("Capture");
    final JButton stopButton = new JButton("Stop");

    public static void main(String[] args) {
        new AudioRecorderTest();
    }

    public AudioRecorderTest() {
        AudioRecorder recorder = new AudioRecorder();

        // Starts in the idle state: Capture is enabled and Stop is disabled, matching the recorder
        // having no active line.
        captureButton.setEnabled(true);
        stopButton.setEnabled(false);

        captureButton.addActionListener(new CaptureListener(this, recorder));

        stopButton.addActionListener(new StopListener(this, recorder));

        getContentPane().add(captureButton);
        getContentPane().add(stopButton);

        getContentPane().setLayout(new FlowLayout());
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setSize(300, 80);
        setVisible(true);
    }
}
