/*
 * Dialog that lists forecast folders so the user can select some to restore. The caller fills the
 * list with fillForm, shows the dialog, then reads isCanceled and getSelectedForecastsFolders.
 * Each list entry wraps a File in a ForecastFileItem. Tooltips and selection unwrap entries back
 * to their File.
 */
package hec2.rts.editors;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

import client.RtsI18n;

public class RestoreForecastDialog extends RmaJDialog
{

	/** forecast list */
	private RmaJList _forecastList;

	private ButtonCmdPanel cmdPanel;
	/**
	 * Starts false and changes only through the static setCanceled; callers read it via isCanceled
	 * once the dialog closes.
	 */
	private boolean  _canceled;
	
	public RestoreForecastDialog (  Frame aFrame, boolean aBModal )
	{
		super(aFrame, aBModal);
		getContentPane().setLayout(new GridBagLayout());

		setTitle(RtsI18n.getI18n("RestoreForecastDlg.Title").getText());

		JLabel label = RtsI18n.getI18n("RestoreForecastDlg.Label.Forecast").createJLabel();

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(label, c);

		_forecastList = new RmaJList(new RmaListModel(true))
		{
			// shows the full folder path of the item under the mouse
			public String getToolTipText(MouseEvent event)
			{
				// locationToIndex gives -1 only for an empty list; returning null then shows no
				// tooltip.
				int i = this.locationToIndex(event.getPoint());
				if (i < 0)
					return null;
				ForecastFileItem item = (ForecastFileItem) this.getModel().getElementAt(i);
				return item.getFile().getAbsolutePath();
			}
		};
		// A non-null tooltip registers the list with the tooltip manager, so the overridden
		// getToolTipText is asked for each mouse position.
		_forecastList.setToolTipText("");

		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0;
		c3.gridy = 1;
		c3.weightx = 1;
		// A weight of 5 against the buttons' 1 gives the list most of the extra height when the
		// dialog grows.
		c3.weighty = 5;
		c3.anchor = GridBagConstraints.NORTHWEST;
		c3.fill = GridBagConstraints.BOTH;
		c3.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(new JScrollPane(_forecastList), c3);

		cmdPanel = new ButtonCmdPanel(12);

		GridBagConstraints c4 = new GridBagConstraints();
		c4.gridx = 0;
		c4.gridy = 2;
		c4.weightx = 1;
		c4.weighty = 1;
		c4.anchor = GridBagConstraints.SOUTHWEST;
		c4.fill = GridBagConstraints.HORIZONTAL;
		c4.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(cmdPanel, c4);

		// The listener is handed this dialog so that button presses can act on it.
		cmdPanel.addCmdPanelListener(new RestoreForecastButtonListener(this));

		pack();
		setLocation();
	}

	public void fillForm ( List<File> aFolderList )
	{
		RmaListModel model = (RmaListModel) _forecastList.getModel();
		// Clearing before the null check means null or empty input leaves the list empty rather
		// than showing earlier folders.
		model.clear();
		if (aFolderList == null || aFolderList.size() < 1)
			return;
		List modelList = new ArrayList();
		for (int i = 0; i < aFolderList.size(); ++i)
		{
			File sim = aFolderList.get(i);
			modelList.add(new ForecastFileItem ( this, sim ));
		}
		// Entries are added in one batch, keeping the input order.
		model.addAll(modelList);
		
	}
	
	public List<File> getSelectedForecastsFolders()
	{
		// Selected items come back in ascending index order; with no selection the result is an
		// empty list, not null.
		List selectedValuesList = this._forecastList.getSelectedValuesList();
		List toReturn = new ArrayList();
		for ( int i = 0; i < selectedValuesList.size(); i++ )
		{
			ForecastFileItem object = (ForecastFileItem) selectedValuesList.get(i);
			toReturn.add( object.getFile());
		}
		return toReturn;
	}
	
	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * Package-private static setter for the flag that isCanceled reports.
	 */
	static void setCanceled(RestoreForecastDialog dialog, boolean canceled)
	{
		dialog._canceled = canceled;
	}
	
}
