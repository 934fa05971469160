/*
 * Collects text messages per thread. A ThreadLocal gives each thread its own Vector, created on
 * first use, and every static method works only on the calling thread's list. putError and
 * putWarning prefix the text, and messages accumulate until clearMessages empties the list.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public class MessageList
{
	/**
	 * initialValue runs the first time a thread calls get, so no thread ever sees another thread's
	 * messages.
	 */
	private static ThreadLocal messageLists = new ThreadLocal()
	{
		@Override
		protected Object initialValue()
		{
			return new Vector();
		}
	};
	
	public static void clearMessages()
	{
		Vector messageList = getMessageList();
		messageList.clear();
	}
	
	public static int countMessages()
	{
		
		Vector messageList = getMessageList();
		
		return messageList.size();
	}
	
	public static Enumeration getMessages()
	{
		
		Vector messageList = getMessageList();
		
		// The Enumeration walks the thread's live Vector rather than a copy.
		return messageList.elements();
	}
	
	public static void putMessage(String message)
	{
		
		Vector messageList = getMessageList();

		messageList.add(message);
	}
	
	public static void putError(String message)
	{
		Vector messageList = getMessageList();

		messageList.add("Error: "  +  message);
	}
	
	public static void putWarning(String message)
	{
		Vector messageList = getMessageList();

		messageList.add("Warning: "  +  message);
	}
	
	public static void writeMessages(PrintStream out)
	{
		Vector messageList = getMessageList();
		// Messages are printed one per line, in the order they were added.
		int count = messageList.size();
		for(int i=0; i<count; i++)
		{
			out.println(messageList.get(i));
		}
		return;
	}
	
	private static Vector getMessageList()
	{
	    Vector l = (Vector)messageLists.get();
		return l;
	}
}
