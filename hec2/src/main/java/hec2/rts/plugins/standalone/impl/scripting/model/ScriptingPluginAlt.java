/*
 * Runs a user-chosen Jython script as this alternative's compute. compute requires compute
 * options, then init reads the script file, appends a call to computeAlternative and compiles it
 * with a lazily built interpreter. runPyCode executes that code with currentAlternative and
 * computeOptions as locals and reads the script's "ret" variable back as the success flag. The
 * script path is kept relative to the current project and resolved to an absolute path when used.
 * saveData and readData persist this object through the Hec ASCII serializer, which reaches fields
 * through getFieldObject and setFieldObject.
 */
package hec2.rts.plugins.standalone.impl.scripting.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.lang.d;

import hec2.plugin.model.ComputeOptions;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.rts.plugins.standalone.impl.scripting.ScriptingPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyStringMap;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

public class ScriptingPluginAlt extends hec2.plugin.selfcontained.SelfContainedPluginAlt
{
	public ScriptingPluginAlt()
	{
		super();
	}
	public ScriptingPluginAlt(String name)
	{
		super(name);
	}
	@Override
	public boolean isComputable()
	{
		// Only the stored path is checked here; whether the file exists is discovered later, in
		// readScriptText.
		if (_scriptFile == null)
			return false;
		if (_scriptFile.isEmpty())
			return false;
		
		return true;
	}

	@Override
	public boolean compute()
	{
		// Options come only from setComputeOptions, so compute fails before reading anything until
		// that has been called.
		if (computeOptions == null)
			return false;
		PyCode script = init();
		if (script == null)
			return false;
		boolean successful = runPyCode(script);
		
		return successful;
	}
	
	protected PyCode init()
    {
    	addComputeMessage("initializing Script...");
    	scriptText = readScriptText();
    	// Because readScriptText appends the computeAlternative call even to an empty file, in
    	// practice only a read failure (null) skips compilation.
    	if (scriptText != null && scriptText.length() > 0)
    	{
    	
			PyCode code = null;
			try
			{
				// getInterpreter builds and caches the interpreter, including the python.path
				// setup, on the first call.
				code = getInterpreter().compile(scriptText);
				return code;
			}
			catch(Exception e)
			{
				System.out.println("Python Compilation Error of scripting alt "+getName()+" failed "+e);
				addComputeErrorMessage("Python Compilation Error of ScriptingPluginAlt "+getName()+" failed");
				addComputeErrorMessage(e.getMessage());
			}
		}
		return null;
    }
	

