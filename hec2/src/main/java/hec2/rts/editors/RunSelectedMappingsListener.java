/*
 * Forwards each action event unchanged to the linked panel's actionRunSelectedMappings, keeping
 * the button's logic in DataExchangeOperationsPanel.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunSelectedMappingsListener implements ActionListener
{
  final DataExchangeOperationsPanel panel;


  RunSelectedMappingsListener(DataExchangeOperationsPanel panelIn)
  {
    this.panel = panelIn;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    panel.actionRunSelectedMappings(actionEvent);
  }
}
