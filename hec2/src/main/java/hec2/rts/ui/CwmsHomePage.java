/*
 * Edits two settings kept in the CWMS preferences node and mirrored in Java system properties: a
 * CWMS_HOME directory, which a checkbox turns on or off, and a CWMS_EXE directory, which is always
 * editable. fillPanel loads stored values into the fields and falls back to the system properties.
 * The listeners attached in addListeners lead to the protected handlers, which record pending
 * values through setCwmsHomeLocal and setCwmsExeLocal and set a modified flag. savePanel does
 * nothing unless a flag is set. It then asks for confirmation, writes or removes each changed
 * preference and system property, and on Yes queues an ExitBrowserTask.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import client.RtsI18n;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * Allows the user to change the CWMS_HOME directory
 */
public class CwmsHomePage extends PropertiesPage
{
	/**
	 * Holds every control and fills the single cell of the page's own grid bag layout.
	 */
	private JPanel _tabPanel;

	/**
	 * When cleared, the home panel is disabled and CWMS_HOME is set to be removed at the next
	 * save.
	 */
	private JCheckBox _setCwmsHomeLocalRadio;
	private RmaJTextField _cwmsHomeLocalFld;
	private JButton _browseCwmsHomeBtn;
	private RmaJTextField _cwmsExeLocalFld;
	private JButton _browseCwmsExeBtn;

	/**
	 * Pending CWMS_HOME value for savePanel. Null means remove the key. It matters only while
	 * _cwmsHomeDirModified is true.
	 */
	private String _cwmsHomeDir = null;

	/**
	 * Set by setCwmsHomeLocal even when the value is unchanged, and cleared when the override box
	 * is checked. savePanel acts only while this flag or _cwmsExeDirModified is set.
	 */
	private boolean _cwmsHomeDirModified = false;
	
	/**
	 * Pending CWMS_EXE value, either a directory from the chooser or typed field text. Null means
	 * remove the key.
	 */
	private String _cwmsExeDir = null;
	
	private boolean _cwmsExeDirModified = false;
	
	private JPanel _cwmsHomePanel;
	
	/**
	 * Unlike _cwmsHomePanel this is a plain JPanel, and no checkbox enables or disables it.
	 */
	private JPanel _cwmsExePanel;

	/**
	 * Controls must exist before listeners can be attached to them, so buildControls runs first.
	 */
	public CwmsHomePage(CommandManager man)
    {
		super(new GridBagLayout());
		setCommandManager(man);
		buildControls();
		addListeners();
	}
	
	@Override
	protected void buildControls()
	{
        _tabPanel = new JPanel(new GridBagLayout());
        
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		// The page has one cell, and weighty 1 gives the tab panel all the height while its rows
		// stay anchored at the top.
		add(_tabPanel, gridBagConstraints);
		
		_setCwmsHomeLocalRadio = RtsI18n.getI18n("CwmsHomePage.CheckBox.Override").createJCheckBox();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows 0 to 3 hold nothing, and empty grid bag rows take no space, so only the order of
        // rows 4, 5 and 6 matters.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 0, 0);
        _tabPanel.add(_setCwmsHomeLocalRadio, gridBagConstraints);
		
		// The override checkbox and fillPanel switch this group on and off through setEnabled.
		_cwmsHomePanel = new EnabledJPanel(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 7, 0, 0);
        _tabPanel.add(_cwmsHomePanel, gridBagConstraints);
        
        JLabel localLabel = RtsI18n.getI18n("CwmsHomePage.Label.LocalCwmsHome").createJLabel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(17, 5, 0, 0);
        _cwmsHomePanel.add(localLabel, gridBagConstraints);
        
        _cwmsHomeLocalFld = new RmaJTextField();
        localLabel.setLabelFor(_cwmsHomeLocalFld);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 0, 0);
        _cwmsHomePanel.add(_cwmsHomeLocalFld, gridBagConstraints);
        
