/*
 * Runs off the event thread, waits about two seconds, then removes the factory's static project
 * listener and queues a CursorResetTask on the Swing event queue.
 */
package hec2.rts.factories;

import com.rma.model.Project;

import java.awt.EventQueue;

class WatershedFactoryCleanupThread extends Thread
{
  final NewWatershedFactory factory;
  WatershedFactoryCleanupThread(NewWatershedFactory factory, String name)
  {
    super(name);
    this.factory = factory;
  }
  
	public void run()
	{
		// wait briefly before removing the factory's project listener
		try
		{
			// An interrupt only ends the wait early; the listener removal still follows.
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
		}
    Project.removeStaticProjectListener(NewWatershedFactory.getProjectListener(factory));
    EventQueue.invokeLater( new CursorResetTask( this));
	}
}
