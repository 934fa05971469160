/*
 * Base for synchronization tasks. It holds the executor and FileOpener shared with subclasses and
 * leaves fetching and naming the file to them. Its parse, transform and done steps report success
 * without doing anything unless a subclass overrides them.
 */
package hec2.rts.plugins.java.impl.rss.synch;

import hec.appInterface.FileOpener;

import hec2.rts.action.watershedsynch.SynchTask;

import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

public abstract class SimpleSynchTask implements SynchTask {
    public final static Logger logger = Logger.getLogger(SimpleSynchTask.class.getName());

    protected final FileOpener _fo;
    protected final ExecutorService _es;


    public SimpleSynchTask(ExecutorService es, FileOpener fo) {
        _es = es;
        _fo = fo;
    }

    @Override
    public abstract boolean getResource();
    
    public abstract String getFileName();

    @Override public boolean parse() {
        return true; 
    }

    public boolean transform() {
        return true;
    }

    public boolean done() {
        return true;
    }  
}
