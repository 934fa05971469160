/*
 * Tells the models panel that the tree selection changed, on every selection event including a
 * deselection; the event's paths are not read.
 */
package hec2.rts.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class ForecastTreeSelectionListener implements TreeSelectionListener
{

	ForecastTreeSelectionListener(ForecastModelsPanel  modelsPanel)
	{
		super();
		this.panel = modelsPanel;
	}
	final ForecastModelsPanel  panel;
	
	/** method from TreeSelecitonListener
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		panel.treePathSelectedAction();
	}
}
