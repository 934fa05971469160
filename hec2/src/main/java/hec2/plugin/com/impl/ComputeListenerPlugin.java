package hec2.plugin.com.impl;

/**
 * A plug-in that takes the messages, progress and status of a running river model compute and
 * passes them on to the compute's listeners.
 */
public interface ComputeListenerPlugin
{
	void addComputeMessage(String msg);

	void addComputeErrorMessage(String errMsg);

	void addComputeLogMessage(String logMsg);

	void setComputeProgress(float progress);

	void setComputeStatus(String status);
}
