/*
 * Edits one Email held by an EmailNode, inside a panel that uses a CardLayout to switch between an
 * email form and a separate card shown when the email root node is selected. fillForm first writes
 * pending edits back through saveData, then loads the newly selected node's sender, subject, body,
 * attachments and recipients into the widgets and remembers the node in _emailNode. saveData later
 * copies the widgets back into that same Email. All recipients share one two-column table whose
 * first column, edited through a to/cc/bcc combo box, decides which list each address goes to.
 * saveData also runs whenever the panel leaves its ancestor hierarchy, so edits are kept when the
 * view changes.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.Email;
import hec.dataexchange.services.ui.NodeEditor;

import client.RTS;
import hec2.rts.editors.modellinking.dataexchange.table.EmailFromTableModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EtchedBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;

/**
 * Swing component for editing email nodes of the data exchange tree
 * 
 */
public class EmailNodeEditor extends JPanel implements NodeEditor 
{
  private JTextField fromTextField;
  private JTextField subjectTextField;
  /**
   * Recipients table: column 0 holds the kind ("to", "cc" or "bcc") and column 1 the address, one
   * address per row.
   */
  private RmaJTable _table;
  private EmailFromTableModel _tableModel;
  private Map<Object, Object> _contextMap;
  private LinkedList<Object> _selectedPath;
  private JEditorPane _bodyEditorPane;
  private JComboBox _comboBox;
  private JPanel _emailPanel = new JPanel();
  private JPanel _newEmailPanel = new JPanel();
  /**
   * One-column table of attachment paths, filled from the file chooser or from the Email in
   * fillForm.
   */
  private RmaJTable _attachmentsTable;
  private RmaTableModel _attachModel;
  /**
   * Node whose Email saveData writes into. It is null while the root card is showing or before any
   * email is loaded, and then saveData changes nothing.
   */
  private EmailNode _emailNode;
  /**
   * Taken from the context map under "dataexchange-configuration" on every fillForm call.
   */
  private DataExchangeConfiguration _configuration;
  
