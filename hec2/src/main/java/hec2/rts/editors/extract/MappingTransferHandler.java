/*
 * The listing's selected rows are packed by createTransferable into a two-item list, XML strings
 * then ensemble flags, and held by a MappingTransferable. importData (a drop) and transferData
 * (the button) both find the target group with getGroup and hand the lists to addTo. addTo turns
 * each string into a mapping or a record, marks the group modified and refreshes the group table.
 * Both setTarget calls must run first, because canImport and getGroup compare against and read the
 * stored tables.
 */
package hec2.rts.editors.extract;

import com.rma.util.XMLUtilities;

import hec.dataexchange.services.data.DataExchangeObjects;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import hec2.rts.editors.modellinking.ModelDataLocationUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;

import org.jdom.Document;

/**
 * Moves records of the master listing into a group: dragged from the listing table onto a group
 * row of the group table, or added to the selected group by the Add To Group button. Each record
 * travels as the XML of its mapped data, with its ensemble flag.
 */
public class MappingTransferHandler extends TransferHandler
{
	private final boolean _bEdit;
	/**
	 * Built once per handler. MappingTransferable matches flavors by identity, so only
	 * transferables made by this same handler accept it, even against an equal flavor from another
	 * handler.
	 */
	private final DataFlavor _flavor = new DataFlavor(List.class, "Mapped data");
	/** The listing the records come from. */
	private JTable _source;
	/** The table of groups the records go to. */
	private JTable _groupTable;

	/**
	 * @param bEdit true in the group editor, where groups take records; the run dialog's groups
	 *        take none
	 */
	public MappingTransferHandler(boolean bEdit)
	{
		_bEdit = bEdit;
	}

	static DataFlavor getFlavor(MappingTransferHandler handler)
	{
		return handler._flavor;
	}

	public void setTarget(JTable source)
	{
		_source = source;
	}

	/**
	 * With bGroups false this does the same as the one-argument setTarget.
	 */
	public void setTarget(JTable groupTable, boolean bGroups)
	{
		if (bGroups)
		{
			_groupTable = groupTable;
		}
		else
		{
			_source = groupTable;
		}
	}

	@Override
	public int getSourceActions(JComponent c)
	{
		// COPY only, so a drag never removes records from the listing.
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c)
	{
		// A null transferable cancels the drag, so drags start only from the listing and only over
		// a MasterListingTableModel.
		if (c != _source || !(_source.getModel() instanceof MasterListingTableModel))
		{
			return null;
		}
		MasterListingTableModel model = (MasterListingTableModel) _source.getModel();
		List<String> xml = new ArrayList<>();
		List<Boolean> ensembles = new ArrayList<>();
		for (int row : _source.getSelectedRows())
		{
			// The listing may be sorted or filtered, so view rows are turned into model rows
			// before reading.
			int modelRow = _source.convertRowIndexToModel(row);
			MappedData data = model.getValuesAt(modelRow);
			try
			{
				// Rows with null data are skipped, and a row whose XML fails is logged and
				// skipped.
				if (data != null)
				{
					xml.add(data.toXmlString());
					ensembles.add(model.isEnsemble(modelRow));
				}
			}
			catch (Exception e)
			{
				Logger.getLogger(getClass().getName()).log(Level.WARNING, "Cannot transfer row " + modelRow, e);
			}
		}
		// importData reads these by position: index 0 is the XML strings, index 1 the ensemble
		// flags.
		List<Object> transfer = new ArrayList<>();
		transfer.add(xml);
		transfer.add(ensembles);
		return new MappingTransferable(this, transfer, xml);
	}

