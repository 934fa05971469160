// Stand-in for the host framework's model types: a model program's alternative as a simulation
// knows it: the alternative's id, its model reference and its program's position.
package hec.model;

public class ModelAlt extends Manager
{
	private String _altId;
	private Object _modelRef;
	private int _programIndex;

	public void setAltId(String altId)
	{
		_altId = altId;
	}

	public void setModelRef(Object modelRef)
	{
		_modelRef = modelRef;
	}

	/** Places the alternative at the program order entry's position. */
	public void setProgramIndex(hec.supplemental.model.ProgramOrderItem item)
	{
		_programIndex = item.getIndex();
	}
}
