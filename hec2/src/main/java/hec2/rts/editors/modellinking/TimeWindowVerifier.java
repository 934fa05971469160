/*
 * Checks a time-window date field. The text must first pass RmaDateVerifier, an empty start or end
 * is refilled from the panel's raw value, and the start must be strictly earlier than the end. A
 * failing field turns red and a passing one takes the panel's foreground color, and under
 * InputVerifier rules a false result keeps focus in the field.
 */
package hec2.rts.editors.modellinking;

import java.awt.Color;
import java.util.Date;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJDateField;
import rma.swing.text.RmaDateVerifier;

class TimeWindowVerifier extends InputVerifier
{
	InputVerifier	delegate;
	final DataExchangeTimeWindowPanel panel;

	TimeWindowVerifier(DataExchangeTimeWindowPanel panel, InputVerifier delegate)
	{
		super();
		this.panel = panel;
		}
	@Override
	public boolean verify(JComponent input)
	{
		boolean	isValid	= RmaDateVerifier.getVerifier().verify( input);
		if ( isValid)
		{
			Date start	= panel.getStart();
			// A null start means the field holds no usable date, so the raw start is written back
			// into the field and used for the comparison; the end is handled the same way.
			if ( start == null)
			{
				DataExchangeTimeWindowPanel.getStartField(panel).setDate(DataExchangeTimeWindowPanel.getRawStart(panel));
				start = DataExchangeTimeWindowPanel.getRawStart(panel);
				}
			Date end = panel.getEnd();
			if ( end == null)
			{
				DataExchangeTimeWindowPanel.getEndField(panel).setDate(DataExchangeTimeWindowPanel.getRawEnd(panel));
				end = DataExchangeTimeWindowPanel.getRawEnd(panel);
				}
			// Equal times fail too, so a start exactly equal to the end is rejected, and the error
			// message is set on the field being verified.
			if ( start.getTime() >= end.getTime())
			{
				((RmaJDateField)input).errorMsg("Time Window Start must be before Time Window End");
				isValid	= false;
				}
			}
		if ( !isValid)
		{
			input.setForeground( Color.RED);
			}
		else
		{
			input.setForeground( panel._foregroundColor);
			}

		return	isValid;
		}
	}
