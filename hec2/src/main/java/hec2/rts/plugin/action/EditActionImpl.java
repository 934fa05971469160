/*
 * Runs a plugin's edit command, first resolving which model alternative to pass and preparing its
 * compute options. When the action needs an alternative it uses the one set on it, else derives
 * one from the node selected in the forecast tab's model tree, keeping it only if it belongs to
 * this plugin's program. Compute options and variant name are then filled from the open forecast
 * or cleared. The plugin's editAction is called while a button source shows a wait cursor, which
 * is reset later on the event queue. Actions that need no alternative call the plugin with null.
 */
package hec2.rts.plugin.action;

import com.rma.client.Browser;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.AbstractEditAction;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.ForecastTree;
import hec2.rts.ui.tree.ForecastRunTreeNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class EditActionImpl extends AbstractEditAction {

    /**
     * Run supplied through setForecastRun; when set, it takes precedence over the tab's selected
     * run for the variant name.
     */
    private ForecastRun _forecastRun;
            
    public EditActionImpl(String name, String owner, String actionKey) {
        super(name, owner, actionKey);
    }
    
    public EditActionImpl(String name, String owner, String actionKey, Icon icon){
        super(name, owner, actionKey, icon);
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        boolean isTree = isFromForecastTree(evt);
        
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(this.getPluginName());
        // A plugin that is unregistered or not displayable makes the click do nothing.
        if (!(plugin instanceof DisplayablePlugin)) {
            return;
        }

        DisplayablePlugin displayPlugin = (DisplayablePlugin) plugin;

        if (_needsModelAlt) {
            
            ModelAlternative ma = _modelAlt;
            if(ma == null){ // try the selected tree node..
                RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
                ForecastTab ft = frame.getForecastTab();
                // The tree fallback is only used while the forecast tab is the selected tab.
                if (frame.getTabbedPane().getSelectedComponent() != ft) {
                    return;
                }
                // A selected alternative node is used directly; for a selected run node its first
                // child alternative of this plugin's program is searched out.
                Object node = ft.getModelsPanel().getSelectTreePath().getLastPathComponent();
                ModelAlternativeTreeNode ftn = null;
                if(node instanceof ModelAlternativeTreeNode){
                    ftn = (ModelAlternativeTreeNode)node;
                }
                else if (node instanceof ForecastRunTreeNode){
                    ftn = findModelAlternativeNode((ForecastRunTreeNode)node, getPluginName());
                }
                if(ftn != null){
                    ma = ftn.getModelAlternative();
                    // The program must equal the plugin name exactly; this test is case-sensitive,
                    // unlike the plugin lookup by name.
                    if(ma != null && ! ma.getProgram().equals(this.getPluginName())){
                        ma = null;
                    }
                }
            }
            if (ma != null) {

                RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
                ForecastTab ft = frame.getForecastTab();
                // Options are cleared when the forecast tab is not showing, so the plugin gets
                // none rather than ones left from another forecast.
                if (frame.getTabbedPane().getSelectedComponent() != ft) {
                    ma.setComputeOptions(null);
                } else {
                    Forecast fc = frame.getForecastTab().getForecast();
                    if (fc == null) {
                        ma.setComputeOptions(null);
                        ma.setVariantName(null);
                    } else {
                        // Options collect the forecast's name, directory, DSS file and run time
                        // window, plus the selected run's F-part for this alternative when a run
                        // is selected.
                        ComputeOptions co = new ComputeOptions();
                        co.setSimulationName(fc.getName());
                        co.setRunDirectory(fc.getForecastDirectory());
                        co.setDssFilename(fc.getForecastDSSFilename());
                        if (ft.getSelectedForecastRun() != null) {
                            co.setFpart(ft.getSelectedForecastRun().getFPart(ma));
                        }
                        co.setRunTimeWindow(fc.getRunTimeWindow());
                        ma.setComputeOptions(co);
                        // The variant name is the program order name of the chosen run: the one
                        // set through setForecastRun, else the tab's selected run.
                        ForecastRun forecastRun = _forecastRun;
                        if(_forecastRun == null){ // good chance since this is called with actionPerformed
                            forecastRun = ft.getSelectedForecastRun();
                        }
                        if(forecastRun != null){
                            ma.setVariantName(forecastRun.getProgramOrder().getName());
                        }
                    }
                }
                
                // The event may be null here, in which case no cursor is changed.
                Object source = evt != null ? evt.getSource() : null;
                if(source instanceof JButton){
                    ((JButton)source).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                
                // The finally block queues the cursor reset even if editAction throws; invokeLater
                // runs it after the current event has been handled.
                try {
                    displayPlugin.editAction(getCommand(), ma);
                }
                finally {
                    if(source instanceof JButton){
                        // try to do this later than now...
                        // more like when the execution of this method is finished
                        EventQueue.invokeLater(() -> resetCursorOfButtonLater(source));
                    }
                }
            } else{ // should we message user that no model alternative selected..?
                RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
            }
            return;
        } else {
            // This branch reads the event's source without a null check, so callers must pass an
            // event.
            Object source = evt.getSource();
            if(source instanceof JButton){
                ((JButton)source).setCursor(Cursor.getDefaultCursor());
            }
            
            try {
                displayPlugin.editAction(getCommand(), null);
            }
            finally {
                if(source instanceof JButton){
                    // try to do this later than now...
                    // more like when the execution of this method is finished
                    EventQueue.invokeLater(() -> resetCursorOfButton(source));
                }
            }
        }
    }
    
    // so this is how you get the best guess model alternative of the one you right-clicked
    // on..
    private ModelAlternativeTreeNode findModelAlternativeNode(ForecastRunTreeNode frnode, String programName){
        // Returns the first child alternative node whose program equals programName, or null;
        // children of other node types are ignored.
        int childCount = frnode.getChildCount();
        for(int i = 0; i < childCount; i++){
            TreeNode node = frnode.getChildAt(i);
            if(node instanceof ModelAlternativeTreeNode){
                ModelAlternativeTreeNode manode = (ModelAlternativeTreeNode)node;
                ModelAlternative ma = manode.getModelAlternative();
                if(programName.equals(ma.getProgram())){
                    return manode;
                }
            }
        }
        return null;
    }
    
    /**
     * True only for a menu item inside a popup whose invoker is the forecast tree, e.g. a
     * right-click menu on that tree; a toolbar button gives false.
     */
    private static boolean isFromForecastTree(ActionEvent evt){
        if(evt == null){
            return false;
        }
        Object source = evt.getSource();
        if(source instanceof JMenuItem){
            Container c = ((JMenuItem)source).getParent();
            if(c instanceof JPopupMenu){
                Component invoker = ((JPopupMenu)c).getInvoker();
                if(invoker instanceof ForecastTree){
                    return true;
                }
            }
        }
        return false;
    }
    
    public void setForecastRun(ForecastRun fcr){
        _forecastRun = fcr;
    }
    
    public void setToolTip(String tooltip){
        this.putValue(SHORT_DESCRIPTION, tooltip);
    }
    
    /**
     * The instanceof checks at both call sites mean the argument is always a JButton here.
     */
    private static void resetCursorOfButton(Object button){
        ((JButton)button).setCursor(Cursor.getDefaultCursor());
    }
    
    private static void resetCursorOfButtonLater(Object button){
        ((JButton)button).setCursor(Cursor.getDefaultCursor());
    }
}
