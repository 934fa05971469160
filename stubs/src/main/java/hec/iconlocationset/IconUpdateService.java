// Stand-in for the host framework's service that reads the icons' data sets from record files.
package hec.iconlocationset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.iconlocationset.model.DssPathTokenReplacement;
import hec.iconlocationset.model.FilenameTokenReplacement;
import hec.iconlocationset.model.TsDataSetName;
import hec.io.TimeSeriesContainer;
import rma.util.lookup.Lookup;

/** Reads icon data sets for a time window and tells the registered update listeners. */
public class IconUpdateService {
    private static final IconUpdateService DEFAULT = new IconUpdateService();
    private Object _dataAccessFactory;

    public static IconUpdateService getDefault() {
        return DEFAULT;
    }

    /** The database access used for data sets named by database time series name. */
    public void setDataAccessFactory(Object factory) {
        _dataAccessFactory = factory;
    }

    public Object getDataAccessFactory() {
        return _dataAccessFactory;
    }

    /**
     * Reads each record data set (a {@link TsDataSetName}, or a "file|pathname" string) for the
     * time window "start, end" into the containers, after the token replacements registered as
     * services have filled the file and path names. Failures are noted in the status.
     */
    public void readDssDataSets(List names, String timeWindow, Vector containers, RetrieveStatus status) {
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        String[] tw = timeWindow == null ? new String[0] : timeWindow.split(",");
        if (tw.length != 2 || start.set(tw[0].trim()) != 0 || end.set(tw[1].trim()) != 0) {
            status.addMessage("Bad time window: " + timeWindow);
            status.seriousError = true;
            return;
        }
        for (Object o : names) {
            String file;
            String path;
            if (o instanceof TsDataSetName) {
                file = ((TsDataSetName) o).filename();
                path = ((TsDataSetName) o).getPathname();
            } else {
                String[] s = String.valueOf(o).split("\\|", 2);
                file = s[0];
                path = s.length > 1 ? s[1] : "";
            }
            for (FilenameTokenReplacement r : Lookup.getDefault().lookupAll(FilenameTokenReplacement.class)) {
                file = r.replaceTokens(file);
            }
            List<String> paths = new ArrayList<String>();
            paths.add(path);
            for (DssPathTokenReplacement r : Lookup.getDefault().lookupAll(DssPathTokenReplacement.class)) {
                List<String> next = new ArrayList<String>();
                for (String p : paths) {
                    List<String> replaced = r.replaceDssTokens(p);
                    next.addAll(replaced == null || replaced.isEmpty() ? Collections.singletonList(p) : replaced);
                }
                paths = next;
            }
            HecDataManager dm = new HecDataManager(file);
            for (String p : paths) {
                TimeSeriesContainer tsc = dm.readTimeSeries(p, start, end);
                if (tsc == null) {
                    status.addMessage("Cannot read " + p + " from " + file);
                    status.seriousError = true;
                } else {
                    containers.add(tsc);
                }
            }
            dm.done();
        }
        fireIconsUpdated();
    }

    /** Tells the update listeners registered as services that the icons' data was read. */
    public void fireIconsUpdated() {
        for (UpdateServiceListener l : Lookup.getDefault().lookupAll(UpdateServiceListener.class)) {
            l.iconsUpdated();
        }
    }
}
