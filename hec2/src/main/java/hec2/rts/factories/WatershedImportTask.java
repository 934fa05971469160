package hec2.rts.factories;

import hec2.rts.plugins.importer.Cwms2xImporter;
import hec2.rts.ui.NewWatershedPanel;

class WatershedImportTask implements Runnable
{
  final NewWatershedFactory factory;
  // Taken when the task is queued: opening the new watershed clears the factory's panel first.
  private final NewWatershedPanel panel;
	WatershedImportTask(NewWatershedFactory factory)
	{
	  this.factory = factory;
	  panel = NewWatershedFactory.getPanel(factory);
	}
	
	public void run()
	{
		// The panel is cleared only after importAction returns, because its watershed path is read
		// when the importer is built.
		new Cwms2xImporter(panel.getImportingFromWatershedPath()).importAction( NewWatershedFactory.isShowNextSteps(factory), factory._isSaveAs);
		NewWatershedFactory.setPanel(factory, (NewWatershedPanel) null);
	}
}
