/*
 * Shows and edits the DSS grid pathnames and the DSPM configuration file of a snow melt
 * alternative in a Swing panel. fillPanel loads one table row per entry of
 * SnowMeltOptions.PATH_NAMES into GridDssTableModel. The user can edit path parts in the table or
 * use "Pick Pathnames", which copies the rows into a shared TSDataSet, opens a TSDataSetDialog and
 * writes the picked records back into the matching rows. savePanel copies the rows and the config
 * file text back into the alternative's SnowMeltOptions. fillPanel must run before the picker or
 * savePanel do anything, because both return early while _mfpAlt is null.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.client.ClientApp;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.RmiFileChooserField;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.SnowMeltOptions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.text.PathnameDocument;
import rma.util.RMAIO;

public class SnowGridPanel extends DefaultJPanel
{
	private RmaJTable _gridAssignmentTable;
	private MfpAlternative _mfpAlt;
	/**
	 * Reused on each pick. Its records are cleared and rebuilt from the table before the dialog
	 * opens, and applyPickedPathnames reads them back.
	 */
	private TSDataSet _tsDataSet;
	private hec.server.TSDataSetDialog _tsDataSetDialog;
	private GridDssTableModel _tableModel;
	private RmiFileChooserField _dspmConfigFileFld;

	public SnowGridPanel()
	{
		buildControls();
	}
	
	protected void buildControls()
	{
		setLayout(new GridBagLayout());
		
		_gridAssignmentTable = new RmaJTable(this, new String[]{"Grid","A Part","B Part","C Part","F Part"})
		{
			@Override
			 public Dimension getPreferredScrollableViewportSize() 
			{
				Dimension viewportSize = super.getPreferredScrollableViewportSize();
				// Caps the scroll viewport at six rows, whatever the default height is.
				viewportSize.height = getRowHeight() * 6;
				return viewportSize;
			}
		};
		_gridAssignmentTable.setAddRemoveEnabled(false);
		// The Grid column holds the row's type key, which applyPickedPathnames and savePanel match
		// on, so it stays read-only here and in isCellEditable.
		_gridAssignmentTable.setColumnEnabled(false, 0);
		_tableModel = new GridDssTableModel();
		_gridAssignmentTable.setModel(_tableModel);
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_gridAssignmentTable.getScrollPane(), gbc);
		
		JButton selectDssButton = new JButton("Pick Pathnames");
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
		add(selectDssButton, gbc);
		
		JLabel configFileLbl = new JLabel("DSPM Configuration File:");
		configFileLbl.setToolTipText("<html>Configuration File used by DSPM<br>during the Data Acquisition Process</html>");
		configFileLbl.setDisplayedMnemonic(KeyEvent.VK_D);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
		add(configFileLbl, gbc);
		
		// setText keeps empty and "$" text as given. A full path becomes relative to the workspace
		// when that changes it, otherwise relative to the server property named by the variable
		// and prefixed with "$" and that name. The document is then told to accept '$' so such
		// text can be typed.
		_dspmConfigFileFld = new RmiFileChooserField()
		{
			//overriding just to be able to handle the "$" variable
			@Override
			public void setText(String text)
			{
				if( text.length() == 0 )
				{
					super.setText(text);
				}
				else if (text.indexOf('$') > -1)
				{
					super.setText(text);
				}
				else if( RMAIO.isFullPath(text) )
				{
					
					String relativePath = RMAIO.getRelativePath( ClientApp.Workspace().getWorkspacePath(), text );
					
					// If the path lies outside the workspace, getRelativePath returns it
					// unchanged, so the second base is tried.
					if( ! text.equals( relativePath ) )
					{
						super.setText( relativePath );
						return;
					}
					
					String var = hec.lang.d.getAppHomeVariable();
					relativePath = RMAIO.getRelativePath( ClientApp.Workspace().getServerProperty(var), text );
					
					if( ! text.equals(relativePath ) )
					{
						super.setText( "$" + var + "/" + relativePath );
					}
					else
					{
						super.setText( relativePath );
					}
				}
				else
				{
					super.setText(text);
				}
			}
			
			@Override
			public String getPath()
			{
				String path = super.getPath();
				
				// Text holding a "$" variable is resolved through parsePathName before callers get
				// it, while getText still returns the variable form.
				if (path.indexOf("$") > -1)
				{
					path = ClientApp.app().parsePathName(path);
				}
				
				return path;	
			}
			
		};
		
		((PathnameDocument)_dspmConfigFileFld.getDocument()).addAllowableChar('$', 0);
		configFileLbl.setLabelFor(_dspmConfigFileFld);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5);
		add(_dspmConfigFileFld, gbc);
		
		selectDssButton.addActionListener(new PathChooserButtonListener(this));
	}
	
	public void fillPanel(MfpAlternative mfpAlt)
	{
		_mfpAlt = mfpAlt;
		// When mfpAlt is null the method returns right after this, and the config field keeps its
		// old text.
		_gridAssignmentTable.deleteCells();
		if (_mfpAlt == null)
		{
			return;
		}
		SnowMeltOptions grids = _mfpAlt.getSnowMeltOptions();
		DSSIdentifier curIdentifier;
		String curPath;
		if (grids != null)
		{
			for(int i=0;i<SnowMeltOptions.PATH_NAMES.length;i++)
			{
				curPath = SnowMeltOptions.PATH_NAMES[i];
				curIdentifier = grids.getDssIdentifier(curPath);
				// Types with no stored identifier still get a row with an empty path, so the table
				// always has one row per PATH_NAMES entry in that order.
				if (curIdentifier == null)
				{
					curIdentifier = new DSSIdentifier();
					curIdentifier.setType(curPath);
				}
				_tableModel.addIdentifier(curIdentifier);
			}
			String file = grids.getDspmConfigFile();
			if (file != null)
			{
				_dspmConfigFileFld.setText(file);
			}
			else
			{
				_dspmConfigFileFld.setText("");
			}
		}
		else
		{
			for(int i=0;i<SnowMeltOptions.PATH_NAMES.length;i++)
			{
				curPath = SnowMeltOptions.PATH_NAMES[i];
				curIdentifier = new DSSIdentifier();
				curIdentifier.setType(curPath);
				_tableModel.addIdentifier(curIdentifier);
			}
			_dspmConfigFileFld.setText("");
		}
	}
	
	protected void pathChooserButtonAction()
	{
		if (_mfpAlt == null)
		{
			return;
		}
		if( _tsDataSet == null )
		{
			_tsDataSet = new TSDataSet();
		}

		_tsDataSet.clearTSRecordList();

		try
		{
			// If this call throws, the error is printed and the dialog is not opened.
			com.rma.io.k.getDssFileManager();
		}
		catch( Exception hid )
		{
			System.out.println( "Error getting DSS File Manager (MfpFrame.jButton_dssPathname_Action)  " + hid );
			hid.printStackTrace();
			return;
		}
		
		String[] partNames = new String[SnowMeltOptions.PATH_NAMES.length];
		System.arraycopy(SnowMeltOptions.PATH_NAMES, 0, partNames, 0, partNames.length);

		_mfpAlt.getSnowMeltOptions();
		
		TSRecord aRec;
		
		DSSIdentifier dssIdent;
		for(int i=0;i<_tableModel.getRowCount();i++)
		{
			dssIdent = _tableModel.getDSSIdentifierAt(i);
			// Records are keyed by alternative name and row type, so an existing record is reused
			// rather than duplicated.
			aRec = _tsDataSet.getTSRecord(_mfpAlt.getName(), dssIdent.getType());
			if (aRec == null)
			{
				aRec = _tsDataSet.createTSRecord( _mfpAlt.getName(), dssIdent.getType() );
			}
			aRec.setDSSPathname(dssIdent.getDSSPath());
			aRec.setDSSFilename(dssIdent.getFileName());
		}
		
		hec.server.TSDataSetDialog dlg = new hec.server.TSDataSetDialog()
		{
			@Override
			public void setVisible(boolean b)
			{
				super.setVisible(b);
				// The picks are applied only when the dialog is hidden with its ok flag set, so
				// cancelling leaves the table unchanged.
				if (b == false)
				{
					if (this.ok)
					{
						applyPickedPathnames(this);
					}
				}
			}
		};
		dlg.setLocationRelativeTo(this);
		dlg.setTSDataSet(_tsDataSet);
		dlg.setVisible(true);
	}
	
	void applyPickedPathnames(hec.server.TSDataSetDialog dlg)
	{
		Vector pickedRecs = _tsDataSet.getTSRecords();
		TSRecord curRec;
		String curPart;
		int num = pickedRecs.size();
		_mfpAlt.getSnowMeltOptions();
		DSSPathname dssPath = new DSSPathname();
		
		for (int i=0;i<num;i++)
		{
			curRec = (TSRecord)pickedRecs.elementAt(i);
			// A record's parameter name is compared with each row's Grid value. Records without
			// one are skipped, and every row whose type matches receives a new identifier.
			curPart = curRec.getParamName();
			if( curPart == null )
			{
				continue;
			}
			
			for (int j=0;j<_gridAssignmentTable.getRowCount();j++)
			{
				if (curPart.equals(_gridAssignmentTable.getValueAt(j, 0)))
				{
					// keep only the parts shown in the table; D and E parts are cleared
					dssPath.setPathname(curRec.getDSSPathname());
					dssPath.setDPart("");
					dssPath.setEPart("");
					// A new identifier replaces the row object instead of changing the old one in
					// place.
					DSSIdentifier dssIdent = new DSSIdentifier(curRec.getDSSFilename(), dssPath.getPathname());
					dssIdent.setType(curPart);
					_tableModel.setDSSIdentifierAt(j, dssIdent);
				}
			}
		}
	}
	
	/**
	 * Always returns true. Each row's identifier is stored under its own type. The config file is
	 * saved from getText, so any "$" variable is kept unresolved.
	 */
	public boolean savePanel() 
	{
		if (_mfpAlt == null)
		{
			return true;
		}
			
		SnowMeltOptions grids = _mfpAlt.getSnowMeltOptions();
		DSSIdentifier curIdentifier;
		for (int i=0;i<_gridAssignmentTable.getRowCount();i++)
		{
			curIdentifier = _tableModel.getDSSIdentifierAt(i);
			grids.setDssIdentifier(curIdentifier.getType(), curIdentifier);
		}
		
		grids.setDspmConfigFile(_dspmConfigFileFld.getText());
		_mfpAlt.setModified(true);
		return true;
	}

	class GridDssTableModel extends AbstractRmaTableModel
	{
		List _data = new ArrayList();
		/**
		 * Scratch parser shared by getValueAt and setValueAt. Each call overwrites its state
		 * before reading it.
		 */
		DSSPathname _dssPathname = new DSSPathname();

		GridDssTableModel()
		{
			m_columnNames = new String[]{"Grid","A Part","B Part","C Part","F Part"};
		}
		
		public void setDSSIdentifierAt(int index, DSSIdentifier dssIdent)
		{
			// Out-of-range indexes are ignored silently, with no event fired.
			if (index >= _data.size() || index < 0)
			{
				return;
			}
			_data.set(index, dssIdent);
			fireTableRowsUpdated(index, index);
		}
		
		void addIdentifier(DSSIdentifier dssIdent)
		{
			if (dssIdent == null)
			{
				return;
			}
			_data.add(dssIdent);
			// The new row is always last, so with three identifiers the insert event is fired for
			// index 2.
			int end = _data.size() - 1;
			fireTableRowsInserted(end, end);
		}
		
		@Override
		public int getRowCount() 
		{
			return _data.size();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			// Column 0 returns the type even when the path is null. Part columns of a row with no
			// path show an empty string.
			if (row >= _data.size() || col >= this.m_columnNames.length)
			{
				return null;
			}
			DSSIdentifier dssIdent = (DSSIdentifier)_data.get(row);
			if (col == 0)
			{
				return dssIdent.getType();
			}
			String dssPath = dssIdent.getDSSPath();
			if (dssPath == null)
			{
				return "";
			}
			_dssPathname.setPathname(dssPath);
			switch (col)
			{
				case 0:
					return dssIdent.getType();
				case 1:
					return _dssPathname.getAPart();
				case 2:
					return _dssPathname.getBPart();
				case 3:
					return _dssPathname.getCPart();
				case 4:
					return _dssPathname.getFPart();
			}
			return null;
		}

		public DSSIdentifier getDSSIdentifierAt(int row)
		{
			if (row >= _data.size() || row < 0)
			{
				return null;
			}
			DSSIdentifier dssIdent = (DSSIdentifier)_data.get(row);
			return dssIdent;
		}
		
		public void clearAll()
		{
			_data.clear();
			fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column != 0;
		}

		@Override
		public void setValueAt(java.lang.Object value, int row, int col)
		{
			// The type column can never be changed through the table.
			if (col == 0)
			{
				return;
			}
			if (row < 0 || row >= _data.size())
			{
				return;
			}
			DSSIdentifier dssIdent = (DSSIdentifier)_data.get(row);
			// A null path is parsed as an empty pathname, so the first edit builds a path holding
			// only the edited part.
			String path = dssIdent.getDSSPath();
			if (path == null)
			{
				_dssPathname.setPathname("");
			}
			else
			{
				_dssPathname.setPathname(path);
			}

			String val = value.toString();
			// Only the edited part changes. For example, editing the B Part of a row parses its
			// path, replaces B, rebuilds the full pathname and stores it back in the same
			// identifier object.
			switch (col)
			{
				case 0:
					break;
				case 1:
					_dssPathname.setAPart(val);
					break;
				case 2:
					_dssPathname.setBPart(val);
					break;
				case 3:
					_dssPathname.setCPart(val);
					break;
				case 4:
					_dssPathname.setFPart(val);
					break;
			}
			dssIdent.setDSSPath(_dssPathname.getPathname());
			fireTableCellUpdated(row, col);
		}

	}

}
