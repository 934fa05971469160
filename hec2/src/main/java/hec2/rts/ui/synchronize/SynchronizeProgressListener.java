/*
 * Implements a progress listener for a synchronize run: bar and cursor updates are wrapped in
 * small Runnable tasks and queued with EventQueue.invokeLater, while status text goes straight to
 * the panel's addStatus methods. Because every queued task runs on the single event thread, bar
 * updates apply in call order even when calls come from worker threads. finish fills the bar,
 * restores the cursor and shuts down the panel's executor, which makes it the closing call of a
 * run. Typed messages get colour and weight from a style chosen through ProgressMessageTypeMap.
 */
package hec2.rts.ui.synchronize;

import hec.ui.ProgressListener.MessageType;

import hec2.ui.ProgressListener;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Sends progress to the UI via Swing events.
 */
final class SynchronizeProgressListener implements ProgressListener {

    /**
     * Shared by every queued task, which reach the progress bar and cursor through this field.
     */
    final SynchronizeProgressPanel panel;

    SynchronizeProgressListener(SynchronizeProgressPanel panel) {
        this.panel = panel;
    }

    @Override
    public void start() {
        EventQueue.invokeLater(new ProgressStartRunnable(this));
    }

    @Override
    public void start(int endValue) {
        EventQueue.invokeLater(new ProgressStartDeterminateRunnable(this,
            endValue));
    }

    @Override
    public void switchToIndeterminate() {
        EventQueue.invokeLater(new ProgressIndeterminateRunnable(this));
    }

    @Override
    public void switchToDeterminate(int endValue) {
        EventQueue.invokeLater(new ProgressDeterminateRunnable(this, endValue));
    }

    @Override
    public void finish() {
        EventQueue.invokeLater(new ProgressFinishRunnable(this));
    }

    @Override
    public void progress(int progress) {
        EventQueue.invokeLater(new ProgressValueRunnable(this, progress));
    }

    @Override
    public void progress(String message) {
        // Unlike bar updates, nothing is queued here; addStatus runs on the caller's thread.
        this.panel.addStatus(message);
    }

    /**
     * Chooses attributes by the case number from ProgressMessageTypeMap: IMPORTANT is blue and
     * bold, ERROR red and bold, WARNING orange, and GENERAL and any unmapped type plain.
     */
    private SimpleAttributeSet createStyle(MessageType type) {
        SimpleAttributeSet attributes;
        // Switches on the mapped number rather than the constant itself; a type whose entry is 0
        // reaches the default case.
        switch (ProgressMessageTypeMap.messageTypeIndex[type.ordinal()]) {
        case 1: // ProgressListener.MessageType.IMPORTANT:
            attributes = new SimpleAttributeSet();
            StyleConstants.setForeground(attributes, Color.BLUE);
            StyleConstants.setBold(attributes, true);
            break;
        case 2: // ProgressListener.MessageType.ERROR:
            attributes = new SimpleAttributeSet();
            StyleConstants.setForeground(attributes, Color.RED);
            StyleConstants.setBold(attributes, true);
            break;
        case 3: // ProgressListener.MessageType.GENERAL:
            attributes = new SimpleAttributeSet();
            break;
        case 4: // ProgressListener.MessageType.WARNING:
            attributes = new SimpleAttributeSet();
            StyleConstants.setForeground(attributes, Color.ORANGE);
            break;
        // Any type other than the four mapped constants ends up here with plain text.
        default:
            attributes = new SimpleAttributeSet();
        }
        return attributes;
    }

    @Override
    public void progress(String message, MessageType type) {
        // A fresh attribute set is made for each message, so no two messages share one style
        // object.
        SimpleAttributeSet attributes = this.createStyle(type);
        this.panel.addStatus(message, attributes);
    }

    @Override
    public void progress(String message, int progress) {
        // The message is added at once on the caller's thread, while the value update follows
        // later on the event thread.
        this.panel.addStatus(message);
        EventQueue.invokeLater(new ProgressValueRunnable(this, progress));
    }

    @Override
    public void progress(String message, MessageType type, int progress) {
        SimpleAttributeSet attributes = this.createStyle(type);
        this.panel.addStatus(message, attributes);
        // Queued only after the styled message has been handed to the panel.
        EventQueue.invokeLater(new ProgressTypedStatusValueRunnable(this,
            progress));
    }

    @Override
    public void incrementProgress() {
        EventQueue.invokeLater(new ProgressIncrementRunnable(this));
    }

    @Override
    public void incrementProgress(int progressIncrement) {
        // Negative amounts lower the bar's value, since the amount is added as given.
        EventQueue.invokeLater(new ProgressIncrementByRunnable(this,
            progressIncrement));
    }

    public void setStayOnTop(boolean stayOnTop) {
    }
}
