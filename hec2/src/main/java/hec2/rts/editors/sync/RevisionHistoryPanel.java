/*
 * Shows the revision history of one or more server paths as a two-level tree table, and lets the
 * user inspect one revision or compare two. fillPanel needs a DssFileManager set through
 * setDssManager first. It reads the text records of each path's ".block.revision" file and builds
 * one group node per non-null path, with one leaf per record. Selecting a leaf copies its columns
 * into the read-only details fields, and selecting exactly two leaves of one group enables the
 * changes button. fileChangesAction maps that group back to its server path and lists the files
 * changed between the two revision numbers in a dialog.
 */
package hec2.rts.editors.sync;

import com.rma.io.DssFileManager;

import hec.gui.AbstractEditorPanel;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.TextContainer;
import hec.lang.NamedType;

import client.RtsI18n;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class RevisionHistoryPanel extends AbstractEditorPanel 
{
	/**
	 * Model column indexes into the tree table. They must match the order of _headers built in
	 * fillPanel, where column 0 is the tree ("Node") column.
	 */
	private static final int REVNUM_COL		= 1;
	private static final int AUTHOR_COL		= 2;
	private static final int DATE_COL		= 3;
	private static final int TYPE_COL		= 4;
	private static final int DESC_COL		= 5;
	
	
	/**
	 * Rows are a hidden root, one group node per non-null server path, and one leaf per revision
	 * record under each group.
	 */
	private JXTreeTable 		_revisionTable;
	private RmaJPanel			_detailsPanel;
	private ButtonCmdPanel 		_cmdPanel;
	private RmaJTextField 		_numberFld;
	private RmaJTextField 		_authorFld;
	private RmaJTextField 		_dateFld;
	private RmaJTextArea 		_descFld;	
	/**
	 * Returned as the tab name and not otherwise read here.
	 */
	private String				_logicalBlockName;
	/**
	 * Null entries are allowed. fillPanel skips them, and fileChangesAction steps over them when
	 * turning a group's position back into an index here.
	 */
	private String[]			_serverPaths;
	private DssFileManager		_dssManager;
	private RmaJList			_filesList;
	private RmaJTextField 		_typeFld;
	private int					_localRevNum;
	private Color				_selectedRowColor;
	private JButton				_changesBtn;
	private FileTreeNode		_rootNode;
	private RevisionTreeTableModel		_tableModel;
	private String[]			_headers;

	
	/**
	 * Builds and wires the widgets only. The table stays empty until setDssManager and then
	 * fillPanel are called.
	 */
	public RevisionHistoryPanel(String logicalBlockName, String... serverPaths)
	{
		super(new GridBagLayout());
		_logicalBlockName=logicalBlockName;
		_serverPaths=serverPaths;
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		_selectedRowColor=new Color(232,242,254);
		// The override fixes the table's preferred visible height at five rows, whatever the
		// number of revisions.
		_revisionTable = new JXTreeTable()
		{			
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d=super.getPreferredScrollableViewportSize();					
				d.height=getRowHeight()*5;											
				return d;
			}
		};
		

		_revisionTable.setColumnSelectionAllowed(false);
		_revisionTable.setRowSelectionAllowed(true);
		_revisionTable.setEditable(false);
		_revisionTable.setShowHorizontalLines(true);
		_revisionTable.setShowVerticalLines(true);
		_revisionTable.getTableHeader().setReorderingAllowed(false);

		GridBagConstraints gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=GridBagConstraints.REMAINDER;
		gbConst.weightx=1.;
		gbConst.weighty=1.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.BOTH;
		gbConst.insets=RmaInsets.INSETS5505;

		add(new JScrollPane(_revisionTable),gbConst);

		_detailsPanel=new RmaJPanel(new GridBagLayout());

		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=GridBagConstraints.REMAINDER;
		gbConst.weightx=1.;
		// Weight 2 against the table's weight 1 gives the details panel two thirds of any extra
		// vertical space.
		gbConst.weighty=2.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.BOTH;
		gbConst.insets=RmaInsets.INSETS5505;

		add(_detailsPanel,gbConst);
		
		buildDetailsPanel();

	}

	/**
	 * Lays out label/field pairs two to a row. A constraint with gridwidth REMAINDER ends the row,
	 * so number and author share one row, date and type the next, and description, files and the
	 * button each take a full row.
	 */
	private void buildDetailsPanel()
	{		
		String title=RtsI18n.getI18n("RevisionHistDlg.Title.Details").getText();
		
		_detailsPanel.setBorder(BorderFactory.createTitledBorder(title));
		JLabel label=RtsI18n.getI18n("RevisionHistDlg.Label.Number").createJLabel();
		GridBagConstraints gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=1;
		gbConst.weightx=0.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.NONE;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(label,gbConst);
		
		_numberFld=new RmaJTextField();
		_numberFld.setEditable(false);
		label.setLabelFor(_numberFld);
		
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=1;
		gbConst.weightx=1.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.HORIZONTAL;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(_numberFld,gbConst);
		
		label=RtsI18n.getI18n("RevisionHistDlg.Label.Author").createJLabel();
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=1;
		gbConst.weightx=0.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.NONE;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(label,gbConst);
		
		_authorFld=new RmaJTextField();
		_authorFld.setEditable(false);
		label.setLabelFor(_authorFld);
		
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=GridBagConstraints.REMAINDER;
		gbConst.weightx=1.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.HORIZONTAL;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(_authorFld,gbConst);
		
		label=RtsI18n.getI18n("RevisionHistDlg.Label.Date").createJLabel();
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=1;
		gbConst.weightx=0.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.NONE;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(label,gbConst);
		_dateFld=new RmaJTextField();
		_dateFld.setEditable(false);
		label.setLabelFor(_dateFld);
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=1;
		gbConst.weightx=1.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.HORIZONTAL;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(_dateFld,gbConst);
		
		
		label=RtsI18n.getI18n("RevisionHistDlg.Label.Type").createJLabel();
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=1;
		gbConst.weightx=0.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.NONE;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(label,gbConst);
		
		_typeFld=new RmaJTextField();
		_typeFld.setEditable(false);
		label.setLabelFor(_typeFld);
		
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=GridBagConstraints.REMAINDER;
		gbConst.weightx=1.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.HORIZONTAL;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(_typeFld,gbConst);
	
		
		label=RtsI18n.getI18n("RevisionHistDlg.Label.Desc").createJLabel();
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=1;
		gbConst.weightx=0.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.NONE;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(label,gbConst);
		
		_descFld=new RmaJTextArea();
		_descFld.setEditable(false);
		label.setLabelFor(_descFld);
		
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=GridBagConstraints.REMAINDER;
		gbConst.weightx=1.;
		gbConst.weighty=1.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.BOTH;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(new JScrollPane(_descFld),gbConst);

		
		label=RtsI18n.getI18n("RevisionHistDlg.Label.Files").createJLabel();
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=1;
		gbConst.weightx=0.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.NONE;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(label,gbConst);
		
		// The tooltip reports the file count, for example "3 Files" for three entries. It returns
		// null when the list is empty, so no tooltip shows then.
		_filesList=new RmaJList()
		{
			@Override
			public String getToolTipText(MouseEvent event)
			{
				int count=_filesList.getModel().getSize();
				if (count==1)
				{
					return count+" File";
				}
				else if (count>1)
				{
					return count+" Files";
				}
				else
				{
					return null;
				}
			}
		};
		// A non-null tooltip text registers the list with Swing's tooltip manager, which is what
		// makes the getToolTipText override above get called.
		_filesList.setToolTipText("");
		label.setLabelFor(_filesList);
		
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=GridBagConstraints.REMAINDER;
		gbConst.weightx=1.;
		gbConst.weighty=1.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.BOTH;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(new JScrollPane(_filesList),gbConst);
		
		_changesBtn=RtsI18n.getI18n("RevisionHistDlg.Button.Changes").createJButton();
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=GridBagConstraints.REMAINDER;
		gbConst.weightx=0.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.NONE;
		gbConst.insets=RmaInsets.INSETS5505;
		
		_detailsPanel.add(_changesBtn,gbConst);
	}

	/**
	 * Row clicks, selection changes and the changes button are routed to this panel through
	 * listener objects that receive the panel itself.
	 */
	private void addListeners()
	{
		 _revisionTable.addMouseListener(new RevisionTableMouseListener(RevisionHistoryPanel.this));
		 _revisionTable.getSelectionModel().addListSelectionListener(new RevisionSelectionListener(this));
		 _changesBtn.addActionListener(new FileChangesActionListener(RevisionHistoryPanel.this));
		 
	}

	/**
	 * Runs only for exactly two selected rows whose revision-number cells parse as integers and
	 * whose nodes share a parent. Any other selection returns without showing anything.
	 */
	protected void fileChangesAction()
	{
		int firstRev=-1;
		int secondRev=-1;
		
		int[] rows=_revisionTable.getSelectedRows();
		
		if (rows==null || rows.length!=2)
		{
			return;
		}
		
		Object obj=_revisionTable.getValueAt(rows[0],REVNUM_COL);			
						
		Object obj2=_revisionTable.getValueAt(rows[1],REVNUM_COL);
		
		if (obj==null || obj2==null)
		{
			return;
		}
		
		firstRev=RMAIO.parseInt(obj.toString(), -1);
		secondRev=RMAIO.parseInt(obj2.toString(), -1);
		
		
		if (firstRev==-1 || secondRev==-1)
		{
			return;
		}
		
		// Orders the pair so the lower revision goes first. Selecting 12 then 7 queries 7 to 12.
		if (firstRev>secondRev)
		{
			int tmp=firstRev;
			firstRev=secondRev;
			secondRev=tmp;
		}
		
		List<String> list;
		// The rows checked above are re-read here as tree paths, so the nodes and their parent can
		// be compared.
		TreePath[] paths=_revisionTable.getTreeSelectionModel().getSelectionPaths();
		FileTreeNode firstNode=null, secondNode=null;
		if (paths.length>=2)
		{
			firstNode=(FileTreeNode)paths[0].getLastPathComponent();
			secondNode=(FileTreeNode)paths[1].getLastPathComponent();
		}
		if (firstNode==null || secondNode==null)
		{
			return;
		}
		// Revisions of different server paths cannot be compared, because one server path is
		// passed to the query.
		if (firstNode.getParent()!=secondNode.getParent())
		{
			System.out.println("fileChangesAction:can only get child changes for nodes with same parent");
			return;
		}
		
		TreeTableNode changesParent=firstNode.getParent();
		
		if (changesParent==null)
		{
			return;
		}
		// The parent's position under the root, counted over the non-null entries, picks the
		// server path. The bound check below stops an index past the end of _serverPaths.
		int index=_rootNode.getIndex(changesParent);
		for (int i=0; i<=index && i<_serverPaths.length; i++)
		{
			if (_serverPaths[i]==null)
			{
				index++;
			}
		}

		_changesBtn.setEnabled(true);
		list=null;
		// An index past the end means the group has no server path left to query, so no dialog is
		// shown.
		if (index>=_serverPaths.length)
		{
			return;
		}
		// Queries the changed files between the two revision numbers of that server path. An empty
		// result is replaced by a single "no changes found" message, so the dialog always has at
		// least one line.
		list=RevisionUtilities.getListOfOutdatedFiles(_serverPaths[index], firstRev, secondRev);
		if (list.size()==0)
		{
			String noChangesFound=RtsI18n.getI18n("RevisionHistDlg.NoChangesFound").getText();
			list.add(noChangesFound);
		}
		StringBuilder buf=new StringBuilder();
		for (int i=0; i<list.size(); i++)
		{
			buf.append(list.get(i));
			buf.append("<br>");
		}
		
		JPanel panel=new JPanel(new GridBagLayout());
		JLabel label=RtsI18n.getI18n("RevisionHistDlg.Label.FilesFound").createJLabel();
		GridBagConstraints gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=GridBagConstraints.REMAINDER;
		gbConst.weightx=0.;
		gbConst.weighty=0.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.NONE;
		gbConst.insets=RmaInsets.INSETS5505;
		
		panel.add(label,gbConst);
		
		// The dialog shows the list in a scrollable JList under a label, as a plain message with
		// no icon.
		RmaListModel model=new RmaListModel(false, list);
		JList filesList=new JList(model);
		gbConst=new GridBagConstraints();
		gbConst.gridx=GridBagConstraints.RELATIVE;
		gbConst.gridy=GridBagConstraints.RELATIVE;
		gbConst.gridwidth=GridBagConstraints.REMAINDER;
		gbConst.weightx=1.;
		gbConst.weighty=1.;
		gbConst.anchor=GridBagConstraints.NORTHWEST;
		gbConst.fill=GridBagConstraints.BOTH;
		gbConst.insets=RmaInsets.INSETS5505;
		
		panel.add(new JScrollPane(filesList),gbConst);
		String dialogTitle=RtsI18n.getI18n("RevisionHistDlg.Title.FileChanges").getText();
		JOptionPane.showMessageDialog(RevisionHistoryPanel.this,panel,dialogTitle,JOptionPane.PLAIN_MESSAGE);		
	}

	/**
	 * Resets every details field and disables the changes button before looking at the selection.
	 * Clearing the selection or selecting a group row therefore leaves the panel blank.
	 */
	protected void revisionTableRowSelected()
	{
		String author=null,date=null,description=null,number=null,files=null,type=null;
		
		_dateFld.setText("");
		_descFld.setText("");
		_authorFld.setText("");
		_numberFld.setText("");
		_typeFld.setText("");
		_filesList.setModel(new RmaListModel());
		_changesBtn.setEnabled(false);
		int row=_revisionTable.getSelectedRow();
		if (row==-1) 
		{
			return;
		}
		row=_revisionTable.convertRowIndexToModel(row);
		TreePath path=_revisionTable.getPathForRow(row);
		if (path==null) {
			return;
		}
		
		FileTreeNode node;
		Object obj;
		// Group rows carry only a server filename and have no revision details to show.
		if (path.getLastPathComponent() instanceof RevisionTreeNode)
		{		
			return;
		}
		else
		{
			node=(FileTreeNode)path.getLastPathComponent();
			// Number, author, date and type come back as strings. The description column holds a
			// RevisionEntry, whose toString gives the text and getFiles gives the file names.
			obj=node.getValueAt(REVNUM_COL);
			number=(String)obj;
			obj=node.getValueAt(AUTHOR_COL);
			author=(String)obj;
			obj=node.getValueAt(DATE_COL);
			date=(String)obj;
			obj=node.getValueAt(DESC_COL);
			RevisionEntry revisionEntry=(RevisionEntry)obj;
			obj=node.getValueAt(TYPE_COL);
			type=(String)obj;
			
			_dateFld.setText(date);
			if (revisionEntry!=null)
			{
				description=revisionEntry.toString();
				files=revisionEntry.getFiles();
			}
			else
			{
				description="";
				files="";
			}
			// A null entry or null description becomes an empty string, so trim and setText never
			// see null.
			if (description==null)
			{
				description="";
			}
			description=description.trim();
			_descFld.setText(description);
			_authorFld.setText(author);
			_numberFld.setText(number);
			_typeFld.setText(type);
			if (files!=null)
			{
				List<String> tmpList=new ArrayList<String>();
				// File names are newline-separated. Each non-empty line becomes one list entry,
				// because StringTokenizer skips empty tokens.
				StringTokenizer st=new StringTokenizer(files,"\n");
				while (st.hasMoreTokens())
				{
					tmpList.add(st.nextToken());
				}
				RmaListModel listModel=new RmaListModel(false, tmpList);
				_filesList.setModel(listModel);
			}
			else
			{
				RmaListModel listModel=new RmaListModel(false);
				_filesList.setModel(listModel);
			}
			// Mirrors the checks in fileChangesAction: two leaf rows, one parent, numeric
			// revisions. The button is enabled only when that action would be able to run a query.
			int[] rows=_revisionTable.getSelectedRows();
			
			if (rows==null || rows.length!=2)
			{
				return;
			}
			
			obj=_revisionTable.getValueAt(rows[0],REVNUM_COL);			
			
			
			Object obj2=_revisionTable.getValueAt(rows[1],REVNUM_COL);
			
			if (obj==null || obj2==null)
			{
				return;
			}
			TreePath tmpPath1=_revisionTable.getPathForRow(rows[0]);
			
			TreePath tmpPath2=_revisionTable.getPathForRow(rows[1]);
			
			// A group row in the pair fails the check, and this also stops the FileTreeNode casts
			// below from failing.
			if (tmpPath1.getLastPathComponent() instanceof RevisionTreeNode
				|| tmpPath2.getLastPathComponent() instanceof RevisionTreeNode)
			{
				return;
			}
			FileTreeNode node1=(FileTreeNode)tmpPath1.getLastPathComponent();
			FileTreeNode node2=(FileTreeNode)tmpPath2.getLastPathComponent();
			if (node1.getParent()!=node2.getParent())
			{
				return;
			}			
			
			//both must be row nodes!
			int firstRev=RMAIO.parseInt(obj.toString(), -1);
			int secondRev=RMAIO.parseInt(obj2.toString(), -1);
			
			
			if (firstRev==-1 || secondRev==-1)
			{
				return;
			}			
			_changesBtn.setEnabled(true);
		}
		
	}


	/**
	 * Rebuilds the whole tree on each call and replaces the table model. A server path whose
	 * revision file is missing, cannot be checked, or cannot be catalogued still gets an empty
	 * group node, because the node is added before those checks.
	 */
	public void fillPanel()
	{
		DssFileManager dssm=getDssManager();
		Vector catalog=null;
		// The order here defines the column indexes used by the REVNUM_COL to DESC_COL constants.
		_headers=new String[]
		{
			"Node",
			RtsI18n.getI18n("RevisionHistDlg.Header.Number").getText(),
			RtsI18n.getI18n("RevisionHistDlg.Header.Author").getText(),
			RtsI18n.getI18n("RevisionHistDlg.Header.Date").getText(),
			RtsI18n.getI18n("RevisionHistDlg.Header.Type").getText(),
			RtsI18n.getI18n("RevisionHistDlg.Header.Desc").getText()
		};
		// The hidden root is a FileTreeNode without an entry. Its children's order is the order of
		// the non-null server paths.
		_rootNode=new FileTreeNode(RevisionHistoryPanel.this);
		_tableModel=new RevisionTreeTableModel(this, _rootNode, _headers);			
		for (int i=0; i<_serverPaths.length; i++)
		{
			if (_serverPaths[i]==null)
			{
				continue;
			}		
			String serverFilename=RMAIO.getFileFromPath(_serverPaths[i]);
			RevisionTreeNode rootNode=new RevisionTreeNode(RevisionHistoryPanel.this, serverFilename);
			//add top level to row model
			_rootNode.add(rootNode);
			// Each server path has its history in a companion DSS file named by appending
			// ".block.revision" to the path.
			String revisionHistoryPathname=RMAIO.concatPath(_serverPaths[i], ".block.revision");
				
			boolean doesExist=false;
			// With no DssFileManager set, dssm is null, and the resulting exception is caught
			// here, so every group stays empty.
			try
			{
				doesExist=dssm.doesDSSFileExist(revisionHistoryPathname);
			}
			catch (Exception ex)
			{
				System.out.println("fillPanel: exception checking on file existence "+revisionHistoryPathname+" Error:"+ex);
				continue;
			}
			if (!doesExist)
			{
				continue;
			}
			
			try
			{
				catalog=dssm.getCondensedCatalog(revisionHistoryPathname);
			}
			catch (Exception ex)
			{
				System.out.println("fillPanel: exception getting catalog from server "+ex);
				continue;
			}

			// Each catalog entry names one text record. Each record read becomes one leaf, so a
			// group has as many leaves as records that read without error.
			if (catalog!=null && !catalog.isEmpty())
			{
				DSSIdentifier myId=new DSSIdentifier(revisionHistoryPathname);
				DSSPathname myPathname=new DSSPathname();
				//add leaf level to row model
				for (int j=0; j<catalog.size(); j++)
				{
					// The identifier is reused across the loop, and only its record pathname
					// changes before each read.
					myId.setDSSPath(((CondensedReference)catalog.get(j)).getNominalPathname());
					TextContainer entry=null;
					// A record that fails to read is printed and skipped, so the remaining records
					// still load.
					try
					{
						entry=dssm.readTextData(myId);
						FileTreeNode childNode=new FileTreeNode(RevisionHistoryPanel.this, entry);
						rootNode.add(childNode);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}					
				}
			}
			// Sorts the leaves only after they are all added. Each group is sorted on its own,
			// even when it is empty.
			rootNode.sortChildren();
		}
		// The model is attached only after the tree is complete, then every group is expanded so
		// all revisions are visible.
		_revisionTable.setTreeTableModel(_tableModel);
		_revisionTable.expandAll();
	}

	private DssFileManager getDssManager()
	{
		return _dssManager;
	}

	/**
	 * Must be called before fillPanel, which reads every revision file through this manager.
	 */
	public void setDssManager(DssFileManager dssManager)
	{
		this._dssManager=dssManager;
	}

	public String getTabname()
	{
		return _logicalBlockName;
	}

	public void fillPanel(NamedType type)
	{}

	/**
	 * The panel is read-only, so there is nothing to store, and it reports success.
	 */
	public boolean savePanel(NamedType type)
	{
		return true;
	}
	
	/**
	 * Stores the number in _localRevNum.
	 */
	public void setLocalRevision(int localRevision)
	{
		_localRevNum=localRevision;
	}

	/** The column headers, for the tree table's nodes. */
	static String[] getHeaders(RevisionHistoryPanel panel)
	{
		// Null until fillPanel has built the header array.
		return panel._headers;
	}
}
