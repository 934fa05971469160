/*
 * Validates the forecast time window when focus leaves the group of date-time text fields as a
 * whole, not when it moves between them. At construction it collects the text fields directly
 * contained in the four date-time panels and listens to each one. The check runs on a permanent
 * focus loss that goes outside the group, or in a deferred check that finds none of the fields
 * holding permanent focus. If the panel reports invalid times, focus is sent back to the start
 * forecast calendar field.
 */
package hec2.rts.ui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import rma.swing.DateTimePanel;
import rma.swing.RmaJCalendarField;

public class TimeWindowFocusValidator implements FocusListener
{
	final ForecastTimeWindowPanel panel;
	/**
	 * FocusValidationTask also reads this list to decide whether focus is still inside the group.
	 */
	List<JComponent> components;

	public TimeWindowFocusValidator(ForecastTimeWindowPanel panel)
	{
		this.panel=panel;
		components = new ArrayList<JComponent>();
		// This must run after the list is created, because collecting the fields appends to it.
		registerFocusListeners();
	}

	private void registerFocusListeners()
	{
		Component[] compList;

		compList = ForecastTimeWindowPanel.getStartSimulationDateTimePanel(panel).getComponents();
		collectTextFields(compList);

		compList = ForecastTimeWindowPanel.getStartForecastDateTimePanel(panel).getComponents();
		collectTextFields(compList);

		compList = ForecastTimeWindowPanel.getEndForecastDateTimePanel(panel).getComponents();
		collectTextFields(compList);

		compList = ForecastTimeWindowPanel.getStartExtractDateTimePanel(panel).getComponents();
		collectTextFields(compList);

		for (int i = 0; i < components.size(); i++) {
			if (components.get(i) instanceof JTextField) {
				JTextField jtf = (JTextField)components.get(i);
				jtf.addFocusListener(this);
			}
		}
	}

	private void collectTextFields(Component[] compList)
	{
		// Only direct children are checked, so text fields nested deeper inside a panel are not
		// collected.
		for (int i = 0; i < compList.length; i++) {
			if (compList[i] instanceof JTextField) {
				components.add((JComponent)compList[i]);
			}
		}
	}

	public boolean verify(JComponent jcomp)
	{
		// if none of the relevant components have the focus, validate the times.
		EventQueue.invokeLater( new FocusValidationTask(this) );
		return true;
	}


	public boolean validateTimes()
	{
		if (panel.isValidTimes() == false ) {
			// Focus is pulled back to the start forecast calendar field, whichever time was
			// invalid.
			requestCalendarFocus(ForecastTimeWindowPanel.getStartForecastDateTimePanel(panel));
			return false;
		}
		return true;
	}

	private void requestCalendarFocus(DateTimePanel dtPanel)
	{
		Component[] compList=dtPanel.getComponents();
		for (int i = 0; i < compList.length; i++) {
			if (compList[i] instanceof RmaJCalendarField) {
				JComponent jtf = (JComponent)compList[i];
				EventQueue.invokeLater(new CalendarFocusRequester(this, jtf));
			}
		}
	}

	@Override
	public void focusGained(FocusEvent e)
	{

	}

	@Override
	public void focusLost(FocusEvent e)
	{
		if (e.isTemporary()) {
			return;
		}
		Component opposite = e.getOppositeComponent(); // will be null if another application had focus
		// A null opposite, when another application takes focus, is not in the list and so
		// triggers validation.
		if (components.contains(opposite)) {
			return ;
		}
		else {
			// focus left the time fields
			validateTimes();
		}

	}

}
