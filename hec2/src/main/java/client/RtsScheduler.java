package client;

import com.rma.client.Browser;

import hec.model.JobTask;
import hec.model.SchedulableJob;
import hec.script.ScriptEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * The local (client) script job scheduler. It keeps the script jobs of this machine in a jobs
 * file of the user's home folder, with the program's other files of the user, reports them to the job status window, deletes them, and
 * keeps the log that scripts write to when no server scheduler is reachable. Each job runs its
 * script at the job's start time, and again every period for a repeating job.
 */
public class RtsScheduler
{
	private static final String JOBS_FILE = "scriptJobs.dat";
	private static final String LOG_FILE = "scriptJobs.log";

	private final Vector<JobTask> _jobs = new Vector<JobTask>();
	private final File _directory;
	private final Timer _timer = new Timer("Script jobs", true);
	private final Map<JobTask, TimerTask> _timerTasks = new HashMap<JobTask, TimerTask>();

	public RtsScheduler()
	{
		_directory = new File(RMAIO.getSystemHomeDirectory());
		readJobs();
		for (JobTask task : _jobs)
		{
			schedule(task);
		}
	}

	/**
	 * Adds the job, writes the jobs on another thread and schedules its script.
	 */
	public void addJob(JobTask task)
	{
		_jobs.add(task);
		new JobWriterThread(this).start();
		schedule(task);
	}

	/**
	 * Runs the job's script at its start time (at once when that has passed), then every period of
	 * a repeating job; a single job that already ran is not run again.
	 */
	private void schedule(JobTask task)
	{
		SchedulableJob job = task.getJob();
		if (job == null || (!job.isRecurring() && task.getLastRunTime() > 0))
		{
			return;
		}
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				runJob(task);
			}
		};
		synchronized (_timerTasks)
		{
			_timerTasks.put(task, timerTask);
		}
		Date start = job.getStartDate() == null ? new Date() : job.getStartDate();
		if (job.isRecurring())
		{
			// periods missed while the program was not running are run once, not one after another
			long missed = (System.currentTimeMillis() - start.getTime()) / job.getPeriod();
			if (missed > 0)
			{
				start = new Date(start.getTime() + missed * job.getPeriod());
			}
			_timer.scheduleAtFixedRate(timerTask, start, job.getPeriod());
		}
		else
		{
			_timer.schedule(timerTask, start);
		}
	}

	private void runJob(JobTask task)
	{
		task.setStatus("Running");
		task.setLastRunTime(System.currentTimeMillis());
		logMessage("Running script job " + task.getName());
		int rv;
		try
		{
			rv = ScriptEngine.engine().execute(task.getName(), task.getJob().getUser(), task.getName());
		}
		catch (Exception e)
		{
			Logger.getLogger(RtsScheduler.class.getName()).log(Level.WARNING, "Script job " + task.getName() + " failed", e);
			rv = -1;
		}
		task.setStatus(rv == 0 ? "Completed" : "Failed");
		logMessage("Script job " + task.getName() + (rv == 0 ? " completed" : " failed"));
		new JobWriterThread(this).start();
	}

	/**
	 * @return a copy of the jobs held by this scheduler
	 */
	public Vector jobsStatus()
	{
		return new Vector<JobTask>(_jobs);
	}

	/**
	 * Removes the job of this name and writes the remaining jobs on another thread.
	 *
	 * @return false when no job has this name
	 */
	public boolean deleteJob(String jobName)
	{
		JobTask found = null;
		synchronized (_jobs)
		{
			for (JobTask task : _jobs)
			{
				if (jobName != null && jobName.equals(task.getName()))
				{
					found = task;
					break;
				}
			}
			if (found == null)
			{
				return false;
			}
			_jobs.remove(found);
		}
		synchronized (_timerTasks)
		{
			TimerTask timerTask = _timerTasks.remove(found);
			if (timerTask != null)
			{
				timerTask.cancel();
			}
		}
		new JobWriterThread(this).start();
		return true;
	}

	/**
	 * Appends a time-stamped message to the scheduler log and shows it in the main window.
	 */
	public void logMessage(String message)
	{
		String line = new Date() + " " + message;
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(_directory, LOG_FILE), true)))
		{
			out.println(line);
		}
		catch (IOException e)
		{
			Logger.getLogger(RtsScheduler.class.getName()).log(Level.WARNING, "Can't write the script job log", e);
		}
		if (Browser.getBrowserFrame() != null)
		{
			Browser.getBrowserFrame().addMessage(message);
		}
	}

	/**
	 * Writes the jobs to the jobs file.
	 */
	public synchronized void writeJobs(Vector jobs)
	{
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(_directory, JOBS_FILE))))
		{
			out.writeObject(new Vector(jobs));
		}
		catch (IOException e)
		{
			Logger.getLogger(RtsScheduler.class.getName()).log(Level.WARNING, "Can't write the script jobs", e);
		}
	}

	/**
	 * @return the scheduler's own list of jobs (for the writer thread)
	 */
	static Vector getJobs(RtsScheduler scheduler)
	{
		synchronized (scheduler._jobs)
		{
			return new Vector<JobTask>(scheduler._jobs);
		}
	}

	private void readJobs()
	{
		File file = new File(_directory, JOBS_FILE);
		if (!file.isFile())
		{
			return;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			for (Object o : (Vector) in.readObject())
			{
				if (o instanceof JobTask)
				{
					_jobs.add((JobTask) o);
				}
			}
		}
		catch (IOException | ClassNotFoundException | ClassCastException e)
		{
			Logger.getLogger(RtsScheduler.class.getName()).log(Level.WARNING, "Can't read the script jobs in " + file, e);
		}
	}
}
