// Stand-in for the server suite's scheduler: the jobs it holds and their status.
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RMIScheduler extends Remote
{
	/** One row a job: name, status, next run time, last message. */
	Vector jobsStatus() throws RemoteException;

	boolean deleteJob(String jobName) throws RemoteException;

	/** Adds a line to the scheduler's log. */
	void logMessage(String message) throws RemoteException;
}
