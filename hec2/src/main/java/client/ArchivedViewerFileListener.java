/*
 * Refills the archived-forecast viewer's file list whenever a file is selected, without looking at
 * the event's contents.
 */
package client;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

class ArchivedViewerFileListener implements FileSelectedListener
{
  final ArchivedForecastViewer viewer;
  
  ArchivedViewerFileListener(ArchivedForecastViewer viewer)
  {
    this.viewer = viewer;
  }
  
  @Override
  public void fileSelected(FileSelectedEvent e) 
  {       
    viewer.fillFileList();
  }
}
