/*
 * Runs an external program as the compute for one alternative. compute writes a key=value argument
 * file under the run directory and closes the forecast DSS file. It then launches the program
 * through execute, with the program name and that file as the two arguments. It relays the
 * program's console output and any fresh log file into compute messages, then maps the exit code
 * to success or failure. The compute options and the owning plugin are transient and must be set
 * through setComputeOptions and setPlugin before compute. The program name and user arguments are
 * read and written with the ASCII serializer, and getFieldObject and setFieldObject give
 * reflective access to fields.
 */
package hec2.rts.plugins.standalone.impl.supplemental;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.DSSIdentifier;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.ProcessOutput;
import hec.io.ProcessOutputReader;

import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.rts.model.ComputeOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;

import rma.util.RMAIO;

/**
 * Alternative that runs an external supplemental program with a generated argument file
 *
 */
public class SupplementalPluginAlt extends SelfContainedPluginAlt {
    /**
     * Section markers for the log the program may write: a line that equals one of these, after
     * trimming and ignoring case, starts a new message of that kind, and text under NO_MESSAGE is
     * dropped.
     */
    public static final String NO_MESSAGE = "[No Message]";
    public static final String LOG_MESSAGE = "[Log Message]";
    public static final String ERROR_MESSAGE = "[Error Message]";

    /**
     * Command placed first in the exec array and named in compute messages.
     */
    private String _programName;
    private String _userArgs;
    /**
     * Transient, so it is not saved; it is supplied per run by setComputeOptions, and compute
     * fails at once without it.
     */
    private transient ComputeOptions _computeOptions;
    /**
     * Supplies the plugin directory part of the argument file path; it must be set through
     * setPlugin before compute runs.
     */
    private transient SupplementalPlugin _plugin;

    /**
     * constructor
     */
    public SupplementalPluginAlt() {
    }

    /**
     * constructor
     * @param name String name of object
     */
    public SupplementalPluginAlt(String name) {
        super(name);
    }

    /**
     * determins if the alternative is computable
     * @return true if computable
     */
    public boolean isComputable()
    {
        System.out.println("isComputable TODO implement me");
        return false;
    }

    public void setPlugin(SupplementalPlugin plugin)
    {
        _plugin = plugin;
    }

