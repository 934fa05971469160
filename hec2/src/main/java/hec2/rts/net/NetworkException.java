/*
 * RtsException subtype for network errors, with or without a message.
 */
package hec2.rts.net;

import hec2.rts.exception.RtsException;

public class NetworkException extends RtsException {
  
  public NetworkException() {
    super();
  }
  
  public NetworkException(String message) {
    super(message);
  }
}
