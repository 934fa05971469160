package hec2.plugin.model;

import hec.model.RunTimeWindow;

import java.io.Serializable;

/**
 * What a model alternative is told when it computes: the simulation's name and directory, its
 * run time window, the record file its results go to and the F part that marks them.
 */
public class ComputeOptions implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** Why a compute was started; a forecast's subclass of these options sets it. */
	public enum ComputeOptionsType {
		ForecastCreation, ForecastAndDataReplacement
	}

	private String _simulationName;
	private String _runDirectory;
	private RunTimeWindow _runTimeWindow;
	private String _dssFilename;
	private String _fpart;
	private boolean _forceCompute;
	private ComputeOptionsType _computeOptionsType;

	public String getSimulationName() {
		return _simulationName;
	}

	public void setSimulationName(String name) {
		_simulationName = name;
	}

	public String getRunDirectory() {
		return _runDirectory;
	}

	public void setRunDirectory(String dir) {
		_runDirectory = dir;
	}

	public RunTimeWindow getRunTimeWindow() {
		return _runTimeWindow;
	}

	public void setRunTimeWindow(RunTimeWindow rtw) {
		_runTimeWindow = rtw;
	}

	public String getDssFilename() {
		return _dssFilename;
	}

	public void setDssFilename(String filename) {
		_dssFilename = filename;
	}

	public String getFpart() {
		return _fpart;
	}

	public void setFpart(String fpart) {
		_fpart = fpart;
	}

	/** True when every model is to compute again, whether or not its inputs changed. */
	public boolean shouldForceCompute() {
		return _forceCompute;
	}

	public void setForceCompute(boolean force) {
		_forceCompute = force;
	}

	public ComputeOptionsType getComputeOptionsType() {
		return _computeOptionsType;
	}

	public void setComputeOptionsType(ComputeOptionsType type) {
		_computeOptionsType = type;
	}

	/** A copy of these options; the run time window is shared. */
	@Override
	public ComputeOptions clone() {
		try {
			return (ComputeOptions) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
