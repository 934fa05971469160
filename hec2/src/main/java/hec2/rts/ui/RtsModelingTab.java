package hec2.rts.ui;

/**
 * A plug-in's tab shown beside the models in the forecast tab (such as teaming). The forecast
 * tab enables or disables it and passes it the models tree's selection.
 */
public interface RtsModelingTab
{
	String getTabName();

	void modelTreeSelected(javax.swing.tree.TreePath path);
}
