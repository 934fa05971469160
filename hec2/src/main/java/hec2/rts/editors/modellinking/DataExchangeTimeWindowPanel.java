/*
 * Builds a titled Swing panel for editing the start and end of a data exchange time window, plus a
 * reset button and a reset-all checkbox. Each end sits in a CardLayout holder with a "text" card
 * showing a read-only label and a "date" card holding a MilitaryDateTimeField. fillForm must run
 * before the getters or setTimeZone are used: it reads the configuration's time window and the
 * START_TIME and END_TIME entries of a context map, chooses the card for each end, and loads the
 * fields with dates shifted from the data time zone into the render time zone. The getters return
 * a date only while its date card is shown, and the "Data" variants shift it back into the data
 * zone. Picking a date through a label's chooser switches that end to its date card.
 */
package hec2.rts.editors.modellinking;

import com.rma.model.Project;

import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.TimeWindow;
import hec.heclib.util.HecTime;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.services.ServiceLookup;
import rma.swing.MilitaryDateTimeField;
import rma.swing.RmaJDescriptionField;

public class DataExchangeTimeWindowPanel extends JPanel
{
	Color _foregroundColor;
	
	private MyRmaJDescriptionField _startTextField;
	private MyRmaJDescriptionField _endTextField;
	private MilitaryDateTimeField _startDateField;
	private MilitaryDateTimeField _endDateField;
	private JButton _btnResetAllTimes;
	private JCheckBox _chkResetTimes;
	private JLabel _lblNew;
	private Component _lblEnd;
	/**
	 * Context start and end times after shifting into the render zone; fillForm uses them as
	 * fallbacks when the window gives no explicit time.
	 */
	private Date _start;
	private Date _end;
	/**
	 * Dates last loaded into the two date fields, in the render zone.
	 */
	private Date _startEdit;
	private Date _endEdit;
	private TimeZone _dataTimeZone;
	private TimeZone _renderTimeZone;
	private JPanel _cardsStart;
	private JPanel _cardStartDate;
	private JPanel _cardEndDate;
	private JPanel _cardsEnd;
	/**
	 * Kept so that setTimeZone can rebuild the form by calling fillForm again.
	 */
	Map<Object,Object> _contextMap;
	
