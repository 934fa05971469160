// Stand-in for the host framework's display time zone picker panel.
package com.rma.ui;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import rma.services.ServiceLookup;

/**
 * Lists the time zone IDs; fillPanel selects the display time zone and savePanel makes the
 * chosen zone the display time zone.
 */
public class b4 extends AbstractEditorPanel
{
	private final JComboBox<String> _zoneCombo;

	public b4()
	{
		super();
		setLayout(new BorderLayout(5, 5));
		String[] ids = TimeZone.getAvailableIDs();
		Arrays.sort(ids);
		_zoneCombo = new JComboBox<>(ids);
		add(new JLabel("Time Zone:"), BorderLayout.WEST);
		add(_zoneCombo, BorderLayout.CENTER);
	}

	public String getTabname()
	{
		return "Time Zone";
	}

	public void fillPanel(NamedType object)
	{
		TimeZone tz = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
		_zoneCombo.setSelectedItem(tz != null ? tz.getID() : TimeZone.getDefault().getID());
	}

	public boolean savePanel(NamedType object)
	{
		savePanel();
		return true;
	}

	/** Makes the chosen zone the display time zone. */
	public void savePanel()
	{
		Object id = _zoneCombo.getSelectedItem();
		if (id != null)
		{
			ServiceLookup.getTimeZoneDisplayService().setTimeZone(TimeZone.getTimeZone(id.toString()));
		}
	}

	public TimeZone getSelectedTimeZone()
	{
		Object id = _zoneCombo.getSelectedItem();
		return id != null ? TimeZone.getTimeZone(id.toString()) : null;
	}
}
