package hec2.rts.net;

/**
 * Checked exception, so callers must catch it or declare it.
 */
public class NetworkException extends Exception {
  
  public NetworkException() {
    super();
  }
  
  public NetworkException(String message) {
    super(message);
  }
}
