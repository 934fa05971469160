package hec2.plugin;

import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * A plug-in whose model alternatives compute in a forecast run.
 */
public interface ComputablePlugin extends SimplePlugin
{
	/** Computes the alternative with the compute options it carries. @return true on success */
	boolean compute(ModelAlternative alternative);

	/** Asks the running compute to stop. @return true when a compute was running */
	boolean cancelCompute();

	/** Sets the listeners that are told of the next computes' progress and messages. */
	void setComputeListeners(List<ComputeProgressListener> listeners);

	/** True when the alternative changed since the given compute time and must compute again. */
	boolean needToCompute(ModelAlternative alternative, HecTime lastComputeTime);

	/**
	 * Closes the plug-in's open work, when the watershed closes or the application exits.
	 * @return false when the plug-in cannot close now
	 */
	boolean close(boolean appExiting);
}
