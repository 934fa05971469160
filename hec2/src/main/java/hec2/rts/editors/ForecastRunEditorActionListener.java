/*
 * Forwards every action event to the ForecastRunEditorPanel's closeEditorAction, ignoring the
 * event's source and command.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForecastRunEditorActionListener implements ActionListener {
  final private ForecastRunEditorPanel _panel;
  ForecastRunEditorActionListener(ForecastRunEditorPanel panel) { _panel = panel;}
  public void actionPerformed(ActionEvent e) { _panel.closeEditorAction(); }
}
