package hec2.rts.editors.extract;

import hec.dssgui.DataReference;
import hec.dssgui.IBrowseDSSParent;
import hec.util.AnimatedWaitGlassPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableCellEditor;

import rma.swing.RmaJDescriptionField;

/**
 * A text field that brings up a DSS Browser. This
 * is used as a cell editor to choose the DSS record
 * for example.
 *
 */
class DSSFileChooserField extends RmaJDescriptionField
							implements IBrowseDSSParent,
										WindowListener,
										AncestorListener
{	
	/**
	 * Cell this field was opened for. It is used when the table has no selected cell as a pathname
	 * comes back.
	 */
	int mRow;
	int mColumn;
	JTable mTable = null;

	final DSSMappedDataEditor editor;

	
	/**
	 * Create a new field passing in the component and value object
	 * 
	 * @param value object containing the field mValue
	 * 
	 * @param table the table which contains the cell being edited. This
	 * 			is used to register window listeners.
	 */
	DSSFileChooserField(DSSMappedDataEditor editor, Object value, JTable table, int row, int column)
	{
		// value must not be null.
		super(value.toString());
		this.editor = editor;
		mTable = table;
		
		// Need to see if table is hosted by a window
		Component c = table;
		// Walks up to the hosting window, if any, so that closing it closes the browser too.
		while (!(c instanceof Window) && c != null)
		{
			c = c.getParent();
		}
		if (c instanceof Window)
		{
			((Window)c).addWindowListener(this);
		}

		mRow = row;
		mColumn = column;
	}

	
	
	/**
	 * Re-points a reused field at a new cell. The window listener is added only if absent, so
	 * repeated edits don't pile up listeners.
	 */
	public void init(Object value, JTable table, int row, int column)
	{
		super.setText(value.toString());

		mTable = table;

		// Check whether this is already an ancestor listener of the table
		boolean bFound = false;
		AncestorListener listeners[] = table.getAncestorListeners();
		for(int i=0; i<listeners.length; i++)
		{
			if (this == listeners[i])
			{
				bFound = true;
				break;
			}
		}

		// Need to see if table is hosted by a window
		Component c = table;
		while (!(c instanceof Window) && c != null)
		{
			c = c.getParent();
		}
		if (c instanceof Window)
		{
			// Check for existing listeners to avoid duplicates
			bFound = false;
			WindowListener listeners2[] = ((Window)c).getWindowListeners();
			for(int i=0; i<listeners2.length; i++)
			{
				if (this == listeners2[i])
				{
					bFound = true;
					break;
				}
			}
			if (!bFound)
				((Window)c).addWindowListener(this);
		}

		mRow = row;
		mColumn = column;
	}

	/**
	 * Take the steps to display the file chooser dialog.
	 */
	@Override
	public void displayChooserDialog()
	{
		// Does nothing without a recipient, or when the recipient gives no browser factory.
		if (DSSMappedDataEditor.getRecipient(editor) != null)
		{
		    editor.browserFactory = DSSMappedDataEditor.getRecipient(editor).getBrowser();
		    if (editor.browserFactory == null)
		    	return;
		    
		    // Keys read by the browser factory when it opens. Listing panel entries are added last
		    // and overwrite these on equal keys.
		    Map<String, Object> userData = new HashMap<String, Object>();
	    
		    userData.put("datastore", DSSMappedDataEditor.getRecipient(editor).getDataStore());
		    userData.put("networked", DSSMappedDataEditor.getRecipient(editor).isNetwork());
		    userData.put("parent", DSSMappedDataEditor.getRecipient(editor));
		    userData.put("type", DSSMappedDataEditor.getRecipient(editor).getType());
		    Object titles = editor.browserFactory.getTitle(DSSMappedDataEditor.getRecipient(editor).getType());
		    userData.put("title", titles);
		    
		    Container c = editor.fileChooserField;
		    ExtractListingPanel listingPanel = null;
		    AnimatedWaitGlassPane waitGlassPane = new AnimatedWaitGlassPane();
		    Component originalGlassPane = null;
		    // component whose window gets the wait glass pane
		    Component windowComponent = this;
		    RootPaneContainer frame;
		    // Searches for an enclosing ExtractListingPanel, first from this field, then from the
		    // table. The panel supplies extra user data and the window for the wait pane.
		    do
		    {
		    	c = c.getParent();
	    		if (c instanceof ExtractListingPanel)
	    		{
	    			windowComponent = c;
	    			listingPanel = (ExtractListingPanel)c;
	    			break;
	    		}
		    } while (c != null);
		    if (listingPanel == null)
		    {
		    	c = mTable;
		    	do
		    	{
		    		c = c.getParent();
		    		if (c instanceof ExtractListingPanel)
		    		{
		    			windowComponent = c;
		    			listingPanel = (ExtractListingPanel)c;
		    			break;
		    		}
		    	} while (c != null);
		    }
		    if (listingPanel != null)
		    {
		    	userData.putAll(listingPanel.getUserData());
		    }
		    // Any window with a root pane (frame or dialog) gets the wait pane; others get none.
		    Window hostWindow = SwingUtilities.windowForComponent(windowComponent);
		    frame = (hostWindow instanceof RootPaneContainer) ? (RootPaneContainer)hostWindow : null;
			if (frame != null)
			{
				
				originalGlassPane = frame.getGlassPane();
				frame.setGlassPane(waitGlassPane);
			}
			
		   if (waitGlassPane != null)
		   {
			   waitGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			   waitGlassPane.setActive(true);
			   waitGlassPane.setVisible(true);
		   }
		   final Map<String, Object> map = userData;
		   final Component originalGlassPane1 = originalGlassPane;
		   // Opening is posted to the event queue so the wait pane can paint first. The frame's
		   // glass pane is restored even if opening fails, but only when one was replaced.
		   SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				try
				{
				    editor.browserFactory.openBrowser(map);
				    // Registered so that closing the browser ends the cell edit.
				    editor.browserFactory.addWindowListener(DSSFileChooserField.this);
				 }
				finally
				{
					if(waitGlassPane != null && originalGlassPane1 != null)
					{
				    	waitGlassPane.setCursor(Cursor.getDefaultCursor());
				    	waitGlassPane.setActive(false);
				    	waitGlassPane.setVisible(false);
				    	frame.setGlassPane(originalGlassPane1);
				    	// Bringing the browser to front is posted again so that it follows the
				    	// glass pane swap.
				    	SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
							    editor.browserFactory.toFront();
							}
				    	});
				    }
				}
			}
		    });
		}
	}
	
	public void addPathnames(Vector pathnames)
	{
		replacePathnames(pathnames);
	}
	
	/**
	 * Replace the current text with a pathname.
	 * @param fullPathnames
	 */
	@Override
	public void replacePathnames(Vector fullPathnames)
	{
		DataReference dataReference;
		String pathname;

		// Only the last reference in the vector is used. An empty vector throws.
		dataReference = (DataReference) fullPathnames.get(fullPathnames.size() - 1);
		pathname = dataReference.getPathname();
		
		if (mTable != null)
		{
			TableCellEditor cellEditor = mTable.getCellEditor();
			int row = mTable.getSelectedRow();
			int column = mTable.getSelectedColumn();
			
			if(cellEditor != null)
			{
				// Stopping first commits the editor's own text. The DataReference written after it
				// is the value that stays.
				cellEditor.stopCellEditing();
			}

			super.setText(pathname);
		
			// The selected cell takes precedence over the cell this field was opened for.
			if (row > -1 && column > -1)
			{
				row = mTable.convertRowIndexToModel(row);
				column = mTable.convertColumnIndexToModel(column);
				
				mTable.getModel().setValueAt(dataReference, row, column);
				mTable.repaint();
			}
			else
			{
				mTable.getModel().setValueAt(dataReference, mRow, mColumn);
				mTable.repaint();
					
			}
		}				
	}	
	
	/**
	 * Handle when the browser or the window containing the table is closing.
	 */
	@Override
	public void windowClosing(WindowEvent windowEvent)
	{
		// Closing the browser ends the cell edit. Closing any other watched window, such as the
		// table's, closes the browser.
		if (editor.browserFactory != null && editor.browserFactory.isBrowser(windowEvent.getSource()))
		{
			TableCellEditor cellEditor = mTable.getCellEditor();
		
			if (cellEditor != null)
			{
				cellEditor.stopCellEditing();
			}
		}
		else
		{
			editor.close();
		}
	}

	/**
	 * Handle when an ancestor was removed (e.g table deleted)
	 */
	@Override
	public void ancestorRemoved(AncestorEvent ancestorEvent)
	{
		// Removing the table ends the edit and closes any open browser.
		TableCellEditor cellEditor = mTable.getCellEditor();
	
		if (cellEditor != null)
		{
			cellEditor.stopCellEditing();
		}

		editor.close();
	}
	

	/**
	 * Implement remaining window and ancestor methods.
	 */
	@Override
	public void windowActivated(WindowEvent event)
	{
	}

	@Override
	public void windowClosed(WindowEvent event)
	{
	}

	@Override
	public void windowDeactivated(WindowEvent event)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent event)
	{
	}

	@Override
	public void windowIconified(WindowEvent event)
	{
	}

	@Override
	public void windowOpened(WindowEvent event)
	{
	}

	@Override
    public void ancestorAdded(AncestorEvent event)
	{
	}

	@Override
	public void ancestorMoved(AncestorEvent event)
	{
	}
}
