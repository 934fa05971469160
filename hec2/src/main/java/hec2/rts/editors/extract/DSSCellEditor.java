package hec2.rts.editors.extract;

import com.rma.model.Project;

import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;
import hec.heclib.dss.DSSPathname;

import hec2.rts.editors.modellinking.dataexchange.table.IMappedDataTableModel;

import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import rma.swing.table.RmaCellEditor;
import rma.util.RMAIO;

/**
 * Cell editor that opens a DSS record chooser for tables whose model implements
 * IMappedDataTableModel. Other models get the plain editor.
 */
public class DSSCellEditor extends RmaCellEditor
{
	private DataExchangeMappedDataEditor mDataEditor;
	private Component mComponent = null;
	private String mMapping = null;
	private String mTitle = "";
	private BrowseReceiver mBrowseRecipient;
	
	/**
	 * Constructor.
	 * 
	 * @param component
	 *            the input validation component
	 * @param click
	 *            number of click reqd to trigger edit mode
	 */
	public DSSCellEditor(JTextField component, int click)
	{
		super(component);
		setClickCountToStart(click);
	}

	/**
	 * Returns the current value for the cell editor.
	 * @return the current value for the cell editor.
	 */
	@Override
	public Object getCellEditorValue()
	{
		// Once a chooser component exists, its text is the value. A component that is not a text
		// component yields null.
		Object ret = null;
		if(mComponent != null)
		{
			if(mComponent instanceof JTextComponent)
			{
				ret = ((JTextComponent) mComponent).getText();
			}
		}
		else
		{
			ret = super.getCellEditorValue();
		}
		return ret;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}
	
	/**
	 * Sets the mapping passed on to the data editor
	 * @param mapping
	 */
	public void setMapping(String mapping)
	{
		mMapping = mapping;
	}
	
	/**
	 * Sets the browse receiver passed on to the data editor
	 * @param recipient
	 */
	public void setRecipient(BrowseReceiver recipient)
	{
		mBrowseRecipient = recipient;
	}
	
	/**
	 * Returns a DSS record editor component for the cell. Empty pathnames in the
	 * source (1) and destination (6) record columns are filled from the model.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	 {
		 TableModel model = table.getModel();
		 if (!(model instanceof IMappedDataTableModel))
		 {
			 return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		 }
		 // Lookups use model order, so the view row is converted first.
		 int modelRow = table.convertRowIndexToModel(row);
		 if (model instanceof GroupListingTableModel)
		 {
			 GroupListingTableModel unitsModel = (GroupListingTableModel)model;
			 if (column == 1)
			 {
				 if (value instanceof String)
				 {
					 DSSPathname pathname = new DSSPathname((String)value);
					 // A pathname with all six parts empty counts as unset, and the record is
					 // taken from the model instead. Column 1 then needs setRecipient to have been
					 // called, as convertRecord is invoked on it.
					 if (pathname.aPart().isEmpty() && pathname.bPart().isEmpty() && pathname.cPart().isEmpty() &&
							 pathname.dPart().isEmpty() && pathname.ePart().isEmpty() && pathname.fPart().isEmpty())
					 {
						 String pathnameTemp = unitsModel.getSourceRecord(modelRow);
						 value = mBrowseRecipient.convertRecord(pathnameTemp);
					 }
				 }
				 else
				 {
					 // Null or non-string values, such as a DataReference, are also replaced by
					 // the row's source record.
					 String pathnameTemp = unitsModel.getSourceRecord(modelRow);
					 value = mBrowseRecipient.convertRecord(pathnameTemp);
				 }
			 }
			 else if (column == 6)
			 {
				 if (value instanceof String)
				 {
					 DSSPathname pathname = new DSSPathname((String)value);
					 if (pathname.aPart().isEmpty() && pathname.bPart().isEmpty() && pathname.cPart().isEmpty() &&
							 pathname.dPart().isEmpty() && pathname.ePart().isEmpty() && pathname.fPart().isEmpty())
						value = unitsModel.getDestinationRecord(modelRow);
				 }
				 else
					value = unitsModel.getDestinationRecord(modelRow);
			 }
		 }
		 
		 IMappedDataTableModel tableModel = (IMappedDataTableModel)model;
		 String fileName = "";
		 if (mBrowseRecipient != null)
		 {
			 fileName = mBrowseRecipient.getFileName();
			 // A relative file name is resolved against the project directory with a backslash
			 // separator.
			 if (!RMAIO.isFullPath(fileName))
				 fileName = Project.getCurrentProject().getProjectDirectory() + "\\" + fileName;
		 }
		 else
		 {
			 // browseRecipient may not always be set.
			 fileName = tableModel.getSourceName(modelRow);
			 // The row's source name is tried as given, then under the project directory. If
			 // neither is an existing file, the name becomes empty.
			 File f = new File(fileName);
			 if (!f.exists() || !f.isFile())
			 {
				 String path = Project.getCurrentProject().getProjectDirectory();
				 fileName = path + "\\" + fileName;
				 f = new File(fileName);
				 if (!f.exists() || !f.isFile())
				 {
					 fileName = "";
				 }
			 }
		 }
		 
		 // A new data editor is made on every edit, so its chooser field and browser factory are
		 // not shared between edits.
		 DSSMappedDataEditor editor = new DSSMappedDataEditor();
		 editor.setMapping(mMapping);
		 if (mBrowseRecipient != null)
			 editor.setRecipient(mBrowseRecipient);
		 editor.setTitle(mTitle);
		 // File name and pathname travel as one string joined by the character 1. The editor
		 // splits at the last one, so the pathname must not contain it. The value must not be null
		 // here.
		 mComponent = editor.getTableCellEditorComponent(table, fileName + (char)1 + value.toString(), isSelected, row, column);
		 
		 return mComponent;
	 }

}
