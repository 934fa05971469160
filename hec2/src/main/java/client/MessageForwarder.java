/*
 * Passes every message it receives to the ForecastRunCompute given at construction, through
 * addComputeMessage. Message objects are reduced to their text, and the sim name and flag
 * arguments are dropped, so every overload ends in the single-string form.
 */
package client;

import com.rma.message.Message;
import com.rma.message.MessageTaker;

public class MessageForwarder
  implements MessageTaker {
  final ForecastRunCompute compute;
  
  public MessageForwarder(ForecastRunCompute c) {
    compute = c;
  }
  
  public void addMessage(String message) {
    compute.addComputeMessage(message);
  }
  
  public void addMessage(Message message) {
    addMessage(message.getMessageTxt());
  }
  
  @Override
  public void addMessage(String sim, String message) {
    addMessage(message);
  }
  
  public void addMessage(String sim, Message message) {
    addMessage(message);
  }
  
  public void addMessage(String sim, String message, boolean flag) {
    addMessage(message);
  }
  
  public void addMessage(String sim, Message message, boolean flag) {
    addMessage(message);
  }
}
