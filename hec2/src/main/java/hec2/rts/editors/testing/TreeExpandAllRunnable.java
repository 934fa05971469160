package hec2.rts.editors.testing;

class TreeExpandAllRunnable implements Runnable
{
	final ComputeConfigFileEditor editor;

	TreeExpandAllRunnable(ComputeConfigFileEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public void run()
	{
		// The count is read again on each pass, so rows added by expanding are visited as well
		// as the ones that were there at the start.
		int rowCount = ComputeConfigFileEditor.getConfigTree(editor).getRowCount();
		for( int row = 0; row < rowCount; row++, rowCount = ComputeConfigFileEditor.getConfigTree(editor).getRowCount())
			ComputeConfigFileEditor.getConfigTree(editor).expandRow( row );
	}

}
