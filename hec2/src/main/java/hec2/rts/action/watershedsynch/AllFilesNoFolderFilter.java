/*
 * Accepts a directory entry only when the path built from the directory and the entry name is not
 * itself a directory, so listings keep files and drop subfolders.
 */
package hec2.rts.action.watershedsynch;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

/**
 * A FilenameFilter for files, not folders
 */
public class AllFilesNoFolderFilter
implements FilenameFilter, Serializable
{
	private static final long serialVersionUID = -5516704771482344372L;

	@Override
    public boolean accept(File dir, String file)
    {
		File f = new File(dir.getPath() + File.separator + file);
		if (f.isDirectory())
		{
			return false;
		}
		
		return true;
    }
}
