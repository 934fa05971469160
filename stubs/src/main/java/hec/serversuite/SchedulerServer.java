// Stand-in for the server suite's scheduler: holds the jobs scheduled on this machine and their
// status messages.
package hec.serversuite;

import hec.csinterface.RMIScheduler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

public class SchedulerServer implements RMIScheduler
{
	private final Map<String, String> _jobs = new LinkedHashMap<>();

	/** Adds or replaces a job with its first status. */
	public synchronized void addJob(String jobName, String status)
	{
		_jobs.put(jobName, status);
	}

	@Override
	public synchronized Vector jobsStatus()
	{
		Vector<Vector<String>> rows = new Vector<>();
		_jobs.forEach((name, status) -> {
			Vector<String> row = new Vector<>();
			row.add(name);
			row.add(status);
			rows.add(row);
		});
		return rows;
	}

	@Override
	public synchronized boolean deleteJob(String jobName)
	{
		return _jobs.remove(jobName) != null;
	}

	@Override
	public synchronized void logMessage(String message)
	{
		Logger.getLogger(SchedulerServer.class.getName()).info(message);
	}
}
