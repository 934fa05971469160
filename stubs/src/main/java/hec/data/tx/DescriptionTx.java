// Stand-in for the host framework's data set description: the data set's id
// ("Location.Parameter.Type.Interval.Duration.Version").
package hec.data.tx;

public class DescriptionTx implements java.io.Serializable {
	private final String _id;

	/** Takes an id of six dot-separated parts; any other throws DataSetIllegalArgumentException. */
	public DescriptionTx(String id) {
		if (id == null || id.split("\\.", -1).length != 6) {
			throw new hec.data.DataSetIllegalArgumentException("Not a data set id: " + id);
		}
		_id = id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DescriptionTx && _id.equalsIgnoreCase(((DescriptionTx) o)._id);
	}

	@Override
	public int hashCode() {
		return _id.toUpperCase().hashCode();
	}

	@Override
	public String toString() {
		return _id;
	}
}
