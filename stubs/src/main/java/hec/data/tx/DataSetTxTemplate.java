// Stand-in for the host framework's data set template: the description a data set is made from.
package hec.data.tx;

public class DataSetTxTemplate implements java.io.Serializable {
	private final DescriptionTx _description;

	public DataSetTxTemplate(DescriptionTx description) {
		_description = description;
	}

	public DescriptionTx getDescription() {
		return _description;
	}

	@Override
	public String toString() {
		return String.valueOf(_description);
	}
}
