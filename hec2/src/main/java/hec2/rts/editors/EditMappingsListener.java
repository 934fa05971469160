package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each button press to the panel's edit-mappings action. It keeps no state besides the
 * panel.
 */
class EditMappingsListener implements ActionListener
{
  final DataExchangeOperationsPanel panel;


  /**
   * Constructor
   * @param panelIn the panel to link this to.
   */
  EditMappingsListener(DataExchangeOperationsPanel panelIn)
  {
    panel = panelIn;
  }

  /**
   * Button action, forwarded to the main panel.
   * @param actionEvent the forwarded event.
   */
  public void actionPerformed(ActionEvent actionEvent)
  {
    panel.actionEditMappings();
  }
}
