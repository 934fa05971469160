package hec2.rts.io;

import hec2.rts.event.MessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * pipes output from process into a set of listeners
 */
public class ProcessOutputReader extends Thread
{
private BufferedReader reader;

/**
  * flag given at construction, not used by the reader
  */
private boolean readerFlag;

/**
 * When true, every line read is also copied to standard error before listeners are called.
 */
boolean echoOutput = false;

/**
 * process whose output is read, named in error messages
 */
private Process process;

/**
 * listeners for messages received from reader
 */
private List<MessageListener>	listeners = new ArrayList<MessageListener>();

/**
 * constructor associates the reader with this this pipe object
 * @param reader will notify users of its messages
 * @param flag stored with the reader
 * @param process the process whose output is read
 */
public ProcessOutputReader( BufferedReader reader, boolean flag, Process process )
{
	this.reader = reader;
	readerFlag = flag;
	this.process = process;
}

public void setEchoOutput(boolean state)
{
	echoOutput = state;
}

/**
 * adds a listener for the output of the process
 * @param listener the listener object
 */
public void addListener( MessageListener listener )
{
	// Null listeners are dropped, so run() never calls through a null entry.
	if ( listener == null )
		return;
	
	listeners.add( listener );
}

/**
 * removes a listener for the output of the process
 * @param listener the listener object
 */
public void removeListener( MessageListener listener )
{
	listeners.remove( listener );
}

/**
 * the thread will run this method while it has a reader stream to stdout
 */
@Override
public void run()
{
	try
	{
		while(true)
		{
			String line = reader.readLine();
			// readLine returns null at end of stream, which ends the loop normally.
			if(line == null)
			{
				break;
			}
			
			if (echoOutput)
				System.err.println(line);
			
			// Runs from the end of the list, so a listener can remove itself while being notified.
			for( int i=listeners.size()-1; i>=0; i--)
				listeners.get(i).messageRecieved( line );
		}
	}
	catch(IOException e)
	{
		System.out.println("run:Exception reading output from Process " + process + " Error:" + e );	
	}
	finally
	{
		// The stream is closed and the listeners are cleared whether reading ended normally or
		// with an IOException, so no listener hears anything after run() returns.
		if(reader != null)
		{
			try
			{
				reader.close();
				// reader is set to null only after a successful close.
				reader = null;
			}
			catch(IOException e)
			{
				System.out.println("close: IOException " + e);
			}
		}
		
		// no messages after this point
		listeners.clear();

	}
}
}
