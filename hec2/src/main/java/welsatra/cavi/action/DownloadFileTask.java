/*
 * Captures the arguments of one download call so that DownloadFileAction.download can run later on
 * whatever thread executes this Runnable.
 */
package welsatra.cavi.action;

import hec.io.Identifier;

class DownloadFileTask implements Runnable
{
  final DownloadFileAction action;
  final Identifier[] references;
  final String destination;
  final boolean fully_qualify;

  DownloadFileTask(DownloadFileAction action, Identifier[ ] references,
      String destination, boolean fully_qualify)
  {
    this.action = action;
    this.references = references;
    this.destination = destination;
    this.fully_qualify = fully_qualify;
  }

  public void run()
  {
    // All work is delegated to the owning action; the task keeps no result or error of its own.
    action.download(references, destination, fully_qualify);
  }
}
