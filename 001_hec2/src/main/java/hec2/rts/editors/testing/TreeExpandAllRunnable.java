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
		// The count is read once, so rows added by expanding are visited only if they fall within
		// it.
		int rowCount = ComputeConfigFileEditor.getConfigTree(editor).getRowCount();
		for( int row = 0; row < rowCount; row++)
			ComputeConfigFileEditor.getConfigTree(editor).expandRow( row );
	}

}
