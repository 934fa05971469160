/*
 * Menu action that validates time-series data for map icons. Running it checks for a time window,
 * marks the icon active, gathers the node's data set names (active ones only or all, per the
 * constructor flag), and reads the DSS sets into containers. Then, when its command is one of its
 * own names, it hands the map's selected icon nodes to DataValidationAction; otherwise it opens a
 * verify-data dialog over the containers read.
 */
package hec2.rts.ui.iconmode;

import hec.appInterface.AppDaddy;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.heclib.util.HecTime;
import hec.iconlocationset.IconUpdateService;
import hec.iconlocationset.RetrieveStatus;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.action.AbstractPlotIconAction;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;

import hec2.rts.action.DataValidationAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

public class GraphicalEditAction extends AbstractPlotIconAction {

    private IconNode _node;

    public GraphicalEditAction(IconLocationSet ils, IconNode node, TimeWindowProvider twp, boolean justActive) {
        super(ils, node, twp, justActive);
        _node = node;

        // When fired from a Swing menu item or button with no explicit command, the event's
        // command is this Name, which is what actionPerformed compares against, so these strings
        // must match the checks there.
        if (justActive) {
            putValue("Name", "Validate");
        } else {
            putValue("Name", "Validate All");
        }
    }

    public void actionPerformed(ActionEvent e) {

        RetrieveStatus status = new RetrieveStatus();

        String timeWindow = getTimeWindowString();

        // An unset or empty time window stops the action with a warning before any data is
        // gathered.
        if (timeWindow == null || timeWindow.isEmpty()) {
            RMAIO.postWarning(getJFrame(), "No Time Window Set");
            return;
        }

        setIconActive();

        Vector containers = new Vector();

        List dssNameList = new ArrayList();
        List oracleList = new ArrayList();

        getDataSetNameList(getJustActive(), dssNameList, oracleList, status);

        // Failures while gathering names are shown to the user, while a failed DSS read below
        // returns without a warning.
        if (status.seriousError) {
            RMAIO.postWarning(getJFrame(), status.message.toString());
            return;
        }
        if (dssNameList.size() > 0) {
            IconUpdateService.getDefault().readDssDataSets(dssNameList, timeWindow, containers, status);
            if (status.seriousError) {
                return;
            }
        }

        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        getTimeWindow(startTime, endTime);

        // The icons selected on the main frame's map, not just this action's node, are what get
        // validated; the "Validate All" command passes false as the second argument.
        if (e.getActionCommand().equals("Validate") || e.getActionCommand().equals("Validate All")) {
            List<IconNode> iconNodes = new ArrayList<IconNode>();
            MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
            MapPanel mapPanel = frame.getMapPanel();

            Object found = mapPanel.findGlyphOfClass(IconGlyph.class.getName());
            if (!(found instanceof IconGlyph)) {
                status.message.append("No Time Series Icons identified");
                status.seriousError = true;
                return;
            }
            IconGlyph glyph = (IconGlyph) found;
            List<IconNode> selectedTsObjects = glyph.getSelectedObjects();
            iconNodes.addAll(selectedTsObjects);
            DataValidationAction dataValidationAction = new DataValidationAction();
            if (e.getActionCommand().equals("Validate All")) {
                dataValidationAction.performAction(iconNodes, false);
            } else {
                dataValidationAction.performAction(iconNodes);
            }
        } else {
            // Any other command shows the DSS data read above, bounded by the time window, in a
            // verify-data editor.
            DataSourceList dsl = new TsContainerDataSourceList(startTime, endTime, containers);
            VerifyDataDlg editor = new VerifyDataDlg(dsl);
            editor.setVisible(true);
        }

    }
}
