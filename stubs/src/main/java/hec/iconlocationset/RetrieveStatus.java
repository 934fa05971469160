// Stand-in for the host framework's status of a data read for icons: messages and serious errors.
package hec.iconlocationset;

/** Collects what went wrong while data was read. */
public class RetrieveStatus {
    /** Messages, one a line. */
    public StringBuilder message = new StringBuilder();
    /** True when a read failed. */
    public boolean seriousError;

    public void addMessage(String m) {
        if (message.length() > 0) {
            message.append('\n');
        }
        message.append(m);
    }
}
