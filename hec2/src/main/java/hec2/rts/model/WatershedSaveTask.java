package hec2.rts.model;

/**
 * Saves the watershed if it has been modified.
 */
class WatershedSaveTask implements Runnable
{
	final Watershed watershed;
	WatershedSaveTask(Watershed watershed)
	{
		this.watershed = watershed;
	}

	@Override
	public void run()
	{
		// Saves only when modified, so an unchanged project is not rewritten.
		if (watershed.isModified())
		{
			watershed.saveProject();
		}
	}
}
