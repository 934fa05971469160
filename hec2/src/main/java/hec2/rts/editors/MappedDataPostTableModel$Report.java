package hec2.rts.editors;

/**
 * Callback that shows an error with a title and message text.
 */
public interface MappedDataPostTableModel$Report {
  void reportError(String title, String content);
}
