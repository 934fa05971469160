/*
 * Holds the arguments of one upload call so UploadFileAction.upload can run later on any thread
 * that executes this Runnable.
 */
package welsatra.cavi.action;

import java.io.File;

class UploadFileTask implements Runnable
{
  final UploadFileAction action;
  final File[] files;
  final String location;
  final boolean fullPaths;

  UploadFileTask(UploadFileAction action, File[] files, String location,
      boolean fullPaths)
  {
    this.action = action;
    this.files = files;
    this.location = location;
    this.fullPaths = fullPaths;
  }

  public void run()
  {
    // fullPaths is passed through unchanged, and the task keeps no result.
    action.upload(files, location, fullPaths);
  }
}
