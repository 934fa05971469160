// Stand-in for the host framework's data container base: what every record container holds
// (its path name and the file it came from or goes to).
package hec.io;

public class DataContainer implements java.io.Serializable, Cloneable {
	/** The record's path name. */
	public String fullName;
	/** The record file's name. */
	public String fileName;

	public String getName() {
		return fullName;
	}

	public void setName(String name) {
		fullName = name;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return fullName == null ? "" : fullName;
	}
}
