/*
 * Label that shows the display name of the time zone passed to setTimeZone. When it is built with
 * useTimeZone false, the zone of a Watershed project replaces the one passed in. A null zone
 * leaves the label unchanged. Repeating the current zone only fills in the text if the label is
 * empty.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec.heclib.util.HecTimeArray;

import hec2.rts.model.Watershed;

import java.util.TimeZone;

import javax.swing.JLabel;

import rma.services.tz.TimeZoneComponent;

public class TimeZoneJLabel extends JLabel implements TimeZoneComponent {
	private TimeZone _displayTimeZone;
	private boolean _useDisplayTz = true;

	public TimeZoneJLabel() {
		this(true);
	}
	public TimeZoneJLabel(boolean useTimeZone) {
		_useDisplayTz = useTimeZone;
		return;
	}

	public void setTimeZone(TimeZone timeZone) {
		if (!_useDisplayTz) {
			Project project = Project.getCurrentProject();
			if (project instanceof Watershed)
				timeZone = ((Watershed) project).getTimeZone();
		}

		if (timeZone == null)
			return;
		if (timeZone.equals(_displayTimeZone)) {
			if (this.getText().isEmpty()) {
				this.setText(HecTimeArray.getZoneDisplayString(_displayTimeZone));
			}
			return;
		}
		_displayTimeZone = timeZone;
		if (_displayTimeZone != null) {
			setText(HecTimeArray.getZoneDisplayString(_displayTimeZone));
		} else {
			setText("");
		}
		return;
	}
	@Override
	public TimeZone getTimeZone() {
		return _displayTimeZone;
	}

}