	@Override
	public boolean canImport(TransferSupport support)
	{
		// Accepts only in the group editor, only onto the group table, and only this handler's
		// flavor.
		return _bEdit && support.getComponent() == _groupTable && support.isDataFlavorSupported(_flavor);
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean importData(TransferSupport support)
	{
		if (!canImport(support))
		{
			return false;
		}
		try
		{
			List<Object> transfer = (List<Object>) support.getTransferable().getTransferData(_flavor);
			// A drop targets the row under the cursor, otherwise the selected row; -1 or an
			// out-of-range row makes getGroup return null and the import fails.
			int row = support.isDrop() ? ((JTable.DropLocation) support.getDropLocation()).getRow() : _groupTable.getSelectedRow();
			NodeExchangeConfigurationData group = getGroup(row);
			if (group == null)
			{
				return false;
			}
			addTo(group, (List<String>) transfer.get(0), (List<Boolean>) transfer.get(1));
			_groupTable.setRowSelectionInterval(row, row);
			return true;
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Drop failed", e);
			return false;
		}
	}

	/** Adds the records to the group selected in the group table. */
	public void transferData(List<String> xml, List<Boolean> ensembles, boolean bExtract)
	{
		if (_groupTable == null)
		{
			return;
		}
		int row = _groupTable.getSelectedRow();
		NodeExchangeConfigurationData group = getGroup(row);
		if (group != null)
		{
			addTo(group, xml, ensembles);
			// Clearing first makes the reselection of the same row fire a selection change.
			_groupTable.clearSelection();
			_groupTable.setRowSelectionInterval(row, row);
		}
	}

	private NodeExchangeConfigurationData getGroup(int viewRow)
	{
		if (_groupTable == null || viewRow < 0 || viewRow >= _groupTable.getRowCount())
		{
			return null;
		}
		// Columns are scanned in view order and the first cell holding a group wins, so column
		// position does not matter.
		for (int col = 0; col < _groupTable.getColumnCount(); col++)
		{
			Object o = _groupTable.getValueAt(viewRow, col);
			if (o instanceof NodeExchangeConfigurationData)
			{
				return (NodeExchangeConfigurationData) o;
			}
		}
		return null;
	}

	/**
	 * Model plug-in records become mappings of the exchange set from an empty source record of
	 * the group's source store; other records become ad hoc rows.
	 */
	private void addTo(NodeExchangeConfigurationData group, List<String> xml, List<Boolean> ensembles)
	{
		for (int i = 0; i < xml.size(); i++)
		{
			// A missing or null flag counts as false; with 3 strings and 2 flags, the third record
			// is not an ensemble.
			boolean ensemble = i < ensembles.size() && Boolean.TRUE.equals(ensembles.get(i));
			Document doc = XMLUtilities.loadDocument(xml.get(i));
			// The root is detached from the parsed document before wrapping.
			Object o = doc == null ? null : DataExchangeObjects.wrap((org.jdom.Element) doc.getRootElement().detach());
			if (o instanceof ModelPluginMappedData)
			{
				MappedData dest = (MappedData) o;
				ModelDataLocationUtil.setEnsemble(dest, ensemble);
				Mapping mapping = group.getExchangeSet().getMappingSet().newMapping();
				try
				{
					List<String> types = DataExchangeObjects.mappedDataTypes(mapping.getElementName());
					// A database group's source is a cwms-timeseries record; otherwise it is the
					// first data type the mapping element allows.
					MappedData src = (MappedData) DataExchangeObjects.create(group.isOracle() ? "cwms-timeseries" : types.get(0));
					src.setDataId("");
					DataStoreRef ref = group.getSourceDataStoreRef();
					// A group with no source store reference gets a null store id.
					src.setDataStoreId(ref == null ? null : ref.getId());
					mapping.setMappedDataA(src);
					mapping.setMappedDataB(dest);
				}
				catch (DataExchangeXmlException e)
				{
					Logger.getLogger(getClass().getName()).log(Level.WARNING, "Cannot add " + dest.getDataId(), e);
				}
			}
			else if (o instanceof MappedData)
			{
				// Ensemble records pass an empty string and the others pass null.
				group.addRecord(((MappedData) o).getDataId(), ensemble ? "" : null);
			}
		}
		// This runs even when nothing was added, for example with an empty list.
		group.setModified(true);
		if (_groupTable.getModel() instanceof AbstractTableModel)
		{
			((AbstractTableModel) _groupTable.getModel()).fireTableDataChanged();
		}
	}

	static class MappingTransferable
		implements Transferable
	{
		final List dataList;
		final List fallbackData;
		final MappingTransferHandler handler;

		MappingTransferable(MappingTransferHandler handler, List dataList, List fallbackData)
		{
			this.handler = handler;
			this.dataList = dataList;
			this.fallbackData = fallbackData;
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
		{
			// Any flavor other than this handler's own instance gets the XML strings alone.
			if (flavor == MappingTransferHandler.getFlavor(this.handler))
				return this.dataList;
			return this.fallbackData;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[] { MappingTransferHandler.getFlavor(this.handler) };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			return (flavor == MappingTransferHandler.getFlavor(this.handler));
		}
	}
}
