/*
 * Reacts to a new storage choice by refreshing the F-part options and showing the matching card.
 * It drops combo types the storage no longer supports and adds the supported ones. It then toggles
 * the network controls and hands the dialog's fields, plus the current server's host and port, to
 * the storage so it can fill them. Ends with pack to resize the dialog.
 */
package hec2.rts.editors.extract;

import hec.lang.AppHomeLookup;
import hec.serversuite.CwmsConnection;
import hec.serversuite.data.ServerEntry;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ExtractGroupDlg$6
	implements ActionListener
{

	ExtractGroupDlg$6(ExtractGroupDlg dlg)
	{
		super();
		dialog = dlg;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog._dssStorage.getSelectedItem();
		if (dialog._dssStorage.isEnabled())
			dialog._dssFPart.fillDSSStorageOptions();
		((CardLayout)dialog._dssFPart.getLayout()).show(dialog._dssFPart, dialog._dssStorage.getStoragePanel());
		// Storage types with no _typeMap entry are skipped, so only mapped types can reach the
		// combo.
		List typeList = dialog._dssStorage.getTypeList();
		List requiredTypes = new ArrayList();
		for (Iterator iterator = typeList.iterator(); iterator.hasNext();)
		{
			String type = (String)iterator.next();
			String shortType = (String)dialog._typeMap.get(type);
			if (shortType != null)
				requiredTypes.add(shortType);
		}

		// Collect the combo entries that are no longer supported by the selected storage
		List toDel = new ArrayList();
		// Removal waits for a second loop so items are not removed while the index walks the
		// combo. For example, with supported [A] and items A and B, only B is collected.
		for (int i = 0; i < dialog._cmbType.getItemCount(); i++)
		{
			String item = (String)dialog._cmbType.getItemAt(i);
			boolean found = false;
			String type;
			for (Iterator iterator1 = requiredTypes.iterator(); iterator1.hasNext();)
			{
				type = (String)iterator1.next();
				if (type.equals(item))
				{
					found = true;
					break;
				}
			}

			if (!found)
				toDel.add(item);
		}

		String item;
		for (Iterator iterator2 = toDel.iterator(); iterator2.hasNext(); dialog._cmbType.removeItem(item))
			item = (String)iterator2.next();

		String type;
		for (Iterator iterator3 = requiredTypes.iterator(); iterator3.hasNext(); dialog._cmbType.addItemExclusive(type))
			type = (String)iterator3.next();

		boolean showNetworkInfo = dialog._dssStorage.showNetworkInfo();
		dialog._dssDCSSVersion.setVisible(showNetworkInfo);
		dialog._panelDCSS.setVisible(showNetworkInfo);
		String storageOffice = dialog._parent.getOracleName();
		// cwmsHome is "$", then the app home variable, then "/", the same prefix the file field
		// writes for app-relative paths.
		String cwmsHome = (new StringBuilder()).append("$").append(AppHomeLookup.getAppHomeVariable()).append("/").toString();
		String host = null;
		Integer port = null;
		// Host and port stay null when there is no server, and port also stays null when the
		// server reports none.
		ServerEntry server = CwmsConnection.getServer();
		if (server != null)
		{
			host = server.getHost();
			if (server.getPort() != null)
				port = server.getPort();
		}
		dialog._dssStorage.setStorageField(dialog._selectedSet, dialog._txtDSSFilePartname, dialog._dssFileField, dialog._dssOffice, dialog._dssDCSSHost, dialog._dssDCSSPort, dialog._dssFPart, dialog._cmbDSSDataStartDate, cwmsHome, storageOffice, host, port);
		dialog.pack();
	}

	final ExtractGroupDlg dialog;
}
