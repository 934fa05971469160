/*
 * Background thread that runs compute testing on the command-line project file, reaching the RTS
 * instance through its starter.
 */
package client;

class ComputeTestingThread extends Thread
{
  final ComputeTestingStarter listener;
  
  ComputeTestingThread(ComputeTestingStarter l, String name)
  {
    super(name);
    listener = l;
  }

  @Override
  public void run()
  {
    listener.rts.computeTesting(RTS.getCommandLineProjectFile(listener.rts), true, true,null);
  }
}
