// Stand-in for the host framework's list of the map files a user picked.
package com.rma.map;

import java.io.File;

public class SelectedMapsList extends MapList
{
	public File[] getSelectedMapFiles()
	{
		return toArray(new File[0]);
	}
}
