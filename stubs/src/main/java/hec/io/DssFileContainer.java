// Stand-in for the host framework's container of a whole file kept in a record file.
package hec.io;

public class DssFileContainer extends DataContainer {
	/** The file's bytes. */
	public byte[] fileArray;
	/** The name the file had when stored. */
	public String originalName;
}
