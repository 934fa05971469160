/*
 * Panel that edits a single repeat schedule: whether it repeats, a repeat amount with a
 * minutes-or-hours unit, and an optional expiration date. Each check box gates the controls beside
 * it. The amount field and unit combo sit in a sub-panel that is enabled only while the repeat box
 * is checked and enabled, and the date panel follows the expires box the same way. The setters,
 * setEnabled and the end of buildComponents call the matching CheckAction methods to keep these in
 * step. The unit is stored as localized combo text and mapped to RecurranceType on read and write.
 */
package hec2.rts.editors;

import client.RtsI18n;

import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.model.RecurranceType;
import rma.swing.DateTimePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;

public class SingleRepeatPanel extends EnabledJPanel
{
	private JCheckBox			_repeatsChk;
	private EnabledJPanel		_repeatsPanel;
	private RmaJIntegerField	_repeatFld;
	private RmaJComboBox<String>		_repeatCombo;
	private JCheckBox			_expiresOnCheck;
	private DateTimePanel		_expiresOnDatePanel;
	
	public SingleRepeatPanel()
	{
		super(new GridBagLayout());
		buildComponents();
		// A current project must exist when the panel is built; its time zone is used here for the
		// date panel and again in setExpirationDate.
		_expiresOnDatePanel.setDataTimeZone(Project.getCurrentProject().getTimeZone());
		
		addListeners();
	}
	
	private void buildComponents()
	{
		_repeatsChk = RtsI18n.getI18n("SingleRepeatPanel.Label.RepeatsEvery").createJCheckBox();
		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = 1;
		gbConstraints.weightx = 0;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.insets = RmaInsets.INSETS5505;
		add(_repeatsChk, gbConstraints);
		
		_repeatsPanel = new EnabledJPanel(new GridBagLayout());
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the first row, so the expires check box and date panel below start a
		// second row.
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gbConstraints.weightx = 1;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = RmaInsets.INSETS0000;
		add(_repeatsPanel, gbConstraints);
		
		_repeatFld = new RmaJIntegerField();
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = 1;
		gbConstraints.weightx = 1;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = RmaInsets.INSETS5505;
		_repeatsPanel.add(_repeatFld, gbConstraints);

		String[] tmpItems = new String[]
		{
			RtsI18n.getI18n("TimeIncrement.Minutes").getText(),
			RtsI18n.getI18n("TimeIncrement.Hours").getText(),		
		};
		
		_repeatCombo = new RmaJComboBox<String>(tmpItems);
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = 1;
		gbConstraints.weightx = 0;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.insets = RmaInsets.INSETS5505;
		_repeatsPanel.add(_repeatCombo, gbConstraints);

		_expiresOnCheck = RtsI18n.getI18n("RepeatPanel.Check.ExpiresOn").createJCheckBox();
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = 1;
		gbConstraints.weightx = 0;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.insets = RmaInsets.INSETS5505;
		add(_expiresOnCheck, gbConstraints);

		String emptyLbl = RtsI18n.getI18n("ForecastTab.Label.Time").getText();
		_expiresOnDatePanel = new DateTimePanel(1, null, emptyLbl, "DDMMMYYYY");
		gbConstraints.gridx = GridBagConstraints.RELATIVE;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		gbConstraints.gridwidth = 1;
		gbConstraints.weightx = 1;
		gbConstraints.weighty = 0;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.insets = RmaInsets.INSETS5505;
		add(_expiresOnDatePanel, gbConstraints);
		// expiresOnCheckAction below then sets this again from the check box's state.
		_expiresOnDatePanel.setEnabled(false);
		
		// Syncs both dependent areas with the check boxes' initial state before any listener is
		// attached.
		repeatsCheckAction();
		expiresOnCheckAction();
	}
	
	private void addListeners()
	{
		_repeatsChk.addActionListener(new RepeatsCheckListener(this));
		_expiresOnCheck.addActionListener(new ExpiresOnCheckListener(this));
	}
	