    private String readScriptText()
    {
    	String filename = getScriptFilename();
    	addComputeMessage("Loading Script:"+filename);
    	BufferedReader reader = FileManagerImpl.getFileManager().getFile(filename).getBufferedReader();
    	StringBuilder sb = new StringBuilder(); 
    	String line = null;
    	try
    	{
        	// Each line is re-terminated with "\n", so the appended call always starts on its own
        	// line; the script must define computeAlternative taking two arguments.
        	while((line = reader.readLine()) != null) 
        	{
        		sb.append(line);
        		sb.append("\n");
        	}
        	//the result of the computation is stored in a variable named ret so success can be checked.
        	sb.append("ret=computeAlternative(currentAlternative, computeOptions)\n");
    	}
    	catch (IOException e)
    	{
    		addComputeErrorMessage("Failed to read script file "+filename+" Error:"+e);
    		return null;
		}
    	finally
    	{
            if(reader != null) 
            {
            	try {
            		reader.close();
            	} 
                catch (IOException e) 
                {
            	}
            }   		
    	}
    	return sb.toString();
    }	
	
	
	protected boolean runPyCode(PyCode code)
	{
		
    	addComputeMessage("Running Script...");
    	long startTime = System.currentTimeMillis();
    	// A fresh interpreter replaces the cached one on every run, so locals from earlier runs do
    	// not carry over; getInterpreter below then simply returns it.
    	interpreter = new PythonInterpreter();
		PyStringMap locals = new PyStringMap();
		//These variables will be available to the script
        locals.__setitem__("currentAlternative", Py.java2py(this));
        locals.__setitem__("computeOptions", Py.java2py(computeOptions));
	    PythonInterpreter pIinterp = getInterpreter();
	    if (pIinterp == null)
	    {
			addComputeErrorMessage("Failed to create Python interpreter");
	    	return false;
	    }
		// The map becomes the script's namespace, so the top-level "ret" assignment lands in it
		// and can be read back after exec.
		pIinterp.setLocals(locals);
		try
		{
			if (_debug)
			{
				addComputeMessage("runPyCode("+getName()+")");
			}
			pIinterp.exec(code);
			PyStringMap pyLocals = (PyStringMap)interpreter.getLocals();
			PyObject retobj = pyLocals.__getitem__(new PyString("ret"));
			// Only a Boolean result decides success or failure; any other converted value falls
			// through to the assumed-success branch.
			Object retval = Py.tojava(retobj,	Boolean.class.getName());
			if (retval instanceof Boolean)
			{
				if (_debug)
				{
					addComputeMessage("runPyCode("+getName()+") returning "+retval);
				}
				Boolean success = (Boolean)retval;
				addComputeMessage("Script "+ (success ? "Completed Sucessfully" : getScriptFilename()+" Failed"));
				return success;
			}
			else
			{//no boolean result, so assume completion
				addComputeMessage("No return value received. Assuming script completed successfully");
				return true;
			}
		} 
		catch(Exception e)
		{
			System.out.println("runPyCode:Error running script "+e);
			System.out.println("runPyCode:script is:");
			System.out.println(scriptText);
			addComputeErrorMessage("Error running ScriptingAlternative "+getName()+"'s script. Error"+e);
			addComputeErrorMessage("Scripting Alternative "+getName()+" script failed.");
			addComputeErrorMessage(e.toString());
			addComputeLogMessage("script is:");
			addComputeLogMessage("-------------------------------");
			addComputeLogMessage(scriptText);
			addComputeLogMessage("-------------------------------");
			// The text is dropped once it has been logged; init rereads the file on every compute
			// anyway.
			scriptText = null;
		}
		finally
		{
			if (_debug)
			{
				addComputeLogMessage("runPyCode "+getName()+" took:"+(System.currentTimeMillis()-startTime) +" ms.");
			}
		}			
		// Reached only when compiling the run or reading its result threw.
		return false;
	}

	
	private PythonInterpreter getInterpreter()
	{
		if (interpreter == null)
		{
	        // If no application home is known, the current directory is used.
	        String appHome = d.getAppHome();
	        if (appHome == null)
	        {
	        	appHome = ".";
	        }
	        // make appHome absolute and drop a trailing separator-dot
	        try
	        {
	            File f = new File(appHome);
	            appHome = f.getAbsolutePath();
	            // For example, "." made absolute becomes "/work/.", which is trimmed to "/work" so
	            // that later path joins do not contain "/./".
	            if (appHome.endsWith(File.separator+"."))
	            {
	                appHome = appHome.substring(0, appHome.length()-2);
	            }
	        }
	        catch(Exception e)
	        {
	            
	        }           
	        
	        long startime = System.currentTimeMillis();
			// A python.path already set, by an earlier call here or by the environment, skips the
			// classpath search entirely.
			String pythonPath =  System.getProperty("python.path");
	
			if (pythonPath == null)
			{
				String classPath = System.getProperty("java.class.path");
				StringTokenizer tk = new StringTokenizer(classPath, File.pathSeparator);
				
				String jythonPackageDir = appHome;
				String embeddedJython = null;
				String pythonLibDir = null;
				
				//check for jythonlib.jar in classpath
				boolean embeddedInTomcat = false;
				// The first classpath entry containing "jythonlib.jar" wins, and embeddedJython is
				// left holding that entry when the loop breaks.
				while (tk.hasMoreTokens())
				{
					embeddedJython = tk.nextToken();
					if (embeddedJython.indexOf("jythonlib.jar") > -1)
					{
						embeddedInTomcat = true;
	
						System.out.println("found jythonlib.jar in classpath"+embeddedJython);
						break;
					}
				}
				if (embeddedInTomcat)
				{
					pythonLibDir = embeddedJython+"/lib";
				}
				else
					pythonLibDir = appHome + File.separator + "jar" + File.separator + "jythonlib.jar/lib";
				
				// check if appHome already ends in a separator			
				if (!jythonPackageDir.endsWith(File.separator))
				{
					jythonPackageDir += File.separator;
				}
				
	
	
				// always add the scripts directory
				jythonPackageDir += "scripts";
	
				// add the jython lib directory
				jythonPackageDir += File.pathSeparator
						+ pythonLibDir;
				// With appHome "/opt/app" on a system using "/" and ":" and no jythonlib.jar on
				// the classpath, the result is "/opt/app/scripts:/opt/app/jar/jythonlib.jar/lib".
				pythonPath = jythonPackageDir;
	
				// Storing the result as a system property lets later interpreters in this JVM skip
				// the search.
				System.setProperty("python.path", pythonPath);
	
			}
			
			Properties props = new Properties();
			props.setProperty("python.path", pythonPath);
			// Jython is initialized from the system properties overlaid with python.path, and an
			// argv holding one empty string.
			PythonInterpreter.initialize(System.getProperties(), props, new String[]{""});		    
			Py.getSystemState();
			
			// Registers the Java package with Jython so scripts can import from it.
			PySystemState.add_package("hec.rss.model");
			interpreter = new PythonInterpreter();
			if (_debug)
				addComputeLogMessage("getInterpreter: creating interpreter took "+(System.currentTimeMillis() -startime)+" ms");
		}
		return interpreter;
	}
	
