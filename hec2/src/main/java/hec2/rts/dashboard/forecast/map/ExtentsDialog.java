/*
 * Shows a modal dialog with four decimal fields for the north, east, south and west edges of a
 * WorldRect, plus a button panel. A caller fills the fields with fillPanel, shows the dialog, and
 * after it closes checks wasOkayClicked; if that is set, it reads a new WorldRect back with
 * savePanel. The button listener is the only code here that hides the dialog. It records in the
 * flag returned by wasOkayClicked whether the event it received had ID 8.
 */
package hec2.rts.dashboard.forecast.map;

import hec.map.WorldRect;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;

public class ExtentsDialog extends RmaJDialog
{
	/**
	 * One field per edge; fillPanel writes them from a WorldRect and savePanel reads them into a
	 * new one.
	 */
	private RmaJDecimalField _northField;
	private RmaJDecimalField _eastField;
	private RmaJDecimalField _southField;
	private RmaJDecimalField _westField;

	private ButtonCmdPanel _buttonCmdPanel;

	/**
	 * Starts false and is only ever set to true, so the answer reflects the latest button press
	 * only when each shown dialog is a fresh instance.
	 */
	private boolean _wasOkayClicked;

	public ExtentsDialog()
	{
		// No owner frame; the true argument asks for a modal dialog, which callers rely on so that
		// setVisible(true) returns only after a button hides it.
		super((Frame) null, true);
		setSize(500, 180);
		// Layout must run before addListeners, because it creates the button panel that
		// addListeners registers on; reversing the two would dereference null.
		buildLayout();
		addListeners();
	}

	private void buildLayout()
	{
		JPanel fieldPanel = createFieldsPanel();

		// Outer panel with a single cell: the fields panel stretches across the full width but
		// gets no extra height.
		JPanel topPanel = new RmaJPanel(new GridBagLayout());
		GridBagConstraints fieldPanelGridBagConstraints = new GridBagConstraints();
		fieldPanelGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		fieldPanelGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		fieldPanelGridBagConstraints.gridwidth = 1;
		fieldPanelGridBagConstraints.weightx = 1;
		fieldPanelGridBagConstraints.weighty = 0;
		fieldPanelGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		fieldPanelGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		fieldPanelGridBagConstraints.insets = new Insets(10, 5, 10, 5);
		topPanel.add(fieldPanel, fieldPanelGridBagConstraints);

		// The button panel goes inside the fields panel, not the outer one: with REMAINDER width
		// it starts a new row under the west field, anchored to the lower right.
		_buttonCmdPanel = new ButtonCmdPanel(12);
		GridBagConstraints buttonsGridBagConstraints = new GridBagConstraints();
		buttonsGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		buttonsGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		buttonsGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		buttonsGridBagConstraints.weightx = 0;
		buttonsGridBagConstraints.weighty = .1;
		buttonsGridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
		buttonsGridBagConstraints.fill = GridBagConstraints.NONE;
		buttonsGridBagConstraints.insets = new Insets(10, 0, 5, 5);
		fieldPanel.add(_buttonCmdPanel, buttonsGridBagConstraints);

		add(topPanel);
	}

	private void addListeners()
	{
		// Every button press from the panel goes through handleButton.
		_buttonCmdPanel.addCmdPanelListener(this::handleButton);
	}

	public boolean wasOkayClicked()
	{
		return _wasOkayClicked;
	}

	private JPanel createFieldsPanel()
	{
		// Each of the four rows is a label with width 1 and no stretch, then a field with
		// REMAINDER width that ends the row and takes all extra width through weightx 1; RELATIVE
		// placement puts the next label at the start of the following row.
		JPanel panel = new RmaJPanel(new GridBagLayout());

		JLabel northLabel = new JLabel("North:");
		GridBagConstraints northGridBagConstraints = new GridBagConstraints();
		northGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		northGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		northGridBagConstraints.gridwidth = 1;
		northGridBagConstraints.weightx = 0;
		northGridBagConstraints.weighty = 0;
		northGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		northGridBagConstraints.fill = GridBagConstraints.NONE;
		northGridBagConstraints.insets = new Insets(5, 10, 5, 10);
		panel.add(northLabel, northGridBagConstraints);

		_northField = new RmaJDecimalField();
		GridBagConstraints northFieldGridBagConstraints = new GridBagConstraints();
		northFieldGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		northFieldGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		northFieldGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		northFieldGridBagConstraints.weightx = 1;
		northFieldGridBagConstraints.weighty = 0;
		northFieldGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		northFieldGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		northFieldGridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_northField, northFieldGridBagConstraints);

