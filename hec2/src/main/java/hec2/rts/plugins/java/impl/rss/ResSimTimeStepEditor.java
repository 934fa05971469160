/*
 * Shows a dialog with one table row per model alternative from the plugin, giving its description,
 * a time step picked from a fixed list, and a lookback length. The constructor builds the
 * controls, fills the table, wires the buttons and sizes the window, in that order. fillForm reads
 * each alternative's TimeStepInfo from the plugin and uses "1 Hour" with lookback 1 when there is
 * none. saveForm writes a new TimeStepInfo for every row back to the same plugin. The title gains
 * " *" while the form is modified, and the window geometry is restored on open and saved on each
 * hide.
 */
package hec2.rts.plugins.java.impl.rss;

import com.rma.client.Browser;

import hec2.plugin.java.TimeStepInfo;
import hec2.plugin.model.ModelAlternative;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Dialog for editing alternative specific time steps
 */
public class ResSimTimeStepEditor extends RmaJDialog 
{
	/**
	 * Column 0 holds the ModelAlternative object itself rather than its name, so saveForm can cast
	 * it back and hand it to the plugin.
	 */
	private RmaJTable _lookbackTable;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Set by fillForm and used by saveForm, so fillForm must run before any save; the constructor
	 * guarantees this.
	 */
	private ResSimPluginClient _plugin;
	/**
	 * setModified appends " *" to this cached title, so it must be set before the first
	 * setModified call, which fillForm makes.
	 */
	private String _title;
	
	public ResSimTimeStepEditor(Frame owner, boolean modal, ResSimPluginClient plugin)
	{
		super(owner, modal);
		// buildControls must come first because fillForm needs the table and the title, and
		// addListeners needs the button panel.
		buildControls();
		fillForm(plugin);
		addListeners();
		setSizeAndLocation();
	}
	

	protected void buildControls() 
	{
		getContentPane().setLayout(new GridBagLayout());
		_title = ResSimPluginI18n.getI18n("RssTimeStepEditor.Title").getText();
		setTitle(_title);
		
		// These strings are the only choices in the time step column and are passed to
		// TimeStepInfo unchanged; fillForm's default "1 Hour" is one of them.
		Vector timeSteps = new Vector();
		timeSteps.add("15 Minutes");
		timeSteps.add("30 Minutes");
		timeSteps.add("1 Hour");
		timeSteps.add("3 Hours");
		timeSteps.add("6 Hours");
		timeSteps.add("12 Hours");
		timeSteps.add("1 Day");
		
		String[] headers = new String[]
		{
			ResSimPluginI18n.getI18n("RssTimeStepEditor.TableHeader1").getText(), // Model Alternative
			ResSimPluginI18n.getI18n("RssTimeStepEditor.TableHeader2").getText(), // Description
			ResSimPluginI18n.getI18n("RssTimeStepEditor.TableHeader3").getText(), // Time Step
			ResSimPluginI18n.getI18n("RssTimeStepEditor.TableHeader4").getText() // Lookback
		};
		
		_lookbackTable = new RmaJTable(this, headers);
		// Columns 0 and 1 are read-only, so a row's alternative cannot change and only the time
		// step and lookback columns are editable.
		_lookbackTable.setColumnEnabled(false, 0);
		_lookbackTable.setColumnEnabled(false, 1);
		_lookbackTable.setComboBoxEditor(2, timeSteps);
		// The lookback editor accepts doubles, but saveForm truncates with intValue, so 2.7 is
		// stored as 2.
		_lookbackTable.setDoubleCellEditor(3);
		
		GridBagConstraints gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	gbc.weightx = 1;
    	gbc.weighty = 1;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.BOTH;
    	gbc.insets = RmaInsets.INSETS5505;
    	getContentPane().add(_lookbackTable.getScrollPane(), gbc);
    	
    	_cmdPanel = new ButtonCmdPanel(14);
    	gbc.gridx = 0;
    	gbc.gridy = 10;
    	gbc.weightx = 1;
    	gbc.weighty = 0;
    	gbc.anchor = GridBagConstraints.SOUTHWEST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gbc);
	}
	
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Event id 2 saves only, 4 hides without saving, and 8 saves and then hides.
				switch(e.getID())
				{
				case 2:
					saveForm(); 
					break;
						
				case 4:
					setVisible(false);
					break;
						
				case 8:
					saveForm(); 
					setVisible(false);
					break;
				}
			}
		});
	}
	
	protected void setSizeAndLocation()
	{
		pack();
		
		// center on parent window
		setLocationRelativeTo(getParent());
		
		// restore previous size and location
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "ResSimTimeStepEditor");
	}
	
	/**
	 * populate table rows with alternatives 
	 * @param plugin
	 */
	public void fillForm(ResSimPluginClient plugin)
	{
		_lookbackTable.deleteCells();
		_plugin = plugin;
		
		List modelAlts = plugin.getModelAlternatives(null);
		int size = modelAlts.size();
		for(int i = 0; i < size; i++)
		{
			Vector row = new Vector();
			ModelAlternative malt = (ModelAlternative)modelAlts.get(i);
			row.add(malt);
			
			row.add(malt.getDescription());
			TimeStepInfo ts = plugin.getTimeStepInformation(malt);
			// Rows filled with these defaults are still written by saveForm, so saving stores "1
			// Hour" and 1 explicitly for such alternatives.
			if(ts  == null)
			{
				row.add("1 Hour");
				row.add(new Integer(1)); // default
			}
			else
			{

				row.add(ts.getTimeStep());
				row.add(new Integer(ts.getLookbackLength()));
			}
			
			_lookbackTable.appendRow(row);
		}
		
		// A freshly filled table counts as unmodified, which clears any " *" from the title.
		setModified(false);
	}
	
	
	/**
	 * iterate table rows and store timeStepInfo for each row's Alternative
	 */
	protected void saveForm()
	{
		// end cell editing
		_lookbackTable.commitEdit(true);
		
		// Every row is written whether or not it was edited.
		int rowCnt = _lookbackTable.getRowCount();
		for(int r = 0; r < rowCnt; r++)
		{
			ModelAlternative malt = (ModelAlternative)_lookbackTable.getValueAt(r, 0);
			String timeStep = (String) _lookbackTable.getValueAt(r, 2);
			Object lookbackValue = _lookbackTable.getValueAt(r, 3);
			// fillForm stores an Integer and the editor may store a Double; any other value has
			// its text parsed by RMAIO.parseInt with 1 as the second argument, the same 1 fillForm
			// uses as the default lookback.
			int lookback = lookbackValue instanceof Number ? ((Number)lookbackValue).intValue()
					: RMAIO.parseInt(lookbackValue.toString(), 1);
			
			TimeStepInfo info = new TimeStepInfo(timeStep, lookback);
			_plugin.setTimeStepInformation(malt, info);
		}
		
		setModified(false);
	}
	
	public void setModified(boolean modified)
	{
		super.setModified(modified);
		if(modified)
		{
			setTitle(_title + " *");
		}
		else
		{
			setTitle(_title);
		}
	}
	
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// The geometry is saved on every hide, including those from event ids 4 and 8.
		if(!visible)
		{
			// save preferences
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "ResSimTimeStepEditor");
		}
	}
}
