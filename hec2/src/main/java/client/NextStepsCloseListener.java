package client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class listens to the Close button on the NextSteps GUI.
 *
 */
class NextStepsCloseListener
  implements ActionListener
{
  
  /**
   * The window is held so the Close button can hide it.
   */
  final NextStepsWindow window;
  NextStepsCloseListener(NextStepsWindow nextStepsWindow) {
    window = nextStepsWindow;
  }
  
  /**
   * ActionPerformed - close button causes the window to not be visible
   *
   * @param actionEvent, the click event, but it is ignored
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    // Hides rather than disposes, so the window can be shown again with its current state.
    window.setVisible(false);
  }
}
