// Stand-in for the host framework's listener for the progress of a long task.
package hec.ui;

/** Told when a task starts, advances, reports messages and finishes. */
public interface ProgressListener {
    /** Kinds of progress message. */
    enum MessageType {
        GENERAL, IMPORTANT, WARNING, ERROR
    }

    void start();

    void start(int endValue);

    void switchToIndeterminate();

    void switchToDeterminate(int endValue);

    void finish();

    void progress(int value);

    void progress(String message);

    void progress(String message, MessageType type);

    void progress(String message, int value);

    void progress(String message, MessageType type, int value);

    default void incrementProgress() {
        incrementProgress(1);
    }

    void incrementProgress(int increment);

    /** Asks a progress window to stay above the others. */
    default void setStayOnTop(boolean stayOnTop) {
    }
}
