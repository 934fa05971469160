/*
 * Dialog that turns a given file name into one containing a substitution macro chosen from a fixed
 * combo list. Three radio buttons pick the mode: replace the base name with the macro, insert the
 * macro after the base name, or leave the name as it is. The mode listeners and the combo listener
 * each rebuild the read-only preview field from the stored original name, so successive choices
 * never compound. OK copies the preview into _newText and disposes the dialog, while Cancel only
 * disposes it. The layout must be built before listeners are added, since they attach to the
 * components that the layout creates.
 */
package hec2.rts.editors.extract;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 * Dialog for allowing you to add certain substitutes to your filename.
 *
 */
public class SubstituteDlg extends RmaJDialog
	{
	// filename passed in and we perform some substitution on it or
	// really on the _textField.
	private String _filename;
	private JButton _ok;
	private JButton _cancel;
	private JComboBox<String> _subsComboBox;
	private JRadioButton _doNothingBtn;
	private JRadioButton _appendFilename;
	private JRadioButton _replaceFilename;
	/**
	 * Stays null unless OK is pressed, so a caller can tell a confirmed result from any other way
	 * of closing the dialog.
	 */
	private String _newText = null;
	/**
	 * Read-only preview. Only the listeners change its text, and OK returns whatever it shows at
	 * that moment.
	 */
	private JTextField _textField;
	
	public SubstituteDlg( JPanel parent, String filename )
		{
		// The parent's window ancestor is cast to JFrame, so the panel must sit inside a JFrame,
		// or in no window at all, which gives a null owner.
		super( (JFrame)SwingUtilities.getWindowAncestor(parent), true ); 
		setTitle("Insert Filename Subs");
		_filename = filename;
		buildMainLayout();
		// Listeners are added after buildMainLayout because they attach to the components it
		// creates.
		addListeners();
		setLocationRelativeTo( parent );
		}
	
	private void buildMainLayout()
		{
		getContentPane().setLayout( new GridBagLayout() );
		// Rows used: 0 holds the label and combo, 2 to 4 the three radio buttons, 5 the preview, 6
		// the buttons and 7 the filler. Row 1 is skipped by row += 2, and because it holds no
		// component it takes no space.
		int row = 0;
		
		/*
		 * Some substitutions are provided to help customize
		 * the filename. The preview shows the result.
		 */

		// Substitution --------------------
		JLabel subLabel 	= new JLabel( "Substitution:" );
		
		GridBagConstraints gbc_2 = 
			new GridBagConstraints
				( 0, row, 1, 1, 0.0, 0.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0 
				);
		getContentPane().add( subLabel, gbc_2 );
		
		// The selected token is inserted into the name exactly as listed, dollar signs included.
		String subsOptions[] = new String[] {"$FORECAST$", "$CURRENT_TIME$", "$FORECAST_TIME$"};
		_subsComboBox = new JComboBox<>( subsOptions );
		// This cell and the filler in the last row both carry vertical weight 1.0, so they share
		// any extra height.
		GridBagConstraints gbc_combo = 
			new GridBagConstraints
				( 1, row, 1, 1, 1.0, 1.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0   
				);
		getContentPane().add( _subsComboBox, gbc_combo );

		row += 2;
		_replaceFilename = new JRadioButton( "Replace Filename" );
		GridBagConstraints gbc__replace = 
			new GridBagConstraints
				( 0, row, 2, 1, 0.0, 0.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0   
				);
		getContentPane().add( _replaceFilename, gbc__replace );
		
		row++;
		_appendFilename = new JRadioButton( "Append To Filename" );
		GridBagConstraints gbc__append = 
			new GridBagConstraints
				( 0, row, 2, 1, 0.0, 0.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0   
				);
		getContentPane().add( _appendFilename, gbc__append );
		
		row++;
		_doNothingBtn = new JRadioButton( "No Substitution" );
		GridBagConstraints gbc__doNothing = 
			new GridBagConstraints
				( 0, row, 2, 1, 0.0, 0.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0   
				);
		getContentPane().add( _doNothingBtn, gbc__doNothing );
		
		// Grouping makes the three modes mutually exclusive. No Substitution is preselected to
		// match the preview, which starts as the unchanged name.
		ButtonGroup group = new ButtonGroup();
		group.add( _doNothingBtn );
		group.add( _appendFilename );
		group.add( _replaceFilename );
		_doNothingBtn.setSelected( true );

		row++;
		JLabel lbl = new JLabel( "Preview:" );
		GridBagConstraints gbc_lbl = 
			new GridBagConstraints
				( 0, row, 1, 1, 0.0, 0.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0 
				);
		getContentPane().add( lbl, gbc_lbl );

		_textField = new JTextField( 30 );
		_textField.setText( _filename );
		_textField.setEditable( false );
		GridBagConstraints gbc_textField = 
			new GridBagConstraints
				( 1, row, 1, 1, 1.0, 0.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0 
				);
		getContentPane().add( _textField, gbc_textField );
		
		// Add the buttons
		row++;
		JPanel buttonPanel = buildButtonPanel();
		GridBagConstraints gbc__bt = 
			new GridBagConstraints
				( 1, row, 1, 1, 0.0, 0.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0 
				);
		// The button panel sits in column 1 with the combo and the preview field, so it lines up
		// under them rather than under the labels.
		getContentPane().add( buttonPanel, gbc__bt );

		
		// row 7
		// adding a blank row
		JPanel panel = new JPanel();
		GridBagConstraints gbc__panel = 
			new GridBagConstraints
				( 1, ++row, 1, 1, 0.0, 1.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, new Insets( 0, 0, 0, 0 )
						, 0, 0 
				);
		getContentPane().add( panel, gbc__panel );
		
		pack();
		}
	
	/**
	 * Both buttons get horizontal weight 1.0, so they split any extra width of this panel equally.
	 */
	private JPanel buildButtonPanel()
		{
		JPanel p_pane = new JPanel( new GridBagLayout() );
		
		_ok = new JButton( "OK" );
		GridBagConstraints gbc__ok = 
			new GridBagConstraints
				( 0, 0, 1, 1, 1.0, 0.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0 
				);
		p_pane.add( _ok, gbc__ok );
		
		_cancel = new JButton( "Cancel" );
		GridBagConstraints gbc__cancel = 
			new GridBagConstraints
				( 1, 0, 1, 1, 1.0, 0.0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.BOTH
						, RmaInsets.INSETS5505
						, 0, 0 
				);
		p_pane.add( _cancel, gbc__cancel );
	

		return p_pane;
		}

	private void addListeners()
		{
		_ok.addActionListener( new OkListener( this ) );

		_cancel.addActionListener( new CancelListener( this ) );
		
		// add a listener for the combo box
		_subsComboBox.addActionListener( new SubsComboListener( this ) );
		
		_replaceFilename.addActionListener( new ReplaceFilenameListener( this ) );
		
		_appendFilename.addActionListener( new AppendFilenameListener( this ) );
		
		_doNothingBtn.addActionListener( new DoNothingListener( this ) );
		}
	
	/**
	 * Return the newText. Null is returned if the OK button is
	 * not hit.
	 * 
	 * @return	the newText
	 */
	public String getNewText()
		{
		return _newText;
		}
	
	/**
	 * Stores the chosen text for getNewText and returns the same value. It is called only from
	 * OkListener.
	 */
	static String setNewText( SubstituteDlg dlg, String newText )
		{
		dlg._newText = newText;
		return newText;
		}
	
	/**
	 * This accessor and the ones below give the static nested listener classes access to the
	 * dialog's private components and its original file name.
	 */
	static JTextField getTextField( SubstituteDlg dlg )
		{
		return dlg._textField;
		}
	
	static JRadioButton getReplaceFilename( SubstituteDlg dlg )
		{
		return dlg._replaceFilename;
		}
	
	static JComboBox getSubsComboBox( SubstituteDlg dlg )
		{
		return dlg._subsComboBox;
		}
	
	static String getFilename( SubstituteDlg dlg )
		{
		return dlg._filename;
		}
	
	static JRadioButton getAppendFilename( SubstituteDlg dlg )
		{
		return dlg._appendFilename;
		}
	
	static class OkListener
		implements ActionListener
	{
		final SubstituteDlg dialog;

		OkListener(SubstituteDlg dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Takes whatever the preview currently shows, so the result reflects the latest mode
			// and macro selection, and then disposes the dialog.
			SubstituteDlg.setNewText(this.dialog, SubstituteDlg.getTextField(this.dialog).getText());
			this.dialog.dispose();
		}
	}

	static class CancelListener
		implements ActionListener
	{
		final SubstituteDlg dialog;

		CancelListener(SubstituteDlg dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Disposing without storing any text leaves getNewText returning null.
			this.dialog.dispose();
		}
	}

	static class SubsComboListener
		implements ActionListener
	{
		final SubstituteDlg dialog;

		SubsComboListener(SubstituteDlg dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Changing the macro re-runs whichever mode is active so the preview follows the new
			// choice. These branches repeat the steps of ReplaceFilenameListener and
			// AppendFilenameListener, so a change to either mode must be made in both places.
			if (SubstituteDlg.getReplaceFilename(this.dialog).isSelected())
			{
				// set the actual filename to be the substitution macro + the extension
				String macro = (String)SubstituteDlg.getSubsComboBox(this.dialog).getSelectedItem();
				String filename = SubstituteDlg.getFilename(this.dialog);
				// For a path that RMAIO splits into directory D, base name N and extension E,
				// replace mode gives D, a slash, the macro and then E. An empty extension or an
				// empty directory simply drops that part.
				String extension = RMAIO.getFileExtension(RMAIO.getFileFromPath(filename));
				if (!extension.isEmpty())
					macro = macro + extension;
				String directory = RMAIO.getDirectoryFromPath(filename);
				if (!directory.isEmpty())
					macro = directory + "/" + macro;
				SubstituteDlg.getTextField(this.dialog).setText(macro);
			}
			else if (SubstituteDlg.getAppendFilename(this.dialog).isSelected())
			{
				String macro = (String)SubstituteDlg.getSubsComboBox(this.dialog).getSelectedItem();
				String filename = SubstituteDlg.getFilename(this.dialog);
				String file = RMAIO.getFileFromPath(filename);
				String extension = RMAIO.getFileExtension(file);
				// Append mode on the same D, N and E gives D, a slash, N, the macro and then E, so
				// the macro lands between the base name and its extension.
				String nameNoExtension = RMAIO.getFileNameNoExtension(file);
				// Without an extension the macro is appended to the whole file name.
				if (!extension.isEmpty())
					macro = nameNoExtension + macro + extension;
				else
					macro = file + macro;
				String directory = RMAIO.getDirectoryFromPath(filename);
				if (!directory.isEmpty())
					macro = directory + "/" + macro;
				SubstituteDlg.getTextField(this.dialog).setText(macro);
			}
			else
			{
				// With No Substitution selected the preview falls back to the original name and
				// the chosen macro is ignored.
				SubstituteDlg.getTextField(this.dialog).setText(SubstituteDlg.getFilename(this.dialog));
			}
		}
	}

	static class ReplaceFilenameListener
		implements ActionListener
	{
		final SubstituteDlg dialog;

		ReplaceFilenameListener(SubstituteDlg dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// set the actual filename to be the substitution macro + the extension
			String macro = (String)SubstituteDlg.getSubsComboBox(this.dialog).getSelectedItem();
			String filename = SubstituteDlg.getFilename(this.dialog);
			String extension = RMAIO.getFileExtension(RMAIO.getFileFromPath(filename));
			if (!extension.isEmpty())
				macro = macro + extension;
			String directory = RMAIO.getDirectoryFromPath(filename);
			// The directory is rejoined with a forward slash, whatever separator the original path
			// used.
			if (!directory.isEmpty())
				macro = directory + "/" + macro;
			SubstituteDlg.getTextField(this.dialog).setText(macro);
		}
	}

	static class AppendFilenameListener
		implements ActionListener
	{
		final SubstituteDlg dialog;

		AppendFilenameListener(SubstituteDlg dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Each press rebuilds the preview from the stored original name, so switching modes
			// back and forth never stacks macros.
			String macro = (String)SubstituteDlg.getSubsComboBox(this.dialog).getSelectedItem();
			String filename = SubstituteDlg.getFilename(this.dialog);
			String file = RMAIO.getFileFromPath(filename);
			String extension = RMAIO.getFileExtension(file);
			String nameNoExtension = RMAIO.getFileNameNoExtension(file);
			// Append mode puts the macro between the name and its extension, as in the combo listener.
			// With no extension the macro is appended to the whole name.
			if (!extension.isEmpty())
				macro = nameNoExtension + macro + extension;
			else
				macro = file + macro;
			String directory = RMAIO.getDirectoryFromPath(filename);
			if (!directory.isEmpty())
				macro = directory + "/" + macro;
			SubstituteDlg.getTextField(this.dialog).setText(macro);
		}
	}

	static class DoNothingListener
		implements ActionListener
	{
		final SubstituteDlg dialog;

		DoNothingListener(SubstituteDlg dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Restores the original name, undoing any substitution shown in the preview.
			SubstituteDlg.getTextField(this.dialog).setText(SubstituteDlg.getFilename(this.dialog));
		}
	}
	}
