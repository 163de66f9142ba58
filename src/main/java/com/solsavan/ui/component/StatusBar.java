/*
 * Status label and progress bar in one panel, with the most recently constructed instance kept in
 * a static field. The static methods act on that instance and do nothing while none exists.
 * Setting text or progress shows the bar, and clear resets it and hides it again.
 */
package com.solsavan.ui.component;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Status bar implemented at the bottom of application window.
 */
public class StatusBar extends JPanel {
    protected JLabel label = new JLabel();
    protected JProgressBar progressBar = new JProgressBar();
    /**
     * Replaced by every constructor call, so only the newest bar receives updates.
     */
    protected static StatusBar statusBar;

    /**
     * Constructor. Creates bar and registers it as the current status bar.
     */
    public StatusBar() {
        setLayout(new GridLayout(1, 2));
        add(label);
        add(progressBar);
        statusBar = this;
        // Stays hidden until text or progress is first set.
        statusBar.setVisible(false);
    }

    /**
     * Set text to the status bar.
     * @param text  Status text.
     */
    public static void setText(String text) {
        // Calls made before any StatusBar exists, such as loading that runs before the main window
        // is built, are silently ignored.
        if (statusBar != null) {
        statusBar.label.setText(text);
        statusBar.setVisible(true);
        }
    }

    /**
     * Resets minimum and maximum values.
     * @param min Minimum value for progress bar.
     * @param max Maximum value for progress bar.
     */
    public static void resetProgress(int min, int max) {
        if (statusBar != null) {
        statusBar.progressBar.setMinimum(min);
        statusBar.progressBar.setMaximum(max);
        statusBar.setVisible(true);
        }
    }

    /**
     * Set progress value in range.
     * @param value Current progress value.
     */
    public static void setProgress(int value) {
        if (statusBar != null) {
        statusBar.progressBar.setValue(value);
        statusBar.setVisible(true);
        }
    }

    /**
     * Clears status bar.
     */
    public static void clear() {
        if (statusBar != null) {
        statusBar.label.setText("");
        statusBar.progressBar.setMinimum(0);
        // Resets the range to 0..1 at value 0, so the next resetProgress call starts from a known
        // state.
        statusBar.progressBar.setMaximum(1);
        statusBar.progressBar.setValue(0);
        statusBar.setVisible(false);
        }
    }
}