    /**
     * computes this alternative.
     * @return true if successful, false otherwise
     */
    public boolean compute()
    {
        Runtime runtime =Runtime.getRuntime();
        // Missing options is the only precondition compute checks, and the run stops before any
        // file is written.
        if (_computeOptions == null) {
            addComputeErrorMessage("No ComputeOptions found for " + this);
            return false;
        }

        setModelProgress(10);
        //create the argument file in the run directory
        String argsFileName = RMAIO.concatPath(_computeOptions.getRunDirectory(), _plugin.getPluginDirectory());
        argsFileName = RMAIO.concatPath(argsFileName, RMAIO.userNameToFileName(getName() + ".args"));
        addComputeMessage("Argument File is " + argsFileName);

        String programAlt=null;
        try {
            // Takes the text after the second colon, so "a:b:c:d" gives "c:d"; a name with fewer
            // than three colon-separated parts has no index 2, and the handler falls back to the
            // whole name.
            programAlt=getName().split(":", 3)[2];
        } catch (Exception e) {
            programAlt=getName();
        }
        try {
            // Each line is key=value: ProgramName comes from the options, while
            // ProgramAlternative, ModelAlternative and Alternative all carry this alternative's
            // name.
            PrintWriter pw = new PrintWriter(new FileWriter(argsFileName));
            pw.println("ComputeType=Forecast");
            pw.println("ProgramName=" + _computeOptions.getProgramName());
            pw.println("ProgramAlternative=" + getName());
            pw.println("ModelAlternative=" + getName());
            pw.println("Alternative=" + getName());
            pw.println("RunTimeWindow=" + _computeOptions.getRunTimeWindow().toString());
            // Increment codes 3, 2, 1 and 0 become Days(s), Hour(s), Minute(s) and Second(s); step
            // 6 with code 2 writes IOTimeStep=6 Hour(s), and any other code writes Invalid Time
            // Increment.
            pw.println("IOTimeStep=" + _computeOptions.getIoTimeStep() + " "
                + ( _computeOptions.getIoTimeIncrement() == 3 ? "Days(s)" :
                    ( _computeOptions.getIoTimeIncrement() == 2 ? "Hour(s)" :
                        ( _computeOptions.getIoTimeIncrement() == 1 ? "Minute(s)" :
                            ( _computeOptions.getIoTimeIncrement() == 0 ? "Second(s)" : "Invalid Time Increment")))));
            pw.println("TimeZoneOffset=" + _computeOptions.getTimeZoneOffset() + " Hour(s)");
            // The input position is scaled by the name multiplier only when positive: position 3
            // with multiplier 8 writes 24, while 0 or a negative position is written unchanged.
            if (_computeOptions.getInputPosition() > 0)
                pw.println("InputPosition=" + (_computeOptions.getInputPosition() * _computeOptions.getNameMultiplier()));
            else
                pw.println("InputPosition=" + _computeOptions.getInputPosition());
            pw.println("ModelPosition=" + _computeOptions.getModelPosition() * _computeOptions.getNameMultiplier());
            pw.println("ForecastPath=" + _computeOptions.getRunDirectory());
            pw.println("ForecastDSSFile=" + _computeOptions.getDssFilename());
            // The F parts are prefixes of getFpart whose length is position times multiplier; with
            // position 2, multiplier 8 and a 40-character F part, InputFPart is its first 16
            // characters. InputFPart is left out when the input position is not positive, but
            // OutputFPart is always written.
            if (_computeOptions.getInputPosition() > 0)
                pw.println("InputFPart=" + _computeOptions.getFpart().substring(0, (_computeOptions.getInputPosition() * _computeOptions.getNameMultiplier())));
            pw.println("OutputFPart=" + _computeOptions.getFpart().substring(0, (_computeOptions.getModelPosition() * _computeOptions.getNameMultiplier())));
            pw.println("User=" + _computeOptions.getUser());
            pw.println("ForceRecompute=" + _computeOptions.shouldForceCompute());
            // User arguments are appended verbatim, so every line of that text becomes one more
            // line of the argument file.
            if (getUserSpecifiedProgramArgs() != null)
                pw.println(getUserSpecifiedProgramArgs());
            pw.close();
        }
        catch (IOException ioe) {
            System.out.println("supplemental.computeAlternative: IO Error opening/writing compute file " + argsFileName + "Error " + ioe);
            addComputeErrorMessage("IO Error creating/writing compute file " + ioe);
            return false;
        }

        setModelProgress(20);
        //run the program
        String cmdBuffer[] = new String[2];
        // execute may rewrite element 0 in place for the OS type, so this array holds the launched
        // form of the command afterwards.
        cmdBuffer[0] = _programName;
        cmdBuffer[1] = argsFileName;
        System.out.println("computeAlternative: cmd is [" + cmdBuffer[0] + " " + cmdBuffer[1] + "]");
        addComputeMessage("Running " + cmdBuffer[0] + " " + cmdBuffer[1]);

        //remember the log file's time so only a log written by this run is read
        String logFileName=argsFileName.replaceFirst("\\.args$",".log");
        File logFile=new File(logFileName);
        // null means no log existed before the run, so any log found afterwards counts as new.
        Long logTime=logFile.exists() ? new Long(logFile.lastModified()) : null;

        // Stays -1 if execute returns no output object, which leads to the failure branch of the
        // exit-code switch.
        int exitVal = -1;
        try {
            String forecastDssFile=_computeOptions.getDssFilename();

            //close the forecast dss file before running the program
            System.out.println("computeAlternative:cataloging forecast dss file " + forecastDssFile);
            DSSIdentifier dssId = new DSSIdentifier(forecastDssFile);
            String paths[]=null;
            if (paths != null)
                System.out.println("computeAlternative:found " + paths.length + " in dss file " + forecastDssFile);
            else System.out.println("computeAlternative:no paths returned for dss file " + forecastDssFile);
            // The manager's close is called before execute, so this process has the forecast file
            // closed while the external program runs.
            DssFileManagerImpl.getDssFileManager().close(forecastDssFile);

            ProcessOutput processOutput = execute(cmdBuffer);

            // Each captured stdout and stderr line becomes its own compute log message, in the
            // order it was collected.
            if (processOutput != null) {
                exitVal = processOutput.getExitCode();

                List<String> output = processOutput.getProcessOutput();//get the output of the process
                if (output != null) {
                    for (int i = 0; i < output.size(); i++) {
                        addComputeLogMessage(output.get(i));
                    }
                }
            }


            }
        catch (Exception e) {
            // Any exception while closing the file or running the program fails the compute and
            // skips log processing.
            System.out.println("computeAlternative: error running " + _programName + " error " + e);
            addComputeErrorMessage("Error running " + _programName);
            addComputeErrorMessage("Compute Failed");
            return false;
        }


        setModelProgress(95);
        //process the log file
        BufferedReader br=null;
        try {
            // Reads the log only if it is newer than the timestamp taken before the run, or did
            // not exist then, so a stale log from an earlier run is ignored.
            if (logFile.exists() && (logTime==null || logFile.lastModified()>logTime)) {
                br = new BufferedReader(new FileReader(logFile));
                String msgType=NO_MESSAGE;
                String trimmed;
                StringBuffer msg=new StringBuffer("");
                for(String line=br.readLine();line!=null;line=br.readLine()){
                    trimmed=line.trim(); //get rid of leading and trailing spaces
                    // Marker lines close the current message and start the next: the lines [Error
                    // Message], bad input, [Log Message], done yield one error message "bad
                    // input\n" and, after the loop, one log message "done\n".
                    if(!(trimmed.equalsIgnoreCase(NO_MESSAGE) || trimmed.equalsIgnoreCase(LOG_MESSAGE) || trimmed.equalsIgnoreCase(ERROR_MESSAGE))){
                        msg.append(line).append("\n"); //maintain leading blanks for formatting logs
                    } else { //save away any previous accumulated messages and start a new one
                        if(msg.length()>0){
                            if(msgType.equalsIgnoreCase(LOG_MESSAGE)) {
                                addComputeLogMessage(msg.toString());
                            } else if(msgType.equalsIgnoreCase(ERROR_MESSAGE)){
                                addComputeErrorMessage(msg.toString());
                            }
                        }
                        //start new message
                        msgType  =trimmed;
                        msg.setLength(0);
                    }
                }
                br.close();
                // Flushes the last message, since no following marker closed it.
                if(msg.length()>0){
                    if(msgType.equalsIgnoreCase(LOG_MESSAGE)) {
                        addComputeLogMessage(msg.toString());
                    } else if(msgType.equalsIgnoreCase(ERROR_MESSAGE)){
                        addComputeErrorMessage(msg.toString());
                    }
                }
            }
        }
        catch (Exception e) {
            // Log-file problems are only printed; the result still comes from the exit code.
            System.out.println("computeAlternative: error processing log file " + e);
        }
        finally {
            if (br != null) {
                try { br.close(); } catch (IOException ce) { }
            }
        }

        System.out.println("computeAlternative: exit value for " + _programName + " is " + exitVal);
        // Exit 0 is success; exit 1 also counts as success but is reported as a skipped
        // alternative; any other value, including -1 from a failed launch, fails the compute.
        switch (exitVal) {
            case 0:
                setModelProgress(100);
                return true;
            case 1:
                setModelProgress(100);
                addComputeMessage("*** Skipping " + _computeOptions.getProgramName().toUpperCase() + " alternative " + getName() + " ***");
                return true;
            default:
                addComputeMessage(_programName + " returned " + exitVal);
                addComputeErrorMessage("Compute Failed");
                return false;
        }
    }

