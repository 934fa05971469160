// Stand-in for the host framework's model types: a scheduled job's task: its status, messages and last run.
package hec.model;

import java.io.Serializable;
import java.util.Vector;

public class JobTask implements Serializable
{
	private final String _name;
	private final SchedulableJob _job;
	private String _status = "WAITING";
	private long _lastRunTime;
	private final Vector<String> _messages = new Vector<String>();

	public JobTask(String name, SchedulableJob job)
	{
		_name = name;
		_job = job;
	}

	public String getName()
	{
		return _name;
	}

	public SchedulableJob getJob()
	{
		return _job;
	}

	public String getStatus()
	{
		return _status;
	}

	public void setStatus(String status)
	{
		_status = status;
	}

	/** Epoch milliseconds of the last run; 0 before the first. */
	public long getLastRunTime()
	{
		return _lastRunTime;
	}

	public void setLastRunTime(long time)
	{
		_lastRunTime = time;
	}

	public Vector<String> getJobMessages()
	{
		return _messages;
	}

	public void printInfo()
	{
		System.out.println("Job " + _name + ": " + _status + ", last run " + _lastRunTime + ", " + _job.getIntervalString());
	}
}
