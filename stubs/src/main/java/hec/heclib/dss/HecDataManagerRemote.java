// Stand-in for the host framework's remote record file manager setting: the address of the
// record server. Records are read and written through the local files in this stand-in.
package hec.heclib.dss;

public class HecDataManagerRemote {
	private static String _url;

	public static void setDSSManagerUrl(String url) {
		_url = url;
	}

	public static String getDSSManagerUrl() {
		return _url;
	}
}
