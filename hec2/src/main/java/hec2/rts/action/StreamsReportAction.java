/*
 * Builds a streams report in a new ReportsFrame. The stream network comes from the active map
 * window's stream alignment layer when there is one. Otherwise it comes from the first stream
 * alignment container in the current project. If neither exists, the report is built with a null
 * network.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import client.RtsI18n;

import hec.map.MapGlyph;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.client.ReportsFrame;

import java.awt.event.ActionEvent;
import java.util.List;

public class StreamsReportAction extends BrowserAction {

  public StreamsReportAction() {
    super(RtsI18n.getI18n("Report.Menu.Streams"), null, "streamsReportAction");
    setNeedsProject(true);
  }

  public void actionPerformed(ActionEvent actionEvent) {
    try
    {
      StreamAlignmentIfc streamNetwork = null;
      MapSchematic activeFrame = Browser.getBrowserFrame().getActiveMapWindow();
      // With no active map window, the code goes straight to the project fallback.
      if(activeFrame!=null)
      {
        MapGlyph mg = activeFrame.getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName());
        if(mg!=null)
        {
          streamNetwork = ((StreamAlignmentIfc)mg.getMap());
        }
      }
      if(streamNetwork==null)
      {
        Project proj = Project.getCurrentProject();
        List mpl = proj.getManagerProxyListForType(StreamAlignmentContainer.class);

        // When several containers exist, only the first is loaded.
        if(mpl.size()>0)
        {
          ManagerProxy mp = (ManagerProxy)mpl.get(0);
          StreamAlignmentIfc sac = (StreamAlignmentIfc)mp.loadManager();
          streamNetwork = sac;
        }
      }
      Browser.getBrowserFrame().setWaitCursor();
      ReportsFrame ri = new ReportsFrame(Browser.getBrowserFrame());
      ri.makeStreamReport(streamNetwork);
      ri.setVisible(true);
    }
    finally
    {
      // The default cursor comes back even if building the report throws, and this also runs when
      // loading fails before the wait cursor was set.
      Browser.getBrowserFrame().setDefaultCursor();
    }
  }
}