		JLabel eastLabel = new JLabel("East:");
		GridBagConstraints eastGridBagConstraints = new GridBagConstraints();
		eastGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		eastGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		eastGridBagConstraints.gridwidth = 1;
		eastGridBagConstraints.weightx = 0;
		eastGridBagConstraints.weighty = 0;
		eastGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		eastGridBagConstraints.fill = GridBagConstraints.NONE;
		eastGridBagConstraints.insets = new Insets(5, 10, 5, 10);
		panel.add(eastLabel, eastGridBagConstraints);

		_eastField = new RmaJDecimalField();
		GridBagConstraints eastFieldGridBagConstraints = new GridBagConstraints();
		eastFieldGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		eastFieldGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		eastFieldGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		eastFieldGridBagConstraints.weightx = 1;
		eastFieldGridBagConstraints.weighty = 0;
		eastFieldGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		eastFieldGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		eastFieldGridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_eastField, eastFieldGridBagConstraints);

		JLabel southLabel = new JLabel("South:");
		GridBagConstraints southGridBagConstraints = new GridBagConstraints();
		southGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		southGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		southGridBagConstraints.gridwidth = 1;
		southGridBagConstraints.weightx = 0;
		southGridBagConstraints.weighty = 0;
		southGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		southGridBagConstraints.fill = GridBagConstraints.NONE;
		southGridBagConstraints.insets = new Insets(5, 10, 5, 10);
		panel.add(southLabel, southGridBagConstraints);

		_southField = new RmaJDecimalField();
		GridBagConstraints southFieldGridBagConstraints = new GridBagConstraints();
		southFieldGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		southFieldGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		southFieldGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		southFieldGridBagConstraints.weightx = 1;
		southFieldGridBagConstraints.weighty = 0;
		southFieldGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		southFieldGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		southFieldGridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_southField, southFieldGridBagConstraints);

		JLabel westLabel = new JLabel("West:");
		GridBagConstraints westGridBagConstraints = new GridBagConstraints();
		westGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		westGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		westGridBagConstraints.gridwidth = 1;
		westGridBagConstraints.weightx = 0;
		westGridBagConstraints.weighty = 0;
		westGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		westGridBagConstraints.fill = GridBagConstraints.NONE;
		westGridBagConstraints.insets = new Insets(5, 10, 5, 10);
		panel.add(westLabel, westGridBagConstraints);

		_westField = new RmaJDecimalField();
		GridBagConstraints westFieldGridBagConstraints = new GridBagConstraints();
		westFieldGridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		westFieldGridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		westFieldGridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		westFieldGridBagConstraints.weightx = 1;
		// Only the last field row gets vertical weight, sharing the spare height with the button
		// row so the rows above stay packed at the top.
		westFieldGridBagConstraints.weighty = .1;
		westFieldGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		westFieldGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		westFieldGridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_westField, westFieldGridBagConstraints);

		return panel;
	}

	/**
	 * Fill the fields with the starting extents
	 * @param extents The initial extents
	 */
	public void fillPanel(WorldRect extents)
	{
		// Precondition: extents must be non-null; each edge is copied into its own field, so the
		// dialog never holds the caller's object.
		_northField.setValue(extents.n);
		_eastField.setValue(extents.e);
		_southField.setValue(extents.s);
		_westField.setValue(extents.w);
	}

	/**
	 * Get the edited extents after the fields have been changed
	 * @return The edited extents
	 */
	public WorldRect savePanel()
	{
		// Always builds a new WorldRect from the current field contents and leaves the one passed
		// to fillPanel untouched. The values are read whether or not okay was clicked, so callers
		// check wasOkayClicked first.
		WorldRect extents = new WorldRect();
		extents.n = _northField.getValue();
		extents.e = _eastField.getValue();
		extents.s = _southField.getValue();
		extents.w = _westField.getValue();
		return extents;
	}

	/**
	 * Handle the button events such that we indicate whether okay was clicked or not
	 * @param e the action event
	 */
	private void handleButton(ActionEvent e)
	{
		// An event with ID 8 sets the flag; any other ID leaves it as it was. Either way the
		// dialog is hidden, which ends the modal wait in the code that showed it.
		if (e.getID() == 8)
		{
			_wasOkayClicked = true;
		}
		setVisible(false);
	}
}
