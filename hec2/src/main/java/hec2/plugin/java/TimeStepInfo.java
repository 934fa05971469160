package hec2.plugin.java;

import java.io.Serializable;

/**
 * The time step a model alternative computes with, such as "1 Hour", and the number of steps of
 * its lookback period.
 */
public class TimeStepInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _timeStep;
	private final int _lookbackLength;

	public TimeStepInfo(String timeStep, int lookbackLength) {
		_timeStep = timeStep;
		_lookbackLength = lookbackLength;
	}

	public String getTimeStep() {
		return _timeStep;
	}

	public int getLookbackLength() {
		return _lookbackLength;
	}
}
