// Stand-in for the host framework's DBF (attribute table) file.
package hec.io.dbf;

public class DbfFile extends java.io.File {
	public DbfFile(String path) {
		super(path);
	}
}
