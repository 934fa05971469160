package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button press to the panel's clear-selected action. The panel is fixed at
 * construction.
 */
class ClearSelectedListener implements ActionListener
{
  final DataExchangeOperationsPanel panel;

  /**
   * Constructor
   * @param panelIn the panel to link this to.
   */
  ClearSelectedListener(DataExchangeOperationsPanel panelIn)
  {
      panel = panelIn;
  }

  /**
   * Button action, forwarded to the main panel.
   * @param actionEvent the forwarded event.
   */
  public void actionPerformed(ActionEvent actionEvent)
  {
    panel.actionClearSelected();
  }
}