    /**
     * Launches cmd, waits for it, and returns a ProcessOutput holding the exit code and the
     * combined stdout and stderr lines; every path returns a non-null object. The OS type from
     * RMAIO.getOSType decides how cmd[0] is rewritten, and that rewrite changes the caller's
     * array.
     */
    private ProcessOutput execute( final String[] cmd )
    {
        // Shared by both reader objects; Vector's methods are synchronized, so stdout and stderr
        // lines can be appended concurrently.
        final Vector output = new Vector( 100 ); // 100 is a guess for the default
        final List erroutput =new ArrayList(2);
        int exitStatus = -1; //we assume theres a problem until we know otherwise
        int os=RMAIO.getOSType();
        System.out.println("OS Type is "+os);
        try
        {
            Process process = null;
            ProcessOutput procOutput = null;

            // OS type 0 replaces '/' with the platform separator and wraps any command that is not
            // an .exe or .bat in the start /wait prefix.
            if( os==0 )
            {
                cmd[0] = cmd[0].replace('/', File.separatorChar );

                // add 'start /wait' to the command unless it is an exe or bat
                String[] execCmd = cmd;
                if (! cmd[0].startsWith("start ") && cmd[0].indexOf(".exe") == -1 && cmd[0].indexOf(".bat") == -1) {
                    // start is a shell command, so it is run through cmd.exe with an empty title
                    execCmd = new String[cmd.length + 5];
                    execCmd[0] = "cmd.exe";
                    execCmd[1] = "/c";
                    execCmd[2] = "start";
                    execCmd[3] = "\"\"";
                    execCmd[4] = "/wait";
                    System.arraycopy( cmd, 0, execCmd, 5, cmd.length );
                    cmd[0] = "start /wait " + cmd[0];
                }

                System.out.println("exec:" + cmd );
                procOutput = new ProcessOutput(cmd);

                    process = Runtime.getRuntime().exec( execCmd );

            }
            else if( os==2 )
            {
                // OS type 2 only replaces backslashes with the platform separator before running
                // cmd.
                cmd[0] = cmd[0].replace('\\', File.separatorChar );
                System.out.println("exec:" + cmd );
                procOutput = new ProcessOutput(cmd);

                process = Runtime.getRuntime().exec( cmd );

            }
            else if( os==1 )
            {
                cmd[0] = cmd[0].replace('/', File.separatorChar );
                System.out.println("exec: " +  cmd);

                // Prepend "rmastart" unless the command starts with "start " or is an exe.
                if( ! cmd[0].startsWith( "start " ) && cmd[0].indexOf( ".exe" ) == -1 )
                {
                    String[] cmdLine = new String[cmd.length + 1];
                    cmdLine[0] = "rmastart";
                    System.arraycopy( cmd, 0, cmdLine, 1, cmd.length );
                    System.out.println("exec: "+cmdLine);

                    procOutput = new ProcessOutput(cmd);

                    process = Runtime.getRuntime().exec( cmdLine );
                }
                else
                {
                    System.out.println("exec: " + cmd);

                    procOutput = new ProcessOutput(cmd);

                    process = Runtime.getRuntime().exec( cmd );
                }
            }
            else
            {
                // For an unknown OS type nothing is launched, and exit code -1 is returned.
                System.out.println("Unknown OS Type "+os);

                procOutput = new ProcessOutput(cmd);
                procOutput.setExitCode(-1);

            }


            if (process != null) {
                //grab all output so nothing will block

                BufferedReader stdOut = new BufferedReader(new InputStreamReader(process.getInputStream()));
                BufferedReader stdErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                // Set up a couple of threads to handle the stdout & stderr
                // streams.

                ProcessOutputReader outReader = new ProcessOutputReader(stdOut, output, "stdout", false, false);
                ProcessOutputReader errReader = new ProcessOutputReader(stdErr, output, "stderr", false, true);


                // waitFor blocks until the program ends, after which exitValue is valid; the
                // readers are waited for too, so the program's last lines are in the output.
                process.waitFor();
                outReader.join();
                errReader.join();
                exitStatus=process.exitValue();
                procOutput.setExitCode(exitStatus);
                System.out.println( "exec:Process Exited with "+exitStatus );

                procOutput.setProcessOutput(output); //set the output of the process in the ProcessOutput object


            }

            return procOutput;
        }
        catch( Exception e )
        {
            System.out.println( "exec:Unable to exec cmd ->" + cmd + "<-" );
            System.out.println( "exec:Exception: " + e.getMessage() );
            e.printStackTrace();

            ProcessOutput procOutputJ = new ProcessOutput(cmd);
            procOutputJ.setExitCode(-1);

            return procOutputJ;
        }
    }

