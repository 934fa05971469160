/*
 * Builds a one-row button bar for an ExtractRunDlg and sends its button actions back to that
 * dialog. The constructor lays out a stretching filler panel, a Run Now button and a command
 * button panel, and then attaches listeners. buildLayout must run before addListeners, because
 * addListeners uses the buttons that buildLayout creates. Both listeners reach the dialog through
 * getRunDlg and do nothing when the panel was built with a null dialog.
 */
package hec2.rts.editors.extract;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJButton;

public class RunExtractBtnPanel extends JPanel
	{
	private RmaJButton _applyBtn;
	/**
	 * Dialog that the buttons act on. It may be null, and then both listeners skip their work.
	 */
	private ExtractRunDlg 		_runDlg = null;
	private RmaJButton 			_runSelectedBtn;
	private RmaJButton 			_cancelBtn ;
	/**
	 * Created in buildLayout, so it stays null until the layout is built.
	 */
	private ButtonCmdPanel 		_okApplyCancel;
		
	public RunExtractBtnPanel( 	ExtractRunDlg runDlg )
		{
		super();
		_runDlg = runDlg;

		// ---------------------------
		// Build the layout: a filler
		// panel, the Run Now button and
		// the button panel in one row
		// ---------------------------
		buildLayout();
		
		// ----------------------------
		// Add the listeners
		// ---------------------------
		addListeners();
		
		}

	private void addListeners()
		{
		_okApplyCancel.addCmdPanelListener( new CancelListener( this ) );
		
		_runSelectedBtn.addActionListener( new RunSelectedListener( this ) );
		
		}

	private void buildLayout()
		{
		setLayout( new GridBagLayout() );
		
		// ------------------
		// first one
		// ------------------
		JPanel messagePanel = new JPanel();
		GridBagConstraints gbc_messagePanel = new GridBagConstraints();
		gbc_messagePanel.fill 	= GridBagConstraints.HORIZONTAL;
		gbc_messagePanel.insets = new Insets(4,2,2,4);
		gbc_messagePanel.gridx 	= 0;
		gbc_messagePanel.gridy 	= 0;
		// Only this cell has horizontal weight, so all extra width goes to the empty filler and
		// the two button cells keep their preferred width at the right end of the row.
		gbc_messagePanel.weightx = 1.0;
		gbc_messagePanel.weighty = 0.0;
		add( messagePanel, gbc_messagePanel );
				
		// ------------------
		// second one
		// ------------------
		_runSelectedBtn = new RmaJButton( "Run Now" );
		GridBagConstraints gbc__runSelectedBtn = new GridBagConstraints();
		gbc__runSelectedBtn.fill 	= GridBagConstraints.HORIZONTAL;
		gbc__runSelectedBtn.insets 	= new Insets(4,2,2,4);
		gbc__runSelectedBtn.gridx 	= 1;
		gbc__runSelectedBtn.gridy 	= 0;
		gbc__runSelectedBtn.weightx = 0.0;
		gbc__runSelectedBtn.weighty = 0.0;
		add( _runSelectedBtn, gbc__runSelectedBtn );
			
		
		// ------------------
		// 3rd one
		// ------------------
		_okApplyCancel = new ButtonCmdPanel( 4 );
		GridBagConstraints gbc_okApplyCancel = new GridBagConstraints();
		gbc_okApplyCancel.fill 	= GridBagConstraints.HORIZONTAL;
		gbc_okApplyCancel.insets 	= new Insets(4,2,2,4);
		gbc_okApplyCancel.gridx 	= 2;
		gbc_okApplyCancel.gridy 	= 0;
		gbc_okApplyCancel.weightx = 0.0;
		gbc_okApplyCancel.weighty = 0.0;
		add( _okApplyCancel, gbc_okApplyCancel );
				
		}

	/**
	 * Lets the static nested listeners read the dialog reference of the panel they were built
	 * with.
	 */
	static ExtractRunDlg getRunDlg( RunExtractBtnPanel panel )
		{
		return panel._runDlg;
		}

	static class CancelListener
		implements ButtonCmdPanelListener
	{
		final RunExtractBtnPanel panel;

		CancelListener(RunExtractBtnPanel panel)
		{
			this.panel = panel;
		}

		@Override
		public void buttonCmdActionPerformed(ActionEvent event)
		{
			switch (event.getID())
			{
			// Only event id 4 closes the dialog. Any other id from the command panel is ignored.
			case 4:
				if (RunExtractBtnPanel.getRunDlg(this.panel) != null)
					RunExtractBtnPanel.getRunDlg(this.panel).close();
				break;
			default:
				break;
			}
		}
	}

	static class RunSelectedListener
		implements ActionListener
	{
		final RunExtractBtnPanel panel;

		RunSelectedListener(RunExtractBtnPanel panel)
		{
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// The dialog is closed first and runSelected is called on it afterwards, so the run is
			// started only after close has returned.
			if (RunExtractBtnPanel.getRunDlg(this.panel) != null)
			{
				RunExtractBtnPanel.getRunDlg(this.panel).close();
				RunExtractBtnPanel.getRunDlg(this.panel).runSelected();
			}
		}
	}
	}
