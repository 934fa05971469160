/*
 * Fixed set of named folder groups: each constant pairs a display name with one or more folder
 * names, and the watershed data group covers three.
 */
package hec2.rts.plugins.teaming.model;

public class CaviFolder {

	public static final CaviFolder CAVI = new CaviFolder("Cavi", "cavi");
	public static final CaviFolder MAPS = new CaviFolder("Maps", "maps");
	public static final CaviFolder WATERSHED_DATA = new CaviFolder("Watershed Data", "study", "reports", "layouts");
	public static final CaviFolder SHARED = new CaviFolder("Shared", "shared");
	public static final CaviFolder SCRIPTS = new CaviFolder("Scripts", "scripts");
	public static final CaviFolder DASHBOARD = new CaviFolder("Dashboard", "dashboard");
	
	private String _name;
	private String[] _folders;
	
	/**
	 * Keeps the varargs array as given; with no folder arguments it holds an empty array.
	 */
	public CaviFolder(String name, String... folders)
	{
		_name = name;
		_folders = folders;
	}
	
	public String getName()
	{
		return _name;
	}
	
	public String[] getFolders()
	{
		return _folders;
	}
}