    public void setComputeOptions(hec2.plugin.model.ComputeOptions co)
    {
            // Casts to the rts ComputeOptions subtype, so any other implementation throws
            // ClassCastException.
            _computeOptions = (ComputeOptions)co;
    }

    /**
     * gets the count of Model objects that will be computed by this ModelAlternative
     * @return number of Model objects, currently always 0
     */
    public int getModelCount()
    {
        System.out.println("getModelCount TODO implement me");
        return 0;	//TODO
    }

    /**
     * cancels the currently running compute list for this alternative
     * @return true if canceled, false otherwise
     */
    public boolean cancelCompute()
    {
        System.out.println("cancelCompute TODO implement me");
        return false;	//TODO
    }

    /**
     * gets the log file name; not implemented yet.
     * @return null
     */
    public String getLogFile()
    {
        System.out.println("getLogFile TODO implement me");
        return null;	//TODO
    }

    /**
     * loads this alternative from a document; not implemented yet.
     * @return false
     */
    protected boolean loadDocument(Document document)
    {
        System.out.println("loadDocument TODO implement me");
        return false;	//TODO
    }

    /**
     * sets the program name to run
     * @param programName
     */
    public void setProgramName( String programName )
    {
        _programName = programName;
    }

    /**
     * gets the program name
     * @return the name of the program that computes this alternative
     */
    public String getProgramName()
    {
        return _programName;
    }