        _browseCwmsHomeBtn = RtsI18n.getI18n("CwmsHomePage.Button.Browse").createJButton();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 5, 0, 0);
        _cwmsHomePanel.add(_browseCwmsHomeBtn, gridBagConstraints);
		
		_cwmsExePanel = new JPanel(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 7, 0, 0);
        _tabPanel.add(_cwmsExePanel, gridBagConstraints);
        
        JLabel exeLabel = RtsI18n.getI18n("CwmsHomePage.Label.LocalCwmsExe").createJLabel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        _cwmsExePanel.add(exeLabel, gridBagConstraints);
        
        _cwmsExeLocalFld = new RmaJTextField();
        exeLabel.setLabelFor(_cwmsExeLocalFld);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.INSETS0505;
        _cwmsExePanel.add(_cwmsExeLocalFld, gridBagConstraints);
        
        _browseCwmsExeBtn = RtsI18n.getI18n("CwmsHomePage.Button.Browse").createJButton();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = RmaInsets.INSETS0505;
        _cwmsExePanel.add(_browseCwmsExeBtn, gridBagConstraints);
	}
	
	@Override
    protected void addListeners()
	{
		_cwmsHomeLocalFld.addFocusListener(new CwmsPageFocusListener(this));
		
		_setCwmsHomeLocalRadio.addActionListener(new CwmsHomeOverrideListener(this));
		
		_browseCwmsHomeBtn.addActionListener(new CwmsHomeBrowseListener(this));
		
		_cwmsExeLocalFld.addFocusListener(new CwmsExeFocusListener(this));
		
		_browseCwmsExeBtn.addActionListener(new CwmsExeBrowseListener(this));
	}

	/**
	 * Records the home field text as pending only when it differs from the stored CWMS_HOME or
	 * nothing is stored. For example, a stored C:/cwms with field C:/cwms records nothing, while a
	 * blank field with nothing stored records a removal.
	 */
	protected void cwmsHomeChanged()
    {
		String previous = getPreferences().get("CWMS_HOME", null);
		if (previous == null || !_cwmsHomeLocalFld.getText().equals(previous))
		{
		    setCwmsHomeLocal(_cwmsHomeLocalFld.getText());
		}
	}
	
	/**
	 * Compares only with the preference, not the system property. A field that fillPanel filled
	 * from the system property is therefore recorded as pending the first time this runs.
	 */
	protected void cwmsExeChanged()
	{
	    String exe = getPreferences().get("CWMS_EXE", null);
	    if(exe == null || !_cwmsExeLocalFld.getText().equals(exe))
	    {
	        setCwmsExeLocal(_cwmsExeLocalFld.getText());
	    }
	}
	
	/**
	 * Static, so no page is needed to call it. It reads the CWMS node under the browser frame's
	 * preferences on every call.
	 */
	public static Preferences getPreferences()
	{
	    return Browser.getBrowserFrame().getPreferences().getNode("CWMS");
	}

	/**
	 * Blank or whitespace-only text becomes null, meaning remove CWMS_HOME. Other text is kept
	 * untrimmed, so " C:/x " keeps its spaces.
	 */
	protected void setCwmsHomeLocal(String path)
	{
		if (path != null && path.trim().length() > 0)
		{
			_cwmsHomeDir = path;
		}
		else
		{
			_cwmsHomeDir = null;
		}
		
		_cwmsHomeDirModified = true;
	}
	
	/**
	 * Same rule as setCwmsHomeLocal, applied to CWMS_EXE.
	 */
	protected void setCwmsExeLocal(String path)
	{
	    if(path != null && path.trim().length() > 0)
	    {
	        _cwmsExeDir = path;
	    }
	    else
	    {
	        _cwmsExeDir = null;
	    }
	    
	    _cwmsExeDirModified = true;
	}
	

	/**
	 * Returns false only when the user cancels. Nothing is written then, and the modified flags
	 * stay set, so a later save asks again.
	 */
	public boolean savePanel(Project p)
	{
		if (!(_cwmsHomeDirModified || _cwmsExeDirModified))
		{
			return true;
		}

		// The message is HTML so that each br tag starts a new line: one line per changed setting,
		// then the notice that the program must exit.
		StringBuffer buf = new StringBuffer();
		buf.append("<html>");
		if (_cwmsHomeDirModified)
		{
			if (_cwmsHomeDir == null)
			{
				buf.append(RtsI18n.getI18n("CwmsHomePage.Msg.ResetCwmsHome").getText());
			}
			else
			{
				buf.append(RtsI18n.getI18n("CwmsHomePage.Msg.CwmsHomeResetTo").format(_cwmsHomeDir));
			}
			buf.append("<br>");
		}
		
		if (_cwmsExeDirModified)
        {
            if (_cwmsExeDir == null)
            {
                buf.append(RtsI18n.getI18n("CwmsHomePage.Msg.ResetToDefault").getText());
            }
            else
            {
                buf.append(RtsI18n.getI18n("CwmsHomePage.Msg.CwmsExeResetTo").format(_cwmsExeDir));
            }
            buf.append("<br>");
        }
		
		buf.append(RtsI18n.getI18n("CwmsHomePage.Msg.ProgramMustExit").getText());
		buf.append("</html>");

		String title = RtsI18n.getI18n("CwmsHomePage.Msg.CwmsSetVariables").getText();
		int ret = JOptionPane.showConfirmDialog(this, buf.toString(), title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Closing the dialog yields CLOSED_OPTION, which is not Cancel, so it writes the changes
		// as No does, without exiting.
		if (ret == JOptionPane.CANCEL_OPTION)
		{
			JOptionPane.showMessageDialog(this, RtsI18n.getI18n("CwmsHomePage.Msg.NoChangesMade").getText());
			return false;
		}

		Preferences pref = getPreferences();

		if (_cwmsHomeDirModified)
		{
			if (_cwmsHomeDir == null)
			{
				// Both the running JVM's property and the stored preference change, so code
				// reading either one sees the new value before any restart.
				System.clearProperty("CWMS_HOME");
				pref.remove("CWMS_HOME");
				
			}
			else
			{
				System.setProperty("CWMS_HOME", _cwmsHomeDir);
				pref.put("CWMS_HOME", _cwmsHomeDir);
			}
		}
		
		if(_cwmsExeDirModified)
		{
		    if(_cwmsExeDir == null)
		    {
		        System.clearProperty("CWMS_EXE");
		        pref.remove("CWMS_EXE");
		    }
		    else
		    {
		        System.setProperty("CWMS_EXE", _cwmsExeDir);
		        pref.put("CWMS_EXE", _cwmsExeDir);
		    }
		}

		// Only Yes leads to the exit task. It is queued, so this method still returns true to its
		// caller first.
		if (ret == JOptionPane.YES_OPTION)
		{
			EventQueue.invokeLater(new ExitBrowserTask(this));
		}

		return true;
	}
	
	/**
	 * Unchecking disables the panel and resets CWMS_HOME to null, so the next save removes it.
	 * Checking enables the panel and withdraws a pending reset; when a value is stored, the field
	 * text is compared with it as on focus loss.
	 */
	protected void overrideCwmsHomeLocalAction()
    {
        if (_setCwmsHomeLocalRadio.isSelected())
        {
            _cwmsHomePanel.setEnabled(true);
            _cwmsHomeDirModified = false;
            // With nothing stored, checking the box leaves no change pending even if the field
            // holds text. That text is recorded only later, through cwmsHomeChanged or browsing.
            if (getPreferences().get("CWMS_HOME", null) != null)
            {
                cwmsHomeChanged();
            }
        }
        else
        {
            _cwmsHomePanel.setEnabled(false);
            setCwmsHomeLocal(null);
        }
    }
	
	protected void browseCwmsHome()
    {
        // The chooser starts at the current field text. On cancel, the field and the pending value
        // stay as they were.
        String p = chooseDirectory(_cwmsHomeLocalFld.getText());
        if (p == null)
        {
            return;
        }
        _cwmsHomeLocalFld.setText(p);
        setCwmsHomeLocal(p);
    }
	
	protected void browseCwmsExe()
    {
        // Uses the same directory chooser, so a CWMS_EXE picked by browsing is always a directory
        // path.
        String p = chooseDirectory(_cwmsExeLocalFld.getText());
        if (p == null)
        {
            return;
        }
        _cwmsExeLocalFld.setText(p);
        setCwmsExeLocal(p);
    }

	/**
	 * Asks for a directory, starting at the given path. Returns its path with forward slashes,
	 * creating the directory when it does not exist yet, or null when the chooser is cancelled or
	 * nothing is selected.
	 */
	private String chooseDirectory(String cp)
    {
        JFileChooser fc = new JFileChooser(cp);
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setApproveButtonText("OK");
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }
        File f = fc.getSelectedFile();
        if (f == null)
        {
            return null;
        }

        String p = f.getAbsolutePath();
        // Backslashes become forward slashes, so C:\cwms\home becomes C:/cwms/home, and the field
        // and pending value keep that form.
        p = p.replace('\\', '/');
        f = new File(p);
        // A directory named in the chooser that does not exist yet is created at once, before the
        // page is saved or even if the save is later cancelled.
        if (!f.exists())
        {
            f.mkdirs();
        }
        return p;
    }

	/**
	 * Reads only preferences and system properties; the project argument is not used.
	 */
	@Override
    public void fillPanel(Project p)
	{
		// Modified events stay off while the fields are filled, and the finally block turns them
		// back on even if reading preferences throws.
		setFowardModifiedEvents(false);
		try
		{
			Preferences topPref = getPreferences();
			String localHome = topPref.get("CWMS_HOME", null);
			// An empty stored value counts as none.
			if (localHome != null && localHome.length() == 0)
			{
				localHome = null;
			}
			if (localHome == null)
			{
				_setCwmsHomeLocalRadio.setSelected(false);
				_cwmsHomePanel.setEnabled(false);

				// With no stored override, the field still shows the JVM's CWMS_HOME if one is
				// set, but the box stays cleared and the panel disabled.
				String home = System.getProperty("CWMS_HOME");
				if (home != null)
				{
					localHome = home;
				}
			}
			else
			{
				_setCwmsHomeLocalRadio.setSelected(true);
			}

			if (localHome != null)
			{
				_cwmsHomeLocalFld.setText(localHome);
			}
			
			// CWMS_EXE has no checkbox. The stored value comes first, then the system property,
			// and if neither exists the field keeps its earlier text.
			String exeDir = topPref.get("CWMS_EXE", null);
			if(exeDir != null && exeDir.length() == 0)
			{
			    exeDir = null;
			}
			if(exeDir == null)
			{
			    String sysExe = System.getProperty("CWMS_EXE");
			    if(sysExe != null)
			    {
			        exeDir = sysExe;
			    }
			}
			if(exeDir != null)
			{
			    _cwmsExeLocalFld.setText(exeDir);
			}

			// Re-applies the enabled state from the box, which enables the panel when a stored
			// override was found.
			boolean state = _setCwmsHomeLocalRadio.isSelected();
			_cwmsHomePanel.setEnabled(state);
		}
		finally
		{
			setFowardModifiedEvents(true);
		}
	}

	@Override
    public String getTabName()
	{
		// Fixed text, not taken from RtsI18n like the other labels.
		return "CWMS_HOME Directory";
	}

	/**
	 * Any change of enabled state calls fillPanel, which overwrites the fields with the stored or
	 * system values it finds.
	 */
	private class EnablablePanel extends JPanel
	{
		public EnablablePanel()
		{
			super();
			setLayout(new GridBagLayout());
		}

		@Override
        public void setEnabled(boolean flag)
		{
			super.setEnabled(flag);
			fillPanel(Project.getCurrentProject());
		}
	}
}
