// Stand-in for the host framework's model types: a paired-data curve family with a label per curve.
package hec.model;

public class PairedValuesExt extends PairedValues
{
	private String[] _labels = new String[0];

	public String[] getCurveLabels()
	{
		return _labels;
	}

	public void setCurveLabels(String[] labels)
	{
		_labels = labels;
	}
}
