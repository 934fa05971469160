package hec2.rts.io;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.action.OutputElementImpl;

import java.awt.HeadlessException;
import java.util.List;

/**
 * Ouput element for viewing a watershed's log file.
 * To allow for viewing of log files across different 
 * models, the location of the log file has to be configurable.
 *
 */
public class LogFileOutputElement extends OutputElementImpl
{
	private String _logFilePath;
	
	public LogFileOutputElement(String desc, String logFilePath)
	{
		super(RtsI18n.getI18n("OutputElement.LogFile").getText(), desc, "displayLogFile");
		_logFilePath = logFilePath;
	}

	/**
	 * The element and the model alternatives passed in are not consulted. The file is always the
	 * one fixed at construction.
	 */
	protected void displayOutput(DisplayablePlugin dp,
			OutputElementImpl outputElement, List<ModelAlternative> maList) throws HeadlessException, OutputException
	{
		// Only RtsPlugin hosts open the log; for any other plugin this does nothing.
		if( dp instanceof RtsPlugin)
		{
	    RmaFile f = FileManagerImpl.getFileManager().getFile(_logFilePath);
	    Browser.getBrowserFrame().openFile(f, false);
		}
	}
}
