/*
 * Tree node for one forecast's logical block over a single data folder, built either from
 * watershed and forecast names or from a manager proxy. Unset fields fall back to the block label
 * and the current project name.
 */
package hec2.rts.editors.sync;

import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import rma.swing.tree.RmaJTree;
import rma.util.RMAIO;

public class ForecastNode extends LogicalBlockNode {
    
    private ManagerProxy _proxy;
    private String _watershedName;
    private String _name;
    private String[] _destFolders;
    
    public ForecastNode(String watershedName, String forecastName, boolean recurseFolders,
            RmaJTree tree, String dataFolder)
    {
        // The block label joins both names: watershed "A" and forecast "F" give "A-F", while
        // getName still returns "F".
        super(watershedName + "-" + forecastName, recurseFolders, tree, dataFolder);
        _name = forecastName;
        _watershedName = watershedName;
    }
    
    public ForecastNode(ManagerProxy proxy, boolean recurseFolders,
            RmaJTree tree, String dataFolder)
    {
        // Leaves _name and _watershedName null, so getName returns the proxy name and
        // getWatershedName uses the current project.
        super(proxy.getName(), recurseFolders, tree, dataFolder);
        _proxy = proxy;
    }
    
    public ManagerProxy getManagerProxy() {
        return _proxy;
    }
    
    public void setDestFolders(String... destFolders) {
        _destFolders = destFolders;
    }
    
    public String[] getDestFolders() {
        return _destFolders;
    }
    
    @Override
    public String getName() {
        if (_name != null) {
            return _name;
        }
        else {
            return super.getName();
        }
    }
    
    public String getWatershedName() {
        if (_watershedName == null) {
            // Read from the current project on each call.
            return RMAIO.userNameToFileName(Project.getCurrentProject().getName());
        }
        else {
            return _watershedName;
        }
    }

}