	protected void expiresOnCheckAction()
	{
		// Requiring isEnabled as well means a disabled check box keeps the date panel disabled
		// even while it is checked.
		boolean selected = _expiresOnCheck.isSelected() && _expiresOnCheck.isEnabled();
		_expiresOnDatePanel.setEnabled(selected);	
	}
	
	@Override
	public void setEnabled(boolean enable)
	{
		// The two actions run after the base call, so the dependent areas end up set from the
		// check boxes, whatever the base call applied to them.
		super.setEnabled(enable);
		repeatsCheckAction();
		expiresOnCheckAction();
	}
	
	protected void repeatsCheckAction()
	{
		boolean selected = _repeatsChk.isSelected() && _repeatsChk.isEnabled();
		_repeatsPanel.setEnabled(selected);	
	}
	
	public boolean shouldRepeat()
	{
		return _repeatsChk.isSelected();
	}
	
	public void setShouldRepeat(boolean value)
	{
		_repeatsChk.setSelected(value);
		repeatsCheckAction();
	}
	
	public RecurranceType getRecurranceInterval()
	{
		// Any item other than the localized minutes text, including null, reads as Hourly.
		// Example: with the minutes text selected this returns Minutely, and with the hours text
		// it returns Hourly.
		Object obj = _repeatCombo.getSelectedItem();
		if (RtsI18n.getI18n("TimeIncrement.Minutes").getText().equals(obj))
		{
			return RecurranceType.Minutely;
		}
		
		return RecurranceType.Hourly;
	}
	
	public void setRecurranceInterval(RecurranceType type)
	{
		// Defaults to the hours text, so every type except Minutely selects hours; a round trip
		// keeps only Minutely and Hourly distinct.
		String sel = RtsI18n.getI18n("TimeIncrement.Hours").getText();
		if (type == RecurranceType.Minutely)
		{
			sel = RtsI18n.getI18n("TimeIncrement.Minutes").getText();
		}
		
		_repeatCombo.setSelectedItem(sel);
	}
	
	public int getRecurranceAmount()
	{
		return _repeatFld.getValue();
	}
	
	public void setRecurranceAmount(int amt)
	{
		_repeatFld.setValue(amt);
	}
	
	public boolean isValidPanel()
	{
		// Only an empty amount is rejected, and only while repeating is checked; the amount's
		// value is not range-checked here.
		if (_repeatsChk.isSelected() && _repeatFld.getText().isEmpty())
		{
			JOptionPane.showMessageDialog(this, 
					RtsI18n.getI18n("SingleRepeatPanel.Msg.MissingRepeatAmt").getText(),
					RtsI18n.getI18n("SingleRepeatPanel.Msg.MissingRepeatAmt.Title").getText(),
					JOptionPane.OK_OPTION);
			return false;
		}
		
		return true;
	}
	
	public boolean getExpires()
	{
		return _expiresOnCheck.isSelected();
	}
	
	/**
	 * Static accessors give classes in this package access to the private expiration controls.
	 */
	static DateTimePanel getExpiresOnDatePanel(SingleRepeatPanel panel)
	{
		return panel._expiresOnDatePanel;
	}

	static JCheckBox getExpiresOnCheck(SingleRepeatPanel panel)
	{
		return panel._expiresOnCheck;
	}

	public void setExpires(boolean value)
	{
		_expiresOnCheck.setSelected(value);
		expiresOnCheckAction();
	}
	
	public HecTime getExpirationDate()
	{
		// Takes the first element of the date panel's date-time value.
		HecTime val = _expiresOnDatePanel.getDateTime().element(0);
		return val;
	}
	
	public void setExpirationDate(HecTime date)
	{
		// The date is interpreted in the current project's time zone, the same zone set on the
		// panel in the constructor.
		_expiresOnDatePanel.setDateTime(date, Project.getCurrentProject().getTimeZone());
	}
}
