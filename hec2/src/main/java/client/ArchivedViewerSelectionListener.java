/*
 * Refreshes the viewer's top panel on every list-selection change, including intermediate
 * adjusting events, because the event is never inspected.
 */
package client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ArchivedViewerSelectionListener implements ListSelectionListener
{
  final ArchivedForecastViewer viewer;
  
  ArchivedViewerSelectionListener(ArchivedForecastViewer viewer)
  {
    this.viewer = viewer;
  }
  
  @Override
  public void valueChanged(ListSelectionEvent e) 
  {
    viewer.fillTopPanel();
  }
}
