/*
 * Container listener that reacts only to removals: when the frame's map schematic list is empty
 * afterwards, it walks the program toolbar's actions and resolves each action's Name value to a
 * plugin. An action with no registered plugin is disabled, and one whose plugin has a non-empty
 * project name is enabled. A null or empty project name leaves the action's enabled state
 * unchanged. If the toolbar is null, nothing happens.
 */
package client;

import com.rma.client.ProgramToolbar;

import hec2.rts.client.RtsFrame;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.List;

import javax.swing.Action;

public class ProgramToolbarUpdateListener implements ContainerListener {

    final RtsFrame frame;

    public ProgramToolbarUpdateListener(RtsFrame frame) {
        this.frame = frame;
    }

    public void componentAdded(ContainerEvent e) {}

    public void componentRemoved(ContainerEvent e) {
        // are all Schematics closed ?
        List list = frame.getMapSchematicList();
        if(list.size() == 0) {
            ProgramToolbar ptb = frame.getProgramToolbar();
            if (ptb == null) {
                return;
            }
            List actList = ptb.getActions();
            for (int i = 0; i < actList.size();i++) {
                Action act = (Action)actList.get(i);
                String name = (String)act.getValue("Name");
                SimpleRtsPlugin p = RtsPluginManager.getPlugin(name);
                if (p == null) {
                    act.setEnabled(false);
                } else {
                    String projectName = p.getProjectName();
                    if (projectName == null) {
                        continue;
                    }
                    int size = projectName.length();
                    if (size != 0) {
                        act.setEnabled(true);
                    }
                }
            }
        }
    }
}
