package hec2.rts.editors;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;

/**
 * Dialog that asks for a piece of free text, such as upload comments. OK closes it only when
 * dlgStateOk allows; Cancel closes it as canceled. Subclasses may add controls below the text
 * (grid rows 2 to 6 of the content pane).
 */
public class EnterTextDlg extends RmaJDialog
{
	protected boolean _canceled = true;
	private RmaJTextArea _textArea;
	private ButtonCmdPanel _buttonPanel;

	public EnterTextDlg(RmaJFrame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		init();
	}

	public EnterTextDlg(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
		init();
	}

	private void init()
	{
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(getOwner());
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());

		_textArea = new RmaJTextArea(8, 40);
		_textArea.setLineWrap(true);
		_textArea.setWrapStyleWord(true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_textArea), gbc);

		_buttonPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_buttonPanel, gbc);
	}

	protected void addListeners()
	{
		_buttonPanel.addCmdPanelListener(new EnterTextDlgButtonListener(this));
	}

	/**
	 * @return true if the dialog may close with OK
	 */
	protected boolean dlgStateOk()
	{
		return true;
	}

	@Override
	public boolean isCanceled()
	{
		return _canceled;
	}

	public String getText()
	{
		return _textArea.getText();
	}
}