    /**
     * sets the user sepcified program arguments
     * @param args
     */
    public void setUserSpecifiedProgramArgs( String args )
    {
        // Marks the alternative modified so the new arguments get saved; setProgramName does not
        // set this flag.
        _userArgs = args;
        setModified(true);
    }

    /**
     * gets the user specified program arguments
     * @return the arguments, null if not set
     */
    public String getUserSpecifiedProgramArgs()
    {
        return _userArgs;
    }

    public boolean saveData(RmaFile file)
    {
        // Serializes the whole object as ASCII text through the file's writer.
        try (BufferedWriter ascii = file.getBufferedWriter())
        {
            HecAsciiSerializer as = new HecAsciiSerializer
                (ascii);
            as.serializeObject(this);
            ascii.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean readData()
    {
        // Fills this object's fields from its backing file; a read failure marks the alternative
        // read-only and returns false.
        RmaFile file = getFile();
        if(file == null)
        {
            System.out.println("readData: no File for " + this.getClass()
                               .getName());
            return false;
        }

        try (BufferedReader ascii = file.getBufferedReader())
        {
            HecAsciiDeserializer dAscii = new HecAsciiDeserializer(
                ascii);
            dAscii.deserializeObject(this);
            ascii.close();
        }
        catch(Exception exec)
        {
            System.out.println("Error in reading Supplimental Alternative file -> " + file.toString());
            this.setReadOnly(true);
            return false;
        }
        // Success clears the modified flag, since memory now matches the file.
        setModified(false);
        return true;
    }

    /**
     * Get a Field value
     * @param fld
     * @return
     */
    @Override
    public Object getFieldObject(Field fld){
        Object obj=null;
        try {
            obj=fld.get(this);
        } catch (IllegalAccessException iae) {
            // A field this class cannot access is handed to the superclass implementation.
            return super.getFieldObject(fld);
        }
        return obj;
    }

    /**
     * Set a Field value
     * @param fld Field
     * @param fobj Object
     * @return boolean
     */
    @Override
    public boolean setFieldObject(Field fld, Object fobj) {
        // Refused access and a value of the wrong type for the field both fall back to the
        // superclass setter, whose result is returned.
        try {
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException iae) {
            return super.setFieldObject(fld, fobj);
        } catch (IllegalArgumentException iae2){
            return super.setFieldObject(fld, fobj);
        }
    }

}
