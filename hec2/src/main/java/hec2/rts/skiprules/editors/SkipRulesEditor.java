/*
 * Hosts a SkipRulesPanel in a dialog, with a command-button panel below it and, when the panel
 * supplies one, a toolbar above it. Loading a forecast run fills the panel and adds the run's name
 * to the title. Saving goes through the panel and then clears the dialog's modified flag, which
 * checkSaveChanges reads before it asks the user anything.
 */
package hec2.rts.skiprules.editors;

import com.rma.client.I18nLookup;
import com.rma.model.ManagerProxy;

import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.i18n.SkipRulesI18n;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * GUI editor for SkipRule
 */
public class SkipRulesEditor extends RmaJDialog
{
	/**
	 * Holds the editable content; the check, print and save actions are all handed on to it.
	 */
	private SkipRulesPanel _skipRulesPanel;

	private JPanel _buttonPanel;
	private	ButtonCmdPanel _cmdPanel;


	/**
	 * The base title is kept unchanged so each setForecastRun builds the title from it rather than
	 * from the title left by the previous run.
	 */
	private String _title;


	public SkipRulesEditor( Frame frame ) {
		super( frame, true );

		buildControls( );
		addCmdPanelListener( );

		// Sized without packing first: a packed window can show at its packed size (taller than
		// the screen) instead of the size set after it.
		setSize( 750, 1000 );
		setLocationRelativeTo( getParent( ) );
	}

	protected void buildControls() {
		setLayout( new BorderLayout( ) );
		GridBagConstraints gridBagConstraintsMD = new GridBagConstraints( );
		_title = SkipRulesI18n.getI18n( "SkipRulesEditor.Title" ).getText( );
		setTitle( _title );

		// The panel must exist before buildToolBar runs, because that method asks it for its
		// toolbar.
		_skipRulesPanel = new SkipRulesPanel( this );
		// put panel in frame
		gridBagConstraintsMD.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraintsMD.weightx = 1.0;
		gridBagConstraintsMD.weighty = 1.0;
		gridBagConstraintsMD.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMD.fill = GridBagConstraints.BOTH;
		gridBagConstraintsMD.insets = RmaInsets.INSETS5555;
		getContentPane( ).add( _skipRulesPanel, BorderLayout.CENTER);


		// button panel with cmdPanel
		_buttonPanel = new JPanel( new GridBagLayout( ) );
		gridBagConstraintsMD.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridwidth = 1;
		gridBagConstraintsMD.weightx = 1.0;
		gridBagConstraintsMD.weighty = 0.0;
		gridBagConstraintsMD.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMD.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsMD.insets = RmaInsets.INSETS5555;
		getContentPane( ).add( _buttonPanel, BorderLayout.SOUTH );

		// Command buttons whose presses go to EditorButtonListener once addCmdPanelListener has
		// run in the constructor.
		_cmdPanel = new ButtonCmdPanel( 14 );
		gridBagConstraintsMD.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraintsMD.weightx = 1.0;
		gridBagConstraintsMD.weighty = 0.0;
		gridBagConstraintsMD.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraintsMD.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsMD.insets = RmaInsets.INSETS5555;
		_buttonPanel.add( _cmdPanel, gridBagConstraintsMD );
		
		buildToolBar( );
	}

	protected void buildToolBar( ) {
			// A null toolbar leaves the NORTH region empty.
			JToolBar tb = _skipRulesPanel.getParentToolBar( );
			if( tb != null ) {
				getContentPane( ).add( tb, BorderLayout.NORTH );
			}
	}

	private void addCmdPanelListener() {
		_cmdPanel.addCmdPanelListener( new EditorButtonListener( this ) );
	}

	/**
	 * Returns whether the caller may go on: true when nothing changed, after saving on Yes, or on
	 * No with the changes dropped; false only on Cancel. Closing the prompt gives
	 * JOptionPane.CLOSED_OPTION, which falls through to true like No.
	 */
	protected boolean checkSaveChanges() {
		if( !isModified( ) ) {
			return true;
		}

		// prompt user to save changes
		String title = I18nLookup.getI18n( "Browser.SaveChangesMessage" ).getText( );
		String msg = I18nLookup.getI18n( "Browser.SaveChangesMessage2" ).getText( );

		int reply = JOptionPane.showConfirmDialog( this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION );
		if( reply == JOptionPane.YES_OPTION ) {
			saveForm( );
			return true;
		}
		if( reply == JOptionPane.CANCEL_OPTION ) {
			return false;
		}
		return true;		// for NO_OPTION
	}


	protected void checkData( ) {
		_skipRulesPanel.checkData( );
	}

	protected void printAction( ) {
		_skipRulesPanel.printAction( );
	}

	/**
	 * Save the form
	 */
	protected void saveForm( ) {
		_skipRulesPanel.saveForm( );
		// Clearing the flag after saving stops checkSaveChanges from prompting again for the same
		// edits.
		setModified( false );
	}

	/**
	 * Only resets the modified flag; the given objects are not used.
	 */
	public void fillform( List<ManagerProxy> source_objects ) {
		setModified( false );

	}

	public static void main( String[ ] args ) {
		// A null owner frame lets the dialog be shown on its own.
		SkipRulesEditor editor = new SkipRulesEditor( null );
		editor.setVisible( true );
	}


	public void setForecastRun( ForecastRun run ) {
		// For a base title T and a run named R the title reads "T - R", and a later call replaces
		// R instead of appending to it.
		_skipRulesPanel.fillPanel( run );
		setTitle( _title.concat( " - " + run.getName( ) ) );
	}


}