	/**
	 * Create the panel.
	 */
	public EmailNodeEditor() 
	{
	  // Captured so the anonymous button listener below can parent the file dialog to this panel;
	  // inside that listener, this would be the listener itself.
	  final EmailNodeEditor thisEditor = this;
	  
	  // Two cards, "email" and "newEmail". The first card added is the one shown until fillForm
	  // picks a card by node type.
	  setLayout(new CardLayout(0, 0));
	  
	    add(_emailPanel, "email");
	  	add(_newEmailPanel, "newEmail");
	  
	      // The top half holds the addressing/attachments split and the bottom half holds the
	      // message body.
	      JSplitPane headerBodySplitPane = new JSplitPane();
	      headerBodySplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
	      
	      GroupLayout groupLayout = new GroupLayout(_emailPanel);
	      groupLayout.setHorizontalGroup(
	      	groupLayout.createParallelGroup(Alignment.LEADING)
	      		.addComponent(headerBodySplitPane, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
	      );
	      groupLayout.setVerticalGroup(
	      	groupLayout.createParallelGroup(Alignment.LEADING)
	      		.addComponent(headerBodySplitPane, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
	      );
	      
	          // Uses the default horizontal split, with addressing on the left and attachments on
	          // the right.
	          JSplitPane addressingAttachmentsSplitPane = new JSplitPane();
	          headerBodySplitPane.setLeftComponent(addressingAttachmentsSplitPane);
	          
	              JPanel addressingPanel = new JPanel();
	              addressingAttachmentsSplitPane.setLeftComponent(addressingPanel);
	              
	              JLabel subjectLabel = new JLabel("Subject:");
	              JLabel fromLabel = new JLabel("From:");
	              JLabel label = new JLabel("To:");
	              
	              fromTextField = new JTextField();
	              fromTextField.setColumns(10);
	              
	              subjectTextField = new JTextField();
	              subjectTextField.setColumns(10);
	              
	              _table = new RmaJTable();
	              _table.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
	              _tableModel = new EmailFromTableModel();
	              // Seeds one blank "to" row so there is a line to type into before any email is
	              // loaded; fillForm clears it and rebuilds the rows.
	              Vector data = new Vector();
	              data.add("to");
	              data.add("");
	              _tableModel.addRow(data);
	              _table.setModel(_tableModel);
	              TableColumnModel tcm = _table.getColumnModel();

	              JMenuItem deleteMi = new JMenuItem("Delete Row(s)");
	              deleteMi.setActionCommand("deleterow");
	              // The menu items send their action commands ("deleterow", "appendrow") to the
	              // table, which acts as their listener and does the row work.
	              deleteMi.addActionListener(_table);

	              JMenuItem appendMi = new JMenuItem("Append Row");
	              appendMi.setActionCommand("appendrow");
	              appendMi.addActionListener(_table);
	              
	              JPopupMenu popup = new JPopupMenu();
	              popup.add(appendMi);
	              popup.add(deleteMi);
	              
	              _table.setPopupMenu(popup);
	              
	              // Column 0 only ever shows to, cc or bcc, so it is kept narrow (at most 50
	              // pixels) and cannot be resized.
	              TableColumn tc = tcm.getColumn(0);
	              tc.setResizable(false);
	              tc.setMaxWidth(50);

	              _comboBox = new JComboBox();
	              _comboBox.addItem("to");
	              _comboBox.addItem("cc");
	              _comboBox.addItem("bcc");
	              tc.setCellEditor(new ComboBoxEditor(_comboBox));
	         	  tc.setCellRenderer(new ComboBoxRenderer());

	         	  JScrollPane scrollPane = _table.getScrollPane();
	              // Both the scroll pane's header view and the table header are removed, so the
	              // table reads as plain address lines beside the "To:" label.
	              scrollPane.setColumnHeaderView(null);
	              _table.setTableHeader(null);
	              
	              JLabel lblTo = new JLabel("To:");
	              GroupLayout gl_addressingPanel = new GroupLayout(addressingPanel);
	              gl_addressingPanel.setHorizontalGroup(
	              	gl_addressingPanel.createParallelGroup(Alignment.LEADING)
	              		.addGroup(gl_addressingPanel.createSequentialGroup()
	              			.addContainerGap()
	              			.addGroup(gl_addressingPanel.createParallelGroup(Alignment.LEADING)
	              				.addComponent(fromLabel)
	              				.addComponent(subjectLabel)
	              				.addComponent(lblTo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
	              			.addPreferredGap(ComponentPlacement.RELATED)
	              			.addGroup(gl_addressingPanel.createParallelGroup(Alignment.LEADING)
	              				.addComponent(scrollPane, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
	              				.addComponent(fromTextField, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
	              				.addComponent(subjectTextField, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE))
	              			.addContainerGap())
	              );
	              gl_addressingPanel.setVerticalGroup(
	              	gl_addressingPanel.createParallelGroup(Alignment.LEADING)
	              		.addGroup(gl_addressingPanel.createSequentialGroup()
	              			.addContainerGap()
	              			.addGroup(gl_addressingPanel.createParallelGroup(Alignment.BASELINE)
	              				.addComponent(fromLabel)
	              				.addComponent(fromTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	              			.addPreferredGap(ComponentPlacement.UNRELATED)
	              			.addGroup(gl_addressingPanel.createParallelGroup(Alignment.BASELINE)
	              				.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 30, Short.MAX_VALUE)
	              				.addComponent(lblTo))
	              			.addPreferredGap(ComponentPlacement.UNRELATED)
	              			.addGroup(gl_addressingPanel.createParallelGroup(Alignment.BASELINE)
	              				.addComponent(subjectLabel)
	              				.addComponent(subjectTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	              			.addContainerGap())
	              );
	              addressingPanel.setLayout(gl_addressingPanel);
	              
	              JPanel attachmentsPanel = new JPanel();
	              addressingAttachmentsSplitPane.setRightComponent(attachmentsPanel);
	              
	              JButton attachmentsButton = new JButton("Attachments...");
	              attachmentsButton.addActionListener(new ActionListener() 
	              {
	                public void actionPerformed(ActionEvent e) 
	                {
	                  // A cancelled or closed dialog returns without touching the table. A chosen
	                  // file is stored as its absolute path in a new one-column row.
	                  JFileChooser dlg = RTS.getBrowserFrame().getFileChooser(null);
	                  int opt = dlg.showDialog(thisEditor, "Attach");
	                  if (opt != JFileChooser.APPROVE_OPTION)
	                  {
	                    return;
	                  }
	                  File file = dlg.getSelectedFile();
	                  Vector path = new Vector();
	                  path.add(file.getAbsolutePath());
	                  _attachModel.addRow(path);
	                }
	              });
	              
	              _attachmentsTable = new RmaJTable();
	              JScrollPane attachmentsScrollPane = _attachmentsTable.getScrollPane();
	              attachmentsScrollPane.setColumnHeaderView(null);
	              _attachmentsTable.setTableHeader(null);
	              // Holds one "File" column. Its rows are read back in order by saveData to build
	              // the attachment list.
	              _attachModel = new RmaTableModel()
		              {
		                public void deleteRow(int iRow)
		                {
		                	super.deleteRow(iRow);
		                }
		              }; 
		              _attachModel.addColumn("File");
		              _attachmentsTable.setModel(_attachModel);
		              // Cells cannot be edited, so paths enter only through the chooser and leave
		              // only through the popup's delete command.
		              _attachmentsTable.setEditable(false);
		              deleteMi = new JMenuItem("Delete Row(s)");
		              deleteMi.setActionCommand("deleterow");
		              deleteMi.addActionListener(_attachmentsTable);
		              popup = new JPopupMenu();
		              popup.add(deleteMi);
		              _attachmentsTable.setPopupMenu(popup);
		              // The export, print, sum and fill entries are stripped, leaving the delete
		              // item as the only popup action.
		              _attachmentsTable.removePopuMenuExportOptions();
		              _attachmentsTable.removePopupMenuPrintOptions();
		              _attachmentsTable.removePopupMenuSumOptions();
		              _attachmentsTable.removePopuMenuFillOptions();
	        	
	              GroupLayout gl_attachmentsPanel = new GroupLayout(attachmentsPanel);
	              gl_attachmentsPanel.setHorizontalGroup(
	              	gl_attachmentsPanel.createParallelGroup(Alignment.LEADING)
	              		.addGroup(gl_attachmentsPanel.createSequentialGroup()
	              			.addContainerGap()
	              			.addGroup(gl_attachmentsPanel.createParallelGroup(Alignment.LEADING)
	              				.addComponent(attachmentsScrollPane, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
	              				.addComponent(attachmentsButton))
	              			.addContainerGap())
	              );
	              gl_attachmentsPanel.setVerticalGroup(
	              	gl_attachmentsPanel.createParallelGroup(Alignment.LEADING)
	              		.addGroup(gl_attachmentsPanel.createSequentialGroup()
	              			.addContainerGap()
	              			.addComponent(attachmentsButton)
	              			.addPreferredGap(ComponentPlacement.RELATED)
	              			.addComponent(attachmentsScrollPane, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
	              			.addContainerGap())
	              );
	              attachmentsPanel.setLayout(gl_attachmentsPanel);
	        	
	          JPanel bodyPanel = new JPanel();
	          headerBodySplitPane.setRightComponent(bodyPanel);
	          bodyPanel.setLayout(new BorderLayout(0, 0));
	        	
	            JScrollPane bodyScrollPane = new JScrollPane();
	            bodyPanel.add(bodyScrollPane);
	        	
	              _bodyEditorPane = new JEditorPane();
	              bodyScrollPane.setViewportView(_bodyEditorPane);
	    	
	              _emailPanel.setLayout(groupLayout);

	              // Only removal matters: when this panel is taken out of the component tree, the
	              // current form is saved into _emailNode's Email, even if saveForm is never
	              // called.
	              addAncestorListener(new AncestorListener()
		            	{
		                public void ancestorAdded(AncestorEvent event)
		                {
		                }
		
		                public void ancestorMoved(AncestorEvent event)
		                {
		                }
		
		                public void ancestorRemoved(AncestorEvent event)
		                {
		                  saveData();
		                }      	
		            	});

	}
	
	/**
	 * Renders a cell by making its value the only item of this combo box, so each row shows its
	 * own kind. One instance is reused for every cell it paints.
	 */
	private class ComboBoxRenderer extends JComboBox implements TableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, 
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus, 
                                                   int row, 
                                                   int column)
    {
      removeAllItems();            
      addItem(value);
      
      return this;
      
    }
  }
	
	/**
	 * Edits column 0 with the shared to/cc/bcc combo box. A click-count threshold of 0 lets a
	 * single click start editing.
	 */
	private class ComboBoxEditor extends RmaCellEditor
  {
    JComboBox mComboBox;
    public ComboBoxEditor(JComboBox comboBox)
    {
      super(comboBox);
      mComboBox = comboBox;
      setClickCountToStart(0);
    }

    public Component getTableCellEditorComponent(JTable table, 
                                                 Object value, 
                                                 boolean isSelected, 
                                                 int row, 
                                                 int column)
    {
      int modelRow = table.convertRowIndexToModel(row);
      mComboBox.setSelectedItem(value);

      return mComboBox;
    }
  }
  
  public JComponent getEditorComponent()
  {
    return this;
  }
  
  public void setVisible(boolean aFlag)
  {
    super.setVisible(aFlag);
  }
  
  /**
   * saveData runs before anything else so that edits made to the previously shown email are
   * written into that email before _emailNode is replaced. The last element of selectedPath
   * chooses the card. A node of any other type leaves the form and _emailNode as they are.
   */
  public void fillForm(Map<Object, Object> contextMap, LinkedList<Object> selectedPath)
  {
    saveData();
    
    _configuration = (DataExchangeConfiguration) contextMap.get("dataexchange-configuration");
    _contextMap = contextMap;
    
    // On the root node the "newEmail" card is shown and _emailNode is cleared, so later saves
    // touch no email.
    if (selectedPath.getLast() instanceof EmailRootNode)
    {
      CardLayout cl = (CardLayout)(this.getLayout());
      cl.show(this, "newEmail");
      _emailNode = null;
    }
    else if (selectedPath.getLast() instanceof EmailNode)
    {
      EmailNode emailNode = (EmailNode) selectedPath.getLast();
      Email email = emailNode.getEmail();
      
      String strFrom = email.getFrom();
      fromTextField.setText(strFrom);
      
      String strSubject = email.getSubject();
      subjectTextField.setText(strSubject);
      
      String strBody = email.getBody();
      _bodyEditorPane.setText(strBody);
      
      // Both models are cleared before being refilled so that rows from the previous email do not
      // stay behind.
      _attachModel.clearAll();
      
      List<String> attachList = email.getAttachment();
      for (String strAttach : attachList)
      {
        Vector data = new Vector();
        data.add(strAttach);
        _attachModel.addRow(data);
      }
      _attachModel.fireTableDataChanged();
      
      // Rows are rebuilt in the order to, cc, bcc. For example, to [a], cc [b, c] and no bcc give
      // the rows (to,a), (cc,b), (cc,c).
      _tableModel.clearAll();
      
      List<String> toList = email.getTo();
      for (String strTo : toList)
      {
        Vector data = new Vector();
        data.add("to");
        data.add(strTo);
        _tableModel.addRow(data);
      }
      // With no "to" addresses, one blank "to" row is added as a place to type. saveData drops
      // blank addresses, so this row is never stored as a recipient.
      if (toList.isEmpty())
      {
        Vector data = new Vector();
        data.add("to");
        data.add("");
        _tableModel.addRow(data);
      }
      List<String> ccList = email.getCC();
      for (String strCC : ccList)
      {
        Vector data = new Vector();
        data.add("cc");
        data.add(strCC);
        _tableModel.addRow(data);
      }
      List<String> bccList = email.getBCC();
      for (String strBCC : bccList)
      {
        Vector data = new Vector();
        data.add("bcc");
        data.add(strBCC);
        _tableModel.addRow(data);
      }
            
      _tableModel.fireTableDataChanged();
      
      // The node is recorded only after the card switch, once every widget holds its data.
      CardLayout cl = (CardLayout)(this.getLayout());
      cl.show(this, "email");
      _emailNode = emailNode;
    }
    
    _selectedPath = selectedPath;
  }
  
  public void clearForm()
  {
    
   }

  /**
   * Delegates to saveData, the same path used by fillForm and by the ancestor listener.
   */
  public void saveForm()
  {
    saveData();
  }
  
  /**
   * Copies the form into _emailNode's Email, replacing its sender, subject, body, attachments and
   * all three recipient lists.
   */
  public void saveData()
  {

    // Any open cell editor is stopped first so that the text still being typed is committed to the
    // model; otherwise the last edited address or kind would be missed when the rows are read.
    if (_table.getCellEditor() != null)
    {
      _table.getCellEditor().stopCellEditing();
    }
    if (_attachmentsTable.getCellEditor() != null)
    {
      _attachmentsTable.getCellEditor().stopCellEditing();
    }
        
    if (_emailNode != null)
    {
      Email email = _emailNode.getEmail();
      if (email != null)
      {
          String strFrom = fromTextField.getText();
          email.setFrom(strFrom);
          
          String strSubject = subjectTextField.getText();
          email.setSubject(strSubject);
          
          String strBody = _bodyEditorPane.getText();
          email.setBody(strBody);
        
          // The attachment list is rebuilt from the table in row order, so rows deleted in the
          // table disappear from the Email.
          List<String> attachmentList = new ArrayList<String>();
          for (int i = 0; i < _attachModel.getRowCount(); i++)
          {
            String strAttach = _attachModel.getValueAt(i,  0).toString();
            attachmentList.add(strAttach);
          }
          email.setAttachment(attachmentList);
          
          List<String> toList = new ArrayList<String>();
          List<String> ccList = new ArrayList<String>();
          List<String> bccList = new ArrayList<String>();
          // Each row is routed by its kind in column 0. Empty addresses are skipped, and rows
          // whose kind is not one of the three are ignored. For example, the rows (to,""),
          // (cc,"x") give to [], cc [x], bcc [].
          for (int i = 0; i < _tableModel.getRowCount(); i++)
          {
            String strPref = _tableModel.getValueAt(i,  0).toString();
            if (strPref.equals("to"))
            {
                String strAddress = _tableModel.getValueAt(i,  1).toString();
                if (!strAddress.isEmpty() )
                toList.add(strAddress);
            }
            else if (strPref.equals("cc"))
            {
                String strAddress = _tableModel.getValueAt(i,  1).toString();
                if (!strAddress.isEmpty() )
                ccList.add(strAddress);
            }
            else if (strPref.equals("bcc"))
            {
                String strAddress = _tableModel.getValueAt(i,  1).toString();
                if (!strAddress.isEmpty() )
                bccList.add(strAddress);
            }
          }
          // Each list is replaced as a whole rather than merged, so the Email ends up matching the
          // table exactly.
          email.setTo(toList);
          email.setCC(ccList);
          email.setBCC(bccList);
      }
    }
  }
  

  static RmaTableModel getAttachModel(EmailNodeEditor editor)
  {
    return editor._attachModel;
  }
}
