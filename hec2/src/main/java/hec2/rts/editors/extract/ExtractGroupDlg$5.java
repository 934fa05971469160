/*
 * Handles OK by gathering the group's name, source set, destination, file path, time window,
 * F-part substitute and storage attributes, then validating them. It then either adds a new group
 * through the parent or updates _eg in place. Each failed check shows a message and returns early,
 * leaving the dialog open; only success reaches dispose.
 */
package hec2.rts.editors.extract;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.TimeWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

class ExtractGroupDlg$5
	implements ActionListener
{

	ExtractGroupDlg$5(ExtractGroupDlg dlg)
	{
		super();
		dialog = dlg;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		String name = dialog._txtGroupName.getText();
		String srcSet;
		// The first destination-set type pairs with the first source set and records the file's
		// folder in _tsFolder; any other type uses the second source set.
		if (((String)dialog._cmbType.getSelectedItem()).equals(dialog._destSet[0]))
		{
			srcSet = dialog._srcSet[0];
			dialog._tsFolder = RMAIO.getDirectoryFromPath(dialog._txtDSSFilePartname.getText());
		} else
		{
			srcSet = dialog._srcSet[1];
		}
		Map paramMap = dialog._dssStorage.getParamMap();
		String destSet = (String)dialog._dssStorage.getSelectedItem();
		// Network storage overrides the selected destination: the second source set goes to
		// "dss-remote-grids", anything else to "dssfilemanager".
		if (dialog._dssStorage.showNetworkInfo())
		{
			if (srcSet.equals(dialog._srcSet[1]))
				destSet = "dss-remote-grids";
			else
				destSet = "dssfilemanager";
			dialog._gridFolder = RMAIO.getDirectoryFromPath(dialog._txtDSSFilePartname.getText());
		}
		String dssFPart = dialog._txtDSSFilePartname.getText();
		String startTime = dialog._dateSelectionPanel.getStartTime();
		String endTime = dialog._dateSelectionPanel.getEndTime();
		String fSub = null;
		// Index 0 counts as no substitute, so fSub stays null unless another entry is chosen in a
		// visible combo.
		if (dialog._cmbFSub.isVisible() && dialog._cmbFSub.getSelectedIndex() != 0)
			fSub = (String)dialog._cmbFSub.getSelectedItem();
		boolean runAsDefault = dialog._cbRunAsDefault.isSelected();
		if (dialog._dssStorage.isLocalFile() || dialog._dssStorage.showNetworkInfo())
		{
			// The check ignores case: "Data.DSS" lowercases to "data.dss" and passes, while an
			// empty path or "data.txt" is rejected.
			String strDSSFPart = dssFPart.toLowerCase();
			if (strDSSFPart.isEmpty())
			{
				JOptionPane.showMessageDialog(dialog, "File not selected");
				return;
			}
			boolean noDss = !strDSSFPart.endsWith(".dss");
			if (noDss)
			{
				JOptionPane.showMessageDialog(dialog, "Invalid file name");
				return;
			}
		}
		String timeValidationMsg = ExtractTimeProvider.getCompareChronologicalOrderMessage(startTime, endTime);
		if (timeValidationMsg != null)
		{
			JOptionPane.showMessageDialog(dialog, timeValidationMsg);
			return;
		}
		Map<Integer, String> attributeMap = new HashMap();
		if (dialog._dssFPart.isVisible())
			attributeMap = dialog._dssFPart.getStorageMap();
		// When _isNewGroup is true a group is added through the parent; otherwise _eg is edited
		// in place.
		if (dialog._isNewGroup)
		{
			String storageOffice = null;
			// Port stays 0 and office stays null unless an editable office field or the visible
			// DCSS host and port fields supply them.
			int port = 0;
			if (dialog._dssOffice.isVisible() && dialog._dssOffice.isEditable())
				storageOffice = dialog._dssOffice.getText();
			else
			if (dialog._panelDCSS.isVisible())
			{
				if (dialog._dssDCSSHost.isVisible())
					storageOffice = dialog._dssDCSSHost.getText();
				if (dialog._dssDCSSPort.isVisible())
					port = dialog._dssDCSSPort.getValue();
			}
			// A false return means the name is taken; the dialog stays open so the user can pick
			// another name.
			if (!dialog._parent.addNewGroup(name, srcSet, destSet, dssFPart, storageOffice, port, runAsDefault, startTime, endTime, fSub, attributeMap, paramMap))
			{
				JOptionPane.showMessageDialog(dialog, "Group already exists");
				return;
			}
		} else
		{
			dialog._eg.setStorageMap(dialog._pname, attributeMap);
			DataExchangeConfiguration config = dialog._eg.getConfiguration();
			dialog._eg.setModified(true);
			TimeWindow dtwindow = config.getTimeWindow();
			// Creates the time window when the configuration has none, so the start and end always
			// have a target.
			if (dtwindow == null)
				dtwindow = config.newTimeWindow();
			dtwindow.setStart(startTime);
			dtwindow.setEnd(endTime);
			dialog._eg.setFSub(fSub);
			dialog._eg.setRunAsDefault(runAsDefault);
			dialog._eg.setDssFilePath(dssFPart);
			dialog._parent.setModified(true);
		}
		dialog.dispose();
	}

	final ExtractGroupDlg dialog;
}
