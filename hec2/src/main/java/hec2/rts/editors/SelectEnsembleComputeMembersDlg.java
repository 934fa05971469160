/*
 * Dialog for choosing which members of an ensemble forecast run are computed. fillForm loads a
 * run's name and its computing-members text into the form. saveForm checks the typed member set
 * against the run's own member set and, if every entry is present, writes the text back to the
 * run. With no run loaded, saveForm changes nothing and reports success. The layout is a
 * two-column grid where each label sits in column one and its field ends the row.
 */
package hec2.rts.editors;

import client.RtsI18n;

import hec2.rts.model.EnsembleForecastRun;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerSetField;
import rma.util.IntArray;

/**
 * Dialog for ensemble forecast computing members
 */
public class SelectEnsembleComputeMembersDlg extends RmaJDialog
{
	private JLabel _ensembleRunFld;
	private RmaJIntegerSetField _ensembleMemberFld;
	private ButtonCmdPanel _cmdPanel;
	private EnsembleForecastRun _ensembleRun;
	
	public SelectEnsembleComputeMembersDlg(Frame parent)
	{
		super(parent, true);
		buildComponents();
		addListeners();
		// pack sizes the window from the components' preferred sizes, and the centering step then
		// uses that size.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	private void buildComponents()
	{
		getContentPane().setLayout(new GridBagLayout());
		
		setTitle(RtsI18n.getI18n("SelectEnsembleDlg.Compute.Title").getText());
		
		JLabel labelFld = RtsI18n.getI18n("SelectEnsembleDlg.Label.EnsembleRun").createJLabel();
		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = 1;
		gbConstraints.weightx = 0;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(labelFld, gbConstraints);

		_ensembleRunFld = new JLabel();

		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gbConstraints.weightx = 1;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_ensembleRunFld, gbConstraints);
		
		labelFld = RtsI18n.getI18n("SelectEnsembleDlg.Label.EnsembleMember").createJLabel();
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = 1;
		gbConstraints.weightx = 0;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(labelFld, gbConstraints);

		_ensembleMemberFld = new RmaJIntegerSetField();
		labelFld.setLabelFor(_ensembleMemberFld);
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gbConstraints.weightx = 1;
		// This is the only non-zero weighty, so this row takes all spare vertical height; with
		// HORIZONTAL fill and a NORTHWEST anchor the field stays at the top of its row and the
		// button panel is pushed to the bottom.
		gbConstraints.weighty = 0.001;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_ensembleMemberFld, gbConstraints);

		_cmdPanel = new ButtonCmdPanel(12);
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gbConstraints.weightx = 1;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.SOUTHEAST;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbConstraints);
	}
	
	private void addListeners() 
	{
		_cmdPanel.addCmdPanelListener(new EnsembleMembersButtonListener(this));
	}

	protected boolean saveForm() 
	{
		if (_ensembleRun != null)
		{
			// A validation failure has already shown its own message, so returning false here
			// leaves the run unchanged.
			if (!validateMembers())
				return false;
			
			String cmpMbrs = _ensembleMemberFld.getText();
			_ensembleRun.setComputingMembers(cmpMbrs);
		}

		return true;
	}

	private boolean validateMembers()
	{
		String members = _ensembleMemberFld.getText();
		// Empty text passes validation and is then saved as an empty computing-members string.
		if (members.isEmpty())
		{
			return true;
		}
		int[] memberSet = EnsembleForecastRun.getEnsembleMemberSet(members);
		int[] mbrSet = _ensembleRun.getEnsembleMemberSet();
		
		IntArray invalidMembers = new IntArray();
		for (int i=0; i<memberSet.length; ++i)
		{
			// Arrays.binarySearch needs mbrSet in ascending order, and a negative result means the
			// member is absent. Example: run members {1,2,3,5} and a typed set {2,4} give one
			// invalid member, 4, so the dialog rejects the save.
			int idx = Arrays.binarySearch(mbrSet, memberSet[i]);
			if (idx < 0)
				invalidMembers.add(memberSet[i]);
		}
		
		if (invalidMembers.size() > 0)
		{
			JOptionPane.showMessageDialog(this, 
					RtsI18n.getI18n("SelectEnsembleDlg.Msg.BadMembers").format(invalidMembers), 
					RtsI18n.getI18n("SelectEnsembleDlg.Msg.BadMembers.Title").getText(), 
					JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		
		return true;
	}

	public void fillForm(EnsembleForecastRun run) 
	{
		// The run is stored before the null check, so passing null also makes later saveForm calls
		// do nothing, while the fields keep whatever they showed before.
		_ensembleRun = run;
		if (_ensembleRun == null) return;
		
		_ensembleRunFld.setText(run.getName());

		// A null computing-members value is shown as an empty field.
		String mbrs = _ensembleRun.getComputingMembers();
		if (mbrs != null)
		{
			_ensembleMemberFld.setText(mbrs);
		}
		else
		{
			_ensembleMemberFld.setText("");
		}
		
		// Reset last, after the fields are loaded, so the form starts out unmodified.
		setModified(false);
	}
}
