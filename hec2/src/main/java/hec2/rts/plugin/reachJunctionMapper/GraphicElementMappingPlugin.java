package hec2.rts.plugin.reachJunctionMapper;

import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * A model plug-in whose reaches and junctions can be mapped onto the watershed's streams by the
 * reach and junction mapping editors; the plug-in keeps the mappings.
 */
public interface GraphicElementMappingPlugin
{
	/** The model alternatives of the schematic, or of all when it is null. */
	List<ModelAlternative> getModelAlternatives(Condition schematic);

	List<GraphicElement> getGraphicElements(ModelAlternative modelAlt);

	void setReachToStreamMapping(ModelAlternative modelAlt, ReachElement reach, Reach2StreamInfo info);

	void setJunctionLocationMapping(ModelAlternative modelAlt, JunctionElement junc, Junction2StreamInfo info);

	/** Writes the mappings set so far. */
	void saveReachMappings();
}
