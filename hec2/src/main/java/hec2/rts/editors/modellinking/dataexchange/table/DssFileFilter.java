package hec2.rts.editors.modellinking.dataexchange.table;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and record files (*.dss) in the file chooser of a file cell editor.
 */
class DssFileFilter extends FileFilter
{
	final DssFileCellEditor owner;

	DssFileFilter(DssFileCellEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".dss");
	}

	@Override
	public String getDescription()
	{
		return "Record Files (*.dss)";
	}
}
