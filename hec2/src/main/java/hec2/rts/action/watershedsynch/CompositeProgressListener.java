/*
 * Forwards each progress call to every registered listener, in the order they were added, so one
 * listener can be handed to tasks while several displays receive the same updates. Listeners live
 * in a copy-on-write list, so each call iterates a snapshot: adding or removing a listener from
 * another thread during a broadcast does not throw, and the change is seen by the next call.
 */
package hec2.rts.action.watershedsynch;

import hec.ui.ProgressListener.MessageType;

import hec2.ui.ProgressListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Used to combine multiple Progress listeners into a single listener that can
 * pass messages to all it's listeners.
 */
class CompositeProgressListener implements ProgressListener {

    /**
     * Never holds null, because addProgressListener drops it; a listener added twice is kept twice
     * and gets each message twice.
     */
    private CopyOnWriteArrayList<ProgressListener> listeners;

    public CompositeProgressListener() {
        listeners = new CopyOnWriteArrayList<ProgressListener>();
    }

    public void addProgressListener(ProgressListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    public void removeProgressListener(ProgressListener l) {
        // Removes only the first occurrence, so a listener added twice still receives each message
        // once.
        listeners.remove(l);
    }

    public ProgressListener[] getProgressListeners() {
        // Returns a new array, so callers may change it without affecting the registered
        // listeners.
        return listeners.toArray(new ProgressListener[listeners.size()]);
    }

    @Override
    public void start() {
        for (ProgressListener p : listeners) {
            p.start();
        }
    }

    @Override
    public void start(int maxProgress) {
        for (ProgressListener p : listeners) {
            p.start(maxProgress);
        }
    }

    @Override
    public void switchToIndeterminate() {
        for (ProgressListener p : listeners) {
            p.switchToIndeterminate();
        }
    }

    @Override
    public void switchToDeterminate(int maxProgress) {
        for (ProgressListener p : listeners) {
            p.switchToDeterminate(maxProgress);
        }
    }

    @Override
    public void finish() {
        for (ProgressListener p : listeners) {
            p.finish();
        }
    }

    @Override
    public void progress(int doneProgress) {
        for (ProgressListener p : listeners) {
            p.progress(doneProgress);
        }
    }

    @Override
    public void progress(String msg) {
        for (ProgressListener p : listeners) {
            p.progress(msg);
        }
    }

    @Override
    public void progress(String msg, MessageType type) {
        for (ProgressListener p : listeners) {
            p.progress(msg, type);
        }
    }

    @Override
    public void progress(String msg, int doneProgress) {
        for (ProgressListener p : listeners) {
            p.progress(msg, doneProgress);
        }
    }

    @Override
    public void progress(String msg, MessageType msgType, int doneProgress) {
        for (ProgressListener p : listeners) {
            p.progress(msg, msgType, doneProgress);
        }
    }

    @Override
    public void incrementProgress() {
        for (ProgressListener p : listeners) {
            p.incrementProgress();
        }
    }

    @Override
    public void incrementProgress(int n) {
        for (ProgressListener p : listeners) {
            p.incrementProgress(n);
        }
    }

    public void setStayOnTop(boolean stayOnTop) {
        //do nothing
    }
}
