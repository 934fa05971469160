package client;

/**
 * For spawning threads to write job properties.
 */
class JobWriterThread extends Thread {

	/**
	 * Reference to the main class that owns the threads.
	 */
   final RtsScheduler jobWriter;

	/**
	 * Creates the thread.
	 *
	 * @param writer back reference to the object
	 * that spawned the threads.
	 */
    JobWriterThread(RtsScheduler writer) {
		jobWriter = writer;
	}

	/**
	 * Writes the jobs held by the owner.
	 */
    public void run() {
		// The jobs are fetched when the thread runs, not when it is created, and are written on
		// this thread.
		jobWriter.writeJobs(RtsScheduler.getJobs(jobWriter));
	}
}
