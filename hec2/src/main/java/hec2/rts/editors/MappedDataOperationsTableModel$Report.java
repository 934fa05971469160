package hec2.rts.editors;

/**
 * Callback for reporting an error as a heading plus a message.
 */
public interface MappedDataOperationsTableModel$Report
{
    /**
     * Reports an error.
     */
    public void reportError(String heading, String message);
}
