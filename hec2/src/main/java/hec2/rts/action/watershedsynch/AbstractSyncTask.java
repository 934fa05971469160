/*
 * Base for tasks that return futures of per-file results; the recurse flag tells subclasses
 * whether file listing descends into subfolders.
 */
package hec2.rts.action.watershedsynch;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class AbstractSyncTask implements Callable<List<Future<FileTaskResult>>> {

    protected boolean _recurse;

    public void setRecurseFolders(boolean recurse) {
        _recurse = recurse;
    }
}
