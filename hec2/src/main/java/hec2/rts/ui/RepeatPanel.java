/*
 * Builds and validates a Swing form for a recurrence schedule: a repeat-type combo limited to
 * Daily, Weekly and Monthly, an interval field, seven weekday check boxes, multi-check combos for
 * months and days of the month, and an optional expiration date. Picking a type switches two
 * CardLayout stacks, one holding the interval row and one holding the weekday, month/day or empty
 * card, so only the inputs that type uses are visible. Public getters and setters read and write
 * each part, and saveForm checks the combination before a caller stores it. The constructor builds
 * the widgets, then attaches the listeners, then sets the date panel's time zone from the current
 * project, so a current project must exist when the panel is created.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec.heclib.util.HecTime;

import client.RtsI18n;
import hec2.rts.model.DaysOfWeek;
import hec2.rts.model.MonthsOfYear;
import hec2.rts.model.RecurranceType;
import hec2.rts.model.TimeIncrementType;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.DateTimePanel;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJObjectCheckBoxMenuItem;

public class RepeatPanel extends EnabledJPanel
{
	/**
	 * Card keys; RECURS_PANEL and EMPTY_PANEL name cards in _recursCardPanel, while DAYS_PANEL,
	 * MONTHS_PANEL and EMPTY_PANEL name cards in _cardPanel, and sharing EMPTY_PANEL between them
	 * is fine because each CardLayout keeps its own name table.
	 */
	private final static String	DAYS_PANEL = "Days";
	private final static String	MONTHS_PANEL = "Months";
	private final static String	EMPTY_PANEL = "Empty";
	private final static String	RECURS_PANEL = "Recurs";

	/**
	 * Its model holds only Daily, Weekly and Monthly, and its selection decides which cards show,
	 * what the recurs label says and whether the interval counts.
	 */
	private RmaJComboBox<RecurranceType>	_repeatCombo;
	/**
	 * Interval value; getRecurranceInterval and saveForm ignore it while Monthly is selected.
	 */
	private RmaJIntegerField				_recurFld;
	/**
	 * Weekday card shown for Weekly, holding the seven day check boxes in two rows.
	 */
	private JPanel				_checkPanel;
	private JCheckBox			_sundayCheck;
	private JCheckBox			_mondayCheck;
	private JCheckBox			_tuesdayCheck;
	private JCheckBox			_wednesdayCheck;
	private JCheckBox			_thursdayCheck;
	private JCheckBox			_fridayCheck;
	private JCheckBox			_saturdayCheck;
	private JCheckBox			_expiresOnCheck;
	private DateTimePanel		_expiresOnDatePanel;
	/**
	 * Text shown after the interval field; repeatComboSelected rewrites it for Daily and Weekly.
	 */
	private JLabel				_recursOnLabel;
	/**
	 * Lower card stack, swapped between weekday checks, months/days combos and an empty card.
	 */
	private JPanel				_cardPanel;
	private JPanel				_emptyPanel;
	private JPanel				_monthsPanel;
	/**
	 * Elements are RmaJObjectCheckBoxMenuItem wrappers around MonthsOfYear values; what counts as
	 * chosen is each item's checked state, not the combo's selected item.
	 */
	private RmaJComboBox		_monthsComboBox;
	/**
	 * Elements wrap the strings "1" to "31" plus "Last"; getSelectedDays returns those strings.
	 */
	private RmaJComboBox		_daysCombo;
	/**
	 * Weekday boxes in Sunday-to-Saturday order, read by saveForm to test that at least one is
	 * ticked.
	 */
	private ArrayList<JCheckBox>	_dayCheckboxes;
	private JPanel				_recursPanel;
	/**
	 * Top card stack that shows the interval row for Daily and Weekly and an empty card for
	 * Monthly.
	 */
	private JPanel				_recursCardPanel;

	/**
	 * Order matters: initComponents must create every field before attachListeners registers on
	 * them and before the time zone is set on the date panel.
	 */
	public RepeatPanel()
	{
		super(new GridBagLayout());
		initComponents();
		attachListeners();
		// Calls getTimeZone on the current project directly, so construction throws
		// NullPointerException if there is no current project.
		_expiresOnDatePanel.setDataTimeZone(Project.getCurrentProject().getTimeZone());
	}

	private void initComponents()
	{
		String	labelStr;

		//--- Border
		setBorder( BorderFactory.createTitledBorder("") );

		//--- Subpanel:  repeats
		JPanel	panel = new JPanel(new GridBagLayout());
		// One constraints object is reused for every add; each block resets all of its fields
		// because GridBagLayout copies the constraints at add time, so earlier components keep
		// their own values.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER makes this repeats subpanel fill its own row of the outer panel, so the later
		// card stack starts a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		add(panel, gbc);

		//--- label:  repeats
		JLabel	repeatsLabel = RtsI18n.getI18n("RepeatPanel.Label.Repeats").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(repeatsLabel, gbc);

		//--- combo:  repeats
		RecurranceType		repeatComboStrings[] = {
			RecurranceType.Daily,
			RecurranceType.Weekly,
			RecurranceType.Monthly};
		// JComboBox selects its first element by default, so a new panel starts on Daily.
		_repeatCombo = new RmaJComboBox(repeatComboStrings);
		repeatsLabel.setLabelFor(_repeatCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_repeatCombo, gbc);

		//--- Subpanel:  recurs card
		_recursCardPanel = new JPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// A small weight lets the recurs card take a little spare width without pushing the combo
		// aside.
		gbc.weightx = 0.01;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		panel.add(_recursCardPanel, gbc);

		//--- Subpanel:  recurs
		_recursPanel = new JPanel(new GridBagLayout());
		// The recurs card is added first, so CardLayout shows it until repeatComboSelected chooses
		// a card.
		_recursCardPanel.add(RECURS_PANEL, _recursPanel);
		_recursCardPanel.add(EMPTY_PANEL, new JPanel());

		//--- Label:  recurs
		JLabel 	recursLabel = RtsI18n.getI18n("RepeatPanel.Label.Recurs").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_recursPanel.add(recursLabel, gbc);

		//--- Field:  recurs
		_recurFld = new RmaJIntegerField();
		_recurFld.setColumns(5);
		recursLabel.setLabelFor(_recurFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = .5;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_recursPanel.add(_recurFld, gbc);

		//--- Label:  recurs on
		_recursOnLabel = RtsI18n.getI18n("RepeatPanel.Label.RecursOn").createJLabel(new Object[]{""});
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_recursPanel.add(_recursOnLabel, gbc);

		//--- Subpanel:  card panel
		_cardPanel = new JPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_cardPanel, gbc);

		_checkPanel = new EnabledJPanel(new GridBagLayout());
		_emptyPanel = new JPanel();
		_monthsPanel = new JPanel(new GridBagLayout());
		// Added in this order the weekday card would show first, but repeatComboSelected at the
		// end of initComponents picks the card that matches the combo.
		_cardPanel.add(DAYS_PANEL, _checkPanel);
		_cardPanel.add(MONTHS_PANEL, _monthsPanel);
		_cardPanel.add(EMPTY_PANEL, _emptyPanel);

		//--- Label:  Months
		JLabel	monthsLabel = RtsI18n.getI18n("RepeatPanel.Label.Months").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_monthsPanel.add(monthsLabel, gbc);

		//--- Combo:  Months
		MonthsOfYear[]	monthsOfYear = MonthsOfYear.values();
		// Each month is wrapped so the combo list can show a check mark; getObject on the wrapper
		// returns the MonthsOfYear value that getSelectedMonths collects and setSelectedMonths
		// matches.
		Object[] monthsOfYearList = new Object[monthsOfYear.length];
		for (int i = 0; i < monthsOfYear.length; i++)
		{
			monthsOfYearList[i] = new RmaJObjectCheckBoxMenuItem(monthsOfYear[i]);
		}
		// The custom combo and its renderer both receive this panel.
		_monthsComboBox = new MonthsComboBox(this, monthsOfYearList);
		_monthsComboBox.setRenderer(new CheckboxComboBoxCellRenderer(this));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_monthsPanel.add(_monthsComboBox, gbc);

		//--- Label:  On Days
		JLabel	daysLabel = RtsI18n.getI18n("RepeatPanel.Label.Days").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_monthsPanel.add(daysLabel, gbc);

		//--- Combo:  On Days
		final String		LAST_DAY = "Last";
		Object daysCombo[] = new Object[]{
				new RmaJObjectCheckBoxMenuItem("1"),
				new RmaJObjectCheckBoxMenuItem("2"),
				new RmaJObjectCheckBoxMenuItem("3"),
				new RmaJObjectCheckBoxMenuItem("4"),
				new RmaJObjectCheckBoxMenuItem("5"),
				new RmaJObjectCheckBoxMenuItem("6"),
				new RmaJObjectCheckBoxMenuItem("7"),
				new RmaJObjectCheckBoxMenuItem("8"),
				new RmaJObjectCheckBoxMenuItem("9"),
				new RmaJObjectCheckBoxMenuItem("10"),
				new RmaJObjectCheckBoxMenuItem("11"),
				new RmaJObjectCheckBoxMenuItem("12"),
				new RmaJObjectCheckBoxMenuItem("13"),
				new RmaJObjectCheckBoxMenuItem("14"),
				new RmaJObjectCheckBoxMenuItem("15"),
				new RmaJObjectCheckBoxMenuItem("16"),
				new RmaJObjectCheckBoxMenuItem("17"),
				new RmaJObjectCheckBoxMenuItem("18"),
				new RmaJObjectCheckBoxMenuItem("19"),
				new RmaJObjectCheckBoxMenuItem("20"),
				new RmaJObjectCheckBoxMenuItem("21"),
				new RmaJObjectCheckBoxMenuItem("22"),
				new RmaJObjectCheckBoxMenuItem("23"),
				new RmaJObjectCheckBoxMenuItem("24"),
				new RmaJObjectCheckBoxMenuItem("25"),
				new RmaJObjectCheckBoxMenuItem("26"),
				new RmaJObjectCheckBoxMenuItem("27"),
				new RmaJObjectCheckBoxMenuItem("28"),
				new RmaJObjectCheckBoxMenuItem("29"),
				new RmaJObjectCheckBoxMenuItem("30"),
				new RmaJObjectCheckBoxMenuItem("31"),
				new RmaJObjectCheckBoxMenuItem(LAST_DAY)};
		_daysCombo = new DaysComboBox(this, daysCombo);
		_daysCombo.setRenderer(new CheckboxComboBoxCellRenderer(this));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_monthsPanel.add(_daysCombo, gbc);

		//--- Check:  sunday
		_sundayCheck = RtsI18n.getI18n("RepeatPanel.Check.Sunday").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_checkPanel.add(_sundayCheck, gbc);

		//--- Check:  monday
		_mondayCheck = RtsI18n.getI18n("RepeatPanel.Check.Monday").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_checkPanel.add(_mondayCheck, gbc);

		//--- Check:  tuesday
		_tuesdayCheck = RtsI18n.getI18n("RepeatPanel.Check.Tuesday").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_checkPanel.add(_tuesdayCheck, gbc);

		//--- Check:  wednesday
		_wednesdayCheck = RtsI18n.getI18n("RepeatPanel.Check.Wednesday").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER on Wednesday ends the first row, giving Sunday to Wednesday on row one and
		// Thursday to Saturday on row two, which Saturday's REMAINDER closes.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_checkPanel.add(_wednesdayCheck, gbc);

		//--- Check:  thursday
		_thursdayCheck = RtsI18n.getI18n("RepeatPanel.Check.Thursday").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_checkPanel.add(_thursdayCheck, gbc);

		//--- Check:  friday
		_fridayCheck = RtsI18n.getI18n("RepeatPanel.Check.Friday").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_checkPanel.add(_fridayCheck, gbc);

		//--- Check:  saturday
		_saturdayCheck = RtsI18n.getI18n("RepeatPanel.Check.Saturday").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_checkPanel.add(_saturdayCheck, gbc);

		//--- Check:  expires on
		_expiresOnCheck = RtsI18n.getI18n("RepeatPanel.Check.ExpiresOn").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_expiresOnCheck, gbc);

		//--- Date:  expires on
		labelStr = RtsI18n.getI18n("ForecastTab.Label.Time").getText();
		// The date panel uses a "DDMMMYYYY" date format, and its time field is hidden next so only
		// a date is edited.
		_expiresOnDatePanel = new DateTimePanel(1, null, labelStr, "DDMMMYYYY");
		_expiresOnDatePanel.setTimeFieldVisible(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_expiresOnDatePanel, gbc);
		// expiresOnCheckAction below recomputes this from the check box, which starts unticked, so
		// the panel stays disabled.
		_expiresOnDatePanel.setEnabled(false);	//  initialize the date panel to disable what needs to be


		//--- Put the checkboxes into an ArrayList
		_dayCheckboxes = new ArrayList<JCheckBox>();
		_dayCheckboxes.add(_sundayCheck);
		_dayCheckboxes.add(_mondayCheck);
		_dayCheckboxes.add(_tuesdayCheck);
		_dayCheckboxes.add(_wednesdayCheck);
		_dayCheckboxes.add(_thursdayCheck);
		_dayCheckboxes.add(_fridayCheck);
		_dayCheckboxes.add(_saturdayCheck);

		//--- Initialize based on expire on and repeat combo
		expiresOnCheckAction();
		repeatComboSelected();
	}	//end initComponents()

	/**
	 * 
	 * @return The list of checked days.
	 */
	public List<String>	getSelectedDays()
	{
		// Returns the checked day strings in combo order, not click order; checking "Last" and
		// then "3" yields ["3", "Last"].
		return getCheckedItems(_daysCombo, String.class);
	}	//end getSelectedDays()
	
	
	public void	setSelectedDays(List<String> daysList)
	{
		// Clearing first makes this a replace rather than a merge, because selectMatchingItems
		// only ever checks items and never unchecks them.
		clearCheckedItems(_daysCombo);
		selectMatchingItems(_daysCombo, daysList);
	}	//end setSelectedDays(List<String>)
	
	/**
	 * 
	 * @return The list of checked months.
	 */
	public List<MonthsOfYear>	getSelectedMonths()
	{
		return getCheckedItems(_monthsComboBox, MonthsOfYear.class);
	}	//end getSelectedMonths()
	
	public void	setSelectedMonths(List<MonthsOfYear> monthsList)
	{
		// Same clear-then-check pattern as setSelectedDays, matching MonthsOfYear values by
		// equals.
		clearCheckedItems(_monthsComboBox);
		selectMatchingItems(_monthsComboBox, monthsList);
	}	//end setSelectedMonths(List<MonthsOfYear>)

	/**
	 * Unchecks any JCheckBoxMenuItem in the model and leaves other element types untouched.
	 */
	private void clearCheckedItems(RmaJComboBox comboBox)
	{
		ComboBoxModel model = comboBox.getModel();
		int size = model.getSize();
		for (int i = 0; i < size; i++)
		{
			Object obj = model.getElementAt(i);
			if (obj instanceof JCheckBoxMenuItem)
			{
				((JCheckBoxMenuItem)obj).setSelected(false);
			}
		}
	}	//end clearCheckedItems(RmaJComboBox)
	
	@SuppressWarnings("unchecked")
	private void selectMatchingItems(RmaJComboBox comboBox, List<?> itemList)
	{
		ComboBoxModel model = comboBox.getModel();
		int size = model.getSize();
		for (int i = 0; i < size; i++)
		{
			Object obj = model.getElementAt(i);
			if (obj instanceof RmaJObjectCheckBoxMenuItem)
			{
				RmaJObjectCheckBoxMenuItem menuItem = (RmaJObjectCheckBoxMenuItem)obj;
				for (int j = 0; j < itemList.size(); j++)
				{
					if (menuItem.getObject().equals(itemList.get(j)))
					{
						menuItem.setSelected(true);
						break;
					}
				}
			}
		}
	}	//end selectMatchingItems(RmaJComboBox, List<?>)
	
	@SuppressWarnings("unchecked")
	protected <T> List<T> getCheckedItems(RmaJComboBox comboBox, Class<T> clasz)
	{
		List<T> selectedList = new ArrayList<T>();
		ComboBoxModel model = comboBox.getModel();
		int size = model.getSize();
		for (int i = 0; i < size; i++)
		{
			Object obj = model.getElementAt(i);
			if (obj instanceof RmaJObjectCheckBoxMenuItem)
			{
				RmaJObjectCheckBoxMenuItem menuItem = (RmaJObjectCheckBoxMenuItem)obj;
				if (menuItem.isSelected())
				{
					selectedList.add((T)menuItem.getObject());
				}
			}
		}
		return selectedList;
	}	//end getCheckedItems(RmaJComboBox, Class<T>)

	/**
	 * Runs after initComponents, so the initial sync calls inside it are made directly rather than
	 * through these listeners; each listener is given this panel.
	 */
	private void attachListeners()
	{
		//--- Check:  expires on
		_expiresOnCheck.addActionListener(	new ExpiresOnCheckListener(this));

		//--- Combo:  repeats
		_repeatCombo.addActionListener(	new RepeatComboListener(this));

		//--- Combo:  days
		_daysCombo.addActionListener(	new DaysComboListener(this));

		//--- Combo:  months
		_monthsComboBox.addActionListener(	new MonthsComboListener(this));

	}	//end attachListeners()
	
	/**
	 * Toggles the check on the months combo's current selection, so choosing the same month again
	 * unchecks it; the combo's selected item itself does not record the choice.
	 */
	protected void monthsComboSelectedAction()
	{
		Object item = _monthsComboBox.getSelectedItem();
		if (item instanceof JCheckBoxMenuItem)
		{
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)item;
			menuItem.setSelected(!menuItem.isSelected());
		}
	}	//end monthsComboSelectedAction()
	
	
	
	/**
	 * Same toggle for the days combo: picking "15" twice leaves it unchecked.
	 */
	protected void daysComboSelectionAction()
	{
		Object item = _daysCombo.getSelectedItem();
		if (item instanceof JCheckBoxMenuItem)
		{
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)item;
			menuItem.setSelected(!menuItem.isSelected());
		}
	}	//end daysComboSelectionAction()
	
	/**
	 * Two chains: the first sets the recurs label text and the second swaps both card stacks;
	 * Monthly is skipped by the first because its recurs card is hidden anyway.
	 */
	protected void repeatComboSelected()
	{
		Object selected = _repeatCombo.getSelectedItem();
		// A null selection becomes "", which matches no branch, so the label and both cards keep
		// their current state.
		if (selected == null) selected = "";
		if (selected == RecurranceType.Daily)
		{
			// Daily labels the interval with TimeIncrementType.DAYS, e.g. an interval of 3 reads
			// as every 3 days, while Weekly uses the localized week text.
			_recursOnLabel.setText(TimeIncrementType.DAYS.toString());
		}
		else if (selected == RecurranceType.Weekly)
		{
			String string = RtsI18n.getI18n("RepeatPanel.Label.Week").getText();
			_recursOnLabel.setText(string);
		}
		// Weekly, for example, shows the interval row and the weekday card; Monthly hides the
		// interval row and shows the months/days card.
		if (selected == RecurranceType.Daily)
		{
			((CardLayout)_recursCardPanel.getLayout()).show(_recursCardPanel, RECURS_PANEL);
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, EMPTY_PANEL);
		}
		else if (selected == RecurranceType.Weekly)
		{
			((CardLayout)_recursCardPanel.getLayout()).show(_recursCardPanel, RECURS_PANEL);
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, DAYS_PANEL);
		}
		else if (selected == RecurranceType.Monthly)
		{
			((CardLayout)_recursCardPanel.getLayout()).show(_recursCardPanel, EMPTY_PANEL);
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, MONTHS_PANEL);
		}
	}	//end repeatComboSelected()

	/**
	 * Requires the box to be both ticked and enabled, so disabling the whole panel also disables
	 * the date panel even while the box stays ticked.
	 */
	protected void expiresOnCheckAction()
	{
		boolean	checked = _expiresOnCheck.isSelected() && _expiresOnCheck.isEnabled();
		_expiresOnDatePanel.setEnabled(checked);
	}	//end expiresOnCheckAction()

	public RecurranceType getRecurranceType()
	{
		// Returns null if the combo has no selection.
		return (RecurranceType)_repeatCombo.getSelectedItem();
	}	//end getRecurranceType()
	
	public void	setRecurranceType(RecurranceType recurranceType)
	{
		_repeatCombo.setSelectedItem(recurranceType);
	}	//end setRecurranceType(RecurranceType)
	
	/**
	 * Monthly returns 0 whatever the field holds; otherwise the raw field value is returned, which
	 * can be below 1 unless saveForm has passed.
	 */
	public int getRecurranceInterval()
	{
		//--- Monthly:  always a recurrance of 0
		if (_repeatCombo.getSelectedItem() == RecurranceType.Monthly)
		{
			return 0;
		}
		else
		{
			return _recurFld.getValue();
		}
	}	//end getRecurranceInterval()
	
	public void	setRecurranceInterval(int recurranceInterval)
	{
		_recurFld.setValue(recurranceInterval);
	}	//end setRecurranceInterval(int)
	
	/**
	 * The result is always in Sunday-to-Saturday order, whatever order setRecurranceDays received.
	 */
	public List<DaysOfWeek> getRecurranceDays()
	{
		List<DaysOfWeek>	daysOfWeek = new ArrayList<DaysOfWeek>();
		if (_sundayCheck.isSelected()) daysOfWeek.add(DaysOfWeek.Sunday);
		if (_mondayCheck.isSelected()) daysOfWeek.add(DaysOfWeek.Monday);
		if (_tuesdayCheck.isSelected()) daysOfWeek.add(DaysOfWeek.Tuesday);
		if (_wednesdayCheck.isSelected()) daysOfWeek.add(DaysOfWeek.WednesDay);
		if (_thursdayCheck.isSelected()) daysOfWeek.add(DaysOfWeek.Thursday);
		if (_fridayCheck.isSelected()) daysOfWeek.add(DaysOfWeek.Friday);
		if (_saturdayCheck.isSelected()) daysOfWeek.add(DaysOfWeek.Saturday);
		return daysOfWeek;
	}	//end getRecurranceDays()
	
	/**
	 * Clears every box, then calls doClick on each listed day; doClick toggles the box and fires
	 * its action listeners, so a day listed twice ends unchecked, e.g. [Monday, Monday] turns
	 * Monday on and back off, and a null entry throws at the switch.
	 */
	public void setRecurranceDays(List<DaysOfWeek> daysOfWeek)
	{
		_sundayCheck.setSelected(false);
		_mondayCheck.setSelected(false);
		_tuesdayCheck.setSelected(false);
		_wednesdayCheck.setSelected(false);
		_thursdayCheck.setSelected(false);
		_fridayCheck.setSelected(false);
		_saturdayCheck.setSelected(false);
		for (int i = 0; i < daysOfWeek.size(); i++)
		{
			DaysOfWeek day = daysOfWeek.get(i);
			switch (day)
			{
				case Sunday:
					_sundayCheck.doClick(0);
					break;
				case Monday:
					_mondayCheck.doClick(0);
					break;
				case Tuesday:
					_tuesdayCheck.doClick(0);
					break;
				case WednesDay:
					_wednesdayCheck.doClick(0);
					break;
				case Thursday:
					_thursdayCheck.doClick(0);
					break;
				case Friday:
					_fridayCheck.doClick(0);
					break;
				case Saturday:
					_saturdayCheck.doClick(0);
					break;
			}
		}
	}	//end setRecurranceDays(List<DaysOfWeek>)
	
	/**
	 * Reports only the tick state, unlike expiresOnCheckAction, which also requires the box to be
	 * enabled.
	 */
	public boolean getExpires()
	{
		return _expiresOnCheck.isSelected();
	}	//end getExpires()
	
	public void setExpires(boolean value)
	{
		// setSelected does not fire action events, so the date panel is resynced explicitly on the
		// next line.
		_expiresOnCheck.setSelected(value);
		expiresOnCheckAction();
	}	//end setExpires(boolean)
	
	public HecTime getExpirationDate()
	{
		// Returns the first element of the date panel's value.
		return _expiresOnDatePanel.getDateTime().element(0);
	}	//end getExpirationDate()
	
	public void setExpirationDate(HecTime time)
	{
		// Uses the current project's time zone, the same one the constructor gave the date panel.
		_expiresOnDatePanel.setDateTime(time, Project.getCurrentProject().getTimeZone());
	}	//end setExpirationDate(HecTime)
	
	@Override
	public void setEnabled(boolean enabled)
	{
		// The date panel is then enabled only while the expires check is both ticked and enabled.
		super.setEnabled(enabled);
		
		//--- Fire logic to determine selected checks and fields
		expiresOnCheckAction();
	}	//end setEnabled(boolean)
	
	/**
	 * Validates without storing anything: on the first failed rule it shows a modal error dialog
	 * and returns false, otherwise it returns true. Type-specific checks run before the interval
	 * check; for example Weekly with Tuesday ticked and an interval of 0 passes the day test, then
	 * fails on the interval.
	 */
	public boolean saveForm()
	{
		//--- When the repeat interval is weekly, at least one of the weekdays must be checked
		RecurranceType selectedItem = (RecurranceType)_repeatCombo.getSelectedItem();
		if (selectedItem.equals(RecurranceType.Weekly))
		{
			boolean atLeastOneChecked = false;
			// The loop does not stop at the first ticked box; the result is the same either way.
			for (int i = 0; i < _dayCheckboxes.size(); i++)
			{
				JCheckBox	checkBox = _dayCheckboxes.get(i);
				if (checkBox.isSelected())
				{
					atLeastOneChecked = true;
				}
			}
			if (!atLeastOneChecked)
			{
				String	message = RtsI18n.getI18n("RepeatPanel.Msg.NoDayChecked").getText();
				String	title = RtsI18n.getI18n("RepeatPanel.Msg.NoDayChecked.Title").getText();
				JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		//--- When monthly, exactly one day must be checked
		else if (selectedItem.equals(RecurranceType.Monthly))
		{
			// Only the days combo is checked for Monthly, and exactly one checked day passes; the
			// months combo may be empty as far as this method goes.
			List<String> daysList = this.getSelectedDays();
			if (daysList.size() == 0)
			{
				String	message = RtsI18n.getI18n("RepeatPanel.Msg.NoDayChecked").getText();
				String	title = RtsI18n.getI18n("RepeatPanel.Msg.NoDayChecked.Title").getText();
				JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else if (daysList.size() > 1)
			{
				String	message = RtsI18n.getI18n("RepeatPanel.Msg.MultipleDaysChecked").getText();
				String	title = RtsI18n.getI18n("RepeatPanel.Msg.MultipleDaysChecked.Title").getText();
				JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		//--- Daily and weekly need a positive recurrance interval; monthly needs none
		if ((_recurFld.getValue() < 1) && (_repeatCombo.getSelectedItem() != RecurranceType.Monthly) )
		{
			String	message = RtsI18n.getI18n("RepeatPanel.Msg.NoRecurrenceInterval").getText();
			String	title = RtsI18n.getI18n("RepeatPanel.Msg.NoRecurrenceInterval.Title").getText();
			JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}	//end saveForm()
	
	
	
	/**
	 * Package-level static accessors that hand other classes in this package the private expiry
	 * check box and date panel of a given panel.
	 */
	static JCheckBox	getExpiresOnCheck(RepeatPanel repeatPanel)
	{
		return repeatPanel._expiresOnCheck;
	}	//end getExpiresOnCheck(RepeatPanel)

	static DateTimePanel getExpiresOnDatePanel(RepeatPanel repeatPanel)
	{
		return repeatPanel._expiresOnDatePanel;
	}

}	//end class RepeatPanel
