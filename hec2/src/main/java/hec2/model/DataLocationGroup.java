package hec2.model;

import hec2.plugin.model.ModelAlternative;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of data locations of one parameter, such as all the cross sections of a river
 * model; it is linked like one location and shown with its members under it.
 */
public class DataLocationGroup extends DataLocation
{
	private static final long serialVersionUID = 1L;

	private List<DataLocation> _dataLocations = new ArrayList<>();

	public DataLocationGroup(ModelAlternative modelAlt, String name, String parameter) {
		super(modelAlt, name, parameter);
	}

	public void addDataLocation(DataLocation location) {
		_dataLocations.add(location);
	}

	public List<DataLocation> getDataLocations() {
		return _dataLocations;
	}

	public void setDataLocations(List<DataLocation> locations) {
		_dataLocations = locations == null ? new ArrayList<>() : new ArrayList<>(locations);
	}

	public DataLocation get(int index) {
		return _dataLocations.get(index);
	}

	public int size() {
		return _dataLocations.size();
	}
}
