/*
 * Project tree node that holds a ForecastRun as its manager. displayManager shows that run on the
 * RTS map window, first removing any forecast-run or configuration-map glyph maps already shown;
 * when the top window is some other kind, it falls back to the superclass. getContentNodes builds
 * the child list: one key line, one node per non-null model alternative (with its plugin's icon
 * when one exists), and an ensemble-members line for ensemble runs. The node supplies no editor,
 * icon or compute menu, and it hands map removal to ForecastRunMapRemover.
 */
package hec2.rts.ui;

import client.RtsI18n;
import client.RtsMapWindowImpl;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Node in the Forecast tree.<br>
 * The heart of this class is to associate the representation of a ForecastRun
 * in the ProjectTree.
 */
public class ForecastRunNode extends ManagerNode
	{
	public ForecastRunNode()
		{
		super(RtsI18n.getI18n("ProjectTree.ForecastRunNode").getText());
		}
	
	public ForecastRunNode(Object obj)
		{
		super(obj);
		this.setUserObject(obj);
		}
	
	/**
	 * Overriding to display the ForecastRun on the map in place of any
	 * ConfigurationMapGlyph or ForecastRunGlyph manager maps.
	 */
	protected void displayManager()
	{
		java.awt.Window w = rma.swing.RmaJFrame.getTopWindow();
		if(w instanceof RtsMapWindowImpl)
		{
			RtsMapWindowImpl rmw = (RtsMapWindowImpl)w;
			/*
			 * Need to remove any ConfigurationMapGlyph or ForecastRunGlyphs
			 */
			java.util.List glyphs = rmw.getMapPanel().managerGlyphList();
			for(int i = 0; i < glyphs.size(); i++)
			{
				hec.map.MapGlyph mg = (hec.map.MapGlyph)glyphs.get(i);
				if(mg instanceof hec2.rts.map.ForecastRunGlyph
						|| mg instanceof hec2.rts.map.ConfigurationMapGlyph)
					rmw.getMapPanel().removeManagerMap(mg.getMap());
			}
			
			// The run is added after the removals, so it takes the place of the forecast-run and
			// configuration maps that were cleared.
			rmw.getMapPanel().addManagerMap(getForecastRun());
		}
		else
			super.displayManager();
	}
	
	private ForecastRun getForecastRun()
	{
		return (hec2.rts.model.ForecastRun)getManager();
	}
	
	public DataEditor getEditor(){return null;}
	
	public java.util.List getContentNodes()
		{
		// The manager is cast to ForecastRun, so this node must hold a ForecastRun or a
		// ClassCastException results.
		ForecastRun frun = (ForecastRun)getManager();
		List alternatives = frun.getModelAlternatives();
	  	List contentNodes = new ArrayList();
	  	contentNodes.add(new com.rma.ui.DefaultContentNode(
	  		RtsI18n.getI18n("ForecastRun.Editor.Label.Key").getText()
			+ frun.getKey()));
	  	for(int i = 0; i < alternatives.size(); i++)
	  		{
	  		ModelAlternative balt = 
	  			(ModelAlternative)alternatives.get(i);
	  		if(balt != null)
	  		  {
	  	    String alt_name = balt.getKey();
	  	    // The label is "key:name" when the alternative has a key and just the name otherwise;
	  	    // for example, key "A1" and name "Base" give "A1:Base".
	  	    alt_name = (alt_name != null ? alt_name+ ":" : "") + 
	  	    	balt.getName();
	  	    com.rma.ui.DefaultContentNode altNode = new
	  		    com.rma.ui.DefaultContentNode(alt_name);
	  	    SimpleRtsPlugin srp = RtsPluginManager.getPlugin(
	  	    	balt.getProgram());
	  	    // Only an RtsPlugin lookup result provides a ProgramOrderItem; a plain SimpleRtsPlugin
	  	    // or a null result leaves the node without an icon.
	  	    if(srp instanceof RtsPlugin)
	  	      {
	  		    RtsPlugin plugin = (RtsPlugin)srp;
	  		    ProgramOrderItem poi = plugin.getProgramOrderItem();
	  		    if(poi != null)
	  			  altNode.setIcon(poi.getIcon());
	  	      }
	  		   contentNodes.add(altNode);	
	  		  }
	  		}
	  	// Ensemble runs get a final node whose localized label is formatted with the string from
	  	// getEnsembleMembers.
	  	if(frun instanceof hec2.rts.model.EnsembleForecastRun)
	  	  {
	  		EnsembleForecastRun efrun = (EnsembleForecastRun)frun;
	  		String entry = efrun.getEnsembleMembers();
	  		contentNodes.add(new com.rma.ui.DefaultContentNode(
	  			RtsI18n.getI18n("ForecastNode.Label.Ensemble")
	  			.format(entry)));
	  	  }
		
		return contentNodes;
		}
	
	public javax.swing.Icon getIcon(){return null;}
	
	protected void buildComputeMenus(javax.swing.JPopupMenu mnuCompute)
	{
		//No Op
	}
	/**
	 * Map removal for this node is delegated to a ForecastRunMapRemover rather than the inherited
	 * default.
	 */
	protected com.rma.client.ManagerMapRemover createManagerMapRemover()
	{
		return new ForecastRunMapRemover();
	}
}
