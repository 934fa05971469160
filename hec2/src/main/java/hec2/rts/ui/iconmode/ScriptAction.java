/*
 * Popup menu action that runs a node's script, working on a clone of the ScriptInfo it was given.
 * Python files are read as text into a Jython script and run through the script engine with the
 * parsed arguments. Other paths are first resolved against the workspace, then either run from
 * inside a DSS file or launched as an external process or URL. Errors are reported through the
 * browser's error dialog.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerProvider;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.script.JythonScript;

import hec.heclib.dss.HecDssFileStore;
import hec.io.DSSIdentifier;
import hec.io.DssFileContainer;
import hec.script.Script;
import hec.script.ScriptEngine;
import hec.script.ScriptInfo;
import hec.util.Util;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/*
Runs a script. Jython scripts get a last command line argument "script=" holding the script path;
scripts stored in DSS files and other executables are run as processes.
 */
public class ScriptAction extends AbstractAction
{
	private ScriptInfo _si;

	public ScriptAction(ScriptInfo si)
	{
		super("Run " + si.displayName);
		_si = (ScriptInfo)si.clone();
	}


	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		// Only .py and .PY count as Python, so an ending such as .Py takes the other branches.
		_si.script = RMAIO.parsePathName(_si.script);
		if(_si.script.endsWith(".py") || _si.script.endsWith(".PY"))
		{
			Vector argVector = null;
			if(_si.arguments != null && _si.arguments.length()>0)
			{
				argVector = RMAIO.parseStringWithQuotes(_si.arguments);
			} else
			{
				argVector = new Vector();
			}
			
			// Example: the argument site=%name with display name GaugeA becomes site=GaugeA.
			for(int i=0; i<argVector.size(); i++)
			{
				if(argVector.elementAt(i).toString().indexOf("%name")>-1)
				{
					argVector.setElementAt(RMAIO.replace(argVector.elementAt(i).toString(), "%name", _si.displayName), i);
				}
			}
			argVector.add("script=" + _si.script); // passed as the last argument
			argVector.toArray();
			Script theScript = createScript(_si.script);
			
			if(theScript == null)
			{
				return;
			}
			theScript.setArgs(argVector);
			System.out.println("runScript: running: " + _si.script);
			try
			{					
				// An IllegalArgumentException from execute is reported as an inaccessible file
				// when the path does not exist, and otherwise as a failed run.
				int runReturn =  ScriptEngine.engine().execute( theScript, _si.displayName, _si.displayName );
				System.out.println("actionPerformed:script " + _si.displayName + " run was " + (runReturn==0 ? "success" : "failure"));
			} catch(IllegalArgumentException e)
			{

				File tmpFile = new File(_si.script);
				if (!tmpFile.exists()) {
					Browser.getBrowser().postError("Cannot access file " + _si.script, "Error");
					return;
				}
				
				Browser.getBrowser().postError("Cannot run script " + _si.displayName + ": " + e.getMessage(), "Error");
				
				return;
			}

			return;
		}
		
		// check if this is a valid URL else get absolute pathname
		String ext = null;
		// Only the first three characters are checked, so any path starting with htt, such as an
		// http or https address, keeps its form.
		if(_si.script.length()>3)
		{
			ext = _si.script.substring(0,3);
		}
		else
		{
			ext = _si.script;
		}
		
		if(!ext.startsWith("htt"))
		{
			_si.script = RMAIO.parsePathName(_si.script);
			if(_si.script.length()>3)
			{
				ext = _si.script.substring(0,3);
			}
			
			// Example: scripts/run.bat has no slash, backslash or colon in its first three
			// characters, so it is joined to the workspace path, while C:/x.bat or /opt/x.sh is
			// kept as is.
			if((ext.indexOf("/") <= -1) && ( ext.indexOf("\\") <= -1) && ( ext.indexOf(":") <= -1) )
			{
				// script path must be relative, append workspace path
				_si.script = RMAIO.concatPath(Project.getCurrentProject().getWorkspacePath(), _si.script);
			}
		}

		
		// The index must be above zero, so a path that begins with .dss:/ is not treated as stored
		// in DSS.
		if(_si.script.toLowerCase().indexOf(".dss:/") > 0)
		{
			// the script is stored in a DSS file
			DssFileContainer contain;		
			try
			{
				contain = loadDssContainer(_si.script);
				if( contain != null)
				{
					// A container with no file array ends without a message, and an empty array is
					// not run.
					if(contain.fileArray == null)
					{
						return;
					}
					if(contain.fileArray.length>0)
					{
						HecDssFileStore.runProcess( contain );
					}
				}
			} catch(Exception e1)
			{
				Browser.getBrowser().postError(e1.toString(), "Error running");
			}
			return;
		}
		
		// else it is some other executable - run it
		try
		{
			if(!_si.script.toLowerCase().startsWith("htt"))
			{
				File file = new File(_si.script);
				// The canonical path is stored before the existence check, so both the error
				// message and the process use the resolved path.
				_si.script = file.getCanonicalPath();
				if (!file.exists()) {
					Browser.getBrowser().postError("Cannot access file " + file.getCanonicalPath(), "Error");
					return;
				}
			}
			
			Util.runProcess(_si.script);
		} catch(Exception e)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Error in running ");
			sb.append(_si.script);
			sb.append("\n");
			sb.append(e.toString());
			Browser.getBrowser().postError(sb.toString(), "Error running");
		}
	}


	private Script createScript(String scriptPath)
	{
		JythonScript script = new JythonScript(scriptPath);
		String scriptText = loadScriptText(scriptPath);
		script.setScript(scriptText);
		return script;
	}


	/**
	 * Example: C:/w/scripts.dss:/A/B/C/D/E/F/ has .dss:/ at index 12, so the file name is
	 * C:/w/scripts.dss and the DSS path is /A/B/C/D/E/F/. A path without .dss:/ after its first
	 * character returns null.
	 */
	private DssFileContainer loadDssContainer(String scriptPath)
	{
		DssFileContainer container = null;
		DSSIdentifier ident = new DSSIdentifier();
		String extension = ".dss:/";
		int ind = scriptPath.toLowerCase().indexOf(extension);
		if(ind>0)
		{
			ident.setFileName(scriptPath.substring(0, ind+4));
			ident.setDSSPath(scriptPath.substring(ind+5));
			container = DssFileManagerProvider.getDssFileManager().readFileData(ident);
		}
		return container;
	}


	/**
	 * Returns null when no reader is available or on a read error. Every line ends with "\n".
	 */
	private String loadScriptText(String scriptPath)
	{
		System.out.println("loadScript:reading " + scriptPath);
		BufferedReader buff = FileManagerImpl.getFileManager().getFile(scriptPath).getBufferedReader();
		if(buff == null)
			return null;
		String line = null;
		StringBuilder sb = new StringBuilder();
		try
		{
			while( (line = buff.readLine()) != null)
			{
				sb.append(line);
				sb.append("\n");
			}
		} catch(IOException ex)
		{
			System.out.println("loadScript:error reading script " + scriptPath + " Exception " + ex);	
			return null;
		} finally
		{
			// The reader is closed after both normal and failed reads, and an error while closing
			// is ignored.
			try{buff.close();} catch(IOException ex2){}
		}
		return sb.toString();
	}

}