	public DataExchangeTimeWindowPanel(TimeZone dataTimeZone, TimeZone renderTimeZone)
	{
		_dataTimeZone = dataTimeZone;
		_renderTimeZone = renderTimeZone;
		final JPanel panel = this;
		panel.setBorder(new TitledBorder(null,"Time Window", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new GridBagLayout());
		
		_lblNew = new JLabel("Start (ddMMMyyyy HHmm):");
		GridBagConstraints gbcLblStart = new GridBagConstraints();
		gbcLblStart.anchor = GridBagConstraints.WEST;
		gbcLblStart.insets = new Insets(4, 2, 2, 4);
		gbcLblStart.gridx = 0;
		gbcLblStart.gridy = 0;
		panel.add(_lblNew, gbcLblStart);
		
		JPanel cardStart = new JPanel();
		_startTextField = new MyRmaJDescriptionField();
		// The text card shows a fixed label, while its linked date field holds the actual value.
		_startTextField.setText(TimeWindowName.START_FORECAST.getTimeWindowName());
		_startTextField.setIsEditable(false);
		cardStart.add(_startTextField);
		
		_cardStartDate = new JPanel();
		_cardStartDate.setName("start");
		_startDateField = new MilitaryDateTimeField();
		_startTextField.setDateField(_startDateField);
		_cardStartDate.add(_startDateField);

		_cardsStart = new JPanel(new CardLayout());
		_cardsStart.add(cardStart, "text");
		_cardsStart.add(_cardStartDate, "date");
		final CardLayout layout = new CardLayout();
				
		GridBagConstraints gbcCardStart = new GridBagConstraints();
		gbcCardStart.fill = GridBagConstraints.HORIZONTAL;
		gbcCardStart.insets = new Insets(4, 2, 2, 4);
		gbcCardStart.gridx = 1;
		gbcCardStart.gridy = 0;
		panel.add(_cardsStart, gbcCardStart);
		
		_lblEnd = new JLabel("End (ddMMMyyyy HHmm):");
		GridBagConstraints gbcLblEnd = new GridBagConstraints();
		gbcLblEnd.anchor = GridBagConstraints.WEST;
		gbcLblEnd.insets = new Insets(4, 2, 2, 4);
		gbcLblEnd.gridx = 3;
		gbcLblEnd.gridy = 0;
		panel.add(_lblEnd, gbcLblEnd);



		JPanel cardEnd = new JPanel();
		_endTextField = new MyRmaJDescriptionField();
		_endTextField.setText(TimeWindowName.END_FORECAST.getTimeWindowName());
		_endTextField.setIsEditable(false);
		cardEnd.add(_endTextField);
		
		_cardEndDate = new JPanel();
		_cardEndDate.setName("end");
		_endDateField = new MilitaryDateTimeField();
		_endTextField.setDateField(_endDateField);
		_cardEndDate.add(_endDateField);
		
		_cardsEnd = new JPanel(new CardLayout());
		_cardsEnd.add(cardEnd, "text");
		_cardsEnd.add(_cardEndDate, "date");
		
		GridBagConstraints gbcCardEnd = new GridBagConstraints();
		gbcCardEnd.fill = GridBagConstraints.HORIZONTAL;
		gbcCardEnd.insets = new Insets(4, 2, 2, 4);
		gbcCardEnd.gridx = 4;
		gbcCardEnd.gridy = 0;
		// One verifier is shared by both date fields, and it wraps the verifier the end field had
		// before, so that end field's original check stays in the chain.
		TimeWindowVerifier windowVerifier = new TimeWindowVerifier(this, _endDateField.getInputVerifier());
		_endDateField.setInputVerifier(windowVerifier);
		_startDateField.setInputVerifier(windowVerifier);
		panel.add(_cardsEnd, gbcCardEnd);

		JPanel resetPanel = new JPanel();
		GridBagConstraints gbcResetPanel = new GridBagConstraints();
		gbcResetPanel.weightx = .01;
		gbcResetPanel.anchor = GridBagConstraints.WEST;
		gbcResetPanel.insets = new Insets(4, 2, 2, 4);
		gbcResetPanel.gridx = 5;
		gbcResetPanel.gridy = 0;
		panel.add(resetPanel, gbcResetPanel);
		resetPanel.setLayout(new GridBagLayout());

		// Reset All Times button
		_btnResetAllTimes = new JButton("Reset Time Window");
		GridBagConstraints gbcResetAllTimes = new GridBagConstraints();
		gbcResetAllTimes.anchor = GridBagConstraints.WEST;
		gbcResetAllTimes.insets = new Insets(4, 2, 2, 4);
		gbcResetAllTimes.gridx = 0;
		gbcResetAllTimes.gridy = 0;
		_btnResetAllTimes.setToolTipText("Replaces all table times with the Extract Time Window");
		resetPanel.add(_btnResetAllTimes, gbcResetAllTimes);

		// Reset All Time Windows checkbox
		_chkResetTimes = new JCheckBox("Reset All Time Windows");
		GridBagConstraints gbcResetTimes = new GridBagConstraints();
		gbcResetTimes.anchor = GridBagConstraints.EAST;
		gbcResetTimes.insets = new Insets(4, 2, 2, 4);
		gbcResetTimes.gridx = 1;
		gbcResetTimes.gridy = 0;
		resetPanel.add(_chkResetTimes, gbcResetTimes);
		// Captures the date field's default foreground color, so it must come after the start date
		// field is created.
		_foregroundColor = _startDateField.getForeground();

	}

	/**
	 * Convert from one timezone to another.
	 * @param time date of time in base timeZone
	 * @param base timezone of date
	 * @param toZone return in this timezone
	 * @return date in toZone timezone
	 */
	private Date convertTime(Date time, TimeZone base, TimeZone toZone) {
        // Adds the difference of the two zones' raw offsets plus their full DST savings, whatever
        // the date; for example, a base of raw -8h with 1h DST counts as -7h, so converting to UTC
        // adds 7 hours.
        long followTime = time.getTime();
        int fromOffset = base.getRawOffset()
                + base.getDSTSavings();
        int toOffset = toZone.getRawOffset() +
            toZone.getDSTSavings();
        followTime = followTime +
        (toOffset - fromOffset);
        return new Date(followTime);
    }

	/**
	 * Fills the form with the time window and the start and end times of the given context map.
	 */
    public void fillForm(Map<Object,Object> contextMap)
	{
    	
    	// These lookups replace the zones given to the constructor every time the form is filled.
    	_dataTimeZone = Project.getCurrentProject().getTimeZone();
		_renderTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
		TimeZone UTC = TimeZone.getTimeZone("UTC");

		// Get the Time Window from the data exchange configuration
		// Get the start and end time from the context map

		_contextMap = contextMap;
		TimeZone defaultZone = getDataTimeZone();
		TimeZone tableZone = getRenderTimeZone();
		DataExchangeConfiguration config = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");
		TimeWindow timeWindow = config.getTimeWindow();

		HecTime start = (HecTime)_contextMap.get("START_TIME");
		HecTime end = (HecTime)_contextMap.get("END_TIME");
		// A calendar in the data zone makes the HecTime values read as data-zone times, and
		// DxForecastUtil.shiftTime then moves each one into the render zone.
		Calendar cal = Calendar.getInstance(defaultZone);
		_start = new Date(start.getTimeInMillis(cal));
		_start = DxForecastUtil.shiftTime(_start, defaultZone, tableZone);
		_end = new Date(end.getTimeInMillis(cal));
		_end = DxForecastUtil.shiftTime(_end, defaultZone, tableZone);
		// With no configured window, both fields show the context times and the cards are left
		// unchanged.
		if (timeWindow == null)
		{
			_startEdit = _start;
			_endEdit = _end;
		}
		else
		{
			try
			{
				try
				{
					// A "starttime" child marks an explicit start, which is shown on the date
					// card; without one the text card is shown and the context start is used.
					if (timeWindow.getElement()
						.getChildText("starttime") != null)
					{
						_startEdit = timeWindow.getStartDate();
						_startEdit = DxForecastUtil.shiftTime(_startEdit, defaultZone, tableZone);
						((CardLayout)_cardsStart.getLayout()).show(_cardsStart, "date");
					}
					else
					{
						((CardLayout)_cardsStart.getLayout()).show(_cardsStart, "text");
						_startEdit = _start;
					}
				}
				catch (hec.data.l e)
				{
					// Rethrowing sends the failure to the outer catch, which logs it; a failure on
					// the start side skips the end side, so _endEdit keeps its earlier value.
					throw asHecException(e);
				}
				try
				{
					if (timeWindow.getElement()
						.getChildText("endtime") != null)
					{
						_endEdit = timeWindow.getEndDate();
						_endEdit = DxForecastUtil.shiftTime(_endEdit, defaultZone, tableZone);
						((CardLayout)_cardsEnd.getLayout()).show(_cardsEnd, "date");
					}
					else
					{
						_endEdit = _end;
						((CardLayout)_cardsEnd.getLayout()).show(_cardsEnd, "text");
					}
				}
				catch (hec.data.l e)
				{
					throw asHecException(e);
				}
			}
			catch (hec.data.l ex)
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Could not get start and end time for Time Window", ex);
			}
		}
		// Both fields are set even after a logged failure, so each shows whatever edit date was
		// last assigned.
		_startDateField.setDate(_startEdit);
		_endDateField.setDate(_endEdit);
	}
	

