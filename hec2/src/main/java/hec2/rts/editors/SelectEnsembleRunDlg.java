/*
 * Dialog for picking a single member of an ensemble forecast run. fillForm shows the run's name,
 * fills a combo with the run's member numbers and preselects the run's current selected member.
 * saveForm parses the chosen item and stores it back as the run's selected member. With no run
 * loaded, saveForm stores nothing and reports success.
 */
package hec2.rts.editors;

import client.RtsI18n;

import hec2.rts.model.EnsembleForecastRun;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Dialog for ensemble forecast runs
 */
public class SelectEnsembleRunDlg extends RmaJDialog
{
	private JLabel _ensembleRunFld;
	private RmaJComboBox<Integer> _ensembleMemberCombo;
	private ButtonCmdPanel _cmdPanel;
	private EnsembleForecastRun _ensembleRun;
	protected boolean _canceled;
	
	public SelectEnsembleRunDlg(Frame parent, boolean canceled)
	{
		// The constructor's second argument goes straight to the RmaJDialog constructor, in the
		// slot that SelectEnsembleComputeMembersDlg fills with true.
		super(parent, canceled);
		buildComponents();
		addListeners();
		pack();
		// A fixed 300 by 150 size replaces the size pack computed, and centering on the parent
		// uses this fixed size.
		setSize(300, 150);
		setLocationRelativeTo(getParent());
	}
	
	private void buildComponents()
	{
		getContentPane().setLayout(new GridBagLayout());
		
		setTitle(RtsI18n.getI18n("SelectEnsembleDlg.Output.Title").getText());
		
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

		_ensembleMemberCombo = new RmaJComboBox<Integer>();
		_ensembleMemberCombo.setModifiable(true);
		labelFld.setLabelFor(_ensembleMemberCombo);
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gbConstraints.weightx = 1;
		// This is the only non-zero weighty, so spare vertical height goes to the combo's row and
		// the button panel stays at the bottom.
		gbConstraints.weighty = 0.001;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_ensembleMemberCombo, gbConstraints);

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
		_cmdPanel.addCmdPanelListener(new EnsembleRunButtonListener(this));
	}

	protected boolean saveForm() 
	{
		if (_ensembleRun != null)
		{
			Object tmp = _ensembleMemberCombo.getSelectedItem();
			// -1 marks no usable member: a null item stays -1, and -1 is also the fallback passed
			// to parseInt for text that does not parse. Example: item 7 saves member 7, while text
			// abc shows the no-member message and returns false. A real member numbered -1 could
			// not be saved.
			int member = -1;
			if (tmp != null)
				member = RMAIO.parseInt(tmp.toString(), -1);
			
			if (member == -1)
			{
				JOptionPane.showMessageDialog(this, RtsI18n.getI18n("SelectEnsembleDlg.Msg.NoMemberSelected").getText(), RtsI18n.getI18n("SelectEnsembleDlg.Msg.NoMemberSelected.Title").getText(), JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			
			_ensembleRun.setSelectedMember(member);
		}

		return true;
	}

	public void fillForm(EnsembleForecastRun run) 
	{
		_ensembleRun = run;
		if (_ensembleRun == null) return;
		
		_ensembleRunFld.setText(run.getName());

		// Read before the combo model is replaced, then reapplied once the new model is in place.
		int selectedMember = _ensembleRun.getSelectedMember();
		int[] memberSet = _ensembleRun.getEnsembleMemberSet();
		// The run's int[] is boxed to Integer so the list model holds Integer objects, matching
		// the autoboxed value passed to setSelectedItem below.
		List<Integer> members = Arrays.stream(memberSet).boxed().collect(Collectors.toList());
		RmaListModel<Integer> model = new RmaListModel<Integer>(false, members);

		_ensembleMemberCombo.setModel(model);

		// A negative selected member means none, and the combo then keeps whatever selection the
		// new model gives it.
		if (selectedMember > -1)
			_ensembleMemberCombo.setSelectedItem(selectedMember);
		
		// Cleared after loading so the filled-in form starts as unmodified.
		setModified(false);
	}
	
	public boolean isCanceled() {
		return _canceled;
	}
}
