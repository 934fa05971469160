// Stand-in for the host framework's preview dialog: a map panel in a grid-bag content pane;
// subclasses add their controls around it in buildControls.
package hec.client;

import hec.map.MapPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;

public class PreviewDialog extends JDialog
{
	private MapPanel _mapPanel;

	public PreviewDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}

	/** Builds the dialog's controls: the map panel in row 1; call once after construction. */
	protected void buildControls()
	{
		getContentPane().removeAll();
		getContentPane().setLayout(new GridBagLayout());
		_mapPanel = new MapPanel();
		_mapPanel.setPreferredSize(new Dimension(400, 400));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		getContentPane().add(_mapPanel, c);
	}

	protected MapPanel getMapPanel()
	{
		return _mapPanel;
	}
}