    /**
     * Adds the reset listeners to _btnResetAllTimes and the component listener to the start and end date cards.
     *
     * @param listener
     * @param componentListener
     */
	public void addListener(ActionListener listener, ComponentListener componentListener)
	{
		// Each call registers another DataExchangeTimeWindowListener, so calling this more than
		// once makes the reset button fire duplicate listeners.
		_btnResetAllTimes.addActionListener((new DataExchangeTimeWindowListener(this)));
		_btnResetAllTimes.addActionListener(listener);
		_cardStartDate.addComponentListener(componentListener);
		_cardEndDate.addComponentListener(componentListener);
	}

    /**
     * @return whether checkbox _chkResetTimes is selected
     */
	public boolean isAllTimes()
	{
		return _chkResetTimes.isSelected();
	}
	
	public Date getDataStartDate() 
	{
		// Under CardLayout only the card being shown is visible, so this returns null while the
		// "text" label is showing.
		if (_cardStartDate.isVisible())
		{
			Date startDate = getStart();
			// The field's value is in the render zone, so it is shifted back into the data zone.
			startDate = DxForecastUtil.shiftTime(startDate, _renderTimeZone, _dataTimeZone);
			return startDate;
		}
		return null;
	}
	
	public Date getStartDate()
	{
		if (_cardStartDate.isVisible())
		{
			Date startDate = getStart();
			return startDate;
		}
		return null;
	}
	
	public Date getDataEndDate() 
	{
		if (_cardEndDate.isVisible())
		{
			Date endDate = getEnd();
			endDate = DxForecastUtil.shiftTime(endDate, _renderTimeZone, _dataTimeZone);
			return endDate;
		}
		return null;
	}
	
	public Date getEndDate()
	{
		if (_cardEndDate.isVisible())
		{
			Date endDate = getEnd();
			return endDate;
		}
		return null;
	}

	public Date getStart()
	{
		Date date = _startDateField.getDate();
		return date;
	}

	public Date getEnd()
	{
		Date date = _endDateField.getDate();
		return date;
	}
	
	public TimeZone getDataTimeZone()
	{
		return _dataTimeZone;
	}
	
	public TimeZone getRenderTimeZone()
	{
		return _renderTimeZone;
	}
	