	@Override
	public int getModelCount()
	{
		return 1;
	}
	@Override
	public boolean cancelCompute()
	{
		return false;
	}
	@Override
	public String getLogFile()
	{
		return null;
	}
	@Override
	protected boolean loadDocument(Document doc)
	{
		System.out.println("loadDocument TODO implement me");	
		return false;
	}
	
	public void setComputeOptions(ComputeOptions co)
	{
		computeOptions = co;
	};
	
	public void setPlugin(ScriptingPlugin plugit)
	{
		plugin = plugit;
	}
	
	public String getScriptFilename()
	{
		// The stored path is project-relative, so it is resolved against whichever project is
		// current when this is called.
		return Project.getCurrentProject().getAbsolutePath(_scriptFile);
	}
	public void setScriptFilename(String fn)
	{
		_scriptFile = Project.getCurrentProject().getRelativePath(fn);
	}
	
	
	public boolean saveData(RmaFile rmaFile)
	{
		// The writer is closed by try-with-resources even when serialization throws; an
		// IOException is printed and reported as false.
		try (BufferedWriter buffer = rmaFile.getBufferedWriter())
		{
			HecAsciiSerializer serializer = new HecAsciiSerializer(buffer);
			serializer.serializeObject(this);
			buffer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	public boolean readData()
	{
		// getFile comes from the superclass; without a file, nothing is read.
		RmaFile rmaFile = getFile();
		if (rmaFile == null) 
		{
			System.out.println("readData: no File for "+this.getClass().getName());
			return false;
		}
		try (BufferedReader buffer = rmaFile.getBufferedReader())
		{
			HecAsciiDeserializer serializer = new HecAsciiDeserializer(buffer);
			serializer.deserializeObject(this);
			buffer.close();
		}
		catch (Exception e)
		{
			System.out.println("Error in reading Supplimental Alternative file -> " + rmaFile.toString());
			setReadOnly(true);
			return false;
		}
		// Only a complete read clears the modified flag.
		setModified(false);
		return true;
	}
	
	@Override
	public Object getFieldObject(Field f) 
	{
		try
		{
			// Private fields declared in this class pass the access check because the caller is
			// this class; fields that fail the check are delegated to the superclass.
			return f.get(this);
		}
		catch(IllegalAccessException e)
		{
			return super.getFieldObject(f);
		}
	}
	@Override
	public boolean setFieldObject(Field f, Object obj) 
	{
		try
		{
			// A value of the wrong type raises IllegalArgumentException, which is also handed to
			// the superclass instead of failing.
			f.set(this, obj);
			return true;
		}
		catch(IllegalAccessException e)
		{
			return super.setFieldObject(f, obj);
		}
		catch(IllegalArgumentException e)
		{
			return super.setFieldObject(f, obj);
		}	
	}
	
	/**
	 * Cached by getInterpreter and replaced by runPyCode on each run.
	 */
	private transient PythonInterpreter interpreter = null;
	private transient ComputeOptions computeOptions;
	private transient ScriptingPlugin plugin;
	/**
	 * A path relative to the current project, set through setScriptFilename.
	 */
	private String _scriptFile;
	/**
	 * Holds the text of the last loaded script so that a failed run can log it.
	 */
	private transient String scriptText;
	/**
	 * Turns on the extra timing and trace messages in runPyCode and getInterpreter.
	 */
	private boolean _debug;
	
}
