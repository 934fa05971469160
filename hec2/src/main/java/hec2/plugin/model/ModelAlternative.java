package hec2.plugin.model;

import hec.event.ModifiableListener;
import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rma.lang.Modifiable;

/**
 * One model alternative of a plug-in: its name, the program (plug-in) it belongs to, the file it
 * is kept in and the key that ties it to a forecast. While a forecast computes it carries that
 * run's compute options; the run directory, record file, F part and time window are read
 * through them. Two alternatives are equal when their name and program are.
 */
public class ModelAlternative implements Serializable, Cloneable, Modifiable
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _program;
	private String _description;
	private String _filename;
	private String _key;
	private String _variantName;
	/** The tab the alternative is shown in, -1 for none. */
	private int _tabType = -1;
	private ComputeOptions _computeOptions;
	private boolean _modified;
	private boolean _dynamicLinkage;
	private transient List<ModifiableListener> _modifiableListeners;

	public ModelAlternative() {
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getProgram() {
		return _program;
	}

	public void setProgram(String program) {
		_program = program;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public String getFilename() {
		return _filename;
	}

	public void setFilename(String filename) {
		_filename = filename;
	}

	public String getKey() {
		return _key;
	}

	public void setKey(String key) {
		_key = key;
	}

	/** The name of the program order (variant) the alternative computes in. */
	public String getVariantName() {
		return _variantName;
	}

	public void setVariantName(String variantName) {
		_variantName = variantName;
	}

	public int getTabType() {
		return _tabType;
	}

	public void setTabType(int tabType) {
		_tabType = tabType;
	}

	/** The name shown to the user: the name, with the description after it when there is one. */
	public String getDisplayName() {
		if (_description == null || _description.isEmpty()) {
			return _name;
		}
		return _name + " (" + _description + ")";
	}

	public ComputeOptions getComputeOptions() {
		return _computeOptions;
	}

	public void setComputeOptions(ComputeOptions options) {
		_computeOptions = options;
	}

	public String getSimulationName() {
		return _computeOptions == null ? null : _computeOptions.getSimulationName();
	}

	public String getRunDirectory() {
		return _computeOptions == null ? null : _computeOptions.getRunDirectory();
	}

	public String getDssFilename() {
		return _computeOptions == null ? null : _computeOptions.getDssFilename();
	}

	public String getFpart() {
		return _computeOptions == null ? null : _computeOptions.getFpart();
	}

	/** Sets the F part of the alternative's compute options, making them when it has none. */
	public void setFpart(String fpart) {
		if (_computeOptions == null) {
			_computeOptions = new ComputeOptions();
		}
		_computeOptions.setFpart(fpart);
	}

	/**
	 * True when the alternative's data locations are linked at compute time rather than by the
	 * model linking editor; no alternative carries dynamic linkages yet.
	 */
	public boolean hasDynamicLinkage() {
		return _dynamicLinkage;
	}

	public RunTimeWindow getRunTimeWindow() {
		return _computeOptions == null ? null : _computeOptions.getRunTimeWindow();
	}

	public boolean isModified() {
		return _modified;
	}

	/** Sets the modified state and tells the listeners when it changes. */
	public void setModified(boolean modified) {
		if (_modified == modified) {
			return;
		}
		_modified = modified;
		if (_modifiableListeners != null) {
			for (ModifiableListener l : new ArrayList<>(_modifiableListeners)) {
				l.modifiedStateChanged(this, modified);
			}
		}
	}

	public void addModifiableListener(ModifiableListener listener) {
		if (_modifiableListeners == null) {
			_modifiableListeners = new ArrayList<>();
		}
		if (!_modifiableListeners.contains(listener)) {
			_modifiableListeners.add(listener);
		}
	}

	@Override
	public ModelAlternative clone() {
		try {
			ModelAlternative copy = (ModelAlternative) super.clone();
			copy._modifiableListeners = null;
			if (_computeOptions != null) {
				copy._computeOptions = _computeOptions.clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ModelAlternative)) {
			return false;
		}
		ModelAlternative other = (ModelAlternative) obj;
		return java.util.Objects.equals(_name, other._name) && java.util.Objects.equals(_program, other._program);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(_name, _program);
	}

	@Override
	public String toString() {
		return _name == null ? "" : _name;
	}
}