	/**
	 * Does nothing for null or an unchanged zone. While neither date field is modified, the whole
	 * form is rebuilt from the saved context map, which fillForm must already have set.
	 */
	public void setTimeZone(TimeZone newTimeZone)
	{
		if (newTimeZone == null)
		{
			return;
		}
		TimeZone oldTimeZone = _renderTimeZone;
		if (newTimeZone.equals(oldTimeZone))
		{
			return;
		}
		// If the user has not edited either field, the form is rebuilt from the context map, which
		// recomputes every date in the new zone and also resets the cards.
		if (!_startDateField.isModified() && !_endDateField.isModified())
		{
			_renderTimeZone = newTimeZone;
			fillForm(_contextMap);
			return;
		}
		// getStartDate is null on the text card, so only ends that show an explicit date are
		// converted.
		Date startDate = getStartDate();
		if (startDate != null)
		{
			// Shifting from the old render zone back to the data zone and then into the new zone
			// keeps the same data-zone instant while changing only how it is displayed.
			Date dataDate = DxForecastUtil.shiftTime(startDate, oldTimeZone, _dataTimeZone);
			_startEdit = DxForecastUtil.shiftTime(dataDate, _dataTimeZone, newTimeZone);
			_startDateField.setDate(_startEdit);
		}
		Date endDate = getEndDate();
		if (endDate != null)
		{
			Date dataDate = DxForecastUtil.shiftTime(endDate, oldTimeZone, _dataTimeZone);
			_endEdit = DxForecastUtil.shiftTime(dataDate, _dataTimeZone, newTimeZone);
			_endDateField.setDate(_endEdit);
		}
		// The zone is updated last because getStartDate and getEndDate must read the fields while
		// they still hold old-zone values.
		_renderTimeZone = newTimeZone;
	}

	private static hec.data.l asHecException(hec.data.l e)
	{
		return e;
	}

	/**
	 * Label field that opens the chooser of a linked date field and switches to the date card when
	 * the user picks a value.
	 */
	class MyRmaJDescriptionField extends RmaJDescriptionField
	{
		private MilitaryDateTimeField dateField = null;

		public void setDateField(MilitaryDateTimeField element)
		{
			dateField = element;
		}

		@Override
		public void displayChooserDialog()
		{
			Date startDate = null;
			if (dateField != null)
			{
				// Clearing the modified flag first means the check afterwards reflects only this
				// dialog.
				dateField.setModified(false);
				dateField.displayChooserDialog();
				startDate = dateField.getDate();
			}
			if (dateField.isModified())
			{
				// switch the card panel holding this field to the date card
				JPanel parent = (JPanel)this.getParent();
				Container gParent = parent.getParent();
				JPanel gParentP = (JPanel)gParent;
				CardLayout cardLayout = (CardLayout) gParentP.getLayout();
				cardLayout.show(gParentP, "date");
			}
		}
		
	}

	/**
	 * Display names of the time window fields.
	 */
	public enum TimeWindowName
	{
		/**
		 * Start and end constants share the same label; only START_FORECAST and END_FORECAST are
		 * used in this file, as the text-card captions.
		 */
		START_FORECAST ("Forecast"),
		END_FORECAST ("Forecast"),
		START_TABLE_FORECAST ("Forecast"),
		END_TABLE_FORECAST ("Forecast"),
		START_TABLE_EXTRACT ("Extract"),
		END_TABLE_EXTRACT ("Extract");
		
		private final String _name;
		
		private TimeWindowName(String s)
		{
			_name = s;
		}
		
		public String getTimeWindowName()
		{
			return _name;
		}
	    @Override
	    public String toString()
	    {
	    	return _name;
	    }

	}

	/**
	 * These package-level static accessors let other classes in this package read and set the card
	 * holders, the raw and edit dates, and the date fields directly.
	 */
	static JPanel getStartCards(DataExchangeTimeWindowPanel panel)
	{
		return panel._cardsStart;
	}

	static JPanel getEndCards(DataExchangeTimeWindowPanel panel)
	{
		return panel._cardsEnd;
	}

	static Date getRawStart(DataExchangeTimeWindowPanel panel)
	{
		return panel._start;
	}

	static Date getRawEnd(DataExchangeTimeWindowPanel panel)
	{
		return panel._end;
	}

	static Date getStartEdit(DataExchangeTimeWindowPanel panel)
	{
		return panel._startEdit;
	}

	static Date getEndEdit(DataExchangeTimeWindowPanel panel)
	{
		return panel._endEdit;
	}

	static void setStartEdit(DataExchangeTimeWindowPanel panel, Date date)
	{
		panel._startEdit = date;
	}

	static void setEndEdit(DataExchangeTimeWindowPanel panel, Date date)
	{
		panel._endEdit = date;
	}

	static MilitaryDateTimeField getStartField(DataExchangeTimeWindowPanel panel)
	{
		return panel._startDateField;
	}

	static MilitaryDateTimeField getEndField(DataExchangeTimeWindowPanel panel)
	{
		return panel._endDateField;
	}
}
