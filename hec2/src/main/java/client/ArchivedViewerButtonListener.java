package client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ArchivedViewerButtonListener implements ButtonCmdPanelListener
{
  final ArchivedForecastViewer viewer;
  
  ArchivedViewerButtonListener(ArchivedForecastViewer viewer)
  {
    this.viewer = viewer;
  }
  
  @Override
  public void buttonCmdActionPerformed(ActionEvent e) 
  {
    // Only command id 256 (Close) closes the viewer. Any other id is ignored.
    switch (e.getID()) 
    {
      case 256:
         viewer.dispose();
        break;
    }
    
  }
}
