// Stand-in for the host framework's base of the icon actions that read an icon's data sets
// for the time window (plot, tabulate, export, validate).
package hec.iconlocationset.action;

import java.awt.Frame;
import java.util.List;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.JFrame;

import hec.heclib.util.HecTime;
import hec.iconlocationset.IconUpdateService;
import hec.iconlocationset.RetrieveStatus;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;

/** An action on one icon's data sets (the active ones, or all valid ones). */
public abstract class AbstractPlotIconAction extends AbstractAction {
    protected final IconLocationSet _iconLocationSet;
    protected final IconNode _iconNode;
    protected final TimeWindowProvider _timeWindowProvider;
    protected final boolean _justActive;

    protected AbstractPlotIconAction(IconLocationSet set, IconNode node, TimeWindowProvider twp, boolean justActive) {
        _iconLocationSet = set;
        _iconNode = node;
        _timeWindowProvider = twp;
        _justActive = justActive;
    }

    public boolean getJustActive() {
        return _justActive;
    }

    /** The main window, or null. */
    public JFrame getJFrame() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JFrame && f.isVisible()) {
                return (JFrame) f;
            }
        }
        return null;
    }

    public void getTimeWindow(HecTime start, HecTime end) {
        if (_timeWindowProvider != null) {
            _timeWindowProvider.getTimeWindow(start, end);
        }
    }

    /** The time window as "start, end" (each "ddMMMyyyy hhmm"), or null when it is not set. */
    public String getTimeWindowString() {
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        getTimeWindow(start, end);
        if (!start.isDefined() || !end.isDefined()) {
            return null;
        }
        return start.date(104) + " " + start.getTime(false) + ", " + end.date(104) + " " + end.getTime(false);
    }

    /** Makes the icon's set the current one for its module. */
    public void setIconActive() {
        if (_iconLocationSet != null && _iconNode != null && _iconLocationSet.findNode(_iconNode.getName()) == null) {
            _iconLocationSet.addNode(_iconNode);
        }
    }

    /** Splits the icon's data sets into record data sets and database ones. */
    public void getDataSetNameList(boolean justActive, List dssNames, List oracleNames, RetrieveStatus status) {
        if (_iconNode == null) {
            status.addMessage("No icon selected");
            status.seriousError = true;
            return;
        }
        List<TsDataSetName> names = justActive ? _iconNode.getActiveDataNameList() : _iconNode.getAllValidDataNameList();
        for (TsDataSetName d : names) {
            if (d.fromOracle()) {
                oracleNames.add(d);
            } else {
                dssNames.add(d);
            }
        }
        if (dssNames.isEmpty() && oracleNames.isEmpty()) {
            status.addMessage("No data sets for " + _iconNode.getName());
            status.seriousError = true;
        }
    }

    /** Reads the icon's record data sets for the time window; null (after a warning) on failure. */
    protected Vector readData() {
        RetrieveStatus status = new RetrieveStatus();
        String tw = getTimeWindowString();
        if (tw == null) {
            javax.swing.JOptionPane.showMessageDialog(getJFrame(), "No Time Window Set");
            return null;
        }
        List dss = new java.util.ArrayList();
        getDataSetNameList(_justActive, dss, new java.util.ArrayList(), status);
        Vector containers = new Vector();
        if (!status.seriousError) {
            IconUpdateService.getDefault().readDssDataSets(dss, tw, containers, status);
        }
        if (status.seriousError || containers.isEmpty()) {
            javax.swing.JOptionPane.showMessageDialog(getJFrame(), status.message.length() > 0 ? status.message.toString() : "No data");
            return null;
        }
        return containers;
    }
}
