package hec2.model;

import java.nio.file.Path;

import org.jdom.Element;

/**
 * A data location that holds gridded records, with the time step of its grids.
 */
public class GridDataLocation extends DataLocation
{
	private static final long serialVersionUID = 1L;

	private int _timeStep;
	private int _timeStepUnits;

	public GridDataLocation() {
		setType(DataLocationType.GRID);
	}

	/**
	 * @param timeStep the number of units between grids
	 * @param units the unit of the time step
	 */
	public void setTimeStep(int timeStep, int units) {
		_timeStep = timeStep;
		_timeStepUnits = units;
	}

	@Override
	public Element toXML(Element parent, Path rootPath) {
		Element elem = super.toXML(parent, rootPath);
		elem.setAttribute("TimeStep", String.valueOf(_timeStep));
		elem.setAttribute("TimeStepUnits", String.valueOf(_timeStepUnits));
		return elem;
	}

	@Override
	public boolean fromXML(Element myElement, Path rootPath) {
		if (!super.fromXML(myElement, rootPath)) {
			return false;
		}
		try {
			_timeStep = Integer.parseInt(myElement.getAttributeValue("TimeStep", "0"));
			_timeStepUnits = Integer.parseInt(myElement.getAttributeValue("TimeStepUnits", "0"));
		} catch (NumberFormatException e) {
			_timeStep = 0;
		}
		return true;
	}
}
