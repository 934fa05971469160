package hec2.rts.editors.extract;

import hec.dataexchange.services.factories.IBrowserFactory;
import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;
import hec.dssgui.DataReference;

import java.awt.Component;

import javax.swing.JTable;

/**
 * This class is the DSS specific implementation of {@link hec.dataexchange.services.ui.DataExchangeMappedDataEditor}
 */
public class DSSMappedDataEditor implements DataExchangeMappedDataEditor
{
	/**
	 * Set by the chooser field when a browser opens, and used by close().
	 */
	IBrowserFactory browserFactory = null;
	String fileName = null;
	String pathname = null;
	DSSFileChooserField fileChooserField = null;
	String mapping = "";
	String title = "";
	private BrowseReceiver recipient;
	
	/** 
	 * Stores the mapping name
	 * 
	 * @param mapping
	 */
	public void setMapping(String mapping)
	{
		this.mapping = mapping;
	}
	
	/**
	 * The recipient must not be null. Its file name holds only until the next edit overwrites
	 * fileName.
	 */
	public void setRecipient(BrowseReceiver recipient)
	{
		fileName = recipient.getFileName();
		this.recipient = recipient;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	/**
	 * Get the component from the cell table.
	 * The value is either a DataReference or the file name and the pathname
	 * separated by the character 1.
	 * 
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param row
	 * @param column
	 * @return the file chooser field
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		if (value instanceof DataReference)
		{
			pathname = ((DataReference)value).getPathname();
			fileName = ((DataReference)value).getFilename();
		}
		else		
		{
			// A string without the separator makes the file name substring throw
			// StringIndexOutOfBoundsException. "a.dss" + (char)1 + "/A/B/C//1HOUR/F/" gives file
			// "a.dss" and the pathname after the separator.
			String pathnameTmp = (String) value;
			
			// separate pathname.
			pathname = pathnameTmp.substring(pathnameTmp.lastIndexOf((char) (1)) + 1);
			fileName = pathnameTmp.substring(0, pathnameTmp.lastIndexOf((char) (1)));
		}
		
		// One chooser field is kept per editor and re-pointed at the new cell on later edits.
		if (fileChooserField == null )
		{
			fileChooserField = new DSSFileChooserField(this, pathname, table, row, column);
		}
		else
		{
			fileChooserField.init(pathname, table, row, column);
		}
	
		return fileChooserField;
	}
	
	/**
	 * Close any browser opened by the browser factory
	 */
	public void close()
	{
		if (browserFactory != null)
		{
			browserFactory.closeBrowser();
		}
	}
	
	/**
	 * Gives the chooser field access to the private recipient
	 * @param ref DSSMappedDataEditor 
	 * @return the recipient of the editor
	 */
	static BrowseReceiver getRecipient(DSSMappedDataEditor ref)
	{
		return ref.recipient;
	}
}
