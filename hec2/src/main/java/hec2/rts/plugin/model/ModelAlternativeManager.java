package hec2.rts.plugin.model;

import com.rma.model.StreamAlignmentContainer;

import hec.map.MapGlyphFactory;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.map.GraphicElement;
import hec2.plugin.SimplePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager for model alternatives, drawn on the map with a ForecastRunGlyph.
 */

public class ModelAlternativeManager extends AbstractModelAlternativeManager
{
	static {
		// The mapping is registered in a static block, so it exists as soon as the class is loaded
		// and before any manager of this type is drawn.
		MapGlyphFactory.addMapping(ModelAlternativeManager.class.getName(), ForecastRunGlyph.class.getName());
	}
    /** The alternative's map elements as last asked of its plug-in; null until asked again. */
    private List<GraphicElement> _graphicElements;

    @Override
    public List<GraphicElement> getGraphicElements() {
        if (_graphicElements == null) {
            _graphicElements = super.getGraphicElements();
        }
        return _graphicElements;
    }

    @Override
    public void setModelAlternative(ModelAlternative modelAlt) {
        super.setModelAlternative(modelAlt);
        clearGraphicElementsCache();
    }

    /** Has the map elements asked of the plug-in again, as after their mapping changed. */
    public void clearGraphicElementsCache() {
        _graphicElements = null;
    }

    protected SimplePlugin getPlugin(String pluginName) {
        return RtsPluginManager.getPlugin(pluginName);
    }

    public boolean isReadOnly()                {return false;}
    public void setModified(boolean modified)  {}
    /**
     * Returns an empty list, never null, when the project has no "Stream Alignment" manager.
     */
    public List getDependentManagers() {
    	StreamAlignmentIfc streamManager = (StreamAlignmentIfc) getProject().getManager("Stream Alignment", StreamAlignmentContainer.class);
    	List managers = new ArrayList();
    	if(streamManager != null)
    	{
    		managers.add(streamManager);
    	}
    	return managers;
    }
}
