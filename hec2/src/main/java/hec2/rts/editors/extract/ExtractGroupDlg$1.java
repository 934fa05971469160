package hec2.rts.editors.extract;

import java.util.HashMap;

// Maps each data-exchange set name to its display name, and each display name back to its set name.
class ExtractGroupDlg$1 extends HashMap<String, String>
{

	ExtractGroupDlg$1(ExtractGroupDlg dlg)
	{
		super();
		dialog = dlg;
		// Both directions share one map, so no set name may equal a display name.
		put("ts-dataexchange-set", "Time Series");
		put("grid-dataexchange-set", "Gridded Data");
		put("Time Series", "ts-dataexchange-set");
		put("Gridded Data", "grid-dataexchange-set");
	}

	final ExtractGroupDlg dialog;
}
