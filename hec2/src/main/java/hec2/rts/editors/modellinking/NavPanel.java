/*
 * Provides back and forward buttons that step a supplied combo box's selection one item at a time.
 * The constructor builds both buttons before attaching listeners, so addListeners can use them.
 * The panel passes itself to three listener objects on the combo and the buttons, and
 * comboItemSelected keeps each button's enabled state matched to the current index.
 */
package hec2.rts.editors.modellinking;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

/**
 * Controls for moving through combo box
 */
public class NavPanel extends JPanel {
	private JButton	_prevBtn;
	private JButton	_nextBtn;
	private RmaJComboBox _combo;

	public NavPanel(RmaJComboBox combo) {
		super(new GridBagLayout());
		_combo = combo;
		buildControls();
		addListeners();
	}
	
	protected void buildControls() {		
		ImageIcon prevImage = RmaImage.getImageIcon("Images/stepBack.gif");
		_prevBtn = new JButton(prevImage);
		_prevBtn.setMargin(RmaInsets.INSETS0000);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0005;
		add(_prevBtn, gbc);
		
		ImageIcon nextImage = RmaImage.getImageIcon("Images/stepForward.gif");
		_nextBtn = new JButton(nextImage);
		_nextBtn.setMargin(RmaInsets.INSETS0000);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		add(_nextBtn, gbc);
	}

	protected void addListeners() {
		// Without a combo there is nothing to step through, so both buttons are disabled and no
		// listeners are attached.
		if (_combo == null) {
			_prevBtn.setEnabled(false);
			_nextBtn.setEnabled(false);
			return;
			
		}
		_combo.addItemListener(new NavPanelComboListener(this));
		_prevBtn.addActionListener(new NavPanelPreviousListener(this));
		_nextBtn.addActionListener(new NavPanelNextListener(this));
	}

	protected void nextAction() {
		int index = _combo.getSelectedIndex();
		// At the last item, for example index 4 of 5 items, the forward button is disabled rather
		// than stepping past the end.
		if (index == _combo.getItemCount()-1) {
			_nextBtn.setEnabled(false);
			return;
		}
		_combo.setSelectedIndex(index+1);
	}

	protected void previousAction() {
		int index = _combo.getSelectedIndex();
		// Index 0, or -1 when nothing is selected, cannot step back, so the back button is
		// disabled instead.
		if (index < 1) {
			_prevBtn.setEnabled(false);
			return;
		}
		_combo.setSelectedIndex(index-1);
	}
	
	protected void comboItemSelected() {
		// With a single item, index 0 disables both buttons.
		int index = _combo.getSelectedIndex();
		if (index < 1) 
			_prevBtn.setEnabled(false);
		else
			_prevBtn.setEnabled(true);
		if (index == _combo.getItemCount()-1)
			_nextBtn.setEnabled(false);
		else
			_nextBtn.setEnabled(true);
	}
}
